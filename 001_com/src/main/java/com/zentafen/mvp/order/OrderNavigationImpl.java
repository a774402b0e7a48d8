/*
 * Implements the order-navigation view for a presenter that must also be an Android Context, since
 * both navigation methods cast it to one for coordinate conversion. Navigation starts from the
 * last known location and ends at the order's pickup or drop-off point, which is converted from
 * Baidu to GCJ-02 coordinates. Both points go to the navigation manager with the order attached.
 * Location snapshots for the start, arrive and end steps are stored as JSON in one preferences
 * file per order and are read back only when the stored order id matches. Passenger preferences
 * are loaded into an instance list, and the notification text is built from it.
 */
package com.zentafen.mvp.order;

import android.content.Context;
import android.text.TextUtils;

import com.talrazo.maptoollib.coordinates.CoordConverter;
import com.talrazo.maptoollib.coordinates.LatLng;
import com.google.gson.Gson;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.core.location.LocationAPI;
import com.zentafen.core.location.utils.YCLocation;
import com.zentafen.core.location.utils.ZentafenLocation;
import com.zentafen.core.location.utils.ZentafenNaviLocation;
import com.zentafen.core.navi.amap.manager.ZentafenNaviManager;
import com.zentafen.feature.meter.OrderRules;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.model.NaviEntry;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderStatus;
import com.zentafen.net.service.OrderTaskService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderNavigationImpl implements OrderNavigationContract.OrderNavigationView {
    private OrderNavigationContract.OrderNavigationPresenter presenter;

    /**
     * Values compared with the status argument of buildNotification; only the taximeter and
     * started values are read.
     */
    private final int statusTaximeter = 4;
    private final int statusWaiting = 3;
    private final int statusArrived = 2;
    private final int statusStarted = 1;
    private final int statusIdle = 0;

    /**
     * Filled by loadPreferences and read by getPreferences; it is cleared on each load, so it
     * holds only the last order loaded.
     */
    private ArrayList<String> preferences = new ArrayList<String>();

    int naviType = 1;
    public OrderNavigationImpl(OrderNavigationContract.OrderNavigationPresenter presenter) {
        this.presenter = presenter;
        this.presenter.attachView(this);
    }


    /**
     * 获取当前位置， 启动前往上车地点的导航
     */
    @Override
    public void startPickupNavi(Long naviOrderId, OrderEntry orderInfo) {
        ZentafenLocation yocLocation = LocationAPI.getLastKnownLocation();
        // A zero latitude or longitude counts as no fix, as does a missing location or order id.
        if (naviOrderId == null || yocLocation == null || yocLocation.getLatitude() == 0 || yocLocation.getLongitude() == 0) {
            presenter.showMessage("无法获取当前位置！");
            return;
        }
        naviType = 1;
        LatLng start = new LatLng(yocLocation.getLatitude(), yocLocation.getLongitude());
        // The order's pickup point is the end, and the cast below throws if the presenter is not a
        // Context.
        LatLng end = new LatLng(orderInfo.getPosition_start_lat(), orderInfo.getPosition_start_lng());

        //amap 采用高德坐标系， 需要转换百度坐标系
        CoordConverter.baiduToGcj02((Context) OrderNavigationImpl.this.presenter, end);
        NaviEntry naviEntry = new NaviEntry();
        naviEntry.setOrderEntry(orderInfo);
        // setOrderEntry returns the manager, so the order is attached before startNavi runs.
        ZentafenNaviManager.getInstance().setOrderEntry(naviEntry).startNavi(naviOrderId, start, end);
    }


    /**
     * 获取当前位置， 启动前往目的地的导航
     */
    @Override
    public void startDropoffNavi(Long naviOrderId, OrderEntry orderInfo) {
        // When the voice-language setting equals the built-in navigation label and the traffic
        // overlay is on, drop-off navigation is not started here.
        if (ZentafenApplication.getInstance().getVoiceLanguage().equals("内置导航") && ZentafenApplication.getInstance().isTrafficOverlay()) {
            return;
        }
        ZentafenLocation yocLocation = LocationAPI.getLastKnownLocation();
        if (naviOrderId == null || yocLocation == null || yocLocation.getLatitude() == 0 || yocLocation.getLongitude() == 0) {
            presenter.showMessage("无法获取当前位置！");
            return;
        }
        // The navigation location tracker is reset for drop-off only, not for pickup.
        ZentafenNaviLocation.getInstance().reset();
        LatLng start = new LatLng(yocLocation.getLatitude(), yocLocation.getLongitude());
        LatLng end = new LatLng(orderInfo.getPosition_end_lat(), orderInfo.getPosition_end_lng());

        // Same conversion as for pickup, applied to the drop-off point.
        CoordConverter.baiduToGcj02((Context) OrderNavigationImpl.this.presenter, end);
        NaviEntry naviEntry = new NaviEntry();
        naviEntry.setOrderEntry(orderInfo);
        ZentafenNaviManager.getInstance().setOrderEntry(naviEntry).startNavi(naviOrderId, start, end);
    }


    @Override
    public ZentafenLocation loadLocation(OrderTaskService.OpStatus op, long orderId) {
        ZentafenLocation location = null;
        try {
            String jsonStr = null;
            // Each step maps to its own key in the order's preferences file; for example, order 42
            // at Start reads key startLocation from order_route_distance_42. Any other step leaves
            // the string null, so null is returned.
            if (op.getValue().equals(OrderTaskService.OpStatus.Start.getValue())) {
                jsonStr = PreferenceUtils.getStringFromPrefs("order_route_distance_" + orderId, "startLocation", "");
            } else if (op.getValue().equals(OrderTaskService.OpStatus.End.getValue())) {
                jsonStr = PreferenceUtils.getStringFromPrefs("order_route_distance_" + orderId, "endLocation", "");
            } else if (op.getValue().equals(OrderTaskService.OpStatus.Arrive.getValue())) {
                jsonStr = PreferenceUtils.getStringFromPrefs("order_route_distance_" + orderId, "arriveLocation", "");
            }
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject jsonObject = new JSONObject(jsonStr);
                long orderIdSaved = jsonObject.getLong("orderId");
                // The stored order id must equal the requested one, otherwise null is returned;
                // any parse failure is logged and also yields null.
                if (orderId == orderIdSaved) {
                    String tmp = jsonObject.getString("location");
                    location = YCLocation.convertZentafenLocation(new Gson().fromJson(tmp, YCLocation.class));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return location;
    }

    @Override
    public void saveLocation(OrderTaskService.OpStatus op, long orderId) {
        try {
            JSONObject bundleObj = new JSONObject();
            bundleObj.put("orderId", orderId);
            // The snapshot is the current last known location, not one passed in, so this must be
            // called when the step happens.
            YCLocation tmp = YCLocation.convertYCLocation(LocationAPI.getLastKnownLocation());
            bundleObj.put("location", new Gson().toJson(tmp));
            // Writes to the same file and key that loadLocation reads; for steps other than Start,
            // End and Arrive the JSON is built but nothing is stored.
            if (op.getValue().equals(OrderTaskService.OpStatus.Start.getValue())) {
                PreferenceUtils.putStringInPrefs("order_route_distance_" + orderId, "startLocation", bundleObj.toString());
            } else if (op.getValue().equals(OrderTaskService.OpStatus.End.getValue())) {
                PreferenceUtils.putStringInPrefs("order_route_distance_" + orderId, "endLocation", bundleObj.toString());
            } else if (op.getValue().equals(OrderTaskService.OpStatus.Arrive.getValue())) {
                PreferenceUtils.putStringInPrefs("order_route_distance_" + orderId, "arriveLocation", bundleObj.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public List<String> getActionLabels(OrderEntry order) {
        // Always five labels in a fixed order; only the fifth differs between taximeter orders and
        // other orders.
        List<String> labels = new ArrayList<String>();
        labels.add("服务完成");
        labels.add("到达目的地");
        labels.add("乘客已上车");
        labels.add("到达约定上车地点");
        if (OrderRules.isTaximeterOrder(order)) {
            labels.add("开始计费");
        } else {
            labels.add("开始出发");
        }
        return labels;
    }

    @Override
    public void loadPreferences(OrderEntry order) {
        preferences.clear();
        // Each favor flag adds its label only when it equals 1, in this fixed order; any other
        // value is ignored.
        if (order.getFavor_fm() == 1) {
            preferences.add("听音乐");
        }
        if (order.getFavor_front_seat() == 1) {
            preferences.add("座位前移");
        }
        if (order.getFavor_chat() == 1) {
            preferences.add("不聊天");
        }
        if (order.getFavor_slow() == 1) {
            preferences.add("慢慢开");
        }
        if (order.getFavor_air_condition() == 1) {
            preferences.add("关空调");
        }
        if (order.getFavor_aromatherapy() == 1) {
            preferences.add("无香味");
        }
        if (order.getFavor_emergency_light() == 1) {
            preferences.add("开双闪等我");
        }
        if (order.getFavor_no_call() == 1) {
            preferences.add("不打电话");
        }
    }

    @Override
    public ArrayList<String> getPreferences() {
        if (preferences == null) {
            return new ArrayList<String>();
        }
        return preferences;
    }

    @Override
    public void buildNotification(Context context, int status, OrderEntry orderEntry, boolean isInCountdowning) {
        ArrayList<String> tmp = getPreferences();
        String message = null;
        // Non-empty preferences become the prefix string followed by the labels joined with
        // slashes, so labels A and B give the prefix then "A / B"; with no labels, the reminder
        // string is used.
        if (tmp.size() > 0) {
            StringBuilder builder = new StringBuilder();
            int len = tmp.size();
            builder.append(context.getString(R.string.order_service_notification_passenger_preference));
            for (int i = 0; i < len; i++) {
                if (i == (len - 1)) {
                    builder.append(tmp.get(i));
                } else {
                    builder.append(tmp.get(i));
                    builder.append(" / ");
                }
            }
            message = builder.toString();
        } else {
            message = context.getResources().getString(R.string.order_service_notification_reminder);
        }
        // Later checks override earlier ones. Status 4 on a taximeter order gives the taximeter
        // text. Counting down at status 1 while the order itself is STARTED gives the face-pay
        // tip, which wins over everything.
        if (status == statusTaximeter && OrderRules.isTaximeterOrder(orderEntry)) {
            message = context.getResources().getString(R.string.order_service_notification_taximeter);
        }
        if (isInCountdowning && status == statusStarted && orderEntry.getStatus() == OrderStatus.STARTED.getValue()) {
            message = context.getResources().getString(R.string.yop_face_pay_tip);
        }
        presenter.showNotification(message, status, isInCountdowning);
    }
}
