package com.zentafen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zentafen.apps.RiskBroadcaster;

/**
 * Receives PACKAGE_ADDED while the order screen is shown and checks the newly installed package
 * against the risk list; a match is broadcast as com.zentafen.app.risk.
 */
public class PackageBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            return;
        }
        Uri data = intent.getData();
        String packageName = data == null ? null : data.getSchemeSpecificPart();
        if (!TextUtils.isEmpty(packageName)) {
            RiskBroadcaster.broadcastRiskForPackage(context, packageName);
        }
    }
}
