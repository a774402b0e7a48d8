/*
 * Shows a vertical list of recommended videos, filled either from JSON passed in the fragment
 * arguments under "videoData" or from a signed GET request. Both paths parse the text into a
 * VideoResult and hand it to showVideos, which builds the adapter on the first call and afterwards
 * only swaps its data. Pull-to-refresh sends the request again. Requests are tagged with the
 * fragment so onDestroyView can cancel any still pending.
 */
package com.zentafen.videofragmentlib;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.zentafen.videofragmentlib.sign.SignUtils;

import java.util.List;
import java.util.Random;

public class VideoFrament extends Fragment {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Null until the first showVideos call; once set, it marks that the RecyclerView already has
     * its layout manager and adapter.
     */
    private VideoRecyclerAdapter adapter;

    private List<VideoListBean> videos;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View videoView = View.inflate(getContext(), R.layout.fragement_video_list,null);
        recyclerView = (RecyclerView) videoView.findViewById(R.id.recyclerView);
        refreshLayout = (SwipeRefreshLayout) videoView.findViewById(R.id.swipeRefreshView);
        // Must run after refreshLayout is looked up, because setupRefresh registers the listener
        // on it.
        setupRefresh();

        Bundle bundle = getArguments();
        String responseJson = "";
        if (bundle != null) {
            responseJson = bundle.getString("videoData", "");
        }
        // A missing bundle or an empty string falls back to the network, while a non-empty string
        // is parsed at once and no request is sent.
        if (TextUtils.isEmpty(responseJson)) {
            loadVideos();
        } else {
            VideoResult videoResult = new Gson().fromJson(responseJson, VideoResult.class);
            showVideos(videoResult);
        }

        return videoView;
    }

    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadVideos();
            }
        });
    }

    public void loadVideos() {
        String timestamp = System.currentTimeMillis()+"";
        // The random int may be negative, so timestamp "1234" with -42 gives nonce "1234-42".
        String nonce = timestamp+new Random().nextInt();
        String username = UserConfig.username;
        if (TextUtils.isEmpty(username)) {
            username = "unknown";
        }
        // The signature covers nonce followed by timestamp, and the same two values are also sent
        // below as their own params.
        String secretkey = SignUtils.sign("YOUR_SECRET_KEY", nonce+timestamp);

        // The tag(this) here is what cancelTag in onDestroyView matches.
        OkGo.<String>get(UserConfig.videoHost + "/partners/standardRecomVideo")
                .tag(this)
                .params("nonce", nonce)
                .params("timestamp", timestamp)
                .params("secretkey", secretkey)
                .params("username", username)
                .params("name", "YOUR_PARTNER_NAME")
                .params("num", 15)
                .params("params", "ADTAG%3dYOUR_PARTNER_NAME%26pgv_ref%3dYOUR_PARTNER_NAME")
                .execute(new StringCallback() {
                    @Override
                    public void c(Response<String> response) {
                        String data = response.c();
                        Log.i("返回Str", data);
                        // An empty string leaves the list showing whatever it held before.
                        if (!TextUtils.isEmpty(data)) {
                            Gson gson = new Gson();
                            final VideoResult videoResult = gson.fromJson(data, VideoResult.class);
                            showVideos(videoResult);
                        }
                        // Runs whether or not data was empty, so the refresh indicator stops
                        // either way.
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void b(Response<String> response) {
                        super.b(response);
                        // The other callback path also calls super first and then stops the
                        // refresh indicator.
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * The videos field is replaced on every call. Later calls pass the new list to setVideos
     * instead of creating another adapter.
     */
    private void showVideos(VideoResult videoResult) {
        videos = videoResult.getResult();
        if (adapter == null) {
            adapter = new VideoRecyclerAdapter(videos, this);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setVideos(videos);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Pending callbacks touch refreshLayout and the list, so they are cancelled before the
        // view is torn down.
        OkGo.getInstance().cancelTag(this);
        super.onDestroyView();
    }
}
