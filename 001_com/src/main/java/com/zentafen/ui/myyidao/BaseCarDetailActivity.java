/*
 * Runs one form screen of a driver application: it collects a head photo, licence type,
 * first-licence date, vehicle owner type with owner name, car age, driving-record number, an
 * optional backup phone and an optional invite code, then hands them to
 * UploadSpecialPhotoActivity. Each picker popup and the owner-name text watcher write into shared
 * fields and then call changNextStatus, which re-runs checkInputInfo and updates canNext and the
 * next button's background. A head photo comes from CheckPhoto, is uploaded at once, and its
 * returned id is kept for the next screen. When opened with is_audit_fail, the fields are first
 * filled from the server's saved data.
 */
package com.zentafen.ui.myyidao;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zentafen.customview.wheel.OnDateSetListener;
import com.zentafen.net.uploadservice.CommonUpLoadService;
import com.zentafen.net.uploadservice.IUploadCallback;
import com.zentafen.oauth.NR;
import com.zentafen.ui.join.UploadSpecialPhotoActivity;
import com.zentafen.ui.view.CarAgePopuWindow;
import com.zentafen.ui.view.SetCarOwnerPop;
import com.zentafen.ui.view.SetLicenseTypePop;
import com.zentafen.ui.view.YMDHistoryDatePopuWindow;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.FileManager;
import com.zentafen.util.FromUtils;
import com.zentafen.util.Logger;
import com.zentafen.util.ZentafenProgress;
import com.zentafen.util.cache.ImageLoadMessage;
import com.zentafen.util.camera.CheckPhoto;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to text changes only on the owner-name field, and receives clicks from every clickable
 * row, the next button, the photo views and the title back button, all routed through onClick.
 */
public class BaseCarDetailActivity extends NewBaseActivity implements TextWatcher, View.OnClickListener {

    private static final String TAG = BaseCarDetailActivity.class.getSimpleName();
    private final int MSG_SHOW_HEAD_PHOTO_DOWNLOAD = 5;

    private TextView tvCarOwner, tvLicenseType, tvLicenseDate, tvCarAge;
    private EditText etInviteCode, etDrivingCode, etSecondPhoneNum, etUsername;

    private RelativeLayout rlCategory, rlLicenseDate, rlPageRoot, rlCarowner, rlCarAge, rlt_code;
    private View viewLine;
    private Button btNext;

    private TextView tvChangHeadPhoto, tvShowHeadExample;
    private ImageView ivHeadPhoto;
    private PopupWindow headExamplePopuwindow;
    /**
     * Read once from the launching intent; when true, getWrongInfo pre-fills the form from the
     * server.
     */
    private boolean isAuditFail;
    private String headPath;
    private String carOwnerType;
    private String licenseType;
    /**
     * Held in seconds, not milliseconds, both when the date picker sets it and when the server
     * sends it, and passed on in that unit.
     */
    private long licenseTime = 0;
    /**
     * Zero means not chosen yet; checkInputInfo only accepts 1 to 10.
     */
    private int carAge = 0;
    /**
     * Photo id returned by an upload made on this screen; it stays null until an upload succeeds.
     */
    private String photo_id2;

    private CheckPhoto mCheckPhoto;
    /**
     * Set only by changNextStatus; goNext forwards the form only while it is true.
     */
    private boolean canNext = false;
    /**
     * True when driverCheckEntry already had a photo id at start; a successful upload resets it to
     * false so that goNext sends photo_id2 instead.
     */
    private boolean isHaveHeadPhoto = false;

    private YMDHistoryDatePopuWindow datePopuWindow;
    private CarAgePopuWindow carAgePopWindow;

    private SetCarOwnerPop setCarOwnerPop;
    private SetLicenseTypePop setLicenseTypePop;
    /**
     * Gives text like 2019-03-07, shown in tvLicenseDate.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Static handle so other screens can reach this page, for example to call finishPage;
     * onDestroy clears it.
     */
    public static BaseCarDetailActivity mInstance = null;

