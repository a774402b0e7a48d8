/*
 * Reads and writes string values in one private SharedPreferences file shared through a lazily
 * created single instance.
 */
package com.mitenia.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPHelper {
	public static String TAG = "SharedPreferencesHelper";
	Context mContext;
	SharedPreferences sp;
	SharedPreferences.Editor editor;

	private static SPHelper sph;

	/**
	 * Context and file name matter only on the first call; later calls return that first instance.
	 */
	public synchronized static SPHelper instance(Context context, String pName) {
		if (sph == null) {
			sph = new SPHelper(context, pName);
		}

		return sph;
	}

	public SPHelper(Context context, String pName) {
		mContext = context;
		sp =   mContext.getSharedPreferences(pName, Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	public void putValue(String key, String value) {
		// commit writes synchronously before returning.
		editor =sp.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public String getValue(String key) {
		// Returns null when the key has never been stored.
		return sp.getString(key, null);
	}
}
