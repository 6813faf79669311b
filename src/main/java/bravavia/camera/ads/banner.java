/*
 * Builds an AdMob banner in the given container as soon as it is constructed: the view is sized,
 * given its unit id from a string resource, attached to the container and then asked to load. A
 * load failure is logged and recorded in Crashlytics before the fallback hook runs. The owner must
 * call onDestroy to release the ad view; generalActivity does this in its own onDestroy.
 */
package bravavia.camera.ads;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import bravavia.camera.R;
import bravavia.camera.utility.utility;

public class banner {
    Context context;
    private final ViewGroup container;
    private final AdView adView;

    public banner(ViewGroup container, Context context) {
        this.context = context;
        this.container = container;
        adView = new AdView(context);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(context.getString(R.string.admob_banner));

        adView.setAdListener(
                new AdListener() {
                  @Override
                  public void onAdFailedToLoad(LoadAdError adError) {
                      // The message is checked for null before logging and recording, but the
                      // fallback below runs on every failure either way.
                      if (adError.getMessage() != null) {
                          utility.log_error(adError.getMessage());
                          FirebaseCrashlytics.getInstance().recordException(new Throwable(adError.getMessage()));
                      }
                      addAlternativeBanner();
                    // Code to be executed when an ad request fails.
                  }
                });
        container.addView(adView);
        Bundle extras = new Bundle();
        // The AdMob adapter gets an empty extras bundle, so the request carries no extra network
        // parameters.
        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        adView.loadAd(adRequest);
    }

    private void addAlternativeBanner() {
    }

    public void onDestroy() {
        adView.destroy();
    }
}
