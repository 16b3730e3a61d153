// Stand-in for the ad service's InterstitialAd: no ad is ever loaded, so isLoaded() is false,
// show() shows nothing and every screen takes its no-ad path.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        // Always false here, unlike the real class after a successful load.
        return false;
    }

    public void show() {
    }

    public void setAdListener(AdListener listener) {
    }
}
