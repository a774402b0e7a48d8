/*
 * Shows the home screen's notice list: a banner and a title row sit as list headers above at most
 * five recent notices read from the notification content provider. Each load runs on a shared
 * cached thread pool, reads rows newest first, keeps up to two still-pinned notices ahead of up to
 * three others, and posts the list to a handler that swaps the entries field and shows or hides an
 * empty placeholder header. A new-message broadcast, pull-to-refresh and refreshNotifications all
 * start the same load. Detaching the view drops pending results and unregisters the receiver.
 */
package com.zentafen.ui.home.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.basemodule.os.ThreadPoolManager;
import com.zentafen.biz.order.OrderLocalStore;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.customview.XListView;
import com.zentafen.data.NotificationColumn;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.DensityUtils;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.model.NotificationEntry;
import com.zentafen.ui.home.adapter.NotificationAdapter;
import com.zentafen.ui.message.NotificationDetailActivity;
import com.zentafen.ui.myyidao.menu.MyMenuNavigator;
import com.zentafen.webview.CarOwnersWebActivity;

import java.util.ArrayList;

/**
 * 司机公告View
 */

public class HomeFragmentBottomView extends FrameLayout implements AdapterView.OnItemClickListener, XListView.OnXListViewListener {

    private Context context;
    private XListView listView;
    private HomeFragmentBannerView bannerView;
    private HomeFragmentListTitleView listTitleView;

