/*
 * Forwards route-planning results from the Baidu map search SDK to an Android Handler. Only
 * driving results are handled: the first route line's distance and duration are packed into a
 * Message whose what code equals the request type given at construction. The other route kinds
 * arrive at empty callbacks and are dropped.
 */
package com.zentafen.libs.utils.map;

import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.zentafen.libs.utils.log.Log2;

import java.util.HashMap;

public class RouteResultHandler implements OnGetRoutePlanResultListener
{
    private long orderId = -1;
    private Handler handler;
	private int requestType;
    private final String tag = RouteResultHandler.class.getSimpleName();

	/**
	 * The request type picks both the payload shape and the Message code; the handler is the only
	 * place results are delivered.
	 */
	public RouteResultHandler(int requestType, Handler handler) {
		this.requestType = requestType;
		this.handler = handler;
	}
	
	@Override
	public void onGetBikingRouteResult(BikingRouteResult result) {
		
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// A null handler or a result with no route lines sends nothing, so the receiver gets no
		// message for an empty or failed search.
		if (handler == null || result == null || result.getRouteLines()==null || result.getRouteLines().size() <= 0)
			return;

		// 171: distance in km, exact distance and duration, and the order id if set
		if (this.requestType == 171) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			Message msg = handler.obtainMessage(171);
			// The SDK distance is in metres and is rounded up to whole kilometres, so 1500 m gives
			// 1.5, ceil 2, and the text "2".
			map.put("covertDistance", String.format("%d", (int)Math.ceil(result.getRouteLines().get(0).getDistance()/1000.0f)));
			map.put("exactDistance", result.getRouteLines().get(0).getDistance());
			map.put("exactTime", result.getRouteLines().get(0).getDuration());
			if (orderId > 0)
				map.put("order_id", orderId);
			msg.obj = map;

			msg.arg1 = (int)Math.ceil(result.getRouteLines().get(0).getDistance()/1000.0f);
			// Duration in seconds is rounded up to minutes: 61 s gives 1.02, then 2.
			msg.arg2 = (int)Math.ceil(result.getRouteLines().get(0).getDuration()/60.0f);

			Log2.debug(tag, "exactDistance:  " + result.getRouteLines().get(0).getDistance() +";time---:"+result.getRouteLines().get(0).getDuration());
			
			handler.sendMessage(msg);
		// 172: distance in km as text, duration in minutes
		} else if (this.requestType == 172) {
			Message msg = handler.obtainMessage(172);
			msg.obj = String.format("%d", (int)Math.ceil(result.getRouteLines().get(0).getDistance()/1000.0f));
			msg.arg1 = (int)Math.ceil(result.getRouteLines().get(0).getDuration()/60.0f);
			Log2.debug(tag,"exactLength:  "+result.getRouteLines().get(0).getDistance()+";time---:"+result.getRouteLines().get(0).getDuration());
			
			handler.sendMessage(msg);
		// 173: distance in km as text only
		} else if (this.requestType == 173) {
			Message msg = handler.obtainMessage(173);
			msg.obj = String.format("%d", (int)Math.ceil(result.getRouteLines().get(0).getDistance()/1000.0f));

			// A request type other than 171, 172 or 173 matches no branch and sends nothing.
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onGetIndoorRouteResult(IndoorRouteResult result) {
		
	}

	@Override
	public void onGetMassTransitRouteResult(MassTransitRouteResult result) {
		
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		
	}
}
