/*
 * Keeps per-order flags and the start time of a running order in shared preferences, and runs the
 * driver's check on a pending order reassignment. The flag methods all use keys built from the
 * order id in the longOrderPrefName file, while the order time goes encoded into a separate
 * "zentafen.order.running" file. The reassignment methods read order_id, bidding_id and commission
 * from "reassignment_remind" and send them to getDispatchRemindUrl. The reply's ret_code decides
 * whether they open a reassignment activity, show a dialog, or clear that file.
 * showInterruptDialog keeps its dialog in a field so that the callbacks of queryReassignmentResult
 * can close it. The class also reports a distance difference and uploads the last known location,
 * and callers reach it only through getInstance.
 */
package com.zentafen.ui.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.talrazo.maptoollib.encoding.CodecFactory;
import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.core.location.LocationAPI;
import com.zentafen.core.location.utils.ZentafenLocation;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.libs.utils.log.LogManager;
import com.zentafen.net.service.HttpRequestTask;
import com.zentafen.oauth.NR;
import com.zentafen.ui.mydata.ServicingOrderActivity;
import com.zentafen.ui.view.MessageDialog;
import com.zentafen.ui.view.SimpleAlertDialog;
import com.zentafen.ui.view.WebAlertDialog;
import com.zentafen.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * There is one shared instance and the private constructor blocks any other. Apart from the dialog
 * field, all state lives in preferences, so the flags survive a process restart.
 */
public class ReassignmentManager {

    /**
     * This class never reads or changes it after its initial value of -1.
     */
    public static int currentStatus = -1;

    /**
     * Estimate distance of the long-distance order in service; -1 or 0 until it is taken from the
     * order.
     */
    public static int instanceNone = -1;

    /**
     * Holds the last dialog built by showInterruptDialog. Both callbacks of
     * queryReassignmentResult dismiss it once a reply or failure arrives. A second
     * showInterruptDialog call overwrites the reference, and after that the earlier dialog can no
     * longer be dismissed from here.
     */
    private SimpleAlertDialog dialog;
    /**
     * Created lazily on the first getInstance call, and reused after that.
     */
    private static ReassignmentManager instance;


    private ReassignmentManager() {
    }



    /**
     * Each suffix is appended to the decimal order id to form the key, so order 42 gives
     * "42is_long_distance_order". This keeps the flags of different orders apart inside the same
     * preferences file.
     */
    private String longDistanceOrderKey = "is_long_distance_order";
    private String longTimeOrderKey = "is_long_time_order";

    private String timeTtsClearKey = "is_time_tts_clear";
    private String distanceTtsClearKey = "is_distance_tts_clear";

    private String showTimeMsgToastKey = "is_show_time_msg_toast";
    private String showDistanceMsgToastKey = "is_show_distance_msg_toast";

    private String pushKey = "is_push";

    /**
     * Returns false for any order that has no stored flag.
     */
    public boolean isLongDistanceOrder(long orderId) {
        return PreferenceUtils.getBooleanFromPrefs(PreferenceUtils.longOrderPrefName, String.valueOf(orderId + longDistanceOrderKey), false);
    }

    /**
     * The value is written as a real boolean, so it must be read back with getBooleanFromPrefs and
     * not as a string.
     */
    public void setLongDistanceOrder(long orderId, boolean isRunning) {
        PreferenceUtils.putBooleanInPrefs(PreferenceUtils.longOrderPrefName, String.valueOf(orderId + longDistanceOrderKey), isRunning);
    }

    public boolean isLongTimeOrder(long orderId) {
        return PreferenceUtils.getBooleanFromPrefs(PreferenceUtils.longOrderPrefName, String.valueOf(orderId + longTimeOrderKey), false);
    }

    public void setLongTimeOrder(long orderId, boolean isRunning) {
        PreferenceUtils.putBooleanInPrefs(PreferenceUtils.longOrderPrefName, String.valueOf(orderId + longTimeOrderKey), isRunning);
    }


    /**
     * Stored as a string rather than a boolean. A missing entry reads as "true", so an order
     * counts as cleared until setTimeTtsClear(id, false) writes "false". Stored text other than
     * "true" (in any letter case) parses as false.
     */
    public boolean isTimeTtsClear(long orderId) {
        String isClear = PreferenceUtils.getStringFromPrefs(PreferenceUtils.longOrderPrefName, String.valueOf(orderId + timeTtsClearKey), "true");
        return Boolean.parseBoolean(isClear);
    }

