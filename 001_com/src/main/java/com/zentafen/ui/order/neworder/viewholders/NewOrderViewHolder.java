/*
 * Fills one card of a new-order list from an OrderEntryForListItem: order type and time, distance,
 * addresses, price text, tag flags and the accept button. When distance or price is not already in
 * the entry, bind builds a request with one of the two static builders, wraps it in a RouteState
 * or EstimateState bound to the target view, and passes both loaders to TaskLoader at the end of
 * bind. The CountdownManager given to the constructor is started against the button for every
 * non-zero wait strategy. Button clicks go back through OrderActionListener as accept or wait
 * events. The item field written by bind is what click handlers report, so they always refer to
 * the last bound item.
 */
package com.zentafen.ui.order.neworder.viewholders;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.feature.meter.OrderRules;
import com.zentafen.core.location.LocationAPI;
import com.zentafen.core.location.utils.ZentafenLocation;
import com.zentafen.libs.module.asyncloader.estimate.EstimateState;
import com.zentafen.libs.module.asyncloader.estimate.EstimateTagBinder;
import com.zentafen.libs.module.asyncloader.route.RouteLoader;
import com.zentafen.libs.module.asyncloader.route.RouteState;
import com.zentafen.libs.module.asyncloader.countdown.CountdownCallback;
import com.zentafen.libs.module.asyncloader.countdown.CountdownManager;
import com.zentafen.libs.module.asyncloader.loader.TaskLoader;
import com.zentafen.libs.module.asyncloader.loader.base.LoadUri;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.DensityUtils;
import com.zentafen.libs.utils.NameValuePair;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.Preconditions;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderEntryForListItem;
import com.zentafen.model.OrderType;
import com.zentafen.ui.view.AcceptOrderButton;
import com.zentafen.ui.view.DefensiveTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The holder is rebound for different orders, so bind first resets the visibility and text of each
 * conditional view and only then turns on what the current entry needs.
 */
public class NewOrderViewHolder extends LifecycleViewHolder {

