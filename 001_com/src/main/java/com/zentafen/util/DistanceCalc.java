/*
 * Receives Baidu route-plan callbacks and, for driving results only, turns the first route's
 * length and duration into a Message on the caller's Handler. The id given at construction chooses
 * which of the three message codes is sent and what it carries. Biking, transit and walking
 * results are ignored. An instance is registered as a route search's listener, and the update is
 * handled on the Handler's thread.
 */
package com.zentafen.util;

import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import java.util.HashMap;

/**
 * 根据驾车路线结果计算距离与时间，并按 id 通过 handler 发送对应消息。
 */
public class DistanceCalc implements OnGetRoutePlanResultListener{

    /**
     * These serve both as the id passed to the constructor and as Message.what, so handlers can
     * switch on the same values.
     */
    public static final int MSG_UPDATE_CURRENT_TO_STARTPOINT = 171;
    public static final int MSG_UPDATE_WAY_DISTANCE = 172;
    public static final int MSG_UPDATE_CURRENT_TO_ENDPOINT = 173;
    /**
     * -1 marks "no order"; only the three-argument constructor sets it.
     */
    private  long order_id=-1;

    private final String TAG = DistanceCalc.class.getSimpleName();
    private int id;
    private Handler handler;
    private LatLng mStart;
    private LatLng mEnd;

    public DistanceCalc(int id, Handler handler) {
        this.id = id;
        this.handler = handler;
    }
    public DistanceCalc(int id, Handler handler,long order_id) {
        this.id = id;
        this.handler = handler;
        this.order_id=order_id;
    }
    public DistanceCalc(int id, Handler handler, LatLng start, LatLng end) {
        this.id = id;
        this.handler = handler;
        mStart = start;
        mEnd = end;
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {

        // A null or empty result sends nothing, so the handler gets no update. An id outside the
        // three constants also sends nothing.
        if (result != null && result.getRouteLines() != null && result.getRouteLines().size() > 0) {
            Message msg;
            if (id == MSG_UPDATE_CURRENT_TO_STARTPOINT) {
                HashMap<String, Object> map=new HashMap<String, Object>();
                msg = handler.obtainMessage(MSG_UPDATE_CURRENT_TO_STARTPOINT);
                // Meters become whole kilometers rounded up: 2301 / 1000 = 2.301 → 3, sent as the
                // string "3". The exact distance and duration are sent alongside.
                map.put("covertDistance", String.format("%d", (int) Math.ceil(result.getRouteLines().get(0).getDistance() / 1000f)));
                map.put("exactDistance", result.getRouteLines().get(0).getDistance());
                map.put("exactTime", result.getRouteLines().get(0).getDuration());
                // The order id is added only when it is positive, so the default -1 leaves the key
                // out.
                if(order_id>0){
                    map.put("order_id", order_id);
                }
                msg.obj=(Object)map;
                msg.arg1 = (int) Math.ceil(result.getRouteLines().get(0).getDistance() / 1000f);
                // Seconds are rounded up to minutes, e.g. 125 / 60 = 2.08 → 3.
                msg.arg2 = (int) Math.ceil(result.getRouteLines().get(0).getDuration() / 60f);
                Logger.d(TAG, "exactDistance:  " + result.getRouteLines().get(0).getDistance() + ";time---:" + result.getRouteLines().get(0).getDuration());
                handler.sendMessage(msg);
            } else if (id == MSG_UPDATE_WAY_DISTANCE) {
                msg = handler.obtainMessage(MSG_UPDATE_WAY_DISTANCE);
                msg.obj = String.format("%d", (int) Math.ceil(result.getRouteLines().get(0).getDistance() / 1000f));
                msg.arg1 = (int) Math.ceil(result.getRouteLines().get(0).getDuration() / 60f);
                Logger.d(TAG, "exactLength:  " + result.getRouteLines().get(0).getDistance() + ";time---:" + result.getRouteLines().get(0).getDuration());
                handler.sendMessage(msg);
            } else if (id == MSG_UPDATE_CURRENT_TO_ENDPOINT) {
                // Carries only the rounded kilometer string; arg1 and arg2 are not set.
                msg = handler.obtainMessage(MSG_UPDATE_CURRENT_TO_ENDPOINT);
                msg.obj = String.format("%d", (int) Math.ceil(result.getRouteLines().get(0).getDistance() / 1000f));
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
    }
}
