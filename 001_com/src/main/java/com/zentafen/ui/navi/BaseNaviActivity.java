/*
 * Runs a turn-by-turn navigation screen on the AMap navigation view. initParams reads the route
 * entry from the intent and registers this activity and the speech controller with the shared
 * navigation manager; initExtras binds the views and configures the map view and the traffic bar.
 * Each navigation update rewrites the distance-to-next-turn header, the next road name, the
 * remaining distance and time, and the traffic bar, with span offsets computed next to the text
 * they style. Intersection zoom-in events switch the header between a full and a compact layout
 * that reuse the same text builders. Lock changes from the view swap the info button between
 * remaining-distance text and a recenter action; when the view reports map mode 1, a 6000 ms timer
 * later calls recoverLockMode.
 */
package com.zentafen.ui.navi;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.view.NextTurnTipView;
import com.amap.api.navi.view.TrafficProgressBar;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.core.navi.INavCommonData;
import com.zentafen.core.navi.amap.inter.YCNaviListener;
import com.zentafen.core.navi.amap.manager.ZentafenNaviManager;
import com.zentafen.core.navi.amap.util.TTSController;
import com.zentafen.libs.module.TTs.TtsManager;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.IntentUtils;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.DialogHelper;
import com.zentafen.model.NaviEntry;
import com.zentafen.model.NaviSettingEntry;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.ui.navi.view.LocalZoomView;
import com.zentafen.ui.view.cardview.YcCardView;
import com.zentafen.ui.view.WebAlertDialog;
import com.zentafen.utils.ToastUtils;

import java.util.List;
import java.util.Locale;

/**
 * Suppresses the lint warning about an activity missing from the manifest. One instance receives
 * map-view events, route callbacks from the navigation manager, and results from the settings
 * dialog.
 */
