// Stand-in for the ad service's interstitial: no ad ever loads, so isLoaded() is false and callers
// take their no-ad branch.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdRequest request;
    private AdListener listener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Keeps the request; no ad is fetched. */
    public void loadAd(AdRequest request) {
        this.request = request;
    }

    public boolean isLoaded() {
        return false;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** As with the real ad, showing one that has not loaded does nothing but log. */
    public void show() {
        Log.w("InterstitialAd", "ad " + adUnitId + " not loaded, not shown");
    }
}
