/*
 * Gathers device and network facts: the SIM operator code, the serving cell tower, whether Wi-Fi
 * is connected, the screen width, and a device identifier with fallbacks. The order-scoped methods
 * catch permission and other errors instead of throwing. They report a numeric reason code through
 * RiskLocationUtils.recordPermission, tagged with the order id, and then return a neutral value.
 * Cell tower keys are checked against the order service's shared riskRecords set before being
 * appended, so a tower already in that set is not appended again. The identifier chain tries the
 * telephony device id, then the Android ID, then getImei, then a random UUID.
 */
package com.zentafen.libs.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.view.WindowManager;

import com.zentafen.ZentafenApplication;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.permission.PermissionHelper;
import com.zentafen.service.OrderDistanceService;

import java.util.UUID;

public class DeviceUtils {

    /**
     * 获取mcc和mnc
     */
    public static String getSimOperator2(final long orderId) {
        // Returns the operator code from the SIM, or "0" when that code is empty or null. If the
        // lookup fails, a SecurityException records code "20" for the order and any other
        // exception records "21"; both then fall through to "0".
        try {
            TelephonyManager tm = (TelephonyManager) ZentafenApplication
                    .getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            String str = tm.getSimOperator();
            if (!TextUtils.isEmpty(str)) {
                return str;
            }
            return "0";
        } catch (SecurityException e) {
            RiskLocationUtils.recordPermission(orderId, "20");
        } catch (Exception e) {
            RiskLocationUtils.recordPermission(orderId, "21");
        }
        return "0";
    }

