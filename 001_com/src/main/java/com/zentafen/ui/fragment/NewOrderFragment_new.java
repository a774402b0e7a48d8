/*
 * Shows the driver's list of new orders and announces each pushed order by speech or by vibration,
 * while also showing whether the push connection is online, offline or dropped. A pushed order
 * enters through onPushNewOrder and passes through the handler's message chain. The chain first
 * inserts the row, then waits, then calls playNewOrder, which either queues the item for speech or
 * turns the screen on and vibrates. onResume and the new-order-list broadcast rebuild the whole
 * list from stored decision orders plus the message center's new orders. An adapter observer keeps
 * the parent's badge and the empty view in step, and CountDown drops items whose timer has run
 * out.
 */
package com.zentafen.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.zentafen.R;
import com.zentafen.TTs.TTSObject;
import com.zentafen.TTs.ZentafenTTS;
import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zentafen.adapter.NewOrderAdapter;
import com.zentafen.baidu.nav.BDNaviActivity;
import com.zentafen.component.groundhog.push.PushService;
import com.zentafen.customview.OrderListLayoutControler;
import com.zentafen.customview.recyclerview.decoration.HorizontalDividerItemDecoration;
import com.zentafen.customview.recyclerview.itemanimator.SlideInOutRightItemAnimator;
import com.zentafen.data.ZentafenProviderData;
import com.zentafen.mc.OnPushOrderListener;
import com.zentafen.mc.YCMessageCenter;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderEntryForListItem;
import com.zentafen.ui.PreferenceStore.YCPreferenceManager;
import com.zentafen.ui.more.ListenTestActivity;
import com.zentafen.ui.order.OrderDetailActivity;
import com.zentafen.ui.order.adapter.RecyclerViewBaseAdapter;
import com.zentafen.ui.order.loader.ProgressCounter;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.DateUtil;
import com.zentafen.util.Logger;
import com.zentafen.util.NetUtil;
import com.zentafen.util.log.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives pushes and speech progress only between onAttach and onDetach, because that is when it
 * is registered with the message center and the TTS engine.
 */
public class NewOrderFragment_new extends BaseFragment implements OnPushOrderListener,ZentafenTTS.TTSCallBack {

    /**
     * The same key is passed to register and unregister, so both calls must keep using it.
     */
    public static final String NEWORDER_FRAGMENt_KEY = "fragment";

    private static final String TAG = NewOrderFragment_new.class.getSimpleName();

    private FrameLayout mListContainer;

    private YCMessageCenter messageCenter;

    private NewOrderAdapter mAdapter;

    private RecyclerView mRecyclerView;

    private OnNewOrderTipValueListener mOnNewOrderTipValueListener;

    /**
     * These four codes form one chain: MSG_UPDATE_LIST picks MSG_SET_LIST or MSG_ADD_LIST, and
     * both of those end in MSG_PLAY_VOICE.
     */
    private final int MSG_UPDATE_LIST = 20001;

    private final int MSG_SET_LIST = 20002;

    private final int MSG_ADD_LIST = 20003;

    private final int MSG_PLAY_VOICE = 20004;

    private OrderListLayoutControler mOrderListLayoutControler;

    private XmppReceiver mXmppReceiver = null;

