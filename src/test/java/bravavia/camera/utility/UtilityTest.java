/*
 * Robolectric tests of the utility helpers: the pro flag and the signed unlock package, Iso8601
 * formatting, parsing and period labels, IOutil's cache folders, and the custom font views. Every
 * test uses the Robolectric application context. Robolectric rebuilds it for each test, so the pro
 * test starts with no flag set.
 */
package bravavia.camera.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import bravavia.camera.customfonts.buttonremoveads;
import bravavia.camera.customfonts.textlogo;
import bravavia.camera.customfonts.textsheet;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {
    final Context c = RuntimeEnvironment.getApplication();

    @Test
    public void proFlagAndSignedUnlockPackage() {
        assertFalse(utility.isPro(c));
        utility.setPro(c);
        assertTrue(utility.isPro(c));
        utility.deletePro(c);
        assertFalse(utility.isPro(c));

        // The app gets one signature and an unlock package with a different one is installed.
        // isPro stays false until only the unlock package's signature is changed to match the
        // app's, so the test checks that the signatures agree, not just that the package exists.
        ShadowPackageManager pm = shadowOf(c.getPackageManager());
        pm.getInternalMutablePackageInfo(c.getPackageName()).signatures = new Signature[]{new Signature("0a0b")};
        PackageInfo unlock = new PackageInfo();
        unlock.packageName = "bravavia.camera.unlock";
        unlock.signatures = new Signature[]{new Signature("0c0d")};
        pm.installPackage(unlock);
        assertFalse(utility.isPro(c));
        pm.getInternalMutablePackageInfo("bravavia.camera.unlock").signatures = new Signature[]{new Signature("0a0b")};
        assertTrue(utility.isPro(c));

        // The purchase link must name the removeads item and end with the app's own package name.
        String url = utility.gourlsub(c);
        assertTrue(url.contains("sku=removeads") && url.endsWith("&package=bravavia.camera"));
    }

    @Test
    public void iso8601RoundTripAndPeriods() throws Exception {
        // With a default offset of +05:30, the formatter has to write the offset's minutes. The Z
        // reading of the same clock time, 23:15:07 UTC, falls 5 h 30 min later, which is 5 ×
        // 3600000 + 1800000 ms.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
        // The date is a leap day, so the round trip also covers 29 February.
        Calendar calendar = new GregorianCalendar(2024, Calendar.FEBRUARY, 29, 23, 15, 7);
        String text = Iso8601.fromCalendar(calendar);
        assertEquals("2024-02-29T23:15:07+05:30", text);
        assertEquals(calendar.getTimeInMillis(), Iso8601.toCalendar(text).getTimeInMillis());
        assertEquals(calendar.getTimeInMillis() + 5 * 3600000 + 1800000,
                Iso8601.toCalendar("2024-02-29T23:15:07Z").getTimeInMillis());
        // now() has to format in the same default zone, with no fractional seconds.
        assertTrue(Iso8601.now().matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\+05:30"));

        // toread turns an ISO 8601 period into a per-period label. One month drops the count and
        // three keeps it, while a string that is not a period gives ERROR and an empty string
        // gives an empty label.
        assertEquals("/mese", Iso8601.toread("P1M", c));
        assertEquals("/3mese", Iso8601.toread("P3M", c));
        assertEquals("ERROR", Iso8601.toread("3 mesi", c));
        assertEquals("", Iso8601.toread("", c));
    }

    @Test
    public void cacheFoldersClearCopyAndTempFiles() throws Exception {
        // createTempFile places an existing file inside temp_dir. The five bytes written to it
        // include 0 and -1, so the copy has to move raw bytes unchanged.
        File temp = IOutil.createTempFile(c, ".jpg");
        assertEquals(IOutil.temp_dir(c), temp.getParentFile());
        assertTrue(temp.exists());
        Files.write(temp.toPath(), new byte[]{1, 2, 3, 0, -1});
        File image = new File(IOutil.image_dir(c), "a.png");
        IOutil.copy(temp, image);
        assertArrayEquals(new byte[]{1, 2, 3, 0, -1}, Files.readAllBytes(image.toPath()));
        File json = new File(IOutil.json_dir(c), "a.json");
        assertTrue(json.createNewFile());

        // clearTemp empties only the temp folder: the image copy survives until clearImg, and the
        // json file until clearJson.
        IOutil.clearTemp(c);
        assertEquals(0, IOutil.temp_dir(c).list().length);
        assertTrue(image.exists());
        IOutil.clearImg(c);
        IOutil.clearJson(c);
        assertEquals(0, IOutil.image_dir(c).list().length + IOutil.json_dir(c).list().length);
    }

    @Test
    public void customFontsLoadFromAssets() {
        // Each custom font view must report that its font loaded from the assets. The loop then
        // opens fonts/font1.ttf through the font numbered max_fonts.
        assertTrue(new textlogo(c).setCustomFont(c));
        assertTrue(new textsheet(c).setCustomFont(c));
        assertTrue(new buttonremoveads(c).setCustomFont(c));
        for (int i = 1; i <= utility.max_fonts; i++)
            android.graphics.Typeface.createFromAsset(c.getAssets(), "fonts/font" + i + ".ttf");
    }
}
