/*
 * Collects root, hook and injected-library findings on the device and uploads them through the
 * push channel, at most once per interval and only when the payload changed and holds a risk.
 * reportIfDue checks the cached RiskConfig entry and its statistics flag, then runs report on a
 * pooled thread. report merges a static JSON cached in preferences with fresh native checks,
 * deduplicates by MD5 and calls upload. A separate background check fills the volatile hook and
 * root flags that isRiskDetected reads, and refresh resets the config, the preference cache and
 * that check together.
 */
package com.zentafen.request;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zentafen.DriverConstants;
import com.zentafen.ZentafenApplication;
import com.zentafen.basemodule.os.ThreadPoolManager;
import com.zentafen.biz.api.Callback2;
import com.zentafen.component.groundhog.push.PushService;
import com.zentafen.hack.AntiHook;
import com.zentafen.libs.utils.Md5Utils;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.apps.AccessibilityScanner;
import com.zentafen.apps.AppInfoUtils;
import com.zentafen.apps.RiskBroadcaster;
import com.zentafen.apps.SystemHookDetector;
import com.zentafen.apps.TouchInputChecker;
import com.zentafen.ui.order.bean.RiskEntry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages risk detection and reporting to the server
 */
public class RiskReporter {
    private static RiskReporter instance;

    /**
     * Written by the background task in checkHookAsync and read by isRiskDetected on other
     * threads, hence volatile.
     */
    private volatile boolean hookDetected;
    private volatile boolean nativeRootDetected;
    private volatile boolean checkFinished;
    /**
     * Zero at start, so the first eligible reportIfDue call passes the interval test.
     */
    private long lastReportTime = 0;
    /**
     * 10 * 60 * 1000 = 600000 ms, ten minutes between report attempts.
     */
    private long reportInterval = 10 * 60 * 1000;

    private RiskReporter() {
    }

    public static RiskReporter getInstance() {
        if (instance == null) {
            synchronized (RiskReporter.class) {
                if (instance == null) {
                    instance = new RiskReporter();
                }
            }
        }

        return instance;
    }

