/*
 * Builds the car-life screen, with a horizontally paged strip of car cards above a pull-to-refresh
 * embedded web page. onCreate registers a system receiver and a local receiver. onCreateView
 * inflates the layout once, then either shows a single tourist page or requests the car list, and
 * onActivityCreated builds the web view and loads the home URL. A car list reply rebuilds the
 * static carRecords list with the first car at the front, and CarListPagerAdapter reads that list
 * to decide its pages and their arguments; a failed request installs one of the one-page
 * placeholder adapters instead. The request headers from buildRequestParams are set when the web
 * view is built and again each time the local broadcast arrives, and onDestroy unregisters both
 * receivers.
 */
package com.zaldanix.common.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.TypeReference;
import com.andview.refreshview.XRefreshView;
import com.zaldanix.Webview.WebUrls;
import com.zentafen.R;
import com.zentafen.DriverConstants;
import com.zentafen.ZentafenApplication;
import com.zentafen.biz.api.driver.DriverManager;
import com.zentafen.common.CustomWebViewHeader;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.model.UserIndentity;
import com.zentafen.oauth.NR;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.ui.debug.DebugCarlifeActivity;
import com.zentafen.ui.fragment.BaseFragment;
import com.zentafen.ui.view.CenterViewPager;
import com.zentafen.utils.ToastUtils;
import com.zentafen.webview.CarOwnersWebActivity;
import com.zentafen.webview.core.WebViewHelper;
import com.zentafen.webview.core.base.client.BaseChromeClient;
import com.zentafen.webview.core.base.scheme.SchemeRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Function : 车生活界面
 * 上方展示车的列表，可进行多车的切换，下方为嵌套的WebView
 */
public class LifeMainFragment extends BaseFragment {

    // Fields
    //车生活主界面的View
    private View rootView;
    //WebView的容器
    private ViewGroup webViewContainer;
    //车列表信息
    private JSONArray carArray;
    //下拉刷新view
    private XRefreshView refreshView;
    //横向滚动的车列表
    private CenterViewPager carPager;
    //本地广播管理类
    private LocalBroadcastManager localBroadcastManager = null;

    //WebView 管理类
    private WebViewHelper webViewHolder;
    //车辆品牌图片url + 车辆型号 + 车牌号 + 车辆是否指定 等信息 暂时保存到这里
    private static List<HashMap<String, Object>> carRecords = new ArrayList<>();

