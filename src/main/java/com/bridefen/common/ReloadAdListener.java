package com.bridefen.common;

import com.google.android.gms.ads.AdListener;

/**
 * Requests the next interstitial with the same ad request each time this callback fires.
 */
final class ReloadAdListener extends AdListener {
    @Override
    public void f() {
        AdHelper.interstitialAd.loadAd(AdHelper.buildAdRequest());
    }
}
