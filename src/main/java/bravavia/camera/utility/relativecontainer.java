/*
 * A RelativeLayout that hands its own touch events to one chosen fumetto_view, so that view can be
 * moved, scaled and rotated by touches anywhere on the container.
 */
package bravavia.camera.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class relativecontainer extends RelativeLayout {

    /**
     * Public and assigned from outside. The view it holds receives the touches that reach this
     * container itself.
     */
    public fumetto_view fumetto_attivo;

    public relativecontainer(Context context) {
        super(context);
    }

    public relativecontainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public relativecontainer(Context context, AttributeSet attrs, int defStyle,
                             int defStyle2) {
        super(context, attrs, defStyle, defStyle2);
    }

    public relativecontainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Forwards only while fumetto_attivo is set and attached, otherwise normal handling
        // applies.
        if (fumetto_attivo != null && fumetto_attivo.getParent() != null)
            return fumetto_attivo.onTouch(fumetto_attivo, event);
        else
            return super.onTouchEvent(event);
    }

}
