/*
 * Shows the details of one of a driver's past orders: the order passed in the launching Intent
 * fills the id, fare, driver income, a list of bill rows, the service time and the addresses. The
 * comment tags for the order are fetched from the server in onResume until they have been shown
 * once. onUiWorkerSuccess moves the screen through three tag states (loading, shown, not
 * evaluated), and tapping the not-evaluated panel opens PassengerCommentActivity for this order.
 * Bill amounts are formatted by getSpannedString, where "-1" means the amount is still being
 * calculated and empty or zero amounts can drop a row.
 */
package com.zentafen.ui.mydata;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenConfig;
import com.zentafen.customview.FlowLayout;
import com.zentafen.model.CommentTags;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderStatus;
import com.zentafen.oauth.NR;
import com.zentafen.ui.order.PassengerCommentActivity;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.DateUtil;
import com.zentafen.util.DipPx;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 司机过去订单详情页面
 */
@Deprecated
public class OrderIncomDetailActivity extends NewBaseActivity implements View.OnClickListener {

    /**
     * Holds the bill rows built by fillContent; it is emptied before each fill so rows never pile
     * up.
     */
    private LinearLayout orderBillItemContainer;
    private LinearLayout ll_evaluated;
    private FlowLayout container_evaluated;
    private RelativeLayout ll_unevaluate;
    private ProgressBar progressBar;


    private TextView tv_order_id, tv_service_time_total, tv_start_address, tv_end_address;

    /**
     * Turns true only once tags have been added, so a failed or empty fetch is tried again on
     * every onResume, while a successful one is never repeated.
     */
    private boolean isSetCommentTags = false;

    private OrderEntry orderEntry;

