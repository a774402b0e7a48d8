/*
 * Computes the driving distance from the device's last known location to an order's start position
 * and shows it in a TextView. When no route is found, it falls back to a stored straight-line
 * distance. fromNet converts both points into the coordinates the AMap route search takes, runs a
 * synchronous drive-route query and returns the first path's length in kilometres as text.
 * analysisResult stores that text, or the fallback, in the shared RouteData along with a route
 * flag. doSomeThingUI and doSomeThingIO both read that flag, to pick the label and to decide
 * whether to update the cached OrderEntry.
 */
package com.zentafen.asyncloader.order.route;

import java.util.Locale;

import android.view.View;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.baidu.mapapi.model.LatLng;
import com.javadocmd.simplelatlng.LatLngChinaTool;
import com.zentafen.ZentafenApplication;
import com.zentafen.asyncloader.loader.base.BaseTask;
import com.zentafen.asyncloader.loader.base.IData;
import com.zentafen.core.location.LocationAPI;
import com.zentafen.core.location.utils.ZentafenLocation;
import com.zentafen.mc.YCMessageCenter;
import com.zentafen.model.OrderEntry;
import com.zentafen.util.CommonUtil;

public class RouteTask extends BaseTask {

    public RouteTask(IData dataSource) {
        super(dataSource);
    }

    @Override
    public String fromNet() {
        RouteData routeData = getDataSource();

        LatLng start_poi;
        ZentafenLocation myLoc = LocationAPI.getLastKnownLocation();
        // Any coordinate system other than "world" or "baidu" is used unchanged as the start
        // point.
        if (myLoc.getCoordinateSystem().equals("world")) {
            com.javadocmd.simplelatlng.LatLng my_geodetic = LatLngChinaTool.World2Mars(
                    new com.javadocmd.simplelatlng.LatLng(myLoc.getLatitude(), myLoc.getLongitude()));
            start_poi = new LatLng(my_geodetic.getLatitude(), my_geodetic.getLongitude());
        } else if (myLoc.getCoordinateSystem().equals("baidu")) {
            com.javadocmd.simplelatlng.LatLng my_geodetic = LatLngChinaTool.Baidu2Mars(
                    new com.javadocmd.simplelatlng.LatLng(myLoc.getLatitude(), myLoc.getLongitude()));
            start_poi = new LatLng(my_geodetic.getLatitude(), my_geodetic.getLongitude());
        } else {
            start_poi = new LatLng(myLoc.getLatitude(), myLoc.getLongitude());
        }
        LatLonPoint mStartPoint = new LatLonPoint(start_poi.latitude, start_poi.longitude);

        // The order's start position is always converted from Baidu coordinates, whatever system
        // the device location used.
        com.javadocmd.simplelatlng.LatLng mars_end = LatLngChinaTool.Baidu2Mars(
                new com.javadocmd.simplelatlng.LatLng(routeData.getPosition_start_lat(), routeData.getPosition_start_lng()));
        LatLonPoint mEndPoint = new LatLonPoint(mars_end.getLatitude(), mars_end.getLongitude());

        RouteSearch locationSearch = new RouteSearch(ZentafenApplication.getApplication());
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint, mEndPoint);
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 5, null,
                null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路

        DriveRouteResult result = null;

        // A failed search only logs the exception; result stays null and the method returns an
        // empty string.
        try {
            result = locationSearch.calculateDriveRoute(query);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        String s = "";
        if (null != result && null != result.getPaths() && result.getPaths().size() > 0) {
            DrivePath drivePath = result.getPaths().get(0);
            float distance = drivePath.getDistance();
            // Only the first path is used. Example: 12345 metres gives 12.345 km, formatted as
            // "12.3". Locale.US keeps a dot as the decimal separator so doSomeThingIO can parse
            // the text with Double.valueOf.
            double kilo = distance / 1000;
            s = String.format(Locale.US, "%.1f", kilo);
        }

        return s;
    }

    @Override
    public void analysisResult(String result) {

        if (!CommonUtil.isEmpty(result)) {
            setData(result);
            setRoute(true);
        } else {
            // The empty-string case stores the data source's own straight-line distance and clears
            // the route flag, so the UI labels the value as straight-line.
            setData(String.valueOf(getDataSource().getDistance_to_start_pos()));
            setRoute(false);
        }

    }

    @Override
    public void doSomeThingUI(View child) {
        TextView tv_driver_dis = (TextView) child;
        RouteData routeData = getDataSource();
        StringBuilder builder = new StringBuilder();
        // The prefix reads as navigation distance for a routed value and as straight-line distance
        // otherwise; the stored number and the kilometre unit follow.
        if (routeData.isRoute()) {
            builder.append("距您导航");
        } else {
            builder.append("距您直线");
        }
        builder.append(routeData.getData()).append("公里");
        tv_driver_dis.setText(builder.toString());
    }

    @Override
    public void doSomeThingIO() {
        RouteData routeData = getDataSource();
        // Only a routed distance is written back to the cached order; the fallback leaves the
        // order untouched.
        if (routeData.isRoute()) {
            long mOrderId = routeData.getOrderId();
            OrderEntry orderEntry = YCMessageCenter.getYCMessageCenter(ZentafenApplication.getApplication())
                    .getOrderEntryById(mOrderId);
            if (orderEntry != null) {
                orderEntry.setDistance_type("route");
                orderEntry.setDistance_to_start_pos(Double.valueOf(getData()));
                orderEntry.setDriver_distance("距您导航" + getData() + "公里");
            }
        }
    }

    @Override
    public boolean checkDataValid() {
        // Any non-empty text stored by analysisResult counts as valid, including the fallback
        // distance.
        return !CommonUtil.isEmpty(getData());
    }

    @Override
    public boolean needRetry() {
        return false;
    }

    private void setRoute(boolean f) {
        getDataSource().setRoute(f);
    }

    @Override
    public RouteData getDataSource() {
        // The task must be built with a RouteData, or this cast throws ClassCastException.
        return (RouteData) super.getDataSource();
    }

}
