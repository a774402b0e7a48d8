/*
 * Turns server JSON replies into model objects with fastjson, returning null whenever the reply is
 * empty, its code is not 200, or the expected payload is absent. parseDriverSummary reads
 * msg.member_info into a DriverSummary; parseCarFeatureSets maps the msg array onto
 * CarOrFeatureSetEntity items. Both methods are static and keep no state between calls.
 */
package com.zentafen.net.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.model.CarOrFeatureSetEntity;
import com.zentafen.model.DriverSummary;

import java.util.ArrayList;
import java.util.List;

public class ResponseParser {

    public static int FAILED_CODE = -1;
    public static int ERROR_CODE = -2;

    private static ResponseParser instance;

    //司机详情
    public static DriverSummary parseDriverSummary(final String jsonString) {

        DriverSummary driverSummary = null;

        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }

        // The reply is parsed once here for the code and again below for msg; the code's intValue
        // is taken directly, so the field is expected to be present.
        if (JSON.parseObject(jsonString).getInteger("code").intValue() != 200) {
            return null;
        }

        JSONObject jsonInfoMsg = JSON.parseObject(jsonString).getJSONObject("msg");
        if (jsonInfoMsg != null) {
            JSONObject driverSummaryObject = jsonInfoMsg.getJSONObject("member_info");

            // selling_point and car_setup each become a list of trimmed strings, or stay null when
            // missing or empty; e.g. [" A ", "B"] gives ["A", "B"].
            JSONArray jsonArray = driverSummaryObject.getJSONArray("selling_point");
            ArrayList<String> sellingPoints = null;
            if (jsonArray != null && jsonArray.size() > 0) {
                sellingPoints = new ArrayList<String>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    sellingPoints.add(jsonArray.getString(i).trim());
                }
            }

            JSONArray jsonArray2 = driverSummaryObject.getJSONArray("car_setup");
            ArrayList<String> carDesc = null;
            if (jsonArray2 != null && jsonArray2.size() > 0) {
                carDesc = new ArrayList<String>();
                for (int i = 0; i < jsonArray2.size(); i++) {
                    carDesc.add(jsonArray2.getString(i).trim());
                }
            }

            driverSummary = new DriverSummary(driverSummaryObject.getString("photo_id"),
                    driverSummaryObject.getString("name"), sellingPoints, carDesc,
                    driverSummaryObject.getInteger("good_comment_rate").intValue());
            driverSummary.setCar_type(driverSummaryObject.getString("car_type"));
            // getIntValue yields 0 when the count field is absent.
            driverSummary.setCollect_cnt(driverSummaryObject.getIntValue("collect_cnt"));
            driverSummary.setBlack_cnt(driverSummaryObject.getIntValue("black_cnt"));
            Log2.w("DriverInfoParser", "车型：" + driverSummary.getCar_type());


            Log2.d("DriverInfoParser", "DriverSummary:" + driverSummary.toString());
            return driverSummary;
        }

        return null;
    }

    //车型list
    public static List<CarOrFeatureSetEntity> parseCarFeatureSets(final String jsonString) {

        if (TextUtils.isEmpty(jsonString)) return null;

        JSONObject jsonObject = JSON.parseObject(jsonString);
        Integer code = jsonObject.getInteger("code");
        // Unlike the driver parser, a missing code is handled here and returns null.
        if (code == null || code.intValue() != 200) {
            return null;
        }

        JSONArray jsonArray = jsonObject.getJSONArray("msg");

        if (jsonArray != null && jsonArray.size() > 0) {
            // The array is serialized back to text and bound to the entity class; an empty or
            // missing msg array gives null, not an empty list.
            return JSON.parseArray(jsonArray.toString(), CarOrFeatureSetEntity.class);
        }

        return null;
    }
}
