/*
 * Singleton that loads the driver profile from the member endpoint and persists parts of it, all
 * encoded through CodecFactory into one preferences file. Driver type and invite code are
 * committed synchronously, while the full profile JSON is written on a pooled thread.
 * getInviteCode and getInviteCodeOrEmpty prefer the in-memory ZentafenApplication.driverInfo and
 * decode the stored values only as a fallback. loadDriverInfo restores that shared field from the
 * cached JSON. The manager also exposes one AccountInfo instance holding a volatile balance
 * string.
 */
package com.zentafen.biz.api.driver;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.TypeReference;
import com.talrazo.maptoollib.encoding.CodecFactory;
import com.zentafen.DriverConstants;
import com.zentafen.ZentafenApplication;
import com.zentafen.basemodule.os.ThreadPoolManager;
import com.zentafen.biz.api.Callback2;
import com.zentafen.feature.meter.OrderRules;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.model.DriverInfoEntry;
import com.zentafen.oauth.NR;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the driver profile and keeps driver type, invite code and the raw profile JSON encoded
 * in the "zentafen_dr" preferences.
 */
public class DriverManager {

    private static final DriverManager instance = new DriverManager();
    /**
     * Each method reassigns this field to the same preferences file before using it, including the
     * pool thread started by cacheDriverInfo.
     */
    private SharedPreferences prefs;

    private DriverManager() {
    }

    public static DriverManager getInstance() {
        return instance;
    }

    public void fetchDriverInfo(@NonNull final Callback2<DriverInfoEntry> callback) {
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject body, String msg) {
                if (body != null) {
                    JSONObject driverInfoJson;
                    DriverInfoEntry entry = null;
                    try {
                        // getJSONObject throws when msg or member_info is missing, and that
                        // becomes onError. Parsing, the cache write and the invite-data save all
                        // run before the callback; the invite data is already committed by then,
                        // but the profile cache runs on the pool thread and may finish later.
                        driverInfoJson = body.getJSONObject("msg").getJSONObject("member_info");
                        entry = DriverInfoEntry.parseDriver(driverInfoJson);
                        cacheDriverInfo(driverInfoJson);
                        saveInviteInfo(entry.getDriver_type(), entry.getInvite_code());
                        logDriverProfile(entry);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onError(e.getMessage());
                        return;
                    }
                    if (entry != null) {
                        callback.onSuccess(entry, msg);
                    }
                }
            }

