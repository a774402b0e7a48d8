/*
 * Shows the notifications stored behind DriverConstants.notificationUri in two tabs, pinned and
 * all, and lets the user open, delete or mark them read. Every load goes through refreshList and
 * queryNotifications. These read the whole table on a pool thread, delete entries older than 30
 * days, split the rest into a pinned list and a full list, and answer with a numbered handler
 * message. Only the handler then updates the adapter, red dots, empty view and loading dialog.
 * Edit mode is toggled from the title bar, and markMode, fed by the adapter's selection callbacks,
 * decides what the mark-read button does; database writes run in AsyncTasks and end in handler
 * message 3, which reloads the current tab.
 */
package com.zentafen.ui.service;

import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.adapter.NotificationAdapter;
import com.zentafen.basemodule.os.ThreadPoolManager;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.customview.LayoutControler;
import com.zentafen.customview.SwipeXListView;
import com.zentafen.customview.XListViewPro;
import com.zentafen.data.NotificationColumn;
import com.zentafen.libs.module.asyncloader.countdown.TimerRunnable;
import com.zentafen.libs.module.asyncloader.countdown.TimerScheduler;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.model.NotificationEntry;
import com.zentafen.service.ZentafenService;
import com.zentafen.ui.message.NotificationDetailActivity;
import com.zentafen.ui.myyidao.menu.MyMenuNavigator;
import com.zentafen.ui.view.LabelsHeaderSelector;
import com.zentafen.webview.CarOwnersWebActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Notification List UI
 *
 */
public class NotificationListActivity extends NewBaseActivity implements NotificationAdapter.ItemActionListener {

    private static final String TAG = NotificationListActivity.class.getSimpleName();

    private LayoutControler layoutControler;
    private SwipeXListView listView;

    private int page = 1; // 从1开始的分页

    /**
     * Passed to the adapter and refilled from adapter.getItems() after each load; item taps,
     * single deletes and the delete button all index it by list position.
     */
    private ArrayList<NotificationEntry> notifications = new ArrayList<NotificationEntry>();
    /**
     * Results of the latest query; publishResult swaps in the worker's lists on the main thread
     * just before the handler reads them in cases 1 and 2.
     */
    private ArrayList<NotificationEntry> topNotifications = new ArrayList<NotificationEntry>();
    private ArrayList<NotificationEntry> newNotifications = new ArrayList<NotificationEntry>();
    private int pendingCount = 0;

    private NotificationAdapter<NotificationEntry> adapter;
    /**
     * Guards pull-to-refresh and load-more against overlapping loads; handler cases 0, 1, 2, -1
     * and -2 clear it.
     */
    private boolean loading;

    /**
     * True only until the first query finishes; it lets a pinned tab with no active pinned entries
     * send -1 and switch to the second tab instead of showing the empty view.
     */
    private boolean initialQuery = true;

    private LabelsHeaderSelector headerSelector;
    private boolean showTopMessages;//是否显示置顶消息
    private TextView deleteView, markReadView;
    private RelativeLayout editBanner;

    private int markMode = 0;//0:全部已读模式 1:标记选中已读模式 2:删除模式

    /**
     * Fetched on the first query's worker thread and reused by later queries.
     */
    private ContentResolver contentResolver;

    /**
     * Restores normal browsing: hides the edit banner, puts the adapter back in display mode 1,
     * relabels the right button, and re-enables swipe, tab switching and item taps. Callers that
     * also need the selection cleared follow it with adapter.resetSelectionMode().
     */
    private void exitEditMode() {
        editBanner.setVisibility(View.GONE);
        adapter.setDisplayMode(1, true);
        nextText.setText(getString(R.string.title_msg_notification_edit));

        listView.setSwipeEnabled(true);
        headerSelector.setCanClick(true);
        selectable = true;
    }

