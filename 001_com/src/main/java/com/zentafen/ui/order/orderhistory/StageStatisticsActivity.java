/*
 * Shows the driver's income statistics for up to three periods, each in its own slot with date,
 * order count, distance, hours, income and an unpaid-order tip. Each time the screen starts,
 * loadStatistics shows a loading dialog and sends a GET request for monthly data keyed by the
 * current year-month. On success the parsed list is posted to messageHandler, which picks how many
 * slots to fill and calls fillFirstStage, fillSecondStage and fillThirdStage in that order.
 * initParams, initView and initData set the layout, title and view fields that the handler and
 * loadStatistics later read.
 */
package com.zentafen.ui.order.orderhistory;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.StringUtils;
import com.zentafen.oauth.NR;
import com.zentafen.ui.order.bean.HistoryIncomeBean;
import com.zentafen.ui.order.bean.HistoryIncomeListBean;

import java.util.Date;
import java.util.List;

public class StageStatisticsActivity extends NewBaseActivity {

	private TextView titleView = null;
	/**
	 * Set to this in initData and used only as the context for the loading dialog, so a load that
	 * runs before initData has no context to show it with.
	 */
	private Context activityContext;
	private TextView firstDate;
	private TextView secondDate;
	private TextView thirdDate;
	private TextView firstIncome;
	private TextView secondIncome;
	private TextView thirdIncome;
	private TextView firstOrderCount;
	private TextView secondOrderCount;
	private TextView thirdOrderCount;
	private TextView firstIncomeTip;
	private TextView secondIncomeTip;
	private TextView thirdIncomeTip;
	private TextView firstDistance;
	private TextView secondDistance;
	private TextView thirdDistance;
	private TextView firstTime;
	private TextView secondTime;
	private TextView thirdTime;
	/**
	 * Slot containers for list entries 0, 1 and 2; each fill method makes its own slot visible,
	 * and emptyImage is shown only when there is no list or the list is empty.
	 */
	private RelativeLayout firstStageLayout;
	private RelativeLayout secondStageLayout;
	private RelativeLayout thirdStageLayout;
	private ImageView emptyImage;

