// Stand-in for the ad service's listener: onAdClosed is called when a shown ad is closed (never
// here, as no ad loads).
package com.google.android.gms.ads;

import android.util.Log;

public class AdListener {

    public void onAdClosed() {
        Log.d("AdListener", "ad closed");
    }
}
