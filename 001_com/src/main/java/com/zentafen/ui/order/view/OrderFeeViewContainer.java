/*
 * Builds an order fee breakdown as a vertical list of fee rows inside a white, rounded detail
 * panel. Rows collect in itemViews in one of two ways: buildFeeItems takes server-described items
 * and picks each row layout by uiType, while buildFeeDetails takes a fee entry and rule strings
 * and derives each label and bracketed detail. Nothing is shown until render moves the collected
 * views into the detail layout and adds that layout to this container. clear empties the views and
 * the list so the container can be rebuilt. Parent rows can hide a block of sub-rows that
 * onItemSwitched reveals by swapping visibility.
 */
package com.zentafen.ui.order.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zentafen.R;
import com.zentafen.feature.meter.OrderRules;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.model.OrderEntry;
import com.zentafen.ui.order.bean.OrderFeeByDistanceEntry;
import com.zentafen.ui.order.bean.OrderFeeByTimeEntry;
import com.zentafen.ui.order.bean.OrderFeeEntry;
import com.zentafen.ui.order.bean.OrderFeeItems;
import com.zentafen.utils.number.DoubleUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderFeeViewContainer extends LinearLayout implements OrderFeeItem.OrderFeeItemListener {
    /**
     * Holds the fee rows in display order; the add and build methods fill it, and render consumes
     * it.
     */
    private ArrayList<FeeItemView> itemViews = new ArrayList<>();
    private Context context;
    private LinearLayout detailLayout;

    /**
     * Holds the uiType of the item most recently passed to createFeeItem.
     */
    private int feeUiType;

    public OrderFeeViewContainer(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public OrderFeeViewContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public OrderFeeViewContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated without a parent and attached only in render, so rows added before render are
        // not yet on screen.
        detailLayout = (LinearLayout) inflater.inflate(R.layout.view_order_fee_detail, null);
    }

    private void applyBackground() {
        detailLayout.setBackgroundResource(R.drawable.bg_corners_white);
    }

    /**
     * 添加一个费用item
     *
     * @param item
     */
    public void addItem(OrderFeeItem item) {
        itemViews.add(item);
    }

    /**
     * 添加一个费用item
     *
     * @param item
     */
    public void addItem(FeeItemView item) {
        itemViews.add(item);
    }

    /**
     * Maps uiType 1, 2 and 3 to large vertical, normal and small layouts that carry title, value,
     * subtitle and color, and maps 5 to a divider with no content. Any other type returns null,
     * which both build loops skip.
     */
    public FeeItemView createFeeItem(OrderFeeItems feeItem) {
        this.feeUiType = feeItem.getUiType();
        FeeItemView view = null;
        switch (feeUiType) {
            case 1:
                view = new OrderFeeItem.Builder(context)
                        .useLargeVerticalLayout()
                        .setContentPrice(feeItem.getTitle(), feeItem.getValue())
                        .setDetail(feeItem.getSubTitle())
                        .setColor(feeItem.getColor())
                        .setListener(this)
                        .setUnitVisibility(GONE)
                        .build();
                break;
            case 2:
                view = new OrderFeeItem.Builder(context)
                        .useNormalLayout()
                        .setContentPrice(feeItem.getTitle(), feeItem.getValue())
                        .setDetail(feeItem.getSubTitle())
                        .setColor(feeItem.getColor())
                        .setListener(this)
                        .setUnitVisibility(GONE)
                        .build();
                break;

            case 3:
                view = new OrderFeeItem.Builder(context)
                        .useSmallLayout()
                        .setContentPrice(feeItem.getTitle(), feeItem.getValue())
                        .setDetail(feeItem.getSubTitle())
                        .setColor(feeItem.getColor())
                        .setListener(this)
                        .setUnitVisibility(GONE)
                        .build();
                break;
            case 5:
                view = new OrderFeeItem.Builder(context)
                        .useDividerLayout()
                        .build();
                break;
            default:
                break;
        }
        return view;
    }

    public void render() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Adding detailLayout while it already has this container as parent throws, so clear must
        // run before render is called a second time.
        for (FeeItemView view : itemViews) {
            detailLayout.addView(view.getView());
        }

        addView(detailLayout, params);

        applyBackground();
    }

    /**
     * Detaches the rows from detailLayout, detaches detailLayout from this container and forgets
     * the rows, leaving everything ready for a fresh build and render.
     */
    public void clear() {
        detailLayout.removeAllViews();
        removeAllViews();
        itemViews.clear();
    }

    public void buildFeeItems(List<OrderFeeItems> feeItemsList) {
        for (OrderFeeItems currentItem : feeItemsList) {
            FeeItemView feeItem = createFeeItem(currentItem);

            if (feeItem == null) {
                continue;
            }
            // Top-level rows are forced visible; only the sub-item block added after them starts
            // hidden.
            feeItem.getView().setVisibility(VISIBLE);
            addItem(feeItem);

            List<OrderFeeItems> subItems = currentItem.getSubItems();

            if (subItems != null && subItems.size() > 0) {
                // 子项放在隐藏的容器中，点击父项时切换显示
                LinearLayout feeContainerLayout = new LinearLayout(context);
                final LinearLayout.LayoutParams subItemLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                feeContainerLayout.setOrientation(LinearLayout.VERTICAL);
                feeContainerLayout.setLayoutParams(subItemLayoutParams);
                // All sub-items of one parent go into a single vertical ViewContainer row that
                // follows the parent in itemViews. Sub-items with an unknown type are dropped.
                FeeItemView feeContainerView = new ViewContainer.Builder(context).withView(feeContainerLayout).build();

                for (OrderFeeItems subItem : subItems) {
                    FeeItemView subItemView = createFeeItem(subItem);
                    if (subItemView == null) {
                        continue;
                    }
                    ((ViewContainer) feeContainerView).addChild(subItemView);
                }
                feeContainerView.getView().setVisibility(GONE);
                ((OrderFeeItem) feeItem).setClickCallback(feeContainerView.getView());
                addItem(feeContainerView);
            }
        }
    }

    /**
     * Adds a fixed sequence of rows. These are the start fee, the time fee and its segments, and
     * the distance fee and its segments. Then come optional rows for the system raise, the
     * minimum-cost top-up, and the long-distance, airport, night, commission-discount and
     * listening charges. ruleIdList supplies free time and free distance by prefix lookup, and a
     * missing value counts as zero.
     */
    public void buildFeeDetails(OrderFeeEntry feeEntry, OrderEntry orderEntry, String[] ruleIdList) {
        double amount;
        String detail, tag, value;

        boolean isFeeSegment = feeEntry.isFeeSegment();

        StringBuilder timeFeeTag = new StringBuilder();
        String exceedTime = "";
        String timeFeeDetail, distanceFeeDetail;

        tag = "免费分钟";
        value = PhoneUtils.getValueByPrefix(ruleIdList, tag);

        int freeTime = 0;
        if (!PhoneUtils.isAnyEmpty(value)) {
            freeTime = Integer.valueOf(value);
        }
        // A positive free time switches the time row to its excess label and adds the formatted
        // duration to the start-fee detail; otherwise the plain label is used.
        if (freeTime > 0) {
            // The formatter receives minutes times 60, here and for the excess time below; 10 free
            // minutes pass 600.
            exceedTime = DateUtil2.formatMinutesChinese(Math.round(freeTime * 60));
            timeFeeTag.append("超时长费");
        } else {
            timeFeeTag.append("时长费");
        }

        StringBuilder distanceFeeTag = new StringBuilder();
        String freeKm = "";

        tag = "免费公里数";
        value = PhoneUtils.getValueByPrefix(ruleIdList, tag);

        double freeDistance = 0.0;
        if (!PhoneUtils.isAnyEmpty(value)) {
            freeDistance = Double.valueOf(value);
        }
        // A positive free distance works the same way, with the double's string form plus the unit
        // text, so 5 gives 5.0 followed by the unit.
        if (DoubleUtils.isPositive(freeDistance)) {
            freeKm = freeDistance + "公里";
            distanceFeeTag.append("超公里费");
        } else {
            distanceFeeTag.append("里程费");
        }

        StringBuilder startFeeTag = new StringBuilder();
        startFeeTag.append("起步费");
        detail = "";
        // The start-fee detail wraps whichever of free time and free distance exist in one
        // bracket; when neither exists it stays empty.
        if (!PhoneUtils.isAnyEmpty(exceedTime) || !PhoneUtils.isAnyEmpty(freeKm)) {
            detail = "(含" + exceedTime + freeKm + ")";
        }

        amount = feeEntry.getStartAmount();
        addItem(new OrderFeeItem.Builder(context)
                .useNormalLayout()
                .setContentAmount(startFeeTag.toString(), amount)
                .setDetail(detail)
                .build());

        long endDate = feeEntry.getEndDate();
        long startDate = feeEntry.getStartDate();
        // The trip length is computed in seconds from millisecond timestamps and floored to
        // minutes. Only the part beyond free time is shown: 25 minutes with 10 free gives 15,
        // passed as 900.
        long diffTime = (endDate - startDate) / 1000L;
        double diffMinute = DateUtil2.toFloorMinutes(diffTime);
        String exceedTimeStr = "";
        if (diffMinute > freeTime) {
            long exceedM = Math.round((diffMinute - freeTime)) * 60L;
            exceedTimeStr = "(" + DateUtil2.formatMinutesChinese(exceedM) + ")";
        }
        timeFeeDetail = exceedTimeStr;
        amount = feeEntry.getExceedTimeFee();
        addItem(new OrderFeeItem.Builder(context)
                .useNormalLayout()
                .setContentAmount(timeFeeTag.toString(), amount)
                .setDetail(timeFeeDetail)
                .build());
        // Segment rows follow directly after their summary row, because itemViews keeps insertion
        // order.
        addTimeFeeItems(isFeeSegment, feeEntry.getOrderFeeByTimeEntryList());

        //里程费
        double inputDistance = feeEntry.getInputDistance();
        String exceedDistance = "";
        // The entered distance is used first, and the supercritical distance only when the entered
        // value is not positive. Either way, the row shows the excess over free distance,
        // subtracted on string forms: 12.5 entered with 5 free shows 7.5.
        if (DoubleUtils.isPositive(inputDistance)) {
            if (DoubleUtils.isPositive(inputDistance - freeDistance)) {
                exceedDistance = "(" + PhoneUtils.formatMoneyOneDecimal(PhoneUtils.subtractDecimal(String.valueOf(inputDistance), String.valueOf(freeDistance))) + "公里)";
            }
        } else {
            double supercritical = feeEntry.getSupercritical();
            if (DoubleUtils.isPositive(supercritical - freeDistance)) {
                exceedDistance = "(" + PhoneUtils.formatMoneyOneDecimal(PhoneUtils.subtractDecimal(String.valueOf(supercritical), String.valueOf(freeDistance))) + "公里)";
            }
        }
        distanceFeeDetail = exceedDistance;
        amount = feeEntry.getExceedDistanceFee();
        addItem(new OrderFeeItem.Builder(context)
                .useNormalLayout()
                .setContentAmount(distanceFeeTag.toString(), amount)
                .setDetail(distanceFeeDetail)
                .build());
        addDistanceFeeItems(isFeeSegment, feeEntry.getOrderFeeByDistanceEntryList());
        //系统加价
        double raisePrice = feeEntry.getRaisePriceBySys();
        // This and the following surcharge rows appear only when their amounts are positive.
        if (DoubleUtils.isPositive(raisePrice)) {
            addItem(new OrderFeeItem.Builder(context)
                    .useNormalLayout()
                    .setAmountRes(R.string.order_fee_system_raise_price, raisePrice)
                    .build());
        }

        // 最低消费额
        addMinCostItem(feeEntry);

        double feeAmount = feeEntry.getLongDistanceServiceFee();
        if (DoubleUtils.isPositive(feeAmount)) {
            tag = "长途服务费";
            // The long-distance detail shows the kilometers only when a positive long distance is
            // recorded; otherwise the detail is empty.
            if (DoubleUtils.isPositive(feeEntry.getLongDistance())) {
                detail = "(" + PhoneUtils.formatMoneyOneDecimal(feeEntry.getLongDistance()) + "公里)";
            } else {
                detail = "";
            }
            addItem(new OrderFeeItem.Builder(context)
                    .useNormalLayout()
                    .setContentAmount(tag, feeAmount)
                    .setDetail(detail)
                    .build());
        }

        feeAmount = feeEntry.getAirportServiceFee();
        if (DoubleUtils.isPositive(feeAmount)) {       // 机场附加费
            addItem(new OrderFeeItem.Builder(context)
                    .useNormalLayout()
                    .setAmountRes(R.string.order_fee_airport_service, feeAmount)
                    .build());
        }

        amount = feeEntry.getNightServiceFee();
        detail = "";
        if (DoubleUtils.isPositive(feeEntry.getNightServiceFee())) {
            tag = "夜间服务费";
            // The night detail counts night minutes between the same start and end timestamps, and
            // it is omitted when that count is zero.
            int dr = DateUtil2.getNightDurationMinutes(startDate, endDate);
            if (dr > 0) {
                detail = "(" + dr + "分钟)";
            }
            addItem(new OrderFeeItem.Builder(context)
                    .useNormalLayout()
                    .setContentAmount(tag, amount)
                    .setDetail(detail)
                    .build());
        }

        // The discount row depends on OrderRules, not on the fee entry.
        if (OrderRules.hasCommissionDiscount(orderEntry)) {
            addItem(new OrderFeeItem.Builder(context)
                    .useNormalLayout()
                    .setAmountRes(R.string.order_fee_discount_amount, orderEntry.getCommissionDiscountAmount())
                    .build());
        }

        // Any non-zero listening charge gets a row, negative included, unlike the positivity
        // checks above.
        if (orderEntry.getDownListenServiceCharge() != 0) {
            addItem(new OrderFeeItem.Builder(context)
                    .useNormalLayout()
                    .setAmountRes(R.string.order_fee_down_listen_service_charge, orderEntry.getDownListenServiceCharge())
                    .build());
        }
    }

    /**
     * Adds one small row per time segment, labeled with start and end and the exceeded minutes,
     * only for segmented fees with a non-empty list.
     */
    public void addTimeFeeItems(boolean isFeeSegment, ArrayList<OrderFeeByTimeEntry> timeEntries) {
        // 分段计算才显示费用计算详情
        if (isFeeSegment && timeEntries != null && timeEntries.size() > 0) {
            // 添加超时长费分段列表

            for (OrderFeeByTimeEntry entity :
                    timeEntries) {
                String tag = entity.startTime + " - " + entity.endTime + " (" + entity.exceedTime + "分钟)";
                addItem(new OrderFeeItem.Builder(context)
                        .useSmallLayout()
                        .setContentAmount(tag, entity.exceedFee)
                        .build());
            }
        }
    }

    /**
     * Adds one small row per distance segment, labeled with start and end and the driven
     * kilometers to one decimal, under the same conditions as the time segments.
     */
    public void addDistanceFeeItems(boolean isFeeSegment, ArrayList<OrderFeeByDistanceEntry> distanceEntries) {
        // 分段计算才显示费用计算详情
        if (isFeeSegment && distanceEntries != null && distanceEntries.size() > 0) {

            for (OrderFeeByDistanceEntry entity :
                    distanceEntries) {
                String timeFeeTag = entity.startTime + " - " + entity.endTime + " (" + PhoneUtils.formatMoneyOneDecimal(entity.driveDistance)
                        + "公里)";

                addItem(new OrderFeeItem.Builder(context)
                        .useSmallLayout()
                        .setContentAmount(timeFeeTag, entity.exceedDistanceFee)
                        .build());
            }
        }
    }

    /**
     * Sums the start, time, distance, long-distance and night fees, leaving out the airport fee
     * and system raise. It adds a row for any shortfall against the minimum order cost: a minimum
     * of 20 against a total of 14.5 gives 5.5. No row is added when the total meets the minimum.
     */
    private void addMinCostItem(OrderFeeEntry feeEntry) {
        double feeTotal = feeEntry.getStartAmount()
                + feeEntry.getExceedTimeFee()
                + feeEntry.getExceedDistanceFee()
                + feeEntry.getLongDistanceServiceFee()
                + feeEntry.getNightServiceFee();

        double minFee = feeEntry.getMinOrderCost();
        double diffAmount = minFee - feeTotal;

        if (DoubleUtils.isPositive(diffAmount)) {
            addItem(new OrderFeeItem.Builder(context)
                    .useNormalLayout()
                    .setAmountRes(R.string.order_fee_min_cost_sub, diffAmount)
                    .build());
        }
    }

    /**
     * Clicks on a row need no action here; expanding is handled through onItemSwitched.
     */
    @Override
    public void onItemClicked(View v) {

    }

    /**
     * Swaps only when from is visible and to is hidden. Any other combination leaves both views
     * unchanged, so a repeated call cannot hide both.
     */
    @Override
    public void onItemSwitched(View from, View to) {
        if (from != null && to != null && from.getVisibility() == VISIBLE && to.getVisibility() == GONE) {
            from.setVisibility(GONE);
            to.setVisibility(VISIBLE);
        }
    }
}
