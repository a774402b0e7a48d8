/*
 * Shows the driver's name and avatar along with the status of three verification steps:
 * certificates, avatar and face. Each tap on a step is routed to that step's flow. Check info
 * first arrives as the serializable extra "bko" set by start, and is refetched from the repository
 * each time the activity comes back to the foreground. Driver info is fetched on every resume and
 * again after returning from photo editing. showCheckStatus sets each row's label and whether it
 * can be tapped, through enableVerify and disableVerify. It also computes remainingChecks and
 * stores checkInfo, which clickEvent reads when the face row is tapped.
 */
package com.evretro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.evretro.faceverify.DriverCheckInfoRepository;
import com.evretro.faceverify.FaceVerifyManager;
import com.evretro.model.DriverCheckInfoEntry;
import com.evretro.util.CertificateUtils;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.biz.api.Callback2;
import com.zentafen.biz.api.driver.DriverManager;
import com.zentafen.libs.utils.BitmapUtils2;
import com.zentafen.libs.utils.ImageIntentUtils;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.model.DriverInfoEntry;
import com.zentafen.feature.meter.OrderRules;
import com.zentafen.ui.myyidao.EditPhotoActivity;
import com.zentafen.webview.CarOwnersWebActivity;

import java.io.Serializable;

public class DriverAuthenticationActivity extends NewBaseActivity {

    @BindView(R.id.tv_driver_name)
    TextView tvDriverName;
    @BindView(R.id.iv_driver_avator)
    ImageView ivDriverAvator;
    @BindView(R.id.tv_avator_verify_status)
    TextView tvAvatorVerifyStatus;
    @BindView(R.id.tv_three_cards_status)
    TextView tvThreeCardsStatus;
    @BindView(R.id.tv_face_verify_status)
    TextView tvFaceVerifyStatus;
    @BindView(R.id.rl_avator_verify)
    RelativeLayout rlAvatorVerify;
    @BindView(R.id.rl_three_cards_verify)
    RelativeLayout rlThreeCardsVerify;
    @BindView(R.id.rl_face_verify)
    RelativeLayout rlFaceVerify;
    /**
     * Set to limit minus used in showCheckStatus. It stays 0 until check info arrives, so until
     * then a face tap goes to the failure screen.
     */
    private int remainingChecks;
    /**
     * The latest check info, either from the intent or from the last fetch, and passed on to the
     * face verification flow.
     */
    private DriverCheckInfoEntry checkInfo;
    /**
     * Stays false until the first onResume ends, so later resumes can be told apart from the first
     * display.
     */
    private boolean hasResumed = false;

