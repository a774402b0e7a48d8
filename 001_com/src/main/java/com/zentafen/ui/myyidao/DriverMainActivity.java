/*
 * Shows the driver's personal center screen: profile header, scores, account balance, monthly
 * order count, unread notification badge and a grid of entries that open other pages. Lifecycle
 * hooks start the loads: onCreate registers a broadcast receiver and loads the order count,
 * onStart loads the balance, and onResume refreshes the badge and reloads the driver profile. Each
 * network result is written into the bound views. bindDriverInfo is the one place that maps a
 * DriverInfoEntry onto the header and score views, and it is called both after a fetch and when an
 * info-update broadcast arrives. A shared counter keeps a single loading dialog open while the
 * order-count and driver-info requests overlap.
 */
package com.zentafen.ui.myyidao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.zentafen.ConfigManager;
import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.biz.api.Callback2;
import com.zentafen.biz.api.driver.DriverManager;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.eganalyticssdk.EGAnalyticsSDK;
import com.zentafen.eganalyticssdk.track.ActivityInitializer;
import com.zentafen.feature.meter.OrderRules;
import com.zentafen.kt.ui.my.SettingMainActivity;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.BitmapUtils2;
import com.zentafen.libs.utils.DriveSettings;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.model.DriverInfoEntry;
import com.zentafen.oauth.HttpUtils;
import com.zentafen.oauth.NR;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.ui.myyidao.menu.MyMenuNavigator;
import com.zentafen.ui.order.bean.HistoryIncomeBean;
import com.zentafen.ui.order.bean.HistoryIncomeListBean;
import com.zentafen.utils.ToastUtils;
import com.zentafen.utils.number.DoubleUtils;
import com.zentafen.webview.SimpleWebActivity;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * The ActivityInitializer hooks (initParams, initView, initData) hold the setup, so onCreate
 * itself only adds the receiver and the first order-count request.
 */
public class DriverMainActivity extends NewBaseActivity implements ActivityInitializer {

  private static final String TAG = "DriverMainActivity";

  @BindView(R.id.tv_my_car_info) TextView tvMyCarInfo;
  @BindView(R.id.iv_driver_head_photo) ImageView ivDriverHeadPhoto;
  @BindView(R.id.tv_driver_info_name) TextView tvDriverInfoName;
  @BindView(R.id.tv_driver_car_type) TextView tvDriverCarType;
  @BindView(R.id.ll_driver_name_and_car_type) LinearLayout llDriverNameAndCarType;
  @BindView(R.id.tv_service_star) TextView tvServiceStar;
  @BindView(R.id.line_dispatch_rate) View lineDispatchRate;
  @BindView(R.id.ll_dispatch_rate) LinearLayout llDispatchRate;
  @BindView(R.id.tv_dispatch_rate) TextView tvDispatchRate;
  @BindView(R.id.ll_driver_grade) LinearLayout llDriverGrade;
  @BindView(R.id.tv_grade_level) TextView tvGradeLevel;
  @BindView(R.id.tv_grade_score) TextView tvGradeScore;
  @BindView(R.id.tv_participation_points) TextView tvParticipationPoints;
  @BindView(R.id.tv_participation_points_name) TextView tvParticipationPointsName;
  @BindView(R.id.ll_my_participate_credits) LinearLayout llMyParticipateCredits;
  @BindView(R.id.tv_service_score) TextView tvServiceScore;
  @BindView(R.id.tv_service_score_name) TextView tvServiceScoreName;
  @BindView(R.id.ll_my_service_score) LinearLayout llMyServiceScore;
  @BindView(R.id.tv_dispatch_status) TextView tvDispatchStatus;
  @BindView(R.id.line_my_network_car_certificates) View lineMyNetworkCarCertificates;
  @BindView(R.id.ll_my_network_car_certificates) LinearLayout llMyNetworkCarCertificates;
  @BindView(R.id.tv_my_network_car_certificates_state) TextView
      tvMyNetworkCarCertificatesState;
  @BindView(R.id.tv_account_balance) TextView tvAccountBalance;
  @BindView(R.id.tv_notification_count) TextView tvNotificationCount;
  @BindView(R.id.tv_order_count) TextView tvOrderCount;
  @BindView(R.id.ll_debug_mode) LinearLayout llDebugMode;
  @BindView(R.id.tv_my_network_car_certificates) TextView tvMyNetworkCarCertificates;
  @BindView(R.id.rl_my_wallet) RelativeLayout mRlMyWallet;
  /**
   * This field is bound to R.id.ll_driver_info_upgrade_car_type, the entry that opens the
   * upgrade page in onViewClicked.
   */
  @BindView(R.id.ll_driver_info_upgrade_car_type) View rlUpgradeCarContainer;