    /**
     * Passing true always writes "true". Passing false writes "false" only while the stored value
     * is empty by PhoneUtils.isAnyEmpty, so it never replaces an existing entry. Trace for a fresh
     * order: false stores "false", then true stores "true", then a further false leaves "true".
     */
    public void setTimeTtsClear(long orderId, boolean isRunning) {
        if (isRunning) {
            PreferenceUtils.putStringInPrefs(PreferenceUtils.longOrderPrefName, String.valueOf(orderId + timeTtsClearKey), "true");
        } else {
            String localData = PreferenceUtils.getStringFromPrefs(PreferenceUtils.longOrderPrefName, String.valueOf(orderId + timeTtsClearKey), "");
            if (PhoneUtils.isAnyEmpty(localData)) {
                PreferenceUtils.putStringInPrefs(PreferenceUtils.longOrderPrefName, String.valueOf(orderId + timeTtsClearKey), "false");
            }
        }
    }

    /**
     * Follows the same string-backed rule as isTimeTtsClear, but under its own key, so the time
     * and distance states are independent.
     */
    public boolean isDistanceTtsClear(long orderId) {
        String isClear = PreferenceUtils.getStringFromPrefs(PreferenceUtils.longOrderPrefName, String.valueOf(orderId + distanceTtsClearKey), "true");
        return Boolean.parseBoolean(isClear);
    }

    /**
     * Works like setTimeTtsClear: false only fills an empty entry, so a stored "true" stays until
     * the whole file is cleared.
     */
    public void setDistanceTtsClear(long orderId, boolean isRunning) {
        if (isRunning) {
            PreferenceUtils.putStringInPrefs(PreferenceUtils.longOrderPrefName, String.valueOf(orderId + distanceTtsClearKey), "true");
        } else {
            String localData = PreferenceUtils.getStringFromPrefs(PreferenceUtils.longOrderPrefName, String.valueOf(orderId + distanceTtsClearKey), "");
            if (PhoneUtils.isAnyEmpty(localData)) {
                PreferenceUtils.putStringInPrefs(PreferenceUtils.longOrderPrefName, String.valueOf(orderId + distanceTtsClearKey), "false");
            }
        }
    }


    /**
     * Defaults to false when nothing is stored for this order.
     */
    public boolean isShowTimeMsgToast(long orderId) {
        return PreferenceUtils.getBooleanFromPrefs(PreferenceUtils.longOrderPrefName, String.valueOf(orderId + showTimeMsgToastKey), false);
    }

    public void setShowTimeMsgToast(long orderId, boolean isRunning) {
        PreferenceUtils.putBooleanInPrefs(PreferenceUtils.longOrderPrefName, String.valueOf(orderId + showTimeMsgToastKey), isRunning);
    }

    /**
     * Uses the same boolean pattern as the other flags, under the distance toast suffix.
     */
    public boolean isShowDistanceMsgToast(long orderId) {
        return PreferenceUtils.getBooleanFromPrefs(PreferenceUtils.longOrderPrefName, String.valueOf(orderId + showDistanceMsgToastKey), false);
    }

    public void setShowDistanceMsgToast(long orderId, boolean isRunning) {
        PreferenceUtils.putBooleanInPrefs(PreferenceUtils.longOrderPrefName, String.valueOf(orderId + showDistanceMsgToastKey), isRunning);
    }

    /**
     * Returns false until setPush stores true for this order.
     */
    public boolean isPush(long orderId) {
        return PreferenceUtils.getBooleanFromPrefs(PreferenceUtils.longOrderPrefName, String.valueOf(orderId + pushKey), false);
    }

    public void setPush(long orderId, boolean isPush) {
        PreferenceUtils.putBooleanInPrefs(PreferenceUtils.longOrderPrefName, String.valueOf(orderId + pushKey), isPush);
    }


    /**
     * Public and static, so other classes can build the same "<orderId>is_in_service_act" key.
     * beginNaviKey sits next to it, but no method in this class uses it.
     */
    public static String inServiceActKey = "is_in_service_act" ;

    public static String beginNaviKey = "is_begin_navi";

    /**
     * Returns false for an order that has never been marked.
     */
    public boolean isInServiceAct(long orderId) {
        return PreferenceUtils.getBooleanFromPrefs(PreferenceUtils.longOrderPrefName, String.valueOf(orderId + inServiceActKey), false);
    }

