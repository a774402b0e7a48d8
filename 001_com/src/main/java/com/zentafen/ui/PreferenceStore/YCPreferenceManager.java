/*
 * Keeps the program's settings and small per-order flags in Android SharedPreferences files, all
 * reached through one instance that holds the application Context. Each getter or setter opens a
 * named preference file and reads or writes one key. Each setter writes with commit(), so the
 * write finishes before the call returns. Values are grouped into separate files by topic, which
 * matters for the bulk operations: clearData empties only some of these files, and
 * initPrefenceData moves keys from the application's own preference store into them on a
 * background thread. Per-order flags use the order id as the key, or as the file name.
 */
package com.zentafen.ui.PreferenceStore;

import android.content.Context;
import android.content.SharedPreferences;

import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;

import java.io.File;

/**
 * Every method calls getSharedPreferences by file name on each call. Android keeps one cached
 * instance per name for the process, so repeated lookups are cheap and a getter sees a setter's
 * write at once. commit() returns whether the write reached storage, and each setter here discards
 * that result.
 */
public class YCPreferenceManager {
    /**
     * Key names shared with callers. LOGINOUT_STATE and IGNORE_ORDERBY_DISTANCE hold the same
     * strings that setExitState and setOrderDistance use as literals, so renaming either side
     * separates them from the stored data.
     */
    public static class KeyField {
        public static final String LOGINOUT_STATE = "exit_state";
        public static final String IGNORE_ORDERBY_DISTANCE = "ignore_orderby_distance";
        public static final String IS_FIRST_INSTALL = "is_app_first_install";
        /**
         * IS_GUIDE_DRIVER and IS_GUIDE_DRIVERS are different keys in the settings file, so
         * setGuideDriver and setGuideDrawers keep two independent flags.
         */
        public static final String IS_GUIDE_DRIVER = "guide_drawer_4.3";
        public static final String IS_GUIDE_DRIVERS = "guide_drawer";
        public static final String IS_GUIDE_MAIN = "guide_main";
        public static final String IS_SERVICE_GUIDE = "service_guide_4.3";
        public static final String FIRSTSHOW = "first_show";
        /**
         * IS_SERVICE_GUIDE and IS_SERVICE_GUIDE_4_4 are separate keys, so setting one guide flag
         * leaves the other at its own stored value or default.
         */
        public static final String IS_SERVICE_GUIDE_4_4 = "service_guide_4.4";

        /**
         * Stored in the environment file, not the settings file, so clearData does not remove a
         * saved base URL.
         */
        public static final String BASE_URL = "base_url";
    }

    /**
     * The settings file holds most flags and numbers. removeKey works only on this file, and
     * clearData empties it.
     */
    private static final String PREFS_SETTINGS = "prefs_settings";
    private static final String PREFS_ORDER_FLAG = "prefs_order_flag";
    /**
     * Created eagerly when the class loads, using the application object as its Context. Every
     * getInstance call returns this same object.
     */
    private static YCPreferenceManager instance = new YCPreferenceManager(ZentafenApplication.getApplication());
    /**
     * The application Context used for every file lookup. Only isFileExists takes its own Context
     * argument instead.
     */
    private Context context;
    private static final String COMMON_LANGUAGE = "common_language";
    private static final String COMMON_LANGUAGE_KEY = "common_language_key";
    /**
     * This key lives in the settings file, not in the COMMON_LANGUAGE file, so clearData resets
     * the binding-card status while the common language survives.
     */
    private static final String COMMON_BINDINGCARD_STATUS_KEY = "common_bindingcard_status_key";
    /**
     * File name for the recall value. The key inside that file is ZentafenConfig.ISRECALL, a
     * separate constant.
     */
    private static final String ISRECALL = "isrecall";
    /**
     * Name of the file that holds the phone number under the key "phone". The string is a file
     * name, not a key.
     */
    private static final String USER_PHONENUMBER = "telephone";
    /**
     * File whose keys are order id strings and whose values are int flags. clearData empties it
     * through clearDecisionAssignOrderFlagData.
     */
    private static final String PREFS_DECISION_ASSIGN_ORDER = "prefs_decision_assign_order";
    /**
     * File whose keys are order id strings and whose values are int flags. clearData empties it
     * through clearSysOrderFlagData.
     */
    private static final String SYNS_ORDER_DETAIL = "syns_order_detail";

    /**
     * 设置登录注册手机
     */
    public void setUserPhonenumber(String phoneNumber) {
        // The phone number sits in its own file under the key "phone". clearData clears that file.
        SharedPreferences sp = context.getSharedPreferences(USER_PHONENUMBER, Context.MODE_PRIVATE);
        sp.edit().putString("phone", phoneNumber).commit();
    }

    public String getUserPhonenumber() {
        SharedPreferences sp = context.getSharedPreferences(USER_PHONENUMBER, Context.MODE_PRIVATE);
        // Returns an empty string when no number has been saved or after clearData.
        return sp.getString("phone", "");
    }

    public void setExitState(boolean exit_state) {
        // Uses the same key name, "exit_state", as the old application store that initPrefenceData
        // copies from.
        SharedPreferences sp = context.getSharedPreferences(PREFS_LOGINOUT_STATE, Context.MODE_PRIVATE);
        sp.edit().putBoolean("exit_state", exit_state).commit();
    }

