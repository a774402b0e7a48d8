/*
 * Stores the running Application in a static field during onCreate, together with its default
 * SharedPreferences, so code without a Context can reach both. getApplication returns null until
 * onCreate has run.
 */
package com.zentafen.business.driver.sub;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zentafen.business.driver.sub.util.Logger;

public class BusinessSubApplication extends Application {
	private final String TAG = "BusinessSubApplication";
	private static BusinessSubApplication application;
	private SharedPreferences preferences;
	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		Logger.d(TAG, "onCreat");
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
	}
	public static final BusinessSubApplication getApplication() {
		return application;
	}
	public SharedPreferences getPreferences() {
		return preferences;
	}
	
	
}
