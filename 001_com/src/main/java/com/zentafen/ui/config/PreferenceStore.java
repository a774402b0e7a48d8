/*
 * Gives the app one process-wide object with typed getters and setters over its SharedPreferences
 * files. Each accessor fixes a file name, a key and a default. Most go through PreferenceUtils by
 * file name; a few open the file through the stored Context and commit directly. Settings are
 * grouped into shared files such as prefs_settings, prefs_navigator, prefs_order,
 * prefs_init_config and the zentafenPrefName file, while per-order flags and counts each get a
 * file named after the order id. clearAllData and deleteSharedPrefsFile wipe stored data, and
 * migrateLegacyPrefs moves older keys from the application's own preferences into these files on a
 * background thread.
 */
package com.zentafen.ui.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zentafen.DriverConstants;
import com.zentafen.ZentafenApplication;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.libs.utils.log.Log2;

import java.io.File;

/**
 * sharedPreference工具类
 *
 */
public class PreferenceStore {
    /**
     * Built when the class loads, from ZentafenApplication.getInstance(). The class must therefore
     * first be touched after the application object exists. Otherwise context is null and every
     * method that calls context.getSharedPreferences throws NullPointerException.
     */
    private static PreferenceStore instance = new PreferenceStore(ZentafenApplication.getInstance());

    private PreferenceStore(Context context) {
        this.context = context;
    }

    public static PreferenceStore getInstance() {
        return instance;
    }

    /**
     * Read only by the methods that open files directly: the main-city accessors, the insure-raise
     * accessors and deleteSharedPrefsFile.
     */
    private Context context;

    /**
     * Key inside the "telephone" file, which clearAllData clears as a whole.
     */
    private static final String phoneKey = "phone";

    //保存过一次电话号码后，以后的每一次保存都覆盖这里的数据
    public void setTelephone(String phone) {
        // Each call overwrites the one stored number. getTelephone returns "" until a number has
        // been saved.
        PreferenceUtils.putStringInPrefsCommit("telephone", phoneKey, phone);
    }

    /**
     * 保存过一次电话号码后，以后的每一次保存都覆盖这里的数据
     * @return telephone
     */
    public String getTelephone() {
        return PreferenceUtils.getStringFromPrefs("telephone", phoneKey, "");
    }

    //保存保险主要城市和编号到cache_insure_main_city_to_vehicle_number
    public void saveMainCityVehicle(String cityString, String mainValue) {
        // Joins city and value into one string, so "CityA" and "12" are stored as "CityA,12".
        // getVehicleNumberByCity splits it back. commit() writes synchronously before returning.
        context.getSharedPreferences("prefs_settings", Context.MODE_PRIVATE).edit().putString("cache_insure_main_city_to_vehicle_number", cityString + "," + mainValue).commit();
    }

    //获取cache_insure_main_city_to_vehicle_number
    public String getMainCityVehicle() {
        return context.getSharedPreferences("prefs_settings", Context.MODE_PRIVATE).getString("cache_insure_main_city_to_vehicle_number", "");
    }

    //根据cityString获取vehicleNum
    public String getVehicleNumberByCity(String cityString) {
        // With "CityA,12" stored, "CityA" returns "12" and "CityB" returns null. An empty store or
        // an empty cityString also returns null. Only one city is kept at a time.
        String value = getMainCityVehicle();
        if (TextUtils.isEmpty(value))
            return null;
        if (TextUtils.isEmpty(cityString))
            return null;
        String[] spans = value.split(",");
        if (spans == null)
            return null;
        // A stored value without a comma gives a single span, so the result is null. With extra
        // commas, spans[1] is only the text between the first and second comma.
        if (spans.length >= 2) {
            if (spans[0].equals(cityString)) {
                return spans[1];
            }
            return null;
        }
        return null;
    }

    //缓存保险主要城市名称
    public void setMainCityName(String cityString) {
        context.getSharedPreferences("prefs_settings", Context.MODE_PRIVATE).edit().putString("cache_insure_main_city_name", cityString).commit();
    }

    //获取
    public String getMainCityName() {
        return context.getSharedPreferences("prefs_settings", Context.MODE_PRIVATE).getString("cache_insure_main_city_name", "");
    }

    //缓存保险主要城市简码
    public void setMainCityShortCode(String shortCode) {
        context.getSharedPreferences("prefs_settings", Context.MODE_PRIVATE).edit().putString("cache_insure_main_city_short_code", shortCode).commit();
    }

    //获取
    public String getMainCityShortCode() {
        return context.getSharedPreferences("prefs_settings", Context.MODE_PRIVATE).getString("cache_insure_main_city_short_code", "");
    }

    /**
     * The same key name is read from the legacy preferences in migrateLegacyPrefs.
     */
    private static final String ignoreOrderbyDistanceKey = "ignore_orderby_distance";