@SuppressLint("Registered")
public class BaseNaviActivity extends NewBaseActivity
        implements View.OnClickListener, AMapNaviViewListener, YCNaviListener, DialogHelper.NaviSettingCallback {

    /**
     * View references are filled in initExtras and stay null until then. Of the callbacks below,
     * only onNaviInfoUpdate checks for that, and only partly.
     */
    protected TextView roadInfoText;
    protected TextView roadText;
    protected LinearLayout closeLayout;
    protected LinearLayout moreLayout;
    protected LinearLayout topNaviLayout;
    protected ImageView addImage;
    protected ImageView subImage;
    protected ImageView trafficImage;
    protected ImageView allRouteImage;
    protected ImageView modifyImage;
    protected ImageView closeImage2;
    protected RelativeLayout buttonLayout;
    protected RelativeLayout titleLayout3;
    protected RelativeLayout trafficBarLayout;
    protected RelativeLayout infoLayout;
    protected RelativeLayout roadLayout;
    protected Button infoButton;
    protected YcCardView cardView;

    protected int defaultNaviMode = 2;
    protected AMapNaviView naviView;

    protected TrafficProgressBar trafficProgressBar;
    protected NextTurnTipView nextTurnTipView;
    protected TTSController ttsController;

    protected INavCommonData navCommonData;
    protected NaviEntry naviEntry;

    /**
     * Holds the most recent update passed to onNaviInfoUpdate.
     */
    private NaviInfo naviInfo;
    private AMapNavi aMapNavi;
    private LocalZoomView zoomView;

    /**
     * remainText and the four offsets below are written together in onNaviInfoUpdate and describe
     * one string. buildRemainText cuts it at prefixEnd, distanceEnd, separatorEnd and minutesEnd,
     * so changing the text format means changing the offsets with it.
     */
    private String remainText;
    /**
     * Written only by updateEntryText. entryNumberLength counts the leading characters of
     * entryText that hold the distance number, which buildEntryText enlarges.
     */
    private String entryText;
    private int entryNumberLength;
    private int prefixEnd;
    private int distanceEnd;
    private int separatorEnd;
    private int minutesEnd;
    /**
     * Created lazily once by prepareRecoverTimer and reused; it is cancelled on relock and in
     * onDestroy.
     */
    private CountDownTimer recoverTimer;
    /**
     * Starts true, so the first navigation update already fills the info button with
     * remaining-distance text.
     */
    private boolean mapLocked = true;
    /**
     * Tracks whether a cross view is showing. It selects the entry-text format (with or without
     * the road name) and the span sizes in buildEntryText.
     */
    private boolean crossShowing = false;
    /**
     * Kept so that showCrossLayout and hideCrossLayout can rebuild the header text between
     * updates. Both do nothing until the first update arrives.
     */
    private NaviInfo currentNaviInfo;

    /**
     * Eighteen drawables, sou2 through sou19, handed to NextTurnTipView as its custom turn icons.
     */
    private int[] iconResIds = new int[]{
            R.drawable.sou2, R.drawable.sou3, R.drawable.sou4,
            R.drawable.sou5, R.drawable.sou6, R.drawable.sou7,
            R.drawable.sou8, R.drawable.sou9, R.drawable.sou10,
            R.drawable.sou11, R.drawable.sou12, R.drawable.sou13,
            R.drawable.sou14, R.drawable.sou15, R.drawable.sou16,
            R.drawable.sou17, R.drawable.sou18, R.drawable.sou19
    };

    @Override
    public void initParams() {
        // 获取参数
        if (IntentUtils.hasExtras(this)) {
            // The parcelable is read as INavCommonData and then cast to NaviEntry. A null value
            // finishes the activity; when the intent carries no extras at all, this block is
            // skipped and naviEntry stays null.
            navCommonData = (INavCommonData) getIntent().getExtras().getParcelable("navi_entry");
            naviEntry = (NaviEntry) navCommonData;
            if (naviEntry == null) {
                finish();
                return;
            }
        }

        // 语音初始化
        ttsController = TTSController.getInstance();
        // Speech output is routed through TtsManager only when the controller instance exists.
        if (ttsController != null) {
            ttsController.setTTSInterface(TtsManager.getInstance());
        }
        // Both registrations are undone in onDestroy. Keeping the add and remove calls paired
        // stops the manager from holding this activity after it is gone.
        ZentafenNaviManager.getInstance().addListener(this);
        ZentafenNaviManager.getInstance().addNaviListener(ttsController);

        // 导航实例化
        aMapNavi = ZentafenNaviManager.getInstance().getAMapNaviApi();
    }

    /**
     * backLayout, backText and bottomLine are used here without being declared, so they come from
     * NewBaseActivity. The back area opens the exit dialog through onClick, its text is cleared
     * and the divider is hidden.
     */
    @Override
    public void initView() {
        backLayout.setOnClickListener(this);
        backText.setText("");
        bottomLine.setVisibility(View.GONE);
    }

    @Override
    public void initExtras(Bundle savedInstanceState) {
        // Every id looked up here must exist in the content layout: most views are used
        // immediately or in later callbacks without null checks.
        roadInfoText = (TextView) findViewById(R.id.tv_road_info);
        roadText = (TextView) findViewById(R.id.tv_road);
        roadText.setVisibility(View.VISIBLE);
        closeLayout = (LinearLayout) findViewById(R.id.ll_close);
        moreLayout  = (LinearLayout) findViewById(R.id.ll_more);
        topNaviLayout = (LinearLayout) findViewById(R.id.ll_top_navi);
        buttonLayout = (RelativeLayout) findViewById(R.id.rl_btn);
        trafficBarLayout = (RelativeLayout) findViewById(R.id.rl_traffic_bar);
        infoLayout = (RelativeLayout) findViewById(R.id.rl_info_all);
        roadLayout = (RelativeLayout) findViewById(R.id.rl_road);
        infoButton = (Button) findViewById(R.id.btn_info);
        addImage = (ImageView) findViewById(R.id.image_add);
        subImage = (ImageView) findViewById(R.id.image_sub);
        allRouteImage = (ImageView) findViewById(R.id.image_all_route);
        modifyImage = (ImageView) findViewById(R.id.img_modify);
        closeImage2 = (ImageView) findViewById(R.id.iv_close);
        titleLayout3 = (RelativeLayout) findViewById(R.id.rl_title);
        naviView = (AMapNaviView) findViewById(R.id.navi_view);
        trafficImage = (ImageView) findViewById(R.id.traffic_view);
        zoomView = (LocalZoomView) findViewById(R.id.myZoomInIntersectionView);
        nextTurnTipView = (NextTurnTipView) findViewById(R.id.view_next_turn);
        // The custom icons are set before the tip view is handed to the navigation view as its
        // lazy next-turn view.
        nextTurnTipView.setCustomIconTypes(getResources(), iconResIds);
        naviView.setLazyNextTurnTipView(nextTurnTipView);
        naviView.setAMapNaviViewListener(this);

        // The stored follow-mode preference picks car-up orientation; otherwise the map is
        // north-up.
        if (PreferenceStore.getInstance().isFollowMode()) {
            naviView.setNaviMode(AMapNaviView.CAR_UP_MODE);
        } else {
            naviView.setNaviMode(AMapNaviView.NORTH_UP_MODE);
        }
        cardView = (YcCardView) findViewById(R.id.convenientBanner_container);
        // Elevation is 5 dp converted to pixels by screen density; for example, a density of 3.0
        // gives 15 px.
        cardView.setCardElevation(getResources().getDisplayMetrics().density * 5);

        infoButton.setOnClickListener(this);
        addImage.setOnClickListener(this);
        subImage.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
        trafficImage.setOnClickListener(this);
        allRouteImage.setOnClickListener(this);
        moreLayout.setOnClickListener(this);


        // The zoom and overview buttons stay hidden while the map is locked; onLockMap(false)
        // shows them.
        buttonLayout.setVisibility(View.GONE);
        // AMapNaviView takes the activity lifecycle through these forwarded calls: onCreate here,
        // then onResume, onPause and onDestroy below.
        naviView.onCreate(savedInstanceState);
        naviView.setAMapNaviViewListener(this);
        if (PreferenceStore.getInstance().isFollowMode()) {
            naviView.setNaviMode(AMapNaviView.CAR_UP_MODE);
        } else {
            naviView.setNaviMode(AMapNaviView.NORTH_UP_MODE);
        }

        naviView.setLazyNextTurnTipView(nextTurnTipView);
        naviView.setLazyZoomInIntersectionView(zoomView);

        // buildViewOptions(true) also applies the saved day/night mode. It sets trafficImage's
        // icon as a side effect, so trafficImage must be bound before this call.
        AMapNaviViewOptions viewOptions = buildViewOptions(true);
        naviView.setViewOptions(viewOptions);

        trafficProgressBar = (TrafficProgressBar) findViewById(R.id.myTrafficBar);
        // Colors for each congestion level drawn by the traffic progress bar, which
        // onNaviInfoUpdate refreshes.
        trafficProgressBar.setUnknownTrafficColor(getResources().getColor(R.color.traffic_unknown));
        trafficProgressBar.setSmoothTrafficColor(getResources().getColor(R.color.traffic_smooth));
        trafficProgressBar.setSlowTrafficColor(getResources().getColor(R.color.traffic_slow));
        trafficProgressBar.setJamTrafficColor(getResources().getColor(R.color.traffic_jam));
        trafficProgressBar.setVeryJamTrafficColor(getResources().getColor(R.color.traffic_very_jam));
    }

    /**
     * Edits the view's own options object and returns it; the changes take effect only when a
     * caller passes it to setViewOptions. With updateDayNight false the night flags are left
     * untouched, so onConfirm can set them itself.
     */
    protected AMapNaviViewOptions buildViewOptions(boolean updateDayNight) {
        AMapNaviViewOptions options = naviView.getViewOptions();
        options.setTrafficBarEnabled(false);
        options.setLayoutVisible(false);
        options.setModeCrossDisplayShow(true);
        options.setRealCrossDisplayShow(true);
        if (updateDayNight) {
            // Saved mode 0 means day, 1 means night, 2 means automatic, and any other value falls
            // back to day. The fixed modes here do not clear the auto flag; onConfirm does.
            switch (PreferenceStore.getInstance().getDayNightModeValue()) {
                case 0:
                    options.setNaviNight(false);
                    break;
                case 1:
                    options.setNaviNight(true);
                    break;
                case 2:
                    options.setAutoNaviViewNightMode(true);
                    break;
                default:
                    options.setNaviNight(false);
                    break;
            }
        }
        // 界面灰度定制
        options.setAfterRouteAutoGray(true);
        // 是否需要自动放大
        options.setAutoChangeZoom(true);
        // 是否开启屏幕常亮
        options.setScreenAlwaysBright(true);
        // 是否自动锁定车标
        options.setAutoLockCar(true);

        //移除路线上起点终点图片标志
        Bitmap startBit = BitmapFactory.decodeResource(this.getResources(), R.drawable.bg_nothing);
        // Start and end both get the same blank drawable, so no markers are drawn at the route
        // ends.
        Bitmap endBit = BitmapFactory.decodeResource(this.getResources(), R.drawable.bg_nothing);

        options.setStartPointBitmap(startBit);
        options.setEndPointBitmap(endBit);

        //红色虚线地图中车的定位到下一个路口的线
        options.setLeaderLineEnabled(Color.RED);

        //设置路口放大图的显示区域
        int screenWidth = PhoneUtils.getScreenWidth(this);
        // The cross view spans the full width at a 1.6:1 ratio, rounded to the nearest pixel. For
        // example, a width of 1080 gives 1080 / 1.6 + 0.5 = 675.5, which truncates to 675.
        int crossViewWidth = screenWidth;
        int crossViewHeight = (int) ((screenWidth / 1.6) + 0.5);
        options.setCrossLocation(null, new Rect(0, 0, crossViewWidth, crossViewHeight));
        // 设置导航页面是否显示俯仰角;
        options.setTilt(0);

        // The application-wide state string "1" turns the traffic line on, and any other value
        // turns it off. The traffic button's icon is kept in step with it.
        if (ZentafenApplication.getInstance().getThermodynamicState().equals("1")) {
            trafficImage.setImageResource(R.drawable.navi_traffic_on);
            options.setTrafficLine(true);
        } else {
            trafficImage.setImageResource(R.drawable.navi_traffic_off);
            options.setTrafficLine(false);
        }
        return options;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The back area and the close layout both ask for confirmation instead of finishing
            // directly.
            case R.id.ll_back:
                showExitDialog();
                break;

            case R.id.ll_close:
                showExitDialog();
                break;

            // The info button is enabled only while the map is unlocked (see onLockMap), so
            // tapping it recenters and relocks on the car.
            case R.id.btn_info:
                // 点击恢复车标锁定模式
                if (naviView != null) {
                    naviView.recoverLockMode();
                }
                break;
            case R.id.image_add:
                if (naviView != null) {
                    naviView.zoomIn();
                }
                break;
            case R.id.image_sub:
                if (naviView != null) {
                    naviView.zoomOut();
                }
                break;
            // Toggles between the whole-route overview and car lock, depending on the view's
            // current state.
            case R.id.image_all_route:
                if (naviView == null) {
                    return;
                }
                if (naviView.isRouteOverviewNow()) {
                    naviView.recoverLockMode();
                } else {
                    naviView.displayOverview();
                }
                break;
            // Opens the settings dialog; the chosen settings come back through onConfirm.
            case R.id.ll_more:
                DialogHelper.showNavigationSettingDialog(this, BaseNaviActivity.this);
                break;
            // Flips the traffic line and stores "0" or "1" in the application, so a later
            // buildViewOptions call restores the same choice.
            case R.id.traffic_view:
                if (naviView == null) {
                    return;
                }
                if (naviView.isTrafficLine()) {
                    ZentafenApplication.getInstance().setThermodynamicState("0");
                    trafficImage.setImageResource(R.drawable.navi_traffic_off);
                    naviView.setTrafficLine(false);
                } else {
                    ZentafenApplication.getInstance().setThermodynamicState("1");
                    trafficImage.setImageResource(R.drawable.navi_traffic_on);
                    naviView.setTrafficLine(true);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Applies settings from the dialog. Options are rebuilt without the day/night step, the
     * orientation is set from the entry, and then the night flags are set explicitly.
     */
    @Override
    public void onConfirm(NaviSettingEntry entry) {
        AMapNaviViewOptions options = buildViewOptions(false);
        // A head value of 1 selects car-up orientation; every other value selects north-up.
        if (entry.getHead() == 1) {
            naviView.setNaviMode(AMapNaviView.CAR_UP_MODE);
        } else {
            naviView.setNaviMode(AMapNaviView.NORTH_UP_MODE);
        }
        // Unlike buildViewOptions, modes 0 and 1 (and unknown values) also set the auto night flag
        // to false before fixing day or night, and mode 2 only turns auto on.
        switch (PreferenceStore.getInstance().getDayNightModeValue()) {
            case 0:
                options.setAutoNaviViewNightMode(false);
                options.setNaviNight(false);
                break;
            case 1:
                options.setAutoNaviViewNightMode(false);
                options.setNaviNight(true);
                break;
            case 2:
                options.setAutoNaviViewNightMode(true);
                break;
            default:
                options.setAutoNaviViewNightMode(false);
                options.setNaviNight(false);
                break;
        }
        naviView.setViewOptions(options);
    }

    /**
     * Confirming finishes the activity; cancelling only dismisses the dialog. onNaviBackClick
     * builds the same dialog inline.
     */
    private void showExitDialog() {
        WebAlertDialog.Builder builder = new WebAlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("请问您是否要停止导航！");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onMapTypeChanged(int mapType) {

    }

    @Override
    public void onNaviTurnClick() {

    }

    @Override
    public void onNextRoadClick() {

    }

    @Override
    public void onScanViewButtonClick() {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
        // A null roadInfoText means the views are not bound yet, so the text work is skipped. The
        // info button and traffic-bar code below still runs.
        if (roadInfoText != null) {
            this.currentNaviInfo = naviInfo;
            // The entry text is rebuilt with the current cross state so that its format and spans
            // match the layout on screen.
            updateEntryText(currentNaviInfo, crossShowing);
            roadInfoText.setText(buildEntryText(entryText, entryNumberLength, crossShowing));

            //刷新道路信息文字
            if (roadText.getVisibility() == View.VISIBLE) {
                roadText.setText(naviInfo.getNextRoadName());
            }

            //刷新剩余里程分钟文字
            int pathRetainDistance = naviInfo.getPathRetainDistance();
            // Minutes are the floor of seconds divided by 60, and zero is raised to 1. For
            // example, 59 s gives 0 and then 1, while 150 s gives 2.
            int pathRetainMinute = naviInfo.getPathRetainTime() / 60;
            if (pathRetainMinute == 0) {
                pathRetainMinute++;
            }
            // Kilometre case. For 12345 m and 25 minutes, distance formats as "12.3" (4
            // characters), giving prefixEnd 2, distanceEnd 6, separatorEnd 10 (the unit plus two
            // spaces), minutesEnd 12, in a 14-character string.
            if (pathRetainDistance >= 1000) {
                float distance = pathRetainDistance / 1000f;
                int distanceLength = String.format(Locale.US, "%.1f", distance).length();
                int pathRetainMinuteLength = String.valueOf(pathRetainMinute).length();
                prefixEnd = 2;
                distanceEnd = 2 + distanceLength;
                separatorEnd = distanceEnd + 4;
                minutesEnd = separatorEnd + pathRetainMinuteLength;
                remainText = String.format(Locale.US, "剩余%.1f公里  %d分钟", distance, pathRetainMinute);
            } else {
                int pathRetainDistanceLength = String.valueOf(pathRetainDistance).length();
                int pathRetainMinuteLength = String.valueOf(pathRetainMinute).length();
                prefixEnd = 2;
                distanceEnd = 2 + pathRetainDistanceLength;
                separatorEnd = distanceEnd + 3;
                minutesEnd = separatorEnd + pathRetainMinuteLength;
                remainText = String.format(Locale.US, "剩余%d米  %d分钟", pathRetainDistance, pathRetainMinute);
            }
        }

        // While the map is unlocked, the button keeps the recenter label set by onLockMap.
        if (mapLocked) {
            infoButton.setEnabled(false);
            infoButton.setText(buildRemainText());
            infoButton.setTextColor(ContextCompat.getColor(this, R.color.white));
        }

        this.naviInfo = naviInfo;
        // The traffic bar is redrawn from the total path length, the remaining distance and the
        // status list. This needs aMapNavi and its current path to be non-null.
        int allLength = aMapNavi.getNaviPath().getAllLength();
        List<AMapTrafficStatus> list =
                aMapNavi.getTrafficStatuses(0, 0);
        trafficProgressBar.update(allLength, naviInfo.getPathRetainDistance(), list);
    }

    /**
     * Formats the distance to the end of the current step. For 1500 m, the number is "1.5" (length
     * 3) and the text is the number, the unit and suffix, two spaces and the two-character word,
     * 10 characters in all. Below 1000 m the whole metre count is used instead.
     */
    private void updateEntryText(NaviInfo naviInfo, boolean isCross) {
        int currentRetainDistance = naviInfo.getCurStepRetainDistance();
        if (currentRetainDistance >= 1000) {
            if (!isCross) {
                entryNumberLength = String.format(Locale.US, "%.1f", currentRetainDistance / 1000f).length();
                entryText = String.format(Locale.US, "%.1f公里后  进入", currentRetainDistance / 1000f);
            } else {
                entryNumberLength = String.format(Locale.US, "%.1f", currentRetainDistance / 1000f).length();
                // In cross mode the next road name is appended to the format string, because
                // roadText is hidden in that layout.
                entryText = String.format(Locale.US, "%.1f公里后  进入" + naviInfo.getNextRoadName(), currentRetainDistance / 1000f);
            }
        } else {
            if (!isCross) {
                entryNumberLength = String.valueOf(currentRetainDistance).length();
                entryText = String.format(Locale.US, "%d米后  进入", currentRetainDistance);
            } else {
                entryNumberLength = String.valueOf(currentRetainDistance).length();
                entryText = String.format(Locale.US, "%d米后  进入" + naviInfo.getNextRoadName(), currentRetainDistance);
            }
        }
    }

    /**
     * Real-image crosses and modeled crosses share the same compact header.
     */
    @Override
    public void onShowCross(AMapNaviCross aMapNaviCross) {
        showCrossLayout();
    }

    @Override
    public void onHideCross() {
        hideCrossLayout();
    }

    @Override
    public void onShowModeCross(AMapModelCross aMapModelCross) {
        showCrossLayout();
    }

    @Override
    public void onHideModeCross() {
        hideCrossLayout();
    }

    /**
     * Switches the header to its compact cross-view form. It does nothing until the first
     * navigation update, because updateEntryText needs currentNaviInfo.
     */
    protected void showCrossLayout() {
        if (currentNaviInfo == null) {
            return;
        }

        crossShowing = true;
        updateEntryText(currentNaviInfo, true);
        infoLayout.setVisibility(View.GONE);
        roadText.setVisibility(View.GONE);
        // The compact header is 72 dp tall, with a 36 dp turn icon, a 36 dp close cell and a 36 dp
        // road row.
        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dp_72));
        linearParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topNaviLayout.setLayoutParams(linearParams);
        LinearLayout.LayoutParams nextTipParams = new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.dp_36),
                getResources().getDimensionPixelSize(R.dimen.dp_36));
        nextTurnTipView.setLayoutParams(nextTipParams);

        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.dp_36),
                getResources().getDimensionPixelSize(R.dimen.dp_36));
        closeParams.gravity = Gravity.CENTER;
        closeLayout.setLayoutParams(closeParams);
        LinearLayout.LayoutParams closeImageParams = new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.dp_24),
                getResources().getDimensionPixelSize(R.dimen.dp_24));
        closeImageParams.gravity = Gravity.CENTER;
        closeImage2.setLayoutParams(closeImageParams);
        LinearLayout.LayoutParams roadParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dp_36));
        roadParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_6);
        roadLayout.setLayoutParams(roadParams);
        // The text is re-rendered right away with the cross spans instead of waiting for the next
        // update.
        roadInfoText.setText(buildEntryText(entryText, entryNumberLength, crossShowing));
    }

    /**
     * Restores the full header: 108 dp tall, with a 75 dp turn icon, a 50 by 75 dp close cell and
     * a 75 dp road row. The info bar and road name become visible again.
     */
    protected void hideCrossLayout() {
        if (currentNaviInfo == null) {
            return;
        }
        crossShowing = false;
        updateEntryText(currentNaviInfo, false);
        infoLayout.setVisibility(View.VISIBLE);
        roadText.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dp_108));
        linearParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topNaviLayout.setLayoutParams(linearParams);
        LinearLayout.LayoutParams nextTipParams = new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.dp_75),
                getResources().getDimensionPixelSize(R.dimen.dp_75));
        nextTurnTipView.setLayoutParams(nextTipParams);
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.dp_50),
                getResources().getDimensionPixelSize(R.dimen.dp_75));
        closeParams.gravity = Gravity.CENTER;
        closeLayout.setLayoutParams(closeParams);
        LinearLayout.LayoutParams closeImageParams = new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.dp_24),
                getResources().getDimensionPixelSize(R.dimen.dp_24));
        // In the taller close cell, the icon sits at the top center rather than dead center.
        closeImageParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        closeImage2.setLayoutParams(closeImageParams);
        LinearLayout.LayoutParams roadParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dp_75));
        roadParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_6);
        roadLayout.setLayoutParams(roadParams);
        roadInfoText.setText(buildEntryText(entryText, entryNumberLength, crossShowing));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards resume to the map view and turns speech back on if it was disabled.
        naviView.onResume();
        if (ttsController != null) {
            if (!ttsController.getTTSEnable()) {
                ttsController.setTTSEnable(true);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause is forwarded to the map view after the superclass runs.
        naviView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in initParams before tearing down the view and the speech
        // objects.
        ZentafenNaviManager.getInstance().removeListener(this);
        ZentafenNaviManager.getInstance().removeNaviListener(ttsController);
        naviView.onDestroy();
        TTSController.getInstance().onDestroy();
        TtsManager.getInstance().pauseQueue();
        // Cancelling here keeps a pending onFinish from calling recoverLockMode on a destroyed
        // view.
        if (recoverTimer != null) {
            recoverTimer.cancel();
        }
    }

    @Override
    public void onNaviMapMode(int mapMode) {
        // Only mode 1 starts the recover timer; other modes are ignored.
        if (mapMode == 1) {
            // 起动一个定时器，6S后恢复车标正常模式
            startRecoverTimer();
        }
    }

    @Override
    public void onNaviCancel() {
        // A cancel from navigation finishes immediately, without the confirmation dialog.
        finish();
    }

    @Override
    public void onNaviSetting() {

    }

    @Override
    public void onNaviViewLoaded() {

    }

    @Override
    public void onNaviViewShowMode(int navViewMode) {

    }

    /**
     * Records the lock state for onNaviInfoUpdate. When unlocked, the info button becomes an
     * enabled recenter action, the zoom and overview buttons appear, and the traffic bar hides;
     * relocking reverses this.
     */
    @Override
    public void onLockMap(boolean isLock) {
        mapLocked = isLock;
        if (!isLock) {
            infoButton.setEnabled(true);
            infoButton.setText(getString(R.string.navi_navi));
            infoButton.setTextColor(ContextCompat.getColor(this, R.color.corff5252));
            buttonLayout.setVisibility(View.VISIBLE);
            trafficBarLayout.setVisibility(View.GONE);
        } else {
            infoButton.setEnabled(false);
            infoButton.setText(buildRemainText());
            infoButton.setTextColor(ContextCompat.getColor(this, R.color.white));
            buttonLayout.setVisibility(View.GONE);
            trafficBarLayout.setVisibility(View.VISIBLE);
            // Relocking by any path stops a pending recover timer, so it does not fire later.
            if (recoverTimer != null) {
                recoverTimer.cancel();
            }
        }
    }

    @Override
    public void onMMLocationChange(Location location) {

    }

    /**
     * Sets the number parts to 22 sp and the words to 16 sp. With "剩余12.3公里  25分钟", ranges 2–6 and
     * 10–12 are large, and 0–2, 6–10 and 12–14 are small.
     */
    private SpannableString buildRemainText() {
        SpannableString spannableString = new SpannableString(remainText);
        spannableString.setSpan(new AbsoluteSizeSpan(16, true), 0, prefixEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(22, true), prefixEnd, distanceEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(16, true), distanceEnd, separatorEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(22, true), separatorEnd, minutesEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(16, true), minutesEnd, remainText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Outside cross mode, the last two characters (the trailing word) are grey and the rest white;
     * the number is 42 sp and the remainder 24 sp. For "1.5公里后  进入", that means 0–3 large, 3–10
     * small, and 8–10 grey.
     */
    private SpannableString buildEntryText(String infoText, int numberLength, boolean isCross) {
        SpannableString spannableString = new SpannableString(infoText);
        if (!isCross) {
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 0, infoText.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.corbebebe)), infoText.length() - 2, infoText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(42, true), 0, numberLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(24, true), numberLength, infoText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else {
            // Cross mode is all white and uses smaller sizes, 36 sp and 18 sp, to fit the 72 dp
            // header.
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 0, infoText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(36, true), 0, numberLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(18, true), numberLength, infoText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Starting always restarts the countdown: an earlier run is cancelled first, so repeated
     * mode-1 reports push the relock out to 6 s after the latest one.
     */
    private void startRecoverTimer() {
        prepareRecoverTimer();
        recoverTimer.start();
    }

    /**
     * Either cancels the existing timer or creates it the first time. The caller starts it in both
     * cases.
     */
    private void prepareRecoverTimer() {
        if (recoverTimer != null) {
            recoverTimer.cancel();
        } else {
            // Counts down 6000 ms in total. onTick does nothing, so only onFinish matters.
            recoverTimer = new CountDownTimer(6000, 8000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    if (naviView != null) {
                        naviView.recoverLockMode();
                    }
                }
            };
        }
    }

    /**
     * Returns true so the view treats its back button as handled. The same confirm-or-dismiss
     * dialog as showExitDialog is shown.
     */
    @Override
    public boolean onNaviBackClick() {
        WebAlertDialog.Builder builder = new WebAlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("请问您是否要停止导航！");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
        return true;
    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void calculateSuccess(INavCommonData naviEntry) {
        // A successful route calculation only closes the loading dialog.
        LoadingDialogHelper.dismissLoading();
    }

    @Override
    public void calculateFail(int errorInfo) {
        // On failure the loading dialog is closed, a short toast is shown, and the screen
        // finishes.
        LoadingDialogHelper.dismissLoading();
        ToastUtils.showShort(this, "路径规划失败!");
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The hardware back key is consumed and routed through the exit confirmation instead
            // of closing the screen.
            case KeyEvent.KEYCODE_BACK:
                showExitDialog();
                return true;
            default:
                break;
        }
        // Other keys are passed on to the superclass.
        return super.onKeyDown(keyCode, event);
    }

    protected void hideCardView() {
        // The null check allows calls before initExtras has bound the card view.
        if (cardView != null) {
            cardView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void startActivity(String action, Bundle param) {
        // Builds an implicit intent from the action alone, adding extras only when a bundle is
        // given.
        Intent intent = new Intent();
        intent.setAction(action);
        if (param != null) {
            intent.putExtras(param);
        }
        startActivity(intent);
    }

    @Override
    public Resources getResources() {
        // Every getResources call in this class, including color, dimension and bitmap lookups,
        // goes through the base context.
        return getBaseContext().getResources();
    }
}
