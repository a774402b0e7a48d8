/*
 * Handles a broadcast by reading the battery charge level and the scale extras from the received
 * intent.
 */
package com.zentafen.eganalyticssdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public class BatteryBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		 // Each read falls back to -1 when the intent carries no such extra.
		 int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		 int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
	}
}
