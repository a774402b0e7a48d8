/*
 * Loads the account entry list of each Channel in pages from the account detail URL, caches it,
 * and reports every step to its observers as an AccountDetailEvent. Three maps keyed by channel
 * hold the reason filter sent with each request, the last page accepted, and the entries gathered
 * so far. loadChannel either republishes the cache or sends a request. The response handler
 * appends or replaces entries, then posts data, no data, end of list or error, followed by an
 * event that closes the loading dialog or the load-more footer. requestMore only broadcasts a
 * switch event, and the page view for that channel then calls loadChannel.
 */
package com.zentafen.ui.mydata.new_account_detail;

import static com.zentafen.ui.mydata.new_account_detail.Channel.*;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import com.alibaba.fastjson.TypeReference;
import com.zentafen.DriverConstants;
import com.zentafen.basemodule.lifecycle_component.ThreadSafeLiveData;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.model.AccountEntry;
import com.zentafen.oauth.NR;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户流水数据存储
 */
public class AccountEntryStore extends ThreadSafeLiveData<AccountDetailEvent> {
    private static final String TAG = "a";

    /**
     * The list for a channel is replaced on a first load and appended to on load more, and this
     * same list object is handed to observers in event.entries.
     */
    private final ConcurrentHashMap<Channel, List<AccountEntry>> entriesByChannel;
    /**
     * first is the last page accepted for the channel (0 before any load); second is set false
     * only when a load more reaches the end of the list.
     */
    private final ConcurrentHashMap<Channel, Pair<Integer, Boolean>> pagesByChannel;
    //各分类请求的流水类型
    private final ConcurrentHashMap<Channel, String> reasonsByChannel;

    //请求加载更多时，加载的页数
    int pageNum = 0;

    /**
     * initMaps fills all seven channels before any call, so the get() lookups in loadChannel and
     * the post methods find an entry for every Channel constant.
     */
    public AccountEntryStore() {
        entriesByChannel = new ConcurrentHashMap<>(6);
        pagesByChannel = new ConcurrentHashMap<>(6);
        reasonsByChannel = new ConcurrentHashMap<>(6);

        initMaps();
    }


