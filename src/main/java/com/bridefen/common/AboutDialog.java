/*
 * A dialog without a title bar that, when created, shows the host activity's version name after a
 * localized label. If the package lookup or the view update throws, the exception is logged and
 * the dialog still shows the rest of its layout.
 */
package com.bridefen.common;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

class AboutDialog extends Dialog {

    final ActivityHelper host;

    AboutDialog(ActivityHelper host, Context context) {
        super(context);
        this.host = host;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.about);
        try {
            PackageInfo pInfo = host.activity.getPackageManager()
                    .getPackageInfo(host.activity.getPackageName(), 0);
            TextView tv = (TextView) findViewById(ViewIds.about_version);
            tv.setText(host.activity.getString(ResourceIds.version) + " " + pInfo.versionName);
            tv.setVisibility(View.VISIBLE);
        } catch (Exception exc) {
            Logger.logException(exc);
        }
    }
}
