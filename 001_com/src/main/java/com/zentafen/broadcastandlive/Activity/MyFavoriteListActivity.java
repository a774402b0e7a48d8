/*
 * Shows a favorites list in a RecyclerView backed by a ReplayReplayListAdapter, where tapping a
 * row asks the BroadcastModel singleton to play the live replay at that row's position. The
 * clear-all button only forwards to a listener held by PlayConstant. The screen learns that
 * clearing finished through a callback it registers on BroadcastModel in initView and removes in
 * onDestroy. On that callback it refreshes the list, shows the empty placeholder and pauses
 * playback unless the model is in the LiveReplay state.
 */
package com.zentafen.broadcastandlive.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentafen.broadcastandlive.PlayConstant;
import com.zentafen.broadcastandlive.R;
import com.zentafen.broadcastandlive.adapter.ReplayReplayListAdapter;
import com.zentafen.broadcastandlive.bean.ReplayListBean;
import com.zentafen.broadcastandlive.model.BroadcastModel;

public class MyFavoriteListActivity extends AppCompatActivity {

    private ImageView iv_back;
    private TextView tv_clear_all;
    private RecyclerView rv_media;
    private LinearLayout ll_empty;

    private ReplayReplayListAdapter replayListAdapter;

    private Handler refreshHanlder;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favorite_list);
        initView();
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_clear_all = findViewById(R.id.tv_clear_all);
        rv_media = findViewById(R.id.rv_media);
        ll_empty = findViewById(R.id.ll_empty);
        // No list is handed to the adapter here; the activity itself never sets its rows.
        replayListAdapter = new ReplayReplayListAdapter();
        replayListAdapter.setOnReplayClickListener(new ReplayReplayListAdapter.OnReplayClickListener() {
            @Override
            public void onReplayClick(ReplayListBean.ListBean listBean, int position) {
                // Only the row index reaches the model and the bean argument is ignored, so the
                // model picks the replay by position alone.
                BroadcastModel.getInstance().playLiveReplay(position);
            }
        });
        rv_media.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rv_media.setAdapter(replayListAdapter);

        tv_clear_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除所有喜欢点击
                PlayConstant.OnClearAllFavoriteListener clearAllFavoriteListener = PlayConstant.getInstance().getOnClearAllFavoriteListener();
                // Nothing happens when no listener is registered or the list has zero rows, so
                // tapping clear on an empty list makes no call.
                if (clearAllFavoriteListener != null && rv_media != null && rv_media.getAdapter() != null && rv_media.getAdapter().getItemCount() != 0)
                    clearAllFavoriteListener.onClearAllFavorite();

            }
        });
        // The callback lives on a singleton, so it has to be removed in onDestroy or the model
        // keeps pointing at this finished activity and its views.
        BroadcastModel.getInstance().setOnClearAllReplaySuccessListener(new BroadcastModel.OnClearAllReplaySuccessListener() {
            @Override
            public void onClearAllReplaySuccess() {
                // A failing refresh only prints a stack trace, and the empty placeholder below is
                // still shown.
                try {
                    replayListAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ll_empty.setVisibility(View.VISIBLE);
                // Playback is paused after clearing except while a live replay is the active
                // source.
                if (BroadcastModel.getInstance().getState() != BroadcastModel.State.LiveReplay) {
                    BroadcastModel.getInstance().pause();
                }
            }
        });

        //点击事件
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshHanlder = new Handler();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the callback set in initView so the singleton no longer reaches this activity.
        BroadcastModel.getInstance().setOnClearAllReplaySuccessListener(null);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
