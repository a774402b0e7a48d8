/*
 * Hosts a tabbed account-detail screen, with one page view per channel in a ViewPager driven by a
 * TabLayout. The activity and all pages share one NewAccountDetailViewModel obtained from this
 * activity. initView builds the view model, the pages and the adapter; initExtras then wires the
 * adapter, the tabs and the empty overlay, so it relies on initView having run first. Selecting a
 * tab asks the view model to switch channel. The activity observes the account store only to show
 * its full-screen empty overlay for the ALL channel.
 */
package com.zentafen.ui.mydata.new_account_detail;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ui.view.tablayoutcompat.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 新账户明细页面
 */

public class NewAccountDetailActivity extends NewBaseActivity implements Observer<AccountDetailEvent>, TabLayout.OnTabSelectedListener {

    @BindView(R.id.tb_nav_title_list)
    TabLayout tbNavTitleList;
    @BindView(R.id.vp_item_page)
    ViewPager vpItemPage;
    @BindView(R.id.view_empty)
    FrameLayout viewEmpty;
    @BindView(R.id.iv_account_detail_empty_icon)
    ImageView ivAccountDetailEmptyIcon;
    @BindView(R.id.tv_account_detail_empty_text)
    TextView tvAccountDetailEmptyText;

    private NewAccountDetailViewModel viewModel;
    private List<NewAccountDetailPageView> pageViews;
    private AccountDetailPagerAdapter pagerAdapter;
    /**
     * Value of the "type" intent extra, or null when it is absent; "1" opens the screen on the
     * withdraw tab, and any non-empty value suppresses the first empty overlay.
     */
    private String accountType;
    /**
     * Cleared when the first empty event for the ALL channel is skipped, so only that first one is
     * ignored.
     */
    private boolean initialLoad = true;
    /**
     * Index i pairs with titles[i] and with tab position i; index 3 is WITHDRAW, the tab
     * initExtras selects for type "1".
     */
    private Channel channels[] = new Channel[]{Channel.ALL, Channel.ORDER, Channel.EXCITATION, Channel.WITHDRAW, Channel.RECHARGE, Channel.CONSUME, Channel.OTHER};
    private String[] titles;

    @Override
    public void initParams() {
        setContentView(R.layout.activity_new_account_detail);
        ButterKnife.bind(this);
    }

    @Override
    public void initView() {
        titleText.setText(R.string.new_account_detail_title);
        initData4();
    }

    @Override
    public void initExtras(Bundle bundle) {
        super.initExtras(bundle);
        //空视图拦截触摸事件
        viewEmpty.setOnTouchListener((v, event) -> consumeTouch(v, event));
        //初始化导航条
        tbNavTitleList.addOnTabSelectedListener(this);

        // pagerAdapter must already exist here, which it does only once initView has run
        // initData4.
        vpItemPage.setAdapter(pagerAdapter);
        tbNavTitleList.setupWithViewPager(vpItemPage);
        //默认选中提现条目
        if (!TextUtils.isEmpty(accountType) && accountType.equals("1")) {
            vpItemPage.setCurrentItem(3);
        }
    }

    private void initData4() {
        //打开方式：传递提现参数
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("type")) {
                accountType = intent.getStringExtra("type");
            }
        }

        viewModel = ViewModelProviders.of(this).get(NewAccountDetailViewModel.class);
        // The activity is both the lifecycle owner and the observer, so every event from the
        // account store arrives in onChanged.
        viewModel.getAccountStore().observe(this, this);


        //初始化数据集合
        titles = getResources().getStringArray(R.array.new_account_detail_item_title_list);
        pageViews = new ArrayList<>();

        // Builds one page per title, so the title array must have no more than the seven entries
        // in channels or channels[i] goes out of bounds.
        for (int i = 0; i < titles.length; i++) {
            pageViews.add(new NewAccountDetailPageView(this, channels[i]));
        }
        pagerAdapter = new AccountDetailPagerAdapter(titles, pageViews);
    }

    @Override
    public void onChanged(@Nullable AccountDetailEvent event) {
        onAccountEvent(event);
    }

    public void onAccountEvent(AccountDetailEvent event) {
        // Events for other channels are ignored here because each page handles its own.
        if (event.channel.equals(Channel.ALL)) {
            tvAccountDetailEmptyText.setText(R.string.new_account_detail_all_data_empty);
            // 2：没有数据
            if (event.eventType == 2) {
                // With a type extra, the first empty result is skipped once and initialLoad
                // becomes false; without the extra, or on any later empty result, the overlay is
                // shown.
                if (!TextUtils.isEmpty(accountType) && initialLoad) {
                    initialLoad = false;
                } else {
                    viewEmpty.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Returning true consumes every touch, so the overlay blocks interaction with the views
     * beneath it.
     */
    private static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The value from tab.getPosition() is used as an index into channels. switchChannel only
        // broadcasts event 9; the page decides whether to load.
        viewModel.switchChannel(channels[tab.getPosition()]);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
