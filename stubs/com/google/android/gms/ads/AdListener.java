// Stand-in for the ad service's AdListener: the callback an InterstitialAd calls when its ad closes.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
