/*
 * Decides how a driver reaches the passenger of an order: by dialling a phone number or by opening
 * an in-app chat screen. contactPassenger first honours the order's no-call flag with a dialog,
 * then callPassenger either dials directly or warns first, depending on the virtual-number flag;
 * the other button of either dialog falls back to chat. Chat needs a session id, so prepareChat
 * reuses the one on the order or fetches it from the server, stores it in the local order record
 * and on the entry, and only then opens PassengerChatActivity. The optional Listener is told just
 * before the chat screen opens.
 */
package com.zentafen.biz.contact;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.customview.CustomAlertDialog;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.model.OrderEntry;
import com.zentafen.net.service.HttpRequestTask;
import com.zentafen.ui.chat.PassengerChatActivity;
import com.zentafen.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderContact {

    /**
     * Single shared instance with no other fields, so calls from different screens share no state.
     */
    private static final OrderContact instance = new OrderContact();

    public static OrderContact getInstance() {
        return instance;
    }

    private OrderContact() {
    }

    /**
     * Called just before the chat activity is started; it is not called when the phone is dialled.
     */
    public interface Listener {
        void onReady();
    }

    public void contactPassenger(@NonNull final Activity activity, final OrderEntry entry, @Nullable final Listener listener) {
        // When the flag is 1, a dialog offers calling anyway or another contact way (chat) instead
        // of going straight to callPassenger.
        if (entry.getFavor_no_call() == 1) {
            try {
                final CustomAlertDialog.AlertDialogBuilder adb = new CustomAlertDialog.AlertDialogBuilder(activity);
                adb.setMessage(activity.getString(R.string.order_detail_call_passenger_reject));
                adb.setPositiveButton(activity.getString(R.string.call), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callPassenger(activity, entry, listener);
                    }
                });
                adb.setNegativeButton(activity.getString(R.string.other_contact_way), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prepareChat(activity, entry, listener);
                    }
                });
                adb.create().show();
            } catch (Exception e) {
                ToastUtils.showShort(activity, activity.getString(R.string.order_detail_call_passenger_reject));
            }
        } else {
            callPassenger(activity, entry, listener);
        }
    }

    public void startChat(@NonNull Activity activity, OrderEntry entry) {
        prepareChat(activity, entry, null);
    }

    /**
     * With network available, an order lacking a chat id triggers a fetch under a loading dialog,
     * and otherwise chat opens directly; a null entry does nothing. Offline, the chat screen is
     * opened with whatever id the order already has.
     */
    private void prepareChat(@NonNull Activity activity, OrderEntry entry, @Nullable Listener listener) {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            if (entry != null) {
                String _id = entry.getChat_id_passengers();
                if (TextUtils.isEmpty(_id)) {
                    LoadingDialogHelper.showLoadingWithText(activity, "正在为您连接乘客...");
                    fetchChatId(activity, 0, entry, listener);
                } else {
                    openChat(activity, 0, entry, listener);
                }
            }
        } else {
            openChat(activity, 0, entry, listener);
        }
    }

    /**
     * isCrm is passed through to the chat screen as is_crm; every caller in this class uses 0.
     */
    private void openChat(@NonNull Activity activity, int isCrm, OrderEntry entry, @Nullable Listener listener) {
        if (listener != null) {
            listener.onReady();
        }
        final Bundle bundle = new Bundle();
        bundle.putSerializable("order", entry);
        bundle.putInt("is_crm", isCrm);
        bundle.putString("passenger_favor", entry.getPassenger_favor());
        Intent intent = new Intent(activity, PassengerChatActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * The order id is captured up front and used to persist the returned chat id to the local
     * order record.
     */
    private void fetchChatId(@NonNull final Activity activity, final int isCrm, @NonNull final OrderEntry entry, @Nullable final Listener listener) {
        final long orderId = entry.getId();
        final Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("service_order_id", entry.getId());
        paramsMap.put("is_crm", isCrm);
        final HttpRequestTask.GetCallback callback = new HttpRequestTask.GetCallback() {

            @Override
            public void onSuccess(JSONObject jObj) {
                try {
                    // A null code reads as 0, which falls into the non-200 branch and only
                    // dismisses the loading dialog.
                    final int code = jObj.isNull("code") ? 0 : jObj.getInt("code");
                    if (code == 200) {
                        LoadingDialogHelper.dismissLoading();
                        String chatId;
                        if (jObj.isNull("msg")) {
                            chatId = "";
                        } else {
                            chatId = jObj.getString("msg");
                        }
                        //更新数据库
                        OrderManager.getInstance().updateOrderField("chat_id_passengers", chatId, orderId);
                        // The entry is updated too, so the Bundle built in openChat carries the
                        // new id and later calls skip the fetch.
                        entry.setChat_id_passengers(chatId);
                        openChat(activity, isCrm, entry, listener);
                    } else {
                        LoadingDialogHelper.dismissLoading();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LoadingDialogHelper.dismissLoading();
                }
            }

            @Override
            public void onFailure2(int error_code, String content) {
                LoadingDialogHelper.dismissLoading();
            }
        };
        final HttpRequestTask task = new HttpRequestTask(activity, callback, "GET");
        // getSessionUrl is queried with service_order_id and is_crm, and the success callback
        // expects the chat id as the msg string.
        task.setUrlAndParams(DriverConstants.getSessionUrl, paramsMap);
        task.execute("");
    }

    private void callPassenger(@NonNull final Activity activity, final OrderEntry entry, @Nullable final Listener listener) {

        // A flag value of 1 dials at once; any other value shows a reminder dialog first, and that
        // dialog's other button falls back to chat.
        if (entry.getIs_virtual_number() == 1) {
            dialPhone(activity, entry.getPassenger_contact());
        } else {
            try {
                final CustomAlertDialog.AlertDialogBuilder adb = new CustomAlertDialog.AlertDialogBuilder(activity);
                adb.setMessage(activity.getString(R.string.order_detail_virtual_number_check_reminder_msg));
                adb.setPositiveButton(activity.getString(R.string.call), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialPhone(activity, entry.getPassenger_contact());
                    }
                });

                adb.setNegativeButton(activity.getString(R.string.other_contact_way), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prepareChat(activity, entry, listener);
                    }
                });
                adb.create().show();
            } catch (Exception e) {
                ToastUtils.showShort(activity, activity.getString(R.string.order_detail_virtual_number_check_reminder_msg));
            }
        }
    }

    private void dialPhone(@NonNull Activity activity, String phone) {
        // Without an app that handles ACTION_DIAL, a long toast is shown instead of starting an
        // activity that would throw ActivityNotFoundException.
        if (!PhoneUtils.canResolveIntent(activity, Intent.ACTION_DIAL)) {
            ToastUtils.showLong(activity, activity.getString(R.string.action_dial_unregist));
        } else {
            // ACTION_DIAL only opens the dialer prefilled with the number and does not place the
            // call, so no call permission is needed.
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        }
    }
}