    public void setIgnoreOrderbyDistance(int value) {
        PreferenceUtils.putIntInPrefs("prefs_settings", ignoreOrderbyDistanceKey, value);
    }

    /**
     * The caller's default applies only while the key is absent. After migration the key holds -1
     * if the legacy store had no value.
     */
    public int getIgnoreOrderbyDistance(int defaultValue) {
        return PreferenceUtils.getIntFromPrefs("prefs_settings", ignoreOrderbyDistanceKey, defaultValue);
    }

    //长订单距离
    public void setLongDistance(String value) {
        // Long-order values live in prefs_order, which clearAllData clears.
        PreferenceUtils.putStringInPrefs("prefs_order", DriverConstants.longDistanceKey, value);
    }

    //长订单有效期
    public void setLongValid(long value) {
        PreferenceUtils.putLongInPrefs("prefs_order", DriverConstants.longValidKey, value);
    }

    //长订单时间
    public void setLongTime(String value) {
        PreferenceUtils.putStringInPrefs("prefs_order", DriverConstants.longTimeKey, value);
    }

    //以orderId为文件名保存的标记
    public void setFlagForOrder(String key, boolean value, long orderId) {
        // "" + orderId makes the file name, so order 1024 uses a file named "1024" and each order
        // gets its own file. Flags read false when unset.
        PreferenceUtils.putBooleanInPrefs("" + orderId, key, value);
    }

    public boolean getFlagForOrder(String key, long orderId) {
        return PreferenceUtils.getBooleanFromPrefs("" + orderId, key, false);
    }

    //count
    public void setCountForOrder(String key, int value, long orderId) {
        // Counts share the per-order file with the flags and read 0 when unset. clearAllData does
        // not remove these files.
        PreferenceUtils.putIntInPrefs("" + orderId, key, value);
    }

    public int getCountForOrder(String key, long orderId) {
        return PreferenceUtils.getIntFromPrefs("" + orderId, key, 0);
    }

    //当前订单id
    public void setOrderId(long value) {
        PreferenceUtils.putLongInPrefs("order_id", DriverConstants.orderIdKey, value);
    }

    public long getOrderId() {
        // Returns 0 when no current order id is stored.
        return PreferenceUtils.getLongFromPrefs("order_id", DriverConstants.orderIdKey, 0);
    }

    //重播标示
    public int getRecallFlag() {
        // Kept in its own "isrecall" file so clearRecallFlag can wipe it by clearing the file,
        // after which it reads 0.
        return PreferenceUtils.getIntFromPrefs("isrecall", DriverConstants.isRecallKey, 0);
    }

    public void setRecallFlag(int value) {
        PreferenceUtils.putIntInPrefs("isrecall", DriverConstants.isRecallKey, value);
    }

    public void clearRecallFlag() {
        PreferenceUtils.clearPreferences("isrecall");
    }

    //是否屏蔽 派单消息推送
    public void setOrderDispatchKey(String key) {
        // Shares its key with setServiceStatus, which records the value being replaced.
        PreferenceUtils.putStringInPrefs(PreferenceUtils.zentafenPrefName, DriverConstants.isBusyKey, key);
    }

    public String getOrderDispatchKey() {
        // Returns DriverConstants.busyValue when nothing is stored.
        return PreferenceUtils.getStringFromPrefs(PreferenceUtils.zentafenPrefName, DriverConstants.isBusyKey, DriverConstants.busyValue);
    }


    //记录GPS的通讯次数
    public void setGpsNumber(String key) {
        PreferenceUtils.putStringInPrefs("prefs_settings", DriverConstants.gpsNumberKey, key);
    }

    //vehicleNumberKey
    public void setVehicleNumber(String value) {
        PreferenceUtils.putStringInPrefs("prefs_settings", DriverConstants.vehicleNumberKey, value);
    }

    //vehicleNumberKey
    public String getVehicleNumber(String defaultValue) {
        return PreferenceUtils.getStringFromPrefs("prefs_settings", DriverConstants.vehicleNumberKey, defaultValue);
    }

    //pecPaymentUserPhoneKey
    public void setPecPaymentUserPhone(String value) {
        PreferenceUtils.putStringInPrefs("prefs_settings", DriverConstants.pecPaymentUserPhoneKey, value);
    }

    //pecPaymentUserPhoneKey
    public String getPecPaymentUserPhone() {
        return PreferenceUtils.getStringFromPrefs("prefs_settings", DriverConstants.pecPaymentUserPhoneKey, "");
    }

    //pecSelectCarBrandRequestTimeKey
    public void setPecSelectCarBrandRequestTime(long value) {
        // prefs_init_config is not cleared by clearAllData, so this time and the JSON cache
        // survive it.
        PreferenceUtils.putLongInPrefs("prefs_init_config", DriverConstants.pecSelectCarBrandRequestTimeKey, value);
    }

