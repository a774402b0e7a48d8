/*
 * Offers two entry points on the insurance home screen, each a tappable RelativeLayout. The
 * order-info area records an analytics event and then opens PaymentRecordListActivity with an
 * order_type extra. The other area opens CarOwnersWebActivity on a fixed URL from DriverConstants,
 * with a title taken from string resources. onFinishInflate must run before any click, because
 * findViews and setListeners wire both areas there.
 */
package com.zaldanix.insure.customui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaldanix.common.activity.PaymentRecordListActivity;
import com.umeng.analytics.MobclickAgent;
import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.webview.CarOwnersWebActivity;

public class InsureMainEntranceView extends LinearLayout implements View.OnClickListener{

    private RelativeLayout orderMsgLayout;
    private RelativeLayout cheatsLayout;
    private String data;
    public InsureMainEntranceView(Context context) {
        super(context);
    }
    public InsureMainEntranceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public InsureMainEntranceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only stores the string; the click handling shown below does not read it.
     */
    public void setData(String data){
        this.data = data;
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
        setListeners();
        initPlaceholder();
    }
    private void findViews(){
        orderMsgLayout = (RelativeLayout)findViewById(R.id.lay_insure_main_entrance_order_msg);
        cheatsLayout = (RelativeLayout)findViewById(R.id.lay_insure_main_entrance_cheats);
    }
    private void setListeners(){
        orderMsgLayout.setOnClickListener(this);
        cheatsLayout.setOnClickListener(this);

    }
    @Override
    public void onClick(View view) {
        // Each case builds its own Intent, so no extras carry over from one tap to another.
        Intent intent;
        switch (view.getId()){
            case R.id.lay_insure_main_entrance_order_msg:
                // The event is logged with the view's context before the activity is started.
                MobclickAgent.onEvent(getContext(),"v660_page_ins_home_orderInfo");
                intent = new Intent(getContext(), PaymentRecordListActivity.class);
                // The new-task flag lets the activity start from the application instance rather
                // than from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("order_type", 3);
                ZentafenApplication.getInstance().startActivity(intent);

                break;
            case R.id.lay_insure_main_entrance_cheats:
                intent = new Intent(getContext(), CarOwnersWebActivity.class);
                // The title is read from resources on each tap, so it follows the current locale.
                intent.putExtra("title", getContext().getString(R.string.txt_insure_main_entrance_cheats_title));
                intent.putExtra("url", DriverConstants.kongchangH5Url);
                // Same as the order-info case: the flag is needed because the start goes through
                // the application instance.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ZentafenApplication.getInstance().startActivity(intent);
                break;
        }
    }
    private void initPlaceholder(){
    }

}