	/**
	 * Created through the no-argument constructor, so it handles messages on the looper of the
	 * thread that builds the activity; results reach the views through it rather than straight
	 * from the network callback.
	 */
	private Handler messageHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Only loadStatistics sends messages here, always with what set to 1 and the response
			// bean as obj.
			if (msg.what == 1) {
				HistoryIncomeListBean bean = (HistoryIncomeListBean) msg.obj;
				List<HistoryIncomeBean> stages = bean.getMsg();
				// Lists of one or more entries fill up to three slots. A null or empty list
				// shows just the empty image. Visibility is reset first, so slots or the
				// image shown by an earlier load are hidden after a reload.
				firstStageLayout.setVisibility(View.GONE);
				secondStageLayout.setVisibility(View.GONE);
				thirdStageLayout.setVisibility(View.GONE);
				emptyImage.setVisibility(View.GONE);
				// Entries past index 2 are never shown: a list of five fills the slots from
				// indices 0, 1 and 2 and ignores indices 3 and 4.
				if (stages != null && stages.size() >= 3) {
					fillFirstStage(stages);
					fillSecondStage(stages);
					fillThirdStage(stages);
				} else if(stages != null && stages.size() == 2){
					fillFirstStage(stages);
					fillSecondStage(stages);
				}else if(stages != null && stages.size() == 1){
					firstStageLayout.setVisibility(View.VISIBLE);
					fillFirstStage(stages);
				}else{
					emptyImage.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	/**
	 * Fills the third slot from list index 2, so the caller must pass a list of at least three
	 * entries or get gives an IndexOutOfBoundsException.
	 */
	private void fillThirdStage(List<HistoryIncomeBean> msg) {

		thirdStageLayout.setVisibility(View.VISIBLE);
		HistoryIncomeBean bean3 = msg.get(2);
		// A null entry still shows its slot, with dashes for the numbers and the default unpaid
		// tip instead of data.
		if (null!=bean3) {
			thirdDate.setText(StringUtils.formatYearMonth(bean3.getTime_flag()));
			// Each count gets a unit suffix: 12 completed orders show as 12单, and distance and
			// hours get 公里 and 小时 the same way.
			thirdOrderCount.setText(bean3.getComplete_order()+"单");
			thirdDistance.setText(bean3.getService_kilometers()+"公里");
			thirdTime.setText(bean3.getService_times()+"小时");
			thirdIncome.setText(""+bean3.getIncome());
			String unpaid_count = bean3.getUnpaid_count();
			// A null count or the exact text "0" gives the default tip; any other text, such as
			// "3", is passed into the unpaid-amount format string.
			if (null != unpaid_count && !(unpaid_count.equals("0"))) {
				thirdIncomeTip.setText(getString(R.string.mytrip_unpaid_amount, unpaid_count));
			} else {
				thirdIncomeTip.setText(getString(R.string.mytrip_unpaid_amount_default));
			}
		}else{
			thirdDate.setText(StringUtils.formatYearMonth("----"));
			thirdOrderCount.setText("--单");
			thirdDistance.setText("--公里");
			thirdTime.setText("--小时");
			thirdIncome.setText("--");
			thirdIncomeTip.setText(getString(R.string.mytrip_unpaid_amount_default));
		}
	}

	/**
	 * Same steps as fillThirdStage for list index 1; the list needs at least two entries.
	 */
	private void fillSecondStage(List<HistoryIncomeBean> msg) {

		secondStageLayout.setVisibility(View.VISIBLE);
		HistoryIncomeBean bean2 = msg.get(1);
		if (null!=bean2) {
			secondDate.setText(StringUtils.formatYearMonth(bean2.getTime_flag()));
			secondOrderCount.setText(bean2.getComplete_order()+"单");
			secondDistance.setText(bean2.getService_kilometers()+"公里");
			secondTime.setText(bean2.getService_times()+"小时");
			secondIncome.setText(""+bean2.getIncome());
			String unpaid_count = bean2.getUnpaid_count();
			if (null != unpaid_count && !(unpaid_count.equals("0"))) {
				secondIncomeTip.setText(getString(R.string.mytrip_unpaid_amount, unpaid_count));
			} else {
				secondIncomeTip.setText(getString(R.string.mytrip_unpaid_amount_default));
			}
		}else{
			secondDate.setText(StringUtils.formatYearMonth("----"));
			secondOrderCount.setText("--单");
			secondDistance.setText("--公里");
			secondTime.setText("--小时");
			secondIncome.setText("--");
			secondIncomeTip.setText(getString(R.string.mytrip_unpaid_amount_default));
		}
	}

	/**
	 * Same steps as fillThirdStage for list index 0; every non-empty branch of the handler calls
	 * it.
	 */
	private void fillFirstStage(List<HistoryIncomeBean> msg) {

		firstStageLayout.setVisibility(View.VISIBLE);
		HistoryIncomeBean bean1 = msg.get(0);
		if (null!=bean1) {
			firstDate.setText(StringUtils.formatYearMonth(bean1.getTime_flag()));
			firstOrderCount.setText(bean1.getComplete_order()+"单");
			firstDistance.setText(bean1.getService_kilometers()+"公里");
			firstTime.setText(bean1.getService_times()+"小时");
			firstIncome.setText(""+bean1.getIncome());
			String unpaid_count = bean1.getUnpaid_count();
			if (null != unpaid_count && !(unpaid_count.equals("0"))) {
				firstIncomeTip.setText(getString(R.string.mytrip_unpaid_amount, unpaid_count));
			} else {
				firstIncomeTip.setText(getString(R.string.mytrip_unpaid_amount_default));
			}
		}else{
			firstDate.setText(StringUtils.formatYearMonth("----"));
			firstOrderCount.setText("--单");
			firstDistance.setText("--公里");
			firstTime.setText("--小时");
			firstIncome.setText("--");
			firstIncomeTip.setText(getString(R.string.mytrip_unpaid_amount_default));

		}
	}

	@Override
	public void initParams() {
		setContentView (R.layout.activity_stagestatistics);
	}

	@Override
	public void initView() {
		titleView =(TextView) super.findViewById(R.id.title);
		titleView.setText("阶段统计");
	}

	/**
	 * Binds every slot view that the fill methods write to; these fields stay null until this
	 * runs.
	 */
	@Override
	public void initData() {
		activityContext = this;
		firstStageLayout = (RelativeLayout) findViewById(R.id.rl_first);
		secondStageLayout = (RelativeLayout) findViewById(R.id.rl_second);
		thirdStageLayout = (RelativeLayout) findViewById(R.id.rl_third);
		emptyImage = (ImageView) findViewById(R.id.image_stage_empty);

		firstDate = (TextView) findViewById(R.id.text_date_1);
		secondDate = (TextView) findViewById(R.id.text_date_2);
		thirdDate = (TextView) findViewById(R.id.text_date_3);
		
		firstIncome = (TextView) findViewById(R.id.text_income_1);
		secondIncome = (TextView) findViewById(R.id.text_income_2);
		thirdIncome = (TextView) findViewById(R.id.text_income_3);

		firstOrderCount = (TextView) findViewById(R.id.text_order_num_1);
		secondOrderCount = (TextView) findViewById(R.id.text_order_num_2);
		thirdOrderCount = (TextView) findViewById(R.id.text_order_num_3);

		firstDistance = (TextView) findViewById(R.id.text_order_distance_1);
		secondDistance = (TextView) findViewById(R.id.text_order_distance_2);
		thirdDistance = (TextView) findViewById(R.id.text_order_distance_3);

		firstTime = (TextView) findViewById(R.id.text_order_time_1);
		secondTime = (TextView) findViewById(R.id.text_order_time_2);
		thirdTime = (TextView) findViewById(R.id.text_order_time_3);
		
		firstIncomeTip = (TextView) findViewById(R.id.text_income_tip_1);
		secondIncomeTip = (TextView) findViewById(R.id.text_income_tip_2);
		thirdIncomeTip = (TextView) findViewById(R.id.text_income_tip_3);

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Loading here rather than once at creation refetches the figures whenever the screen
		// comes back into view, such as on return from another screen.
		loadStatistics();
	}
	private void loadStatistics() {
		long currentTimeMillis = System.currentTimeMillis();
		Date curDate=new Date(currentTimeMillis);
		// The current time, formatted by DateUtil2, becomes the timeflag parameter, so the request
		// always asks about the month in which it is made.
		String YearMonth = DateUtil2. formatYearMonth(curDate.getTime());
		// Dismissed in both the success and the error callback, so each finished request closes
		// the dialog it opened.
		LoadingDialogHelper.showLoadingWithText(activityContext, "加载中...");
		// Built with a TypeReference so the response body is parsed into a HistoryIncomeListBean
		// before onResultWithBody receives it.
		new NR<HistoryIncomeListBean>(new TypeReference<HistoryIncomeListBean>(){}){

			@Override
			public void onResultWithBody(HistoryIncomeListBean data,
					String responseBody) {
				super.onResultWithBody(data, responseBody);
				LoadingDialogHelper.dismissLoading();
				// The parsed bean goes as obj with what set to 1, the one code the handler acts
				// on.
				Message message = new Message();
				message.what = 1;
				message.obj = data;
				messageHandler.sendMessage(message);
 			}


			@Override
			public void onErrorWithMessage(String errorMsg) {
				super.onErrorWithMessage(errorMsg);
				// No message is sent on error, so slots from an earlier successful load stay as
				// they were.
				LoadingDialogHelper.dismissLoading();
			}
		}
		.setUrl(DriverConstants.getDriverIncomeUrl)
		.setMethod(NR.Method.GET)
		.addParam("type", (Object) "month")
		.addParam("timeflag", (Object) YearMonth)
		.start();
	}
}