    public long getPecSelectCarBrandRequestTime() {
        // Returns 0 when no request time is stored.
        return PreferenceUtils.getLongFromPrefs("prefs_init_config", DriverConstants.pecSelectCarBrandRequestTimeKey, 0);
    }

    //pecSelectCarBrandJsonCacheKey
    public void setPecSelectCarBrandJsonCache(String value) {
        PreferenceUtils.putStringInPrefs("prefs_init_config", DriverConstants.pecSelectCarBrandJsonCacheKey, value);
    }

    public String getPecSelectCarBrandJsonCache() {
        return PreferenceUtils.getStringFromPrefs("prefs_init_config", DriverConstants.pecSelectCarBrandJsonCacheKey, "");
    }

    //网络定位通信次数
    public void setNetworkNumber(String value) {
        PreferenceUtils.putStringInPrefs("prefs_settings", DriverConstants.networkNumberKey, value);
    }

    //---locationCityKey
    public void setLocationCity(String value) {
        // Kept in its own "locationcity" file, which clearAllData does not touch.
        PreferenceUtils.putStringInPrefs("locationcity", DriverConstants.locationCityKey, value);
    }

    public String getLocationCity(String defaultValue) {
        return PreferenceUtils.getStringFromPrefs("locationcity", DriverConstants.locationCityKey, defaultValue);
    }

    //所有点的集合 allPointsKey
    public void setAllPoints(String value) {
        PreferenceUtils.putStringInPrefs("prefs_settings", DriverConstants.allPointsKey, value);
    }


    //是否第一次安装
    public void setAppFirstInstall(boolean value) {
        PreferenceUtils.putBooleanInPrefs("prefs_settings", "is_app_first_install", value);
    }


    //是否第一次进入4.3侧边栏
    public void setGuideDrawer43(boolean value) {
        PreferenceUtils.putBooleanInPrefs("prefs_settings", "guide_drawer_4.3", value);
    }

    //是否第一次进入侧边栏
    public void setGuideDrawer(boolean value) {
        PreferenceUtils.putBooleanInPrefs("prefs_settings", "guide_drawer", value);
    }

    //是否第一次进入主页面
    public void setGuideMain(boolean value) {
        PreferenceUtils.putBooleanInPrefs("prefs_settings", "guide_main", value);
    }


    //司机信息页面的提示是否已显示
    public void setDriverInfoTipShown(boolean value) {
        PreferenceUtils.putBooleanInPrefs("prefs_settings", "v55_page_driverinfo_showtip", value);
    }


    public void setHaveFlightChange(boolean value)//航班变动开关
    {
        PreferenceUtils.putBooleanInPrefs("prefs_settings", DriverConstants.haveFlightChangeKey, value);
    }

    //第一次进入4.3的任务栏
    public void setServiceGuide43(boolean value) {
        PreferenceUtils.putBooleanInPrefs("prefs_settings", "service_guide_4.3", value);
    }

    //接受asap单的提示框
    public void setAcceptAsapTip(boolean value) {
        PreferenceUtils.putBooleanInPrefs("prefs_settings", "accept_asap_order_tip", value);
    }

    //司机接受oversea订单，是否自动续航
    public void setOverseaAutoAccept(boolean value) {
        PreferenceUtils.putBooleanInPrefs("prefs_settings", "oversea_auto_accept_order", value);
    }

    //司机接受asap订单，是否自动续航
    public void setAsapAutoAccept(boolean value) {
        PreferenceUtils.putBooleanInPrefs("prefs_settings", "asap_auto_accept_order", value);
    }

    /**
     * 是否忽略5公里外的订单
     * @param value
     */
    public void setIgnore5MoreMiles(boolean value) {
        PreferenceUtils.putBooleanInPrefs("prefs_settings", "setting_ignore5moremiles", value);
    }

    /**
     * 是否只接asap订单
     * @param value
     */
    public void setJustAsap(boolean value) {
        PreferenceUtils.putBooleanInPrefs("prefs_settings", "setting_justasap", value);
    }

    /**
     * Reads false until setJustAsap(true) has been stored.
     */
    public boolean isJustAsap() {
        return PreferenceUtils.getBooleanFromPrefs("prefs_settings", "setting_justasap", false);
    }

    public void setSubscribeOrder(boolean value) {
        PreferenceUtils.putBooleanInPrefs("prefs_settings", "setting_subscribe_order", value);
    }

    public boolean isSubscribeOrder() {
        return PreferenceUtils.getBooleanFromPrefs("prefs_settings", "setting_subscribe_order", false);
    }


    public void setAcceptAllOrder(boolean value) {
        PreferenceUtils.putBooleanInPrefs("prefs_settings", "setting_accept_all_order", value);
    }

    public boolean isAcceptAllOrder() {
        return PreferenceUtils.getBooleanFromPrefs("prefs_settings", "setting_accept_all_order", false);
    }