    /**
     * 车生活界面webview容器Fragment的生命周期
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here pairs with the unregistering in onDestroy, so both receivers stay
        // active for the whole fragment lifetime rather than only while a view exists.
        registerReceivers();
    }

    /**
     * 注册广播
     */
    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DriverConstants.carOwnerLifeSuccessAction);
        // The system receiver is registered on the hosting activity, and onDestroy unregisters it
        // from that same activity.
        getActivity().registerReceiver(statusReceiver, intentFilter);
        registerLocalReceiver();
    }

    private void registerLocalReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("is_exist_insure_raise");
        // The manager is created lazily and kept in the field; onDestroy checks this field before
        // it unregisters the local receiver.
        if (localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        }
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);
    }

    /**
     * On the success action, tourists get the single tourist page and every other user type gets a
     * loading dialog plus a fresh car-list request, whose callbacks dismiss that dialog.
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Null intents and intents without an action are ignored.
            if (intent == null || TextUtils.isEmpty(intent.getAction()))
                return;
            if (DriverConstants.carOwnerLifeSuccessAction.equals(intent.getAction())) {
                if (ZentafenApplication.getInstance().getUserType() == UserIndentity.TOURSIT) {
                    showTouristPager();
                } else {
                    LoadingDialogHelper.showLoadingWithText(getActivity(), "");
                    loadCarList();
                }
            }
        }
    };

    /**
     * Re-applies freshly built headers and cookies to the existing web view, so later page
     * requests carry the current account values; before initWebView has created the helper,
     * nothing happens.
     */
    private BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!intent.getAction().equals("is_exist_insure_raise")) {
                return;
            }
            if (webViewHolder != null && webViewHolder.getWebView() != null) {
                webViewHolder.getWebView().setHeaders(buildRequestParams());
                webViewHolder.getWebView().syncCookies(ZentafenApplication.getInstance());
            }
        }
    };

    /**
     * 获取FragmentManager对象
     *
     * @return the fragment manager
     */
    private FragmentManager getFragmentManagerSafe() {
        // The child manager makes the car pages nested fragments of this one; when the fragment is
        // not added, null is returned and passed on unchanged to the adapter constructors.
        return isAdded() ? getChildFragmentManager() : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is kept across view recreation, so the layout is inflated only the first
        // time, while the pager lookup and the refresh setup below run again every time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_life_main, container, false);
        }
        carPager = (CenterViewPager) rootView.findViewById(R.id.life_viewpager);
        initRefreshView();
        return rootView;
    }

    /**
     * 初始化下拉刷新
     */
    private void initRefreshView() {
        // This runs on every view creation, so coming back to this fragment sends a new car-list
        // request for any logged-in user.
        if (ZentafenApplication.getInstance().getUserType() == UserIndentity.TOURSIT) {
            showTouristPager();
        } else {
            loadCarList();
        }
        refreshView = (XRefreshView) rootView.findViewById(R.id.custom_view);
        refreshView.setCustomHeaderView(new CustomWebViewHeader(rootView.getContext()));
        refreshView.setPullLoadEnable(false);
        refreshView.setPullRefreshEnable(true);
        refreshView.setPinnedTime(0);
        // With no network, the listener body shows a toast and calls refreshView.a(500L);
        // otherwise it reloads the web view, whose onReceivedTitle callback later calls
        // refreshView.e().
        refreshView.setXRefreshViewListener(new XRefreshView.a_2() {
            @Override
            public void a() {
                //检测网络
                Activity activity = getActivity();
                // A null activity skips the network check and goes straight to the reload.
                if (activity != null && !PhoneUtils.isNetworkConnected(activity)) {
                    ToastUtils.showShortOnce(activity, activity.getString(R.string.network_client_error2));
                    refreshView.a(500L);
                } else {
                    if (webViewHolder != null) {
                        webViewHolder.reload2();
                    }
                }
            }

            @Override
            public void a(boolean flag) {

            }
        });

        //WebView滚动到顶部时才允许下拉刷新
        refreshView.setOnTopRefreshTime(new com.andview.refreshview.b.b() {
            @Override
            public boolean g() {
                // The test is a web view scroll offset of exactly zero; before the helper exists,
                // false is returned.
                return webViewHolder != null && webViewHolder.getScrollY2() == 0;
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The web view needs rootView, which onCreateView has already set by now, and an attached
        // activity for the builder.
        initWebView();
    }

    /**
     * 初始化WebView
     */
    private void initWebView() {
        // The home URL is formatted from the stored location city, an empty middle argument and
        // the car master id; that URL is passed as the default when reading the debug URL saved in
        // prefs_debug_config under DebugCarlifeActivity.urlKey.
        String locationCity = PreferenceStore.getInstance().getLocationCity("");
        String masterId = ZentafenApplication.getInstance().getCarMasterId();

        String realHomeUrl = PreferenceUtils.getStringFromPrefs("prefs_debug_config", DebugCarlifeActivity.urlKey,
                WebUrls.format(WebUrls.homeUrl, locationCity, "", masterId));

        webViewContainer = (ViewGroup) rootView.findViewById(R.id.fl_life_webview);
        // When the fragment is not added, no helper is created and webViewHolder stays null, so
        // the refresh callbacks and the local receiver skip their web view work.
        if (isAdded()) {
            // The chain places the web view in the container, hooks webViewCallback for titles and
            // error codes, registers the custom scheme and two whitelist flags, and sets the
            // shared headers before it loads the URL.
            webViewHolder = WebViewHelper.createBuilder(getActivity())
                    .setContainer(webViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                    .enableProgress(getActivity())
                    .setChromeClient(webViewCallback)
                    .addScheme(SchemeRegistry.CUSTOM_SCHEME)
                    .addWhiteList("flag_onreceiver_title")
                    .addWhiteList("flag_show_file_chooser")
                    .getBuilder()
                    .setHeaders(buildRequestParams())
                    .build()
                    .setup()
                    .loadUrl(realHomeUrl);
        }
    }

    /**
     * 处理游客模式
     */
    private void showTouristPager() {
        // A single page with type 1 arguments, and no neighbouring pages kept off screen.
        TouristCarPagerAdapter adapter = new TouristCarPagerAdapter(getFragmentManagerSafe());
        carPager.setOffscreenPageLimit(0);
        carPager.setAdapter(adapter);
    }

    /**
     * 加载横向滑动的车列表
     */
    private void loadCarList() {
        NR request = new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject object, String method) {
                super.onResultWithBody(object, method);
                try {
                    if (object.getInt("code") == 200) {
                        carArray = object.getJSONArray("msg");
                        if (carArray != null && carArray.length() > 0) {

                            // The list is cleared only when the new reply is non-empty, so an
                            // empty msg array keeps both the old records and the old adapter.
                            carRecords.clear();
                            for (int i = 0; i < carArray.length(); i++) {
                                JSONObject jsonObject = carArray.getJSONObject(i);
                                String carValue = jsonObject.optString("car_id");
                                String vehicle_number = jsonObject.optString("vehicle_number");
                                String is_driver = jsonObject.optString("is_driver");
                                String brandName = jsonObject.optString("brand");
                                String brand_pic = jsonObject.optString("brand_pic");
                                int first_car = jsonObject.optInt("is_first_car");
                                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                                hashMap.put("car_id", carValue);
                                hashMap.put("vehicle_number", vehicle_number);
                                hashMap.put("is_driver", is_driver);
                                hashMap.put("brand", brandName);
                                hashMap.put("brand_pic", brand_pic);
                                hashMap.put("is_first_car", first_car);

                                // Cars flagged with is_first_car equal to 1 go to index 0 and the
                                // others are appended. For example, A(0), B(1), C(0) become B, A,
                                // C, and two flagged entries end up in reverse arrival order.
                                if (first_car == 1) {
                                    carRecords.add(0, hashMap);
                                } else {
                                    carRecords.add(hashMap);
                                }
                            }
                            if (carRecords.size() > 0) {
                                // The vehicle number at index 0, which is the flagged first car
                                // when there is one, is saved in the preference store.
                                PreferenceStore.getInstance().setVehicleNumber(carRecords.get(0).get("vehicle_number").toString());
                            }
                            // A new adapter is set on every successful reply, so the pager
                            // rebuilds all its pages from carRecords.
                            CarListPagerAdapter adapter = new CarListPagerAdapter(getFragmentManagerSafe());

                            carPager.setAdapter(adapter);
                            carPager.setPageMargin(2);
                            carPager.setOffscreenPageLimit(0);
                            carPager.enableCenterLock();
                            carPager.setPageTransformer(true, new CenterScalePageTransformer());
                            carPager.setCurrentItemInCenter(1);
                            carPager.setCurrentItem(0, true);

                        }
                    } else {
                        // A code other than 200 only shows a toast, and the pager keeps its
                        // current adapter.
                        ToastUtils.showShortOnce(ZentafenApplication.getInstance(), getString(R.string.network_tip));
                    }
                } catch (Exception e1) {
                    // A JSON error, such as a missing code or msg, is only logged; control still
                    // reaches the dismiss below, so the loading dialog closes on every reply.
                    e1.printStackTrace();
                }
                LoadingDialogHelper.dismissLoading();
            }

            @Override
            public void onErrorWithMessage(String errorMessage) {
                super.onErrorWithMessage(errorMessage);
                PlaceholderCarPagerAdapter adapter;
                // A non-empty error message shows the one-page placeholder (type 2), while a null
                // or empty one shows the one-page no-car state (type 4).
                if (errorMessage != null && !errorMessage.equals("")) {
                    adapter = new PlaceholderCarPagerAdapter(getFragmentManagerSafe());
                    carPager.setAdapter(adapter);
                    carPager.setOffscreenPageLimit(0);
                    carPager.enableCenterLock();
                    carPager.setCurrentItemInCenter(0);
                    carPager.setCurrentItem(0, true);
                } else {
                    NoRecordCarPagerAdapter noRecordAdapter = new NoRecordCarPagerAdapter(getFragmentManagerSafe());
                    carPager.setOffscreenPageLimit(0);
                    carPager.setAdapter(noRecordAdapter);
                }
                LoadingDialogHelper.dismissLoading();
            }
        };
        // The car list is requested by GET with no extra parameters, and the callbacks above
        // handle the outcome.
        request.setUrl(DriverConstants.getCarListUrl).setMethod(NR.Method.GET).start();
    }

    BaseChromeClient webViewCallback = new BaseChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (refreshView != null) {
                //通知刷新finished
                refreshView.e();
            }
        }

        @Override
        public boolean onErrorCode(int errorCode, String url) {
            final Activity activity = getActivity();
            // For an http, https or file URL reported through onErrorCode, the page is opened in a
            // separate web activity instead of staying inside this fragment.
            if (url != null && (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:"))) {
                if (activity != null) {
                    CarOwnersWebActivity.start(activity, url);
                }
                //mailto、alipays等其他协议交由系统处理
            } else if (url != null && (url.startsWith("mailto:") || url.startsWith("") || url.startsWith("") || url.startsWith("alipays:"))) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (activity != null) {
                        activity.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // True is returned for every URL, including null and URLs that no branch matches.
            return true;
        }
    };

    /**
     * 获取车主请求时候的公共参数
     *
     * @return Map
     */
    public static Map<String, List<String>> buildRequestParams() {
        // Builds one map entry keyed by a domain string, whose value holds four name=value
        // strings: car master id, invite code, version code and phone number. With a master id of
        // 42, the first string is car_master_id=42. The values are read at call time, which is why
        // the local receiver calls this again to pick up changes.
        Map<String, List<String>> extraHttpHeaders = new HashMap<>();
        List<String> headers = new ArrayList<>();
        headers.add("car_master_id=" + ZentafenApplication.getInstance().getCarMasterId());
        headers.add("invite_code=" + DriverManager.getInstance().getInviteCode());
        headers.add("version=" + PhoneUtils.getVersionCode());
        headers.add("cellphone=" + PreferenceStore.getInstance().getTelephone());
        extraHttpHeaders.put(".carlife.example", headers);
        return extraHttpHeaders;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes both receivers that registerReceivers added in onCreate.
        if (statusReceiver != null)
            getActivity().unregisterReceiver(statusReceiver);
        if (localBroadcastManager != null && localReceiver != null)
            localBroadcastManager.unregisterReceiver(localReceiver);
    }

    //******************************内部类********************************

    /**
     * Function:处理游客模式
     */
    class TouristCarPagerAdapter extends FragmentStatePagerAdapter {
        public TouristCarPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Every position yields a LifeCarFragment with type 1, and the count of 1 means only
         * position 0 is ever requested.
         */
        @Override
        public Fragment getItem(int position) {
            LifeCarFragment fragment = new LifeCarFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return 1;
        }
    }

    /**
     * Function: 无车的状态
     */
    class NoRecordCarPagerAdapter extends FragmentStatePagerAdapter {
        public NoRecordCarPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * A single page of type 4, which is used when the car list request fails without a
         * message.
         */
        @Override
        public Fragment getItem(int position) {
            LifeCarFragment fragment = new LifeCarFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 4);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return 1;
        }
    }

    /**
     * Function：请求出错时使用的占位页
     */
    class PlaceholderCarPagerAdapter extends FragmentStatePagerAdapter {
        public PlaceholderCarPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * A single page of type 2, which is used when the car list request fails with a non-empty
         * message.
         */
        @Override
        public Fragment getItem(int position) {
            LifeCarFragment fragment = new LifeCarFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 2);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return 1;
        }
    }

    /**
     * Function：有车的状态  展示车的图片 切换..
     */
    class CarListPagerAdapter extends FragmentStatePagerAdapter {

        public CarListPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public float getPageWidth(int position) {
            // 读车数量 控制背景的大小 ..
            return carRecords.size() > 0 ? 0.8f : 1f;
        }

        @Override
        public Fragment getItem(int position) {
            LifeCarFragment fragment = new LifeCarFragment();
            Bundle bundle = new Bundle();
            if (carRecords.size() > 0) {
                // Types are 5 for the extra add-car page after the last record, 3 for a real car
                // with its details, and 2 when no records are held. With 3 cars, positions 0 to 2
                // are cars and position 3 is the add page.
                if (position == carRecords.size() && carRecords.size() < 5) {//最后一个显示添加车
                    bundle.putInt("type", 5);
                } else {
                    bundle.putInt("type", 3);
                    HashMap<String, Object> objectHashMap = carRecords.get(position);
                    bundle.putString("carLogo", objectHashMap.get("brand_pic").toString());
                    bundle.putString("carModel", objectHashMap.get("brand").toString());
                    bundle.putString("carNumber", objectHashMap.get("vehicle_number").toString());
                    bundle.putString("car_id", objectHashMap.get("car_id").toString());
                    // is_driver is stored as a string and must hold an integer here, because it is
                    // converted with Integer.valueOf.
                    bundle.putInt("carSpecial", Integer.valueOf(objectHashMap.get("is_driver").toString()));
                }
            } else {
                bundle.putInt("type", 2);
            }
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // 不足5辆车时，最后多出一页用于添加车
            if (carRecords.size() < 5)
                return carRecords.size() + 1;
            else
                return carRecords.size();
        }
    }

    class CenterScalePageTransformer implements CenterViewPager.PageTransformer {
        private static final float MAX_SCALE = 1.0f;
        private static final float MIN_SCALE = 0.85f;

        @Override
        public void transformPage(View page, float position) {
            int pageWidth = page.getWidth();
            int pageHeight = page.getHeight();
            // Pages more than one page width away on either side are made fully transparent.
            if (position < -1) {
                page.setAlpha(0);
            } else if (position <= 1) { // [-1,1]
                // Scale falls linearly from 1.0 at position 0 to 0.85 at position ±1, so it is
                // 0.925 at position 0.5. Alpha maps that range onto 1.0 down to 0.5, giving 0.75
                // at position 0.5.
                float scaleFactor = MIN_SCALE + (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE);
                float verticalMargin = pageHeight * (1 - scaleFactor) / 2;
                float horizontalMargin = pageWidth * (1 - scaleFactor) / 2;
                // Side pages are moved toward the centre by half the width shrink minus a quarter
                // of the height shrink. For a 400×300 page at scale 0.85, the margins are 30 and
                // 22.5, so the shift is 30 − 11.25 = 18.75 px: positive for pages on the left and
                // negative for pages on the right.
                if (position < 0) {
                    page.setTranslationX(horizontalMargin - verticalMargin / 2);
                } else {
                    page.setTranslationX(-horizontalMargin + verticalMargin / 2);
                }
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
                page.setAlpha(0.5f + (scaleFactor - MIN_SCALE) / (MAX_SCALE - MIN_SCALE) * (1f - 0.5f));
            } else { // (1,+Infinity]
                page.setAlpha(0);
            }
        }
    }
}
