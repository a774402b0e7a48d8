package com.zentafen;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zaldanix.common.util.ScreenUtils;
import com.zentafen.android.network.NetworkManager;
import com.zentafen.basemodule.app.BaseApplication;
import com.zentafen.broadcastandlive.Activity.LiveActivity;
import com.zentafen.component.groundhog.push.PushService;
import com.zentafen.libs.module.TTs.TtsManager;
import com.zentafen.model.Country;
import com.zentafen.model.DriverCheckEntry;
import com.zentafen.model.DriverInfoEntry;
import com.zentafen.model.RegionEntry;
import com.zentafen.model.UserIndentity;
import com.zentafen.net.service.OrderService;
import com.zentafen.orderstat.OrderActionCallback;
import com.zentafen.orderstat.OrderActionHandler;
import com.zentafen.oauth.OAuthToken;
import com.zentafen.service.DaemonService;
import com.zentafen.ui.PreferenceStore.YCPreferenceManager;
import com.zentafen.util.ImageCacheUtils;
import com.zentafen.util.Logger;
import com.zentafen.util.cache.ImageLoadMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 应用入口：保存登录会话、司机设置、当前服务订单和 Activity 栈，启动后台服务
 */
public class ZentafenApplication extends BaseApplication {
    private static final String TAG = "ZentafenApplication";

    /* 会话 key */
    private static final String KEY_OAUTH_TOKEN = "oauth_token";
    private static final String KEY_OAUTH_TOKEN_SECRET = "oauth_token_secret";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_XMPP_TOKEN = "xmpp_token";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_CAR_MASTER_ID = "car_master_id";
    private static final String KEY_USER_IDENTITY = "user_identity";
    private static final String KEY_INVITE_CODE = "invite_code";
    private static final String KEY_IN_SERVICE = "in_service";
    private static final String KEY_SERVICE_ORDER_ID = "service_order_id";
    private static final String KEY_SERVICE_ORDER = "service_order";
    private static final String KEY_SERVICE_ORDER_ID_NOT_ASAP = "service_order_id_not_asap";
    private static final String KEY_IS_SELF_EMPLOYED = CommonFiled.ISSELFEMPLOYED;
    private static final String KEY_STATUS_BAR_HEIGHT = "status_bar_height";
    private static final String KEY_MAP_STYLE = "map_style";

    /* 设置 key */
    private static final String KEY_TTPS_STATE = CommonFiled.TTPSSTATE;
    private static final String KEY_TTPS_SPEED_STATE = CommonFiled.TTPSSPEEDSTATE;
    private static final String KEY_VOICE_LANGUAGE = "voice_language";
    private static final String KEY_SOUND_ENABLED = "sound_enabled";
    private static final String KEY_VIBRATE_ENABLED = "vibrate_enabled";
    private static final String KEY_COMPASS_ENABLED = "compass_enabled";
    private static final String KEY_TRAFFIC_OVERLAY = "traffic_overlay";
    private static final String KEY_THERMODYNAMIC_STATE = "thermodynamic_state";
    private static final String KEY_AUTO_REFRESH = "auto_refresh";
    private static final String KEY_AUTO_RECEIVE_ORDER = "auto_receive_order";
    private static final String KEY_HEATMAP_TIP_DISABLED = "heatmap_tip_disabled";
    private static final String KEY_TRAFFIC_STATE = "traffic_state";
    private static final String KEY_LAST_LAT = "last_latitude";
    private static final String KEY_LAST_LNG = "last_longitude";

    /** 发给子程序（002_business）停止下载的广播 */
    private static final String ACTION_MASTER_APP_DOWNLOADING = "com.zentafen.business.driver.master.download";

    private static ZentafenApplication instance;
    private static OrderActionCallback eventLogger;

    /** 登录后服务器返回的司机审核信息 */
    public static DriverCheckEntry driverCheckEntry = new DriverCheckEntry();
    /** 司机基本信息 */
    public static DriverInfoEntry driverInfo = new DriverInfoEntry();

    /** 上传的证件照片，key 为照片类型 */
    public static Map<String, Bitmap> uploadImageMap = new HashMap<String, Bitmap>();
    public static Bitmap uploadImage;
    public static boolean mcOnline = false;
    public static boolean loggingOut = false;
    public static String deviceKey;
    public static PowerManager.WakeLock mWakelock;
    public static KeyguardManager.KeyguardLock mKeyguardLock;

