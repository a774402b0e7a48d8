/*
 * Replay-list screen: initParams sets the layout, initView sets the title and shows the right
 * title-bar text for clearing all, and initData finds the RecyclerView with id rv_media.
 */
package com.zentafen.ui.myyidao;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zentafen.NewBaseActivity;
import com.zentafen.R;

public class MyReplayActivity extends NewBaseActivity{

    private RecyclerView recyclerView;

    @Override
    public void initParams() {
        setContentView(R.layout.activity_my_replay);
    }

    @Override
    public void initView() {
        titleText.setText("我的电台回放");
        nextText.setVisibility(View.VISIBLE);
        nextText.setText("全部清空");

    }

    @Override
    public void initData() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_media);


    }
}
