/*
 * Shows a list of orders as cards in a RecyclerView, each card showing a time or "as soon as
 * possible" marker, an unread-message badge, start and end addresses with optional business names,
 * an order-type label and a status label. Callers pass orders to setOrders, which copies them into
 * the adapter's own list and refreshes the view. onBindViewHolder reads that list through getOrder
 * for each visible card. The adapter also supplies a transparent, zero-width paint to the divider
 * decoration.
 */
package com.zentafen.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.feature.meter.OrderRules;
import com.zentafen.customview.recyclerview.decoration.FlexibleDividerDecoration;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderType;
import com.zentafen.ui.order.adapter.ClickableAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds one card per order and supplies the divider paint for FlexibleDividerDecoration.PaintProvider. Views
 * are recycled, so every field set in onBindViewHolder is set on all paths.
 */
public class ServicingOrderAdapter extends ClickableAdapter implements FlexibleDividerDecoration.PaintProvider {
    /**
     * Statuses 2 to 8 map to index status - 2, and index 6 also serves bStatus 1 and 2. Index 7 is
     * reached only through the status-4 taximeter branch in onBindViewHolder.
     */
    private static final String[] STATUS_NAMES = new String[]{"待接受", "待出发", "待就位", "待开始", "服务中", "账单确认", "付费确认", "待计费"};
    private Context context;
    /**
     * The adapter owns this list. getOrders returns the live list, so a caller that changes it
     * also changes what is shown, with no notify call.
     */
    private List<OrderEntry> orders = new ArrayList();

    /**
     * Caches the view lookups once for each inflated card, so binding does not search the view
     * tree again.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        protected TextView endAddress;
        protected TextView endAddressFlag;
        protected RelativeLayout orderItemLayout;
        protected TextView startAddress;
        protected TextView startAddressFlag;
        TextView statusText;
        protected TextView timeText;
        protected ImageView typeIcon;
        protected TextView typeText;
        protected TextView newMsgText;

        public ItemViewHolder(View view) {
            super(view);
            this.typeText = (TextView) view.findViewById(R.id.tv_order_and_car_type);
            this.typeIcon = (ImageView) view.findViewById(R.id.iv_order_type);
            this.timeText = (TextView) view.findViewById(R.id.tv_order_time);
            this.startAddress = (TextView) view.findViewById(R.id.tv_start_address);
            this.endAddress = (TextView) view.findViewById(R.id.tv_end_address);
            this.startAddressFlag = (TextView) view.findViewById(R.id.tv_start_address_flag);
            this.endAddressFlag = (TextView) view.findViewById(R.id.tv_end_address_flag);
            this.statusText = (TextView) view.findViewById(R.id.tv_status);
            this.newMsgText = (TextView) view.findViewById(R.id.tv_new_msg);
            this.orderItemLayout = (RelativeLayout) view.findViewById(R.id.rl_order_item);
        }
    }

    public ServicingOrderAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null or empty argument leaves the list empty. notifyDataSetChanged runs on every path, so
     * clearing the list also refreshes the view.
     */
    public void setOrders(List<OrderEntry> orders) {
        clearOrders();
        if (orders != null && orders.size() > 0) {
            this.orders.addAll(orders);
        }
        notifyDataSetChanged();
    }

    public List<OrderEntry> getOrders() {
        return this.orders;
    }

    /**
     * Does not notify the RecyclerView, so a caller that uses it alone must trigger the refresh
     * itself.
     */
    public void clearOrders() {
        this.orders.clear();
    }

    /**
     * Returns null for any index outside the list. For example, with three orders, position 3 or
     * -1 gives null.
     */
    public OrderEntry getOrder(int position) {
        if (this.orders.size() <= 0 || position >= this.orders.size() || position < 0) {
            return null;
        }
        return this.orders.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return new ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_servicing_order, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return this.orders.size();
    }

