/*
 * Test helpers that write JPEG photos into the app's cache dir, open VisualizzaActivity on one
 * through the nomefile extra that MainActivity also uses, and pump the main looper until a
 * condition holds. open relies on waitFor, which idles the main looper so results posted by
 * background work get delivered, and fails the test after 20 seconds. touch builds multi-finger
 * MotionEvents for the gesture tests.
 */
package bravavia.camera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import bravavia.camera.utility.utility;

/**
 * Test helper: makes photos, opens the editor on one and waits for its background work.
 */
class Editor {
    static final int PHOTO = Color.rgb(32, 64, 192);

    /** A JPEG of the given size, its left half red when split, else all PHOTO. */
    static File photo(int w, int h, boolean split) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PHOTO);
        if (split)
            bitmap.setPixels(red(w / 2 * h), 0, w / 2, 0, 0, w / 2, h);
        File file = File.createTempFile("photo", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        return file;
    }

    private static int[] red(int n) {
        int[] pixels = new int[n];
        java.util.Arrays.fill(pixels, Color.RED);
        return pixels;
    }

    static VisualizzaActivity open(File photo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VisualizzaActivity.class)
                .putExtra(utility.nomefile, photo.getAbsolutePath());
        final VisualizzaActivity activity = Robolectric.buildActivity(VisualizzaActivity.class, intent).setup().get();
        // The preview's progress view turning GONE marks the photo as loaded; open returns only
        // after that.
        waitFor(() -> activity.previewprogress.getVisibility() == View.GONE);
        return activity;
    }

    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs pending main-looper tasks so callbacks posted by worker threads get delivered;
            // the 5 ms sleep gives those threads time between checks.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A touch with one pointer for each x, y pair, at 500 ms after its down. */
    static MotionEvent touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time 0 and event time 500 ms, pressure and size 1, with no meta state, buttons or
        // flags.
        return MotionEvent.obtain(0, 500, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