    public boolean isServiceNewOrder() {
        // The key "etting_service_new_order" is spelled the same in the getter, the setter and
        // migrateLegacyPrefs, so all three must change together. It defaults to true.
        return PreferenceUtils.getBooleanFromPrefs("prefs_settings", "etting_service_new_order", true);
    }

    public void setServiceNewOrder(boolean isNew) {
        PreferenceUtils.putBooleanInPrefs("prefs_settings", "etting_service_new_order", isNew);
    }

    //airport_service
    public void setAirportService(boolean isNew) {
        PreferenceUtils.putBooleanInPrefs("prefs_settings", "airport_service", isNew);
    }

    /**
     * 是否忽略限行
     */
    public boolean isIgnoreLimitLine() {
        // Defaults to true when unset, unlike most flags in this class.
        return PreferenceUtils.getBooleanFromPrefs("prefs_settings", "setting_ignorelimit_line", true);
    }

    public void setIgnoreLimitLine(boolean value) {
        PreferenceUtils.putBooleanInPrefs("prefs_settings", "setting_ignorelimit_line", value);
    }

    //work_time
    public void setWorkTime(boolean value) {
        PreferenceUtils.putBooleanInPrefs("prefs_settings", "work_time", value);
    }

    //导航方式
    public void setNavWay(String value) {
        // Navigation settings share prefs_navigator, which clearAllData clears.
        PreferenceUtils.putStringInPrefs("prefs_navigator", "my_nav_way", value);
    }

    //导航方式
    public String getNavWay() {
        return PreferenceUtils.getStringFromPrefs("prefs_navigator", "my_nav_way", "");
    }

    //司机姓名
    public void setDriverName(String value) {
        PreferenceUtils.putStringInPrefs("prefs_navigator", "driver_name", value);
    }

    /**
     * 是否记住导航方式
     */
    public void setRememberNavWay(boolean value) {
        PreferenceUtils.putBooleanInPrefs("prefs_navigator", "remember_nav_way", value);
    }

    /**
     * 是否记住导航方式
     */
    public boolean isRememberNavWay() {
        return PreferenceUtils.getBooleanFromPrefs("prefs_navigator", "remember_nav_way", false);
    }


    //判断是否使用地图导航导航
    public boolean isNavingByMapApp() {
        return PreferenceUtils.getBooleanFromPrefs("prefs_navigator", "naving_by_map_app", false);
    }

    public void setNavingByMapApp(boolean value) {
        PreferenceUtils.putBooleanInPrefs("prefs_navigator", "naving_by_map_app", value);
    }

    //自动导航项目
    public boolean isAutoNav() {
        // Defaults to true when unset.
        return PreferenceUtils.getBooleanFromPrefs("prefs_navigator", "v38_page_more_setting_autonav", true);
    }

    public void setAutoNav(boolean value) {
        PreferenceUtils.putBooleanInPrefs("prefs_navigator", "v38_page_more_setting_autonav", value);
    }


    //路线规划
    public boolean isRoutePlanning() {
        return PreferenceUtils.getBooleanFromPrefs("prefs_order", "is_route_planning", false);
    }

    public void setRoutePlanning(boolean value) {
        // Stored in prefs_order, alongside the long-order values.
        PreferenceUtils.putBooleanInPrefs("prefs_order", "is_route_planning", value);
    }

    /*
     * 保存司机状态
     */
    public void setSyncOrderDetail(String orderId, int driver_status) {
        // The order id is the key inside the single "syns_order_detail" file, so each order has
        // one status slot.
        PreferenceUtils.putIntInPrefs("syns_order_detail", orderId, driver_status);
    }

    /*
     * 获取司机状态
     */
    public int getSyncOrderDetail(String orderId) {
        // Returns -1 when no status is saved for that order id.
        return PreferenceUtils.getIntFromPrefs("syns_order_detail", orderId, -1);
    }

    /**
     * 删除司机状态
     *
     * @param orderId
     */
    public void removeSyncOrderDetail(String orderId) {
        // Removes one order's status; clearSyncOrderDetail empties the whole file.
        PreferenceUtils.removeKey("syns_order_detail", orderId);
    }

    public void clearSyncOrderDetail() {
        PreferenceUtils.clearPreferences("syns_order_detail");
    }

    /**
     * 保存最新定位的json
     */

    public void setNewestLocationJson(String orderId) {
        // Stores the given string under the single newest_location_json key, replacing the
        // previous value on each call.
        PreferenceUtils.putStringInPrefs("prefs_newest_location", "newest_location_json", orderId);
    }


    /**
     * 调试定位权限
     *
     * @param isPermission
     */
    public void setLocationPermission(boolean isPermission) {
        // Kept in its own "debugLocation" file and defaults to false.
        PreferenceUtils.putBooleanInPrefs("debugLocation", "isPermission", isPermission);
    }

