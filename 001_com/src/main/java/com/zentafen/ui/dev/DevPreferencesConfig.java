/*
 * Reads developer-option values from shared preferences, each key taken from a string resource of
 * the stored context. One lazily created instance holds the context given on the first getInstance
 * call, and every getter reads the stored value afresh, so values saved elsewhere show up on the
 * next call. Boolean getters default to false, and the two numeric getters parse stored strings
 * and fall back to 0.
 */
package com.zentafen.ui.dev;

import android.content.Context;

import com.zentafen.R;
import com.zentafen.ui.dev.util.SharedPreferenceUtils;

public class DevPreferencesConfig {

    /**
     * Created by the first getInstance call and then reused, so the context passed to any later
     * call is ignored.
     */
    private static DevPreferencesConfig instance = null;
    private Context context;

    public static final DevPreferencesConfig getInstance(Context context) {
        if (instance == null) {
            instance = new DevPreferencesConfig(context);
        }
        return instance;
    }

    private DevPreferencesConfig(Context context) {
        this.context = context;
    }

    /*
     * 开发者选项 是否允许切换后台服务器
     */
    public boolean isEnableSwitchBackServer() {
        return SharedPreferenceUtils.getBooleanPreference(context,
                context.getResources().getString(R.string.debug_enable_switch_server_key), false);
    }

    /*
     * 开发者选项 是否使用自定义的服务器
     */
    public boolean isEnableCustomizeBackServer() {
        return SharedPreferenceUtils.getBooleanPreference(context,
                context.getResources().getString(R.string.debug_server_switch_customize_key), false);
    }

    /*
     * 开发者选项 当前选择的后台服务器
     */
    public String getCurrentBackServerName() {
        // Returns this default label when no server type has been saved yet.
        return SharedPreferenceUtils.getStringPreference(context,
                context.getResources().getString(R.string.debug_server_type_key), "testing测试");
    }

    /*
     * 获取自定义的后台服务器地址
     */
    public String getCustomizeBackServerBaseURL() {
        // Uses the same default as the server name getter, so an unset base URL comes back as that
        // label rather than as an address.
        return SharedPreferenceUtils.getStringPreference(context,
                context.getResources().getString(R.string.debug_server_switch_customize_baseurl_key), "testing测试");
    }

    /*
     * 是否允许切换测试账号
     */
    public boolean isEnableSwitchAccountTest() {
        return SharedPreferenceUtils.getBooleanPreference(context,
                context.getResources().getString(R.string.debug_switch_account_test_value), false);
    }

    /*
     * 是否启用调试下单默认值
     */
    public boolean isEnableSwitchOrderValue() {
        boolean ret = SharedPreferenceUtils.getBooleanPreference(context,
                context.getResources().getString(R.string.debug_switch_order_default_value), false);
        return ret;
    }

    /*
     * 获取调试下单时间,无法解析时为0
     */
    public int getDebugOrderTime() {
        // The value is stored as a string and parsed here; for example "15" gives 15, while "",
        // "abc" or "2.5" make parseInt throw, the catch swallows it, and i stays 0.
        String ret = SharedPreferenceUtils.getStringPreference(context,
                context.getResources().getString(R.string.debug_order_default_value_time), "0");
        int i = 0;
        try {
            i = Integer.parseInt(ret);
        } catch (Exception e) {
        }

        return i;
    }

    /*
     * 获取调试下单距离,无法解析时为0
     */
    public int getDebugDistance() {
        // Parsed with the same fallback as getDebugOrderTime: any string parseInt rejects yields
        // 0.
        String ret = SharedPreferenceUtils.getStringPreference(context,
                context.getResources().getString(R.string.debug_order_default_value_distance), "0");
        int i = 0;
        try {
            i = Integer.parseInt(ret);
        } catch (Exception e) {
        }
        return i;
    }

    /*
     * 开发者选项 是否使用crashreport来收集错误信息
     */
    public boolean isEnableCrashReport() {
        boolean ret = SharedPreferenceUtils.getBooleanPreference(context,
                context.getResources().getString(R.string.debug_crashmail_enable_key), false);
        return ret;
    }

    /*
     * 是否开启GPS定位测试模式.默认不开启
     */
    public boolean isEnableGPSTest() {
        return SharedPreferenceUtils.getBooleanPreference(context,
                context.getResources().getString(R.string.debug_enable_switch_test_loc_key), false);
    }

}
