/*
 * One row of the driver home-page notice bar. Every constructor inflates the item's own layout,
 * the child views are looked up once inflation from XML completes, and tapping the rl_item
 * container opens the notification list.
 */
package com.zaldanix.common.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.libs.utils.ImageIntentUtils;
import com.zentafen.ui.service.NotificationListActivity;

/**
 * 司机主页通知栏的一条
 */
public class DriverHomeNoticeItem extends RelativeLayout implements View.OnClickListener {
    private LinearLayout llNoticeCenterDefault;
    private LinearLayout llNoticeCenter;
    /** 通知计数 */
    private Button noticeRightCount;

    /** 查看更多 */
    private TextView noticeRightMore;
    /** 标题 */
    private TextView noticeCenterTitle;
    /** 日期 */
    private TextView noticeCenterDate;
    private RelativeLayout rlItem;


    public DriverHomeNoticeItem(Context context) {
        super(context);
        initView(context);
    }

    public DriverHomeNoticeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DriverHomeNoticeItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Passing this as the root attaches the inflated children directly under this RelativeLayout,
     * so findViewById on the item finds them.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_notification_item, this);
    }

    /**
     * The framework calls this only when the item itself comes from XML. An item built with new in
     * code never runs it, so its view fields stay null and taps are not wired.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        llNoticeCenter = (LinearLayout) findViewById(R.id.ll_notice_center);
        llNoticeCenterDefault = (LinearLayout) findViewById(R.id.ll_notice_center_default);
        rlItem = (RelativeLayout) findViewById(R.id.rl_item);
        // Guards against layouts without rl_item; in that case the item ignores taps.
        if (rlItem != null){
            rlItem.setOnClickListener(this);
        }

        noticeRightCount = (Button) findViewById(R.id.ll_notice_right_count);
        noticeRightMore = (TextView) findViewById(R.id.ll_notice_right_more);
        noticeCenterTitle = (TextView) findViewById(R.id.ll_notice_center_title);
        noticeCenterDate = (TextView) findViewById(R.id.ll_notice_center_date);
    }

    @Override
    public void onClick(View v) {
        // Only the rl_item id is handled; any other view routed here does nothing.
        switch (v.getId()){
            case R.id.rl_item:
                ImageIntentUtils.startActivityClass(
                        ZentafenApplication.getInstance().getApplicationContext(),
                        NotificationListActivity.class);
                break;
        }
    }
}
