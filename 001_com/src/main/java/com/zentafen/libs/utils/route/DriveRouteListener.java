/*
 * Receives route search results and uses only driving ones, turning the first path's distance and
 * duration into a Handler message whose form depends on messageWhat. Message 171 sends a Bundle,
 * 172 sends a one-decimal kilometre string plus minutes, and 173 sends only the string. The
 * Handler is held through a SoftReference, so a cleared reference drops the result without any
 * message.
 */
package com.zentafen.libs.utils.route;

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

public class DriveRouteListener implements RouteSearch.OnRouteSearchListener {

    private int messageWhat;
    private SoftReference<Handler> routePlanHandlerSoftReference;
    private LatLonPoint startPoint;
    private LatLonPoint endPoint;


    public DriveRouteListener(int messageWhat, Handler handler, LatLonPoint startPoint, LatLonPoint endPoint) {
        this.messageWhat = messageWhat;
        this.routePlanHandlerSoftReference = new SoftReference<>(handler);
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
        // Only code 1000 with at least one path sends anything; every other outcome sends nothing,
        // so a 171 receiver gets only arg1 1 from here.
        if (i == 1000) {
            if (null != driveRouteResult && null != driveRouteResult.getPaths() && driveRouteResult.getPaths().size() > 0) {
                DrivePath path = driveRouteResult.getPaths().get(0);
                double distance = path.getDistance() ;
                double distance_km= distance/1000;
                int time_second=(int) path.getDuration();
                // 12345 m and 125 s give 12.345 km and ceil(125 / 60 = 2.08) = 3 minutes. Message
                // 171 then carries 12.345, 12345.0, 125 and 3, while 172 and 173 carry "12.3".
                int time_minute = (int) Math.ceil((time_second / 60f));
                Handler handler = routePlanHandlerSoftReference.get();
                if (null == handler) {
                    return;
                }
                // A messageWhat other than 171, 172 or 173 sends nothing.
                if (171 == messageWhat) {
                    Message message1 = handler.obtainMessage(171);

                    Bundle arg2 = new Bundle();

                    arg2.putDouble("covertDistance", distance_km);
                    arg2.putDouble("exactDistance", distance);
                    arg2.putInt("exactTime", time_second);
                    arg2.putInt("duration", time_minute);

                    message1.obj = arg2;
                    message1.arg1 = 1;
                    handler.sendMessage(message1);
                } else if (172 == messageWhat) {
                    Message message1 = handler.obtainMessage(172);
                    // String.format uses the default locale, so the decimal separator may be a
                    // comma.
                    message1.obj = String.format("%.1f", distance_km);
                    message1.arg1 = time_minute;
                    handler.sendMessage(message1);
                } else if (173 == messageWhat) {
                    Message messageExact = handler.obtainMessage(173);
                    messageExact.obj = String.format("%.1f", distance_km);
                    handler.sendMessage(messageExact);
                }
            } else {
                return;
            }
        } else {
            return;
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

}
