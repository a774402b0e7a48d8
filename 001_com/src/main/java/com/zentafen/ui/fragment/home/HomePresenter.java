package com.zentafen.ui.fragment.home;

import android.app.Activity;

import com.alibaba.fastjson.TypeReference;
import com.zentafen.DriverConstants;
import com.zentafen.biz.api.Callback2;
import com.zentafen.biz.api.car.CarModelApi;
import com.zentafen.libs.definition.JsonParser2;
import com.zentafen.model.HomeInfo;
import com.zentafen.oauth.NR;
import com.zentafen.ui.fragment.contract.HomeContract;
import com.zentafen.ui.order.bean.CarModelBean;

import org.json.JSONObject;

import java.util.List;

/**
 * Loads the home screen's data: the driver index (GetIndex) and the car types to listen for. Results
 * reach the view only while its activity is alive.
 */
public class HomePresenter {

    private final Activity activity;
    private final HomeContract.HomeView view;

    public HomePresenter(Activity activity, HomeContract.HomeView view) {
        this.activity = activity;
        this.view = view;
    }

    private boolean isViewGone() {
        return activity == null || activity.isFinishing();
    }

    /** Reloads the index and shows it. */
    public void refresh() {
        fetchHomeInfo(new Callback2<HomeInfo>() {
            @Override
            public void onSuccess(HomeInfo result, String msg) {
                if (result != null && result.getMsg() != null && !isViewGone()) {
                    view.onHomeInfoLoaded(result);
                }
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    /** The driver index: the whole body {code, msg} read into HomeInfo; code 200 succeeds. */
    public void fetchHomeInfo(final Callback2<HomeInfo> callback) {
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject body, String respBody) {
                super.onResultWithBody(body, respBody);
                HomeInfo info = body != null && body.optInt("code") == 200
                        ? JsonParser2.fromJson2(respBody, HomeInfo.class) : null;
                if (info != null) {
                    callback.onSuccess(info, respBody);
                } else {
                    callback.onError(respBody);
                }
            }

            @Override
            public void onErrorWithMessage(String errMsg) {
                super.onErrorWithMessage(errMsg);
                callback.onError(errMsg);
            }
        }.setUrl(DriverConstants.getIndexUrl).setMethod(NR.Method.GET).start();
    }

    /** Loads the car types the driver can listen for and lets the view offer them. */
    public void loadCarModels() {
        CarModelApi.getInstance().fetchCarModels(new Callback2<List<CarModelBean>>() {
            @Override
            public void onSuccess(List<CarModelBean> result, String msg) {
                if (!isViewGone()) {
                    view.showCarModelDialog(result);
                }
            }

            @Override
            public void onError(String msg) {
            }
        });
    }
}
