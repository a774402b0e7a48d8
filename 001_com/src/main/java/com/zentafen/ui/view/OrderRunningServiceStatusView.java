/*
 * A LinearLayout that stacks the status sections of a running order: start address, navigation
 * target and plan, waiting time, booking day and time, flight, and travel time and distance. Most
 * sections have a divider line. initView inflates the layout once and caches the children. Callers
 * then switch sections with the set...Visibility methods and fill them with the text setters,
 * several of which also reveal their section. hideAllViews resets four sections and leaves the
 * flight and travel sections untouched.
 */
package com.zentafen.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.libs.utils.ViewUtils;

public class OrderRunningServiceStatusView extends LinearLayout {

    private Context context;

    /**
     * Every set...Visibility method except setTravelMinsViewVisibility switches a section together
     * with its divider, so the two never show different states.
     */
    private RelativeLayout startAddressLayout, naviLayout, waitPassengerLayout;
    private LinearLayout subscribeLayout, travelMinsLayout;

    private TextView startAddressText, naviAddressText, naviPlanText, kmText,
            waitTimeText, alreadyWaitText, alreadyWaitTimeText, subscribeDayText,
            subscribeTimeText, subscribeStartAddressText, flightText, travelTimeText,
            travelDistanceText;

    private ImageButton naviButton;
    private View startAddressLine, naviLine, waitLine, subscribeLine, flightLine, lastLine;

    public OrderRunningServiceStatusView(Context context) {
        this(context, null);
    }