    public static void recordCellLocation(TelephonyManager telephonyManager,
                                          final long orderId,
                                          OrderDistanceService orderDistanceService) {
        // The nearby-cell check only records "22" when the list is null and then carries on. It
        // uses getAllCellInfo from API 17 and getNeighboringCellInfo before that.
        try {
            // 获取周围基站
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (telephonyManager.getAllCellInfo() == null) {
                    RiskLocationUtils.recordPermission(orderId, "22");
                }
            } else {
                if (telephonyManager.getNeighboringCellInfo() == null) {
                    RiskLocationUtils.recordPermission(orderId, "22");
                }
            }

            Log2.info("@@@sim", "operator:" + telephonyManager.getNetworkOperator());
            // 基站信息
            CellLocation cellLocation = telephonyManager.getCellLocation();
            Log2.info("@@@sim", "cellLocation:" + cellLocation);
            if (cellLocation == null) {
                RiskLocationUtils.recordPermission(orderId, "27");
                // With no serving cell there is nothing to key, so the method stops after
                // recording "27" and skips the separator log at the end.
                return;
            } else {
                StringBuffer append = new StringBuffer();
                // GSM cells are keyed as "lac_cid" and CDMA cells as
                // "networkId_baseStationId_systemId"; for example, lac 4120 and cid 33 give
                // "4120_33". Any other cell location type is neither logged nor stored.
                if (cellLocation instanceof GsmCellLocation) {
                    GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
                    int lac = gsmCellLocation.getLac();
                    int cid = gsmCellLocation.getCid();
                    String pst = append.append(lac).append("_").append(cid)
                            .toString();
                    // Set.add returns false for a key already present, so a tower seen earlier for
                    // this service is not appended a second time.
                    boolean added = orderDistanceService.riskRecords.add(pst);
                    if (added) {
                        RiskLocationUtils.appendBaseStation(orderId, pst);
                    }
                    Log2.info("@@@sim", "gsm:" + gsmCellLocation.toString());
                } else if (cellLocation instanceof CdmaCellLocation) {
                    CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) telephonyManager
                            .getCellLocation();
                    int networkId = cdmaCellLocation.getNetworkId();
                    int baseStationId = cdmaCellLocation.getBaseStationId();
                    int systemId = cdmaCellLocation.getSystemId();
                    String _pst = append.append(networkId).append("_")
                            .append(baseStationId).append("_").append(systemId)
                            .toString();
                    boolean added = orderDistanceService.riskRecords.add(_pst);
                    if (added) {
                        RiskLocationUtils.appendBaseStation(orderId, _pst);
                    }
                    Log2.info("@@@sim", "cdma:" + cdmaCellLocation.toString());
                }
            }
        } catch (SecurityException e) {
            RiskLocationUtils.recordPermission(orderId, "23");
        } catch (Exception e) {
            RiskLocationUtils.recordPermission(orderId, "24");
        }
        // Reached after a stored cell, an unknown cell type, or a caught exception ("23" for
        // security, "24" for anything else).
        Log2.info("@@@sim", "=======================================");
    }

    /**
     * Scans every network reported by ConnectivityManager and returns true on the first one whose
     * type name is exactly "WIFI" and which is connected. A null manager or list, or no match,
     * gives false. Exceptions also give false, after recording "25" for security or "26"
     * otherwise.
     */
    public static boolean isWifiConnected(final long orderId) {
        try {
            ConnectivityManager cm = (ConnectivityManager) ZentafenApplication
                    .getInstance()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm != null) {
                NetworkInfo[] networkInfoList = cm.getAllNetworkInfo();
                if (networkInfoList != null) {
                    for (NetworkInfo networkInfo : networkInfoList) {
                        if (networkInfo.getTypeName().equals("WIFI") && networkInfo.isConnected()) {
                            return true;
                        }
                    }
                }
            }
        } catch (SecurityException e) {
            RiskLocationUtils.recordPermission(orderId, "25");
        } catch (Exception e) {
            RiskLocationUtils.recordPermission(orderId, "26");
        }
        return false;
    }

    /**
     * Width in pixels of the default display, read through the application context's window
     * service.
     */
    public static int getScreenWidth() {

        WindowManager wm = (WindowManager) ZentafenApplication.getInstance().getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * Returns the first usable identifier from a series of stages. It starts with the telephony
     * device id, then the Android ID, which is skipped if empty, all zeros or equal to one
     * specific fixed value. Next comes getImei, skipped if empty or all zeros, and finally a
     * random UUID. Since the UUID is new on every call, the result stays the same across calls
     * only when an earlier stage succeeds.
     */
    public static String getDeviceId2(Context context) {
        String deviceId = "";
        if (Build.VERSION.SDK_INT <= 28) {
            // On API 28 and below without phone-state permission, the telephony lookup is skipped
            // and the later fallbacks are used.
            if (PermissionHelper.hasPhoneStatePermission(context)) {
                try {
                    TelephonyManager tm = (TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    // A null device id becomes an empty string so that the emptiness test below
                    // moves on to the Android ID.
                    deviceId = tm.getDeviceId() == null ? "" : tm.getDeviceId();
                } catch (SecurityException e) {
                    Log2.warn("deviceId", "TelephonyManager get android id error");
                }
            }
        }
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        deviceId = getAndroidId(context);

        Log2.warn("zentafen", "111111device id:" + deviceId);
        if (TextUtils.isEmpty(deviceId)
                || isAllZeros(deviceId)
                || "9774d56d682e549c".equals(deviceId)) {
            deviceId = getImei(context);
            Log2.warn("zentafen", "22222device id:" + deviceId);
        } else {
            return deviceId;
        }
        if (TextUtils.isEmpty(deviceId) || isAllZeros(deviceId)) {
            deviceId = UUID.randomUUID().toString();

            Log2.warn("zentafen", "33333device id:" + deviceId);
        } else {
            return deviceId;
        }
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        return Long.toString(System.currentTimeMillis());
    }

    /**
     * Reads Settings.Secure.ANDROID_ID through the content resolver; any exception is logged and
     * an empty string is returned instead.
     */
    public static String getAndroidId(Context context) {
        if (TextUtils.isEmpty("")) {
            try {
                return Settings.Secure.getString(
                        context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                Log2.warn("deviceId", "get android id error");
            }
        }
        return "";
    }

    /**
     * Returns empty above API 28 without touching telephony. Otherwise it checks READ_PHONE_STATE
     * for this package through PackageManager and, only when granted, returns
     * TelephonyManager.getDeviceId, which can be null. Without the permission, or on any
     * exception, the result is empty.
     */
    public static String getImei(Context context) {
        if (Build.VERSION.SDK_INT > 28) {
            return "";
        }
        String deviceId = "";
        boolean hasPhoneStatePermission = false;

        try {
            PackageManager packageManager = context.getPackageManager();
            String permission = "android.permission.READ_PHONE_STATE";
            String packageName = context.getPackageName();
            int permissionBool = packageManager.checkPermission(
                    permission, packageName);
            hasPhoneStatePermission = (permissionBool == PackageManager.PERMISSION_GRANTED);

            if (hasPhoneStatePermission) {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = tm.getDeviceId();
            }
        } catch (Exception e) {
            Log2.warn("deviceId", "get device id error");
        }
        return deviceId;
    }

    /**
     * Zeros become spaces, so trimming leaves nothing only when the string held just zeros and
     * whitespace. For example, "0000" gives true and "0a00" gives false; an empty string also
     * gives true.
     */
    private static boolean isAllZeros(String str) {
        str = str.replaceAll("0", " ");
        return TextUtils.isEmpty(str.trim());
    }
}
