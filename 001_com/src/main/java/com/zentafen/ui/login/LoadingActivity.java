/*
 * Runs the launch splash. Once the agreement and permission steps finish, it initialises app
 * services and starts locating to store the current city. It then drives a chain of worker
 * messages through LoadingHandler: a first install goes to login after a delay, and later launches
 * fetch a splash advertisement. The onSuccess or onFailure2 callbacks, the skip button and the ad
 * timer all lead to a next screen chosen by the stored user type; skipToNextScreen uses the
 * navigated flag so only its first caller navigates. The dispatcher listener, location listener
 * and geocoder registered during start-up are released in onDestroy.
 */
package com.zentafen.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Glide;
import com.zaldanix.Webview.CommonWebViewActivity;
import com.zaldanix.common.activity.CarOwnerMainActivity;
import com.umeng.analytics.MobclickAgent;
import com.zentafen.BaseActivity;
import com.zentafen.CountryDataLoader;
import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.biz.api.Callback2;
import com.zentafen.biz.api.driver.DriverManager;
import com.zentafen.biz.order.ui.DriverAgreementManager;
import com.zentafen.core.location.LocationAPI;
import com.zentafen.core.location.base.BaseLocationManager;
import com.zentafen.core.location.listener.OrderDistanceListener;
import com.zentafen.core.location.utils.ZentafenLocation;
import com.zentafen.db.ZentafenDbHelper;
import com.zentafen.libs.definition.handler.MessageDispatcher;
import com.zentafen.libs.module.asyncloader.countdown.TimerRunnable;
import com.zentafen.libs.module.asyncloader.countdown.TimerScheduler;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.libs.utils.log.LogManager;
import com.zentafen.login.NewLoginActivity;
import com.zentafen.model.DriverInfoEntry;
import com.zentafen.model.UserIndentity;
import com.zentafen.net.service.HttpRequestTask;
import com.zentafen.permission.PermissionHelper;
import com.zentafen.request.RiskReporter;
import com.zentafen.ui.NewMainActivity;
import com.zentafen.ui.config.PreferenceStore;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the splash-ad outcome as the HttpRequestTask callback and location updates as the
 * listener; only updates delivered as ZentafenLocation are turned into a city lookup.
 */
public class LoadingActivity extends BaseActivity implements OrderDistanceListener, HttpRequestTask.GetCallback {
    private static final String TAG = "LoadingActivity";
    private Button jumpButton;
    private ImageView fullscreenImage;
    private boolean firstInstall;
    private MessageDispatcher msgHandler = null;
    /**
     * Set by the first skipToNextScreen call, so the ad timer, the skip button and the no-network
     * path cannot each open a next screen.
     */
    private AtomicBoolean navigated = new AtomicBoolean(false);
    private LoadingHandler msgCallback = null;
    /**
     * Cleared when the user taps the ad, so the display timer closes this screen without
     * navigating from it.
     */
    private boolean autoJump = true;
    private String picUrl;
    private GeoCoder geoCoder;// 编码查询
    /**
     * Reverse-geocoding callback; the forward-geocode method is empty because only reverseGeoCode
     * requests are issued.
     */
    OnGetGeoCoderResultListener geoListener = new OnGetGeoCoderResultListener() {

        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                return;
            }

