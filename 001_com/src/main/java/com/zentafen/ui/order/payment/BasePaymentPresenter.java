/*
 * Polls the server for an order's payment status and gives the payment presenters that extend it
 * shared helpers for order persistence. startPayPolling wraps requestPayStatus in an Observable.
 * Its emitter completes on a confirmed payment and errors otherwise. Every error leads to a fresh
 * request five seconds later, so polling ends on success, on dispose(), or when the activity is
 * finishing. notifySuccess, notifyFailure and dispose share one lock and the disposable field, so
 * once the subscription is disposed nothing more is emitted. The other helpers read, update and
 * save OrderEntry objects through OrderManager.
 */
package com.zentafen.ui.order.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.TypeReference;
import com.zentafen.DriverConstants;
import com.zentafen.ZentafenApplication;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.libs.utils.ServerRequester;
import com.zentafen.model.OrderBalanceStatus;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.WithdrawEntry;
import com.zentafen.oauth.NR;
import com.zentafen.ui.order.BillPaymentBaseActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

abstract class BasePaymentPresenter {

    private static final String TAG = FacePaymentPresenter.class.getSimpleName();
    /**
     * Guards the check-then-emit in notifySuccess and notifyFailure against a concurrent
     * dispose(), so an emission and a dispose never interleave.
     */
    private final Object lock = new Object();

    /**
     * Sends the stat request only when ServerRequester reports a stored flag, and does nothing
     * otherwise; both payment presenters below call it first in onPayClick.
     */
    protected void stopDistanceService(Context context) {
        if (ServerRequester.getInstance().hasStoredFlag()) {
            ServerRequester.getInstance().requestStatByMode(context, false);
        }
    }

    /**
     * 查询订单状态
     */
    private void requestPayStatus(final Activity activity, final OrderEntry order, final ObservableEmitter emitter) throws Exception {
        // Each subscription issues one status request, and the overridden callbacks turn the reply
        // into onComplete or onError on the emitter.
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject result, String body) {
                try {
                    // A finishing activity gets no emission at all, so the stream neither
                    // completes nor errors, and no further request is made until dispose().
                    if (activity != null && activity.isFinishing()) {
                        return;
                    }
                    int code = result.optInt("code");
                    if (code == 200) {
                        JSONObject msg = result.optJSONObject("msg");
                        JSONObject joResult = msg.optJSONObject("result");
                        // Parsed through BigDecimal so a string such as "123.0" or "1.23E2" still
                        // yields 123, with any fraction truncated by longValue. A missing id gives
                        // "" from optString and throws, which lands in the catch below as a
                        // retried failure.
                        long long_order_id = new BigDecimal(joResult.optString("order_id")).longValue();
                        String short_msg = joResult.optString("quick_account_desc");
                        joResult.optString("quick_account_icon");
                        int user_pay_method = joResult.optInt("user_pay_method", 0);
                        String withdraw_account_desc = joResult.optString("user_pay_method_desc");
                        String withdraw_account_icon = joResult.optString("user_pay_method_icon");
                        int receiveAmountAfterDeduction = joResult.optInt("pay_status");
                        joResult.optInt("is_quick_account");
                        // A pay_status of 0 is treated as a failure, so retryWhen schedules
                        // another request five seconds later.
                        if (receiveAmountAfterDeduction == 0) {
                            notifyFailure(emitter, "withdraw");
                        } else {
                            // Pay methods 1 and 10 complete the stream and then hand the activity
                            // a code-31 intent carrying a WithdrawEntry under "event", the same
                            // code and extra that the presenters' onPaymentResult read for the
                            // withdraw view. Other methods only complete.
                            if (user_pay_method == 1 || user_pay_method == 10) {
                                notifySuccess(emitter);
                                int has_withdraw_compensation = joResult.optInt("has_withdraw_compensation", 0);
                                Intent intent = new Intent(DriverConstants.payResultAction);
                                intent.putExtra("order_id", long_order_id);
                                intent.putExtra("content", short_msg);
                                intent.putExtra("code", 31);
                                WithdrawEntry withdrawEntry = new WithdrawEntry(String.valueOf(long_order_id), user_pay_method, withdraw_account_desc, withdraw_account_icon, withdraw_account_desc, has_withdraw_compensation);
                                intent.putExtra("event", withdrawEntry);
                                // The intent is passed by a direct method call, not a broadcast,
                                // so only a BillPaymentBaseActivity receives it; for any other
                                // activity it is dropped.
                                if (activity instanceof BillPaymentBaseActivity) {
                                    BillPaymentBaseActivity paymentBaseActivity = (BillPaymentBaseActivity) activity;
                                    paymentBaseActivity.onPaymentBroadcast(intent);
                                }
                            } else {
                                notifySuccess(emitter);
                            }
                        }
                    } else {
                        notifyFailure(emitter, "withdraw");
                    }
                } catch (Exception e) {
                    // Any parsing failure, such as a missing msg or result object causing a null
                    // dereference, is reported with the exception's message and retried like any
                    // other failure.
                    if (activity != null && activity.isFinishing()) {
                        return;
                    }
                    String errorMessage = e.getMessage();
                    notifyFailure(emitter, errorMessage);
                }
            }

