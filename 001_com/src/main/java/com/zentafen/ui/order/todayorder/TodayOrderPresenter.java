/*
 * Fetches the current day's orders one page of 10 at a time and passes each result to the view
 * along with its page number. The loaded flag decides whether the next loadOrders call moves to
 * the next page. A usable response sets the flag, while a non-200 code, a parse failure or a
 * network error clears it, so the same page is requested again.
 */
package com.zentafen.ui.order.todayorder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.zentafen.DriverConstants;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.oauth.NR;
import com.zentafen.ui.order.bean.TodayOrderEntry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TodayOrderPresenter implements TodayOrderContract.Presenter {
    private TodayOrderContract.View2 view;
    private int page = 1;
    /**
     * volatile makes the callback's writes visible to whichever thread calls loadOrders next.
     */
    private volatile boolean loaded;

    public TodayOrderPresenter(TodayOrderContract.View2 view) {
        this.view = view;
    }

    public void loadOrders() {
        // Example: the first call requests page 1, and after it succeeds the next call sees
        // loaded, clears it and requests page 2. If page 2 fails, the call after that requests
        // page 2 again.
        if (loaded) {
            //上一次请求已返回结果，加载下一页
            loaded = false;
            page++;
        }
        // Server time in seconds; the same value is sent as both maxdate and mindate.
        long now = DateUtil2.getServerTime() / 1000;
        new NR<JSONObject>(new TypeReference<JSONObject>() {

        }) {

            @Override
            public void onResultWithBody(JSONObject object, String body) {
                super.onResultWithBody(object, body);
                loaded = true;
                LoadingDialogHelper.dismissLoading();
                try {
                    int stat = object.optInt("code", 0);
                    if (stat == 200) {
                        JSONObject msgObject = object.optJSONObject("msg");
                        if (msgObject != null) {
                            // The body is parsed a second time, with fastjson, into
                            // TodayOrderEntry. If the list here is null, the view receives null
                            // and shows a network error.
                            List<TodayOrderEntry.MsgEntity.ListEntity> orders = JSON.parseObject(body, TodayOrderEntry.class).getMsg().getList();
                            view.showOrders(orders, page);
                        } else {
                            //没有msg时按空列表处理
                            view.showOrders(new ArrayList<TodayOrderEntry.MsgEntity.ListEntity>(), page);
                        }
                    } else {
                        loaded = false;
                        view.showError("网络不给力");
                    }
                } catch (Exception e) {
                    loaded = false;
                    view.showError("网络不给力");
                }
            }

            @Override
            public void onErrorWithMessage(String error) {
                super.onErrorWithMessage(error);
                LoadingDialogHelper.dismissLoading();
                loaded = false;
                // Passing a null list tells the view the request itself failed, unlike the
                // showError path used for bad codes and parse failures.
                view.showOrders(null, page);
            }
        }.setUrl(DriverConstants.getDriverAllOrderUrl)
                .addParam("page_size", 10)
                .addParam("page", page)
                .addParam("maxdate", now)
                .addParam("mindate", now)
                .setMethod(NR.Method.GET)
                .start();
    }
}
