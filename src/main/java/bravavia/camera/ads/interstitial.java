/*
 * Keeps at most one loaded AdMob interstitial for an activity and refills it in a loop: load
 * stores the ad when it arrives, show displays it only if one is held, and dismissing a shown ad
 * triggers the next load. Showing clears the reference at once, so a second show before the next
 * load finishes does nothing. A failed load is recorded in Crashlytics and leaves the reference
 * null until a later load succeeds.
 */
package bravavia.camera.ads;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import bravavia.camera.R;

public class interstitial {
    private InterstitialAd mInterstitialAd_admob;
    private final AppCompatActivity activity;

    public interstitial(AppCompatActivity activity) {
        this.activity=activity;
    }

    public void load() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous; the field keeps its previous value until one of the callbacks
        // below runs.
        InterstitialAd.load(activity,activity.getString(R.string.admob_interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd_admob = interstitialAd;
                        // The content callback is attached right after the ad is stored, so
                        // showing and dismissing keep the reference and the reloading in step.
                        mInterstitialAd_admob.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                load();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAd_admob = null;
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        FirebaseCrashlytics.getInstance().recordException(new Throwable(loadAdError.getMessage()));
                        // Handle the error
                        mInterstitialAd_admob = null;
                    }
                });
    }

    /**
     * Calling this before the first load completes, or after a failed load, shows nothing.
     */
    public void show() {
        if(mInterstitialAd_admob!=null)
            mInterstitialAd_admob.show(activity);
    }

    public void onDestroy() {

    }
}
