/*
 * Text view that, in each of its constructors, loads the fonts/sheet.ttf asset and sets it as its
 * typeface, so the font is applied however the view is created.
 */
package bravavia.camera.customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import bravavia.camera.utility.utility;

public class textsheet extends AppCompatTextView {

    public textsheet(Context context) {
        super(context);
        setCustomFont(context);
    }

    public textsheet(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context);
    }

    public textsheet(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont(context);
    }

    /**
     * Returns false and keeps the default typeface when the asset cannot be loaded, after logging
     * the exception.
     */
    public boolean setCustomFont(Context ctx) {
        Typeface tf;
        try {
            tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/sheet.ttf");
        } catch (Exception e) {
            utility.log_error(e);
            return false;
        }
        setTypeface(tf);
        return true;
    }
}