    /**
     * Locks tabs, swipe and item taps while the banner is shown. It starts in markMode 0 with
     * mark-all enabled and delete greyed out, and stays that way until onSelectionChanged reports
     * a change.
     */
    private void enterEditMode() {
        listView.notifyScrollListener();
        headerSelector.setCanClick(false);

        editBanner.setVisibility(View.VISIBLE);
        adapter.setDisplayMode(2, false);
        nextText.setText(getString(R.string.title_msg_notification_complete));

        listView.setSwipeEnabled(false);
        selectable = false;
        markReadView.setText(R.string.my_notification_all_markread);
        markReadView.setTextColor(getResources().getColor(R.color.color1E82E6));
        markReadView.setEnabled(true);
        deleteView.setTextColor(getResources().getColor(R.color.colorC8C8C8));
        deleteView.setEnabled(false);
        markMode = 0;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the pinned tab is the one passed to
        // headerSelector.setSelection in initData.
        showTopMessages = true;
        super.onCreate(savedInstanceState);
        // The dialog stays up until one of the handler cases dismisses it.
        LoadingDialogHelper.showLoadingWithText(this, "查询中，请等待");
        // initSelection uses headerSelector and adapter, which initData creates, so it has to run
        // after that setup.
        initSelection();
    }

    @Override
    public void initParams() {
        setContentView(R.layout.acitivity_notification_layout);
    }

