/*
 * Runs the driver's main screen: a bottom tab bar whose six positions (0 to 5) each show a child
 * fragment in its own FrameLayout. Each child is created on first visit and re-attached later, and
 * the other children are paused by hand. On first view creation it registers broadcast receivers,
 * a preference listener and a call-state listener, then requests the order list; the reply comes
 * back through orderListReceiver and becomes the order badge on the host activity. Two seconds
 * after the view is created it may show a questionnaire dialog and the driver agreement check. On
 * the media tab, anchor details and audio pages are fetched and stored in static LiveActivity
 * fields before LiveActivity is started.
 */
package com.zentafen.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alibaba.fastjson.TypeReference;
import com.zaldanix.common.fragment.LifeMainFragment;
import com.google.gson.Gson;
import com.zentafen.ConfigManager;
import com.zentafen.DriverConstants;
import com.zentafen.PackageBroadcastReceiver;
import com.zentafen.R;
import com.zentafen.RiskAppBroadcastReceiver;
import com.zentafen.ZentafenApplication;
import com.zentafen.biz.api.Callback2;
import com.zentafen.biz.api.driver.DriverManager;
import com.zentafen.biz.order.ui.DriverAgreementManager;
import com.zentafen.broadcastandlive.Activity.AnchorListWebViewFragment;
import com.zentafen.broadcastandlive.Activity.LiveActivity;
import com.zentafen.broadcastandlive.PlayConstant;
import com.zentafen.broadcastandlive.bean.AnchorBean;
import com.zentafen.broadcastandlive.bean.MediaListBean;
import com.zentafen.broadcastandlive.fragment.AudioListFragment;
import com.zentafen.customview.ZentafenMainTab;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.OrderStatusHelper;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.model.DriverInfoEntry;
import com.zentafen.model.OrderBalanceStatus;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderStatus;
import com.zentafen.model.UserIndentity;
import com.zentafen.oauth.NR;
import com.zentafen.permission.PermissionHelper;
import com.zentafen.request.RiskReporter;
import com.zentafen.ui.NewMainActivity;
import com.zentafen.ui.OrderListChangeHandler;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.ui.login.ConfirmDialog;
import com.zentafen.ui.myyidao.AccountNotifyActivity;
import com.zentafen.ui.order.neworder.NewOrderFragment;
import com.zentafen.ui.view.StatusBarHelper;
import com.zentafen.ui.view.WebAlertDialog;
import com.zentafen.ui.window.WindowRiskActivity;
import com.zentafen.utils.ToastUtils;
import com.zentafen.videofragmentlib.VideoFrament;
import com.zentafen.webview.SimpleWebActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements OrderCountListener, so onCountChanged is where order counts arrive to drive the tab
 * badge.
 */
public class OrderMainFragment extends BaseFragment implements NewOrderFragment.OrderCountListener {



    private static final String TAG = "OrderMainFragment";
    private View rootView;
    public ZentafenMainTab mainTab;
    private FrameLayout homeContainer;
    private HomeFragment homeFragment = null;
    private FrameLayout newOrderContainer;
    private NewOrderFragment newOrderFragment = null;
    private FrameLayout lifeCarContainer;
    private LifeMainFragment lifeMainFragment = null;
    private FrameLayout videoContainer;
    private VideoFrament videoFragment = null;
    private FrameLayout mediaContainer;

    
    private FrameLayout audioContainer;
    private AudioListFragment audioListFragment = null;

    private AnchorListWebViewFragment anchorListFragment = null;
    /**
     * Static, so every instance shares it. switchTab writes it and onResume reads it to decide the
     * float window.
     */
    public static int currentTab;
    /**
     * Starts at -1 so that the first switchTab call, even to position 0, never returns early at
     * the same-position check.
     */
    private int currentPosition = -1;

    private PackageBroadcastReceiver packageReceiver;

    private RiskAppBroadcastReceiver riskReceiver;

