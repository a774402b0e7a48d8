/*
 * Runs the main screen: it picks an order fragment or a life fragment from the user identity,
 * drives the start/stop listening button, and connects the shared PlayConstant player to server
 * requests and a floating player window. A tap on the button goes through toggleService, an
 * optional face check, then requestBusyState; the reply comes back through busyCallback or
 * messageHandler into applyBusyStatus, which restyles the button, may speak a TTS line, and
 * broadcasts the mode change. On each resume a driver's BusyStatusTask fetches the status on a
 * worker thread and posts the outcome to messageHandler, so all UI work stays on the main thread.
 * Player events reach this class through listeners installed in initPlayListeners and
 * initPlayerCallbacks. Each of those listeners starts an NR request, and the parsed reply is
 * pushed back into PlayConstant or one of its listener fields. Destroying the activity ends the
 * app process through killAllProcesses.
 */
package com.zentafen.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.zaldanix.common.customui.ImagePopup;
import com.zaldanix.common.fragment.LifeMainFragment;
import com.evretro.faceverify.FaceVerifyManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lzf.easyfloat.c.g;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.zentafen.AppSessionManager;
import com.zentafen.BroadcastReceiverMedia;
import com.zentafen.ConfigManager;
import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.basemodule.bus.RxBus;
import com.zentafen.basemodule.bus.model.RefreshStatusEvent;
import com.zentafen.biz.version.VersionUpdateManager;
import com.zentafen.broadcastandlive.Activity.LiveActivity;
import com.zentafen.broadcastandlive.Activity.MediaListActivity;
import com.zentafen.broadcastandlive.Activity.MyFavoriteListActivity;
import com.zentafen.broadcastandlive.Activity.XimalayaAudioListActivity;
import com.zentafen.broadcastandlive.PlayConstant;
import com.zentafen.broadcastandlive.PlayConstantOld;
import com.zentafen.broadcastandlive.bean.AlbumListBean;
import com.zentafen.broadcastandlive.bean.AnchorBean;
import com.zentafen.broadcastandlive.bean.AnchorProgramListBean;
import com.zentafen.broadcastandlive.bean.AudioInfoBean;
import com.zentafen.broadcastandlive.bean.AudioTagBean;
import com.zentafen.broadcastandlive.bean.DailyTaskItemBean;
import com.zentafen.broadcastandlive.bean.ReplayListBean;
import com.zentafen.broadcastandlive.bean.ShareInfo;
import com.zentafen.broadcastandlive.model.BroadcastModel;
import com.zentafen.core.location.LocationAPI;
import com.zentafen.core.location.utils.ZentafenLocation;
import com.zentafen.eganalyticssdk.EGAnalyticsSDK;
import com.zentafen.eganalyticssdk.track.ActivityInitializer;
import com.zentafen.face.auth.OrderRules;
import com.zentafen.input.track.TouchTracker;
import com.zentafen.libs.module.TTs.ChatMessage2;
import com.zentafen.libs.module.TTs.DefaultChatMessage;
import com.zentafen.libs.module.TTs.TtsManager;
import com.zentafen.libs.utils.AppUtils;
import com.zentafen.libs.utils.DensityUtils;
import com.zentafen.libs.utils.DialogHelper;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.LocationPermissionUtils;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.libs.utils.ServerRequester;
import com.zentafen.libs.utils.TimerUtils;
import com.zentafen.libs.utils.ViewUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.login.NewLoginActivity;
import com.zentafen.message.PushReceiver;
import com.zentafen.model.UserIndentity;
import com.zentafen.model.VersionUpdateEntry;
import com.zentafen.mvp.guide.DriverGuideContract;
import com.zentafen.mvp.guide.DriverGuideImpl;
import com.zentafen.net.service.HttpRequestTask;
import com.zentafen.net.service.OrderSyncManager;
import com.zentafen.net.service.VersionCheckThread;
import com.zentafen.oauth.NR;
import com.zentafen.oauth.OAuthRequestHelper;
import com.zentafen.permission.PermissionHelper;
import com.zentafen.qrcode.scanner.QRCodeScannerSampleActivity;
import com.zentafen.share.SharePresenter;
import com.zentafen.ui.chat.photo.ScreenUtil;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.ui.fragment.OrderMainFragment;
import com.zentafen.ui.guideview.GuideViewHelper;
import com.zentafen.ui.home.view.CircularProgressView;
import com.zentafen.ui.media.RedEnvelopesActivity;
import com.zentafen.ui.mydata.ServicingOrderActivity;
import com.zentafen.ui.myyidao.DriverMainActivity;
import com.zentafen.ui.myyidao.menu.MyMenuNavigator;
import com.zentafen.ui.order.ReassignmentManager;
import com.zentafen.ui.view.CarPopManager;
import com.zentafen.ui.view.WebAlertDialog;
import com.zentafen.utils.ToastUtils;
import com.zentafen.videofragmentlib.CropCircleTransformation;
import com.zentafen.webview.SimpleWebActivity;
import com.zentafen.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;

/**
 * Besides click handling, the activity acts as the guide presenter's host, an HTTP get callback
 * and a version listener. The guide object arrives only through attachView and is kept in
 * presenter. The button-size fields are filled in initData, and refreshTitleBar reads them.
 */
