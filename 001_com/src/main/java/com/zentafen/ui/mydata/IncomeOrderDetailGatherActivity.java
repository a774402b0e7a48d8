/*
 * Shows the income summary for one order: order id, order total, driver income and, when the order
 * is not driver-fixed, a line with duration, distance and extra fees. initParams sets the layout
 * and registers a receiver that closes the screen on the progress-bar key-down broadcast. If there
 * is an intent, it also reads "order_id" and fetches the order details. A successful fetch stores
 * the OrderEntry and its is_driver_fixed flag, then binds the views only if the passenger contact
 * is not empty. The fetch starts before initData looks up the views, so binding relies on those
 * views being set by the time the callback runs. Tapping the order-total row opens the trip detail
 * screen for the same id.
 */
package com.zentafen.ui.mydata;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.biz.api.Callback2;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.IntentUtils;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.model.OrderEntry;
import com.zentafen.ui.order.MyTripDetailActivity;
import com.zentafen.ui.order.bean.OrderDetailsBean;
import com.zentafen.ui.view.BorderTextView;
import com.zentafen.utils.ToastUtils;

/**
 * 司机收入的订单详情
 *
 */
public class IncomeOrderDetailGatherActivity extends NewBaseActivity implements View.OnClickListener {
	private TextView orderIdView;
	private TextView routeView;
	private TextView orderSumView;
	private TextView driverIncomeView;
	private BorderTextView copyButton;
	private String tag = IncomeOrderDetailGatherActivity.class.getSimpleName();

	private OrderEntry orderEntry;
	/**
	 * Stays 0 until bindOrderIfNetworkOk reads the "order_id" extra. The same value is shown,
	 * copied and passed on to the trip detail screen.
	 */
	private long orderId = 0l;
	/**
	 * Copied from the fetched order; 0 means the route line is shown.
	 */
	private int isDriverFixed = 0;

	@Override
	public void initParams() {
		setContentView(R.layout.income_order_detail_gather);
		registerFinishReceiver();
		bindOrderIfNetworkOk();
	}

	@Override
	public void initView() {
		backText.setText("返回");
		titleText.setText("订单收入");
	}

	@Override
	public void initData() {
		orderIdView = (TextView)findViewById(R.id.tv_order_id);
		copyButton = (BorderTextView)findViewById(R.id.btv_order_id_copy);
		copyButton.setOnClickListener(this);
		routeView = (TextView)findViewById(R.id.tv_route_information);
		orderSumView = (TextView)findViewById(R.id.tv_order_sum);
		driverIncomeView = (TextView)findViewById(R.id.tv_driver_income);
		((RelativeLayout)findViewById(R.id.lv_order_sum)).setOnClickListener(this);
	}