    /**
     * A null activity does nothing. loadIntentData casts the "bko" extra to DriverCheckInfoEntry,
     * so a model of another Serializable type would fail with a ClassCastException there.
     */
    public static void start(Activity activity, Serializable model) {
        if (activity != null) {
            Intent intent = new Intent();
            intent.setClass(activity, DriverAuthenticationActivity.class);
            if (model != null) {
                intent.putExtra("bko", model);
            }
            if (activity instanceof Activity) {
                activity.startActivity(intent);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initParams() {
        // The layout must be set before bind, because the binding looks up its required views in
        // this layout.
        setContentView(R.layout.activity_authentication);
        ButterKnife.bind(this);
    }

    @Override
    public void initView() {
        // backText and titleText come from the base activity.
        backText.setText("");
        titleText.setText(getString(R.string.authentication_title));
    }

    @Override
    public void initExtras(Bundle savedInstanceState) {
        loadIntentData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, the first one included, and overwrites the locally loaded driver
        // info with the server copy.
        fetchDriverInfo();

        if(hasResumed){
            fetchCheckInfo();//activity重新回到前台时才拉取，首次进入时不拉取
        }

        // Set after the check, so the first resume skips fetchCheckInfo and the first screen
        // relies on the intent's check info alone.
        hasResumed = true;
    }

    private void loadIntentData() {
        // showCheckStatus and showDriverInfo write to bound views, so this relies on initParams
        // having already bound them.
        Intent intent = this.getIntent();
        if (null != intent) {
            // The extra may be absent. The status rows then keep their layout defaults until a
            // later resume fetches check info.
            DriverCheckInfoEntry model = (DriverCheckInfoEntry) intent.getSerializableExtra("bko");
            if (null != model) {
                checkInfo = model;
                showCheckStatus(checkInfo);
            }
        }
        DriverInfoEntry driverInfo = DriverManager.getInstance().loadDriverInfo();
        if (null != driverInfo) {
            showDriverInfo(driverInfo);
        }
    }

    private void fetchCheckInfo() {

        // The loading dialog is dismissed in both callbacks, so it never outlives the request.
        LoadingDialogHelper.showLoading(DriverAuthenticationActivity.this);

        DriverCheckInfoRepository.getInstance().fetchDriverCheckInfo(new Callback2<DriverCheckInfoEntry>() {

            @Override
            public void onSuccess(DriverCheckInfoEntry entry, String err) {
                LoadingDialogHelper.dismissLoading();
                // The entry is shared with FaceVerifyManager so the face flow sees the same data
                // this screen shows.
                FaceVerifyManager.getInstance().setDriverCheckInfo(entry);
                checkInfo = entry;
                showCheckStatus(entry);
            }

            @Override
            public void onError(String err) {
                LoadingDialogHelper.dismissLoading();
            }

        });

    }

    private void showCheckStatus(DriverCheckInfoEntry entry) {

        // For example, a limit of 3 with 1 used gives 2. The result is 0 or negative once used
        // reaches the limit, and clickEvent treats any value of 0 or less as no chances left.
        remainingChecks = entry.getCheck_limit() - entry.getCheck_num();

        //头像认证
        disableVerify(tvAvatorVerifyStatus, rlAvatorVerify);
        // The avatar row is reset to disabled and blank first. Only a certificate result of 1 can
        // change it below, so every other certificate state leaves the avatar row untappable.
        tvAvatorVerifyStatus.setText("");


        // Certificate codes 0, 1, 2 and 3 all enable the row with their own label, and any other
        // value disables it.
        if (entry.getCertificate_check_result() == 1) {//三证认证成功，才进行头像认证
            enableVerify(tvThreeCardsStatus, rlThreeCardsVerify);
            tvThreeCardsStatus.setText(getResources().getString(R.string.authentication_success));
            // Only avatar code 3 enables the row for a retry. Code 1 and all other values keep it
            // disabled.
            if (entry.getHead_check_result() == 1) {//头像认证成功
                disableVerify(tvAvatorVerifyStatus, rlAvatorVerify);
                tvAvatorVerifyStatus.setTextColor(ContextCompat.getColor(DriverAuthenticationActivity.this,R.color.color646464));
                tvAvatorVerifyStatus.setText(getResources().getString(R.string.authentication_success));
            } else if (entry.getHead_check_result() == 3) {//头像认证失败
                enableVerify(tvAvatorVerifyStatus, rlAvatorVerify);
                tvAvatorVerifyStatus.setTextColor(ContextCompat.getColor(DriverAuthenticationActivity.this,R.color.corff5252));
                tvAvatorVerifyStatus.setText(getResources().getString(R.string.authentication_failure_again_upload));
            } else {//未认证
                disableVerify(tvAvatorVerifyStatus, rlAvatorVerify);
                tvAvatorVerifyStatus.setText("");
            }
        } else if (entry.getCertificate_check_result() == 2) {//三证认证中
            enableVerify(tvThreeCardsStatus, rlThreeCardsVerify);
            tvThreeCardsStatus.setText(getResources().getString(R.string.authentication_in_verification));
        } else if (entry.getCertificate_check_result() == 0) {//未认证
            enableVerify(tvThreeCardsStatus, rlThreeCardsVerify);
            tvThreeCardsStatus.setText(getResources().getString(R.string.authentication_go_verification));
        } else if (entry.getCertificate_check_result() == 3) {//认证失败
            enableVerify(tvThreeCardsStatus, rlThreeCardsVerify);
            tvThreeCardsStatus.setText(getResources().getString(R.string.authentication_failure));
        } else {//其他
            disableVerify(tvThreeCardsStatus, rlThreeCardsVerify);
            tvThreeCardsStatus.setText("");
        }


        // When this is false the row is GONE, so the face branch of clickEvent cannot be reached.
        if (entry.isFaceRecognition() && !OrderRules.isBoss()) {//人脸识别打开,并且不是boss
            rlFaceVerify.setVisibility(View.VISIBLE);

            // Success and in-progress disable the row. Not verified (0) and failed (3) let the
            // driver start or retry.
            if (entry.getFace_check_result() == 1) {//认证成功
                disableVerify(tvFaceVerifyStatus, rlFaceVerify);
                tvFaceVerifyStatus.setText(getResources().getString(R.string.authentication_success));
            } else if (entry.getFace_check_result() == 0) {//未认证
                enableVerify(tvFaceVerifyStatus, rlFaceVerify);
                tvFaceVerifyStatus.setText(getResources().getString(R.string.authentication_go_verification));
            } else if (entry.getFace_check_result() == 2) {//认证中
                disableVerify(tvFaceVerifyStatus, rlFaceVerify);
                tvFaceVerifyStatus.setText(getResources().getString(R.string.authentication_in_verification));
            } else if (entry.getFace_check_result() == 3) {//认证失败
                enableVerify(tvFaceVerifyStatus, rlFaceVerify);
                tvFaceVerifyStatus.setText(getResources().getString(R.string.authentication_failure));
            } else {//其他
                disableVerify(tvFaceVerifyStatus, rlFaceVerify);
                tvFaceVerifyStatus.setText("");
            }
        } else {
            rlFaceVerify.setVisibility(View.GONE);
        }

    }

    /**
     * setBounds is needed because setCompoundDrawables draws with the drawable's own bounds, and
     * zero bounds would show nothing.
     */
    private void enableVerify(TextView verifyStatusText, RelativeLayout relativeLayout) {
        Drawable arrowRight = getResources().getDrawable(R.drawable.ic_my_right_arrow);
        arrowRight.setBounds(0, 0, arrowRight.getMinimumWidth(), arrowRight.getMinimumHeight());
        verifyStatusText.setCompoundDrawables(null, null, arrowRight, null);
        relativeLayout.setEnabled(true);
    }

    /**
     * A disabled row ignores taps, so the matching clickEvent branch does not run for it.
     */
    private void disableVerify(TextView verifyStatusText, RelativeLayout relativeLayout) {
        verifyStatusText.setCompoundDrawables(null, null, null, null);
        relativeLayout.setEnabled(false);
    }

    @OnClick({R.id.rl_avator_verify, R.id.rl_three_cards_verify, R.id.rl_face_verify})
    protected void clickEvent(View view) {
        // Each branch first drops rapid repeated taps through isDoubleClick before acting.
        switch (view.getId()) {
            case R.id.rl_avator_verify://点击头像
                if (PhoneUtils.isDoubleClick())
                    return;
                if (!CertificateUtils.isCertificateUploaded()) {//未传过资料，显示对话框
                    FaceVerifyManager.getInstance().showCertificateTip(DriverAuthenticationActivity.this);
                } else {//可以认证
                    // Request code 111 is matched in onActivityResult to refresh driver info.
                    startActivityForResult(new Intent(this, EditPhotoActivity.class), 111);
                }
                break;
            case R.id.rl_three_cards_verify://点击三证
                if (PhoneUtils.isDoubleClick())
                    return;
                // The certificate flow is a web page. Its result is seen when this activity
                // resumes and refetches check info.
                CarOwnersWebActivity.start(context, "https://h5.example/Driver/zhuanche/verification.html");
                break;
            case R.id.rl_face_verify://点击人脸
                if (PhoneUtils.isDoubleClick())
                    return;
                // Reads remainingChecks and checkInfo as set by the last showCheckStatus. The mode
                // value 2 is passed as it stands.
                if (remainingChecks > 0) {//还有认证机会,可以认证
                    FaceVerifyManager.getInstance().launchFaceVerifyWithInfo(DriverAuthenticationActivity.this, checkInfo, 2);
                } else {//没有认证机会了
                    ImageIntentUtils.startActivityClass(DriverAuthenticationActivity.this, FaceVerifyFailureActivity.class);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The refresh runs whatever resultCode the photo screen returned.
        switch (requestCode) {
            case 111://从头像认证界面返回后,重新查询司机信息
                DriverManager.getInstance().fetchDriverInfo(new Callback2<DriverInfoEntry>() {
                    @Override
                    public void onSuccess(DriverInfoEntry response, String err) {
                        if (null != response) {
                            // The result is stored on the application as well as shown here.
                            ZentafenApplication.driverInfo = response;
                            showDriverInfo(response);
                        }
                    }

                    @Override
                    public void onError(String err) {

                    }
                });
                break;
        }
    }

    /**
     * Errors are ignored, so the view keeps whatever driver info it showed before.
     */
    private void fetchDriverInfo() {

        DriverManager.getInstance().fetchDriverInfo(new Callback2<DriverInfoEntry>() {
            @Override
            public void onSuccess(DriverInfoEntry response, String err) {
                if (null != response) {
                    ZentafenApplication.driverInfo = response;
                    showDriverInfo(response);
                }
            }

            @Override
            public void onError(String err) {

            }
        });

    }

    private void showDriverInfo(DriverInfoEntry response) {
        loadAvatar(response.getPhoto_id());
        tvDriverName.setText(response.getName());
    }

    private void loadAvatar(String url) { // 得到头像
        // Glide shows the default head while loading and on error. The IllegalArgumentException
        // catch only logs a load that Glide rejects, for example one for an activity that is no
        // longer usable.
        try {
            Glide.with(DriverAuthenticationActivity.this).load(url).asBitmap().placeholder(R.drawable.ic_head_driver_default_main).error(
                    R.drawable.ic_head_driver_default_main).into(new BitmapImageViewTarget(ivDriverAvator) {
                @Override
                protected void setResource(Bitmap resource) {
                    // setResource is overridden so the loaded bitmap is shown as a rounded
                    // drawable instead of a plain bitmap.
                    RoundedBitmapDrawable roundedBitmapDrawable = BitmapUtils2.createRoundedDrawable(resource, context.getResources());
                    ivDriverAvator.setImageDrawable(roundedBitmapDrawable);
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