    public OrderRunningServiceStatusView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderRunningServiceStatusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initView();
    }

    private void initView(){
        // Inflated without a parent and then added, so the XML layout params of the layout's root
        // are replaced by this LinearLayout's defaults.
        View orderRunningServiceStatusView = LayoutInflater.from(context).inflate(R.layout.order_running_service_status_view, null);
        this.addView(orderRunningServiceStatusView);

        startAddressLayout = (RelativeLayout)orderRunningServiceStatusView.findViewById(R.id.rl_start_address);
        startAddressText = (TextView)orderRunningServiceStatusView.findViewById(R.id.tv_order_start_address);
        startAddressLine = orderRunningServiceStatusView.findViewById(R.id.view_line_start_address);
        naviLayout = (RelativeLayout)orderRunningServiceStatusView.findViewById(R.id.rl_map_navigation);
        naviButton = (ImageButton)orderRunningServiceStatusView.findViewById(R.id.btn_map_navigation);
        ViewUtils.expandTouchArea(naviButton, 100, 100, 100, 100);
        naviAddressText = (TextView)orderRunningServiceStatusView.findViewById(R.id.tv_order_start_or_end_address);
        naviPlanText = (TextView)orderRunningServiceStatusView.findViewById(R.id.tv_order_navi_plan_info);
        naviLine = orderRunningServiceStatusView.findViewById(R.id.view_line_map_navigation);
        waitPassengerLayout = (RelativeLayout)orderRunningServiceStatusView.findViewById(R.id.rl_order_wait_passenger);
        waitTimeText = (TextView)orderRunningServiceStatusView.findViewById(R.id.tv_order_wait_passenger_time);
        alreadyWaitText = (TextView)orderRunningServiceStatusView.findViewById(R.id.tv_order_alreadly_wait);
        alreadyWaitTimeText = (TextView)orderRunningServiceStatusView.findViewById(R.id.tv_order_alreadly_wait_passenger_time);
        waitLine = orderRunningServiceStatusView.findViewById(R.id.view_line_wait_passenger);
        subscribeLayout = (LinearLayout)orderRunningServiceStatusView.findViewById(R.id.ll_order_subscribe_time_des);
        subscribeDayText = (TextView)orderRunningServiceStatusView.findViewById(R.id.tv_order_subscribe_day);
        subscribeTimeText = (TextView)orderRunningServiceStatusView.findViewById(R.id.tv_order_subscribe_time);
        subscribeStartAddressText = (TextView)orderRunningServiceStatusView.findViewById(R.id.tv_order_subscribe_start_address);
        subscribeLine = orderRunningServiceStatusView.findViewById(R.id.view_line_subscribe_time_des);
        flightText = (TextView)orderRunningServiceStatusView.findViewById(R.id.tv_order_flight);
        flightLine = orderRunningServiceStatusView.findViewById(R.id.view_line_flight);
        travelMinsLayout = (LinearLayout)orderRunningServiceStatusView.findViewById(R.id.ll_mins);
        travelTimeText = (TextView)orderRunningServiceStatusView.findViewById(R.id.tv_travel_time);
        travelDistanceText = (TextView)orderRunningServiceStatusView.findViewById(R.id.tv_travel_distance);
        kmText = (TextView)orderRunningServiceStatusView.findViewById(R.id.tv_km);
        lastLine = orderRunningServiceStatusView.findViewById(R.id.view_line_last);
    }

    public void setOnNaviClick(View.OnClickListener listener){
        naviButton.setOnClickListener(listener);
    }

    public void setOnFlightClick(View.OnClickListener listener){
        flightText.setOnClickListener(listener);
    }

    /**
     * Hides the navigation, start address, waiting and booking sections with their dividers. The
     * flight and travel-time sections keep their current visibility, so callers must set those
     * separately.
     */
    public void hideAllViews(){
        setNaviViewVisibility(View.GONE);
        setStartAddressViewVisibility(View.GONE);
        setWaitPassengerViewVisibility(View.GONE);
        setSubscribeTimeDesViewVisibility(View.GONE);
    }

    public void setStartAddressViewVisibility(int visibility){
        startAddressLayout.setVisibility(visibility);
        startAddressLine.setVisibility(visibility);
    }

    public void setNaviViewVisibility(int visibility){
        naviLayout.setVisibility(visibility);
        // The plan text is made INVISIBLE on every call, whether showing or hiding. So setNaviPlan
        // must come after this call for a plan to appear, and the hidden plan still takes up its
        // space.
        naviPlanText.setVisibility(View.INVISIBLE);
        naviLine.setVisibility(visibility);
    }

    public void setWaitPassengerViewVisibility(int visibility){
        waitPassengerLayout.setVisibility(visibility);
        waitLine.setVisibility(visibility);
    }

    public void setSubscribeTimeDesViewVisibility(int visibility){
        subscribeLayout.setVisibility(visibility);
        subscribeLine.setVisibility(visibility);
    }

    public void setFlightViewVisibility(int visibility){
        flightText.setVisibility(visibility);
        flightLine.setVisibility(visibility);
    }

    public void setTravelMinsViewVisibility(int visibility){
        travelMinsLayout.setVisibility(visibility);
    }

    public void setTaximeterStartAddress(String startAddress){
        // Makes the section and its divider visible first, so callers need no separate visibility
        // call.
        setStartAddressViewVisibility(View.VISIBLE);
        startAddressText.setTextColor(ContextCompat.getColor(context, R.color.cor1CB98C));
        startAddressText.setText(startAddress);
    }

    public void setSubscribeInfo(String day, String time, String startAddress){
        // Like setFlight below, writing the booking info also reveals its section and divider.
        setSubscribeTimeDesViewVisibility(VISIBLE);
        subscribeDayText.setText(day);
        subscribeTimeText.setText(time);
        subscribeStartAddressText.setText(startAddress);
    }

    public void setFlight(String flight){
        setFlightViewVisibility(VISIBLE);
        flightText.setText(flight);
    }

    /**
     * 设置起点地址
     * @param startAddress
     */
    public void setNaviStartAddress(String startAddress){
        // Start and end addresses share naviAddressText and differ only in color, cor1CB98C here
        // and corFC4953 in setNaviEndAddress. Each call overwrites the other.
        naviAddressText.setTextColor(ContextCompat.getColor(context, R.color.cor1CB98C));
        naviAddressText.setText(startAddress);
    }

    public void setNaviEndAddress(String endAddress){
        naviAddressText.setTextColor(ContextCompat.getColor(context, R.color.corFC4953));
        naviAddressText.setText(endAddress);
    }

    public void setNaviPlan(String plan){
        // This is the only place the plan text becomes visible. A later setNaviViewVisibility call
        // hides it again.
        naviPlanText.setText(plan);
        naviPlanText.setVisibility(View.VISIBLE);
    }

    public void setWaitPassengerInfo(String waitTime, int alreadlyWaitViewVisibility){
        // The wait time is always written, while the already-waited label and time follow the
        // given visibility. setAlreadlyWaitTime forces both to be visible.
        waitTimeText.setText(waitTime);
        alreadyWaitTimeText.setVisibility(alreadlyWaitViewVisibility);
        alreadyWaitText.setVisibility(alreadlyWaitViewVisibility);
    }

    public void setAlreadlyWaitTime(String alreadlyWaitTime){
        // The label and time are shown together so neither appears alone. The waiting section
        // itself must already be visible through setWaitPassengerViewVisibility.
        alreadyWaitTimeText.setText(alreadlyWaitTime);
        alreadyWaitTimeText.setVisibility(VISIBLE);
        alreadyWaitText.setVisibility(VISIBLE);
    }

    public void setTravelTime(String travelTime){
        // Only the text changes here. The travel section is shown or hidden separately through
        // setTravelMinsViewVisibility.
        travelTimeText.setText(travelTime);
    }

    public void setTravelDistance(String travelDistance){
        travelDistanceText.setText(travelDistance);
    }

    public void setTravelDistanceTextColor(int color){
        travelDistanceText.setTextColor(color);
        // The unit label kmText takes the same color, so the distance and its unit always match.
        kmText.setTextColor(color);
    }
}
