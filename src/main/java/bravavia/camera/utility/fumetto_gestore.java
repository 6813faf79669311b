/*
 * Manages one speech-bubble view on a page: it inflates a fumetto_view, sizes it from the bubble
 * drawable, and renders the bubble bitmap with its text painted in. addFumetto must run first,
 * because the other methods use fum, which it sets and delete clears. Each change to drawable,
 * text, font or size rebuilds the image through recreate_fumetto and getBitmap. getBitmap either
 * searches for the largest text size that fits the drawable's text area or rescales the last
 * chosen size to the current width.
 */
package bravavia.camera.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.HashMap;

import bravavia.camera.R;
import bravavia.camera.utility.interfaces.movelistener;

public class fumetto_gestore {
    private final Context c;
    private final movelistener move;
    private int fumetto_drawable;
    private float mLastTouchX, mLastTouchY;
    public fumetto_view fum;
    public tipo_fumetto type_fumetto;
    public String testo;
    public int index;
    /**
     * style is the Typeface style passed to Typeface.create; n_typeface chooses the asset
     * fonts/font(n+1).ttf.
     */
    int style = 0;
    int n_typeface = 0;
    /**
     * cur_text_size is the size last found or adjusted, and cur_text_multiplier is the bitmap
     * width it belonged to, so the size can be rescaled when the width changes.
     */
    float cur_text_size;
    float cur_text_multiplier;
    /**
     * Text area for each drawable id as fractions of the bubble size, indexed through param;
     * getBitmap needs an entry for the current drawable whenever there is text.
     */
    static HashMap<Integer, Float[]> fumetti_param = new HashMap<Integer, Float[]>();

    public void delete() {
        ((ViewGroup) fum.getParent()).removeView(fum);
        // fum is null afterwards, so the methods that read it need a new addFumetto first.
        fum = null;
    }

    public enum tipo_fumetto {
        FUMETTO, CON_SCRITTA, SENZA_SCRITTA
    }

    enum param {
        PERC_X(0), PERC_Y(1), PERC_H(2), PERC_W(3);
        public final int index;

        param(int i) {
            this.index = i;
        }
    }

    public fumetto_gestore(Context c, movelistener move) {
        this.c = c;
        this.move = move;
    }

    public int getFumetto() {
        return fumetto_drawable;
    }

