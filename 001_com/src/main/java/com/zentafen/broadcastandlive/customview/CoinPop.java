/*
 * Wraps a RecyclerView of daily tasks in a full-width PopupWindow that opens at the bottom of the
 * given parent view. The list can be replaced while the popup exists. Every adapter built here
 * forwards a task click to the shared receive listener held on PlayConstant, so the popup keeps no
 * state beyond its window and list.
 */
package com.zentafen.broadcastandlive.customview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zentafen.broadcastandlive.PlayConstant;
import com.zentafen.broadcastandlive.adapter.DailyTaskAdapter;
import com.zentafen.broadcastandlive.bean.DailyTaskItemBean;

import java.util.List;

/**
 * Popup of the daily coin tasks over the radio page, listed by DailyTaskAdapter.
 */
public class CoinPop {
    private final PopupWindow popupWindow;
    private final RecyclerView recyclerView;

    public CoinPop(Activity activity, List<DailyTaskItemBean> list) {
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.setAdapter(adapter(list));
        // The popup is focusable; with a background set and outside touch enabled, a touch outside
        // the list closes it.
        popupWindow = new PopupWindow(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    public void show(View parent) {
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * Swaps in a fresh adapter for the new list rather than changing the old one, and the click
     * wiring is rebuilt with it.
     */
    public void updateAdapter(List<DailyTaskItemBean> list) {
        recyclerView.setAdapter(adapter(list));
    }

    /** A task's receive button goes to the listener that the main screen sets on PlayConstant. */
    private static DailyTaskAdapter adapter(List<DailyTaskItemBean> list) {
        DailyTaskAdapter adapter = new DailyTaskAdapter(list);
        adapter.setOnDailyTaskItemClickListener(new DailyTaskAdapter.OnDailyTaskItemClickListener() {
            @Override
            public void onDailyTaskItemClick(DailyTaskItemBean item) {
                // The listener is read at click time, so one set after the popup was built still
                // gets the click; when none is set, the click does nothing.
                if (PlayConstant.onReceiveDailyTaskListener != null) {
                    PlayConstant.onReceiveDailyTaskListener.onReceiveDailyTask(item);
                }
            }
        });
        return adapter;
    }
}
