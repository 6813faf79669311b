/*
 * Robolectric tests of VisualizzaActivity covering photo loading and turning, the leave dialog,
 * text bubbles and stickers, the bubble panel, touch gestures, the delete bin, and rendering
 * bubbles onto the full-size photo. The static helpers drive it as a user would: addText types and
 * presses Enter, addSticker taps one cell of the sticker sheet, render calls salvaFumetto and
 * waits for share_file, and pixel maps a point of an on-screen bubble to the rendered bitmap.
 * addText and addSticker return the last entry of lista_fumetti, so they rely on new bubbles being
 * appended.
 */
package bravavia.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import bravavia.camera.utility.CustomBottomSheetDialog;
import bravavia.camera.utility.fumetto_gestore;
import bravavia.camera.utility.fumetto_view;
import bravavia.camera.utility.relativecontainer;
import bravavia.camera.utility.utility;

@RunWith(RobolectricTestRunner.class)
public class VisualizzaActivityTest {

    static fumetto_gestore addText(VisualizzaActivity activity, String text) {
        activity.testo.setText(text);
        // Enter commits the typed text as a bubble; the idle lets posted work finish before the
        // list is read.
        activity.testo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
        return activity.lista_fumetti.get(activity.lista_fumetti.size() - 1);
    }

    static fumetto_gestore addSticker(VisualizzaActivity activity, int cell, int slot) {
        activity.aggiungiEmoticon(null);
        RecyclerView recycler = ShadowDialog.getLatestDialog().findViewById(R.id.recycler);
        RecyclerView.Adapter adapter = recycler.getAdapter();
        // One holder is created and bound by hand, so cell picks an adapter row and slot a child
        // of that row's item view, with no scrolling involved.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(recycler, 0);
        adapter.onBindViewHolder(holder, cell);
        ((ViewGroup) holder.itemView).getChildAt(slot).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.lista_fumetti.get(activity.lista_fumetti.size() - 1);
    }

    static Bitmap render(VisualizzaActivity activity) {
        // share_file is cleared first, so the wait ends only once this render has set a new path.
        activity.share_file = null;
        activity.salvaFumetto(null);
        Editor.waitFor(() -> activity.share_file != null);
        return BitmapFactory.decodeFile(activity.share_file);
    }

    /** The rendered pixel under a point of the preview, given as fractions of a bubble. */
    static int pixel(VisualizzaActivity activity, Bitmap out, fumetto_gestore fum, float fx, float fy) {
        float[] m = activity.getMATRIX();
        // Read as Android matrix values, m[2] and m[5] are the photo's x and y offset inside
        // immagine, with equal margins on both sides. For a 1280-wide photo in a 700-wide immagine
        // with m[2] = 30, the scale is 1280 / 640 = 2.
        float scale = out.getWidth() / (activity.immagine.getWidth() - 2 * m[2]);
        float x = fum.fum.getLeft() + fum.fum.getWidth() * fx - m[2];
        float y = fum.fum.getTop() + fum.fum.getHeight() * fy - m[5];
        return out.getPixel((int) (x * scale), (int) (y * scale));
    }

    static boolean near(int expected, int actual) {
        // Each channel may differ by less than 24, to absorb JPEG loss; alpha is ignored.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 24 && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24;
    }