  /**
   * Number of requests currently inside showLoading/hideLoading; the dialog is visible only while
   * it is above zero.
   */
  private volatile int loadingCount = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registered in onCreate and unregistered in onDestroy, so the receiver is active for the
    // whole life of the activity, not only while it is visible.
    registerDriverReceiver();
    // Loaded once per creation, unlike the balance and driver info, which reload each time the
    // screen returns to the foreground.
    loadOrderCount();
  }

  @Override protected void onStart() {
    super.onStart();
    loadAccountBalance();
  }

  @Override
  protected void onResume() {
    super.onResume();
    refreshNotificationCount();
    // The new-entry badge on the certificates row is only updated when order rules are off;
    // otherwise it keeps whatever state the layout or an earlier call left.
    if (!OrderRules.isEnabled()) {
      updateCertificateBadge();
    }
    // Runs on every resume, so edits made on pages opened from here show up when the user comes
    // back.
    loadDriverInfo();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Zeroes the counter so a request that never reached hideLoading does not carry a stale count
    // past destruction.
    resetLoadingCount();
    // The receiver is created with the object, so this check passes whenever registration in
    // onCreate has run.
    if (driverInfoReceiver != null) {
      unregisterReceiver(driverInfoReceiver);
    }
  }

  @Override
  public void initParams() {
    setContentView(R.layout.activity_driver_main);
    // Bound views are null until this bind, so every later hook that touches a @BindView field
    // depends on it running first.
    ButterKnife.bind(this);
  }

  @Override
  public void initView() {
    // backText, titleText, nextText and backLayout come from the base class; the title bar is
    // cleared and the right button becomes the settings entry.
    backText.setText("");
    titleText.setText("");
    nextText.setVisibility(View.VISIBLE);
    nextText.setText(R.string.title_setting);
    backLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // Each tracked click builds a JSONObject with the button name and this screen's class
        // name; a JSONException only skips the fields that failed, and the event is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
          jsonObject.put("button_name", "return");
          jsonObject.put("current_page", getScreenUrl());
        } catch (JSONException e) {
          e.printStackTrace();
        }
        EGAnalyticsSDK.getInstance(context).track("click_return", jsonObject);
        DriverMainActivity.this.finish();
      }
    });
  }

  @Override public void onRightBtnClickListener(View view) {
    super.onRightBtnClickListener(view);
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("button_name", "setting");
      jsonObject.put("current_page", getScreenUrl());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    EGAnalyticsSDK.getInstance(context).track("click_setting", jsonObject);
    SettingMainActivity.Companion.start(this);
  }

  @Override
  public void initData() {
    // Reads the locally held driver record rather than fetching, so the upgrade entry reflects
    // cached data until loadDriverInfo runs.
    DriverInfoEntry driverInfoEntry = DriverManager.getInstance().loadDriverInfo();
    if(driverInfoEntry == null){
      // With no cached record the upgrade entry keeps its visibility from the layout.
      return;
    }

    // Only driver type 5 gets the upgrade-car entry; every other type hides it.
    if(driverInfoEntry.getDriver_type() == 5){
      rlUpgradeCarContainer.setVisibility(View.VISIBLE);
    }else{
      rlUpgradeCarContainer.setVisibility(View.GONE);
    }

  }

  @OnClick(value = {
      R.id.rl_driver_information, R.id.ll_debug_mode, R.id.ll_my_car,
      R.id.ll_my_order, R.id.ll_my_replay, R.id.ll_my_check_car_address, R.id.ll_custom_service,
      R.id.ll_my_notification, R.id.ll_my_subscribe, R.id.ll_my_evaluation, R.id.ll_driver_grade,
      R.id.ll_my_participate_credits, R.id.ll_my_service_score, R.id.ll_my_network_car_certificates,
      R.id.ll_my_task, R.id.rl_my_wallet, R.id.ll_driver_info_upgrade_car_type
  }) public void onViewClicked(View view) {
    // One JSONObject is shared by all branches; branches that send no analytics leave it unused.
    JSONObject jsonObject = new JSONObject();
    switch (view.getId()) {
      case R.id.rl_driver_information:
        try {
          jsonObject.put("button_name", "profile");
          jsonObject.put("current_page", getScreenUrl());
        } catch (JSONException e) {
          e.printStackTrace();
        }
        EGAnalyticsSDK.getInstance(context).track("click_profile", jsonObject);
        MyMenuNavigator.getInstance().openDriverInfo(this);
        break;
      case R.id.ll_my_car:
        MyMenuNavigator.getInstance().openMyCars(this);
        break;
      case R.id.ll_my_order:
        try {
          jsonObject.put("button_name", "myitinerary");
          jsonObject.put("current_page", getScreenUrl());
        } catch (JSONException e) {
          e.printStackTrace();
        }
        EGAnalyticsSDK.getInstance(context).track("click_myitinerary", jsonObject);
        MyMenuNavigator.getInstance().openTrips(this);
        break;
      case R.id.ll_my_replay:
        MyMenuNavigator.getInstance().openFavorites(this);
        break;
      case R.id.ll_debug_mode:
        MyMenuNavigator.getInstance().openDebugSettings(this);
        break;
      case R.id.ll_my_check_car_address:
        MyMenuNavigator.getInstance().openValidateWeb(this);
        break;
      case R.id.ll_custom_service:
        MyMenuNavigator.getInstance().openCustomerService(this, null);
        break;
      case R.id.ll_my_notification:
        MyMenuNavigator.getInstance().openNotifications(this);
        break;
      case R.id.ll_my_subscribe:
        String url = DriverConstants.subscriptionUrl;
        SimpleWebActivity.launch(context, url);

        // This event sends the click time in whole seconds (milliseconds divided by 1000) instead
        // of the current page.
        try {
          jsonObject.put("button_name", "profile");
          jsonObject.put("time", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        EGAnalyticsSDK.getInstance(context).track("my_subscription", jsonObject);
        break;
      case R.id.ll_my_evaluation:
        try {
          jsonObject.put("button_name", "star");
          jsonObject.put("current_page", getScreenUrl());
        } catch (JSONException e) {
          e.printStackTrace();
        }
        EGAnalyticsSDK.getInstance(context).track("click_star", jsonObject);
        MyMenuNavigator.getInstance().openEvaluate(this);
        break;
      case R.id.ll_driver_grade:
        MyMenuNavigator.getInstance().openDriverScore(this);
        break;
      case R.id.ll_my_participate_credits:
        // 参与分
        try {
          jsonObject.put("button_name", "participation");
          jsonObject.put("current_page", getScreenUrl());
        } catch (JSONException e) {
          e.printStackTrace();
        }
        EGAnalyticsSDK.getInstance(context).track("click_participation", jsonObject);

        MyMenuNavigator.getInstance().openParticipationPoints(this);
        break;
      case R.id.ll_my_service_score:
        try {
          jsonObject.put("button_name", "servicepoints");
          jsonObject.put("current_page", getScreenUrl());
        } catch (JSONException e) {
          e.printStackTrace();
        }
        EGAnalyticsSDK.getInstance(context).track("click_servicepoints", jsonObject);
        // serviceScoreUrl is only set by bindDriverInfo, so a tap before the first profile bind
        // passes null.
        MyMenuNavigator.getInstance().openServiceScore(this, serviceScoreUrl);
        break;
      case R.id.ll_my_network_car_certificates:
        MyMenuNavigator.getInstance().openOwnerWeb(this);
        break;
      case R.id.ll_my_task:
        MyMenuNavigator.getInstance().openTaskWeb(this);
        break;
      case R.id.rl_my_wallet:
        MyMenuNavigator.getInstance().openWallet(this);
        break;
      // The upgrade page is opened for a result; onActivityResult handles its return.
      case R.id.ll_driver_info_upgrade_car_type:
        openUpgradeCar();
        break;
      default:
        break;
    }
  }

  private void loadDriverInfo() {
    // Pairs with hideLoading in both callbacks, but only while the activity is still alive.
    showLoading();
    DriverManager.getInstance().fetchDriverInfo(new Callback2<DriverInfoEntry>() {
      @Override public void onSuccess(DriverInfoEntry response, String msg) {
        if (response != null) {
          // The global record and invite code are updated even when the activity is finishing, so
          // other screens still get the fresh data.
          ZentafenApplication.driverInfo = response;
          ZentafenApplication.getInstance().setInviteCode(ZentafenApplication.driverInfo.getInvite_code());
          if (!isFinishing() && !isActivityDestroyed()) {
            bindDriverInfo(ZentafenApplication.driverInfo);
            hideLoading();
          }
          // Status 3 hides the wallet entry and raises a service dialog on top of the frozen label
          // that bindDriverInfo already shows for the same status.
          if (response.getDispatch_status() == 3) {
            mRlMyWallet.setVisibility(View.GONE);
            HttpUtils.showServiceDialog(
                "亲爱的星程车主，系统检测到您的账户状态异常，请您联系客服咨询。");
          }
        }
      }

      @Override public void onError(String errMsg) {
        if (!isFinishing() && !isActivityDestroyed()) {
          ToastUtils.showShortResOnce(context, R.string.net_error);
          hideLoading();
        }
      }
    });
  }

  private void loadAccountBalance() {
    new NR<JSONObject>(new TypeReference<JSONObject>() {
    }) {
      @Override public void onResultWithBody(JSONObject jsonObject, String msg) {
        // The balance is read from the response's "msg" object; a missing "n_amount" falls back to
        // -1 before formatting.
        int code = jsonObject.optInt("code");
        JSONObject result = jsonObject.optJSONObject("msg");
        if (code == 200 && result != null) {
          String money = PhoneUtils.formatMoney(result.optDouble("n_amount", -1));
          tvAccountBalance.setText(money);
        } else {
          // Any code other than 200, or a missing "msg" object, shows the placeholder "--.--", the
          // same as a network error.
          tvAccountBalance.setText("--.--");
        }
      }

      @Override public void onErrorWithMessage(String msg) {
        tvAccountBalance.setText("--.--");
      }
    }.setUrl(DriverConstants.getDriverAccountUrl)
        .setMethod(NR.Method.GET)
        .start();
  }

  /**
   * Handles two actions: a new-message broadcast refreshes the badge, and the info-update
   * broadcast rebinds from the global driver record instead of reading any intent extras.
   */
  BroadcastReceiver driverInfoReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // Intents without an action are ignored.
      if (action != null) {
        if (action.equals(DriverConstants.receiveNewMessageAction)) {
          refreshNotificationCount();
        } else if (action.equals("broadcase.driver.info.update")) {
          bindDriverInfo(ZentafenApplication.driverInfo);
        }
      }
    }
  };

  private void refreshNotificationCount() {
    // The count is read on the io scheduler and the view is updated on the main thread.
    Observable.create(new Observable.OnSubscribe<Integer>() {
      @Override public void call(Subscriber<? super Integer> subscriber) {
        if (!subscriber.isUnsubscribed()) {
          int latestId = 0;
          // The id is taken from getLatestOrderId only when a latest notification exists, and is
          // cast from its wider type to int; otherwise the value is 0.
          if (OrderManager.getInstance().getLatestNotification() != null) {
            latestId = (int) OrderManager.getInstance().getLatestOrderId();
          }
          subscriber.onNext(latestId);
        }
        subscriber.onCompleted();
      }
    })
        .subscribeOn(rx.schedulers.Schedulers.io())
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new rx.functions.Action1<Integer>() {
          @Override public void call(Integer latestId) {
            // Zero hides the badge; up to 99 is shown as is (7 shows "7"), and anything larger is
            // capped, so 150 shows "99+".
            if (latestId != 0) {
              String count;
              if (latestId > 99) {
                count = "99+";
              } else {
                count = String.valueOf(latestId);
              }
              tvNotificationCount.setText(count);
              tvNotificationCount.setVisibility(View.VISIBLE);
            } else {
              tvNotificationCount.setVisibility(View.GONE);
            }
          }
        });
  }

  private void loadOrderCount() {
    // The month sent to the server comes from the server clock, not the device clock, formatted as
    // year and month.
    String timeFlag = DateUtil2.formatYearMonth(new Date(getServerTime()).getTime());
    showLoading();
    new NR<HistoryIncomeListBean>(new TypeReference<HistoryIncomeListBean>() {
    }) {
      @Override public void onResultWithBody(HistoryIncomeListBean data, String msg) {
        super.onResultWithBody(data, msg);
        hideLoading();
        // The response holds a list of monthly income records whose completed-order counts are
        // summed; for records with 3 and 5 completed orders the text is "8" followed by the number
        // unit string.
        List<HistoryIncomeBean> list = data.getMsg();
        if (list != null && !list.isEmpty()) {
          int complete = 0;
          for (HistoryIncomeBean item : list) {
            complete += item.getComplete_order();
          }
          String orderCount = complete + getString(R.string.number_unit);
          tvOrderCount.setText(orderCount);
        } else {
          // A null or empty list shows the default text, the same as a failed request.
          tvOrderCount.setText(R.string.my_order_count_default);
        }
      }

      @Override public void onErrorWithMessage(String msg) {
        if (!isFinishing() && !isActivityDestroyed()) {
          tvOrderCount.setText(R.string.my_order_count_default);
          hideLoading();
        }
      }
    }.setUrl(DriverConstants.getDriverIncomeUrl)
        .setMethod(NR.Method.GET)
        .addParam("type", (Object) "month")
        .addParam("timeflag", (Object) timeFlag)
        .start();
  }

  private void bindDriverInfo(DriverInfoEntry driverInfo) {

    if (driverInfo == null) {
      return;
    }

    String baseInfo = "";
    String tempCarType = driverInfo.getCar_type();
    // The car type is stored in DriveSettings even when it is empty; the view text and background
    // change only when it is non-empty.
    DriveSettings.getInstance(context).setCarType(tempCarType);
    if (!PhoneUtils.isAnyEmpty(tempCarType)) {
      tvDriverCarType.setText(driverInfo.getCar_type());
      tvDriverCarType.setBackgroundResource(R.drawable.bg_transparent_rectangle);
    }
    // The service city is saved to the "save_city" preferences under key "city" for other screens
    // to read.
    PreferenceUtils.putStringInPrefs("save_city", "city", driverInfo.getServiceCity());

    tvDriverInfoName.setText(driverInfo.getName());
    // The driver's name is also passed to setMapStyle on the application.
    ZentafenApplication.getInstance().setMapStyle(driverInfo.getName());
    tvServiceStar.setText(PhoneUtils.formatAmount(driverInfo.getStar()));

    int driverType = driverInfo.getDriver_type();
    // For type 6 the grade block is hidden and both score tiles show the hidden-info text in grey
    // and stop taking clicks; the other branch restores colors and clickability, so rebinding
    // after a type change fixes the tiles.
    if (driverType == 6) { // 出租车车主
      llDriverNameAndCarType.setMinimumHeight(134);
      llDriverGrade.setVisibility(View.GONE);
      tvParticipationPoints.setText(getResources().getString(R.string.driver_info_taxi_hidden_info));
      tvParticipationPoints.setTextColor(
          ContextCompat.getColor(this, R.color.common_text_grey_2));
      tvParticipationPointsName.setTextColor(
          ContextCompat.getColor(this, R.color.common_text_grey_2));
      llMyParticipateCredits.setClickable(false);
      tvServiceScore.setText(getResources().getString(R.string.driver_info_taxi_hidden_info));
      tvServiceScore.setTextColor(ContextCompat.getColor(this, R.color.common_text_grey_2));
      tvServiceScoreName.setTextColor(ContextCompat.getColor(this, R.color.common_text_grey_2));
      llMyServiceScore.setClickable(false);
    } else {
      tvGradeLevel.setText(driverInfo.getGrade());
      // The score is followed by a one-character unit; with a score of 85 the text is "85分",
      // length 3, so characters 0 to 2 get 18dp and the last character gets 12dp.
      String gradeScore = String.format(Locale.US, "%s分", driverInfo.getGrade_score());
      SpannableString spannableString = new SpannableString(gradeScore);
      spannableString.setSpan(new AbsoluteSizeSpan(18, true), 0, gradeScore.length() - 1,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      spannableString.setSpan(new AbsoluteSizeSpan(12, true), gradeScore.length() - 1,
          gradeScore.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      tvGradeScore.setText(spannableString);

      // 保存当前车主车辆等级信息到SharedPreference
      SharedPreferences.Editor spEditor = PreferenceUtils.getPreferencesEditor("com.zentafen");
      spEditor.putString("driver_grade_level_text", driverInfo.getGrade());
      // The stored score text uses the reassign_score string as its suffix, not the character
      // shown in the view.
      String driverGradeScoreText = driverInfo.getGrade_score() + getString(R.string.reassign_score);
      spEditor.putString("driver_grade_score_text", driverGradeScoreText);
      spEditor.commit();

      tvParticipationPoints.setText(driverInfo.getContribution());
      tvParticipationPoints.setTextColor(ContextCompat.getColor(this, R.color.white));
      tvParticipationPointsName.setTextColor(
          ContextCompat.getColor(this, R.color.common_text_grey_5));
      llMyParticipateCredits.setClickable(true);
      tvServiceScore.setText(driverInfo.getService_score());
      tvServiceScore.setTextColor(ContextCompat.getColor(this, R.color.white));
      tvServiceScoreName.setTextColor(
          ContextCompat.getColor(this, R.color.common_text_grey_5));
      llMyServiceScore.setClickable(true);
    }
    // The certificates row is decided by driver type and the compliance text from the profile.
    showCarCertificates(driverType, driverInfo.getCompliance_network_content());

    int rateValue = driverInfo.getDispatch_order_rate();
    // When this range check on the rate passes, both the rate row and its divider are hidden;
    // otherwise the rate is formatted into the string resource and both are shown.
    if (DoubleUtils.isInRange(rateValue, 0.001)) {
      lineDispatchRate.setVisibility(View.GONE);
      llDispatchRate.setVisibility(View.GONE);
    } else {
      tvDispatchRate.setText(getString(R.string.driver_info_header_dispatch_rate_data, rateValue));
      lineDispatchRate.setVisibility(View.VISIBLE);
      llDispatchRate.setVisibility(View.VISIBLE);
    }

    // 车辆
    if (!PhoneUtils.isAnyEmpty(driverInfo.getCarType())) {
      baseInfo += driverInfo.getCarType();
    }
    if (!PhoneUtils.isAnyEmpty(driverInfo.getCarNum())) {
      baseInfo += " " + driverInfo.getCarNum();
    }
    tvMyCarInfo.setText(baseInfo);

    // Status 0 and any unknown value hide the label; 1, 2 and 3 each show their own string.
    if (tvDispatchStatus != null) {
      switch (driverInfo.getDispatch_status()) {
        case 0:
          tvDispatchStatus.setVisibility(View.GONE);
          break;
        case 1:
          tvDispatchStatus.setText(R.string.my_driver_silence);
          tvDispatchStatus.setVisibility(View.VISIBLE);
          break;
        case 2:
          tvDispatchStatus.setText(R.string.my_driver_silence_order);
          tvDispatchStatus.setVisibility(View.VISIBLE);
          break;
        case 3:
          tvDispatchStatus.setText(R.string.my_driver_freeze);
          tvDispatchStatus.setVisibility(View.VISIBLE);
          break;
        default:
          tvDispatchStatus.setVisibility(View.GONE);
          break;
      }
    }

    // Only a limit flag of 0 turns auto refresh on; any other value turns it off.
    if (driverInfo.getLimit_flat() == 0) {
      ZentafenApplication.getInstance().setAutoRefresh(true);
    } else {
      ZentafenApplication.getInstance().setAutoRefresh(false);
    }
    serviceScoreUrl = driverInfo.getService_score_url();
    loadHeadPhoto(driverInfo.getPhoto_id());
  }

  /**
   * Set by bindDriverInfo and read when the service-score tile is clicked.
   */
  private String serviceScoreUrl;

  private void showCarCertificates(int driverType, String showText) {
    // Driver types 2 and 6 never see the certificates row or its divider; other types see it with
    // the given text, or blank text when it is null or empty.
    if (driverType != 2 &&
        driverType != 6) {
      llMyNetworkCarCertificates.setVisibility(View.VISIBLE);
      lineMyNetworkCarCertificates.setVisibility(View.VISIBLE);
      if (!TextUtils.isEmpty(showText)) {
        tvMyNetworkCarCertificatesState.setText(showText);
      } else {
        tvMyNetworkCarCertificatesState.setText("");
      }
    } else {
      llMyNetworkCarCertificates.setVisibility(View.GONE);
      lineMyNetworkCarCertificates.setVisibility(View.GONE);
    }
  }

  private void updateCertificateBadge() {
    // Once the certificates entry has been pressed, the right-hand drawable is cleared; until then
    // the new marker is shown.
    if (PreferenceStore.getInstance().isFirstPressedNetworkCar()) {
      tvMyNetworkCarCertificates.setCompoundDrawables(null, null, null, null);
    } else {
      Drawable drawable = context.getResources().getDrawable(R.drawable.ic_my_new);
      // setCompoundDrawables draws using the drawable's own bounds, so they are set to its minimum
      // size first or nothing would be drawn.
      drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
      tvMyNetworkCarCertificates.setCompoundDrawables(null, null, drawable, null);
      tvMyNetworkCarCertificates.setCompoundDrawablePadding(15);
    }
  }

  private void loadHeadPhoto(String headPhotoUrl) {
    try {
      // The placeholder and error images are the same default head, so a failed or empty URL
      // leaves that default in place.
      Glide.with(DriverMainActivity.this)
          .load(headPhotoUrl)
          .asBitmap()
          .placeholder(R.drawable.ic_head_driver_default_main)
          .error(R.drawable.ic_head_driver_default_main)
          .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(ivDriverHeadPhoto) {
            @Override protected void setResource(Bitmap resource) {
              // The bitmap is rounded and shown only while the activity is not destroyed;
              // otherwise it is recycled because no view will use it.
              if (context != null && !destroyed) {
                RoundedBitmapDrawable drawable =
                    BitmapUtils2.createRoundedDrawable(resource, context.getResources());
                ivDriverHeadPhoto.setImageDrawable(drawable);
              } else {
                resource.recycle();
              }
            }
          });
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    }
  }

  // 计数式加载框：第一个请求开始时显示，最后一个结束时关闭
  private void showLoading() {
    // Two overlapping requests raise the count to 2 and show the dialog once; the first
    // hideLoading brings it to 1 and leaves the dialog open, and the second brings it to 0 and
    // dismisses it.
    loadingCount++;
    if (loadingCount == 1) {
      LoadingDialogHelper.showLoadingWithText(context, "");
    }
  }

  private void hideLoading() {
    // Calls must pair with showLoading; an extra call takes the count below zero, and then this
    // equality check no longer dismisses the dialog.
    loadingCount--;
    if (loadingCount == 0) {
      LoadingDialogHelper.dismissLoading();
    }
  }

  private void resetLoadingCount() {
    loadingCount = 0;
  }

  private void registerDriverReceiver() {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(DriverConstants.receiveNewMessageAction);
    // The info-update action is a literal string here and in onReceive, so both places must change
    // together.
    intentFilter.addAction("broadcase.driver.info.update");
    registerReceiver(driverInfoReceiver, intentFilter);
  }

  @Override
  public String getScreenUrl() {
    // The full class name is sent as current_page with each tracked click on this screen.
    return DriverMainActivity.class.getName();
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // 412 is the request code used by openUpgradeCar; a successful upgrade passes RESULT_OK on to
    // this screen's caller and closes this screen.
    if(requestCode==412 && resultCode == RESULT_OK){

      setResult(RESULT_OK);
      finish();
    }
  }

  /**
   * 打开升级车型web页面，参数为车主的 invite_code 和所在城市
   */
  private void openUpgradeCar(){

    DriverInfoEntry driverInfoEntry = ZentafenApplication.driverInfo;
    // A missing record or empty invite code shows the network-error toast and opens nothing.
    if(driverInfoEntry == null || PhoneUtils.isAnyEmpty(driverInfoEntry.getInvite_code())){

      //车主信息错误,给用户提示
      ToastUtils.showShortResOnce(context, R.string.net_error);
      return;
    }

   // The invite code is added straight to the end of the base URL and followed by "&city=" and the
   // configured city; with invite code AB12 and city C the URL ends in "AB12&city=C".
   String webUrlParam = driverInfoEntry.getInvite_code()+ "&city="+ ConfigManager.getCity() ;
    String url = DriverConstants.greencarUpgradeUrl + webUrlParam;

    Intent intent = new Intent(getApplicationContext(), SimpleWebActivity.class);
    intent.putExtra("url", url);
    intent.putExtra("title", getString(R.string.driver_info_upgrade_car_title));
    // The extras pass the URL, a title from resources and false for istitlecallback to the web
    // page.
    intent.putExtra("istitlecallback", false);
    startActivityForResult(intent, 412);

  }

}