    private void initMaps() {
        // ALL sends an empty reason, while every other channel sends its own fixed comma-separated
        // list.
        reasonsByChannel.put(ALL, "");
        reasonsByChannel.put(ORDER, "19,20");
        reasonsByChannel.put(EXCITATION, "21,23,24");
        reasonsByChannel.put(RECHARGE, "1");
        reasonsByChannel.put(WITHDRAW, "10,18,33,42,43");
        reasonsByChannel.put(CONSUME, "59,60");
        reasonsByChannel.put(OTHER, "31,34,35,54");

        // Starting at 0 means that, after the first load stores page 1, the first load more asks
        // for page 2.
        pagesByChannel.put(ALL, Pair.create(0, true));
        pagesByChannel.put(ORDER, Pair.create(0, true));
        pagesByChannel.put(EXCITATION, Pair.create(0, true));
        pagesByChannel.put(RECHARGE, Pair.create(0, true));
        pagesByChannel.put(WITHDRAW, Pair.create(0, true));
        pagesByChannel.put(CONSUME, Pair.create(0, true));
        pagesByChannel.put(OTHER, Pair.create(0, true));


        entriesByChannel.put(ALL, new ArrayList<>());
        entriesByChannel.put(ORDER, new ArrayList<>());
        entriesByChannel.put(EXCITATION, new ArrayList<>());
        entriesByChannel.put(RECHARGE, new ArrayList<>());
        entriesByChannel.put(WITHDRAW, new ArrayList<>());
        entriesByChannel.put(CONSUME, new ArrayList<>());
        entriesByChannel.put(OTHER, new ArrayList<>());
    }

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<AccountDetailEvent> observer) {
        super.observe(owner, observer);
    }

    /**
     * Three cases. forceRefresh (load more) requests the stored page plus one, so a stored 2 asks
     * for page 3. A non-empty cache is republished at its stored page without a request. An empty
     * cache shows loading and requests page 1. The stored page changes only when a response is
     * handled by the post methods.
     */
    public void loadChannel(Channel channel, boolean forceRefresh) {
        if (forceRefresh) {
            pageNum = pagesByChannel.get(channel).first + 1;
            Map<String, Object> params = new HashMap<>();
            params.put("page_num", pageNum);
            params.put("reason", reasonsByChannel.get(channel));
            requestPage(channel, pageNum, params, forceRefresh);
        } else if (entriesByChannel.get(channel).size() > 0) {
            // No network call here, so returning to a channel that already has entries shows what
            // was fetched before.
            publishEntries(pagesByChannel.get(channel).first, channel);
        } else {

            AccountDetailEvent event = new AccountDetailEvent();
            event.channel = channel;
            event.eventType = 6; // 显示loading
            dispatchValue(event);

            // pageNum is one field shared by all channels; each response uses the page argument
            // captured by requestPage's callback instead.
            pageNum = 1;
            Map<String, Object> params = new HashMap<>();
            params.put("page_num", pageNum);
            params.put("reason", reasonsByChannel.get(channel));
            requestPage(channel, pageNum, params, forceRefresh);
        }
    }


    private void publishEntries(int page, Channel channel) {
        postEntries(page, channel);
    }

    /**
     * fromLoadMore receives loadChannel's forceRefresh. The callback closes over channel, page and
     * fromLoadMore, so each response updates the channel and page it was sent for, even if several
     * requests are in flight.
     */
    private void requestPage(Channel channel, int page, Map<String, Object> params, boolean fromLoadMore) {
        NR mShortDistanceRequest = new NR<List<AccountEntry>>(new TypeReference<List<AccountEntry>>() {
        }) {
            @Override
            public void onResultWithCode(List<AccountEntry> result, String jsonObject, int errorCode) {
                // An empty body, a body that parses to empty JSON, or one that fails to parse is
                // each treated as an error for this page.
                if (PhoneUtils.isAnyEmpty(jsonObject)) {
                    postError(channel, fromLoadMore, page);
                    postRefreshState(channel, fromLoadMore);
                    return;
                } else {
                    JSONObject jobj_body = null;
                    try {
                        jobj_body = new JSONObject(jsonObject);
                        if (PhoneUtils.isAnyEmpty(jobj_body.toString())) {
                            postError(channel, fromLoadMore, page);
                            postRefreshState(channel, fromLoadMore);
                            return;
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        postError(channel, fromLoadMore, page);
                        postRefreshState(channel, fromLoadMore);
                        return;
                    }

                    // Two status levels are read: the top-level code and msg.ret_code, each
                    // defaulting to -1 when absent so that a missing field takes the error path.
                    // Example: code 200 with ret_code 201 means no more entries, and code 500 goes
                    // straight to postError.
                    int code = jobj_body.optInt("code", -1);
                    if (code == 200) {
                        int retCode = jobj_body.optJSONObject("msg").optInt("ret_code", -1);

                        if (retCode == 200) {
                            // When ret_code is 200 but result is null, nothing is published and
                            // the stored page is left unchanged; only the refresh-state event
                            // below is sent.
                            if (result != null) {
                                // A load more appends to the cached list; a first load replaces it
                                // with the new list object.
                                if (fromLoadMore) {
                                    entriesByChannel.get(channel).addAll(result);
                                } else {
                                    entriesByChannel.put(channel, result);
                                }
                                postEntries(page, channel);
                            }
                        } else if (retCode == 201) {
                            postLoadEnd(channel, fromLoadMore, page);
                        } else {
                            postError(channel, fromLoadMore, page);
                        }
                    } else {
                        postError(channel, fromLoadMore, page);
                    }
                    // Sent after the outcome event of every parsed response with code and
                    // ret_code, so the loading dialog (8) or the load-more footer (7) is closed
                    // after the list has been updated.
                    postRefreshState(channel, fromLoadMore);
                }
            }

            @Override
            public void onErrorWithMessage(String msg) {
                // A failed request gets the same error-then-refresh-state pair as a bad body.
                postError(channel, fromLoadMore, page);
                postRefreshState(channel, fromLoadMore);
            }
        }.setKeys(new String[]{"msg", "result"})
                .setUrl(DriverConstants.getDriverAccountDetailUrl)
                .setFallbackOnEmpty(false)
                .setParams(params);
        mShortDistanceRequest.start();
    }


    /**
     * Loads nothing itself. It broadcasts event 9 for the channel, and the matching page view
     * calls loadChannel(channel, false) the first time it receives it.
     */
    public void requestMore(Channel channel) {
        AccountDetailEvent event = new AccountDetailEvent();
        event.channel = channel;
        event.eventType = 9; // 切换到该分类
        dispatchValue(event);
    }

    /**
     * Receives the request's fromLoadMore: true yields event 7 and false yields event 8.
     */
    private void postRefreshState(Channel channel, boolean forceRefresh) {

        AccountDetailEvent event = new AccountDetailEvent();
        event.channel = channel;
        if (forceRefresh) {
            event.eventType = 7; // 结束加载更多
        } else {
            event.eventType = 8; // 关闭loading
        }

        dispatchValue(event);
    }


    //模型层分发事件到广播区域
    private void postEntries(int page, Channel channel) {
        // Records page as the channel's current page, so after a successful page 3 the next load
        // more asks for page 4.
        AccountDetailEvent event = new AccountDetailEvent();
        event.channel = channel;
        event.eventType = 4; // 有数据可用
        event.entries = entriesByChannel.get(channel);
        pagesByChannel.put(channel, Pair.create(page, true));

        dispatchValue(event);
    }


    //模型层分发事件到广播区域
    private void postError(Channel channel, boolean fromLoadMore, final int page) {

        AccountDetailEvent event = new AccountDetailEvent();
        event.channel = channel;
        if (fromLoadMore) {
            event.eventType = 5; // 网络错误
        } else {
            event.eventType = 2; // 没有数据
        }

        // Storing page - 1 rolls back to the last good page. A failed load more for page 3 leaves
        // 2, so the next load more retries page 3; a failed first load (page 1) leaves 0.
        pagesByChannel.put(channel, Pair.create(page - 1, true));

        dispatchValue(event);
    }


    //模型层分发事件到广播区域
    private void postLoadEnd(Channel channel, boolean fromLoadMore, final int page) {

        AccountDetailEvent event = new AccountDetailEvent();
        event.channel = channel;
        // At the end of a load more the page rolls back as in postError and the flag turns false;
        // a first load answered with ret_code 201 is reported as no data instead.
        if (fromLoadMore) {
            event.eventType = 3; // 已到底
            pagesByChannel.put(channel, Pair.create(page - 1, false));
        } else {
            event.eventType = 2; // 没有数据
            pagesByChannel.put(channel, Pair.create(page - 1, true));
        }

        dispatchValue(event);
    }
}
