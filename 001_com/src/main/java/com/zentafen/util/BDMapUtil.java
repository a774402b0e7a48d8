/*
 * Shows an order's start, end and current points on a Baidu map, requests a driving route for the
 * order, and starts navigation either built in or through an installed map app. showDrivingPlan
 * binds the static map from a MapView and reloads the marker icons before showMap places the
 * markers and a route search is issued; these steps share the static baiduMap, the marker
 * descriptors and routePlanSearch. Navigation runs from startNavitor to startNavi, which uses a
 * remembered choice, a selection dialog or built-in navigation, and then to launchNaviBySomeWay,
 * which dispatches on naviType. Order coordinates are used as Baidu coordinates, while the last
 * known location is converted to Baidu when its coordinate system is "world".
 */
package com.zentafen.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.WindowManager;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.javadocmd.simplelatlng.LatLngChinaTool;
import com.javadocmd.simplelatlng.LatLngTool;
import com.javadocmd.simplelatlng.util.LengthUnit;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zentafen.core.location.LocationAPI;
import com.zentafen.core.location.utils.ZentafenLocation;
import com.zentafen.customview.RedioAndCheckboxDialog;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderStatus;
import com.zentafen.ui.routeplanning.view.SearchAddressPopWindow;
import com.zentafen.navigation.SearchAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared map state lives in static fields, so calls from different screens overwrite each other's
 * map, marker icons, route search and popup.
 */
public class BDMapUtil {

	public static final String APP_BAIDU_MAP = "com.baidu.BaiduMap";
	public static final String APP_AMAP = "com.autonavi.minimap";
	/**
	 * These three IDs are the naviType values that launchNaviBySomeWay switches on; startNavi
	 * passes the same values as the literals 1, 2 and 0, so renumbering them means changing those
	 * calls too.
	 */
	public static final int BAIDU_NAVI_ID = 1;
	public static final int AMAP_NAVI_ID = 2;
	public static final int INNER_NAVI_ID = 0;
	public static final double MIN_AVAILABLE_DISTANCE = 500;
	private Activity act;
	/**
	 * Set only by setMapOptions and read by showMap and showDrivingPlan; a null MapView leaves the
	 * previously stored map in place.
	 */
	static private BaiduMap baiduMap;
	private static SearchAddressPopWindow pop;
	/**
	 * The four marker icons are recreated by setDrawable on every showDrivingPlan call, which
	 * recycles the old bitmaps first.
	 */
	private static BitmapDescriptor drawable_start_descriptor = null;
	private static BitmapDescriptor drawable_end_descriptor = null;
	private static BitmapDescriptor drawable_current_descriptor = null;
	private static BitmapDescriptor drawable_hollow_descriptor = null;;
	private static String TAG = "BDMapUtil";
	
