/*
 * Robolectric tests of the share sheet that follows a render. They check which app targets it
 * shows, what each target sends, the gallery copy that waits on storage permission, and ads for
 * users who are not pro. rendered opens the editor on a 400x300 photo, adds a text bubble and
 * renders it, which leaves the sheet as the latest dialog and the output path in share_file. Each
 * share is checked with assertSends for package, read-grant flag and EXTRA_STREAM URI, and with
 * assertLogged against the FirebaseAnalytics log tag.
 */
package bravavia.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

import bravavia.camera.utility.utility;

@RunWith(RobolectricTestRunner.class)
public class ShareSheetTest {

    /**
     * Registers an installed package with Robolectric's package manager so that target visibility
     * can depend on it.
     */
    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static VisualizzaActivity rendered() throws Exception {
        VisualizzaActivity activity = Editor.open(Editor.photo(400, 300, false));
        VisualizzaActivityTest.addText(activity, "Ciao");
        VisualizzaActivityTest.render(activity);
        return activity;
    }

    static void assertLogged(String method) {
        // Matches a log line that starts with share and carries method=<name>; the name also
        // serves as the failure message.
        assertTrue(method, ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.startsWith("share") && log.msg.contains("method=" + method)));
    }

    static Uri assertSends(Intent intent, String packageName) {
        assertEquals(packageName, intent.getPackage());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Returned so callers can compare the URI between targets or read the shared bytes through
        // it.
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        return uri;
    }

    @Test
    public void targetsOfMissingAppsAreHidden() throws Exception {
        install(utility.wa_pck);
        rendered();
        // The sheet's root view is reached through a view known to be inside it.
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.condivisionewa).getRootView();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.condivisionewa).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.condivisione_ig).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.condivisionefb).getVisibility());
    }

    @Test
    public void appTargetsSendTheRenderedFile() throws Exception {
        VisualizzaActivity activity = rendered();
        activity.salva_tutti(null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send, which has no package; its URI uses the app's
        // FileProvider authority and reads back the same bytes as share_file.
        Uri uri = assertSends((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT), null);
        assertEquals("bravavia.camera.fileprovider", uri.getAuthority());
        assertArrayEquals(Files.readAllBytes(new File(activity.share_file).toPath()),
                activity.getContentResolver().openInputStream(uri).readAllBytes());
        assertLogged("altro");

        activity.salva_ig(null);
        // Instagram and WhatsApp receive the same URI as the chooser, addressed by package.
        assertEquals(uri, assertSends(shadowOf(activity).getNextStartedActivity(), utility.ig_pck));
        assertLogged("instagram");
        activity.salva_wa(null);
        assertEquals(uri, assertSends(shadowOf(activity).getNextStartedActivity(), utility.wa_pck));
        assertLogged("whatsapp");
    }

    @Test
    public void galleryCopyWaitsForPermission() throws Exception {
        VisualizzaActivity activity = rendered();
        activity.salva_galleria(null);
        // Without the grant, salva_galleria only requests WRITE_PERMISSION_CODE, and the album
        // directory does not exist yet.
        assertEquals(utility.WRITE_PERMISSION_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Tinipiny Camera");
        assertNull(album.list());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result is delivered by hand after granting, and that alone must write the copy.
        activity.onRequestPermissionsResult(utility.WRITE_PERMISSION_CODE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        File[] saved = album.listFiles();
        assertEquals(1, saved.length);
        // The name is JPEG_, eight digits, underscore, six digits, underscore, any text and .jpg.
        // The bytes are those of the render unchanged, and scatta ends up selected.
        assertTrue(saved[0].getName().matches("JPEG_\\d{8}_\\d{6}_.*\\.jpg"));
        assertArrayEquals(Files.readAllBytes(new File(activity.share_file).toPath()), Files.readAllBytes(saved[0].toPath()));
        assertTrue(activity.findViewById(R.id.scatta).isSelected());
        assertLogged("galleria");
    }

    @Test
    public void facebookGetsThePhotoAndHashtag() throws Exception {
        install("com.facebook.katana");
        VisualizzaActivity activity = rendered();
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.condivisionefb).getVisibility());
        activity.salva_fb(null);
        // The Facebook intent starts only after salva_fb returns, so the test waits for it. The
        // shared URI must decode as an image, and the hashtag travels in EXTRA_TEXT.
        Editor.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        Uri uri = assertSends(share, "com.facebook.katana");
        assertEquals("#TinipinyCamera", share.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(android.graphics.BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(uri)));
        assertLogged("facebook");
    }

    @Test
    public void adsOnlyForUsersWhoAreNotPro() throws Exception {
        VisualizzaActivity free = Editor.open(Editor.photo(100, 100, false));
        ViewGroup ads = free.findViewById(R.id.ads);
        assertTrue(ads.getChildAt(0) instanceof AdView);
        // The banner must have been laid out with some height, not merely added.
        assertTrue(ads.getChildAt(0).getHeight() > 0);
        assertNotNull(free.mInterstitial);

        // After setPro, a second editor must add no banner and leave mInterstitial null.
        utility.setPro(free);
        VisualizzaActivity pro = Editor.open(Editor.photo(100, 100, false));
        assertEquals(0, ((ViewGroup) pro.findViewById(R.id.ads)).getChildCount());
        assertNull(pro.mInterstitial);
    }
}
