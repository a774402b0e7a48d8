/*
 * Shows trips as a month-grouped timeline in a RecyclerView. updateTrips appends pages of
 * MyTripBean to one list, and onBindViewHolder reads rows from it by position. Each row's month
 * header and its three divider lines are chosen by comparing its start month with the previous
 * row's. createViewHolder inflates item_my_trips and caches its views in TripViewHolder. getItem
 * gives bounds-checked access to a row's data.
 */
package com.zentafen.ui.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.customview.recyclerview.BaseRecyclerAdapter;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.ui.order.bean.MyTripBean;

import java.util.ArrayList;
import java.util.List;

public class TripListAdapter extends BaseRecyclerAdapter {

    /**
     * This is the only list rows are bound from: null input replaces it, other input is appended,
     * and clear empties it.
     */
    private List<MyTripBean> trips = new ArrayList<>();
    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    public TripListAdapter(Context context) {
        this.context = context;
    }

    /**
     * 追加数据，传入 null 时清空
     */
    public void updateTrips(List<MyTripBean> trips) {
        // Null starts a fresh empty list, and an empty list adds nothing but still redraws.
        // Non-empty input is appended, so a page of 10 after a page of 20 gives 30 rows.
        if (trips == null) {
            this.trips = new ArrayList<>();
        } else {
            if (trips.size() > 0) {
                this.trips.addAll(trips);
            }
        }
        notifyDataSetChanged();
    }

    public TripViewHolder createViewHolder(ViewGroup parent) {
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_my_trips, parent, false);
        return new TripViewHolder(rootView);
    }

    @Override
    public int getDataCount() {
        return trips.size();
    }

    /**
     * Empties the list without notifying the adapter, so the RecyclerView keeps showing old rows
     * until the next updateTrips or notify call.
     */
    public void clear() {
        trips.clear();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions at or past getDataCount get no trip data bound.
        if (position >= getDataCount()) {
            return;
        }

        super.onBindViewHolder(holder, position);

        MyTripBean trip = trips.get(position);
        // The start time is multiplied by 1000 before the month header is formatted, so it is
        // treated as seconds here.
        String monthAndYear = DateUtil2.formatChineseYearMonth(trip.getStart_time() * 1000L);
        TripViewHolder viewHolder = (TripViewHolder) holder;

        // The first row always opens a month group: header text and long line, with no spacing
        // line above it.
        if (position == 0) {
            viewHolder.tvMonth.setText(monthAndYear);
            viewHolder.tvMonth.setVisibility(View.VISIBLE);
            viewHolder.longLine.setVisibility(View.VISIBLE);
            viewHolder.spaceLine.setVisibility(View.GONE);
            viewHolder.shortLine.setVisibility(View.GONE);
        } else {
            // 与上一条同月，则展示短竖线
            String prevMonthYear = DateUtil2.formatChineseYearMonth
                    (trips.get(position - 1).getStart_time() * 1000L);
            // Each row is grouped only against the row just before it, so the list must be ordered
            // by start time for a month to appear once. With March, April, March, the March header
            // is shown twice.
            if (monthAndYear.equals(prevMonthYear)) {
                viewHolder.tvMonth.setVisibility(View.GONE);
                viewHolder.longLine.setVisibility(View.GONE);
                viewHolder.spaceLine.setVisibility(View.GONE);
                viewHolder.shortLine.setVisibility(View.VISIBLE);
            } else {
                //否则展示月份文字、长线和间隔线
                viewHolder.tvMonth.setText(monthAndYear);
                viewHolder.tvMonth.setVisibility(View.VISIBLE);
                viewHolder.longLine.setVisibility(View.VISIBLE);
                viewHolder.spaceLine.setVisibility(View.VISIBLE);
                viewHolder.shortLine.setVisibility(View.GONE);
            }
        }

        String endPosition = trip.getEnd_position();
        PhoneUtils.isAnyEmpty(new Object[]{endPosition});
        viewHolder.startPositionText.setText(trip.getStart_position());
        viewHolder.endPositionText.setText(trip.getEnd_position());
        // Income is shown as a yuan sign followed by the raw value, with no number formatting.
        viewHolder.incomeText.setText("￥" + trip.getIncome());
        viewHolder.tipText.setText(trip.getOrder_flag_desc());
        // When is_use_end_time is 1, the time column shows the trip's end time instead of its
        // start time.
        if (trip.getIs_use_end_time() == 1) {
            viewHolder.startTimeText.setText(DateUtil2.formatChineseMonthDayTime(trip.getEnd_time()));
        } else {
            viewHolder.startTimeText.setText(DateUtil2.formatChineseMonthDayTime(trip.getStart_time()));
        }
    }

    public MyTripBean getItem(int position) {
        // Returns null for an empty list or any out-of-range position rather than throwing, so
        // callers must check for null.
        if (trips != null && trips.size() > 0 && position >= 0 && position < trips.size()) {
            return trips.get(position);
        }
        return null;
    }

    /**
     * Holds the row's views, found once when the holder is created; the three line views are shown
     * or hidden per row to draw the timeline.
     */
    class TripViewHolder extends RecyclerView.ViewHolder {

        TextView tvMonth;
        View spaceLine;
        View longLine;
        View shortLine;
        TextView startTimeText;
        TextView startPositionText;
        TextView endPositionText;
        TextView incomeText;
        TextView tipText;

        public TripViewHolder(View itemView) {
            super(itemView);
            tvMonth = (TextView) itemView.findViewById(R.id.tv_trip_month);
            spaceLine = itemView.findViewById(R.id.line_space);
            longLine = itemView.findViewById(R.id.line_long);
            shortLine = itemView.findViewById(R.id.line_short);
            startTimeText = (TextView) itemView.findViewById(R.id.tv_trip_start_time);
            startPositionText = (TextView) itemView.findViewById(R.id.tv_trip_start_position);
            endPositionText = (TextView) itemView.findViewById(R.id.tv_trip_end_position);
            incomeText = (TextView) itemView.findViewById(R.id.tv_trip_income);
            tipText = (TextView) itemView.findViewById(R.id.tv_trip_tip);
        }


    }


}
