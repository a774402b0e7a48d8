/*
 * Implements the driver-guide view using a globally cached driver record and two POST requests.
 * The constructor attaches this view to the given presenter. The presenter is then called back to
 * show the guide whenever the cached record asks for it, and the record is fetched first if it is
 * not cached yet. A finished guide is reported to the server, and a double-200 reply makes the
 * cached record be fetched again. A daily listen is sent until one succeeds each calendar day, and
 * the day is tracked by a date string in shared preferences.
 */
package com.zentafen.mvp.guide;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.biz.api.Callback2;
import com.zentafen.biz.api.driver.DriverManager;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.model.DriverInfoEntry;
import com.zentafen.oauth.NR;
import com.zentafen.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DriverGuideImpl implements DriverGuideContract.DriverGuideView {

    private DriverGuideContract.DriverGuidePresenter presenter;

    /**
     * Formats the local date as year-month-day, so two calls on the same day give equal strings,
     * which is what recordDailyListen compares.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public DriverGuideImpl(DriverGuideContract.DriverGuidePresenter presenter) {
        this.presenter = presenter;
        // Attaching here means the presenter receives this view during construction, before the
        // constructor has returned.
        this.presenter.attachView(this);
    }

    /**
     * 检查司机端是否需要显示新手引导(司机报到)
     */
    @Override
    public void checkDriverGuide() {
        // A cached record decides at once; without one, nothing is shown until the fetch returns.
        if (ZentafenApplication.driverInfo != null) {
            if (ZentafenApplication.driverInfo.isShowDriverGuide()) {
                presenter.showDriverGuide();
            }
        } else {
            DriverManager.getInstance().fetchDriverInfo(new Callback2<DriverInfoEntry>() {
                @Override
                public void onSuccess(DriverInfoEntry driverInfoEntry, String msg) {
                    // A null record leaves the cache empty, so the next check fetches again; fetch
                    // errors are ignored the same way.
                    if (driverInfoEntry != null) {
                        ZentafenApplication.driverInfo = driverInfoEntry;
                        if (ZentafenApplication.driverInfo.isShowDriverGuide()) {
                            presenter.showDriverGuide();
                        }
                    }
                }

                @Override
                public void onError(String msg) {

                }
            });
        }
    }

    /**
     * 如果司机端新手引导(司机报到) 成功
     * 则需要更新一下局部的司机基本信息
     */
    @Override
    public void refreshDriverInfo(Context context) {
        if (!NetworkUtils.isNetworkAvailable(context) || context == null) {
            ToastUtils.showShortRes(context, R.string.network_error);
            return;
        }

        NR request = new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject result, String message) {
                super.onResultWithBody(result, message);
                if (result != null) {
                    try {
                        // Success needs a top-level code of 200 and a nested msg object whose
                        // ret_code is also 200; a missing msg object throws and is only logged.
                        if (result.optInt("code") == 200) {
                            JSONObject msgObject = result.getJSONObject("msg");
                            if (msgObject.optInt("ret_code") == 200) {
                                cacheDriverInfo();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorWithMessage(String message) {
                super.onErrorWithMessage(message);
            }
        };
        // The POST carries no parameters, and its outcome is seen only through the callbacks
        // above.
        request.setUrl(DriverConstants.setDriverGuideUrl).setMethod(NR.Method.POST).start();
    }


    /**
     * Replaces the global cached record with a fresh one so later guide checks see the server's
     * updated flag; a null result or an error keeps the old cache.
     */
    private void cacheDriverInfo() {
        DriverManager.getInstance().fetchDriverInfo(new Callback2<DriverInfoEntry>() {
            @Override
            public void onSuccess(DriverInfoEntry driverInfoEntry, String msg) {
                if (driverInfoEntry != null) {
                    ZentafenApplication.driverInfo = driverInfoEntry;
                }
            }

            @Override
            public void onError(String msg) {

            }
        });
    }


    @Override
    public void recordDailyListen(Context context, String orderType) {
        // Orders in the busy state never count as a listen.
        if ("busy".equals(orderType)) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        }
        String today = dateFormat.format(new Date());
        final SharedPreferences prefs = PreferenceUtils.getPreferences("com.zentafen");
        String lastTime = prefs.getString("every_day", "");
        // An empty stored value means nothing has been recorded yet; otherwise an exact match with
        // today's string skips the request.
        if (!TextUtils.isEmpty(lastTime)) {
            if (lastTime.equals(today)) {
                return;
            }
        }
        // Task type 9 with a listen count of 1 is the body sent to the task-update endpoint.
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("task_type", 9);
        params.put("listen_cnt", 1);
        NR request = new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject result, String message) {
                super.onResultWithBody(result, message);
                if (result != null) {
                    try {
                        if (result.optInt("code") == 200) {
                            JSONObject msgObject = result.getJSONObject("msg");
                            if (msgObject.optInt("ret_code") == 200) {
                                // Today is stored only after a double-200 reply, so a failed or
                                // rejected request is sent again on the next call the same day.
                                PreferenceUtils.putStringInPrefs(prefs, "every_day", today);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorWithMessage(String message) {
                super.onErrorWithMessage(message);
            }
        };
        request.setUrl(DriverConstants.updateDriverRightTaskUrl).setMethod(NR.Method.POST).setParams(params).start();
    }
}