    /**
     * Registered on the host activity in registerReceivers. It answers the broadcast that
     * requestOrderList triggers, and ignores intents with no "orderEntryList" extra.
     */
    private BroadcastReceiver orderListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DriverConstants.loadOrderListSuccessAction)) {
                ArrayList<OrderEntry> entries = intent.getParcelableArrayListExtra("orderEntryList");
                if (entries != null) {
                    updateOrderCount(entries);
                }
            }
        }
    };

    public HomeFragment getHomeFragment() {
        return homeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is cached because onCreateView can run again for the same instance
        // after onDestroyView. The setup below then runs once per instance, which matches the
        // single unregister in onDestroy.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_order_main, container, false);
            StatusBarHelper.setStatusBarColor(getActivity(), getResources().getColor(R.color.common_color_black_a1));
            // Order matters. initTabs needs mainTab from initViews. Receivers are registered
            // before requestOrderList so its reply is not missed. initPrefs sets the activity
            // field, which the delayed runnable and loadDriverInfo read.
            initViews(rootView);
            initTabs();
            registerReceivers();
            initPrefs();
            requestOrderList();
            // Paired with the LISTEN_NONE call in onDestroy. Without it, the listener would
            // outlive the fragment.
            TelephonyManager tm = (TelephonyManager)getContext().getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(phoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);


        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //风险态势提醒
        RiskReporter.getInstance().notifyRiskApps();


        // This runs 2000 ms after the view is created. ZentafenApplication.driverInfo must be
        // non-null by then. If it already carries an ask URL it is used directly; otherwise the
        // driver info is fetched first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // If the cached driver info already has an ask URL, the questionnaire and
                // agreement check run at once. Otherwise both wait for loadDriverInfo's success
                // callback. showProtocolIfNeeded runs in both cases, before any fetch started here
                // has returned.
                if (ZentafenApplication.driverInfo.getAsk_url()!=null){
                    showAskDialog(ZentafenApplication.driverInfo.getAsk_url());
                    //弹出司机运营协议弹框
                    if (activity != null) {
                        // Clears the shown flag first, so checkProtocol evaluates again on this
                        // screen.
                        DriverAgreementManager.getInstance().protocolShown = false;
                        DriverAgreementManager.getInstance().checkProtocol(activity);
                    }

                }else {
                    loadDriverInfo();
                }

                DriverAgreementManager.getInstance().showProtocolIfNeeded(getContext());

            }
        },2000);


    }

    /**
     * On success with non-null data, it replaces the global driver info, runs the agreement check,
     * sends a local broadcast and then tries the questionnaire. Null data or an error does
     * nothing, so neither dialog appears on that path.
     */
    private void loadDriverInfo() {
        DriverManager.getInstance().fetchDriverInfo(new Callback2<DriverInfoEntry>() {
            @Override
            public void onSuccess(DriverInfoEntry data, String message) {

                if(data != null){
                    ZentafenApplication.driverInfo = data;

                    //弹出司机运营协议弹框
                    if (activity != null) {
                        DriverAgreementManager.getInstance().protocolShown = false;
                        DriverAgreementManager.getInstance().checkProtocol(activity);
                    }

                    if (ZentafenApplication.driverInfo != null) {

                        Intent intent = new Intent();
                        intent.setAction("is_exist_insure_raise");
                        // Goes through LocalBroadcastManager, so only receivers in this process
                        // see "is_exist_insure_raise".
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

                    }
                    showAskDialog(data.getAsk_url());

                }
            }

            @Override
            public void onError(String message) {
            }
        });
    }
    /**
     * Host activity captured in initPrefs. It stays null until then, and the listeners and dialog
     * callbacks check or use this field rather than calling getActivity().
     */
    private Activity activity;

    /**
     * Created with the fragment. It also carries the 2000 ms runnable from onViewCreated.
     * onDestroyView clears all its callbacks and messages, so neither runs after the view is gone.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    showRiskWindow();
                    break;
            }
        }
    };

    /**
     * 显示风控提醒推荐下载
     */
    private void showRiskWindow() {
        // Starts WindowRiskActivity only while ConfigManager reports a pending license dialog and
        // the fragment still has an activity.
        if (ConfigManager.isLicenseDialogPending()) {

            if (getActivity() == null)
                    return;

            Intent windowIntent = new Intent(activity, WindowRiskActivity.class);
            getActivity().startActivity(windowIntent);

        }


    }


    /**
     * Pauses shared playback when a call rings with a ring volume above zero, and resumes it when
     * the line goes idle. With the ringer silenced, playback continues through the ringing.
     * OFFHOOK changes nothing, so playback paused on ringing stays paused for the whole call.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override public void onCallStateChanged(int state, String incomingNumber) {
            AudioManager audiomanage;
            switch (state){
                case TelephonyManager.CALL_STATE_RINGING:
                    //如果来电，判断铃声音量
                    audiomanage=(AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
                    if (audiomanage.getStreamVolume(AudioManager.STREAM_RING)>0){
                        PlayConstant.getInstance().pause();
                    }

                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    //接听来电
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    //挂断电话
                    PlayConstant.getInstance().play();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 弹出通知
     * @param askUrl url
     */
    private void showAskDialog(final String askUrl) {

        // The dialog appears only when all of these hold: the URL is non-empty, the driver is not
        // in the no-busy state, and the current time is inside 12:00–14:00 or 21:00–23:59:59. The
        // saved questionnaire time must also not fall in that same window, and fewer than four
        // showings may be recorded. For example, at 15:30 it returns before touching any stored
        // value.
        try {
            //url为null 以空 值不显示

            if (TextUtils.isEmpty(askUrl)) {
                return;
            }

            //司机开收工状态为收工不弹问卷
            if (DriverConstants.noBusyValue.equals(ZentafenApplication.deviceKey)) {
                return;
            }

            if (DateUtil2.isWithinTimeRange(System.currentTimeMillis(), "12:00:00", "14:00:00")) {
                //中午12:00到14：00

                if (DateUtil2.isWithinTimeRange(PreferenceStore.getInstance().getQuestionnaireTime(),
                        "12:00:00", "14:00:00")){//如果存储的时间在此时间段内
                    return;
                }

            }else if (DateUtil2.isWithinTimeRange(System.currentTimeMillis(), "21:00:00", "23:59:59")) {
                //晚上21:00到24：00
                if (DateUtil2.isWithinTimeRange(PreferenceStore.getInstance().getQuestionnaireTime(),
                        "21:00:00", "23:59:59")){//如果存储的时间在此时间段内
                    return;
                }

            }else {
                //如果当前时间 不在12:00到14:00时间段内，也不在晚上21:00到24：00时间段
                return;
            }


            //与服务器下发的url不同，答题次数归零
            if (!askUrl
                    .equals(PreferenceStore.getInstance().getQuestionnaireSurvey())) {
                // A URL different from the saved one starts a fresh round with a zero count, the
                // entered flag cleared and a zero saved time. The window check runs before this
                // reset, so the time saved for the previous URL can still block a new URL inside
                // the same window.
                PreferenceStore.getInstance().setQuestionnaireCount(0);
                PreferenceStore.getInstance().setEnterQuestionnaire(false);
                PreferenceStore.getInstance().setQuestionnaireTime(0);

            }
            //url是否存在
            if (TextUtils.isEmpty(askUrl)){
                return;
            }else {
                //进入过问卷

                boolean isEnter = PreferenceStore.getInstance().isEnterQuestionnaire();
                int questionnaireCount = PreferenceStore.getInstance().getQuestionnaireCount();//统计调研次数
                //累积提示4次为限
                int showCount = 4;

                // Worked example: with a saved count of 3, the dialog shows and 4 is stored. On
                // the next call, 4 < 4 fails and nothing appears. The count and time are saved
                // before the dialog is shown, so dismissing it with the negative button still uses
                // up one of the four showings.
                if (!isEnter && questionnaireCount <showCount ){
                   //存为原url
                    PreferenceStore.getInstance().setQuestionnaireSurvey( askUrl);
                    questionnaireCount ++;

                    //以免重新关闭app又重头计数
                    PreferenceStore.getInstance().setQuestionnaireCount(questionnaireCount);

                    long time = System.currentTimeMillis();//获取当前时间戳
                    PreferenceStore.getInstance().setQuestionnaireTime(time);

                    // The builder takes getActivity(), while the positive click launches from the
                    // cached activity field.
                    WebAlertDialog.Builder builder = new WebAlertDialog.Builder(getActivity());
                    builder.setMessage("尊敬的星程司机您好，诚邀您参加司机调研，以便于我们更好的改进服务！");
                    builder.setPositiveButton(R.string.confirm_now, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            SimpleWebActivity.launchWithTitle(activity, askUrl, getString(R.string.question_page_title));
                        }
                    });
                    builder.setNegativeButton(R.string.cancel_now, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.create().show();
                }
            }
        }catch (Exception e){
            // Any exception, such as a missing activity for the builder, is only printed, so a
            // failed showing still keeps the count and time saved above.
            e.printStackTrace();
        }
    }


    /**
     * Binds the six containers and the tab bar. The listener maps home, order, life, video, media
     * and audio to positions 0 to 5, the numbering that switchTab, selectTab and currentTab all
     * rely on.
     */
    private void initViews(View rootView) {
        homeContainer = (FrameLayout) rootView.findViewById(R.id.fl_fragment_home);
        newOrderContainer = (FrameLayout) rootView.findViewById(R.id.fl_fragment_new_order);
        lifeCarContainer = (FrameLayout) rootView.findViewById(R.id.fl_fragment_life_car);
        videoContainer = (FrameLayout) rootView.findViewById(R.id.fl_fragment_video);
        mediaContainer = (FrameLayout) rootView.findViewById(R.id.fl_fragment_media);
        audioContainer = (FrameLayout) rootView.findViewById(R.id.fl_fragment_audio);
        mainTab = (ZentafenMainTab) rootView.findViewById(R.id.main_tab);
        mainTab.setTabSelectedListener(new ZentafenMainTab.TabSelectedListener() {
            @Override
            public void onHomeSelected() {
                //友盟首页打点
                PhoneUtils.sendUmengEvent(getActivity(), "v50_index_assign");
                switchTab(0);
            }

            @Override
            public void onOrderSelected() {
                switchTab(1);
            }

            @Override
            public void onLifeSelected() {
                switchTab(2);
            }

            @Override
            public void onVideoSelected() {
                switchTab(3);
            }

            @Override
            public void onMediaSelected() {
                switchTab(4);
            }

            @Override
            public void onAudioSelected() {
                switchTab(5);
            }

        });

        // When face pay status is 1 and AccountNotifyActivity is not on top, only an analytics
        // event is sent. No dialog is shown here.
        if (ConfigManager.getFacePayStatus() == 1){

            if ((PhoneUtils.isActivityTop(getActivity(), AccountNotifyActivity.class))){

            }else{
                //支持面部识别支付
                PhoneUtils.sendUmengEvent(getActivity(),"v37_page_dialog_money");
            }

        }

    }

    /**
     * The value restored from preferences is overwritten by setCurrentTab(0) below. The loop
     * selects item 0, then item 1, skipping index 2, and the final call leaves item 0 selected.
     */
    private void initTabs() {
        // 添加tab成员
        currentTab = PreferenceUtils.getIntFromPrefs(PreferenceUtils.zentafenPrefName,
                DriverConstants.mainActivityCurrentIndexKey,
                0);
        for (int i = 0; i < 3; i++) {
            if (i == 2) {// 先屏蔽中间按钮
                continue;
            }
            mainTab.setCurrentItem(i);
        }

        setCurrentTab(0);
        mainTab.setCurrentItem(0);
    }




    @Override
    public void onStop() {
        super.onStop();
        if (currentTab != 5) {
            currentTab = currentTab;
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Same float-window rule as switchTab: hidden on tabs 1 and 5, requested on all others.
        if (currentTab != 5 && currentTab != 1) {
            setFloatWindow(true);
        } else {
            setFloatWindow(false);
        }

        // The "is_show_videos" preference decides the video tab. 0, which is also the default when
        // the key is absent, hides it; any other value shows it and reloads the video fragment if
        // it exists.
        if (PreferenceUtils.getIntFromPrefs(PreferenceUtils.zentafenPrefName, "is_show_videos", 0)==0){
            mainTab.setVideoVisibility(View.GONE);
        }else {
            mainTab.setVideoVisibility(View.VISIBLE);
            if (videoFragment != null)
            videoFragment.loadVideos();
        }

        if (PreferenceUtils.getIntFromPrefs(PreferenceUtils.zentafenPrefName, "broadcast_switch", 0)==0){
            mainTab.setMediaVisibility(View.GONE);
        }else {
            mainTab.setMediaVisibility(View.GONE);
        }


    }


    /**
     * Switches the content first and then moves the tab indicator. If setCurrentItem calls back
     * into switchTab, the currentPosition check makes that second call return early.
     */
    public void selectTab(int index) {
        switchTab(index);
        mainTab.setCurrentItem(index);
    }

    /**
     * The overlay permission request runs before the same-position check, so it happens on every
     * call, including repeated taps on the current tab.
     */
    private void switchTab(int position) {
        PermissionHelper.requestOverlayPermission(getActivity(), true);
        if (currentPosition == position) {
            return;
        }
        // Both trackers are updated before the activity checks below. An early return there still
        // records the new position while leaving all six containers hidden.
        currentTab = position;
        currentPosition = position;
        // All containers are hidden first, and each branch below makes exactly one visible again.
        // The position 5 branch is the exception: for a non-driver user, no container is shown.
        newOrderContainer.setVisibility(View.INVISIBLE);
        homeContainer.setVisibility(View.INVISIBLE);
        lifeCarContainer.setVisibility(View.INVISIBLE);
        videoContainer.setVisibility(View.INVISIBLE);
        mediaContainer.setVisibility(View.INVISIBLE);
        audioContainer.setVisibility(View.INVISIBLE);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Activity activity = getActivity();

        if ((activity != null) && activity instanceof NewMainActivity) {
            NewMainActivity mainActivity = (NewMainActivity) getActivity();
            if (mainActivity.isFinishing()) {
                return;
            }
            if (mainActivity.isUiLocked()) {
                return;
            }
            mainActivity.refreshTitleBar();
            // The bottom bar is hidden on positions 1, 3 and 4, shown on 0 and 2, and left as it
            // was on 5.
            if (position == 1 || position == 3 || position == 4){
                mainActivity.setBottomBarVisibility(View.GONE);
            }
            if (position == 0 || position == 2){
                mainActivity.setBottomBarVisibility(View.VISIBLE);
            }
        }
        if (position != 5 && position != 1) {
            setFloatWindow(true);
        }else {
            setFloatWindow(false);
        }
        // The order list is refreshed on every real tab change, not only when the order tab opens.
        refreshOrderList();
        // Each branch follows one pattern. On the first visit, the child is added to its
        // container. Later, it is re-attached and its onResume is called directly. The other
        // children stay added and are only hidden by container visibility, so their onPause is
        // called by hand.
        if (position == 3) {
            if (videoFragment == null) {
                videoFragment = new VideoFrament();
                transaction.add(R.id.fl_fragment_video, videoFragment);
            } else {
                transaction.attach(videoFragment);
                videoFragment.onResume();
            }
            videoContainer.setVisibility(View.VISIBLE);
            if (newOrderFragment != null) {
                newOrderFragment.onPause();
            }
            if (homeFragment != null) {
                homeFragment.onPause();
            }
            if (lifeMainFragment != null) {
                lifeMainFragment.onPause();
            }
            if (anchorListFragment != null){
                anchorListFragment.onPause();
            }
            if (audioListFragment != null){
                audioListFragment.onPause();
            }
        }
        else if (position == 2) {
            if (lifeMainFragment == null) {
                lifeMainFragment = new LifeMainFragment();
                transaction.add(R.id.fl_fragment_life_car, lifeMainFragment);
            } else {
                transaction.attach(lifeMainFragment);
                lifeMainFragment.onResume();
            }
            PhoneUtils.sendUmengEvent(getActivity(), "My_Tab_X_click");
            lifeCarContainer.setVisibility(View.VISIBLE);
            if (newOrderFragment != null) {
                newOrderFragment.onPause();
            }
            if (homeFragment != null) {
                homeFragment.onPause();
            }
            if (videoFragment != null) {
                videoFragment.onPause();
            }
            if (anchorListFragment != null){
                anchorListFragment.onPause();
            }
            if (audioListFragment != null){
                audioListFragment.onPause();
            }
        }
        else if (position == 1) {
            if (newOrderFragment == null) {
                newOrderFragment = NewOrderFragment.newInstance(true);
                transaction.add(R.id.fl_fragment_new_order, newOrderFragment);
            } else {
                transaction.attach(newOrderFragment);
                newOrderFragment.onResume();
            }
            newOrderContainer.setVisibility(View.VISIBLE);
            if (lifeMainFragment != null) {
                lifeMainFragment.onPause();
            }
            if (homeFragment != null) {
                homeFragment.onPause();
            }
            if (videoFragment != null) {
                videoFragment.onPause();
            }
            if (anchorListFragment != null){
                anchorListFragment.onPause();
            }
            if (audioListFragment != null){
                audioListFragment.onPause();
            }
            PhoneUtils.sendUmengEvent(getActivity(), "Orders_Tab_X_click");

            PhoneUtils.sendUmengEvent(ZentafenApplication.getInstance(), "Home_orders_X_click");
        }  else if (position == 4) {
            if (anchorListFragment == null) {
                anchorListFragment = new AnchorListWebViewFragment();
                anchorListFragment.setOnLoadAnchorInfoLisener(new AnchorListWebViewFragment.OnLoadAnchorInfoLisener() {
                    @Override
                    public void onLoadAnchorInfo(int anchorId) {
                        long curtTime = Calendar.getInstance().getTimeInMillis();
                        // Clicks closer than 1000 ms apart are dropped. For example, clicks at t,
                        // t+800 and t+1200 ms run only the first and third. The first click always
                        // passes because lastAnchorClickTime starts at 0.
                        if((curtTime - lastAnchorClickTime) > 1000){//重复点击限制
                            lastAnchorClickTime = curtTime;
                            // When the same anchor is already playing, with cached info and a
                            // non-empty current audio list, LiveActivity reopens straight away.
                            // Otherwise the anchor id is stored first, because loadMediaList reads
                            // it from LiveActivity.mAnchorId.
                            if (LiveActivity.isPlay && LiveActivity.mAnchorId == anchorId && !TextUtils.isEmpty(LiveActivity.mAnchorInfoStr) && LiveActivity.currentMediaList != null && LiveActivity.currentMediaList.getAudio_list() != null && LiveActivity.currentMediaList.getAudio_list().size()>0){//跳转播放列表
                                startActivity(new Intent(getContext(), LiveActivity.class).putExtra("anchorInfo",LiveActivity.mAnchorInfoStr).putExtra("isHasMedia",true));
                            }else {
                                LiveActivity.mAnchorId = anchorId;
                                //获取主播详情
                                loadAnchorInfo(anchorId);
                            }
                        }
                    }
                });
                transaction.add(R.id.fl_fragment_media, anchorListFragment);
            } else {
                transaction.attach(anchorListFragment);
                anchorListFragment.onResume();
            }
            mediaContainer.setVisibility(View.VISIBLE);
            if (newOrderFragment != null) {
                newOrderFragment.onPause();
            }
            if (homeFragment != null) {
                homeFragment.onPause();
            }
            if (lifeMainFragment != null) {
                lifeMainFragment.onPause();
            }
            if (videoFragment != null) {
                videoFragment.onPause();
            }
            if (audioListFragment != null){
                audioListFragment.onPause();
            }
        } else if (position == 5){
            // Only a DRIVER user gets the audio list. Other users reach this branch with every
            // container hidden and an empty transaction committed.
            if(ZentafenApplication.getInstance().getUserType() == UserIndentity.DRIVER) {
                if (audioListFragment == null) {
                    audioListFragment = new AudioListFragment();
                    transaction.add(R.id.fl_fragment_audio, audioListFragment);
                } else {
                    transaction.attach(audioListFragment);
                    audioListFragment.onResume();
                }
                audioContainer.setVisibility(View.VISIBLE);
                if (newOrderFragment != null) {
                    newOrderFragment.onPause();
                }
                if (homeFragment != null) {
                    homeFragment.onPause();
                }
                if (lifeMainFragment != null) {
                    lifeMainFragment.onPause();
                }
                if (anchorListFragment != null) {
                    anchorListFragment.onPause();
                }
                if (videoFragment != null) {
                    videoFragment.onPause();
                }
            }
        }

        else {
            if (homeFragment == null) {
                homeFragment = new HomeFragment();

                transaction.add(R.id.fl_fragment_home, homeFragment);
            } else {
                transaction.attach(homeFragment);
                homeFragment.onResume();
            }
            homeContainer.setVisibility(View.VISIBLE);
            if (newOrderFragment != null) {
                newOrderFragment.onPause();
            }
        }
        // commitAllowingStateLoss lets a switch after the activity has saved its state go through
        // without an IllegalStateException, at the cost of that change possibly not being
        // restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * A successful reply has outer "code" 200 and a "msg" object whose "ret_code" is also 200. The
     * "result" object is then stored as a string in LiveActivity.mAnchorInfoStr before both audio
     * pages are requested, because the "current" page handler parses that string. A failed
     * ret_code shows ret_msg only when it is non-empty.
     */
    public void loadAnchorInfo(int anchorId) {
        new NR<JSONObject>(new TypeReference<JSONObject>(){}) {
            @Override
            public void onResultWithBody(JSONObject object, String body) {
                super.onResultWithBody(object, body);
                Log.i("主播信息",body);
                if (object.optInt("code") == 200){
                    JSONObject msgObj = object.optJSONObject("msg");
                    int ret_code = msgObj.optInt("ret_code");
                    if (ret_code == 200) {//接口调用成功
                        LiveActivity.mAnchorInfoStr = msgObj.optJSONObject("result").toString();
                        loadMediaList("current");//加载当前播放列表
                        loadMediaList("next");//加载下一页播放列表
                    } else {//接口调用失败
                        String msg = msgObj.optString("ret_msg");
                        if(!TextUtils.isEmpty(msg)){
                            ToastUtils.showShort(OrderMainFragment.this.getContext(),msg);
                        }
                    }
                }else {
                    String msg = object.optString("msg");
                    if(!TextUtils.isEmpty(msg)){
                        ToastUtils.showShort(OrderMainFragment.this.getContext(),msg);
                    }else {
                        ToastUtils.showShort(OrderMainFragment.this.getContext(), "服务器数据出问题了");
                    }
                }
            }
        }
                .setUrl(DriverConstants.getAnchorInfoUrl)
                .setMethod(NR.Method.GET)
                .addParam("anchor_id", (Object) (anchorId + ""))
                .start();
    }

    /**
     * Fetches one audio page for LiveActivity.mAnchorId. Only the "current" page starts
     * LiveActivity: isHasMedia is true when its audio list is non-empty. If the list is empty, any
     * running player is first stopped and marked not playing. Any other page name only fills
     * nextMediaList. An inner ret_code other than 200 produces no message.
     */
    private void loadMediaList(final String page) {
        new NR<JSONObject>(new TypeReference<JSONObject>(){}) {
            @Override
            public void onResultWithBody(JSONObject object, String body) {
                super.onResultWithBody(object, body);
                Log.i("主播音频列表",body);
                if (object.optInt("code") == 200){
                    JSONObject msgObj = object.optJSONObject("msg");
                    int ret_code = msgObj.optInt("ret_code");
                    if (ret_code == 200) {//接口调用成功
                        String mListStr = msgObj.optJSONObject("result").toString();
                        MediaListBean mListBean = new Gson().fromJson(mListStr,MediaListBean.class);
                        if("current".equals(page)) {
                            LiveActivity.currentMediaList = mListBean;
                            if (LiveActivity.currentMediaList.getAudio_list() != null && LiveActivity.currentMediaList.getAudio_list().size()>0){//调到播放页
                                LiveActivity.anchorBean = new Gson().fromJson(LiveActivity.mAnchorInfoStr, AnchorBean.class);
                                OrderMainFragment.this.startActivity(new Intent(OrderMainFragment.this.getContext(), LiveActivity.class).putExtra("anchorInfo",LiveActivity.mAnchorInfoStr).putExtra("isHasMedia",true));
                            }else {//跳转播放页加载出提示
                                if (LiveActivity.mediaPlayer != null){
                                    LiveActivity.isPlay = false;
                                    LiveActivity.mediaPlayer.stop();
                                }
                                   LiveActivity.anchorBean = new Gson().fromJson(LiveActivity.mAnchorInfoStr, AnchorBean.class);
                                   OrderMainFragment.this.startActivity(new Intent(OrderMainFragment.this.getContext(), LiveActivity.class).putExtra("anchorInfo",LiveActivity.mAnchorInfoStr).putExtra("isHasMedia",false));
                            }
                        }else {
                            LiveActivity.nextMediaList = mListBean;
                        }
                    }
                }else {
                    String msg = object.optString("msg");
                    if(!TextUtils.isEmpty(msg)){
                        ToastUtils.showShort(OrderMainFragment.this.getContext(),msg);
                    }else {
                        ToastUtils.showShort(OrderMainFragment.this.getContext(), "服务器数据出问题了");
                    }
                }
            }
        }
                .setUrl(DriverConstants.getAudioListUrl)
                .setMethod(NR.Method.GET)
                .addParam("anchor_id", (Object) (LiveActivity.mAnchorId + ""))
                .addParam("page", (Object) page)
                .start();
    }

    /**
     * Passes the host activity and 1 to OrderListChangeHandler, and does nothing when the fragment
     * is detached.
     */
    private void refreshOrderList() {
        Activity activity = getActivity();
        if (activity != null) {
            OrderListChangeHandler.broadcastOrderList(activity, 1);
        }
    }


    /**
     * Static access to the shared tab index, so other classes can read or set it without an
     * instance.
     */
    public static void setCurrentTab(int index) {
        currentTab = index;
    }

    public static int getCurrentTab() {
        return currentTab;
    }

    /**
     * Time of the last accepted anchor click in milliseconds, used by the 1000 ms repeat-click
     * check.
     */
    private long lastAnchorClickTime = 0;

    /**
     * All three activity receivers registered here are unregistered in onDestroy.
     */
    private void registerReceivers() {
        OrderListChangeHandler.getInstance().registerObserver(ZentafenApplication.getInstance());

        IntentFilter loadOrderListSuccessFilter = new IntentFilter(DriverConstants.loadOrderListSuccessAction);
        getActivity().registerReceiver(this.orderListReceiver, loadOrderListSuccessFilter);

        packageReceiver = new PackageBroadcastReceiver();
        riskReceiver = new RiskAppBroadcastReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        // PACKAGE_ADDED intents carry a package: data URI. Without the data scheme, this filter
        // would never match them.
        filter.addDataScheme("package");
        getActivity().registerReceiver(packageReceiver,filter);

        IntentFilter riskfilter = new IntentFilter();
        riskfilter.addAction("com.zentafen.app.risk");
        getActivity().registerReceiver(riskReceiver,riskfilter);
    }

    private SharedPreferences prefs;

    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly. An
     * anonymous listener passed inline could be collected and stop receiving changes.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            if (DriverConstants.isBusyKey.equals(key)) {
                // A missing value falls back to noBusyValue, and the global deviceKey it sets is
                // what showAskDialog checks to skip the questionnaire.
                ZentafenApplication.deviceKey = PreferenceUtils.getStringFromPrefs(PreferenceUtils.zentafenPrefName, DriverConstants.isBusyKey, DriverConstants.noBusyValue);
                if (activity!= null && activity instanceof  NewMainActivity )
                    ((NewMainActivity) activity).refreshTitleBar();
            }else if ("screen_on_operation".equals(key)) {
                //设置 接单自动点亮屏幕
                try {
                    // Adds or clears both keep-screen-on and turn-screen-on together. The try
                    // block covers getActivity() being null when the preference changes while the
                    // fragment is detached.
                    if (PreferenceStore.getInstance().isScreenOnOperation()) {
                        getActivity().getWindow().addFlags(
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
                    } else {
                        getActivity().getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Keeps the first-order dialog to once per fragment instance, even if showFirstOrderDialog
     * runs again.
     */
    private boolean finishFirstOrderShown = false;

    /**
     * Also caches the host activity in the activity field, which the delayed runnable, the
     * listeners and the dialogs depend on.
     */
    private void initPrefs() {
        this.activity = getActivity();
        this.prefs = PreferenceUtils.getPreferences(PreferenceUtils.zentafenPrefName);
        prefs.registerOnSharedPreferenceChangeListener(prefListener);

        showFirstOrderDialog();
    }

    private void showFirstOrderDialog() {
        if ( activity != null && activity.getIntent() != null && activity.getIntent().getExtras()!= null ){

            Bundle bundle = activity.getIntent().getExtras();

            // Shows only when the launching intent's "finish_first_order" extra is exactly the
            // string "0". A missing extra gives null and no dialog.
            if ( bundle != null  &&  !finishFirstOrderShown && "0".equals(bundle.getString("finish_first_order",null))){
                ConfirmDialog.Builder builder = new ConfirmDialog.Builder(activity);
                builder.setConfirmButton("我知道了",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create().show();
                finishFirstOrderShown = true;
            }
        }
    }

    private void requestOrderList() {
        // Explicit broadcast to OrderListChangeHandler's receiver. Its result arrives back in
        // orderListReceiver under loadOrderListSuccessAction.
        Intent intent = new Intent(getContext(), OrderListChangeHandler.LoadOrderListBroadcastReceiver.class);
        intent.setAction(DriverConstants.loadOrderListAction);
        getActivity().sendBroadcast(intent);
    }


    /**
     * An order counts if its status is in [NOTSTARTED, COMPLETED). A COMPLETED order also counts
     * if it is not yet settled, has a non-zero end date and ended less than EXPIRE_HOURS ago by
     * server time. The final 1000L makes the product long. For example, EXPIRE_HOURS of 24 gives
     * 86,400,000 ms.
     */
    private void updateOrderCount(List<OrderEntry> entries) {
        int count = 0;
        for (OrderEntry entry : entries) {
            if (((entry.getStatus() >= OrderStatus.NOTSTARTED.getValue())
                    && (entry.getStatus() < OrderStatus.COMPLETED.getValue()))
                    || (( entry.getStatus() == OrderStatus.COMPLETED.getValue())
                    && (entry.getB_status() < OrderBalanceStatus.SETTLEMENTED.getValue())
                    && (entry.getEndDate() != 0L )
                    && ( DateUtil2.getServerTime() - entry.getEndDate() < ServicingOrderFragment_new.EXPIRE_HOURS*60*60*1000L ))){
                count++;
            }
        }
       setBadgeCount(count);
    }

    /**
     * Runs after every badge update from either setBadgeCount or onCountChanged.
     */
    private void refreshBadge(){
        OrderStatusHelper.refreshOrderState();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only pending handler work is dropped. rootView stays cached for the next onCreateView.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Forwards the count to the host activity only when it is a NewMainActivity, but refreshes
     * order state in every case.
     */
    public void setBadgeCount(int count) {

        Activity hostActivity = getHostActivity();
        if (null != hostActivity && (hostActivity instanceof NewMainActivity)) {
            ((NewMainActivity) hostActivity).updateOrderBadge(count);
        }

        refreshBadge();
    }

    /**
     * The tab badge shows only for a positive count with selectType 0. Any other combination hides
     * it, including a zero count.
     */
    @Override
    public void onCountChanged(int count, int selectType) {
        if (mainTab != null) {
            if (count > 0 && selectType == 0) {
                mainTab.updateBadge(count);
            } else {
                mainTab.hideBadge();
            }
        }
        refreshBadge();

    }

    /**
     * Accepts only indices 0 to 2 and a live, non-finishing activity. It moves just the tab
     * indicator and does not call switchTab itself.
     */
    public void selectTabSafely(int tabIndex){
        Activity hostActivity = getActivity();
        if (hostActivity == null || hostActivity.isFinishing()){
            return;
        }
        if ( tabIndex < 0 ||tabIndex > 2){
            return;
        }
        if ( mainTab != null){
            mainTab.setCurrentItem(tabIndex);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same three receivers registered in registerReceivers. They were
        // registered once per instance, because onCreateView caches rootView.
        getActivity().unregisterReceiver(this.orderListReceiver);
        getActivity().unregisterReceiver(riskReceiver);
        getActivity().unregisterReceiver(packageReceiver);

        TelephonyManager tm = (TelephonyManager)getContext().getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(phoneStateListener,PhoneStateListener.LISTEN_NONE);
    }


    /**
     * For a DRIVER with isShow true it calls b("float"). In every other case, including isShow
     * false, it calls a("float").
     */
    public void setFloatWindow(boolean isShow){
        if (isShow){
            final UserIndentity userType = ZentafenApplication.getInstance().getUserType();

            if (userType == UserIndentity.DRIVER){
                com.lzf.easyfloat.a_2.b("float");
            }else{
                com.lzf.easyfloat.a_2.a("float");
            }
        }else {
            com.lzf.easyfloat.a_2.a("float");
        }

    }

}