public class NewMainActivity extends NewBaseActivity
        implements View.OnClickListener, ActivityInitializer, DriverGuideContract.DriverGuidePresenter,
        HttpRequestTask.GetCallback, VersionCheckThread.VersionListener {


    public static final String TAG = "NewMainActivity";

    private TextView rightTitleText;
    private RelativeLayout titleLayout2;
    private ImageButton mainLeftButton;
    private ImageView myImageView;
    private Button orderButton;
    private ImageButton rightButton;
    private ImageButton rightScanButton;
    private TextView mainLeftText;

    private TextView carHomeText;


    /**
     * Created and registered the first time onResume runs, so later resumes do not register it
     * twice. onDestroy unregisters it only if it exists, since a destroy that comes before any
     * resume leaves it null.
     */
    private StateReceiver stateReceiver;
    /**
     * RxBus subscription for RefreshStatusEvent. onResume creates it once, and onDestroy releases
     * it through RxBus.unsubscribe.
     */
    private Subscription subscription;
    private TextView orderNumText;


    /**
     * Blocks overlapping toggles. toggleService sets it first. It is cleared in several places: by
     * both busyCallback outcomes, by the face check's onStarted, and on the offline path. While it
     * stays true, further button taps return at once. volatile makes each write visible to any
     * thread that reads it next.
     */
    private volatile boolean isProcessing = false;

    /**
     * Scan-switch status from loadOnlineStatus. A value of 1 shows rightScanButton and 0 hides it,
     * and refreshTitleBar checks for 1 on tabs 2 and 3. The field starts at 0, so the scan button
     * stays hidden until a reply says otherwise.
     */
    private int driverStatus;

    /**
     * Popup manager anchored to rightButton. A tap on that button calls its onResume, and its
     * dismiss callback asks the presenter to check the driver guide.
     */
    private CarPopManager floatWindow;
    /**
     * While true, showGuideView skips loading the popup pictures. resetFragmentState sets it back
     * to false each time a fragment is built.
     */
    private boolean floatShown;

    private SharePresenter shareHelper;
    /**
     * The guide object set through attachView. busyCallback, BusyStatusTask, the popup's dismiss
     * callback and the guide click all call through it, so it must be attached before any of them
     * runs.
     */
    private DriverGuideContract.DriverGuideView presenter;
    /**
     * 更新听单状态
     */
    private final int msgBusy = 6;
    /**
     * 繁忙状态判断错误
     */
    private final int msgError = 7;
    /**
     * 繁忙状态获取无数据
     */
    private final int msgNetwork = 8;
    /**
     * 超时
     */
    private final int msgTimeout = 9;
    /**
     * 超时时间
     */
    private int timeoutMillis = 15000;

    /**
     * Static and public so other classes can reach the progress ring. initViews overwrites it each
     * time an instance is created. The float window binds its own local view with the same id
     * instead of this field.
     */
    public static CircularProgressView circleProgress;

    /**
     * Last known listening state, compared with DriverConstants.busyValue and noBusyValue. The
     * worker-thread fetch, messageHandler and busyCallback all write it. An empty or null value
     * means no status is known, and handleBusyStatus turns that into msgNetwork.
     */
    private String busyStatus = "";
    /**
     * Static, so the flag lives as long as the process and not just this activity. The first time
     * the status reads as noBusyValue, handleBusyStatus starts the heatmap timer and clears the
     * flag. busyCallback also clears it on any success.
     */
    public static boolean firstAnnounce = true;
    /**
     * Status value last sent to the server. requestBusyState sets it, and so does the
     * RefreshStatusEvent handler, which copies the stored dispatch key.
     */
    private String busyState = "busy";
    /**
     * doRequest resets it to 0 before each fetch. requestBusyStatus adds one on a 200 reply and on
     * a parse error, but not on an empty reply. fetchBusyStatus dismisses the loading dialog once
     * it is at least 2.
     */
    private int retryCount = 0;

    /**
     * Pixel sizes read from dimens in initData. refreshTitleBar gives the order button the normal
     * pair on tab 0 and the small pair on every other driver tab, so these stay 0 until initData
     * has run.
     */
    private int normalButtonHeight;
    private int smallButtonHeight;
    private int normalButtonWidth;
    private int smallButtonWidth;
    /**
     * Update details stored by onVersionInfo. netListener opens the download screen with them once
     * the pending order sync finishes, and does nothing while this is null.
     */
    private VersionUpdateEntry versionEntry;
    /**
     * All four handlers and floatHandler are created on the main thread at the end of
     * initPlayListeners. Each one is cleared on its own: playUploadHandler by the upload
     * start/stop listeners, floatHandler before each task tip, and refreshHandler nowhere in this
     * class.
     */
    private Handler mainHandler;
    private Handler playUploadHandler;
    private Handler refreshHandler;
    private Handler dataHandler;

    /**
     * Holds an OrderMainFragment for drivers and a LifeMainFragment otherwise. Several paths cast
     * it straight to OrderMainFragment: applyBusyStatus, onNewIntent and onActivityResult. They
     * therefore rely on the driver identity.
     */
    private Fragment currentFragment = null;
    /**
     * Receiver for DriverConstants.mediaEnvelopeAction, created in registerReceivers. It sends
     * "red.envelope" calls to openRedEnvelope and "task.complete" calls to showTaskTip.
     */
    private BroadcastReceiverMedia mediaReceiver;
    /**
     * Schedules the 8-second collapse of the task tip. showTaskFloat clears its queue first, so
     * only one collapse is pending at a time.
     */
    private Handler floatHandler;


    /**
     * Parsed by loadAnchorInfo. That method starts loadAnchorPrograms right after setting it, so
     * the program reply can pair the list with this bean.
     */
    private AnchorBean anchorBean;
    /**
     * Program list from loadAnchorPrograms. It is handed to PlayConstant together with anchorBean.
     */
    private AnchorProgramListBean anchorProgramList;

    /**
     * resetFragmentState sets it to 0. updateOrderBadge uses its own parameter of the same name,
     * not this field.
     */
    private int pendingCount = 0; // 待处理订单数

    /**
     * Set by homeKeyReceiver when the system closes dialogs for the home or recent-apps key, and
     * cleared at the start of each onResume pass.
     */
    private boolean homeKeyPressed;

    /**
     * Shared, immutable TTS messages. toggleService enqueues both on each online attempt.
     * applyBusyStatus speaks one of them at once after a successful change: on-duty when entering
     * the listening state, off-duty otherwise.
     */
    private static final ChatMessage2 onDutyTts = new DefaultChatMessage("已出车，开始听单了", 0, 2);
    private static final ChatMessage2 offDutyTts = new DefaultChatMessage("收车了，请好好休息吧", 0, 2);


    /**
     * Created when the activity is constructed, so it is bound to the main looper. The
     * worker-thread status fetch reaches the UI only through these messages. Every named case
     * dismisses the loading dialog, so any outcome, including timeout, ends the spinner.
     */
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case msgBusy:
                    // obj may carry a Boolean success flag. A message sent without obj, such as
                    // the one from StateReceiver or handleBusyStatus, leaves ret false, so
                    // applyBusyStatus restyles the button without TTS or a tab switch.
                    boolean ret = false;
                    Object obj = msg.obj;
                    if (obj != null) {
                        ret = (Boolean) obj;
                    }
                    Bundle data = msg.getData();
                    // A Bundle holding "isBusy" comes from handleBusyStatus. Only the two known
                    // values are saved through saveBusyStatus. Any other string is still applied
                    // but not stored. A message without data falls back to the stored dispatch
                    // key.
                    if (data != null && !data.isEmpty()) {
                        busyStatus = data.getString("isBusy");
                        if (DriverConstants.busyValue.equals(busyStatus)) {
                            saveBusyStatus(DriverConstants.busyValue);
                        } else if (DriverConstants.noBusyValue.equals(busyStatus)) {
                            saveBusyStatus(DriverConstants.noBusyValue);
                        }
                    } else {
                        //接口返回数据为空时，从本地存储获取上次记录值
                        busyStatus = PreferenceStore.getInstance().getOrderDispatchKey();
                    }
                    // Example: isBusy equal to noBusyValue with ret false shows the stop-listening
                    // button and sends the mode broadcast, but speaks nothing and keeps the
                    // current tab.
                    applyBusyStatus(busyStatus, ret);
                    LoadingDialogHelper.dismissLoading();
                    break;

                // Sent when the worker-thread fetch throws, and by StateReceiver when the
                // connection status is false. It only ends the loading dialog and leaves the
                // button as it is.
                case msgError:

                    LoadingDialogHelper.dismissLoading();
                    break;

                // Sent when the fetch gets no usable reply, or when busyStatus is still empty
                // after it. Besides ending the dialog, it shows the network tip through
                // showShortOnce.
                case msgNetwork:
                    LoadingDialogHelper.dismissLoading();
                    ToastUtils.showShortOnce(NewMainActivity.this,
                            getString(R.string.network_tip));
                    break;

                // Posted after timeoutMillis by doRequest whether or not the fetch has finished.
                // It only dismisses the loading dialog, which is harmless if the dialog is already
                // gone.
                case msgTimeout:
                    LoadingDialogHelper.dismissLoading();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Callback for requestBusyState and the RefreshStatusEvent refresh. onSuccess does not read
     * the status from its arguments. It reads the value kept in PreferenceStore, then updates the
     * timer, the button, the daily-listen record and an optional server message.
     */
    private ServerRequester.Callback2 busyCallback = new ServerRequester.Callback2() {

        @Override
        public void onSuccess(String url, boolean successMessage, String message) {
            busyStatus = PreferenceStore.getInstance().getOrderDispatchKey();
            firstAnnounce = false;
            // The heatmap reminder timer runs only in the listening state, and only when the tip
            // is not disabled in the application. The auto-accept setting chooses which one-minute
            // text is used.
            if (busyStatus.equalsIgnoreCase(DriverConstants.noBusyValue)
                    && !ZentafenApplication.getInstance().isHeatmapTipDisabled()) {

                if (ConfigManager.isAutoAcceptEnabled()) {
                    TimerUtils.startTimer(getString(R.string.heatmap_tts_one_minute_auto),
                            getString(R.string.heatmap_tts_five_minutes));
                } else {
                    TimerUtils.startTimer(getString(R.string.heatmap_tts_one_minute),
                            getString(R.string.heatmap_tts_five_minutes));
                }
            } else {
                // Any other state stops a running reminder timer, so after leaving the listening
                // state no further reminders are spoken.
                TimerUtils.cancelTimer();
            }
            // successMessage controls whether applyBusyStatus speaks and, when entering the
            // listening state, switches to tab 1.
            applyBusyStatus(busyStatus, successMessage);
            // The guard is cleared only after the button is restyled. A new tap is therefore
            // accepted only once the UI shows the new state.
            isProcessing = false;

            // Here recordDailyListen receives the request url. BusyStatusTask passes the status
            // string in the same position.
            presenter.recordDailyListen(NewMainActivity.this, url);

            // A server message is shown in a one-button dialog only after a successful switch into
            // the listening state. Messages that come with other outcomes are dropped.
            if (!TextUtils.isEmpty(message) && busyStatus.equals(DriverConstants.noBusyValue) && successMessage) {
                DialogHelper.showDismissableOneButtonDialog(NewMainActivity.this, "", message, "知道了", false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.dismissCurrentDialog();
                    }
                });
            }
        }

        @Override
        public void onFailure(String msg) {
            // On failure the guard is released so the driver can retry. The button keeps its
            // previous look, and a dialog appears only when the server sent text.
            isProcessing = false;
            if (!TextUtils.isEmpty(msg))
                DialogHelper.showDismissableOneButtonDialog(NewMainActivity.this, "", msg, "知道了", false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        DialogHelper.dismissCurrentDialog();
                    }
                });
        }
    };

    /**
     * Shared debounce time for the media area, list button and name area of the float window. A
     * tap on any of them within 1000 ms of the last accepted tap on any of them is ignored.
     */
    private long lastClickTime = 0;

    /**
     * Registered in registerReceivers for both receiveNewMessageAction and CLOSE_SYSTEM_DIALOGS,
     * and unregistered in onDestroy.
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        String reasonKey = "reason";
        String homeKey = "homekey";
        String recentApps = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action must equal CLOSE_SYSTEM_DIALOGS, so receiveNewMessageAction broadcasts
            // reach this receiver but change nothing. PhoneUtils.isEmpty screens out a null action
            // before equals is called on it.
            if (!PhoneUtils.isEmpty(new Object[]{action}) && !action.equals(DriverConstants.receiveNewMessageAction)
                    && action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                String reason = intent.getStringExtra(reasonKey);
                // The home key and the recent-apps key set the same flag. Any other reason, or a
                // missing reason, leaves it unchanged.
                if (TextUtils.equals(reason, homeKey)) {
                    homeKeyPressed = true;
                } else if (TextUtils.equals(reason, recentApps)) {
                    homeKeyPressed = true;
                }
            }
        }
    };

    /**
     * Registered only on Android O and later, with a permission string. onDestroy unregisters it
     * under the same version check, so the two calls always pair up.
     */
    private PushReceiver pushReceiver = new PushReceiver();

    @Override
    public void initView() {

    }

    @Override
    public void initParams() {

    }

    /**
     * Fills the four size fields that refreshTitleBar applies to the order button. Until this runs
     * they are 0.
     */
    @Override
    public void initData() {
        // 计算按钮尺寸
        normalButtonHeight = getResources().getDimensionPixelSize(R.dimen.dp_48);
        smallButtonHeight = getResources().getDimensionPixelSize(R.dimen.dp_36);
        normalButtonWidth = getResources().getDimensionPixelSize(R.dimen.dp_190);
        smallButtonWidth = getResources().getDimensionPixelSize(R.dimen.dp_160);
    }

    /**
     * The base toolbar is hidden because the layout has its own title area, rl_titles, which
     * refreshTitleBar manages.
     */
    @Override
    public void setupToolbar(Toolbar toolbar) {

        super.setupToolbar(toolbar);
        toolbar.setVisibility(View.GONE);
    }

    /**
     * The screen flags follow the isScreenOnOperation preference each time the window attaches.
     * When the option is off the flags are cleared, which also undoes a setting left over from
     * earlier.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 点亮并保持屏幕常亮
        if (PreferenceStore.getInstance().isScreenOnOperation()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }


    /**
     * PlayConstant is initialised before initViews attaches this activity's listeners to it.
     * registerReceivers runs before the network calls, so media broadcasts are caught from the
     * start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_main);
        getWindow().setFormat(-3);
        PlayConstant.getInstance().init(this);
        initViews();

        // Sends the home-entry analytics event once per creation, not on each resume.
        reportDriverEnter();

        registerReceivers();

        // Starts the update check. The update path in this class goes through onVersionInfo.
        VersionUpdateManager.getInstance().checkVersion(this);

        // 拉取服务器配置
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject body, String response) {
                // The whole reply body is handed to ConfigManager unchanged. Values read later,
                // such as isAutoAcceptEnabled and getRecommendApps, depend on what was stored
                // here.
                ConfigManager.getInstance(getApplicationContext()).saveConfig(body);
            }
        }.setUrl(DriverConstants.getConfigureUrl).setMethod(NR.Method.GET).start();

        // 刷新改派弹框设置
        ReassignmentManager.getInstance().refreshReassignment(this);

        // 播放器回调
        initPlayerCallbacks();
    }

    // 显示任务提示信息
    private void showTaskTip(String arrary) {
        // Passes the task.complete payload from mediaReceiver straight to showTaskFloat.
        showTaskFloat(arrary);
    }

    /**
     * Expects a JSON object with msg, task_id and sub_task_id. A parse error, or a missing float
     * view, is caught and logged, and the window is left unchanged. The method reveals the reward
     * row, then after 8 seconds hides it again and recomputes the window position.
     */
    private void showTaskFloat(String taskMessage) {
        try {
            JSONObject json = new JSONObject(taskMessage);
            // If the "float" tag returns no view, the findViewById call below throws, and the
            // catch at the end ends the method.
            View view = com.lzf.easyfloat.a_2.d("float");
            TextView tvPraise = view.findViewById(R.id.tv_praise);
            TextView tvReceive = view.findViewById(R.id.tv_receive);
            LinearLayout llMedia = view.findViewById(R.id.ll_media_info);
            LinearLayout llReceive = view.findViewById(R.id.ll_receive);
            llReceive.setVisibility(View.VISIBLE);
            tvPraise.setVisibility(View.VISIBLE);
            tvReceive.setVisibility(View.VISIBLE);
            tvPraise.setText(json.optString("msg"));
            // The listener keeps the parsed JSON and reads the ids only when tapped. optInt gives
            // 0 for a missing key, so a tip without ids claims task 0.
            tvReceive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DailyTaskItemBean taskItemBean = new DailyTaskItemBean();
                    taskItemBean.setTask_id(json.optInt("task_id"));
                    taskItemBean.setSub_type(json.optInt("sub_task_id"));
                    receiveDailyTask(taskItemBean);
                }
            });

            // Pending callbacks are cleared first. When tips arrive quickly, only the newest tip's
            // 8-second collapse runs, and the earlier one is dropped.
            floatHandler.removeCallbacksAndMessages(null);
            floatHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvPraise.setVisibility(View.GONE);
                    tvReceive.setVisibility(View.GONE);
                    llReceive.setVisibility(View.GONE);
                    WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) view.getLayoutParams();
                    int screenWidth = com.lzf.easyfloat.d.b.a.a(getApplicationContext());
                    if (llMedia.getVisibility() == View.GONE) {
                        int temp = llMedia.getWidth() > tvPraise.getWidth() ? llMedia.getWidth() : tvPraise.getWidth();
                        layoutParams.x = screenWidth - view.getWidth() + temp;
                    } else {
                        layoutParams.x = screenWidth - view.getWidth();
                    }
                    // The x position used is screen width minus view width plus the praise and
                    // receive widths. Example: 1080 − 400 + 150 + 100 gives 930, which pushes part
                    // of the window past the right edge.
                    layoutParams.x = screenWidth - view.getWidth() + tvPraise.getWidth() + tvReceive.getWidth();
                    // The new layout params apply only once updateViewLayout is called. Changing
                    // the x field alone does not move the window.
                    getWindowManager().updateViewLayout(view, layoutParams);
                }
            }, 1000 * 8);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The raw JSON string from the broadcast is passed on unchanged under "params". The intent is
     * built with the application context, but startActivity runs on the activity, so no new-task
     * flag is needed.
     */
    private void openRedEnvelope(String jsonString) {
        Intent intent = new Intent(getApplicationContext(), RedEnvelopesActivity.class);
        intent.putExtra("params", jsonString);
        startActivity(intent);
    }


    /**
     * A missing last location is reported as 0.0 for both coordinates. A JSONException partway
     * through still sends whatever fields were added before it.
     */
    private void reportDriverEnter() {
        JSONObject jsonObject = new JSONObject();
        ZentafenLocation location = LocationAPI.getLastKnownLocation();
        try {
            jsonObject.put("driver_longitude", location == null ? 0.0 : location.getLongitude());
            jsonObject.put("driver_latitude", location == null ? 0.0 : location.getLatitude());
            jsonObject.put("driver_time", System.currentTimeMillis());
            jsonObject.put("driver_id", ZentafenApplication.getInstance().getDriverId());
            jsonObject.put("position_permission", LocationPermissionUtils.getPermissionStatus(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EGAnalyticsSDK.getInstance(this).track("mc_driver_enterhome", jsonObject);
    }

    /**
     * Stores the guide object. From then on the guide calls made in this class go through
     * presenter.
     */
    @Override
    public void attachView(DriverGuideContract.DriverGuideView driverGuideView) {
        this.presenter = checkNotNull(driverGuideView);
    }

    /**
     * The DriverGuideImpl instance created here is not kept in a field. Views are bound next, and
     * only after that do initPlayListeners and initFragment run, because initFragment changes the
     * visibility of mainLeftText, mainLeftButton and carHomeText.
     */
    private void initViews() {

        new DriverGuideImpl(this);

        ScreenUtil.initScreen(this);
        //------------title---------------
        rightTitleText = (TextView) findViewById(R.id.tv_right_title);
        rightTitleText.setOnClickListener(this);
        titleLayout2 = (RelativeLayout) findViewById(R.id.rl_titles);
        mainLeftButton = (ImageButton) findViewById(R.id.main_btn_left);
        mainLeftButton.setOnClickListener(this);
        myImageView = (ImageView) findViewById(R.id.iv_main_my);
        myImageView.setOnClickListener(this);
        mainLeftText = (TextView) findViewById(R.id.main_tv_left);
        mainLeftText.setOnClickListener(this);
        carHomeText = (TextView) findViewById(R.id.main_tv_carhome);
        carHomeText.setOnClickListener(this);
        orderNumText = (TextView) findViewById(R.id.tv_order_num);

        //------------button------------------------
        orderButton = (Button) findViewById(R.id.button_order);
        orderButton.setVisibility(View.VISIBLE);
        orderButton.setOnClickListener(this);
        rightButton = (ImageButton) findViewById(R.id.main_right_btn);
        rightButton.setOnClickListener(this);

        rightScanButton = (ImageButton) findViewById(R.id.main_right_scan);
        rightScanButton.setOnClickListener(this);

        // Dismissing the popup triggers presenter.checkDriverGuide, which needs presenter to be
        // attached by then.
        floatWindow = new CarPopManager(this, rightButton, new ImagePopup.DismissListener() {
            @Override
            public void onDismiss2() {

                presenter.checkDriverGuide();

            }
        });

        // Fills the static ring field from this layout. A later instance replaces it.
        circleProgress = (CircularProgressView) findViewById(R.id.circle_Progress);
        initPlayListeners();
        initFragment();
    }

    // 初始化播放相关监听
    private void initPlayListeners() {
        // Public listener fields are assigned directly, and the setters are called on the shared
        // singleton, so each new instance of this activity takes over the player's callbacks.
        // WXEntryActivity.shareListener is a static field and is overwritten the same way.
        PlayConstant playConstant = PlayConstant.getInstance();

        // 全局数据上报
        playConstant.setStatisticsListener(new PlayConstant.OnStatisticsListener() {
            @Override
            public void report(String event, JSONObject params) {
                EGAnalyticsSDK.getInstance(context).track(event, params);
            }
        });

        // 取消收藏
        playConstant.setOnCancelReplayListener(new PlayConstant.OnCancelReplayListener() {
            @Override
            public void onCancelReplay(int broadcastId) {
                // The id is turned into a string for cancelFavorite. An empty string there means
                // clear all, so a single cancel always sends a non-empty id.
                cancelFavorite("" + broadcastId);
            }
        });
        // 收藏主播节目
        playConstant.setOnAllReplayListener(new PlayConstant.OnAllReplayListener() {
            @Override
            public void onAllReplay(int anchorId) {
                favoriteAnchorPrograms(anchorId);
            }
        });
        // 收藏单个节目
        playConstant.setOnSingleReplayListener(new PlayConstant.OnSingleReplayListener() {
            @Override
            public void onSingleReplay(int broadcastId) {
                favoriteProgram(broadcastId);
            }

        });
        // 分享节目
        playConstant.onShareClickListener = new PlayConstant.OnShareClickListener() {
            @Override
            public void onShareClick(ShareInfo shareInfo) {
                shareProgram(shareInfo);
            }
        };
        // 清除全部收藏
        playConstant.setOnClearAllFavoriteListener(new PlayConstant.OnClearAllFavoriteListener() {
            @Override
            public void onClearAllFavorite() {
                // An empty id makes cancelFavorite take its clear-all branch.
                cancelFavorite("");
            }
        });

        // 刷新金币
        playConstant.onRefreshLiveProgramListListener = new PlayConstant.OnRefreshLiveProgramListListener() {
            @Override
            public void onRefreshLiveProgram(int anchorId) {
                // This live-program refresh event only refreshes the coin count. The anchor id it
                // carries is not used.
                refreshCoin();
            }
        };
        // 正在播放时间上报
        playConstant.onPlayDadaUploadListener = new PlayConstant.OnPlayDadaUploadListener() {
            @Override
            public void onPlayDadaUpload() {

                // The queue is cleared before a new chain starts. Without this, each play event
                // would add another 30-second upload chain running alongside the old one.
                playUploadHandler.removeCallbacksAndMessages(null);
                schedulePlayUpload();
            }

        };
        // 停止播放时间上报
        playConstant.onStopDataUploadListener = new PlayConstant.OnStopDataUploadListener() {
            @Override
            public void onStopDataUpload() {

                // Removing all callbacks drops the next queued upload. Because that run would have
                // re-posted itself, the whole chain stops.
                playUploadHandler.removeCallbacksAndMessages(null);
            }
        };

        // 刷新每日播放任务
        playConstant.onLoadDailyTaskListListener = new PlayConstant.OnLoadDailyTaskListListener() {
            @Override
            public void onLoadDailyTask() {
                // Reloads the task list and then the coin count, so the player screen receives
                // both.
                loadDailyTasks(true);
                refreshCoin();
            }

        };

        // 领取每日任务
        playConstant.onReceiveDailyTaskListener = new PlayConstant.OnReceiveDailyTaskListener() {
            @Override
            public void onReceiveDailyTask(DailyTaskItemBean taskItemBean) {
                // true is passed on to loadDailyTasks. The helper also calls a on the receiveFloat
                // tag after a successful claim.
                receiveDailyTaskAndRefresh(taskItemBean, true);
            }
        };
        // 展示我的任务页面
        playConstant.onShowMyTaskPageListener = new PlayConstant.OnShowH5PageListener() {
            @Override
            public void onShowH5Page(Activity activity) {
                // Opens the task web page in whichever activity the player passes in, not
                // necessarily this one.
                MyMenuNavigator.getInstance().openTaskWeb(activity);
            }
        };

        // 分享回调
        WXEntryActivity.shareListener = new WXEntryActivity.ShareListener() {
            @Override
            public void onComplete() {
                // After a completed share, updateShareInfo reports it to the server. Its reply is
                // only logged.
                updateShareInfo();
            }
        };

        // The listeners above refer to these fields, not to copies of them. They see the handlers
        // assigned here, as long as no listener fires before this point.
        mainHandler = new Handler();
        playUploadHandler = new Handler();
        refreshHandler = new Handler();
        dataHandler = new Handler();
        floatHandler = new Handler();
    }

    // 领取每日任务
    private void receiveDailyTask(final DailyTaskItemBean taskBean) {

        // Sent by start(), with the reply in onResultWithBody. A claim counts only when body.code
        // and msg.ret_code are both 200. A result status of "1" shows success; any other status
        // shows the server text or a fixed failure message.
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject body, String dataJson) {
                super.onResultWithBody(body, dataJson);
                Log.i("领取每日播放奖励", dataJson);
                if (body.optInt("code") == 200) {
                    JSONObject retResult = body.optJSONObject("msg");
                    if (retResult.optInt("ret_code") == 200) {
                        JSONObject result = retResult.optJSONObject("result");
                        String status = result.optString("status");
                        if ("1".equals(status)) {
                            ToastUtils.showShort(getApplicationContext(), "领取成功");
                        } else {
                            String msg = retResult.optString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                ToastUtils.showShort(getApplicationContext(), msg);
                            } else {
                                ToastUtils.showShort(getApplicationContext(), "领取失败，任务可能过期或者已领取");
                            }
                        }
                        // The task list and the coin count are reloaded whatever the claim status
                        // was. After that the reward row of the float window is collapsed.
                        loadDailyTasks(false);
                        refreshCoin();
                        // 更新领取按钮
                        View view = com.lzf.easyfloat.a_2.d("float");
                        TextView tvPraise = view.findViewById(R.id.tv_praise);
                        TextView tvReceive = view.findViewById(R.id.tv_receive);
                        LinearLayout llMedia = view.findViewById(R.id.ll_media_info);
                        LinearLayout llReceive = view.findViewById(R.id.ll_receive);
                        llReceive.setVisibility(View.GONE);
                        tvPraise.setVisibility(View.GONE);
                        tvReceive.setVisibility(View.GONE);
                        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) view.getLayoutParams();
                        int screenWidth = com.lzf.easyfloat.d.b.a.a(getApplicationContext());
                        if (llMedia.getVisibility() == View.GONE) {
                            int temp = llMedia.getWidth() > tvPraise.getWidth() ? llMedia.getWidth() : tvPraise.getWidth();
                            layoutParams.x = screenWidth - view.getWidth() + temp;
                        } else {
                            layoutParams.x = screenWidth - view.getWidth();
                        }
                        // Same final position formula as in showTaskFloat: screen width minus view
                        // width plus the praise and receive widths.
                        layoutParams.x = screenWidth - view.getWidth() + tvPraise.getWidth() + tvReceive.getWidth();
                        getWindowManager().updateViewLayout(view, layoutParams);

                    }
                }
            }

        }
                .setUrl(DriverConstants.earnTaskRewardUrl)
                .setMethod(NR.Method.GET)
                .addParam("taskId", taskBean.getTask_id())
                .addParam("subTaskId", taskBean.getSub_type())
                .start();

    }

    // 领取任务成功后，刷新任务列表与金币
    private void receiveDailyTaskAndRefresh(final DailyTaskItemBean taskBean, final boolean isShowMyTask) {

        // Uses the same claim request and toasts as receiveDailyTask. Instead of collapsing the
        // "float" window, it passes isShowMyTask on to loadDailyTasks and calls a on the
        // receiveFloat tag.
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject body, String dataJson) {
                super.onResultWithBody(body, dataJson);
                Log.i("领取每日播放奖励", dataJson);
                if (body.optInt("code") == 200) {
                    JSONObject retResult = body.optJSONObject("msg");
                    if (retResult.optInt("ret_code") == 200) {
                        JSONObject result = retResult.optJSONObject("result");
                        String status = result.optString("status");
                        if ("1".equals(status)) {
                            ToastUtils.showShort(getApplicationContext(), "领取成功");
                        } else {
                            String msg = retResult.optString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                ToastUtils.showShort(getApplicationContext(), msg);
                            } else {
                                ToastUtils.showShort(getApplicationContext(), "领取失败，任务可能过期或者已领取");
                            }
                        }
                        loadDailyTasks(isShowMyTask);
                        refreshCoin();
                        // 关闭领取浮窗
                        com.lzf.easyfloat.a_2.a("receiveFloat");
                    }
                }
            }
        }
                .setUrl(DriverConstants.earnTaskRewardUrl)
                .setMethod(NR.Method.GET)
                .addParam("taskId", taskBean.getTask_id())
                .addParam("subTaskId", taskBean.getSub_type())
                .start();

    }


    // 刷新金币数量
    private void refreshCoin() {

        // The coin value is sent on as the string optString returns, which is empty when the key
        // is missing. Nothing is sent while no player screen has set onLoadCoinSuccessListener.
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject body, String dataJson) {
                super.onResultWithBody(body, dataJson);
                Log.i("我的金币数量", dataJson);
                if (body.optInt("code") == 200) {
                    JSONObject retResult = body.optJSONObject("msg");
                    if (retResult.optInt("ret_code") == 200) {
                        JSONObject result = retResult.optJSONObject("result");
                        String coin = result.optString("coin");
                        // 通知金币刷新
                        if (PlayConstant.getInstance().onLoadCoinSuccessListener != null) {
                            PlayConstant.getInstance().onLoadCoinSuccessListener.onLoadCoinSuccess(coin);
                        }
                    }
                }
            }
        }
                .setUrl(DriverConstants.getUserCoinUrl)
                .setMethod(NR.Method.GET)
                .start();

    }

    // 刷新每日任务列表
    private void refreshDailyTasks() {

        // Makes the same task-list request as loadDailyTasks, but reports to
        // onRefreshDailyTaskListener. onItemUnchecked's 6-second loop calls it.
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject body, String dataJson) {
                super.onResultWithBody(body, dataJson);
                Log.i("播放页面每日任务", dataJson);
                if (body.optInt("code") == 200) {
                    JSONObject retResult = body.optJSONObject("msg");
                    if (retResult.optInt("ret_code") == 200) {
                        JSONArray result = retResult.optJSONArray("result");
                        if (result != null) {
                            String dailyTasks = result.toString();
                            Gson gson = new Gson();
                            // The org.json array is turned back into a string and parsed by Gson,
                            // so each element maps to a DailyTaskItemBean. An empty array gives an
                            // empty list, and that list is still sent to the listener.
                            JsonArray asJsonArray = new JsonParser().parse(dailyTasks).getAsJsonArray();
                            final List<DailyTaskItemBean> DailyTaskItemBeans = new ArrayList<>();
                            for (JsonElement element : asJsonArray) {
                                DailyTaskItemBean dailyTaskItemBean = gson.fromJson(element, DailyTaskItemBean.class);
                                DailyTaskItemBeans.add(dailyTaskItemBean);
                            }

                            if (PlayConstant.getInstance().onRefreshDailyTaskListener != null) {
                                PlayConstant.getInstance().onRefreshDailyTaskListener.onRefreshDailyTask(DailyTaskItemBeans);
                            }
                            Log.i("DailyTaskItemBeans", "" + DailyTaskItemBeans.size());
                        }
                    }
                }
            }
        }
                .setUrl(DriverConstants.getClientDayTaskListUrl)
                .setMethod(NR.Method.GET)
                .start();

    }


    // 加载每日播放任务
    private void loadDailyTasks(final boolean isShowMyTask) {

        // The reply is handled like refreshDailyTasks, except that the list goes to
        // onLoadDailyTaskSuccessListener and a null result array ends without notifying anyone.
        // The isShowMyTask argument is not read inside the callback.
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject body, String dataJson) {
                super.onResultWithBody(body, dataJson);
                Log.i("播放页面每日任务", dataJson);
                if (body.optInt("code") == 200) {
                    JSONObject retResult = body.optJSONObject("msg");
                    if (retResult.optInt("ret_code") == 200) {
                        JSONArray result = retResult.optJSONArray("result");
                        if (result == null) {
                            return;
                        }
                        String dailyTasks = result.toString();
                        Gson gson = new Gson();
                        JsonArray asJsonArray = new JsonParser().parse(dailyTasks).getAsJsonArray();
                        final List<DailyTaskItemBean> DailyTaskItemBeans = new ArrayList<>();
                        for (JsonElement element : asJsonArray) {
                            DailyTaskItemBean dailyTaskItemBean = gson.fromJson(element, DailyTaskItemBean.class);
                            DailyTaskItemBeans.add(dailyTaskItemBean);
                        }

                        if (PlayConstant.getInstance().onLoadDailyTaskSuccessListener != null) {
                            PlayConstant.getInstance().onLoadDailyTaskSuccessListener.onLoadDailyTaskSuccess(DailyTaskItemBeans);
                        }
                        Log.i("DailyTaskItemBeans", "" + DailyTaskItemBeans.size());
                    }
                }
            }
        }
                .setUrl(DriverConstants.getClientDayTaskListUrl)
                .setMethod(NR.Method.GET)
                .start();

    }


    // 每 6 秒重复刷新金币和每日任务
    public void onItemUnchecked(int position) {

        // Each run first posts the next one and then refreshes, so after one call the refresh
        // repeats every 6 seconds for as long as refreshHandler keeps it. Each call starts its own
        // chain: after two calls, the coin and task refreshes run twice per interval.
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onItemUnchecked(position);
                refreshCoin();
                refreshDailyTasks();
            }
        }, 6000);

    }

    // 定时器开启上报播放时间
    public void schedulePlayUpload() {
        // A self-rescheduling chain: every 30 seconds uploadPlayTime runs and the next run is
        // queued. Only clearing playUploadHandler, as the start and stop upload listeners do, ends
        // it.
        playUploadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                uploadPlayTime();
                schedulePlayUpload();
            }
        }, 30000);
    }

    // 上报播放时间
    private void uploadPlayTime() {
        // With nothing playing, the method returns before any event is sent, but the chain keeps
        // running. The fixed "30" time length matches the 30-second interval in
        // schedulePlayUpload, so the two values must change together.
        JSONObject jsonObject = new JSONObject();
        try {
            AudioInfoBean currentAudioInfo = PlayConstant.getInstance().getCurrentAudioInfo();
            if (currentAudioInfo == null) {
                return;
            }
            // XimalayaPoint items report their tag_id as the column id. Every other state reports
            // the player's anchor id instead.
            if (currentAudioInfo.state == BroadcastModel.State.XimalayaPoint) {
                jsonObject.put("play_column_id", PlayConstant.getInstance().getCurrentAudioInfo().tag_id);
            } else {
                jsonObject.put("anchor_id", PlayConstant.getInstance().getAnchorId());
            }
            jsonObject.put("driver_id", ZentafenApplication.getInstance().getCurrentDriverId());
            jsonObject.put("time_length", "30");
            jsonObject.put("track_type", "track");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EGAnalyticsSDK.getInstance(this).track("broadcast_play_time_length", jsonObject);
        Log2.info("播放数据上报", "30s");
    }

    /**
     * Creates a SharePresenter on each call and keeps it in shareHelper. A null share info or an
     * empty image stops the method with a toast, before anything is sent to the presenter.
     */
    public void shareProgram(ShareInfo shareInfo) {
        shareHelper = new SharePresenter(this);
        ShareInfo currentShareInfo = shareInfo;
        if (currentShareInfo == null) {

            ToastUtils.showShort(getApplicationContext(), "当前没有直播内容可以分享");
            return;
        }
        String shareTitle = currentShareInfo.material_name;
        String shareUrl;
        // A non-empty program_id decides the program link. Only without it is the anchor_id link
        // used.
        if (currentShareInfo.program_id != null && currentShareInfo.program_id.length() > 0) {
            shareUrl = "https://share.example/radio/index.html?program_id=" + currentShareInfo.program_id + "&source=2";
        } else {
            shareUrl = "https://share.example/radio/index.html?&anchor_id=" + currentShareInfo.anchor_id + "&source=2";
        }
        // A missing anchor name becomes an empty description. A missing material_name is put into
        // the map as null.
        String desc = currentShareInfo.anchor_name == null ? "" : currentShareInfo.anchor_name;
        String iconUrl = currentShareInfo.material_image;

        if (TextUtils.isEmpty(iconUrl)) {
            ToastUtils.showShort(getApplicationContext(), "该节目缺少分享图片，不能分享");
            return;
        }

        Map<String, String> paramValue = new HashMap<String, String>();
        paramValue.put("title", shareTitle);
        paramValue.put("link", shareUrl);
        paramValue.put("content", desc);
        paramValue.put("pics", iconUrl);
        // The presenter receives four keys: title, link, content and pics.
        shareHelper.applyParams(paramValue);
    }

    /**
     * The annotation only silences the lint check on this method. On ret_code 200 the player state
     * is updated first, then the float window icon is updated if a float listener exists, and then
     * success is shown.
     */
    @SuppressLint("StaticFieldLeak")
    private void favoriteProgram(final int broadcastId) {

        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject body, String dataJson) {
                super.onResultWithBody(body, dataJson);
                Log.i("单个收藏", dataJson);
                if (body.optInt("code") == 200) {
                    JSONObject retMsg = body.optJSONObject("msg");
                    if (retMsg.optInt("ret_code") == 200) {
                        PlayConstant.getInstance().singleReplaySuccess(broadcastId);
                        if (PlayConstant.getInstance().onUpdateFloatViewListener != null) {
                            PlayConstant.getInstance().onUpdateFloatViewListener.onFavorite(true);
                        }
                        ToastUtils.showShort(getApplicationContext(), "收藏成功");
                    } else {
                        // On a non-200 ret_code, a toast appears only if the server returned
                        // ret_msg. Body codes other than 200 are ignored without any message.
                        String msg = retMsg.optString("ret_msg");
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.showShort(getApplicationContext(), msg);
                        }
                    }
                }
            }

            @Override
            public void onErrorWithMessage(String msg) {
                super.onErrorWithMessage(msg);
            }

        }
                .setUrl(DriverConstants.addProgramFavoriteUrl)
                .setMethod(NR.Method.POST)
                .addParam("program_id", "" + broadcastId)
                .start();
    }


    // 收藏主播节目
    private void favoriteAnchorPrograms(final int anchorId) {
        // Adds all of an anchor's programs with one request. On success only PlayConstant is told,
        // and the float icon is left as it is.
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject body, String dataJson) {
                super.onResultWithBody(body, dataJson);
                Log.i("批量收藏", dataJson);
                if (body.optInt("code") == 200) {
                    JSONObject retMsg = body.optJSONObject("msg");
                    if (retMsg.optInt("ret_code") == 200) {
                        PlayConstant.getInstance().allReplaySuccess(anchorId);
                        ToastUtils.showShort(getApplicationContext(), "主播节目收藏成功");
                    } else {
                        String msg = retMsg.optString("ret_msg");
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.showShort(getApplicationContext(), msg);
                        }
                    }
                }
            }

            @Override
            public void onErrorWithMessage(String msg) {
                super.onErrorWithMessage(msg);
            }

        }
                .setUrl(DriverConstants.addProgramFavoritesUrl)
                .setMethod(NR.Method.POST)
                .addParam("anchor_id", "" + anchorId)
                .start();
    }

    // 取消单个或全部收藏
    private void cancelFavorite(final String programID) {

        // One endpoint serves both cases. An empty programID clears every favourite. Any other
        // value must parse as an int, because the success branch passes it to Integer.parseInt.
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject body, String dataJson) {
                super.onResultWithBody(body, dataJson);
                if (body.optInt("code") == 200) {
                    JSONObject retMsg = body.optJSONObject("msg");
                    if (retMsg.optInt("ret_code") == 200) {
                        // Clearing all favourites updates only PlayConstant. It shows no toast and
                        // leaves the float icon unchanged.
                        if (TextUtils.isEmpty(programID)) {
                            PlayConstant.getInstance().clearAllReplaySuccess();
                        } else {
                            PlayConstant.getInstance().cancelSingleReplaySuccess(Integer.parseInt(programID));
                            if (PlayConstant.getInstance().onUpdateFloatViewListener != null) {
                                PlayConstant.getInstance().onUpdateFloatViewListener.onFavorite(false);
                            }
                            ToastUtils.showShort(getApplicationContext(), "已取消收藏");
                        }
                    } else {
                        String msg = retMsg.optString("ret_msg");
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.showShort(getApplicationContext(), msg);
                        }
                    }
                }
            }

            @Override
            public void onErrorWithMessage(String msg) {
                super.onErrorWithMessage(msg);
            }

        }
                .setUrl(DriverConstants.cancelProgramFavoriteUrl)
                .setMethod(NR.Method.POST)
                .addParam("program_id", programID)
                .start();
    }

    /**
     * createFloatWindow runs only when the "float" tag gives null. b is then called on the tag
     * only while c reports false, so repeated onResume calls reuse a single window.
     */
    private void showFloatWindow() {
        if (com.lzf.easyfloat.a_2.d("float") == null) {
            createFloatWindow();
        }
        if (!com.lzf.easyfloat.a_2.c("float")) {

            com.lzf.easyfloat.a_2.b("float");
        }
    }


    /**
     * The layout callback passed with float_app_scale binds every control and installs
     * onUpdateFloatViewListener. The player can therefore update the window only after that
     * callback has run.
     */
    private void createFloatWindow() {
        com.lzf.easyfloat.a_2.a_3 builder = com.lzf.easyfloat.a_2.a(this);
        // 设置浮窗的相关参数
        builder.a("float");        //设置浮窗的 tag
        builder.a(ShowPattern.FOREGROUND);  //设置浮窗的展示模式
        builder.a(5, 0, 1200);   //设置浮窗初始化展示的坐标
        builder.a(SidePattern.RESULT_RIGHT); //设置浮窗的对齐方式


        builder.a(R.layout.float_app_scale, new g() {
            @Override
            public void a(final View view) {
                // 设置 view 的点击与刷新逻辑
                final ImageView ivSwitch = view.findViewById(R.id.iv_float_switch);
                final LinearLayout llMediaInfo = view.findViewById(R.id.ll_media_info);
                final LinearLayout llName = view.findViewById(R.id.ll_name);
                final LinearLayout llReceive = view.findViewById(R.id.ll_receive);
                final TextView tvReceive = view.findViewById(R.id.tv_receive);
                final TextView tvMaterialName = view.findViewById(R.id.tv_material_name);
                final TextView tvProgramName = view.findViewById(R.id.tv_program_name);
                final TextView tvPraise = view.findViewById(R.id.tv_praise);
                final ImageView ivPlay = view.findViewById(R.id.iv_play);
                final ImageView ivFavorite = view.findViewById(R.id.iv_favorite);
                final ImageView ivMediaLabel = view.findViewById(R.id.iv_media_label);
                final ImageView ivMediaList = view.findViewById(R.id.iv_media_list);
                final CircularProgressView circleProgress = view.findViewById(R.id.circle_Progress);
                final RelativeLayout mediaLayout = view.findViewById(R.id.rl_media);


                // Replaces any earlier listener on the singleton. Each method returns early when
                // called off the main thread, so such calls are dropped, not posted.
                PlayConstant.getInstance().onUpdateFloatViewListener = new PlayConstant.OnUpdateFloatViewListener() {
                    @Override
                    public void onUpdateProgress(int startTime, int totalTime) {

                        if (!isMainThread()) {
                            return;
                        }
                        // A zero total would make the division below throw, so the update is
                        // skipped and the ring stays as it was.
                        if (totalTime == 0) {
                            return;
                        }
                        circleProgress.setVisibility(View.VISIBLE);
                        // Integer percent. For example, 45 s played of 180 s gives 4500 / 180 =
                        // 25.
                        int percent = startTime * 100 / totalTime;
                        circleProgress.setProgress(percent);
                    }

                    @Override
                    public void onUpdateProgramInfo() {

                        if (!isMainThread()) {
                            return;
                        }
                        // audioInfo can be null. The Glide call sits in its own try, so a null
                        // item or a load failure leaves the avatar as it was while the text and
                        // buttons below are still updated.
                        AudioInfoBean audioInfo = PlayConstant.getInstance().getCurrentAudioInfo();
                        try {
                            Glide.with(getApplicationContext())
                                    .load(audioInfo.avatar)
                                    .bitmapTransform(new CropCircleTransformation(getApplicationContext()))
                                    .placeholder(R.drawable.ic_media_default_label)
                                    .error(R.drawable.ic_media_default_label)
                                    .override(60, 60)
                                    .into(ivMediaLabel);
                        } catch (Exception e) {

                        }

                        int defaultResourceId = R.drawable.ic_float_un_favorite;
                        if (audioInfo != null) {
                            tvMaterialName.setText(audioInfo.material_name);
                            tvProgramName.setText(audioInfo.program_name);
                            // The heart icon follows is_favorite, and the button is enabled only
                            // while an item is present.
                            int id = audioInfo.is_favorite ? R.drawable.ic_has_favorite : defaultResourceId;
                            ivFavorite.setImageResource(id);
                            ivFavorite.setEnabled(true);

                            // With an item loaded, the play overlay is hidden and the avatar
                            // rotates. onFloatPause shows the overlay again and stops the
                            // rotation.
                            ivPlay.setVisibility(View.GONE);
                            startRotateAnimation(ivMediaLabel);

                        } else {
                            tvMaterialName.setText("");
                            tvProgramName.setText("");
                            ivFavorite.setImageResource(R.drawable.ic_float_un_favorite);
                            ivFavorite.setEnabled(false);
                        }
                        // Live streams reset the ring to 0. XimalayaPoint items hide the favourite
                        // button. For other states its visibility stays as it was.
                        if (audioInfo != null && audioInfo.state == BroadcastModel.State.Live) {
                            circleProgress.setProgress(0);
                        } else if (audioInfo != null && audioInfo.state == BroadcastModel.State.XimalayaPoint) {
                            ivFavorite.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFloatPause() {

                        if (!isMainThread()) {
                            return;
                        }
                        ivPlay.setVisibility(View.VISIBLE);
                        ivMediaLabel.clearAnimation();
                    }

                    @Override
                    public void onFavorite(boolean isFavorite) {

                        if (!isMainThread()) {
                            return;
                        }
                        ivFavorite.setImageResource(isFavorite ? R.drawable.ic_has_favorite : R.drawable.ic_float_un_favorite);
                    }
                };


                // Tapping the play overlay does not resume audio here. When the driver fragment is
                // current, it calls finishAllActivitiesExceptMain and then selects tab 5. With the
                // life fragment it does nothing.
                ivPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (currentFragment instanceof OrderMainFragment) {
                            ZentafenApplication.getInstance().finishAllActivitiesExceptMain();
                            ((OrderMainFragment) currentFragment).selectTab(5);

                        }
                    }
                });

                // Toggles the info panel and then computes x from the new state. Collapsing moves
                // the window right by the wider of the panel and the praise text; expanding sets x
                // to screenWidth minus the view width. Example: 1080, 500 and a 300 px panel give
                // a collapsed x of 880.
                ivSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        llMediaInfo.setVisibility(llMediaInfo.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

                        ivSwitch.setImageResource(llMediaInfo.getVisibility() == View.VISIBLE ? R.drawable.ic_media_float_hide : R.drawable.ic_media_float_show);
                        // This lookup shadows the callback's view parameter. The null check covers
                        // the case where the "float" tag no longer gives a view.
                        View view = com.lzf.easyfloat.a_2.d("float");
                        if (view == null) {
                            return;
                        }
                        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) view.getLayoutParams();
                        int screenWidth = com.lzf.easyfloat.d.b.a.a(getApplicationContext());
                        if (llMediaInfo.getVisibility() == View.GONE) {
                            int temp = llMediaInfo.getWidth() > tvPraise.getWidth() ? llMediaInfo.getWidth() : tvPraise.getWidth();
                            layoutParams.x = screenWidth - view.getWidth() + temp;
                        } else {
                            layoutParams.x = screenWidth - view.getWidth();
                        }

                        getWindowManager().updateViewLayout(view, layoutParams);

                    }
                });

                // Uses the shared 1000 ms debounce. An accepted tap opens tab 5 only when the
                // driver fragment is current.
                mediaLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        long currTime = Calendar.getInstance().getTimeInMillis();
                        if (currTime - lastClickTime > 1000) {
                            lastClickTime = currTime;
                            if (currentFragment instanceof OrderMainFragment) {
                                ZentafenApplication.getInstance().finishAllActivitiesExceptMain();
                                ((OrderMainFragment) currentFragment).selectTab(5);
                            }
                        }

                    }
                });

                // For XimalayaPoint, a is called on the "float" tag before
                // XimalayaAudioListActivity opens. Every other state opens MediaListActivity for a
                // result with REQ_CODE_MEDIA_LIST. Both share the debounce and the pop transition.
                ivMediaList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        long currTime = Calendar.getInstance().getTimeInMillis();
                        if (currTime - lastClickTime > 1000) {
                            lastClickTime = currTime;
                            if (PlayConstant.getInstance().getState() == BroadcastModel.State.XimalayaPoint) {
                                com.lzf.easyfloat.a_2.a("float");
                                Intent intent = new Intent(context.getApplicationContext(), XimalayaAudioListActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getApplicationContext(), MediaListActivity.class);
                                startActivityForResult(intent, PlayConstantOld.REQ_CODE_MEDIA_LIST);
                            }
                            overridePendingTransition(R.anim.pop_show, R.anim.pop_hide);
                        }
                    }
                });

                // The heart button does not toggle a favourite here. Like the play overlay, it
                // opens tab 5 of the driver fragment, without a debounce.
                ivFavorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (currentFragment instanceof OrderMainFragment) {
                            ZentafenApplication.getInstance().finishAllActivitiesExceptMain();
                            ((OrderMainFragment) currentFragment).selectTab(5);
                        }
                    }
                });

                // The name area behaves like the media area: debounced, then tab 5 of the driver
                // fragment.
                llName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        long currTime = Calendar.getInstance().getTimeInMillis();
                        if (currTime - lastClickTime > 1000) {
                            lastClickTime = currTime;
                            if (currentFragment instanceof OrderMainFragment) {
                                ZentafenApplication.getInstance().finishAllActivitiesExceptMain();
                                ((OrderMainFragment) currentFragment).selectTab(5);
                            }
                        }
                    }
                });
            }
        });

        builder.a((com.lzf.easyfloat.c.b) null);
        builder.a(new Class[]{MyFavoriteListActivity.class});
        builder.a(new Class[]{WXEntryActivity.class});
        builder.a(new Class[]{MediaListActivity.class});
        builder.a(new Class[]{NewLoginActivity.class});
        builder.a();
    }

    /**
     * The linear interpolator keeps the rotation at a constant speed. onFloatPause stops it with
     * clearAnimation.
     */
    private void startRotateAnimation(ImageView imageView) {
        final Animation rotate = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        rotate.setInterpolator(lin);
        imageView.setAnimation(rotate);
        imageView.startAnimation(rotate);
    }

    // 主播信息的获取
    private void loadAnchorInfo(final int anchorId) {

        // The loading dialog is shown before the request. Both callbacks dismiss it, so it closes
        // on success, on a server error and on a transport error.
        LoadingDialogHelper.showLoadingWithText(this, "加载中...");

        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {

            @Override
            public void onResultWithBody(JSONObject body, String dataJson) {
                LoadingDialogHelper.dismissLoading();
                super.onResultWithBody(body, dataJson);
                Log.i("主播信息", dataJson);
                if (body.optInt("code") == 200) {
                    JSONObject retMsg = body.optJSONObject("msg");
                    if (retMsg.optInt("ret_code") == 200) {
                        JSONObject anchorResult = retMsg.optJSONObject("result");
                        if (anchorResult != null) {
                            String json = anchorResult.toString();
                            // anchorBean is stored before loadAnchorPrograms starts, so the
                            // program reply can pair it with the list. Each success also starts
                            // another 6-second refresh loop, with anchorId as its position
                            // argument.
                            anchorBean = new Gson().fromJson(json, AnchorBean.class);
                            loadAnchorPrograms(anchorId);
                            onItemUnchecked(anchorId);
                        } else {
                            ToastUtils.showShort(getApplicationContext(), "获取主播信息失败");
                        }
                    } else {
                        String msg = retMsg.optString("ret_msg");
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.showShort(getApplicationContext(), msg);
                        }
                    }
                } else {
                    // The body-level msg is shown when present. Otherwise a fixed server-error
                    // text is used, so a failed body always produces a toast.
                    String msg = body.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showShort(getApplicationContext(), msg);
                    } else {
                        ToastUtils.showShort(getApplicationContext(), "服务器数据出问题了");
                    }
                }
            }

            @Override
            public void onErrorWithMessage(String errorJson) {


                LoadingDialogHelper.dismissLoading();
                super.onErrorWithMessage(errorJson);
                LoadingDialogHelper.dismissLoading();
                String errMessage;
                // errorJson is parsed for a msg field. Text that cannot be parsed, or an empty
                // msg, falls back to the fixed failure text shown by showMessage.
                try {
                    JSONObject jsonObject = new JSONObject(errorJson);
                    errMessage = jsonObject.optString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                    errMessage = "";
                }
                showMessage(TextUtils.isEmpty(errMessage) ? "获取主播信息失败" : errMessage);
            }

        }
                .setUrl(DriverConstants.getAnchorInfoUrl)
                .setMethod(NR.Method.GET)
                .addParam("anchor_id", "" + anchorId)
                .start();
    }

    // 加载收藏列表
    private void loadReplayList(final int anchorID) {

        // anchorID is not sent: the request has no parameters and returns the whole favourite
        // list. Non-200 codes set the list in PlayConstant to null, while a 200 reply with no
        // result leaves the previous list in place.
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject body, String dataJson) {
                super.onResultWithBody(body, dataJson);

                if (body.optInt("code") == 200) {
                    JSONObject retMsg = body.optJSONObject("msg");
                    if (retMsg.optInt("ret_code") == 200) {
                        JSONObject anchorResult = retMsg.optJSONObject("result");
                        if (anchorResult != null) {
                            String json = anchorResult.toString();
                            ReplayListBean replayListBean = new Gson().fromJson(json, ReplayListBean.class);
                            PlayConstant.getInstance().setLiveReplayListBean(replayListBean);
                            int replayAnchorId = anchorID;
                        }
                    } else {
                        PlayConstant.getInstance().setLiveReplayListBean(null);
                        String msg = retMsg.optString("ret_msg");
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.showShort(getApplicationContext(), msg);
                        }
                    }
                } else {
                    PlayConstant.getInstance().setLiveReplayListBean(null);

                    String msg = body.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showShort(getApplicationContext(), msg);
                    } else {
                        ToastUtils.showShort(getApplicationContext(), "服务器数据出问题了");
                    }
                }
            }

            @Override
            public void onErrorWithMessage(String errorJson) {
                super.onErrorWithMessage(errorJson);
            }

        }
                .setUrl(DriverConstants.getProgramFavoriteListUrl)
                .setMethod(NR.Method.GET)
                .start();
    }


    private void loadAnchorPrograms(final int anchorId) {

        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject body, String dataJson) {
                super.onResultWithBody(body, dataJson);
                Log.i("主播节目列表", dataJson);

                if (body.optInt("code") == 200) {
                    JSONObject retMsg = body.optJSONObject("msg");
                    if (retMsg.optInt("ret_code") == 200) {
                        JSONObject anchorResult = retMsg.optJSONObject("result");
                        if (anchorResult != null) {
                            String json = anchorResult.toString();
                            Log.i("节目列表解析后json : ", json);
                            anchorProgramList = new Gson().fromJson(json, AnchorProgramListBean.class);
                            // Pairs the list with the anchorBean from the latest loadAnchorInfo.
                            // Both are set to null together when a code is not 200.
                            PlayConstant.getInstance().setLiveProgramListBean(anchorBean, anchorProgramList);
                        }
                    } else {
                        PlayConstant.getInstance().setLiveProgramListBean(null, null);
                        String msg = retMsg.optString("ret_msg");
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.showShort(getApplicationContext(), msg);
                        }
                    }
                } else {
                    PlayConstant.getInstance().setLiveProgramListBean(null, null);

                    String msg = body.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showShort(getApplicationContext(), msg);
                    } else {
                        ToastUtils.showShort(getApplicationContext(), "服务器数据出问题了");
                    }
                }
            }
        }
                .setUrl(DriverConstants.getProgramListUrl)
                .setMethod(NR.Method.GET)
                .addParam("anchor_id", "" + anchorId)
                .addParam("page", "1")
                .start();
    }

    /**
     * Only ACTION_DOWN is recorded. Every event is still dispatched normally, and super's result
     * is returned, so touch handling is unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            TouchTracker.onTouchDown(event);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * When the guide view is tapped, the presenter refreshes the driver info.
     */
    @Override
    public void showDriverGuide() {
        GuideViewHelper.show(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.refreshDriverInfo(NewMainActivity.this);
            }
        });
    }


    /**
     * 增加 View 点击区域
     */
    private void adjustViewPadding() {
        // Called from onResume and at the end of refreshTitleBar, with 100 for each side of each
        // view. The null checks cover calls made before initViews has bound the views.
        if (myImageView != null) {
            ViewUtils.expandTouchArea(myImageView, 100, 100, 100, 100);
        }

        if (rightButton != null) {
            ViewUtils.expandTouchArea(rightButton, 100, 100, 100, 100);
        }

        if (rightScanButton != null) {
            ViewUtils.expandTouchArea(rightScanButton, 100, 100, 100, 100);
        }
    }


    /**
     * 初始化 Fragment
     */
    private void initFragment() {
        // Replaces the content with a new fragment on every call: once from initViews and again
        // for is_reload intents. commitAllowingStateLoss lets this run after the state is saved
        // without throwing. The badge count and the float flag are then reset.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Only the driver identity gets OrderMainFragment. Later casts elsewhere depend on this
        // branch having been taken.
        if (ZentafenApplication.getInstance().getUserIdentity() == UserIndentity.DRIVER) {
            currentFragment = new OrderMainFragment();

            mainLeftText.setVisibility(View.VISIBLE);
            mainLeftButton.setVisibility(View.GONE);

            carHomeText.setVisibility(View.GONE);

        } else {
            currentFragment = new LifeMainFragment();

            mainLeftText.setVisibility(View.GONE);
            mainLeftButton.setVisibility(View.VISIBLE);
            carHomeText.setVisibility(View.GONE);

        }

        transaction.replace(R.id.rl_main_content, currentFragment);
        transaction.commitAllowingStateLoss();
        resetFragmentState();
    }

    private void resetFragmentState() {
        pendingCount = 0;
        floatShown = false;
    }


    /**
     * Loads the popup pictures when the float has not been marked as shown. onVersionInfo calls it
     * when no update is offered, and so does the version failure callback.
     */
    private void showGuideView() {
        if (!floatShown && floatWindow != null) {
            floatWindow.loadPics(this);
        }
    }

    /**
     * Pauses the popup while the activity is being destroyed.
     */
    private void hideGuideView() {
        if (floatWindow != null) {
            floatWindow.pausePopup();
        }
    }


    /**
     * Each extra is checked on its own, so one intent can trigger several actions. The billing,
     * notification and complete-order paths all cast the fragment to OrderMainFragment and select
     * tab 1.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean acceptOrder = intent.getBooleanExtra("accept_order", false);
        boolean isFromBillPayment = intent.getBooleanExtra("isFromBillPayment", false);
        if (acceptOrder) {
            // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken. Releasing it at
            // once keeps only that wake-up. The keyguard lock below then disables the lock screen
            // so the new order can be seen.
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
                    | PowerManager.SCREEN_DIM_WAKE_LOCK, "");
            wakeLock.acquire();
            wakeLock.release();

            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            KeyguardManager.KeyguardLock mKeyguardLock = keyguardManager.newKeyguardLock("");
            mKeyguardLock.disableKeyguard();
        } else if (isFromBillPayment) {
            ((OrderMainFragment) currentFragment).selectTabSafely(1);
        }

        // The bundle comes from start(). is_reload rebuilds the fragment through initFragment,
        // which also resets the badge count and the float flag.
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle != null) {
            boolean isReload = bundle.getBoolean("is_reload", false);
            if (isReload) {
                initFragment();
            }
        }
        int isFromNotification = intent.getIntExtra("isFromNotification", 0);
        if (isFromNotification == 1) {
            ((OrderMainFragment) currentFragment).selectTabSafely(1);
        }

        boolean isToCompleteOrder = intent.getBooleanExtra("isToCompleteOrder", false);
        if (isToCompleteOrder) {
            ((OrderMainFragment) currentFragment).selectTabSafely(1);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();

    }


    /**
     * Unregisters the receivers, drops the RxBus subscription and this activity's queued messages,
     * and stops LiveActivity's static player. killAllProcesses then ends the process, so closing
     * this screen closes the app.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // homeKeyReceiver is assigned when the activity is created and registered in onCreate, so
        // this check always passes here.
        if (homeKeyReceiver != null) unregisterReceiver(homeKeyReceiver);
        if (mediaReceiver != null) unregisterReceiver(mediaReceiver);
        this.hideGuideView();
        if (null != stateReceiver) unregisterReceiver(stateReceiver);
        // Uses the same version check as in registerReceivers, so the receiver is unregistered
        // only on versions where it was registered.
        if (pushReceiver != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            unregisterReceiver(pushReceiver);
        RxBus.getInstance().unsubscribe(subscription);
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        if (LiveActivity.mediaPlayer != null) {
            LiveActivity.mediaPlayer.stop();
            LiveActivity.mediaPlayer = null;
        }
        killAllProcesses();
    }

    /**
     * Back is consumed whenever the key is first pressed. Action follows only when
     * showThrottledToast returns true: drivers are sent to the home screen and the app keeps
     * running, while other users reset services and exit the app. The activity is never finished
     * by back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (ViewUtils.showThrottledToast(getString(R.string.backkey_notice))) {
                stopListening();

                if (ZentafenApplication.getInstance().getUserIdentity() == UserIndentity.DRIVER) {
                    try {
                        Intent home = new Intent(Intent.ACTION_MAIN);
                        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        home.addCategory(Intent.CATEGORY_HOME);
                        startActivity(home);
                    } catch (Exception e) {

                    }
                } else {
                    AppSessionManager.getInstance().resetServices();
                    AppSessionManager.getInstance().exitApp();
                }

            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only marks the order home fragment for a first load. It sends no status request to the
     * server.
     */
    private void stopListening() {
        if (currentFragment instanceof OrderMainFragment) {
            ((OrderMainFragment) currentFragment).getHomeFragment().setFirstLoad(true);
        }
    }


    /**
     * Drivers start a new BusyStatusTask on every resume. The receiver and the RxBus subscription
     * are created only once. The title bar, the touch areas and the online status are refreshed
     * each time.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // 司机身份时同步服务器听单状态
        if (ZentafenApplication.getInstance().getUserIdentity() == UserIndentity.DRIVER) {
            new BusyStatusTask().execute();
        }

        if (stateReceiver == null) {
            stateReceiver = new StateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.zentafen.component.groundhog.CONNECTION_STATUS");
            registerReceiver(stateReceiver, filter);
        }
        if (subscription == null) {
            // Events pass only while the network is available. Each one resends the stored
            // dispatch key through requestStat, and the reply reaches messageHandler and
            // busyCallback.
            subscription = RxBus.getInstance().toObservable(RefreshStatusEvent.class)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .filter(new rx.functions.Func1<RefreshStatusEvent, Boolean>() {
                        @Override
                        public Boolean call(RefreshStatusEvent refreshStatusEvent) {
                            return NetworkUtils.isNetworkAvailable(NewMainActivity.this);
                        }
                    })
                    .subscribe(new rx.functions.Action1() {
                        @Override
                        public void call(Object event) {
                            handleRefreshStatus((RefreshStatusEvent) event);
                        }

                        public void handleRefreshStatus(RefreshStatusEvent refreshStatusEvent) {
                            busyState = PreferenceStore.getInstance().getOrderDispatchKey();
                            ServerRequester.getInstance().requestStat(NewMainActivity.this, messageHandler, busyCallback, busyState);
                        }
                    });
        }

        // 检查需要卸载的应用
        if (ConfigManager.isEnabledFlag()) {
            // Only recommended apps of type 2 are passed to checkBannedApp. An empty or null list
            // skips the check.
            ArrayList<ConfigManager.RecommendApp> recommendApps = ConfigManager.getRecommendApps();
            if (recommendApps != null && recommendApps.size() > 0) {
                for (int i = 0; i < recommendApps.size(); i++) {
                    ConfigManager.RecommendApp recommendApp = recommendApps.get(i);
                    if (recommendApp.getType() == 2) {
                        checkBannedApp(recommendApp.getName());
                    }
                }
            }
        }


        refreshTitleBar();
        adjustViewPadding();
        // Cleared here so that homeKeyReceiver sets it again only for presses made after this
        // resume.
        homeKeyPressed = false;

        // loadOnlineStatus sets loggingOut to true on success and to false on error. Once a
        // request has succeeded, later resumes skip it until an error clears the flag.
        if (!ZentafenApplication.loggingOut && NetworkUtils.isNetworkAvailable(this)) {
            loadOnlineStatus();
        }
        checkAutoBroadcast();


    }

    private void checkAutoBroadcast() {
        // The float window opens automatically only when the broadcast_switch preference is 1 and
        // the user is a driver. The default of 0 keeps it closed.
        int isOpenBroadcast = PreferenceUtils.getIntFromPrefs(PreferenceUtils.zentafenPrefName, "broadcast_switch", 0);
        if (isOpenBroadcast == 1 && ZentafenApplication.getInstance().getUserIdentity() == UserIndentity.DRIVER) {
            showFloatWindow();
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Removing the support-library fragment state stops a recreated activity from
            // restoring the old fragment. initFragment builds a fresh one instead.
            outState.remove("android:support:fragments");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            //扫码
            case R.id.main_right_scan:
                QRCodeScannerSampleActivity.launch(this);
                break;

            // Opens the car popup anchored to this button.
            case R.id.main_right_btn:
                floatWindow.onResume(this);

                break;
            case R.id.main_btn_left:
                PhoneUtils.sendUmengEvent(this, "v40_page_hot_account");
                break;

            case R.id.tv_right_title:
                startActivity(new Intent(this, ServicingOrderActivity.class));
                PhoneUtils.sendUmengEvent(this, "Orders_Service_X_click");
                break;

            //开始、停止听单
            case R.id.button_order:
                // Permissions are requested, but toggleService runs right away without waiting for
                // the result.
                PermissionHelper.requestBasicPermissions(this, null, true);
                toggleService();
                break;

            //我的
            case R.id.iv_main_my:
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("button_name", "my");
                    jsonObject.put("current_page", getScreenUrl());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EGAnalyticsSDK.getInstance(context).track("click_my", jsonObject);
                PhoneUtils.sendUmengEvent(this, "Home_my_X_click");
                // Request code 981 is handled in onActivityResult. An OK result switches to tab 1
                // and may start listening.
                startActivityForResult(new Intent(getApplicationContext(), DriverMainActivity.class), 981);
                break;
            default:
                break;

        }

    }

    /**
     * The stored dispatch key decides the direction. In the listening state (noBusyValue) the
     * request is for busyValue; in any other state it is for noBusyValue. If OrderRules has not
     * passed, face verification runs first with a different flag for each direction: onStarted
     * frees the button, and onPassed sends the request.
     */
    private void toggleService() {
        if (isProcessing) {
            return;
        }
        // Set before any network or verification work, so a second tap made while this one runs
        // returns at once.
        isProcessing = true;
        PhoneUtils.sendUmengEvent(this, "v40_page_account_light");

        if (NetworkUtils.isNetworkAvailable(this)) {
            // Both messages are enqueued on every online attempt, before the outcome is known.
            // applyBusyStatus then speaks the matching one again if the change succeeds.
            TtsManager.getInstance().enqueue(onDutyTts);
            TtsManager.getInstance().enqueue(offDutyTts);

            if (PreferenceStore.getInstance().getOrderDispatchKey().equals(DriverConstants.noBusyValue)) {
                //验证司机信息
                if (!OrderRules.isPassed()) {

                    FaceVerifyManager.getInstance().startDriverVerify(this, false, new FaceVerifyManager.VerifyStateListener() {

                        @Override
                        public void onPassed() {

                            requestBusyState(DriverConstants.busyValue, true);
                        }

                        @Override
                        public void onStarted() {
                            // Clearing the guard when verification starts lets the button be
                            // tapped again while the face check is still on screen.
                            isProcessing = false;
                        }

                    });

                } else {
                    requestBusyState(DriverConstants.busyValue, true);
                }

            } else {
                if (!OrderRules.isPassed()) {

                    FaceVerifyManager.getInstance().startDriverVerify(this, true, new FaceVerifyManager.VerifyStateListener() {

                        @Override
                        public void onPassed() {
                            requestBusyState(DriverConstants.noBusyValue, true);
                        }

                        @Override
                        public void onStarted() {
                            isProcessing = false;
                        }

                    });

                } else {
                    requestBusyState(DriverConstants.noBusyValue, true);
                }

            }

        } else {
            // With no network, the guard is released at once and only a toast is shown, with no
            // request and no TTS.
            ToastUtils.showShortOnce(this,
                    getString(R.string.net_error));
            isProcessing = false;
        }

    }


    /**
     * noBusyValue is the listening state here: the button offers to stop, and on success the
     * on-duty line is spoken and tab 1 is selected, which needs OrderMainFragment. Every other
     * value, including unknown strings, shows the start button.
     */
    private void applyBusyStatus(String busyStatus, boolean successMessage) {
        if (busyStatus.equals(DriverConstants.noBusyValue)) {

            showStopListening();
            if (successMessage) {
                PhoneUtils.sendUmengEvent(this, "Home_turnout_X_click");
                //出车
                TtsManager.getInstance().speakImmediate(onDutyTts);
                ((OrderMainFragment) currentFragment).selectTabSafely(1);

            }
        } else {
            showStartListening();
            if (successMessage) {
                PhoneUtils.sendUmengEvent(this, "Home_cabbies_X_click");
                //收车
                TtsManager.getInstance().speakImmediate(offDutyTts);
            }
        }
        // The mode-change broadcast is sent on every call, including ones where successMessage is
        // false.
        sendBroadcast(new Intent(DriverConstants.onlineModeChangedAction));

    }


    private void showStartListening() {
        orderButton.setText("开始听单");
        orderButton.setTextColor(ContextCompat.getColor(this, R.color.white));
        orderButton.setBackgroundResource(R.drawable.btn_service_bg_red);
    }


    private void showStopListening() {

        orderButton.setText("停止听单");
        orderButton.setTextColor(ContextCompat.getColor(this, R.color.white));
        orderButton.setBackgroundResource(R.drawable.btn_service_bg_black);
    }


    /**
     * Records the requested status in busyState and passes it with three boolean flags. Only
     * successMessage can vary, and every caller in this class passes true.
     */
    private void requestBusyState(String status, boolean successMessage) {
        busyState = status;
        ServerRequester.getInstance().requestStatWithFlags(this, messageHandler, busyCallback, busyState, true, successMessage, true);
    }

    /**
     * Also used as current_page in the click_my analytics event.
     */
    @Override
    public String getScreenUrl() {
        return NewMainActivity.class.getName();
    }


    /**
     * doInBackground runs on a worker thread. It queues the timeout message, resets retryCount and
     * fetches. onPostExecute runs on the main thread and acts on the busyStatus field, not on
     * result, so a failed fetch leaves whatever busyStatus held before.
     */
    private class BusyStatusTask extends AsyncTask<Object, Void, JSONArray> {
        @Override
        protected void onPostExecute(JSONArray result) {
            handleBusyStatus(result);
        }

        @Override
        protected JSONArray doInBackground(Object... params) {
            return doRequest(params);
        }

        protected JSONArray doRequest(Object... params) {
            messageHandler.sendEmptyMessageDelayed(msgTimeout, timeoutMillis);
            retryCount = 0;
            return fetchBusyStatus();
        }

        protected void handleBusyStatus(JSONArray result) {
            try {
                // An empty or null status means nothing is known, and msgNetwork is sent.
                // fetchBusyStatus may already have sent one for a null reply.
                if (busyStatus == null || "".equals(busyStatus)) {
                    messageHandler.sendEmptyMessage(msgNetwork);
                } else {
                    Message msg = new Message();
                    msg.what = msgBusy;
                    Bundle bundle = new Bundle();
                    bundle.putString("isBusy", busyStatus);
                    msg.setData(bundle);
                    messageHandler.sendMessage(msg);
                    // The reminder timer starts only the first time, per process, that the
                    // listening state is seen. Later resumes in the same state do not restart it.
                    if (firstAnnounce) {
                        if (busyStatus.equalsIgnoreCase(DriverConstants.noBusyValue)) {
                            firstAnnounce = false;
                            if (!ZentafenApplication.getInstance().isHeatmapTipDisabled()) {
                                if (ConfigManager.isAutoAcceptEnabled()) {
                                    TimerUtils.startTimer(getString(R.string.heatmap_tts_one_minute_auto),
                                            getString(R.string.heatmap_tts_five_minutes));
                                } else {
                                    TimerUtils.startTimer(getString(R.string.heatmap_tts_one_minute),
                                            getString(R.string.heatmap_tts_five_minutes));
                                }

                            }
                        }
                    }
                    // Here the status string is passed. busyCallback passes the request url in the
                    // same position.
                    presenter.recordDailyListen(NewMainActivity.this, busyStatus);
                }
            } catch (Exception e) {
                // An exception while building or sending the message falls back to msgError, which
                // only ends the loading dialog.
                messageHandler.sendEmptyMessage(msgError);
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the worker thread. The first element of the msg array becomes busyStatus. An empty
     * array makes getString throw, which sends msgError, and a null reply sends msgNetwork.
     */
    private JSONArray fetchBusyStatus() {
        JSONArray result = null;
        try {
            result = requestBusyStatus();
            if (retryCount >= 2) {
                LoadingDialogHelper.dismissLoading();
            }
            if (result == null) {
                messageHandler.sendEmptyMessage(msgNetwork);
            } else {
                busyStatus = result.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            messageHandler.sendEmptyMessage(msgError);
        }
        return result;
    }


    private void saveBusyStatus(String status) {
        busyStatus = status;
        // Writes the status under DriverConstants.isBusyKey in the zentafenPrefName preferences.
        // busyStatus is updated first, so in-memory reads agree right away.
        PreferenceUtils.putStringInPrefs(PreferenceUtils.zentafenPrefName, DriverConstants.isBusyKey, status);
    }


    /**
     * Synchronous request to dropOnlineUrl with the OAuth token. Since it waits for the response,
     * it runs inside BusyStatusTask's background work. Only code 200 returns the msg array; every
     * other outcome returns null.
     */
    private JSONArray requestBusyStatus() {

        String response = OAuthRequestHelper.signMapAndBroadcast(this,
                DriverConstants.dropOnlineUrl, null, ZentafenApplication.getInstance().getOauthToken());
        if (response != null && !"".equals(response)) {
            Log2.debug("drop_online", "result: " + response);
            try {
                JSONObject jobj = new JSONObject(response);
                int code = jobj.getInt("code");
                if (code == 200) {
                    // The counter is raised for a 200 reply and for a parse exception, but not for
                    // an empty response or a non-200 code.
                    retryCount++;
                    return jobj.getJSONArray("msg");
                }
            } catch (Exception e) {
                e.printStackTrace();
                retryCount++;
            }
        }

        return null;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 2:

                // Request code 2 leads to the overlay permission prompt.
                PermissionHelper.requestOverlayPermission(this, true);
                break;
            case 981:
                if (resultCode == RESULT_OK) {
                    ((OrderMainFragment) currentFragment).selectTabSafely(1);
                    // After an OK result from the profile screen, the order tab is selected. If
                    // the driver is not listening, toggleService is started, and it will request
                    // the listening state.
                    if (!PreferenceStore.getInstance().getOrderDispatchKey().equals(DriverConstants.noBusyValue)) {
                        PermissionHelper.requestBasicPermissions(this, null, true);
                        toggleService();
                    }

                }
                break;
            default:
                break;
        }
    }


    /**
     * Registered in onResume for the CONNECTION_STATUS action. A true status sends an empty
     * msgBusy, so messageHandler reapplies the stored dispatch key. A false status sends msgError.
     */
    public class StateReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.zentafen.component.groundhog.CONNECTION_STATUS")) {
                if (intent.getBooleanExtra("status", false)) {
                    messageHandler.sendEmptyMessage(msgBusy);
                } else {
                    messageHandler.sendEmptyMessage(msgError);
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // netListener is always set, so removeListener is called on every stop, even when
        // onVersionInfo never added it.
        if (netListener != null) {
            OrderSyncManager.getInstance(getApplicationContext()).removeListener(netListener);
        }
    }


    private void checkBannedApp(final String pkgName) {
        try {
            // A non-zero installed version code means the package is present. The dialog cannot be
            // cancelled, and its only button calls AppUtils.uninstallPackage for that package. Any
            // exception is logged and no dialog appears.
            if (AppUtils.getInstalledVersionCode(this, pkgName) != 0) {
                WebAlertDialog.Builder builder = new WebAlertDialog.Builder(this);
                builder.setTitleIcon(R.drawable.ic_dialog_alert)
                        .setMessage((CharSequence) "系统检测到有一个软件会影响云行车主端的正常运行，请立即卸载。")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppUtils.uninstallPackage(NewMainActivity.this, pkgName);
                            }
                        });


                Dialog alertDialog = builder.create();
                alertDialog.setCancelable(false);
                alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Click handler for a dialog with btn_goto_set and iv_close. The settings button tries the
     * Wi-Fi settings screen, then general settings, both with request code 5, and shows a toast
     * when neither can start.
     */
    View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.btn_goto_set) {
                PhoneUtils.sendUmengEvent(NewMainActivity.this, "My_site_szwfconfirm");
                DialogHelper.dismissCurrentDialog();
                final Intent intent = new Intent();
                try {
                    intent.setAction("android.settings.WIFI_SETTINGS");
                    startActivityForResult(intent, 5);
                } catch (Exception e) {
                    intent.setAction("android.settings.SETTINGS");
                    try {
                        startActivityForResult(intent, 5);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        ToastUtils.showLong(NewMainActivity.this, "wifi设置失败，请手动进入设置wifi");
                    }
                }
            } else if (id == R.id.iv_close) {
                PhoneUtils.sendUmengEvent(NewMainActivity.this, "My_site_gbtkconfirm");
                DialogHelper.dismissCurrentDialog();
                // Closing the dialog shows the network error toast again if the network is still
                // down.
                if (!NetworkUtils.isNetworkAvailable(NewMainActivity.this)) {
                    ToastUtils.showShortOnce(NewMainActivity.this,
                            getString(R.string.net_error));
                }

            }
        }
    };


    /**
     * Shows the raw JSON result in a toast.
     */
    @Override
    public void onSuccess(JSONObject result) {
        ToastUtils.showShort(this, "obj  " + result);

    }

    @Override
    public void onFailure2(int code, String error) {
    }


    /**
     * Tabs 0 and 2 leave the badge untouched. Counts above 99 show "···", so 120 shows "···" and 7
     * shows "7". The badge becomes visible only on tab 1. A count of zero or less hides and clears
     * it.
     */
    public void updateOrderBadge(int pendingCount) {

        if (orderNumText != null) {
            if (OrderMainFragment.currentTab == 0 || OrderMainFragment.currentTab == 2) {
                return;
            }
            if (pendingCount > 0) {
                if (pendingCount > 99) {
                    orderNumText.setText("···");
                } else {
                    orderNumText.setText(String.valueOf(pendingCount));
                }
                if (OrderMainFragment.currentTab == 1) {
                    orderNumText.setVisibility(View.VISIBLE);
                }
            } else {
                orderNumText.setVisibility(View.GONE);
                orderNumText.setText("");
            }
        }

    }

    private VersionUpdateEntry getVersionEntry() {
        return versionEntry;
    }

    private void saveVersionEntry(VersionUpdateEntry entry) {
        this.versionEntry = entry;
    }

    public void onVersionCode(int version) {

    }

    /**
     * An is_update of "1" builds and stores the entry. Drivers with unsynced orders start a cache
     * sync first, and netListener opens the download once the sync finishes with 0 remaining.
     * Everyone else opens the download at once. With no update, the guide popup loads instead.
     */
    @Override
    public void onVersionInfo(int version, String downloadpath, String downloadnotes, boolean iscomplete, String is_force, String is_update) {
        // The local versionEntry hides the field of the same name. The field itself is set only
        // through saveVersionEntry.
        if ("1".equals(is_update)) {
            VersionUpdateEntry versionEntry = new VersionUpdateEntry();
            versionEntry.setVersion(version);
            versionEntry.setDownloadPath(downloadpath);
            versionEntry.setDownloadNotes(downloadnotes);
            versionEntry.setComplete(iscomplete);
            versionEntry.setIs_force(is_force);
            versionEntry.setIs_update(is_update);
            saveVersionEntry(versionEntry);
            if (ZentafenApplication.getInstance().getUserIdentity() == UserIndentity.DRIVER) {

                if (OrderSyncManager.getInstance(NewMainActivity.this).getPendingCount() > 0) {
                    OrderSyncManager.getInstance(NewMainActivity.this).triggerCacheSync();
                    OrderSyncManager.getInstance(NewMainActivity.this).addListener(netListener);
                } else {
                    VersionUpdateManager.getInstance().openDownloadActivity(getApplicationContext(), versionEntry);
                }
            } else {
                VersionUpdateManager.getInstance().openDownloadActivity(getApplicationContext(), versionEntry);
            }
        } else {
            this.showGuideView();
        }
    }

    /**
     * A null body or a non-200 ret_code is ignored apart from dismissing the dialog. On success
     * the flag and the scan button are updated, then the title bar. An error clears loggingOut so
     * the next resume tries again.
     */
    public void loadOnlineStatus() {

        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject body, String dataJson) {
                super.onResultWithBody(body, dataJson);
                LoadingDialogHelper.dismissLoading();
                if (body != null) {
                    JSONObject json_msg = body.optJSONObject("msg");
                    if (json_msg != null && 200 == json_msg.optInt("ret_code")) {
                        JSONObject result = json_msg.optJSONObject("result");
                        driverStatus = result.optInt("status");
                        // Set before refreshTitleBar below, so that call does not start another
                        // request while on tabs 2 or 3.
                        ZentafenApplication.loggingOut = true;
                        // A status of 1 shows the scan button and 0 hides it. Any other value
                        // leaves the button as it was.
                        if (1 == driverStatus) {
                            rightScanButton.setVisibility(View.VISIBLE);
                        } else if (driverStatus == 0) {
                            rightScanButton.setVisibility(View.GONE);
                        }

                        refreshTitleBar();
                    }
                }
            }

            @Override
            public void onErrorWithMessage(String errorJson) {
                super.onErrorWithMessage(errorJson);
                LoadingDialogHelper.dismissLoading();
                ZentafenApplication.loggingOut = false;
            }
        }
                .setUrl(DriverConstants.driverScanSwitchUrl)
                .setMethod(NR.Method.GET)
                .start();
    }

    /**
     * True once the screen is destroyed: the order tabs then leave its bars alone.
     */
    public boolean isUiLocked() {
        return isDestroyed();
    }

    /**
     * Shows or hides the bar at the bottom of the main screen, as the order tabs ask.
     */
    public void setBottomBarVisibility(int visibility) {
        findViewById(R.id.ll_main_bottom_bar).setVisibility(visibility);
    }

    /**
     * Drivers get one layout per tab: tab 0 has a normal-size button with the profile and popup
     * buttons; tab 1 has a small button and the servicing-order title; tabs 2 and 3 have a small
     * button and, for status 1, the scan button; other tabs have a small button with the profile
     * icon. Non-drivers get a 68 dp title and no order button.
     */
    public void refreshTitleBar() {
        if (ZentafenApplication.getInstance().getUserIdentity() == UserIndentity.DRIVER) {
            if (orderButton.getVisibility() == View.GONE) {
                orderButton.setVisibility(View.VISIBLE);
                orderButton.setGravity(Gravity.CENTER);
            }
            if (mainLeftText.getVisibility() == View.VISIBLE) {
                mainLeftText.setVisibility(View.GONE);
            }

            // The dimens size set here is replaced in every tab branch by the cached size fields.
            // Only the centring rule carries through.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp_190), getResources()
                    .getDimensionPixelSize(R.dimen.dp_48));
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            if (OrderMainFragment.currentTab == 0) {
                myImageView.setVisibility(View.VISIBLE);
                orderNumText.setVisibility(View.GONE);
                carHomeText.setVisibility(View.GONE);

                layoutParams.width = normalButtonWidth;
                layoutParams.height = normalButtonHeight;
                orderButton.setLayoutParams(layoutParams);


                if (rightTitleText.getVisibility() == View.VISIBLE) {
                    rightTitleText.setVisibility(View.GONE);
                }
                if (rightButton.getVisibility() == View.GONE) {
                    rightButton.setVisibility(View.VISIBLE);
                }
                if (rightScanButton.getVisibility() == View.VISIBLE) {
                    rightScanButton.setVisibility(View.GONE);
                }
            } else if (OrderMainFragment.currentTab == 1) {
                myImageView.setVisibility(View.GONE);
                carHomeText.setVisibility(View.GONE);

                layoutParams.width = smallButtonWidth;
                layoutParams.height = smallButtonHeight;
                orderButton.setLayoutParams(layoutParams);
                if (rightTitleText.getVisibility() == View.GONE) {
                    rightTitleText.setVisibility(View.VISIBLE);
                    rightTitleText.setText(getString(R.string.txt_driver_order_service));
                }

                if (rightButton.getVisibility() == View.VISIBLE) {
                    rightButton.setVisibility(View.GONE);
                }

                if (rightScanButton.getVisibility() == View.VISIBLE) {
                    rightScanButton.setVisibility(View.GONE);
                }
            } else if (OrderMainFragment.currentTab == 2 || OrderMainFragment.currentTab == 3) {
                carHomeText.setVisibility(View.GONE);
                orderNumText.setVisibility(View.GONE);
                myImageView.setVisibility(View.GONE);
                layoutParams.width = smallButtonWidth;
                layoutParams.height = smallButtonHeight;
                orderButton.setLayoutParams(layoutParams);
                if (rightTitleText.getVisibility() == View.VISIBLE) {
                    rightTitleText.setVisibility(View.GONE);
                }

                if (rightButton.getVisibility() == View.VISIBLE) {
                    rightButton.setVisibility(View.GONE);
                }
                // The scan button is shown here only for status 1. This branch never hides it;
                // only loadOnlineStatus does that, for status 0.
                if (driverStatus == 1) {
                    if (rightScanButton.getVisibility() == View.GONE) {
                        rightScanButton.setVisibility(View.VISIBLE);
                    }
                }
                // While loggingOut is false and the network is up, the status is reloaded. A
                // successful reply sets the flag, so the reload happens once.
                if (!ZentafenApplication.loggingOut) {
                    if (NetworkUtils.isNetworkAvailable(NewMainActivity.this)) {
                        loadOnlineStatus();
                    }
                }

            } else {
                myImageView.setVisibility(View.VISIBLE);
                orderNumText.setVisibility(View.GONE);
                carHomeText.setVisibility(View.GONE);

                layoutParams.width = smallButtonWidth;
                layoutParams.height = smallButtonHeight;
                orderButton.setLayoutParams(layoutParams);

                if (rightTitleText.getVisibility() == View.VISIBLE) {
                    rightTitleText.setVisibility(View.GONE);
                }
                if (rightButton.getVisibility() == View.GONE) {
                    rightButton.setVisibility(View.VISIBLE);
                }

            }

        } else {
            // Users other than drivers get a 68 dp title bar with no order button and no profile
            // icon.
            ViewGroup.LayoutParams layoutParams = titleLayout2.getLayoutParams();
            layoutParams.height = DensityUtils.dpToPx(this, 68.0F);
            titleLayout2.setLayoutParams(layoutParams);
            orderButton.setVisibility(View.GONE);
            myImageView.setVisibility(View.GONE);
        }
        adjustViewPadding();
    }

    /**
     * The optional bundle travels under "bundle". onNewIntent reads its is_reload flag to rebuild
     * the fragment.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, NewMainActivity.class);
        if (bundle != null) {
            intent.putExtra("bundle", bundle);
        }
        context.startActivity(intent);
    }

    private void registerReceivers() {
        IntentFilter homeFilter = new IntentFilter();
        homeFilter.addAction(DriverConstants.receiveNewMessageAction);
        homeFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // A single receiver listens for both actions, but only CLOSE_SYSTEM_DIALOGS changes its
        // state.
        registerReceiver(homeKeyReceiver, homeFilter);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.zentafen.component.groundhog.PUSH_MESSAGE");
            filter.addAction("com.zentafen.component.groundhog.RPC_RESPONSE");
            filter.addAction("com.zentafen.component.groundhog.RECEIVED_MESSAGE");
            filter.addAction("com.zentafen.component.groundhog.CONNECTION_STATUS");
            filter.addAction("com.zentafen.component.groundhog.TIME_CORRECTION");
            // Passing the permission string means only senders holding that permission reach
            // pushReceiver.
            registerReceiver(pushReceiver, filter, "com.zentafen.permission.PUSH_BROADCAST_RECEIVER", null);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(DriverConstants.mediaEnvelopeAction);
        mediaReceiver = new BroadcastReceiverMedia();
        mediaReceiver.setCallback(new BroadcastReceiverMedia.MethodCallback() {
            @Override
            public void onCall(String methodName, String data) {
                // Only the two method names are handled. Any other name coming from
                // BroadcastReceiverMedia is ignored.
                if ("red.envelope".equals(methodName)) {
                    openRedEnvelope(data);
                } else if ("task.complete".equals(methodName)) {
                    showTaskTip(data);
                }
            }
        });
        registerReceiver(mediaReceiver, filter);
    }


    OrderSyncManager.SyncListener netListener = new OrderSyncManager.SyncListener() {
        @Override
        public void onSync(boolean done, int remaining) {
            // The download opens only when the sync reports done with 0 remaining. A null stored
            // entry is skipped.
            if (done && remaining == 0) {
                VersionUpdateEntry versionEntry = getVersionEntry();
                if (versionEntry != null) {
                    VersionUpdateManager.getInstance().openDownloadActivity(getApplicationContext(), versionEntry);
                }
            }
        }
    };

    /**
     * A failed version request loads the guide popup, as happens when no update is offered.
     */
    @Override
    public void onFailure(int error_code, String error_str) {

        this.showGuideView();
    }

    private void updateShareInfo() {
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject body, String dataJson) {

                // The reply is only logged and checked. The result object is read but not used, so
                // no state changes here.
                LoadingDialogHelper.dismissLoading();
                super.onResultWithBody(body, dataJson);
                Log.i("分享结果", dataJson);
                if (body.optInt("code") == 200) {
                    JSONObject retResult = body.optJSONObject("msg");
                    if (retResult.optInt("ret_code") == 200) {
                        retResult.optJSONObject("result");
                    }
                }

            }

        }
                .setUrl(DriverConstants.updateShareUrl)
                .setMethod(NR.Method.GET)
                .start();
    }

    private void loadAudioTags() {

        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject body, String dataJson) {
                super.onResultWithBody(body, dataJson);
                // The tag list is parsed with a TypeToken for List<AudioTagBean>. The autoplay
                // preference, where 1 means on, is pushed together with it. Every failure branch
                // sets the tag list to null.
                if (body.optInt("code") == 200) {
                    JSONObject result = body.optJSONObject("msg");
                    if (result.optInt("ret_code") == 200) {
                        JSONArray msg = result.optJSONArray("result");
                        if (msg != null) {
                            String tagListString = msg.toString();
                            Gson gson = new Gson();
                            List<AudioTagBean> tagList = gson.fromJson(tagListString, new TypeToken<List<AudioTagBean>>() {
                            }.getType());

                            int is_autoplay = PreferenceUtils.getIntFromPrefs(PreferenceUtils.zentafenPrefName, "is_autoplay", 0);
                            PlayConstant.getInstance().setAutoplay(is_autoplay == 1);
                            PlayConstant.getInstance().setTagList(tagList);
                        } else {
                            PlayConstant.getInstance().setTagList(null);
                        }
                    } else {
                        PlayConstant.getInstance().setTagList(null);
                        String msg = result.optString("ret_msg");
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.showShort(NewMainActivity.this, msg);
                        }

                    }
                } else {
                    PlayConstant.getInstance().setTagList(null);
                    String msg = body.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showShort(NewMainActivity.this, msg);
                    }
                }
            }

            @Override
            public void onErrorWithMessage(String errorJson) {
                super.onErrorWithMessage(errorJson);
            }

        }
                .setUrl(DriverConstants.getTagsUrl)
                .setMethod(NR.Method.GET)
                .start();
    }


    /**
     * Only tag_id and a fixed sort of 1 are sent. The page, pageSize and sort arguments never
     * reach the request. Every failure branch, including a transport error, stores null for the
     * tag.
     */
    private void loadXimalayaAlbums(final int currentTagId, int page, int pageSize, int sort) {

        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject body, String dataJson) {
                super.onResultWithBody(body, dataJson);

                if (body.optInt("code") == 200) {
                    JSONObject result = body.optJSONObject("msg");
                    if (result == null) {
                        PlayConstant.getInstance().setXimalayaiveAlbumListBeans(currentTagId, null);
                        return;
                    }
                    // Inside msg, both 0 and 200 count as success, and the list is read from
                    // "data", not from "result".
                    int ret_code = result.optInt("code");
                    if (ret_code == 0 || ret_code == 200) {
                        JSONArray msg = result.optJSONArray("data");

                        if (msg != null) {
                            String afterJson = msg.toString();
                            Gson gson = new Gson();
                            ArrayList<AlbumListBean> albumListBeans = gson.fromJson(afterJson, new TypeToken<List<AlbumListBean>>() {
                            }.getType());
                            PlayConstant.getInstance().setXimalayaiveAlbumListBeans(currentTagId, albumListBeans);
                        } else {
                            PlayConstant.getInstance().setXimalayaiveAlbumListBeans(currentTagId, null);
                        }
                    } else {
                        PlayConstant.getInstance().setXimalayaiveAlbumListBeans(currentTagId, null);
                        String ret_msg = result.optString("ret_msg");
                        if (!TextUtils.isEmpty(ret_msg)) {
                            ToastUtils.showShort(NewMainActivity.this, ret_msg);
                        }
                    }
                } else {
                    PlayConstant.getInstance().setXimalayaiveAlbumListBeans(currentTagId, null);
                    String msg = body.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showShort(NewMainActivity.this, msg);
                    }
                }
            }

            @Override
            public void onErrorWithMessage(String errorJson) {
                PlayConstant.getInstance().setXimalayaiveAlbumListBeans(currentTagId, null);
                super.onErrorWithMessage(errorJson);
            }
        }
                .setUrl(DriverConstants.getAlbumListUrl)
                .setMethod(NR.Method.GET)
                .addParam("tag_id", currentTagId)
                .addParam("sort", 1)
                .start();
    }

    // 加载推荐专辑
    private void loadXimalayaRecommendAlbums(final int currentTagId, int page, int pageSize, int sort) {

        // Has the same structure as loadXimalayaAlbums, but fills the recommended list for the tag
        // and sends only tag_id.
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject body, String dataJson) {
                super.onResultWithBody(body, dataJson);

                if (body.optInt("code") == 200) {
                    JSONObject result = body.optJSONObject("msg");
                    if (result == null) {
                        PlayConstant.getInstance().setXimalayaiveRecommendsAlbumListBeans(currentTagId, null);
                        return;
                    }
                    int ret_code = result.optInt("code");
                    if (ret_code == 0 || ret_code == 200) {
                        JSONArray msg = result.optJSONArray("data");

                        if (msg != null) {
                            String afterJson = msg.toString();
                            Gson gson = new Gson();
                            ArrayList<AlbumListBean> recommendsAlbumListBeans = gson.fromJson(afterJson, new TypeToken<List<AlbumListBean>>() {
                            }.getType());
                            PlayConstant.getInstance().setXimalayaiveRecommendsAlbumListBeans(currentTagId, recommendsAlbumListBeans);
                        } else {
                            PlayConstant.getInstance().setXimalayaiveRecommendsAlbumListBeans(currentTagId, null);
                        }
                    } else {
                        PlayConstant.getInstance().setXimalayaiveRecommendsAlbumListBeans(currentTagId, null);
                        String ret_msg = result.optString("ret_msg");
                        if (!TextUtils.isEmpty(ret_msg)) {
                            ToastUtils.showShort(NewMainActivity.this, ret_msg);
                        }
                    }
                } else {
                    PlayConstant.getInstance().setXimalayaiveRecommendsAlbumListBeans(currentTagId, null);
                    String msg = body.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showShort(NewMainActivity.this, msg);
                    }
                }
            }

            @Override
            public void onErrorWithMessage(String errorJson) {
                PlayConstant.getInstance().setXimalayaiveRecommendsAlbumListBeans(currentTagId, null);
                super.onErrorWithMessage(errorJson);
            }
        }
                .setUrl(DriverConstants.getRecommendAlbumUrl)
                .setMethod(NR.Method.GET)
                .addParam("tag_id", currentTagId)
                .start();
    }


    // 播放器回调
    private void initPlayerCallbacks() {
        // The coin listener is replaced on every creation. The broadcast-update listener is
        // installed only if none is set, so a listener set earlier is kept.
        PlayConstant.getInstance().onLoadCoinListener = new PlayConstant.OnLoadCoinListener() {
            @Override
            public void loadCoinCallBack() {
                refreshCoin();
            }
        };


        if (PlayConstant.getInstance().getOnBroadcastUpdateProgremDataListener() != null) {
            return;
        }
        PlayConstant.getInstance().setOnBroadcastUpdateListener(new PlayConstant.OnBroadcastUpdateProgremDataListener() {
            @Override
            public void onUpdateTagList() {
                loadAudioTags();
            }

            @Override
            public void onUpdateLiveProgram() {
                // The fixed value 2 is used as the anchor id. loadAnchorInfo passes it on to the
                // anchor and program requests.
                final int anchorId = 2;
                loadAnchorInfo(anchorId);
            }


            @Override
            public void onUpdateLiveReplayProgrem() {
                // The value 1 is passed, but loadReplayList does not send it.
                final int anchorId = 1;
                loadReplayList(anchorId);
            }

            @Override
            public void onUpdateXimalayaAlbum(int tagId) {
                // Page 1, size 10 and sort 1 are passed, and loadXimalayaAlbums sends only the tag
                // and its own fixed sort.
                loadXimalayaAlbums(tagId, 1, 10, 1);
            }

            @Override
            public void onUpdateXimalayaRecommendsAlbum(int tagId) {
                loadXimalayaRecommendAlbums(tagId, 1, 10, 1);
            }


            @Override
            public void onPostSeverLiveReplayProgrem() {

            }

            @Override
            public void onCoverClick(String albumId) {
                // The album id is added with "&", so albumUrl must already contain a query part
                // for the link to be well formed.
                String albumUrl = DriverConstants.albumUrl;
                SimpleWebActivity.launch(NewMainActivity.this, albumUrl + "&source_album_id=" + albumId);
            }
        });
    }

    /**
     * The float listener methods call this and drop any update that arrives off the main thread.
     */
    private boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Kills every process that getRunningAppProcesses lists other than this one, then this
     * process, and calls System.exit(0) as a last step. onDestroy calls it, so the whole app ends
     * with this screen.
     */
    public void killAllProcesses() {
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid != android.os.Process.myPid()) {
                android.os.Process.killProcess(appProcess.pid);
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