    /**
     * The caller supplies the default, so an unset state is whatever the caller passes. Once
     * initPrefenceData has run, a value is always stored, true if the old store had none.
     */
    public boolean getExitState(boolean default_state) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_LOGINOUT_STATE, Context.MODE_PRIVATE);
        return sp.getBoolean("exit_state", default_state);
    }

    public void setOrderDistance(int distance) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        // Stored as an int under the same key name that initPrefenceData reads from the old store.
        sp.edit().putInt("ignore_orderby_distance", distance).commit();
    }


    //获取订单推送的优先距离
    public int getOrderDistance(int default_state) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        return sp.getInt("ignore_orderby_distance", default_state);
    }


    //设置偏远距离 作为接单的判断
    public void setLongDistance(String distance) {
        // Kept as a String in the order file. A null distance removes the key (Android treats
        // putString with null as remove), so the getter then returns its default.
        SharedPreferences sp = context.getSharedPreferences(PREFS_ORDER, Context.MODE_PRIVATE);
        sp.edit().putString(ZentafenConfig.KEY_LONG_DISTANCE, distance).commit();
    }

    //获取偏远距离作为接单的判断
    public String getLongDistance(String local) {
        // Returns the caller's default when the key is absent, including after clearData empties
        // the order file.
        SharedPreferences sp = context.getSharedPreferences(PREFS_ORDER, Context.MODE_PRIVATE);
        return sp.getString(ZentafenConfig.KEY_LONG_DISTANCE, local);
    }

    //设置路中等待最大次数
    public void setCalcInterruptCount(String valid) {
        // The count is kept as a String, not an int, so callers parse it themselves.
        SharedPreferences sp = context.getSharedPreferences(PREFS_ORDER, Context.MODE_PRIVATE);
        sp.edit().putString(ZentafenConfig.KEY_INTERRUPT_COUNT, valid).commit();
    }

    //获取路中等待最大次数
    public String getCalcInterruptCount(String valid) {
        // The argument is only the fallback returned when no count is stored.
        SharedPreferences sp = context.getSharedPreferences(PREFS_ORDER, Context.MODE_PRIVATE);
        return sp.getString(ZentafenConfig.KEY_INTERRUPT_COUNT, valid);
    }

    //设置偏远时间
    public void setLongValid(long validTime) {
        // Stored as a long, unlike the String-typed distance and count kept in the same order
        // file.
        SharedPreferences sp = context.getSharedPreferences(PREFS_ORDER, Context.MODE_PRIVATE);
        sp.edit().putLong(ZentafenConfig.KEY_LONG_VALID, validTime).commit();
    }

    //获取偏远时间
    public long getLongValid(long validTime) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_ORDER, Context.MODE_PRIVATE);
        return sp.getLong(ZentafenConfig.KEY_LONG_VALID, validTime);
    }

    /**
     * Reads the String that setLongTime writes. Returns defaults when nothing is stored or after
     * clearData.
     */
    public String getLongTime(String defaults) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_ORDER, Context.MODE_PRIVATE);
        return sp.getString(ZentafenConfig.KEY_LONG_TIME, defaults);
    }

    public void setLongTime(String longTime) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_ORDER, Context.MODE_PRIVATE);
        sp.edit().putString(ZentafenConfig.KEY_LONG_TIME, longTime).commit();
    }


    /**
     * 设置接单页标志位
     */
    public void setBooleanOrderPreference(String key, boolean value, long orderid) {
        // The file name is the order id in decimal, so order 12345 gets its own file "12345"
        // (shared_prefs/12345.xml). Each order's flags are separate from every other order's.
        // clearData does not touch these files, but deletePreferenceFile("12345") removes one, and
        // isFileExists can test for it.
        SharedPreferences sp = context.getSharedPreferences("" + orderid, Context.MODE_PRIVATE);
        sp.edit().putBoolean(key, value).commit();
    }

    /**
     * 获取接单页标志位
     */
    public boolean getBooleanOrderPreference(String key, long orderid) {
        // Returns false for any key never set for this order, and for an order whose file does not
        // exist.
        SharedPreferences sp = context.getSharedPreferences("" + orderid, Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

    public void setOrderId(long orderId) {
        // Keeps one order id at a time in its own file. getOrderId returns 0 when none has been
        // saved. clearData leaves this file alone.
        SharedPreferences sp = context.getSharedPreferences("order_id", Context.MODE_PRIVATE);
        sp.edit().putLong(ZentafenConfig.ORDER_ID, orderId).commit();
    }

    public long getOrderId() {
        SharedPreferences sp = context.getSharedPreferences("order_id", Context.MODE_PRIVATE);
        return sp.getLong(ZentafenConfig.ORDER_ID, 0);
    }

    public void setIsLock(String islock) {
        // The value is kept as a String. getIsLock returns an empty string when unset.
        SharedPreferences sp = context.getSharedPreferences("islock", Context.MODE_PRIVATE);
        sp.edit().putString(ZentafenConfig.ISLOCK, islock).commit();
    }

    public String getIsLock() {
        SharedPreferences sp = context.getSharedPreferences("islock", Context.MODE_PRIVATE);
        return sp.getString(ZentafenConfig.ISLOCK, "");
    }

    /**
     * Empties the whole "islock" file rather than removing one key. clearData does not do this, so
     * callers must call it themselves.
     */
    public void clearIsLock() {
        SharedPreferences sp = context.getSharedPreferences("islock", Context.MODE_PRIVATE);
        sp.edit().clear().commit();
    }

    /**
     * Returns 0 when nothing has been stored or after clearIsRecall.
     */
    public int getIsRecall() {
        SharedPreferences sp = context.getSharedPreferences(ISRECALL, Context.MODE_PRIVATE);
        int recall = sp.getInt(ZentafenConfig.ISRECALL, 0);
        return recall;
    }

    public void setIsRecall(int islock) {
        SharedPreferences sp = context.getSharedPreferences(ISRECALL, Context.MODE_PRIVATE);
        sp.edit().putInt(ZentafenConfig.ISRECALL, islock).commit();
    }

    /**
     * Empties the whole recall file. clearData does not include it.
     */
    public void clearIsRecall() {
        SharedPreferences sp = context.getSharedPreferences(ISRECALL, Context.MODE_PRIVATE);
        sp.edit().clear().commit();
    }


    public void SetSaveDriverState(String busy) {
        // Written to a file named "zentafen", separate from the settings file, so clearData keeps
        // the saved state.
        SharedPreferences sp = context.getSharedPreferences("zentafen", Context.MODE_PRIVATE);
        sp.edit().putString(ZentafenConfig.ISBUSY, busy).commit();
    }

    public String getSaveDriverBusy() {
        SharedPreferences sp = context.getSharedPreferences("zentafen", Context.MODE_PRIVATE);
        // With no stored state, this returns ZentafenConfig.PARAMS_BUSY.
        return sp.getString(ZentafenConfig.ISBUSY, ZentafenConfig.PARAMS_BUSY);
    }

    public void setGpsNumber(String gpsnumber) {
        // The GPS number is a String in the settings file, so clearData resets it and getGpsNumber
        // then returns the caller's default.
        SharedPreferences sp = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        sp.edit().putString(ZentafenConfig.KEY_GPS_NUMBER, gpsnumber).commit();
    }


    public String getGpsNumber(String local) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        return sp.getString(ZentafenConfig.KEY_GPS_NUMBER, local);
    }

    public void setNetWorkNumber(String number) {
        // Same storage pattern as the GPS number: a String in the settings file, cleared by
        // clearData.
        SharedPreferences sp = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        sp.edit().putString(ZentafenConfig.KEY_NETWORK_NUMBER, number).commit();
    }


    public String getNetWorkNumber(String local) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        return sp.getString(ZentafenConfig.KEY_NETWORK_NUMBER, local);
    }

    public void setLocationCity(String locationcity) {
        // The city has its own file, which clearData does not clear.
        SharedPreferences sp = context.getSharedPreferences("locationcity", Context.MODE_PRIVATE);
        sp.edit().putString(ZentafenConfig.LOCATIONCITY, locationcity).commit();
    }

    public String getLocationCity(String local) {
        SharedPreferences sp = context.getSharedPreferences("locationcity", Context.MODE_PRIVATE);
        return sp.getString(ZentafenConfig.LOCATIONCITY, local);
    }

    public void setAllPoint(String points) {
        // The points string is stored as passed, with no parsing. A null value removes the key.
        SharedPreferences sp = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        sp.edit().putString(ZentafenConfig.KEY_ALL_POINTS, points).commit();
    }

    public String getAllPoint(String defualt) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        return sp.getString(ZentafenConfig.KEY_ALL_POINTS, defualt);
    }


    public void setFirstInstall(boolean isFirst) {
        // The first-install flag is in the settings file, so clearData resets it and
        // getFirstInstall then returns the caller's default.
        SharedPreferences sp = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        sp.edit().putBoolean(KeyField.IS_FIRST_INSTALL, isFirst).commit();
    }

    public boolean getFirstInstall(boolean defualt) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        return sp.getBoolean(KeyField.IS_FIRST_INSTALL, defualt);
    }

    public void setGuideDriver(boolean isGuideDriver) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        sp.edit().putBoolean(KeyField.IS_GUIDE_DRIVER, isGuideDriver).commit();
    }

    public boolean getGuideDriver(boolean defualt) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        return sp.getBoolean(KeyField.IS_GUIDE_DRIVER, defualt);
    }

    public void setGuideDrawers(boolean isGuideDrawer) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        sp.edit().putBoolean(KeyField.IS_GUIDE_DRIVERS, isGuideDrawer).commit();
    }

    public boolean getGuideDrawers(boolean defualt) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        return sp.getBoolean(KeyField.IS_GUIDE_DRIVERS, defualt);
    }


    public void setGuideMain(boolean isGudieMain) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        sp.edit().putBoolean(KeyField.IS_GUIDE_MAIN, isGudieMain).commit();
    }

    public boolean getGuideMain(boolean defualt) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        return sp.getBoolean(KeyField.IS_GUIDE_MAIN, defualt);
    }

    public void setGuideImage(String code, boolean isGudieImage) {
        // The caller chooses the key inside the settings file. Any code string works, so passing a
        // name another setter uses, such as KeyField.IS_GUIDE_MAIN, reads or writes that setter's
        // value.
        SharedPreferences sp = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        sp.edit().putBoolean(code, isGudieImage).commit();
    }

    public boolean getGuidImage(String code, boolean defualt) {
        // Reads the caller-named key in the settings file, returning defualt when absent.
        SharedPreferences sp = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        return sp.getBoolean(code, defualt);
    }


    public void setShowTips(boolean isShow) {
        // The key is a literal here and also in initPrefenceData. The two must stay equal for the
        // copied value to be found.
        SharedPreferences sp = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        sp.edit().putBoolean("v55_page_driverinfo_showtip", isShow).commit();
    }

    public boolean getShowTips(boolean defualt) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        return sp.getBoolean("v55_page_driverinfo_showtip", defualt);
    }

    public void setFightChange(boolean change) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        // The key comes from ZentafenConfig.HAVE_FLIGHT_CHANGE, the same constant initPrefenceData
        // copies from the old store.
        sp.edit().putBoolean(ZentafenConfig.HAVE_FLIGHT_CHANGE, change).commit();
    }

    public boolean getFightChange(boolean defualt) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        return sp.getBoolean(ZentafenConfig.HAVE_FLIGHT_CHANGE, defualt);
    }

    public void setServiceGuide(boolean isShowServiceGuide) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        sp.edit().putBoolean(KeyField.IS_SERVICE_GUIDE, isShowServiceGuide).commit();
    }

    public boolean getServiceGuide(boolean defualt) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        return sp.getBoolean(KeyField.IS_SERVICE_GUIDE, defualt);
    }

    public void setServiceGuide_4_4(boolean isShowServiceGuide) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        sp.edit().putBoolean(KeyField.IS_SERVICE_GUIDE_4_4, isShowServiceGuide).commit();
    }

    public boolean getServiceGuide_4_4(boolean defualt) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        return sp.getBoolean(KeyField.IS_SERVICE_GUIDE_4_4, defualt);
    }

    /**
     * Reads the key that setAcceptOrderTip writes, so the value stored as "show" is what this
     * returns. It returns false when the key was never written.
     */
    public boolean isHideAcceptOrderTip() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        return sp.getBoolean("accept_asap_order_tip", false);
    }

    public void setAcceptOrderTip(boolean show) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        sp.edit().putBoolean("accept_asap_order_tip", show).commit();
    }

    /**
     * Both coordinates are saved as decimal strings, for example 39.9 becomes "39.9", and go
     * through a single editor commit, so lat and lng are written together in one write.
     */
    public void setStaredLatLng(double lat, double lng) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_LATLNG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("lat", String.valueOf(lat));
        editor.putString("lng", String.valueOf(lng));
        editor.commit();
    }


    /**
     * Parses the stored string back with Double.valueOf. When nothing was stored, the "0.0"
     * default yields 0.0. clearData does not empty this file.
     */
    public Double getStaredLng() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_LATLNG, Context.MODE_PRIVATE);
        return Double.valueOf(sp.getString("lng", "0.0"));
    }

    public Double getStaredLat() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_LATLNG, Context.MODE_PRIVATE);
        return Double.valueOf(sp.getString("lat", "0.0"));
    }

    //是否自动抢海外单
    public void setOverseaAcceptOrder(boolean accept) {
        // Auto-accept and order-type filters are all booleans in the settings file. Each defaults
        // to false and is reset by clearData.
        SharedPreferences sp = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        sp.edit().putBoolean("oversea_auto_accept_order", accept).commit();
    }

    public boolean isOverseaAcceptOrder() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        return sp.getBoolean("oversea_auto_accept_order", false);
    }

    //是否自动抢立即单
    public void setOverseaAcceptOrderAsp(boolean accept) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        sp.edit().putBoolean("asap_auto_accept_order", accept).commit();
    }

    public boolean isOverseaAcceptOrderAsp() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        return sp.getBoolean("asap_auto_accept_order", false);
    }

    //是否忽略5公里外的单
    public void setIgnore5moremiles(boolean ignore) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        sp.edit().putBoolean("setting_ignore5moremiles", ignore).commit();
    }

    public boolean isIgnore5moremiles() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        return sp.getBoolean("setting_ignore5moremiles", false);
    }

    //是否只接立即单
    public void setJustAsapOrder(boolean just) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        sp.edit().putBoolean("setting_justasap", just).commit();
    }

    public boolean isJustAsapOrder() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        return sp.getBoolean("setting_justasap", false);
    }

    //是否接受预约单
    public void setAcceptSubscribeOrder(boolean accept) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        sp.edit().putBoolean("setting_subscribe_order", accept).commit();
    }

    public boolean isAcceptSubscribeOrder() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        return sp.getBoolean("setting_subscribe_order", false);
    }

    //是否接受全部订单
    public void setAcceptAllOrder(boolean accept) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        sp.edit().putBoolean("setting_accept_all_order", accept).commit();
    }

    public boolean isAcceptAllOrder() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        return sp.getBoolean("setting_accept_all_order", false);
    }

    //判断有无新订单
    public boolean isServiceNoNewOrder() {
        // Defaults to true when the key is absent. initPrefenceData, however, writes false when
        // the old store lacks the key, so after migration this returns false until set again.
        SharedPreferences sp = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        return sp.getBoolean("etting_service_new_order", true);
    }

    public void setServiceNoNewOrder(boolean service) {
        // Writes the same key string that isServiceNoNewOrder and initPrefenceData use.
        SharedPreferences sp = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        sp.edit().putBoolean("etting_service_new_order", service).commit();
    }


    //机场服务模式
    public boolean isAirportService() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        return sp.getBoolean("airport_service", false);
    }

    public void setAirportService(boolean aisairport) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        sp.edit().putBoolean("airport_service", aisairport).commit();
    }

    //限行
    public boolean isLimitLine() {
        // Defaults to true when absent. As with the new-order flag, initPrefenceData stores false
        // if the old store had no value.
        SharedPreferences sp = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        return sp.getBoolean("setting_ignorelimit_line", true);
    }

    public void setLimitLine(boolean line) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        sp.edit().putBoolean("setting_ignorelimit_line", line).commit();
    }

    //工作时间
    public boolean isAtWorkTime() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        // Defaults to false when unset or after clearData.
        return sp.getBoolean("work_time", false);
    }

    public void setAtWorkTime(boolean work_time) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        sp.edit().putBoolean("work_time", work_time).commit();
    }

    //导航相关
    public void setMyNavWay(String navWay) {
        // The navigator file holds navigation choices and also the driver name. clearData empties
        // it, so all of these reset together.
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAVIGATOR, Context.MODE_PRIVATE);
        sp.edit().putString("my_nav_way", navWay).commit();
    }

    public String getMyNavWay() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAVIGATOR, Context.MODE_PRIVATE);
        // Returns an empty string when no way is stored. initPrefenceData stores "" when the old
        // store had none, which reads back the same.
        return sp.getString("my_nav_way", "");
    }

    //司机姓名
    public void setDriverName(String value) {
        // Kept in the navigator file, not the settings file, so clearing the navigator file also
        // erases the name.
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAVIGATOR, Context.MODE_PRIVATE);
        sp.edit().putString("driver_name", value).commit();
    }

    public String getDriverName() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAVIGATOR, Context.MODE_PRIVATE);
        return sp.getString("driver_name", "");
    }

    public void setRememberNavWay(boolean isRemember) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAVIGATOR, Context.MODE_PRIVATE);
        sp.edit().putBoolean("remember_nav_way", isRemember).commit();
    }

    public boolean isRememberedNavWay() {
        // Defaults to false when absent or after clearData.
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAVIGATOR, Context.MODE_PRIVATE);
        return sp.getBoolean("remember_nav_way", false);
    }

    public boolean isNavingByMapApp() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAVIGATOR, Context.MODE_PRIVATE);
        return sp.getBoolean("naving_by_map_app", false);
    }

    public void setNavByMapApp(boolean navingByMapApp) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAVIGATOR, Context.MODE_PRIVATE);
        sp.edit().putBoolean("naving_by_map_app", navingByMapApp).commit();
    }

    public boolean isAutoNav() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAVIGATOR, Context.MODE_PRIVATE);
        // Defaults to true when absent, the same default initPrefenceData uses, so migrating a
        // missing value stores true and reads the same as before.
        return sp.getBoolean("v38_page_more_setting_autonav", true);
    }

    public void setAutoNav(boolean autonav) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAVIGATOR, Context.MODE_PRIVATE);
        sp.edit().putBoolean("v38_page_more_setting_autonav", autonav).commit();
    }

    /**
     * The order file holds the long-distance, interrupt-count, long-valid, long-time and
     * route-planning values. clearData empties it.
     */
    private static final String PREFS_ORDER = "prefs_order";

    public boolean isRouteplanning() {
        // Defaults to false when absent or after clearData.
        SharedPreferences sp = context.getSharedPreferences(PREFS_ORDER, Context.MODE_PRIVATE);
        return sp.getBoolean("is_route_planning", false);
    }

    public void setIsRouteplanning(boolean isrouteplanning) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_ORDER, Context.MODE_PRIVATE);
        sp.edit().putBoolean("is_route_planning", isrouteplanning).commit();
    }

    public boolean isFileExists(Context context, String name) {
        // Builds the path where Android keeps preference files, <dataDir>/shared_prefs/<name>.xml.
        // For example, "prefs_settings" maps to shared_prefs/prefs_settings.xml. It only tests
        // existence and never creates the file.
        File file = new File(context.getApplicationInfo().dataDir + "/shared_prefs", name + ".xml");
        return file.exists();
    }


    // 删除key
    public void removeKey(String key) {
        // Removes a key only from the settings file. A key in any other file, such as the
        // navigator or order file, is left untouched.
        SharedPreferences sp = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        sp.edit().remove(key).commit();
    }

    //syns_order_detail
    public void setSynsOrderFlag(String orderid, int flag) {
        // The order id string is the key, so each order keeps one int. Setting it again for the
        // same id overwrites the earlier flag.
        SharedPreferences sp = context.getSharedPreferences(SYNS_ORDER_DETAIL, Context.MODE_PRIVATE);
        sp.edit().putInt(orderid, flag).commit();
    }

    public int getSynsOrderFlag(String orderid) {
        SharedPreferences sp = context.getSharedPreferences(SYNS_ORDER_DETAIL, Context.MODE_PRIVATE);
        // Returns -1 when no flag exists for the order, which keeps "never set" distinct from a
        // stored 0.
        return sp.getInt(orderid, -1);
    }

    public void removeSynsOrderFlag(String orderid) {
        SharedPreferences sp = context.getSharedPreferences(SYNS_ORDER_DETAIL, Context.MODE_PRIVATE);
        // Removes one order's flag. Other orders' flags stay.
        sp.edit().remove(orderid).commit();
    }

    public void clearSysOrderFlagData() {
        // Drops every order's flag in this file at once. clearData calls this.
        SharedPreferences spSyns = context.getSharedPreferences(SYNS_ORDER_DETAIL, Context.MODE_PRIVATE);
        spSyns.edit().clear().commit();
    }

    /**
     * Its own file, not touched by clearData.
     */
    private static final String PREFS_NEWEST_LOCATION = "prefs_newest_location";

    private static final String PREFS_NEWEST_LOCATION_KEY = "newest_location_json";

    public void setPrefsNewestLocation(String json) {
        // The JSON text is stored as given, without parsing or checking.
        SharedPreferences sp = context.getSharedPreferences(PREFS_NEWEST_LOCATION, Context.MODE_PRIVATE);
        sp.edit().putString(PREFS_NEWEST_LOCATION_KEY, json).commit();
    }

    public void setPrefsPermissionDebugLocation(boolean json) {
        // Kept in a separate file named "debugLocation", outside clearData.
        SharedPreferences sp = context.getSharedPreferences("debugLocation", Context.MODE_PRIVATE);
        sp.edit().putBoolean("isPermission", json).commit();
    }

    public boolean isPrefsPermissionDebugLocation() {
        SharedPreferences sp = context.getSharedPreferences("debugLocation", Context.MODE_PRIVATE);
        return sp.getBoolean("isPermission", false);
    }


    public String getPrefsNewestLocation() {
        // Returns an empty string when no location has been saved.
        SharedPreferences sp = context.getSharedPreferences(PREFS_NEWEST_LOCATION, Context.MODE_PRIVATE);
        return sp.getString(PREFS_NEWEST_LOCATION_KEY, "");
    }

    public void setCommonLanguage(String message) {
        // The common-language text has its own file, which clearData does not clear.
        SharedPreferences sp = context.getSharedPreferences(COMMON_LANGUAGE, Context.MODE_PRIVATE);
        sp.edit().putString(COMMON_LANGUAGE_KEY, message).commit();
    }

    public String getCommonLanguage() {
        SharedPreferences sp = context.getSharedPreferences(COMMON_LANGUAGE, Context.MODE_PRIVATE);
        return sp.getString(COMMON_LANGUAGE_KEY, "");
    }

    public void setBindingCardStatus(int message) {
        // Stored in the settings file, so clearData resets it and getBindingCardStatus then
        // returns 0.
        SharedPreferences sp = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        sp.edit().putInt(COMMON_BINDINGCARD_STATUS_KEY, message).commit();
    }

    public int getBindingCardStatus() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        return sp.getInt(COMMON_BINDINGCARD_STATUS_KEY, 0);
    }


    public void setDecisionAssignOrderFlag(String orderid, int flag) {
        // Same per-order scheme as the sync flags, but in a separate file, so the same order id
        // can hold a different value here.
        SharedPreferences sp = context.getSharedPreferences(PREFS_DECISION_ASSIGN_ORDER, Context.MODE_PRIVATE);
        sp.edit().putInt(orderid, flag).commit();
    }

    public int getDecisionAssignOrderFlag(String orderid) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_DECISION_ASSIGN_ORDER, Context.MODE_PRIVATE);
        // Returns -1 when no flag has been stored for this order id.
        return sp.getInt(orderid, -1);
    }

    public void removeDecisionAssignOrderFlag(String orderid) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_DECISION_ASSIGN_ORDER, Context.MODE_PRIVATE);
        sp.edit().remove(orderid).commit();
    }

    public void clearDecisionAssignOrderFlagData() {
        // Empties the whole file. clearData calls this along with the sync-flag clear.
        SharedPreferences spSyns = context.getSharedPreferences(PREFS_DECISION_ASSIGN_ORDER, Context.MODE_PRIVATE);
        spSyns.edit().clear().commit();
    }


    // 用于新增sharedpreference
    public SharedPreferences createPreference(String filename) {
        // Hands out the private-mode handle for any file name, so callers manage their own keys in
        // that file.
        SharedPreferences sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        return sp;
    }

    // 用于删除pref文件(文件为xml,且在shared_prefs的目录下)
    public void deletePreferenceFile(String name) {
        // Uses the same <dataDir>/shared_prefs/<name>.xml path as isFileExists. A name with no
        // file does nothing, and the result of delete() is ignored.
        File file = new File(context.getApplicationInfo().dataDir + "/shared_prefs", name + ".xml");
        if (file.exists()) {
            file.delete();
        }
    }

    // 清理数据
    public void clearData() {
        // Empties the settings, navigator, login-out, order and phone files, then the two
        // per-order flag files. Files outside this list keep their data: islock, recall,
        // "zentafen", city, order id, lat/lng, newest location, debugLocation, common language,
        // environment and per-order files.
        SharedPreferences sp = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        sp.edit().clear().commit();

        SharedPreferences sp_navigator = context.getSharedPreferences(PREFS_NAVIGATOR, Context.MODE_PRIVATE);
        sp_navigator.edit().clear().commit();

        SharedPreferences sp_loginout = context.getSharedPreferences(PREFS_LOGINOUT_STATE, Context.MODE_PRIVATE);
        sp_loginout.edit().clear().commit();

        SharedPreferences sp_order = context.getSharedPreferences(PREFS_ORDER, Context.MODE_PRIVATE);
        sp_order.edit().clear().commit();

        SharedPreferences sp_telePhone = context.getSharedPreferences(USER_PHONENUMBER, Context.MODE_PRIVATE);
        sp_telePhone.edit().clear().commit();

        // The two flag files are cleared through their own methods, so any change to how those
        // files are cleared also applies here.
        clearSysOrderFlagData();
        clearDecisionAssignOrderFlagData();
    }

    /**
     * Holds only the base URL. clearData never touches it.
     */
    private static final String PREFS_ENVIRONMENT = "prefs_environment";

    public void saveCurrentBaseUrl(String url) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_ENVIRONMENT, Context.MODE_PRIVATE);
        sp.edit().putString(KeyField.BASE_URL, url).commit();
    }

    public String getCurrentBaseUrl() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_ENVIRONMENT, Context.MODE_PRIVATE);
        return sp.getString(KeyField.BASE_URL, "");
    }

    public void saveString(String filename, String key, String value) {
        // Writes one String to any named file and key. Passing null removes that key.
        SharedPreferences sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        sp.edit().putString(key, value).commit();
    }

    public void initPrefenceData() {
        // Runs on a new thread, so it returns before any copy is done. For each key it reads the
        // application's own store, writes the value into the split files through the setter, then
        // removes the key from the old store. Each later call finds those keys gone and writes the
        // defaults below, so a second call resets, for example, autoNav to true.
        new Thread(new Runnable() {
            @Override
            public void run() {
                YCPreferenceManager preferenceManager = YCPreferenceManager.getInstance();
                SharedPreferences preferences = ZentafenApplication.getApplication().getPreferences();
                // true is the default, so an absent old exit state is stored as true.
                boolean boolRes = preferences.getBoolean("exit_state", true);
                preferenceManager.setExitState(boolRes);
                // The old key is removed only after the new value is committed, so an interruption
                // between the two steps leaves a copy in one store or the other.
                preferences.edit().remove("exit_state").commit();

                // Stores -1 when the old store has no distance, so getOrderDistance then returns
                // -1 rather than its own argument.
                int tmpInt = preferences.getInt("ignore_orderby_distance", -1);
                preferenceManager.setOrderDistance(tmpInt);
                preferences.edit().remove("ignore_orderby_distance").commit();

                // null defaults make putString remove the key in the new file, so a value missing
                // in the old store stays missing and the getters' defaults still apply.
                String tmpStr = preferences.getString(ZentafenConfig.KEY_LONG_DISTANCE, null);
                preferenceManager.setLongDistance(tmpStr);
                preferences.edit().remove(ZentafenConfig.KEY_LONG_DISTANCE).commit();

                tmpStr = preferences.getString(ZentafenConfig.KEY_LONG_TIME, null);
                preferenceManager.setLongTime(tmpStr);
                preferences.edit().remove(ZentafenConfig.KEY_LONG_TIME).commit();

                tmpStr = preferences.getString(ZentafenConfig.KEY_GPS_NUMBER, null);
                preferenceManager.setGpsNumber(tmpStr);
                preferences.edit().remove(ZentafenConfig.KEY_GPS_NUMBER).commit();

                tmpStr = preferences.getString(ZentafenConfig.KEY_NETWORK_NUMBER, null);
                preferenceManager.setNetWorkNumber(tmpStr);
                preferences.edit().remove(ZentafenConfig.KEY_NETWORK_NUMBER).commit();

                tmpStr = preferences.getString(ZentafenConfig.KEY_ALL_POINTS, null);
                preferenceManager.setAllPoint(tmpStr);
                preferences.edit().remove(ZentafenConfig.KEY_ALL_POINTS).commit();

                // Booleans with no old value are stored as false from here on, whatever the getter
                // defaults are.
                boolRes = preferences.getBoolean("is_app_first_install", false);
                preferenceManager.setFirstInstall(boolRes);
                preferences.edit().remove("is_app_first_install").commit();

                boolRes = preferences.getBoolean("guide_drawer_4.3", false);
                preferenceManager.setGuideDriver(boolRes);
                preferences.edit().remove("guide_drawer_4.3").commit();

                boolRes = preferences.getBoolean("guide_drawer", false);
                preferenceManager.setGuideDrawers(boolRes);
                preferences.edit().remove("guide_drawer").commit();

                boolRes = preferences.getBoolean("guide_main", false);
                preferenceManager.setGuideMain(boolRes);
                preferences.edit().remove("guide_main").commit();

                boolRes = preferences.getBoolean("v55_page_driverinfo_showtip", false);
                preferenceManager.setShowTips(boolRes);
                preferences.edit().remove("v55_page_driverinfo_showtip").commit();

                boolRes = preferences.getBoolean(ZentafenConfig.HAVE_FLIGHT_CHANGE, false);
                preferenceManager.setFightChange(boolRes);
                preferences.edit().remove(ZentafenConfig.HAVE_FLIGHT_CHANGE).commit();

                boolRes = preferences.getBoolean("service_guide_4.3", false);
                preferenceManager.setServiceGuide(boolRes);
                preferences.edit().remove("service_guide_4.3").commit();

                boolRes = preferences.getBoolean("accept_asap_order_tip", false);
                preferenceManager.setAcceptOrderTip(boolRes);
                preferences.edit().remove("accept_asap_order_tip").commit();

                boolRes = preferences.getBoolean("oversea_auto_accept_order", false);
                preferenceManager.setOverseaAcceptOrder(boolRes);
                preferences.edit().remove("oversea_auto_accept_order").commit();

                boolRes = preferences.getBoolean("asap_auto_accept_order", false);
                preferenceManager.setOverseaAcceptOrderAsp(boolRes);
                preferences.edit().remove("asap_auto_accept_order").commit();

                boolRes = preferences.getBoolean("setting_ignore5moremiles", false);
                preferenceManager.setIgnore5moremiles(boolRes);
                preferences.edit().remove("setting_ignore5moremiles").commit();

                boolRes = preferences.getBoolean("setting_justasap", false);
                preferenceManager.setJustAsapOrder(boolRes);
                preferences.edit().remove("setting_justasap").commit();

                boolRes = preferences.getBoolean("setting_subscribe_order", false);
                preferenceManager.setAcceptSubscribeOrder(boolRes);
                preferences.edit().remove("setting_subscribe_order").commit();

                boolRes = preferences.getBoolean("setting_accept_all_order", false);
                preferenceManager.setAcceptAllOrder(boolRes);
                preferences.edit().remove("setting_accept_all_order").commit();

                // A missing old value becomes false here, although isServiceNoNewOrder defaults to
                // true.
                boolRes = preferences.getBoolean("etting_service_new_order", false);
                preferenceManager.setServiceNoNewOrder(boolRes);
                preferences.edit().remove("etting_service_new_order").commit();

                boolRes = preferences.getBoolean("airport_service", false);
                preferenceManager.setAirportService(boolRes);
                preferences.edit().remove("airport_service").commit();

                // A missing old value becomes false here, although isLimitLine defaults to true.
                boolRes = preferences.getBoolean("setting_ignorelimit_line", false);
                preferenceManager.setLimitLine(boolRes);
                preferences.edit().remove("setting_ignorelimit_line").commit();

                boolRes = preferences.getBoolean("work_time", false);
                preferenceManager.setAtWorkTime(boolRes);
                preferences.edit().remove("work_time").commit();

                // An empty-string default is stored as "", which getMyNavWay also returns when the
                // key is unset.
                tmpStr = preferences.getString("my_nav_way","");
                preferenceManager.setMyNavWay(tmpStr);
                preferences.edit().remove("my_nav_way").commit();

                boolRes = preferences.getBoolean("remember_nav_way",false);
                preferenceManager.setRememberNavWay(boolRes);
                preferences.edit().remove("remember_nav_way").commit();

                boolRes = preferences.getBoolean("naving_by_map_app",false);
                preferenceManager.setNavByMapApp(boolRes);
                preferences.edit().remove("naving_by_map_app").commit();

                // A true default here matches isAutoNav's default, so migrating an unset value
                // keeps its effective result.
                boolRes = preferences.getBoolean("v38_page_more_setting_autonav",true);
                preferenceManager.setAutoNav(boolRes);
                preferences.edit().remove("v38_page_more_setting_autonav").commit();
            }
        }).start();
    }

    /**
     * Private constructor, so the eager instance is the only one. Every method goes through its
     * stored Context.
     */
    private YCPreferenceManager(Context context) {
        this.context = context;
    }

    /**
     * Holds only the exit state. clearData empties it.
     */
    private static final String PREFS_LOGINOUT_STATE = "prefs_loginout_state";

    /**
     * Always returns the same instance, which was built when the class loaded.
     */
    public static YCPreferenceManager getInstance() {
        return instance;
    }

    /**
     * The lat/lng file is not emptied by clearData, so a stored position survives it.
     */
    private static final String PREFS_LATLNG = "prefs_latlng";
    /**
     * Shared by the navigation flags and the driver name.
     */
    private static final String PREFS_NAVIGATOR = "prefs_navigator";
    private static final String ORDER_ID = "order_id";
    private static final String ISLOCK = "islock";
    private static final String LOCATIONCITY = "locationcity";
    private static final String ISFIRSTSHOW = "isfirstshow";
    private static final String ASAPNUMBER = "asapnumber";
}
