/*
 * Drives the Baidu trace SDK for one order at a time and posts the resulting mileage to the
 * server. The start callback sets started for accepted codes. stopTrace stores the order and stops
 * tracing, and on success the distance between the order's start and end times is queried.
 * analysisTrack parses that reply into an OrderTraceBean, and a complete bean is posted through
 * CommonService. Both post callbacks clear the stored order, so querying and posting depend on
 * stopTrace having set it.
 */
package com.zentafen.trace;

import android.content.Context;

import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.OnStartTraceListener;
import com.baidu.trace.OnStopTraceListener;
import com.baidu.trace.OnTrackListener;
import com.baidu.trace.Trace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zentafen.model.OrderEntry;
import com.zentafen.net.service.CommonService;
import com.zentafen.util.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TraceEngine implements ITraceEngine, CommonService.ICommonPostCallback {

    private static final String TAG = TraceEngine.class.getSimpleName();

    private TraceConfig config;
    private LBSTraceClient client;
    private Trace trace;
    /**
     * Set by stopTrace and read by the query, the parse and the post parameters; a second
     * stopTrace before the post finishes replaces it.
     */
    private OrderEntry orderEntry;

    /**
     * Changed only by SDK callbacks, so isTraceStarted stays false after startTrace until the
     * start callback accepts.
     */
    private boolean started = false;

    protected TraceEngine(Context context, TraceConfig config) {
        this.config = config;
        client = new LBSTraceClient(context);
        // Location mode and intervals are set on the client before any trace is started with it.
        client.setLocationMode(this.config.locationMode);
        client.setInterval(config.gatherInterval, config.packInterval);
        trace = new Trace(ZentafenApplication.getApplication(), config.serviceID, config.entityName, 2);
        Logger.d(TAG,"serviceid : " + config.serviceID + ",entityname : " + config.entityName);
    }

    @Override
    public boolean isTraceStarted() {
        return started;
    }

    @Override
    public void startTrace() {
        client.startTrace(trace, mOnStartTraceListener);
    }

    @Override
    public void stopTrace(OrderEntry orderEntry) {
        this.orderEntry = orderEntry;
        client.stopTrace(trace, mOnStopTraceListener);
    }

    @Override
    public void startQueryTrack() {
        if (orderEntry != null) {
            Logger.d(TAG, "startQueryTrack");
            // 里程查询请求
            int startTime = (int) (orderEntry.getStartDate() / 1000);
            int endTime = (int) (orderEntry.getEndDate() / 1000);
            // The SDK reports the result to mOnTrackListener, which parses it and posts it.
            client.queryDistance(config.serviceID, config.entityName, 1, config.processOption, config.supplementMode, startTime, endTime, mOnTrackListener);
        }
    }

    OnStartTraceListener mOnStartTraceListener = new OnStartTraceListener() {
        // 开启服务回调
        @Override
        public void onTraceCallback(int i, String s) {
            Logger.d(TAG, "i : " + i + " --- s : " + s);
            // Code 0 and three other codes count as started; any other code leaves started
            // unchanged, so a later failure still reads as started.
            if (0 == i || 10006 == i || 10008 == i || 10009 == i) {
                started = true;
            }
        }

        // 轨迹服务推送回调
        @Override
        public void onTracePushCallback(byte i, String s) {
            Logger.d(TAG, " --- s : " + s);
        }
    };


    OnStopTraceListener mOnStopTraceListener = new OnStopTraceListener() {

        @Override
        public void onStopTraceSuccess() {
            Logger.d(TAG, "onStopTraceSuccess");
            // The distance is queried only after a successful stop; the stored order supplies the
            // time range.
            started = false;
            startQueryTrack();
        }

        @Override
        public void onStopTraceFailed(int errorNo, String message) {
            // On failure started stays true, the order stays stored and no query runs.
            Logger.d(TAG, "i : " + errorNo + " --- s : " + message);
        }
    };

    OnTrackListener mOnTrackListener = new OnTrackListener() {
        @Override
        public void onRequestFailedCallback(String s) {
            Logger.d(TAG, "s : " + s);
        }

        @Override
        public void onQueryDistanceCallback(String response) {
            super.onQueryDistanceCallback(response);
            Logger.d(TAG, "s : " + response);
            // The result is null for a nonzero status, a distance of 0 or less, or a reply that
            // fails to parse; isNull also skips it when either loc_time is 0.
            OrderTraceBean bean = analysisTrack(response);
            if (bean != null && !bean.isNull()) {
                // The bean was built with this same order's id, so a mismatch occurs only if
                // orderEntry changed while the query was running.
                TraceBean traceBean = bean.getTraceBean(orderEntry.getId());
                if (traceBean != null) {
                    postHawkeye(traceBean);
                }
            }
        }

    };

    private OrderTraceBean analysisTrack(String response) {
        OrderTraceBean orderTraceBean = null;
        try {
            JSONObject object = NBSJSONObjectInstrumentation.init(response);
            // A malformed response or a non-integer status throws JSONException, which the catch
            // turns into a null result.
            if (object != null && object.has("status")) {
                if (object.getInt("status") == 0) {
                    double distance = object.getDouble("distance");
                    JSONObject start_point = object.getJSONObject("start_point");
                    JSONObject end_point = object.getJSONObject("end_point");
                    // A missing start_point or end_point already throws in getJSONObject, so this
                    // check mainly filters out a distance that is not positive.
                    if (distance > 0 && start_point != null && end_point != null) {
                        long id = orderEntry.getId();
                        TraceBean traceBean = new TraceBean();
                        orderTraceBean = new OrderTraceBean(id,traceBean);
                        orderTraceBean.setDistance(distance);
                        double longitude = start_point.getDouble("longitude");
                        orderTraceBean.setStart_lng(longitude);
                        double latitude = start_point.getDouble("latitude");
                        orderTraceBean.setStart_lat(latitude);
                        long loc_time = start_point.getLong("loc_time");
                        orderTraceBean.setStartPointTime(loc_time);

                        longitude = end_point.getDouble("longitude");
                        orderTraceBean.setEnd_lng(longitude);
                        latitude = end_point.getDouble("latitude");
                        orderTraceBean.setEnd_lat(latitude);
                        loc_time = end_point.getLong("loc_time");
                        orderTraceBean.setEndPointTime(loc_time);
                    }
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return orderTraceBean;
    }

    private void postHawkeye(TraceBean traceBean) {
        Logger.d(TAG, "start postHawkeye");
        // Passes this engine as the callback, so onCommonPostSuccess or onCommonPostFail ends the
        // order's cycle.
        CommonService commonService = new CommonService(ZentafenApplication.getApplication().getApplicationContext(), this, "POST");
        commonService.setRequestParams(ZentafenConfig.URL_POST_SET_HAWKEYE, getPostParams(traceBean));
        commonService.execute("");
    }

    private HashMap<String, Object> getPostParams(TraceBean traceBean) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("order_id", orderEntry.getId());
        // Integer division drops the milliseconds, matching the times used in the query.
        hashMap.put("start_time", orderEntry.getStartDate()/1000);
        hashMap.put("end_time", orderEntry.getEndDate()/1000);
        hashMap.put("system_distance", orderEntry.getSupercritical());
        long startPointTime = traceBean.getStartPointTime();
        long endPointTime = traceBean.getEndPointTime();
        // On the path from onQueryDistanceCallback, isNull has already excluded zero times, so the
        // hawkeye fields are always added there.
        if(startPointTime != 0 && endPointTime!=0){
            hashMap.put("type", "baidu");
            hashMap.put("hawkeye_start_time", startPointTime);
            hashMap.put("hawkeye_end_time", endPointTime);
            double distance = traceBean.getDistance();
            if (distance > 0) {
                // Divides by 1000 and keeps two decimals: 12345.6 becomes "12.35". It is sent as a
                // string, while the else branch sends the integer 0.
                String format = String.format("%.2f", distance / 1000);
                hashMap.put("hawkeye_distance", format);
            } else {
                hashMap.put("hawkeye_distance", 0);
            }
            double start_lat = traceBean.getStart_lat();
            double start_lng = traceBean.getStart_lng();
            double end_lat = traceBean.getEnd_lat();
            double end_lng = traceBean.getEnd_lng();

            hashMap.put("hawkeye_start_lat", start_lat);
            hashMap.put("hawkeye_start_lng", start_lng);
            hashMap.put("hawkeye_end_lat", end_lat);
            hashMap.put("hawkeye_end_lng", end_lng);
        }
        Logger.d(TAG, hashMap.toString());
        return hashMap;
    }

    @Override
    public void onCommonPostSuccess(JSONObject object) {
        Logger.d(TAG, "postHawkeye success");
        // Clearing the order on both outcomes means a late query callback would find no order.
        orderEntry = null;
    }

    @Override
    public void onCommonPostFail(int i, String s) {
        Logger.d(TAG, "postHawkeye fail");
        orderEntry = null;
    }


}