    public void addFumetto(int id_drawable, RelativeLayout pagina, String testo, tipo_fumetto type_fumetto, final ViewGroup viewGroup) {
        this.testo = testo.trim();
        this.type_fumetto = type_fumetto;
        fum = (fumetto_view) LayoutInflater.from(c).inflate(R.layout.fumetto_view, null);
        fum.popup = viewGroup;
        fum.move = move;
        fumetto_drawable = id_drawable;
        fum.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return fum.onTouch(view, motionEvent);
            }
        });
        // Only FUMETTO bubbles open the settings when clicked.
        if (type_fumetto == tipo_fumetto.FUMETTO) {
            fum.setClickable(true);
            fum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fumetto_impostazioni.show(c, fum, fumetto_gestore.this, viewGroup);
                }
            });
        }
        pagina.addView(fum);
        // The width is a third of the page, or 2/7 for the other kinds: a 700 px page gives 233 or
        // 200 px. If the page is not laid out yet its width is 0, getBitmap skips scaling and the
        // view gets a size of zero.
        int fw = pagina.getWidth() / 3;
        if (type_fumetto != tipo_fumetto.FUMETTO) {
            fw = pagina.getWidth() * 2 / 7;
        }
        Bitmap bmp = getBitmap(fw, true);
        int ow = bmp.getWidth();
        // Height keeps the bitmap's aspect ratio, and the view is centred horizontally 50 px from
        // the top.
        int fh = (bmp.getHeight() * fw) / (ow);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) fum.getLayoutParams();
        lp.width = fw;
        lp.height = fh;
        lp.topMargin = 50;
        lp.leftMargin = (pagina.getWidth() - fw) / 2;
        fum.setLayoutParams(lp);
        fum.setImageBitmap(bmp);
        fum.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        System.gc();
    }

    public void setN_typeface(int n_typeface) {
        this.n_typeface = n_typeface;
        recreate_fumetto(true);
    }

    public void increaseFont() {
        // Grows in steps of 5 only while below 100, and shrinks only while the size stays
        // positive; both redraw without a search so the chosen size is kept.
        if (cur_text_size < 100) cur_text_size += 5;
        recreate_fumetto(false);
    }

    public void decreaseFont() {
        if (cur_text_size - 5 > 0) cur_text_size -= 5;
        recreate_fumetto(false);
    }

    public void autoFont() {
        recreate_fumetto(true);
    }

    // area del testo per ogni fumetto: {PERC_X, PERC_Y, PERC_H, PERC_W}
    static {
        fumetti_param.put(R.drawable.fumetto1, new Float[]{0.1f, 0.08f, 0.6f, 0.8f});
        fumetti_param.put(R.drawable.fumetto2, new Float[]{0.1f, 0.08f, 0.6f, 0.8f});
        fumetti_param.put(R.drawable.fumetto3, new Float[]{0.1f, 0.33f, 0.6f, 0.8f});
        fumetti_param.put(R.drawable.fumetto4, new Float[]{0.1f, 0.33f, 0.6f, 0.8f});
        fumetti_param.put(R.drawable.fumetto5, new Float[]{0.15f, 0.14f, 0.5f, 0.66f});
        fumetti_param.put(R.drawable.fumetto6, new Float[]{0.17f, 0.14f, 0.5f, 0.65f});
        fumetti_param.put(R.drawable.fumetto7, new Float[]{0.19f, 0.36f, 0.5f, 0.65f});
        fumetti_param.put(R.drawable.fumetto8, new Float[]{0.19f, 0.36f, 0.5f, 0.63f});
        fumetti_param.put(R.drawable.fumetto9, new Float[]{0.12f, 0.16f, 0.49f, 0.76f});
        fumetti_param.put(R.drawable.fumetto10, new Float[]{0.12f, 0.16f, 0.49f, 0.76f});
        fumetti_param.put(R.drawable.fumetto11, new Float[]{0.13f, 0.33f, 0.5f, 0.74f});
        fumetti_param.put(R.drawable.fumetto12, new Float[]{0.13f, 0.33f, 0.5f, 0.74f});
        fumetti_param.put(R.drawable.fumetto13, new Float[]{0.05f, 0.04f, 0.62f, 0.9f});
        fumetti_param.put(R.drawable.fumetto14, new Float[]{0.05f, 0.04f, 0.62f, 0.9f});
        fumetti_param.put(R.drawable.fumetto15, new Float[]{0.05f, 0.35f, 0.6f, 0.9f});
        fumetti_param.put(R.drawable.fumetto16, new Float[]{0.05f, 0.35f, 0.6f, 0.9f});
    }

    private Typeface getTypeface() {
        // Falls back to sans-serif when the asset cannot be loaded; n_typeface 0 loads
        // fonts/font1.ttf.
        Typeface tf = Typeface.SANS_SERIF;
        try {
            tf = Typeface.createFromAsset(c.getAssets(), "fonts/font" + (n_typeface + 1) + ".ttf");
        } catch (Exception e) {
            utility.log_error(e);
        }
        return tf;
    }

    public void setFumetto(int id) {
        this.fumetto_drawable = id;
        recreate_fumetto(true);
    }

    public void setTesto(String testo) {
        this.testo = testo;
        recreate_fumetto(true);
    }

    private void recreate_fumetto(boolean findtextsize) {
        // Keeps the view's current width; only the height follows the new bitmap's aspect ratio.
        int fw = fum.getWidth();
        Bitmap bmp = getBitmap(fw, findtextsize);
        int ow = bmp.getWidth();
        int fh = (bmp.getHeight() * fw) / (ow);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) fum.getLayoutParams();
        lp.width = fw;
        lp.height = fh;
        fum.setLayoutParams(lp);
        fum.setImageBitmap(bmp);
        fum.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        System.gc();
    }

    public Bitmap getBitmap(int fw, boolean findtextsize) {
        // The drawable is decoded again on every call and made mutable so text can be drawn on it.
        Bitmap bmp = utility.convertToMutable(BitmapFactory.decodeResource(c.getResources(), fumetto_drawable));
        int ow = bmp.getWidth();
        int oh = bmp.getHeight();
        if (fw > 0) {
            // Scales to fw wide with the height in proportion, e.g. 400×300 at fw 200 gives
            // 200×150; the unscaled bitmap is recycled unless the scaled one has the same content.
            Bitmap bmp2 = Bitmap.createScaledBitmap(bmp, fw, (oh * fw) / ow, true);
            if (!bmp2.sameAs(bmp)) {
                if (!bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            bmp = bmp2;
            ow = bmp.getWidth();
            oh = bmp.getHeight();
        }
        if (testo != null && testo.length() > 0) {

            Canvas g = new Canvas(bmp);
            // For fumetto1 at 200×150 the text area is 160 wide and 90 high, placed 12 from the
            // top and 20 from the left.
            float text_w = ow * fumetti_param.get(fumetto_drawable)[param.PERC_W.index];
            float text_h = oh * fumetti_param.get(fumetto_drawable)[param.PERC_H.index];
            float mtop = oh * fumetti_param.get(fumetto_drawable)[param.PERC_Y.index];
            float mleft = ow * fumetti_param.get(fumetto_drawable)[param.PERC_X.index];
            TextPaint paint = new TextPaint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            paint.setTextScaleX(1f);
            paint.setAntiAlias(true);

            paint.setTypeface(Typeface.create(getTypeface(), style));
            paint.setTextAlign(Paint.Align.LEFT);
            StaticLayout textLayout;
            if (findtextsize) {
                // riduce il testo finché non entra nell'area del fumetto
                float j = 0;
                // Tries sizes 100, 99, and so on until the wrapped text fits the area height or 90
                // steps have run, so the smallest size tried is 11. j ends one past the last size
                // tried, hence the +1: if 80 fits, j ends at 21 and cur_text_size is 80.
                do {
                    paint.setTextSize(100 - j);
                    textLayout = getTextlines(paint, text_w);
                    j++;
                } while ((textLayout.getHeight() > text_h) && j < 90);
                cur_text_size = 100 - j + 1;
                cur_text_multiplier = bmp.getWidth();
            } else {
                // Rescales the stored size to the new width: a size of 40 found at 200 px becomes
                // 60 at 300 px.
                paint.setTextSize(cur_text_size * bmp.getWidth() / cur_text_multiplier);
                textLayout = getTextlines(paint, text_w);
            }
            // Centres the text block vertically in the area; when the text is taller than the area
            // the offset goes negative and drawing starts above it.
            mtop += (text_h - textLayout.getHeight()) / 2;
            g.translate(mleft, mtop);
            textLayout.draw(g);
            g.save();
        }
        return bmp;
    }

    private StaticLayout getTextlines(TextPaint paint, float text_w) {
        StaticLayout ret;
        // StaticLayout.Builder exists from API 23; older versions use the constructor with the
        // same width, centring and 1.0 line spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ret = StaticLayout.Builder
                    .obtain(this.testo, 0, this.testo.length(), paint,
                            (int) text_w)
                    .setLineSpacing(0, 1.0f)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .build();
        } else {
            ret = new StaticLayout(this.testo,
                    paint,
                    (int) text_w,
                    Layout.Alignment.ALIGN_CENTER, 1.0f, 0.f, false);
        }
        return ret;
    }

    public float getAngle() {
        return fum.getRotation();
    }


    public float getScaleX() {
        return fum.getScaleX();
    }

    public RelativeLayout.LayoutParams getLayoutParams() {
        return (RelativeLayout.LayoutParams) fum.getLayoutParams();
    }

    public void setNoRotation() {
        fum.norotation = true;
    }
}
