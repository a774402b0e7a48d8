/*
 * Lets the driver rate a passenger after an order. A star rating picks between two tag sets, the
 * driver selects tags, and the submission can also blacklist the passenger or send a coupon. Setup
 * runs initParams, initView and then initData, which binds views before reading the intent extras
 * that fill them, then hides the tag table and requests coupon info. The first rating change loads
 * both tag lists through CommentTagApi; ratings up to 3 show the default tags with a blacklist
 * option, and higher ones show up to eight random tags from the pool plus the coupon option.
 * Network results reach the views through MessageDispatcher messages, and three atomic flags
 * shared by these paths track loading, loaded and coupon mode. Submitting posts the rating, tag
 * ids and blacklist choice, optionally requests the coupon, then leaves through finishPage.
 */
package com.zentafen.ui.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Message;
import android.support.v4.util.Pair;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.biz.api.Callback2;
import com.zentafen.biz.api.driver.CommentTagApi;
import com.zentafen.biz.order.address.OrderAddressApi;
import com.zentafen.eganalyticssdk.EGAnalyticsSDK;
import com.zentafen.eganalyticssdk.track.ActivityInitializer;
import com.zentafen.feature.meter.OrderRules;
import com.zentafen.libs.definition.handler.MessageDispatcher;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.map.GeoUtils;
import com.zentafen.model.CommentTagEntry;
import com.zentafen.net.service.HttpRequestTask;
import com.zentafen.ui.NewMainActivity;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.ui.view.DefensiveTextView;
import com.zentafen.ui.view.SimpleRatingBar;
import com.zentafen.ui.view.WebAlertDialog;
import com.zentafen.utils.ToastUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, rating and dispatcher listener, so the label buttons, the submit button,
 * the rating bar and posted messages all report to this class.
 */
public class PassengerCommentActivity extends NewBaseActivity implements View.OnClickListener, ActivityInitializer, MessageDispatcher.MessageListener, SimpleRatingBar.OnRatingBarChangeListener {
    private SimpleRatingBar ratingBar;
    private TableLayout commentItemsTable;
    private CheckBox blacklistCheckBox;
    private ImageView withdrawIcon;
    private TextView withdrawText;
    private TextView successContentText;
    private Button completeButton;
    private LinearLayout couponLayout;
    private CheckBox couponCheckBox;
    private TextView couponInfoText;
    private String TAG = PassengerCommentActivity.class.getSimpleName();
    private RequestManager glideManager;
    /**
     * Tags on the buttons in coupon mode: a random draw from tagPool, replaced on every switch
     * into coupon mode.
     */
    public List<CommentTagEntry> displayedTags = new ArrayList<>();
    /**
     * First list of the tag fetch result; coupon mode draws from it.
     */
    public List<CommentTagEntry> tagPool = new ArrayList<>();
    /**
     * Second list of the tag fetch result, shown in order in normal mode.
     */
    public List<CommentTagEntry> defaultTags = new ArrayList<>();

    /**
     * Message codes for MessageDispatcher. Only msgNetworkError goes through the worker path; the
     * rest are handled in onMainMessage. The values must stay distinct.
     */
    private final int msgCouponTags = 7;
    private final int msgNormalTags = 8;
    private final int msgHideTable = 1;
    private final int msgNetworkError = 5;
    private final int msgCouponText = 6;

    private String userId;
    private int merchantFreeRide;
    private float positionEndLat;
    private float positionEndLng;
    private float freeRideDestLat;
    private float freeRideDestLng;
    /**
     * Eight label buttons in a 4 by 2 grid; tag index i*2+j belongs to row i, column j, so a list
     * fills the grid row by row.
     */
    private Button[][] labelButtons = new Button[4][2];
    private String userJson;
    private String fromSource = "";
    private long orderId;
    /**
     * Raw in_blacklist extra; any nonzero value sets inBlacklist, which hides the blacklist box in
     * normal mode.
     */
    private int inBlacklistValue = 0;
    private boolean inBlacklist = false;
    private boolean hasCoupon = false;
    private String couponContent = "";
    private String couponDescription = "";
    private MessageDispatcher stateManager = null;
    private String gender;
    private boolean fromPaySuccess = false;
    /**
     * Count of tags now selected on the buttons; reset to 0 on every mode switch and checked
     * before submit.
     */
    private int selectedCount = 0;

