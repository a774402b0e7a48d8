/*
 * Shows the driver's profile screen: name, ID card number, avatar, phone and up to three car
 * facilities. Taps are routed to face verification, facility editing, other info, avatar editing
 * and phone change. Profile fields are read from DriverManager's stored entry on every resume.
 * Facilities come from a GET to the member URL at creation and from CarSetActivity's result.
 * driverType, set during the refresh, decides both whether the avatar arrow shows and what an
 * avatar tap does, and a broadcast receiver kept for the activity's life reloads the avatar when
 * driver info changes.
 */
package com.zentafen.ui.myyidao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.evretro.faceverify.DriverCheckInfoRepository;
import com.evretro.faceverify.FaceVerifyManager;
import com.evretro.model.DriverCheckInfoEntry;
import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.biz.api.Callback2;
import com.zentafen.biz.api.driver.DriverManager;
import com.zentafen.biz.api.driver.DriverPhoneApi;
import com.zentafen.eganalyticssdk.track.ActivityInitializer;
import com.zentafen.feature.meter.OrderRules;
import com.zentafen.libs.utils.BitmapUtils2;
import com.zentafen.libs.utils.ImageIntentUtils;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.libs.utils.photo.PhotoPicker;
import com.zentafen.model.DriverInfoEntry;
import com.zentafen.model.DriverPhoneEntry;
import com.zentafen.model.DriverSummary;
import com.zentafen.net.service.ResponseParser;
import com.zentafen.oauth.NR;
import com.zentafen.ui.myyidao.menu.MyMenuNavigator;
import com.zentafen.ui.service.CarSetActivity;
import com.zentafen.utils.ToastUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Implements ActivityInitializer, whose initParams and initView supply the layout, the view
 * bindings and the title text.
 */
public class DriverInfoActivity extends NewBaseActivity implements ActivityInitializer {

    private static final String TAG = "DriverInfoActivity";
    @BindView(R.id.tv_driver_info_name)
    TextView tvDriverName;
    @BindView(R.id.tv_driver_info_id_card)
    TextView tvDriverIdCard;
    @BindView(R.id.ic_avatar)
    ImageView ivAvatar;
    @BindView(R.id.ic_avatar_arrow)
    ImageView icAvatarArrow;


    @BindView(R.id.tv_driver_info_phone)
    TextView tvDriverPhone;

    @BindView(R.id.rl_driver_info_authentication)
    View rlAuthentication;
    @BindView(R.id.rl_driver_info_car_facilities)
    View rlCarFacilities;
    @BindView(R.id.tv_car_facilities)
    TextView tvCarFacilities;
    @BindView(R.id.ll_driver_info_other_info)
    View llOtherInfo;

    /**
     * -1 means no driver entry has been read yet, or the entry itself carried -1; an avatar tap
     * then only shows a network error toast.
     */
    private int driverType = -1;
    /**
     * onActivityResult forwards only RESULT_OK results to this handler.
     */
    private PhotoPicker activityResultHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the handler exists from the start of the activity's
        // life; onActivityResult still checks it for null.
        activityResultHandler = new PhotoPicker(this);
        super.onCreate(savedInstanceState);

        // Paired with unregisterUpdateReceiver in onDestroy. Android throws
        // IllegalArgumentException when unregistering a receiver that was never registered, so the
        // two calls must stay in matching lifecycle methods.
        registerUpdateReceiver();

