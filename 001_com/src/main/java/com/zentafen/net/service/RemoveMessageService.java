/*
 * Runs a loop that, every two hours, starts two short-lived worker threads: one deletes push
 * messages of types 0, 1 and 3, the other deletes history orders, and each removes only rows more
 * than seven days older than the current date. The loop runs until setFlag(false). The flag is
 * checked only between sleeps, and an interrupt only cuts the current sleep short before the next
 * pass. The workers store their results in this object's list fields, so two overlapping passes
 * would share them.
 */
package com.zentafen.net.service;

import android.content.Context;
import android.database.Cursor;

import com.zentafen.ZentafenConfig;
import com.zentafen.data.HistoryOrderManager;
import com.zentafen.data.MessageColumn;
import com.zentafen.model.HistoryOrderEntity;
import com.zentafen.model.MessageEntry;
import com.zentafen.util.DateUtil;
import com.zentafen.util.Logger;

import java.util.ArrayList;

public class RemoveMessageService extends Thread{ 
    private Context mContext;
    
    private static final String TAG = RemoveMessageService.class.getSimpleName();
    
    private ArrayList<MessageEntry> arraylist;
    
    private ArrayList<HistoryOrderEntity> orderList;
    
    private ArrayList<HistoryOrderEntity> removeOrderList;

    /**
     * Volatile so a setFlag call from another thread is seen by the loop.
     */
    private volatile boolean flag = true;
    
    public  RemoveMessageService(Context context){
        mContext = context;
    }
    
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    @Override
    public void run() {
        while(flag){
            try {
                deleteMessage();
                deleteHistoryOrder();
                // 2 * 60 * 60 * 1000 is 7,200,000 ms. The workers run on their own threads, so the
                // sleep starts without waiting for them to finish.
                Thread.sleep(2 * 60 * 60 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Logger.e(TAG, e.getMessage());
            }
        }
      
    }
    
    /**
     * Collects expired messages from a cursor sorted newest first. A message counts as expired
     * when its receive time, turned into a DateUtil day string and back and then increased by
     * 604,800,000 ms (seven days), is still before the current-date timestamp.
     */
    private void deleteMessage() {
        new Thread(){
            Cursor cursor;
            public void run() {
                try {
                    arraylist = new ArrayList<MessageEntry>();
                    cursor = mContext.getContentResolver().query(ZentafenConfig.PUSH_ORDER_MSG_URI, null,
                            "type = 1 OR type = 3 OR type = 0", null, MessageColumn.MSG_RECEIVE_TIME + " DESC");
                    // A null cursor throws here and is caught, leaving the list empty so nothing
                    // is deleted.
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            MessageEntry entry = MessageEntry.parseFromCursor(cursor);
                            long currentDate = DateUtil.getTTimeStemp(DateUtil.getCurData());
                            long msg_receive_date = DateUtil.getDTime(DateUtil.secondToStringD(entry.getReceiver_date())) + 7 * 24 * 60 * 60 * 1000;
                            Logger.d(TAG, "currentDate     : " + currentDate);
                            Logger.d(TAG, "msg_receive_date: " + msg_receive_date); 
                            if(msg_receive_date < currentDate) {
                                arraylist.add(entry);
                                Logger.d(TAG, "===" + MessageEntry.parseFromCursor(cursor));
                                
                            }
                            cursor.moveToNext();
                        }
                        
                    }
                }
                catch (Exception e) {
                    if (cursor!=null) {
                        cursor.close();
                    }
                }
                finally{
                    if (cursor!=null) {
                        cursor.close();
                    }
                }
                // Deletion runs after the cursor is closed, one row per call, matched by _id.
                if(arraylist != null && arraylist.size() > 0){
                    for (int i=0; i<arraylist.size(); i++) {
                        mContext.getContentResolver().delete(ZentafenConfig.PUSH_ORDER_MSG_URI, "_id="+arraylist.get(i).getId(), null);
                    }
                }
            };
        }.start();
    }
    
    /**
     * Uses the same seven-day rule on each history order's save time. Exceptions are swallowed
     * silently, and any orders collected before the failure are still deleted.
     */
    private void deleteHistoryOrder() {
        new Thread() {
            public void run() {
                try {
                    orderList = HistoryOrderManager.getInStance(mContext).getAllOrders();
                    removeOrderList = new ArrayList<HistoryOrderEntity>();
                    if (orderList.size() > 0) {
                        for (int i = 0; i < orderList.size(); i++) {
                            HistoryOrderEntity historyOrder = orderList.get(i);
                            long currentDate = DateUtil.getTTimeStemp(DateUtil.getCurData());
                            long msg_receive_date = DateUtil.getDTime(DateUtil.secondToStringD(historyOrder.getSaveTime()))+ 7 * 24 * 60 * 60 * 1000;
                            Logger.d(TAG, "currentDate     : " + currentDate);
                            Logger.d(TAG, "msg_receive_date: " + msg_receive_date); 
                            if (msg_receive_date < currentDate) {
                                removeOrderList.add(historyOrder);
                            }
                        }
                    }
                } catch (Exception e) {

                }
                if (removeOrderList != null && removeOrderList.size() > 0) {
                    for (int i = 0; i < removeOrderList.size(); i++) {
                        HistoryOrderManager.getInStance(mContext).deleteOrderById(
                                removeOrderList.get(i).getId());
                    }
                }
            };
        }.start();
    }
}