    /**
     * Placeholder header inflated lazily on the first empty result; emptyShown records whether it
     * is attached, so it is added or removed at most once.
     */
    private FrameLayout emptyView;
    private boolean emptyShown = false;
    private NotificationAdapter adapter;
    private ContentResolver contentResolver;
    /**
     * Latest loaded notices, replaced wholesale by each handler message; onItemClick indexes into
     * it by list position.
     */
    private ArrayList<NotificationEntry> entries = new ArrayList<>();
    /**
     * Created without a Looper, so it handles messages on the thread that builds the view;
     * background loads deliver their list here, with what 0 meaning empty and 1 meaning non-empty.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Called for every result, empty or not, so the list's refresh state is cleared after
            // each load.
            listView.stopRefresh();
            entries =(ArrayList<NotificationEntry>) msg.obj;
            switch (msg.what) {
                case 0:
                    showEmptyView();
                    break;
                case 1:
                    hideEmptyView();
                    break;
            }
        }
    };

    /**
     * Reloads on each new-message broadcast; it is set to null after unregistering in
     * onDetachedFromWindow.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadNotifications();
        }
    };

    public HomeFragmentBottomView(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public HomeFragmentBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public HomeFragmentBottomView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView(){
        LayoutInflater.from(context).inflate(R.layout.view_home_fragment_bottom,this,true);
        listView = (XListView) findViewById(R.id.lv_home_fragment_bottom);

        bannerView = new HomeFragmentBannerView(context);
        listTitleView = new HomeFragmentListTitleView(context);

        // Banner is added before the title row, and the empty placeholder, when shown, comes after
        // both.
        listView.addHeaderView(bannerView);
        listView.addHeaderView(listTitleView);
        listView.setXListViewListener(this);

        adapter = new NotificationAdapter(context,true,getCoverCount());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Every constructed instance listens from construction until it is detached.
        registerReceiver();
    }

    private void loadNotifications() {
        // Each call starts an independent task, so overlapping loads each post a result and the
        // handler keeps whichever arrives last.
        ThreadPoolManager.getInstance().getCachedExecutor().execute(new Runnable() {

               // A field of the task rather than a local, so the finally block can close it after
               // an early return or an exception.
               Cursor cursor;

               @Override
               public void run() {

                   ArrayList<NotificationEntry> result = new ArrayList<NotificationEntry>();
                   ArrayList<NotificationEntry> topResult = new ArrayList<NotificationEntry>();
                   // Every path hands this one message to sendEmpty or sendNotEmpty.
                   Message msg = Message.obtain();

                   try {
                       if (contentResolver == null) {
                           contentResolver = context.getContentResolver();
                       }

                       cursor = contentResolver.query(
                               DriverConstants.notificationUri, null, null, null, NotificationColumn.NOTI_CREATE_TIME + " DESC");

                       // A null or empty cursor posts an empty list; the finally block still runs
                       // after this return.
                       if (cursor == null || cursor.getCount() <= 0) {
                           sendEmpty(result, msg);
                           return;
                       } else {
                           // The loop stops once three ordinary and two pinned notices are
                           // collected, or the cursor runs out. Example: rows pinned A, plain B,
                           // lapsed-pinned C, plain D, pinned E, plain F give topResult [A, E] and
                           // result [B, C, D], and F is never read.
                           while (cursor.moveToNext() && (result.size() < 3 || topResult.size() <  2)) {
                               NotificationEntry entry = NotificationEntry.parseFromCursor(cursor);

                               int top_mark = entry.getTop_mark();

                               // True only when the entry is marked 1 and its pin period still
                               // holds; such entries go to topResult, and any beyond two are
                               // dropped.
                               boolean notTopExpired = isTopExpired(top_mark, entry.getTopExpireTime());
                               if (notTopExpired) {
                                   if (topResult.size() < 2) {
                                       topResult.add(entry);
                                   }
                               } else if (result.size() < 3) {
                                   // A mark-1 entry reaching this branch has lapsed, so it is
                                   // downgraded to 2 in memory and in the local store keyed by
                                   // receiver time, and later loads treat it as ordinary.
                                   if (top_mark == 1) {
                                       entry.setTop_mark(2);
                                       OrderLocalStore.getInstance().updateNotificationTopMark(entry.getReceiver_time(), 2);
                                   }

                                   result.add(entry);
                               }
                           }

                           // 保证置顶消息永远置顶
                           if (topResult.size() > 0) {
                               // Pinned entries are inserted ahead of the others, giving at most
                               // five items with pinned ones first.
                               result.addAll(0, topResult);
                           }

                           if (result.size() > 0) {
                               sendNotEmpty(result, msg);
                           } else {
                               sendEmpty(result, msg);
                           }
                       }
                   } catch (Exception e) {
                       // Any query or parse failure posts whatever was collected so far with what
                       // 0, so the empty placeholder is shown.
                       sendEmpty(result, msg);
                   } finally {
                       if (cursor != null) {
                           cursor.close();
                       }
                   }
               }
           }
        );
    }

    /**
     * 置顶标记为1且仍在置顶期内时返回true
     */
    private boolean isTopExpired(int top_mark, long topExpireTime) {

        // Only mark 1 can count as pinned; it stays pinned when DateUtil2.isWithinOneDay accepts
        // the expiry time or the expiry is later than DateUtil2.getServerTime. Any other mark
        // returns false.
        if (top_mark == 1) {

            if (DateUtil2.isWithinOneDay(topExpireTime)) {
                return true;
            } else if (topExpireTime > DateUtil2.getServerTime()) {
                return true;
            }
        }

        return false;
    }

    private void sendEmpty(ArrayList<NotificationEntry> result, Message msg) {
        msg.obj = result;
        msg.what = 0;
        handler.sendMessage(msg);
    }

    private void sendNotEmpty(ArrayList<NotificationEntry> result, Message msg) {
        msg.obj = result;
        msg.what = 1;
        handler.sendMessage(msg);
    }

    /**
     * 注册广播接收器
     */
    private void registerReceiver(){
        if(receiver != null){
            // Listens only for DriverConstants.receiveNewMessageAction; the matching unregister is
            // in onDetachedFromWindow.
            context.registerReceiver(receiver,new IntentFilter(DriverConstants.receiveNewMessageAction));
        }
    }

