/*
 * Draws an order's start, end and driver markers on a Baidu map and asks the Baidu route search
 * for a driving route, which the search listener draws when it arrives. It also holds helpers for
 * the distance to the order start, clearing a map, sending a close broadcast and checking whether
 * a package is installed. The map, the route search and the four marker icons are static fields
 * shared by every call. planRoute must run first: it binds the map from the view, reloads the
 * icons, clears old overlays and replaces the search before addMarkers uses them.
 */
package com.zentafen.libs.utils.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.core.location.LocationAPI;
import com.zentafen.core.location.utils.ZentafenLocation;
import com.zentafen.libs.utils.route.overlay.DrivingRouteOverlay;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderStatus;

import java.util.ArrayList;
import java.util.List;

public class BaiduMapUtil {


    private static String logTag = "BDMapUtil";

    /**
     * Set only by initMap; if planRoute gets a null view, the map from the previous call is kept,
     * and the field stays null if there was none.
     */
    private static BaiduMap baiduMap;
    private static RoutePlanSearch routePlanSearch;
    private static BitmapDescriptor startMarkerIcon;
    private static BitmapDescriptor endMarkerIcon;
    private static BitmapDescriptor currentMarkerIcon;
    private static BitmapDescriptor hollowMarkerIcon;

    private static void initMap(MapView mapView) {
        if(mapView != null) {
            mapView.setClickable(true);
            baiduMap = mapView.getMap();
            baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16));
        }
    }

    /**
     * Each previous descriptor is recycled before its field is reassigned, so the old bitmap is
     * released; the null checks cover the first call.
     */
    private static void loadMarkerIcons(Context context) {
        if(startMarkerIcon != null)
            startMarkerIcon.recycle();
        startMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.marker_start);
        if(endMarkerIcon != null)
            endMarkerIcon.recycle();
        endMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.marker_end);
        if(currentMarkerIcon != null)
            currentMarkerIcon.recycle();
        currentMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.marker_current);
        if(hollowMarkerIcon != null)
            hollowMarkerIcon.recycle();
        hollowMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.hollow_maker);
    }

    /**
     * Needs baiduMap and the icon fields already set, which planRoute does before calling it.
     * Start and end markers are added even when the order holds zero coordinates; the driver
     * marker is added only when a last known location exists.
     */
    public static void addMarkers(Context context, MapView mapView, OrderEntry orderEntry, boolean item) {
        LatLng currentPos = null;
        LatLng startPos = new LatLng(orderEntry.getPosition_start_lat(),orderEntry.getPosition_start_lng());
        LatLng endPos = new LatLng(orderEntry.getPosition_end_lat(),orderEntry.getPosition_end_lng());
        if(LocationAPI.getLastKnownLocation() != null){
            // The location is read as bd09ll, the coordinate type that DriveRouteHelper assigns to
            // the order's start values, so all markers share one coordinate system.
            com.talrazo.maptoollib.coordinates.LatLng latLng = LocationAPI.getLastKnownLocation().getLatLng("bd09ll");
            currentPos = new LatLng(latLng.getLat(),latLng.getLon());
        }

        MarkerOptions startMarker = new MarkerOptions().position(startPos).icon(startMarkerIcon);
        baiduMap.addOverlay(startMarker);

        MarkerOptions endMarker = new MarkerOptions().position(endPos).icon(endMarkerIcon);
        baiduMap.addOverlay(endMarker);

        if(currentPos != null) {
            MarkerOptions currentMarker = new MarkerOptions().position(currentPos).icon(currentMarkerIcon);
            baiduMap.addOverlay(currentMarker);
        }

        //统一视图到当前位置


        if(currentPos != null && item){
            // The camera centres on the driver only when item is true and a location exists; item
            // true with no location still centres on the order start.
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(currentPos));
        }else {
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(startPos));
        }
    }


    /**
     * Markers are drawn synchronously, while the route line comes later from drivingSearch. When
     * no route can be planned, the method returns after the markers, leaving markers and no line.
     */
    public static void planRoute(final Activity context, MapView mapView, OrderEntry orderEntry, boolean item) {
        //1、初始化地图，加载 图标
        initMap(mapView);
        // Icons must be loaded before addMarkers below, because the markers take their images from
        // these fields.
        loadMarkerIcons(context);
        if (baiduMap != null) {
            baiduMap.clear();
        }
        //2、初始化路线搜索工具
        if (routePlanSearch != null) {
            // The old search is destroyed before a new one is created, so only one search object
            // and listener is held at a time.
            routePlanSearch.destroy();
        }
        routePlanSearch = RoutePlanSearch.newInstance();
        routePlanSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult result) {
            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult result) {
            }

            @Override
            public void onGetMassTransitRouteResult(MassTransitRouteResult result) {
            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult result) {
                // The first route line is drawn over the markers; with no line nothing is drawn.
                if (baiduMap != null && result != null && result.getRouteLines() != null
                        && result.getRouteLines().size() > 0) {
                    DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap);
                    overlay.setRoute(result.getRouteLines().get(0));
                    overlay.draw();
                }
            }

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult result) {
            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult result) {
            }
        });
        //3、获取起点与终点对象
        LatLng startPos = new LatLng(orderEntry.getPosition_start_lat(), orderEntry.getPosition_start_lng());
        LatLng endPos = new LatLng(orderEntry.getPosition_end_lat(),orderEntry.getPosition_end_lng());
        LatLng currentPos = null;
        ZentafenLocation location = LocationAPI.getLastKnownLocation();
        if(location != null){
            com.talrazo.maptoollib.coordinates.LatLng latLng = LocationAPI.getLastKnownLocation().getLatLng("bd09ll");
            currentPos = new LatLng(latLng.getLat(), latLng.getLon());
        }
        //4、根据必要参数来加载图标
        addMarkers(context, mapView, orderEntry, item);

        // endPlanNode is assigned once on every path that continues: to a node, or to null for
        // statuses not handled below.
        final PlanNode endPlanNode;
        PlanNode startPlanNode = null;
        // Pass-by nodes are added only for a not-started order with a destination, giving the
        // route driver, then order start, then order end; otherwise the list stays empty.
        ArrayList<PlanNode> passbyNodeArry = new ArrayList<>();
        //5、处理不同订单状态多种情况
        if (orderEntry.getStatus() == OrderStatus.NOTSTARTED.getValue()) {
            //5-1）有无经纬度判定
            if (currentPos != null && endPos.latitude != 0 && endPos.longitude != 0) {//有
                //有司机当前位置,设置其为起点
                startPlanNode = PlanNode.withLocation(currentPos);
                //终点为下单终点
                endPlanNode = PlanNode.withLocation(endPos);
                //绕道起点为 下单起点
                passbyNodeArry.add(PlanNode.withLocation(startPos));
            } else {//无终点
                // With no usable end, a not-started order is routed from the driver to the order
                // start; with no driver location, nothing is planned.
                if (currentPos != null) {//无终点，有起点
                    startPlanNode = PlanNode.withLocation(currentPos);
                    endPlanNode = PlanNode.withLocation(startPos);
                } else {
                    return;
                }
            }
        } else if (orderEntry.getStatus() == OrderStatus.READY.getValue()) {
            // A ready order is routed from the driver straight to the order end. An end with
            // latitude or longitude equal to zero counts as missing, so (31.2, 0) stops planning.
            if (currentPos != null && orderEntry.getPosition_end_lat() != 0 && orderEntry.getPosition_end_lng() != 0) {
                //有司机当前位置,设置其为起点
                startPlanNode = PlanNode.withLocation(currentPos);
                //终点为下单终点
                endPlanNode = PlanNode.withLocation(endPos);
            } else {//无法规划路线
                return;
            }
        } else if (orderEntry.getStatus() == OrderStatus.STARTED.getValue()) {
            // A started order uses the same driver-to-end route and zero checks as a ready order.
            if (currentPos != null && endPos.latitude != 0 && endPos.longitude != 0) {
                endPlanNode = PlanNode.withLocation(endPos);
                startPlanNode = PlanNode.withLocation(currentPos);
            } else {//无法规划路线
                return;
            }
            //终点为下单终止位置
        } else {
            // Any other status leaves endPlanNode null, so the check below skips the search.
            endPlanNode = null;
        }
        //6、绘制路线
        if (startPlanNode != null && endPlanNode != null) {//绘制路线
            DrivingRoutePlanOption mDrivingOption = new DrivingRoutePlanOption()
                    .from(startPlanNode)
                    .to(endPlanNode)
                    .passBy(passbyNodeArry)
                    .policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_TIME_FIRST);
            routePlanSearch.drivingSearch(mDrivingOption);
        } else {
            return;
        }
    }

    /**
     * Clears overlays on the given view's map only; the static map, search and icons keep their
     * values.
     */
    public static void clearMap(MapView mapView){
        if(mapView != null) {
            BaiduMap baiduMap = mapView.getMap();
            baiduMap.clear();
        }
    }

    public static void sendBroadcastAction(Context context){
        Intent intent = new Intent(DriverConstants.closeAllBaiduMapAction);
        context.sendBroadcast(intent);
    }

    /**
     * 计算当前定位距离起点的距离
     * @return
     */
    public static double distanceToStart(OrderEntry orderEntry) {
        // Reads the driver's location as bd09ll, as the markers do, and measures the straight-line
        // distance to the order start with DistanceUtil.
        ZentafenLocation location = LocationAPI.getLastKnownLocation();

        if(orderEntry != null && location != null){
            com.talrazo.maptoollib.coordinates.LatLng latLng = location.getLatLng("bd09ll");
            LatLng currentPos = new LatLng(latLng.getLat(), latLng.getLon());

            LatLng startPos = new LatLng(orderEntry.getPosition_start_lat(),orderEntry.getPosition_start_lng());
            return DistanceUtil.getDistance(currentPos, startPos);
        }else{
            // Returned when the order or location is missing, so a caller comparing against a
            // nearness threshold reads it as far away.
            return Double.MAX_VALUE;
        }
    }

    /**
     * 判断是否安装了指定应用
     * packageName ： 包名
     * @return true 为安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager mPackageManager = context.getPackageManager();
        boolean found = false;
        // The installed-package list is scanned first with flags 0, and a match returns true at
        // once.
        List<PackageInfo> packages = mPackageManager.getInstalledPackages(0);
        if (null != packages) {
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                if (packageInfo.packageName.equals(packageName)) {
                    found = true;
                    return true;
                }
            }
        }
        // If the scan finds nothing or the list is null, a direct getPackageInfo lookup is tried;
        // NameNotFoundException is printed and the result stays false.
        if (!found) {
            PackageInfo pi = null;
            try {
                pi = context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (null != pi) {
                found = true;
            }
        }
        return found;
    }
}
