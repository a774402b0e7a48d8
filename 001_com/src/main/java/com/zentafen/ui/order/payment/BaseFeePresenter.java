/*
 * Shared fee and order-closing logic for payment screens. Subclasses load an order through
 * OrderManager, change its fees or balance status and save it back, and confirmBill stores a
 * Bill_Confirm cache entry that carries the buildParams map. finishOrder marks the order reloaded
 * by id as CONFIRMBILL, clears toll and meter-rule state, and can show a timed success dialog.
 * validateFeeInput trims fee text as it is typed and caps the highway and parking fields through
 * checkFeeRange, reporting each cap to the OverLimitListener.
 */
package com.zentafen.ui.order.payment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.widget.EditText;

import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.feature.meter.OrderRules;
import com.zentafen.libs.navi.NaviTollCalculator;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.DialogHelper;
import com.zentafen.libs.utils.NumberUtils;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.SharedPrefs;
import com.zentafen.model.CacheEntry;
import com.zentafen.model.OrderBalanceStatus;
import com.zentafen.model.OrderEntry;
import com.zentafen.net.service.OrderTaskService;
import com.zentafen.ui.order.ReassignmentManager;
import com.zentafen.utils.number.DoubleUtils;

import java.util.HashMap;

public class BaseFeePresenter {

    private static final String TAG = "a";
    /**
     * Receives the field's view id whenever applyFeeLimit replaces a fee above its limit; it must
     * be set before such input arrives, because applyFeeLimit calls it without a null check.
     */
    protected OverLimitListener listener;
    //获取焦点后首次输入时覆盖原有内容
    boolean pendingClear = false;

    protected OrderEntry loadOrder(long orderId) {
        Context appContext = ZentafenApplication.getInstance().getApplicationContext();
        return OrderManager.getInstance().findOrderByNo(String.valueOf(orderId));
    }

    protected void saveOrder(OrderEntry order, Context appContext) {
        OrderManager.getInstance().saveOrder(order);
    }

    protected void settleOrder(OrderEntry order, Context appContext) {
        order.setB_status(OrderBalanceStatus.SETTLEMENTED.getValue());
        saveOrder(order, appContext);
    }

    protected void clearOrderCache(long orderId) {
        // Passes PhoneUtils.copySharedPrefs the two per-order preference file names, then removes
        // this order's method_ key from order_status and its time entry in ReassignmentManager.
        PhoneUtils.copySharedPrefs("order_route_distance_" + orderId + ".xml");
        PhoneUtils.copySharedPrefs(orderId + ".xml");
        SharedPrefs.remove2("order_status", "method_" + orderId);
        ReassignmentManager.getInstance().removeOrderTime(orderId);
    }

