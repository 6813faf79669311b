/*
 * Button that, in each of its constructors, loads the fonts/removeads.ttf asset and sets it as its
 * typeface, so the font is applied whether the button comes from a layout or from code.
 */
package bravavia.camera.customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import bravavia.camera.utility.utility;

/**
 * Classe per rendere il "Remove Ads" bello
 */
public class buttonremoveads extends AppCompatButton {

    public buttonremoveads(Context context) {
        super(context);
        setCustomFont(context);
    }

    public buttonremoveads(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context);
    }

    public buttonremoveads(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont(context);
    }

    /**
     * Returns false and leaves the default typeface when the asset cannot be loaded, after passing
     * the exception to utility.log_error; each call builds a new Typeface from the assets.
     */
    public boolean setCustomFont(Context ctx) {
        Typeface tf;
        try {
            tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/removeads.ttf");
        } catch (Exception e) {
            utility.log_error(e);
            return false;
        }
        setTypeface(tf);
        return true;
    }
}