	private void showRouteInfo() {
		if (isDriverFixed == 0){
			routeView.setVisibility(View.VISIBLE);
			//时长(*小时*分钟/*分钟，)
			long time = orderEntry.getReal_time_length() * 1000L;
			time = (orderEntry.getReal_time_length() < 0) ? 0 : time;
			String timeStr = DateUtil2.formatDuration(time);

			//里程(*公里)
			String distance = PhoneUtils.formatMoneyOneDecimal(orderEntry.getReal_use_kilo());
			String distStr = distance + "公里";

			String extra = buildExtraFee();

			// The result looks like "(timeStr，12.3公里，附加费…)", and the fee part is empty when there
			// are no extra fees.
			routeView.setText("(" + timeStr + "，" + distStr + extra + ")");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void bindOrder(){
		// Does nothing until a successful fetch has set orderEntry, so it is safe to call before
		// the data arrives.
		if (orderEntry != null){
			showRouteInfo();
			orderIdView.setText(String.valueOf(orderId));
			copyButton.setVisibility(View.VISIBLE);
			orderSumView.setText(formatAmount(String.valueOf(orderEntry.getOrigin_amount())));
			driverIncomeView.setText(formatAmount(String.valueOf(orderEntry.getMoney_order())));
		}
	}

	private double parseFee(String fee) {
		return fee.isEmpty() ? 0 : Double.parseDouble(fee);
	}

	@SuppressLint("DefaultLocale")
	private String buildExtraFee(){
		// Sums the long-distance, parking, highway and night fees plus the subsidy. The two string
		// fees count as zero when empty and are otherwise parsed with Double.parseDouble.
		double sum = parseFee(orderEntry.getLong_distance_service_payment())
				+ orderEntry.getParkingAmount()
				+ orderEntry.getHighwayAmount()
				+ parseFee(orderEntry.getNight_service_payment())
				+ orderEntry.getYidao_subsidy();
		// A zero or negative total adds nothing. A total such as 12.5 is formatted to "12.50" and
		// passed to formatFeeHtml, whose default branch appends "元".
		if (sum > 0){
			return "，附加费" + formatFeeHtml(String.format("%.2f", sum));
		}
		return "";
	}

	private void bindOrderIfNetworkOk() {
		// Without an intent there is no order id, so nothing is fetched and the screen stays
		// unbound.
		if (IntentUtils.hasIntent(this)) {
			orderId = getIntent().getLongExtra("order_id", 0L);
			loadOrder(orderId);
		}

	}

	private void loadOrder(long id) {
		LoadingDialogHelper.showLoadingWithText(this,"");
		OrderManager.getInstance().fetchOrderDetails(id, new Callback2<OrderDetailsBean>() {
			@Override
			public void onSuccess(OrderDetailsBean result, String tip) {
				LoadingDialogHelper.dismissLoading();
				orderEntry = result.orderEntry;
				isDriverFixed = orderEntry.getIs_driver_fixed();
				// The order is only bound when PhoneUtils reports the passenger contact as
				// non-empty. Otherwise the stored entry is kept, but the views stay blank.
				if (!PhoneUtils.isAnyEmpty(orderEntry.getPassenger_contact())){
					bindOrder();
				}
			}

			@Override
			public void onError(String reason) {
				LoadingDialogHelper.dismissLoading();
				ToastUtils.showShortResOnce(IncomeOrderDetailGatherActivity.this, R.string.network_tip);
			}
		});
	}

	/**
	 * Returns "--" for an empty fee, a red "计算中" for the sentinel "-1", and otherwise the
	 * formatted amount followed by "元", all parsed as HTML.
	 */
	private Spanned formatFeeHtml(String fee){
		String html;
		switch (fee) {
			case "":
				html = "--";
				break;
			case "-1":
				html = "<font color='#FF5252'>计算中</font>";
				break;
			default:
				html = PhoneUtils.formatAmountIfNeeded(fee) + "元";
				break;
		}
		return Html.fromHtml(html);
	}

	/**
	 * Uses the same three cases as formatFeeHtml, but with color spans. In the default case every
	 * character except the final "元" gets the red color, and "元" gets grey. For example, "25.00元"
	 * has length 6, so indices 0–5 are red and 5–6 are grey.
	 */
	private SpannableString formatAmount(String fee){
		SpannableString s;
		switch (fee) {
			case "":
				s = new SpannableString("--");
				s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_text_grey_5)), 0,
						("--").length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				break;
			case "-1":
				s = new SpannableString("计算中");
				s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_text_grey_5)), 0,
						("计算中").length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				break;
			default:
				String str = PhoneUtils.formatAmountIfNeeded(fee) + "元";
				s = new SpannableString(str);
				s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_color_red_a6)), 0,
						(str).length()-1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_text_grey_5)), str.length()-1,
						(str).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				break;
		}
		return s;
	}

	@Override
	public void onClick(View view) {
		// One Intent is built for every click but is used only when the trip detail screen is
		// opened.
		Intent intent = new Intent();
		switch (view.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.btv_order_id_copy:
				PhoneUtils.copyText(getApplicationContext(), orderId + "");
				break;
			case R.id.lv_order_sum:
				// The trip detail screen opens only when the network is up, the order has loaded
				// and orderId is not empty according to PhoneUtils.
				if (!PhoneUtils.isNetworkConnected(this)) {
					showToast("网络异常,请稍后重试");
					return;
				}
				if (!(orderEntry != null)) {
					return;
				}
				if (!PhoneUtils.isAnyEmpty(orderId)) {
					intent.setClass(this, MyTripDetailActivity.class);
					intent.putExtra("order_id", orderId);
					startActivity(intent);
				}
				break;
		}
	}

	/**
	 * Closes this screen when the progress-bar key-down action is broadcast. It is registered in
	 * initParams and unregistered in onDestroy.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(com.zentafen.DriverConstants.progressBarKeyDownAction)) {
				finish();
			}
		}
	};

	private void registerFinishReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(com.zentafen.DriverConstants.progressBarKeyDownAction);
		registerReceiver(finishReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (finishReceiver != null) {
			unregisterReceiver(finishReceiver);
		}
	}
}
