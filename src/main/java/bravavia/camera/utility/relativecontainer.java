package bravavia.camera.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Layout that sends touches on its own area to the assigned bubble, so gestures starting off the
 * bubble still move it.
 */
public class relativecontainer extends RelativeLayout {

    public fumetto_view v;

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
        // Forwards only while v is set and attached, otherwise normal handling applies.
        if (v != null && v.getParent() != null)
            return v.onTouch(v, event);
        else
            return super.onTouchEvent(event);
    }

}
