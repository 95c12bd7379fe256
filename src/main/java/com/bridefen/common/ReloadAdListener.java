package com.bridefen.common;

import com.google.android.gms.ads.AdListener;

/**
 * Requests the next interstitial with the same ad request each time one is closed.
 */
final class ReloadAdListener extends AdListener {
    @Override
    public void onAdClosed() {
        AdHelper.interstitialAd.loadAd(AdHelper.buildAdRequest());
    }
}
