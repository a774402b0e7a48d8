/*
 * Shows one tag's albums in a two-page ViewPager: page 0 is the default program list and page 1
 * the recommended list, both served by an AlbumPagerAdapter built for tag_id. The tag comes from
 * BroadcastModel's current tag in onCreate, or from the "tag_id" extra when a new intent arrives,
 * and initView rebuilds the pager in either case. Choosing a page, by swipe or by tapping one of
 * the two header areas, restyles the header and asks BroadcastModel to request that page's albums
 * if the tag bean says they have not loaded yet. Loaded data comes back through a listener
 * registered in setCurrentItem, which refreshes the adapter page only when it matches the page
 * stored in position; onDestroy removes that listener.
 */
package com.zentafen.broadcastandlive.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zentafen.broadcastandlive.R;
import com.zentafen.broadcastandlive.adapter.AlbumPagerAdapter;
import com.zentafen.broadcastandlive.bean.XimalayaPointAudioTagBean;
import com.zentafen.broadcastandlive.model.BroadcastModel;

public class XimalayaAudioListActivity extends AppCompatActivity implements View.OnClickListener {


    private TextView tvClosePop;
    private TextView recommendList;
    private TextView programList;
    private ViewPager viewPager;
    private View programTag;
    private View recomentedTag;
    private View emptyView;

