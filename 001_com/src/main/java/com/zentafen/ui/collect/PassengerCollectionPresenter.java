/*
 * Fetches the collection list one page at a time with a GET request that carries page_num, parses
 * the JSON into CollectionEntry objects and passes them to the view's showList. pageNum and
 * isLoading persist across calls: isLoading records that the last request got a parsed response,
 * so the next loadData moves on to the following page. After a failure it stays false, so the same
 * page is requested again. A transport error reaches the view as a null list, while a non-200 code
 * or a parse exception goes to showError.
 */
package com.zentafen.ui.collect;

import com.alibaba.fastjson.TypeReference;
import com.zentafen.DriverConstants;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.model.CollectionEntry;
import com.zentafen.oauth.NR;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PassengerCollectionPresenter implements CollectionContract.Presenter {
    private CollectionContract.View2 view;
    /**
     * Starts at 1 and only goes up; nothing in the presenter resets it.
     */
    private int pageNum = 1;
    private volatile boolean isLoading;


    public PassengerCollectionPresenter(CollectionContract.View2 view) {
        this.view = view;
    }

    public void loadData() {
        // 上一页已加载成功时，请求下一页
        if (isLoading) {
            // For example, page 1 succeeds and sets isLoading to true. The next call clears the
            // flag and requests page 2. If page 2 fails, the flag stays false and the following
            // call asks for page 2 again.
            isLoading = false;
            pageNum++;
        }
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject data, String body) {
                super.onResultWithBody(data, body);
                // Set for any response with a readable body, empty pages included, so the next
                // call moves on a page.
                isLoading = true;
                LoadingDialogHelper.dismissLoading();
                try {
                    // A missing code defaults to 0, so it takes the error branch.
                    int code = data.optInt("code", 0);
                    if (code == 200) {
                        JSONObject msg = data.optJSONObject("msg");
                        if (msg != null) {
                            JSONArray results = msg.optJSONArray("result");
                            msg.optInt("count");
                            if (results == null || results.length() == 0) {
                                // 数据为0条
                                view.showList(new ArrayList<>(), pageNum);
                            } else {
                                List<CollectionEntry> compoundOrderEntries = parseEntries(results);
                                view.showList(compoundOrderEntries, pageNum);
                            }
                        } else {
                            // msg为null
                            view.showList(new ArrayList<>(), pageNum);
                        }
                    } else {
                        isLoading = false;
                        view.showError("网络不给力");
                    }
                } catch (Exception e) {
                    isLoading = false;
                    view.showError("网络不给力");
                }
            }

            @Override
            public void onErrorWithMessage(String message) {
                super.onErrorWithMessage(message);
                LoadingDialogHelper.dismissLoading();
                isLoading = false;
                // A null list is how the view learns that the network request failed.
                view.showList(null, pageNum);
            }
        }.setUrl(DriverConstants.getCollectedListUrl).addParam("page_num", pageNum).setMethod(NR.Method.GET).start();
    }

    private List<CollectionEntry> parseEntries(JSONArray jsonArray) {
        List<CollectionEntry> entries = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject item = jsonArray.getJSONObject(i);
                CollectionEntry entry = new CollectionEntry();
                entry.setService_times(item.optInt("service_times"));
                entry.setExtra_info(item.optString("driver_note"));
                // update_time is read as seconds and multiplied by 1000 to give milliseconds; a
                // missing value gives 0.
                entry.setPassengerCollectionDate(item.optLong("update_time") * 1000);
                entry.setUser_id(item.optString("user_id"));
                entry.setPassengerHeadPortrait(item.optString("head_image"));
                entry.setPassengerName(item.optString("name"));
                entries.add(entry);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return entries;
    }

}
