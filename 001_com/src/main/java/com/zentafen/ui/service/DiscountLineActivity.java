/*
 * Lets the driver choose a route-sharing discount from six percentages shown in a Gallery and save
 * it to the server. initView wires the gallery, the arrows and the switch button, then GETs the
 * current rate from URL_GET_DISCOUNT_NUM and scrolls the gallery to it. Arrow taps, swipes and the
 * server reply all move the gallery selection, and onItemSelected copies that position into
 * currentIndex and the arrow visibility. The switch button POSTs discounts[currentIndex] as
 * discount_rate to URL_SET_DISCOUNT_NUM and closes the screen when the reply code is 200.
 */
package com.zentafen.ui.service;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenConfig;
import com.zentafen.adapter.CustomGalleryAdapter;
import com.zentafen.net.service.CommonService;
import com.zentafen.util.NetUtil;
import com.zentafen.util.ZentafenProgress;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscountLineActivity extends NewBaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private static final String TAG = DiscountLineActivity.class.getSimpleName();

    private CustomGalleryAdapter mAdapter = null;
    private Gallery mGallery = null;
    /**
     * Gallery position i stands for discounts[i] percent, so positions run 0..5; the arrow checks
     * and updateArrowStatus use 0 and 5 as these ends.
     */
    private int[] discounts = {100, 90, 80, 70, 60, 50};//百分比
    /**
     * Mirrors the gallery selection; setDiscount reads it to choose the rate to send.
     */
    private int currentIndex;

    private Button btn_discountlineSwitch;
    private ImageView tempView = null;

    private ImageView ivArrowLeft;
    private ImageView ivArrowRight;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_discountline);
    }

    @Override
    public void initTitle() {
        btnBack.setText("");
        tvTitle.setText("串活顺路优惠");
    }

    @Override
    public void initView() {
        mGallery = (Gallery) findViewById(R.id.gallery_discount_line);

        btn_discountlineSwitch = (Button) findViewById(R.id.btn_discountline_switch);
        btn_discountlineSwitch.setOnClickListener(DiscountLineActivity.this);

        ivArrowLeft = (ImageView) findViewById(R.id.iv_arrow_left);
        ivArrowRight = (ImageView) findViewById(R.id.iv_arrow_right);
        ivArrowLeft.setOnClickListener(DiscountLineActivity.this);
        ivArrowRight.setOnClickListener(DiscountLineActivity.this);

        SharedPreferences sharedPreferences = getSharedPreferences("zentafen", MODE_PRIVATE);
        sharedPreferences.getFloat("com.zentafen.city_discount_off", 8.0f);
        mAdapter = new CustomGalleryAdapter(this);
        mGallery.setOnItemSelectedListener(this);
        mGallery.setAdapter(mAdapter);
        // 35 pixels of space between gallery items.
        mGallery.setSpacing(35);
        // Starts at 100 percent, index 0, until the server's current rate arrives.
        mGallery.setSelection(0);
        currentIndex = 0;

        initPageData();
    }

    private void initPageData() {
        // The progress dialog is shown before the network check, so both branches must close it.
        ZentafenProgress.showProgress(context, "");
        if (!(NetUtil.isNetConnected(DiscountLineActivity.this))) {
            ZentafenProgress.closeProgress();
            toastMsg("没有可用的网络");
        } else {

            CommonService.ICommonGetCallback iCommonGetCallback = new CommonService.ICommonGetCallback() {
                @Override
                public void onCommonGetSuccess(JSONObject obj) {
                    ZentafenProgress.closeProgress();
                    String jsonStr;
                    int code;
                    try {
                        // A missing code becomes 0, so the reply falls to the else branch and its
                        // msg text is shown as a toast.
                        if (obj.isNull("code")) {
                            code = 0;
                        } else {
                            code = obj.getInt("code");
                        }
                        if (obj.isNull("msg")) {
                            jsonStr = "";
                        } else {
                            jsonStr = obj.getString("msg");
                        }
                        if (200 == code) {
                            try {
                                // Integer division rounds down to the nearest ten: "85" gives 10 -
                                // 8 = 2, which is 80 percent. A non-numeric msg is caught and the
                                // selection stays where it was.
                                int discountValue = Integer.parseInt(jsonStr);
                                // percentage to gallery index: 100 -> 0, 90 -> 1, ... 50 -> 5
                                mGallery.setSelection(10 - discountValue / 10, true);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // For a non-200 code, msg holds the server's text rather than a rate,
                            // and it is shown as-is.
                            toastMsg("" + jsonStr);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCommonGetFail(int errorCode, String errorMsg) {
                    ZentafenProgress.closeProgress();
                    toastMsg("操作失败", 2000);
                }
            };
            CommonService commonService = new CommonService(DiscountLineActivity.this, iCommonGetCallback, "GET");
            Map<String, Object> stringObjectMap = commonService.getParams();
            commonService.setRequestParams(ZentafenConfig.URL_GET_DISCOUNT_NUM, stringObjectMap);
            commonService.execute();
        }
    }

    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.btn_discountline_switch:
                setDiscount();
                break;

            case R.id.iv_arrow_left:
                if (currentIndex != 0) {
                    // Pre-decrement updates currentIndex before moving the gallery. The animated
                    // selection then fires onItemSelected, which sets the same index and refreshes
                    // the arrows.
                    mGallery.setSelection(--currentIndex, true);
                }
                break;

            case R.id.iv_arrow_right:
                // 5 is the last index of discounts, so the right arrow does nothing at 50 percent.
                if (currentIndex != 5) {
                    mGallery.setSelection(++currentIndex, true);
                }
                break;
        }
    }

    /**
     * Sends the rate at the current gallery position. Only a 200 reply closes the screen; any
     * other code leaves the screen open and shows the server text.
     */
    private void setDiscount() {

        ZentafenProgress.showProgress(context, "");
        if (!(NetUtil.isNetConnected(DiscountLineActivity.this))) {
            ZentafenProgress.closeProgress();
            toastMsg("没有可用的网络");
        } else {

            CommonService.ICommonPostCallback iCommonPostCallback = new CommonService.ICommonPostCallback() {
                @Override
                public void onCommonPostSuccess(JSONObject obj) {
                    ZentafenProgress.closeProgress();
                    String jsonStr;
                    int code;
                    try {
                        if (obj.isNull("code")) {
                            code = 0;
                        } else {
                            code = obj.getInt("code");
                        }
                        if (obj.isNull("msg")) {
                            jsonStr = "";
                        } else {
                            jsonStr = obj.getString("msg");
                        }
                        if (200 == code) {
                            toastMsg("折扣设置成功");
                            finish();
                        } else {
                            toastMsg("" + jsonStr);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onCommonPostFail(int errorCode, String errorMsg) {
                    ZentafenProgress.closeProgress();
                    toastMsg("操作失败", 2000);
                }
            };

            CommonService commonService = new CommonService(DiscountLineActivity.this, iCommonPostCallback, "POST");
            Map<String, Object> stringObjectMap = commonService.getParams();
            // Guards the array read; if the index were out of range, the request would go out
            // without discount_rate.
            if (discounts.length > currentIndex) {
                stringObjectMap.put("discount_rate", discounts[currentIndex]);
            }
            commonService.setRequestParams(ZentafenConfig.URL_SET_DISCOUNT_NUM, stringObjectMap);
            commonService.execute();


        }

    }

    /**
     * Stores an int flag under com.zentafen.discountline in the zentafen preferences; commit
     * writes it synchronously.
     */
    private void saveDiscountlineState(int flag) {
        SharedPreferences sharedPreferences = getSharedPreferences("zentafen", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("com.zentafen.discountline", flag);
        editor.commit();
    }

    /**
     * Keeps the adapter's highlighted item, currentIndex and the arrows in step with every
     * selection, whether from a swipe, an arrow or the server reply.
     */
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        mAdapter.setmCurrentItem(position);
        currentIndex = position;
        updateArrowStatus(position);
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Hides the left arrow at index 0 and the right arrow at index 5, and shows both in between.
     */
    private void updateArrowStatus(int position) {
        if (position == 0) {
            ivArrowLeft.setVisibility(View.INVISIBLE);
            ivArrowRight.setVisibility(View.VISIBLE);
        } else if (5 == position) {
            ivArrowLeft.setVisibility(View.VISIBLE);
            ivArrowRight.setVisibility(View.INVISIBLE);
        } else {
            ivArrowLeft.setVisibility(View.VISIBLE);
            ivArrowRight.setVisibility(View.VISIBLE);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
