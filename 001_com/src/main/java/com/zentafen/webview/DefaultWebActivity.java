/*
 * Hosts one web page in a WebView and connects it to the app's native screens. initData reads the
 * URL and title from the launching Intent, starts loading the share configuration, collects the
 * subclass's JS interface lists and WebEventListener, and then builds webCore around the
 * webViewClient field. webViewClient handles page events itself and forwards the rest to the
 * subclass listener. The JsBridge methods let page script open screens, place calls, track events
 * and start anchor audio. Audio state lives in LiveActivity's static fields, which the floating
 * player and the progress listeners here read and write.
 */
package com.zentafen.webview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.zaldanix.Webview.ShareHelper;
import com.zaldanix.Webview.ShareInfo2;
import com.zaldanix.common.activity.CarOwnerMainActivity;
import com.zaldanix.gasstation.activity.GasStationActivity;
import com.zaldanix.insure.activity.InsureMainActivity;
import com.zaldanix.peccancy.activity.PecListActivity;
import com.talrazo.maptoollib.coordinates.LatLng;
import com.google.gson.Gson;
import com.zentafen.AppSessionManager;
import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.biz.api.Callback2;
import com.zentafen.biz.api.driver.DriverManager;
import com.zentafen.broadcastandlive.Activity.AnchorListWebViewFragment;
import com.zentafen.broadcastandlive.Activity.LiveActivity;
import com.zentafen.broadcastandlive.PlayConstant;
import com.zentafen.broadcastandlive.bean.AnchorBean;
import com.zentafen.broadcastandlive.bean.MediaListBean;
import com.zentafen.broadcastandlive.mediautils.MediaPlayerUtils;
import com.zentafen.download.DownloadWithNotification;
import com.zentafen.eganalyticssdk.EGAnalyticsSDK;
import com.zentafen.libs.utils.ImageIntentUtils;
import com.zentafen.libs.utils.AppUtils;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.map.navi.launcher.NaviLauncher;
import com.zentafen.login.NewLoginActivity;
import com.zentafen.model.DriverInfoEntry;
import com.zentafen.model.NaviEntry;
import com.zentafen.model.UserIndentity;
import com.zentafen.oauth.NR;
import com.zentafen.permission.PermissionHelper;
import com.zentafen.share.SharePresenter;
import com.zentafen.ui.NewMainActivity;
import com.zentafen.ui.home.view.CircularProgressView;
import com.zentafen.ui.media.RedEnvelopesActivity;
import com.zentafen.ui.view.WarningDialog;
import com.zentafen.utils.ToastUtils;
import com.zentafen.videofragmentlib.CropCircleTransformation;
import com.zentafen.webview.core.UrlCommandDispatcher;
import com.zentafen.webview.core.WebEventListener;
import com.zentafen.webview.core.WebViewHelper;
import com.zentafen.webview.core.base.CommandHandler;
import com.zentafen.webview.core.base.JsBridge;
import com.zentafen.webview.core.base.client.BaseChromeClient;
import com.zentafen.wxapi.ShareTracker;
import com.zentafen.wxapi.WXEntryActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the JS interface name and object lists and the WebEventListener, and may
 * override the extra headers and the debug flag. Lifecycle, back handling, the file chooser,
 * sharing and the bridge callbacks are handled here.
 */
public abstract class DefaultWebActivity extends NewBaseActivity implements View.OnClickListener, JsBridge {
    private static final String TAG = "DefaultWebActivity";

    // web config helper
    public WebViewHelper webCore;


    // url
    public String url = "";
    /**
     * Stays null when the Intent has no "title" extra, and that null decides which branch
     * onPageFinished takes.
     */
    protected String title = "";

    /**
     * Starts true, so the first notifyReceivedTitle call only clears it. Only the calls after that
     * can reach chromeClient.
     */
    private boolean titlePending = true;
    /**
     * Read from the "istitlecallback" extra, which defaults to true. When false,
     * notifyReceivedTitle never forwards, and onPageFinished leaves the title bar unchanged in the
     * null-title case.
     */
    private boolean titleCallbackEnabled = true;
    /**
     * Set by onErrorCode when a loaded URL matches an exit entry. Nothing in this class sets it
     * back to false, so the back key and back button keep closing the page from then on.
     */
    private boolean finishOnBack = false;
    private final String[] exitUrls = new String[]{
            "greencar/confirmed.php",
            "greencar/driver_status.php",
            "203.0.113.28",
            "203.0.113.26",
    };
    /**
     * The first getAndSet in handleBackNavigation flips this to true. Any later call then returns
     * at once, so a home screen is started at most once per activity.
     */
    private AtomicBoolean navigationStarted = new AtomicBoolean(false);

    /**
     * When true, the close icon, back button and back key each call handleBackNavigation before
     * finish(). Nothing in this class sets it to true.
     */
    protected boolean returnToHome = false;
    /**
     * Read from the "is_request_camera_permission" extra, which defaults to true when missing.
     */
    protected boolean requestCameraPermission = true;

    /**
     * Passed to the builder's addSchemes.
     */
    private List<String> jsInterfaceNames;
    /**
     * Passed to the builder's addWhiteLists, together with two fixed flag strings.
     */
    private List<String> jsInterfaceObjects;

    //WebView 解析器
    private WebEventListener chromeClient;
    /**
     * Answered under request code 1 in onActivityResult with a single Uri or null, and then
     * cleared.
     */
    private ValueCallback<Uri> filePathCallback;
    /**
     * Stored by openImageChooser and answered under request code 2 in onActivityResult with a Uri
     * array, which is empty when there is no image. It is then cleared.
     */
    private ValueCallback<Uri[]> filePathsCallback;

    //biz helper
    private SharePresenter webHelper;

    /**
     * Created lazily by setupShare and reused for every later share load and image load.
     */
    private ShareHelper shareHelper;
    /**
     * Filled by shareCallback. shareToWeChat needs its desc and picHref to be non-empty.
     */
    private ShareInfo2 shareInfo;
    /**
     * Filled by shareImageCallback. The share button only appears once this is non-null.
     */
    private byte[] shareImageBytes;