    @Override
    public Paint dividerPaint(int position, RecyclerView parent) {
        Paint paint = new Paint();
        paint.setColor(this.context.getResources().getColor(R.color.transparent));
        paint.setStrokeWidth(0.0f);
        return paint;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Stops for a position past the end of the list, because getOrder would return null and
        // the calls below would dereference it.
        if (position >= getItemCount()) {
            return;
        }
        int status;
        super.onBindViewHolder(holder, position);
        OrderEntry order = getOrder(position);
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // Only asap == 1 blanks the time. Every branch sets the text, icon and background, so a
        // recycled card keeps none of its old values.
        if (order.getAsap() == 1) {
            itemViewHolder.timeText.setText("");
            itemViewHolder.typeIcon.setImageResource(R.drawable.ic_serving_order_asap);
            itemViewHolder.orderItemLayout.setBackgroundColor(this.context.getResources().getColor(R.color.servicing_order_item_title_asap));
        } else {
            itemViewHolder.timeText.setText(DateUtil2.formatRelativeDayWithWeekday(order.getTime_from()));
            itemViewHolder.typeIcon.setImageResource(R.drawable.ic_serving_order_reservation);
            itemViewHolder.orderItemLayout.setBackgroundColor(this.context.getResources().getColor(R.color.servicing_order_item_title_common));
        }
        int newChat = order.getNew_chat();
        int newChatSystem = order.getNew_chat_system();
        // The badge is hidden only when both counts are zero or less. Otherwise it shows their
        // sum, for example 3 + 0 shows "3" and 60 + 45 = 105 shows the ellipsis.
        if (newChat <= 0 && newChatSystem <= 0) {
            itemViewHolder.newMsgText.setText("");
            itemViewHolder.newMsgText.setVisibility(View.GONE);
        } else {
            int newMsgCount = newChat + newChatSystem;
            if (newMsgCount > 99) {
                itemViewHolder.newMsgText.setText("···");
            } else if (newMsgCount > 9) {
                itemViewHolder.newMsgText.setText(String.valueOf(newMsgCount));
            } else {
                itemViewHolder.newMsgText.setText(String.valueOf(newMsgCount));
            }
            itemViewHolder.newMsgText.setVisibility(View.VISIBLE);
        }
        String startAddress = order.getPosition_start();
        itemViewHolder.startAddress.setText(startAddress);
        // The flag is hidden first and shown only when the business name is not empty, which
        // resets any state left by a recycled card.
        itemViewHolder.startAddressFlag.setVisibility(View.GONE);
        String businessName = order.getStart_address_bussiness();
        if (!PhoneUtils.isAnyEmpty(new Object[]{businessName})) {
            itemViewHolder.startAddressFlag.setVisibility(View.VISIBLE);
            itemViewHolder.startAddressFlag.setText("(" + businessName + ")");
        }
        String endAddress = order.getPosition_end();
        // An empty end address shows fixed placeholder text instead.
        if (PhoneUtils.isAnyEmpty(new Object[]{endAddress})) {
            itemViewHolder.endAddress.setText("无");
        } else {
            itemViewHolder.endAddress.setText(endAddress);
        }
        itemViewHolder.endAddressFlag.setVisibility(View.GONE);
        // The end business name is shown only when the end address itself is not empty.
        if (!PhoneUtils.isAnyEmpty(new Object[]{endAddress})) {
            String businessName2 = order.getEnd_address_bussiness();
            if (!PhoneUtils.isAnyEmpty(new Object[]{businessName2})) {
                itemViewHolder.endAddressFlag.setVisibility(View.VISIBLE);
                itemViewHolder.endAddressFlag.setText("(" + businessName2 + ")");
            }
        }
        // The type is worked out from the order and the two raw address strings, not from the
        // placeholder text shown on screen.
        String orderType = OrderType.getOrderType(order, startAddress, endAddress);
        itemViewHolder.typeText.setText("" + orderType);
        String statusName = "";
        // bStatus 1 or 2 overrides status and selects index 6.
        int bStatus = order.getB_status();
        if (bStatus == 1 || bStatus == 2) {
            statusName = STATUS_NAMES[6];
        } else {
            status = order.getStatus();
            // If the taximeter has started, a startTaximeterTime above 0 gives index 2 and
            // otherwise index 7. If it has not started, is_depart == 0 gives index 1 and any other
            // value gives index 2.
            if (4 == status) {
                statusName = OrderRules.isTaximeterStarted(order) ? order.getStartTaximeterTime() > 0 ? STATUS_NAMES[2] : STATUS_NAMES[7] : order.getIs_depart() == 0 ? STATUS_NAMES[1] : STATUS_NAMES[2];
            } else if (status >= 2 && status <= 8) {
                statusName = STATUS_NAMES[status - 2];
            }
        }
        itemViewHolder.statusText.setText(statusName);
    }
}
