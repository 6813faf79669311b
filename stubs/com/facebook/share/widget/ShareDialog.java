// Stand-in for the Facebook share dialog, whose SDK needs the maker's app keys and servers: it
// hands the photo and the hashtag to the Facebook app, when that app is installed, with an
// ACTION_SEND intent. The photo goes through ShareFileProvider; canShow asks the running
// application, as the SDK does once it is initialised.
package com.facebook.share.widget;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.facebook.share.model.SharePhotoContent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareDialog {
    static final String FACEBOOK_APP = "com.facebook.katana";
    private final Activity activity;

    public enum Mode {AUTOMATIC}

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        Context context = ActivityThread.currentApplication();
        if (context == null || contentType != SharePhotoContent.class)
            return false;
        try {
            context.getPackageManager().getPackageInfo(FACEBOOK_APP, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void show(SharePhotoContent content, Mode mode) {
        if (!canShow(SharePhotoContent.class) || content.getPhotos().isEmpty())
            return;
        try {
            File dir = new File(activity.getCacheDir(), "temp");
            dir.mkdirs();
            File file = File.createTempFile("facebook", ".jpg", dir);
            FileOutputStream out = new FileOutputStream(file);
            content.getPhotos().get(0).getBitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".facebookshare", file);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setPackage(FACEBOOK_APP);
            share.setType("image/jpeg");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            if (content.getShareHashtag() != null)
                share.putExtra(Intent.EXTRA_TEXT, content.getShareHashtag().getHashtag());
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(share);
        } catch (IOException e) {
            Log.e("ShareDialog", "share failed", e);
        }
    }
}
