/*
 * Drives the home screen. It binds the header views in onCreateView, asks HomePresenter for data,
 * and renders the result in onHomeInfoLoaded. It also keeps a single tip bar for network, push,
 * dispatch and GPS problems. onCreateView must run before onResume, because the presenter and
 * every view field are assigned there. On each resume while the first tab is current, it restarts
 * the banner loop, registers a broadcast receiver once, requests data and re-evaluates the tip.
 * The receiver reruns the same tip checks when the push connection or the location providers
 * change, and tipState records which tip is on screen so repeated checks skip redrawing it.
 */
package com.zentafen.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.adapter.IndexIconAdapter;
import com.zentafen.biz.api.Callback2;
import com.zentafen.component.groundhog.push.PushService;
import com.zentafen.feature.config.FeatureConfig;
import com.zentafen.libs.utils.LocationUtils;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.model.HomeInfo;
import com.zentafen.mvp.score.DriverScoreActivity;
import com.zentafen.ui.fragment.contract.HomeContract;
import com.zentafen.ui.fragment.home.HomePresenter;
import com.zentafen.ui.home.view.CircularProgressView;
import com.zentafen.ui.home.view.HomeFragmentBottomView;
import com.zentafen.ui.myyidao.TodayIncomeActivity;
import com.zentafen.ui.order.bean.CarModelBean;
import com.zentafen.ui.order.todayorder.TodayOrderActivity;
import com.zentafen.ui.view.CarModelDialog;
import com.zentafen.ui.view.LoadErrorView;
import com.zentafen.utils.ToastUtils;

import java.util.List;

