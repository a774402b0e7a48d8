/*
 * Shows two non-swipeable payment-record tabs backed by fragments from PaymentFragmentFactory.
 * Tab.left ("to pay") maps to pager item 1 and Tab.right ("pay done") maps to item 0. Tab clicks
 * and page changes both go through switchTab, which recolours the tab labels and indicator icons
 * and moves the pager. When a page is selected, the listener also calls loadData on the matching
 * fragment. An "order_type" extra of 3 changes the title.
 */
package com.zaldanix.common.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldanix.common.IPaymentFragmentFactory;
import com.zaldanix.common.PaymentFragmentFactory;
import com.zaldanix.common.adapter.PaymentPagerAdapter;
import com.zaldanix.common.customui.NonSlipViewPager;
import com.zaldanix.common.fragment.PaymentInFragment;
import com.zaldanix.common.fragment.PaymentSuccessFragment;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.libs.utils.IntentUtils;

public class PaymentRecordListActivity extends NewBaseActivity implements View.OnClickListener {

    // 订单类型
    private int orderType = 0;
    private NonSlipViewPager viewPager;
    /**
     * Taken from the pager adapter in initData so onPageSelected can ask the shown page to reload.
     */
    private Fragment inFragment;
    private Fragment successFragment;
    private TextView toPayTab;
    private ImageView toPayIcon;
    private TextView payDoneTab;
    private ImageView payDoneIcon;

    /**
     * Label colours for the selected and unselected tab; initData fills them from resources.
     */
    private int activeColor;
    private int inactiveColor;

    private IPaymentFragmentFactory fragmentFactory;
    private PaymentPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initParams() {
        // Sets the layout; initData finds its views in it, so this has to run first.
        setContentView(R.layout.activity_ce_payment_record);
    }

    @Override
    public void initView() {
        // Blanks the inherited back label and makes the back layout close the page through
        // onClick.
        backText.setText("   ");
        backLayout.setOnClickListener(this);
        // 设置title
        titleText.setText("消费记录");
    }

    @Override
    public void initData() {
        viewPager = (NonSlipViewPager) this.findViewById(R.id.vp_payment_info);
        // Paging is off, so pages change only through the tab clicks and switchTab.
        viewPager.setPagingEnabled(false);
        toPayTab = (TextView) this.findViewById(R.id.tv_payment_to_pay);
        toPayTab.setOnClickListener(this);
        payDoneTab = (TextView) this.findViewById(R.id.tv_payment_pay_done);
        payDoneTab.setOnClickListener(this);
        toPayIcon = (ImageView) this.findViewById(R.id.iv_payment_to_pay);
        payDoneIcon = (ImageView) this.findViewById(R.id.iv_payment_pay_done);

        fragmentFactory = new PaymentFragmentFactory();
        activeColor = getResources().getColor(com.zentafen.R.color.corff5252);
        inactiveColor = getResources().getColor(com.zentafen.R.color.gray_black3);

        pagerAdapter = new PaymentPagerAdapter(getSupportFragmentManager(), fragmentFactory);
        viewPager.setAdapter(pagerAdapter);
        // Index 1 holds the "in progress" fragment and index 0 the "success" fragment, matching
        // the tab-to-item mapping in switchTab.
        inFragment = pagerAdapter.getItem(1);
        successFragment = pagerAdapter.getItem(0);
        viewPager.setOnPageChangeListener(new PageChangeListener());


        // Opens on the right tab, which is pager item 0.
        switchTab(IPaymentFragmentFactory.Tab.right);
        if (IntentUtils.hasExtras(this)) {
            Bundle bundle = getIntent().getExtras();
            // A missing or zero "order_type" leaves orderType at 0, so only a nonzero extra
            // replaces the default.
            if (bundle.getInt("order_type") != 0) {
                orderType = bundle.getInt("order_type");
            }
        }
        // Only type 3 changes the title; any other value keeps "消费记录".
        if (orderType == 3) {
            titleText.setText("订单信息");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回键
            case R.id.ll_back:
                finish();
                break;
            // The "to pay" label selects Tab.left, which switchTab maps to pager item 1.
            case R.id.tv_payment_to_pay:
                switchTab(IPaymentFragmentFactory.Tab.left);
                break;
            case R.id.tv_payment_pay_done:
                switchTab(IPaymentFragmentFactory.Tab.right);
                break;
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int index) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int index) {
            // Maps the page index back to a tab through the factory and restyles the labels.
            switchTab(fragmentFactory.getTab(index));
            // Index 1 reloads the in-progress list and index 0 the success list. Each call is
            // guarded by a type check, so a fragment of another type is left alone.
            if (1 == index) {
                if (inFragment instanceof PaymentInFragment) {
                    ((PaymentInFragment) inFragment).loadData();
                }
            } else if (0 == index) {
                if (successFragment instanceof PaymentSuccessFragment) {
                    ((PaymentSuccessFragment) successFragment).loadData();
                }
            }
        }
    }

    /**
     * Colours the chosen label with activeColor and its indicator icon with the highlight colour,
     * whites out the other icon, then moves the pager to 1 for left or 0 for right.
     */
    private void switchTab(IPaymentFragmentFactory.Tab tab) {
        if (tab == IPaymentFragmentFactory.Tab.left) {
            toPayTab.setTextColor(activeColor);
            payDoneTab.setTextColor(inactiveColor);
            payDoneIcon.setBackgroundColor(getResources().getColor(com.zentafen.R.color.white));
            toPayIcon.setBackgroundColor(getResources().getColor(com.zentafen.R.color.corff5252));
            viewPager.setCurrentItem(1);
        } else if (tab == IPaymentFragmentFactory.Tab.right) {
            toPayTab.setTextColor(inactiveColor);
            payDoneTab.setTextColor(activeColor);
            payDoneIcon.setBackgroundColor(getResources().getColor(com.zentafen.R.color.corff5252));
            toPayIcon.setBackgroundColor(getResources().getColor(com.zentafen.R.color.white));
            viewPager.setCurrentItem(0);
        } else {
            toPayTab.setTextColor(activeColor);
            payDoneTab.setTextColor(inactiveColor);
            payDoneIcon.setBackgroundColor(getResources().getColor(com.zentafen.R.color.white));
            toPayIcon.setBackgroundColor(getResources().getColor(com.zentafen.R.color.corff5252));
            viewPager.setCurrentItem(1);
        }
    }
}
