/*
 * An ad listener bound to one banner that sets it to GONE when its ad fails to load, so it takes
 * no layout space.
 */
package com.bridefen.common;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

final class BannerHideListener extends AdListener {
    final AdView adView;
    
    BannerHideListener(AdView adView) {
        this.adView = adView;
    }
    
    @Override
    public void onAdFailedToLoad(int errorCode) {
        adView.setVisibility(View.GONE);
    }
}