    public boolean isLocationPermission() {
        return PreferenceUtils.getBooleanFromPrefs("debugLocation", "isPermission", false);
    }

    /**
     * 设置常用语
     *
     * @param language
     */
    public void setCommonLanguage(String language) {
        // Driver and passenger phrases are kept in separate files, each defaulting to "".
        PreferenceUtils.putStringInPrefs("common_language", "common_language_key", language);
    }

    public String getCommonLanguage() {
        return PreferenceUtils.getStringFromPrefs("common_language", "common_language_key", "");
    }


    public void setPassengerCommonLanguage(String language) {
        PreferenceUtils.putStringInPrefs("passenger_common_language", "passenger_common_language_key", language);
    }

    public String getPassengerCommonLanguage() {
        return PreferenceUtils.getStringFromPrefs("passenger_common_language", "passenger_common_language_key", "");
    }
    /**
     * 绑卡状态
     */
    public void setBindingCardStatus(int status){
        PreferenceUtils.putIntInPrefs("prefs_settings", "common_bindingcard_status_key", status);
    }

    /**
     * 绑卡状态
     */
    public int getBindingCardStatus(){
        // Returns 0 when no card status is stored.
        return PreferenceUtils.getIntFromPrefs("prefs_settings", "common_bindingcard_status_key", 0);
    }

    /**
     * 在线客服url
     * @param url
     */
    public void setOnlineServiceUrl(String url){
        PreferenceUtils.putStringInPrefs("prefs_init_config", "online_service_url", url);
    }
    public String getOnlineServiceUrl(){
        // Returns "" when no URL has been stored.
        return PreferenceUtils.getStringFromPrefs("prefs_init_config","online_service_url","");
    }
    /**************************************************界面设置*************************************************/
    /**
     * 屏幕设置
     * @param isOn
     */
    public void setScreenOnOperation(boolean isOn){
        // Stored in the zentafenPrefName file, which clearAllData leaves intact.
        PreferenceUtils.putBooleanInPrefs(PreferenceUtils.zentafenPrefName, "screen_on_operation", isOn);
    }
    public boolean isScreenOnOperation(){
        return PreferenceUtils.getBooleanFromPrefs(PreferenceUtils.zentafenPrefName, "screen_on_operation", false);
    }
    /**************************************************界面设置*************************************************/

    /**************************************************问卷调查*************************************************/
    /**
     * 问卷调查
     */
    public void setQuestionnaireSurvey(String url){
        // The questionnaire URL, entered flag, count and start time all live in zentafenPrefName,
        // with defaults "", false, 0 and 0.
        PreferenceUtils.putStringInPrefs(PreferenceUtils.zentafenPrefName,"questionnaire_survey",url);
    }
    public String getQuestionnaireSurvey(){
        return PreferenceUtils.getStringFromPrefs(PreferenceUtils.zentafenPrefName,"questionnaire_survey","");
    }
    //进入问卷调查要做一次标记
    public void setEnterQuestionnaire(boolean enter){
        PreferenceUtils.putBooleanInPrefs(PreferenceUtils.zentafenPrefName,"enter_questionnaire_survey",enter);
    }
    public boolean isEnterQuestionnaire(){
        return PreferenceUtils.getBooleanFromPrefs(PreferenceUtils.zentafenPrefName,"enter_questionnaire_survey",false);
    }
    //问卷调查的次数
    public void setQuestionnaireCount(int count){
        PreferenceUtils.putIntInPrefs(PreferenceUtils.zentafenPrefName,"questionnaire_survey_count",count);
    }
    public int getQuestionnaireCount(){
        return PreferenceUtils.getIntFromPrefs(PreferenceUtils.zentafenPrefName,"questionnaire_survey_count",0);
    }
    //问卷调查的时间
    public void setQuestionnaireTime(long beginTime){
        PreferenceUtils.putLongInPrefs(PreferenceUtils.zentafenPrefName,"questionnaire_survey_time",beginTime);
    }
    public long getQuestionnaireTime(){
        return PreferenceUtils.getLongFromPrefs(PreferenceUtils.zentafenPrefName,"questionnaire_survey_time",0);
    }
    /**************************************************防误触*************************************************/
    public void setPreventErrorOperation(boolean isOperation){
        PreferenceUtils.putBooleanInPrefs("prefs_settings", "prevent_error_operation", isOperation);
    }

    public boolean isPreventErrorOperation(){
        // Defaults to false when unset.
        return PreferenceUtils.getBooleanFromPrefs("prefs_settings", "prevent_error_operation", false);
    }

