/*
 * Runs a driver invitation page that shares a per-channel invite link through WeChat, WeChat
 * Moments, a QR code dialog or SMS, and shows invitation text and invitation counts. onCreate
 * registers the Umeng share handlers, loads the driver summary (from the intent, or else from the
 * account endpoint) and the head photo, then starts the text and count requests. Each share click
 * checks the network and calls createDriverURL, whose callback sends the returned URL to the
 * matching share method. summary, head_photo and head_photo_path are filled asynchronously and
 * read when share content is built, so a share made before they arrive uses the path or generic
 * text. onDestroy cancels the photo download, closes the QR dialog and recycles the photo.
 */
package com.zentafen.ui.service;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenConfig;
import com.zentafen.model.DriverSummary;
import com.zentafen.net.service.CommonService;
import com.zentafen.net.service.DriverInfoParser;
import com.zentafen.net.uploadservice.CommonDownLoadService;
import com.zentafen.oauth.NR;
import com.zentafen.ui.WebActivity;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.FileManager;
import com.zentafen.util.Logger;
import com.zentafen.util.NetUtil;
import com.zentafen.util.PhotoUtil;
import com.zentafen.util.ZentafenProgress;
import com.zentafen.util.cache.ImageLoadMessage;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks: initView registers this activity as the listener for the four share
 * rows, the count row and the title image, and onClick tells them apart by view id.
 */
public class InviteActivity extends NewBaseActivity implements View.OnClickListener {

    private RelativeLayout share_wechat_group;// 微信
    private RelativeLayout share_circle_group;// 朋友圈
    private RelativeLayout share_dimencode_group;// 二维码
    private RelativeLayout share_duanxin_group;// 短信
    private RelativeLayout invite_count_group;

    private TextView tv_invite_count;
    private ImageView iv_title;

    /**
     * Holds the most recent invite URL parsed from the server; each share click overwrites it with
     * the URL returned for that channel.
     */
    private String driverURL = null;// 司机的分享链接
    /**
     * Generic link used in share texts when no driver summary or URL is available.
     */
    private String yidaoURL = "http://www.carhire-app.example/app/";
    /**
     * Both stay empty strings until getHeadPhoto runs with a usable SD card; share code then
     * passes this empty path to UMImage as the image fallback.
     */
    private String head_photo_file = "";
    private String head_photo_path = "";
    /**
     * Decoded 150x150 head photo, set either from the cached file or by the download callback;
     * recycled in onDestroy.
     */
    private Bitmap head_photo = null;

    /**
     * Comes from the "driverInfo" intent extra or from setDriverInfo; it stays null if that
     * request fails, and the SMS text then uses the generic wording.
     */
    private DriverSummary summary = null;

    private String TAG = InviteActivity.class.getSimpleName();

    /**
     * One share controller serves every share path; each share call overwrites its share content
     * and media, so the last configured content is what gets posted.
     */
    final UMSocialService mController = UMServiceFactory
            .getUMSocialService("com.umeng.share");

    private TextView invite_content;

    /**
     * Kept in a field so onDestroy can cancel a download that is still running.
     */
    private CommonDownLoadService downloadService = null;

    private Context mContext;
    /**
     * Reused across QR requests and checked with isShowing so a second result does not rebuild a
     * dialog that is already on screen.
     */
    private Dialog mDimenCodeDialog;
    /**
     * Defaults that onCreate replaces with two thirds of the screen width before any click can
     * reach createDimenBitmap.
     */
    private int QR_WIDTH = 700;
    private int QR_HEIGHT = 700;

