// Part of the Facebook share dialog's stand-in: the provider that lends the shared photo to the
// Facebook app, created when the app starts, which keeps the application context for canShow.
package com.facebook.share.widget;

import android.content.Context;

import androidx.core.content.FileProvider;

public class ShareFileProvider extends FileProvider {
    static Context context;

    @Override
    public boolean onCreate() {
        context = getContext().getApplicationContext();
        return super.onCreate();
    }
}
