/*
 * Asks the server to calculate an order's fare and writes the result back into the stored order.
 * loadFee turns the order's times, distances and extra charges into POST parameters and runs an
 * HttpRequestTask. On a good reply it parses the fee, caches it by order id, updates the order's
 * row from the same JSON, and passes the re-read order and fee to the callback. A non-200 code,
 * missing msg, ret_code 499, no updated rows, any exception or an HTTP failure each end in onError
 * with the same localized network-error text.
 */
package com.zentafen.biz.order.fee;

import android.content.ContentValues;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.biz.api.Callback2;
import com.zentafen.biz.order.OrderFeeCache;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.model.OrderEntry;
import com.zentafen.net.service.HttpRequestTask;
import com.zentafen.ui.order.bean.OrderFeeEntry;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 计费单例类，传入订单计算所需费用 返回计费结果
 */
public class OrderFeeLoader {
    /**
     * Created eagerly; the class has no fields, so the one instance carries no state.
     */
    private static final OrderFeeLoader instance = new OrderFeeLoader();

    private OrderFeeLoader() {

    }

    public static OrderFeeLoader getInstance() {
        return instance;
    }

    /**
     * order 传入原始订单 返回计费结果 成功会更改订单数据
     **/
    public void loadFee(@NonNull final OrderEntry order, Context context,
                        final boolean updatetainsicdistance,
                        @NonNull final Callback2<Pair<OrderEntry, OrderFeeEntry>> callback) {

        // Resolved once, then reused by every error path inside the callbacks.
        final String errorMessage = context.getString(R.string.net_error);

        HttpRequestTask task = new HttpRequestTask(context,
                new HttpRequestTask.PostCallback() {
                    @Override
                    public void onSuccess(JSONObject root) {

                        try {

                            int code = root.optInt("code");
                            JSONObject msg = root.optJSONObject("msg");
                            if (code != 200 || msg == null) {
                                callback.onError(errorMessage);
                                return;
                            }

                            // ret_code 499 counts as a failure even when the outer code is 200.
                            if (msg.optInt("ret_code") == 499) {
                                callback.onError(errorMessage);
                                return;
                            }

                            long orderId = order.getId();
                            OrderFeeEntry fee = OrderFeeEntry.parseJson(msg);
                            // The fee is cached before the database update, so it stays cached
                            // even if no row is updated and onError follows.
                            OrderFeeCache.getInstance().putFee(orderId, fee);

                            ContentValues values = OrderFeeLoader.this.toContentValues(msg);
                            int updated = OrderManager.getInstance().updateOrderValuesFlagged(values, orderId, false);
                            if (updated > 0) {
                                // If the order cannot be found, the null leads to a
                                // NullPointerException below, which the catch turns into onError.
                                OrderEntry updatedOrder = OrderManager.getInstance().findOrderByNo("" + orderId);
                                if (updatetainsicdistance) {
                                    // Sets the re-read order's supercritical (sent as
                                    // system_distance) to the original order's input distance, on
                                    // the returned object only.
                                    updatedOrder.setSupercritical(order.getInput_distance());
                                }
                                Pair<OrderEntry, OrderFeeEntry> pair = new Pair<>(updatedOrder, fee);
                                callback.onSuccess(pair, "");
                            } else {
                                callback.onError(errorMessage);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onError(errorMessage);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String content) {
                        callback.onError(errorMessage);
                    }
                }, "POST"
        );

        // The parameters are built after the callback is set up and just before the task runs.
        HashMap<String, Object> params = buildFeeParams(order);
        task.setUrlAndParams(DriverConstants.calculateOrderUrl, params);
        task.execute("");
    }

    private HashMap<String, Object> buildFeeParams(OrderEntry order) {

        HashMap<String, Object> mapData = new HashMap<>();
        mapData.put("order_id", order.getId());
        // Millisecond times are sent as whole seconds, for example 90500 becomes 90.
        mapData.put("start_time", order.getStartDate() / 1000);
        mapData.put("end_time", order.getEndDate() / 1000);
        mapData.put("input_distance", order.getInput_distance());
        mapData.put("system_distance", order.getSupercritical());
        mapData.put("highway_amount", order.getHighwayAmount());
        mapData.put("parking_amount", order.getParkingAmount());
        mapData.put("airport_service_count", order.getAirport());

        return mapData;
    }

    /**
     * Missing string keys become "" unless a default is given; the four amount fields default to
     * "0".
     */
    private ContentValues toContentValues(JSONObject msg) {

        ContentValues values = new ContentValues();
        try {

            values.put("shichangfeiyong", msg.optString("shichangfeiyong"));
            values.put("lichengfeiyong", msg.optString("lichengfeiyong"));
            values.put("total_amount", msg.optString("total_amount", "0"));
            values.put("passenger_amount", msg.optString("passenger_amount", "0"));
            values.put("discount_amount", msg.optString("discount_amount"));
            values.put("chaoshifei", msg.optString("chaoshifei", "0"));
            values.put("chaogonglifei", msg.optString("chaogonglifei", "0"));
            values.put("taocanfeiyong", msg.optString("taocanfeiyong"));

            values.put("yejianfuwufei", msg.optString("yejianfuwufei"));
            values.put("jichangfuwufei", msg.optString("jichangfuwufei"));
            values.put("changtukongshifei", msg.optString("changtukongshifei"));
            values.put("deadhead_distance", msg.optString("deadhead_distance"));
            values.put("driver_add_price_amount", msg.optString("driver_add_price_amount"));
            values.put("sys_add_amount",msg.optString("sys_add_amount"));

            values.put("jibenfeiyong",msg.optString("jibenfeiyong"));

            // A missing bargain_amount is stored as 0.
            values.put("bargain_amount",msg.optInt("bargain_amount"));

            // Converts the server's seconds back to milliseconds, for example 90 becomes 90000,
            // matching the times sent.
            values.put("start_time", msg.optLong("start_time") * 1000);

            // The column name differs from the JSON key commission_deduction_amount; a missing
            // value is stored as 0.
            values.put("commission_discount_amount", msg.optDouble("commission_deduction_amount", 0));
            values.put("down_listen_service_charge",msg.optDouble("down_listen_service_charge",0));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return values;
    }

}
