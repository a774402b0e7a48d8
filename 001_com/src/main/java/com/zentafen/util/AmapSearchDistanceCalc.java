/*
 * Listens for AMap route-search results and turns the first driving path into a distance and
 * duration message for a caller-supplied Handler. The constructor fixes which of the three message
 * ids to emit. onDriveRouteSearched converts meters to kilometers and seconds to rounded-up
 * minutes, then builds a payload whose shape depends on that id. Bus, walk and ride results
 * produce no message.
 */
package com.zentafen.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 高德地图路线规划计算类
 *
 */
public class AmapSearchDistanceCalc implements RouteSearch.OnRouteSearchListener{
	/**
	 * Each id picks the payload format in onDriveRouteSearched and also becomes the what of the
	 * message that is sent.
	 */
	public static final int MSG_UPDATE_CURRENT_TO_STARTPOINT = 171;  // 订单列表内或者报价页面 中手机当前位置-->起点距离
	public static final int MSG_UPDATE_WAY_DISTANCE = 172; // 进入到报价页面更新起点-->终点距离
	public static final int MSG_UPDATE_CURRENT_TO_ENDPOINT = 173; //当前位置-->终点的距离
	
	
	private int msg_id;
	private LatLonPoint mStart;
	private LatLonPoint mEnd;
	/**
	 * Held softly so this listener does not keep the handler alive; if it has been cleared by the
	 * time the search returns, the result is dropped.
	 */
	private SoftReference<Handler> handler;
	public AmapSearchDistanceCalc(int msg_id, Handler handler, LatLonPoint start,LatLonPoint end){
		this.msg_id = msg_id;
		this.handler = new SoftReference<Handler>(handler);
		this.mStart = start;
		this.mEnd = end;
	}
	
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
		// 1000 表示规划成功
		if (errorCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    // Only the first path is used; an empty path list sends nothing.
                    final DrivePath drivePath = result.getPaths().get(0);
                    float tempDis = drivePath.getDistance();
                    // Float division, e.g. 2500 m gives 2.5 km.
                    double distance = tempDis / 1000;
                    int tempDur = (int)drivePath.getDuration();
                    // Dividing by 60f keeps the fraction so ceil can round up, e.g. 125 s gives
                    // ceil(2.08) = 3 minutes; exact multiples such as 120 s stay at 2.
                    int duration = (int)Math.ceil(tempDur / 60f);
                    Message msg = null;
                    Bundle b = null;
                    final Handler h = handler.get();
                    if (h == null) {
                    	return;
                    }
                    // The start-point payload carries all four units in a Bundle, and arg1 = 1
                    // marks a completed plan for receivers that check it.
                    if(MSG_UPDATE_CURRENT_TO_STARTPOINT == msg_id){
                    	HashMap<String,Object> distanceMap=new HashMap<String,Object>();
                    	msg = h.obtainMessage(MSG_UPDATE_CURRENT_TO_STARTPOINT);
                    	b = new Bundle();
                    	b.putDouble("covertDistance", distance); // 单位 km
                    	b.putFloat( "exactDistance", tempDis);//单位 m
                    	b.putInt("exactTime", tempDur);//单位 s 
                    	b.putInt("duration", duration); //单位 分钟
                    	msg.obj = b;
                    	msg.arg1 = 1; // 规划成功
                    	h.sendMessage(msg);
                    	
                    }else if(MSG_UPDATE_WAY_DISTANCE == msg_id){
                    	// obj is kilometers as a one-decimal string, e.g. 2.5 km gives "2.5", and
                    	// arg1 carries the rounded-up minutes.
                    	msg = h.obtainMessage(MSG_UPDATE_WAY_DISTANCE);
                    	msg.obj = String.format("%.1f", distance);
                    	msg.arg1 = duration;
                    	h.sendMessage(msg);
                    	
                    }else if(MSG_UPDATE_CURRENT_TO_ENDPOINT == msg_id){
                    	// Only the kilometer string is sent here, with no duration.
                    	msg = h.obtainMessage(MSG_UPDATE_CURRENT_TO_ENDPOINT);
                    	msg.obj = String.format("%.1f",distance);
                    	h.sendMessage(msg);

                    }
                }
            }
		}
	}

	/**
	 * Bus, walk and ride callbacks are no-ops, so only driving searches ever reach the handler.
	 */
	@Override
	public void onBusRouteSearched(BusRouteResult result, int errorCode) {
		
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {}

	@Override
	public void onRideRouteSearched(RideRouteResult rideRouteResult, int errorCode) {}

}