    /**************************************************导航设置*************************************************/
    /**
     * 获取导航模式   1：跟随
     */
    public int getNavFollowMode() {
        //默认为跟随
        return PreferenceUtils.getIntFromPrefs(PreferenceUtils.zentafenPrefName, "navigation_setting_follow_mode", 1);
    }
    /**
     * 设置导航模式   1：跟随
     */
    public void setNavFollowMode(int mode) {
        // Stored in zentafenPrefName alongside the day/night mode.
        PreferenceUtils.putIntInPrefs(PreferenceUtils.zentafenPrefName, "navigation_setting_follow_mode", mode);
    }
    /**
     * 是否为跟随模式
     */
    public boolean isFollowMode() {
        // Mode 1 means follow. Because getNavFollowMode defaults to 1, an unset mode also counts
        // as follow.
        return getNavFollowMode() == 1  ? true:false;
    }
    /**
     * 获取日夜模式
     */
    public int getNavDayNightMode() {
        // Returns 0 when unset.
        return PreferenceUtils.getIntFromPrefs(PreferenceUtils.zentafenPrefName, "navigation_setting_day_night_mode", 0);
    }
    /**
     * 设置日夜模式
     */
    public void setNavDayNightMode(int mode) {
        PreferenceUtils.putIntInPrefs(PreferenceUtils.zentafenPrefName, "navigation_setting_day_night_mode", mode);
    }



    /**
     * 获取日夜模式
     */
    public int getDayNightModeValue() {
        // Returns exactly what getNavDayNightMode returns.
        return getNavDayNightMode();
    }
    /**************************************************导航设置*************************************************/

    /**
     * 用户点击网约车证件按钮的标记
     */
    public boolean isFirstPressedNetworkCar(){
        return PreferenceUtils.getBooleanFromPrefs("prefs_settings", "first_pressed_network_car_certificates", false);
    }

    public void setFirstPressedNetworkCar(boolean flag){
        PreferenceUtils.putBooleanInPrefs("prefs_settings", "first_pressed_network_car_certificates", flag);
    }

   /**************************************************登录逻辑*************************************************/

    /**
     * 是否首次登录
     */
    public boolean isFirstLogin(){
        // Reads false until setFirstLogin(true) has been stored.
        return PreferenceUtils.getBooleanFromPrefs(PreferenceUtils.zentafenPrefName, "first_login", false);
    }

    /**
     * 设置是否首次登录
     * @param isFirst
     */
    public void setFirstLogin( boolean isFirst ){
        PreferenceUtils.putBooleanInPrefs(PreferenceUtils.zentafenPrefName, "first_login", isFirst);
    }


    /**
     * 清除智能派单相关信息
     */
    public void clearDecisionAssignOrder(){
        // Empties prefs_decision_assign_order, a file no other method in this class writes.
        PreferenceUtils.clearPreferences("prefs_decision_assign_order");
    }

    /**
     * 删除配置信息
     * @param spName   配置信息的文件名
     */
    public void deleteSharedPrefsFile(String spName) {
        // Clearing through the editor first also empties the in-memory SharedPreferences object
        // cached for spName. The XML file is then deleted from shared_prefs under the app data
        // directory, so "prefs_order" maps to shared_prefs/prefs_order.xml.
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().clear().commit();
        File file = new File(new File(context.getApplicationInfo().dataDir, "shared_prefs"), spName+".xml");
        if(file.exists()){
            file.delete();
        }
    }

    /**
     * Clears four files plus the sync-order and decision files. Other files keep their data,
     * including zentafenPrefName, prefs_init_config, prefs_environment, prefs_debug_config,
     * order_id and the per-order files.
     */
    public void clearAllData() {
        Log2.debug("haha", "\u6e05\u9664\u6570\u636e");
        PreferenceUtils.clearPreferences("prefs_settings");
        PreferenceUtils.clearPreferences("prefs_navigator");
        PreferenceUtils.clearPreferences("prefs_order");
        PreferenceUtils.clearPreferences("telephone");

        clearSyncOrderDetail();
        clearDecisionAssignOrder();
    }

    /**
     * 调试时设置服务器地址
     * @param value
     */
    public void setBaseUrl(String value) {
        // Kept in prefs_environment, which clearAllData does not clear. getBaseUrl returns "" when
        // unset.
        PreferenceUtils.putStringInPrefs("prefs_environment", "base_url", value);
    }

    /**
     * 调试时获取服务器地址
     */
    public String getBaseUrl() {
        return PreferenceUtils.getStringFromPrefs("prefs_environment", "base_url", "");
    }

    //保存调试字符串
    public void setDebugString(String key, String value) {
        // The debug string, int and float values share prefs_debug_config under caller-chosen
        // keys. They read back as "", 0 and 0.0f when unset.
        PreferenceUtils.putStringInPrefs("prefs_debug_config", key, value);

    }

    public String getDebugString(String key) {
        return PreferenceUtils.getStringFromPrefs("prefs_debug_config", key, "");

    }

    //保存调试整形值
    public void setDebugInt(String key, int value) {
        PreferenceUtils.putIntInPrefs("prefs_debug_config", key, value);

    }

