/*
 * Shows one tab of the order-taking history as a ListView built in code. Each subclass picks its
 * orders through loadOrders. onResume reloads them from HistoryOrderManager into the shared orders
 * list and notifies the adapter, which reads that same list for counts and rows, as does the tap
 * handler. The list is filled only in onResume, so it is empty until the fragment first resumes.
 */
package com.zentafen.ui.order.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.data.HistoryOrderManager;
import com.zentafen.model.HistoryOrderEntity;
import com.zentafen.model.OrderType;
import com.zentafen.ui.order.OrderHistoryRecordActivity;
import com.zentafen.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of the order-taking history: the stored history orders that this tab selects, newest first,
 * in the rows of the history list; a tap opens the order's record.
 */
abstract class HistoryOrderFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Shared by the adapter and onItemClick: list-view positions index straight into it, so it may
     * change only together with a notifyDataSetChanged call.
     */
    private final List<HistoryOrderEntity> orders = new ArrayList<>();
    private OrdersAdapter adapter;

    /** The orders of this tab, or null when there are none. */
    protected abstract ArrayList<HistoryOrderEntity> loadOrders(HistoryOrderManager manager);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        // onResume calls this adapter and relies on onCreateView having run first, which the
        // fragment lifecycle ensures.
        adapter = new OrdersAdapter(inflater.getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before reloading, so resuming again replaces the rows instead of appending
        // duplicates; a null result leaves the tab empty.
        orders.clear();
        ArrayList<HistoryOrderEntity> loaded = loadOrders(HistoryOrderManager.getInStance(getActivity()));
        if (loaded != null) {
            orders.addAll(loaded);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), OrderHistoryRecordActivity.class);
        // The whole entity is passed under the key PushMsgEntry, which the record screen has to
        // read back under the same key.
        intent.putExtra("PushMsgEntry", orders.get(position));
        startActivity(intent);
    }

    private class OrdersAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        OrdersAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, and every view below is set on each call, so a reused row never
            // keeps another order's text or icon.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.other_msg_list_item_order, parent, false);
            }
            // When isAsap is 1 the type shows a fixed label instead of the text OrderType gives
            // for the order type.
            HistoryOrderEntity order = orders.get(position);
            ((TextView) convertView.findViewById(R.id.order_id)).setText(String.valueOf(order.getId()));
            ((TextView) convertView.findViewById(R.id.order_type)).setText(order.getIsAsap() == 1
                    ? "随叫随到" : OrderType.getTypeString(order.getOrderType()));
            ((TextView) convertView.findViewById(R.id.start_time)).setText(DateUtil.secondToStringD(order.getFromTime())
                    + "  " + DateUtil.secondToStringT(order.getFromTime()));
            ((TextView) convertView.findViewById(R.id.start_address)).setText(order.getStartAddres());
            // A null or empty end address shows a placeholder. For the icon, state 5 picks the
            // accepted background, -1 the failed one, and any other state the no-operation one.
            String end = order.getEndAddres();
            ((TextView) convertView.findViewById(R.id.end_address)).setText(end != null && !end.equals("") ? end : "无");
            ((ImageView) convertView.findViewById(R.id.operation_state)).setBackgroundResource(
                    order.getOrderState() == 5 ? R.drawable.bg_item_accept
                            : (order.getOrderState() == -1 ? R.drawable.bg_item_faile : R.drawable.bg_item_no_operation));
            return convertView;
        }
    }
}