    public void setInServiceAct(long orderId, boolean isInServiceAct) {
        PreferenceUtils.putBooleanInPrefs(PreferenceUtils.longOrderPrefName, String.valueOf(orderId + inServiceActKey), isInServiceAct);
    }


    /**
     * 保存时间
     */
    public void saveOrderTime(long id, long time) {
        // Stored encoded under "t_time_" plus the id in the "zentafen.order.running" file, not the
        // longOrderPrefName file. Any failure is only printed, so the time may go unsaved without
        // the caller knowing.
        try {
            // Uses a different preferences file from the flag methods, so clearRunningPrefs leaves
            // stored order times in place.
            SharedPreferences prefs = PreferenceUtils.getPreferences("zentafen.order.running");
            // The decimal text of the time is encoded before it is stored. getOrderTime must
            // decode it with the same CodecFactory instance to get the number back.
            String b91Time = CodecFactory.getInstance().encode(String.valueOf(time).getBytes());
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("t_time_" + id, b91Time);
            // commit writes synchronously, so the value is on disk before this method returns.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored time. When the stored value decodes to 0, or when reading, decoding or
     * parsing throws, it returns the current server time instead, so the caller cannot tell a
     * saved time from the fallback.
     */
    public long getOrderTime(long id) {
        try {
            SharedPreferences prefs = PreferenceUtils.getPreferences("zentafen.order.running");
            String b91Time = prefs.getString("t_time_" + id, "0");

            String timeString = new String(CodecFactory.getInstance().decode(b91Time));
            long localTime = Long.parseLong(timeString);
            if (localTime == 0) {
                long curTime = DateUtil2.getServerTime();
                return curTime;
            } else {
                // Parses the same text again and yields the same value as localTime.
                return Long.valueOf(timeString);
            }
        } catch (Exception e) {
            e.printStackTrace();
            long curTime = DateUtil2.getServerTime();
            return curTime;
        }
    }

    public void removeOrderTime(long id) {
        try {
            SharedPreferences prefs = PreferenceUtils.getPreferences("zentafen.order.running");
            // Removes only this order's entry; the times of other orders stay.
            PreferenceUtils.removeKeyFrom(prefs, "t_time_" + id);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearRunningPrefs() {
        // Wipes every per-order flag for all orders in longOrderPrefName. It does not touch the
        // order times or the reassignment_remind file.
        PreferenceUtils.clearPreferences(PreferenceUtils.longOrderPrefName);
    }


    /**
     * Creation is not synchronized; the first caller builds the instance and every later call
     * returns it.
     */
    public static ReassignmentManager getInstance() {
        if (instance == null) {
            instance = new ReassignmentManager();
        }
        return instance;
    }


    /**
     * Returns without showing anything when either id is 0, which is the default the reassignment
     * readers use for an unset id. The dialog cannot be cancelled, so the user can only leave it
     * through its button.
     */
    public void showInterruptDialog(final Context context, final long orderId, final long biddingId, final double commission) {
        if (biddingId == 0 || orderId == 0) {
            return;
        }
        SimpleAlertDialog.Builder builder = new SimpleAlertDialog.Builder(context);
        builder.setTitle("温馨提示");
        builder.setMessage("您有一个改派订单被中断");
        builder.setPositiveTextColor(Color.parseColor("#2AA4FC"));
        builder.setPositiveButton("查看", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Ignores rapid repeat taps, so one tap sends a single query.
                if (PhoneUtils.isDoubleClick()) {
                    return;
                }
               // The listener does not dismiss the dialog itself; the query callbacks close it
               // through the dialog field.
               queryReassignmentResult(context, orderId, biddingId, commission);
            }
        });
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Unlike the interrupt dialog, this one is not stored in a field and keeps the builder's
     * default cancelable setting.
     */
    public void showReassignDialog(Context context, String title, String content) {
        WebAlertDialog.Builder builder = new WebAlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage((CharSequence) content);
        builder.setPositiveTextColor(Color.parseColor("#2AA4FC"));
        // The positive listener does nothing, so pressing the button starts no follow-up action.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        WebAlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Reads the pending reassignment from "reassignment_remind" and does nothing when order_id or
     * bidding_id is 0. It differs from refreshReassignment in what it does with a reply: 202 opens
     * the success screen directly, and any reply other than 202 or 203 shows a notice dialog
     * instead of the interrupt dialog.
     */
    public void queryReassignment(final Context context) {
        SharedPreferences preferences = PreferenceUtils.getPreferences("reassignment_remind");
        final long orderId = preferences.getLong("order_id", 0);
        long biddingId = preferences.getLong("bidding_id", 0);
        double commission = PreferenceUtils.getDoubleFromEditorPrefs(preferences, "commission", 0);

//		第一步是否经过第二步
        if (orderId != 0 && biddingId != 0) {

            HashMap<String, Object> params = new HashMap<String, Object>();

//			如果没有网络
            if (!PhoneUtils.isNetworkConnected(context)) {
                if (biddingId != 0) {
                    showReassignDialog(context, "改派提示", "您有订单正在改派中，请稍后申请");

                } else {
                    ToastUtils.showShortResOnce(context, R.string.network_tip);
                }
                return;
            }

            if (biddingId != 0) {
                params.put("bidding_id", biddingId);
            }
            // Commission is sent only when it is nonzero, so a stored 0 means the server gets no
            // commission parameter.
            if (commission != 0) {
                params.put("commission", commission);
            }

            if (orderId != 0) {
                params.put("order_id", orderId);

                // Both onSuccess and onFailure2 dismiss this loader, so it is closed whether the
                // request succeeds or fails.
                LoadingDialogHelper.showLoadingWithText(context, "");

                HttpRequestTask task = new HttpRequestTask(context, new HttpRequestTask.GetCallback() {

                    @Override
                    public void onSuccess(JSONObject data) {

                        LoadingDialogHelper.dismissLoading();
                        try {
                            int code = data.optInt("code", 0);
                            // The outer code 200 marks a usable reply, and ret_code inside msg
                            // picks the action. If msg is absent, optJSONObject returns null and
                            // the next call throws. That exception, like any other code, ends in
                            // the generic toast.
                            if (code == 200) {
                                JSONObject msg = data.optJSONObject("msg");
                                int ret = msg.optInt("ret_code");
                                String retMsg = msg.optString("ret_msg");
                                // A 203 reply clears all pending state and shows nothing to the
                                // user.
                                if (ret == 203) {
                                    PreferenceUtils.clearPreferences("reassignment_remind");
                                } else {
                                    if (ret == 202) {
                                        JSONObject result = msg.optJSONObject("result");
                                        double reassignmentFee = result.optDouble("price_spread");
                                        int surplusChance = result.optInt("count");
                                        int assessReduce = result.optInt("assess_score");
                                        int moneyDeduct = result.optInt("deduct_fine");

                                        String dispatchRemind = result.optString("dispatch_remind");
                                        String biddingIdStr = result.optString("bidding_id");
                                        // An empty bidding_id in the reply becomes 0. A
                                        // non-numeric one throws and ends in the catch toast.
                                        long biddingId = Long.parseLong(TextUtils.isEmpty(biddingIdStr) ? "0" : biddingIdStr);
                                        double commission = result.optDouble("commission");


                                        // The file is cleared before the success screen starts, so
                                        // a later queryReassignment reads ids of 0 and returns at
                                        // once.
                                        PreferenceUtils.clearPreferences("reassignment_remind");
                                        Intent intent = new Intent(context, ReassignmentSuccessActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putLong("bidding_id", biddingId);
                                        bundle.putLong("order_id", orderId);
                                        bundle.putDouble("price_spread", reassignmentFee);
                                        bundle.putInt("assess_score", assessReduce);
                                        bundle.putDouble("commission", commission);
                                        intent.putExtras(bundle);
                                        context.startActivity(intent);
                                    } else {
                                        showReassignDialog(context, "改派提示", "您有订单正在改派中，请稍后申请");
                                    }

                                }

                            } else {
                                ToastUtils.showShort(context, "网络不给力");
                            }
                        } catch (Exception e) {
                            ToastUtils.showShort(context, "网络不给力");
                        }
                    }

                    @Override
                    public void onFailure2(int statusCode, String errorMsg) {
                        ToastUtils.showShortResOnce(context, R.string.network_failure_tip_new);
                        LoadingDialogHelper.dismissLoading();
                    }
                }, "GET");

                task.setUrlAndParams(DriverConstants.getDispatchRemindUrl, params);
                task.startRequest();

            }
        }
    }


    /**
     * Sends the same request as queryReassignment. For any successful reply except 203, and also
     * when offline, it reopens the interrupt dialog with the stored ids, so the user can query
     * again through queryReassignmentResult.
     */
    public void refreshReassignment(final Context context) {
        SharedPreferences preferences = PreferenceUtils.getPreferences("reassignment_remind");
        final long orderId = preferences.getLong("order_id", 0);
        final long biddingId = preferences.getLong("bidding_id", 0);
        final double commission = PreferenceUtils.getDoubleFromEditorPrefs(preferences, "commission", 0);

//		第一步是否经过第二步
        if (orderId != 0 && biddingId != 0) {

            HashMap<String, Object> params = new HashMap<String, Object>();

//			如果没有网络
            if (!PhoneUtils.isNetworkConnected(context)) {
                if (biddingId != 0) {
                    showInterruptDialog(context, orderId, biddingId, commission);
                } else {
                    ToastUtils.showShortResOnce(context, R.string.network_tip);
                }
                return;
            }

            if (biddingId != 0) {
                params.put("bidding_id", biddingId);
            }
            if (commission != 0) {
                params.put("commission", commission);
            }

            if (orderId != 0) {
                params.put("order_id", orderId);

                LoadingDialogHelper.showLoadingWithText(context, "");

                HttpRequestTask task = new HttpRequestTask(context, new HttpRequestTask.GetCallback() {

                    @Override
                    public void onSuccess(JSONObject data) {

                        LoadingDialogHelper.dismissLoading();
                        try {
                            int code = data.optInt("code", 0);
                            if (code == 200) {
                                JSONObject msg = data.optJSONObject("msg");
                                int ret = msg.optInt("ret_code");
                                String retMsg = msg.optString("ret_msg");
                                if (ret == 203) {
                                    PreferenceUtils.clearPreferences("reassignment_remind");
                                } else {
                                    // Passes the ids and commission read from preferences, not
                                    // values from the reply.
                                    showInterruptDialog(context, orderId, biddingId, commission);
                                }

                            } else {
                                ToastUtils.showShort(context, "网络不给力");
                            }
                        } catch (Exception e) {
                            ToastUtils.showShort(context, "网络不给力");
                        }
                    }

                    @Override
                    public void onFailure2(int statusCode, String errorMsg) {
                        ToastUtils.showShortResOnce(context, R.string.network_failure_tip_new);
                        LoadingDialogHelper.dismissLoading();
                    }
                }, "GET");

                task.setUrlAndParams(DriverConstants.getDispatchRemindUrl, params);
                task.startRequest();

            }
        }
    }


    /**
     * Called from the interrupt dialog's button, with the ids passed in as arguments instead of
     * read from preferences. An orderId of 0 sends no request and shows no loader.
     */
    public void queryReassignmentResult(final Context context, final long orderId, final long biddingId, double commission) {
        HashMap<String, Object> params = new HashMap<String, Object>();


        if (!PhoneUtils.isNetworkConnected(context)) {
            ToastUtils.showShortResOnce(context, R.string.network_tip);
            return;
        }


        if (biddingId != 0) {
            params.put("bidding_id", biddingId);
        }
        if (commission != 0) {
            params.put("commission", commission);
        }

        if (orderId != 0) {
            params.put("order_id", orderId);

            LoadingDialogHelper.showLoadingWithText(context, "");

            HttpRequestTask task = new HttpRequestTask(context, new HttpRequestTask.GetCallback() {

                @Override
                public void onSuccess(JSONObject data) {

                    LoadingDialogHelper.dismissLoading();
                    // Closes the interrupt dialog on every reply, even when this method was not
                    // called from that dialog.
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();

                    // restartCount is read before this reply's increment, so the value passed to
                    // logReassignment counts only earlier 201 and 204 replies.
                    int tryCount = PreferenceUtils.getIntFromPrefs("reassignment_remind", "restartCount", 0);
                    logReassignment(orderId, biddingId, tryCount);
                    Log2.info("reassignment data: ", data);
                    try {
                        int code = data.optInt("code", 0);
                        if (code == 200) {
                            JSONObject msg = data.optJSONObject("msg");
                            int ret = msg.optInt("ret_code");
                            String retMsg = msg.optString("ret_msg");

                            // These four codes share the payload parsing below; each one then
                            // chooses its target activity.
                            if (ret == 200 || ret == 204 || ret == 201 || ret == 202) {
                                JSONObject result = msg.optJSONObject("result");
                                double reassignmentFee = result.optDouble("price_spread");
                                int surplusChance = result.optInt("count");
                                int assessReduce = result.optInt("assess_score");
                                double moneyDeduct = result.optDouble("deduct_fine");

                                String dispatchRemind = result.optString("dispatch_remind");
                                String biddingIdStr = result.optString("bidding_id");
                                // This local hides the biddingId parameter inside this branch, so
                                // the bundle carries the reply's bidding id. The check in the
                                // final else branch still sees the parameter.
                                long biddingId = Long.parseLong(TextUtils.isEmpty(biddingIdStr) ? "0" : biddingIdStr);
                                double commission = result.optDouble("commission");

                                Bundle bundleToSend = new Bundle();
                                bundleToSend.putDouble("price_spread", reassignmentFee);
                                bundleToSend.putDouble("deduct_fine", moneyDeduct);
                                bundleToSend.putInt("assess_score", assessReduce);
                                bundleToSend.putInt("count", surplusChance);
                                bundleToSend.putString("dispatch_remind", dispatchRemind);
                                bundleToSend.putLong("bidding_id", biddingId);
                                bundleToSend.putLong("order_id", orderId);
                                bundleToSend.putDouble("commission", commission);

                                Intent intent = null;
                                if (ret == 200) {
                                    intent = new Intent(context, ReassignmentNewActivity.class);
                                    intent.putExtras(bundleToSend);
                                } else if (ret == 204) {
                                    // Both 204 and 201 add one to the retry count. A 200 reply
                                    // leaves it unchanged, and a 202 reply erases it along with
                                    // the rest of the file.
                                    PreferenceUtils.putIntInPrefs("reassignment_remind", "restartCount", tryCount + 1);
                                    intent = new Intent(context, ReassignmentNewActivity.class);
                                    // Both 200 and 204 open ReassignmentNewActivity; the "roll"
                                    // extra set to true is what marks the 204 case.
                                    bundleToSend.putBoolean("roll", true);
                                    intent.putExtras(bundleToSend);
                                } else if (ret == 201) {
                                    PreferenceUtils.putIntInPrefs("reassignment_remind", "restartCount", tryCount + 1);
                                    intent = new Intent(context, ReassignmentingActivity.class);
                                    bundleToSend.putDouble("reassign_fee", reassignmentFee);
                                    // Reads -1 when no responsibility value is stored.
                                    int responsibility = PreferenceUtils.getIntFromPrefs("reassignment_remind", "reassignment_query_is_noresponsibility", -1);
                                    bundleToSend.putInt("responsibility", responsibility);
                                    intent.putExtras(bundleToSend);
                                } else if (ret == 202) {
                                    // Read before clearPreferences on the next line, because the
                                    // clear would erase it.
                                    int responsibility = PreferenceUtils.getIntFromPrefs("reassignment_remind", "reassignment_query_is_noresponsibility", -1);
                                    PreferenceUtils.clearPreferences("reassignment_remind");
                                    intent = new Intent(context, ReassignmentSuccessActivity.class);
                                    bundleToSend.putInt("responsibility", responsibility);
                                    intent.putExtras(bundleToSend);
                                }
                                if (intent != null) {
                                    context.startActivity(intent);
                                }

                                // When the caller is ReassignmentQueryActivity, that screen closes
                                // after starting the next one, so pressing back does not return to
                                // it.
                                if (context instanceof ReassignmentQueryActivity) {
                                    ((ReassignmentQueryActivity) context).finish();
                                }
                            } else if (ret == 203) {
                                ToastUtils.showShort(context, retMsg);
                                PreferenceUtils.clearPreferences("reassignment_remind");
                            } else {
                                // Checks the method's biddingId parameter, not the reply's. With a
                                // bidding id of 0 the user only sees the server's message.
                                // Otherwise the pending state is dropped and the app opens
                                // ServicingOrderActivity.
                                if (biddingId == 0) {
                                    ToastUtils.showShort(context, retMsg);
                                } else {
                                    PreferenceUtils.clearPreferences("reassignment_remind");
                                    Intent intent = new Intent(context, ServicingOrderActivity.class);
                                    context.startActivity(intent);
                                    if (context instanceof ReassignmentQueryActivity) {
                                        ((ReassignmentQueryActivity) context).finish();
                                    }
                                }
                            }
                        } else {
                            ToastUtils.showShort(context, "网络不给力");
                        }
                    } catch (Exception e) {
                        ToastUtils.showShort(context, "网络不给力");

                    }
                }

                @Override
                public void onFailure2(int statusCode, String errorMsg) {
                    // A failure also closes the interrupt dialog. The prompt returns only when
                    // showInterruptDialog or refreshReassignment runs again.
                    ToastUtils.showShortResOnce(context, R.string.network_failure_tip_new);
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    LoadingDialogHelper.dismissLoading();
                }
            }, "GET");
            task.setUrlAndParams(DriverConstants.getDispatchRemindUrl, params);
            task.startRequest();

        }

    }

    /**
     * 根据查询次数来记录改派的日志
     */
    private void logReassignment(long orderId, long biddingId , int tryCount){
        // Logs only when the count it receives equals 5. For example, five earlier 201 or 204
        // replies store 5, so the sixth reply logs. If that reply is 201 or 204, the count becomes
        // 6 and later replies log nothing.
        if(tryCount == 5){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("order_id" , orderId);
                jsonObject.put("bidding_id",biddingId);
                LogManager.getInstance().pushRestartRecord(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when orderId is empty and shows a toast when offline. Otherwise it posts
     * order_id, app_version and distance_diff to contactPassengerUrl. It shows a MessageDialog
     * only when the reply code is 200, and a failure just dismisses the loader.
     */
    void reportDistanceDiff(final Context context, String orderId, String appVersion, String distanceDiff) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        if (!PhoneUtils.isNetworkConnected(context)) {
            ToastUtils.showShortResOnce(context, R.string.network_tip);
            return;
        }
        if (!TextUtils.isEmpty(orderId)) {
            params.put("order_id", orderId);
            params.put("app_version", appVersion);
            params.put("distance_diff", distanceDiff);

            LoadingDialogHelper.showLoadingWithText(context, "");

            HttpRequestTask task = new HttpRequestTask(context, new HttpRequestTask.PostCallback() {

                @Override
                public void onSuccess(JSONObject data) {
                    LoadingDialogHelper.dismissLoading();
                    try {
                        if (data.optInt("code") == 200) {
                            // getJSONObject throws when msg is absent. The exception is only
                            // printed, so the user sees nothing after the loader closes.
                            JSONObject jData = data.getJSONObject("msg");
                            String retMsg = jData.optString("ret_msg");
                            String jobTime = jData.optString("ret_wait");
                            // ret_code picks how the message is shown and ret_wait fills its
                            // wait_time marker.
                            String vir_tel = jData.optString("ret_code");
                            MessageDialog.builder(context).setMessage(retMsg).setCode(vir_tel).setMiddleText(jobTime).create().show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, String errorMsg) {
                    LoadingDialogHelper.dismissLoading();
                }
            }, "POST");
            task.setUrlAndParams(DriverConstants.contactPassengerUrl, params);
            task.startRequest();
        }
    }

    /**
     * Returns silently when there is no network or no last known location. Otherwise it posts that
     * location to bookCarFootprintingUrl with a fixed status of "4". The result handler adds
     * nothing beyond NR's own behaviour.
     */
    public void uploadCurrentLocation(final Context context) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }

        ZentafenLocation driverLocation = LocationAPI.getLastKnownLocation();

        if (driverLocation == null) {
            return;
        }

        final NR<JSONObject> request = new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject jData, String body) {
                super.onResultWithBody(jData, body);
            }

            @Override
            public void onErrorWithMessage(String message) {
                super.onErrorWithMessage(message);
                // This method shows no loader itself, so this call closes whatever loading dialog
                // another caller left on screen.
                LoadingDialogHelper.dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    int code = jsonObject.optInt("code");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        // Every number is sent as the text String.valueOf produces for it, and in_coord_type is
        // sent exactly as the location object returns it.
        request.setUrl(DriverConstants.bookCarFootprintingUrl)
                .setMethod(NR.Method.POST)
                .addParam("original_longitude", String.valueOf(driverLocation.getLongitude()))
                .addParam("original_latitude", String.valueOf(driverLocation.getLatitude()))
                .addParam("position_time", String.valueOf(driverLocation.getTime()))
                .addParam("status", "4")
                .addParam("speed", String.valueOf(driverLocation.getSpeed()))
                .addParam("azimuth", String.valueOf(driverLocation.getDirection()))
                .addParam("system_time", String.valueOf(driverLocation.getSystem_time()))
                .addParam("in_coord_type", driverLocation.getCoordinateSystem())
                .start();
    }
}