    /**
     * Order matters: the QR size must be known before any share click, and the handlers must be
     * registered before postShare is called.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Integer arithmetic on the screen width, e.g. 1080 * 2 / 3 = 720, so the QR code is a
        // 720x720 square.
        QR_WIDTH = dm.widthPixels*2/3;
        QR_HEIGHT = QR_WIDTH;

        // 配置需要分享的相关平台的一些key
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        // Registers SMS support with the social SDK; the SMS share below sends its text through
        // CommonUtil.sendSMS.
        SmsHandler smsHandler = new SmsHandler();
        smsHandler.addToSocialSDK();

        // 添加微信平台
        String appID = "WECHAT_APP_ID";
        // Both WeChat handlers use the same app id; only the second is switched to the Moments
        // target with setToCircle.
        UMWXHandler wxHandler = new UMWXHandler(mContext, appID);
        wxHandler.addToSocialSDK();

        // 添加微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(mContext, appID);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        // A summary passed by the caller skips the account request and goes straight to loading
        // its photo.
        summary = (DriverSummary) getIntent().getSerializableExtra("driverInfo");
        if (summary == null) {
            setDriverInfo();
        } else {
            getHeadPhoto(summary.getPhoto_id());
        }

        // These two requests run independently of the summary load and only update the two text
        // views.
        getInvateContent();
        getInvateCount();
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.invite_me);
    }

    @Override
    public void initTitle() {
        tvTitle.setText("暴风眼活动");
    }

    /**
     * Binds views and listeners; the title image opens the activity details page in onClick.
     */
    @Override
    public void initView() {
        invite_content = (TextView) findViewById(R.id.tv_invite_content);
        tv_invite_count = (TextView) findViewById(R.id.tv_invite_count);
        share_wechat_group = (RelativeLayout) findViewById(R.id.share_wechat_group);
        share_circle_group = (RelativeLayout) findViewById(R.id.share_circle_group);
        share_dimencode_group = (RelativeLayout) findViewById(R.id.share_dimencode_group);
        share_duanxin_group = (RelativeLayout) findViewById(R.id.share_duanxin_group);
        invite_count_group = (RelativeLayout) findViewById(R.id.invite_count_group);
        iv_title = (ImageView) findViewById(R.id.iv_title);
        iv_title.setImageBitmap(ImageLoadMessage.getImage(R.drawable.ic_invate_title3));

        share_wechat_group.setOnClickListener(this);
        share_circle_group.setOnClickListener(this);
        share_dimencode_group.setOnClickListener(this);
        share_duanxin_group.setOnClickListener(this);
        invite_count_group.setOnClickListener(this);
        iv_title.setOnClickListener(this);
    }

    /**
     * Resolves the local photo path as <dir>/<photo_id>.png and reuses a cached file if present,
     * otherwise downloads to that same path; without an SD card no path is set and only a toast is
     * shown.
     */
    private void getHeadPhoto(String photo_id) {

        if (FileManager.sdCardIsAvailable()) {
            head_photo_file = FileManager.newDir(this, true, "dirverPhoto")
                    .toString();
            head_photo_path = head_photo_file + "/" + photo_id + ".png";
            // head_photo_path has to be assigned before downloadPhoto runs, because the download
            // is told to write to this path.
            if (FileManager.exists(head_photo_path)) {
                head_photo = PhotoUtil.convertToBitmap(head_photo_path, 150,
                        150);
                Logger.d(TAG, "头像设置成功！文件存在:" + head_photo_path);
            } else {
                downloadPhoto(photo_id);
            }
        } else {
            toastMsg("存储卡不能使用，请检查！");
        }
    }

    /**
     * Requests the media file by id with file_type 1 and decodes it to a 150x150 bitmap in the
     * success callback; a failure is only logged, leaving head_photo null.
     */
    private void downloadPhoto(String photo_id) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("media_id", photo_id);
        params.put("file_type", 1);

