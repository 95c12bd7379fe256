// Stand-in for the ad service's AdListener: the callbacks the app overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    /** Called when an interstitial is closed. */
    public void onAdClosed() {
    }
}
