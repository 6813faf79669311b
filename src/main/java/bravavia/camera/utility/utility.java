/*
 * Static helpers shared across the app: purchase state, logging, a bitmap conversion and package
 * lookups, plus constants such as request codes and the font count. Purchase state combines a flag
 * in the app's preference file with a check for a separately installed unlock package. That
 * package counts only if it carries the same signature as this app.
 */
package bravavia.camera.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import bravavia.camera.R;

public class utility {

    public static final String wa_pck = "com.whatsapp";
    public static final String ig_pck = "com.instagram.android";
    /**
     * Gates log_error(String) and log_info. It is not assigned in this class, so it is false until
     * set elsewhere.
     */
    public static boolean DEBUG;
    public static final int PICK_IMAGE = 21;
    public static final int READ_PERMISSION_CODE = 231;
    public static final int WRITE_PERMISSION_CODE = 232;
    public static final int READ_PERMISSION_CODE2 = 233;

    /**
     * The number of font assets, from fonts/font1.ttf upward, offered as previews.
     */
    static final int max_fonts = 10;

    public static String nomefile = "nomefile";

    /**
     * Scans every installed app and accepts the unlock package only if its signature matches this
     * app's. A package with the same name but a different signature gives false.
     */
    public static final boolean IsPaidVersionInstalled(Context ctx) {
        boolean isPaid = false;
        PackageManager pm = ctx.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        for (int i = 0; i < packages.size(); i++) {
            ApplicationInfo packageInfo = packages.get(i);
            if (packageInfo.packageName.equals("bravavia.camera.unlock")) {
                // make sure it's signed with the same key to be sure it's not a knock off.
                int compatibilty = pm.checkSignatures(ctx.getPackageName(), packageInfo.packageName);
                if (compatibilty == PackageManager.SIGNATURE_MATCH) {
                    isPaid = true;
                    break;
                }
            }
        }
        return isPaid;
    }

    public static String gourlsub(Context c) {
        // Builds the subscription management address from the sku string resource and this package
        // name.
        return "https://play.google.com/store/account/subscriptions?sku=" + c.getString(R.string.removeadssubs) + "&package=" + c.getPackageName();
    }

    public static boolean isPro(Context c) {

        // The stored flag is inverted. Pro means buyed was saved as false, or the unlock package
        // is installed. A missing key reads as true, so on its own it means not pro.
        return !c.getSharedPreferences(c.getString(R.string.preference_file_key), Context.MODE_PRIVATE).getBoolean("buyed", true)
                || IsPaidVersionInstalled(c);

    }

    public static void setPro(Context c) {
        SharedPreferences sharedPref = c.getSharedPreferences(c.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Writes false, which isPro reads as purchased. commit writes synchronously.
        editor.putBoolean("buyed", false);
        editor.commit();
    }

    public static void deletePro(Context c) {
        SharedPreferences sharedPref = c.getSharedPreferences(c.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Removing the key brings back the default of true, so isPro then depends only on the
        // unlock package.
        editor.remove("buyed");
        editor.commit();
    }

    public static void log_error(String s) {
        if (DEBUG) {
            Log.e("ERROR", s);
        }
    }

    public static void log_info(String s) {
        if (DEBUG) {
            Log.i("INFO", s);
        }
    }

    public static void log_error(Throwable e) {
        // The exception is always recorded to Crashlytics, whatever DEBUG is. Its message is
        // logged locally only in debug and only when not null.
        FirebaseCrashlytics.getInstance().recordException(e);
        if (e.getMessage() != null) log_error(e.getMessage());
    }

    public static boolean isTablet(Context c) {
        return c.getResources().getBoolean(R.bool.isTablet);
    }

    public static Bitmap convertToMutable(Bitmap imgIn) {
        // A mutable input is returned as is, so callers may get the same object back.
        if (imgIn.isMutable()) return imgIn;

        Bitmap result = imgIn.copy(Bitmap.Config.ARGB_8888, true);
        // The immutable source is recycled after copying unless sameAs reports it equal to the
        // copy. Callers must not use imgIn again once a new bitmap comes back.
        if (!result.sameAs(imgIn) && !imgIn.isRecycled()) imgIn.recycle();
        return result;

    }

    public static boolean isPackageExisted(String targetPackage, Context c) {
        PackageManager pm = c.getPackageManager();
        // Flags 0 lists installed apps without metadata, and the scan is linear.
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(targetPackage)) return true;
        }
        return false;
    }


}
