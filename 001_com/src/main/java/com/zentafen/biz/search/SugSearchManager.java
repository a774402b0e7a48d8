/*
 * Runs place-suggestion searches off the caller's thread and reports only the newest result for
 * each listener. search gives each request an increasing id, records it in a map keyed by
 * listener, and hands a SearchTask to a cached executor. The task sends a GET built from
 * SearchParams and passes the reply to handleResponse. There, isStaleRequest compares the reply's
 * id with the listener's latest id under the map's lock. Only a matching reply is parsed into
 * SugSearchEntry objects and reported through onSuccess, and onError covers any malformed or
 * failed reply.
 */
package com.zentafen.biz.search;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.talrazo.maptoollib.coordinates.LatLng;
import com.zentafen.DriverConstants;
import com.zentafen.basemodule.os.ThreadPoolManager;
import com.zentafen.biz.api.Callback2;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.model.SugSearchEntry;
import com.zentafen.oauth.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SugSearchManager {
    /**
     * Created eagerly, so the static SearchTask can reach the shared id map through getInstance.
     */
    private static final SugSearchManager instance = new SugSearchManager();
    /**
     * Holds each listener's latest request id. A listener has no entry before its first search or
     * after its newest reply is handled. Different listeners are checked separately, even though
     * their ids come from one shared counter.
     */
    private final HashMap<Callback2<List<SugSearchEntry>>, Integer> pendingCounts = new HashMap<>();
    /** Next request id to hand out; guarded by pendingCounts. */
    private int nextId = 0;

    public static SugSearchManager getInstance() {
        return instance;
    }

    public void search(@NonNull SearchParams params, Callback2<List<SugSearchEntry>> listener) {
        // A null listener or empty keywords returns without any callback and without using up an
        // id.
        if (listener == null || TextUtils.isEmpty(params.keywords)) {
            return;
        }
        SearchTask task = new SearchTask(params, listener, nextRequestId(listener));
        // Because of this, the listener's callbacks run on the executor's thread, not on the
        // caller's.
        ThreadPoolManager.getInstance().getCachedExecutor().execute(task);
    }

    /**
     * The first search gets 0, and each later search gets one more, even after a reply. Three quick
     * searches get consecutive ids, and only the reply to the last is delivered.
     */
    private int nextRequestId(Callback2<List<SugSearchEntry>> listener) {
        synchronized (pendingCounts) {
            int requestId = nextId++;
            pendingCounts.put(listener, requestId);
            return requestId;
        }
    }

    private void handleResponse(String body, Callback2<List<SugSearchEntry>> listener, int requestId) {
        // Older replies are dropped without onSuccess or onError. The newest reply removes the
        // entry; the next search still gets a new id.
        if (isStaleRequest(listener, requestId, true))
            return;
        try {
            JSONObject obj = new JSONObject(body);
            if (obj.optInt("code") == 200) { // 返回码正确
                JSONObject msg = obj.optJSONObject("msg");
                if (msg != null && msg.optInt("ret_code") == 200) { // 请求结果正确
                    JSONArray array = msg.optJSONArray("result");
                    if (array != null) { // 有搜索结果，不一定是只有1条
                        // An empty array still reports onSuccess with an empty list. Null elements
                        // are skipped, so the list can be shorter than len.
                        final int len = array.length();
                        List<SugSearchEntry> results = new ArrayList<>(len);
                        for (int i = 0; i < len; i++) {
                            JSONObject result = array.optJSONObject(i);
                            if (result == null) {
                                continue;
                            }
                            results.add(SugSearchEntry.parseISONObject(result));
                        }
                        listener.onSuccess(results, null);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on a code or ret_code other than 200, a missing msg or result, or any exception
        // while parsing, including a body that is not JSON.
        listener.onError(null);
    }

    private boolean isStaleRequest(Callback2<List<SugSearchEntry>> listener, int requestId, boolean forget) {
        synchronized (pendingCounts) {
            // A reply is stale unless the stored id equals its own. After searches 3 and 4 by one
            // listener, reply 3 finds 4 and is dropped. Reply 4 matches and, with forget set,
            // removes the entry, so a second delivery of reply 4 is also dropped.
            if (pendingCounts.containsKey(listener) && pendingCounts.get(listener) == requestId) {
                if (forget) {
                    pendingCounts.remove(listener);
                }
                return false;
            }
            return true;
        }
    }

    private static class SearchTask implements Runnable {
        private SearchParams params;
        private Callback2<List<SugSearchEntry>> listener;
        private int requestId = 0;

        SearchTask(@NonNull SearchParams params, Callback2<List<SugSearchEntry>> listener, int requestId) {
            this.params = params;
            this.listener = listener;
            this.requestId = requestId;
        }

        @Override
        public void run() {
            String url = buildUrl(params);
            // The string passed on as the body is what buildUrl returns from HttpUtils.sendGet,
            // not a URL.
            SugSearchManager.getInstance().handleResponse(url, listener, requestId);
        }
    }

    /**
     * searching params
     */
    public static class SearchParams {
        String city = null;
        String keywords = null;
        LatLng coordinate = null;
        Boolean flag = false;
        String sessionId = null;
        String localCity = null;

        public SearchParams setCity(String city) {
            this.city = city;
            return this;
        }

        public SearchParams setKeywords(String keywords) {
            this.keywords = keywords;
            return this;
        }

        public SearchParams setClientSession(int sessionId) {
            // A session of 42 is sent as "android_42".
            this.sessionId = ("android_" + sessionId);
            return this;
        }

        public SearchParams setLocalCity(String city) {
            this.localCity = city;
            return this;
        }
    }

    private static String buildUrl(SearchParams params) {
        HashMap<String, Object> paramsMap = new HashMap<>(5);
        paramsMap.put("keywords", params.keywords);
        paramsMap.put("city", params.city);
        paramsMap.put("local_city", params.localCity);
        paramsMap.put("map_type", 1);
        paramsMap.put("out_coord_type", "mars");
        paramsMap.put("session_id", params.sessionId);

        // Returns the result of HttpUtils.sendGet directly, and handleResponse parses that string
        // as JSON.
        return HttpUtils.sendGet(DriverConstants.getSuggestPlaceUrl, PhoneUtils.buildNameValuePairs(paramsMap));
    }
}
