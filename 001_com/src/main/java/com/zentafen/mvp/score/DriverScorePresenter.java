/*
 * Loads the driver grade data with a GET request and reports the outcome through the caller's
 * callback. The constructor hands itself to the view through attachView, so creating the presenter
 * is enough to wire the view.
 */
package com.zentafen.mvp.score;

import com.alibaba.fastjson.TypeReference;
import com.zentafen.DriverConstants;
import com.zentafen.libs.definition.JsonParser2;
import com.zentafen.model.DriverScoreEntry;
import com.zentafen.oauth.NR;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverScorePresenter implements DriverScoreContract.Presenter {

    private DriverScoreContract.View2 view;

    public DriverScorePresenter(DriverScoreContract.View2 view) {
        this.view = view;
        view.attachView(this);
    }

    @Override
    public void loadDriverScore(final LoadCallback callback) {
        // Success needs both the top-level code and msg.ret_code to be 200; only then is the whole
        // body parsed into DriverScoreEntry. Any other code, a missing msg object, which makes
        // getJSONObject throw, or a network error calls onError with an empty message.
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject respJson, String respBody) {
                super.onResultWithBody(respJson, respBody);
                int retCode = respJson.optInt("code");
                if (200 == retCode) {
                    try {
                        JSONObject msgJson = respJson.getJSONObject("msg");
                        int errCode = msgJson.optInt("ret_code");
                        if (200 == errCode) {
                            DriverScoreEntry entry = JsonParser2.fromJson2(respBody, DriverScoreEntry.class);
                            callback.onSuccess(entry);
                        } else {
                            callback.onError("");
                        }
                    } catch (JSONException e) {
                        callback.onError("");
                    }
                } else {
                    callback.onError("");
                }
            }

            @Override
            public void onErrorWithMessage(String errMsg) {
                super.onErrorWithMessage(errMsg);
                callback.onError("");
            }
        }.setUrl(DriverConstants.getDriverGradeInfoUrl).setMethod(NR.Method.GET).start();
    }
}
