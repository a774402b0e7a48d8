/*
 * Checks, off the caller's thread, whether packages from a fixed table of package names are
 * installed, or whether one given name is in that table, and broadcasts any matches through the
 * application context. Both public entry points start a new thread, build a name-to-label map with
 * a lookup helper, and send the broadcast only when that map is non-empty, so receiving no
 * broadcast means no match. The table is rebuilt on every lookup, so each check sees the same
 * entries.
 */
package com.zentafen.util;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.zentafen.ZentafenApplication;

import java.util.HashMap;
import java.util.List;

/**
 * Looks for installed packages listed in getConstanMap and broadcasts the matches with action
 * "com.zentafen.app.risk" and a "risk_map" extra mapping package name to display name.
 */
public class RiskAppUtil {
	/**
	 * Scans every installed package on a new thread, keeping the package manager query and the
	 * loop off the caller's thread.
	 */
	public static void checkRiskApp() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> map = findRiskApps();
				// An empty result sends nothing, so receivers are only told about matches.
				if (map.size() > 0) {
					Intent intent = new Intent();
					intent.setAction("com.zentafen.app.risk");
					intent.putExtra("risk_map", map);
					ZentafenApplication.getApplication().sendBroadcast(intent);
				}
			}
		}).start();
	}
	
	/**
	 * Checks only the given name against the table and never queries the package manager; a null
	 * or empty name gives an empty map and no broadcast.
	 */
	public static void checkRiskApp(final String packagename) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> map = findRiskApps(packagename);
				if (map.size() > 0) {
					Intent intent = new Intent();
					intent.setAction("com.zentafen.app.risk");
					intent.putExtra("risk_map", map);
					ZentafenApplication.getApplication().sendBroadcast(intent);
				}
			}
		}).start();
	}
	
	private static HashMap<String ,String> findRiskApps() {
		HashMap<String, String> constanMap = getConstanMap();
		HashMap<String, String> riskmap = new HashMap<String, String>();
		List<PackageInfo> packages = ZentafenApplication.getApplication().getPackageManager().getInstalledPackages(0);
		for(int i=0 ; i<packages.size() ; i++){
		    PackageInfo packageInfo = packages.get(i);
		    // Null entries and entries without a package name are skipped, since they cannot be
		    // looked up in the table.
		    if (packageInfo == null || TextUtils.isEmpty(packageInfo.packageName)) {
				continue;
			}
		    // The broadcast carries the table's display value for each package found, keyed by
		    // package name.
		    if (constanMap.containsKey(packageInfo.packageName)) {
				riskmap.put(packageInfo.packageName , constanMap.get(packageInfo.packageName));
			}
		}
		return riskmap;
	}

	private static HashMap<String ,String> findRiskApps(String packagename) {
		HashMap<String, String> constanMap = getConstanMap();
		HashMap<String, String> riskmap = new HashMap<String, String>();
		if (!TextUtils.isEmpty(packagename) && constanMap.containsKey(packagename)) {
			riskmap.put(packagename , constanMap.get(packagename));
		}
		
		return riskmap;
	}
	
	/**
	 * Keys are package names and values are the display names placed in the broadcast; a fresh map
	 * is built on each call.
	 */
	private static HashMap<String ,String> getConstanMap() {
		HashMap<String, String> constanMap = new HashMap<String, String>();
		constanMap.put("com.soft.apk008v", "008k神器");
		constanMap.put("com.txy.anywhere", "天下游");
		constanMap.put("com.zizai.renwoxing", " 任我行");
		constanMap.put("net.anylocation", "神行者");
		constanMap.put("com.txy.anywhere.clone", "易天行");
		constanMap.put("com.spring.mock", "模拟跑步");
		constanMap.put("com.virtualdroid.kit", "琢石模拟器");
		constanMap.put("com.virtualdroid.loc", "定位模拟器");
		constanMap.put("com.doubee.ig", "IG");
		constanMap.put("test.zj.com.test", "画图Test");
		return constanMap ;
	}
	
}
