/*
 * Sets up Google Mobile Ads for the app. initAds initializes the SDK with the app id from
 * resources and, if an interstitial unit id is set, creates the shared interstitial, attaches
 * ReloadAdListener and starts its first load. showBanner shows a given AdView, loads it and
 * attaches BannerHideListener. Both paths get their requests from buildAdRequest, which registers
 * a fixed set of test device ids.
 */
package com.bridefen.common;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public abstract class AdHelper {
    /**
     * Shared with ReloadAdListener, which reads it directly; it stays null if initAds returns
     * early or has not run yet.
     */
    static InterstitialAd interstitialAd;
    
    static AdRequest buildAdRequest() {
        AdRequest.Builder adBuilder = new AdRequest.Builder();
        
        // test devices
        adBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        adBuilder.addTestDevice("A7E3980EE1CCA469DCA28BA13739F9C4");
        adBuilder.addTestDevice("F912DB74ADE487F05892328658A944DA");
        adBuilder.addTestDevice("52E0C1A341408DDE64BD1DB0603001C6");
        
        return adBuilder.build();
    }
    
    /**
     * Synchronized on the class so two threads cannot create and configure the interstitial at
     * once; each call still replaces any earlier instance.
     */
    public static synchronized void initAds(Context context) {
        MobileAds.initialize(context, context.getString(ResourceIds.admob_app_id));
        
        String adUnitId = context.getString(ResourceIds.interstitial_ad_unit_id);
        // The SDK is already initialized at this point, so an empty id leaves ads initialized but
        // no interstitial created.
        if (adUnitId == null || adUnitId.length() == 0) {
            Logger.logWarning("Ad not loaded, because interstitial_ad_unit_id is empty");
            return;
        }
        
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        
        interstitialAd.setAdListener(new ReloadAdListener());
        
        interstitialAd.loadAd(buildAdRequest());
    }
    
    public static void showBanner(View bannerView) {
        // Throws ClassCastException if the view passed in is not an AdView.
        final AdView adView = (AdView)bannerView;

        if (adView.getAdUnitId() == null || adView.getAdUnitId().length() == 0) {
            Logger.logWarning("Ad not loaded, because ad_unit_id is empty");
            return;
        }

        adView.setVisibility(View.VISIBLE);
        adView.loadAd(buildAdRequest());
        
        adView.setAdListener(new BannerHideListener(adView));
    }
}
