/*
 * Shows the settings popup for one fum object. show() inflates a settings layout, wires its
 * controls to fum and places the layout inside popup next to the view fum.fum. Controls are wired
 * only when fum.type_fumetto is FUMETTO; they change the shape, font size, text or typeface, or
 * delete fum, and delete and edit empty the popup first. Placement waits for a global layout pass,
 * because the panel height and popup width are known only once the inflated layout is measured.
 * The popup stays transparent until then.
 */
package bravavia.camera.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.res.ResourcesCompat;

import bravavia.camera.R;

public class fumetto_impostazioni {

    /**
     * popup must use RelativeLayout.LayoutParams and sit inside a parent View, since both are cast
     * during placement.
     */
    public static void show(final Context c, final fumetto_view view, final fumetto_gestore fum, final ViewGroup popup) {
        final View impostazioni_view = ((LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.fumetto_impostazioni, null);

        if (fum.type_fumetto == fumetto_gestore.tipo_fumetto.FUMETTO) {

            // The current shape is a drawable resource id, and its entry name prefixed with
            // preview_ names the matching preview view: drawable fumetto3 selects
            // preview_fumetto3. A view with that id must exist in the layout, or the call on the
            // lookup result fails.
            String s_drawable_posizione = c.getResources()
                    .getResourceEntryName(fum.getFumetto());

            impostazioni_view.findViewById(
                    c.getResources().getIdentifier("preview_" + s_drawable_posizione,
                            "id", c.getPackageName())).setSelected(true);

            // Shape previews are numbered preview_fumetto1 to preview_fumetto16, and each gets the
            // same kind of listener.
            for (int i = 1; i < 17; i++) {
                impostazioni_view.findViewById(
                        c.getResources().getIdentifier("preview_fumetto" + i, "id",
                                c.getPackageName())).setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                // All 16 previews are deselected first, so only the tapped one
                                // stays selected.
                                for (int i = 1; i < 17; i++) {
                                    impostazioni_view
                                            .findViewById(
                                                    c.getResources()
                                                            .getIdentifier(
                                                                    "preview_fumetto"
                                                                            + i,
                                                                    "id",
                                                                    c.getPackageName()))
                                            .setSelected(false);
                                }

                                v.setSelected(true);

                                // The tapped view's id name minus preview_ is the drawable name,
                                // so preview_fumetto7 sets drawable fumetto7 on fum.
                                String s_drawable = c.getResources()
                                        .getResourceEntryName(
                                                v.getId());

                                fum.setFumetto((c
                                        .getResources()
                                        .getIdentifier(
                                                s_drawable.replace(
                                                        "preview_", ""),
                                                "drawable",
                                                c.getPackageName())));

                            }
                        });

            }

