/*
 * Models one payment record and turns an org.json array into a list of them. parserJSONArray reads
 * each element's keys, replaces missing or JSON-null values with empty strings or 0, and fills a
 * fresh instance through the setters. Because it goes through the setters, the 1000-fold scaling
 * in setCreate_time applies to every parsed record. The other setters and getters pass values
 * through unchanged, and toString prints all eight fields for logging.
 */
package com.zaldanix.common.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentRecordInfo {
    /** 交费状态 */
    private int status;
    /** 订单类型 */
    private int order_type;
    /** 交费金额 */
    private int amount;
    /**
     * Holds the value passed to setCreate_time multiplied by 1000, so getCreate_time never returns
     * the raw input.
     */
    private long create_time;
    private String description;
    private String order_id;
    private String order_status_name;
    private String order_type_name;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getOrder_type() {
        return order_type;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public long getCreate_time() {
        return create_time;
    }

    /**
     * Scales on every call: setCreate_time(1700) stores 1700000, and passing in a value read back
     * from getCreate_time scales it a second time. long arithmetic keeps the product from
     * overflowing for inputs below about 9.2e15.
     */
    public void setCreate_time(long create_time) {
        this.create_time = create_time * 1000;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOrder_status_name() {
        return order_status_name;
    }

    public void setOrder_status_name(String order_status_name) {
        this.order_status_name = order_status_name;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_type_name() {
        return order_type_name;
    }

    public void setOrder_type_name(String order_type_name) {
        this.order_type_name = order_type_name;
    }

    @Override
    public String toString() {
        return "PaymentRecordInfo{" +
                "amount=" + amount +
                ", status=" + status +
                ", order_type=" + order_type +
                ", create_time=" + create_time +
                ", description='" + description + '\'' +
                ", order_id='" + order_id + '\'' +
                ", order_status_name='" + order_status_name + '\'' +
                ", order_type_name='" + order_type_name + '\'' +
                '}';
    }

    /**
     * Returns null for a null array and otherwise a new list, which can be shorter than the input.
     * An element that is not a JSON object makes getJSONObject throw; only that element is logged
     * and skipped while the loop goes on.
     */
    public static ArrayList<PaymentRecordInfo> parserJSONArray(JSONArray arrays) {
        if (arrays == null) {
            return null;
        }
        ArrayList<PaymentRecordInfo> paymentRecordInfos = new ArrayList<PaymentRecordInfo>();
        for (int i = 0; i < arrays.length(); i++) {
            try {
                JSONObject singleObject = arrays.getJSONObject(i);
                // isNull is true both for an absent key and for an explicit JSON null, so either
                // case yields the default. A present value of the wrong type still reaches optInt
                // or optLong, which return 0 when it cannot be read as a number.
                String order_id = singleObject.isNull("order_id") ? "" : singleObject.optString("order_id");
                String order_status_name = singleObject.isNull("order_status_name") ? "" : singleObject.optString("order_status_name");
                String description = singleObject.isNull("description") ? "" : singleObject.optString("description");
                long create_time = singleObject.isNull("create_time") ? 0 : singleObject.optLong("create_time");
                String order_type_name = singleObject.isNull("order_type_name") ? "" : singleObject.optString("order_type_name");
                int order_type = singleObject.isNull("order_type") ? 0 : singleObject.optInt("order_type");
                int amount = singleObject.isNull("amount") ? 0 : singleObject.optInt("amount");
                int status = singleObject.isNull("status") ? 0 : singleObject.optInt("status");
                PaymentRecordInfo paymentRecordInfo = new PaymentRecordInfo();
                paymentRecordInfo.setAmount(amount);
                paymentRecordInfo.setOrder_id(order_id);
                paymentRecordInfo.setCreate_time(create_time);
                paymentRecordInfo.setDescription(description);
                paymentRecordInfo.setOrder_status_name(order_status_name);
                paymentRecordInfo.setOrder_type_name(order_type_name);
                paymentRecordInfo.setStatus(status);
                paymentRecordInfo.setOrder_type(order_type);
                paymentRecordInfos.add(paymentRecordInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return paymentRecordInfos;
    }
}