    public int getDebugInt(String key) {
        return PreferenceUtils.getIntFromPrefs("prefs_debug_config", key, 0);

    }

    public void setDebugFloat(String key, float value) {
        PreferenceUtils.putFloatInPrefs("prefs_debug_config", key, value);

    }

    public float getDebugFloat(String key) {
        return PreferenceUtils.getFloatFromPrefs("prefs_debug_config", key, 0.0f);
    }


    /****************************接单服务状态**************************/
    //服务状态（busy/nobusy，与派单屏蔽同一项），改写前的值留作上一次状态
    public void setServiceStatus(String status) {
        // Order matters: the current dispatch key is copied before it is overwritten. If the
        // stored value is "busy" and status is "nobusy", last_service_status becomes "busy" and
        // the dispatch key becomes "nobusy".
        PreferenceUtils.putStringInPrefs(PreferenceUtils.zentafenPrefName, "last_service_status", getOrderDispatchKey());
        setOrderDispatchKey(status);
    }

    public String getLastServiceStatus() {
        // Returns DriverConstants.busyValue until setServiceStatus has run once.
        return PreferenceUtils.getStringFromPrefs(PreferenceUtils.zentafenPrefName, "last_service_status", DriverConstants.busyValue);
    }

    public void setInServiceFlag(int flag) {
        PreferenceUtils.putIntInPrefs(PreferenceUtils.zentafenPrefName, "in_service_flag", flag);
    }

    public int getInServiceFlag() {
        // Returns 0 when no flag is stored.
        return PreferenceUtils.getIntFromPrefs(PreferenceUtils.zentafenPrefName, "in_service_flag", 0);
    }

    public void saveServiceOrderId(long orderId) {
        PreferenceUtils.putLongInPrefs(PreferenceUtils.zentafenPrefName, "service_order_id", orderId);
    }

    //最近一次收到新订单推送的时间
    public void markNewOrderReceived() {
        // Stores the current wall-clock time in milliseconds since the epoch, overwriting any
        // earlier mark.
        PreferenceUtils.putLongInPrefs(PreferenceUtils.zentafenPrefName, "new_order_received_time", System.currentTimeMillis());
    }

    //推送消息列表（PushMessageBean 的 JSON 数组）
    public void setPushMessageBeans(String jsonValue) {
        PreferenceUtils.putStringInPrefs(PreferenceUtils.zentafenPrefName, "push_message_beans", jsonValue);
    }

    public String getPushMessageBeans() {
        // Defaults to "[]" so that a JSON-array parser gets an empty list instead of failing on
        // "".
        return PreferenceUtils.getStringFromPrefs(PreferenceUtils.zentafenPrefName, "push_message_beans", "[]");
    }

    public String getPushMessages() {
        // Returns the same JSON string as getPushMessageBeans.
        return getPushMessageBeans();
    }

    /****************************缓存保险种类的增值项**************************/
    //缓存保险种类的增值项
    public void setInsureRaiseInfo(String jsonValue) {
        // Kept in its own prefs_insure_subjoin file and written with a synchronous commit; the
        // getter defaults to "[]".
        context.getSharedPreferences("prefs_insure_subjoin", Context.MODE_PRIVATE).edit().putString("insure_raise_info_key", jsonValue).commit();
    }

    //获取
    public String getInsureRaiseInfo() {
        return context.getSharedPreferences("prefs_insure_subjoin", Context.MODE_PRIVATE).getString("insure_raise_info_key", "[]");
    }

    /**
     * 保险通知标记
     * @param status
     */
    public void setConservationFlag(int status){
        // Kept in its own "isconservation" file and reads 0 when unset.
        PreferenceUtils.putIntInPrefs("isconservation", DriverConstants.isConservationKey,status);
    }

    public int getConservationFlag(){
        return PreferenceUtils.getIntFromPrefs("isconservation",DriverConstants.isConservationKey,0);
    }

