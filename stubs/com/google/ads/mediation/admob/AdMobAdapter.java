// Stand-in for AdMob's own mediation adapter, named by a request's network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
