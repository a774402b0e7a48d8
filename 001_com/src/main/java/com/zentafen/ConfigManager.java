/*
 * Holds the app's server-driven settings as static fields behind a singleton that is created on
 * first use. getInstance builds the object once, and its constructor restores the last saved JSON
 * response from default shared preferences. saveConfig takes a fresh response, parses its "msg"
 * object into the fields, stores the whole response string and then calls each registered
 * ConfigListener. Both paths go through parseConfig, so a key missing from a response usually
 * leaves the field at its previous or built-in value. The static getters read the fields directly,
 * so they return the built-in values until getInstance has run.
 */
package com.zentafen;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.zentafen.libs.utils.DriveSettings;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.libs.utils.log.Log2;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager {
    private static final String TAG = "e";
    private static ConfigManager instance;
    private static Context context;
    /**
     * Copy-on-write list, so notifyListeners iterates over a snapshot, and a listener may add or
     * remove listeners inside onConfigUpdated without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<ConfigListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Once parseConfig starts, this points at the inner "msg" object, not at the full response
     * that saveConfig stores.
     */
    private static JSONObject config;
    /**
     * The delays and durations below are kept in milliseconds; parseConfig multiplies the server's
     * second values by 1000.
     */
    private static int mapDelayTime = 1000;
    private static int acceptDelayTime = 1000;
    private static long updateTimeOfferDuration = 90 * 60 * 1000;
    /**
     * getUpdateDuration chooses among these public location intervals: normal is 60 s, fast is 30
     * s and mid is 7 s by default.
     */
    public static long locationUpdateDuration = 60 * 1000;
    private static long updateVersionDuration = 120 * 60 * 1000;
    private static long orderStartFreezeTime = 60 * 60 * 1000;
    private static long orderStartFreezeTimeFromAirport = 60 * 60 * 1000;
    private static String showUserTel = "";
    private static String carTypeSet = "";
    private static long durationFastAdvanceTime = 60 * 60 * 1000;
    public static long locationUpdateDurationFast = 30 * 1000;
    public static long locationUpdateDurationMid = 7 * 1000;
    /**
     * Built anew on every parse, so an app the server stops sending disappears from the list.
     */
    private static ArrayList<RecommendApp> recommendApps = new ArrayList<RecommendApp>();
    private static long recommendInterval = 10 * 60 * 1000;

    private static long defaultDuration = 120 * 60 * 1000;
    private static boolean enabledFlag = false;
    /**
     * Filled by setJudgeUsers, which assigns a new list each time instead of clearing this one.
     */
    public static ArrayList<String> judgeUsers = new ArrayList<>();
    private static int prohibitNo = -1;
    private static String prohibitStartTime = "00:00";
    private static String prohibitEndTime = "24:00";
    // 是否是新能源车
    private static boolean supportGreencar = false;
    private static String greencarReleaseNotes = "";
    private static String staffCode = "YOUR_STAFF_CODE";
    private static String showName = "在线客服";
    // 是否允许联系城市经理
    private static int contactCityManager;
    // 是否长单
    private static int longOrder = 1;

    // 司机端停车费上限
    private static double limitParkingAmount;
    // 司机端里程阈值
    private static double limitMileage;
    // 司机拒绝快速升级弹框提示
    private static String rejectLevelUpNotes = "";
    private static String licenseVersion = "";
    private static String licenseTitle = "";
    private static String licenseContent = "";
    /**
     * True while a license text waits to be shown. While it is set, parseConfig leaves the three
     * license fields untouched, until clearLicenseDialog resets it.
     */
    private static boolean licenseDialogPending = false;
    private static int limitMaxDistance = 0;
    private static double limitHighwayAmountRatio;
    // 重试间隔
    private static int retryDuration;
    // 是否显示额外费用
    private static int showAdditionalFee = 0;
    private static int onPay = 0;
    private static int backTransStrategy = 1;
    private static String balanceNotes = "";
    private static int facePayStatus;
    private static String city = "";
    private static int showLimit = 1;
    private static String carTypeName;
    private static int baiduMapDefault = 0;
    private static int cancelSwitch = 0;
    /**
     * Raw server string; getWithdrawCompensationAmount parses it on every call.
     */
    private static String withdrawCompensationAmount;
    private static int driverRightSwitch = 1;
    private static int wechatProgramSwitch = 0;
    private static int enableAutoAccept = 0;
    private static String enableAutoContent = "";
    private static int voiceSdkType = 0;

    /**
     * Protected so that instances come through getInstance. It stores the context in a static
     * field and restores the saved config at once, so the first getInstance call already returns
     * the persisted values.
     */
    protected ConfigManager(Context context) {
        ConfigManager.context = context;
        loadFromPreferences();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; only the first call
     * uses the context argument, and later calls ignore it.
     */
    public static synchronized ConfigManager getInstance(Context context) {
        if (ConfigManager.instance == null) {
            ConfigManager.instance = new ConfigManager(context);
        }
        return instance;
    }

    /**
     * Null is ignored. Adding the same listener twice registers it twice, so it is also notified
     * twice.
     */
    public void addListener(ConfigListener listener) {
        if (listeners != null && listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Removes only the first occurrence that matches by equals.
     */
    public void removeListener(ConfigListener listener) {
        if (listeners != null && listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Parses first, then persists, then notifies, so listeners see the new values and the stored
     * string is always a response that parseConfig accepted. If parseConfig throws, for example
     * because "msg" is missing, the fields set before the failure stay changed, nothing is stored,
     * no listener runs and the method returns false.
     */
    public boolean saveConfig(JSONObject config) {
        if (config != null) {
            try {
                ConfigManager.config = config;
                parseConfig();
                // The parameter shadows the static field, so the full response with its "msg"
                // wrapper is stored; loadFromPreferences depends on this when it runs parseConfig
                // again.
                putConfigValue("config", config.toString());
                notifyListeners();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Runs the callbacks in order on the caller's thread. An exception from one listener ends the
     * loop, skips the remaining listeners and makes saveConfig return false after the value has
     * already been stored.
     */
    private void notifyListeners() {
        if (listeners != null) {
            for (ConfigListener listener : listeners) {
                if (listener != null) {
                    listener.onConfigUpdated();
                }
            }
        }
    }

    /**
     * Restores the stored response and returns at once if the "config" preference is missing or
     * empty. An empty JSON object skips parsing, but LocationState.applyLocationDurations still
     * runs. On a JSONException, fields set before it stay changed and applyLocationDurations is
     * skipped.
     */
    public void loadFromPreferences() {
        String loadconfig = PreferenceManager.getDefaultSharedPreferences(context).getString("config", "");
        if (PhoneUtils.isAnyEmpty(loadconfig))
            return;
        try {
            ConfigManager.config = new JSONObject(loadconfig);
            if (ConfigManager.config.length() != 0) {
                parseConfig();
            }
            LocationState.applyLocationDurations();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the inner "msg" object field by field. JSONObject.isNull is true both for a missing
     * key and for JSON null, so in either case the field keeps its value, or in some places resets
     * to "" or -1. A getX call on a value of the wrong type throws JSONException and stops the
     * rest of the parse; the optX calls near the end fall back instead of throwing.
     */
    private void parseConfig() throws JSONException {
        // Replaces the static reference with the inner object, so every read below uses "msg".
        ConfigManager.config = config.getJSONObject("msg");
        // The value is in seconds and may be fractional: 1.5 becomes (int) 1500.0 = 1500 ms, and
        // any fraction of a millisecond is cut off.
        mapDelayTime = ConfigManager.config.isNull("map_delay_time") ? mapDelayTime
                : (int) (ConfigManager.config.getDouble("map_delay_time") * 1000);
        acceptDelayTime = ConfigManager.config.isNull("accept_delay_time") ? acceptDelayTime
                : (int) (ConfigManager.config.getDouble("accept_delay_time") * 1000);
        // Whole seconds times 1000; for example, 5400 becomes 5 400 000 ms, which is 90 minutes.
        updateTimeOfferDuration = ConfigManager.config.isNull("update_time_offer_duration") ? updateTimeOfferDuration
                : ConfigManager.config.getLong("update_time_offer_duration") * 1000;
        locationUpdateDuration = ConfigManager.config.isNull("update_location_duration") ? locationUpdateDuration
                : ConfigManager.config.getLong("update_location_duration") * 1000;
        updateVersionDuration = ConfigManager.config.isNull("update_version_duration") ? updateVersionDuration
                : ConfigManager.config.getLong("update_version_duration") * 1000;
        orderStartFreezeTime = ConfigManager.config.isNull("order_start_freeze_time") ? orderStartFreezeTime
                : ConfigManager.config.getLong("order_start_freeze_time") * 1000;
        orderStartFreezeTimeFromAirport = ConfigManager.config.isNull("order_start_freeze_time_from_airport") ? orderStartFreezeTimeFromAirport
                : ConfigManager.config.getLong("order_start_freeze_time_from_airport") * 1000;
        // String fields like this one reset to empty when the key is missing, instead of keeping
        // the last value.
        showUserTel = ConfigManager.config.isNull("show_user_tel") ? "" : ConfigManager.config.getString("show_user_tel");
        carTypeSet = ConfigManager.config.isNull("car_type_set") ? "" : ConfigManager.config.getString("car_type_set");
        locationUpdateDurationFast = ConfigManager.config.isNull("update_location_duration_fast") ? locationUpdateDurationFast
                : ConfigManager.config.getLong("update_location_duration_fast") * 1000;
        locationUpdateDurationMid = ConfigManager.config.isNull("update_location_duration_mid") ? locationUpdateDurationMid
                : ConfigManager.config.getLong("update_location_duration_mid") * 1000;
        durationFastAdvanceTime = ConfigManager.config.isNull("duration_fast_advance_time") ? durationFastAdvanceTime
                : ConfigManager.config.getLong("duration_fast_advance_time") * 1000;
        recommendInterval = ConfigManager.config.isNull("recommend_interval") ? recommendInterval
                : ConfigManager.config.getLong("recommend_interval") * 1000;
        carTypeName = ConfigManager.config.isNull("car_type_name") ? "" : ConfigManager.config.getString("car_type_name");
        // A missing key means 0 here, so face pay turns off instead of keeping its last state.
        setFacePayStatus(ConfigManager.config.isNull("is_face_pay") ? 0 : ConfigManager.config.getInt("is_face_pay"));

        // Kept as a raw string here; setJudgeUsers turns it into a list further down, after
        // driver_add_price has been handled.
        String judgeuser = ConfigManager.config.isNull("judge_user") ? "" : ConfigManager.config.getString("judge_user");
        prohibitNo = ConfigManager.config.isNull("is_prohibit_no") ? prohibitNo : ConfigManager.config.getInt("is_prohibit_no");
        prohibitStartTime = ConfigManager.config.isNull("prohibit_starttime") ? prohibitStartTime : ConfigManager.config.getString("prohibit_starttime");
        prohibitEndTime = ConfigManager.config.isNull("prohibit_endtime") ? prohibitEndTime : ConfigManager.config.getString("prohibit_endtime");
        contactCityManager = ConfigManager.config.isNull("enable_contact_citymanager") ? contactCityManager : ConfigManager.config.getInt("enable_contact_citymanager");
        longOrder = ConfigManager.config.isNull("long_order") ? longOrder : ConfigManager.config.getInt("long_order");
        // Only the integer 1 gives true and any other number gives false; a missing key keeps the
        // earlier flag.
        supportGreencar = ConfigManager.config.isNull("is_support_greencar") ? supportGreencar : ConfigManager.config.getInt("is_support_greencar") == 1 ? true : false;
        greencarReleaseNotes = ConfigManager.config.isNull("greencar_release_notes") ? "" : ConfigManager.config.getString("greencar_release_notes");
        staffCode = ConfigManager.config.isNull("staff_code") ? staffCode : ConfigManager.config.getString("staff_code");
        showName = ConfigManager.config.isNull("showname") ? showName : ConfigManager.config.getString("showname");
        // -1 marks a limit that the server did not send.
        limitParkingAmount = ConfigManager.config.isNull("limit_parking_amount") ? -1 : ConfigManager.config.getDouble("limit_parking_amount");
        limitMileage = ConfigManager.config.isNull("limit_mileage") ? -1 : ConfigManager.config.getDouble("limit_mileage");
        limitHighwayAmountRatio = ConfigManager.config.isNull("limit_highway_amount_ratio") ? -1 : ConfigManager.config.getDouble("limit_highway_amount_ratio");
        // optInt returns 0 for a value that is not numeric.
        retryDuration = ConfigManager.config.isNull("retry_duration") ? retryDuration : ConfigManager.config.optInt("retry_duration");
        // optString returns an empty string when "city" is absent, so the city is cleared instead
        // of kept.
        city = ConfigManager.config.optString("city");
        showLimit = ConfigManager.config.isNull("is_show_limit") ? showLimit : ConfigManager.config.getInt("is_show_limit");

        rejectLevelUpNotes = ConfigManager.config.isNull("reject_level_up_notes") ? "" : ConfigManager.config.getString("reject_level_up_notes");
        baiduMapDefault = ConfigManager.config.isNull("is_baidumap_default") ? baiduMapDefault : ConfigManager.config.getInt("is_baidumap_default");
        cancelSwitch = ConfigManager.config.isNull("cancel_switch") ? cancelSwitch : ConfigManager.config.getInt("cancel_switch");
        // 人脸识别协议页及其版本（DriverFaceVerifyActivity 读取）
        PreferenceUtils.putStringInPrefs(PreferenceUtils.zentafenPrefName, "face_check_protocol", ConfigManager.config.optString("face_check_protocol"));
        // Both values are written on every parse, as empty strings when the keys are absent, so
        // they overwrite earlier ones.
        PreferenceUtils.putStringInPrefs(PreferenceUtils.zentafenPrefName, "face_check_protocol_version", ConfigManager.config.optString("face_check_protocol_version"));
        JSONArray priceArray = null;
        // The price-level array goes to DriveSettings only when it is present, so a missing key
        // leaves the earlier setting in place.
        if (!ConfigManager.config.isNull("driver_add_price")) {
            priceArray = ConfigManager.config.getJSONArray("driver_add_price");
        }
        if (priceArray != null) {
            DriveSettings.getInstance(context).setDriverAddPriceLevel(priceArray);
        }
        setJudgeUsers(judgeuser);
        // This block has its own try, so a bad recommend_apps or driver_option entry is only
        // logged, and parsing goes on with the license and optional fields.
        try {
            JSONArray jsonArray = ConfigManager.config.optJSONArray("recommend_apps");
            // The list is replaced before reading. If an element is not an object, getJSONObject
            // throws and the list keeps only the entries read before it.
            recommendApps = new ArrayList<>();
            if (jsonArray != null) {
                for (int idx = 0; idx < jsonArray.length(); idx++) {
                    RecommendApp recommendApp = new RecommendApp();
                    JSONObject jsonObject = jsonArray.getJSONObject(idx);
                    recommendApp.setName(jsonObject.optString("name"));
                    recommendApp.setType(jsonObject.optInt("type"));
                    recommendApps.add(recommendApp);
                }
            }
            JSONArray opt = ConfigManager.config.optJSONArray("driver_option");
            if (opt != null) {
                for (int idx = 0; idx < opt.length(); ++idx) {
                    JSONObject itemObj = opt.optJSONObject(idx);
                    int type = itemObj.optInt("type");
                    int status = itemObj.optInt("status");

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // While a dialog is pending, a new response cannot replace its text; the check runs again
        // only after clearLicenseDialog resets the flag and another parse takes place.
        if (!licenseDialogPending && ConfigManager.config != null) {
            boolean licenseEnable = (ConfigManager.config.isNull("license_enable") ? 0 : ConfigManager.config.getInt("license_enable")) == 1;
            if (licenseEnable) {
                String version = ConfigManager.config.isNull("license_version") ? "" : ConfigManager.config.getString("license_version");
                String title = ConfigManager.config.isNull("license_title") ? "" : ConfigManager.config.getString("license_title");
                String content = ConfigManager.config.isNull("license_content") ? "" : ConfigManager.config.getString("license_content");

                String lastLincenseVersion = PreferenceManager.getDefaultSharedPreferences(context).getString("license_version", "");

                // The dialog is pending only if all three texts are present and the version
                // differs from the one stored under "license_version" in default preferences. For
                // example, stored "2" and received "3" set the flag, while received "2" clears it.
                if (!PhoneUtils.isAnyEmpty(version, title, content) && !version.equals(lastLincenseVersion)) {
                    licenseVersion = version;
                    licenseTitle = title;
                    licenseContent = content;
                    licenseDialogPending = true;
                } else {
                    licenseDialogPending = false;
                }
            } else {
                licenseDialogPending = false;
                Log2.debug(TAG, "系统关闭强风险协议弹出开关");
            }
        }

        // optInt and optString fall back to the current value, so the field keeps it when the key
        // is missing or, for the numbers, when the value is not numeric.
        limitMaxDistance = ConfigManager.config.optInt("limit_max_distance", limitMaxDistance);
        showAdditionalFee = ConfigManager.config.optInt("show_additional_fee", showAdditionalFee);
        onPay = ConfigManager.config.optInt("on_pay", onPay);
        backTransStrategy = ConfigManager.config.optInt("back_trans_strategy", backTransStrategy);
        balanceNotes = ConfigManager.config.optString("balance_notes", balanceNotes);
        driverRightSwitch = ConfigManager.config.optInt("driver_right_switch", driverRightSwitch);
        wechatProgramSwitch = ConfigManager.config.optInt("wechat_program_switch", wechatProgramSwitch);
        enableAutoAccept = ConfigManager.config.optInt("enable_auto_accept", enableAutoAccept);
        enableAutoContent = ConfigManager.config.optString("enable_auto_centent", enableAutoContent);
        voiceSdkType = ConfigManager.config.optInt("voice_sdk_type", voiceSdkType);
        // Unlike the lines above, this one has no fallback, so a missing key gives an empty
        // string, which getWithdrawCompensationAmount turns into 200.
        withdrawCompensationAmount = ConfigManager.config.optString("withdraw_compensation_amount");
    }

    /**
     * Each switch below is on only for the exact value 1.
     */
    public static boolean isWechatProgramEnabled() {
        return wechatProgramSwitch == 1;
    }

    public static boolean isAutoAcceptEnabled() {
        return enableAutoAccept == 1;
    }

    public static boolean isVoiceSdkEnabled() {
        return voiceSdkType == 1;
    }

    public static String getAutoContent() {
        return enableAutoContent;
    }

    public static int getAcceptDelayTime() {
        return acceptDelayTime;
    }

    public static double getLimitParkingAmount() {
        return limitParkingAmount;
    }

    public static int getShowLimit() {
        return showLimit;
    }

    public static int getBaiduMapDefault() {
        return baiduMapDefault;
    }

    public static int getCancelSwitch() {
        return cancelSwitch;
    }

    /**
     * Maps a request type to an interval: 100 gives the normal one, 101 mid and 102 fast, and any
     * other type gets normal. With the defaults, 101 returns 7000 ms.
     */
    public long getUpdateDuration(int type) {
        long duration = locationUpdateDuration;

        switch (type) {
            case 100:
                duration = locationUpdateDuration;
                break;
            case 101:
                duration = locationUpdateDurationMid;
                break;
            case 102:
                duration = locationUpdateDurationFast;
            // Case 102 falls through into default, which only breaks, so the fast value is kept.
            default: // normal get location
                break;
        }

        return duration;
    }

    /**
     * Writes synchronously with commit, then passes the current voiceSdkType to DriveSettings.
     * saveConfig calls this after parseConfig, so DriveSettings receives the newly parsed value.
     */
    public void putConfigValue(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(key, value).commit();
        DriveSettings.getInstance(context).setVoiceSdkType(voiceSdkType);
    }

    /**
     * Name and type of one recommended app, read with optString and optInt, so missing values
     * become "" and 0.
     */
    public static class RecommendApp {
        private String name;
        private int type;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Returns the live list, not a copy; the next parse replaces it rather than changing it.
     */
    public static ArrayList<RecommendApp> getRecommendApps() {
        return recommendApps;
    }

    public static long getRecommendInterval() {
        return recommendInterval;
    }

    /**
     * Called after a successful save, on the thread that called saveConfig.
     */
    public interface ConfigListener {
        void onConfigUpdated();
    }


    public static boolean isEnabledFlag() {
        return enabledFlag;
    }

    public static void setEnabledFlag(boolean enabledFlag) {
        ConfigManager.enabledFlag = enabledFlag;
    }

    /**
     * Turns an array-like string into a list by deleting brackets and double quotes, then
     * splitting on commas: ["a","b"] becomes a,b and then the entries a and b. Spaces are kept, so
     * "a, b" yields a and " b". An empty input yields one empty entry, because splitting "" gives
     * a single empty string, and a null argument throws NullPointerException.
     */
    public static void setJudgeUsers(String judgeUsers) {
        judgeUsers = judgeUsers.replace("[", "");
        judgeUsers = judgeUsers.replace("]", "");
        judgeUsers = judgeUsers.replace("\"", "");
        String[] users = judgeUsers.split(",");
        ConfigManager.judgeUsers = new ArrayList<String>();
        for (int idx = 0; users != null && idx < users.length; idx++) {
            ConfigManager.judgeUsers.add(users[idx]);
        }
    }

    public static int getFacePayStatus() {
        return facePayStatus;
    }

    public static void setFacePayStatus(int facePayStatus) {
        ConfigManager.facePayStatus = facePayStatus;
    }

    public static int getProhibitNo() {
        return prohibitNo;
    }

    public static String getCity() {
        return city;
    }

    public static String getLicenseVersion() {
        return licenseVersion;
    }

    public static String getLicenseTitle() {
        return licenseTitle;
    }

    public static String getLicenseContent() {
        return licenseContent;
    }

    /**
     * parseConfig sets this flag; a caller reads the title, content and version, then calls
     * clearLicenseDialog.
     */
    public static boolean isLicenseDialogPending() {
        return licenseDialogPending;
    }

    public static void clearLicenseDialog() {
        licenseDialogPending = false;
    }

    public static double getLimitHighwayAmountRatio() {
        return limitHighwayAmountRatio;
    }

    public static int getRetryDuration() {
        return retryDuration;
    }

    public static int getLimitMaxDistance() {
        return limitMaxDistance;
    }

    public static int getShowAdditionalFee() {
        return showAdditionalFee;
    }

    public static int getOnPay() {
        return onPay;
    }

    public static int getLongOrder() {
        return longOrder;
    }

    public static boolean isBackTransEnabled() {
        return backTransStrategy == 1;
    }

    public static String getBalanceNotes() {
        return balanceNotes;
    }

    /**
     * Parses the server string on every call. A missing or empty value gives 200, and text that is
     * not a number makes Double.valueOf throw NumberFormatException.
     */
    public static double getWithdrawCompensationAmount() {
        if (withdrawCompensationAmount != null
                && !TextUtils.isEmpty(withdrawCompensationAmount)) {
            return Double.valueOf(withdrawCompensationAmount);
        } else {
            return 200.;
        }

    }

    /**
     * Milliseconds, converted from seconds in parseConfig.
     */
    public static int getMap_delay_time() {
        return mapDelayTime;
    }

    /**
     * Like getUpdateDuration, this getter needs the instance from getInstance, while most others
     * are static.
     */
    public long getOrder_start_freeze_time() {
        return orderStartFreezeTime;
    }

    public long getOrder_start_freeze_time_from_airport() {
        return orderStartFreezeTimeFromAirport;
    }

    /**
     * Returns the same field as getCity.
     */
    public static String getCityCode() {
        return city;
    }

    /**
     * Same field as getShowLimit.
     */
    public static int getIs_show_limit() {
        return showLimit;
    }

    /**
     * Same field as getProhibitNo.
     */
    public static int getIs_prohibit_no() {
        return prohibitNo;
    }

    /**
     * Returns null until the first parse, because carTypeName starts unset; after a parse it is at
     * least an empty string.
     */
    public static String getCar_models() {
        return carTypeName;
    }

    /**
     * Same field as getLimitParkingAmount, so it is -1 when the server left it out.
     */
    public static double getLimit_parking_amount() {
        return limitParkingAmount;
    }

    /**
     * Same field as getLimitHighwayAmountRatio, so it is -1 when the server left it out.
     */
    public static double getLimit_highway_amount_ratio() {
        return limitHighwayAmountRatio;
    }

    public static boolean is_support_greencar() {
        return supportGreencar;
    }

    public static String getGreencar_release_notes() {
        return greencarReleaseNotes;
    }

    public static String getReject_level_up_notes() {
        return rejectLevelUpNotes;
    }
}