    /**
     * Tag whose albums are shown; it is -1 after onNewIntent receives an intent without the extra.
     */
    private int tag_id;
    AlbumPagerAdapter pagerAdapter;
    /**
     * Current page, 0 for default and 1 for recommended, kept up to date by onPageSelected and
     * setCurrentItem so the data callbacks refresh only the page in view.
     */
    private int position;


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing extra yields -1, which is then passed to every lookup by tag id.
        tag_id = intent.getIntExtra("tag_id", -1);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Full-screen window and dialog animation are applied again here, just as in onCreate.
        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        // initView runs again, building a new pager adapter for the new tag and registering the
        // data listener once more.
        initView();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bottom_media_list_pop_new);
        tag_id = BroadcastModel.getInstance().getCurrentTagId();
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        initView();
    }

    /**
     * Only the two album callbacks do anything; the other callbacks are empty.
     */
    private BroadcastModel.OnBroadcastUpdateDataListener onBroadcastUpdateDataListener = new BroadcastModel.OnBroadcastUpdateDataListener() {
        @Override
        public void onUpdateLiveProgram() {

        }

        @Override
        public void onUpdateXimalayaAlbum(int type) {
            // Data that arrives while the other page is current triggers no refresh here.
            if (position == 0)
                pagerAdapter.refushDefault();
        }

        @Override
        public void onUpdateXimalayaRecommendsAlbum(int type) {
            if (position == 1)
                pagerAdapter.refushRecommd();
        }

        @Override
        public void onUpdateLiveReplayProgrem() {

        }

        @Override
        public void onPostSeverLiveReplayProgrem() {

        }

        @Override
        public void onClearAllReplaySuccess() {

        }
    };



    private void initView() {

        tvClosePop = findViewById(R.id.tv_close);
        emptyView = findViewById(R.id.empty_view);
        viewPager = findViewById(R.id.view_pager);
        programList = findViewById(R.id.list);
        recommendList = findViewById(R.id.recommend);
        programTag = findViewById(R.id.list_tag);
        recomentedTag = findViewById(R.id.recommend_tag);
        findViewById(R.id.ll_recommend).setOnClickListener(this);
        findViewById(R.id.ll_list).setOnClickListener(this);
        //点击事件页面关闭
        tvClosePop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Must run after the views above are found, because page selection calls updateTitle on
        // them.
        initViewPager();

    }

    private void initViewPager() {
        RadioGroup rgIndex = (RadioGroup) findViewById(R.id.rg_index);
        // The adapter is built with the tag_id already in the field, which is why onNewIntent sets
        // tag_id before calling initView.
        pagerAdapter = new AlbumPagerAdapter(this, tag_id);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Looked up again on every selection, so the bean reflects the model's current
                // state; the request methods take the index, not the tag id.
                XimalayaPointAudioTagBean ximalayaPointAudioTagBeanByTagId = BroadcastModel.getInstance().getXimalayaPointAudioTagBeanByTagId(tag_id);
                int ximalayaPointAudioTagBeanIndexByTagId = BroadcastModel.getInstance().getXimalayaPointAudioTagBeanIndexByTagId(tag_id);
                // Stored before any request so a data callback compares against the page just
                // selected.
                XimalayaAudioListActivity.this.position = position;

                if (position == 0) {

                    updateTitle(false);
                    rgIndex.check(R.id.rb_media_list);
                    // Asks for data only when the tag bean reports that the default list has not
                    // loaded successfully; otherwise the loaded data is reused.
                    if (!ximalayaPointAudioTagBeanByTagId.isRequestDefaultDataSuccess()) {
                        BroadcastModel.getInstance().requestXimalayaAlbum(ximalayaPointAudioTagBeanIndexByTagId);
                    }

                } else {

                    updateTitle(true);
                    rgIndex.check(R.id.rb_replay_list);
                    if (!ximalayaPointAudioTagBeanByTagId.isRequestRecommendDataSuccess()) {
                        BroadcastModel.getInstance().requestXimalayaRecommendsAlbum(ximalayaPointAudioTagBeanIndexByTagId);
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        viewPager.setAdapter(pagerAdapter);

        // Picks the starting page only after the adapter is attached.
        setCurrentItem();
    }

    /**
     * 是否选中推荐TAG
     *
     * @param isRecommend
     */
    private void updateTitle(boolean isRecommend) {
        // The selected header gets dark text #323232 and a visible marker; the other gets grey
        // #888888 and an INVISIBLE marker, which keeps its layout space.
        if (isRecommend) {
            programList.setTextColor(Color.parseColor("#888888"));
            recommendList.setTextColor(Color.parseColor("#323232"));
            programTag.setVisibility(View.INVISIBLE);
            recomentedTag.setVisibility(View.VISIBLE);
        } else {
            programList.setTextColor(Color.parseColor("#323232"));
            recommendList.setTextColor(Color.parseColor("#888888"));
            programTag.setVisibility(View.VISIBLE);
            recomentedTag.setVisibility(View.INVISIBLE);
        }
    }


    public void setCurrentItem() {
        XimalayaPointAudioTagBean ximalayaPointAudioTagBeanByTagId =
                BroadcastModel.getInstance().getXimalayaPointAudioTagBeanByTagId(tag_id);
        int ximalayaPointAudioTagBeanIndexByTagId =
                BroadcastModel.getInstance().getXimalayaPointAudioTagBeanIndexByTagId(tag_id);

        // Registered before any request below, so the reply to that request can reach this screen.
        BroadcastModel.getInstance().setOnBroadcastUpdateDataListener(onBroadcastUpdateDataListener);
        // The tag bean remembers whether the recommended page was in use, so the screen reopens on
        // that page.
        if (ximalayaPointAudioTagBeanByTagId.isCurrentIsRecommend()) {
            position = 1;
            viewPager.setCurrentItem(1);
            if (!ximalayaPointAudioTagBeanByTagId.isRequestRecommendDataSuccess()) {
                BroadcastModel.getInstance().requestXimalayaRecommendsAlbum(ximalayaPointAudioTagBeanIndexByTagId);
            }

        } else {
            position = 0;
            // Page 0 is already current after setAdapter, so selecting it again fires no
            // page-selected event; that is why the header and radio button are set here directly.
            viewPager.setCurrentItem(0);
            updateTitle(false);
            ((RadioGroup) findViewById(R.id.rg_index)).check(R.id.rb_media_list);
            if (!ximalayaPointAudioTagBeanByTagId.isRequestDefaultDataSuccess()) {
                BroadcastModel.getInstance().requestXimalayaAlbum(ximalayaPointAudioTagBeanIndexByTagId);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // updateTitle is also called on these taps, which covers a tap on the page already shown,
        // where no page-selected event fires.
        if (id == R.id.ll_list) {
            viewPager.setCurrentItem(0);
            updateTitle(false);
        }
        if (id == R.id.ll_recommend) {
            viewPager.setCurrentItem(1);
            updateTitle(true);
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before super.onDestroy so the singleton stops calling into this
        // activity.
        BroadcastModel.getInstance().setOnBroadcastUpdateDataListener(null);
        super.onDestroy();
    }
}
