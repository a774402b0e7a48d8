/*
 * Shows a driver's in-service orders in two lists: recent orders, and an expandable list of
 * "other" orders that were completed, are not yet settled and ended more than EXPIRE_HOURS ago.
 * Each resume asks OrderDispatcher to reload the order list. The result comes back as a broadcast,
 * which the receiver forwards to the handler, which passes it to refreshOrders once the fragment
 * is attached and visible. refreshOrders splits the orders between the two adapters. Observers on
 * both adapters, together with the click handlers, then switch between the empty screen, the list
 * and the other-orders entry rows.
 */
package com.zentafen.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.adapter.ServicingOrderAdapter;
import com.zentafen.customview.recyclerview.decoration.MarginDividerDecoration;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.model.OrderBalanceStatus;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderStatus;
import com.zentafen.ui.order.adapter.ClickableAdapter;
import com.zentafen.ui.view.WrapContentLinearLayoutManager;
import com.zentafen.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ServicingOrderFragment_new extends BaseFragment implements View.OnClickListener {

    private static final java.lang.String TAG = "ServicingOrderFragment_new";

    private RecyclerView recyclerCurrent;
    private ServicingOrderAdapter currentAdapter;
    private LinearLayout linearList;
    private RelativeLayout relativeAll;
    private RelativeLayout relativeShowOrder;
    private RelativeLayout relativeHideOrder;
    private TextView tvOther;
    private TextView tvOtherOrder;
    private TextView tvOtherOrder2;
    private RecyclerView recyclerOld;
    private ServicingOrderAdapter oldAdapter;
    private List<OrderEntry> oldList;
    private List<OrderEntry> currentList;
    /**
     * Both flags are set back to true at the start of each refresh and cleared only when the
     * matching list gets entries. updateCurrentVisibility shows the empty screen only while both
     * are true.
     */
    private boolean currentEmpty = true;
    private boolean oldEmpty = true;
    private boolean unused_flag = false;
    public static String OTHER_ORDER_TEXT = "其他订单";
    /**
     * The age limit in hours past an order's end date. Older orders that are completed and in the
     * unsettled billing range go to the other-orders list.
     */
    public static int EXPIRE_HOURS = 48;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_servicing_order, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);

        registerOrderReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The reply is delivered as a loadOrderListSuccessAction broadcast, so the lists change
        // only after orderReceiver and the handler have run.
        OrderDispatcher.getInstance().sendOrderListRefresh(getContext());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // This drops any pending or retrying list messages, so refreshOrders cannot run on views
        // of a destroyed fragment.
        handler.removeMessages(2);

        if (null != orderReceiver) {
            getActivity().unregisterReceiver(orderReceiver);
        }
    }

    private void initViews(View rootView) {
        relativeAll = (RelativeLayout) rootView.findViewById(R.id.relative_all);
        linearList = (LinearLayout) rootView.findViewById(R.id.linear_list);
        relativeHideOrder = (RelativeLayout) rootView
                .findViewById(R.id.relative_hide_order);
        relativeShowOrder = (RelativeLayout) rootView
                .findViewById(R.id.relative_show_order);
        relativeHideOrder.setOnClickListener(this);
        tvOther = (TextView) rootView.findViewById(R.id.tv_1);
        tvOtherOrder = (TextView) rootView.findViewById(R.id.tv_other_order);
        tvOtherOrder2 = (TextView) rootView.findViewById(R.id.tv_other_order2);
        tvOther.setOnClickListener(this);

        recyclerCurrent = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerCurrent.setHasFixedSize(true);
        recyclerCurrent.setNestedScrollingEnabled(false);
        recyclerCurrent.setLayoutManager(new WrapContentLinearLayoutManager(getFragmentContext(), LinearLayoutManager.VERTICAL, false));
        currentAdapter = new ServicingOrderAdapter(getFragmentContext());

        recyclerCurrent.setAdapter(currentAdapter);
        recyclerCurrent.setItemAnimator(new DefaultItemAnimator());
        recyclerCurrent.addItemDecoration(new MarginDividerDecoration.Builder(getFragmentContext()).setAdapter(currentAdapter).build());

        recyclerOld = (RecyclerView) rootView.findViewById(R.id.recycler_old);
        recyclerOld.setHasFixedSize(true);
        recyclerOld.setNestedScrollingEnabled(false);
        recyclerOld.setLayoutManager(new WrapContentLinearLayoutManager(getFragmentContext(), LinearLayoutManager.VERTICAL, false));
        oldAdapter = new ServicingOrderAdapter(getFragmentContext());
        recyclerOld.setAdapter(oldAdapter);
        recyclerOld.setItemAnimator(new DefaultItemAnimator());
        recyclerOld.addItemDecoration(new MarginDividerDecoration.Builder(getFragmentContext()).setAdapter(oldAdapter).build());

        //init first page
        updateCurrentVisibility(true);

        // Whenever the current adapter reports a change, insertion or removal, it re-decides
        // between the list and the empty screen. Other kinds of change notification are not
        // overridden here.
        currentAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                updateVisibility();
            }


            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                updateVisibility();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {

                super.onItemRangeRemoved(positionStart, itemCount);
                updateVisibility();
            }

            public void updateVisibility() {
                if (currentAdapter.getItemCount() > 0) {
                    updateCurrentVisibility(false);
                } else {
                    updateCurrentVisibility(true);
                }


            }

        });
        // The other-orders entry depends only on whether the old adapter holds any items.
        oldAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                updateVisibility();
            }


            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                updateVisibility();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {

                super.onItemRangeRemoved(positionStart, itemCount);
                updateVisibility();
            }

            public void updateVisibility() {
                if (oldAdapter.getItemCount() > 0) {
                    setOtherEntryVisible(true);
                } else {
                    setOtherEntryVisible(false);
                }


            }

        });

        // Both click listeners resolve the row to its OrderEntry and let OrderDispatcher open it.
        currentAdapter.setOnItemClickListener(new ClickableAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(View view, int position) {
                OrderEntry currentOrderEntry = currentAdapter.getOrder(position);
                OrderDispatcher.getInstance().openOrder(getActivity(), currentOrderEntry);
            }
        });

        oldAdapter.setOnItemClickListener(new ClickableAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(View view, int position) {

                OrderEntry entry = oldAdapter.getOrder(position);
                OrderDispatcher.getInstance().openOrder(getActivity(), entry);

            }
        });
    }

    /**
     * Passing true asks for the empty screen, but it is shown only when both lists are flagged
     * empty; otherwise nothing changes. Passing false always shows the list container and hides
     * the empty screen.
     */
    private void updateCurrentVisibility(boolean bVisible) {
        if (bVisible) {
            if (currentEmpty && oldEmpty) {
                linearList.setVisibility(View.GONE);
                relativeAll.setVisibility(View.VISIBLE);
                relativeShowOrder.setVisibility(View.GONE);
                relativeHideOrder.setVisibility(View.GONE);
                tvOther.setVisibility(View.GONE);
            }
        } else {
            linearList.setVisibility(View.VISIBLE);
            relativeAll.setVisibility(View.GONE);
        }

    }

    /**
     * Expanding shows the old list and swaps the collapsed row for the expanded row. Collapsing
     * hides the list and lets setOtherEntryVisible rebuild the entry rows from the adapter's item
     * count.
     */
    private void setOldOrdersVisible(boolean bVisible) {
        if (bVisible) {
            recyclerOld.setVisibility(View.VISIBLE);
            relativeShowOrder.setVisibility(View.VISIBLE);
            relativeHideOrder.setVisibility(View.GONE);
        } else {
            recyclerOld.setVisibility(View.GONE);

            if (oldAdapter.getItemCount() > 0) {
                setOtherEntryVisible(true);
            } else {
                setOtherEntryVisible(false);
            }
        }
    }

    /**
     * When showing, the collapsed row is chosen only if neither row is visible yet. This keeps an
     * already expanded state when the list is refreshed. Hiding removes both rows and the tv_1
     * entry.
     */
    private void setOtherEntryVisible(boolean bVisible) {
        if (bVisible) {
            if (relativeShowOrder.getVisibility() == View.GONE && relativeHideOrder.getVisibility() == View.GONE) {
                relativeShowOrder.setVisibility(View.GONE);
                relativeHideOrder.setVisibility(View.VISIBLE);
            }
            if (tvOther.getVisibility() == View.GONE)
                tvOther.setVisibility(View.VISIBLE);

        } else {
            relativeShowOrder.setVisibility(View.GONE);
            relativeHideOrder.setVisibility(View.GONE);
            tvOther.setVisibility(View.GONE);
        }
    }

    /**
     * This pulls the parcelable list from the "orderEntryList" extra and hands it to the handler
     * as message 2, so the refresh runs on the handler's thread and not in the receiver.
     */
    private BroadcastReceiver orderReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DriverConstants.loadOrderListSuccessAction)) {
                ArrayList<OrderEntry> orderList = intent.getParcelableArrayListExtra("orderEntryList");

                Message msg = handler.obtainMessage();
                msg.obj = orderList;
                msg.what = 2;
                handler.sendMessage(msg);
            }
        }

    };

    /**
     * The Handler is built with no looper argument, so it uses the looper of the thread that
     * created the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2: {
                    // isFragmentVisible is inherited state. While the fragment is not added or not
                    // visible, the same list is reposted every 1000 ms until it can be applied or
                    // until onDestroy clears the queue.
                    if (isAdded() && isFragmentVisible) {
                        List<OrderEntry> orderList = (List<OrderEntry>) msg.obj;
                        refreshOrders(orderList);

                        Log2.debug(TAG, "1");

                    } else {
                        Log2.debug(TAG, "2");

                        // 页面尚未就绪，1 秒后重试
                        Message retryMsg = handler.obtainMessage();
                        retryMsg.obj = msg.obj;
                        retryMsg.what = 2;
                        handler.sendMessageDelayed(retryMsg, 1000);
                    }
                    break;

                }
            }
        }
    };


    private void registerOrderReceiver() {
        IntentFilter filter = new IntentFilter(DriverConstants.loadOrderListSuccessAction);
        getActivity().registerReceiver(orderReceiver, filter);

    }

    /**
     * This rebuilds both lists from a freshly loaded order list, and copies business addresses
     * forward from the entries currently shown. A null or empty orderList leaves both lists empty,
     * which clears both adapters.
     */
    private synchronized void refreshOrders(List<OrderEntry> orderList) {
        currentEmpty = true;
        oldEmpty = true;

        // The labels are replaced only when OTHER_ORDER_TEXT is non-empty and differs from the
        // other_servicing_order resource. Otherwise they keep their layout text.
        if (!PhoneUtils.isAnyEmpty(OTHER_ORDER_TEXT) && !OTHER_ORDER_TEXT.equals(getString(R.string.other_servicing_order))) {
            if (tvOther != null) tvOther.setText(OTHER_ORDER_TEXT);
            if (tvOtherOrder != null) tvOtherOrder.setText(OTHER_ORDER_TEXT);
            if (tvOtherOrder2 != null) tvOtherOrder2.setText(OTHER_ORDER_TEXT);

        }


        // The same two list objects are reused across refreshes and handed to the adapters, so
        // they are cleared rather than replaced.
        if (oldList == null) {
            oldList = new ArrayList<OrderEntry>();

        } else {
            oldList.clear();
        }

        if (currentList == null) {
            currentList = new ArrayList<OrderEntry>();
        } else {
            currentList.clear();
        }


        List<OrderEntry> realOrders = new ArrayList<OrderEntry>();

        // The previous entries are read before setOrders replaces them. This gives the address
        // carry-over below the last displayed state.
        List<OrderEntry> currentOrders = currentAdapter.getOrders();
        List<OrderEntry> oldOrders = oldAdapter.getOrders();
        realOrders.addAll(currentOrders);
        realOrders.addAll(oldOrders);

        if (orderList != null && orderList.size() > 0) {

            for (OrderEntry orderEntry : realOrders) {
                // Matching uses indexOf, so it relies on OrderEntry.equals. If an entry is no
                // longer in the new list, it is skipped.
                int index = orderList.indexOf(orderEntry);
                if (index > -1) {
                    OrderEntry e = orderList.get(index);
                    String bExpectStart = orderEntry.getStart_address_bussiness();
                    String bExpectEnd = orderEntry.getEnd_address_bussiness();
                    // A new entry's start or end business address is filled from the old entry
                    // only when the new value is empty and the old one is not. Non-empty new
                    // values are never overwritten.
                    if (PhoneUtils.isAnyEmpty(e.getStart_address_bussiness()) && !PhoneUtils.isAnyEmpty(bExpectStart)) {
                        e.setStart_address_bussiness(bExpectStart);
                    }
                    if (PhoneUtils.isAnyEmpty(e.getEnd_address_bussiness()) && !PhoneUtils.isAnyEmpty(bExpectEnd)) {
                        e.setEnd_address_bussiness(bExpectEnd);
                    }

                }
            }
            // Take the default EXPIRE_HOURS of 48, a limit of 48*60*60*1000 = 172,800,000 ms. A
            // completed order with a billing status in the unsettled range that ended 50 hours
            // before server time is 180,000,000 ms old, so it goes to oldList. At 40 hours, or
            // with an end date of 0, it stays current.
            for (OrderEntry orderEntry : orderList) {

                // 完成，未出帐，有截单时间
                if (orderEntry.getStatus() == OrderStatus.COMPLETED.getValue() &&
                        orderEntry.getB_status() < OrderBalanceStatus.SETTLEMENTED.getValue() && orderEntry.getB_status() >= OrderBalanceStatus.UNCONFIRMBILL.getValue() && orderEntry.getEndDate() != 0 &&
                        (DateUtil2.getServerTime() - orderEntry.getEndDate()) > (EXPIRE_HOURS * 60 * 60 * 1000L)) {

                    oldList.add(orderEntry);
                } else {
                    currentList.add(orderEntry);
                }

            }

        }
        // Each setOrders call lets that adapter's observer update the visibility before the
        // explicit checks below run.
        currentAdapter.setOrders(currentList);
        oldAdapter.setOrders(oldList);

        if (currentList.size() > 0) {
            currentEmpty = false;


        } else {
            // At this point oldEmpty is still true from the reset, so an empty current list shows
            // the empty screen even when old orders follow.
            updateCurrentVisibility(true);


        }

        if (oldList.size() > 0) {
            oldEmpty = false;
            setOtherEntryVisible(true);
        } else {
            setOtherEntryVisible(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The tv_1 entry opens the other-orders list only if the last refresh produced old
            // orders; otherwise it shows a toast. The analytics event is sent in both cases.
            case R.id.tv_1:

                if (oldList != null && oldList.size() > 0) {
                    updateCurrentVisibility(false);
                    setOldOrdersVisible(true);
                    recyclerOld.setVisibility(View.VISIBLE);;
                } else {

                    ToastUtils.showShortRes(getActivity(), R.string.no_other_servicing_order);

                }
                MobclickAgent.onEvent(getActivity(), "Orders_list_openup");
                break;
            // The collapsed row always expands the old list. It shows a toast when the last
            // refresh found no old orders.
            case R.id.relative_hide_order:
                setOldOrdersVisible(true);
                recyclerOld.setVisibility(View.VISIBLE);
                if (oldList != null && oldList.size() == 0) {
                    ToastUtils.showShortRes(getActivity(), R.string.no_other_servicing_order);
                }
                MobclickAgent.onEvent(getActivity(), "Orders_list_openup");
                break;

        }
    }

}
