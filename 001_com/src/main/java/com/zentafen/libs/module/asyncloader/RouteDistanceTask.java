/*
 * Works out a distance string for a trip and sends it to a Handler as a Message. The task formats
 * the straight-line distance, converts both points, and starts an asynchronous AMap drive route
 * search; doInBackground returns at once and the result arrives later in RouteSearchListener. The
 * listener takes the first driving path's distance, caps it by maxDistance, and sends it with what
 * code 998; when no usable route comes back it sends either the straight-line text with code 999
 * or maxDistance with code 997.
 */
package com.zentafen.libs.module.asyncloader;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.baidu.mapapi.model.LatLng;
import com.javadocmd.simplelatlng.LatLngChinaTool;
import com.zentafen.ZentafenApplication;
import com.zentafen.core.location.utils.ZentafenLocation;
import com.zentafen.libs.utils.log.Log2;

import java.util.Locale;

public class RouteDistanceTask extends AsyncTask {

  private static final String TAG = "b";

  private String distanceText;
  private Handler handler;

  private long timeLimit;
  private ZentafenLocation origin;
  private ZentafenLocation destination;
  private double maxDistance;
  private float distanceMeters;

  public RouteDistanceTask(
      Handler handler,
      double maxDistance,
      float distanceMeters,
      long timeLimit,
      ZentafenLocation origin, ZentafenLocation destination) {

    this.timeLimit = timeLimit;
    this.maxDistance = maxDistance;
    this.distanceMeters = distanceMeters;
    this.handler = handler;
    this.origin = origin;
    this.destination = destination;
  }

  // converts the location to Mars (GCJ-02) coordinates for the AMap route search
  private LatLonPoint toLatLonPoint(ZentafenLocation location) {
    LatLng latlng = null;
    if (location.getCoordinateSystem().equals("world")) {
      com.javadocmd.simplelatlng.LatLng converted = LatLngChinaTool.World2Mars(
          new com.javadocmd.simplelatlng.LatLng(location.getLatitude(), location.getLongitude()));
      latlng = new LatLng(converted.getLatitude(), converted.getLongitude());
    } else if (location.getCoordinateSystem().equals("baidu")) {
      com.javadocmd.simplelatlng.LatLng converted = LatLngChinaTool.Baidu2Mars(
          new com.javadocmd.simplelatlng.LatLng(location.getLatitude(), location.getLongitude()));
      latlng = new LatLng(converted.getLatitude(), converted.getLongitude());
    } else {
      latlng = new LatLng(location.getLatitude(), location.getLongitude());
    }
    return new LatLonPoint(latlng.latitude, latlng.longitude);
  }

  @Override
  protected Object doInBackground(Object[] params) {
    // Straight-line distance in kilometres with one decimal, e.g. 2345 metres gives "2.3";
    // Locale.US keeps the dot so the listener can parse it back.
    distanceText = String.format(Locale.US, "%.1f", distanceMeters / 1000f);

    LatLonPoint startPoint = toLatLonPoint(origin);
    LatLonPoint endPoint = toLatLonPoint(destination);

    RouteSearch routeSearch = new RouteSearch(ZentafenApplication.getInstance());
    routeSearch.setRouteSearchListener(new RouteSearchListener(handler, maxDistance, distanceText, timeLimit));
    RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
    // The search is asynchronous, so no distance exists when this method returns.
    routeSearch.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(fromAndTo, 5, null, null, ""));
    Log2.debug("####", "LoadTextTask :: routeAsyn(" + startPoint.toString() + " - " + endPoint.toString() + ")");
    return null;
  }

  /**
   * Receives only drive route results; the other route callbacks are empty.
   */
  public static class RouteSearchListener implements RouteSearch.OnRouteSearchListener {

    private static final String TAG = RouteDistanceTask.class.getSimpleName();
    private String distanceText;
    private Handler handler;

    private long timeLimit;
    private double maxDistance;

    public RouteSearchListener(
        Handler handler,
        double maxDistance,
        String distanceText,
        long timeLimit) {
      this.maxDistance = maxDistance;
      this.timeLimit = timeLimit;
      this.handler = handler;
      this.distanceText = distanceText;
    }


    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int i) {
      try {
        String distStr = "";
        // Only a result code of 1000 with at least one path produces a route distance; any other
        // case leaves distStr empty and falls through to the fallback branch.
        if (i == 1000) {
          if (result != null && result.getPaths() != null) {
            if (result.getPaths().size() > 0) {
              DrivePath drivePath = result.getPaths().get(0);
              float routeDistance = drivePath.getDistance();
              Log2.info(TAG, "routeDistance:" + routeDistance);

              // timeLimit is divided by 1000 in long arithmetic before the float division. For
              // example, 5000 metres over 100000 gives 5000 / 100 = 50, which is above 40, so
              // maxDistance is reported instead of the route. A timeLimit from 1 to 999 divides by
              // zero as a float, and the resulting infinity also selects maxDistance.
              if (timeLimit != 0 && (routeDistance / (timeLimit / 1000)) > 40) {
                distStr = String.format(Locale.US, "%.1f", maxDistance);
              } else {
                double dist = routeDistance / 1000f;
                //保留小数点
                distStr = String.format(Locale.US, "%.1f", dist);
              }
            }
          }
        }

        if (!TextUtils.isEmpty(distStr)) {
          Log2.debug(TAG, "routeDistance=" + distStr + "公里");
          Message msg = handler.obtainMessage(998);
          // With maxDistance 0, values above 10000 become "0.0". With a positive maxDistance the
          // value is capped, e.g. "7.2" against 5.0 becomes "5.0". A negative maxDistance sends
          // distStr unchanged.
          if (maxDistance == 0) {
            if (Double.parseDouble(distStr) > 10000.0) {
              distStr = String.valueOf(maxDistance);
            } else {
              distStr = String.valueOf(Double.parseDouble(distStr));
            }
          } else if (maxDistance > 0) {
            if (Double.parseDouble(distStr) > maxDistance) {
              distStr = String.valueOf(maxDistance);
            } else {
              distStr = String.valueOf(Double.parseDouble(distStr));
            }
          }
          msg.obj = distStr;
          handler.sendMessage(msg);
        } else {
          // With a positive maxDistance the fallback is the straight-line text capped the same
          // way. A negative maxDistance sends no message at all.
          if (maxDistance == 0) {
            Message msg = handler.obtainMessage(997);
            msg.obj = maxDistance;
            handler.sendMessage(msg);
          } else if (maxDistance > 0) {
            Message msg = handler.obtainMessage(999);
            distanceText = String.valueOf(Double.parseDouble(distanceText) > maxDistance ? maxDistance : Double.parseDouble(distanceText));
            msg.obj = distanceText;
            handler.sendMessage(msg);
            Log2.debug(TAG, "lineDistance=" + distanceText + "公里");
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
        Message msg = handler.obtainMessage(997);
        msg.obj = maxDistance;
        handler.sendMessage(msg);
      }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {
    }
  }

}
