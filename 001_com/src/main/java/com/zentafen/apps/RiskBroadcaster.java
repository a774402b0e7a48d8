/*
 * Compares installed apps with the server's risk list and announces any matches by broadcast. Both
 * public entry points run on the cached thread pool. They build a package-to-app-name map, either
 * over all non-system packages or for one package, and send action "com.zentafen.app.risk" with
 * extra "risk_map" only when that map is non-empty. An app matches if its package name is a key of
 * the risk list or its label equals one of the list's app names. The list comes fresh from
 * RiskConfig on each build.
 */
package com.zentafen.apps;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.zentafen.ZentafenApplication;
import com.zentafen.basemodule.os.ThreadPoolManager;
import com.zentafen.request.RiskConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Broadcasts risk application information
 */
public class RiskBroadcaster {
    /**
     * Scans on a pool thread. Sends action com.zentafen.app.risk with extra risk_map only when at
     * least one risky app is found.
     */
    public static void broadcastRiskMap() {
        // The scan lists every installed package and resolves each label, so it stays off the
        // caller's thread.
        ThreadPoolManager.getInstance().getCachedExecutor().execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = buildRiskMap();
                if (map.size() > 0) {
                    Intent intent = new Intent();
                    intent.setAction("com.zentafen.app.risk");
                    intent.putExtra("risk_map", map);
                    ZentafenApplication.getInstance().sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * Checks a single package, for example one just installed. The label is resolved on the pool
     * thread, and `context` must still be usable there.
     */
    public static void broadcastRiskForPackage(final Context context, final String packageName) {
        ThreadPoolManager.getInstance().getCachedExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // If the package is not installed, the label is null, so only the package-name
                // match can fire.
                String appName = getAppLabel(context, packageName);
                HashMap<String, String> map = buildRiskMapFor(packageName, appName);
                if (map.size() > 0) {
                    Intent intent = new Intent();
                    intent.setAction("com.zentafen.app.risk");
                    intent.putExtra("risk_map", map);
                    ZentafenApplication.getInstance().sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * Returns null, not an exception, when the package is unknown. The caller then skips the label
     * match.
     */
    public static String getAppLabel(Context context, String packageName) {
        String name;
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            name = packageManager.getApplicationLabel(applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            name = null;
        }
        return name;
    }

    /**
     * Covers every installed package except system apps. On a failure it returns whatever it has
     * collected so far.
     */
    private static HashMap<String, String> buildRiskMap() {
        Context context = ZentafenApplication.getInstance();
        HashMap<String, String> riskAppMap = loadRiskAppMap();

        HashMap<String, String> resultMap = new HashMap<>();

        try {
            List<PackageInfo> packageInfoList;
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return resultMap;
            }

            packageInfoList = packageManager.getInstalledPackages(0);
            if (packageInfoList == null)
                return resultMap;

            // Packages with null info or an empty name are ignored rather than aborting the scan.
            for (int i = 0; i < packageInfoList.size(); i++) {
                PackageInfo packageInfo = packageInfoList.get(i);
                if (packageInfo != null && !TextUtils.isEmpty(packageInfo.packageName)) {
                    // Preinstalled system apps are never reported, even if the list names them.
                    if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        continue;
                    }
                    String appName = getAppLabel(context, packageInfo.packageName);
                    // Package-name match: the key and value are copied straight from the risk
                    // list.
                    if (riskAppMap.containsKey(packageInfo.packageName)) {
                        resultMap.put(packageInfo.packageName, riskAppMap.get(packageInfo.packageName));
                    }
                    // Label match: the key is the list's package, not the installed one. With list
                    // {"a.b": "Foo"} and an installed "x.y" labelled "Foo", the result is {"a.b":
                    // "Foo"}.
                    if (!TextUtils.isEmpty(appName) && riskAppMap.containsValue(appName)) {
                        // When several list entries share a label, `get(0)` depends on HashMap
                        // iteration order, so which key is used is not fixed by the list order.
                        ArrayList<String> orders = findKeysByValue(riskAppMap, appName);
                        if (orders != null && orders.size() > 0) {
                            resultMap.put(orders.get(0), appName);
                        }
                    }
                }
            }

            return resultMap;
        } catch (Exception throwable) {
            return resultMap;
        }
    }

    /**
     * Applies the same two match rules as the full scan, but only to the given package and label.
     */
    private static HashMap<String, String> buildRiskMapFor(String packageName, String appName) {
        HashMap<String, String> riskAppMap = loadRiskAppMap();

        HashMap<String, String> resultMap = new HashMap<>();
        if (!TextUtils.isEmpty(packageName)) {
            if (riskAppMap.containsKey(packageName)) {
                resultMap.put(packageName, riskAppMap.get(packageName));
            }
        }
        if (!TextUtils.isEmpty(appName) && riskAppMap.containsValue(appName)) {
            ArrayList<String> orders = findKeysByValue(riskAppMap, appName);
            if (orders != null && orders.size() > 0) {
                resultMap.put(orders.get(0), appName);
            }
        }

        return resultMap;
    }

    /**
     * Collects every key whose value equals `value`. The result is an empty list when nothing
     * matches, never null.
     */
    private static ArrayList<String> findKeysByValue(HashMap<String, String> riskAppMap, String value) {
        Set<Map.Entry<String, String>> entrySet = riskAppMap.entrySet();
        ArrayList<String> keyList = new ArrayList<>();
        for (Map.Entry<String, String> entry : entrySet) {
            if (entry.getValue().equals(value)) {
                keyList.add(entry.getKey());
            }
        }
        return keyList;
    }

    /**
     * Never returns null. An absent or empty list becomes a new empty map, so callers can use it
     * without checks.
     */
    private static HashMap<String, String> loadRiskAppMap() {
        HashMap<String, String> riskAppMap = RiskConfig.getRiskAppMap();
        if (riskAppMap != null && riskAppMap.size() > 0)
            return riskAppMap;
        else
            return new HashMap<>();
    }
}