        // Facilities are fetched once per creation, not on each resume; later edits arrive through
        // onActivityResult instead.
        loadCarSetup();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the stored driver info each time the screen returns to the foreground, so
        // changes made on screens opened from here, such as the photo editor, show up.
        refreshDriverInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterUpdateReceiver();
    }

    @Override
    public void initParams() {
        setContentView(R.layout.activity_driver_info);
        // Binding must follow setContentView because the bound views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
    }

    @Override
    public void initView() {
        backText.setText("");
        titleText.setText(R.string.driver_info_title);
    }

    /**
     * Last summary parsed from the member response; stays null until a non-empty body parses.
     */
    private DriverSummary driverSummary = null;

    /**
     * Requests member info, parses it into a DriverSummary and shows at most three facilities
     * joined by the Chinese enumeration comma. An error, an empty body, or a null or empty
     * facility list leaves the facility text as it was.
     */
    private void loadCarSetup() {
        NR<JSONObject> netRequest = new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject jsonObject, String json) {
                Log2.verbose("LM", "level info result.tostring  " + jsonObject.toString());
                if (!TextUtils.isEmpty(json)) {
                    driverSummary = ResponseParser.parseDriverSummary(json);
                    if (driverSummary != null) {
                        //携带设施,最多显示3条
                        ArrayList<String> carArr = driverSummary.getCar_setup();
                        if (carArr != null) {
                            int total = carArr.size();
                            if (total > 0) {
                                // Example: [A, B, C, D] caps total at 3 and yields "A、B、C". A
                                // single item [A] yields "A" with no separator, because index 0 is
                                // also the last index.
                                if (total > 3) {
                                    total = 3;
                                }
                                StringBuffer sb = new StringBuffer();
                                for (int i = 0; i < total; i++) {
                                    if (i == total - 1) {
                                        sb.append(carArr.get(i));
                                    } else {
                                        sb.append(carArr.get(i));
                                        sb.append("、");
                                    }
                                }
                                tvCarFacilities.setText(sb.toString());
                            }
                        }
                    }
                }
            }

            // Errors are ignored, so the facility row keeps whatever text it already shows.
            @Override
            public void onErrorWithMessage(String s) {
            }
        };
        netRequest.setUrl(DriverConstants.memberUrl).setMethod(NR.Method.GET).start();
    }

    /**
     * Fills name, ID card, avatar and phone from DriverManager's stored entry and shows the
     * authentication row unless OrderRules says to hide it. With no stored entry nothing is
     * updated and driverType keeps its previous value.
     */
    public void refreshDriverInfo() {
        DriverInfoEntry driverInfoEntry = DriverManager.getInstance().loadDriverInfo();

        if (driverInfoEntry == null) {
            return;
        }

        tvDriverName.setText(driverInfoEntry.getName());
        tvDriverIdCard.setText(driverInfoEntry.getCardNum());
        refreshAvatarState(driverInfoEntry);
        if (!PhoneUtils.isAnyEmpty(driverInfoEntry.getPhoneNum())) {
            // The number is followed by two spaces and the localized modify label. With an empty
            // number the view keeps its previous text.
            String phoneNum = driverInfoEntry.getPhoneNum() + "  " + getString(R.string.common_text_modify);
            tvDriverPhone.setText(phoneNum);
        }
        if (OrderRules.shouldHideAuthentication()) {
            rlAuthentication.setVisibility(View.GONE);
        } else {
            rlAuthentication.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Handles the five tappable rows bound by DriverInfoActivity_ViewBinding, telling them apart
     * by view id.
     */
    @OnClick({R.id.rl_driver_info_authentication, R.id.rl_driver_info_car_facilities, R.id.ll_driver_info_other_info, R.id.ll_driver_avatar, R.id.rl_driver_info_phone})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_driver_info_authentication:
                //跳转到人脸识别的界面
                startFaceCheck();
                break;
            case R.id.rl_driver_info_car_facilities:
                //跳转到汽车设施详细
                Intent intent = new Intent(this, CarSetActivity.class);
                // Request code 100 pairs with the check in onActivityResult that reads the chosen
                // facilities when the result code is 101.
                startActivityForResult(intent, 100);
                break;
            case R.id.ll_driver_info_other_info:
                ImageIntentUtils.startActivityClass(this, OtherInfoActivity.class);
                break;
            case R.id.ll_driver_avatar:
                // Mirrors refreshAvatarState: editing opens only when driverType is 5 and the car
                // is not inspected, the same case in which the arrow is visible. Every other value
                // shows a denial or network toast.
                if (driverType == -1) {
                    String text_avatar = getString(R.string.network_error_toast);
                    ToastUtils.showShortOnce(this, text_avatar);
                } else if (driverType == 5) {
                    if (ZentafenApplication.driverInfo.isDriverCarInspected()) {
                        ToastUtils.showLongRes(this, R.string.toast_denied_from_status);
                    } else {
                        ImageIntentUtils.startActivityClass(this, EditPhotoActivity.class);
                    }
                } else if (driverType == 6) {
                    ToastUtils.showLongRes(this, R.string.toast_denied_from_car_taxt);
                } else {
                    ToastUtils.showLongRes(this, R.string.toast_denied_from_car_type);
                }
                break;
            case R.id.rl_driver_info_phone:
                requestPhoneChange();
                break;
        }
    }

    /**
     * Shows a loading dialog, fetches the driver's check info, stores it in FaceVerifyManager and
     * then starts authentication with it; the dialog is dismissed on both success and error.
     */
    private void startFaceCheck() {
        LoadingDialogHelper.showLoading(this);
        DriverCheckInfoRepository.getInstance().fetchDriverCheckInfo(new Callback2<DriverCheckInfoEntry>() {
            @Override
            public void onSuccess(DriverCheckInfoEntry data, String msg) {
                LoadingDialogHelper.dismissLoading();
                FaceVerifyManager.getInstance().setDriverCheckInfo(data);
                FaceVerifyManager.getInstance().startAuthentication(DriverInfoActivity.this, data, true);
            }

            @Override
            public void onError(String errorMsg) {
                LoadingDialogHelper.dismissLoading();
                ToastUtils.showShort(DriverInfoActivity.this, getResources().getString(R.string.net_error));
            }
        });
    }

    /**
     * Loads the avatar as a bitmap through Glide, showing the default head while loading and on
     * failure, and swaps the loaded bitmap for a rounded drawable before display.
     */
    private void loadAvatar(String photoId) {
        try {
            Glide.with(this).load(photoId).asBitmap()
                    .placeholder(R.drawable.ic_head_driver_default_main)
                    .error(R.drawable.ic_head_driver_default_main)
                    .into(new BitmapImageViewTarget(ivAvatar) {

                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    BitmapUtils2.toRoundedDrawable(resource, context.getResources());

                            ivAvatar.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the avatar load and records driverType. Only type 5 with an uninspected car shows the
     * arrow; type -1 shows a network error toast and leaves the arrow as it was.
     */
    private void refreshAvatarState(DriverInfoEntry driverInfoEntry) {
        loadAvatar(driverInfoEntry.getPhoto_id());
        driverType = driverInfoEntry.getDriver_type();

        if (driverType == -1) {
            String text = getString(R.string.network_error_toast);
            ToastUtils.showShortOnce(this, text);
        } else if (driverType == 5) {
            if (ZentafenApplication.driverInfo.isDriverCarInspected()) {
                hideAvatarArrow();
            } else {
                showAvatarArrow();
            }
        } else {
            hideAvatarArrow();
        }

    }

    private void showAvatarArrow() {
        icAvatarArrow.setVisibility(View.VISIBLE);
    }

    private void hideAvatarArrow() {
        icAvatarArrow.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PhotoPicker sees only successful results. The facility check below runs on its own,
        // since result code 101 is not RESULT_OK.
        if (android.app.Activity.RESULT_OK == resultCode && activityResultHandler != null) {
            activityResultHandler.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 100 && resultCode == 101) {
            // car_result is a comma-separated list: "A,B" becomes "A、B", the separator
            // loadCarSetup uses, but unlike that method the list is not capped at three. When
            // isAnyEmpty reports the value empty, it is shown as is.
            String car_result = data.getStringExtra("car_result");
            String carStr = car_result;
            if (!PhoneUtils.isAnyEmpty(car_result)) {
                carStr = car_result.replace(",", "、");
            }
            tvCarFacilities.setText(carStr);
        }
    }


    /**
     * Shows a loading dialog and asks DriverPhoneApi for phone-change details. With data it opens
     * the confirm-phone screen with the original number, the expected date and the maximum number
     * of changes; otherwise it shows the returned message.
     */
    private void requestPhoneChange() {
        LoadingDialogHelper.showLoadingWithText(this, "");
        DriverPhoneApi.getInstance().fetchDriverPhone("enterBut", new Callback2<DriverPhoneEntry>() {
            @Override
            public void onSuccess(DriverPhoneEntry data, String msg) {
                LoadingDialogHelper.dismissLoading();
                // The response can arrive after the activity has gone, so nothing is opened once
                // context is null or the activity is destroyed.
                if (context == null || destroyed) {
                    return;
                }

                if (data == null) {
                    showMessage(msg);
                } else {
                    MyMenuNavigator.getInstance().openConfirmPhone(context, data.getOriginPhone(),
                            data.getExpectDate(), data.getAmendMaxTimes());
                }
            }

            @Override
            public void onError(String error) {
                LoadingDialogHelper.dismissLoading();
                showMessage(error);
            }
        });
    }

    private void registerUpdateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broadcase.driver.info.update");
        registerReceiver(updateReceiver, intentFilter);
    }

    private void unregisterUpdateReceiver() {
        unregisterReceiver(updateReceiver);
    }

    /**
     * Refreshes only the avatar, taking the photo id from ZentafenApplication.driverInfo rather
     * than from DriverManager. The action check repeats the filter, so any other intent delivered
     * here is ignored.
     */
    BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("broadcase.driver.info.update")) {
                loadAvatar(ZentafenApplication.driverInfo.getPhoto_id());
            }
        }
    };

    @Override
    public String getScreenUrl() {
        // The fully qualified class name serves as this screen's identifier.
        return DriverInfoActivity.class.getName();
    }
}