    private static final String TAG = "NewOrderViewHolder";
    @BindView(R.id.content)
    LinearLayout content;
    @BindView(R.id.iv_price_tag)
    TextView ivPriceTag;
    @BindView(R.id.layout_price_content)
    LinearLayout layoutPriceContent;
    @BindView(R.id.iv_quality_order)
    ImageView ivQualityOrder;
    @BindView(R.id.mix_pay)
    RelativeLayout mix_pay_layout;
    @BindView(R.id.quick_account_tag)
    DefensiveTextView quickAccountTextView;
    @BindView(R.id.compensation_tag)
    DefensiveTextView compensationTextView;
    @BindView(R.id.layout_order_type)
    RelativeLayout layoutOrderType;
    @BindView(R.id.iv_order_type)
    ImageView ivOrderType;
    @BindView(R.id.tv_time)
    TextView tvOrderTime;
    @BindView(R.id.tv_distance)
    TextView tvDistance;
    @BindView(R.id.tv_estimate_time)
    TextView tvEstimateTime;
    @BindView(R.id.tv_start_address)
    TextView tvStartAddress;
    @BindView(R.id.tv_start_address_flag)
    TextView tvStartAddressFlag;
    @BindView(R.id.tv_end_address)
    TextView tvEndAddress;
    @BindView(R.id.tv_end_address_flag)
    TextView tvEndAddressFlag;
    @BindView(R.id.tv_order_and_car_type)
    TextView tvOrderAndCarType;
    @BindView(R.id.ll_add_price)
    LinearLayout llAddPrice;
    @BindView(R.id.tv_add_price)
    TextView tvAddPrice;
    @BindView(R.id.ll_flag1)
    LinearLayout llFlag1;
    @BindView(R.id.tv_count_flag1)
    TextView tvCountFlag1;
    @BindView(R.id.ll_flag2)
    LinearLayout llFlag2;
    @BindView(R.id.tv_count_flag2)
    TextView tvCountFlag2;
    @BindView(R.id.ll_flag_all_extra)
    LinearLayout llFlagAllExtra;
    @BindView(R.id.ll_flag1_extra)
    LinearLayout llFlag1Extra;
    @BindView(R.id.tv_count_flag1_extra)
    TextView tvCountFlag1Extra;
    @BindView(R.id.ll_flag2_extra)
    LinearLayout llFlag2Extra;
    @BindView(R.id.tv_count_flag2_extra)
    TextView tvCountFlag2Extra;
    @BindView(R.id.tv_count_flag3_extra)
    TextView tvCountFlag3Extra;
    @BindView(R.id.iv_count_icon)
    TextView ivCountIcon;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.accept_order_button)
    AcceptOrderButton button;
    /**
     * Resolved by ButterKnife.bind in the constructor; fontSizeForEstimate and fontSizeForBigCount
     * read the same dimension resource.
     */
    @BindDimen(R.dimen.fs_big)
    float fontSizeForEstimate;
    @BindDimen(R.dimen.fs_mid)
    float fontSizeForHugeCount;
    @BindDimen(R.dimen.fs_big)
    float fontSizeForBigCount;
    @BindDimen(R.dimen.dp_30)
    float fontSizeForSmallCount;
    @BindDimen(R.dimen.fs_usual)
    float fontSizeForPick;
    private View rootView;
    private CountdownManager bindHelper;
    private OrderActionListener listener;
    /**
     * Set at the start of each bind and read later by both click paths, so a click reports
     * whichever order this holder currently shows.
     */
    private OrderEntryForListItem item;
    /**
     * The card colors and icons are resolved once per holder, so bind only switches between the
     * stored values instead of looking up resources again.
     */
    private int orderBgColor;
    private int asapBgColor;
    private Drawable orderIcon;
    private Drawable asapIcon;
    private Drawable qualityIcon;
    /**
     * Recomputed on every bind as the parsed cursor position plus the entry's component amount,
     * and used both for the non-bargain price text and for preCount.
     */
    private int bargainPrice;

    public NewOrderViewHolder(View itemView, OrderActionListener listener, CountdownManager bindHelper) {
        super(itemView);
        this.rootView = itemView;
        this.listener = listener;
        this.bindHelper = bindHelper;
        asapBgColor = getContext().getResources().getColor(R.color.bg_card_order_asap);
        orderBgColor = getContext().getResources().getColor(R.color.bg_card_order_order);
        asapIcon = getContext().getResources().getDrawable(R.drawable.icon_order_type_asap);
        orderIcon = getContext().getResources().getDrawable(R.drawable.icon_order_type_order);
        qualityIcon = getContext().getResources().getDrawable(R.drawable.icon_quality_order);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Origin parameters are added only when a last known location exists; otherwise the request
     * carries only the destination, which is the order's start position. Numbers become strings by
     * concatenation, so a latitude of 39.5f is sent as "39.5".
     */
    public static LoadUri buildDistanceRequest(long orderId, float latitude, float longitude) {
        List<NameValuePair> params = new ArrayList<>();
        ZentafenLocation location = LocationAPI.getLastKnownLocation();
        if (location != null) {
            params.add(new NameValuePair("origin_lat", location.getLatitude() + ""));
            params.add(new NameValuePair("origin_lng", location.getLongitude() + ""));
            params.add(new NameValuePair("in_coord_type", location.getCoordinateSystem() + ""));
        }
        params.add(new NameValuePair("destination_lat", latitude + ""));
        params.add(new NameValuePair("destination_lng", longitude + ""));
        params.add(new NameValuePair("connect_type", 2 + ""));
        params.add(new NameValuePair("service_order_id", orderId + ""));
        params.add(new NameValuePair("source_type", "2"));
        params.add(new NameValuePair("device_type", "1"));
        return LoadUri.create(DriverConstants.estimatedDistanceUrl, params);
    }

    /**
     * Doubles are sent through String.valueOf, so a magnification of 1 is sent as "1.0" and 1.25
     * as "1.25".
     */
    public static LoadUri buildEstimateRequest(long orderId, double totalMagnification, double addPriceRate, int is_driver_fixed) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("order_id", orderId + ""));
        params.add(new NameValuePair("total_magnification", String.valueOf(totalMagnification)));
        params.add(new NameValuePair("add_price_rate", String.valueOf(addPriceRate)));
        params.add(new NameValuePair("is_driver_fixed", String.valueOf(is_driver_fixed)));
        return LoadUri.create(DriverConstants.getEstimatePriceUrl, params);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bind(@Nullable Object object) throws Exception {
        // The cast runs before the null check, so an object of another type throws
        // ClassCastException here, while null gets through the cast and is handed to
        // Preconditions.requireNonNull.
        item = Preconditions.requireNonNull((OrderEntryForListItem) object, OrderEntryForListItem.class);
        final OrderEntry orderEntry = item.getOrderEntry();
        // Both tags start hidden. Compensation is decided right below, and the quick-account tag
        // is turned on only by the pay-method branch further down.
        compensationTextView.setVisibility(View.GONE);
        quickAccountTextView.setVisibility(View.GONE);

        if (orderEntry.getWithdrawCompensation() == 1) {
            compensationTextView.setVisibility(View.VISIBLE);
        } else {
            compensationTextView.setVisibility(View.GONE);
        }

        // The highlight background marks the item while it is being read aloud; otherwise the card
        // goes back to white, so a recycled card does not keep the highlight.
        if (item.isTTSing()) {
            content.setBackgroundResource(R.color.item_yello_light);
        } else {
            content.setBackgroundResource(R.color.white);
        }

        // For an asap value of 1 the time line is hidden. Any other value shows time_from as a
        // relative date and uses the scheduled-order color and icon.
        if (orderEntry.getAsap() == 1) {
            layoutOrderType.setBackgroundColor(asapBgColor);
            ivOrderType.setImageDrawable(asapIcon);
            tvOrderTime.setVisibility(View.GONE);
        } else {
            tvOrderTime.setVisibility(View.VISIBLE);
            tvOrderTime.setText(DateUtil2.formatRelativeDateTime(orderEntry.getTime_from()));
            layoutOrderType.setBackgroundColor(orderBgColor);
            ivOrderType.setImageDrawable(orderIcon);
        }

        // Clears the text and background so a recycled card does not show the previous order's
        // distance while the async route load is still running.
        tvDistance.setText("");
        tvDistance.setBackgroundDrawable(null);
        //load distance;
        RouteLoader routeLoader = null;
        // Unless the distance type is "route", the distance is fetched asynchronously into
        // tvDistance. For "route" it is written right away from distance_to_start_pos, and
        // routeLoader stays null for TaskLoader.
        if (!"route".equals(orderEntry.getDistance_type())) {
            LoadUri loadUri = buildDistanceRequest(orderEntry.getId(),
                    orderEntry.getPosition_start_lat(),
                    orderEntry.getPosition_start_lng());
            RouteState state = new RouteState(loadUri,
                    tvDistance,
                    orderEntry.getId(),
                    orderEntry.getDistance_to_start_pos(),
                    orderEntry.getPosition_start_lat(),
                    orderEntry.getPosition_start_lng());
            routeLoader = new RouteLoader(state);
        } else {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            // The number is padded with a space on each side and the white span covers the whole
            // padded string; for 3.2 the span runs over " 3.2 ", five characters.
            String distanceToStartPosition = " " + orderEntry.getDistance_to_start_pos() + " ";
            SpannableString spanPosition = new SpannableString(distanceToStartPosition);
            spanPosition.setSpan(new ForegroundColorSpan(0xFFFFFFFF), 0, distanceToStartPosition.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append("距您").append(spanPosition).append("公里");
            tvDistance.setText(ssb);
        }

        // The estimate line is shown only when OrderRules allows it and the length is non-zero;
        // the distance font drops from dp_15 to dp_14 while the estimate line is visible.
        if (OrderRules.isTimeEstimated(orderEntry) && orderEntry.getDistance_time_length() != 0) {
            tvDistance.setTextSize(TypedValue.COMPLEX_UNIT_PX, rootView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_14));
            tvEstimateTime.setVisibility(View.VISIBLE);
            // Integer division by 60 drops the remainder, so 1500 gives 25 and 3590 gives 59. Any
            // quotient above 60, such as 3700 giving 61, switches to the fixed over-60 text, while
            // exactly 60 is still shown as a number.
            int estimateTimeHour = orderEntry.getDistance_time_length() / 60;
            if (estimateTimeHour <= 60) {
                tvEstimateTime.setText(String.format(Locale.US, "约 %d 分钟", estimateTimeHour));
            } else {
                tvEstimateTime.setText("大于 " + 60 + " 分钟");
            }
        } else {
            tvEstimateTime.setVisibility(View.GONE);
            tvDistance.setTextSize(TypedValue.COMPLEX_UNIT_PX, rootView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_15));
        }

        orderEntry.getUser_pay_method_icon();
        // Pay method 1 and 10 turn on the quick-account tag with different strings, and that
        // visibility stays for the rest of bind. The quality icon visibility set in these branches
        // is decided again by the check just below.
        if (orderEntry.getUser_pay_method() == 0) {
            if (OrderRules.isQualityOrder(orderEntry)) {
                ivQualityOrder.setVisibility(View.VISIBLE);
            } else {
                ivQualityOrder.setVisibility(View.GONE);
            }
        } else if (orderEntry.getUser_pay_method() == 1) {
            ivQualityOrder.setVisibility(View.VISIBLE);
            quickAccountTextView.setVisibility(View.VISIBLE);
            quickAccountTextView.setText(R.string.quick_account);
        } else if (orderEntry.getUser_pay_method() == 10) {
            ivQualityOrder.setVisibility(View.VISIBLE);
            quickAccountTextView.setVisibility(View.VISIBLE);
            quickAccountTextView.setText(R.string.part_quick_account);
        } else {
            ivQualityOrder.setVisibility(View.GONE);
        }

        // Final rule for the quality icon: shown only for a quality order when the current
        // driver's type is not 6.
        if (OrderRules.isQualityOrder(orderEntry) && ZentafenApplication.driverInfo.getDriver_type() != 6) {
            ivQualityOrder.setVisibility(View.VISIBLE);
        } else {
            ivQualityOrder.setVisibility(View.GONE);
        }
        // The mixed-pay container is shown whenever at least one of its two tags is visible and
        // hidden when neither is, so an empty row takes no space.
        if (quickAccountTextView.getVisibility() == View.VISIBLE || compensationTextView.getVisibility() == View.VISIBLE) {
            mix_pay_layout.setVisibility(View.VISIBLE);
        } else {
            mix_pay_layout.setVisibility(View.GONE);
        }

        String position_start = orderEntry.getPosition_start();
        tvStartAddress.setText(position_start);
        // The flag is cleared first, then filled in brackets only when a business name is present;
        // "Mall" becomes " [Mall] ".
        tvStartAddressFlag.setText("");
        String start_address_bussiness = orderEntry.getStart_address_bussiness();
        if (!PhoneUtils.isAnyEmpty(start_address_bussiness)) {
            tvStartAddressFlag.setText(" [" + start_address_bussiness + "] ");
        }

        String position_end = orderEntry.getPosition_end();
        // An empty end address shows placeholder text. The end business flag is shown only when an
        // end address exists, even if a business name is set.
        if (PhoneUtils.isAnyEmpty(position_end)) {
            tvEndAddress.setText("无");
        } else {
            tvEndAddress.setText(position_end);
        }

        tvEndAddressFlag.setText("");
        if (!PhoneUtils.isAnyEmpty(position_end)) {
            String end_address_bussiness = orderEntry.getEnd_address_bussiness();
            if (!PhoneUtils.isAnyEmpty(end_address_bussiness)) {
                tvEndAddressFlag.setText(" [" + end_address_bussiness + "] ");
            }
        }

        // Computed once and passed to showRewardFlags, or used directly in the bargain branch with
        // a non-zero price change, to decide where the first-order reward text goes.
        boolean firstOrderReward = OrderRules.hasFirstOrderReward(orderEntry);
        StringBuilder sb = new StringBuilder();
        String orderType = OrderType.getOrderType(orderEntry, position_start, position_end);
        String car_type = orderEntry.getCar_type();
        // With a car type the line reads order type, a slash, then car type, for example "X/Y";
        // with no car type only the order type is shown.
        if (PhoneUtils.isAnyEmpty(car_type)) {
            sb.append(orderType);
        } else {
            sb.append(orderType).append("/").append(car_type);
        }
        tvOrderAndCarType.setText(sb.toString());

        // Every price flag, the extra row and both price icons are hidden here; the branches below
        // turn back on only what applies to this order.
        tvCountFlag1.setVisibility(View.GONE);
        tvCountFlag2.setVisibility(View.GONE);
        tvCountFlag1Extra.setVisibility(View.GONE);
        tvCountFlag2Extra.setVisibility(View.GONE);
        tvCountFlag3Extra.setVisibility(View.GONE);
        tvAddPrice.setVisibility(View.GONE);
        ivPriceTag.setVisibility(View.GONE);
        llFlagAllExtra.setVisibility(View.GONE);
        ivCountIcon.setVisibility(View.GONE);

        String extra_price = orderEntry.getBargainCursorPosition();
        // For example, a cursor position of "5" plus a component amount of 3 gives 8; this is
        // subtracted from the estimate for non-bargain orders and added into preCount for bargain
        // orders.
        bargainPrice = PhoneUtils.parseIntSafe(extra_price) + orderEntry.getPaBargainAmountCmpt();
        sb = new StringBuilder();
        int is_estimate = orderEntry.getIs_estimate();
        double estimate_price = orderEntry.getEstimate_price();

        EstimateTagBinder tagBinder = null;
        // Price text has two layouts. A taxi driver on either a non-taxi-bargain bargain order or
        // a non-bargain order gets a fixed 14dp line with the entry's no-bargain text or the
        // taximeter fallback string. In every other case, is_estimate 0 shows a placeholder and
        // starts an async estimate, and any other value shows a computed number.
        if (OrderRules.isBargainOrder(orderEntry)) {
            if (OrderRules.isTaxiDriver() && !OrderRules.isTaxiBargain(orderEntry)) {
                layoutPriceContent.setGravity(Gravity.CENTER_VERTICAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(itemView.getContext(), 14.0F));
                tvCount.setLayoutParams(params);
                tvCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                ivCountIcon.setVisibility(View.GONE);
                String price = orderEntry.getNoBargainText();
                if (!PhoneUtils.isAnyEmpty(price)) {
                    sb.append(price);
                } else {
                    sb.append(rootView.getContext().getResources().getString(R.string.text_taximeter_calculate));
                }
            } else {
                if (is_estimate == 0) {
                    //load estimate price
                    sb.append("预估中");

                    // The loader later writes into layoutPriceContent, replacing the placeholder,
                    // and takes the fixed-price and add-price values so it can render matching
                    // tags.
                    LoadUri loadUri = buildEstimateRequest(orderEntry.getId(),
                            orderEntry.getTotal_magnification(),
                            orderEntry.getAdd_price_rate(),
                            orderEntry.getIs_driver_fixed());
                    EstimateState state = new EstimateState(loadUri,
                            layoutPriceContent,
                            orderEntry.getId(),
                            orderEntry.getIs_yop_localfixed(),
                            orderEntry.getIs_driver_fixed(),
                            orderEntry.getDriver_add_price_tag(),
                            orderEntry.getAdd_amount());
                    tagBinder = new EstimateTagBinder(state);
                } else {
                    // The sum is a double, so an estimate of 30.0 with a bargain amount of 5 is
                    // shown as "35.0".
                    sb.append(estimate_price + orderEntry.getBargainAmount());
                }

            }
        } else {
            if (!OrderRules.isTaxiDriver()) {
                if (is_estimate == 0) {
                    //load estimate price
                    sb.append("预估中");

                    LoadUri loadUri = buildEstimateRequest(orderEntry.getId(),
                            orderEntry.getTotal_magnification(),
                            orderEntry.getAdd_price_rate(),
                            orderEntry.getIs_driver_fixed());
                    EstimateState state = new EstimateState(loadUri,
                            layoutPriceContent,
                            orderEntry.getId(),
                            orderEntry.getIs_yop_localfixed(),
                            orderEntry.getIs_driver_fixed(),
                            orderEntry.getDriver_add_price_tag(),
                            orderEntry.getAdd_amount());
                    tagBinder = new EstimateTagBinder(state);
                } else {
                    // The estimate minus bargainPrice, so 30.0 with a bargainPrice of 8 is shown
                    // as "22.0".
                    sb.append(estimate_price - bargainPrice);
                }
            } else {
                layoutPriceContent.setGravity(Gravity.CENTER_VERTICAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(itemView.getContext(), 14.0F));
                tvCount.setLayoutParams(params);
                tvCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                ivCountIcon.setVisibility(View.GONE);
                String price = orderEntry.getNoBargainText();
                if (!PhoneUtils.isAnyEmpty(price)) {
                    sb.append(price);
                } else {
                    sb.append(rootView.getContext().getResources().getString(R.string.text_taximeter_calculate));
                }
            }
        }
        // tvCount gets the placeholder, the computed number or the no-bargain text, depending on
        // the branch taken above.
        tvCount.setText(sb);
        // An add amount is shown as a flag only when it is non-empty and not the literal "0".
        String add_amount = orderEntry.getAdd_amount();
        if (OrderRules.isBargainOrder(orderEntry)) {
            if (OrderRules.isTaxiDriver() && !OrderRules.isTaxiBargain(orderEntry)) {
                boolean show = showPriceFlag(orderEntry, tvCountFlag1);
                if (!PhoneUtils.isAnyEmpty(add_amount) && !"0".equals(add_amount)) {
                    tvCountFlag2.setVisibility(View.VISIBLE);
                    tvCountFlag2.setText(add_amount);
                }
                showRewardFlags(firstOrderReward, show, orderEntry, add_amount);
            } else {
                // preCount is the net price change: bargainPrice 8 plus a bargain amount of -10
                // gives -2, which takes the decrease branch and shows 2. Zero skips the
                // price-change line entirely.
                int preCount = bargainPrice + orderEntry.getBargainAmount();
                if (preCount != 0) {
                    tvAddPrice.setVisibility(View.VISIBLE);
                    if (OrderRules.isTaxiDriver()) {
                        String bargainTextFlag = orderEntry.getBargainText();
                        String bargainTagFlag = orderEntry.getBargainTag();
                        if (preCount > 0) {
                            // bargainText holds the increase label before "/" and the decrease
                            // label after it; "A/B" gives "A" for a rise and "B" for a drop. "A"
                            // alone gives no decrease label, so the default text is used.
                            bargainTextFlag = bargainTextFlag.split("/")[0];
                            if (!PhoneUtils.isAnyEmpty(bargainTextFlag)) {
                                tvAddPrice.setText(String.format(Locale.US, bargainTextFlag + "￥%d", preCount));
                            } else {
                                tvAddPrice.setText(String.format(Locale.US, "已加价￥%d", preCount));
                            }
                        } else {
                            bargainTextFlag = bargainTextFlag.split("/").length > 1 ? bargainTextFlag.split("/")[1] : "";
                            if (!PhoneUtils.isAnyEmpty(bargainTextFlag)) {
                                tvAddPrice.setText(String.format(Locale.US, bargainTextFlag + "￥%d", Math.abs(preCount)));
                            } else {
                                tvAddPrice.setText(String.format(Locale.US, "已减价￥%d", Math.abs(preCount)));
                            }
                        }
                        tvCountFlag3Extra.setText(bargainTagFlag);
                    } else {
                        if (preCount > 0) {
                            tvAddPrice.setText(String.format(Locale.US, "已加价￥%d", preCount));
                        } else {
                            tvAddPrice.setText(String.format(Locale.US, "已减价￥%d", Math.abs(preCount)));
                        }
                        tvCountFlag3Extra.setText("可议价");
                    }
                    // With a non-zero price change, all tags go to the extra row: slot 3 holds the
                    // bargain tag, slot 2 the meter-pickup tag, and slot 1 the first-order reward.
                    tvCountFlag3Extra.setVisibility(View.VISIBLE);
                    llFlagAllExtra.setVisibility(View.VISIBLE);
                    if (OrderRules.isMeterPickup(orderEntry)) {
                        tvCountFlag2Extra.setVisibility(View.VISIBLE);
                        tvCountFlag2Extra.setText("打表来接");
                    }
                    if (firstOrderReward) {
                        tvCountFlag1Extra.setVisibility(View.VISIBLE);
                        tvCountFlag1Extra.setText("首单奖￥" + orderEntry.getRewardAmount());
                    }
                } else {
                    // With no net change, the bargain tag takes flag slot 2. The same text is
                    // passed to showRewardFlags, which puts it in extra slot 3 when the flags move
                    // to the extra row.
                    String bargainTag;
                    tvCountFlag2.setVisibility(View.VISIBLE);
                    if (OrderRules.isTaxiDriver()) {
                        bargainTag = orderEntry.getBargainTag();
                        tvCountFlag2.setText(bargainTag);
                    } else {
                        bargainTag = "可议价";
                        tvCountFlag2.setText("可议价");
                    }
                    showRewardFlags(firstOrderReward, showPriceFlag(orderEntry, tvCountFlag1), orderEntry, bargainTag);
                }
            }
        } else {
            boolean show = showPriceFlag(orderEntry, tvCountFlag1);
            if (!PhoneUtils.isAnyEmpty(add_amount) && !"0".equals(add_amount)) {
                tvCountFlag2.setVisibility(View.VISIBLE);
                tvCountFlag2.setText(add_amount);
            }
            showRewardFlags(firstOrderReward, show, orderEntry, add_amount);
        }

        // A taxi driver on a non-taxi-bargain order gets neither icon. Otherwise is_estimate 1 or
        // 3 shows the count icon and every other value shows the price tag.
        if (OrderRules.isTaxiDriver() && !OrderRules.isTaxiBargain(orderEntry)) {
            ivCountIcon.setVisibility(View.GONE);
            ivPriceTag.setVisibility(View.GONE);
        } else {
            boolean priceTag = 1 == is_estimate || 3 == is_estimate;
            if (priceTag) {
                ivCountIcon.setVisibility(View.VISIBLE);
                ivPriceTag.setVisibility(View.GONE);
            } else {
                ivCountIcon.setVisibility(View.GONE);
                ivPriceTag.setVisibility(View.VISIBLE);
            }
        }
        // The taxi style is set only when auto-accept is off, and applies when either the driver
        // or the order is a taxi.
        if (orderEntry.isDriverAcceptAuto()) {
            button.setAutoAcceptOrder(true);
        } else {
            button.setAutoAcceptOrder(false);
            button.setIsTaxi(OrderRules.isTaxiDriver() || OrderRules.isTaxiOrder(orderEntry));
        }
        // A wait strategy of 0 shows Wait with no countdown. 4 starts the countdown but still
        // shows Wait. Any other value starts the countdown with the button in Normal state.
        int waitStrategic = orderEntry.getWaitStrategic();
        if (waitStrategic == 0) {
            button.setStatus(AcceptOrderButton.Status.Wait);
        } else if (4 == waitStrategic) {
            bindHelper.start(button, item, listener);
            button.setStatus(AcceptOrderButton.Status.Wait);
        } else {
            bindHelper.start(button, item, listener);
            button.setOnViewClick(this);

            button.setStatus(AcceptOrderButton.Status.Normal);
        }

        // The status is read when the click happens, not at bind time, so one handler sends accept
        // for Normal and wait for any other status.
        button.setOnViewClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (button.getStatus() == AcceptOrderButton.Status.Normal) {
                    listener.onAcceptClick(NewOrderViewHolder.this, item);
                } else {
                    listener.onWaitClick(NewOrderViewHolder.this, item);
                }
            }
        });
        // Both loads are started in a single call; either argument is null when its value was
        // already available from the entry.
        TaskLoader.getInstance().load(routeLoader, tagBinder);
    }

    @Override
    public void onClick(@NonNull View v) {
        listener.onWaitClick(this, item);
    }

    /**
     * The first rule that matches wins: meter pickup, then local fixed price, then driver
     * add-price, then driver-fixed. The result is the view's visibility after the call, so a view
     * that was already visible returns true even when no rule matched.
     */
    private boolean showPriceFlag(OrderEntry orderEntry, TextView tvVisible) {
        int is_yop_localfixed = orderEntry.getIs_yop_localfixed();
        int is_driver_fixed = orderEntry.getIs_driver_fixed();
        int driver_add_price_tag = orderEntry.getDriver_add_price_tag();

        boolean last_mile_type = 1 == is_driver_fixed;
        if (OrderRules.isMeterPickup(orderEntry)) {
            tvVisible.setVisibility(View.VISIBLE);
            tvVisible.setText("打表来接");
        } else if (1 == is_yop_localfixed) {
            tvVisible.setVisibility(View.VISIBLE);
            tvVisible.setText("一口价");
        } else if (1 == driver_add_price_tag) {
            tvVisible.setVisibility(View.VISIBLE);
            tvVisible.setText("可加价");
        } else if (last_mile_type) {
            tvVisible.setVisibility(View.VISIBLE);
            tvVisible.setText("一口价");
        }

        return tvVisible.getVisibility() == View.VISIBLE ? true : false;
    }

    /**
     * Extends CountdownCallback so the same listener can be handed to CountdownManager.start as
     * well as receive click events.
     */
    public interface OrderActionListener extends CountdownCallback {
        void onWaitClick(NewOrderViewHolder holder, OrderEntryForListItem item);

        void onAcceptClick(NewOrderViewHolder holder, OrderEntryForListItem item);
    }

    private boolean isVisible(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    /**
     * Applies one visibility constant to each view passed in, in order; an empty array does
     * nothing.
     */
    private void setVisibilityAll(int visible, View... v) {
        for (View vi : v)
            vi.setVisibility(visible);
    }

    /**
     * Runs only when the first flag is true, which bind passes as the first-order-reward result.
     * If both a price flag and flag slot 2 are visible, everything moves to the extra row: reward
     * in slot 1, price flag in slot 2, the given text in slot 3. With only a price flag, the
     * reward takes slot 1 and the price flag moves to slot 2. Otherwise the reward just takes slot
     * 1.
     */
    private void showRewardFlags(boolean bargain, boolean bottomFlag, OrderEntry orderEntry, String add_amount) {
        if (bargain) {
            boolean isTop01Visible = isVisible(tvCountFlag2);
            if (bottomFlag && isTop01Visible) {
                setVisibilityAll(View.GONE, tvCountFlag1, tvCountFlag2);
                setVisibilityAll(View.VISIBLE, llFlagAllExtra, tvCountFlag1Extra, tvCountFlag2Extra, tvCountFlag3Extra);
                // tvCountFlag2Extra was made visible on the line above, so this call only rewrites
                // its text when a rule matches.
                showPriceFlag(orderEntry, tvCountFlag2Extra);
                tvCountFlag3Extra.setText(add_amount);
                // %s prints the reward through its string form, so an amount of 10 ends in "10"
                // after the currency sign.
                tvCountFlag1Extra.setText(String.format("首单奖￥%s", orderEntry.getRewardAmount()));
            } else if (bottomFlag) {
                tvCountFlag1.setVisibility(View.VISIBLE);
                tvCountFlag1.setText(String.format("首单奖￥%s", orderEntry.getRewardAmount()));
                // Slot 2 was not visible in this branch, so the price flag text moves there,
                // freeing slot 1 for the reward.
                showPriceFlag(orderEntry, tvCountFlag2);
            } else {
                tvCountFlag1.setVisibility(View.VISIBLE);
                tvCountFlag1.setText(String.format("首单奖￥%s", orderEntry.getRewardAmount()));
            }
        }
    }
}
