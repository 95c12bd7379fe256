// Stand-in for the ad service's interstitial (no ad server here): a load reports failure.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        // Fails within loadAd; the real ad calls back later.
        if (adListener != null) {
            adListener.onAdFailedToLoad(AdView.ERROR_CODE_NETWORK_ERROR);
        }
    }
}
