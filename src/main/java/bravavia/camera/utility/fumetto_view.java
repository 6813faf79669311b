/*
 * An image view that the user drags, pinch-scales and rotates by touch, keeping its position in
 * RelativeLayout margins and its size and turn in the scale and rotation properties. onTouch runs
 * a small state machine. The first finger starts DRAG, and a second finger far enough away
 * switches to ZOOM. Lifting any extra finger stops both until the next first touch. Each change is
 * reported to the move listener, a short tap either empties popup or performs a click, and any
 * movement empties popup. move and popup must be set before the first touch event.
 */
package bravavia.camera.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import bravavia.camera.utility.interfaces.movelistener;

public class fumetto_view extends AppCompatImageView implements View.OnTouchListener {

    /**
     * When true, two-finger gestures scale the view but do not rotate it.
     */
    public boolean norotation = false;
    RelativeLayout.LayoutParams parms;
    public ViewGroup popup;
    movelistener move;
    int startwidth, startheight;
    float scalediff;

    public fumetto_view(Context context) {
        super(context);
    }

    public fumetto_view(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public fumetto_view(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private int mode = NONE;

    // Remember some things for zooming
    private float oldDist = 1f;

    /**
     * The angle of the finger line at the previous event. Rotation is applied as the difference
     * from it.
     */
    private float lastRotation = 0f;

    private float newRot = 0f;
    float dx = 0, dy = 0, x = 0, y = 0, angle = 0;

    /**
     * Determine the space between the first two fingers
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Calculate the angle, in degrees, of the line through the first two fingers
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    @SuppressWarnings("deprecation")
    public boolean onTouch(View view, MotionEvent event) {

        // The drawable must be a BitmapDrawable, because it is cast to one to turn on
        // antialiasing.
        final ImageView v = (ImageView) view;

        ((BitmapDrawable) v.getDrawable()).setAntiAlias(true);

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                parms = (RelativeLayout.LayoutParams) v.getLayoutParams();
                startwidth = parms.width;
                startheight = parms.height;
                // Finger-to-margin offsets keep the grab point under the finger: raw x 300 with
                // left margin 100 gives dx 200.
                dx = event.getRawX() - parms.leftMargin;
                dy = event.getRawY() - parms.topMargin;
                mode = DRAG;

                move.nuovaposizione(this);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // Fingers closer than 10 px do not start zoom, so oldDist is never a near-zero
                // divisor.
                if (oldDist > 10f) {
                    mode = ZOOM;
                }

                lastRotation = rotation(event);
                move.nuovaposizione(this);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of several fingers ends dragging too, so the view stays put until a
                // new ACTION_DOWN.
                mode = NONE;
                break;
            case MotionEvent.ACTION_UP:

                // A touch shorter than 100 ms counts as a tap. It empties an open popup, or
                // otherwise performs a click.
                if (event.getEventTime() - event.getDownTime() < 100) {
                    if (popup.getChildCount() > 0) {
                        popup.removeAllViews();
                    } else {
                        this.performClick();
                    }
                }

                move.finedrag(this);

                break;

            case MotionEvent.ACTION_MOVE:

                if (popup.getChildCount() > 0) {
                    popup.removeAllViews();
                }

                if (mode == DRAG) {
                    x = event.getRawX();
                    y = event.getRawY();
                    parms.leftMargin = (int) (x - dx);
                    parms.topMargin = (int) (y - dy);
                    parms.rightMargin = 0;
                    parms.bottomMargin = 0;
                    // The right and bottom margins follow the new position: left 40 and width 100
                    // give right 540.
                    parms.rightMargin = parms.leftMargin
                            + (5 * parms.width);
                    parms.bottomMargin = parms.topMargin
                            + (10 * parms.height);
                    v.setLayoutParams(parms);
                    move.nuovaposizione(this);
                } else if (mode == ZOOM) {
                    if (event.getPointerCount() == 2) {

                        newRot = rotation(event);
                        // Rotation is the change since the last event, so 30 then 35 degrees
                        // rotates the view by 5.
                        angle = (norotation ? 0 : newRot - lastRotation);
                        lastRotation = newRot;
                        x = event.getRawX();
                        y = event.getRawY();

                        float newDist = spacing(event);
                        if (newDist > 10f) {
                            // The scale grows by the distance ratio from the current scale: 100 to
                            // 120 px at scale 1.0 gives 1.2. Results outside 0.2 to 3.5 are
                            // dropped, but oldDist still advances.
                            float tScale = (newDist / oldDist)
                                    * v.getScaleX();
                            oldDist = newDist;
                            if (tScale > 0.2 && tScale < 3.5) {
                                scalediff = tScale;
                                v.setScaleX(tScale);
                                v.setScaleY(tScale);
                            }
                        }

                        // A zero-length animation applies the rotation step at once.
                        v.animate()
                                .rotationBy(angle)
                                .setDuration(0)
                                .setInterpolator(new LinearInterpolator())
                                .start();

                        move.nuovaposizione(this);
                    }
                }
                break;
            default:
                // Other actions, such as cancel, are not consumed.
                return false;
        }

        return true;
    }

}