            // Errors reported by this callback are retried the same way as a non-200 code.
            @Override
            public void onErrorWithMessage(String errorMessage) {
                if (activity != null && activity.isFinishing()) {
                    return;
                }
                notifyFailure(emitter, "withdraw");
            }
        }.setUrl(DriverConstants.getOrderStatusUrl)
                .addParam("order_id", order.getId())
                .setMethod(NR.Method.GET)
                .start();
    }

    /**
     * Assigned only by startPayPolling. notifySuccess and notifyFailure emit only while it is
     * non-null and not disposed, so results arriving after dispose() are dropped.
     */
    private Disposable disposable;

    //轮询查询订单状态，失败后每5秒重试
    @SuppressLint({"StaticFieldLeak", "CheckResult"})
    void startPayPolling(final Activity activity, final OrderEntry order) {
        // Subscribing runs requestPayStatus on the main thread, and each resubscription triggered
        // by retryWhen issues a new request. subscribe() has no handlers: completion just ends the
        // stream, and errors never reach it because retryWhen absorbs every one.
        disposable = Observable.create(emitter -> requestPayStatus(activity, order, emitter))
                //出错即重试，与错误类型无关
                .retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Throwable> throwableObservable)
                            throws Exception {
                        return BasePaymentPresenter.retryWithDelay(throwableObservable);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Maps each failure to a five-second timer whose emission resubscribes upstream. For example,
     * failures at 0 s and about 5 s give new requests at roughly 5 s and 10 s, with no limit on
     * attempts.
     */
    private static ObservableSource retryWithDelay(Observable<Throwable> attempts) throws Exception {
        return attempts.flatMap(new Function<Throwable, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Throwable throwable)
                    throws Exception {
                return BasePaymentPresenter.retryTimer(throwable);
            }
        });
    }

    /**
     * The throwable is ignored, so the delay is a fixed five seconds whatever the error was.
     */
    private static ObservableSource retryTimer(Throwable timer) throws Exception {
        return Observable.timer(5,
                TimeUnit.SECONDS);
    }

    /**
     * The message only reaches retryWhen, which discards it.
     */
    private void notifyFailure(ObservableEmitter emitter, String errorMessage) {
        synchronized (lock) {
            if (disposable != null && !disposable.isDisposed()) {
                emitter.onError(new Throwable(errorMessage));
            }
        }
    }

    private void notifySuccess(ObservableEmitter emitter) {
        synchronized (lock) {
            if (disposable != null && !disposable.isDisposed()) {
                emitter.onComplete();
            }
        }
    }

    /**
     * Stops polling, including a pending retry timer; the null and isDisposed checks make repeated
     * calls, or a call before polling starts, do nothing.
     */
    public void dispose() {
        synchronized (lock) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }

    //        标记已结算
    protected void markSettled(OrderEntry order, Context context) {
        // The settlement status is set on the object first, then saved through
        // OrderManager.saveOrder; persistOrder receives the context but does not use it.
        order.setB_status(OrderBalanceStatus.SETTLEMENT.getValue());
        persistOrder(order, context);
    }


    //        更新订单状态
    void updateOrder(OrderEntry order) {
        // Unlike persistOrder, this goes through updateOrderState instead of saveOrder.
        OrderManager.getInstance().updateOrderState(order);
    }

    protected void persistOrder(OrderEntry order, Context context) {
        OrderManager.getInstance().saveOrder(order);
    }


    //        通过orderId找到OrderEntry
    protected OrderEntry findOrder(long orderId) {
        ZentafenApplication.getInstance().getApplicationContext();
        // Orders are looked up by their number as a string, so 42 becomes "42". The result may be
        // null, which both payment presenters check.
        return OrderManager.getInstance().findOrderByNo(String.valueOf(orderId));
    }

    //        填充金额字段
    protected void applyAmounts(@NonNull ContentValues values, OrderEntry order) {
        // Each getAsDouble result is unboxed, so a missing or unconvertible key gives null and
        // throws NullPointerException; all five keys must be present. passenger_amount fills the
        // origin amount and balance_pay_amount the passenger account amount.
        double origin = values.getAsDouble("passenger_amount");
        double total = values.getAsDouble("total_amount");
        double face = values.getAsDouble("face_pay_amount");
        double prepay = values.getAsDouble("balance_pay_amount");
        double discount = values.getAsDouble("discount_amount");
        order.setOrigin_amount(origin);
        order.setTotal_amount(total);
        order.setFace_pay_amount(face);
        order.setPassenger_account_amount(prepay);
        order.setDiscount_amount(discount);
    }

}
