/*
 * Text view that, in each of its constructors, loads the fonts/actionbar.ttf asset and sets it as
 * its typeface, so the font is applied whether the view comes from a layout or from code.
 */
package bravavia.camera.customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import bravavia.camera.utility.utility;

/**
 * Classe per styleare la action bar
 */
public class textlogo extends AppCompatTextView {

    public textlogo(Context context) {
        super(context);
        setCustomFont(context);
    }

    public textlogo(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context);
    }

    public textlogo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont(context);
    }

    /**
     * Returns false and keeps the default typeface when the asset cannot be loaded, after passing
     * the exception to utility.log_error.
     */
    public boolean setCustomFont(Context ctx) {
        Typeface tf;
        try {
            tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/actionbar.ttf");
        } catch (Exception e) {
            utility.log_error(e);
            return false;
        }
        setTypeface(tf);
        return true;
    }
}
