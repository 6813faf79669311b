// Part of the Facebook share dialog's stand-in: the provider that lends the shared photo to the
// Facebook app, under an authority of its own.
package com.facebook.share.widget;

import androidx.core.content.FileProvider;

public class ShareFileProvider extends FileProvider {
}