    static int colourOf(VisualizzaActivity activity, int drawable) {
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), drawable);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() - 4);
    }

    @Test
    public void opensPhotoScaledToPreview() throws Exception {
        VisualizzaActivity activity = Editor.open(Editor.photo(1280, 960, false));
        Bitmap shown = ((BitmapDrawable) activity.immagine.getDrawable()).getBitmap();
        View preview = activity.findViewById(R.id.preview);
        // Expected downsampling is the largest whole factor that still keeps both sides at least
        // the preview's, with a minimum of 1. A 1280x960 photo and a 600x400 preview give min(2,
        // 2) = 2, so 640x480.
        int factor = Math.max(1, Math.min(1280 / preview.getWidth(), 960 / preview.getHeight()));
        assertEquals(1280 / factor, shown.getWidth());
        assertEquals(960 / factor, shown.getHeight());
    }

    @Test
    public void loadimageTurnsByExifOrientation() throws Exception {
        // The activity only hosts loadimage; the photo under test is a second file whose EXIF
        // orientation is rewritten each round.
        VisualizzaActivity activity = Editor.open(Editor.photo(40, 20, true));
        File photo = Editor.photo(40, 20, true);
        String[] orientations = {"6", "3", "8"};
        // These are the points where the red left half must land. Orientation 6 (90° clockwise)
        // puts it on top of a 20x40 result, 3 (180°) on the right of a 40x20 one, and 8 (270°
        // clockwise) at the bottom.
        int[][] redAt = {{10, 5}, {35, 10}, {10, 35}};
        for (int i = 0; i < 3; i++) {
            ExifInterface exif = new ExifInterface(photo);
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientations[i]);
            exif.saveAttributes();
            Bitmap turned = activity.loadimage(photo, null);
            assertEquals(i == 1 ? 40 : 20, turned.getWidth());
            assertTrue(orientations[i], near(Color.RED, turned.getPixel(redAt[i][0], redAt[i][1])));
        }
        View small = new View(activity);
        small.layout(0, 0, 10, 10);
        // Passing a view makes loadimage size the result to it; with the 10x10 view the width
        // comes out as 10.
        assertEquals(10, activity.loadimage(photo, small).getWidth());
    }

    @Test
    public void missingPhotoGivesErrorThatClosesTheScreen() throws Exception {
        File photo = Editor.photo(20, 20, false);
        assertTrue(photo.delete());
        // Built directly rather than through Editor.open. The test waits for the error dialog
        // instead, and that dialog's positive button must finish the activity.
        VisualizzaActivity activity = Robolectric.buildActivity(VisualizzaActivity.class,
                new Intent().putExtra(utility.nomefile, photo.getAbsolutePath())).setup().get();
        Editor.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingAsksFirst() throws Exception {
        VisualizzaActivity activity = Editor.open(Editor.photo(200, 200, false));
        activity.getSupportActionBar().getCustomView().findViewById(R.id.back).performClick();
        // Negative keeps the editor open. The back key asks the same vuoi_uscire question, and
        // positive then finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.vuoi_uscire), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void enterAddsTextBubbleWithItsPanel() throws Exception {
        VisualizzaActivity activity = Editor.open(Editor.photo(200, 200, false));
        // With no text typed, getFumetto only shows the scriviqui toast and adds no bubble.
        activity.getFumetto(null);
        assertEquals(activity.getString(R.string.scriviqui), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.lista_fumetti.isEmpty());

        fumetto_gestore fum = addText(activity, " Ciao ");
        // Surrounding spaces are trimmed. The new bubble uses fumetto1, is a third of the preview
        // wide, clears the input and opens its panel in popup.
        assertEquals("Ciao", fum.testo);
        assertEquals(R.drawable.fumetto1, fum.getFumetto());
        assertEquals(activity.findViewById(R.id.preview).getWidth() / 3, fum.fum.getWidth());
        assertEquals("", activity.testo.getText().toString());
        assertNotNull(activity.popup.findViewById(R.id.sceltafum));
    }

    @Test
    public void panelChangesShapeFontTextAndDeletes() throws Exception {
        VisualizzaActivity activity = Editor.open(Editor.photo(200, 200, false));
        fumetto_gestore fum = addText(activity, "Ciao");
        View panel = activity.popup.getChildAt(0);
        assertTrue(panel.findViewById(R.id.preview_fumetto1).isSelected());
        // Shape and font rows allow a single choice: selecting one clears the previous selection.
        panel.findViewById(R.id.preview_fumetto5).performClick();
        assertEquals(R.drawable.fumetto5, fum.getFumetto());
        assertTrue(panel.findViewById(R.id.preview_fumetto5).isSelected());
        assertFalse(panel.findViewById(R.id.preview_fumetto1).isSelected());

        ViewGroup fonts = panel.findViewById(R.id.preview_fonts);
        assertEquals(10, fonts.getChildCount());
        fonts.getChildAt(3).performClick();
        assertTrue(fonts.getChildAt(3).isSelected());
        assertFalse(fonts.getChildAt(0).isSelected());

        Bitmap before = ((BitmapDrawable) fum.fum.getDrawable()).getBitmap();
        panel.findViewById(R.id.increasefont).performClick();
        // A larger font must redraw the bubble, so a changed bitmap is enough to detect it.
        assertFalse(before.sameAs(((BitmapDrawable) fum.fum.getDrawable()).getBitmap()));

        panel.findViewById(R.id.editfumetto).performClick();
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = (EditText) shadowOf(edit).getView();
        input.setText("Nuovo");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Nuovo", fum.testo);

        // Tapping the bubble reopens its panel; delete then nulls fum.fum and empties popup.
        fum.fum.performClick();
        activity.popup.getChildAt(0).findViewById(R.id.deleteview).performClick();
        assertNull(fum.fum);
        assertEquals(0, activity.popup.getChildCount());
    }

    @Test
    @Config(qualifiers = "h900dp")
    public void panelGoesAboveAScaledBubbleNearTheBottom() throws Exception {
        VisualizzaActivity activity = Editor.open(Editor.photo(200, 200, false));
        fumetto_gestore fum = addText(activity, "Ciao");
        View parent = (View) activity.popup.getParent();
        // The bubble is pushed to the bottom of the popup's parent and doubled in scale, leaving
        // no room for the panel below it.
        fum.getLayoutParams().topMargin = parent.getHeight() - fum.fum.getHeight();
        fum.fum.setScaleX(2f);
        fum.fum.setScaleY(2f);
        fum.fum.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        fum.fum.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int panel = activity.popup.findViewById(R.id.sceltafum).getHeight();
        assertTrue(fum.fum.getWidth() != fum.fum.getHeight());
        // Scaled by 2 about its centre, the bubble reaches half its height above getTop, so the
        // panel's top margin is top - height/2 - panel; for example, 800 - 30 - 200 = 570. The
        // width check ensures height, not width, is what counts.
        assertEquals((int) (fum.fum.getTop() - fum.fum.getHeight() / 2f - panel),
                ((ViewGroup.MarginLayoutParams) activity.popup.getLayoutParams()).topMargin);
    }

    @Test
    public void touchesDragScaleAndTurn() throws Exception {
        VisualizzaActivity activity = Editor.open(Editor.photo(200, 200, false));
        fumetto_gestore text = addText(activity, "Ciao");
        // The sticker, added last, becomes preview.fumetto_attivo, the bubble that a move on the
        // preview itself drags.
        fumetto_gestore sticker = addSticker(activity, 0, 0);
        relativecontainer preview = activity.findViewById(R.id.preview);
        assertSame(sticker.fum, preview.fumetto_attivo);

        int left = sticker.getLayoutParams().leftMargin, top = sticker.getLayoutParams().topMargin;
        preview.onTouchEvent(Editor.touch(MotionEvent.ACTION_DOWN, 100, 100));
        // A one-finger move on the preview shifts the active bubble's margins by the same delta,
        // (30, 20) here.
        preview.onTouchEvent(Editor.touch(MotionEvent.ACTION_MOVE, 130, 120));
        assertEquals(left + 30, sticker.getLayoutParams().leftMargin);
        assertEquals(top + 20, sticker.getLayoutParams().topMargin);

        for (fumetto_gestore fum : new fumetto_gestore[]{text, sticker}) {
            fumetto_view v = fum.fum;
            v.onTouch(v, Editor.touch(MotionEvent.ACTION_DOWN, 100, 100));
            // The second finger goes down at (200, 100) as pointer index 1, encoded in the
            // action's index bits.
            v.onTouch(v, Editor.touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
            v.onTouch(v, Editor.touch(MotionEvent.ACTION_MOVE, 100, 100, 100, 300));
            // The pair turns from horizontal to vertical and spreads apart. Both kinds end at
            // scale 2, but only the sticker takes the quarter turn; the text bubble stays at 0°,
            // and % 360 folds -270 and 90 together.
            v.onTouch(v, Editor.touch(MotionEvent.ACTION_MOVE, 100, 100, 100, 700));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2f, v.getScaleX(), 0.01f);
            assertEquals(fum == sticker ? 90f : 0f, (v.getRotation() + 360) % 360, 0.01f);
        }
    }

    @Test
    public void droppingOnTheBinRemovesTheBubble() throws Exception {
        VisualizzaActivity activity = Editor.open(Editor.photo(200, 200, false));
        fumetto_gestore fum = addSticker(activity, 0, 0);
        fumetto_view v = fum.fum;
        View bin = activity.deleteview;
        // Drag points are given as margins, so the bubble's current margins are the start.
        int left = fum.getLayoutParams().leftMargin, top = fum.getLayoutParams().topMargin;
        // Only the bubble's outer quarter over the bin: it stays.
        float x = bin.getLeft() - v.getWidth() * 0.8f, y = bin.getTop() - v.getHeight() * 0.8f;
        drag(v, left, top, x, y);
        assertSame(activity.findViewById(R.id.preview), v.getParent());
        // Its centre over the bin: the bin grows, and the drop removes the bubble.
        x = bin.getLeft() + (bin.getWidth() - v.getWidth()) / 2f;
        y = bin.getTop() + (bin.getHeight() - v.getHeight()) / 2f;
        // The second drag starts from the margins the first one left. A repeated move after an
        // idle lets the bin react, and the 500 ms idle lets its scale reach 1.3.
        v.onTouch(v, Editor.touch(MotionEvent.ACTION_DOWN, fum.getLayoutParams().leftMargin, fum.getLayoutParams().topMargin));
        v.onTouch(v, Editor.touch(MotionEvent.ACTION_MOVE, x, y));
        shadowOf(Looper.getMainLooper()).idle();
        v.onTouch(v, Editor.touch(MotionEvent.ACTION_MOVE, x, y));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1.3f, bin.getScaleX(), 0.01f);
        assertTrue(bin.isSelected());
        v.onTouch(v, Editor.touch(MotionEvent.ACTION_UP, x, y));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(v.getParent());
        assertTrue(activity.lista_fumetti.isEmpty());
    }

    /** Drags a bubble from its margins to the given ones, with a layout pass before the drop. */
    static void drag(fumetto_view v, float fromX, float fromY, float toX, float toY) {
        v.onTouch(v, Editor.touch(MotionEvent.ACTION_DOWN, fromX, fromY));
        v.onTouch(v, Editor.touch(MotionEvent.ACTION_MOVE, toX, toY));
        // The idle between the move and the drop runs the layout pass, so the drop sees the bubble
        // in its new place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        v.onTouch(v, Editor.touch(MotionEvent.ACTION_UP, toX, toY));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void stickerSheetAddsTheTappedSticker() throws Exception {
        VisualizzaActivity activity = Editor.open(Editor.photo(200, 200, false));
        activity.aggiungiEmoticon(null);
        CustomBottomSheetDialog sheet = (CustomBottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        RecyclerView recycler = sheet.findViewById(R.id.recycler);
        // There are 22 rows; within a row, slot picks one of several stickers.
        assertEquals(22, recycler.getAdapter().getItemCount());

        fumetto_gestore first = addSticker(activity, 0, 0);
        assertEquals(R.drawable.fumetto17, first.getFumetto());
        // A tapped sticker is 2/7 of the preview wide and closes the sheet. Cell 0 slot 0 is
        // fumetto17, cell 21 slot 3 is fumetto104, and cell 1 slot 1 is fumetto22.
        assertEquals(activity.findViewById(R.id.preview).getWidth() * 2 / 7, first.fum.getWidth());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(R.drawable.fumetto104, addSticker(activity, 21, 3).getFumetto());
        assertEquals(R.drawable.fumetto22, addSticker(activity, 1, 1).getFumetto());
    }

    @Test
    public void renderDrawsBubblesOnTheFullPhoto() throws Exception {
        VisualizzaActivity activity = Editor.open(Editor.photo(1280, 960, false));
        fumetto_gestore sticker = addSticker(activity, 0, 0);
        // The render keeps the photo's full 1280x960 size, not the preview's.
        Bitmap out = render(activity);
        assertEquals(1280, out.getWidth());
        assertEquals(960, out.getHeight());
        assertTrue(near(colourOf(activity, R.drawable.fumetto17), pixel(activity, out, sticker, 0.5f, 0.5f)));
        // The sticker's centre has the sticker colour; a point half a bubble width past its right
        // edge still shows the photo.
        assertTrue(near(Editor.PHOTO, pixel(activity, out, sticker, 1.5f, 0.5f)));
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomBottomSheetDialog);
    }

    @Test
    public void renderTurnsABubbleAroundItsCentre() throws Exception {
        VisualizzaActivity activity = Editor.open(Editor.photo(1280, 960, false));
        fumetto_gestore fum = addText(activity, "A");
        activity.popup.getChildAt(0).findViewById(R.id.preview_fumetto2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        fum.fum.setRotation(90);
        Bitmap out = render(activity);
        int colour = colourOf(activity, R.drawable.fumetto2);
        // Turned a quarter, the wide bubble stands tall around the same centre.
        float tall = 0.5f + 0.4f * fum.fum.getWidth() / fum.fum.getHeight();
        assertTrue(near(colour, pixel(activity, out, fum, 0.5f, tall)));
        assertTrue(near(Editor.PHOTO, pixel(activity, out, fum, 0.9f, 0.5f)));
    }

    @Test
    public void renderAfterDeletingFromThePanelDrawsTheOtherBubble() throws Exception {
        VisualizzaActivity activity = Editor.open(Editor.photo(1280, 960, false));
        addText(activity, "Uno");
        activity.popup.getChildAt(0).findViewById(R.id.deleteview).performClick();
        fumetto_gestore second = addText(activity, "Due");
        Bitmap out = render(activity);
        // Deleting the first bubble from its panel must leave the second drawn; it is sampled at
        // 0.85 of its height.
        assertTrue(near(colourOf(activity, R.drawable.fumetto1), pixel(activity, out, second, 0.5f, 0.85f)));
    }
}
