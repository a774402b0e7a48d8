/*
 * Singleton with two comment-related requests on NR. fetchCommentTags loads the tag list for a
 * given type and splits it into positive and negative tags, which are returned together as a Pair.
 * submitComment posts a score, a blacklist flag and the chosen tag ids for a service order, and
 * reports success only when the server's msg field is true. Both methods treat an outer code other
 * than 200, or a transport failure, as an error carrying NR's message.
 */
package com.zentafen.biz.api.driver;

import android.support.v4.util.Pair;

import com.alibaba.fastjson.TypeReference;
import com.zentafen.DriverConstants;
import com.zentafen.biz.api.Callback2;
import com.zentafen.model.CommentTagEntry;
import com.zentafen.oauth.NR;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentTagApi {

    private static final CommentTagApi instance = new CommentTagApi();

    private CommentTagApi() {
    }

    public static CommentTagApi getInstance() {
        return instance;
    }

    /**
     * The type argument is sent as the user_id query parameter.
     */
    public void fetchCommentTags(String type, final Callback2<Pair<List<CommentTagEntry>, List<CommentTagEntry>>> callback) {
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {

            @Override
            public void onResultWithBody(JSONObject body, String msg) {
                if (body.optInt("code") == 200) {
                    JSONObject msgJson = body.optJSONObject("msg");
                    // A missing msg object, like a missing list array below, is reported as an
                    // error rather than as an empty result.
                    if (msgJson == null) {
                        callback.onError(msg);
                        return;
                    }
                    JSONArray jsonArray = msgJson.optJSONArray("list");
                    if (jsonArray == null) {
                        callback.onError(msg);
                        return;
                    }
                    List<CommentTagEntry> _positive_tags = new ArrayList<CommentTagEntry>();
                    List<CommentTagEntry> _negative_tags = new ArrayList<CommentTagEntry>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.optJSONObject(i);
                        // The tag id is read from the comment_user_tag_id key. Each entry goes to
                        // exactly one list according to isPositiveTag, and server order is kept
                        // within each list.
                        CommentTagEntry entry = CommentTagEntry.parseJson(item, "comment_user_tag_id");
                        if (entry.isPositiveTag()) {
                            _positive_tags.add(entry);
                        } else {
                            _negative_tags.add(entry);
                        }
                    }
                    // first holds the positive tags and second the negative ones; either list may
                    // be empty.
                    Pair<List<CommentTagEntry>, List<CommentTagEntry>> value = new Pair<List<CommentTagEntry>, List<CommentTagEntry>>(_positive_tags, _negative_tags);
                    callback.onSuccess(value, msg);
                } else {
                    callback.onError(msg);
                }
            }

            @Override
            public void onErrorWithMessage(String msg) {
                callback.onError(msg);
            }
        }.setUrl(DriverConstants.getCommentUserTagsUrl)
                .setMethod(NR.Method.GET)
                .addParam("user_id", (Object) type)
                .start();
    }

    /**
     * in_black_list is sent as 1 or 0, and comment_user_tag_id is passed through exactly as the
     * caller formatted it.
     */
    public void submitComment(long service_order_id, float score, boolean in_black_list, String comment_user_tag_id,
                              final Callback2<Boolean> callback) {
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {

            @Override
            public void onResultWithBody(JSONObject body, String msg) {
                if (body.optInt("code") == 200) {
                    // Here msg is a boolean flag rather than an object. A missing value defaults
                    // to false, and false is reported through onError.
                    boolean _res = body.optBoolean("msg", false);
                    if (_res) {
                        callback.onSuccess(_res, msg);
                    } else {
                        callback.onError(msg);
                    }
                } else {
                    callback.onError(msg);
                }
            }

            @Override
            public void onErrorWithMessage(String msg) {
                callback.onError(msg);
            }
        }.setUrl(DriverConstants.judgeOfUserUrl)
                .setMethod(NR.Method.POST)
                .addParam("service_order_id", service_order_id)
                .addParam("score", score)
                .addParam("in_black_list", in_black_list ? 1 : 0)
                .addParam("comment_user_tag_id", (Object) comment_user_tag_id)
                .start();
    }

}