    /*****************************旧数据转移到新的preference文件中******************************/
    public void migrateLegacyPrefs() {
        // Runs on a named background thread, so this method returns before any value is copied.
        // Reads made in the meantime can still see the new files' earlier values.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // ps is this same singleton, reached through the static accessor.
                PreferenceStore ps = PreferenceStore.getInstance();
                SharedPreferences sp = ZentafenApplication.getInstance().getPrefs();
                // Each pair reads a legacy key from the application's preferences, writes it
                // through the matching setter into its new file, then removes it from the legacy
                // store. Missing ints copy as -1, missing strings as null and missing booleans as
                // the default given per key.
                ps.setIgnoreOrderbyDistance(sp.getInt(ignoreOrderbyDistanceKey, -1));
                PreferenceUtils.removeKeyFrom(sp, ignoreOrderbyDistanceKey);

                ps.setLongDistance(sp.getString(DriverConstants.longDistanceKey, null));
                PreferenceUtils.removeKeyFrom(sp, DriverConstants.longDistanceKey);

                ps.setLongTime(sp.getString(DriverConstants.longTimeKey, null));
                PreferenceUtils.removeKeyFrom(sp, DriverConstants.longTimeKey);

                ps.setGpsNumber(sp.getString(DriverConstants.gpsNumberKey, null));
                PreferenceUtils.removeKeyFrom(sp, DriverConstants.gpsNumberKey);

                ps.setNetworkNumber(sp.getString(DriverConstants.networkNumberKey, null));
                PreferenceUtils.removeKeyFrom(sp, DriverConstants.networkNumberKey);

                ps.setAllPoints(sp.getString(DriverConstants.allPointsKey, null));
                PreferenceUtils.removeKeyFrom(sp, DriverConstants.allPointsKey);

                ps.setAppFirstInstall(sp.getBoolean("is_app_first_install", false));
                PreferenceUtils.removeKeyFrom(sp, "is_app_first_install");

                ps.setGuideDrawer43(sp.getBoolean("guide_drawer_4.3", false));
                PreferenceUtils.removeKeyFrom(sp, "guide_drawer_4.3");

                ps.setGuideDrawer(sp.getBoolean("guide_drawer", false));
                PreferenceUtils.removeKeyFrom(sp, "guide_drawer");

                ps.setGuideMain(sp.getBoolean("guide_main", false));
                PreferenceUtils.removeKeyFrom(sp, "guide_main");

                ps.setDriverInfoTipShown(sp.getBoolean("v55_page_driverinfo_showtip", false));
                PreferenceUtils.removeKeyFrom(sp, "v55_page_driverinfo_showtip");

                ps.setHaveFlightChange(sp.getBoolean(DriverConstants.haveFlightChangeKey, false));
                PreferenceUtils.removeKeyFrom(sp, DriverConstants.haveFlightChangeKey);

                ps.setServiceGuide43(sp.getBoolean("service_guide_4.3", false));
                PreferenceUtils.removeKeyFrom(sp, "service_guide_4.3");

                ps.setAcceptAsapTip(sp.getBoolean("accept_asap_order_tip", false));
                PreferenceUtils.removeKeyFrom(sp, "accept_asap_order_tip");

                ps.setOverseaAutoAccept(sp.getBoolean("oversea_auto_accept_order", false));
                PreferenceUtils.removeKeyFrom(sp, "oversea_auto_accept_order");

                ps.setAsapAutoAccept(sp.getBoolean("asap_auto_accept_order", false));
                PreferenceUtils.removeKeyFrom(sp, "asap_auto_accept_order");

                ps.setIgnore5MoreMiles(sp.getBoolean("setting_ignore5moremiles", false));
                PreferenceUtils.removeKeyFrom(sp, "setting_ignore5moremiles");

                ps.setJustAsap(sp.getBoolean("setting_justasap", false));
                PreferenceUtils.removeKeyFrom(sp, "setting_justasap");

                ps.setSubscribeOrder(sp.getBoolean("setting_subscribe_order", false));
                PreferenceUtils.removeKeyFrom(sp, "setting_subscribe_order");

                ps.setAcceptAllOrder(sp.getBoolean("setting_accept_all_order", false));
                PreferenceUtils.removeKeyFrom(sp, "setting_accept_all_order");

                // Uses true as the fallback to match the default in isServiceNewOrder.
                ps.setServiceNewOrder(sp.getBoolean("etting_service_new_order", true));
                PreferenceUtils.removeKeyFrom(sp, "etting_service_new_order");

                ps.setAirportService(sp.getBoolean("airport_service", false));
                PreferenceUtils.removeKeyFrom(sp, "airport_service");

                // Uses true as the fallback to match the default in isIgnoreLimitLine.
                ps.setIgnoreLimitLine(sp.getBoolean("setting_ignorelimit_line", true));
                PreferenceUtils.removeKeyFrom(sp, "setting_ignorelimit_line");

                ps.setWorkTime(sp.getBoolean("work_time", false));
                PreferenceUtils.removeKeyFrom(sp, "work_time");

                ps.setNavWay(sp.getString("my_nav_way", ""));
                PreferenceUtils.removeKeyFrom(sp, "my_nav_way");

                ps.setRememberNavWay(sp.getBoolean("remember_nav_way", false));
                PreferenceUtils.removeKeyFrom(sp, "remember_nav_way");

                ps.setNavingByMapApp(sp.getBoolean("naving_by_map_app", false));
                PreferenceUtils.removeKeyFrom(sp, "naving_by_map_app");

                // Uses true as the fallback to match the default in isAutoNav.
                ps.setAutoNav(sp.getBoolean("v38_page_more_setting_autonav", true));
                PreferenceUtils.removeKeyFrom(sp, "v38_page_more_setting_autonav");
            }
        }, "YCPreferenceManager-initPrefenceData").start();
    }
}