    /**
     * 获取ListView能显示条目数量（+1）
     */
    private int getCoverCount(){
        //轮播距顶部450dp;每个item为68dp
        int t = DensityUtils.dp2px(context, 450.0F);
        int i = DensityUtils.dp2px(context, 68.0F);

        // Throws ClassCastException unless the view was built from an Activity context.
        WindowManager wm = ((Activity)context).getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        // Integer division counts whole 68dp rows below the 450dp offset, plus one. Example at
        // density 3 on a 1920px-tall screen: t = 1350, i = 204, (1920 - 1350) / 204 = 2, plus 1
        // gives 3. A screen shorter than 450dp makes the difference negative, and Java division
        // truncates toward zero, so the count can fall to 1 or below.
        int count = (metrics.heightPixels - t)/i + 1 ;
        return count;
    }

    /**
     * 显示空列表
     */
    private void showEmptyView(){
        if(emptyView == null){
            // Inflated once and reused; it is given a fixed 250dp-high list row before being added
            // as a header.
            emptyView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.view_empty_home_notice_list,null,false);
        }

        // Data reaches the adapter only when the header is newly attached; a second empty result
        // while it is shown leaves the adapter unchanged.
        if(!emptyShown){
            adapter.setData(entries);
            int h = DensityUtils.dp2px(context,250.0F);
            AbsListView.LayoutParams l = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h);
            emptyView.setLayoutParams(l);
            listView.addHeaderView(emptyView);
            emptyShown = true ;
        }
    }

    /**
     * 隐藏空列表
     */
    private void hideEmptyView(){
        // Removes the placeholder only if attached, then always pushes the new entries to the
        // adapter.
        if(emptyShown){
            listView.removeHeaderView(emptyView);
            emptyShown = false ;
        }

        adapter.setData(entries);
    }

    /**
     * These three pass straight through to the banner header.
     */
    public void loadBanners(){bannerView.loadBanners(true);}

    public void resumeBannerLoop(){bannerView.resumeLoop();}

    public void pauseBannerLoop(){bannerView.pauseLoop();}

    public void refreshNotifications(){loadNotifications();}

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads notices and banners together.
        loadNotifications();
        loadBanners();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Nothing happens while entries is empty; positions below 3 are skipped as header rows,
        // and position 3 maps to entries index 0.
        if (entries != null && entries.size() > 0) {
            if (position >= 3) {
                NotificationEntry  entry = entries.get(position - 3);
                if(null != entry) {

                    // Type 8 with a link opens the web page, type 9 with a link opens the
                    // order-award screen, and anything else, including those types without a link,
                    // opens the detail screen with the entry under the key PushNotifyEntry.
                    if (!PhoneUtils.isAnyEmpty(entry.getLink()) && 8 == entry.getType()) {
                        CarOwnersWebActivity.start(context, entry.getLink());
                    } else if (!PhoneUtils.isAnyEmpty(entry.getLink()) && 9 == entry.getType()) {
                        MyMenuNavigator.getInstance().openOrderAward(context, entry.getLink());
                    } else {
                        Intent intent = new Intent(context, NotificationDetailActivity.class);
                        intent.putExtra("PushNotifyEntry", entry);
                        context.startActivity(intent);
                    }
                    // Runs after any of the three branches: clears the cache entry keyed by the
                    // notice's receiver time and logs a click event.
                    OrderManager.getInstance().removeCache(entry.getReceiver_time());
                    PhoneUtils.sendUmengEvent(context, "Home_newannouncement_X_click");
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if(handler != null){
            // Dropping pending messages keeps a load that finishes after detach from touching the
            // list.
            handler.removeCallbacksAndMessages(null);
        }
        if(context != null){
            if(receiver != null){
                context.unregisterReceiver(receiver);
                // Nulling the receiver makes a second detach skip unregistering, which would
                // otherwise throw IllegalArgumentException.
                receiver = null ;
            }
        }
        super.onDetachedFromWindow();
    }
}
