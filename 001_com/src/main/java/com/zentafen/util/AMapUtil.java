/*
 * Starts asynchronous AMap drive-route searches to measure distance and time, either from the
 * phone's last known location to an order's start point or from the order's start to its end. Each
 * search converts its points to the Mars system with LatLngChinaTool and registers a new
 * AmapSearchDistanceCalc that carries a message id and the caller's Handler. The call returns at
 * once, and the result reaches the Handler later as a Message. A call with no location fix or no
 * destination returns without sending anything. With no network, a no-result message is sent
 * instead of a search.
 */
package com.zentafen.util;

import android.os.Handler;
import android.os.Message;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RouteSearch;
import com.baidu.mapapi.model.LatLng;
import com.javadocmd.simplelatlng.LatLngChinaTool;
import com.zentafen.ZentafenApplication;
import com.zentafen.core.location.LocationAPI;
import com.zentafen.core.location.utils.ZentafenLocation;
import com.zentafen.model.OrderEntry;

public class AMapUtil {
	/**
	 * 计算路线的综合规划类：用于距离计算与报价，中心点距离的计算。
	 * @param orderEntry
	 */
	public static void getCurrent2StartPointDistance(OrderEntry orderEntry,final Handler handler){
		// A search runs only when the distance type is "line" or the order holds no positive start
		// distance; otherwise no message is ever sent, so the caller must not wait for one.
		if("line".equals(orderEntry.getDistance_type()) || orderEntry.getDistance_to_start_pos() <= 0){
			getCurrent2StartPointDistanceSimple(orderEntry,handler);
		}
	}
	/**
	 * 计算路线的简单规划类：用于距离计算与报价，中心点距离的计算。
	 * @param orderEntry
	 */
	public static void getCurrent2StartPointDistanceSimple(OrderEntry orderEntry,final Handler handler){
		ZentafenLocation location = LocationAPI.getLastKnownLocation();
		Logger.v("LM","location-------"+location);
		//还没等GPS定位到信息,直接跳出
		if(location == null || location.getLatitude() == 0 || location.getLongitude() == 0){
			return;
		}
		//如果手机没有联网的话，直接通知调用者
		if(!NetUtil.isNetConnected(ZentafenApplication.getApplication())){
			Logger.v("LM","location isNetConnected false");
			// Without network the caller still gets a current-to-start message, but with arg1 0
			// and no Bundle, which receivers read as no result.
			Message msg = Message.obtain();
			msg.what = AmapSearchDistanceCalc.MSG_UPDATE_CURRENT_TO_STARTPOINT;
			msg.arg1 = 0;
			handler.sendMessage(msg);
			return;
		}
		LatLng currentPoint = null ;
		// Route points must be in Mars coordinates: a "world" fix goes through World2Mars, a
		// "baidu" fix through Baidu2Mars, and any other system is used unchanged; the Baidu LatLng
		// here only holds the converted pair.
		if(location.getCoordinateSystem().equals("world")){
			com.javadocmd.simplelatlng.LatLng bdPos = LatLngChinaTool.World2Mars(new com.javadocmd.simplelatlng.LatLng(location.getLatitude(), location.getLongitude()));
			currentPoint = new LatLng(bdPos.getLatitude(), bdPos.getLongitude());
		}else if(location.getCoordinateSystem().equals("baidu")){
			com.javadocmd.simplelatlng.LatLng bdPos = LatLngChinaTool.Baidu2Mars(new com.javadocmd.simplelatlng.LatLng(location.getLatitude(), location.getLongitude()));
			currentPoint = new LatLng(bdPos.getLatitude(), bdPos.getLongitude());
		}else{
			currentPoint = new LatLng(location.getLatitude(), location.getLongitude());	
		}
		
		if(orderEntry == null || location == null || location.getLatitude() == 0 || location.getLongitude() == 0){
			return;
		}
		
		LatLonPoint start = new LatLonPoint(currentPoint.latitude,currentPoint.longitude); 
		// The order's start position is treated as Baidu coordinates, so it is converted with
		// Baidu2Mars before it becomes the route end point.
		com.javadocmd.simplelatlng.LatLng bdPos = LatLngChinaTool.Baidu2Mars(new com.javadocmd.simplelatlng.LatLng(orderEntry.getPosition_start_lat(), orderEntry.getPosition_start_lng()));
		LatLonPoint end = new LatLonPoint(bdPos.getLatitude(), bdPos.getLongitude());
		
		RouteSearch search =  new RouteSearch(ZentafenApplication.getApplication());
		// The listener keeps the message id, so the outcome goes back to this handler tagged
		// MSG_UPDATE_CURRENT_TO_STARTPOINT.
		search.setRouteSearchListener(new AmapSearchDistanceCalc(AmapSearchDistanceCalc.MSG_UPDATE_CURRENT_TO_STARTPOINT,handler,start,end)); //AmapSearchDistanceCalc 用于相关的计算即可
		
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start, end);
		// calculateDriveRouteAsyn returns immediately; the outcome is delivered later through
		// onDriveRouteSearched on the listener set above.
		RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 5, null, null, "");
		search.calculateDriveRouteAsyn(query); 
	}
	
	/**
	 * 进入到报价界面，获取到中心点的距离
	 * @param orderEntry
	 * @param handler
	 */
	public static void getWayDistance(OrderEntry orderEntry,final Handler handler){
		if(orderEntry == null){
			return;
		}
		float endLat = orderEntry.getPosition_end_lat();
		float endLng = orderEntry.getPosition_end_lng();
		// A zero end latitude or longitude is taken as no destination, so neither a search nor a
		// message follows.
		if(endLat == 0 || endLng == 0){
			return;
		}
		// Both ends come from the order and are converted from Baidu to Mars; the phone's location
		// is not used in this method.
		com.javadocmd.simplelatlng.LatLng bdPosStart = LatLngChinaTool.Baidu2Mars(new com.javadocmd.simplelatlng.LatLng(orderEntry.getPosition_start_lat(), orderEntry.getPosition_start_lng()));
		LatLonPoint start = new LatLonPoint(bdPosStart.getLatitude(), bdPosStart.getLongitude());
		
		com.javadocmd.simplelatlng.LatLng bdPosEnd = LatLngChinaTool.Baidu2Mars(new com.javadocmd.simplelatlng.LatLng(orderEntry.getPosition_end_lat(), orderEntry.getPosition_end_lng()));
		LatLonPoint end = new LatLonPoint(bdPosEnd.getLatitude(), bdPosEnd.getLongitude());

		
		RouteSearch search =  new RouteSearch(ZentafenApplication.getApplication());
		// Tagged MSG_UPDATE_WAY_DISTANCE, so the result arrives as a one-decimal kilometre string
		// with the rounded-up minutes in arg1.
		search.setRouteSearchListener(new AmapSearchDistanceCalc(AmapSearchDistanceCalc.MSG_UPDATE_WAY_DISTANCE,handler,start,end));
		
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start, end);
		RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 5, null, null, "");
		search.calculateDriveRouteAsyn(query); 
	}
}
