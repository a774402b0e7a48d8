/*
 * Reads whether the system mock-location setting is on, and opens the developer-options or
 * date-and-time settings screens from the given context. Both check methods keep no state and read
 * the same value the same way.
 */
package com.zentafen.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.zentafen.ui.PreferenceStore.YCPreferenceManager;

public class SettingUtil {
	public static boolean checkLocation(Context context) {
		if (YCPreferenceManager.getInstance().isPrefsPermissionDebugLocation()) {
		}

		boolean isOpen = false;
		try {
			// A missing setting reads as the default 0, so only a stored value of 1 gives true,
			// and any exception from the read returns false.
			int checkResult = Settings.Secure.getInt(context.getContentResolver(),
					Settings.Secure.ALLOW_MOCK_LOCATION, 0);
			if (checkResult == 1) {
				isOpen = true;
			} else {
				isOpen = false;
			}
		} catch (Exception e) {

			return false;
		}

		return isOpen;
	}
	public static boolean checkLocationSingle( Context context) {
		boolean isOpen = false;
		try {
			int checkResult = Settings.Secure.getInt(context.getContentResolver() , Settings. Secure.ALLOW_MOCK_LOCATION , 0);
			if (checkResult == 1) {
				isOpen = true;
			} else {
				isOpen = false;
			}
		} catch (Exception e) {
			return false;
		}
		
		return isOpen;
	}
	
	public static void intentSetting_location(Context context){
		// The explicit component names the stock Settings app. Where that activity is absent,
		// the implicit settings action is used instead.
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
		intent.setComponent(new ComponentName(
				"com.android.settings",
				"com.android.settings.DevelopmentSettings"));
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			intent.setComponent(null);
			context.startActivity(intent);
		}
	}

	/**
	 * The implicit date settings action lets the system choose the activity, and an
	 * ActivityNotFoundException from startActivity reaches the caller.
	 */
	public static void intentSetting_date(Context context) {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_DATE_SETTINGS);
		context.startActivity(intent);
	}

}