            // The size buttons call fum directly and leave the popup open, so repeated taps keep
            // adjusting.
            impostazioni_view.findViewById(R.id.increasefont)
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            fum.increaseFont();
                        }
                    });

            impostazioni_view.findViewById(R.id.decreasefont)
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            fum.decreaseFont();
                        }
                    });

            impostazioni_view.findViewById(R.id.autofont)
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            fum.autoFont();
                        }
                    });

            impostazioni_view.findViewById(R.id.deleteview)
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {

                            // The popup is emptied before fum.delete(), so the panel does not stay
                            // on screen for a deleted fum.
                            popup.removeAllViews();

                            fum.delete();

                        }
                    });

            impostazioni_view.findViewById(R.id.editfumetto)
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {

                            // Closes the popup, then edits fum.testo in a single-line dialog.
                            popup.removeAllViews();

                            AlertDialog.Builder edit_dialog = new AlertDialog.Builder(
                                    c).setTitle(R.string.modtesto);

                            final EditText input = new EditText(c);
                            // -1 is MATCH_PARENT for both width and height.
                            input.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                            input.setText(fum.testo);
                            // Puts the cursor after the existing text.
                            input.setSelection(input.getText().length());
                            input.setSingleLine();
                            edit_dialog.setView(input);

                            edit_dialog
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // OK stores the text through setTesto. Both buttons
                                            // hide the keyboard that the dialog window forces
                                            // open.
                                            fum.setTesto(input.getText()
                                                    .toString());
                                            ((InputMethodManager) c.getSystemService(
                                                    Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                                    input.getWindowToken(), 0);

                                        }
                                    })
                                    .setNegativeButton(R.string.annulla, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            ((InputMethodManager) c.getSystemService(
                                                    Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                                    input.getWindowToken(), 0);

                                        }
                                    });

                            // getWindow() is usable only once show() has created the dialog, so
                            // the keyboard mode is set afterwards. Focusing the field first gives
                            // the keyboard a target.
                            AlertDialog ad = edit_dialog.show();
                            input.requestFocus();
                            ad.getWindow().setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                        }
                    });

            final LinearLayout preview_fonts = impostazioni_view
                    .findViewById(R.id.preview_fonts);

            // One preview button per font file, from fonts/font1.ttf to fonts/font10.ttf
            // (max_fonts is 10). index is the zero-based number kept in fum.n_typeface, so
            // font3.ttf is index 2.
            for (int n_font = 1; n_font <= utility.max_fonts; n_font++) {
                AppCompatButton font_button = new AppCompatButton(c);
                final int index = n_font - 1;
                // Each preview shows fum's own text, or a placeholder when that text is empty.
                String label = fum.testo.length() > 0 ? fum.testo : "BLABLA";
                font_button.setText(label);
                Typeface tf = Typeface.SANS_SERIF;
                // A missing or unreadable font file is logged, and the button keeps SANS_SERIF.
                try {
                    tf = Typeface.createFromAsset(c.getAssets(),
                            "fonts/font" + n_font + ".ttf");
                } catch (Exception e) {
                    utility.log_error(e);
                }
                font_button.setTypeface(tf);
                font_button.setEllipsize(TextUtils.TruncateAt.END);
                font_button.setBackground(ResourcesCompat.getDrawable(
                        c.getResources(), R.drawable.pulsante_preview, null));
                font_button.setSingleLine();
                font_button.setTextColor(Color.WHITE);
                if (fum.n_typeface == index) {
                    font_button.setSelected(true);
                } else {
                    font_button.setSelected(false);
                }
                font_button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        fum.setN_typeface(index);
                        // Clears the selection on every child of preview_fonts, so only the tapped
                        // font stays marked.
                        for (int i = 0; i < preview_fonts.getChildCount(); i++) {
                            preview_fonts.getChildAt(i).setSelected(false);
                        }
                        arg0.setSelected(true);
                    }
                });
                preview_fonts.addView(font_button);
            }

        }

        // The popup stays hidden until the layout listener has placed it, so it never flashes at
        // its old position.
        popup.setAlpha(0);
        popup.removeAllViews();
        popup.addView(impostazioni_view);

        popup.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {

                        // While the panel view is absent, the listener stays registered and runs
                        // again on the next layout pass.
                        if (popup.findViewById(R.id.sceltafum) == null) return;
                        final int menu_height = popup.findViewById(R.id.sceltafum)
                                .getHeight();

                        // The listener is removed after the first pass that finds the panel, so
                        // the popup is positioned once per show().
                        popup.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        // With no view in fum.fum, the method returns before the fade-in, so the
                        // popup is left at alpha 0.
                        if (fum.fum == null) return;

                        RelativeLayout.LayoutParams lparms = (RelativeLayout.LayoutParams) popup
                                .getLayoutParams();

                        // If a panel below the bubble would pass the parent's bottom, it goes
                        // above instead. With top 500, height 200, scaleY 0.5 and panel height
                        // 150, the margin is 500 + 50 - 150 = 400.
                        if (fum.fum.getTop() + fum.fum.getHeight() + menu_height > ((View) popup
                                .getParent()).getHeight()) {
                            lparms.topMargin = (int) (fum.fum.getTop() + (fum.fum
                                    .getHeight() * (1f - fum.fum.getScaleY())) / 2 - menu_height);
                        } else {
                            // Below: top plus the scaled height, so top 500, height 200 and scaleY
                            // 0.5 give 600.
                            lparms.topMargin = (int) (fum.fum.getTop() + fum.fum
                                    .getHeight() * fum.fum.getScaleY());
                        }

                        // Centres the popup on the scaled width of fum.fum: left 100, popup width
                        // 300 and width 200 at scaleX 1 give 100 - (300 - 200) / 2 = 50.
                        lparms.leftMargin = (int) (fum.fum.getLeft() - (popup.getWidth() - (fum.fum
                                .getWidth() * fum.fum.getScaleX())) / 2f);

                        // Shifts the popup left so its right edge meets the parent's: margin 900,
                        // width 300 and parent width 1080 give 780.
                        if (lparms.leftMargin + popup.getWidth() > ((View) popup
                                .getParent()).getWidth()) {
                            lparms.leftMargin = lparms.leftMargin
                                    - (lparms.leftMargin + popup.getWidth() - ((View) popup
                                    .getParent()).getWidth());
                        }

                        // This clamp runs after the right-edge shift, so a popup wider than its
                        // parent ends up at the left edge.
                        if (lparms.leftMargin < 0) {
                            lparms.leftMargin = 0;
                        }

                        // The same clamp is applied vertically using the panel height: margin
                        // 1000, panel 300 and parent height 1200 give 900.
                        if (lparms.topMargin + menu_height > ((View) popup
                                .getParent()).getHeight()) {
                            lparms.topMargin = lparms.topMargin
                                    - (lparms.topMargin + menu_height - ((View) popup
                                    .getParent()).getHeight());
                        }

                        // A panel taller than the parent is pinned to the top.
                        if (lparms.topMargin < 0) {
                            lparms.topMargin = 0;
                        }

                        // The popup height is fixed to the panel height measured above.
                        lparms.height = menu_height;

                        popup.setLayoutParams(lparms);

                        // The popup fades in with zero duration after 100 ms, so it appears at
                        // once in its new position.
                        popup.animate().setDuration(0).alpha(1)
                                .setStartDelay(100).start();

                    }
                });

        // Draws popup above its siblings in the parent.
        popup.bringToFront();
    }
}
