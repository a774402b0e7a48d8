/*
 * Wraps the app's ContentResolver as a single process-wide object that reads and writes order,
 * push-message, notification, cache and chat rows, each table reached through a URI from
 * ZentafenConfig. Most reads build a SQL selection by concatenating column names and values, turn
 * each cursor row into a model with that model's fromCursor or parse method, and close the cursor
 * in a finally block. Writes go through ContentValues, either from a model's toContentValues or
 * from single columns, and address a row by appending its id to the URI or by an _id selection.
 * The summary helpers near the end reuse getOrderEntryList and scan its result in memory, so they
 * share its filter.
 */
package com.zentafen.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.support.v4.util.LruCache;

import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zentafen.model.CacheEntry;
import com.zentafen.model.MessageEntry;
import com.zentafen.model.NotificationEntry;
import com.zentafen.model.OrderBalanceStatus;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderStatus;
import com.zentafen.net.service.OrderTaskService;
import com.zentafen.ui.PreferenceStore.YCPreferenceManager;
import com.zentafen.ui.chat.ChatEntity;
import com.zentafen.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 数据层，封装对各ContentProvider的数据读写
 */
public class ZentafenProviderData {
    public static final String TAG = ZentafenProviderData.class.getSimpleName();
    /**
     * Monitor used only while creating the singleton; it is a separate static object because no
     * instance exists yet to lock on.
     */
    private static Object mLock = new Object();
    /**
     * volatile so that the unlocked read in getInStance sees a fully constructed object once
     * another thread has published it.
     */
    private static volatile ZentafenProviderData instance = null;
    /**
     * 72 hours in milliseconds: 72*3600*1000 = 259,200,000, which fits in int arithmetic before
     * widening to long.
     */
    private static long NOTIFY_EXPIRE_TIME = 72*3600*1000;
    /**
     * Context whose resolver every query and write here uses; the singleton holds the application
     * object, so it lives as long as the process.
     */
    private Context mContext;

    private ZentafenProviderData(Context mContext) {
        this.mContext = mContext;
    }

    private ZentafenProviderData(){
        // Delegates to the one-argument constructor with the application object, which is where
        // the singleton's context comes from.
        this(ZentafenApplication.getApplication());
    }

