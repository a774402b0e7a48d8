/*
 * Wraps two car-type endpoints behind one shared instance: one reads the list of car types the
 * driver can choose from, and the other posts the chosen types back as a single comma-joined id
 * string. Both build an anonymous NR request, unwrap the same two-level envelope (outer code, then
 * msg.ret_code) and report through a Callback2. Transport failures and a bad outer envelope are
 * mapped to the localized net_error string instead of the server's text.
 */
package com.zentafen.biz.api.car;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.TypeReference;
import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.biz.api.Callback2;
import com.zentafen.oauth.NR;
import com.zentafen.ui.order.bean.CarModelBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarModelApi {

    /**
     * Eagerly created singleton; the private constructor leaves getInstance as the only way to
     * reach it.
     */
    private static final CarModelApi instance = new CarModelApi();

    private CarModelApi() {
    }

    public static CarModelApi getInstance() {
        return instance;
    }

    /**
     * Success carries the parsed list, and a missing or empty car_type_list yields an empty list
     * rather than an error, so callers still get a list to render.
     */
    public void fetchCarModels(@NonNull final Callback2<List<CarModelBean>> callback) {
        // Resolved up front from the application context so both anonymous callbacks below can
        // reuse it.
        final String ERROR_MSG = ZentafenApplication.getInstance().getApplicationContext().getString(R.string.net_error);
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject body, String msg) {
                if (body != null) {
                    int code = body.optInt("code");
                    JSONObject msgJson = body.optJSONObject("msg");
                    if (code == 200 && msgJson != null) {
                        int ret_code = msgJson.optInt("ret_code");
                        String ret_msg = msgJson.optString("ret_msg");
                        JSONObject result = msgJson.optJSONObject("result");
                        // An inner ret_code other than 200 is reported with the server's ret_msg,
                        // unlike outer-envelope failures, which use the generic message.
                        if (ret_code == 200 && result != null) {
                            JSONArray car_type_list = result.optJSONArray("car_type_list");
                            if (car_type_list != null && car_type_list.length() > 0) {
                                int length = car_type_list.length();
                                List<CarModelBean> resultList = new ArrayList<>(length);
                                for (int i = 0; i < length; i++) {
                                    JSONObject bean = car_type_list.optJSONObject(i);
                                    // Entries for which parseJson returns null are dropped, so the
                                    // result can be shorter than the JSON array.
                                    CarModelBean entity = CarModelBean.parseJson(bean);
                                    if (entity != null) {
                                        resultList.add(entity);
                                    }
                                }
                                callback.onSuccess(resultList, msg);
                            } else {
                                callback.onSuccess(new ArrayList<CarModelBean>(), msg);
                            }
                        } else {
                            callback.onError(ret_msg);
                        }
                    } else {
                        callback.onError(ERROR_MSG);
                    }
                }
            }

            @Override
            public void onErrorWithMessage(String msg) {
                callback.onError(ERROR_MSG);
            }
        }.setMethod(NR.Method.GET)
                .setUrl(DriverConstants.getListenCarTypesUrl)
                .start();
    }

    /**
     * The callback receives the server's ret_code, and a non-200 ret_code still arrives through
     * onSuccess with ret_msg as its message, so callers must check the integer.
     */
    public void submitCarTypes(@NonNull List<CarModelBean> data, @NonNull final Callback2<Integer> callback) {
        final String ERROR_MSG = ZentafenApplication.getInstance().getApplicationContext().getString(R.string.net_error);
        // Joined before the request is built, so the id string is fixed at call time.
        String carTypeIds = joinCarTypeIds(data);
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject body, String msg) {
                if (body != null) {
                    int code = body.optInt("code");
                    JSONObject msgJson = body.optJSONObject("msg");
                    if (code == 200 && msgJson != null) {
                        int ret_code = msgJson.optInt("ret_code");
                        String ret_msg = msgJson.optString("ret_msg");
                        if (ret_code == 200) {
                            callback.onSuccess(ret_code, msg);
                        } else {
                            callback.onSuccess(ret_code, ret_msg);
                        }
                    } else {
                        callback.onError(ERROR_MSG);
                    }
                } else {
                    callback.onError(ERROR_MSG);
                }
            }

            @Override
            public void onErrorWithMessage(String msg) {
                callback.onError(ERROR_MSG);
            }
        }.setUrl(DriverConstants.updateListenCarTypesUrl)
                .setMethod(NR.Method.POST)
                .addParam("car_type_id", (Object) carTypeIds)
                .start();
    }

    /**
     * Joins each item's id with commas and no trailing separator: ids 3, 7 and 9 give 3,7,9, a
     * single item gives just its id, and an empty list gives an empty string.
     */
    private String joinCarTypeIds(List<CarModelBean> data) {
        StringBuilder sb = new StringBuilder();
        int size = data.size();
        for (int i = 0; i < size; i++) {
            CarModelBean item = data.get(i);
            sb.append(item.getId());
            if (i < size - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }
}
