/*
 * Share screen that also serves as the WeChat SDK's entry activity. share() starts it with the
 * title, content, URL, image bytes and a random UUID as extras; onCreate builds the buttons, hands
 * the launch intent to the SDK and reads the extras. A share button passes the stored fields to
 * WeChatShare, and the SDK's reply arrives through handleIntent in onCreate or onNewIntent, then
 * reaches onResp. onResp shows a toast, posts a status with the stored UUID through ShareTracker,
 * and closes the screen.
 */
package com.zentafen.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zentafen.third.PackageUtils;
import com.zentafen.third.R;
import com.zentafen.third.WeChatShare;
import com.zentafen.utils.ToastUtils;

import java.util.UUID;

public class WXEntryActivity extends Activity implements View.OnClickListener, IWXAPIEventHandler {

    private String title;
    private String content;
    private String url;
    private byte[] bitmap;
    private TextView zoneButton;
    private TextView friendButton;
    private TextView cancelButton;
    private LinearLayout shareBackground;
    RelativeLayout shareRoot;

    /**
     * Static and called only when the SDK reports ERR_OK.
     */
    public static ShareListener shareListener;

    private IWXAPI wxApi;

    public static boolean sharing = false;

    /**
     * Static, so it outlives this instance; readExtras replaces it only when the intent carries a
     * non-empty UUID.
     */
    public static String shareUuid;

    public interface ShareListener {
        public void onComplete();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_wx);
        zoneButton = (TextView) findViewById(R.id.share_zone);
        friendButton = (TextView) findViewById(R.id.share_friend);
        cancelButton = (TextView) findViewById(R.id.share_cancel);
        shareBackground = (LinearLayout) findViewById(R.id.share_bg_ly);
        shareRoot = (RelativeLayout) findViewById(R.id.rl_share);
        zoneButton.setOnClickListener(this);
        friendButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        shareBackground.setOnClickListener(this);
        shareRoot.setOnClickListener(this);

        // handleIntent runs before readExtras, so a reply handled here is posted with the
        // shareUuid kept from an earlier launch.
        wxApi = WXAPIFactory.createWXAPI(this, "WECHAT_SHARE_APP_ID", false);
        wxApi.handleIntent(getIntent(), this);
        readExtras();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Returns without doing anything when the context is null, the URL is empty or the image is
     * null; title and content may be empty.
     */
    public static void share(Activity context, String title, String content, String url, byte[] bitmap, ShareTracker shareTracker) {

        if (context == null || TextUtils.isEmpty(url) || bitmap == null) {
            return;
        }
        Intent intent = new Intent(context, WXEntryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_TITLE_KEY", title);
        bundle.putString("INTENT_CONTENT_KEY", content);
        bundle.putString("INTENT_URL_KEY", url);
        // The same UUID goes into the extras and onto the tracker, so the caller can match the
        // later RxBus event to this share.
        String uuid = UUID.randomUUID().toString();

        bundle.putString("INTENT_UUID_KEY", uuid);
        bundle.putByteArray("INTENT_BITMAP_KEY", bitmap);
        intent.putExtras(bundle);
        if (shareTracker != null) {
            shareTracker.setShareId(uuid);
        }
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.share_anim_in_from_down, R.anim.share_anim_out_from_up);
    }

    /**
     * setIntent keeps getIntent() current for the new intent; the extras are not read again here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        switch (baseReq.getType()) {
            default:
                break;
        }
    }


    /**
     * Each handled result posts a status and closes the screen; only ERR_OK shows the success
     * toast and calls shareListener.
     */
    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode
                    .ERR_OK:
                ToastUtils.showShort(this, this.getString(R.string.share_success));
                notifyShareResult(2333);
                if (shareListener != null) {
                    shareListener.onComplete();
                }
                finishShare();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                notifyShareResult(2555);
                finishShare();
                break;
            case 	BaseResp.ErrCode.
                    ERR_AUTH_DENIED:
                ToastUtils.showShort(this, this.getString(R.string.share_failure));
                notifyShareResult(2444);
                finishShare();
                break;
            // Code -3 is handled exactly like ERR_AUTH_DENIED.
            case 	-3:
                ToastUtils.showShort(this, this.getString(R.string.share_failure));
                notifyShareResult(2444);
                finishShare();
                break;
            // Other codes post nothing and leave the screen open.
            default:
                break;
        }
    }

    /**
     * Finishes with the same transition that share() uses to open the screen.
     */
    public void finishShare() {
        finish();
        overridePendingTransition(R.anim.share_anim_in_from_down, R.anim.share_anim_out_from_up);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.share_anim_in_from_down, R.anim.share_anim_out_from_up);
    }

    /**
     * Only the five views registered in onCreate reach this method, so after the three closing
     * views only the two share buttons are left.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.share_cancel || v.getId() == R.id.share_bg_ly || v.getId() == R.id.rl_share) {
            finishShare();
            return;
        }
        // The install check comes after the close cases, so closing works even when WeChat is
        // missing.
        if (!PackageUtils.isAppInstalled(this, "com.tencent.mm")) {
            ToastUtils.showShort(this, this.getString(R.string.wechat_no_install));
            return;
        }

        // 0 shares to the timeline, 1 to a friend
        int shareTo = 0;
        if (v.getId() == R.id.share_zone) {
            shareTo = 0;
        } else if (v.getId() == R.id.share_friend) {
            shareTo = 1;
        }
        shareTo(shareTo);

    }


    /**
     * Each field is replaced only when its extra is non-empty, so a missing extra keeps the old
     * value, which is null on a fresh instance.
     */
    public void readExtras() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            if (!TextUtils.isEmpty(bundle.getString("INTENT_TITLE_KEY"))) {
                title = bundle.getString("INTENT_TITLE_KEY");
            }
            if (!TextUtils.isEmpty(bundle.getString("INTENT_CONTENT_KEY"))) {
                content = bundle.getString("INTENT_CONTENT_KEY");
            }
            if (!TextUtils.isEmpty(bundle.getString("INTENT_URL_KEY"))) {
                url = bundle.getString("INTENT_URL_KEY");
            }
            if (bundle.getByteArray("INTENT_BITMAP_KEY") != null) {
                bitmap = bundle.getByteArray("INTENT_BITMAP_KEY");
            }
            if (!TextUtils.isEmpty(bundle.getString("INTENT_UUID_KEY"))) {
                shareUuid = bundle.getString("INTENT_UUID_KEY");
            }
        }
    }


    /**
     * A new WeChatShare is made per call; targets other than 0 and 1 send nothing.
     */
    private void shareTo(int shareTo) {

        if (shareTo == 0) {
            new WeChatShare(this).shareWebpageToTimeline(title, content, url, bitmap);
        } else if (shareTo == 1) {
            new WeChatShare(this).shareWebpage(title, content, url, bitmap);
        }
    }

    private void notifyShareResult(int status) {
        ShareTracker.postShareResult(this, shareUuid, status);

    }

}
