/*
 * Renders one notification row: either the latest notice's abstract, its receive date and an
 * unread-count badge, or a default placeholder with a "more" label. The constructor inflates the
 * row layout into this view, and onFinishInflate looks up its parts and makes the whole row
 * clickable. setItemData stores an entry and count, then refreshViewWithData shows them.
 * clearNotification returns to the placeholder, and a tap starts the activity for
 * ZentafenConfig.ACTION_NOTIFICATION.
 */
package com.zentafen.customview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zentafen.model.NotificationEntry;
import com.zentafen.util.DateUtil;

public class DriverHomeNoticeItem extends RelativeLayout  implements  View.OnClickListener{
    private LinearLayout ll_notice_center;

    private LinearLayout ll_notice_right;

    private Button ll_notice_right_count;

    /**
     * Entry from the last setItemData call; while null, refreshViewWithData changes nothing.
     */
    private NotificationEntry item;

    private RelativeLayout rl_item;

    private TextView ll_notice_center_title;

    private TextView ll_notice_center_date;
    private LinearLayout ll_notice_center_default;
    private TextView ll_notice_right_more;

    /**
     * Unread count drawn in the badge.
     */
    private long number;
    public DriverHomeNoticeItem(Context context) {
        super(context);
        initWithContext(context);
    }

    public DriverHomeNoticeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public DriverHomeNoticeItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        // Inflates with this as root, so the layout's views become children of this row.
        LayoutInflater.from(context).inflate(R.layout.home_notification_item, this);
    }


    @Override
    protected void onFinishInflate() {
        // The lookups happen here, after the constructor has inflated the row; this runs only when
        // the row itself comes from XML.
        super.onFinishInflate();

        ll_notice_center = (LinearLayout)findViewById(R.id.ll_notice_center);

        ll_notice_center_default = (LinearLayout)findViewById(R.id.ll_notice_center_default);

        rl_item = (RelativeLayout)findViewById(R.id.rl_item);
        rl_item.setOnClickListener(this);

        ll_notice_right_count = (Button)findViewById(R.id.ll_notice_right_count);
        ll_notice_right_more = (TextView)findViewById(R.id.ll_notice_right_more);

        ll_notice_center_title = (TextView)findViewById(R.id.ll_notice_center_title);
        ll_notice_center_date = (TextView)findViewById(R.id.ll_notice_center_date);
    }

    public void setItemData(NotificationEntry item,long number){
        this.item = item;
        this.number = number;
        refreshViewWithData();
    }

    public void refreshViewWithData() {
        // A null item leaves every panel as it was.
        if(item != null){
            ll_notice_center_default.setVisibility(View.GONE);
            ll_notice_center.setVisibility(View.VISIBLE);
            ll_notice_right_more.setVisibility(View.GONE);
            // The badge is shown here, then shown or hidden again below according to number.
            ll_notice_right_count.setVisibility(View.VISIBLE);
            ll_notice_center_title.setText(item.getNoti_abstract());
            ll_notice_center_date.setText(DateUtil.secondToShortDate(item.getReceiver_time()));
            if(number > 0){
                ll_notice_right_count.setVisibility(VISIBLE);
                // Counts above 99 collapse: 150 shows "99+", 7 shows "7"; zero or less hides the
                // badge.
                ll_notice_right_count.setText(number>99?"99+":""+number);
            }else{
                ll_notice_right_count.setVisibility(GONE);
            }
        }

    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()){
            case R.id.rl_item:
                // Implicit intent by action only, started from the application context, which
                // requires FLAG_ACTIVITY_NEW_TASK.
                Intent notificationIntent = new Intent();
                notificationIntent.setAction(ZentafenConfig.ACTION_NOTIFICATION);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ZentafenApplication.getApplication().startActivity(notificationIntent);
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Reverses the visibility changes of refreshViewWithData but keeps item and number, so a later
     * refresh shows the stored entry again.
     */
    public void clearNotification(){
        ll_notice_center_default.setVisibility(View.VISIBLE);
        ll_notice_center.setVisibility(View.GONE);
        ll_notice_right_more.setVisibility(View.VISIBLE);
        ll_notice_right_count.setVisibility(View.GONE);
    }
}