        downloadService = new CommonDownLoadService(
                new CommonDownLoadService.CallbackGetChatMedia() {
                    @Override
                    public void onGetChatMediaSuccess(String path) {
                        // The callback decodes from the path it receives, which is whatever file
                        // the service reports saving.
                        head_photo = PhotoUtil.convertToBitmap(
                                path, 150, 150);
                    }

                    @Override
                    public void onGetChatMediaFail(String message) {
                        Logger.d(TAG, "头像下载失败!" + message);
                    }
                });
        // Saves to head_photo_path, so the next visit finds the file and skips the download.
        downloadService.setRequestParams(ZentafenConfig.URL_GET_File,
                head_photo_path, params);
        downloadService.execute("");
    }

    /**
     * Fetches the account info when no summary was passed in; a failed request is ignored, and an
     * empty or unparsable response leaves summary null and the photo unloaded.
     */
    private void setDriverInfo() {
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void success(JSONObject result, String resultStr) {
                if (!TextUtils.isEmpty(resultStr)) {
                    summary = DriverInfoParser.parseSummary(resultStr);
                    if (summary != null)
                        getHeadPhoto(summary.getPhoto_id());
                }
            }

            @Override
            public void fail(String resultStr) {
            }
        }.url(ZentafenConfig.URL_GET_ACCOUNT_INFOMATION).method(NR.Method.GET)
                .doWork();

    }

    /**
     * paramURL is expected to be one of the four ZentafenConfig share constants. Any other value
     * still requests a URL but does nothing with it.
     */
    private void createDriverURL(final String paramURL) {

        // Only the QR code path shows a progress indicator. It is closed once the request returns.
        if (paramURL.equals(ZentafenConfig.shareDimenCode)) {
            ZentafenProgress.showProgress(this, "正在生成");
        }
        // The sc parameter carries the channel constant, so the server can return a different URL
        // for each share channel.
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void success(JSONObject result, String resultStr) {
                // Logs the raw result before checking it; a null result here would throw on
                // toString before the progress is closed.
                Logger.v("LM", "level info result.tostring  "
                        + ((result instanceof JSONObject) ? NBSJSONObjectInstrumentation
                        .toString(result) : result.toString()));

                if (paramURL.equals(ZentafenConfig.shareDimenCode)) {
                    ZentafenProgress.closeProgress();
                }
                // An empty response or a null parsed URL ends the flow with no toast, unlike the
                // fail callback.
                if (!TextUtils.isEmpty(resultStr)) {
                    driverURL = DriverInfoParser.parseDriverURL(resultStr);
                    if (driverURL != null) {
                        // The channel captured from the click chooses the action, e.g.
                        // shareDimenCode builds and shows a QR image of the URL.
                        if (paramURL.equals(ZentafenConfig.shareDimenCode)) {
                            createDimenBitmap(driverURL);
                        } else if (paramURL
                                .equals(ZentafenConfig.shareWechatCircle)) {
                            shareWechatOrCircle(driverURL,
                                    SHARE_MEDIA.WEIXIN_CIRCLE);
                        } else if (paramURL.equals(ZentafenConfig.shareWechat)) {
                            shareWechatOrCircle(driverURL, SHARE_MEDIA.WEIXIN);
                        } else if (paramURL.equals(ZentafenConfig.shareSms)) {
                            shareSMS(driverURL);
                        }
                    }
                }
            }

            @Override
            public void fail(String resultStr) {
                // The progress is closed here too, so a failed QR request does not leave the
                // indicator open.
                if (paramURL.equals(ZentafenConfig.shareDimenCode)) {
                    ZentafenProgress.closeProgress();
                }
                toastMsg("获取邀请链接失败，请稍后重试");
            }
        }.url(ZentafenConfig.URL_GET_INVITE_URL).addParams("sc", paramURL)
                .method(NR.Method.GET).doWork();
    }

    /**
     * 生成二维码图片
     *
     * @param str 需要生成二维码的文字、网址等
     */
    public void createDimenBitmap(String str) {
        try {
            // Rejects null or empty input; str.length() < 1 repeats the empty-string check.
            if (str == null || "".equals(str) || str.length() < 1) {
                return;
            }

            // 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            Hashtable<EncodeHintType, String> hints = new Hashtable();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Encoding straight to QR_WIDTH x QR_HEIGHT gives a matrix of exactly that size, which
            // the pixel loop relies on.
            BitMatrix matrix = new QRCodeWriter().encode(str,
                    BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);

            int width = QR_WIDTH;
            int height = QR_HEIGHT;

            // 二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[width * height];
            // Row-major layout: the pixel at (x, y) goes to index y * width + x, e.g. x = 5, y = 2
            // in a 720-wide image gives 1445.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        // Set modules become opaque black and the rest opaque white, so the code
                        // has full contrast on any background.
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            //只在Dialog没有弹出的状态下才实例化Dialog和Bitmap
            if (mDimenCodeDialog == null || !mDimenCodeDialog.isShowing()) {

                // The dialog is created once and then reused; its content view and bitmap are
                // replaced on each new QR request.
                if (mDimenCodeDialog == null) {
                    mDimenCodeDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
                }
                // ARGB_8888 takes 4 bytes per pixel, e.g. 720 * 720 * 4 is about 2 MB for one QR
                // image.
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                mDimenCodeDialog.setContentView(R.layout.dialog_showdimencode);
                ImageView iv = (ImageView) mDimenCodeDialog.findViewById(R.id.invite_dimenCode);
                iv.setImageBitmap(bitmap);
                // Skips show() when the activity is finishing, since the request may return after
                // the user has left the page.
                if (!isFinishing()) {
                    mDimenCodeDialog.show();
                }

            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // With no network no request is made for any row, including the title and record rows.
        if (!NetUtil.isAccessNetwork(this)) {
            toastMsg(R.string.network_client_error);
        } else {
            // The four share rows log an analytics event and then fetch a channel-specific URL;
            // the actual sharing happens later in createDriverURL's callback.
            switch (v.getId()) {
                case R.id.iv_title:
                    gotoActivityDetails();
                    break;
                case R.id.share_wechat_group:
                    CommonUtil.MobclickAgentEvent(this, "v55_page_main_2_share_6");
                    createDriverURL(ZentafenConfig.shareWechat);
                    break;
                case R.id.share_circle_group:
                    CommonUtil.MobclickAgentEvent(this, "v3_5_page_main_2_share_3");
                    createDriverURL(ZentafenConfig.shareWechatCircle);
                    break;
                case R.id.share_dimencode_group:
                    CommonUtil.MobclickAgentEvent(this, "v3_5_page_main_2_share_4");
                    createDriverURL(ZentafenConfig.shareDimenCode);
                    break;
                case R.id.share_duanxin_group:
                    CommonUtil.MobclickAgentEvent(this, "v3_5_page_main_2_share_2");
                    createDriverURL(ZentafenConfig.shareSms);
                    break;
                case R.id.invite_count_group:
                    // The record row opens InviteRecordActivity directly, with no request made
                    // here.
                    Intent i = new Intent(this, InviteRecordActivity.class);
                    startActivity(i);
                    break;
            }
        }

    }

    /**
     * Builds WeChat or Moments content around the invite URL and posts it with the shared
     * controller; any other platform value posts whatever content the controller already holds.
     */
    private void shareWechatOrCircle(String url, SHARE_MEDIA platform) {
        // Clears listeners left on the shared controller config before this share is posted.
        mController.getConfig().cleanListeners();

        if (SHARE_MEDIA.WEIXIN_CIRCLE == platform) {
            CircleShareContent circleMedia = new CircleShareContent();
            circleMedia
                    .setShareContent("我是易到专车司机，现送您70元红包，快来易到约我吧！");
            // Moments uses the invite sentence as both content and title; the WeChat branch uses a
            // shorter title.
            circleMedia.setTitle("我是易到专车司机，现送您70元红包，快来易到约我吧！");
            // A decoded photo is used when ready; otherwise the image comes from head_photo_path,
            // which may be an empty string or a file still downloading.
            if (head_photo != null) {
                circleMedia
                        .setShareImage(new UMImage(mContext, head_photo));
            } else {
                circleMedia.setShareImage(new UMImage(mContext,
                        head_photo_path));
            }
            circleMedia.setTargetUrl(url);
            mController.setShareMedia(circleMedia);
        } else if (SHARE_MEDIA.WEIXIN == platform) {
            WeiXinShareContent weixinContent = new WeiXinShareContent();
            weixinContent.setShareContent("我是易到专车司机，现送您70元红包，快来易到约我吧！");
            weixinContent.setTitle("易到用车");

            if (head_photo != null) {
                Logger.d(TAG, "head_photo:" + head_photo);
                weixinContent
                        .setShareImage(new UMImage(mContext, head_photo));
            } else {
                weixinContent.setShareImage(new UMImage(mContext,
                        head_photo_path));
            }

            weixinContent.setTargetUrl(url);
            mController.setShareMedia(weixinContent);
        }

        // Result codes: 200 shows a success toast; any other code shows the code, plus a
        // no-authorization note for -101.
        mController.postShare(mContext, platform,
                new SocializeListeners.SnsPostListener() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode,
                                           SocializeEntity entity) {
                        if (eCode == 200) {
                            Toast.makeText(mContext, "分享成功.", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            String eMsg = "";
                            if (eCode == -101) {
                                eMsg = "没有授权";
                            }
                            Toast.makeText(mContext,
                                    "分享失败[" + eCode + "] " + eMsg,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                });

    }

    /**
     * Builds a Sina Weibo post, naming the driver only when both the summary and URL are present,
     * otherwise linking yidaoURL.
     */
    private void shareWeibo(String url) {
        String weiboText = null;
        if (summary != null && url != null) {
            weiboText = "用车，来易到约我啊，我是司机" + summary.getName() + "。现在用车有优惠，这里请"
                    + url;
        } else {
            weiboText = "用车，来易到约我啊。现在用车有优惠，猛戳这里!" + yidaoURL;
        }

        mController.setShareContent(weiboText);
        // head_photo_path is never null here, since both its initial value and the assigned path
        // are strings, so this check always passes.
        if (head_photo_path != null)
            mController.setShareMedia(new UMImage(this, head_photo_path));
        mController.postShare(this, SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
                Toast.makeText(mContext, "开始分享.", Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode,
                                   SocializeEntity entity) {
                if (eCode == 200) {
                    Toast.makeText(mContext, "分享成功.", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    String eMsg = "";
                    if (eCode == -101) {
                        eMsg = "没有授权";
                    }
                    Toast.makeText(mContext, "分享失败[" + eCode + "] " + eMsg,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Chooses the driver-named text when a summary exists, otherwise the generic text with
     * yidaoURL; the text is sent through CommonUtil.sendSMS, not postShare.
     */
    private void shareSMS(String url) {
        String noteContent = null;
        if (summary != null && url != null) {
            noteContent = "我是易到专车司机" + summary.getName()
                    + "，送您70元易到红包，专车接送0元起！快来易到约我吧！" + url;
        } else {
            noteContent = "用车，就来易到约我吧！" + yidaoURL;
        }

        // The photo and text are set on the shared controller, but the message sent below is built
        // only from noteContent.
        if (head_photo != null) {
            mController.setShareMedia(new UMImage(mContext, head_photo));
        }
        mController.setShareContent(noteContent);

        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing SIM card only shows a toast; other SIM states, including locked ones, still
        // try to send.
        if (tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
            toastMsg("没有检测到手机卡");
        } else {
            CommonUtil.sendSMS(this, noteContent);
        }

    }

    /**
     * Loads the invitation records and writes a colored summary into tv_invite_count; on failure
     * only a log is written and the text stays as laid out.
     */
    private void getInvateCount() {
        CommonService.ICommonGetCallback callback = new CommonService.ICommonGetCallback() {

            @Override
            public void onCommonGetSuccess(JSONObject obj) {
                try {
                    // Missing fields default to code 0 and msg "", so a response without a code is
                    // skipped rather than failing.
                    int code = obj.isNull("code") ? 0 : obj.getInt("code");
                    String jsonStr = obj.isNull("msg") ? "" : obj
                            .getString("msg");
                    Logger.d(TAG,
                            "邀请纪录："
                                    + ((obj instanceof JSONObject) ? NBSJSONObjectInstrumentation
                                    .toString(obj) : obj
                                    .toString()));
                    if (code == 200) {
                        // The msg field holds a JSON string, which is parsed again to reach the
                        // list.
                        JSONObject jsonObj = NBSJSONObjectInstrumentation.init(jsonStr);
                        Logger.d(TAG,
                                ((jsonObj instanceof JSONObject) ? NBSJSONObjectInstrumentation
                                        .toString(jsonObj) : jsonObj
                                        .toString()));
                        int friendCount = 0;//总邀请好友人数
                        int inviteCount = 0;//已激活好友人数

                        if (jsonObj != null) {
                            // getJSONArray throws when list is absent, which skips the count text
                            // and the closeProgress call below.
                            JSONArray list = jsonObj.getJSONArray("list");
                            if (list != null && list.length() > 0) {
                                // Every entry counts as invited, and entries with is_activate == 1
                                // count as activated, e.g. flags 1, 0, 1 give 3 invited and 2
                                // activated.
                                friendCount = list.length();
                                for (int i = 0; i < list.length(); i++) {
                                    JSONObject jsonObject = list.getJSONObject(i);
                                    // An entry without is_activate throws here, and the whole
                                    // count update is dropped.
                                    int is_activate = jsonObject
                                            .getInt("is_activate");
                                    if (is_activate == 1) {
                                        inviteCount += 1;
                                    }
                                }
                            }
                        }

                        // The strings start as "0" and are overwritten only for positive counts.
                        String StrFriendCount = "0", strInviteCount = "0";
                        if (friendCount > 0) {
                            StrFriendCount = String.valueOf(friendCount);
                        }
                        if (inviteCount > 0) {
                            strInviteCount = String.valueOf(inviteCount);
                        }

                        //设置邀请好友人数和激活人数的颜色
                        SpannableStringBuilder mspb = new SpannableStringBuilder();
                        mspb.append("您已邀请").append(StrFriendCount).append("位好友，其中").append(strInviteCount).append("位已激活");
                        // Marks the invited count red: it starts after the 4-character prefix,
                        // e.g. "3" occupies range 4 to 5.
                        mspb.setSpan(new ForegroundColorSpan(Color.RED), "您已邀请".length(), "您已邀请".length() + StrFriendCount.length(), Spanned.SPAN_MARK_POINT);
                        // The activated count starts after the prefix, the invited count and the
                        // 6-character middle text, e.g. 4 + 1 + 6 = 11, so "2" occupies range 11
                        // to 12.
                        mspb.setSpan(new ForegroundColorSpan(Color.RED), "您已邀请".length() + StrFriendCount.length() + "位好友，其中".length(), "您已邀请".length() + StrFriendCount.length() + "位好友，其中".length() + strInviteCount.length(), Spanned.SPAN_MARK_POINT);
                        tv_invite_count.setText(mspb);

                    }
                    // Runs for any code, not just 200, as long as no JSONException was thrown
                    // above.
                    ZentafenProgress.closeProgress();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCommonGetFail(int errorCode, String errorMsg) {
                Logger.d(TAG, "邀请纪录JSON获取失败：" + errorMsg);
            }
        };
        // The request uses the params provided by the service itself, with no extra fields added.
        CommonService mCommonService = new CommonService(this, callback, "GET");
        mCommonService.setRequestParams(ZentafenConfig.URL_GET_INVITE_CORD_URL,
                mCommonService.getParams());
        mCommonService.execute();
    }

    /**
     * Fetches the invitation text and shows its description field; the content field is only
     * logged.
     */
    private void getInvateContent() {
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void success(JSONObject result, String resultStr) {
                if (!TextUtils.isEmpty(resultStr)) {
                    try {
                        com.alibaba.fastjson.JSONObject obj = com.alibaba.fastjson.JSONObject
                                .parseObject(resultStr);
                        // An absent code makes getInteger return null, and unboxing it throws; the
                        // catch below swallows that and leaves the text unchanged.
                        if (obj != null
                                && obj.getInteger("code") == 200) {
                            String description = obj.getJSONObject(
                                    "msg").getString(
                                    "description");
                            if (!TextUtils.isEmpty(description)) {
                                // content is read only after description is known to be non-empty,
                                // and only goes to the log.
                                String content = obj.getJSONObject(
                                        "msg").getString(
                                        "content");
                                Logger.d(TAG, "邀请文案：" + content);
                                invite_content.setText(description);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void fail(String resultStr) {
            }
        }.url(ZentafenConfig.URL_GET_INVATECONTENT).method(NR.Method.GET).doWork();
    }


    /**
     * Opens the reward ranking page in WebActivity, passing title and URL through the two extras.
     */
    private void gotocharts() {//奖励排行榜
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("PARAM_REQUIRED_STRING_TITLE", "奖励排行榜");
        intent.putExtra("PARAM_REQUIRED_STRING_URL",
                "http://www.carhire-app.example/cms/preview/page/2015/05/06121003.html");
        startActivity(intent);
    }

    /**
     * Reached from the title image click; opens the activity details page in WebActivity with the
     * same two extras.
     */
    private void gotoActivityDetails() {//活动详情
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("PARAM_REQUIRED_STRING_TITLE", "活动详情");
        intent.putExtra("PARAM_REQUIRED_STRING_URL",
                "http://www.carhire-app.example/app/driver_sjlxds.html");
        startActivity(intent);
    }

    /**
     * Passes SSO login results back to the handler registered for this request code, e.g. the Sina
     * handler set in onCreate; codes without a handler are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        /** SSO授权回调 */
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
                requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a pending download from decoding a bitmap into head_photo after the
        // activity is gone.
        if (downloadService != null) {
            downloadService.cancel(true);
        }
        // Closing the dialog here keeps its window from outliving the activity.
        if (mDimenCodeDialog != null && mDimenCodeDialog.isShowing()) {
            mDimenCodeDialog.dismiss();
        }
        // Recycling frees the photo's pixel memory; head_photo must not be used after this point.
        if (head_photo != null && !head_photo.isRecycled()) {
            head_photo.recycle();
        }
        super.onDestroy();
    }
}
