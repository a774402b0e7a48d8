/*
 * Makes up the insurance home screen from a banner, an entrance row, an advertising block, a
 * company section and a brand-tips line. onFinishInflate looks up each child and hides the banner,
 * advertising and company sections. setData then hands each child its part of the data. The
 * service phone and brand info come from the argument, while the banner, the image-text item and
 * the company list come from the shared InsureHomeInfo instance. setCompanyCity forwards a city
 * name to the company section.
 */
package com.zaldanix.insure.customui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldanix.common.customui.HomeBannerView;
import com.zaldanix.insure.bean.InsureHomeInfo;
import com.zentafen.R;

public class InsureMainPanel extends LinearLayout {

    private HomeBannerView bannerView;
    private InsureMainEntranceView entranceView;
    private InsureMainAdvertisingView advertisingView;
    private InsureMainCompanyView companyView;
    private TextView brandTipsView;
    public InsureMainPanel(Context context) {
        super(context);
    }
    public InsureMainPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public InsureMainPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(InsureHomeInfo data){
        // A null argument leaves every section in its current state, including the sections hidden
        // at inflate time.
        if(data == null){
            return;
        }
        entranceView.setData(data.getServicePhone());
        // These three read InsureHomeInfo.getInstance(), not data. Passing some other
        // InsureHomeInfo object changes only the phone and the brand text.
        bannerView.setData(InsureHomeInfo.getInstance().getBanner());
        advertisingView.setData(InsureHomeInfo.getInstance().getImgText());
        companyView.setData(InsureHomeInfo.getInstance().getInsureCompanies());
        // Empty brand info keeps whatever text the tips view already had.
        if(!TextUtils.isEmpty(data.getBrandInfo())){
            brandTipsView.setText(data.getBrandInfo());
        }
    }

    /**
     * 标记获取焦点，启动banner轮播图滚动
     */
    public void pauseBanner(){

        bannerView.startRoll();
    }

    /**
     * 标记失去焦点时，暂停banner轮播图滚动
     */
    public void resumeBanner(){

        bannerView.stopRoll();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        entranceView = (InsureMainEntranceView)findViewById(R.id.lay_insure_main_entrance);
        bannerView = (HomeBannerView)findViewById(R.id.lay_insure_main_banner);
        bannerView.setVisibility(GONE);
        advertisingView = (InsureMainAdvertisingView)findViewById(R.id.lay_insure_main_advertising);
        // The advertising and company sections become visible again only through their own
        // setData, and only with non-empty data.
        advertisingView.setVisibility(GONE);
        brandTipsView = (TextView)findViewById(R.id.tv_brand_tips);
        companyView = (InsureMainCompanyView)findViewById(R.id.lay_insure_main_company);
        companyView.setVisibility(GONE);
    }

    /**
     * 判断当前窗口是否可见
     *
     * @return
     */
    public boolean isWindowVisible() {

        // getWindowVisibility reports the visibility of the window that holds the view, not the
        // view's own. It can be true even while this panel is GONE.
        return getWindowVisibility() == View.VISIBLE;
    }

    public void setCompanyCity(String cityName){
        // An empty name is ignored, so the city label is never cleared through this method.
        if(TextUtils.isEmpty(cityName)){
            return;
        }
        if (companyView != null){
            companyView.setCityName(cityName);
        }
    }
}
