/*
 * Holds one violation line of an order detail and turns a JSON array of such lines into a list.
 * The three money setters take amounts in hundredths and store them divided by 100 and rounded to
 * two decimals, while the other setters store values as given. parserJSONArray reads each element
 * with empty-string or zero defaults, passes the values through those setters and collects the
 * results; elements that are not JSON objects are skipped.
 */
package com.zaldanix.peccancy.bean;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailInfo {
    private String vio_points;
    private double vio_fine_money;
    private double vio_agent_money;
    private double vio_latepay_money;
    private String vio_location;
    private String vio_behavior;
    private String vio_finger_status;
    private String vio_finger_status_name;
    /**
     * US symbols keep the decimal separator a dot, which Double.parseDouble in the setters needs;
     * with a comma-based locale that parse would throw. Rounding follows the DecimalFormat
     * default, half-even.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

    public String getVio_points() {
        return vio_points;
    }

    public void setVio_points(String vio_points) {
        this.vio_points = vio_points;
    }

    public double getVio_fine_money() {
        return vio_fine_money;
    }

    /**
     * Expects a raw amount in hundredths: 12345 is stored as 123.45 and 50 as 0.5. Passing the
     * stored value back in would divide by 100 a second time. Zero and negative inputs skip the
     * conversion, so -300 stays -300.
     */
    public void setVio_fine_money(double vio_fine_money) {
        if (vio_fine_money > 0) {
            this.vio_fine_money = Double.parseDouble(decimalFormat.format(vio_fine_money / 100.0));
        } else {
            this.vio_fine_money = vio_fine_money;
        }
    }

    public double getVio_agent_money() {
        return vio_agent_money;
    }

    /**
     * Same conversion as the fine setter, e.g. 2000 is stored as 20.0.
     */
    public void setVio_agent_money(double vio_agent_money) {
        if (vio_agent_money > 0) {
            this.vio_agent_money = Double.parseDouble(decimalFormat.format(vio_agent_money / 100.0));
        } else {
            this.vio_agent_money = vio_agent_money;
        }
    }

    public double getVio_latepay_money() {
        return vio_latepay_money;
    }

    /**
     * Same conversion; a fractional raw value such as 12345.6 gives 123.456, which formats to
     * 123.46 before being parsed back.
     */
    public void setVio_latepay_money(double vio_latepay_money) {
        if (vio_latepay_money > 0) {
            this.vio_latepay_money = Double.parseDouble(decimalFormat.format(vio_latepay_money / 100.0));
        } else {
            this.vio_latepay_money = vio_latepay_money;
        }
    }

    public String getVio_location() {
        return vio_location;
    }

    public void setVio_location(String vio_location) {
        this.vio_location = vio_location;
    }

    public String getVio_behavior() {
        return vio_behavior;
    }

    public void setVio_behavior(String vio_behavior) {
        this.vio_behavior = vio_behavior;
    }

    public String getVio_finger_status() {
        return vio_finger_status;
    }

    public void setVio_finger_status(String vio_finger_status) {
        this.vio_finger_status = vio_finger_status;
    }

    public String getVio_finger_status_name() {
        return vio_finger_status_name;
    }

    public void setVio_finger_status_name(String vio_finger_status_name) {
        this.vio_finger_status_name = vio_finger_status_name;
    }

    @Override
    public String toString() {
        return "OrderDetailInfo{" +
                "decimalFormat=" + decimalFormat +
                ", vio_points='" + vio_points + '\'' +
                ", vio_fine_money=" + vio_fine_money +
                ", vio_agent_money=" + vio_agent_money +
                ", vio_location='" + vio_location + '\'' +
                ", vio_behavior='" + vio_behavior + '\'' +
                ", vio_finger_status='" + vio_finger_status + '\'' +
                ", vio_finger_status_name='" + vio_finger_status_name + '\'' +
                ", vio_latepay_money=" + vio_latepay_money +
                '}';
    }

    /**
     * 解析订单详情
     */
    public static ArrayList<OrderDetailInfo> parserJSONArray(JSONArray array) {
        ArrayList<OrderDetailInfo> result = new ArrayList<OrderDetailInfo>();

        // A null array gives an empty list rather than null, so callers can iterate without a
        // check.
        if (array == null) {
            return result;
        }

        for (int i = 0; i < array.length(); i++) {
            try {

                // getJSONObject throws when the element is not an object; the catch below prints
                // the trace and the loop goes on, so that element is absent from the result and
                // later entries move up one index.
                JSONObject json = array.getJSONObject(i);

                // isNull is true both for an absent key and for an explicit JSON null, so either
                // case gives an empty string here, or zero for the money fields; amounts are still
                // in hundredths at this point.
                String vio_points = json.isNull("vio_points") == true ? "" : json.optString("vio_points");
                double vio_fine_money = json.isNull("vio_fine_money") == true ? 0 : json.optDouble("vio_fine_money");
                double vio_agent_money = json.isNull("vio_agent_money") == true ? 0 : json.optDouble("vio_agent_money");
                String vio_location = json.isNull("vio_location") == true ? "" : json.optString("vio_location");
                String vio_behavior = json.isNull("vio_behavior") == true ? "" : json.optString("vio_behavior");
                String vio_finger_status = json.isNull("vio_finger_status") == true ? "" : json.optString("vio_finger_status");
                String vio_finger_status_name = json.isNull("vio_finger_status_name") == true ? "" : json.optString("vio_finger_status_name");
                double vio_latepay_money = json.isNull("vio_latepay_money") == true ? 0 : json.optDouble("vio_latepay_money");

                OrderDetailInfo info = new OrderDetailInfo();

                info.setVio_points(vio_points);
                // The setters do the scaling, so the raw JSON amounts must be passed; values
                // divided beforehand would be scaled twice.
                info.setVio_fine_money(vio_fine_money);
                info.setVio_agent_money(vio_agent_money);
                info.setVio_location(vio_location);
                info.setVio_behavior(vio_behavior);
                info.setVio_finger_status(vio_finger_status);
                info.setVio_finger_status_name(vio_finger_status_name);
                info.setVio_latepay_money(vio_latepay_money);


                result.add(info);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;

    }
}
