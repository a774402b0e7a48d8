/*
 * Sends the driver's working status to the member-status endpoint and reports the outcome. Every
 * public entry point goes through requestStatInternal. That method may show a loading dialog, then
 * on a cached executor thread builds the stat, location and manual parameters, performs the signed
 * request, dismisses the dialog and parses the JSON reply. On code 200 the stat is saved to
 * PreferenceStore as the dispatch key. Results go to Callback2, posted through the Handler when
 * one is given and run on the worker thread otherwise.
 */
package com.zentafen.libs.utils;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.basemodule.os.ThreadPoolManager;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.core.location.LocationAPI;
import com.zentafen.core.location.utils.ZentafenLocation;
import com.zentafen.model.OrderEntry;
import com.zentafen.oauth.OAuthRequestHelper;
import com.zentafen.ui.config.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ServerRequester {

    private static final ServerRequester instance;

    static {
        instance = new ServerRequester();
    }

    private ServerRequester() {
    }

    public static ServerRequester getInstance() {
        return instance;
    }

    /**
     * onSuccess receives the requested stat, the login flag that was passed in, and the
     * health_desc text, which is null if absent. onFailure receives the server's msg for code 400
     * and null for any other failure.
     */
    public interface Callback2 {

        void onSuccess(String stat, boolean showUserStatus, String msg);

        void onFailure(String msg);
    }

    /**
     * Plain request with every flag off: no dialog, no login flag, and manual sent as 0.
     */
    public void requestStat(@NonNull Context context, Handler handler, Callback2 callback,
            String stat) {
        this.requestStatInternal(context, handler, callback, stat, false, false, false, false);
    }

    /**
     * The arguments shift slots: showUserStatus becomes isLoginAction, showLoading is passed
     * through as given, and manualMode becomes okClearHistory.
     */
    public void requestStatWithFlags(@NonNull Context context, Handler handler, Callback2 callback,
            String stat, boolean showUserStatus, boolean showLoading, boolean manualMode) {
        this.requestStatInternal(context, handler, callback, stat, showUserStatus, showLoading, false,
                manualMode);
    }

    /**
     * True maps to the busy value and false to the not-busy value; there is no callback and the
     * silent flag is set.
     */
    public void requestStatByMode(@NonNull Context context, boolean manualMode) {
        String stat = manualMode ? DriverConstants.busyValue : DriverConstants.noBusyValue;
        this.requestStatInternal(context, null, null, stat, false, false, true, false);
    }

    /**
     * Static shortcut that always requests the busy value, with no callback and no dialog.
     */
    public static void requestStatDefault(Context context) {
        instance.requestStatInternal(context, null, null,
                DriverConstants.busyValue, false, false, false, false);
    }

    private void requestStatInternal(@NonNull final Context context,
            final Handler handler,
            final Callback2 callback,
            final String stat,
            final boolean isLoginAction,
            final boolean showLoading,
            final boolean silent,
            final boolean okClearHistory) {
        // The dialog is shown on the calling thread before the work is queued, so it appears
        // before any network activity begins.
        if (showLoading) {
            LoadingDialogHelper.showLoadingWithText(context,
                    context.getResources().getString(R.string.common_loading_text));
        }

        ThreadPoolManager.getInstance().getCachedExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("stat", stat));
                ZentafenLocation locationInfo = LocationAPI.getLastKnownLocation();
                if (locationInfo != null) {
                    params.add(new NameValuePair("latitude", String.valueOf(locationInfo
                            .getLatitude())));
                    params.add(new NameValuePair("longitude", String.valueOf(locationInfo
                            .getLongitude())));
                    params.add(new NameValuePair("in_coord_type", String
                            .valueOf(locationInfo.getCoordinateSystem())));
                } else {
                    // Without a last known location, zero coordinates with the "mars" coordinate
                    // type are sent, so the request still carries all three location fields.
                    params.add(new NameValuePair("latitude", "0.00"));
                    params.add(new NameValuePair("longitude", "0.00"));
                    params.add(new NameValuePair("in_coord_type", "mars"));
                }

                // manual is "1" only when okClearHistory is set and OrderManager lists no finished
                // orders, which includes a null list. In every other case it is "0".
                if (okClearHistory) {
                    List<OrderEntry> finishedOrders = OrderManager.getInstance()
                            .listFinishedOrders();
                    if (finishedOrders != null && finishedOrders.size() > 0) {
                        params.add(new NameValuePair("manual", "0"));
                    } else {
                        params.add(new NameValuePair("manual", "1"));
                    }
                } else {
                    params.add(new NameValuePair("manual", "0"));
                }

                // The parameters are signed with the application's OAuth token; a null or empty
                // response body is treated as a failure below.
                String memberStat = OAuthRequestHelper.signListAndBroadcast(context,
                        DriverConstants.memberStatUrl, params,
                        ZentafenApplication.getInstance()
                                .getOAuthToken());
                if (silent) {
                    LoadingDialogHelper.dismissLoading();
                }
                LoadingDialogHelper.dismissLoading();

                if (memberStat != null && !"".equals(memberStat)) {
                    try {
                        JSONObject obj = new JSONObject(memberStat);
                        int code = obj.getInt("code");
                        if (code == 200) {

                            String desc = null;
                            try {
                                JSONObject msg = obj.getJSONObject("msg");
                                desc = msg.getString("health_desc");
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Runs even when msg or health_desc is missing, so the stat is
                                // still saved and success is reported, with desc left null.
                                PreferenceStore.getInstance().setOrderDispatchKey(stat);
                                notifyCallback(handler, callback, stat, true, isLoginAction, desc);
                            }
                        } else if (code == 400) {
                            // optString yields an empty string rather than throwing when msg is
                            // absent.
                            String msg = obj.optString("msg");
                            notifyCallback(handler, callback, stat, false, false, msg);
                        } else {
                            notifyCallback(handler, callback, stat, false, false, null);
                        }
                    } catch (Exception e) {
                        // Malformed JSON, or a reply without an integer code field, also ends as a
                        // failure with a null message.
                        notifyCallback(handler, callback, stat, false, false, null);
                        e.printStackTrace();
                    }
                } else {
                    notifyCallback(handler, callback, stat, false, false, null);
                }
            }
        });
    }

    /**
     * Does nothing without a callback. showUserStatus carries isLoginAction on success and is
     * always false on failure.
     */
    private void notifyCallback(Handler handler, final Callback2 callback, final String stat,
            final boolean success, final boolean showUserStatus, final String msg) {
        if (callback != null) {
            if (handler != null) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (success) {
                            callback.onSuccess(stat, showUserStatus, msg);
                        } else {
                            callback.onFailure(msg);
                        }
                    }
                });
            } else {
                if (success) {
                    callback.onSuccess(stat, showUserStatus, msg);
                } else {
                    callback.onFailure(msg);
                }
            }
        }
    }

    public boolean hasStoredFlag() {
        // Reads the saved busy value from the zentafen preferences. Anything other than the
        // not-busy value, including the empty default when nothing is saved, counts as true.
        String oldStat = PreferenceUtils.getStringFromPrefs(
                PreferenceUtils.zentafenPrefName, DriverConstants.isBusyKey, "");
        return !oldStat.equals(DriverConstants.noBusyValue);
    }
}
