// Stand-in for the ad service's banner view (no ad server here): it has no ad unit, and a load
// reports failure to its listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    /** Network error, the only answer without an ad server. */
    static final int ERROR_CODE_NETWORK_ERROR = 2;

    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getAdUnitId() {
        // Always null here; the real view returns its ad unit id.
        return null;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
                }
            }
        });
    }
}
