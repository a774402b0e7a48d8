/*
 * Works out the distance from the driver to a passenger for an order and shows it, keeping its
 * data in the wrapped RouteState. getUrl first tries the server endpoint from getLoadUri(). If
 * that gives nothing, it tries an AMap drive route search. As a last resort it uses the
 * straight-line distance stored in RouteState and clears the route flag. Both route branches store
 * the duration in RouteState. setUrl saves a string as the label, isReady checks that the label is
 * non-empty, bindView shows it, and reload copies the label and duration into the cached
 * OrderEntry when the route flag is set.
 */
package com.zentafen.libs.module.asyncloader.route;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.talrazo.maptoollib.coordinates.LatLng;
import com.zentafen.ZentafenApplication;
import com.zentafen.core.location.LocationAPI;
import com.zentafen.libs.module.asyncloader.loader.base.ForwardingLoadTarget;
import com.zentafen.libs.module.asyncloader.loader.base.LoadTarget;
import com.zentafen.libs.utils.NameValuePair;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.message.NewOrderManager;
import com.zentafen.model.OrderEntry;
import com.zentafen.oauth.HttpUtils;

import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取距离时间
 *
 */
public class RouteLoader extends ForwardingLoadTarget {

    private static final String LOG_TAG = "b";

    public RouteLoader(LoadTarget wrap) {
        super(wrap);
    }

    /**
     * Every caller of getTarget gets the RouteState, so the wrapped target must be a RouteState or
     * the cast throws ClassCastException.
     */
    @Override
    public LoadTarget getTarget() {
        return getRouteState();
    }

    @Override
    public void bindViewWithContext(View view, Context context) {
    }