	/**
	 * Only one route search is kept: showDrivingPlan destroys the previous instance before it
	 * creates a new one.
	 */
	private static RoutePlanSearch routePlanSearch;
	/**
	 * Makes the view clickable, stores its map in the static field and sets zoom level 16; it must
	 * run before showMap, which draws on that stored map.
	 */
	private static void setMapOptions(MapView mapView) {
		if (mapView != null) {
			mapView.setClickable(true);
			baiduMap = mapView.getMap();
			baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16));
		}
	}
	/**
	 * Each old descriptor is recycled before it is replaced, so repeated showDrivingPlan calls
	 * don't pile up marker bitmaps; a first call finds them null and only creates them.
	 */
	private static  void setDrawable(Context ctx){
		if(drawable_start_descriptor != null)drawable_start_descriptor.recycle();
		drawable_start_descriptor = BitmapDescriptorFactory
				.fromResource(R.drawable.marker_start);
		if(drawable_end_descriptor != null)drawable_end_descriptor.recycle();
		drawable_end_descriptor = BitmapDescriptorFactory
				.fromResource(R.drawable.marker_end);
		if(drawable_current_descriptor != null)drawable_current_descriptor.recycle();
		drawable_current_descriptor = BitmapDescriptorFactory
				.fromResource(R.drawable.marker_current);
		if(drawable_hollow_descriptor != null)drawable_hollow_descriptor.recycle();
		drawable_hollow_descriptor = BitmapDescriptorFactory
				.fromResource(R.drawable.hollow_maker);
	}
	/**
	 * Relies on setMapOptions and setDrawable having run, because it adds markers to the static
	 * map using the static descriptors.
	 */
	private static void showMap(Context ctx,MapView mapView,OrderEntry orderEntry,boolean currentIsCenter) {
		LatLng startPoint = new LatLng(orderEntry.getPosition_start_lat(),
				orderEntry.getPosition_start_lng());

		final LatLng endPoint = new LatLng(orderEntry.getPosition_end_lat(),
				orderEntry.getPosition_end_lng());

		LatLng currentPoint = null;
		if (LocationAPI.getLastKnownLocation() != null ) {
			ZentafenLocation location = LocationAPI.getLastKnownLocation();
			com.javadocmd.simplelatlng.LatLng src = new com.javadocmd.simplelatlng.LatLng(location.getLatitude(),location.getLongitude());
			com.javadocmd.simplelatlng.LatLng dest = src;
			// Only a "world" location is converted, so the marker lines up with the
			// Baidu-coordinate order points; any other system is used unchanged.
			if("world".equals(location.getCoordinateSystem()))
				dest = LatLngChinaTool.World2Baidu(src);
			currentPoint = new LatLng(dest.getLatitude(),	dest.getLongitude());
		}
		

		OverlayOptions option = new MarkerOptions().position(startPoint).icon(drawable_start_descriptor);
		baiduMap.addOverlay(option);
		OverlayOptions option0 = new MarkerOptions().position(endPoint).icon(drawable_end_descriptor);
		baiduMap.addOverlay(option0);
		if(currentPoint != null)
		{OverlayOptions option1 = new MarkerOptions().position(currentPoint).icon(drawable_current_descriptor);
		baiduMap.addOverlay(option1);}
		
		// Centers on the current location only when one is known and the caller asked for it;
		// otherwise it centers on the order's start point.
		if(currentPoint != null && currentIsCenter){
			baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(currentPoint));
		}else{
			baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(startPoint));
		}
		
	}

	/**
	 * The map setup, icon reload and overlay clearing must come before showMap, or old markers
	 * would stay and new ones would use stale icons; the route endpoints then depend on the order
	 * status.
	 */
	public static void showDrivingPlan(final Activity ctx,MapView mapView,OrderEntry orderEntry,boolean currentIsCenter){
		setMapOptions(mapView);
		setDrawable(ctx);
		// Clears the previous markers before showMap adds new ones.
		if(baiduMap != null)baiduMap.clear();
		if(routePlanSearch != null)routePlanSearch.destroy();
		
	
		routePlanSearch = RoutePlanSearch.newInstance();
		
		PlanNode startNode = null;
		PlanNode endNode = null;
		LatLng startPoint = new LatLng(orderEntry.getPosition_start_lat(),
				orderEntry.getPosition_start_lng());
		final LatLng endPoint = new LatLng(orderEntry.getPosition_end_lat(),
				orderEntry.getPosition_end_lng());
		LatLng currentPoint = null;
		if (LocationAPI.getLastKnownLocation() != null) {
			ZentafenLocation location = LocationAPI.getLastKnownLocation();
			com.javadocmd.simplelatlng.LatLng src = new com.javadocmd.simplelatlng.LatLng(location.getLatitude(),location.getLongitude());
			com.javadocmd.simplelatlng.LatLng dest = src;
			if("world".equals(location.getCoordinateSystem()))
				dest = LatLngChinaTool.World2Baidu(src);
			currentPoint = new LatLng(dest.getLatitude(),	dest.getLongitude());
		}
		// showMap looks up and converts the current location again by itself; the copy computed
		// above is used only for the route nodes.
		showMap(ctx,mapView,orderEntry,currentIsCenter);
		
		ArrayList<PlanNode> passPoints = new ArrayList<PlanNode>();
		
		// Before pickup: with a known current location and destination the route is current →
		// destination, passing the pickup point; otherwise it is current → pickup, or nothing at
		// all when the current location is unknown.
		if (orderEntry.getStatus() == OrderStatus.NOTSTARTED.getValue()) {

			// Both destination coordinates must be non-zero; for example an end of (0, 116.4)
			// takes the else branch and routes only to the pickup point.
			if (currentPoint != null && endPoint.latitude != 0
					&& endPoint.longitude != 0) {
				startNode = PlanNode.withLocation(currentPoint);
				endNode = PlanNode.withLocation(endPoint);
				
				PlanNode passPoint = PlanNode.withLocation(startPoint);
				passPoints.add(passPoint);
					
			} else {
				if (currentPoint == null)
					return;
				startNode = PlanNode.withLocation(currentPoint);
				endNode = PlanNode.withLocation(startPoint);
			}

		} else if (orderEntry.getStatus() == OrderStatus.READY.getValue()) {

			// READY and STARTED both need a current location and a non-zero destination and return
			// without searching when either is missing.
			if (currentPoint != null
					&& orderEntry.getPosition_end_lat() != 0
					&& orderEntry.getPosition_end_lng() != 0) {
				startNode = PlanNode.withLocation(currentPoint);
				endNode = PlanNode.withLocation(endPoint);
			} else {
				return;
			}

		} else if (orderEntry.getStatus() == OrderStatus.STARTED.getValue()) {
			
			if (currentPoint == null || endPoint.latitude == 0 || endPoint.longitude == 0)
				return;
			startNode = PlanNode.withLocation(currentPoint);
			endNode = PlanNode.withLocation(endPoint);
			

		}
		
		// passPoints is empty except in the before-pickup case that routes through the pickup
		// point.
		DrivingRoutePlanOption drivingRoutePlanOption = new DrivingRoutePlanOption().from(startNode).to(endNode).passBy(passPoints)
				.policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_TIME_FIRST);
		
		routePlanSearch.drivingSearch(drivingRoutePlanOption);
		
		
	}
	/**
	 * Scales degrees to millionths and truncates toward zero, for example 40.5 → 40500000; valid
	 * latitudes and longitudes stay well below the int limit of about 2147.48 degrees.
	 */
	private static  int getIntLatLng(double data)
	{
		int re = (int)(1.0 * data * 1000.0 * 1000.0); 
		return re;
	}
	/**
	 * Clears overlays on the given view's own map, which need not be the one stored in baiduMap.
	 */
	public static void clearCurrentOverlay(MapView mapView) {
		if (mapView != null) {
			mapView.getMap().clear();
		}
	}
	/**
	 * Sends the ZentafenConfig.ACTION_CLOSE_ALL_BD_MAP broadcast to whichever receivers are
	 * registered for it.
	 */
	public static void sendCloseMapBroadcast(Context ctx) {
		Intent intent = new Intent(ZentafenConfig.ACTION_CLOSE_ALL_BD_MAP);
		ctx.sendBroadcast(intent);
	}
	
	
	/**
	 * Returns the distance in meters from the last known location to the order's pickup point, or
	 * Double.MAX_VALUE when it can't be computed; do/while(false) serves as a block that break can
	 * leave early.
	 */
	static public double getDistance(OrderEntry orderEntry) {
		ZentafenLocation location = LocationAPI.getLastKnownLocation();
		double showDistance = Double.MAX_VALUE;
		do
		{
			// Bails out for a missing order or location, a zero coordinate on either side, or a
			// location coordinate equal to Double.MIN_VALUE.
			if(orderEntry == null || location == null || location.getLatitude() == 0 || location.getLongitude() == 0 ||
					orderEntry.getPosition_start_lat() == 0 || orderEntry.getPosition_start_lng() == 0 ||
					location.getLatitude() == Double.MIN_VALUE ||  location.getLongitude() == Double.MIN_VALUE)
				break;
			com.javadocmd.simplelatlng.LatLng src = new com.javadocmd.simplelatlng.LatLng(location.getLatitude(),location.getLongitude());
			// Both points are brought into the world system before measuring: the location only
			// when it is marked "baidu", the pickup point always, since order coordinates are kept
			// in Baidu coordinates.
			if(location.getCoordinateSystem().equals("baidu"))
				src = LatLngChinaTool.Baidu2World(src);
			com.javadocmd.simplelatlng.LatLng dest = new com.javadocmd.simplelatlng.LatLng(orderEntry.getPosition_start_lat(),
					orderEntry.getPosition_start_lng());
			dest = LatLngChinaTool.Baidu2World(dest);
			showDistance = LatLngTool.distance(src, dest, LengthUnit.METER);
		}
		while(false);
		return showDistance;
	}
	
	public static void launchNavigator(Activity act, Context ctx, LatLng startPos, LatLng endPos, int naviMode, OrderEntry orderEntry) {
		com.javadocmd.simplelatlng.LatLng src = new com.javadocmd.simplelatlng.LatLng(startPos.latitude,startPos.longitude);
		LatLngChinaTool.Baidu2Mars(src);
		
		com.javadocmd.simplelatlng.LatLng src1 = new com.javadocmd.simplelatlng.LatLng(endPos.latitude,endPos.longitude);
		
		LatLngChinaTool.Baidu2Mars(src1);
	}

	/**
	 * Walks the installed package list and returns true on the first exact, case-sensitive
	 * package-name match; a null list gives false.
	 */
	public static boolean hasApp(Context ctx, String packageName) {
		PackageManager manager = ctx.getPackageManager();
		List<PackageInfo> apps = manager.getInstalledPackages(0);
		if (apps != null) {
			for (int i = 0; i < apps.size(); i++) {
				PackageInfo packageInfo = apps.get(i);
				if (packageInfo.packageName.equals(packageName)) {
					return true;
				}
			}
		}
		return false;
	}
	
	
	/**
	 * Holds the node it is constructed with in mBNRoutePlanNode; both listener callbacks are
	 * empty.
	 */
	private class YCRoutePlanListener implements BaiduNaviManager.RoutePlanListener   {

		private BNRoutePlanNode mBNRoutePlanNode = null;

		public YCRoutePlanListener(BNRoutePlanNode node) {
			mBNRoutePlanNode = node;
		}

		@Override
		public void onJumpToNavigator() {
		}

		@Override
		public void onRoutePlanFailed() {
		}
	
	}
	/**
	 * Returns the same instance unchanged unless the location is in the "world" system; the
	 * location must be non-null, since its getters are called directly.
	 */
	public static com.javadocmd.simplelatlng.LatLng coordConvert(ZentafenLocation location){
		com.javadocmd.simplelatlng.LatLng src = new com.javadocmd.simplelatlng.LatLng(location.getLatitude(),location.getLongitude());
		com.javadocmd.simplelatlng.LatLng dest = src;
		if("world".equals(location.getCoordinateSystem()))
			dest = LatLngChinaTool.World2Baidu(src);//百度坐标
		return dest;
	}
	
	/**
	 * Builds start and end navigation nodes in Baidu coordinates; BNRoutePlanNode takes longitude
	 * before latitude.
	 */
	public static void launchInnerNavis(Activity act, OrderEntry orderEntry){

		BNRoutePlanNode sNode = null;
		BNRoutePlanNode eNode = null;
		
		// Nodes are built only when a last known location exists with non-zero latitude and
		// longitude.
		if(LocationAPI.getLastKnownLocation() != null && LocationAPI.getLastKnownLocation().getLatitude() != 0 && LocationAPI.getLastKnownLocation().getLongitude() != 0){
			ZentafenLocation location = LocationAPI.getLastKnownLocation();
			com.javadocmd.simplelatlng.LatLng dest = coordConvert(location);//百度坐标
			// Before pickup the destination is the pickup point; for READY or STARTED it is the
			// drop-off point; any other status leaves both nodes null.
			if (orderEntry.getStatus() == OrderStatus.NOTSTARTED.getValue()) {
				sNode = new BNRoutePlanNode(dest.getLongitude(),dest.getLatitude(), "从这里开始", null, BNRoutePlanNode.CoordinateType.BD09LL);
				eNode = new BNRoutePlanNode(orderEntry.getPosition_start_lng(), orderEntry.getPosition_start_lat(), "到这里结束", null, BNRoutePlanNode.CoordinateType.BD09LL);
			}else if (orderEntry.getStatus() == OrderStatus.READY.getValue() || orderEntry.getStatus() == OrderStatus.STARTED.getValue()) {
				sNode = new BNRoutePlanNode(dest.getLongitude(), dest.getLatitude(), "从这里开始", null, BNRoutePlanNode.CoordinateType.BD09LL);
				eNode = new BNRoutePlanNode(orderEntry.getPosition_end_lng(), orderEntry.getPosition_end_lat(), "到这里结束", null, BNRoutePlanNode.CoordinateType.BD09LL);
			}
		}
		if(sNode != null && eNode != null){
			List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
			list.add(sNode);list.add(eNode);
					
		}
	}
	
	public static void launchInnerNavi(Activity act, OrderEntry orderEntry, int naviMode) {
	}
	
	/**
	 * naviType selects built-in, Baidu app or APP_AMAP app navigation; a value outside the three
	 * IDs does nothing.
	 */
	public static void launchNaviBySomeWay(final Activity activity,int naviMode,OrderEntry orderEntry,int naviType) {
		// When naviMode is 2 and both end coordinates are 0, only a toast is shown and nothing
		// launches.
		if (naviMode == 2 && orderEntry.getPosition_end_lat() == 0 && orderEntry.getPosition_end_lng() == 0) {
			Toast.makeText(ZentafenApplication.getApplication().getApplicationContext(), "没有下车地点，无法导航", Toast.LENGTH_SHORT).show();
			return;
		}
		switch(naviType){
		case INNER_NAVI_ID:
			launchInnerNavi(activity, orderEntry, naviMode);
			break;
		case BAIDU_NAVI_ID:
			// Marks navigation through a map app and sets the driver busy before checking
			// installation, so both are set even when it falls back to built-in navigation.
			ZentafenApplication.getApplication().setNavByMapApp(true);
			new DriverStatusUtil(activity).setBusy(true);
			if (hasApp(activity, APP_BAIDU_MAP)) {
				if (orderEntry.getStatus() == OrderStatus.NOTSTARTED.getValue()) {
					CommonUtil.MobclickAgentEvent(activity, "v36_page_service_order_getready_4");
				}
				if (orderEntry.getStatus() == OrderStatus.STARTED.getValue()) {
					CommonUtil.MobclickAgentEvent(activity, "v36_page_service_order_inservice_4");
				}
				launchBaiduAppNavi(activity, naviMode, orderEntry);
			} else {
				if (orderEntry.getStatus() == OrderStatus.NOTSTARTED.getValue()) {
					CommonUtil.MobclickAgentEvent(activity, "v36_page_service_order_getready_3");
				}
				if (orderEntry.getStatus() == OrderStatus.STARTED.getValue()) {
					CommonUtil.MobclickAgentEvent(activity, "v36_page_service_order_inservice_3");
				}
				launchInnerNavi(activity, orderEntry, naviMode);
				// Clears the remembered choice after a fallback so startNavi shows the choice
				// dialog next time instead of picking the missing app again.
				ZentafenApplication.getApplication().setRememberNavWay(false);
			}
			break;
		case AMAP_NAVI_ID:
			ZentafenApplication.getApplication().setNavByMapApp(true);
			new DriverStatusUtil(activity).setBusy(true);
			if (hasApp(activity, APP_AMAP)) {
				if (orderEntry.getStatus() == OrderStatus.NOTSTARTED.getValue()) {
					CommonUtil.MobclickAgentEvent(activity, "v36_page_service_order_getready_4");
				}
				if (orderEntry.getStatus() == OrderStatus.STARTED.getValue()) {
					CommonUtil.MobclickAgentEvent(activity, "v36_page_service_order_inservice_4");
				}
				launchAmapApp(activity, orderEntry);
			} else {
				if (orderEntry.getStatus() == OrderStatus.NOTSTARTED.getValue()) {
					CommonUtil.MobclickAgentEvent(activity, "v36_page_service_order_getready_3");
				}
				if (orderEntry.getStatus() == OrderStatus.STARTED.getValue()) {
					CommonUtil.MobclickAgentEvent(activity, "v36_page_service_order_inservice_3");
				}
				launchInnerNavi(activity, orderEntry, naviMode);
				ZentafenApplication.getApplication().setRememberNavWay(false);
			}
			break;
		}
	}
	/**
	 * Shows a toast and stops when no usable location exists or when naviMode is 2 without a
	 * destination; the start point is then taken from the current location, converted to Baidu
	 * coordinates when it is in the "world" system.
	 */
	private static void launchBaiduAppNavi(Activity activity, int naviMode,OrderEntry orderEntry) {
		ZentafenLocation location = LocationAPI.getLastKnownLocation();
		if (location == null || location.getLatitude() == 0 || location.getLongitude() == 0) {
			Toast.makeText(activity, "无法定位当前位置,请稍候再试", Toast.LENGTH_SHORT).show();
		} else {
			if (naviMode == 2 && orderEntry.getPosition_end_lat() == 0 && orderEntry.getPosition_end_lng() == 0) {
				Toast.makeText(activity, "乘客未设置下车地点，无法完成导航。",Toast.LENGTH_SHORT).show();
				return;
			}
			
			LatLng startPoint = new LatLng(orderEntry.getPosition_start_lat(), orderEntry.getPosition_start_lng());
			LatLng endPoint = new LatLng(orderEntry.getPosition_end_lat(), orderEntry.getPosition_end_lng());
			
			if(location.getCoordinateSystem().equals("world")){
				com.javadocmd.simplelatlng.LatLng pos = new com.javadocmd.simplelatlng.LatLng(location.getLatitude(),location.getLongitude());
				com.javadocmd.simplelatlng.LatLng bdPos = LatLngChinaTool.World2Baidu(pos);
				startPoint = new LatLng(bdPos.getLatitude(),	bdPos.getLongitude());
			}
			else
				startPoint = new LatLng(location.getLatitude(), location.getLongitude());
		}
	}
	
	/**
	 * Builds a navi URI for the APP_AMAP app: the target is the pickup point before pickup and the
	 * drop-off point for READY or STARTED, converted from Baidu to Mars coordinates.
	 */
	private static void launchAmapApp(Activity activity,
			OrderEntry orderEntry) {

		float slat = 0;
		float slon = 0;
		String sname = "default";
		
			// Any other status keeps the target at 0, 0 with the name "default".
			if (orderEntry.getStatus() == OrderStatus.NOTSTARTED.getValue()) {
				slat = orderEntry.getPosition_start_lat();
				slon = orderEntry.getPosition_start_lng();
				com.javadocmd.simplelatlng.LatLng src = new com.javadocmd.simplelatlng.LatLng(slat,slon);
				com.javadocmd.simplelatlng.LatLng marsSrc = LatLngChinaTool.Baidu2Mars(src);
				// Narrowing to float keeps about seven significant digits, for example 116.404
				// keeps three decimals after the conversion.
				slat = (float) marsSrc.getLatitude();
				slon = (float) marsSrc.getLongitude();
				sname = orderEntry.getPosition_start();
			} else if (orderEntry.getStatus() == OrderStatus.READY.getValue() || orderEntry.getStatus() == OrderStatus.STARTED.getValue()) {
				slat = orderEntry.getPosition_end_lat();
				slon = orderEntry.getPosition_end_lng();
				com.javadocmd.simplelatlng.LatLng src = new com.javadocmd.simplelatlng.LatLng(slat,slon);
				com.javadocmd.simplelatlng.LatLng marsSrc = LatLngChinaTool.Baidu2Mars(src);
				slat = (float) marsSrc.getLatitude();
				slon = (float) marsSrc.getLongitude();
				sname = orderEntry.getPosition_end();
			}
			Intent intent = new Intent();
			// 地点名称需编码，避免其中的 & 等字符破坏参数
			intent.setData(Uri.parse("androidamap://navi?sourceApplication=zentafen" + "&poiname="
					+ Uri.encode(sname) + "&lat=" + slat + "&lon=" + slon + "&dev=0"
					+ "&style=2"));
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			// Binding the intent to APP_AMAP keeps any other app from resolving the androidamap
			// URI.
			intent.setPackage(APP_AMAP);
			activity.startActivity(intent);
			
	}
	/**
	 * When naviMode is 2 and the order has no destination, a popup asks for one (only if
	 * isNeedShowPop is true; otherwise nothing happens); with a destination it goes straight to
	 * startNavi.
	 */
	public static void startNavitor(final Activity activity,int naviMode,final OrderEntry orderEntry, final NaviWayChoseCallback callback,boolean isNeedShowPop){
		if (naviMode == 2 && orderEntry.getPosition_end_lat() == 0 && orderEntry.getPosition_end_lng() == 0) {
			if(isNeedShowPop){
				pop = new SearchAddressPopWindow(activity, new SearchAddressPopWindow.SearchCallBack() {
					@Override
					public void setResult(SearchAddress address) {
						try{
							// Works on a clone so the caller's order keeps its empty destination;
							// if cloning fails the error is only printed and navigation doesn't
							// start.
							OrderEntry temp = orderEntry.cloneSelf();
							temp.setPosition_end_lat(address.getLatitude());
							temp.setPosition_end_lng(address.getLongitude());
							temp.setPosition_end(address.getName());
							BDMapUtil.startNavi(activity, naviMode, temp, callback);
						}catch (CloneNotSupportedException e) {
							e.printStackTrace();
						}
					}
				});
				pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
				pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
				pop.show();
			}
		}else{
			startNavi(activity, naviMode, orderEntry, callback);
		}
	}
	
	/**
	 * Each path calls callback.onBussinessDone at most once: directly after a remembered or
	 * built-in launch, or from the dialog's buttons.
	 */
	public static void startNavi(Activity activity, int naviMode, OrderEntry orderEntry, NaviWayChoseCallback callback) {
		if(ZentafenApplication.getApplication().isRememberedNavWay() ){
			String myNavWay = ZentafenApplication.getApplication().getMyNavWay();
			// These labels must match the ones showChoiceNaviWayDialog stores through setMyNavWay;
			// any other stored value falls to built-in navigation.
			if("百度地图".equals(myNavWay)){
				launchNaviBySomeWay(activity, naviMode, orderEntry,1);
			}else if("高德地图".equals(myNavWay)){
				launchNaviBySomeWay(activity, naviMode, orderEntry,2);
			}else{
				launchNaviBySomeWay(activity, naviMode, orderEntry, 0);
			}
			if(callback != null)callback.onBussinessDone();
			return;
		}
		
		// With either map app installed the choice is left to the dialog, which also fires the
		// callback.
		if(hasApp(activity, BDMapUtil.APP_AMAP) || hasApp(activity, BDMapUtil.APP_BAIDU_MAP)){
			showChoiceNaviWayDialog(activity,naviMode,orderEntry,callback);
			return;
		}else {
			launchNaviBySomeWay(activity, naviMode, orderEntry,0);
			if(callback != null)callback.onBussinessDone();
			return;
		}
	}
	
	/**
	 * 显示导航方式选择对话框
	 */
	public static void showChoiceNaviWayDialog(final Activity activity,int naviMode, final OrderEntry orderEntry,final NaviWayChoseCallback callback) {
		
		// Not cancellable by an outside touch or the back key, so it closes only through its
		// ensure or cancel buttons.
		RedioAndCheckboxDialog rcd = new RedioAndCheckboxDialog(activity);
		rcd.setCanceledOnTouchOutside(false);
		rcd.setCancelable(false);
		ArrayList<String> mapApps = new ArrayList<String>();
		// Built-in navigation is always listed first and preselected; the map apps are added only
		// when installed.
		mapApps.add("内置导航");
		if(BDMapUtil.hasApp(activity, BDMapUtil.APP_BAIDU_MAP)){
			mapApps.add("百度地图");
		}
		if(BDMapUtil.hasApp(activity, BDMapUtil.APP_AMAP)){
			mapApps.add("高德地图");
		}
		
		String curValue = "内置导航";
		String[] values = new String[mapApps.size()];
		mapApps.toArray(values);
		rcd.setItems(values, curValue,new RedioAndCheckboxDialog.OnDlgItemClickListener() {
			
			@Override
			public void onEnsureClicked(Dialog dialog,String value,int position, boolean isChecked) {
				dialog.dismiss();
				// The callback fires before the chosen navigation launches.
				if(callback != null)callback.onBussinessDone();
				if("百度地图".equals(value)){
					BDMapUtil.launchNaviBySomeWay(activity, naviMode, orderEntry, BAIDU_NAVI_ID);
					CommonUtil.MobclickAgentEvent(activity, "v501_baidu_map");
				}else if("高德地图".equals(value)){
					BDMapUtil.launchNaviBySomeWay(activity, naviMode, orderEntry, BDMapUtil.AMAP_NAVI_ID);
					CommonUtil.MobclickAgentEvent(activity, "v501_gaode");
				}else if("内置导航".equals(value)){
					BDMapUtil.launchNaviBySomeWay(activity, naviMode, orderEntry, BDMapUtil.INNER_NAVI_ID);
					CommonUtil.MobclickAgentEvent(activity, "v501_Built_in_map");
				}
				// When the box is checked the chosen label and the remember flag are saved, so
				// startNavi skips this dialog from then on.
				if(isChecked){
					ZentafenApplication.getApplication().setMyNavWay(value);
					ZentafenApplication.getApplication().setRememberNavWay(true);
				}
			}
			
			@Override
			public void onCancleClicked(Dialog dialog) {
				// Cancelling only dismisses and notifies; it launches nothing and saves no choice.
				dialog.dismiss();
				if(callback != null)callback.onBussinessDone();
			}
		}, true).show();
	}

	/**
	 * 导航回调接口
	 */
	public interface NaviWayChoseCallback{
		/**
		 * 选择导航后的回调
		 */
		void onBussinessDone();
	}

	
}