    public ImageCacheUtils imageCacheUtils;
    private final RegionEntry regionEntry = new RegionEntry();

    public SharedPreferences preferences;
    public SharedPreferences prefs;

    /** 语音播报开始(200)/结束(100)时由 TtsManager 通知 */
    public Handler playbackHandler;

    private final List<Activity> activityStack = new ArrayList<Activity>();
    private List<Country> countryList = new ArrayList<Country>();
    private final HashMap<String, String> photoMap = new HashMap<String, String>();
    private AppConfig appConfig;

    public static ZentafenApplication getInstance() {
        return instance;
    }

    public static ZentafenApplication getApplication() {
        return instance;
    }

    /**
     * 订单页操作的埋点（按订单状态和操作发友盟事件）
     */
    public static synchronized OrderActionCallback getEventLogger() {
        if (eventLogger == null) {
            eventLogger = new OrderActionHandler(instance);
        }
        return eventLogger;
    }

    public static AppConfig getAppConfig() {
        return instance.appConfig;
    }

    /**
     * 栈顶（最近一次创建且未销毁）的 Activity，没有时为 null
     */
    public static Activity getTopActivity() {
        return instance == null ? null : instance.currentActivity();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        init();
        NetworkManager.getInstance().init(this);
        ImageLoadMessage.init(this);
        ScreenUtils.init(this);
        TtsManager.getInstance().chooseEngine();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                synchronized (activityStack) {
                    activityStack.add(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (activityStack) {
                    activityStack.remove(activity);
                }
            }
        });
    }

    /**
     * 初始化本地配置（退出登录后也会重新调用）
     */
    public void init() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        prefs = preferences;
        appConfig = new AppConfig(this);
        imageCacheUtils = new ImageCacheUtils(this);
        if (playbackHandler == null) {
            playbackHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 200) {
                        ZentafenConfig.isTTSing = true;
                    } else if (msg.what == 100) {
                        ZentafenConfig.isTTSing = false;
                    }
                }
            };
        }
        createFormulaDir();
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

    private String getString(String key) {
        return preferences.getString(key, "");
    }

    private void putString(String key, String value) {
        preferences.edit().putString(key, value == null ? "" : value).commit();
    }

    private void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    /* ---------------- 会话 ---------------- */

    public void saveOAuthToken(OAuthToken token) {
        preferences.edit().putString(KEY_OAUTH_TOKEN, token.getToken())
                .putString(KEY_OAUTH_TOKEN_SECRET, token.getTokenSecret())
                .putString(KEY_USER_ID, token.getUserId())
                .putString(KEY_XMPP_TOKEN, token.getXmppToken())
                .putString(KEY_DEVICE_ID, token.getDeviceId()).commit();
    }

    /**
     * 已登录时返回保存的令牌，否则 null
     */
    public OAuthToken getOAuthToken() {
        String token = getToken();
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        return new OAuthToken(token, getTokenSecret(), getDriverId(), getXmppToken(), getString(KEY_DEVICE_ID));
    }

    public OAuthToken getOauthToken() {
        return getOAuthToken();
    }

    public OAuthToken getAuthToken() {
        return getOAuthToken();
    }

    public String getToken() {
        return getString(KEY_OAUTH_TOKEN);
    }

    public String getTokenSecret() {
        return getString(KEY_OAUTH_TOKEN_SECRET);
    }

    public String getDriverId() {
        return getString(KEY_USER_ID);
    }

    public String getCurrentDriverId() {
        return getDriverId();
    }

    public String getXmppToken() {
        return getString(KEY_XMPP_TOKEN);
    }

    public void setXmppToken(String xmppToken) {
        putString(KEY_XMPP_TOKEN, xmppToken);
    }

    public void setDeviceId(String deviceId) {
        putString(KEY_DEVICE_ID, deviceId);
    }

    public String getAccessToken() {
        return getString(KEY_ACCESS_TOKEN);
    }

    public void setAccessToken(String accessToken) {
        putString(KEY_ACCESS_TOKEN, accessToken);
    }

    public String getCarMasterId() {
        return getString(KEY_CAR_MASTER_ID);
    }

    public String getCarMasterID() {
        return getCarMasterId();
    }

    public void setCarMasterId(String carMasterId) {
        putString(KEY_CAR_MASTER_ID, carMasterId);
    }

    public void setInviteCode(String inviteCode) {
        putString(KEY_INVITE_CODE, inviteCode);
    }

    public void setUserIdentity(int identity) {
        preferences.edit().putInt(KEY_USER_IDENTITY, identity).commit();
    }

    public UserIndentity getUserIdentity() {
        return UserIndentity.userType(preferences.getInt(KEY_USER_IDENTITY, UserIndentity.TOURSIT.getValue()));
    }

    public UserIndentity getUserType() {
        return getUserIdentity();
    }

    public int getIsSelfEmployed() {
        return preferences.getInt(KEY_IS_SELF_EMPLOYED, 0);
    }

    /** 登录时选择的国家/地区 */
    public RegionEntry getRegionEntry() {
        return regionEntry;
    }

    public String getAreaCode() {
        return regionEntry.getAreaCode();
    }

    public String getImei() {
        String imei = null;
        try {
            imei = getTelephonyManager().getDeviceId();
        } catch (Exception e) {
            Logger.e(TAG, "getImei: " + e.getMessage());
        }
        return imei == null ? getString(KEY_DEVICE_ID) : imei;
    }

    /**
     * 清除登录会话
     */
    private void clearSession() {
        preferences.edit().remove(KEY_OAUTH_TOKEN).remove(KEY_OAUTH_TOKEN_SECRET).remove(KEY_USER_ID)
                .remove(KEY_XMPP_TOKEN).remove(KEY_ACCESS_TOKEN).remove(KEY_CAR_MASTER_ID)
                .remove(KEY_INVITE_CODE).remove(KEY_IN_SERVICE).remove(KEY_SERVICE_ORDER_ID)
                .remove(KEY_SERVICE_ORDER).remove(KEY_SERVICE_ORDER_ID_NOT_ASAP).remove(KEY_USER_IDENTITY).commit();
    }

    /* ---------------- 服务中的订单 ---------------- */

    public void setInService(boolean inService, String orderId) {
        preferences.edit().putBoolean(KEY_IN_SERVICE, inService)
                .putString(KEY_SERVICE_ORDER_ID, inService ? orderId : "").commit();
    }

    public void setIsInService(boolean inService, String orderId) {
        setInService(inService, orderId);
    }

    public boolean isInService() {
        return preferences.getBoolean(KEY_IN_SERVICE, false);
    }

    public String getServiceOrderId() {
        return getString(KEY_SERVICE_ORDER_ID);
    }

    public String getCurrentOrderId() {
        return getServiceOrderId();
    }

    /**
     * 预约单进入服务（非实时单）
     */
    public void setServiceOrder(boolean inService, String orderId) {
        preferences.edit().putBoolean(KEY_SERVICE_ORDER, inService)
                .putString(KEY_SERVICE_ORDER_ID_NOT_ASAP, inService ? orderId : "").commit();
    }

    /* ---------------- 设置 ---------------- */

    /** 播报模式：1 语音 2 提示音 3 静音 */
    public int getTTPSState() {
        return preferences.getInt(KEY_TTPS_STATE, 1);
    }

    public int getTtpsState() {
        return getTTPSState();
    }

    public boolean getTTPSSpeedState() {
        return preferences.getBoolean(KEY_TTPS_SPEED_STATE, false);
    }

    public String getVoiceLanguage() {
        return preferences.getString(KEY_VOICE_LANGUAGE, "内置导航");
    }

    public void setVoiceLanguage(String language) {
        putString(KEY_VOICE_LANGUAGE, language);
    }

    /** 导航方式，与所选的导航语音一致 */
    public String getNaviType() {
        return getVoiceLanguage();
    }

    public boolean isSoundEnabled() {
        return preferences.getBoolean(KEY_SOUND_ENABLED, true);
    }

    public void setSoundEnabled(boolean enabled) {
        putBoolean(KEY_SOUND_ENABLED, enabled);
    }

    public boolean isVibrateEnabled() {
        return preferences.getBoolean(KEY_VIBRATE_ENABLED, true);
    }

    public void setVibrateEnabled(boolean enabled) {
        putBoolean(KEY_VIBRATE_ENABLED, enabled);
    }

    public boolean isCompassEnabled() {
        return preferences.getBoolean(KEY_COMPASS_ENABLED, false);
    }

    public void setCompassEnabled(boolean enabled) {
        putBoolean(KEY_COMPASS_ENABLED, enabled);
    }

    public boolean isTrafficOverlay() {
        return preferences.getBoolean(KEY_TRAFFIC_OVERLAY, false);
    }

    public void setTrafficOverlay(boolean overlay) {
        putBoolean(KEY_TRAFFIC_OVERLAY, overlay);
    }

    /** 路况图开关 "1" 开 "0" 关 */
    public String getThermodynamicState() {
        return preferences.getString(KEY_THERMODYNAMIC_STATE, "0");
    }

    public void setThermodynamicState(String state) {
        putString(KEY_THERMODYNAMIC_STATE, state);
    }

    public boolean isAutoRefresh() {
        return preferences.getBoolean(KEY_AUTO_REFRESH, true);
    }

    public void setAutoRefresh(boolean autoRefresh) {
        putBoolean(KEY_AUTO_REFRESH, autoRefresh);
    }

    public boolean isAutoReceiveOrder() {
        return preferences.getBoolean(KEY_AUTO_RECEIVE_ORDER, false);
    }

    public void setAutoReceiveOrder(boolean autoReceive) {
        putBoolean(KEY_AUTO_RECEIVE_ORDER, autoReceive);
    }

    public boolean isAutoNavigationEnabled() {
        return isAutoNav();
    }

    public boolean isHeatmapTipDisabled() {
        return preferences.getBoolean(KEY_HEATMAP_TIP_DISABLED, false);
    }

    public void onTipDialogResumed() {
        putBoolean(KEY_HEATMAP_TIP_DISABLED, true);
    }

    public void setMapStyle(String style) {
        putString(KEY_MAP_STYLE, style);
    }

    public boolean isRouteplanning() {
        return YCPreferenceManager.getInstance().isRouteplanning();
    }

    public void setIsRouteplanning(boolean isRouteplanning) {
        YCPreferenceManager.getInstance().setIsRouteplanning(isRouteplanning);
    }

    /* 接单设置，保存在 YCPreferenceManager */

    public boolean isAcceptAllOrder() {
        return YCPreferenceManager.getInstance().isAcceptAllOrder();
    }

    public void setAcceptAllOrder(boolean accept) {
        YCPreferenceManager.getInstance().setAcceptAllOrder(accept);
    }

    public boolean isAcceptSubscribeOrder() {
        return YCPreferenceManager.getInstance().isAcceptSubscribeOrder();
    }

    public void setAcceptSubscribeOrder(boolean accept) {
        YCPreferenceManager.getInstance().setAcceptSubscribeOrder(accept);
    }

    public boolean isJustAsapOrder() {
        return YCPreferenceManager.getInstance().isJustAsapOrder();
    }

    public void setJustAsapOrder(boolean just) {
        YCPreferenceManager.getInstance().setJustAsapOrder(just);
    }

    public boolean isAirportService() {
        return YCPreferenceManager.getInstance().isAirportService();
    }

    public void setAirportService(boolean airport) {
        YCPreferenceManager.getInstance().setAirportService(airport);
    }

    public boolean isAtWorkTime() {
        return YCPreferenceManager.getInstance().isAtWorkTime();
    }

    public void setAtWorkTime(boolean workTime) {
        YCPreferenceManager.getInstance().setAtWorkTime(workTime);
    }

    public boolean isIgnore5moremiles() {
        return YCPreferenceManager.getInstance().isIgnore5moremiles();
    }

    public void setIgnore5moremiles(boolean ignore) {
        YCPreferenceManager.getInstance().setIgnore5moremiles(ignore);
    }

    public boolean isLimitLine() {
        return YCPreferenceManager.getInstance().isLimitLine();
    }

    public void setLimitLine(boolean line) {
        YCPreferenceManager.getInstance().setLimitLine(line);
    }

    public boolean isOverseaAcceptOrder() {
        return YCPreferenceManager.getInstance().isOverseaAcceptOrder();
    }

    public void setOverseaAcceptOrder(boolean accept) {
        YCPreferenceManager.getInstance().setOverseaAcceptOrder(accept);
    }

    public boolean isOverseaAcceptOrderAsp() {
        return YCPreferenceManager.getInstance().isOverseaAcceptOrderAsp();
    }

    public boolean isServiceNoNewOrder() {
        return YCPreferenceManager.getInstance().isServiceNoNewOrder();
    }

    public void setServiceNoNewOrder(boolean service) {
        YCPreferenceManager.getInstance().setServiceNoNewOrder(service);
    }

    /* 导航设置 */

    public String getMyNavWay() {
        return YCPreferenceManager.getInstance().getMyNavWay();
    }

    public void setMyNavWay(String navWay) {
        YCPreferenceManager.getInstance().setMyNavWay(navWay);
    }

    public boolean isRememberedNavWay() {
        return YCPreferenceManager.getInstance().isRememberedNavWay();
    }

    public void setRememberNavWay(boolean remember) {
        YCPreferenceManager.getInstance().setRememberNavWay(remember);
    }

    public void setNavByMapApp(boolean byMapApp) {
        YCPreferenceManager.getInstance().setNavByMapApp(byMapApp);
    }

    public boolean isAutoNav() {
        return YCPreferenceManager.getInstance().isAutoNav();
    }

    public int getStatusBarHeight() {
        return preferences.getInt(KEY_STATUS_BAR_HEIGHT, 0);
    }

    public void setStatusBarHeight(int height) {
        preferences.edit().putInt(KEY_STATUS_BAR_HEIGHT, height).commit();
    }

    /**
     * 服务器时间与本地时间之差（秒），未同步过服务器时间时为 0
     */
    public long getTimeOffset() {
        if (startTime == 0L || endTime == 0L) {
            return 0L;
        }
        return (startTime + android.os.SystemClock.elapsedRealtime() - endTime - System.currentTimeMillis()) / 1000;
    }

    /* ---------------- 国家/地区 ---------------- */

    public List<Country> getCountryList() {
        return countryList;
    }

    public void setCountryList(List<Country> countryList) {
        this.countryList = countryList == null ? new ArrayList<Country>() : countryList;
    }

    public List<Country> getCountries() {
        return getCountryList();
    }

    public void setCountries(List<Country> countries) {
        setCountryList(countries);
    }

    /** 上传照片后服务端返回的照片 id，key 为照片类型 */
    public HashMap<String, String> getPhotoMap() {
        return photoMap;
    }

    /* ---------------- 系统服务 ---------------- */

    public TelephonyManager getTelephonyManager() {
        return (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    }

    public NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public PowerManager.WakeLock getWakelock() {
        if (mWakelock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakelock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
                    | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
        }
        return mWakelock;
    }

    public KeyguardManager.KeyguardLock getKeyguardLock() {
        if (mKeyguardLock == null) {
            KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            mKeyguardLock = km.newKeyguardLock(TAG);
        }
        return mKeyguardLock;
    }

    /**
     * 点亮屏幕 10 秒
     */
    public void turnScreenOn() {
        PowerManager.WakeLock wakeLock = getWakelock();
        if (!wakeLock.isHeld()) {
            wakeLock.acquire(10 * 1000L);
        }
    }

    public void acquireScreenWake() {
        turnScreenOn();
    }

    /* ---------------- 提示音 ---------------- */

    /**
     * 响铃和震动：type 1 响铃并震动，2 只震动，3 只响铃，其他不提示
     */
    public void ShakingVoice(int type) {
        if ((type == 1 || type == 3) && isSoundEnabled()) {
            playRingtone(RingtoneManager.TYPE_NOTIFICATION);
        }
        if ((type == 1 || type == 2) && isVibrateEnabled()) {
            vibrate(new long[]{0, 500, 200, 500});
        }
    }

    /**
     * 播报模式下的提示：语音模式下不额外提示，提示音模式响铃，静音模式只震动
     */
    public void playFeedback(int type) {
        switch (getTtpsState()) {
            case 2:
                ShakingVoice(type == 2 ? 1 : 3);
                break;
            case 3:
                ShakingVoice(2);
                break;
            default:
                break;
        }
    }

    public void play_new_order_sound() {
        ShakingVoice(1);
    }

    public void play_accept_success_sound() {
        ShakingVoice(3);
    }

    public void playServiceTipTone() {
        ShakingVoice(3);
    }

    private void playRingtone(int type) {
        Uri uri = RingtoneManager.getDefaultUri(type);
        Ringtone ringtone = uri == null ? null : RingtoneManager.getRingtone(this, uri);
        if (ringtone != null) {
            ringtone.setStreamType(AudioManager.STREAM_NOTIFICATION);
            ringtone.play();
        }
    }

    private void vibrate(long[] pattern) {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(pattern, -1);
        }
    }

    /* ---------------- Activity 栈 ---------------- */

    public List<Activity> getActivityStack() {
        synchronized (activityStack) {
            return new ArrayList<Activity>(activityStack);
        }
    }

    public List<Activity> getActivitys() {
        return getActivityStack();
    }

    public Activity currentActivity() {
        synchronized (activityStack) {
            return activityStack.isEmpty() ? null : activityStack.get(activityStack.size() - 1);
        }
    }

    private void finishActivities(String... classNames) {
        for (Activity activity : getActivityStack()) {
            for (String name : classNames) {
                if (activity.getClass().getName().equals(name) && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    public void finishAllActivitiesExceptMain() {
        for (Activity activity : getActivityStack()) {
            if (!activity.getClass().getName().equals("com.zentafen.ui.NewMainActivity") && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void finishDriverAuthActivity() {
        finishActivities("com.evretro.DriverAuthenticationActivity");
    }

    public void finishFaceVerifyActivity() {
        finishActivities("com.evretro.DriverFaceVerifyActivity", "com.evretro.FaceVerifyFailureActivity",
                "com.evretro.FaceVerifySuccessActivity", "com.evretro.FaceVerifyTimeoutActivity");
    }

    public void finishEditPhotoActivity() {
        finishActivities("com.zentafen.ui.myyidao.EditPhotoActivity");
    }

    public void finishReassignmentActivities() {
        finishActivities("com.zentafen.ui.order.ReassignmentNewActivity", "com.zentafen.ui.order.ReassignmentQueryActivity",
                "com.zentafen.ui.order.ReassignmentSuccessActivity", "com.zentafen.ui.order.ReassignmentingActivity");
    }

    /* ---------------- 服务、退出 ---------------- */

    /**
     * 启动守护服务（带上会话信息，守护进程据此保活）和推送服务
     */
    public void startServices() {
        Intent daemon = new Intent(this, DaemonService.class);
        daemon.putExtra("user_id", toLong(getDriverId(), 10));
        daemon.putExtra("device_id", toLong(getString(KEY_DEVICE_ID).replace(":", ""), 16));
        daemon.putExtra("user_type", getUserType() == UserIndentity.DRIVER ? "DR" : "PA");
        daemon.putExtra("token", getToken());
        startService(daemon);
        PushService.actionStart(this);
    }

    /** 守护进程按数字读取 id（设备 id 是 MAC 地址，按十六进制读），读不出时为 0 */
    private static long toLong(String id, int radix) {
        try {
            return Long.parseLong(id, radix);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public void stopServices() {
        DaemonService.stop(this);
        PushService.stop(this);
    }

    /**
     * 启动订单服务（检查当前订单、上传缓存的订单操作），以应用为上下文
     */
    public void initOrderService() {
        OrderService.getInstance(this);
    }

    /**
     * 停止主播直播的音频（播放别的音频前）
     */
    public void stopLiveAudio() {
        LiveActivity.isPlay = false;
        if (LiveActivity.mediaPlayer != null) {
            LiveActivity.mediaPlayer.stop();
        }
    }

    public void restartServices(boolean isDriver) {
        setUserIdentity(isDriver ? UserIndentity.DRIVER.getValue() : UserIndentity.CAR_OWNER.getValue());
        stopServices();
        startServices();
    }

    public void setExitState(boolean exitState) {
        YCPreferenceManager.getInstance().setExitState(exitState);
    }

    /**
     * 退出程序：停止服务、关闭全部页面
     *
     * @param clearSession 是否同时清除登录会话
     */
    public void exitZentafen(boolean clearSession) {
        stopServices();
        getNotificationManager().cancel(ZentafenConfig.NOTIFICATION_CODE);
        if (clearSession) {
            clearSession();
        }
        for (Activity activity : getActivityStack()) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 关闭全部页面但保留服务（派单时模拟退出，之后由派单页面接管）
     */
    public void exitZentafenAsSimulation(boolean finishActivities) {
        if (finishActivities) {
            sendBroadcast(new Intent(ZentafenConfig.ACTION_FINISH_ACTIVITY));
            for (Activity activity : getActivityStack()) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    public void exit() {
        setExitState(true);
        exitZentafen(false);
    }

    /**
     * 强制下线：清除会话、停止服务、回到启动页
     */
    public void forceLogout() {
        loggingOut = true;
        mcOnline = false;
        exitZentafen(true);
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(launch);
        }
        loggingOut = false;
    }

    /**
     * 因设备环境（连接调试/风险应用）下线，并告知司机原因
     *
     * @param connection 是否因设备连接而下线
     * @param riskApps   检测到的风险应用，可为 null
     */
    public void logoutWithNotify(boolean connection, JSONArray riskApps) {
        forceLogout();
        String msg = connection ? "检测到设备处于调试连接状态，已退出登录" : "检测到风险应用" + (riskApps == null ? "" : riskApps.toString()) + "，已退出登录";
        android.widget.Toast.makeText(this, msg, android.widget.Toast.LENGTH_LONG).show();
    }

    /**
     * 重新进入登录流程前恢复初始会话状态
     */
    public void restoreSession() {
        loggingOut = false;
        mcOnline = false;
        setExitState(false);
    }

    public void sendMasterDownloadBroadcast() {
        sendBroadcast(new Intent(ACTION_MASTER_APP_DOWNLOADING));
    }

    public void sendBroadcast_sub_stop_download() {
        sendBroadcast(new Intent(ACTION_MASTER_APP_DOWNLOADING));
    }

    /* ---------------- 文件缓存 ---------------- */

    /** 计费公式 jar 的存放目录 */
    public void createFormulaDir() {
        File dir = new File(getFilesDir(), "formula");
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public boolean saveCacheObject(java.io.Serializable obj, String fileName) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(new File(getFilesDir(), fileName)));
            out.writeObject(obj);
            return true;
        } catch (Exception e) {
            Logger.e(TAG, "saveCacheObject: " + e.getMessage());
            return false;
        } finally {
            try {
                if (out != null) out.close();
            } catch (Exception e) {
                Logger.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * 读取 saveCacheObject 保存的对象，不存在或读取失败时为 null
     */
    public java.io.Serializable readCacheObject(String fileName) {
        File file = new File(getFilesDir(), fileName);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return (java.io.Serializable) in.readObject();
        } catch (Exception e) {
            Logger.e(TAG, "readCacheObject: " + e.getMessage());
            return null;
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception e) {
                Logger.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * 热力图页面的本地配置：路况开关、最后定位、城市
     */
    public static class AppConfig {
        private final Context context;
        private final SharedPreferences sp;

        AppConfig(Context context) {
            this.context = context;
            this.sp = PreferenceManager.getDefaultSharedPreferences(context);
        }

        public String getTrafficState() {
            return sp.getString(KEY_TRAFFIC_STATE, "0");
        }

        public void setTrafficState(String state) {
            sp.edit().putString(KEY_TRAFFIC_STATE, state).commit();
        }

        /** [纬度, 经度]，未保存过时为 [0, 0] */
        public List<Double> getLastLocation() {
            List<Double> location = new ArrayList<Double>();
            location.add(Double.longBitsToDouble(sp.getLong(KEY_LAST_LAT, Double.doubleToLongBits(0))));
            location.add(Double.longBitsToDouble(sp.getLong(KEY_LAST_LNG, Double.doubleToLongBits(0))));
            return location;
        }

        public void saveLocation(double latitude, double longitude) {
            sp.edit().putLong(KEY_LAST_LAT, Double.doubleToLongBits(latitude))
                    .putLong(KEY_LAST_LNG, Double.doubleToLongBits(longitude)).commit();
        }

        /** 最近一次定位所在的城市 */
        public String getCity() {
            return context.getSharedPreferences("locationcity", Context.MODE_PRIVATE)
                    .getString(ZentafenConfig.LOCATIONCITY, "");
        }
    }
}
