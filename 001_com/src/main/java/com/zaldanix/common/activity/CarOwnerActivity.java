/*
 * Shows the car-owner home screen: a paged row of car cards above a pull-to-refresh web page, plus
 * a popup menu on the title bar. The car list is fetched on start and again whenever the
 * carOwnerLifeSuccessAction broadcast arrives. Each fetch refills the static carList and installs
 * a new CarPagerAdapter, whose LifeCarFragment pages read carList when they are built. The web
 * page URL comes from the debug preferences, with the formatted home URL as the fallback, and
 * pulling down reloads it. The receiver registered in onCreate is unregistered in onDestroy.
 */
package com.zaldanix.common.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.TypeReference;
import com.andview.refreshview.XRefreshView;
import com.zaldanix.Webview.CommonWebView;
import com.zaldanix.Webview.WebUrls;
import com.zaldanix.common.fragment.LifeCarFragment;
import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.common.CustomWebViewHeader;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.oauth.NR;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.ui.debug.DebugCarlifeActivity;
import com.zentafen.ui.view.CenterViewPager;
import com.zentafen.ui.view.CarPopManager;
import com.zentafen.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Carcare主页
 */
public class CarOwnerActivity extends NewBaseActivity implements View.OnClickListener, CommonWebView.OnCommonWebViewListener {
    public static final String TAG = "CarOwnerActivity";
    private XRefreshView refreshView;
    private CommonWebView webView;
    /**
     * Static, so every instance of this activity shares one list, and it outlives the activity.
     * Each load clears and refills it, and the pager adapters read it at getCount and getItem
     * time.
     */
    private static List<HashMap<String, Object>> carList = new ArrayList<HashMap<String, Object>>();// 车辆列表
    private CenterViewPager viewPager; // 中间放大的viewpager
    private CarPopManager rightMenu;//导航菜单弹窗

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DriverConstants.carOwnerLifeSuccessAction);
        // Paired with unregisterReceiver in onDestroy. While the activity exists, a matching
        // broadcast triggers loadCars again.
        this.registerReceiver(carReceiver, intentFilter);

    }

    @Override
    public void initParams() {
        setContentView(R.layout.fragment_car_life_main);
    }

    @Override
    public void initView() {
        backText.setText(getString(R.string.back));
        titleText.setText("");
        rightImageButton.setOnClickListener(this);
        rightImageButton.setVisibility(View.VISIBLE);
        // The popup is anchored to the right title button and opened from onClick. onDestroy stops
        // it and drops the reference.
        rightMenu = new CarPopManager(CarOwnerActivity.this, rightImageButton);
        rightMenu.loadPics(CarOwnerActivity.this);
    }

    @Override
    public void initData() {
        viewPager = (CenterViewPager) findViewById(R.id.life_viewpager);
        loadCars();

        PreferenceStore pre = PreferenceStore.getInstance();
        String city = pre.getLocationCity("");
        String carMasterId = ZentafenApplication.getInstance().getCarMasterId();

        String defaultUrl = WebUrls.format(WebUrls.homeUrl, city, "", carMasterId);
        // Reads the URL stored under DebugCarlifeActivity.urlKey in the debug preferences, passing
        // the formatted home URL as the fallback value.
        String cururl = PreferenceUtils.getStringFromPrefs("prefs_debug_config", DebugCarlifeActivity.urlKey, defaultUrl);
        //下拉刷新
        refreshView = (XRefreshView) findViewById(R.id.custom_view);
        refreshView.setCustomHeaderView(new CustomWebViewHeader(CarOwnerActivity.this));

        webView = (CommonWebView) findViewById(R.id.life_webview);
        webView.setOnCommonWebViewListener(this);
        refreshView.setPullLoadEnable(false);
        refreshView.setPullRefreshEnable(true);
        refreshView.setPinnedTime(0);
        // The no-argument callback reloads the web view when the network is connected. Otherwise
        // it shows a toast and calls refreshView.a(500L).
        refreshView.setXRefreshViewListener(new XRefreshView.a_2() {
            @Override
            public void a() {
                if (!PhoneUtils.isNetworkConnected(CarOwnerActivity.this)) {
                    ToastUtils.showShortOnce(CarOwnerActivity.this, getString(R.string.network_client_error2));
                    refreshView.a(500L);
                } else {
                    webView.reload();
                }

            }

            @Override
            public void a(boolean b) {

            }
        });

        // g() reports whether the web view is scrolled to its very top.
        refreshView.setOnTopRefreshTime(new com.andview.refreshview.b.b() {
            @Override
            public boolean g() {
                return webView.getScrollY() == 0;
            }
        });
        webView.setCanIntentNewAc(true);//允许webview跳转自己新的activity加载url
        webView.loadUrl(cururl);
    }

    private void loadCars() {
        // The dialog is dismissed on both the success and the error path. On success the dismiss
        // comes after the try block, so it also runs when parsing throws.
        LoadingDialogHelper.showLoadingWithText(CarOwnerActivity.this, "");
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject result, String responseBody) {
                super.onResultWithBody(result, responseBody);
                try {
                    if (result.getInt("code") == 200) {
                        JSONArray carListArr = result.getJSONArray("msg");

                        if (null != carListArr) {
                            // Clearing first stops repeated broadcasts from adding the same cars
                            // again.
                            carList.clear();
                            for (int i = 0; i < carListArr.length(); i++) {
                                JSONObject car = carListArr.getJSONObject(i);
                                String uid = car.optString("");
                                String vehicleNumber = car.optString("vehicle_number");
                                String isDriver = car.optString("is_driver");
                                String brand = car.optString("brand");
                                String brandPic = car.optString("brand_pic");
                                int isFirstCar = car.optInt("is_first_car");
                                HashMap<String, Object> carinfo = new HashMap<String, Object>();
                                carinfo.put("", uid);
                                carinfo.put("vehicle_number", vehicleNumber);
                                carinfo.put("is_driver", isDriver);
                                carinfo.put("brand", brand);
                                carinfo.put("brand_pic", brandPic);
                                carinfo.put("is_first_car", isFirstCar);
                                // A car flagged is_first_car is put at the front, the rest keep
                                // server order. For A(0), B(1), C(0) the list grows [A], then [B,
                                // A], then [B, A, C]. If several cars are flagged, the last one
                                // ends up first.
                                if (isFirstCar == 1) {
                                    carList.add(0, carinfo);//放在首位
                                } else {
                                    carList.add(carinfo);
                                }
                            }
                            if (carList.size() > 0) {
                                // Stores the vehicle number of the car at index 0, which is the
                                // flagged car when one exists.
                                PreferenceStore.getInstance().setVehicleNumber(carList.get(0).get("vehicle_number").toString());
                            }
                            // A new adapter is built on each load, so the pager shows the refilled
                            // carList, the scale transformer is applied, and the first page is
                            // selected.
                            CarPagerAdapter carAdapter = new CarPagerAdapter(getSupportFragmentManager());
                            viewPager.setAdapter(carAdapter);
                            viewPager.setPageMargin(2);
                            viewPager.setOffscreenPageLimit(0);
                            viewPager.enableCenterLock();
                            viewPager.setPageTransformer(true, new ScalePageTransformer());
                            viewPager.setCurrentItemInCenter(1);
                            viewPager.setCurrentItem(0, true);
                        }
                    } else {
                        // A non-200 code leaves the pager and carList as they were and only shows
                        // a toast.
                        ToastUtils.showShortOnce(ZentafenApplication.getInstance(), getString(R.string.network_tip));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LoadingDialogHelper.dismissLoading();
            }

            @Override
            public void onErrorWithMessage(String errorMsg) {
                super.onErrorWithMessage(errorMsg);
                // A null message installs a single placeholder page of type 4. Any other message
                // installs CarPagerAdapter over whatever carList holds, which may be the data from
                // an earlier load because the list is static.
                if (errorMsg == null) {
                    LifeCarPagerAdapter lifeCarAdapter = new LifeCarPagerAdapter(getSupportFragmentManager());
                    viewPager.setOffscreenPageLimit(0);
                    viewPager.setAdapter(lifeCarAdapter);
                } else {
                    CarPagerAdapter carAdapter = new CarPagerAdapter(getSupportFragmentManager());
                    viewPager.setOffscreenPageLimit(0);
                    viewPager.setPageTransformer(true, new ScalePageTransformer());
                    viewPager.setAdapter(carAdapter);
                }
                LoadingDialogHelper.dismissLoading();
            }
        }.setUrl(DriverConstants.getCarListUrl).setMethod(NR.Method.GET).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back: // 后退
                finish();
                break;
            case R.id.right_image_btn:
                if (rightMenu != null) {
                    rightMenu.showPopup();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (carReceiver != null) {
            this.unregisterReceiver(carReceiver);
        }
        if (null != rightMenu) {
            rightMenu.stopPopup();
            rightMenu = null;
        }
    }

    // 接收车圈列表切换的广播
    private BroadcastReceiver carReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the carOwnerLifeSuccessAction action causes a reload; null intents and other
            // actions are ignored.
            if (null != intent && !TextUtils.isEmpty(intent.getAction()) && DriverConstants.carOwnerLifeSuccessAction.equals(intent.getAction())) {
                loadCars();
            }

        }
    };

    /**
     * The title, page-start and error callbacks of the web view are ignored. Only onPageFinished
     * acts, by calling refreshView.e() whether or not the load succeeded.
     */
    @Override
    public void onReceivedTitle(String msg) {

    }

    @Override
    public void onPageStarted() {

    }

    @Override
    public void onPageFinished(boolean isSuccess) {
        if (refreshView != null) {
            refreshView.e();
        }
    }

    @Override
    public void onReceivedError(int errorCode, String failingUrl) {

    }

    /**
     * Builds one card per car, plus an add-car card while there are fewer than five cars. For
     * example, 3 cars give 4 pages, where positions 0 to 2 are type 3 cars and position 3 is type
     * 5. With 0 cars there is one type 2 page, and with 5 cars there are 5 pages and no add card.
     */
    class CarPagerAdapter extends FragmentStatePagerAdapter {
        public CarPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            LifeCarFragment fragment = new LifeCarFragment(); // 车卡片
            Bundle bundle = new Bundle();
            if (carList.size() > 0) { // 判断车列表是否为空
                // pos can equal carList.size() only while getCount added the extra page, meaning
                // fewer than five cars.
                if (pos == carList.size() && carList.size() < 5) {
                    bundle.putInt("type", 5); // 添加车辆的车卡片
                } else {
                    bundle.putInt("type", 3); // 车

                    HashMap<String, Object> carInfo = carList.get(pos);
                    bundle.putString("", carInfo.get("brand_pic").toString()); // 车品牌图标的URL

                    bundle.putString("carModel", carInfo.get("brand").toString()); // 车品牌
                    bundle.putString("carNumber", carInfo.get("vehicle_number").toString()); // 车牌照

                    bundle.putString("", carInfo.get("").toString()); // 车ID

                    // is_driver and is_first_car must hold integer strings here, because
                    // Integer.valueOf throws on anything else.
                    bundle.putInt("carSpecial", Integer.valueOf(carInfo.get("is_driver").toString()));
                    bundle.putInt("is_first_car", Integer.valueOf(carInfo.get("is_first_car").toString()));

                }
            } else {
                bundle.putInt("type", 2); // 添加车辆空白的车卡片
            }
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            if (carList.size() < 5) {
                return carList.size() + 1;
            } else {
                return carList.size();
            }
        }

        @Override
        public float getPageWidth(int position) {
            // With cars, each page takes 0.8 of the pager width so the neighbouring cards show at
            // the sides. The empty state uses the full width.
            if (carList.size() > 0) {
                return 0.8f;
            } else
                return 1f;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every fragment when its data changes, instead
            // of keeping stale cards.
            return POSITION_NONE;
        }
    }

    /**
     * A single type 4 card, installed when the car request fails with a null message.
     */
    class LifeCarPagerAdapter extends FragmentStatePagerAdapter {
        public LifeCarPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            LifeCarFragment fragment = new LifeCarFragment(); // 车卡片
            Bundle bundle = new Bundle();
            bundle.putInt("type", 4); // 车
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return 1;
        }
    }

    /**
     * class ScalePageTransformer implements CenterViewPager.PageTransformer
     */
    class ScalePageTransformer implements CenterViewPager.PageTransformer {

        /**
         * position is the page's offset from the centre. Pages within ±1 scale from 1 down to 0.85
         * and fade from alpha 1 down to 0.5; pages beyond that are hidden. At ±0.5 the scale is
         * 0.925 and the alpha 0.75. For an 800×1000 page at -1: horMargin is 1000×0.15/2 = 75 and
         * verMargin is 800×0.15/2 = 60, so translationX is 60 − 37.5 = 22.5, and it is −22.5 on
         * the right.
         */
        @Override
        public void transformPage(View page, float position) {
            int width = page.getWidth();
            int height = page.getHeight();
            if (position < -1) {
                //极左屏外
                page.setAlpha(0);
            } else if (position <= 1) {
                //极左屏内、中间、极右屏内
                //设置缩放
                float smallRatio = 0.85f;
                float scaleFactor = smallRatio + (1 - smallRatio) * (1 - Math.abs(position));
                float horMargin = (height * (1 - scaleFactor)) / 2;
                float verMargin = (width * (1 - scaleFactor)) / 2;// 经过缩放调整后距离两边距离
                if (position < 0) {
                    page.setTranslationX(verMargin - horMargin / 2);
                } else {
                    page.setTranslationX(-verMargin + horMargin / 2);
                }
                //设置缩放比例
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);

                //设置透明度
                float scalePartion = scaleFactor - smallRatio;// 0-0.15
                float alphaPartion = scalePartion / (1 - smallRatio);// 0-1
                float alpha = 0.5f + 0.5f * alphaPartion;

                page.setAlpha(alpha);
            } else {
                //极右屏外
                page.setAlpha(0);
            }
        }
    }

    /**
     * The web view's share and command callbacks are accepted but have no effect on this screen.
     */
    @Override
    public void onOptshare(int type, String msg) {

    }

    @Override
    public void onOptCommand(String command, String msg) {

    }
}