    /**
     * Codes passed in Message.what to onUiWorkerSuccess, which is called directly rather than
     * through a Handler; obj is set only for the success code.
     */
    private static final int MSG_GET_TAGS_SUCCESS = 1;
    private static final int MSG_GET_TAGS_FAIL = 2;
    private static final int MSG_GET_TAGS_LOADING = 3;
    private TextView mTvBill;
    private TextView mTvHope;
    /**
     * Copied from the order in fillContent; 1 selects the fixed-price bill layout and 0 the
     * itemised one.
     */
    private int is_driver_fixed = 0;
    /**
     * Suffix for the start-fare label: "" when no extra was passed, otherwise the extra in
     * parentheses.
     */
    private String taocan = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views used by fillContent must already be assigned by initView when this runs; with
        // no order entry the activity just finishes.
        initPageData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isSetCommentTags) {
            getCommentTags();
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_order_incom_detail);
    }

    @Override
    public void initTitle() {
        tvTitle.setText("订单详情");
    }

    @Override
    public void initView() {
        orderBillItemContainer = (LinearLayout) findViewById(R.id.ll_order_biil_item_container);

        ll_evaluated = (LinearLayout) findViewById(R.id.ll_evaluated);
        container_evaluated = (FlowLayout) findViewById(R.id.container_evaluated);
        ll_unevaluate = (RelativeLayout) findViewById(R.id.ll_unevaluate);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);


        tv_order_id = (TextView) findViewById(R.id.tv_order_id);
        tv_service_time_total = (TextView) findViewById(R.id.tv_service_time_total);
        tv_start_address = (TextView) findViewById(R.id.tv_start_address);
        tv_end_address = (TextView) findViewById(R.id.tv_end_address);
        mTvBill = (TextView) findViewById(R.id.tv_bill);
        mTvHope = (TextView) findViewById(R.id.tv_hope);

        ll_unevaluate.setOnClickListener(this);
    }

    private void initPageData() {
        // Without this extra nothing is filled and the activity closes; onResume can still run, so
        // getCommentTags would then read a null orderEntry.
        orderEntry = (OrderEntry) getIntent().getSerializableExtra("order_entry");
        if (orderEntry == null) {
            finish();
        } else {
            int product_type_id = getIntent().getIntExtra("product_type_id", -1);
            double passenger_amount = getIntent().getDoubleExtra("passenger_amount", -1);
            double total_amount = getIntent().getDoubleExtra("total_amount", -1);
            taocan = getIntent().getStringExtra("taocan");
            // Example: an extra of "A" gives "(A)"; a null or empty extra gives "".
            if (CommonUtil.isEmpty(taocan)) {
                taocan = "";
            } else {
                taocan = "(" + getIntent().getStringExtra("taocan") + ")";
            }
            fillContent();
        }
    }


    /**
     * Sets which of the progress bar, the tag container and the not-evaluated panel is visible,
     * exactly one at a time. Unknown codes are ignored.
     */
    public void onUiWorkerSuccess(Message msg) {
        switch (msg.what) {
            case MSG_GET_TAGS_SUCCESS:
                progressBar.setVisibility(View.GONE);
                ll_evaluated.setVisibility(View.VISIBLE);
                ll_unevaluate.setVisibility(View.GONE);
                // The cast is unchecked; only getCommentTags' success path sends this code, always
                // with a non-empty List<CommentTags>.
                updateCommentTags((List<CommentTags>) msg.obj);
                break;
            case MSG_GET_TAGS_FAIL:
                progressBar.setVisibility(View.GONE);
                ll_evaluated.setVisibility(View.GONE);
                ll_unevaluate.setVisibility(View.VISIBLE);
                break;
            case MSG_GET_TAGS_LOADING:
                progressBar.setVisibility(View.VISIBLE);
                ll_evaluated.setVisibility(View.GONE);
                ll_unevaluate.setVisibility(View.GONE);
                break;
        }
    }


    private void fillContent() {
        tv_order_id.setText(String.valueOf(orderEntry.getId()));
        is_driver_fixed = orderEntry.getIs_driver_fixed();

        // Shown as the cost label, a full-width colon, the original amount and the yuan sign.
        mTvBill.setText(String.valueOf(getResources().getString(R.string.txt_order_cost) +
                "：" + orderEntry.getOrigin_amount() + "元"));
        String temp = String.valueOf(getResources().getString(R.string.txt_driver_income) + "：" + orderEntry.getMoney_order() + "元");
        SpannableString builder = new SpannableString(temp);
        // The colour ranges are fixed offsets: characters 0–5 grey and 7 to the end red. They do
        // not follow the length of the label resource, so they must change with it.
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_text_color_grey_b6)), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.new_red_yidao)), 7, temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvHope.setText(builder);

        // Rows appear in the order added: fixed price or start fare first, then parking, highway
        // and the extra charges.
        List<OrderBillViewItem> billItems = new ArrayList<>();

        // A fixed-price order gets only this row plus parking and highway. If is_driver_fixed is
        // neither 0 nor 1, only parking and highway can appear.
        if (is_driver_fixed == 1) {
            billItems.add(OrderBillViewItem.newInstance(OrderIncomDetailActivity.this, "一口价", getSpannedString(String.valueOf(orderEntry.getEstimate_price()), 1)));
        }
        // A parking amount of -1 becomes "-1", shown as the red "calculating" text. Any other
        // value is printed as a float, e.g. 12 becomes "12.0", and zero gives empty text, which
        // drops the row.
        Spanned park_temp = getSpannedString(orderEntry.getParkingAmount() == -1 ? "-1" : String.valueOf((float) orderEntry.getParkingAmount()), -1);
        // getSpannedString never returns null here, so an empty text is what keeps a row out.
        if (park_temp != null && !CommonUtil.isEmpty(park_temp.toString()))
            billItems.add(OrderBillViewItem.newInstance(OrderIncomDetailActivity.this, "停车费", park_temp));
        Spanned highway_temp = getSpannedString(orderEntry.getHighwayAmount() == -1 ? "-1" : String.valueOf((float) orderEntry.getHighwayAmount()), -1);
        if (highway_temp != null && !CommonUtil.isEmpty(highway_temp.toString()))
            billItems.add(OrderBillViewItem.newInstance(OrderIncomDetailActivity.this, "高速服务费", highway_temp));
        if (is_driver_fixed == 0) {
            // Mode 1 always yields text ("--" for an empty price), so the start-fare row is always
            // shown for non-fixed orders.
            billItems.add(OrderBillViewItem.newInstance(OrderIncomDetailActivity.this, "起步价" + taocan, getSpannedString(orderEntry.getFix_price(), 1)));
            // Zero surcharges are filtered out before formatting, because mode 1 would otherwise
            // show them.
            if (orderEntry.getDriver_add_price_amount() != 0)
                billItems.add(OrderBillViewItem.newInstance(OrderIncomDetailActivity.this, "司机加价", getSpannedString(orderEntry.getDriver_add_price_amount() + "", 1)));
            if (0 != orderEntry.getSys_add_amount())
                billItems.add(OrderBillViewItem.newInstance(OrderIncomDetailActivity.this, "平台加价", getSpannedString(orderEntry.getSys_add_amount() + "", 1)));

            // These payments arrive as strings. An empty value, zero or "0.00" drops the row, and
            // a non-numeric value makes Float.parseFloat throw inside getSpannedString.
            Spanned exceedDistanceFee = getSpannedString(orderEntry.getExceed_distance_payment(), -1);
            if (exceedDistanceFee != null && !CommonUtil.isEmpty(exceedDistanceFee.toString()))
                billItems.add(OrderBillViewItem.newInstance(OrderIncomDetailActivity.this, "超里程费用", exceedDistanceFee));
            Spanned exceedTimeFee = getSpannedString(orderEntry.getExceed_time_payment(), -1);
            if (exceedTimeFee != null && !CommonUtil.isEmpty(exceedTimeFee.toString()))
                billItems.add(OrderBillViewItem.newInstance(OrderIncomDetailActivity.this, "超时长费用", exceedTimeFee));
            Spanned longDistanceFee = getSpannedString(orderEntry.getLong_distance_service_payment(), -1);
            if (longDistanceFee != null && !CommonUtil.isEmpty(longDistanceFee.toString()))
                billItems.add(OrderBillViewItem.newInstance(OrderIncomDetailActivity.this, "长途空驶费", longDistanceFee));
            Spanned nightFee = getSpannedString(orderEntry.getNight_service_payment(), -1);
            if (nightFee != null && !CommonUtil.isEmpty(nightFee.toString()))
                billItems.add(OrderBillViewItem.newInstance(OrderIncomDetailActivity.this, "夜间服务费", nightFee));
            Spanned airportFee = getSpannedString(orderEntry.getAirport_service_payment(), -1);
            if (airportFee != null && !CommonUtil.isEmpty(airportFee.toString()))
                billItems.add(OrderBillViewItem.newInstance(OrderIncomDetailActivity.this, "机场服务费", airportFee));


            // The result is parsed again with Float.parseFloat, which only accepts a dot as the
            // decimal separator. The format uses Locale.US so it always produces one: 3 becomes "3.00".
            Spanned bt = getSpannedString(String.format(Locale.US, "%.2f", orderEntry.getYidao_subsidy()), -1);
            if (bt != null && !CommonUtil.isEmpty(bt.toString()))
                billItems.add(OrderBillViewItem.newInstance(OrderIncomDetailActivity.this, "易到补贴", bt));
        }
        // Clears old rows so a repeated fill does not duplicate them; every row stretches to the
        // container width.
        orderBillItemContainer.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (OrderBillViewItem item : billItems) {
            orderBillItemContainer.addView(item.getView(), layoutParams);

        }

        // A cancelled order has no service period, so a placeholder is shown instead of times.
        if (orderEntry.getStatus() == OrderStatus.CANCELLED.getValue()) {
            tv_service_time_total.setText("--");
        } else {
            // When start and end fall on the same day the end is shown with the time formatter
            // only; otherwise both ends use the date-and-time formatter.
            if (DateUtil.isSameDay(orderEntry.getStartDate(), orderEntry.getEndDate())) {
                tv_service_time_total.setText(DateUtil.secondToStringDT(orderEntry.getStartDate()) + " - " + DateUtil.secondToStringT(orderEntry.getEndDate()));
            } else {
                tv_service_time_total.setText(DateUtil.secondToStringDT(orderEntry.getStartDate()) + " - " + DateUtil.secondToStringDT(orderEntry.getEndDate()));
            }
        }

        tv_start_address.setText(orderEntry.getPosition_start());
        String endAddress;
        // An empty end address is shown as the "none" text rather than a blank.
        if (orderEntry.getPosition_end().equals("")) {
            endAddress = "无";
        } else {
            endAddress = orderEntry.getPosition_end();
        }
        tv_end_address.setText(endAddress);


    }

    /**
     * Shows the loading state before sending the request, so the progress bar stays up until a
     * callback arrives.
     */
    private void getCommentTags() {
        Message msg = new Message();
        msg.what = MSG_GET_TAGS_LOADING;
        onUiWorkerSuccess(msg);

        // The response is parsed by fastjson into a List<CommentTags> through the anonymous
        // TypeReference. The request sends the order id and asks for "baidu" coordinates.
        new NR<List<CommentTags>>(new TypeReference<List<CommentTags>>() {
        }) {
            @Override
            public void success(List<CommentTags> result) {
                super.success(result);
                // A null or empty list counts as failure: the not-evaluated panel appears and
                // isSetCommentTags stays false, so the next resume fetches again.
                if (result != null && result.size() > 0) {
                    Message msg = new Message();
                    msg.what = MSG_GET_TAGS_SUCCESS;
                    msg.obj = result;
                    OrderIncomDetailActivity.this.onUiWorkerSuccess(msg);
                } else {
                    Message msg = new Message();
                    msg.what = MSG_GET_TAGS_FAIL;
                    OrderIncomDetailActivity.this.onUiWorkerSuccess(msg);
                }
            }

            @Override
            public void fail(String resultStr) {
                super.fail(resultStr);
                Message msg = new Message();
                msg.what = MSG_GET_TAGS_FAIL;
                OrderIncomDetailActivity.this.onUiWorkerSuccess(msg);
            }
        }.url(ZentafenConfig.URL_GET_ITEMORDER).addParams("order_id", orderEntry.getId() + "")
                .addParams("out_coord_type", "baidu").addKeys("msg", "order", "comment_user_tag").method(NR.Method.GET).doWork();
    }

    private void updateCommentTags(List<CommentTags> tagses) {
        // The flag is set before the views are added. Because this method adds to
        // container_evaluated without clearing it, a second call would duplicate the tags.
        isSetCommentTags = true;
        CommentViewCreator commentViewCreator = new CommentViewCreator(OrderIncomDetailActivity.this);
        for (CommentTags tags : tagses) {
            LinearLayout ll = commentViewCreator.createTextWithContent(tags.getTag_text());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            container_evaluated.addView(ll, layoutParams);
        }
    }


    @Override
    public void onClick(View view) {
        // Click tracing starts here and is closed by onClickEventExit at the end of the method, so
        // every path through the handler reaches both calls.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        if (orderEntry != null) {
            Intent intent = new Intent(OrderIncomDetailActivity.this, PassengerCommentActivity.class);
            // Tells PassengerCommentActivity that it was opened from this detail screen; the user,
            // order id and blacklist flag describe the order.
            intent.putExtra(ZentafenConfig.COME_KEY, ZentafenConfig.INCOME_ORDER_DETAIL_COME);
            intent.putExtra("user", orderEntry.getUser());
            intent.putExtra("order_id", orderEntry.getId());
            intent.putExtra("in_blacklist", orderEntry.getIn_blacklist());
            startActivity(intent);
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * HTML form of getSpannedString. In mode -1, "-1" becomes red font text and empty or zero
     * becomes "". In mode 1, "-1" is red text, empty is "--" and anything else is the formatted
     * fee with the yuan sign. Any other mode gives "".
     */
    private Spanned getPaymentString(String payment, int isHide) {
        String str = "";
        switch (isHide) {
            case -1:
                if (payment.equals("-1")) {
                    str = "<font color='#FF0000'>计算中</font>";
                } else {
                    if (payment.equals("")) {
                        str = "";
                    } else {
                        if (Float.parseFloat(payment) == 0) {
                            str = "";
                        } else {
                            str = CommonUtil.getFeeFormat(payment) + "元";
                        }

                    }
                }
                break;
            case 1:
                switch (payment) {
                    case "-1":
                        str = "<font color='#FF0000'>计算中</font>";
                        break;
                    case "":
                        str = "--";
                        break;
                    default:
                        str = CommonUtil.getFeeFormat(payment) + "元";
                        break;
                }
                break;
        }
        return Html.fromHtml(str);
    }

    /**
     * Builds the coloured amount text for bill rows. Examples: ("-1", -1) gives red "calculating"
     * text; ("-1", 1) gives the same text in grey; ("0.00", -1) and ("", -1) give ""; ("", 1)
     * gives "--"; ("3.00", either mode) gives getFeeFormat("3.00") plus the yuan sign in grey.
     */
    private SpannableString getSpannedString(String payment, int isHide) {
        String str = "";
        SpannableString builder = new SpannableString(str);
        switch (isHide) {
            case -1:
                if (payment.equals("-1")) {
                    str = "计算中";
                    builder = new SpannableString(str);
                    builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.new_red_yidao)), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    if (payment.equals("")) {
                        str = "";
                        builder = new SpannableString(str);
                        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_text_color_gray_b2)), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        // A value such as "0" or "0.00" parses to 0 and is hidden. A non-numeric
                        // string throws NumberFormatException and stops fillContent.
                        if (Float.parseFloat(payment) == 0) {
                            str = "";
                            builder = new SpannableString(str);
                            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_text_color_gray_b2)), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            str = CommonUtil.getFeeFormat(payment) + "元";
                            builder = new SpannableString(str);
                            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_text_color_gray_b2)), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                    }
                }
                break;
            case 1:
                switch (payment) {
                    case "-1":
                        str = "计算中";
                        builder = new SpannableString(str);
                        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_text_color_gray_b2)), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    case "":
                        str = "--";
                        builder = new SpannableString(str);
                        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_text_color_gray_b2)), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    default:
                        str = CommonUtil.getFeeFormat(payment) + "元";
                        builder = new SpannableString(str);
                        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_text_color_gray_b2)), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                }
                break;
            default:
                // For any mode other than -1 or 1, the result stays the empty string, so the size
                // span covers no characters.
                builder.setSpan(new AbsoluteSizeSpan(14, true), 0, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                break;
        }
        return builder;
    }

    /**
     * Builds the tag chips shown under the order. Text size, colour and padding are worked out
     * once in the constructor and shared by every chip.
     */
    public class CommentViewCreator {
        private int textSize;
        private int textColor;
        private int leftPadding;
        private int topPadding;
        private int rightPadding;
        private int bottomPadding;
        private Context context;

        CommentViewCreator(Context context) {
            this.context = context;
            // The font dimension in pixels is turned into dip and later set with COMPLEX_UNIT_DIP,
            // so the chip text comes out at about that pixel size. For example, 28px at density 2
            // gives 14, and 14dip is 28px again.
            textSize = DipPx.px2dip(context, context.getResources().getDimension(R.dimen.fs_small));
            textColor = context.getResources().getColor(R.color.cor888888);
            // The chip has 10dp of padding on the left and right and 5dp on the top and bottom,
            // converted to pixels for setPadding.
            leftPadding = DipPx.dip2px(context, 10);
            topPadding = DipPx.dip2px(context, 5);
            rightPadding = DipPx.dip2px(context, 10);
            bottomPadding = DipPx.dip2px(context, 5);
        }

        /**
         * Each chip is a single-line, centred TextView inside a padded LinearLayout with the tag
         * background. One LayoutParams object serves the outer layout, the TextView and the
         * addView call.
         */
        LinearLayout createTextWithContent(String content) {
            TextView tv = new TextView(context);
            LinearLayout ll = new LinearLayout(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
            layoutParams.gravity = Gravity.CENTER;
            ll.setLayoutParams(layoutParams);
            ll.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_comment_tag));
            tv.setLayoutParams(layoutParams);
            tv.setText(content);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            tv.setTextColor(textColor);
            tv.setGravity(Gravity.CENTER);
            tv.setSingleLine();
            ll.addView(tv, layoutParams);
            return ll;
        }
    }
}
