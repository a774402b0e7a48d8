/*
 * Shows the saved orders for one day, given as a seconds timestamp in the "time" extra, and lets
 * the user open an order or delete orders by state. init wires the title buttons and the list,
 * shows a progress dialog and calls querySQL. Its background thread keeps the stored orders saved
 * on that same day in entryList_sql, then posts message 1 (nothing to show) or 2 (orders found) to
 * mHandler on the main thread. Context menu choices start delete threads. The state-based delete
 * reloads through querySQL afterwards, while delete-all shows the empty view at once. MyAdapter
 * draws rows from the list the handler gives it.
 */
package com.zentafen.ui.order;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;
import com.zentafen.BaseActivity;
import com.zentafen.R;
import com.zentafen.customview.LayoutControler;
import com.zentafen.data.HistoryOrderManager;
import com.zentafen.model.HistoryOrderEntity;
import com.zentafen.model.OrderType;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.DateUtil;
import com.zentafen.util.Logger;
import com.zentafen.util.ZentafenProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderHistoryListActivity extends BaseActivity implements
        OnClickListener, OnItemLongClickListener, OnItemClickListener {
    private static final String TAG = OrderHistoryListActivity.class.getSimpleName() ;
    private static final int SUCCESS = 444 ;
    private static final int FAILED = 443;
    private ListView mListView;
    private LayoutControler mLayoutControler;
    private Context context;

    private Button mBtnBack;
    private Button mBtnNext;
    private TextView textView_title;
    private String titleStr;
    /**
     * The day to show, in seconds, as read from the "time" extra; stays 0 when the intent carries
     * no extras, and querySQL still formats it with DateUtil.secondToStringD.
     */
    private long msgTime_two;
    /**
     * Replaced by a fresh list on every querySQL run on a background thread, then read by the
     * handler, onItemClick and both delete threads; list view positions match indexes here because
     * MyAdapter is built on this list.
     */
    private ArrayList<HistoryOrderEntity> entryList_sql;
    private MyAdapter adapter;
    /**
     * Order state removed by the next runnable_delete; the context menu sets it to 5 or -1 just
     * before starting that thread.
     */
    private int SELECTED_OPERATION_TYPE = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate");
        // Android requires requestWindowFeature before setContentView, and setFeatureInt after it,
        // for the custom title layout to apply.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.all_msg_general_layout);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
        context = this;
        init();

    }

    private void init() {
        mBtnBack = (Button) findViewById(R.id.back);
        mBtnNext = (Button) findViewById(R.id.next);

        mBtnBack.setText(getString(R.string.title_back_text));
        mBtnBack.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);

        textView_title = (TextView)findViewById(R.id.title);

        Intent it = this.getIntent();
        Bundle bundle = it.getExtras();
        // Without extras the title text is left unset and msgTime_two keeps its default of 0.
        if (bundle != null) {
            msgTime_two = bundle.getLong("time", 0);
            titleStr = DateUtil.secondToStringD(msgTime_two);
            textView_title.setText(titleStr);
        }

        mListView = (ListView) findViewById(R.id.msg_listView);
        mListView.setOnItemLongClickListener(this);
        mListView.setOnItemClickListener(this);
        // A long press reaches this menu because onItemLongClick returns false, leaving the press
        // unconsumed so the list falls back to the context menu.
        mListView.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenuInfo menuInfo) {
                CommonUtil.MobclickAgentEvent(OrderHistoryListActivity.this,
                        "v30_page_history_order_2");
                menu.setHeaderTitle("请选择状态删除");
                // Item ids 0, 1 and 5 are matched in onContextItemSelected: id 0 deletes state 5,
                // id 1 deletes state -1, id 5 deletes every listed order.
                menu.add(0, 0, 0, "删除 接单成功 状态订单");
                menu.add(0, 1, 0, "删除 接单失败 状态订单");
                menu.add(0, 5, 0, "全部删除");
            }
        });

        mLayoutControler = new LayoutControler(this, mListView);
        mLayoutControler.bindEmptyView(LayoutControler.BgColor.Grey,
                R.drawable.empty_icon_nodata, R.string.ordlerlist_day_empty_tip1,
                R.string.ordlerlist_day_empty_tip2);
        // Closed again by mHandler once querySQL posts either message.
        ZentafenProgress.showProgress(context, "");
        querySQL();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                ZentafenProgress.showProgress(context, "删除中，请稍后");
                SELECTED_OPERATION_TYPE = 5;
                runnable_delete();
                break;
            case 1:
                ZentafenProgress.showProgress(context, "删除中，请稍后");
                SELECTED_OPERATION_TYPE = -1;
                runnable_delete();
                break;
            case 5:
                ZentafenProgress.showProgress(context, "删除中，请稍后");
                runnable_deleteAll();
                break;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position,
                                   long arg3) {
        Logger.d(TAG, "onItemLongClick" + position);
        return false;
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.next:
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first back event finishes the activity; repeats from a held key go to
                // the superclass.
                if (event.getRepeatCount() == 0) {
                    finish();
                    result = true;
                } else {
                    result = super.onKeyDown(keyCode, event);
                }
                break;

            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }

        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d(TAG, "onResume");
    }

    @Override
    protected void onRestart() {
        Logger.d(TAG, "onRestart");
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position,
                            long id) {

        CommonUtil.MobclickAgentEvent(this, "v30_page_history_order_3");

        // Passes the clicked entry as the PushMsgEntry extra; an exception while starting the
        // activity is only logged, and the analytics event below is still sent.
        try {
            Intent it = new Intent();
            it.setClass(OrderHistoryListActivity.this, OrderHistoryRecordActivity.class);
            it.putExtra("PushMsgEntry", entryList_sql.get(position));
            OrderHistoryListActivity.this.startActivity(it);
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        }

        String mgs_type = "";
        // Analytics label for states 5 and -1; any other state is reported with an empty string.
        switch (entryList_sql.get(position).getOrderState()) {
            case 5:
                mgs_type = "接单成功";
                break;
            case -1:
                mgs_type = "接单失败";
                break;

            default:
                break;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("订单统计", mgs_type);
        // Reports the state label under one key, so opens of accepted, failed and other orders are
        // counted separately.
        MobclickAgent.onEvent(context, "v38_page_history_order_1", map);

    }

    /**
     * 在后台线程中从 SQLite 读取与所选日期同一天保存的订单
     */
    private void querySQL() {
        new Thread() {
            Cursor cursor;

            public void run() {
                try {
                    // Assigned before filtering, so after this run the field holds only this run's
                    // matches.
                    entryList_sql = new ArrayList<HistoryOrderEntity>();
                    ArrayList<HistoryOrderEntity> entryList_temp = HistoryOrderManager.getInStance(OrderHistoryListActivity.this).getAllOrders();
                    if (entryList_temp.size() > 0) {
                        for (int i = 0; i < entryList_temp.size(); i++) {
                            long time_base = DateUtil.getDTime(DateUtil.secondToStringD(msgTime_two));
                            long time_current = DateUtil.getDTime(DateUtil.secondToStringD(entryList_temp.get(i).getSaveTime()));
                            // Both times go through the same date-only formatting, so any two
                            // timestamps on the same calendar day compare equal whatever their
                            // time of day; e.g. a morning and an evening save on the selected date
                            // are both kept.
                            if (time_base == time_current) {
                                entryList_sql.add(entryList_temp.get(i));
                            }
                        }
                        if (entryList_sql.size() > 0) {
                            mHandler.sendEmptyMessage(2);
                        } else {
                            mHandler.sendEmptyMessage(1);
                        }

                    } else {
                        mHandler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(1);
                } finally {
                    if (cursor != null)
                        cursor.close();
                }
            }
        }.start();
    }

    /**
     * 刷新列表，显示空数据提示并关闭进度框
     */
    public void setSuccessData() {
        // adapter stays null until the first message 2, so an empty first load only switches to
        // the empty view.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Shows the empty view whatever the adapter still holds; the callers are message 1 and
        // runnable_deleteAll.
        mLayoutControler.showEmpty();
        ZentafenProgress.closeProgress();
    }

    /**
     * Created during construction on the main thread, so the handler binds to the main looper and
     * handleMessage may touch views.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    setSuccessData();
                    break;
                case 2:
                    mLayoutControler.showTarget();
                    // A new adapter wraps the freshly built list each time, so the list view shows
                    // the latest query result.
                    adapter = new MyAdapter(context, entryList_sql);
                    mListView.setAdapter(adapter);
                    ZentafenProgress.closeProgress();
                    break;
                default:
                    break;
            }
        }
    };

    private void runnable_delete() {
        new Thread() {
            public void run() {
                // Walks entryList_sql and, for each entry whose state equals
                // SELECTED_OPERATION_TYPE, calls deleteOrderEntry with that state value; e.g.
                // states [5, -1, 5] with selection 5 call deleteOrderEntry(5) twice and skip the
                // -1 entry.
                int size = entryList_sql.size();
                // entryList_sql is read again on every pass. The size check keeps get(i) inside
                // whichever list is current.
                for (int i = 0; i < entryList_sql.size(); i++) {
                    if (entryList_sql != null) {
                        size = entryList_sql.size();
                    }
                    if (entryList_sql != null && i < size) {
                        if (SELECTED_OPERATION_TYPE == entryList_sql.get(i).getOrderState()) {
                            HistoryOrderManager.getInStance(OrderHistoryListActivity.this).deleteOrderEntry(entryList_sql.get(i).getOrderState());
                        }
                    }

                }
                // Started once the deletions are done, so the reload sees the remaining rows.
                querySQL();
            } ;

        }.start();
    }

    private void runnable_deleteAll() {
        new Thread() {
            public void run() {
                // Deletes each listed order by its id on a background thread; no reload is started
                // afterwards.
                for (int i = 0; i < entryList_sql.size(); i++) {
                    HistoryOrderManager.getInStance(OrderHistoryListActivity.this).deleteOrderById(entryList_sql.get(i).getId());
                }

            }
        }.start();

        // Runs on the main thread right after start(), without waiting for the deletions:
        // refreshes the adapter, shows the empty view and closes the progress dialog.
        setSuccessData();
    }

    /**
     * Holds the given list by reference rather than a copy, so notifyDataSetChanged sees changes
     * made to that same list. The context argument is not kept; rows are inflated with the
     * activity's context field. getItem returns the position and getItemId returns 0, so
     * onItemClick reads entryList_sql directly.
     */
    class MyAdapter extends BaseAdapter {
        private List<HistoryOrderEntity> entries;

        public MyAdapter(Context context, List<HistoryOrderEntity> entries) {
            this.entries = entries;
        }

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row view is inflated only when none is recycled; recycled rows reuse the
            // ViewHolder stored in their tag and skip the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.other_msg_list_item_order, null);
                holder = new ViewHolder();
                holder.tv_order_id = (TextView) convertView.findViewById(R.id.order_id);
                holder.tv_order_type = (TextView) convertView.findViewById(R.id.order_type);
                holder.tv_start_time = (TextView) convertView.findViewById(R.id.start_time);
                holder.tv_start_address = (TextView) convertView.findViewById(R.id.start_address);
                holder.tv_end_address = (TextView) convertView.findViewById(R.id.end_address);
                holder.image_operation_state = (ImageView) convertView.findViewById(R.id.operation_state);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            HistoryOrderEntity orderEntry = entries.get(position);
            String start_address = orderEntry.getStartAddres();
            String end_address = orderEntry.getEndAddres();
            // Date and time of the order's start time, joined by two spaces.
            holder.tv_start_time.setText(DateUtil.secondToStringD(orderEntry.getFromTime()) + "  " + DateUtil.secondToStringT(orderEntry.getFromTime()));
            holder.tv_start_address.setText(start_address);
            // A null or empty end address shows the fixed text "无" instead of a blank field.
            if (end_address != null && !end_address.equals("")) {
                holder.tv_end_address.setText(end_address);
            } else {
                holder.tv_end_address.setText("无");
            }

            String order_type = "";
            // An isAsap value of 1 overrides the order type with a fixed label; any other value
            // uses OrderType.getTypeString.
            if (orderEntry.getIsAsap() == 1) {
                order_type = "随叫随到";
            } else {
                order_type = OrderType.getTypeString(orderEntry.getOrderType());
            }
            holder.tv_order_type.setText(order_type);
            holder.tv_order_id.setText(orderEntry.getId() + "");

            int bg = R.drawable.bg_item_no_operation;
            // State 5 gets the accepted background and -1 the failed one; every other state keeps
            // the no-operation background. These are the same states the context menu deletes and
            // onItemClick labels.
            switch (entries.get(position).getOrderState()) {
                case 5:
                    bg = R.drawable.bg_item_accept;
                    break;
                case -1:
                    bg = R.drawable.bg_item_faile;
                    break;
                default:
                    break;
            }
            holder.image_operation_state.setBackgroundResource(bg);
            return convertView;
        }
    }

    /**
     * Caches one row's child views; an instance is set as the row view's tag when the row is first
     * inflated.
     */
    private class ViewHolder {
        TextView tv_order_type;
        TextView tv_start_time;
        TextView tv_start_address;
        TextView tv_end_address;
        TextView tv_order_id;
        ImageView image_operation_state;
    }
}
