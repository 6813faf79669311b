/*
 * Robolectric tests of the start flow and MainActivity. The activity main must empty the temp dir,
 * finish and hand over to MainActivity. A picked photo must reach the editor as a byte-identical
 * copy in the temp dir, while a cancelled pick starts nothing. The remove-ads button must open the
 * subscription URL until the user is pro.
 */
package bravavia.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import bravavia.camera.utility.IOutil;
import bravavia.camera.utility.utility;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startClearsTempAndOpensMainActivity() throws Exception {
        // A leftover file is placed before main starts, so the empty listing below shows that main
        // clears the temp dir.
        File old = new File(IOutil.temp_dir(RuntimeEnvironment.getApplication()), "old.jpg");
        assertTrue(old.createNewFile());
        main start = Robolectric.buildActivity(main.class).setup().get();
        assertTrue(start.isFinishing());
        assertEquals(0, IOutil.temp_dir(start).list().length);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // On the first screen, the action bar's back button is hidden.
        assertEquals(View.GONE, activity.getSupportActionBar().getCustomView().findViewById(R.id.back).getVisibility());
    }

    @Test
    public void pickedPhotoOpensEditorOnACopy() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File photo = File.createTempFile("picked", ".jpg");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();

        activity.findViewById(R.id.scegli).performClick();
        assertEquals(utility.PICK_IMAGE, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // The recorded pick intent is reused to deliver results; a cancel comes first and must
        // start nothing.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A file URI works here because MainActivity reads it through
        // getContentResolver().openInputStream.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(VisualizzaActivity.class.getName(), editor.getComponent().getClassName());
        File copy = new File(editor.getStringExtra(utility.nomefile));
        // The copy must sit directly in the temp dir, which main clears on a later start, and
        // match the picked file byte for byte.
        assertEquals(IOutil.temp_dir(activity), copy.getParentFile());
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void removeAdsOnlyForUsersWhoAreNotPro() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.buttonremoveads).performClick();
        assertEquals(Uri.parse(utility.gourlsub(activity)), shadowOf(activity).getNextStartedActivity().getData());

        // setPro outlasts the activity: a freshly built MainActivity must hide the button.
        utility.setPro(activity);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.buttonremoveads).getVisibility());
    }
}