    /**
     * The item last reported by the TTS callback. updateData uses it to copy the speaking flag
     * onto freshly built list items.
     */
    OrderEntryForListItem currentTTSingItem;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment. List
     * changes and the voice step therefore run there in posting order.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_LIST: {
                    Message message = mHandler.obtainMessage();
                    message.obj = msg.obj;
                    // On an empty list the item is appended at once. Otherwise the list first
                    // scrolls to the top and waits 300 ms, so the head insertion animates in view.
                    int count = mAdapter.getItemCount();
                    if (count > 0) {
                        message.what = MSG_ADD_LIST;
                        mRecyclerView.getLayoutManager().scrollToPosition(0);
                        mHandler.sendMessageDelayed(message, 300);
                    } else {
                        message.what = MSG_SET_LIST;
                        mHandler.sendMessage(message);
                    }
                }
                break;
                case MSG_SET_LIST:
                    // The first item goes into the empty list, and the voice follows 300 ms later.
                    mAdapter.appendToList((OrderEntryForListItem) msg.obj);
                    Message message2 = mHandler.obtainMessage();
                    message2.obj = msg.obj;
                    message2.what = MSG_PLAY_VOICE;
                    mHandler.sendMessageDelayed(message2, 300);
                    break;
                case MSG_ADD_LIST: {
                    // The voice waits 800 ms, which is longer than the animator's 500 ms add
                    // duration, so the slide-in finishes before speech or vibration starts.
                    mAdapter.appendDataAtHead((OrderEntryForListItem) msg.obj);
                    mRecyclerView.getLayoutManager().scrollToPosition(0);
                    Message message3 = mHandler.obtainMessage();
                    message3.obj = msg.obj;
                    message3.what = MSG_PLAY_VOICE;
                    mHandler.sendMessageDelayed(message3, 800);
                }
                break;
                case MSG_PLAY_VOICE:
                    playNewOrder((OrderEntryForListItem) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The arguments bundle is empty; the fragment takes no parameters.
     */
    public static NewOrderFragment_new  newInstance() {
        NewOrderFragment_new fragment = new NewOrderFragment_new ();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_order_new, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The fragment must sit inside a parent fragment that implements
        // OnNewOrderTipValueListener, since checkAdapterCount calls this listener on every count
        // change.
        mOnNewOrderTipValueListener = (OnNewOrderTipValueListener) getParentFragment();
        messageCenter = YCMessageCenter.getYCMessageCenter(activity);
        // From here until onDetach, pushed orders arrive through onPushNewOrder.
        messageCenter.registerPushOrderListener(NEWORDER_FRAGMENt_KEY, this);
        ZentafenTTS.getInstance().addTTSCallBack(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        messageCenter.unRegisterPushOrderListener(NEWORDER_FRAGMENt_KEY);
        ZentafenTTS.getInstance().removeTTSCallBack(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered here and unregistered in onStop. The null check stops a
        // second registration if the fragment resumes without having stopped.
        if (mXmppReceiver == null) {
            registerBroadcast();
        }
        // Only while push is connected is the stored busy flag shown. Otherwise the status view
        // waits for a broadcast.
        if (PushService.isConnected()) {
            driverStatusShowView(YCPreferenceManager.getInstance().getSaveDriverBusy());
        }
        trafficControlShowView();
        // The list is rebuilt from stored data on every resume, so orders pushed while paused
        // still appear.
        updateData();
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.v("LM", "onStop----");
        if (mXmppReceiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; that case is caught and the field is still cleared.
                getActivity().unregisterReceiver(mXmppReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            mXmppReceiver = null;
        }
    }

    /**
     * Mode 1 speaks the order unless navigation is active. Mode 3 sets mphone to 2 and any other
     * mode keeps it at 1; neither speaks. For example, mode 1 during navigation leads to
     * ShakingVoice(1), and mode 3 leads to ShakingVoice(2).
     */
    private void playNewOrder(OrderEntryForListItem item) {
        int mode = ZentafenApplication.getApplication().getTTPSState();
        int mphone = 1;
        boolean isPlayAudio = false;
        switch (mode) {
            case 1:
                if (!BDNaviActivity.isInNaviMode) {
                    isPlayAudio = true;
                } else {
                    isPlayAudio = false;
                }
                break;
            case 3:
                mphone = 2;
                break;
            default:
                break;
        }
        if (isPlayAudio) {
            String newOrderTTsMsg = "";
            // Overseas regions get a fixed sentence. Otherwise the order's voice text is used,
            // with the "msg" of the first remark element added to it. A remark that fails to parse
            // leaves the voice text unchanged, because the += only runs after a successful parse.
            if (ZentafenApplication.getApplication().getRegionEntry().isOverSeas()) {
                newOrderTTsMsg = "您有一张新订单";
            } else {
                newOrderTTsMsg = item.getOrderEntry().getVoice_content();
                if (!TextUtils.isEmpty(item.getOrderEntry().parseRemark())) {
                    try {
                        newOrderTTsMsg += new JSONArray(item.getOrderEntry().parseRemark()).getJSONObject(0).getString("msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            item.setTtsMessage(newOrderTTsMsg);
            // Queued for the TTS engine, which later reports speaking progress through
            // notifyTTSingItem.
            ZentafenTTS.getInstance().addTTSObject(item);
        } else {
            ZentafenApplication.getApplication().turnScreenOn();
            ZentafenApplication.getApplication().ShakingVoice(mphone);
        }
    }

    @Override
    public synchronized void onPushNewOrder(OrderEntry orderEntry) {
        Message msg = new Message();
        msg.what = MSG_UPDATE_LIST;
        msg.obj = OrderEntryForListItem.orderEntryConvertToItem(orderEntry);
        mHandler.sendMessage(msg);
    }

    @Override
    public void notifyTTSingItem(TTSObject ttsObject, boolean isTtsing) {
        if (!(ttsObject instanceof  OrderEntryForListItem)){
            return;
        }
        currentTTSingItem = (OrderEntryForListItem) ttsObject;
        currentTTSingItem.setIsTTSing(isTtsing);
        final List<OrderEntryForListItem> mAdapterList = mAdapter.getList();
        // Matching uses OrderEntryForListItem.equals, so an item removed meanwhile gives -1 and
        // nothing is redrawn.
        final int index = mAdapterList.indexOf(currentTTSingItem);
        if (index >= 0 && mAdapterList.size() > index) {
            mAdapterList.get(index).setIsTTSing(isTtsing);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyItemChanged(index);
                }
            });
        }
    }

    private void initView(View view) {
        mListContainer = (FrameLayout) view.findViewById(R.id.list_container);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);

        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContainerActivity()));

        // specify an adapter
        mAdapter = new NewOrderAdapter(new CountDown(), getContainerActivity()) {
        };
        mRecyclerView.setAdapter(mAdapter);

        // The 500 ms add duration is why MSG_ADD_LIST delays the voice by 800 ms.
        SlideInOutRightItemAnimator animator = new SlideInOutRightItemAnimator(mRecyclerView);
        animator.setAddDuration(500);
        animator.setRemoveDuration(500);
        mRecyclerView.setItemAnimator(animator);
        // The adapter also supplies the divider paint.
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContainerActivity()).paintProvider(mAdapter).build());

        mOrderListLayoutControler = new OrderListLayoutControler(getActivity(), mListContainer);

        // Insertions, removals and full changes re-run checkAdapterCount. Item-changed
        // notifications, such as the speaking-flag redraws, are not overridden and so do not
        // recount.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                hasChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                hasChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                hasChanged();
            }

