/*
 * Collects per-order location-risk evidence and decides, when an order ends, whether to push a
 * risk report. During an order, the record and append methods write dated fixes, distinct
 * coordinate keys, cell data and permission codes to per-order log files under riskLogDir. They
 * also keep a bounding box in a per-order SharedPrefs file. saveOrderState should run first so the
 * report can fall back on its device snapshot and start time. checkAndReport then reads the stored
 * box and points and, through pushRiskReport and buildRiskReport, sends one report or none. Every
 * path ends by deleting the order's logs and prefs through clearAllRiskData.
 */
package com.zentafen.libs.utils;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zentafen.DriverConstants;
import com.zentafen.ZentafenApplication;
import com.zentafen.component.groundhog.push.PushService;
import com.zentafen.core.location.utils.ZentafenLocation;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.model.OrderEntry;
import com.zentafen.request.RiskReporter;
import com.zentafen.service.OrderDistanceService;
import com.zentafen.utils.number.DoubleUtils;

import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RiskLocationUtils {

    /**
     * Root folder for every per-order log; each file is named after its kind plus the order id,
     * for example "risk_location_42_temp.log".
     */
    public static String riskLogDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zentafen/zentafen_risk_location";

    /**
     * Appends one pipe-separated line per fix: longitude, latitude, error code, type code, mock
     * flag, type label, accuracy and time. A null fix writes nothing.
     */
    public static void appendLocation(long orderId, ZentafenLocation value) {
        if (value == null)
            return;
        String msg = "";
        msg += value.getLongitude() + "|";
        msg += value.getLatitude() + "|";
        msg += value.getErrorCode() + "|";
        msg += value.getLocationType() + "|";
        msg += value.isFromMockProvider() + "|";
        msg += getLocationTypeName(value) + "|";
        msg += value.getAccuracy() + "|";
        // getTime() is divided by 1000 in integer arithmetic, so 1700000000999 is written as
        // 1700000000 and the line ends with CRLF.
        msg += (value.getTime()) / 1000 + "\r\n";
        FileUtils.writeBytes(msg.getBytes(), riskLogDir, "risk_location_" + orderId + "_temp.log", true);
    }

    /**
     * Builds the report JSON from the per-order prefs and three log files; any JSONException is
     * printed and the fields put so far are still returned.
     */
    public static String buildRiskReport(Context context, long orderId, int expositionType) {
        // SharedPrefs reads from whichever file was last named, so the per-order file must be
        // selected before any get.
        SharedPrefs.setPrefsName("risk_temp_lng_lat_" + orderId);
        JSONObject json = new JSONObject();
        int okNum = SharedPrefs.getInt("okNum", 0);
        int totalNum = SharedPrefs.getInt("totalNum", 0);
        long startOrderTime = SharedPrefs.getLong("orderStartTime", 0);
        long currentTime = DateUtil2.getServerTime();
        int invalidNum = SharedPrefs.getInt("invalidTimeCount", 0);
        // Example: 30 invalid counts over a span of 600 gives 1 - 0.05 = 0.95; both the count and
        // the start time come from the per-order prefs.
        float invalidRatio = 1 - ((float) invalidNum / (currentTime - startOrderTime));
        // Each device field prefers the snapshot stored by saveOrderState and falls back on a live
        // reading when no snapshot exists.
        boolean isOpenWifi = SharedPrefs.getBoolean("is_open_wifi", DeviceUtils.isWifiConnected(orderId));
        String phoneOperator = SharedPrefs.getString2("phone_operator", DeviceUtils.getSimOperator2(orderId));
        String phoneName = SharedPrefs.getString2("phone_name", PhoneUtils.getDeviceInfo());
        String phoneVersion = SharedPrefs.getString2("phone_version", PhoneUtils.getOsVersion());
        try {
            json.put("imei", ZentafenApplication.getInstance().getImei());
            json.put("time", System.currentTimeMillis());
            json.put("type", "3");
            json.put("expositionType", expositionType);
            json.put("phone_name", phoneName);
            json.put("phone_version", phoneVersion);
            json.put("is_root", RiskReporter.getInstance().isRiskDetected());
            json.put("version", String.valueOf(DriverConstants.connectPort));
            json.put("order_id", orderId);
            json.put("is_gps_open", PhoneUtils.isGpsProviderEnabled(context) ? 1 : 0);

            // Each log is read as a JSON array string with one entry per line; the base-station
            // string is stored as is.
            String baseStationLog = FileUtils.readLinesAsJson(riskLogDir, "risk_base_station_" + orderId + "_temp.log");
            String nmeaLog = FileUtils.readLinesAsJson(riskLogDir, "risk_permission_" + orderId + "_temp.log");
            JSONArray array1 = new JSONArray(nmeaLog);
            // Slot 0 of the permission-log array is overwritten with invalidRatio before it is
            // stored under "nmea".
            array1.put(0, invalidRatio);
            json.put("nmea", array1.toString());
            json.put("base_station", baseStationLog.toString());
            json.put("phone_operator", phoneOperator);
            json.put("phone_wifi", isOpenWifi);

            // Share of ok fixes, for example 45 of 60 gives 0.75; with no fixes counted it stays 0
            // rather than dividing by zero.
            float ratio = 0;
            if (totalNum!=0){
                ratio = (float) okNum / totalNum;
            }
            json.put("gps_ratio", ratio);
            json.put("data", FileUtils.readLinesAsJson(riskLogDir, "risk_location_" + orderId + "_temp.log"));
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }


    public static void clearLocationLog(long orderId) {
        FileUtils.deleteFile(riskLogDir, "risk_location_" + orderId + "_temp.log");
    }


    /**
     * Adds one line per call with no check for duplicates; recordPermission is the path that
     * deduplicates.
     */
    public static void appendPermission(long orderId, String permission) {
        permission = permission + "\r\n";
        FileUtils.writeBytes(permission.getBytes(), riskLogDir, "risk_permission_" + orderId + "_temp.log", true);
    }

    /**
     * Writes a code only the first time it enters the service's riskKeys set, so each code appears
     * once per order; while that set is null nothing is recorded.
     */
    public static void recordPermission(long orderId, String key) {
        if (OrderDistanceService.riskKeys == null) {
            return;
        }
        if (OrderDistanceService.riskKeys.add(key)) {
            appendPermission(orderId, key);
        }
    }

    /**
     * Reads the lines into a set, so repeated lines count once.
     */
    public static HashSet<String> loadPermissions(long orderId) {
        return FileUtils.readLinesAsSet(riskLogDir, "risk_permission_" + orderId + "_temp.log");
    }

    public static void clearPermissionLog(long orderId) {
        FileUtils.deleteFile(riskLogDir, "risk_permission_" + orderId + "_temp.log");
    }


    public static void appendLngLat(long orderId, String lnglat) {
        lnglat += "\r\n";
        FileUtils.writeBytes(lnglat.getBytes(), riskLogDir, "risk_lng_lat_" + orderId + "_temp.log", true);
    }

    public static HashSet<String> loadLngLat(long orderId) {
        return FileUtils.readLinesAsSet(riskLogDir, "risk_lng_lat_" + orderId + "_temp.log");
    }

    public static void clearLngLatLog(long orderId) {
        FileUtils.deleteFile(riskLogDir, "risk_lng_lat_" + orderId + "_temp.log");
    }


    public static void appendBaseStation(long orderId, String baseStation) {
        baseStation += "\r\n";
        FileUtils.writeBytes(baseStation.getBytes(), riskLogDir, "risk_base_station_" + orderId + "_temp.log", true);
    }

    public static HashSet<String> loadBaseStations(long orderId) {
        return FileUtils.readLinesAsSet(riskLogDir, "risk_base_station_" + orderId + "_temp.log");
    }

    public static void clearBaseStationLog(long orderId) {
        FileUtils.deleteFile(riskLogDir, "risk_base_station_" + orderId + "_temp.log");
    }

    /**
     * Removes the XML file behind the per-order prefs named "risk_temp_lng_lat_<orderId>".
     */
    public static void deleteTempPrefs(long orderId) {
        FileUtils.deleteFile("/data/data/com.zentafen/shared_prefs/", "risk_temp_lng_lat_" + orderId + ".xml");
    }

    /**
     * Maps a numeric type code to the label written in location lines; any code not listed yields
     * an empty label.
     */
    private static String getLocationTypeName(ZentafenLocation value) {
        String locationType = "";
        switch (value.getLocationType()) {
            case 1:
                locationType = "GPS";
                break;
            case 4:
                locationType = "cache";
                break;
            case 0:
                locationType = "fail";
                break;
            case 6:
                locationType = "station";
                break;
            case 8:
                locationType = "offline";
                break;
            case 2:
                locationType = "pre";
                break;
            case 5:
                locationType = "Wifi";
                break;
        }
        return locationType;
    }


    /**
     * Handles one fix: it records permission codes, cell data and a distinct coordinate key, then
     * widens the stored bounding box. Any exception is printed and the fix is dropped.
     */
    public static void recordLocation(TelephonyManager tm, ZentafenLocation location,
                                      long orderId, OrderDistanceService orderDistanceService, double epsilon) {
        if (location == null) {
            return;
        }
        try {
            SharedPrefs.setPrefsName("risk_temp_lng_lat_" + orderId);
            // On the first fix of an order it records code "1" when the service holds an NMEA
            // sentence and "0" otherwise, then clears is_first so this runs once per order.
            if (SharedPrefs.getBoolean("is_first", true)) {
                if (!TextUtils.isEmpty(orderDistanceService.lastNmea)) {
                    RiskLocationUtils.recordPermission(orderId, "1");
                } else {
                    RiskLocationUtils.recordPermission(orderId, "0");
                    SharedPrefs.putBoolean("nmea", false);
                }
                SharedPrefs.putBoolean("is_first", false);
            }
            // If reading the device id throws, code "2" is recorded.
            try {
                tm.getDeviceId();
            } catch (Exception ex) {
                RiskLocationUtils.recordPermission(orderId, "2");
            }

            double lng = location.getLongitude();
            double lat = location.getLatitude();
            DeviceUtils.recordCellLocation(tm, orderId, orderDistanceService);

            // Coordinates for which isInRange holds are kept at full precision; others are rounded
            // to 5 places, so close fixes share one key. pendingRisks makes sure each key is
            // written to the lng_lat log once.
            if (DoubleUtils.isInRange(lng, epsilon) || DoubleUtils.isInRange(lat, epsilon)) {
                String lngLat = lng + "_" + lat;
                if (orderDistanceService.pendingRisks.add(lngLat)) {
                    RiskLocationUtils.appendLngLat(orderId, lngLat);
                }
            } else {
                String lngLat = DoubleUtils.roundToScale(lng, 5) + "_" + DoubleUtils.roundToScale(lat, 5);
                if (orderDistanceService.pendingRisks.add(lngLat)) {
                    RiskLocationUtils.appendLngLat(orderId, lngLat);
                }
            }
            // A corner whose pair both satisfies isInRange counts as unset and is seeded with the
            // current fix. The service fields and the prefs are updated together so checkAndReport
            // can read them later.
            if (DoubleUtils.isInRange(orderDistanceService.minLng, epsilon) && DoubleUtils.isInRange(orderDistanceService.minLat, epsilon)) {
                orderDistanceService.minLng = lng;
                orderDistanceService.minLat = lat;
                SharedPrefs.putDouble("minLng", orderDistanceService.minLng);
                SharedPrefs.putDouble("minLat", orderDistanceService.minLat);
            }
            if (DoubleUtils.isInRange(orderDistanceService.maxLng, epsilon) && DoubleUtils.isInRange(orderDistanceService.maxLat, epsilon)) {
                orderDistanceService.maxLng = lng;
                orderDistanceService.maxLat = lat;
                SharedPrefs.putDouble("maxLng", orderDistanceService.maxLng);
                SharedPrefs.putDouble("maxLat", orderDistanceService.maxLat);
            }
            // The max sides grow with any larger value.
            if (lng > orderDistanceService.maxLng) {
                orderDistanceService.maxLng = lng;
                SharedPrefs.putDouble("maxLng", orderDistanceService.maxLng);
            }
            if (lat > orderDistanceService.maxLat) {
                orderDistanceService.maxLat = lat;
                SharedPrefs.putDouble("maxLat", orderDistanceService.maxLat);
            }
            // The min sides only shrink for coordinates where isInRange does not hold, so such a
            // value never pulls the minimum down.
            if (!DoubleUtils.isInRange(lng, epsilon) && lng < orderDistanceService.minLng) {
                orderDistanceService.minLng = lng;
                SharedPrefs.putDouble("minLng", orderDistanceService.minLng);
            }
            if (!DoubleUtils.isInRange(lat, epsilon) && lat < orderDistanceService.minLat) {
                orderDistanceService.minLat = lat;
                SharedPrefs.putDouble("minLat", orderDistanceService.minLat);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Snapshots the device fields and the order start time into the per-order prefs;
     * buildRiskReport falls back on these and divides by the time since orderStartTime.
     */
    public static void saveOrderState(long orderId) {
        SharedPrefs.setPrefsName("risk_temp_lng_lat_" + orderId);
        SharedPrefs.putBoolean("is_open_wifi", DeviceUtils.isWifiConnected(orderId));
        SharedPrefs.putString("phone_operator", DeviceUtils.getSimOperator2(orderId));
        SharedPrefs.putString("phone_name", PhoneUtils.getDeviceInfo());
        SharedPrefs.putString("phone_version", PhoneUtils.getOsVersion());
        SharedPrefs.putLong("orderStartTime", DateUtil2.getServerTime());
    }

    /**
     * Deletes the prefs file and all four log files, so a later order with the same id starts
     * empty.
     */
    public static void clearAllRiskData(long orderId) {
        deleteTempPrefs(orderId);
        clearLocationLog(orderId);
        clearLngLatLog(orderId);
        clearBaseStationLog(orderId);
        clearPermissionLog(orderId);
    }

    /**
     * Runs the decision off the main thread. Type 1 needs supercritical above 3, one distinct
     * point and an unset max corner. Type 2 needs above 10, one point and a set max corner. Type 3
     * needs above 10, several points and a fully set box with both spans within 1000 m. Every
     * other case only clears the data.
     */
    public static void checkAndReport(final OrderEntry orderEntry) {
        try {
            new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    long orderId = orderEntry.getId();
                    double supercritical = orderEntry.getSupercritical();
                    SharedPrefs.setPrefsName("risk_temp_lng_lat_" + orderId);
                    double maxLng = SharedPrefs.getDouble("maxLng", 0);
                    double maxLat = SharedPrefs.getDouble("maxLat", 0);
                    double minLng = SharedPrefs.getDouble("minLng", 0);
                    double minLat = SharedPrefs.getDouble("minLat", 0);


                    // The distinct keys written by recordLocation during the order.
                    HashSet<String> lngLatTemps = RiskLocationUtils.loadLngLat(orderId);
                    if (supercritical > 3
                            && (lngLatTemps.size() == 1)
                            && (DoubleUtils.isInRange(maxLng, 0.00001d)
                            && DoubleUtils.isInRange(maxLat, 0.00001d))) {
                        // Returns at once so the type 2 and type 3 checks never run after a type 1
                        // push.
                        pushRiskReport(orderId, 1);
                        return null;
                    }
                    if (supercritical > 10 && (lngLatTemps.size() == 1) && (!DoubleUtils.isInRange(maxLng, 0.00001d) && !DoubleUtils.isInRange(maxLat, 0.00001d))) {
                        pushRiskReport(orderId, 2);
                    } else if (supercritical > 10 && lngLatTemps.size() > 1) {

                        Location maxLocation = new Location("baidu");
                        Location minLocation = new Location("baidu");
                        maxLocation.setLongitude(maxLng);
                        maxLocation.setLatitude(maxLat);
                        minLocation.setLongitude(minLng);
                        minLocation.setLatitude(minLat);
                        // Any unset corner value makes the box unusable, so the data is dropped
                        // without a report.
                        if ((DoubleUtils.isInRange(maxLng, 0.00001d) || DoubleUtils.isInRange(maxLat, 0.00001d)
                                || DoubleUtils.isInRange(minLng, 0.00001d) || DoubleUtils.isInRange(minLat, 0.00001d))) {
                            clearAllRiskData(orderId);
                        } else {
                            // Android Location.distanceTo returns metres. Example: supercritical
                            // 12, five points, a box diagonal of 300 m and a point span of 400 m
                            // gives type 3; a span of 1500 m only clears the data.
                            float spanSize = maxLocation.distanceTo(minLocation);
                            float pointPointDistance = calcSpanDistance(lngLatTemps);

                            if (spanSize <= 1000 && pointPointDistance <= 1000) {
                                pushRiskReport(orderId, 3);
                            } else {
                                clearAllRiskData(orderId);
                            }

                        }
                    } else {
                        clearAllRiskData(orderId);
                    }
                    return null;
                }
            }.execute();
        } catch (Exception ex) {
            // If the task cannot be created or started, the order's data is still removed.
            ex.printStackTrace();
            Log2.info("@@@risk_push", "null");
            clearAllRiskData(orderEntry.getId());
        }
    }


    /**
     * Parses each "lng_lat" key and returns the diagonal of their bounding box in metres. It
     * returns 2000, above the 1000 m limit, when a corner stays unset or a line fails to parse, so
     * such input never counts as clustered.
     */
    private static float calcSpanDistance(HashSet<String> lngLatTemps) {
        float spanDistance = 0;
        try {
            Iterator it = lngLatTemps.iterator();
            double localMaxLng = 0;
            double localMaxLat = 0;
            double localMinLng = 0;
            double localMinLat = 0;


            while (it.hasNext()) {
                String line = it.next().toString();
                String[] gps = line.split("_");
                Double lng_gps = Double.parseDouble(gps[0]);
                Double lat_gps = Double.parseDouble(gps[1]);
                // Same seeding rule as recordLocation: the first corner that is still unset takes
                // the first point.
                if (DoubleUtils.isInRange(localMinLng, 0.00001d) && DoubleUtils.isInRange(localMinLat, 0.00001d)) {
                    localMinLng = lng_gps;
                    localMinLat = lat_gps;
                }
                if (DoubleUtils.isInRange(localMaxLng, 0.00001d) && DoubleUtils.isInRange(localMaxLat, 0.00001d)) {
                    localMaxLng = lng_gps;
                    localMaxLat = lat_gps;
                }

                if (lng_gps > localMaxLng) {
                    localMaxLng = lng_gps;
                }
                if (lat_gps > localMaxLat) {
                    localMaxLat = lat_gps;
                }
                // As in recordLocation, a coordinate where isInRange holds never lowers the
                // minimum.
                if (!DoubleUtils.isInRange(lng_gps, 0.00001d) && lng_gps < localMinLng) {
                    localMinLng = lng_gps;
                }
                if (!DoubleUtils.isInRange(lat_gps, 0.00001d) && lat_gps < localMinLat) {
                    localMinLat = lat_gps;
                }
            }
            Location localMaxLocation = new Location("baidu");
            Location localMinLocation = new Location("baidu");
            localMaxLocation.setLongitude(localMaxLng);
            localMaxLocation.setLatitude(localMaxLat);
            localMinLocation.setLongitude(localMinLng);
            localMinLocation.setLatitude(localMinLat);
            if ((DoubleUtils.isInRange(localMaxLng, 0.00001d) || DoubleUtils.isInRange(localMaxLat, 0.00001d)
                    || DoubleUtils.isInRange(localMinLng, 0.00001d) || DoubleUtils.isInRange(localMinLat, 0.00001d))) {
                spanDistance = 2000.0f;
            } else {
                spanDistance = localMaxLocation.distanceTo(localMinLocation);
            }
        } catch (Exception e) {
            spanDistance = 2000.0f;
            e.printStackTrace();
        }
        return spanDistance;
    }


    /**
     * Drops trailing entries of the "data" array until the report fits in maxBytes.
     */
    private static String shrinkReport(String report, int maxBytes) throws JSONException {
        // Each loop drops trailing "data" entries. The report can still exceed maxBytes once keep
        // reaches 0.
        JSONObject json = new JSONObject(report);
        // "data" is stored as a JSON string, not a nested array, so it is parsed back from text.
        JSONArray data = new JSONArray(json.optString("data", "[]"));
        int keep = data.length();
        int size = report.getBytes().length;
        while (size > maxBytes && keep > 0) {
            // Keeps the share of entries that fits by size, and at least one entry fewer per loop.
            // Example: 100 entries, 1000000 bytes and a 524288 limit gives min(99, 52) = 52. The
            // long cast stops keep * maxBytes from overflowing int.
            keep = Math.min(keep - 1, (int) ((long) keep * maxBytes / size));
            JSONArray part = new JSONArray();
            for (int i = 0; i < keep; i++) {
                part.put(data.get(i));
            }
            // Stored back as a string to keep the same shape buildRiskReport produces.
            json.put("data", part.toString());
            report = json.toString();
            size = report.getBytes().length;
        }
        return report;
    }

    /**
     * Builds the report, trims it to 524288 bytes when larger, sends it through PushService, and
     * then clears the order's data whether the send succeeds or throws.
     */
    private static void pushRiskReport(long orderId, int expositionType) {
        try {
            String report = buildRiskReport(ZentafenApplication.getInstance(), orderId, expositionType);
            if (!TextUtils.isEmpty(report)) {
                if(report.getBytes().length > 524288 ){
                    report = shrinkReport(report, 524288);
                }
                PushService.sendData(ZentafenApplication.getInstance(),
                        report, (short) 10201, 60, 0, true, true);
            }
            // Clearing here, and in the catch below, means each order can send at most one report.
            clearAllRiskData(orderId);
        } catch (Exception ex) {
            ex.printStackTrace();
            clearAllRiskData(orderId);
        }
    }



}