            @Override
            public void onErrorWithMessage(String msg) {
                callback.onError(msg);
            }
        }.setUrl(DriverConstants.memberUrl)
                .setMethod(NR.Method.GET)
                .start();
    }

    /**
     * Builds a JSON summary with localized labels. Sex "M" becomes "male" and any other value
     * "female"; driver type 6 becomes "taxi driver" and any other type "private-car driver". The
     * registration time is formatted from seconds.
     */
    private void logDriverProfile(DriverInfoEntry entry) {
        try {
            JSONObject json = new JSONObject();
            json.put("gender", entry.getSex().equals("M") ? "男" : "女");
            json.put("city", entry.getCity_name());
            json.put("driver_type", entry.getDriver_type() == 6 ? "出租车司机" : "专车司机");
            json.put("mobile", entry.getPhoneNum());
            json.put("regtime", DateUtil2.formatDateTimeFromSeconds(entry.getCreate_time()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both values are turned into bytes with the platform default charset, encoded, and written
     * with commit, which blocks until the write finishes. A null invite code goes through
     * String.valueOf and is stored as the text "null".
     */
    public void saveInviteInfo(int driver_type, String invite_code) {
        prefs = PreferenceUtils.getPreferences("zentafen_dr");
        String driver_type_code = CodecFactory.getInstance().encode(String.valueOf(driver_type).getBytes());
        String invite_code_code = CodecFactory.getInstance().encode(String.valueOf(invite_code).getBytes());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("driver_type", driver_type_code);
        editor.putString("invite_code", invite_code_code);
        editor.commit();
    }

    /**
     * Returns 0 when the decoded bytes are null or empty, or decode to empty text. Otherwise it
     * parses the decoded text as an int, so non-numeric content throws NumberFormatException.
     */
    public int getDriverType() {
        prefs = PreferenceUtils.getPreferences("zentafen_dr");
        String driver_type_code = prefs.getString("driver_type", "");
        String driver_type;
        byte[] value = CodecFactory.getInstance().decode(driver_type_code);
        if (value == null || value.length == 0) {
            return 0;
        }
        driver_type = new String(value);
        return driver_type.equals("") ? 0 : Integer.parseInt(driver_type);
    }

    /**
     * A non-empty in-memory invite code wins. Otherwise the decoded preference is used, and "0" is
     * returned when that value is null or empty.
     */
    public String getInviteCode() {
        if (ZentafenApplication.driverInfo.getInvite_code() != null && !ZentafenApplication.driverInfo.getInvite_code().equals("")) {
            return ZentafenApplication.driverInfo.getInvite_code();
        }
        prefs = PreferenceUtils.getPreferences("zentafen_dr");
        String invite_code = "0";
        String invite_code_code = prefs.getString("invite_code", "");
        byte[] value = CodecFactory.getInstance().decode(invite_code_code);
        if (value == null || value.length == 0) {
            return invite_code;
        }
        invite_code = new String(value);
        return invite_code.equals("") ? "0" : invite_code;
    }

    /**
     * Same lookup as getInviteCode, but the fallback is an empty string instead of "0".
     */
    public String getInviteCodeOrEmpty() {
        if (ZentafenApplication.driverInfo.getInvite_code() != null && !ZentafenApplication.driverInfo.getInvite_code().equals("")) {
            return ZentafenApplication.driverInfo.getInvite_code();
        }
        prefs = PreferenceUtils.getPreferences("zentafen_dr");
        String invite_code = "";
        String invite_code_code = prefs.getString("invite_code", "");
        byte[] value = CodecFactory.getInstance().decode(invite_code_code);
        if (value == null || value.length == 0) {
            return invite_code;
        }
        invite_code = new String(value);
        return invite_code.equals("") ? "" : invite_code;
    }

    /**
     * Serializes the profile, encodes it and stores it under driver_info_entry on the shared
     * cached executor. The write can therefore complete after fetchDriverInfo has already reported
     * success.
     */
    private void cacheDriverInfo(final JSONObject info) {
        //缓存司机信息
        Runnable cacheThread = new Runnable() {
            @Override
            public void run() {
                if (info != null) {
                    String dirvierkey = CodecFactory.getInstance().encode(info.toString().getBytes());
                    prefs = PreferenceUtils.getPreferences("zentafen_dr");
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("driver_info_entry", dirvierkey);
                    editor.commit();
                }
            }
        };
        ThreadPoolManager.getInstance().getCachedExecutor().execute(cacheThread);

    }

    /**
     * When OrderRules.shouldReload asks for it, rebuilds the driver info from the cached JSON and
     * replaces ZentafenApplication.driverInfo. Returns null if nothing is cached, the cache decodes
     * empty, or parsing fails. Otherwise the in-memory copy is returned unchanged.
     */
    public DriverInfoEntry loadDriverInfo() {
        if (OrderRules.shouldReload(ZentafenApplication.driverInfo)) {
            prefs = PreferenceUtils.getPreferences("zentafen_dr");
            String driver_info = prefs.getString("driver_info_entry", null);
            if (driver_info != null) {
                byte[] value = CodecFactory.getInstance().decode(driver_info);
                if (value == null || value.length == 0) {
                    return null;
                }
                driver_info = new String(value);
                if (driver_info.isEmpty()) {
                    return null;
                }
                try {
                    // Replaces the shared static instance, so every reader of
                    // ZentafenApplication.driverInfo sees the restored profile.
                    ZentafenApplication.driverInfo = DriverInfoEntry.parseDriver(new JSONObject(driver_info));
                    return ZentafenApplication.driverInfo;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            return ZentafenApplication.driverInfo;
        }
        return null;
    }

    /**
     * One instance for the manager's lifetime; getAccountInfo always returns this same object.
     */
    private final AccountInfo accountInfo = new AccountInfo();

    /**
     * 账户信息：余额取自最近一次账户查询（MyAccountService），查询前为空。
     */
    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public static class AccountInfo {
        /**
         * volatile so that a balance written on one thread is visible to readers on other threads
         * without locking.
         */
        private volatile String amount;

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }
}