            public void hasChanged() {
                checkAdapterCount();
            }

        });

        mAdapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                if (mAdapter.getItem(position) != null) {
                    OrderEntry entry = mAdapter.getItem(position).getOrderEntry();
                    if (entry != null) {
                        // A waitStrategic of 0 means the row does not open: it only shows a
                        // 3-second toast saying the passenger will choose within the computed
                        // number of minutes and the driver may keep accepting orders.
                        if (entry.getWaitStrategic() == 0) {
                            CommonUtil.showToastDialog(getActivity(),
                                    "乘客已收到您的接单请求，"
                                            + secondToMinutes(entry.getEffective_time_long() * 1000) + "分钟内会完成选车。您可以继续接单，系统会自动为您解决行程冲突，"
                                            + "无须担心同一时间被选中。",
                                    3000);
                            return;
                        }
                        // Pending speech is cleared before the detail screen opens, so it does not
                        // keep talking over it.
                        ZentafenTTS.getInstance().clearTtsTask();
                        Intent i = new Intent(getActivity(),
                                OrderDetailActivity.class);
                        i.putExtra(ZentafenConfig.COME_KEY,
                                ZentafenConfig.FLAG_NEWORDER_LIST_COME);
                        i.putExtra("order_id", entry.getId());
                        i.putExtra("order_entry", (Serializable) entry);
                        getActivity().startActivity(i);
                    }
                }
            }
        });
    }

    /**
     * A positive count shows the list and a visible badge with that count. Zero hides the list and
     * passes GONE along with the count.
     */
    private void checkAdapterCount() {
        int count = mAdapter.getItemCount();
        if (count > 0) {
            mOrderListLayoutControler.showTarget();
            mOnNewOrderTipValueListener.udpdateNewOrderTip(count,
                    View.VISIBLE);
        } else {
            mOrderListLayoutControler.hideTarget();
            mOnNewOrderTipValueListener.udpdateNewOrderTip(count,
                    View.GONE);
        }
    }

    /**
     * Decision orders are placed first, in the order the provider returns them. New orders
     * (excluding assigned ones) are sorted and appended after them. For example, 2 decision orders
     * and 3 new orders give rows 0–1 for decisions and rows 2–4 for the sorted new orders.
     */
    private synchronized void updateData() {
        mAdapter.clear();
        List<OrderEntry> orders = ZentafenProviderData.getInStance(getContainerActivity()).getDecisionOrderList();
        if (orders != null && orders.size() > 0) {
            mAdapter.appendDataAtHead(OrderEntryForListItem.orderEntryConvertTolistItem(orders));
        }
        ArrayList<OrderEntry> newOrders = messageCenter
                .getAllNewOrderExceptAsign();
        if (newOrders != null && newOrders.size() > 0) {
            List<OrderEntryForListItem> entryForListItems = OrderEntryForListItem.orderEntryConvertTolistItem(newOrders);

            // The rebuilt items are new objects, so the speaking flag is copied across to keep the
            // row currently being spoken highlighted.
            if (currentTTSingItem != null && currentTTSingItem.isTTSing()) {
                int index = entryForListItems.indexOf(currentTTSingItem);
                if (index >= 0) {
                    entryForListItems.get(index).setIsTTSing(currentTTSingItem.isTTSing());
                }
            }
            Collections.sort(entryForListItems);
            mAdapter.appendToList(entryForListItems);
            StringBuilder sb = new StringBuilder();
            for (OrderEntry tmp : newOrders) {
                sb.append(tmp.getId()).append(",");
            }
            Logger.d("jdoe", "NewOrderFragment_new has order - " + sb.toString());
        }
        // Called directly so the badge and empty view update even if clear and append send no
        // observer notification.
        checkAdapterCount();
    }


    /**
     * The receiver object is created once and reused; onStop sets it back to null.
     */
    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zentafen.component.groundhog.CONNECTION_STATUS");
        filter.addAction(ZentafenConfig.BROADCAST_ONLINEMODE_CHANGED);
        filter.addAction(ZentafenConfig.BROUDCAST_CONTENT_OBSERVER);
        filter.addAction(ZentafenConfig.BROADCAST_NEWORDERLIST_CHANGED);
        if (mXmppReceiver == null)
            mXmppReceiver = new XmppReceiver();
        getActivity().registerReceiver(mXmppReceiver, filter);
    }

    /**
     * NO_BUSY shows the online view and logs "on". BUSY shows the offline view and logs "off". Any
     * other status changes no view and, with the JSON left empty, writes no log.
     */
    private void driverStatusShowView(String status) {
        JSONObject pJsonObject = new JSONObject();
        if (TextUtils.equals(status, ZentafenConfig.PARAMS_NO_BUSY)) {
            mOrderListLayoutControler.showView(OrderListLayoutControler.ViewType.online);
            try {
                pJsonObject.put("status", "on");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(status, ZentafenConfig.PARAMS_BUSY)) {
            try {
                pJsonObject.put("status",
                        "off");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mOrderListLayoutControler.showView(OrderListLayoutControler.ViewType.offline);
        }
        if (!CommonUtil.isEmpty(pJsonObject)) {
            try {
                // The timestamp is in milliseconds, written as a string.
                pJsonObject.put("time", System.currentTimeMillis() + "");
                LogUtil
                        .writeLog("action", pJsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Characters 14 to 18 of the tip resource become an underlined, red, clickable link, so the
     * resource text must be at least 18 characters long. The link opens ListenTestActivity only
     * when the network is connected; otherwise it shows a toast.
     */
    private void trafficControlShowView() {
        SpannableStringBuilder word = new SpannableStringBuilder(getActivity()
                .getResources().getString(R.string.new_order_online_tip2));
        word.setSpan(new UnderlineSpan(), 14, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        word.setSpan(new Clickable(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (NetUtil.isNetConnected(getActivity())) {
                    startActivity(new Intent(getActivity(),
                            ListenTestActivity.class));
                } else {
                    Toast.makeText(getActivity(), "网络异常，请检查网络后再使用此工具", Toast.LENGTH_LONG).show();
                }
            }
        }), 14, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        word.setSpan(new ForegroundColorSpan(Color.RED), 14, 18,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mOrderListLayoutControler.trafficControlWord(word, true);
    }

    /**
     * A span that forwards its click to the wrapped listener. ClickableSpan's onClick already has
     * the View.OnClickListener signature, so one method serves both.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener listener;

        public Clickable(View.OnClickListener l) {
            listener = l;
        }

        @Override
        public void onClick(View view) {
            listener.onClick(view);
        }
    }

    class XmppReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are ignored while the fragment is not attached.
            if (isAttach) {
                String action = intent.getAction();
                boolean status = false;
                if (action.equals("com.zentafen.component.groundhog.CONNECTION_STATUS")) {
                    status = intent.getBooleanExtra(
                            "status", false);
                } else if (action.equals(ZentafenConfig.BROADCAST_ONLINEMODE_CHANGED)) {
                    status = PushService.isConnected();
                } else if (action.equals(ZentafenConfig.BROADCAST_NEWORDERLIST_CHANGED)) {
                    // A changed new-order list rebuilds the rows and then shows status the same
                    // way as an online-mode change.
                    updateData();
                    status = PushService.isConnected();
                } else if (action.equals(ZentafenConfig.BROUDCAST_CONTENT_OBSERVER)) {
                    status = PushService.isConnected();
                }

                // Any other action leaves status false and shows the drop view.
                if (status) {
                    driverStatusShowView(YCPreferenceManager.getInstance()
                            .getSaveDriverBusy());
                } else {
                    mOrderListLayoutControler.showView(OrderListLayoutControler.ViewType.drop);
                }
            }
        }
    }

    /**
     * The parent fragment implements this to show the new-order count, receiving VISIBLE for a
     * positive count and GONE for zero.
     */
    public interface OnNewOrderTipValueListener {
        void udpdateNewOrderTip(int count, int visibility);
    }

    /**
     * Runs when an item's timer ends. The row is removed only if its waitStrategic is nonzero. In
     * every case where the item is found, its cache entry, message-center record and queued speech
     * are dropped.
     */
    private class CountDown implements ProgressCounter.CountDownListener {

        @Override
        public void countDown(OrderEntryForListItem listItem) {
            List<OrderEntryForListItem> items = mAdapter.getList();
            if (items != null && items.size() > 0) {
                int index = items.indexOf(listItem);
                if (index >= 0) {
                    if (items.get(index).getOrderEntry().getWaitStrategic() != 0)
                        mAdapter.removeAt(index);
                    mAdapter.removeCache(listItem.getOrderEntry());
                    messageCenter.removeNewOrder(listItem.getOrderEntry());
                    ZentafenTTS.getInstance().removeVoidTTSObject(listItem);
                }
            }
        }
    }

    /**
     * Strips one leading zero and turns a zero result into "1", so the toast never promises zero
     * minutes. For example, "05" becomes "5", and "00" becomes "0" and then "1".
     */
    private String secondToMinutes(long time) {
        String showTime = "";
        showTime = DateUtil.secondToStringM(time);
        if (showTime.startsWith("0")) {
            showTime = showTime.substring(showTime.indexOf("0") + 1);
        }
        if (TextUtils.equals(showTime, "0") || TextUtils.equals(showTime, "00")) {
            showTime = "1";
        }
        return showTime;
    }
}