    protected HashMap<String, String> buildParams(@NonNull OrderEntry order) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("order_id", String.valueOf(order.getId()));
        // Start and end values are sent after integer division by 1000, so 1700500 becomes "1700".
        params.put("start_time", String.valueOf(order.getStartDate() / 1000));
        params.put("end_time", String.valueOf(order.getEndDate() / 1000));
        params.put("input_distance", String.valueOf(order.getInput_distance()));
        params.put("supercritical", String.valueOf(order.getSupercritical()));
        params.put("highway_amount", String.valueOf(order.getHighwayAmount()));
        params.put("parking_amount", String.valueOf(order.getParkingAmount()));
        params.put("airport_service_count", String.valueOf(order.getAirport()));
        params.put("deadhead_distance", String.valueOf(order.getEmpty_driver_distance()));
        // The meter amount and offline flag are sent only while the meter rule is on; otherwise
        // those keys are absent from the map.
        if (OrderRules.isMeterRuleEnabled()) {
            params.put("taxi_meter_amount", String.valueOf(order.getTaxiMeterAmount()));
            params.put("is_offline", String.valueOf(order.getIsOfflinePayment()));
        }
        return params;
    }

    protected String formatFee(int tollFee) {
        String str = null;
        // Returns null unless the settled toll is positive; otherwise it formats the smaller of
        // that total and tollFee, so a total of 35.5 with tollFee 30 formats 30.0.
        double totalPrice = NaviTollCalculator.settleToll();
        if (DoubleUtils.isPositive(totalPrice)) {
            str = PhoneUtils.formatMoneyNoGroup(totalPrice > (double) tollFee ? (double) tollFee : totalPrice);
        }
        return str;
    }

    protected int calcWaitingFee(@NonNull OrderEntry order) {
        // The result is always between 20 and 99. Max-wait orders get 99, and a missing meter
        // start or fewer than 15 minutes gives 20. Otherwise it is 1.34 per minute rounded up and
        // capped: 30 minutes gives ceil(40.2) = 41, and 74 minutes gives 100, which is capped to
        // 99.
        if (OrderRules.isMaxWaitOrder(order)) {
            return 99;
        }
        long start = OrderRules.getMeterStartTime(order.getId());
        if (start < 0) {
            return 20;
        }
        long minutes = DateUtil2.minutesBetween(start, order.getStartDate());
        if (minutes < 15) {
            return 20;
        }
        int enableWaiting = (int) Math.ceil((1.34F * minutes));
        if (enableWaiting > 99) {
            return 99;
        }
        return enableWaiting;
    }

    protected void confirmBill(@NonNull OrderEntry order, @NonNull Context c) {
        // The meter keys in the params depend on whether the meter rule is enabled at the moment
        // this runs.
        CacheEntry cacheEntry = OrderManager.getInstance().buildCacheEntry(order, OrderTaskService.OpStatus.Bill_Confirm, buildParams(order));
        OrderManager.getInstance().saveCacheEntry(cacheEntry);
    }

    protected void removeCachedOrder(@NonNull Context context, @NonNull long orderId) {
        if (OrderManager.getInstance().countOrdersByNo(String.valueOf(orderId)) > 0) {
            OrderManager.getInstance().deleteByNo(String.valueOf(orderId));
        }
    }


    protected void finishOrder(@NonNull Context context, @NonNull long orderId, @NonNull OrderEntry order,
                               DialogHelper.CountDownCallback callback) {
        NaviTollCalculator.clearTollCache();

        // The status is set on the entry reloaded by id, and that entry is what gets saved as
        // CONFIRMBILL.
        OrderEntry orderEntry = loadOrder(orderId);
        orderEntry.setB_status(OrderBalanceStatus.CONFIRMBILL.getValue());
        saveOrder(orderEntry, context);

        OrderRules.clearMeterRule(orderId);
        // The 3000 ms success dialog appears only when a callback is given; the shorter overload
        // passes null and skips it.
        if (callback != null) {
            DialogHelper.showConfirmSuccessDialog(context, 3000L, callback);
        }
    }

    protected void finishOrder(@NonNull Context context, @NonNull long orderId,
                               @NonNull OrderEntry order) {
        finishOrder(context, orderId, order, null);
    }

    protected void onOrderUpdated(Context context, @NonNull OrderEntry entry) {
    }

    //范围校验
    protected void validateFeeInput(@NonNull EditText v, int vId, @NonNull Editable e, @NonNull String s, int otherFeeLimit, int parkingFeeLimit) {

        // Empty text is left alone, so clearing a field never runs the limit checks.
        if (e.length() > 0) {
            // On the first keystroke after focus, if the character went in at the start,
            // everything after it is dropped so it replaces the old value. For example, typing "7"
            // in front of "25" gives "7", and s is trimmed to that key as well.
            if (pendingClear) {
                if (v.getSelectionStart() == 1) {
                    e.delete(1, e.length());
                    s = s.substring(0, 1);
                }
                pendingClear = false;
            }
            // If there are more than 4 digits before the point, the field is cleared. A third
            // decimal digit is removed: "12.345" has pos 2 and 3 decimals, so index 5 is deleted,
            // leaving "12.34".
            if (s.contains(".")) {
                int pos = s.indexOf(".");
                if (pos > 4) {
                    e.clear();
                }
                if (pos <= 4 && s.length() - pos - 1 > 2) {
                    e.delete(pos + 3, pos + 4);
                }
            } else {
                // 整数部分最多4位
                if (s.length() > 4) {
                    // Removes the fifth digit, so "12345" becomes "1234".
                    e.delete(4, 5);
                }
            }
            if (!NumberUtils.isNumeric(s)) {
                e.clear();
            }

            // Only the highway and parking fields are capped, and the highway field uses
            // otherFeeLimit.
            if (vId == R.id.et_highway_fee) {
                applyFeeLimit(e, s, otherFeeLimit, vId);
            }
            if (vId == R.id.et_parking_fee) {
                applyFeeLimit(e, s, parkingFeeLimit, vId);
            }
        }
    }

    /**
     * With a limit of 500, "650" notifies the listener and is replaced by "500", a negative value
     * is cleared, and "120" is left unchanged.
     */
    private void applyFeeLimit(Editable edit, String editText, int limit, int vId) {
        int tag = checkFeeRange(editText, limit);
        if (tag == 0) {
            edit.clear();
        } else if (tag < 0) {
            listener.onOverLimit(vId);
            edit.clear();
            edit.append(String.valueOf(limit));
        }
    }

    /**
     * check the value of highway_fee and park-fee
     *
     * @param value fee
     * @param limit max fee
     * @return 1 if the fee is within [0, limit], -1 if it is above limit, otherwise 0
     */

    private int checkFeeRange(String value, int limit) {
        // Empty or non-numeric text leaves tollFee at 0.0, which counts as in range and returns 1
        // whenever limit is 0 or more.
        double tollFee = 0.0;
        if (!PhoneUtils.isAnyEmpty(new Object[]{value}) && NumberUtils.isNumeric(value)) {
            tollFee = Double.valueOf(value);
        }
        if ((tollFee >= 0.0) && (tollFee <= limit)) {
            return 1;
        } else if (tollFee > limit) {
            return -1;
        }
        return 0;
    }

    /**
     * code receives the view id of the field whose fee was capped.
     */
    interface OverLimitListener {
        void onOverLimit(int code);
    }
}
