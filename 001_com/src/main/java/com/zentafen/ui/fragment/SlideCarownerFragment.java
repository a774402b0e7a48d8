/*
 * Side-drawer panel for a logged-in car owner. It inflates its layout once and reuses it whenever
 * the view is recreated. On each start it binds click handlers and shows the stored phone number.
 * On each resume it refreshes the unread-notice badge and requests owner info, whose result is
 * only logged. Clicks lead to logout, the notification screen through an implicit action, a
 * driver-join web page with an optional channel id, or the dialer prefilled with the region's
 * service number.
 */
package com.zentafen.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zentafen.common.CreatePackage;
import com.zentafen.data.ZentafenProviderData;
import com.zentafen.oauth.NR;
import com.zentafen.ui.PreferenceStore.YCPreferenceManager;
import com.zentafen.util.ChannelUtil;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.Logger;
import com.zentafen.util.YCExit;

import org.json.JSONObject;

public class SlideCarownerFragment extends SlideBaseFragment implements View.OnClickListener {

    private final static String TAG = SlideCarownerFragment.class.getSimpleName();

    /**
     * Host activity captured once in onCreate; the contact-us branch checks it for null before
     * dialing.
     */
    private Activity activity;

    private Button bt_unread_notice_number;
    private LinearLayout ll_contact_us;
    private RelativeLayout rl_notification;
    private LinearLayout ll_join_driver;
    private TextView tv_carowner_info;
    private TextView tv_login_out;

    /**
     * Cached across onCreateView calls, so the same view tree is returned after the fragment's
     * view is destroyed and recreated.
     */
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_slide_carowner, container, false);
        }
        // A View can have only one parent, so the cached tree is detached from its old container
        // before being returned; re-adding an attached view would throw IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
            parent.removeView(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        // Runs on every start, so listeners are rebound and the greeting is rewritten each time;
        // it depends on rootView having been set by onCreateView.
        findView();
        super.onStart();
    }

    @Override
    public void onResume() {
        // onStart has already run findView, so the badge button used by updateNoticeState is bound
        // by now.
        super.onResume();
        //检测通知
        updateNoticeState();
        //初始化车主信息
        initCarOwnerInfo();
    }

    private void findView() {
        if (rootView != null) {
            tv_login_out = (TextView) rootView.findViewById(R.id.tv_login_out);
            ll_contact_us = (LinearLayout) rootView.findViewById(R.id.ll_contact_us);
            ll_join_driver = (LinearLayout) rootView.findViewById(R.id.ll_join_driver);
            rl_notification = (RelativeLayout) rootView.findViewById(R.id.rl_notification);
            tv_carowner_info = (TextView) rootView.findViewById(R.id.tv_carowner_info);
            bt_unread_notice_number = (Button) rootView.findViewById(R.id.bt_unread_notice_number);

            ll_contact_us.setOnClickListener(this);
            ll_join_driver.setOnClickListener(this);
            rl_notification.setOnClickListener(this);
            tv_login_out.setOnClickListener(this);
        }

        fillViewWithData();
    }

    private void initCarOwnerInfo() {
        // The anonymous TypeReference subclass carries JSONObject as the response type; both
        // success and fail only log the outcome.
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }){

            @Override
            public void success(JSONObject result, String resultStr) {
                super.success(result, resultStr);
                Logger.d(TAG, "resultStr: " + resultStr);
            }

            @Override
            public void fail(String resultStr) {
                super.fail(resultStr);
                Logger.d(TAG, "fail resultStr: " + resultStr);
            }
        }.url(ZentafenConfig.URL_GET_CAROWNER_INFO).method(NR.Method.GET).doWork();
    }

    private void fillViewWithData() {
        // The phone number is read from preferences on each call, so a change shows up on the next
        // start.
        tv_carowner_info.setText("用户 " + YCPreferenceManager.getInstance().getUserPhonenumber() + " 登录成功！");
    }

    @Override
    public void onClick(View v) {
        // Enter and exit bracket the whole switch; no branch returns early, so exit runs unless a
        // branch throws.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.tv_login_out:
                //退出登录
                YCExit.getInstance().loginOutZentafen(getActivity());
                break;
            case R.id.rl_notification:
                Intent notificationIntent = new Intent();
                notificationIntent.setAction(ZentafenConfig.ACTION_NOTIFICATION);
                startActivity(notificationIntent);
                break;
            case R.id.ll_join_driver:
                // Stays empty unless the channel meta-data resolves to a non-empty id; for an id
                // of 7 it holds "&qd=7".
                StringBuffer sbId = new StringBuffer();
                String channel = ChannelUtil.getAppMetaData(activity, "UMENG_CHANNEL");
                if (!TextUtils.isEmpty(channel)) {
                    String id = CreatePackage.getMETA_DATA_Value(channel);
                    if (!TextUtils.isEmpty(id)) {
                        sbId.append("&qd=").append(id);
                    }
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);

                String str_DRIVER_JOIN = ZentafenConfig.URL_DRIVER_JOIN;
                // No '?' is added: the "&qd=..." text is appended to the base URL as it is, and an
                // empty buffer leaves the base URL unchanged.
                Uri content_url = Uri.parse(str_DRIVER_JOIN + (TextUtils.isEmpty(sbId.toString()) ? ""
                        : sbId.toString()));

                intent.setData(content_url);
                startActivity(intent);
                break;
            case R.id.ll_contact_us:
                // Nothing happens if the number is empty or the activity is null; ACTION_DIAL only
                // opens the dialer with the number filled in and does not place the call.
                String numberStr = ZentafenApplication.getApplication().getRegionEntry().getServicePhone();
                if (!CommonUtil.isEmpty(numberStr) && this.activity != null) {
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + numberStr));
                    activity.startActivity(dialIntent);
                }
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    public void updateNoticeState(){
        ZentafenProviderData providerData = ZentafenProviderData.getInStance(getContext());
        long number = providerData.getUnreadNotificationNumber();
        // Examples: 5 unread shows "5", 150 shows "99+", and 0 hides the badge.
        if(number != 0){
            bt_unread_notice_number.setVisibility(View.VISIBLE);
            bt_unread_notice_number.setText(number > 99 ? "99+" : number + "");
        }else{
            bt_unread_notice_number.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
