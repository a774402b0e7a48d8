/*
 * Turns a JSON array of premium items into a list of beans, each holding an amount label, a short
 * name and a premium. parseJsonArray reads each element's fields and puts empty text or zero in
 * place of absent or null ones. It then passes the premium through setPremium, which turns a
 * positive raw figure into one divided by 100 and rounded to two decimals.
 */
package com.zaldanix.insure.bean;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保费数据项，由如下 json 数组解析得到
 * [{
 * "amount_text":"50万",
 * "premium":4153,
 * "short_name":"cxx"
 * },
 * {
 * "amount_text":"100万",
 * "premium":6324,
 * "short_name":"dxx"
 * }
 * ]
 */

public class InsurePremium {
    private String amountText;
    private String shortName;
    private Double premium;
    //规范数据->   数字 小数点两位保留
    private DecimalFormat formatter;
    public InsurePremium(){
        // Locale.US symbols fix the decimal separator as a dot, so the formatted text can be read
        // back by Double.parseDouble whatever the device locale is.
        formatter = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getAmountText() {
        return amountText;
    }

    public void setAmountText(String amountText) {
        this.amountText = amountText;
    }

    public Double getPremium() {
        return premium;
    }

    public void setPremium(Double premium) {
        // A positive input is divided by 100 and rounded to two places, e.g. 4153 becomes 41.53;
        // zero or a negative value is stored unchanged, without the division.
        if(premium > 0) {
            this.premium = Double.parseDouble(formatter.format(premium / 100.0d));
        } else {
            this.premium = premium;
        }
    }
    //json数组  解析 成ArrayList
    public static ArrayList<InsurePremium> parseJsonArray(JSONArray jsonArray) {
        ArrayList<InsurePremium> insurePremiums = new ArrayList<>();
        if (jsonArray == null) {
            return insurePremiums;
        }
        for (int index = 0; index < jsonArray.length(); index++) {
            // An element that is not a JSON object makes getJSONObject throw; it is printed and
            // skipped, so the returned list can be shorter than the array.
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(index);
                String amountText = jsonObject.isNull("amount_text") ? "" : jsonObject.optString("amount_text");
                double premium = jsonObject.isNull("premium") ? 0.00d : jsonObject.optDouble("premium");
                String shortName = jsonObject.isNull("short_name") ? "" : jsonObject.optString("short_name");

                InsurePremium insurePremium = new InsurePremium();
                insurePremium.setAmountText(amountText);
                insurePremium.setPremium(premium);
                insurePremium.setShortName(shortName);
                insurePremiums.add(insurePremium);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return insurePremiums;
    }



}