    public synchronized void reportIfDue() {
        try {
            RiskEntry riskEntry = RiskConfig.getRiskEntry();
            // Without a cached config this call only starts a fetch; a report can happen on a
            // later call once the fetch has stored an entry.
            if (riskEntry == null) {
                RiskConfig.refresh();
                return;
            }

            final String is_statistics = riskEntry.getIs_statistics();
            final String allowSoList = riskEntry.getAllow_so_list();

            // Boolean.valueOf is true only for the text true in any letter case, so a null or any
            // other flag value disables reporting.
            if (!Boolean.valueOf(is_statistics)) {
                return;
            }

            long currentTimeMillis = System.currentTimeMillis();
            // Example: last report at 1,000,000 ms and now 1,500,000 gives 500,000, not above
            // 600,000, so nothing runs; the time is stored before the task runs, so a failed
            // report still waits a full interval.
            if ((currentTimeMillis - lastReportTime) > this.reportInterval) {
                lastReportTime = currentTimeMillis;
                ThreadPoolManager.getInstance().getCachedExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        RiskReporter.this.report(allowSoList);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setReportInterval(long interval) {
        this.reportInterval = interval;
    }

    /**
     * Runs on the pooled thread. Any exception, including a null native result reaching replace,
     * is printed and ends the report without an upload.
     */
    public void report(String allowSoList) {
        try {
            if (TextUtils.isEmpty(allowSoList)) {
                allowSoList = "";
            }

            AntiHook hook = AntiHook.getInstance();
            String maps = hook.nativeCheckMaps();

            String so = hook.nativeCheckSo(allowSoList);

            String inputInfo = TouchInputChecker.getDeviceInfo();

            SharedPreferences preferences = PreferenceUtils.getPreferences("risk_report_data");
            // The static part from buildReportJson is built once and cached under risk_once_check
            // until clearCache wipes the file; the native and input fields are redone on each run.
            String checkJson = preferences.getString("risk_once_check", "");
            if (TextUtils.isEmpty(checkJson)) {
                checkJson = buildReportJson();
                PreferenceUtils.putStringApply(preferences, "risk_once_check", checkJson);
            }
            JSONObject object = new JSONObject(checkJson);

            // Spaces are stripped and the text is cut to its first 1024 characters to bound the
            // payload.
            maps = maps.replace(" ", "");
            if (!TextUtils.isEmpty(maps) && maps.length() > 1024) {
                maps = maps.substring(0, 1024);
            }
            object.put("dangerMaps", maps);

            // 检测出的危险so文件

            so = so.replace(" ", "");
            if (!TextUtils.isEmpty(so) && so.length() > 1024) {
                so = so.substring(0, 1024);
            }
            object.put("dangerSo", so);

            object.put("inputInfo", inputInfo.trim());

            checkJson = object.toString();

            // An unchanged report gives the same digest as the last uploaded one and is skipped.
            String checkMd5 = new String(Md5Utils.md5OfString(checkJson));

            String prevMd5 = preferences.getString("report_data_md5", "");
            if (prevMd5.equals(checkMd5)) {
                return;
            }

            // The digest is saved only after an upload, so a payload without risk is not
            // remembered and is rechecked on the next run.
            if (!hasRiskInfo(object)) {
                return;
            }

            upload(checkJson);
            PreferenceUtils.putStringApply(preferences, "report_data_md5", checkMd5);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否发现风险
     */
    private boolean hasRiskInfo(JSONObject object) {
        try {
            boolean isRootNative = object.optBoolean("isRootNative", false);
            if (object.optBoolean("is_root", false) || isRootNative) {
                return true;
            }

            String existRiskSoAppInfo = object.optString("existRiskSoAppInfo", "").replace(" ", "").replace("#", "").replace("&", "");
            String riskAccessibilityServiceInfo = object.optString("riskAccessibilityServiceInfo", "").replace(" ", "").replace("#", "");
            String hookAppFieldName = object.optString("hookAppFieldName", "").replace(" ", "").replace("#", "");
            String dangerMaps = object.optString("dangerMaps", "").replace(" ", "").replace("#", "");

            if (!TextUtils.isEmpty(existRiskSoAppInfo)) {
                return true;
            } else if (!TextUtils.isEmpty(riskAccessibilityServiceInfo)) {
                return true;
            } else if (!TextUtils.isEmpty(hookAppFieldName)) {
                return true;
            } else if (!TextUtils.isEmpty(dangerMaps)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 上报风险数据到服务器
     */
    private void upload(String data) {
        // Empty data is never sent.
        if (!TextUtils.isEmpty(data)) {
            // Data over 512 * 1024 = 524288 bytes is cut to at most that many characters.
            if (data.getBytes().length > 512 * 1024) {
                data = data.substring(0, Math.min(data.length(), 512 * 1024));
            }

            PushService.sendData(ZentafenApplication.getInstance(), data, (short) 10201, 60, 0, true, true);
        }
    }

    /**
     * 构建上报的JSON数据
     */
    private String buildReportJson() {
        // Gathers the root flags, the installed apps matching the server's risk library names
        // (only when the config lists some), accessibility service info and flagged hook names
        // into one JSON string; a JSONException keeps whatever fields were already put.
        AntiHook hook = AntiHook.getInstance();
        boolean root = hook.isCompromised();
        boolean isRootNative = hook.nativeCheckRoot();

        String existRiskSoAppInfo = "";
        RiskEntry riskEntry = RiskConfig.getRiskEntry();
        String riskSoNames = "";
        if (riskEntry != null) {
            riskSoNames = riskEntry.getRisk_so_file();
        }

        if (!TextUtils.isEmpty(riskSoNames)) {
            existRiskSoAppInfo = AppInfoUtils.buildAppSummary(ZentafenApplication.getInstance(), riskSoNames);
        }

        String riskAccessibilityServiceInfo = AccessibilityScanner.getAccessibilityServices(ZentafenApplication.getInstance(),
                ZentafenApplication.getInstance().getPackageName());

        String hookAppFieldName = SystemHookDetector.getFlaggedNames();

        JSONObject riskObject = new JSONObject();
        try {
            riskObject.put("type", "7");
            riskObject.put("phone_name", PhoneUtils.getDeviceInfo());
            riskObject.put("phone_version", PhoneUtils.getOsVersion());
            riskObject.put("is_root", root);   // root标记
            riskObject.put("version", String.valueOf(DriverConstants.connectPort));
            riskObject.put("isRootNative", isRootNative); // native层数风险标记
            riskObject.put("existRiskSoAppInfo", existRiskSoAppInfo);   // 包名和应用名，根据后台接口返回的so文件名风险上报，如果手机有这些风险so文件，把so文件对应到安装包，返回包名和应用名上报
            riskObject.put("riskAccessibilityServiceInfo", riskAccessibilityServiceInfo); // 无障碍服务信息
            riskObject.put("hookAppFieldName", hookAppFieldName); // 风险字段信息
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return riskObject.toString();
    }

    /**
     * Reloads the config and deletes the preference file, so the static JSON and the last digest
     * are rebuilt and the next risky report is sent again. It also restarts the hook check.
     */
    public void refresh() {
        RiskConfig.refresh();
        clearCache();
        checkHookAsync();
    }

    private void clearCache() {
        PreferenceUtils.clearPreferences("risk_report_data");
    }

    /**
     * 异步检查Hook与Root状态
     */
    private void checkHookAsync() {
        // checkFinished is set after both flags, so under volatile ordering a reader that sees it
        // true also sees the final flag values.
        ThreadPoolManager.getInstance().getCachedExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AntiHook hook = AntiHook.getInstance();
                hookDetected = hook.isCompromised();
                nativeRootDetected = hook.nativeCheckRoot();

                if (hookDetected || nativeRootDetected) {
                    TouchInputChecker.enable();
                }

                checkFinished = true;
            }
        });
    }

    /**
     * Returns false until a check has finished and starts another background check on each such
     * call; afterwards it reports the stored flags without checking again.
     */
    public boolean isRiskDetected() {
        if (checkFinished) {
            if (hookDetected || nativeRootDetected) {
                return true;
            }
        } else {
            checkHookAsync();
        }
        return false;
    }

    /**
     * 通知风险应用列表
     */
    public void notifyRiskApps() {
        // The broadcast happens after the fetch whether it succeeds or fails, so a missing config
        // does not block it.
        RiskEntry riskEntry = RiskConfig.getRiskEntry();
        if (riskEntry == null) {
            RiskConfig.fetch(new Callback2<RiskEntry>() {
                @Override
                public void onSuccess(RiskEntry result, String msg) {
                    RiskBroadcaster.broadcastRiskMap();
                }

                @Override
                public void onError(String msg) {
                    RiskBroadcaster.broadcastRiskMap();
                }
            });
        } else {
            RiskBroadcaster.broadcastRiskMap();
        }
    }
}
