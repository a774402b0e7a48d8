/*
 * A checkbox that toggles the auto-navigation setting on click and reports each toggle to two
 * analytics services. Clicks are wired up in setupButtonDrawable, which also syncs the box with
 * ZentafenApplication.isAutoNav outside the layout editor. onToggleChanged stores the clicked
 * state, re-syncs the box from the application, shows a toast and sends the events.
 */
package com.zentafen.ui.more;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.zentafen.ZentafenApplication;
import com.zentafen.customview.RoundRectCheckbox;
import com.zentafen.eganalyticssdk.EGAnalyticsSDK;
import com.zentafen.eganalyticssdk.track.ActivityInitializer;
import com.zentafen.kt.ui.my.SettingMainActivity;
import com.zentafen.ui.PreferenceStore.YCPreferenceManager;
import com.zentafen.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动导航开关
 */
public class AutoNavCheckbox extends RoundRectCheckbox
                   implements View.OnClickListener, ActivityInitializer {

    /**
     * Kept from whichever constructor ran; used to get the EGAnalyticsSDK instance.
     */
    private Context context;

    public AutoNavCheckbox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public AutoNavCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public AutoNavCheckbox(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void setupButtonDrawable() {
        super.setupButtonDrawable();
        setOnClickListener(this);
        // Editor previews skip the application lookup in refreshChecked.
        if(!isInEditMode()){
            refreshChecked();
        }
    }

    // 状态改变的时候 算是中心方法了
    private void onToggleChanged() {
        // Captured before refreshChecked overwrites the box, so the toast and events use the
        // clicked value.
        boolean isChecked = isChecked();
        
        // The navigator's auto-navigation setting holds the value. refreshChecked reads it back so
        // the box shows what was stored.
        YCPreferenceManager.getInstance().setAutoNav(isChecked);
        refreshChecked();
        
        HashMap<String,String> map = new HashMap<String, String>();

        // Filled only in the off branch; when switching on, it is sent empty.
        JSONObject trackProperties = new JSONObject(); //埋点对象
        JSONObject siteProperties  = new JSONObject(); //参数对象
        
        if(isChecked){//开关就是当前要设置的值
            map.put("自动导航", "开");
            try {
                // The site property is_start is "1" for on and "0" for off; the Umeng map carries
                // the same choice as 开 or 关.
                siteProperties.put("is_start", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
            ToastUtils.showLong(getContext(), "自动导航已打开");
        }else{
            map.put("自动导航", "关");
            try {
                siteProperties.put("is_start", "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                trackProperties.put("button_name", "x");
                // The page reported is the class name of SettingMainActivity, taken from
                // getScreenUrl.
                trackProperties.put("current_page", getScreenUrl());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
            ToastUtils.showLong(getContext(), "自动导航已关闭");
        }
        
        // Both branches send the click_x event and the Umeng event. JSON failures above are only
        // printed, so the events still go out with whatever properties were put.
        EGAnalyticsSDK.getInstance(context).track("click_x", trackProperties, siteProperties);
        MobclickAgent.onEvent(getContext(), "v38_page_more_setting_1", map);
    }

    private void refreshChecked()
    {
        // The state comes from ZentafenApplication.isAutoNav, not from the box's own toggle.
        boolean isChecked = ZentafenApplication.getInstance().isAutoNav();
        setChecked(isChecked);
    }

    @Override
    public void onClick(View v) {
         onToggleChanged();
    }

    @Override
    public String getScreenUrl() {
        return SettingMainActivity.class.getName();
    }
    
    public JSONObject getTrackProperties() throws JSONException {
        return null;
    }
}