    @Override
    public void initView() {
        nextText.setVisibility(View.VISIBLE);
        backText.setText("");
        titleText.setText(getString(R.string.title_msg_notification));
        nextText.setText(getString(R.string.title_msg_notification_edit));
        // The title-bar back button leaves edit mode first and closes the screen only when the
        // banner is already hidden.
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (editBanner.getVisibility() == View.VISIBLE) {
                    exitEditMode();
                } else {
                    finish();
                }
            }

        });
    }

    @Override
    public void onRightBtnClickListener(View view) {
        super.onRightBtnClickListener(view);
        // The right button toggles edit mode; on exit the mark-read label and colour go back to
        // their mark-all look.
        if (editBanner.getVisibility() == View.VISIBLE) {
            exitEditMode();
            markReadView.setText(R.string.my_notification_all_markread);
            markReadView.setTextColor(getResources().getColor(R.color.color1E82E6));
        } else {
            enterEditMode();
        }
    }

    @Override
    public void initData() {
        headerSelector = (LabelsHeaderSelector) findViewById(R.id.cv_label_header_selector);
        headerSelector.setLabelTexts(R.string.notification_label_top_msg, R.string.notification_label_new_msg);
        headerSelector.setSelection(showTopMessages);
        headerSelector.setCallback(headerCallback);

        deleteView = (TextView) findViewById(R.id.tv_choose_delete);
        markReadView = (TextView) findViewById(R.id.tv_mark_read);
        editBanner = (RelativeLayout) findViewById(R.id.rl_edit_banner);
        markReadView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // markMode 1 marks only the selected rows, looked up in adapter.items by position.
                // Each entry is also dropped from OrderManager's cache by its receive time.
                if (markMode == 1) {
                    for (int i = 0; i < adapter.getSelectedPositions().size(); i++) {
                        List<Integer> list = adapter.getSelectedPositions();
                        NotificationEntry ent = adapter.items.get(list.get(i));
                        // Each markAsRead call runs its own AsyncTask. The reload below is queued
                        // after those tasks.
                        markAsRead(ent);
                        OrderManager.getInstance().removeCache(ent.getReceiver_time());
                    }
                    adapter.markRead(false);
                    markReadView.setText(R.string.my_notification_all_markread);
                    markReadView.setTextColor(getResources().getColor(R.color.color1E82E6));
                } else if (markMode == 0) {
                    for (int j = 0; j < adapter.items.size(); j++) {
                        NotificationEntry ent = adapter.items.get(j);
                        markAsRead(ent);
                        OrderManager.getInstance().removeCache(ent.getReceiver_time());
                    }
                    adapter.markRead(true);
                }
                exitEditMode();
                adapter.resetSelectionMode();
                // AsyncTask.execute runs tasks one at a time in order, so this reload starts
                // after the markAsRead updates above.
                new AsyncTask() {
                    @Override
                    protected Object doInBackground(Object[] params) {
                        handler.sendEmptyMessage(3);
                        return "";
                    }
                }.execute();
            }
        });

        deleteView.setTextColor(getResources().getColor(R.color.colorC8C8C8));
        deleteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Builds an SQL IN list from the receive times of the selected rows. For example,
                // positions 0 and 2 with times 100 and 300 give "(100,300)", and no selection
                // gives "()".
                StringBuilder builder = new StringBuilder("(");
                for (int i = 0; i < adapter.getSelectedPositions().size(); i++) {
                    List<Integer> list = adapter.getSelectedPositions();
                    if (i != adapter.getSelectedPositions().size() - 1) {
                        builder.append(notifications.get((int) list.get(i)).getReceiver_time() + ",");
                    } else {
                        builder.append(notifications.get((int) list.get(i)).getReceiver_time());
                    }

                }
                builder.append(")");
                deleteByReceiveTimes(builder.toString());
                adapter.clearSelection();
                exitEditMode();
                adapter.resetSelectionMode();
                // This reload starts at once; the delete task sends message 3 when it finishes,
                // which reloads again.
                refreshList(showTopMessages);
            }
        });

        listView = (SwipeXListView) findViewById(R.id.notification_msg_xlistView);
        // Load-more starts off. Handler cases 1 and 2 turn it on only when a result holds 100 or
        // more entries.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(loadListener);
        listView.setPullRefreshEnable(false);

        adapter = new NotificationAdapter(this, notifications);
        adapter.setListener(this);
        listView.setAdapter(adapter);

        layoutControler = new LayoutControler(this, listView);
        layoutControler.showEmptyView(LayoutControler.BgColor.Grey, R.drawable.empty_icon_notification
                , R.string.notification_empty_tip1, R.string.notification_empty_tip2);

        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(receiver, new IntentFilter(DriverConstants.receiveNewMessageAction));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so getIntent returns it. The tab is chosen from the extras only in
        // initSelection, which runs from onCreate.
        setIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4097 is the request code onItemUnchecked uses to open a notification; on return the tab
        // is reloaded so the read state shows.
        if (requestCode == 4097) {
            exitEditMode();
            refreshList(showTopMessages);
        }
    }

    /**
     * Picks the starting tab from the is_normal_message extra: true opens the second tab, while
     * false or a missing bundle opens the first. It then leaves edit mode and clears any
     * selection.
     */
    private void initSelection() {
        // Both red-dot flags start as read until a query finds an unread entry.
        allTopRead = true;
        allRead = true;
        boolean isNormal = false;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isNormal = bundle.getBoolean("is_normal_message", false);
            if (isNormal) {
                headerSelector.selectSecond();
            } else {
                headerSelector.selectFirst();
            }
        } else {
            headerSelector.selectFirst();
        }
        exitEditMode();
        adapter.resetSelectionMode();
    }

    XListViewPro.XListViewListener loadListener = new XListViewPro.XListViewListener() {
        @Override
        public void onRefresh() {
            // Skipped while a load is in flight; loading stays true until the handler answers.
            if (loading) return;
            loading = true;
            delayedRefresh(1500);
        }

        @Override
        public void onLoadMore() {
            if (loading) return;
            loading = true;
            loadNextPage();
        }
    };

    /**
     * Reloads the current tab after delay ms through TimerScheduler: pull-to-refresh passes 1500
     * and the new-message receiver passes 0. Exceptions are printed and not rethrown.
     */
    private void delayedRefresh(int delay) {
        TimerScheduler.getInstance().schedule(new TimerRunnable() {
            @Override
            public void run() {
                try {
                    page = 1;
                    refreshList(showTopMessages);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, delay);
    }

    /**
     * page is incremented, but refreshList runs resetPaging, which sets page back to 1 before the
     * query reads it.
     */
    private void loadNextPage() {
        TimerScheduler.getInstance().schedule(new TimerRunnable() {
            @Override
            public void run() {
                try {
                    page++;
                    refreshList(showTopMessages);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Starts ZentafenService with status "background" only when PhoneUtils reports the app as
        // no longer in the foreground.
        if (!PhoneUtils.isAppForeground(this)) {
            Intent intent = new Intent(this, ZentafenService.class);
            intent.putExtra("status", "background");
            startService(intent);
        }
    }

    /** Initialize handler */
    private Handler handler = new Handler() {
        // Runs on the main thread. Messages come straight from queryNotifications, from
        // publishResult through dispatchMessage, and as 3 from the database tasks.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            listView.notifyScrollListener();
            switch (msg.what) {
                // Nothing to list: shows the empty view and hides the edit button, since there is
                // nothing to select.
                case 0:
                    loading = false;
                    if (headerSelector != null) {
                        headerSelector.setSecondRedDotVisible(!allRead);
                        headerSelector.setFirstRedDotVisible(!allTopRead);
                    }
                    layoutControler.showEmpty();
                    if (nextText != null) nextText.setVisibility(View.GONE);
                    LoadingDialogHelper.dismissLoading();
                    break;
                // Pinned tab with at least one active pinned entry; publishResult sends 1 only in
                // that case.
                case 1:
                    loading = false;
                    if (adapter != null) {
                        // After refreshList, page is 1 here, so the adapter is emptied before the
                        // new items are appended.
                        if (page == 1) adapter.clearItems();
                        if (topNotifications.size() > 0) {
                            adapter.appendItems(topNotifications);
                            notifications.clear();
                            notifications.addAll(adapter.getItems());
                            layoutControler.showContent();
                        }
                        if (headerSelector != null) {
                            headerSelector.setSecondRedDotVisible(!allRead);
                            headerSelector.setFirstRedDotVisible(!allTopRead);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    if (listView != null) {
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        // Example: 40 pinned entries disable load-more, and only when page is not
                        // 1 does the done toast show; 100 or more enable load-more.
                        if (topNotifications.size() < 100) {
                            listView.setPullLoadEnable(false);
                            if (page != 1) showToast("数据加载完毕！");
                        } else {
                            listView.setPullLoadEnable(true);
                        }
                    }
                    if (nextText != null) nextText.setVisibility(View.VISIBLE);
                    LoadingDialogHelper.dismissLoading();
                    break;

                // Second tab, which lists every unexpired entry, pinned ones included.
                case 2:
                    loading = false;
                    if (adapter != null && newNotifications.size() > 0) {
                        if (page == 1) adapter.clearItems();
                        adapter.appendItems(newNotifications);
                        notifications.clear();
                        notifications.addAll(adapter.getItems());
                        layoutControler.showContent();
                        if (headerSelector != null) {
                            headerSelector.setSecondRedDotVisible(!allRead);
                            headerSelector.setFirstRedDotVisible(!allTopRead);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    if (listView != null) {
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        if (newNotifications.size() < 100) {
                            listView.setPullLoadEnable(false);
                            if (page != 1) showToast("数据加载完毕！");
                        } else {
                            listView.setPullLoadEnable(true);
                        }
                    }
                    if (nextText != null) nextText.setVisibility(View.VISIBLE);
                    LoadingDialogHelper.dismissLoading();
                    break;
                // Sent only by the first query, when the pinned tab is chosen and there are
                // regular entries but no active pinned ones.
                case -1:
                    loading = false;
                    if (headerSelector != null) {
                        headerSelector.setSecondRedDotVisible(!allRead);
                        headerSelector.setFirstRedDotVisible(!allTopRead);
                        // Posted so the second tab is selected after this message has been
                        // handled.
                        headerSelector.post(new Runnable() {
                            @Override
                            public void run() {
                                headerSelector.selectSecond();
                            }
                        });
                    }
                    if (nextText != null) nextText.setVisibility(View.VISIBLE);
                    layoutControler.showEmpty();
                    LoadingDialogHelper.dismissLoading();
                    break;
                case -2: //数据库查询是否有数据
                    // Reached when the query gives no cursor or an empty cursor while page is 1.
                    loading = false;
                    if (headerSelector != null) {
                        headerSelector.setSecondRedDotVisible(!allRead);
                        headerSelector.setFirstRedDotVisible(!allTopRead);
                    }
                    layoutControler.showEmpty();
                    if (nextText != null) nextText.setVisibility(View.GONE);
                    LoadingDialogHelper.dismissLoading();
                    break;
                // Sent after a delete or mark-read. It reloads the current tab from the database and
                // does not reset loading.
                case 3:
                    if (adapter != null) {
                        refreshList(showTopMessages);
                    }
                    if (nextText != null) nextText.setVisibility(View.VISIBLE);
                    LoadingDialogHelper.dismissLoading();
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes edit mode first and finishes the activity only when the banner is hidden;
        // the event is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (editBanner.getVisibility() == View.VISIBLE) {
                exitEditMode();
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private boolean allTopRead = true; // 全部置顶消息是否已读(在加载新页面数据时可判断出是否有未读置顶消息)

    private boolean allRead = true; //全部新消息是否已读(在加载新页面数据时可判断出是否有未读新消息)

    /**
     * Each call starts over: page goes back to 1, notifications is emptied and both read flags are
     * reset. The null selection makes the query read every row, newest creation time first.
     */
    private void refreshList(boolean showTopMessages) {
        resetPaging();
        allTopRead = true; // 重置为全部已读

        allRead = true; // 重置为全部已读
        String selection = null;
        String[] selectionArg = null;
        queryNotifications(selection, selectionArg, showTopMessages);
    }

    private void resetPaging() {
        page = 1;
        notifications.clear();
    }

    /**
     * Queries and filters on a pool thread, then reports through the handler. A failure anywhere,
     * including in the batch delete, reports as message 0.
     */
    private void queryNotifications(final String selection, final String[] selectionArg,
                                    final boolean showTopMessages) {
        // Each query fills its own lists and hands them to the UI thread together with the
        // handler message it sends. The read flags are set here and read by the handler.
        ThreadPoolManager.getInstance().getExecutor().execute(new Runnable() {
            // Held as a field so the finally block can close it.
            Cursor cursor;

            @Override
            public void run() {
                try {
                    if (contentResolver == null) {
                        contentResolver = getContentResolver();
                    }
                    ArrayList<NotificationEntry> newNotifications = new ArrayList<NotificationEntry>();
                    ArrayList<NotificationEntry> topNotifications = new ArrayList<NotificationEntry>();
                    cursor = contentResolver.query(DriverConstants.notificationUri, null, selection, selectionArg,
                            NotificationColumn.NOTI_CREATE_TIME + " DESC ");
                    // An empty cursor goes on only when page is not 1. In that case the loop adds
                    // nothing, and message 0 follows.
                    if (cursor != null && (cursor.getCount() > 0 || page != 1)) {
                        // Read once for the expiry check; the pinned check below reads the server
                        // time again for each row.
                        long serverTime = DateUtil2.getServerTime();
                        ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
                        while (cursor.moveToNext()) {
                            NotificationEntry ent = NotificationEntry.parseFromCursor(cursor);
                            long receiveTime = ent.getReceiver_time();
                            // 如果该消息创建超过30天，删除该条消息，并跳过该条消息
                            long expireOffset = 30L * 24 * 60 * 60 * 1000;
                            // 30 days is 2,592,000,000 ms. For example, an entry received 31 days
                            // before serverTime is queued for deletion and skipped, so it is in
                            // neither list and does not affect the read flags.
                            if ((serverTime - receiveTime) > expireOffset) {
                                // The delete matches on receive time, so every row with that same
                                // time is removed.
                                ContentProviderOperation op = ContentProviderOperation
                                        .newDelete(DriverConstants.notificationUri)
                                        .withSelection(NotificationColumn.NOTI_RECEIVE_TIME + "=" + receiveTime, null)
                                        .build();
                                batch.add(op);
                                continue;
                            }

                            // Unread rows clear allRead, and they also clear allTopRead when they
                            // pass the same active-pin test used below.
                            if (ent.getNoti_is_readed() == 0) {
                                if (ent.getTop_mark() == 1
                                        && (ent.getTopExpireTime() > DateUtil2.getServerTime() || ent.getTopExpireTime() < DateUtil2.getOneDayMillis())) {
                                    allTopRead = false; // 此页中，有未读消息......
                                }
                                allRead = false;
                            }
                            // A row counts as pinned when top_mark is 1 and its top expiry is
                            // after server time or below DateUtil2.getOneDayMillis(). Pinned rows
                            // go into both lists.
                            if (ent.getTop_mark() == 1
                                    && (ent.getTopExpireTime() > DateUtil2.getServerTime() || ent.getTopExpireTime() < DateUtil2.getOneDayMillis())) {
                                topNotifications.add(ent);
                            }
                            newNotifications.add(ent);
                        }
                        // Expired rows are deleted in one batch after the cursor has been read.
                        if (batch.size() > 0) {
                            contentResolver.applyBatch(DriverConstants.providerAuthority, batch);
                        }
                        // Pinned tab: if there are no active pinned rows, it sends -1 on the first
                        // query when regular rows exist, and 0 otherwise. Second tab: it sends 2
                        // if any rows remain, otherwise 0.
                        if (showTopMessages) {
                            if (!(topNotifications.size() > 0)) {
                                if (newNotifications.size() > 0) {
                                    if (initialQuery) {
                                        handler.sendEmptyMessage(-1);
                                    } else {
                                        handler.sendEmptyMessage(0);
                                    }
                                } else {
                                    handler.sendEmptyMessage(0);
                                }
                            } else {
                                publishResult(topNotifications, newNotifications, 1);
                            }
                        } else {
                            if (newNotifications.size() > 0) {
                                publishResult(topNotifications, newNotifications, 2);
                            } else {
                                handler.sendEmptyMessage(0);
                            }
                        }
                    } else {
                        handler.sendEmptyMessage(-2);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(0);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    // Cleared after the first query, whatever its outcome.
                    initialQuery = false;
                }
            }
        });
    }

    /**
     * Hands the worker's lists to the main thread. The posted runnable assigns the fields and then
     * calls dispatchMessage directly, so handleMessage reads these lists in the same step.
     */
    private void publishResult(final ArrayList<NotificationEntry> top, final ArrayList<NotificationEntry> fresh,
                               final int what) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                topNotifications = top;
                newNotifications = fresh;
                handler.dispatchMessage(handler.obtainMessage(what));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Deletes every row sharing the receive time of the entry at position. It then sends message
     * 3, whose case reloads the tab and dismisses the dialog shown by onItemDelete.
     */
    private void deleteItem(final int position) {
        final long receiveTime = notifications.get(position).getReceiver_time();
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                getContentResolver().delete(DriverConstants.notificationUri,
                        NotificationColumn.NOTI_RECEIVE_TIME + "=" + receiveTime, null);

                Message msg = handler.obtainMessage();
                Bundle data = new Bundle();
                data.putLong("receive_time", receiveTime);
                msg.setData(data);
                msg.what = 3;
                handler.sendMessage(msg);
                return "";
            }
        }.execute();
    }

    /**
     * Sets the read flag on the given entry object itself, from the background thread, and writes
     * all its content values to the row matching its id.
     */
    private void markAsRead(final NotificationEntry entry) {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                entry.setNoti_is_readed(1);
                getContentResolver().update(DriverConstants.notificationUri, entry.toContentValues(),
                        NotificationColumn.NOTI_ID + "='" + entry.getId() + "'", null);
                return "";
            }
        }.execute();
    }

    /**
     * receiveTimes must be a parenthesised list such as the one built by the delete button; it is
     * appended to the IN clause as is.
     */
    private void deleteByReceiveTimes(final String receiveTimes) {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                getContentResolver().delete(DriverConstants.notificationUri,
                        NotificationColumn.NOTI_RECEIVE_TIME + " in " + receiveTimes, null);
                handler.sendEmptyMessage(3);
                return "";
            }
        }.execute();
    }

    /**
     * A new-message broadcast closes edit mode and reloads the current tab without delay.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DriverConstants.receiveNewMessageAction)) {
                exitEditMode();
                delayedRefresh(0);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * Ignored in edit mode or for an out-of-range position. Otherwise it marks the entry read,
     * opens it and drops its OrderManager cache entry.
     */
    @Override
    public void onItemUnchecked(int position) {
        if (!selectable) return;
        if (notifications == null || notifications.size() <= position || position < 0) return;
        NotificationEntry item = notifications.get(position);
        if (item != null) {
            markAsRead(item);
            // Type 8 with a link opens the web page under request code 4097, and type 9 with a
            // link goes to MyMenuNavigator.openOrderAward. Any other entry opens
            // NotificationDetailActivity, also under 4097.
            if (!PhoneUtils.isAnyEmpty(item.getLink()) && 8 == item.getType()) {
                CarOwnersWebActivity.start(NotificationListActivity.this
                        , 4097, item.getLink());
            } else if (!PhoneUtils.isAnyEmpty(item.getLink()) && 9 == item.getType()) {
                MyMenuNavigator.getInstance().openOrderAward(NotificationListActivity.this, item.getLink());
            } else {
                Intent intent = new Intent(this,NotificationDetailActivity.class);
                intent.putExtra("PushNotifyEntry",item);
                startActivityForResult(intent,4097);
            }
            OrderManager.getInstance().removeCache(item.getReceiver_time());
        }
    }

    @Override
    public void onItemDelete(int position) {
        // The dialog is dismissed by handler case 3 once the delete task finishes.
        LoadingDialogHelper.showLoadingWithText(this, "删除中，请稍后");
        deleteItem(position);
    }

    /**
     * False while edit mode is on, which blocks onItemUnchecked.
     */
    private boolean selectable = true;

    /**
     * Display mode 0 sets markMode 0, so mark-all is active and delete is greyed out. In any other
     * mode delete is enabled, and a selection count above zero sets markMode 1 with mark-read
     * enabled; zero sets markMode 2 with mark-read disabled.
     */
    @Override
    public void onSelectionChanged(int displayMode, int selectedCount) {
        if (displayMode == 0) {
            markMode = 0;
            markReadView.setEnabled(true);
            markReadView.setText(R.string.my_notification_all_markread);
            markReadView.setTextColor(getResources().getColor(R.color.color1E82E6));
            deleteView.setTextColor(getResources().getColor(R.color.colorC8C8C8));
            deleteView.setEnabled(false);
        } else {
            deleteView.setTextColor(getResources().getColor(R.color.color1E82E6));
            deleteView.setEnabled(true);
            markReadView.setText(R.string.my_notification_markread);
            if (selectedCount > 0) {
                markMode = 1;
                markReadView.setTextColor(getResources().getColor(R.color.color1E82E6));
                markReadView.setEnabled(true);
            } else {
                markMode = 2;
                markReadView.setTextColor(getResources().getColor(R.color.colorC8C8C8));
                markReadView.setEnabled(false);
            }
        }
    }

    /**
     * Each tab switch stores the chosen tab, reloads it and leaves edit mode, which also makes the
     * selector clickable again.
     */
    private final LabelsHeaderSelector.SelectionListener headerCallback = new LabelsHeaderSelector.SelectionListener() {
        @Override
        public void onFirstSelected() {
            showTopMessages = true;
            refreshList(showTopMessages);
            exitEditMode();
        }

        @Override
        public void onSecondSelected() {
            showTopMessages = false;
            refreshList(showTopMessages);
            exitEditMode();
        }
    };

}