    //主页cd碟片
    protected LinearLayout mediaFloatLayout;
    /**
     * Set by the showPlayCD bridge call. onResume reveals the floating player only while this is
     * true.
     */
    private boolean cdCoverShown;
    protected ImageView cdCoverImage;
    protected ImageView playButton;
    protected TextView audioNameText;
    /**
     * Static, so the progress listeners built in playCurrentMedia and playNextMedia can reach the
     * current view after those calls return. onDestroy nulls it so those listeners skip it.
     */
    public static CircularProgressView mediaProgressView;
    /**
     * Created in onCreate. It carries the delayed re-check from onResume, and onDestroy clears it
     * before nulling it.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes the resume on to the WebView wrapper. webCore is built in initViews.
        webCore.onResume();
        // Shows and refreshes the floating player when live audio is playing and the page has
        // asked for it. If audio plays but cdCoverShown is false, the visibility is left as it is.
        if ((LiveActivity.isPlay && LiveActivity.mediaPlayer != null)) {
            if (cdCoverShown) {
                mediaFloatLayout.setVisibility(View.VISIBLE);
                updateFloatPlayer();
            }
        }
        if (!LiveActivity.isPlay) {
            mediaFloatLayout.setVisibility(View.GONE);
        }
        // Repeats the same visibility check 2000 ms later, so a change in playback state made just
        // after resuming is still reflected.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (LiveActivity.isPlay && LiveActivity.mediaPlayer != null) {
                    if (cdCoverShown) {
                        mediaFloatLayout.setVisibility(View.VISIBLE);
                        updateFloatPlayer();
                    }
                }
                if (!LiveActivity.isPlay) {
                    mediaFloatLayout.setVisibility(View.GONE);
                }
            }
        }, 2000);
    }

    /**
     * Resets the disc to the default image, then lets Glide load the anchor's avatar cropped to a
     * circle. While the player reports playing, the play button is hidden; when paused, it shows
     * the play icon. The caller must make sure LiveActivity.anchorBean and mediaPlayer are set.
     */
    private void updateFloatPlayer() {
        cdCoverImage.setImageResource(R.drawable.ic_cd_default);
        Glide.with(this).load(LiveActivity.anchorBean.getAvatar()).bitmapTransform(new CropCircleTransformation(getApplicationContext())).into(cdCoverImage);
        audioNameText.setText(LiveActivity.anchorBean.getSignature());
        if (LiveActivity.mediaPlayer.isPlayer()) {
            playButton.setImageResource(R.drawable.ic_pause);
            playButton.setVisibility(View.GONE);
        } else {
            playButton.setVisibility(View.VISIBLE);
            playButton.setImageResource(R.drawable.ic_play_float);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        webCore.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the share presenter and the WebView wrapper, each only if it was created.
        // Neither exists when initData returned early on an empty URL.
        if (webHelper != null) {
            webHelper.release();
        }
        if (webCore != null) {
            webCore.onDestroy();
        }
        // The progress listeners belong to the static LiveActivity.mediaPlayer and outlive this
        // activity. Clearing the static view stops them from writing into a destroyed layout.
        mediaProgressView = null;
        // Drops the pending 2000 ms runnable so it cannot touch views after destruction.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    @Override
    public void initParams() {
        setContentView(R.layout.activity_simple_web);
    }

    @Override
    public void initView() {
        mTitleView.setText("");
        mTitleView.setSelected(true);
    }

    /**
     * The order of steps matters. initWebConfig must run before initViews, because the builder
     * reads jsInterfaceNames and jsInterfaceObjects, and webViewClient checks chromeClient. With
     * an empty URL only readIntentExtras runs, and it has already called finish().
     */
    @Override
    public void initData() {
        readIntentExtras();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        initHelper();
        setupShare(url);
        initWebConfig();
        initViews();
        initListeners();
    }

    // helper

    //readIntentExtras
    protected void readIntentExtras() {
        // Missing extras leave url and title null and both booleans true. Subclasses may override
        // this to read more extras.
        Intent intent = getIntent();
        if (null != intent) {
            url = intent.getStringExtra("url");
            title = intent.getStringExtra("title");
            titleCallbackEnabled = intent.getBooleanExtra("istitlecallback", true);
            requestCameraPermission = intent.getBooleanExtra("is_request_camera_permission", true);
        }

        // finish() does not end this method, so the title is still set below. initData's own empty
        // check is what stops the rest of the setup.
        if (TextUtils.isEmpty(url)) {
            finish();
        }

        // A null title shows the loading string until onPageFinished changes it.
        if (title != null) {
            mTitleView.setText(title);
        } else {
            mTitleView.setText(getString(R.string.title_loading));
        }
    }

    private void initHelper() {
        // The presenter is needed later by onPayParams and released in onDestroy.
        webHelper = new SharePresenter(DefaultWebActivity.this);
    }

    private void initWebConfig() {
        // Each subclass hook is called once here, and the results are kept for the builder in
        // initViews.
        jsInterfaceNames = getJsInterfaceNames();
        jsInterfaceObjects = getJsInterfaceObjects();
        chromeClient = createChromeClient();
    }

    private void initViews() {
        // The WebView goes into the R.id.main container. The builder below wires in webViewClient,
        // the subclass lists plus two fixed flags, the subclass headers, isFileChooserEnabled() as
        // the debug flag and downloadListener, and then loads url.
        ViewGroup mContainer = (ViewGroup) findViewById(R.id.main);
        mediaFloatLayout = (LinearLayout) findViewById(R.id.rl_media_float);
        // Assigns the static progress view from the current layout, so audio progress shows on
        // whichever web activity last ran initViews.
        mediaProgressView = (CircularProgressView) findViewById(R.id.circle_Progress);
        cdCoverImage = (ImageView) findViewById(R.id.iv_web_cd);
        playButton = (ImageView) findViewById(R.id.iv_play);
        audioNameText = (TextView) findViewById(R.id.tv_audio_name);

        // Reopens LiveActivity with the stored anchor info only when an anchor id is set (not -1)
        // and its info string is non-empty. Otherwise the tap does nothing.
        mediaFloatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LiveActivity.mAnchorId != -1 && !TextUtils.isEmpty(LiveActivity.mAnchorInfoStr)) {
                    startActivity(new Intent(getApplicationContext(), LiveActivity.class).putExtra("anchorInfo", LiveActivity.mAnchorInfoStr).putExtra("isHasMedia", true));
                }
            }
        });

        // web config
        webCore = WebViewHelper.createBuilder(this)
                .setContainer(mContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                .enableProgress(this)
                .setUserAgentSuffix(AppUtils.getUserAgent())
                .setChromeClient(getWebViewClient())
                .addSchemes(jsInterfaceNames)
                .addWhiteLists(jsInterfaceObjects)
                .addWhiteList("flag_onreceiver_title")
                .addWhiteList("flag_show_file_chooser")
                .getBuilder()
                .setHeaders(getExtraHeaders())
                .setDebug(isFileChooserEnabled())
                .setDownloadListener(downloadListener)
                .build()
                .setup()
                .addJsBridge()
                .loadUrl(url);
    }

    //返回网页回调客户端
    private BaseChromeClient getWebViewClient() {
        // Field initializers run when the activity is constructed, so this is already non-null
        // when initViews calls it.
        return webViewClient;
    }

    private void openImageChooser(ValueCallback<Uri[]> callback) {
        // Stores the callback so onActivityResult can answer it. Request code 2 is what routes the
        // result to this multi-Uri callback.
        filePathsCallback = callback;

        // 得到默认的图片拾取器
        Intent intent = ImageIntentUtils.getImageChooserIntent(getString(R.string.carowner_register_select_image_source));
        try {
            // If the chooser cannot be started, the exception is printed and filePathsCallback
            // stays stored.
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyReceivedTitle(WebView view, String title) {
        // Example: with titleCallbackEnabled true, the first finished page sets titlePending false
        // without forwarding, and the second finished page reaches chromeClient.onReceivedTitle.
        if (shouldNotifyTitle()) {
            chromeClient.onReceivedTitle(view, title);
        }
        titlePending = false;
    }

    private boolean shouldNotifyTitle() {
        // Both conditions must hold: the first call has already happened, and the title callback
        // was not turned off by the Intent.
        return !titlePending && titleCallbackEnabled;
    }

    protected void setTitleText(String currentTitle) {
        mTitleView.setText(currentTitle);
        mTitleView.setSelected(true);
    }


    private void checkExitUrl(String url) {
        // Strips the fixed site prefix so relative exit entries can be compared. A URL without
        // that prefix is compared whole, which is how the plain host entries can match.
        url = url.replace("https://www.webapp.example/", "");
        // Any match sets the flag. A URL that matches nothing leaves the earlier value unchanged.
        for (String exitUrl : exitUrls) {
            if (exitUrl.equals(url)) {
                finishOnBack = true;
            }
        }
    }

    @Override
    public void initListeners() {
        // The back area and the close icon both go to onClick, which tells them apart by view id.
        backLayout.setOnClickListener(this);
        closeImage.setImageDrawable(getResources().getDrawable(R.drawable.close_btn));
        closeImage.setOnClickListener(this);
    }

    /**
     * The back key is always consumed, because this returns true. The activity finishes only when
     * the WebView has no history or finishOnBack is set, and with returnToHome it first starts the
     * matching home screen. Every other key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!webCore.canGoBack() || finishOnBack) {
                if (returnToHome) {
                    handleBackNavigation();
                }
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 启动本页面
     */
    protected static void startWebActivityWithCameraFlag(Context act, Class clz, String url, boolean requestCamera) {
        // Starting an activity from a Context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case. No title extra is sent,
        // so the page first shows the loading string.
        Intent intent = new Intent(act, clz);
        intent.putExtra("url", url);
        intent.putExtra("is_request_camera_permission", requestCamera);
        if (!(act instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        act.startActivity(intent);
    }

    protected static void startWebActivity(Context act, Class clz, String url) {
        // Requests camera permission by default.
        startWebActivityWithCameraFlag(act, clz, url, true);
    }

    protected static void startWebActivityWithTitle(Context act, Class clz, String url, String title, boolean istitlecallback) {
        // No camera extra is sent here, so readIntentExtras falls back to true.
        Intent intent = new Intent(act, clz);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("istitlecallback", istitlecallback);
        if (!(act instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        act.startActivity(intent);
    }

    protected static void startWebActivityForResult(Activity act, int requestCode, Class clz, String url) {
        // The caller gets the result in its own onActivityResult. For example, the
        // onFinishWithResult command sets result code 222 before finishing.
        Intent intent = new Intent(act, clz);
        intent.putExtra("url", url);
        act.startActivityForResult(intent, requestCode);
    }

    /**
     * Request code 1 answers the single-Uri callback, and code 2 answers the array callback that
     * openImageChooser stored. If the matching callback is null, the method returns before the
     * superclass is called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1) {
            if (null == filePathCallback) {
                return;
            }
            if (resultCode == RESULT_OK) {
                // When the picker returns no data Uri, the code falls back to
                // ImageIntentUtils.getPhotoUri(). resolveImageUri turns that Uri into a new
                // media-store entry.
                Uri uri = (data == null) ? null : data.getData();
                if (uri != null) {
                    filePathCallback.onReceiveValue(uri);
                } else {
                    Uri photoUri = ImageIntentUtils.getPhotoUri();
                    if (photoUri != null) {
                        Uri resolveimageUri = resolveImageUri(context, photoUri);
                        if (resolveimageUri != null) {
                            filePathCallback.onReceiveValue(resolveimageUri);
                        } else {
                            filePathCallback.onReceiveValue(null);
                        }
                    } else {
                        filePathCallback.onReceiveValue(null);
                    }
                }
            } else if (resultCode == RESULT_CANCELED) {
                filePathCallback.onReceiveValue(null);
            }
            // Clearing the field means a later result cannot reach a callback that was already
            // answered.
            filePathCallback = null;
        } else if (requestCode == 2) {
            if (null == filePathsCallback) {
                return;
            }
            if (resultCode == RESULT_OK) {
                Uri uri = (data == null) ? null : data.getData();
                if (uri != null) {
                    filePathsCallback.onReceiveValue(new Uri[]{uri});
                } else {
                    Uri photoUri = ImageIntentUtils.getPhotoUri();
                    if (photoUri != null) {
                        Uri resolveimageUri = resolveImageUri(context, photoUri);
                        if (resolveimageUri != null) {
                            filePathsCallback.onReceiveValue(new Uri[]{resolveimageUri});
                        } else {
                            // The array callback gets an empty array rather than null when there
                            // is no image.
                            filePathsCallback.onReceiveValue(new Uri[]{});
                        }
                    } else {
                        filePathsCallback.onReceiveValue(new Uri[]{});
                    }
                }
            } else if (resultCode == RESULT_CANCELED) {
                filePathsCallback.onReceiveValue(new Uri[]{});
            }
            filePathsCallback = null;
        }
        // The superclass still sees every request code after the callbacks here are handled.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Decodes in two passes: first only the bounds, then the pixels with a sample size. The result
     * is re-inserted into the gallery, and the Uri of that new entry is returned. It returns null
     * when the bounds cannot be read, and an IOException leaves bitmap null.
     */
    public Uri resolveImageUri(Context context, Uri imageUri) {
        InputStream is = null;
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            //根据URI，获取输入流 构造一个流对象
            is = context.getContentResolver().openInputStream(imageUri);
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            // Reads only the size, and this pass consumes the stream. That is why a second stream
            // is opened before the real decode.
            options2.inJustDecodeBounds = true;
            options2.inDither = true;
            options2.inPreferredConfig = Bitmap.Config.ARGB_8888;
            BitmapFactory.decodeStream(is, null, options2);
            int srcWidth = options2.outWidth;
            int srcHeight = options2.outHeight;
            // BitmapFactory reports -1 for both sizes when the header cannot be decoded, and then
            // null is returned at once.
            if (srcWidth != -1 && srcHeight != -1) {
                int inSampleSize = 1;
                while (true) {
                    // Halves both sides while both exceed 1080 by 1920. Example: 4000x3000 becomes
                    // 2000x1500 with sample 2, then 1500 is not over 1920, so the loop stops at 2.
                    // For 1000x5000 the width is already within the limit, so the sample stays 1.
                    if (srcWidth > 1080.0f &&
                            srcHeight > 1920.0f) {
                        //即每个inSampleSize*inSampleSize的区域内只有第一个像素被取样到生成的图片中
                        inSampleSize <<= 1;
                        srcHeight >>>= 1;
                        srcWidth >>>= 1;
                    } else {
                        break;
                    }
                }
                // Guarantees a sample size of at least 1.
                inSampleSize = inSampleSize <= 0 ? 1 : inSampleSize;
                BitmapFactory.Options newOpts = new BitmapFactory.Options();
                newOpts.inSampleSize = inSampleSize;
                newOpts.inDither = true;
                newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // A fresh stream, because the bounds pass consumed the first one.
                inputStream = context.getContentResolver().openInputStream(imageUri);
                bitmap = BitmapFactory.decodeStream(inputStream, null, newOpts);
            } else {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed on every path, and each close failure is printed separately.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return insertBitmapToGallery(bitmap);
    }

    public Uri insertBitmapToGallery(Bitmap bitmap) {
        Uri uri = null;
        try {
            // insertImage writes the bitmap to the media store and returns the new entry's URI as
            // a string, which is parsed here. The bitmap is recycled only after the insert.
            String mUrl = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap,
                    null, null);
            uri = Uri.parse(mUrl);
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }

    @Override
    public void onClick(View v) {
        // The close icon always finishes, after home navigation if returnToHome is set. The back
        // area follows the same rule as the back key. The share icon calls shareToWeChat.
        switch (v.getId()) {
            case R.id.img_close: {
                if (returnToHome) {
                    handleBackNavigation();
                }
                finish();
                break;
            }
            case R.id.ll_back: {
                if (!webCore.canGoBack() || finishOnBack) {
                    if (returnToHome) {
                        handleBackNavigation();
                    }
                    finish();
                }
                break;
            }
            case R.id.right_image_btn: {
                shareToWeChat();
                break;
            }
        }
    }

    private void setupShare(String url) {
        // The button stays hidden until both the share info and its image have loaded for this
        // URL.
        hideShareButton();
        Uri uri = Uri.parse(url);
        // Missing or non-numeric text keeps target 0. For example, "?yc_share=3" gives 3, and
        // "?yc_share=abc" gives 0 after the printed exception.
        String str = uri.getQueryParameter("yc_share");
        int target = 0;
        if (str != null) {
            try {
                target = Integer.parseInt(str);
            } catch (NumberFormatException ne) {
                ne.printStackTrace();
            }
        }

        if (shareHelper == null) {
            shareHelper = new ShareHelper();
        }
        // The result arrives in shareCallback, which then requests the image through
        // shareImageCallback.
        shareHelper.loadShare(target, url, this, shareCallback);
    }

    private void showShareButton() {
        // rightImageButton comes from the base activity. Both methods do nothing when it is null.
        if (rightImageButton != null) {
            rightImageButton.setVisibility(View.VISIBLE);
            rightImageButton.setImageResource(R.drawable.topbar_webview_share_icon);
            rightImageButton.setOnClickListener(this);
        }
    }

    private void hideShareButton() {
        if (rightImageButton != null) {
            rightImageButton.setVisibility(View.GONE);
        }
    }

    private void shareToWeChat() {
        // Returns silently unless share info, a non-empty desc, a non-empty picHref and the image
        // bytes are all present.
        if (shareInfo == null) return;

        if (TextUtils.isEmpty(shareInfo.getDesc()) || TextUtils.isEmpty(shareInfo.getPicHref())) {
            return;
        }

        if (shareImageBytes == null) {
            return;
        }

        // The title is not checked, so an empty title is passed on as it is.
        WXEntryActivity.share(this, shareInfo.getTitle(), shareInfo.getDesc(),
                shareInfo.getPicHref(), shareImageBytes, shareListener);
    }

    private boolean isShareButtonVisible() {
        // Checked in shareCallback, so new share info is ignored once a share button is already
        // shown.
        return rightImageButton != null && rightImageButton.getVisibility() == View.VISIBLE;
    }

    //JsBridge Method
    /**
     * 跳转新的活动
     * @param name 类名
     */
    @Override
    public void goActivity(String name) {
        // Resolves the class by its fully qualified name through reflection and starts it in a new
        // task. An unknown name is printed and ignored, and nothing starts when context is null.
        if (context == null) { return; }
        try {
            Class cls = Class.forName(name);
            Intent intent = new Intent();
            intent.setClass(context, cls);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转登录页面
     */
    @Override
    public void login(){
        //通过判断用户类型跳转登录页面，否则toast提示信息
        SharedPreferences mySharedPreferences = context.getSharedPreferences
                (ZentafenApplication.getInstance().getPackageName() + "_preferences",
                Activity.MODE_PRIVATE);
        // A missing "user_identity" key reads as -1. Only the value 1 opens the login screen, and
        // every other value shows the no-permission toast.
        int userIndentity = mySharedPreferences.getInt("user_identity", -1);
        if (userIndentity == 1) {
            goActivity("com.zentafen.login.NewLoginActivity");
            return;
        }
        final Context ct = context;
        ToastUtils.showLong(ct, "您没有权限跳转到该页面");
    }

    /**
     * 拨打电话
     * @param phone 电话号码
     */
    @Override
    public void phone(String phone) {
        // The dialog appears only after the call-phone permission is granted.
        PermissionHelper.requestCallPhonePermission(this, () -> showCallDialog(phone));
    }

    private void showCallDialog(final String phone){

        // An empty number shows no dialog. Placing the call waits for the positive button.
        if (isNotEmpty(phone)) {
            WarningDialog.Builder builder = new WarningDialog.Builder(DefaultWebActivity.this);
            builder.setTitle(phone);
            builder.setPositiveButton(getString(R.string.dialog_call_phone), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PhoneUtils.callPhone(DefaultWebActivity.this, phone);
                    dialog.dismiss();

                }
            });
            builder.setNegativeButton(getString(R.string.dialog_call_cancel),
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }
    }

    /**
     * 会员状态
     * @param status   为1时设置成功结果并回到主页
     */
    @Override
    public void memberStat(int status) {
        // Any status other than 1 is ignored. On 1, the activity sets RESULT_OK and opens the main
        // screen, but it does not finish itself.
        if (status == 1) {
            setResult(Activity.RESULT_OK);
            startActivity(new Intent(getApplicationContext(), NewMainActivity.class).putExtra("isToCompleteOrder", true));
        }
    }

    /**
     * Time of the last accepted anchor request, used as a one-second debounce.
     */
    private  long lastAnchorOpenTime=0;

    /**
     * 打开主播详情
     * @param id  主播ID
     */
    @Override
    public void openAnchorDetail(int id) {
        // Example: a call at 5000 ms is accepted, and another at 5600 ms is dropped, because 600
        // is not over 1000.
        long currentTime=Calendar.getInstance().getTimeInMillis();
        if(currentTime-lastAnchorOpenTime>1*1000){
            lastAnchorOpenTime=currentTime;
            // If the same anchor is already playing with a non-empty current list, LiveActivity is
            // simply reopened. Otherwise the id is stored and the info and list requests start
            // again.
            if (LiveActivity.isPlay && LiveActivity.mAnchorId == id && !TextUtils.isEmpty(LiveActivity.mAnchorInfoStr) && LiveActivity.currentMediaList != null && LiveActivity.currentMediaList.getAudio_list() != null && LiveActivity.currentMediaList.getAudio_list().size() > 0) {
                startActivity(new Intent(getApplicationContext(), LiveActivity.class).putExtra("anchorInfo", LiveActivity.mAnchorInfoStr).putExtra("isHasMedia", true));
            } else {
                // loadMediaList reads mAnchorId, so it must be set before onItemUnchecked starts
                // the chain.
                LiveActivity.mAnchorId = id;
                onItemUnchecked(id);
            }
        }
    }

    @Override
    public void showPlayCD() {
        // The flag is kept even when nothing is playing, so onResume can show the player later.
        cdCoverShown = true;
        if ((LiveActivity.isPlay && LiveActivity.mediaPlayer != null)) {
            showFloatCdCover();
        }
    }

    @Override
    public void openPlayVC(int orderId) {
        // Only stops live audio. orderId is not read.
        ZentafenApplication.getInstance().stopLiveAudio();
    }

    /**
     * 喜马拉雅播放一个音频
     */
    @Override
    public void openPlayAlbum(int channelID, int albumID, int trackID) {
        Log.i(TAG, "channelID:" + channelID + " albumID:" + albumID + " trackID:" + trackID);

        // Live audio is stopped before the ids are handed to PlayConstant.
        ZentafenApplication.getInstance().stopLiveAudio();
        PlayConstant.getInstance().playXimalayaSubscribe(channelID, albumID, trackID);
    }

    /**
     * 事件打点
     * @param event 事件名
     * @param params 参数
     */
    @Override
    public void trackEvent(String event, String params) {
        try {
            // params must be JSON object text. Invalid JSON is printed, and the event is not sent.
            JSONObject jsonObject = new JSONObject(params);
            EGAnalyticsSDK.getInstance(context).track(event, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 新红包
     * @param title   主标题
     * @param content 内容
     */
    @Override
    public void newRedEnvople(String title, String content) {
        // Passes the title and content straight to RedEnvelopesActivity as extras.
        startActivity(new Intent(getApplicationContext(), RedEnvelopesActivity.class).putExtra("title", title).putExtra("content", content));
    }

    /**
     * Same view setup as updateFloatPlayer, and it also makes the floating layout visible.
     */
    private void showFloatCdCover() {
        cdCoverImage.setImageResource(R.drawable.ic_cd_default);
        Glide.with(this).load(LiveActivity.anchorBean.getAvatar()).bitmapTransform(new CropCircleTransformation(getApplicationContext())).into(cdCoverImage);
        audioNameText.setText(LiveActivity.anchorBean.getSignature());
        if (LiveActivity.mediaPlayer.isPlayer()) {
            playButton.setImageResource(R.drawable.ic_pause);
            playButton.setVisibility(View.GONE);
        } else {
            playButton.setImageResource(R.drawable.ic_play_float);
            playButton.setVisibility(View.VISIBLE);
        }
        mediaFloatLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 获取主播信息
     *
     * @param anchorId 主播ID
     */
    public void onItemUnchecked(int anchorId) {
        // Sends a GET with anchor_id. Success needs both the outer "code" and the inner msg
        // "ret_code" to equal 200. The result JSON is then stored as LiveActivity.mAnchorInfoStr,
        // and the "current" and "next" lists are requested.
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject response, String rawBody) {
                super.onResultWithBody(response, rawBody);
                Log.i("主播信息", rawBody);
                if (response.optInt("code") == 200) {
                    JSONObject msg = response.optJSONObject("msg");
                    if (msg.optInt("ret_code") == 200) {
                        JSONObject jsonObject = msg.optJSONObject("result");
                        LiveActivity.mAnchorInfoStr = jsonObject.toString();
                        // Both requests run independently. Only the "current" response opens
                        // LiveActivity, and the "next" response is just stored.
                        loadMediaList("current");
                        loadMediaList("next");
                    } else {//错误
                        String errmsg = msg.optString("ret_msg");
                        // An inner failure toasts the server message only when there is one. An
                        // outer failure falls back to a generic toast.
                        if (!TextUtils.isEmpty(errmsg)) {//有服务器返回的错误提示
                            ToastUtils.showShort(DefaultWebActivity.this.getApplicationContext(), errmsg);
                        }
                    }
                } else {//错误
                    String errmsg = response.optString("msg");
                    if (!TextUtils.isEmpty(errmsg)) {//有服务器返回的错误提示
                        ToastUtils.showShort(DefaultWebActivity.this.getApplicationContext(), errmsg);
                    } else {
                        ToastUtils.showShort(DefaultWebActivity.this.getApplicationContext(), "服务器数据出问题了");
                    }
                }
            }
        }.setUrl(DriverConstants.getAnchorInfoUrl)
                .setMethod(NR.Method.GET)
                .addParam("anchor_id", (Object) (anchorId + "")).start();
    }

    /**
     * 获取主播音频列表
     *
     * @param pageStr current 或 next
     */
    private void loadMediaList(final String pageStr) {
        // Fetches one page of the anchor's audio list, using the mAnchorId set in
        // openAnchorDetail. An inner ret_code other than 200 is dropped without a toast.
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject response, String rawBody) {
                super.onResultWithBody(response, rawBody);
                Log.i("主播音频列表", rawBody);
                if (response.optInt("code") == 200) {
                    JSONObject msg = response.optJSONObject("msg");
                    if (msg.optInt("ret_code") == 200) {
                        JSONObject resultJson = msg.optJSONObject("result");
                        MediaListBean listBean = new Gson().fromJson(resultJson.toString(), MediaListBean.class);
                        // A non-empty "current" list starts playback and opens LiveActivity with
                        // isHasMedia true. An empty one stops any running player and opens it with
                        // false.
                        if ("current".equals(pageStr)) {
                            LiveActivity.currentMediaList = listBean;
                            if (LiveActivity.currentMediaList.getAudio_list() != null && LiveActivity.currentMediaList.getAudio_list().size() > 0) {
                                playCurrentMedia();
                                // Parses the anchor info string that onItemUnchecked stored before
                                // it started this request.
                                LiveActivity.anchorBean = new Gson().fromJson(LiveActivity.mAnchorInfoStr, AnchorBean.class);
                                startActivity(new Intent(getApplicationContext(), LiveActivity.class).putExtra("anchorInfo", LiveActivity.mAnchorInfoStr).putExtra("isHasMedia", true));
                            } else {
                                //关闭原有直播
                                if (LiveActivity.mediaPlayer != null) {
                                    LiveActivity.mediaPlayer.stop();
                                    LiveActivity.isPlay = false;
                                }
                                LiveActivity.anchorBean = new Gson().fromJson(LiveActivity.mAnchorInfoStr, AnchorBean.class);
                                startActivity(new Intent(getApplicationContext(), LiveActivity.class).putExtra("anchorInfo", LiveActivity.mAnchorInfoStr).putExtra("isHasMedia", false));
                            }
                        } else {
                            // Kept for completionListener, which switches to this list once its
                            // start time has passed.
                            LiveActivity.nextMediaList = listBean;
                        }
                    }
                } else {//错误
                    String errmsg = response.optString("msg");
                    if (!TextUtils.isEmpty(errmsg)) {//有服务器返回的错误提示
                        ToastUtils.showShort(DefaultWebActivity.this.getApplicationContext(), errmsg);
                    } else {
                        ToastUtils.showShort(DefaultWebActivity.this.getApplicationContext(), "服务器数据出问题了");
                    }

                }
            }
        }.setUrl(DriverConstants.getAudioListUrl)
                .setMethod(NR.Method.GET)
                .addParam("anchor_id", (Object) (LiveActivity.mAnchorId + ""))
                .addParam("page", (Object) pageStr).start();
    }

    private void playCurrentMedia() {
        // Starts at the first item, gets the player from mpListUtils and attaches the completion
        // and progress listeners before setting the data source.
        LiveActivity.playIndex = 0;
        LiveActivity.mediaPlayer = LiveActivity.mpListUtils.getMediaPlayerUtils();
        LiveActivity.mediaPlayer.setCompletionListener(completionListener);
        LiveActivity.mediaPlayer.setPlayerProgressListener(new MediaPlayerUtils.OnPlayerProgressListener() {
            @Override
            public void onDuration(int duration) {
                LiveActivity.mDuration = duration;
            }

            @Override
            public void onProgress(int progress) {
                // Turns the position into a percentage of the duration reported by onDuration.
                // Example: progress 50000 with duration 200000 gives 25. Integer division drops
                // any fraction.
                int progressInt = progress * 100 / LiveActivity.mDuration;
                // Each of the three static progress views is updated only if it currently exists,
                // so any screen showing one stays in step.
                if (NewMainActivity.circleProgress != null) {
                    NewMainActivity.circleProgress.setVisibility(View.VISIBLE);
                    NewMainActivity.circleProgress.setProgress(progressInt);
                }
                if (mediaProgressView != null) {
                    mediaProgressView.setVisibility(View.VISIBLE);
                    mediaProgressView.setProgress(progressInt);
                }
                if (AnchorListWebViewFragment.webFragcircularProgressView != null) {
                    AnchorListWebViewFragment.webFragcircularProgressView.setVisibility(View.VISIBLE);
                    AnchorListWebViewFragment.webFragcircularProgressView.setProgress(progressInt);
                }
            }
        });
        if (LiveActivity.playIndex > LiveActivity.currentMediaList.getAudio_list().size()) {
            LiveActivity.playIndex = 0;
        }
        LiveActivity.mediaPlayer.setData(LiveActivity.currentMediaList.getAudio_list().get(LiveActivity.playIndex).getAudio_path());
        LiveActivity.mpListUtils.start(LiveActivity.mediaPlayer);
        // Set only after start, so onResume and showPlayCD see playback as active from here on.
        LiveActivity.isPlay = true;
    }

    /**
     * On each finished track, playIndex moves on. Once the stored next list's start_time is not
     * greater than System.currentTimeMillis(), that list becomes the current one and a new "next"
     * page is requested. Otherwise the current list keeps playing.
     */
    private MediaPlayerUtils.OnCompletionListener completionListener = new MediaPlayerUtils.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Example: with three items, finishing index 2 gives 3, and playNextMedia wraps that
            // back to 0.
            LiveActivity.playIndex++;
            long currentTime = System.currentTimeMillis();
            if (LiveActivity.nextMediaList != null && LiveActivity.nextMediaList.getAudio_list().size() != 0) {
                if (currentTime < LiveActivity.nextMediaList.getStart_time()) {
                    playNextMedia();
                } else {
                    if (LiveActivity.nextMediaList != null && LiveActivity.nextMediaList.getAudio_list().size() > 0) {
                        LiveActivity.currentMediaList = LiveActivity.nextMediaList;//交换数据

                        playNextMedia();
                        loadMediaList("next");//重新获取下一组数据
                    } else {//没有音频
                        playNextMedia();
                    }
                }
            } else playNextMedia();//播放当前列表
        }
    };

    //媒体错误回调
    private MediaPlayerUtils.OnErrorListener errorListener = new MediaPlayerUtils.OnErrorListener() {
        @Override
        public void onError(MediaPlayer mp, int what, int extra) {
        }
    };

    public void playNextMedia() {
        // Wraps past the end back to 0, so a list loops for as long as it stays current.
        if (LiveActivity.playIndex >= LiveActivity.currentMediaList.getAudio_list().size()) {
            LiveActivity.playIndex = 0;
        }

        // Every track gets a fresh player from mpListUtils with the same completion listener,
        // which keeps the chain going.
        LiveActivity.mediaPlayer = LiveActivity.mpListUtils.getMediaPlayerUtils();
        LiveActivity.mediaPlayer.setCompletionListener(completionListener);
        LiveActivity.mediaPlayer.setPlayerProgressListener(new MediaPlayerUtils.OnPlayerProgressListener() {
            @Override
            public void onDuration(int duration) {
                LiveActivity.mDuration = duration;
            }

            @Override
            public void onProgress(int progress) {
                int progressInt = progress * 100 / LiveActivity.mDuration;
                if (NewMainActivity.circleProgress != null) {
                    NewMainActivity.circleProgress.setProgress(progressInt);
                }
                if (mediaProgressView != null) {
                    mediaProgressView.setProgress(progressInt);
                }
                if (AnchorListWebViewFragment.webFragcircularProgressView != null) {
                    AnchorListWebViewFragment.webFragcircularProgressView.setVisibility(View.VISIBLE);
                    AnchorListWebViewFragment.webFragcircularProgressView.setProgress(progressInt);
                }
            }
        });
        // Starts playback only when the current list has items. Otherwise the new player is left
        // without data.
        if (LiveActivity.currentMediaList != null && LiveActivity.currentMediaList.getAudio_list() != null && LiveActivity.currentMediaList.getAudio_list().size() > 0) {
            LiveActivity.mediaPlayer.setData(LiveActivity.currentMediaList.getAudio_list().get(LiveActivity.playIndex).getAudio_path());
            LiveActivity.mpListUtils.start(LiveActivity.mediaPlayer);
        }
    }

    private boolean isNotEmpty(String string) {
        return !TextUtils.isEmpty(string);
    }

    /*
     * 跳转地图
     */
    @Override
    public void launchMap(String lng, String lat) {
        // Both coordinates are required. Note that the bridge passes longitude first, while LatLng
        // is built latitude first.
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
            return;
        }

        NaviEntry entry = new NaviEntry();
        // Marks the coordinates as type "bd09ll" for the navigation launcher, which receives this
        // entry with the number 2.
        entry.setCoordType("bd09ll");
        entry.setEndLatLng(new LatLng(Double.valueOf(lat), Double.valueOf(lng)));
        entry.setFrom(TAG);
        NaviLauncher.launch(this, 2, entry);
    }

    private ShareHelper.ShareCallback shareCallback = new ShareHelper.ShareCallback() {
        @Override
        public void onShareLoaded(ShareInfo2 info) {
            // A null result is ignored. Once the button is visible, later results are ignored too,
            // so the first complete share wins.
            if (info == null) {
                return;
            }
            if (isShareButtonVisible()) return;
            shareInfo = info;
            if (shareHelper != null) {
                // Requests the image from getPicUrl, while shareToWeChat checks getPicHref.
                shareHelper.loadImage2(info.getPicUrl(), DefaultWebActivity.this, shareImageCallback);
            }

        }
    };

    private ShareHelper.BitmapCallback shareImageCallback = new ShareHelper.BitmapCallback() {
        @Override
        public void onImageReady(byte[] bitmap) {
            // A null image keeps the button hidden.
            if (bitmap == null) return;
            shareImageBytes = bitmap;
            showShareButton();
        }
    };

    private ShareTracker shareListener = new ShareTracker() {
    };

    /**
     * 返回时按用户身份跳转到对应首页
     */
    private void handleBackNavigation(){
        //已经跳转过则不再重复跳转
        if (navigationStarted.getAndSet(true)) {
            // Reached when getAndSet finds the flag already true, so repeated close or back
            // actions start no more screens.
            return;
        } else if (ZentafenApplication.getInstance().getUserType() == UserIndentity.DRIVER) {
            NewMainActivity.start(this, null);
            fetchDriverInfo();
            ZentafenApplication.mcOnline = true;
        } else if (ZentafenApplication.getInstance().getUserType() == UserIndentity.CAR_OWNER) {
            CarOwnerMainActivity.start(this);
            ZentafenApplication.mcOnline = true;
        } else {
            NewLoginActivity.start(this, null);
        }
    }

    /**
     * 获取司机信息
     */
    private void fetchDriverInfo() {
        // A successful non-null result replaces ZentafenApplication.driverInfo. Errors and null
        // data leave the old value.
        DriverManager.getInstance().fetchDriverInfo(new Callback2<DriverInfoEntry>() {
            @Override
            public void onSuccess(DriverInfoEntry data, String msg) {
                if (null != data) {
                    ZentafenApplication.driverInfo = data;
                }
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    /**
     * Every download the WebView starts goes to the DownloadWithNotification service. Only the URL
     * is passed, and the user agent, disposition, MIME type and length are dropped.
     */
    DownloadListener downloadListener = new DownloadListener(){
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            Intent downloadImgIntent = new Intent(DefaultWebActivity.this, DownloadWithNotification.class);
            downloadImgIntent.putExtra("url", url);
            startService(downloadImgIntent);
        }
    };

    /**
     * Handles page events itself and forwards the rest to the subclass's chromeClient whenever
     * that is non-null.
     */
    BaseChromeClient webViewClient = new BaseChromeClient() {
        // Shows the close icon only while the WebView has history. The title argument is not used
        // here.
        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (view.canGoBack()) {
                closeImage.setVisibility(View.VISIBLE);
            } else {
                closeImage.setVisibility(View.GONE);
            }
        }

        // Gets a code and a URL for each load, and returning true means the load was handled here.
        // The steps run in order: the exit-URL check, the two external payment schemes, the
        // code-specific branches, then the subclass listener.
        @Override
        public boolean onErrorCode(int code, String url) {
            // One fixed value is matched against the whole URL. Every other URL goes through the
            // prefix-stripping match in checkExitUrl.
            String switchdriver = "203.0.113.26";
            if (url.equals(switchdriver)) {
                finishOnBack = true;
            } else {
                checkExitUrl(url);
            }

            try {
                // Opens the scheme in an external app. If no app handles it, the failure shows a
                // toast, and true is still returned so the WebView does not load the scheme
                // itself.
                if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showShort(getApplicationContext(), "请检查是否安装微信");
                return true;
            }

            try {
                if (url.startsWith("alipays://platformapi/startApp?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showShort(getApplicationContext(), "请检查是否安装支付宝");
                return true;
            }

            // Codes 4 and 2 reload the share configuration for the new URL and then go on to the
            // checks below.
            if (code == 4 || code == 2) {
                setupShare(url);
            }
            // For code 0, the dispatcher's return value is the answer for this load.
            if (code == 0) {
                return UrlCommandDispatcher.getInstance().dispatch(url, new CommandHandler() {

                    @Override
                    public void onFinishWithResult() {
                        // Result code 222 is set before finish, so a caller that used
                        // startWebActivityForResult receives it.
                        setResult(222);
                        finish();
                    }

                    @Override
                    public void onOpenGasStation() {
                        // Users of the TOURSIT type are sent to login instead of the requested
                        // screen. Either way this page finishes.
                        UserIndentity userIndentity = ZentafenApplication.getInstance().getUserType();
                        if(userIndentity== UserIndentity.TOURSIT){
                            Intent intent = new Intent(DefaultWebActivity.this,NewLoginActivity.class);
                            startActivity(intent);
                            finish();
                        }else {
                            Intent intent = new Intent(DefaultWebActivity.this, GasStationActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onOpenPeccancy() {
                        UserIndentity userIndentity = ZentafenApplication.getInstance().getUserType();
                        if(userIndentity== UserIndentity.TOURSIT){
                            Intent intent = new Intent(DefaultWebActivity.this,NewLoginActivity.class);
                            startActivity(intent);
                            finish();
                        }else {
                            Intent intent = new Intent(DefaultWebActivity.this, PecListActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onOpenInsurance() {
                        UserIndentity userIndentity = ZentafenApplication.getInstance().getUserType();
                        if(userIndentity== UserIndentity.TOURSIT){
                            Intent intent = new Intent(DefaultWebActivity.this,NewLoginActivity.class);
                            startActivity(intent);
                            finish();
                        }else {
                            Intent intent = new Intent(DefaultWebActivity.this, InsureMainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onCarOwnerEntry() {
                        UserIndentity type = ZentafenApplication.getInstance().getUserType();
                        // Car owners switch account in place, and every other user type goes to
                        // login, which also finishes this page.
                        if (type.getValue() == UserIndentity.CAR_OWNER.getValue()) {
                            AppSessionManager.getInstance().switchAccount(context);
                        } else {
                            NewLoginActivity.start(context, null);
                            finish();
                        }
                    }

                    @Override
                    public void onClose() {
                        finish();
                    }

                    @Override
                    public void onPayParams(Map<String, String> params) {
                        // webHelper was created by initHelper before the page loaded.
                        webHelper.applyParams(params);
                    }

                    @Override
                    public void onSwitchAccount() {
                        AppSessionManager.getInstance().switchAccount(context);
                    }
                });
            }
            // Code 1 hands the URL to whatever app handles ACTION_VIEW, and no exception is caught
            // here.
            if (code == 1) {
                Intent webViewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(webViewIntent);
                return true;
            }
            // Codes not handled above go to the subclass listener, or to the superclass when there
            // is none.
            if (chromeClient != null) {
                return chromeClient.shouldOverrideUrlLoading(code, url);
            }
            return super.onErrorCode(code, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (chromeClient != null) {
                if (title != null) {
                    notifyReceivedTitle(view, url);
                } else {
                    if (!titleCallbackEnabled) {
                        return;
                    }
                    setTitleText(url);
                }
            } else {
                setTitleText(url);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Runs the base progress handling first, then forwards the event to the subclass.
            super.onProgressChanged(view, newProgress);
            if (chromeClient != null) {
                chromeClient.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            // The subclass sees the page icon after the base handling.
            super.onReceivedIcon(view, icon);
            if (chromeClient != null) {
                chromeClient.onReceivedIcon(view, icon);
            }
        }


        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            if (chromeClient != null) {
                return chromeClient.onJsPrompt(view, url, message, defaultValue, result);
            }
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

            PermissionHelper.requestStorageCamera(
                    DefaultWebActivity.this,
                    () -> openImageChooser(filePathCallback),
                    () -> {
                        if (filePathCallback != null) {
                            filePathCallback.onReceiveValue(null);
                        }
                    });

            return true;
        }
    };

    /**
     * Called once in initWebConfig, and the result feeds the builder's addSchemes.
     */
    protected abstract List<String> getJsInterfaceNames();

    /**
     * Called once in initWebConfig, and the result feeds the builder's addWhiteLists.
     */
    protected abstract List<String> getJsInterfaceObjects();

    /**
     * Passed to the builder's setHeaders. The default null adds no extra headers.
     */
    protected Map<String, List<String>> getExtraHeaders() {
        return null;
    }

    /**
     * Called once in initWebConfig. A null result makes webViewClient use its own or base
     * behaviour for every event.
     */
    protected abstract WebEventListener createChromeClient();

    /**
     * Passed to the builder's setDebug, and the default is false.
     */
    protected boolean isFileChooserEnabled() {
        return false;
    }
}
