/*
 * Fills a text view with the legal notices raw resource, decoded as UTF-8.
 */
package com.bridefen.common;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.io.InputStream;

/**
 * Shows the legal notices of the libraries the app uses.
 */
public class LegalNoticesAvtivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal_notices);
        TextView tv = (TextView) findViewById(ViewIds.activity_legal_notices_tv);
        // try-with-resources closes the stream. Any exception is logged and leaves the text view
        // as the layout set it.
        try (InputStream in = getResources().openRawResource(LegalNoticesIds.legal_notices)) {
            tv.setText(new String(MediaUtils.readStreamBytes(in, Integer.MAX_VALUE), "UTF-8"));
        } catch (Exception exc) {
            Logger.logException(exc);
        }
    }
}