    private TextView rlt_code_tv;

    /**
     * 大图存储路径
     */
    private String driverHeadDir = "";

    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // driverCheckEntry is read straight after super.onCreate, so it must already be set in the
        // application before this screen opens.
        String companyName = ZentafenApplication.driverCheckEntry.getCompanyName() != null ? ZentafenApplication.driverCheckEntry.getCompanyName()
                .toString() : "";
        // The invite-code row and its caption are shown only for one company name; every other
        // name, including the empty fallback, hides both.
        if (!(companyName.equals("顺风车租赁公司"))) {
            rlt_code.setVisibility(View.GONE);
            rlt_code_tv.setVisibility(View.GONE);
        }

        // Without external storage the directory stays empty, and selectHeadPhoto refuses to start
        // anyway.
        if (FileManager.sdCardIsAvailable()) {
            driverHeadDir = FileManager.newDir(this, true, "dirverPhoto").toString();
        }
        // Set before initPageData, so the instance is already reachable while the audit-fail
        // request is running.
        mInstance = this;
        initPageData();
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_base_car_detail);
    }

    @Override
    public void initTitle() {
        tvTitle.setText("专车申请");
    }

    @Override
    public void initView() {
        btNext = (Button) findViewById(R.id.bt_next);
        btNext.requestFocus();
        rlCategory = (RelativeLayout) findViewById(R.id.rl_category);
        rlLicenseDate = (RelativeLayout) findViewById(R.id.rl_license_date);
        rlPageRoot = (RelativeLayout) findViewById(R.id.rl_page_root);
        rlCarowner = (RelativeLayout) findViewById(R.id.rl_car_owner);
        rlCarAge = (RelativeLayout) findViewById(R.id.rl_car_age);
        etInviteCode = (EditText) findViewById(R.id.et_invite_code);
        etDrivingCode = (EditText) findViewById(R.id.et_input_driving_code);
        etSecondPhoneNum = (EditText) findViewById(R.id.et_second_phonenum);
        etUsername = (EditText) findViewById(R.id.et_username);
        ivHeadPhoto = (ImageView) findViewById(R.id.img_driverHeadPhoto);
        tvCarOwner = (TextView) findViewById(R.id.tv_car_owner);
        tvCarAge = (TextView) findViewById(R.id.tv_car_age);
        tvLicenseDate = (TextView) findViewById(R.id.tv_license_date);
        tvLicenseType = (TextView) findViewById(R.id.tv_category);

        tvChangHeadPhoto = (TextView) findViewById(R.id.tv_change_standard_head_photo);
        tvShowHeadExample = (TextView) findViewById(R.id.tv_show_head_example);

        rlt_code = (RelativeLayout) findViewById(R.id.rlt_code);

        rlt_code_tv = (TextView) findViewById(R.id.rlt_code_tv);
        // Only the owner-name field is watched; the other EditTexts do not affect canNext and are
        // checked in goNext instead.
        etUsername.addTextChangedListener(this);

        viewLine = findViewById(R.id.view_line);

        // btnBack comes from the base activity; its click goes to the same confirmation dialog as
        // the system back key.
        btnBack.setOnClickListener(this);
        rlCategory.setOnClickListener(this);
        rlCarowner.setOnClickListener(this);
        rlCarAge.setOnClickListener(this);
        btNext.setOnClickListener(this);
        ivHeadPhoto.setOnClickListener(this);
        tvChangHeadPhoto.setOnClickListener(this);
        tvShowHeadExample.setOnClickListener(this);
        rlLicenseDate.setOnClickListener(this);
    }

    /**
     * Shows any existing head photo, prepares the photo picker and builds the date and car-age
     * popups once; the null checks keep an existing popup if this runs again.
     */
    private void initPageData() {
        setHeadPhoto();
        mCheckPhoto = new CheckPhoto(this);
        mCheckPhoto.setStyle(2);
        if (datePopuWindow == null) {
            datePopuWindow = new YMDHistoryDatePopuWindow(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, this, new OnDateSetListener() {
                @Override
                public void onDateSet(Date date) {
                    if (date != null) {
                        tvLicenseDate.setText(format.format(date));
                        // Converts milliseconds to seconds with integer division, for example
                        // 1500000000123 ms becomes 1500000000.
                        licenseTime = date.getTime() / 1000;
                    }
                    // Runs even when the date is null, so the button state always matches the
                    // fields.
                    changNextStatus();
                }
            });
        }

        if (carAgePopWindow == null) {
            carAgePopWindow = new CarAgePopuWindow(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, this, new CarAgePopuWindow.OnCarAgeSetListener() {
                @Override
                public void onCarAgeSet(int age) {
                    carAge = age;
                    tvCarAge.setText(carAge + "年");
                    changNextStatus();
                }
            });
        }
        // 审核失败
        isAuditFail = getIntent().getBooleanExtra("is_audit_fail", false);
        // With no extra the default is false, and the form starts empty.
        if (isAuditFail) {
            getWrongInfo();
        }
    }

    /**
     * 获取审核失败的错误信息
     */
    private void getWrongInfo() {
        // Requests the saved application data and copies each field into the views and the backing
        // fields; the car age and the head photo are not part of it.
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void success(JSONObject result, String resultStr) {
                try {
                    JSONObject info = result.getJSONObject("msg");
                    // Any of these keys missing throws JSONException; the catch then leaves every
                    // field after the missing one unfilled.
                    long license_start_date = info.getLong("license_start_date");
                    String license_type = info.getString("license_type");
                    String standby_cellphone = info.getString("standby_cellphone");
                    String vehicle_owner_name = info.getString("vehicle_owner_name");
                    String driverCode = info.getString("drive_license");
                    int vehicle_owner = info.getInt("vehicle_owner");
                    tvLicenseType.setText(license_type);
                    licenseType = license_type;
                    licenseTime = license_start_date;
                    // The server value is in seconds, so it is multiplied by 1000 for Date;
                    // 1500000000 becomes 1500000000000 ms.
                    tvLicenseDate.setText(format.format(new Date(license_start_date * 1000)));

                    etSecondPhoneNum.setText(standby_cellphone);
                    etUsername.setText(vehicle_owner_name);
                    // Turns the numeric owner code into the same label the picker uses, so the
                    // checks in checkInputInfo and goNext work for both sources.
                    carOwnerType = getOwnerTypeName(vehicle_owner);
                    tvCarOwner.setText(carOwnerType);
                    etDrivingCode.setText(driverCode);
                    // The name row is shown only when a name came back and the owner is not the
                    // applicant themself; a leasing company gets the company-name hint (tag 1),
                    // and every other type gets the person-name hint.
                    if (!TextUtils.isEmpty(vehicle_owner_name) && !"本人".equals(carOwnerType)) {
                        showNameInput("租赁公司".equals(carOwnerType) ? 1 : 2);
                    } else {
                        hideNameInput();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request leaves the form empty and shows nothing to the user.
            @Override
            public void fail(String resultStr) {
            }
        }.url(ZentafenConfig.URL_GET_DRIVER_BASE).method(NR.Method.GET).doWork();
    }

    /**
     * Maps codes 1 to 5 to self, leasing company, immediate family, friend and other; for example
     * 3 gives immediate family. Any other value falls back to self, which hides the name field and
     * needs no name.
     */
    private String getOwnerTypeName(int type) {
        String typeName = "本人";
        switch (type) {
            case 1:
                typeName = "本人";
                break;
            case 2:
                typeName = "租赁公司";
                break;
            case 3:
                typeName = "直系亲属";
                break;
            case 4:
                typeName = "朋友";
                break;
            case 5:
                typeName = "其他";
                break;

            default:
                break;
        }
        return typeName;
    }

    /**
     * Returns null when no instance has been created or the last one was destroyed.
     */
    public static BaseCarDetailActivity getmInstance() {
        return mInstance;

    }

    /**
     * The isFinishing check lets callers invoke this more than once without calling finish twice.
     */
    public void finishPage() {
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * Shows the date popup at the bottom of the page root; the toast appears only if initPageData
     * did not create it.
     */
    private void selectTime() {
        if (datePopuWindow != null) {
            datePopuWindow.showAtLocation(rlPageRoot, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            datePopuWindow.update();
        } else {
            toastMsg("时间选择控件初始化失败，请返回重试");
        }
    }

    private void selectCarAge() {
        if (carAgePopWindow != null) {
            carAgePopWindow.showAtLocation(rlPageRoot, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            carAgePopWindow.update();
        } else {
            toastMsg("车龄控件初始化失败，请返回重试");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result to mCheckPhoto, which then calls the callback given in
        // selectHeadPhoto.
        mCheckPhoto.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open photo-example popup first; only a second back asks to leave the
        // page.
        if (headExamplePopuwindow != null && headExamplePopuwindow.isShowing()) {
            headExamplePopuwindow.dismiss();
        } else {
            popuDropDialog();
        }
    }

    /**
     * Asks before discarding the form; confirming finishes the page, and cancelling keeps
     * everything.
     */
    private void popuDropDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage("返回后本页内容将不会保存,是否继续?");
        dialog.setPositiveButton("继续", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // RESULT_OK is set only when a photo was uploaded on this screen, so the caller
                // can tell that the head photo changed even though the rest of the form was
                // dropped.
                if (photo_id2 != null && photo_id2.trim().length() > 0) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
        dialog.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Loads the head photo already recorded on the shared driverCheckEntry and marks that one
     * exists, which satisfies the photo condition in checkInputInfo without a new upload.
     */
    private void setHeadPhoto() {
        if (ZentafenApplication.driverCheckEntry != null && !TextUtils.isEmpty(ZentafenApplication.driverCheckEntry.getPhoto_id())) {
            int headSize = getResources().getDimensionPixelSize(R.dimen.head_size);
            ImageLoadMessage.clean();
            ImageLoadMessage.loadImageRoundCorner(ivHeadPhoto, ZentafenApplication.driverCheckEntry.getPhoto_id(), headSize, headSize, 360);
            isHaveHeadPhoto = true;
        }
    }

    /**
     * Shows a progress dialog and uploads the picked file as part "photo" under the given name.
     * Every branch of both callbacks closes the progress dialog.
     */
    private void upLoadPhoto(String photoName) {
        ZentafenProgress.showProgress(context, "头像上传中,请稍等");
        Map<String, Object> params = new HashMap<String, Object>();

        CommonUpLoadService service = new CommonUpLoadService(context, "photo", photoName);
        service.setRequestParams(ZentafenConfig.URL_UPLOAD_PHOTO, params);
        service.setCallback(new IUploadCallback() {

            @Override
            public void onSuccess(JSONObject obj) {
                Logger.e(TAG, obj.toString());
                try {
                    int code = 0;
                    // A missing code stays 0, which falls into the failure branch.
                    if (!obj.isNull("code")) {
                        code = obj.getInt("code");
                    }
                    String msg = "";
                    if (!obj.isNull("msg")) {
                        msg = obj.getString("msg");
                    }
                    // The response carries its payload as a JSON string inside msg, so it is
                    // parsed a second time here; a parse error goes to the catch and is reported
                    // as a failed upload.
                    JSONObject jsonMsg = new JSONObject(msg);
                    // Only 200 is success; 555 and every other code show the same retry message.
                    if (code == 200) {
                        String photo_id = "";
                        if (!jsonMsg.isNull("photo_id")) {
                            photo_id = jsonMsg.getString("photo_id");
                        }
                        // The new id is saved both locally, for goNext and the back dialog, and on
                        // the shared driverCheckEntry, so other screens see the new photo.
                        photo_id2 = photo_id;
                        ZentafenApplication.driverCheckEntry.setPhoto_id(photo_id);
                        int headSize = getResources().getDimensionPixelSize(R.dimen.head_size);
                        ImageLoadMessage.clean();
                        ImageLoadMessage.loadImageRoundCorner(ivHeadPhoto, ZentafenApplication.driverCheckEntry.getPhoto_id(), headSize, headSize, 360);
                        ZentafenProgress.closeProgress();
                        setResult(RESULT_OK);
                        // Cleared so that goNext attaches photo_id2, the id just uploaded.
                        isHaveHeadPhoto = false;
                        Logger.d(TAG, "头像上传成功！！！！");
                        toastMsg("头像上传成功！", 3000);
                    } else if (code == 555) {
                        Logger.d(TAG, "555");
                        toastMsg("修改头像失败,请重试!", 3000);
                        ZentafenProgress.closeProgress();
                    } else {
                        toastMsg("修改头像失败,请重试!", 3000);
                        ZentafenProgress.closeProgress();
                    }
                    // Runs for every code, so a successful upload can enable the next button at
                    // once.
                    changNextStatus();
                } catch (JSONException e) {
                    toastMsg("修改头像失败,请重试!", 3000);
                    ZentafenProgress.closeProgress();
                    Logger.e(TAG, e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(JSONObject response, Exception e) {
                // Calls toString on both arguments, so the upload service must pass a non-null
                // response and exception here.
                Logger.e(TAG, e.toString() + ".." + response.toString());
                toastMsg("修改头像失败,请重试!", 3000);

                ZentafenProgress.closeProgress();
            }
        });
        service.execute("");

    }

    /**
     * Clearing the text also fires afterTextChanged, which recalculates the button state.
     */
    private void hideNameInput() {
        viewLine.setVisibility(View.GONE);
        etUsername.setVisibility(View.GONE);
        etUsername.setText("");
    }

    /**
     * Tag 1 asks for a company name; any other value asks for a person's name. The field keeps its
     * existing text.
     */
    private void showNameInput(int tag) {
        viewLine.setVisibility(View.VISIBLE);
        etUsername.setVisibility(View.VISIBLE);
        if (tag == 1) {
            etUsername.setHint("请输入公司名称");
        } else {
            etUsername.setHint("请输入姓名");
        }
    }

    /**
     * Returns true only when a head photo exists (uploaded now or already on file), licence type,
     * date text and owner type are set, and the car age is 1 to 10. For any owner other than self,
     * the name field must also be non-empty. For example, a friend owner with an empty name gives
     * false.
     */
    private boolean checkInputInfo() {
        boolean flag = false;
        if ((!CommonUtil.isEmpty(photo_id2) || isHaveHeadPhoto) && !TextUtils.isEmpty(licenseType) && !TextUtils.isEmpty(tvLicenseDate.getText().toString())
                && !TextUtils.isEmpty(carOwnerType) && carAge >= 1 && carAge <= 10) {
            String username = etUsername.getText().toString();
            // carOwnerType is already known to be non-empty here, so the result depends on whether
            // it is self and on the name text.
            flag = carOwnerType == null || carOwnerType.equals("本人") || !TextUtils.isEmpty(username);
        }
        return flag;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Every edit to the owner-name field re-runs the form check.
     */
    @Override
    public void afterTextChanged(Editable s) {
        changNextStatus();
    }

    /**
     * The button is never disabled; only its background and canNext change, and goNext checks
     * canNext itself.
     */
    private void changNextStatus() {
        if (checkInputInfo()) {
            btNext.setBackgroundResource(R.drawable.xml_btn_next_step);
            canNext = true;
        } else {
            btNext.setBackgroundResource(R.drawable.btn_next_step_enable);
            canNext = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks on every resume, for example after coming back from the next screen or the
        // photo picker.
        changNextStatus();
    }

    @Override
    public void onClick(View view) {
        // Reports the click to the analytics tracing library before it is handled.
        NBSEventTrace.onClickEvent(view);
        int id = view.getId();
        switch (id) {
            case R.id.bt_next:
                goNext();
                break;
            case R.id.img_driverHeadPhoto:
            case R.id.tv_change_standard_head_photo:
                selectHeadPhoto();
                break;
            case R.id.tv_show_head_example:
                showHeadExample();
                break;
            case R.id.rl_category:
                // Hides the keyboard before opening a picker popup so the popup is not covered.
                CommonUtil.collapseSoftInputMethod(this, view);
                handleCategory();
                break;
            case R.id.rl_license_date:
                CommonUtil.collapseSoftInputMethod(this, view);
                selectTime();
                break;
            case R.id.rl_car_owner:
                CommonUtil.collapseSoftInputMethod(this, view);
                handleCarOwner();
                break;
            case R.id.rl_car_age:
                CommonUtil.collapseSoftInputMethod(this, view);
                selectCarAge();
                break;
            // Same confirmation as the system back key, except that an open example popup is not
            // closed first.
            case R.id.back:
                popuDropDialog();
                break;
        }
    }

    /**
     * Builds the licence-type picker once; each button stores its code both in the label and in
     * licenseType, then re-checks the form.
     */
    private void handleCategory() {
        if (setLicenseTypePop == null) {
            setLicenseTypePop = new SetLicenseTypePop(this, new SetLicenseTypePop.OnButtonClickedListner() {

                public void onButtonA3() {
                    tvLicenseType.setText("A3");
                    licenseType = "A3";
                    changNextStatus();
                }

                public void onButtonA2() {
                    tvLicenseType.setText("A2");
                    licenseType = "A2";
                    changNextStatus();
                }

                public void onButtonA1() {
                    tvLicenseType.setText("A1");
                    licenseType = "A1";
                    changNextStatus();
                }

                public void onButtonB2() {
                    tvLicenseType.setText("B2");
                    licenseType = "B2";
                    changNextStatus();
                }

                public void onButtonB1() {
                    tvLicenseType.setText("B1");
                    licenseType = "B1";
                    changNextStatus();
                }

                public void onButtonC2() {
                    tvLicenseType.setText("C2");
                    licenseType = "C2";
                    changNextStatus();
                }

                public void onButtonC1() {
                    tvLicenseType.setText("C1");
                    licenseType = "C1";
                    changNextStatus();
                }
            });
        }
        // Shown on every tap; the same instance and listener are reused.
        setLicenseTypePop.show();
    }

    /**
     * Builds the owner picker once; self hides and clears the name field, leasing company asks for
     * a company name, and the other three ask for a person's name.
     */
    private void handleCarOwner() {
        if (setCarOwnerPop == null) {
            setCarOwnerPop = new SetCarOwnerPop(this, new SetCarOwnerPop.OnButtonClickedListner() {

                public void onButtonOther() {
                    tvCarOwner.setText("其他");
                    carOwnerType = "其他";
                    showNameInput(2);
                    changNextStatus();
                }

                public void onButtonMe() {
                    tvCarOwner.setText("本人");
                    carOwnerType = "本人";
                    hideNameInput();
                    changNextStatus();
                }

                public void onButtonFriend() {
                    tvCarOwner.setText("朋友");
                    carOwnerType = "朋友";
                    showNameInput(2);
                    changNextStatus();
                }

                public void onButtonFamily() {
                    tvCarOwner.setText("直系亲属");
                    carOwnerType = "直系亲属";
                    showNameInput(2);
                    changNextStatus();
                }

                public void onButtonComany() {
                    tvCarOwner.setText("租赁公司");
                    carOwnerType = "租赁公司";
                    showNameInput(1);
                    changNextStatus();
                }
            });
        }
        setCarOwnerPop.show();
    }

    /**
     * The driving-record number is checked before canNext, so its messages appear even while the
     * rest of the form is incomplete. If the form is incomplete, a tap with a valid number does
     * nothing.
     */
    private void goNext() {
        // 驾驶档案编号
        if (TextUtils.isEmpty(etDrivingCode.getText().toString())) {
            toastMsg("驾照档案编号不能为空");
            return;
        }
        // After trimming, only 10 or 12 characters are accepted; for example, 11 characters shows
        // the format message.
        if (etDrivingCode.getText().toString().trim().length() != 10 && etDrivingCode.getText().toString().trim().length() != 12) {

            toastMsg("驾照档案编号格式不正确");

            return;
        }
        String leaseCompanyInviteCode = etInviteCode.getText().toString();
        String secondPhoneNum = etSecondPhoneNum.getText().toString();
        // The backup phone is optional; it is validated only when it has non-blank text, and a
        // non-null result from checkPhoneNumber is the error message to show.
        if (canNext) {
            if (secondPhoneNum != null && secondPhoneNum.trim().length() > 0) {
                String checkPhone = FromUtils.checkPhoneNumber(secondPhoneNum);
                if (checkPhone != null) {
                    toastMsg(checkPhone);
                    return;
                }
            }
            Intent intent = new Intent(this, UploadSpecialPhotoActivity.class);
            // 头像Id
            if (!isHaveHeadPhoto) {
                // Sends this session's uploaded id only when isHaveHeadPhoto is false; an existing
                // photo is sent with no id.
                intent.putExtra("photo_id", photo_id2);
            }
            // 首次领证时间
            intent.putExtra("license_start_date", licenseTime);
            // 驾照档案编号
            intent.putExtra("drive_license", etDrivingCode.getText().toString());
            // 车辆所有者
            intent.putExtra("vehicle_owner", carOwnerType);
            // 车龄
            intent.putExtra("car_age", carAge);
            // 所有者名
            if (carOwnerType != null && !carOwnerType.equals("本人")) {
                // The name is sent only for owners other than self, matching the rule in
                // checkInputInfo.
                intent.putExtra("vehicle_owner_name", etUsername.getText().toString());
            }
            // 驾照类型
            intent.putExtra("license_type", licenseType);
            // 合作公司
            if (leaseCompanyInviteCode != null && leaseCompanyInviteCode.trim().length() > 0 && leaseCompanyInviteCode.startsWith("YC") && leaseCompanyInviteCode.endsWith("00")) {
                // The invite code is passed only when it starts with YC and ends with 00, such as
                // YC1200; any other text is dropped without a message.
                intent.putExtra("invite_code", leaseCompanyInviteCode);
            }
            // 备用电话
            if (secondPhoneNum != null && secondPhoneNum.trim().length() > 0) {
                // Sends the raw text, untrimmed, even though only its trimmed length was tested.
                intent.putExtra("standby_cellphone", etSecondPhoneNum.getText().toString());
            }
            // This page stays open underneath; finishPage or the static instance can close it
            // later.
            startActivity(intent);
        }
    }

    /**
     * 选择头像.
     */
    private void selectHeadPhoto() {
        // Needs external storage because the picked image is written to driverHeadDir as head.png.
        if (FileManager.sdCardIsAvailable()) {
            try {
                mCheckPhoto.check(new CheckPhoto.PhotoResult() {

                    public void onPhotoResult(Bitmap result, ByteArrayOutputStream baos, File photo) {
                        // Uploads at once under the name head; the bitmap, stream and file given
                        // to the callback are not used here.
                        upLoadPhoto("head");
                    }
                }, driverHeadDir, "head.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            toastMsg("SD卡不可用！", 2000);
        }
    }

    private void showHeadExample() {
        // Inflated once and reused; a tap anywhere on the full-screen example closes it.
        if (headExamplePopuwindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_head_example, null);
            headExamplePopuwindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);
                    headExamplePopuwindow.dismiss();
                }
            });
        }
        // Anchored to the decor view so the popup covers the whole window, not just the page root.
        headExamplePopuwindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the popup is not left attached to the destroyed activity's window.
        if (headExamplePopuwindow != null && headExamplePopuwindow.isShowing()) {
            headExamplePopuwindow.dismiss();
        }
        // Cleared only if the static field still points to this instance, so a newer instance set
        // in onCreate is not cleared by an older one being destroyed.
        if (mInstance == this) {
            mInstance = null;
        }

        super.onDestroy();
    }
}