    @Override
    public void bindView(View view) {
        // The view passed in must itself be the TextView. The result reads like "距您导航 3.4 公里",
        // with the label shown in white.
        TextView tvOrderDistanceTips = (TextView) view;
        RouteState routeState = getRouteState();
        String tips = "距您导航";
        // A false route flag means the distance is the straight-line fallback, not a driving
        // route.
        if (!routeState.getRoute())
            tips = "距您直线";

        String strDistance = " " + routeState.getLabel() + " ";
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        SpannableString spanColor = new SpannableString(strDistance);
        spanColor.setSpan(new ForegroundColorSpan(Color.WHITE), 0, strDistance.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.append(tips).append(spanColor).append("公里");
        tvOrderDistanceTips.setText(spanBuilder);
    }

    @Override
    public String getUrl() {
        // The server request and the AMap calculateDriveRoute call both run inside this method,
        // and the AMap call is synchronous, so it blocks the calling thread.
        String analysisResult = "";
        String startDistance = "";

        String yidaoResult = fetchYidaoRoute();
        Log2.debug(LOG_TAG, "from yidao res : " + yidaoResult);
        try {
            JSONObject jsonobject = new JSONObject(yidaoResult);

            // The code expects a reply shaped like {code:200, msg:{ret_code:200, route_distance,
            // route_duration}}. A missing key or bad JSON throws JSONException, which is caught
            // and leaves startDistance empty so the fallback runs.
            int status = jsonobject.getInt("code");
            if (HttpURLConnection.HTTP_OK == status) {

                JSONObject messageObject = jsonobject.getJSONObject("msg");
                if (messageObject != null) {
                    int retcode = messageObject.getInt("ret_code");
                    if (HttpURLConnection.HTTP_OK == retcode) {
                        double startDistanceLong = messageObject.getDouble("route_distance");
                        double startDistanceTime = messageObject.getDouble("route_duration");
                        if ((startDistanceLong >= 0) && (startDistanceTime >= 0)) {
                            // The distance is divided by 1000 and cut to one decimal place, not
                            // rounded: 3478 becomes 3.478, then 3.4.
                            startDistance = String.valueOf(new BigDecimal(startDistanceLong / 1000).setScale(1, BigDecimal.ROUND_DOWN).doubleValue());
                            applyDuration((int) startDistanceTime);
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This runs only when the server branch set no distance, for example because of a non-200
        // code or a negative value.
        if (PhoneUtils.isAnyEmpty(startDistance)) {
            startDistance = queryAmapRoute();
            Log2.debug(LOG_TAG, "from amap res : " + startDistance);
            if (PhoneUtils.isAnyEmpty(startDistance)) {
                // The last resort takes RouteState's stored distance and clears the route flag, so
                // bindView shows 直线 and reload skips updating the cache.
                startDistance = String.valueOf(getRouteState().getDistance());
                getRouteState().setRoute(false);
            }
        }
        analysisResult = startDistance;

        return analysisResult;

    }

    private String fetchYidaoRoute() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // The query parameters and the path both come from getLoadUri().
        nameValuePairs.addAll(getLoadUri().params);

        String urlPath = getLoadUri().path;

        String analysisResult = HttpUtils.sendGet(urlPath, nameValuePairs);

        return analysisResult;
    }

    private String queryAmapRoute() {
        String startDistance = "";
        RouteState routeState = getRouteState();
        // from 司机gcj
        LatLng mLatLng = LocationAPI.getLastKnownLocation().getLatLng("gcj02");
        com.baidu.mapapi.model.LatLng hzLatLng = new com.baidu.mapapi.model.LatLng(mLatLng.getLat(), mLatLng.getLon());
        LatLonPoint fromLatLngGcj = new LatLonPoint(hzLatLng.latitude, hzLatLng.longitude);
        // to 乘客gcj
        com.talrazo.maptoollib.coordinates.LatLng srvLatLng = new com.talrazo.maptoollib.coordinates.LatLng(routeState.getLargeTextSize(), routeState.getSmallTextSize());
        srvLatLng.setCoordType("bd09ll");
        srvLatLng.transformToCoord(ZentafenApplication.getInstance(), "gcj02");
        LatLonPoint toLatLngGcj = new LatLonPoint(srvLatLng.getLat(), srvLatLng.getLon());

        RouteSearch mRs = new RouteSearch(ZentafenApplication.getInstance());
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(fromLatLngGcj, toLatLngGcj);
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 5, null, null, "");

        DriveRouteResult rs = null;
        try {
            // If this throws AMapException, the exception is caught, rs stays null and an empty
            // string is returned.
            rs = mRs.calculateDriveRoute(query);
        } catch (AMapException e) {
            e.printStackTrace();
        }

        if (null != rs && null != rs) {
            if (rs.getPaths() != null && rs.getPaths().size() > 0) {
                DrivePath drivePath = rs.getPaths().get(0);

                float distance = drivePath.getDistance();
                long duration = drivePath.getDuration();
                // Only the first path is used. The value is rounded here, unlike the server
                // branch, so 3478 gives "3.5". Locale.US keeps a dot as the decimal separator.
                startDistance = String.format(Locale.US, "%.1f", (double) (distance / 1000));
                applyDuration((int) duration);
            }
        }
        return startDistance;
    }

    @Override
    public void setUrl(String url) {
        // The string passed to setUrl becomes the label, and isReady turns true once the label is
        // non-empty.
        setLabel(url);
    }

    @Override
    public boolean isCanceled() {
        // Returning false here means a route load never reports itself as canceled.
        return false;
    }

    @Override
    public void reload() {
        RouteState routeState = getRouteState();
        if (routeState.getRoute()) {
            //更新memcache
            OrderEntry orderObj = NewOrderManager.getSharedInstance(ZentafenApplication.getInstance()).findOrderById(routeState.getOrderId());
            if (null != orderObj) {
                orderObj.setDistance_type("route");
                // The label is parsed as a number. The strings getUrl produces are decimals such
                // as "3.4", but any non-numeric label would throw NumberFormatException here.
                orderObj.setDistance_to_start_pos(Double.valueOf(getLabel()));
                orderObj.setDistance_time_length(getRouteDuration());
                orderObj.setDriver_distance("距您" + getLabel() + "公里");
            }
        }
    }

    @Override
    public boolean isReady() {
        return !PhoneUtils.isAnyEmpty(getLabel());
    }

    private void applyDuration(int duration) {
        RouteState routeState = getRouteState();
        routeState.setDuration(duration);
    }

    private int getRouteDuration() {
        RouteState routeState = getRouteState();
        return routeState.getDuration();
    }

    public RouteState getRouteState() {
        return (RouteState) super.getTarget();
    }

}