/**
 * Acts as the listener for four kinds of callback: view clicks, index icon clicks, presenter view
 * callbacks and reload clicks from the error view.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, IndexIconAdapter.OnIndexIconClickListener, HomeContract.HomeView, LoadErrorView.ReloadClickListener {

    private static final String TAG = "HomeFragment";

    private View rootView;

    /**
     * Null until onCreateView runs; every refresh path below dereferences it.
     */
    private HomePresenter presenter;

    private RelativeLayout tipMsgLayout;
    private TextView tipMsgText;

    /**
     * 今日订单
     */
    private TextView todayOrderText;

    /**
     * 司导积分=开始
     */
    private LinearLayout activeValueLayout;
    private View activeValueLine;
    private TextView activeValueText;
    private TextView taskFlagText;
    private TextView gradeLevelText;
    /**
     * 司导积分=结束
     */

    /**
     * 今日收入
     */
    private TextView todayIncomeText;

    /**
     * 播报文字
     */
    private RelativeLayout mediaLayout;
    private ImageView mediaLabelImage;
    private CircularProgressView circleProgress;

    /**
     * 播报
     */
    private ImageView playImage;
    private FrameLayout netErrorCover;
    /**
     * 底部 banner通知消息
     */
    private HomeFragmentBottomView bottomView;
    private RecyclerView iconRecyclerView;
    private IndexIconAdapter iconAdapter;

    private LoadErrorView loadErrorView;

    private HomeInfo homeInfo;

    /**
     * Which tip is shown: 0 none, 1 network or push unavailable, 2 silent dispatch status, 3 GPS
     * off; only showTip writes it.
     */
    private int tipState = 0;
    private TranslateAnimation animation = null;
    /**
     * Cleared by refreshHomeData after the first load request; setFirstLoad lets a caller set it
     * again.
     */
    private boolean firstLoad = true;

    /**
     * Non-null while registered: onResume uses null to register only once, and onDestroy
     * unregisters and clears it.
     */
    private ConnectionReceiver connectionReceiver;

    public void setFirstLoad(boolean firstLoad) {
        this.firstLoad = firstLoad;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the first inflated layout if the fragment's view is recreated, but the lookups
        // and listeners below still run on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
        }

        tipMsgLayout = (RelativeLayout) rootView.findViewById(R.id.rl_tip_msg);
        tipMsgLayout.setOnClickListener(this);
        tipMsgText = (TextView) rootView.findViewById(R.id.tv_tip_msg);

        todayOrderText = (TextView) rootView.findViewById(R.id.tv_today_order);
        //今日订单
        rootView.findViewById(R.id.ll_today_order).setOnClickListener(this);

        //司导积分
        activeValueLayout = (LinearLayout) rootView.findViewById(R.id.ll_active_value);
        activeValueLine = rootView.findViewById(R.id.line_active_value);
        activeValueText = (TextView) rootView.findViewById(R.id.tv_active_value);
        taskFlagText = (TextView) rootView.findViewById(R.id.tv_task_flag);
        gradeLevelText = (TextView) rootView.findViewById(R.id.tv_grade_level);

        //今日收入
        todayIncomeText = (TextView) rootView.findViewById(R.id.tv_today_income);
        rootView.findViewById(R.id.ll_today_income).setOnClickListener(this);

        //媒体
        mediaLayout = (RelativeLayout) rootView.findViewById(R.id.rl_media);
        mediaLabelImage = (ImageView) rootView.findViewById(R.id.iv_media_label);
        playImage = (ImageView) rootView.findViewById(R.id.iv_play);
        circleProgress = (CircularProgressView) rootView.findViewById(R.id.circle_Progress);

        netErrorCover   = (FrameLayout)rootView.findViewById(R.id.fl_home_net_error_cover);
        //底部
        bottomView = (HomeFragmentBottomView) rootView.findViewById(R.id.bv_home_bottom_view);
        iconRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_index_icon);
        initIconList();

        loadErrorView = (LoadErrorView) rootView.findViewById(R.id.lev_home_load_error);
        loadErrorView.setOnClickReloadListener(this);

        // A new presenter is built on each onCreateView call, replacing any earlier one.
        presenter = new HomePresenter(getActivity(), this);
        return rootView;
    }

    /**
     * Hides the grade section when the feature config says so. Otherwise it shows score and level
     * and caches both in preferences, so the active-value click can read them without homeInfo.
     */
    private void showActiveValue(HomeInfo.MsgBean msgBean) {
        if (FeatureConfig.isGradeHidden()) {
            activeValueLayout.setVisibility(View.GONE);
            activeValueLine.setVisibility(View.GONE);
            return;
        }

        activeValueLayout.setVisibility(View.VISIBLE);
        activeValueLine.setVisibility(View.VISIBLE);
        activeValueLayout.setOnClickListener(this);
        activeValueText.setText(msgBean.getGrade_score());
        gradeLevelText.setText(msgBean.getGrade());

        // The stored score has the reassign_score string appended to it; onClick reads these two
        // keys back, with its own defaults if they were never written.
        SharedPreferences.Editor prefsEdit = PreferenceUtils.getPreferencesEditor("com.zentafen");
        prefsEdit.putString("driver_grade_level_text", msgBean.getGrade());
        prefsEdit.putString("driver_grade_score_text", msgBean.getGrade_score() + getString(R.string.reassign_score));

        // commit writes synchronously, so the values are on disk before this method returns.
        prefsEdit.commit();
    }

    /**
     * Sets up a horizontal icon strip; the adapter starts with a null list and receives real icons
     * from onHomeInfoLoaded.
     */
    private void initIconList() {
        iconAdapter = new IndexIconAdapter(getActivity());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        iconRecyclerView.setLayoutManager(linearLayoutManager);
        iconRecyclerView.setAdapter(iconAdapter);

        List<HomeInfo.MsgBean.IndexIconBean> icons = null;

        iconAdapter.setIcons(icons);
        iconAdapter.setOnIndexIconClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        bottomView.pauseBannerLoop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips every refresh unless OrderMainFragment's current tab is 0, so a hidden home page
        // neither reloads nor registers its receiver.
        if (OrderMainFragment.currentTab != 0) {
            return;
        }
        // The banner loop resumes before notifications are refreshed; onPause pauses it.
        bottomView.resumeBannerLoop();
        bottomView.refreshNotifications();

        // The receiver stays registered across pauses until onDestroy.
        if (connectionReceiver == null) {
            registerConnectionReceiver();
        }

        //更新司导信息和今日订单
        refreshHomeData();
        // refreshHomeData only starts a presenter request, so the tip is re-evaluated before the
        // new data arrives in onHomeInfoLoaded.
        refreshStatus();

        //故障网络
        checkNetwork();

        //语音播报
        updateBroadcastBanner();
    }

    /**
     * Reads broadcast_switch with default 0. When it is 1, the progress ring is started with 76
     * and 3000 ms; the media layout is set to GONE in both branches.
     */
    private void updateBroadcastBanner() {
        if (PreferenceUtils.getIntFromPrefs(PreferenceUtils.ZENTAFEN_PREFS, "broadcast_switch", 0) == 1) {
            mediaLayout.setVisibility(View.GONE);
            circleProgress.startProgress(76, 3000L);
        } else {
            mediaLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the error view and a once-only toast when offline, and hides the error view otherwise;
     * the check uses the application context.
     */
    private void checkNetwork() {
        if (NetworkUtils.isNetworkConnected(ZentafenApplication.getInstance())) {
            loadErrorView.hide();
            //无网络
        } else {
            ToastUtils.showShortResOnce(getActivity(), R.string.network_failure_tip_new);
            loadErrorView.show();
        }
    }

    /**
     * Always requests data; firstLoad only records that a first load has been started.
     */
    private void refreshHomeData() {
        loadHomeData();
        if (firstLoad) {
            firstLoad = false;
        }
    }


    @Override
    public void onHomeInfoLoaded(HomeInfo homeInfoIn) {
        // Stored so that openOrderPage can launch pages without fetching again.
        this.homeInfo = homeInfoIn;

        // The order count, formatted income, grade section and icon list below are all filled from
        // this msg.
        HomeInfo.MsgBean msgBean = homeInfoIn.getMsg();

        todayOrderText.setText(msgBean.getToday_order() + "");
        todayIncomeText.setText(PhoneUtils.formatMoney(msgBean.getToday_income()));
        showActiveValue(msgBean);

        List<HomeInfo.MsgBean.IndexIconBean> indexIconList = msgBean.getIndex_icon();
        iconAdapter.setIcons(indexIconList);
    }

    @Override
    public void showCarModelDialog(List<CarModelBean> carModelBeens) {
        // Does nothing for a null or empty list, or when getActivity() is null because the
        // fragment is detached.
        if (carModelBeens != null && carModelBeens.size() > 0 && getActivity() != null) {
            new CarModelDialog(getActivity())
                    .buildDialog()
                    .setCarModels(carModelBeens)
                    .setSuccessListener(new CarModelDialog.OnSuccessListener() {
                        @Override
                        public void onSuccess() {
                            // A successful choice in the dialog reloads the home data.
                            presenter.refresh();
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onReloadClick(View v) {
        // Retry from the error view. When online it hides the view and reloads both home data and
        // banners; otherwise it keeps the view and shows a toast on every tap, unlike the
        // once-only toast used on resume.
        if (NetworkUtils.isNetworkConnected(ZentafenApplication.getInstance())) {
            loadErrorView.hide();
            presenter.refresh();
            bottomView.loadBanners();
        } else {
            loadErrorView.show();
            ToastUtils.showShortRes(getActivity(), R.string.network_failure_tip_new);
        }
    }

    @Override
    public void onAddIconClick() {
        // The event is reported before the double-click check, so a rapid second tap is still
        // counted but does not load car models twice.
        PhoneUtils.sendUmengEvent(ZentafenApplication.getInstance(), "Home_site_X_click");
        if (PhoneUtils.isDoubleClick()) {
            return;
        }
        presenter.loadCarModels();
    }

    public void refreshStatus() {
        updateTipStatus();
    }

    /**
     * Checks in priority order. A network or push outage gives tip 1; otherwise the dispatch
     * status can give tip 2, and only a non-silent status goes on to the GPS check for tip 3 or no
     * tip. Example: online, push connected, dispatch_status 0 and GPS off ends in showTip(3).
     */
    private void updateTipStatus() {
        boolean isNetworkConnected = NetworkUtils.isNetworkConnected(ZentafenApplication.getInstance());
        if (!PushService.isConnected() || !isNetworkConnected) {
            // Avoids redrawing when tip 1 is already on screen.
            if (tipState != 1) {
                showTip(1);
            }
        } else {
            checkDispatchStatus();
        }
    }

    private void checkDispatchStatus() {
        // With no driverInfo loaded nothing changes, so whatever tip was shown stays.
        if (ZentafenApplication.driverInfo != null) {
            int dispatchStatus = ZentafenApplication.driverInfo.getDispatch_status();
            if (dispatchStatus != 1) {
                checkGpsStatus();
            } else {
                // Compares the displayed text with the tip 2 text, rather than checking tipState,
                // to decide whether tip 2 is already shown.
                if (!tipMsgText.getText().toString().equals("您当前的状态为静默，暂无法接单")) {
                    showTip(2);
                }
            }
        }
    }

    /**
     * GPS on clears any tip through showTip(0). Any exception from the location check is only
     * logged and leaves the tip unchanged.
     */
    private void checkGpsStatus() {
        try {
            boolean enabledGPS = LocationUtils.isGpsEnabled(getActivity());
            if (enabledGPS) {
                showTip(0);
            } else if (!enabledGPS && tipState != 3) {
                showTip(3);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Values 1, 2 and 3 set their text, show the bar and store the value in tipState. Any other
     * value empties the text, hides the bar and resets tipState to 0.
     */
    private void showTip(int connectionStatus) {
        boolean isShow = true;
        switch (connectionStatus) {
            case 1:
                tipMsgText.setText("当前网络不可用，请检查您的网络设置");
                break;
            case 2:
                tipMsgText.setText("您当前的状态为静默，暂无法接单");
                break;
            case 3:
                tipMsgText.setText("GPS未打开无法定位，请检查设置");
                break;
            default:
                tipMsgText.setText("");
                isShow = false;
                break;
        }

        if (isShow) {
            tipMsgLayout.setVisibility(View.VISIBLE);
            tipState = connectionStatus;
        } else {
            tipMsgLayout.setVisibility(View.GONE);
            tipState = 0;
        }
    }

    /**
     * Does nothing while isPageShowing is false. A push connection status of true reruns the
     * dispatch and GPS checks, false shows tip 1, a provider change reruns the full check, and
     * new-message broadcasts are ignored.
     */
    private class ConnectionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isPageShowing) {
                return;
            }
            String action = intent.getAction();
            if (action.equals("com.zentafen.component.groundhog.CONNECTION_STATUS")) {
                // A broadcast without the status extra counts as disconnected, because the default
                // is false.
                boolean status = intent.getBooleanExtra("status", false);
                if (status) {
                    checkDispatchStatus();
                } else if (tipState != 1) {
                        showTip(1);
                }
            } else if (action.equals(DriverConstants.receiveNewMessageAction)) {
                // 新消息广播在此不做处理
            } else if (action.equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                updateTipStatus();
            }
        }

    }

    /**
     * Registers on the activity for the three actions handled by ConnectionReceiver; it is called
     * from onResume, where getActivity() is attached.
     */
    private void registerConnectionReceiver() {
        if (connectionReceiver == null) {
            connectionReceiver = new ConnectionReceiver();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zentafen.component.groundhog.CONNECTION_STATUS");
        filter.addAction(DriverConstants.receiveNewMessageAction);
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        getActivity().registerReceiver(connectionReceiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 更新司导信息和今日订单
     */
    public void loadHomeData() {
        presenter.refresh();
    }

    @Override
    public void onClick(View v) {
        // The income and order tiles open different pages with the same data. The active-value
        // tile opens the score page from cached preferences, and the tip bar reacts only to the
        // GPS tip.
        switch (v.getId()) {
            case R.id.ll_today_income:
                openOrderPage(1);
                break;
            case R.id.ll_today_order:
                openOrderPage(0);
                break;
            case R.id.ll_active_value:
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    SharedPreferences prefs = PreferenceUtils.getPreferences("com.zentafen");
                    // These defaults apply when showActiveValue has never stored values.
                    String gradeLevelText = prefs.getString("driver_grade_level_text", "五级");
                    String gradeScoreText = prefs.getString("driver_grade_score_text", "0.00");
                    DriverScoreActivity.Options options = new DriverScoreActivity.Options();
                    options.setScore(gradeScoreText);
                    options.setLevel(gradeLevelText);
                    DriverScoreActivity.start(getActivity(), options);

                } else {
                    ToastUtils.showLong(ZentafenApplication.getInstance(), "请检查网络！");
                }
                break;
            case R.id.rl_tip_msg:
                // Taps on the network or silent-status tips do nothing.
                if (tipState != 3) {
                    return;
                }
                Intent openGpsIntent = new Intent();
                openGpsIntent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // NEW_TASK lets the settings screen start as its own task.
                openGpsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(openGpsIntent);
                } catch (ActivityNotFoundException e) {
                    openGpsIntent.setAction(Settings.ACTION_SETTINGS);
                    try {
                        startActivity(openGpsIntent);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Type 0 opens today's orders and any other value opens today's income, and both pages get the
     * order count and income. Without cached homeInfo it fetches first and launches only on
     * success; an error or an empty result opens nothing.
     */
    private void openOrderPage(final int type) {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) { // 没有网络
            ToastUtils.showLong(ZentafenApplication.getInstance(), "请检查网络！");
            return;
        }

        if ((homeInfo == null || homeInfo.getMsg() == null)) {
            presenter.fetchHomeInfo(new Callback2<HomeInfo>() {

                @Override
                public void onSuccess(HomeInfo model, String tipMsg) {
                    if (model == null || model.getMsg() == null) {
                        return;
                    }

                    if (type == 0) {
                        TodayOrderActivity.launch(getActivity(), model.getMsg().getToday_order(), model.getMsg().getToday_income());
                    } else {
                        TodayIncomeActivity.launch(getActivity(), model.getMsg().getToday_order(), model.getMsg().getToday_income());
                    }

                }

                @Override
                public void onError(String errorMsg) {

                }
            });
        }else {
            if (type == 0) {
                TodayOrderActivity.launch(getActivity(), homeInfo.getMsg().getToday_order(), homeInfo.getMsg().getToday_income());
            } else {
                TodayIncomeActivity.launch(getActivity(), homeInfo.getMsg().getToday_order(), homeInfo.getMsg().getToday_income());
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver added in onResume. Failures are logged, and the field is
        // cleared either way so a later onResume would register again.
        if (animation != null) {
            animation.cancel();
        }
        if (connectionReceiver != null) {
            try {
                getActivity().unregisterReceiver(connectionReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            connectionReceiver = null;
        }
    }


}