            // The city is stored even when it is empty, but only a non-empty city stops location
            // updates, so an empty result keeps the listener and the next update triggers another
            // lookup.
            PreferenceStore.getInstance().setLocationCity(result.getAddressDetail().city);
            if (!result.getAddressDetail().city.equals(""))
                BaseLocationManager.getInstance().removeLocationListener(LoadingActivity.this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A launch that only brought an existing task forward would otherwise start a second
        // splash; finishing here leaves the running screens untouched.
        if (intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        // Likewise, when the splash is not the root of its task the app is already running, so
        // nothing is initialised again.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        setContentView(R.layout.loading);

        bindViews();

        // 当用户未授权时，引导页内必须添加协议弹窗
        LoadingActivity activity = this;
        // Nothing below runs until the agreement step reports acceptance; the whole boot sequence
        // starts from this callback.
        DriverAgreementManager.getInstance().requestAgreement(this, () -> activity.startBootSequence());
    }

    /**
     * 启动阶段主控。步骤：协议 -> 权限 -> 初始化 -> ...
     */
    private void startBootSequence() {
        waitForAgreement();
    }

    private void waitForAgreement() {
        LoadingActivity activity = this;
        // Services start only from this callback, so they are initialised after the basic
        // permission request returns.
        PermissionHelper.requestBasicPermissions(this, () -> activity.initAppAndServices(), true);
    }

    private void initAppAndServices() {
        // Application setup always runs before initLocationAndLogin, which starts the message
        // chain that ends in navigation.
        initApplication();
        initLocationAndLogin();
    }

    private void initApplication() {
        ZentafenApplication.getInstance().createFormulaDir();
        LogManager.getInstance().init(getApplication());
        DateUtil2.syncServerTime(getApplication());
        RiskReporter.getInstance().refresh();
    }

    private void initLocationAndLogin() {
        initMessageHandler();
        // The loader is given the worker handler and the code 10004, the code
        // LoadingHandler.onWorkerMessage treats as the first stage; msgHandler must already exist
        // here, which is why initMessageHandler runs first.
        CountryDataLoader data = new CountryDataLoader(this, msgHandler.getWorkerHandler(), 10004, this, true);
        data.fetchCountries();
        data.fetchServiceUrl();
        initStatusBarHeight();
        // With a cached location the city lookup starts at once and no listener is registered;
        // otherwise this activity registers for updates, and the geocode callback or onDestroy
        // removes it.
        ZentafenLocation location = LocationAPI.getLastKnownLocation();
        if (location != null)
            onLocationChanged(new LatLng(location.getLatitude(), location.getLongitude()));
        else
            BaseLocationManager.getInstance().addLocationListener(this).startLocation();
        reportDeviceHardware();
        reportNotificationsRead();
    }

    private void reportNotificationsRead(){
        SQLiteDatabase database = ZentafenDbHelper.getInstance(LoadingActivity.this).getWritableDatabase();
        // Unpins notifications: rows with top_mark 1 and no top expiry, whose create_time is at or
        // before the fixed cutoff, get top_mark 2. When create_time is 0 or null, receiver_date is
        // compared with the cutoff instead. The update runs synchronously on every launch that
        // reaches this point.
        String sql = "UPDATE notification SET top_mark = 2 WHERE \n" +
                "top_mark = 1  \n" +
                "AND (create_time <= '1537200000000'  OR (receiver_date <= '1537200000000'  AND (create_time = '0' OR create_time IS NULL )))\n" +
                "AND (top_expire_time = '0' OR top_expire_time IS NULL)";
        database.execSQL(sql);


    }

    /**
     * Sends an analytics event only for devices that lack GPS or network location; any exception
     * is printed and ignored, so start-up continues.
     */
    private void reportDeviceHardware() {
        try {
            PackageManager packageManager = getPackageManager();
            boolean supportNetwork = packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_NETWORK);
            boolean supportGps = packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);

            HashMap<String, String> obj = new HashMap<String, String>();
            StringBuilder sb = new StringBuilder();
            // The same description string goes under each missing feature, for example "Product
            // Model: X100,28,9" for model X100 on SDK 28, release 9.
            sb.append("Product Model: ");
            sb.append(android.os.Build.MODEL);
            sb.append(",");
            sb.append(android.os.Build.VERSION.SDK);
            sb.append(",");
            sb.append(android.os.Build.VERSION.RELEASE);

            if (!supportGps) {
                obj.put("gps", sb.toString());
            }

            if (!supportNetwork) {
                obj.put("network", sb.toString());
            }

            // A device with both features leaves the map empty and sends no event.
            if (obj.size() > 0) {
                MobclickAgent.onEvent(this, "phone_model_hardware_support", obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindViews() {
        fullscreenImage = (ImageView) findViewById(R.id.fullscreen_content);
        jumpButton = (Button) findViewById(R.id.button_jump);
        jumpButton.setOnClickListener(new SkipClickListener(this));
    }

    /**
     * Writes the same grade text into both the old and the protected preference keys and sets the
     * first-protect flag; only the first-install path calls this.
     */
    private static void initDriverGradeDefaults() {
        String driverGradeLevelText = "七级";
        PreferenceUtils.putStringInPrefs("com.zentafen", "driver_grade_level_text_old", driverGradeLevelText);
        PreferenceUtils.putStringInPrefs("com.zentafen", "driver_grade_level_text_protect", driverGradeLevelText);
        PreferenceUtils.putBooleanInPrefs("com.zentafen", "driver_grade_level_first_protect", true);
    }

    private void fetchAdvertisement() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Sends a GET with no parameters to the splash endpoint; the result comes back through
        // onSuccess or onFailure2.
        HttpRequestTask mHttpRequestTask = new HttpRequestTask(this, this, "GET");
        mHttpRequestTask.setUrlAndParams(DriverConstants.getSplashUrl, params);
        mHttpRequestTask.startRequest();
    }

    /**
     * Any server code other than 200, or a missing "msg" object, leads straight to
     * skipToNextScreen; otherwise navigation waits for the image and its timer.
     */
    @Override
    public void onSuccess(JSONObject result) {
        try {
            if (result.optInt("code") == 200) {
                autoJump = true;
                picUrl = result.getJSONObject("msg").optString("pic");
                // show_time is in seconds and is scaled to milliseconds; for example, 3 gives a
                // 3000 ms display, while an absent value makes optInt return 0 and the timer is
                // scheduled with no delay.
                final int showTime = result.getJSONObject("msg").optInt("show_time");
                final String picHref = result.getJSONObject("msg").optString("pic_href");
                // Without a link the image is not clickable, and only the skip button or the timer
                // leaves this screen.
                if (!PhoneUtils.isAnyEmpty(picHref)) {
                    fullscreenImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clearing autoJump stops the pending timer from also navigating while
                            // the web page is open; that page is told to jump to the main screen
                            // itself.
                            autoJump = false;
                            CommonWebViewActivity.Options options = new CommonWebViewActivity.Options();
                            options.setUrlValue(picHref).setIsJumpToMainValue(true);
                            CommonWebViewActivity.start(LoadingActivity.this, options);
                        }
                    });
                }

                try {
                    // Loads the ad URL as a bitmap; the listener decides navigation, and the
                    // custom target shows the image and the skip button.
                    Glide.with(this)
                            .load(picUrl)
                            .asBitmap()
                            .placeholder(R.drawable.loading)//加载中图片
                            .listener(new RequestListener<String, Bitmap>() {
                                @Override
                                public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFirstResource) {
                                    // A failed load skips at once; returning false lets Glide
                                    // still apply the error drawable.
                                    skipToNextScreen();
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, String model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    // The display timer starts only once the bitmap is ready, so a
                                    // slow download lengthens the splash instead of cutting the
                                    // ad's display time.
                                    TimerScheduler.getInstance().schedule(new TimerRunnable() {
                                        @Override
                                        public void run() {
                                            if (autoJump) {
                                                skipToNextScreen();
                                            }
                                            // finish runs whether or not autoJump is set, so the
                                            // timer closes this screen even after the user opened
                                            // the ad link.
                                            finish();
                                        }
                                    }, showTime * 1000);
                                    return false;
                                }
                            })
                            .error(R.drawable.loading)//加载错误图片
                            .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(fullscreenImage) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    // The skip button becomes visible only here, once there is an
                                    // image to skip.
                                    BitmapDrawable drawable = new BitmapDrawable(resource);
                                    fullscreenImage.setImageDrawable(drawable);
                                    jumpButton.setVisibility(View.VISIBLE);
                                }
                            });
                } catch (Exception e) {
                    // If building the image request throws, the ad is dropped and navigation goes
                    // ahead.
                    e.printStackTrace();
                    skipToNextScreen();
                }

            } else {
                skipToNextScreen();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            skipToNextScreen();
        }
    }

    /**
     * A failed ad request navigates by user type directly, without the navigated flag: drivers and
     * car owners are also marked online, and everyone else goes to login.
     */
    @Override
    public void onFailure2(int statusCode, String msg) {
        if (ZentafenApplication.getInstance().getUserType() == UserIndentity.DRIVER) {
            NewMainActivity.start(this, null);
            ZentafenApplication.mcOnline = true;
        } else if (ZentafenApplication.getInstance().getUserType() == UserIndentity.CAR_OWNER) {
            CarOwnerMainActivity.start(this);
            ZentafenApplication.mcOnline = true;
        } else {
            NewLoginActivity.start(this, null);
        }
        finish();
    }

    /**
     * Holds the activity weakly so the button's listener does not keep a destroyed splash alive.
     * Pending 10006 main messages are removed before navigating, so a queued one is dropped.
     */
    static class SkipClickListener implements View.OnClickListener {
        private WeakReference<Activity> activityRef;

        public SkipClickListener(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void onClick(View view) {
            if (activityRef.get() != null) {
                LoadingActivity activity = (LoadingActivity)activityRef.get();
                activity.msgHandler.removeMainMessages(10006);
                activity.skipToNextScreen();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽back按键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The body is empty, so results from started activities are ignored and the superclass is not
     * called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void skipToNextScreen() {
        // do this only once
        if (!navigated.getAndSet(true)) {
            // getAndSet returns the previous value, so only the first caller sees false and
            // continues; every later call does nothing.
            if (ZentafenApplication.getInstance().getUserType() == UserIndentity.DRIVER) {
                NewMainActivity.start(this, null);
                // Started after the main screen. The result lands in ZentafenApplication.driverInfo
                // whenever it returns.
                fetchDriverInfo();
                ZentafenApplication.mcOnline = true;
                finish();
            } else if (ZentafenApplication.getInstance().getUserType() == UserIndentity.CAR_OWNER) {
                CarOwnerMainActivity.start(this);
                ZentafenApplication.mcOnline = true;
                finish();
            } else {
                NewLoginActivity.start(this, null);
                finish();
            }
        }
    }

    /**
     * Errors are ignored, and a null result leaves any earlier driver info in place.
     */
    private void fetchDriverInfo() {
        DriverManager.getInstance().fetchDriverInfo(new Callback2<DriverInfoEntry>() {
            @Override
            public void onError(String err) {
            }

            @Override
            public void onSuccess(DriverInfoEntry result, String msg) {
                if (result != null) {
                    ZentafenApplication.driverInfo = result;
                }
            }
        });
    }

    /**
     * Stage dispatcher for the splash. It holds the activity weakly so queued delayed messages do
     * not keep it alive, and it drops messages once the activity has been collected.
     */
    private static class LoadingHandler implements MessageDispatcher.MessageListener {
        private WeakReference<Activity> activityRef;

        public LoadingHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void onMainMessage(Message msg) {
            switch (msg.what) {
                // Handled the same way as the skip button: a 10006 on the main side goes through
                // skipToNextScreen.
                case 10006: {
                    if (activityRef.get() != null) {
                        LoadingActivity activity = (LoadingActivity)activityRef.get();
                        activity.skipToNextScreen();
                    }
                    break;
                }

                default:
                    break;
            }
        }

        @Override
        public void onWorkerMessage(Message msg) {
            LoadingActivity activity = (LoadingActivity)activityRef.get();
            if (activity == null)
                return;

            switch (msg.what) {
                case 10002: {
                    // With no connection the ad is skipped, and the next screen is chosen by user
                    // type.
                    if (!NetworkUtils.isNetworkConnected(activity)) {
                        activity.skipToNextScreen();
                    } else {
                        activity.fetchAdvertisement();
                    }
                    break;
                }

                case 10004: {
                    // The flag defaults to true, so a missing preference counts as a first
                    // install; it is written false at once, so the next launch takes the
                    // advertisement path.
                    activity.firstInstall = PreferenceUtils.getBooleanFromPrefs("user_login_out",
                            "is_app_first_install", true);
                    if (activity.firstInstall) { // ..快速跳转到登录
                        PreferenceUtils.putBooleanInPrefs("user_login_out",
                                "is_app_first_install", false);

                        initDriverGradeDefaults();
                        Message secondStage = new Message();
                        secondStage.what = 10005;
                        // On a first install, stage 10005 follows after 3000 ms and opens login
                        // without trying an advertisement.
                        activity.msgHandler.sendWorkerDelayed(secondStage, 3000);

                    } else {
                        // check picture
                        Message secondStage = new Message();
                        secondStage.what = 10002;
                        // Later launches wait 2000 ms, then stage 10002 checks connectivity before
                        // requesting the ad.
                        activity.msgHandler.sendWorkerDelayed(secondStage, 2000);
                    }
                    break;
                }

                case 10005: {
                    // This path bypasses skipToNextScreen and its flag, and restores the session
                    // after login has been started.
                    NewLoginActivity.start(activity, null);
                    ZentafenApplication.getInstance().restoreSession();
                    activity.finish();
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Must run before CountryDataLoader is built, because the worker handler comes from
     * msgHandler; the session is restored before the listener is registered.
     */
    private void initMessageHandler() {
        ZentafenApplication.getInstance().restoreSession();
        msgCallback = new LoadingHandler(this);
        // The dispatcher is a shared singleton; onDestroy removes this listener from it again.
        msgHandler = MessageDispatcher.getInstance().setListener(msgCallback);
    }

    /**
     * Skipped when a positive height is already stored; a computed 0 is stored too, so a later
     * splash tries again.
     */
    private void initStatusBarHeight() {
        if (ZentafenApplication.getInstance().getStatusBarHeight() <= 0) {
            int statusBarHeight = 0;
            try {
                // Reads the platform's internal status_bar_height dimension id by reflection and
                // resolves it to pixels for this display.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(obj);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();

                // Used when the reflection fails in any way: the height is taken from the top edge
                // of the window's visible display frame.
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                statusBarHeight = rect.top;
            }
            ZentafenApplication.getInstance().setStatusBarHeight(statusBarHeight);
        }
    }

    /**
     * Undoes the start-up registrations: the click listener, the dispatcher listener, the location
     * listener and the geocoder, null-checking those that may never have been created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (jumpButton != null) {
            jumpButton.setOnClickListener(null);
        }
        if (msgHandler != null) {
            msgHandler.removeListener(msgCallback);
        }
        msgCallback = null;
        BaseLocationManager.getInstance().removeLocationListener(LoadingActivity.this);
        if (geoCoder != null) {
            geoCoder.setOnGetGeoCodeResultListener(geoListener);
            geoListener = null;
            geoCoder.destroy();
            geoCoder = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Updates registered in initLocationAndLogin arrive here; null locations are ignored.
     */
    @Override
    public void onLocationChanged(ZentafenLocation location) {
        if (location != null) {
            onLocationChanged(new LatLng(location.getLatitude(), location.getLongitude()));
        }
    }

    /**
     * The remaining listener callbacks are required by OrderDistanceListener and do nothing here.
     */
    @Override
    public void onLocationChanged(BDLocation location) {
    }

    @Override
    public void onLocationFail(String error) {
    }

    @Override
    public void onStatusChanged(int status) {
    }

    @Override
    public void onGpsStatusChanged(int status) {
    }

    /**
     * Creates the geocoder on first use and reuses it afterwards; each call issues a new reverse
     * lookup, whose result arrives in geoListener.
     */
    private void onLocationChanged(LatLng latlng) {

        if (geoCoder == null) {
            geoCoder = GeoCoder.newInstance();// 编码查询
            geoCoder.setOnGetGeoCodeResultListener(geoListener);
        }
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latlng));

    }

    @Override
    public void onUseTimeChanged(long useTime) {
    }

    @Override
    public void onDistanceChanged(double distance) {
    }
}
