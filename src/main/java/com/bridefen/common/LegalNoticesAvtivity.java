package com.bridefen.common;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the legal notices of the libraries the app uses.
 */
public class LegalNoticesAvtivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TODO(#6)
    }
}
