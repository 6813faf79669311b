/*
 * Shared base for the app's activities: onCreate installs a custom action bar, locks phones to
 * portrait and either hides the back button on MainActivity or routes it to onBackPressed
 * elsewhere. Subclasses opt into ads by calling setBanner, which needs a view with id ads in their
 * layout, and setInterstitial, whose ad is shown later through showInterstitial; onDestroy
 * releases whichever was created. loadimage decodes a photo downsampled to a view's size and
 * rotated by its EXIF orientation, and errore reports a failure in a blocking dialog from any
 * thread.
 */
package bravavia.camera;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.IOException;

import bravavia.camera.ads.banner;
import bravavia.camera.ads.interstitial;
import bravavia.camera.utility.utility;

public class generalActivity extends AppCompatActivity{
    static Handler post = new Handler(Looper.getMainLooper());
    banner mBanner;
    interstitial mInterstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ActionBar mActionBar = getSupportActionBar();
        mActionBar.setCustomView(R.layout.actionbar);
        mActionBar.setDisplayShowCustomEnabled(true);

        // Zeroing the Toolbar padding and content insets lets the custom view span the whole bar
        // instead of starting after the default inset.
        if (mActionBar.getCustomView().getParent() instanceof Toolbar) {
            Toolbar parent = (Toolbar) mActionBar.getCustomView().getParent();

            parent.setPadding(0, 0, 0, 0);

            parent.setContentInsetsAbsolute(0, 0);
        }

        AppCompatImageView logoView=mActionBar.getCustomView().findViewById(R.id.fumetto);
        if(logoView!=null) {
            logoView.setImageResource(R.drawable.fumetto);
        }
        // Only devices that utility.isTablet rejects are locked to portrait; tablets keep free
        // rotation.
        if(!utility.isTablet(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if(this instanceof MainActivity){
            mActionBar.getCustomView().findViewById(R.id.back).setVisibility(View.GONE);
        }
        else{
            AppCompatImageButton button=mActionBar.getCustomView().findViewById(R.id.back);
            button.setImageResource(R.drawable.round_arrow_back_ios_white_24);
            mActionBar.getCustomView().findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back(v);
                }
            });
        }
    }

    protected void setBanner(){
        // Call after setContentView, since the ads container is looked up in the current layout.
        mBanner=new banner(findViewById(R.id.ads), this);
    }

    protected void setInterstitial(){
        mInterstitial=new interstitial(this);
        mInterstitial.load();
    }

    Bitmap loadimage(File file, View imageView) {

        // Get the dimensions of the View
        int targetW;
        int targetH;

        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bmOptions);


        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        int scaleFactor=1;
        if(imageView!=null) {
            try{
                targetW = imageView.getWidth();
                targetH = imageView.getHeight();
                // Integer ratios, taking the smaller so neither side falls below the view: a
                // 4000x3000 photo in a 1000x800 view gives min(4, 3) = 3, and a photo smaller than
                // the view gives 0, lifted to 1 by max. A view not yet laid out has width or
                // height 0, so the division throws, the catch logs it and the factor stays 1.
                scaleFactor = Math.max(1, Math.min(photoW / targetW, photoH / targetH));
            }catch (Exception e){
                utility.log_error(e);
            }

        }
        utility.log_info("SCALE: "+scaleFactor);

        ExifInterface exif = null;
        int orientation = 0;
        try {
            exif = new ExifInterface(file.getAbsoluteFile());
            // A missing tag or unreadable file leaves orientation 0, which matches none of the
            // rotation cases below, so no rotation is applied.
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            utility.log_info(orientation+"");
        } catch (IOException e) {
            utility.log_error(e);
        }
        /* Decode the JPEG file into a Bitmap */
        BitmapFactory.Options bmOptionsMini = new BitmapFactory.Options();
        bmOptionsMini.inSampleSize = scaleFactor;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), bmOptionsMini);
        // An undecodable file yields null here, which is passed straight to the caller.
        if(bitmap == null) return null;
        Matrix matrix = new Matrix();
        if(orientation == 6) {
            matrix.postRotate(90);
        }
        else if(orientation == 3) {
            matrix.postRotate(180);
        }
        else if(orientation == 8) {
            matrix.postRotate(270);
        }
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true); // rotating bitmap
        // The source is recycled only when the result differs in content, so it stays alive when
        // createBitmap handed back a bitmap with identical pixels.
        if(!rotatedBitmap.sameAs(bitmap)) {
            bitmap.recycle();
            System.gc();
        }
        return rotatedBitmap;
    }

    protected void showInterstitial(){
        if(mInterstitial!=null)
            mInterstitial.show();
    }

    @Override
    protected void onDestroy() {
        // Each ad helper is released only if the subclass created it.
        if(mBanner!=null)
            mBanner.onDestroy();
        if(mInterstitial!=null)
            mInterstitial.onDestroy();
        super.onDestroy();
    }

    protected void errore(Throwable e) {
        String message=e.getMessage();
        if(message==null)
            message=getString(R.string.errore_interno);
        utility.log_error(e);
        String finalMessage=message;
        // Posting to the UI thread lets background code call this; the check inside skips the
        // dialog once the activity is finishing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(isFinishing())
                    return;
                new AlertDialog.Builder(generalActivity.this)
                        .setCancelable(false)
                        .setMessage(finalMessage)
                        .setTitle(R.string.errore_titolo)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(R.string.ok,null).create().show();
            }
        });
    }
    
    public void back(View view){onBackPressed();}
}