    private RelativeLayout mixPayLayout;
    private DefensiveTextView compensationTag;
    private DefensiveTextView quickAccountTag;

    private int hasWithdrawCompensation = 0;

    /**
     * withdraw extra: 1 and 10 show the quick-account tag with different texts, and any other
     * value hides it.
     */
    private int withdrawType;
    private String withdrawContent;

    /**
     * tagsLoading is true during a tag request and tagsLoaded after a successful one; either lets
     * the mode methods bind lists instead of fetching. couponMode records which list is on the
     * buttons, and so which list lookup and submission read.
     */
    private AtomicBoolean tagsLoading = new AtomicBoolean(false);
    private AtomicBoolean tagsLoaded = new AtomicBoolean(false);
    private AtomicBoolean couponMode = new AtomicBoolean(false);
    /**
     * Pool indices already drawn in the current random pick; cleared before each draw so that
     * picks within one draw are distinct.
     */
    private List<Integer> randomIndices = new ArrayList<>();

    @Override
    public void initParams() {
        setContentView(R.layout.passenger_coment_level);
        // Registers this activity so sendMainWhat and sendWorkerWhat come back to onMainMessage
        // and onWorkerMessage; it is unregistered in onDestroy.
        stateManager = MessageDispatcher.getInstance().setListener(this);
    }

    @Override
    public void initView() {
        titleText.setText(getString(R.string.comment_passenger));
        // The back arrow is hidden and the right title text becomes the close button, handled in
        // onRightBtnClickListener.
        backLayout.setVisibility(View.INVISIBLE);
        nextText.setVisibility(View.VISIBLE);
        nextText.setText(getString(R.string.close));
    }

    @Override
    public void initData() {
        // Order matters: initFromIntent writes to views, and bindLabelListeners uses labelButtons;
        // bindViews fills both first.
        bindViews();
        bindLabelListeners();
        initFromIntent();
    }

    private void initFromIntent() {
        Intent incoming = getIntent();
        if (incoming != null) {
            // Missing extras fall back to 0, false or null.
            this.orderId = incoming.getLongExtra("order_id", 0);
            this.inBlacklistValue = incoming.getIntExtra("in_blacklist", 0);
            this.fromSource = incoming.getStringExtra(DriverConstants.comeToOrderDetailsKey);
            this.userJson = incoming.getStringExtra("user");
            this.fromPaySuccess = incoming.getBooleanExtra("isFromPaySuccessPage", false);
            this.merchantFreeRide = incoming.getIntExtra("merchant_free_ride_order", 0);
            this.freeRideDestLat = incoming.getFloatExtra("free_ride_dest_lat", 0f);
            this.freeRideDestLng = incoming.getFloatExtra("free_ride_dest_lng", 0f);
            this.positionEndLat = incoming.getFloatExtra("position_end_lat", 0f);
            this.positionEndLng = incoming.getFloatExtra("position_end_lng", 0f);

            this.withdrawType = incoming.getIntExtra("withdraw", 0);
            this.hasWithdrawCompensation = incoming.getIntExtra("has_withdraw_compensation", 0);

            // Withdraw types 1 and 10 share the tag view and differ only in its text; non-empty
            // withdraw content is rendered as HTML in grey.
            if (this.withdrawType == 1 || this.withdrawType == 10) {
                this.withdrawContent = incoming.getStringExtra("withdraw_content");
                int tagTextRes = this.withdrawType == 1 ? R.string.quick_account : R.string.part_quick_account;

                if (!TextUtils.isEmpty(this.withdrawContent)) {
                    this.withdrawText.setTextColor(this.getResources().getColor(R.color.common_text_grey_2));
                    this.withdrawText.setText(Html.fromHtml(this.withdrawContent));
                }

                this.quickAccountTag.setText(tagTextRes);
                this.quickAccountTag.setVisibility(View.VISIBLE);
            } else {
                // Without a withdraw tag, the success text is laid out again with wrap-content
                // size, a 12dp top margin and horizontal centering.
                LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                contentParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.dp_12);
                contentParams.gravity = Gravity.CENTER_HORIZONTAL;
                this.successContentText.setLayoutParams(contentParams);
                this.quickAccountTag.setVisibility(View.GONE);
            }

            if (this.hasWithdrawCompensation == 1) {
                this.compensationTag.setVisibility(View.VISIBLE);
            } else {
                this.compensationTag.setVisibility(View.GONE);
            }

            // The mix-pay row is shown centered if either tag is visible; otherwise INVISIBLE
            // keeps its space in the layout.
            if (this.compensationTag.getVisibility() == View.VISIBLE || this.quickAccountTag.getVisibility() == View.VISIBLE) {
                this.mixPayLayout.setVisibility(View.VISIBLE);
                this.mixPayLayout.setGravity(Gravity.CENTER);
            } else {
                this.mixPayLayout.setVisibility(View.INVISIBLE);
            }
        }

