/*
 * Finds installed accessibility services whose declared package filter names the package `self`,
 * and reports each one as "label#servicePackage#description&". The service description is read
 * from a hidden field by reflection, and the label comes from AppInfoUtils. An absent manager, an
 * empty service list or any exception yields an empty string.
 */
package com.zentafen.apps;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import java.util.List;

/**
 * Scans installed accessibility services for risk detection
 */
public class AccessibilityScanner {
    public static String getAccessibilityServices(Context context, String self) {
        try {
            Context appContext = context.getApplicationContext();
            AccessibilityManager accessibilityManager = (AccessibilityManager) appContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (accessibilityManager == null) {
                return "";
            }

            List<AccessibilityServiceInfo> accessibilityServiceInfoList = accessibilityManager.getInstalledAccessibilityServiceList();
            if (accessibilityServiceInfoList == null || accessibilityServiceInfoList.size() == 0) {
                return "";
            }

            StringBuilder builder = new StringBuilder();
            // The loop matches on the service's own `packageNames` filter, so services that
            // declare no package filter (null) are never reported.
            for (AccessibilityServiceInfo serviceInfo : accessibilityServiceInfoList) {
                if (serviceInfo != null) {
                    if (serviceInfo.packageNames != null) {
                        String[] packageNames = serviceInfo.packageNames;
                        for (String name : packageNames) {
                            // A null `self` throws here, and the catch below turns that into "".
                            // If a service lists `self` twice, it is appended twice.
                            if (self.equals(name)) {
                                // 通过反射读取服务的描述字段
                                Object description = com.talrazo.maptoollib.utils.reflect.ReflectUtils.getFieldValue(serviceInfo, "mNonLocalizedDescription");
                                // The reported package is the one hosting the service, taken from
                                // its resolve info, not the matched filter entry.
                                String packageName = serviceInfo.getResolveInfo().serviceInfo.packageName;
                                // Each entry ends with "&". Two matches give "A#p.a#d1&B#p.b#d2&".
                                // A null description is appended as the text "null".
                                builder.append(AppInfoUtils.getAppLabel(context, packageName)).append("#").append(packageName).append("#").append(description).append("&");
                            }
                        }
                    }
                }
            }

            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
