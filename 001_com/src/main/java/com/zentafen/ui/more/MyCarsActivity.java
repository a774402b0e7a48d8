/*
 * Shows vehicle details fetched through MyCarApi. Views are bound in initParams; each onResume
 * shows a loading dialog and requests the record again, filling every view on success and only
 * closing the dialog on error.
 */
package com.zentafen.ui.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.biz.api.Callback2;
import com.zentafen.biz.api.car.MyCarApi;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.model.MyCarEntry;

import java.util.Locale;

public class MyCarsActivity extends NewBaseActivity {

    @BindView(R.id.tv_seat_num)
    TextView mTvSeatNum;
    @BindView(R.id.tv_first_register)
    TextView mTvFirstRegister;
    @BindView(R.id.tv_company)
    TextView mTvCompany;
    @BindView(R.id.tv_contact)
    TextView mTvContact;
    @BindView(R.id.tv_owner)
    TextView mTvOwner;
    @BindView(R.id.tv_brand)
    TextView mTvBrand;
    @BindView(R.id.tv_vehicle_number)
    TextView mTvVehicleNumber;
    @BindView(R.id.iv_car_image)
    ImageView mIvCarImage;


    @Override
    public void initParams() {
        setContentView(R.layout.activity_my_cars);
        ButterKnife.bind(this);
    }

    @Override
    public void initView() {
        titleText.setText("我的车辆");
    }

    @Override
    public void initExtras(Bundle extras) {
        super.initExtras(extras);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the details are fetched again each time the screen returns
        // to the foreground.
        loadCarInfo();
    }

    private String truncate(String str) {
        // Empty or null input gives null; longer than 10 characters keeps the first 10 plus an
        // ellipsis, so a 12-character "ABCDEFGHIJKL" becomes "ABCDEFGHIJ...", while 10 or fewer
        // pass unchanged.
        return TextUtils.isEmpty(str) ? null : str.length() > 10 ? str.substring(0, 10) + "..." : str;
    }

    private void loadCarInfo() {
        LoadingDialogHelper.showLoadingWithText(context, "正在拼命加载中...");
        MyCarApi.getInstance().fetchMyCar(new Callback2<MyCarEntry>() {
            @Override
            public void onSuccess(MyCarEntry result, String message) {
                LoadingDialogHelper.dismissLoading();
                // Capacity is shown followed by a fixed suffix character.
                mTvSeatNum.setText(String.format("%s人", String.valueOf(result.getCapacity())));
                // Multiplying by 1000L does the arithmetic in long, so a value like 1,600,000,000
                // becomes 1,600,000,000,000 without int overflow.
                mTvFirstRegister.setText(DateUtil2.formatChineseDate(result.getRegisterDate() * 1000L));
                mTvCompany.setText(truncate(String.valueOf(result.getCompanyName())));
                mTvContact.setText(String.valueOf(result.getCompanyContact()));
                mTvOwner.setText(truncate(String.valueOf(result.getVehicleOwnerName())));
                mTvVehicleNumber.setText(String.valueOf(result.getVehicle_number()));
                // Brand is followed by the color in full-width parentheses; Locale.US keeps the
                // formatting independent of the device locale.
                mTvBrand.setText(String.format(Locale.US, "%s%s", String.valueOf(result.getBrand()),
                        String.valueOf(String.format(Locale.US, "（%s）", result.getColor()))));
                String imageUrl = result.getShow_pic();
                // A non-empty URL is loaded as a bitmap by Glide, with any exception only printed;
                // an empty one shows the default car drawable.
                if (!TextUtils.isEmpty(imageUrl)) {
                    try {
                        Glide.with(context).load(imageUrl).asBitmap().into(mIvCarImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mIvCarImage.setImageResource(R.drawable.img_my_car_default);
                }
            }

            @Override
            public void onError(String message) {
                // On error only the dialog is closed; the views keep whatever they showed before.
                LoadingDialogHelper.dismissLoading();
            }
        });
    }
}