    /**
     * The argument is not used. The single instance always wraps the context from
     * ZentafenApplication.getApplication(). The first call creates it under mLock, and later calls
     * return it without locking.
     */
    public static ZentafenProviderData getInStance(Context mContext){
        // Fast path without locking once the instance exists.
        if(ZentafenProviderData.instance !=null ){
            return instance;
        }

        synchronized (mLock){
            // Checked again inside the lock because another thread may have created the instance
            // between the first check and entering mLock.
            if(ZentafenProviderData.instance == null){
                ZentafenProviderData.instance = new ZentafenProviderData();
            }
        }
        return instance;
    }
    //通过id查找订单实体
    public OrderEntry getOrderEntryById(String id){
        // Returns the order whose _id matches, or null when no row matches. id is concatenated
        // unquoted into the selection, so it must be numeric text. Query errors are not caught and
        // reach the caller; only failures while closing are swallowed.
        Cursor c = null;
        OrderEntry order = null;
        try{
            c =  mContext.getContentResolver().query(ZentafenConfig.ORDER_URI,
                    null,
                    "_id" +" = "+ id,null,
                    null);
            //设置Cursor指向首条数据
            if(null!=c && c.getCount()>0){
                // Only the first row of the cursor is converted.
                c.moveToFirst();
                order = OrderEntry.fromCursor(c);
            }
        } finally {
            try {
                if (null != c && !c.isClosed()){
                    c.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return order;
    }
    //查询出所有的决策订单
    public List<OrderEntry> getDecisionOrderList(){
        // Unlike the other list queries, this returns null instead of an empty list when nothing
        // matches or any exception occurs, so callers must check for null. The selection keeps
        // rows with wait_strategic 0 whose is_assigned is anything but 1.
        Cursor c = null;
        try{
            List<OrderEntry> mDecisionOrderList = new ArrayList<>();
            c = mContext.getContentResolver().query(
                    ZentafenConfig.ORDER_URI,
                    null,
                    "wait_strategic" + " = "
                            +"0"
                            +" AND "
                            + "is_assigned"+" != 1",
                    null,
                    null);
            Logger.d(TAG, "决策订单数："+ c.getCount()+"");
            if(null!=c &&c.getCount()>0) {
                while (null != c && c.moveToNext()) {
                    mDecisionOrderList.add(OrderEntry.fromCursor(c));
                }
                return mDecisionOrderList;
            }else {
                return null;
            }
        } catch (Exception e){
            return null;
        } finally {
            try {
                if (null != c&& !c.isClosed()){
                    c.close();
                }
            } catch (Exception e) {
            }
        }
    }

    //查询出所有未结算的订单
    public ArrayList<OrderEntry> getNotSettledOrder(){
        // The list is never null; on a query error it holds whatever rows were collected before
        // the failure.
        ArrayList<OrderEntry> orderEntryList = new ArrayList<>();
        Cursor c = null;
        OrderEntry orderEntry;
        try {
            // Completed orders whose balance_status lies in the inclusive range UNCONFIRMBILL to
            // SETTLEMENT and whose end_time is nonzero, sorted by end_time ascending.
            c = mContext.getContentResolver().query(
                    ZentafenConfig.ORDER_URI,
                    null,
                    "status"+" = "+OrderStatus.COMPLETED.getValue()
                            +" AND "
                            +"balance_status"
                            +" >= "+OrderBalanceStatus.UNCONFIRMBILL.getValue()
                            +" AND "+"balance_status" + " <= "+OrderBalanceStatus.SETTLEMENT.getValue()
                            +" AND "+"end_time"+" != 0",
                    null,
                    "end_time");

            if(c==null||c.getCount()<1)return orderEntryList;
            while(null!=c&&c.moveToNext()){
                orderEntry = OrderEntry.fromCursor(c);
                // Keeps only orders that ended at least 30 minutes ago: 60*30*1000 = 1,800,000 ms.
                // An order whose end time is 10:00 is skipped at 10:29 and included from 10:30 on.
                if(new Date().getTime() - orderEntry.getEndDate()>= 60*30*1000){
                    orderEntryList.add(orderEntry);
                }
            }
        } catch(Exception e){
        } finally {
            try {
                if (null != c&& !c.isClosed()){
                    c.close();
                }
            } catch (Exception e) {
            }
        }
        return orderEntryList;
    }
    //查询出所有的未接单的订单列表
    public ArrayList<OrderEntry> getNoAcceptOrderEntryList(){
        // Every order in NEWCOMMING status in ascending _id order; empty on no rows or any query
        // error.
        ArrayList<OrderEntry> orderEntryList = new ArrayList();
        OrderEntry order = null;
        Cursor c = null;
        try {
            c = mContext.getContentResolver().query(
                    ZentafenConfig.ORDER_URI,
                    null,
                    "status"+" = "+OrderStatus.NEWCOMMING.getValue(),
                    null,
                    "_id");
            while(null!=c&&c.moveToNext()){
                order = OrderEntry.fromCursor(c);
                orderEntryList.add(order);
            }
        } catch(Exception e){
        } finally {
            try {
                if (null != c&& !c.isClosed()){
                    c.close();
                }
            } catch (Exception e) {
            }
        }
        return orderEntryList;
    }

    //获取正常的订单，即不是未接单的且未结算完成的
    public ArrayList<OrderEntry> getOrderEntryList(){
        // Orders past NEWCOMMING up to and including COMPLETED whose balance_status is still below
        // SETTLEMENTED, ascending by _id. isHaveServicingOrder, getServicingOrderId and
        // getUnBillConfirmOrderId scan this list, so changing the filter changes their answers as
        // well.
        ArrayList<OrderEntry> orderEntryList = new ArrayList();
        OrderEntry order;
        Cursor c = null;
        try {
            c = mContext.getContentResolver().query(
                    ZentafenConfig.ORDER_URI,
                    null,
                    "status"+" > "+OrderStatus.NEWCOMMING.getValue()
                            +" AND "
                            +"status"
                            +" <= "+ OrderStatus.COMPLETED.getValue()
                            +" AND "+"balance_status"+"<"+OrderBalanceStatus.SETTLEMENTED.getValue(),
                    null,
                    "_id");
            while(null!=c&&c.moveToNext()){
                order = OrderEntry.fromCursor(c);
                orderEntryList.add(order);
            }
        } catch(Exception e){
        } finally {
            try {
                if (null != c&& !c.isClosed()){
                    c.close();
                }
            } catch (Exception e) {
            }
        }
        return orderEntryList;
    }
    //获取已决策且未完成的asap订单
    public ArrayList<OrderEntry> getAsapList(){
        // asap orders with status from NOTSTARTED inclusive to COMPLETED exclusive and
        // wait_strategic equal to 3; no sort order is given, so rows come in whatever order the
        // provider returns.
        ArrayList<OrderEntry> orderEntryList = new ArrayList();
        OrderEntry order;
        Cursor c = null;
        try {
            c = mContext.getContentResolver().query(
                    ZentafenConfig.ORDER_URI,
                    null,
                    "asap"+"=1"
                            +" AND "+"status"+" >= "+OrderStatus.NOTSTARTED.getValue()
                            +" AND "+"status"+"<"+OrderStatus.COMPLETED.getValue()
                            +" AND "+"wait_strategic"+"="+"3",
                    null,
                    null);

            while(null!=c&&c.moveToNext()){
                order = OrderEntry.fromCursor(c);
                orderEntryList.add(order);
            }
        } catch(Exception e){
        } finally {
            try {
                if (null != c&& !c.isClosed()){
                    c.close();
                }
            } catch (Exception e) {
            }
        }
        return orderEntryList;
    }


    //获取服务中的订单
    public ArrayList<OrderEntry> getNoAsapList(){
        // Selects by status STARTED alone; the asap column plays no part in this filter.
        ArrayList<OrderEntry> orderEntryList = new ArrayList();
        OrderEntry order;
        Cursor c = null;
        try {
            c = mContext.getContentResolver().query(
                    ZentafenConfig.ORDER_URI,
                    null,
                    "status"+"="+OrderStatus.STARTED.getValue(),
                    null,
                    null);

            while(null!=c&&c.moveToNext()){
                order = OrderEntry.fromCursor(c);
                orderEntryList.add(order);
            }
        } catch(Exception e){
        } finally {
            try {
                if (null != c&& !c.isClosed()){
                    c.close();
                }
            } catch (Exception e) {
            }
        }
        return orderEntryList;
    }
    //查询首个新单及决策中的订单，合并到lrucache缓存
    public void getNewOrderEntry(LruCache<Long, OrderEntry> orderLruCache, LinkedList<Long> mQueue){
        // Mutates both caller-owned structures: orderLruCache holds the OrderEntry per id and
        // mQueue holds the ids in the order they were added.
        Cursor newCursor = null;
        Cursor decidingCursor = null;
        OrderEntry order;
        try {
            newCursor = mContext.getContentResolver().query(
                    ZentafenConfig.ORDER_URI,
                    null,
                    "status"+" = "+OrderStatus.NEWCOMMING.getValue(),
                    null,
                    "_id");
            // Only the first NEWCOMMING row by _id is taken. If the cache already holds that id,
            // neither the queue nor the cache is touched, so a new order is queued at most once
            // while it stays cached.
            if(newCursor!=null&&newCursor.moveToNext()){
                order = OrderEntry.fromCursor(newCursor);
                if(orderLruCache.get(order.getId())==null){
                    mQueue.add(order.getId());
                    orderLruCache.put(order.getId(),order);
                }
            }

            // Deciding orders use the same status and balance range as getOrderEntryList, narrowed
            // to wait_strategic = 0.
            decidingCursor = mContext.getContentResolver().query(
                    ZentafenConfig.ORDER_URI,
                    null,
                    "status"+" >"+OrderStatus.NEWCOMMING.getValue()
                            +" AND "
                            +"status"
                            + " <= "+OrderStatus.COMPLETED.getValue()
                            +" AND "+"balance_status"+"<"+OrderBalanceStatus.SETTLEMENTED.getValue()
                            +" AND "+"wait_strategic"+"="+"0",
                    null,
                    "_id");
            while(decidingCursor!=null&&decidingCursor.moveToNext()){
                Logger.d(TAG, "决策中订单数量："+decidingCursor.getCount()+"");
                order = OrderEntry.fromCursor(decidingCursor);
                // The contains check keeps each id at most once in mQueue; LinkedList.contains
                // scans the whole list.
                if(!mQueue.contains(order.getId())){
                    mQueue.add(order.getId());
                }
                // Removing before putting replaces the cached entry with the freshly read row and
                // makes it most recently used even when the id was already cached.
                orderLruCache.remove(order.getId());
                orderLruCache.put(order.getId(),order);
            }
        } catch(Exception e){
        } finally {
            try {
                if (null != newCursor){
                    newCursor.close();
                }
                if (null != decidingCursor){
                    decidingCursor.close();
                }
            } catch (Exception e) {
            }
        }
    }

    public void SetOrderEntry(OrderEntry order){
        // Upsert by id: a missing row is inserted; an existing row is overwritten only under the
        // status rule below.
        OrderEntry sql_order = getOrderEntryById(String.valueOf(order.getId()));
        if(sql_order == null){
            Logger.d(TAG,"- ---- save:"+order.toString());
            saveOrderEntry(order);
        }else {
            Logger.d(TAG,"loc status:"+sql_order.getStatus()+"  new status:"+order.getStatus());
            // The two comparisons together mean stored status <= incoming status, so an older
            // status cannot move an order backwards. With stored 4, incoming 3 is ignored, while
            // incoming 4 or 5 rewrites every column from order.
            if (sql_order.getStatus() < order.getStatus()||sql_order.getStatus() == order.getStatus()) {
                updateOrderEntry(order);
            }
        }
    }

    public void upDateOrderEntryForChat(String key_str, String chat_id, long orderID){
        // Sets wait_strategic to 1 and stores chat_id under the column named by key_str, which
        // must be an existing order column. The update goes through the application's resolver,
        // the same context the singleton holds.
        Uri list_up_uri = ContentUris
                .withAppendedId(ZentafenConfig.ORDER_URI,orderID);
        ContentValues vMap2 = new ContentValues();
        // 设置更新项
        vMap2.put("wait_strategic", 1);
        vMap2.put(key_str, chat_id);
        ZentafenApplication.getApplication().getContentResolver().update(
                list_up_uri, vMap2, null, null);
    }
    //保存订单数据
    public void saveOrderEntry(OrderEntry order){
        // Insert failures are caught and discarded, so the caller gets no signal that the row was
        // not saved.
        ContentValues values = order.toContentValues();
        try{
            mContext.getContentResolver().insert(ZentafenConfig.ORDER_URI,values);
        } catch (Exception e){
        }
    }
    public void updateOrderEntryDriverAddPriceAmount(long id,int driver_add_price_amount){
        // Overwrites only driver_add_price_amount on the row addressed by appending id to the
        // order URI.
        ContentValues values = new ContentValues();
        values.put("driver_add_price_amount",driver_add_price_amount);
        Uri uri = ContentUris.withAppendedId(ZentafenConfig.ORDER_URI,id);
        mContext.getContentResolver().update(uri,values,null,null);
    }
    //更新系统加价金额
    public void updateOrderEntrySysAddAmount(long id,double sys_add_amount){
        ContentValues values = new ContentValues();
        values.put("sys_add_amount",sys_add_amount);
        Uri uri = ContentUris.withAppendedId(ZentafenConfig.ORDER_URI,id);
        mContext.getContentResolver().update(uri,values,null,null);
    }
    //更新优惠券金额的订单计价
    public String updateFormulataPriceData(long order_id, int order_coupon){
        // Starts empty so that a missing order or null price still gives a string; in that case
        // the label search fails and an empty price is written to the row.
        String price = "";

        OrderEntry orderEntry =  getOrderEntryById(String.valueOf(order_id));
        if(orderEntry!=null) {
            if (orderEntry.getPrice() != null) {
                price = orderEntry.getPrice();
            }
        }
        Logger.d("counpon", "推送前：" + price);
        int index ;
        String price_before;
        String price_after;
        // Rewrites the coupon label's line in place: price_before ends just before the newline
        // preceding the label, and price_after starts at the first newline after it. Example:
        // a=1\nLABEL=5\nb=2 with order_coupon 3 becomes a=1\nLABEL=3\nb=2. The label must follow a
        // newline and have one after it, otherwise substring throws.
        if(price.contains("订单优惠券金额")) {
            index = price.indexOf("订单优惠券金额");
            price_before = price.substring(0, index-1);
            price_after = price.substring(price.indexOf("\n", index), price.length());
            String price_add = "\n"+"订单优惠券金额="+order_coupon;
            price = price_before + price_add + price_after;
            Logger.d(TAG, "订单单价更新信息：" + price);
        }
        // Keyed by an _id selection rather than an id-appended URI; both address a single order
        // row.
        ContentValues values = new ContentValues();
        values.put("price", price);
        mContext.getContentResolver().update(
                ZentafenConfig.ORDER_URI,
                values,
                "_id" + " = " + order_id,
                null);
        // Re-reads the row only to log the stored value; the method returns the local string.
        OrderEntry updatedEntry = getOrderEntryById(String.valueOf(order_id));
        String counpon = updatedEntry != null ? updatedEntry.getPrice() : null;
        Logger.d("counpon", "推送后:" + counpon);
        return price;
    }
    //更新满减券
    public String updateCutAmountPrice(long order_id, int full_add_price, int cut_amount_add_price){
        // Uses the same line-replacement scheme as updateFormulataPriceData for two labels in
        // turn, but here the order must exist and have a non-null price. The rewritten text is
        // only returned; this method issues no update.
        String price;

        OrderEntry orderEntry =  getOrderEntryById(String.valueOf(order_id));
        price = orderEntry.getPrice();
        int index;
        String price_before;
        String price_after;
        if(price.contains("满减券上限金额")) {
            index = price.indexOf("满减券上限金额");
            price_before = price.substring(0, index-1);
            price_after = price.substring(price.indexOf("\n", index), price.length());
            String price_add = "\n"+"满减券上限金额="+full_add_price;
            price = price_before + price_add + price_after;
        }
        // The second search runs on the already rewritten string, so its indexes refer to the new
        // text.
        if(price.contains("满减券优惠金额")) {
            index = price.indexOf("满减券优惠金额");
            price_before = price.substring(0, index-1);
            price_after = price.substring(price.indexOf("\n", index), price.length());
            String price_add = "\n"+"满减券优惠金额="+cut_amount_add_price;
            price = price_before + price_add + price_after;
        }
        return price;
    }
    //更新用券回调的订单计价
    public String updateLimitAmountPrice(long order_id, int full_add_price, int cut_amount_add_price){
        // Replaces the discount-cap line and then the discount line. The order must exist with a
        // non-null price, and the result is returned without being stored.
        String price;

        OrderEntry orderEntry =  getOrderEntryById(String.valueOf(order_id));
        price = orderEntry.getPrice();
        int index;
        String price_before;
        String price_after;
        if(price.contains("优惠券折扣上限金额")) {
            index = price.indexOf("优惠券折扣上限金额");
            price_before = price.substring(0, index - 1);
            price_after = price.substring(price.indexOf("\n", index), price.length());
            String price_add = "\n" + "优惠券折扣上限金额=" + full_add_price;
            price = price_before + price_add + price_after;
        }
        // Searching with the trailing = keeps this from matching the cap label, which starts with
        // the same characters but continues differently.
        if(price.contains("优惠券折扣=")) {
            index = price.indexOf("优惠券折扣=");
            price_before = price.substring(0, index-1);
            price_after = price.substring(price.indexOf("\n", index), price.length());
            // Writes 100 minus the given value, or 0 when it is above 100: 20 gives 80, 100 gives
            // 0, 150 gives 0. Negative inputs give values above 100.
            String price_add = "\n"+"优惠券折扣="+(cut_amount_add_price <=100 ? 100 - cut_amount_add_price:0)+"";
            price = price_before + price_add + price_after;
        }
        return price;

    }
    //更新订单的计价规则和具体价格
    public void updateFormulaData(String price, String formula, long order_id){
        // Writes price and formula in one update, so both columns change together.
        ContentValues values = new ContentValues();
        values.put("price",price);
        values.put("formula",formula);

        mContext.getContentResolver().update(
                ZentafenConfig.ORDER_URI,
                values,
                "_id" + " = " + order_id,
                null);
    }
    //修改差评标签的表现数据
    public void updateBadCommentTags(String bad_comment_tags, long order_id){
        ContentValues values = new ContentValues();
        values.put("bad_comment_tags",bad_comment_tags);

        mContext.getContentResolver().update(
                ZentafenConfig.ORDER_URI,
                values,
                "_id" + " = " + order_id,
                null);
    }
    //更新订单数据
    public void updateOrderEntry(OrderEntry order){
        // Writes every column from order.toContentValues onto the row addressed by its id. This is
        // an update, not an insert, so a missing row is not created here; SetOrderEntry chooses
        // between the two.
        ContentValues values = order.toContentValues();
        Uri uri = ContentUris.withAppendedId(ZentafenConfig.ORDER_URI,order.getId());
        mContext.getContentResolver().update(uri,values,null,null);
    }

    //更新订单数据，根据传入参数字段
    public int updateOrderEntry(ContentValues values, long databaseId){
        // Returns the provider's count of updated rows, so 0 tells the caller that the id matched
        // nothing.
        Logger.e(TAG, "database id:" + databaseId);
        Uri url = ContentUris.withAppendedId(ZentafenConfig.ORDER_URI, databaseId);
        return mContext.getContentResolver().update(
                url,
                values,
                null,
                null
        );
    }
    //更新账单数据，并记录是否离线模式
    public int updateBill(ContentValues values, long databaseId,boolean isOfflineMode){
        Logger.e(TAG, "database id:" + databaseId);
        // Adds the offline flag, as 1 or 0, to the caller's own ContentValues object before the
        // update.
        values.put("is_offline_mode", isOfflineMode? 1:0);
        Uri url = ContentUris.withAppendedId(ZentafenConfig.ORDER_URI, databaseId);
        return mContext.getContentResolver().update(
                url,
                values,
                null,
                null
        );
    }

    public void deleteOrderEntry(OrderEntry order){
        // Deletes by _id selection; unlike deleteOrderById, this leaves the order's sync flag in
        // YCPreferenceManager.
        String whereClause ="_id"+"="+order.getId();
        mContext.getContentResolver().delete(ZentafenConfig.ORDER_URI,whereClause,null);

    }
    public void deleteOrderById(long order_id){
        String whereClause ="_id"+"="+order_id;
        mContext.getContentResolver().delete(ZentafenConfig.ORDER_URI,whereClause,null);
        // Also removes the order's sync flag from YCPreferenceManager, keyed by the id as a
        // string.
        YCPreferenceManager.getInstance().removeSynsOrderFlag(String.valueOf(order_id));
    }
    public void savePushMessageEntry(MessageEntry order){
        // Only SQLException is caught and logged; other exceptions from insert propagate.
        ContentValues values = order.toContentValues();
        try{
            mContext.getContentResolver().insert(ZentafenConfig.PUSH_ORDER_MSG_URI,values);
        } catch (SQLException e){
            Logger.e(TAG, e.getMessage());
        }
    }
    public void savePushNotificationEntry(NotificationEntry notify){
        ContentValues values = notify.toContentValues();
        try{
            mContext.getContentResolver().insert(ZentafenConfig.PUSH_NOTIFICATION_URI,values);
        } catch (SQLException e){
            Logger.e(TAG, e.getMessage());
        }
    }

    //清空所有数据表
    public void deleteAllSqlLiteDatabase(){
        try{
            // 1==1 matches every row, so each of the five tables is emptied in turn. An
            // SQLException from one delete skips the tables after it.
            String whereClauseAll ="1==1";
            ContentResolver contentResolver = mContext.getContentResolver();
            contentResolver.delete(ZentafenConfig.PUSH_NOTIFICATION_URI,whereClauseAll,null);
            contentResolver.delete(ZentafenConfig.ORDER_URI,whereClauseAll,null);
            contentResolver.delete(ZentafenConfig.CACHE_URI,whereClauseAll,null);
            contentResolver.delete(ZentafenConfig.PUSH_ORDER_MSG_URI,whereClauseAll,null);
            contentResolver.delete(ZentafenConfig.CHAT_URI,whereClauseAll,null);
        } catch (SQLException e){
            Logger.e(TAG, e.getMessage());
        }
    }


    public void updateOrderOperationState(long order_id, int msg_order_operation){

        // Finds every push message whose msg_id equals order_id, then updates each one through its
        // own row id, one update call per message.
        ArrayList<MessageEntry> temp_Entry = queryAllmarkSQL(order_id);
        if(temp_Entry!=null&&temp_Entry.size()>0){//当前存在数据则进行更新
            for(int i = 0; i< temp_Entry.size();i++){
                ContentValues values = new ContentValues();
                values.put("msg_order_operation",msg_order_operation);
                Uri uri = ContentUris.withAppendedId(ZentafenConfig.PUSH_ORDER_MSG_URI,temp_Entry.get(i).getId());
                mContext.getContentResolver().update(uri,values,null,null);
            }
        }
    }
    //存储决策推送消息
    public void saveDecisionPush(MessageEntry message_entity){
        // Saves the message only when no stored message with the same msg_id already has an
        // accept-success or accept-fail type. Example: one stored row of type
        // MSG_TYPE_5_ACCEPT_SUCCESS makes msg_ids 1 and the new message is dropped; stored rows of
        // other types leave it 0 and the message is inserted.
        ArrayList<MessageEntry> temp_Entry = new ArrayList<>();
        int msg_ids;
        Cursor c = null;
        try{
            c =  mContext.getContentResolver().query(ZentafenConfig.PUSH_ORDER_MSG_URI,null,"msg_id" + " = " + message_entity.getMsgId(),
                    null,
                    null);
            if(null!=c){
                if(c.getCount()>0){
                    c.moveToFirst();
                    while(!c.isAfterLast()){
                        temp_Entry.add(MessageEntry.parseFromCursor(c));
                        c.moveToNext();
                    }
                }
                if(!c.isClosed())
                    c.close();
            }
        } catch (Exception e){
        }
        msg_ids = 0;
        if(temp_Entry!=null&&temp_Entry.size()>0){
            for(int i = 0; i< temp_Entry.size();i++){
                if(temp_Entry.get(i).getType()==MessageColumn.MSG_TYPE_5_ACCEPT_SUCCESS||temp_Entry.get(i).getType()==MessageColumn.MSG_TYPE__1_1_ACCEPT_FAIL){
                    msg_ids++;
                }
            }
        }
        if(msg_ids<=0){
            savePushMessageEntry(message_entity);
        }
    }

    //更新推送消息内容
    public void updateOrderContent(long msg_order_id,String confirm_content){
        // Replaces only the content column of a single push message, addressed by its row id
        // rather than by msg_id.
        ContentValues values = new ContentValues();
        values.put("content",confirm_content);
        Uri uri = ContentUris.withAppendedId(ZentafenConfig.PUSH_ORDER_MSG_URI,msg_order_id);
        mContext.getContentResolver().update(uri,values,null,null);
    }

    public void updateOrderById(long order_id,ContentValues contentValues){
        Uri uri = ContentUris.withAppendedId(ZentafenConfig.ORDER_URI,order_id);
        mContext.getContentResolver().update(uri,contentValues,null,null);
    }
    /**
     * 删除该订单的聊天记录
     */
    public void deleteChatByNewOrderId(long order_id){
        // Passes order_id as a bound argument, unlike most selections in this class, which
        // concatenate their values.
        int result = mContext.getContentResolver().delete(ZentafenConfig.CHAT_URI,"order_id" + " = ?",
                new String[]{String.valueOf(order_id)});
        Logger.d(TAG,"删除了"+result+"条聊天");
    }

    public void deleteMsgByOrderId(long order_id){
        // Matches msg_id against the order id, the same keying that queryAllmarkSQL and
        // saveDecisionPush use.
        String whereClause ="msg_id"+"="+order_id;
        int resutl = mContext.getContentResolver().delete(ZentafenConfig.PUSH_ORDER_MSG_URI,whereClause,null);
        Logger.d(TAG,"删除了"+resutl+"条数据");
    }


    public void deleteIdNotInList(List<Long> ids){
        // Builds a selection such as _id not in (5,9) AND status != NEWCOMMING's value, which
        // deletes every stored order outside the list except new ones. ids must be non-empty;
        // otherwise the trailing-comma removal strips the opening parenthesis instead.
        StringBuffer delteStr = new StringBuffer();
        delteStr.append("_id").append(" not in ").append('(');
        for(Long id : ids){
            delteStr.append(id).append(",");
        }
        delteStr.deleteCharAt(delteStr.length()-1);
        delteStr.append(')');
        delteStr.append(" AND ").append("status").append(" != ").append(OrderStatus.NEWCOMMING.getValue());
        Logger.d(TAG,"delete str:"+delteStr.toString());
        this.delete(delteStr.toString());
    }
    public void delete(String where){
        // Deletes order rows that match a raw selection string with no bound arguments.
        mContext.getContentResolver().delete(ZentafenConfig.ORDER_URI,where,null);
    }
    public ArrayList<CacheEntry> getCacheEntryList(){
        Cursor c = null;
        // All cache rows in ascending _id order; empty on no rows or any query error.
        ArrayList<CacheEntry> cacheEntryList = new ArrayList<CacheEntry>();
        try{
            c = mContext.getContentResolver().query(ZentafenConfig.CACHE_URI,null,null,null,"_id");
            while(null!= c && c.moveToNext()){
                cacheEntryList.add(CacheEntry.fromCursor(c));
            }
        } catch(Exception e){

        } finally{
            try{
                if(null!=c&&!c.isClosed()){
                    c.close();
                }
            } catch (Exception e){
                // do nothing
            }
        }
        return cacheEntryList;
    }

    //获取缓存数量
    public int getCacheEntryCount() {
        Cursor c = null;
        // Only the close is guarded, so query errors propagate; a null cursor counts as 0.
        int count = 0;
        try {
            c = mContext.getContentResolver().query(
                    ZentafenConfig.CACHE_URI,
                    null,
                    null,
                    null,
                    "_id");
            if(c!=null){
                count = c.getCount();
            }
        } finally {
            try {
                if (null != c && !c.isClosed()) {
                    c.close();
                }
            } catch (Exception e) {
                // do nothing
            }
        }
        return count;
    }

    //获取账单确认的数据量
    public int getBillConfirmCacheCount(String order_id) {
        Cursor c = null;
        int count = 0;
        try {
            // Counts cache rows for this order whose method is bill_confirm. Only _id is projected
            // because just the row count is used. order_id is concatenated unquoted, so it must be
            // numeric text.
            c = mContext.getContentResolver().query(
                    ZentafenConfig.CACHE_URI,
                    new String[] {"_id"},
                    "order_id"+" = "+order_id+" AND "+"method"+" = '"+ "bill_confirm"+"'"
                    ,null
                    ,null);
            if(c!=null){
                count = c.getCount();
            }
        } finally {
            try {
                if (null != c && !c.isClosed()) {
                    c.close();
                }
            } catch (Exception e) {
                // do nothing
            }
        }
        return count;
    }


    //删除账单确认缓存
    public void deleteBillConfirmCache(String order_id){
        StringBuffer delteStr = new StringBuffer();
        // Uses the same selection as getBillConfirmCacheCount, so a count followed by this delete
        // addresses the same rows.
        delteStr.append("order_id"+" = "+order_id+" AND "+"method"+" = '"+ "bill_confirm"+"'");
        deleteCache(delteStr.toString());
    }


    public boolean setCacheEntry(CacheEntry cacheEntry) {
        ContentValues values = cacheEntry.toContentValues();
        // Returns true when the provider hands back a Uri for the new row; a null Uri counts as
        // failure. Exceptions from insert are not caught.
        Uri url = mContext.getContentResolver().insert(
                ZentafenConfig.CACHE_URI, values);
        Logger.d("Tag", String.valueOf(url));
        return url != null;
    }


    public void deleteCacheEntry(long id){
        StringBuffer delteStr = new StringBuffer();
        delteStr.append("_id" + "=" + id);
        deleteCache(delteStr.toString());
    }
    public int deleteCache(String where){
        // Returns the number of rows the provider reports as deleted.
        int count = mContext.getContentResolver().delete(ZentafenConfig.CACHE_URI,where,null);
        return count;
    }

    public CacheEntry makeCacheEntry(OrderEntry orderEntry, OrderTaskService.OpStatus operation, HashMap<String, String> params) {
        // Instance wrapper around the static CacheEntry.makeCacheEntry.
        return CacheEntry.makeCacheEntry(orderEntry, operation, params);
    }

    //查询表内当前编号的消息
    public ArrayList<MessageEntry> queryAllmarkSQL(long msg_id){
        // Every push message with the given msg_id, in provider order. Errors are swallowed, so
        // the result is the rows read so far or an empty list.
        ArrayList<MessageEntry> temp_Entry = new ArrayList<>();

        Cursor c = null;
        try{
            c =  mContext.getContentResolver().query(ZentafenConfig.PUSH_ORDER_MSG_URI,
                    null,
                    "msg_id" + " = " + msg_id,
                    null,
                    null);
            if(null!=c){
                if(c.getCount()>0){
                    c.moveToFirst();
                    while(!c.isAfterLast()){
                        temp_Entry.add(MessageEntry.parseFromCursor(c));
                        c.moveToNext();
                    }
                }
                if(!c.isClosed())
                    c.close();
            }
        } catch (Exception e){
        }

        return temp_Entry;
    }

    //从数据库获取聊天信息
    public ArrayList<ChatEntity> queryAllChatSQL(long order_id){
        // All chat rows for order_id, each converted with ChatEntity.parseCursor; the 480 argument
        // is passed through unchanged. Errors are printed, and the list gathered so far is
        // returned.
        ArrayList<ChatEntity> mChatEntities = new ArrayList<>();
        ChatEntity mChatEntity;
        Cursor c = null;
        try{
            c =  mContext.getContentResolver().query(ZentafenConfig.CHAT_URI,
                    null,
                    "order_id" + " = " + order_id,
                    null,
                    null);
            if(null!=c){
                if(c.getCount()>0){
                    c.moveToFirst();
                    while(!c.isAfterLast()){
                        mChatEntity = ChatEntity.parseCursor(c, 480);
                        mChatEntities.add(mChatEntity);
                        c.moveToNext();

                    }
                }
                try{
                    if ( null != c && !c.isClosed()){
                        c.close();
                        c = null;
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        return mChatEntities;
    }

    public boolean isHaveServicingOrder()
    {
        // True when any order in getOrderEntryList's result has status STARTED; getInStance
        // returns this same instance here.
        ArrayList<OrderEntry> mOrders = ZentafenProviderData.getInStance(mContext).getOrderEntryList();

        for(int i = 0; i < mOrders.size(); i++)
        {
            if(mOrders.get(i).getStatus() == OrderStatus.STARTED.getValue())
            {
                return true;
            }
        }
        return false;
    }

    public long getServicingOrderId()
    {
        // Id of the first READY or STARTED order in ascending _id order; 0 stands for none found.
        ArrayList<OrderEntry> mOrders = ZentafenProviderData.getInStance(mContext).getOrderEntryList();

        for(int i = 0; i < mOrders.size(); i++)
        {
            if(mOrders.get(i).getStatus() == OrderStatus.READY.getValue() || mOrders.get(i).getStatus() == OrderStatus.STARTED.getValue())
            {
                return mOrders.get(i).getId();
            }
        }
        return 0;
    }
    //获取未确认账单的订单
    public long getUnBillConfirmOrderId()
    {
        // Id of the first order that is COMPLETED with balance status UNCONFIRMBILL, taken from
        // getOrderEntryList's result; 0 when there is none.
        ArrayList<OrderEntry> mOrders = ZentafenProviderData.getInStance(mContext).getOrderEntryList();

        for(int i = 0; i < mOrders.size(); i++)
        {
            if(mOrders.get(i).getStatus() == OrderStatus.COMPLETED.getValue()
                    && mOrders.get(i).getB_status() == OrderBalanceStatus.UNCONFIRMBILL.getValue())
            {
                return mOrders.get(i).getId();
            }
        }
        return 0;
    }

    //通知中心数据库操作
    public boolean isExistUnreadNotification(){
        // True when at least one notification has noti_is_readed = 0; a null cursor or any
        // exception gives false.
        Cursor c = null;
        try{
            c = mContext.getContentResolver().query(ZentafenConfig.PUSH_NOTIFICATION_URI,
                    null,
                    "(noti_is_readed = 0)",
                    null,
                    null);
            if(c!=null){
                boolean isExist = (c.getCount() > 0);
                if(!c.isClosed()){
                    c.close();
                }
                return isExist;
            }
        }catch (Exception e){
            e.printStackTrace();
            try{
                if(null!=c&&!c.isClosed()){
                    c.close();
                }
            }catch (Exception ex){

            }
        }
        return false;
    }

    public void setNotificationIsRead(long recevieTime){
        ContentValues cv = new ContentValues();
        // Marks as read every notification whose receive time equals recevieTime, so all rows
        // sharing that timestamp change together.
        cv.put("noti_is_readed",1);
        mContext.getContentResolver().update(
                ZentafenConfig.PUSH_NOTIFICATION_URI,
                cv,
                NotificationColumn.NOTI_RECEIVE_TIME + "=" + recevieTime,null);
    }

    public NotificationEntry getNewestUnreadNotification(){
        NotificationEntry entry = null;
        Cursor c = null;
        try{
            // The sort string carries LIMIT 0,1 after DESC, so the query yields at most the newest
            // unread row, provided the provider appends the sort text to the end of its SQL. The
            // loop therefore assigns entry at most once.
            c = mContext.getContentResolver().query(
                    ZentafenConfig.PUSH_NOTIFICATION_URI,
                    null,
                    "noti_is_readed"+"=? ",
                    new String[]{"0"},
                    NotificationColumn.NOTI_RECEIVE_TIME+" DESC limit 0,1");
            if(c!=null){
                if(c.getCount()>0){
                    while(c.moveToNext()){
                        entry = NotificationEntry.parseFromCursor(c);
                    }
                }
                if(!c.isClosed()){
                    c.close();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            try{
                if(null!=c&&!c.isClosed()){
                    c.close();
                }
            }catch (Exception ex){

            }
        }
        return entry;
    }
    //未读通知数量
    public long getUnreadNotificationNumber(){
        long count = 0;
        Cursor c = null;
        try{
            // Projects COUNT(*), so the cursor holds one row whose first column is the unread
            // count; a null cursor or any error leaves 0.
            c = mContext.getContentResolver().query(
                    ZentafenConfig.PUSH_NOTIFICATION_URI,
                    new String[]{"COUNT(*) "},
                    "noti_is_readed"+"=? ",
                    new String[]{"0"},
                    null);
            if(c!=null){
                if(c.getCount()>0){
                    c.moveToFirst();
                    count = c.getLong(0);
                }
                if(!c.isClosed()){
                    c.close();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            try{
                if(null!=c&&!c.isClosed()){
                    c.close();
                }
            }catch (Exception ex){

            }
        }
        return count;
    }
}