        // Distance between the recorded end position and the free-ride destination as GeoUtils
        // computes it; missing extras are 0, so absent points both sit at 0,0 and give distance 0.
        double distance = GeoUtils.calculateDistance(positionEndLat, positionEndLng, freeRideDestLat, freeRideDestLng);
        // Merchant free-ride orders that end within 3000 of the destination show the rule dialog,
        // and pressing OK runs submitOrder.
        if (merchantFreeRide == 1 && distance <= 3000) {
            WebAlertDialog.Builder builder = new WebAlertDialog.Builder(this);
            builder.setTitleRes(R.string.free_ride_order_rule);
            builder.setMessageRes(R.string.free_ride_order_rule_string);
            builder.setPositiveButton(getString(R.string.ok), (DialogInterface.OnClickListener) (new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    submitOrder();
                }
            }));
            builder.create().show();
        }

        try {
            // The user extra must be JSON holding gender and user_id; a missing key throws
            // JSONException, which is only logged and leaves both fields null. An empty extra
            // calls finish(), which only schedules closing, so the rest of this setup still runs.
            if (!TextUtils.isEmpty(this.userJson)) {
                JSONObject userObj = new JSONObject(this.userJson);
                this.gender = userObj.getString("gender");
                this.userId = userObj.getString("user_id");
            } else {
                this.finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (this.inBlacklistValue != 0) {
            this.inBlacklist = true;
        }

        // The tag table stays hidden until the first rating change loads and binds tags.
        stateManager.sendMainWhat(msgHideTable);
        // Removes the per-order preferences file named after the order id.
        PreferenceStore.getInstance().deleteSharedPrefsFile(String.valueOf(this.orderId));
        fetchCouponInfo();
    }

    /**
     * Clears the order address behind a loading dialog; success only dismisses the dialog, and
     * failure also shows the error text.
     */
    private void submitOrder() {
        LoadingDialogHelper.showLoadingWithRes(this, R.string.txt_gas_order_submit);
        OrderAddressApi.getInstance().clearAddress(new Callback2<Integer>() {
            @Override
            public void onSuccess(Integer result, String message) {
                LoadingDialogHelper.dismissLoading();
            }

            @Override
            public void onError(String error) {
                LoadingDialogHelper.dismissLoading();
                ToastUtils.showLong(PassengerCommentActivity.this, error);
            }
        });
    }

    /**
     * Used to drop selections from the list that is leaving the buttons, so it is unselected when
     * it returns.
     */
    private void clearSelections(List<CommentTagEntry> tags) {
        for (int i = 0; i < tags.size(); i++) {
            tags.get(i).setSelected(false);
        }
    }

    /**
     * Switches the buttons to defaultTags. If no fetch has started, loadTags runs instead and its
     * success message calls this method again; while a fetch is still running, the current and
     * possibly empty lists are bound.
     */
    private void showNormalMode() {
        couponCheckBox.setChecked(false);
        couponMode.set(false);
        clearSelections(displayedTags);

        if (tagsLoading.get() || tagsLoaded.get()) {
            commentItemsTable.setVisibility(View.VISIBLE);
            couponLayout.setVisibility(View.INVISIBLE);
            // An already blacklisted passenger gets no blacklist box, and the box is unchecked so
            // that submission sends false.
            if (!inBlacklist) {
                blacklistCheckBox.setVisibility(View.VISIBLE);
            } else {
                blacklistCheckBox.setVisibility(View.INVISIBLE);
                blacklistCheckBox.setChecked(false);
            }
            // Rebinding resets every button to the unselected style, so selectedCount 0 and the
            // grey button match what is shown.
            bindLabelButtons(defaultTags);
            selectedCount = 0;
            setSubmitButtonGrey();
        } else {
            loadTags();
        }
    }

    private void showCouponMode() {
        // The blacklist box is cleared because it is hidden in this mode and submission still
        // reads its checked state.
        blacklistCheckBox.setChecked(false);
        couponCheckBox.setChecked(true);
        couponMode.set(true);
        clearSelections(defaultTags);

        if (tagsLoading.get() || tagsLoaded.get()) {
            commentItemsTable.setVisibility(View.VISIBLE);
            blacklistCheckBox.setVisibility(View.INVISIBLE);
            // The coupon row appears only after fetchCouponInfo reported a coupon for this order.
            if (hasCoupon) {
                couponLayout.setVisibility(View.VISIBLE);
            }
            // Each switch into coupon mode makes a new draw, so the driver may see different tags
            // every time.
            displayedTags = pickRandomTags(tagPool);
            bindLabelButtons(displayedTags);
            selectedCount = 0;
            setSubmitButtonGrey();
        } else {
            loadTags();
        }
    }

    private void setSubmitButtonGrey() {
        completeButton.setBackgroundResource(R.drawable.btn_grey_round_rectangle);
    }

    private void setSubmitButtonRed() {
        completeButton.setBackgroundResource(R.drawable.btn_red_round_rectangle_normal);
    }

    private void loadTags() {
        // Set before the request so a rating change during the fetch binds lists instead of
        // starting a second fetch.
        tagsLoading.set(true);
        LoadingDialogHelper.showLoadingWithText(this, "正在获取标签,请稍等..");
        CommentTagApi.getInstance().fetchCommentTags(userId, new Callback2<Pair<List<CommentTagEntry>, List<CommentTagEntry>>>() {
            @Override
            public void onSuccess(Pair<List<CommentTagEntry>, List<CommentTagEntry>> result, String message) {
                LoadingDialogHelper.dismissLoading();
                // Indices from an earlier draw do not match the new pool.
                randomIndices.clear();
                tagPool = result.first;
                defaultTags = result.second;

                // The mode is read when the result arrives, so the latest rating decides which
                // list is bound; the handler calls the matching show method, which binds because
                // tagsLoading is still true.
                if (couponMode.get()) {
                    stateManager.sendMainWhat(msgCouponTags);
                } else {
                    stateManager.sendMainWhat(msgNormalTags);
                }

                tagsLoaded.set(true);
                tagsLoading.set(false);
            }

            @Override
            public void onError(String error) {
                LoadingDialogHelper.dismissLoading();
                ToastUtils.showShortResOnce(PassengerCommentActivity.this, R.string.network_failure_tip_new);
                // Flags are reset and the lists emptied, so the next rating change starts a new
                // fetch.
                tagsLoaded.set(false);
                tagsLoading.set(false);
                randomIndices.clear();
                tagPool.clear();
                defaultTags.clear();
            }
        });
    }

    private void bindViews() {
        ratingBar = findViewById(R.id.srb_level);
        completeButton = findViewById(R.id.btn_complete_comment);
        completeButton.setOnClickListener(this);
        // Submit starts grey and turns red only once a tag is selected.
        setSubmitButtonGrey();
        ratingBar.setOnRatingBarChangeListener(this);

        commentItemsTable = findViewById(R.id.tl_comment_items);
        blacklistCheckBox = findViewById(R.id.checkbox_take_in_blacklist);
        // Hidden until normal mode shows it for a passenger not yet blacklisted.
        blacklistCheckBox.setVisibility(View.INVISIBLE);

        withdrawIcon = findViewById(R.id.iv_withdraw);
        withdrawText = findViewById(R.id.tv_withdraw);
        successContentText = findViewById(R.id.tv_success_content);

        couponLayout = findViewById(R.id.linearLayout_sendCoupon);
        couponCheckBox = findViewById(R.id.cb_coupon);
        couponInfoText = findViewById(R.id.tv_couponInfo);

        labelButtons[0][0] = findViewById(R.id.label_1_1);
        labelButtons[0][1] = findViewById(R.id.label_1_2);
        labelButtons[1][0] = findViewById(R.id.label_2_1);
        labelButtons[1][1] = findViewById(R.id.label_2_2);
        labelButtons[2][0] = findViewById(R.id.label_3_1);
        labelButtons[2][1] = findViewById(R.id.label_3_2);
        labelButtons[3][0] = findViewById(R.id.label_4_1);
        labelButtons[3][1] = findViewById(R.id.label_4_2);

        mixPayLayout = findViewById(R.id.mix_pay);
        compensationTag = findViewById(R.id.compensation_tag);
        quickAccountTag = findViewById(R.id.quick_account_tag);
    }

    private void bindLabelListeners() {
        labelButtons[0][0].setOnClickListener(this);
        labelButtons[0][1].setOnClickListener(this);
        labelButtons[1][0].setOnClickListener(this);
        labelButtons[1][1].setOnClickListener(this);
        labelButtons[2][0].setOnClickListener(this);
        labelButtons[2][1].setOnClickListener(this);
        labelButtons[3][0].setOnClickListener(this);
        labelButtons[3][1].setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_complete_comment:
                PhoneUtils.sendUmengEvent(this, "v30_page_service_order_complete_1");

                // Submit needs a nonzero rating and at least one selected tag; each gap shows its
                // own toast and nothing is sent.
                if (ratingBar.getRating() == 0) {
                    showToast(R.string.evaluation_submit_rate_empty);
                } else if (selectedCount <= 0) {
                    showToast(R.string.evaluation_submit_tags_empty);
                } else {
                    if (blacklistCheckBox.isChecked()) {
                        PhoneUtils.sendUmengEvent(this, "v36_page_evaluation_2");
                    }

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("button_name", "completeevaluation");
                        jsonObject.put("current_page", getScreenUrl());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    EGAnalyticsSDK.getInstance(context).track("click_completeevaluation", jsonObject);
                    submitEvaluation();
                }
                break;

            // Label ids map to grid positions row first: label_2_1 toggles labelButtons[1][0],
            // which shows tag index 2.
            case R.id.label_1_1:
                toggleLabel(0, 0);
                break;
            case R.id.label_1_2:
                toggleLabel(0, 1);
                break;
            case R.id.label_2_1:
                toggleLabel(1, 0);
                break;
            case R.id.label_2_2:
                toggleLabel(1, 1);
                break;
            case R.id.label_3_1:
                toggleLabel(2, 0);
                break;
            case R.id.label_3_2:
                toggleLabel(2, 1);
                break;
            case R.id.label_4_1:
                toggleLabel(3, 0);
                break;
            case R.id.label_4_2:
                toggleLabel(3, 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The refresh broadcast goes out on every destroy, whether or not a comment was submitted.
        Intent refreshIntent = new Intent();
        refreshIntent.setAction(DriverConstants.refreshServiceOrderAction);
        sendBroadcast(refreshIntent);

        if (stateManager != null) {
            stateManager.removeListener(this);
        }

        randomIndices.clear();
        super.onDestroy();

        if (glideManager != null) {
            glideManager.onDestroy();
        }
    }

    @Override
    public void onMainMessage(Message msg) {
        switch (msg.what) {
            case msgNormalTags:
                showNormalMode();
                break;
            case msgCouponTags:
                showCouponMode();
                break;
            case msgHideTable:
                // GONE rather than INVISIBLE, so the table takes no space before tags are loaded.
                commentItemsTable.setVisibility(View.GONE);
                break;
            case msgCouponText:
                // Fills the coupon checkbox and info texts stored by fetchCouponInfo.
                couponCheckBox.setText(couponContent);
                couponInfoText.setText(couponDescription);
                break;
            default:
                break;
        }
    }

    @Override
    public void onWorkerMessage(Message msg) {
        // Closes any loading dialog left by a failed submit or coupon request and shows the
        // network toast once.
        if (msg.what == msgNetworkError) {
            LoadingDialogHelper.dismissLoading();
            ToastUtils.showShortResOnce(this, R.string.network_tip);
        }
    }

    @Override
    public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
        // Ratings up to 3 use the normal tags, higher ones the coupon tags
        if (rating <= 3.0f) {
            // A switch happens only when the band changes or tags are not loaded yet: going from 2
            // to 3 stars keeps the selections, while going from 3 to 4 draws new coupon tags and
            // resets the count.
            if (couponMode.get() || !tagsLoaded.get()) {
                showNormalMode();
            }
        } else if (!couponMode.get() || !tagsLoaded.get()) {
            showCouponMode();
        }

        // Ratings below one star are raised to 1; for example, 0.5 becomes 1 after normal mode was
        // chosen for it.
        if (rating < 1.0f) {
            simpleRatingBar.setRating(1.0f);
        }
    }

    /**
     * Joins the ids of selected tags in the list now on the buttons: ids 3 and 7 build ",3,7", and
     * cutting the leading comma gives "3,7". The cut needs at least one selected tag, which
     * onClick checks through selectedCount before submitting.
     */
    private String buildSelectedTagIds() {
        String selectedIds = "";
        List<CommentTagEntry> sourceTags = couponMode.get() ? displayedTags : defaultTags;
        for (int i = 0; i < sourceTags.size(); i++) {
            CommentTagEntry tag = sourceTags.get(i);
            if (tag.isSelected()) {
                selectedIds = selectedIds + "," + tag.getTagId();
            }
        }
        return selectedIds.subSequence(1, selectedIds.length()).toString();
    }

    @Override
    public void onRightBtnClickListener(View v) {
        // Leaves without submitting; through finishPage, this can still count toward the feedback
        // prompt when the page was opened from pay success.
        super.onRightBtnClickListener(v);
        PhoneUtils.sendUmengEvent(this, "v30_page_service_order_complete_2");
        finishPage();
    }

    private void submitEvaluation() {
        LoadingDialogHelper.showLoadingWithText(this, "");
        // Blacklist state is captured before the request, so the success toast matches what was
        // sent.
        boolean addToBlacklist = blacklistCheckBox.isChecked();
        String tagsId = buildSelectedTagIds();

        CommentTagApi.getInstance().submitComment(orderId, ratingBar.getRating(), addToBlacklist, tagsId, new Callback2<Boolean>() {
            @Override
            public void onSuccess(Boolean result, String message) {
                if (addToBlacklist) {
                    showToast(R.string.blacklist_add_successfully);
                }

                // The coupon is requested only when the box is checked and the server reported
                // one; the loading dialog stays up until showSuccessAndFinish or the network-error
                // message closes it.
                if (couponCheckBox.isChecked() && hasCoupon) {
                    requestCouponSend();
                } else {
                    showSuccessAndFinish();
                }
            }

            @Override
            public void onError(String error) {
                // Failure goes through the worker message, which closes the loading dialog and
                // shows the toast.
                stateManager.sendWorkerWhat(msgNetworkError);
            }
        });
    }

    private boolean shouldShowFeedback() {
        // Stored completed-order count as text; a value that cannot be parsed counts as 0.
        String orderCount = PhoneUtils.readCompleteOrderNumber(this);
        int count = 0;
        if (orderCount != "") {
            try {
                count = Integer.valueOf(orderCount);
            } catch (Exception e) {
                e.printStackTrace();
                count = 0;
            }
        }
        // Unless OrderRules says to skip, each call counts one more completion and saves it, so it
        // must run once per finished order; finishPage calls it only when fromPaySuccess is set.
        if (!OrderRules.shouldSkipOrderCount()) {
            count++;
            PhoneUtils.saveCompleteOrderNumber((Context) this, count);
        }

        // Every defaultOrderNumber-th counted completion opens the feedback screen: with a divisor
        // of 5, counts 5 and 10 open it and 6 does not. The method finishes this activity itself
        // and returns true so that finishPage skips its own navigation.
        if (count > 0 && count % PhoneUtils.defaultOrderNumber == 0) {
            Intent feedbackIntent = new Intent(this, OrderFeedBackActivity.class);
            startActivity(feedbackIntent);
            this.finish();
            return true;
        }
        return false;
    }

    private void requestCouponSend() {
        HttpRequestTask.PostCallback callback = new HttpRequestTask.PostCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // Success needs code 200 at the top and both ret_code 200 and result 1 inside msg;
                // any other shape, including a missing msg, is reported as a network error.
                int code = response.optInt("code");
                if (code == HttpURLConnection.HTTP_OK) {
                    JSONObject msg = response.optJSONObject("msg");
                    if (msg != null) {
                        int retCode = msg.optInt("ret_code");
                        int result = msg.optInt("result");

                        if (retCode == HttpURLConnection.HTTP_OK && result == 1) {
                            showSuccessAndFinish();
                            return;
                        }
                    }
                }
                stateManager.sendWorkerWhat(msgNetworkError);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                stateManager.sendWorkerWhat(msgNetworkError);
            }
        };

        HttpRequestTask task = new HttpRequestTask(this, callback, "POST");
        Map<String, Object> params = task.getParams();
        // The request carries only the order id.
        params.put("order_id", this.orderId);
        task.setUrlAndParams(DriverConstants.sendCouponUrl, params);
        task.startRequest();
    }

    private void showSuccessAndFinish() {
        LoadingDialogHelper.dismissLoading();
        showToast(R.string.evaluation_submit_success);
        finishPage();
    }

    private void finishPage() {
        // From the pay-success page, a due feedback screen replaces the normal exit.
        if (fromPaySuccess && shouldShowFeedback()) {
            return;
        }

        // The main screen opens unless the page was reached from the income order detail, and this
        // activity finishes in both cases.
        if (!fromSource.equals(DriverConstants.incomeOrderDetailKey)) {
            Intent mainIntent = new Intent(this, NewMainActivity.class);
            this.startActivity(mainIntent);
        }
        this.finish();
    }

    /**
     * A 200 response with is_present_coupon 1 sets hasCoupon and stores the texts that
     * onMainMessage writes to the views; any other response leaves hasCoupon false, so the coupon
     * row never appears. The loading dialog closes either way.
     */
    private void fetchCouponInfo() {
        LoadingDialogHelper.showLoadingWithText(this, "");
        HttpRequestTask.GetCallback callback = new HttpRequestTask.GetCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response.optInt("code") == HttpURLConnection.HTTP_OK) {
                    JSONObject msg = response.optJSONObject("msg");

                    if (msg != null && msg.optInt("is_present_coupon") == 1) {
                        hasCoupon = true;
                        couponContent = msg.optString("content");
                        couponDescription = msg.optString("description");
                        stateManager.sendMainWhat(msgCouponText);
                    }
                }
                LoadingDialogHelper.dismissLoading();
            }

            @Override
            public void onFailure2(int errorCode, String errorMsg) {
                LoadingDialogHelper.dismissLoading();
            }
        };

        HttpRequestTask task = new HttpRequestTask(this, callback, "GET");
        Map<String, Object> params = task.getParams();
        params.put("order_id", this.orderId);
        task.setUrlAndParams(DriverConstants.getCouponContentUrl, params);
        task.startRequest();
    }

    private void setLabelTextColor(int colorRes, Button button) {
        Resources resources = getBaseContext().getResources();
        // The color list comes from the base context's resources and is applied only when one is
        // found.
        ColorStateList colorStateList = resources.getColorStateList(colorRes);
        if (colorStateList != null) {
            button.setTextColor(colorStateList);
        }
    }

    /**
     * Every button is first reset to the unselected background and grey text, then gets tag i*2+j
     * if it exists: five tags fill [0][0] through [2][0] and hide [2][1], [3][0] and [3][1]. Tags
     * past the eighth are never shown, and a null entry leaves its button's old text and
     * visibility.
     */
    private void bindLabelButtons(List<CommentTagEntry> tags) {
        int tagCount = tags.size();
        int totalButtons = labelButtons.length;

        for (int i = 0; i < totalButtons; i++) {
            Button[] rowButtons = labelButtons[i];
            for (int j = 0; j < rowButtons.length; j++) {
                rowButtons[j].setBackgroundResource(R.drawable.personality_label_normal);
                setLabelTextColor(R.color.common_text_grey_1, rowButtons[j]);

                int dataIndex = i * 2 + j;
                if (tagCount > dataIndex) {
                    CommentTagEntry tag = tags.get(dataIndex);
                    if (tag != null) {
                        String tagText = tag.getTagText();
                        rowButtons[j].setText(tagText);
                        rowButtons[j].setVisibility(View.VISIBLE);
                    }
                } else {
                    rowButtons[j].setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private void toggleLabel(int row, int col) {
        Button button = labelButtons[row][col];
        String labelText = button.getText().toString();
        // A button is matched back to its tag by text in the list now on the buttons, not by
        // position.
        CommentTagEntry tag = findTagByText(labelText);

        if (tag != null) {
            if (tag.isSelected()) {
                selectedCount--;
                tag.setSelected(false);
                button.setBackgroundResource(R.drawable.personality_label_normal);
                setLabelTextColor(R.color.common_text_grey_1, button);
            } else {
                selectedCount++;
                tag.setSelected(true);
                button.setBackgroundResource(R.drawable.personality_label_selected);
                setLabelTextColor(R.color.common_color_red_a1, button);
            }

            // Submit turns red while anything is selected and grey again once the count returns to
            // 0.
            if (selectedCount > 0) {
                setSubmitButtonRed();
            } else {
                setSubmitButtonGrey();
            }
        } else {
            // A button whose text matches no tag finishes the activity.
            this.finish();
        }
    }

    private CommentTagEntry findTagByText(String text) {
        // Returns the first tag with equal text; two tags with the same text both resolve to the
        // first.
        List<CommentTagEntry> sourceTags = couponMode.get() ? displayedTags : defaultTags;
        for (int i = 0; i < sourceTags.size(); i++) {
            CommentTagEntry tag = sourceTags.get(i);
            if (tag.getTagText().equals(text)) {
                return tag;
            }
        }
        return null;
    }

    @Override
    public String getScreenUrl() {
        return PassengerCommentActivity.class.getName();
    }

    // Picks an index into tagPool that has not been used yet, retrying on repeats
    private int pickRandomTagIndex() {
        // Draws from tagPool's size, not from a passed list, so calls must be for tagPool. The
        // pool must be non-empty, because nextInt rejects 0, and the recursion ends only while
        // unused indices remain.
        int poolSize = tagPool.size();
        Random rand = new Random();
        int randomValue = rand.nextInt(poolSize) + 0;

        if (!randomIndices.contains(randomValue)) {
            randomIndices.add(randomValue);
            return randomValue;
        } else {
            return pickRandomTagIndex();
        }
    }

    private List<CommentTagEntry> pickRandomTags(List<CommentTagEntry> pool) {
        randomIndices.clear();
        List<CommentTagEntry> result = new ArrayList<>();

        // One pick per label button, at most eight and no more than the pool holds. A null or
        // empty pool yields an empty list.
        for (int i = 0; i < 8; i++) {
            // A pick runs only when the pool has more than i entries, so an unused index always
            // remains: a pool of 5 gives all 5 tags in random order, and a pool of 12 gives 8
            // distinct ones.
            if (pool != null && pool.size() > i) {
                int index = pickRandomTagIndex();
                result.add(pool.get(index));
            }
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns false without reaching the superclass, so Activity's default back
        // handling does not start here; the page is left through close or a successful submit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
