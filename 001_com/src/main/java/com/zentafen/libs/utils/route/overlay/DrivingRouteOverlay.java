/*
 * Builds Baidu map overlay options for one DrivingRouteLine. These are a node marker at each
 * step's entrance and at the last step's exit, start and end markers, and one polyline through all
 * waypoints textured by traffic state; an optional car marker is added as secondary options.
 * setRoute must be called before OverlayManager.draw, or buildOptions returns null and nothing is
 * drawn. The click handlers search primaryOverlays, which draw fills with the handles the map
 * returns. Subclasses change icons, colour and textures by overriding the getter hooks.
 */
package com.zentafen.libs.utils.route.overlay;

import android.graphics.Color;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.zentafen.R;
import com.zentafen.libs.utils.log.Log2;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于显示一条驾车路线
 */
public class DrivingRouteOverlay extends OverlayManager {

    private DrivingRouteLine route = null;
    /**
     * Set only by setFocused; the code here does not read it.
     */
    boolean focused = false;

    /**
     * When null, buildExtraOptions returns null and no car marker is drawn.
     */
    private LatLng carPosition = null;

    /**
     * 构造函数
     *
     * @param baiduMap 该DrivingRouteOvelray引用的 BaiduMap
     */
    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    @Override
    public final List<OverlayOptions> buildOptions() {
        if (route == null) {
            return null;
        }
        List<OverlayOptions> overlayOptionses = new ArrayList<OverlayOptions>();
        if (route.getAllStep() != null && route.getAllStep().size() > 0) {

            for (DrivingRouteLine.DrivingStep step : route.getAllStep()) {
                Bundle b = new Bundle();
                // The step's position is stored so that onMarkerClick can pass it to
                // onRouteNodeClick; only these entrance markers carry extraInfo.
                b.putInt("index", route.getAllStep().indexOf(step));
                if (step.getEntrance() != null) {
                    overlayOptionses.add(new MarkerOptions()
                            .position(step.getEntrance().getLocation())
                            .anchor(0.5f, 0.5f)
                            .zIndex(10)
                            .rotate(360 - step.getDirection())
                            .extraInfo(b)
                            .icon(BitmapDescriptorFactory
                                    .fromAssetWithDpi("baidu/Icon_line_node.png")));
                }
                // An exit marker is added only for the final step, which closes the chain of
                // entrance markers.
                if (route.getAllStep().indexOf(step) == (route.getAllStep().size() - 1)
                        && step.getExit() != null) {
                    overlayOptionses
                            .add(new MarkerOptions()
                                    .position(step.getExit().getLocation())
                                    .anchor(0.5f, 0.5f)
                                    .zIndex(10)
                                    .icon(BitmapDescriptorFactory
                                            .fromAssetWithDpi("baidu/Icon_line_node.png")));
                }
            }

        }
        if (route.getStarting() != null) {
            overlayOptionses
                    .add(new MarkerOptions()
                            .position(route.getStarting().getLocation())
                            .icon(getStartIcon() != null ? getStartIcon() : BitmapDescriptorFactory
                                    .fromAssetWithDpi("baidu/Icon_start.png"))
                            .zIndex(10));
        }
        if (route.getTerminal() != null) {
            overlayOptionses
                    .add(new MarkerOptions()
                            .position(route.getTerminal().getLocation())
                            .icon(getEndIcon() != null ? getEndIcon() : BitmapDescriptorFactory
                                    .fromAssetWithDpi("baidu/Icon_end.png"))
                            .zIndex(10));
        }
        if (route.getAllStep() != null && route.getAllStep().size() > 0) {
            List<DrivingRouteLine.DrivingStep> steps = route.getAllStep();
            int stepSize = steps.size();
            List<LatLng> points = new ArrayList<LatLng>();
            ArrayList<Integer> traffics = new ArrayList<Integer>();
            for (int i = 0; i < stepSize; i++) {
                DrivingRouteLine.DrivingStep step = steps.get(i);
                List<LatLng> wayPoints = step.getWayPoints();
                if (wayPoints == null) {
                    continue;
                }

                // Every step but the last drops its final waypoint. For example, steps with 3, 4
                // and 2 waypoints add 2 + 3 + 2 = 7 points. Steps with null waypoints are skipped
                // completely.
                if (i == stepSize - 1) {
                    points.addAll(wayPoints);
                } else {
                    points.addAll(wayPoints.subList(0, wayPoints.size() - 1));
                }
                int[] stepTraffics = step.getTrafficList();
                int trafficSize = wayPoints.size();
                if (stepTraffics != null && stepTraffics.length > 0) {
                    for (int j = 0; j < stepTraffics.length; j++) {
                        traffics.add(stepTraffics[j]);
                    }
                }
            }
            PolylineOptions polylineOptions = null;
            // Traffic values switch the line to textured mode. Each value is an index into the
            // getArrowTextures list, so with the default list 0 to 4 select the blue, green,
            // yellow and red arrows and the no-focus texture.
            boolean isDotted = traffics.size() > 0;

            polylineOptions = new PolylineOptions()
                    .points(points)
                    .textureIndex(traffics)
                    .width(7)
                    .dottedLine(isDotted)
                    .focus(true)
                    .color(
                            getRouteColor() != 0 ? getRouteColor() : Color.argb(255,
                                    32, 166, 252)).zIndex(0);
            if (isDotted) {
                polylineOptions.customTextureList(getArrowTextures());
            }
            overlayOptionses.add(polylineOptions);
        }

        return overlayOptionses;
    }

    @Override
    public List<OverlayOptions> buildExtraOptions() {
        if (carPosition != null) {
            List<OverlayOptions> overlayOptionses = new ArrayList<OverlayOptions>();
            MarkerOptions optionsExtra = new MarkerOptions();
            optionsExtra.flat(false);
            optionsExtra.anchor(0.5f, 0.5f);
            // The car icon always has a fixed 45-degree rotation, whatever the real heading.
            optionsExtra.rotate(45);
            optionsExtra.icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.ic_order_current_car1));
            optionsExtra.position(carPosition);
            overlayOptionses.add(optionsExtra);
            return overlayOptionses;
        } else {
            return null;
        }
    }

    /**
     * 设置路线数据
     *
     * @param route 路线数据
     */
    public void setRoute(DrivingRouteLine route) {
        this.route = route;
    }

    public void setCarPosition(LatLng position){
        this.carPosition = position;
    }

    /**
     * 覆写此方法以改变默认起点图标
     *
     * @return 起点图标
     */
    public BitmapDescriptor getStartIcon() {
        return null;
    }

    /**
     * 覆写此方法以改变默认终点图标
     *
     * @return 终点图标
     */
    public BitmapDescriptor getEndIcon() {
        return null;
    }

    /**
     * 覆写此方法以改变路线颜色
     */
    public int getRouteColor() {
        return 0;
    }

    /**
     * 覆写此方法以改变路况纹理
     */
    public List<BitmapDescriptor> getArrowTextures() {
        ArrayList<BitmapDescriptor> list = new ArrayList<BitmapDescriptor>();
        list.add(BitmapDescriptorFactory.fromAsset("baidu/Icon_road_blue_arrow.png"));
        list.add(BitmapDescriptorFactory.fromAsset("baidu/Icon_road_green_arrow.png"));
        list.add(BitmapDescriptorFactory.fromAsset("baidu/Icon_road_yellow_arrow.png"));
        list.add(BitmapDescriptorFactory.fromAsset("baidu/Icon_road_red_arrow.png"));
        list.add(BitmapDescriptorFactory.fromAsset("baidu/Icon_road_nofocus.png"));
        return list;
    }

    /**
     * Default hook that only logs and returns false; override it to react to node taps. index must
     * be in range for getAllStep().
     */
    public boolean onRouteNodeClick(int index) {
        if (route.getAllStep() != null && route.getAllStep().get(index) != null) {
            Log2.info("baidumapsdk", "DrivingRouteOverlay onRouteNodeClick");
        }
        return false;
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        for (Overlay mMarker : primaryOverlays) {
            if (mMarker instanceof Marker && mMarker.equals(marker)) {
                if (marker.getExtraInfo() != null) {
                    this.onRouteNodeClick(marker.getExtraInfo().getInt("index"));
                }
            }
        }
        return true;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {

        boolean flag = false;
        for (Overlay mPolyline : primaryOverlays) {
            if (mPolyline instanceof Polyline && mPolyline.equals(polyline)) {
                flag = true;
                break;
            }
        }
        setFocused(flag);

        return true;
    }

    /**
     * 设置焦点
     */
    public void setFocused(boolean focus) {
        // Only the first Polyline in primaryOverlays is updated; buildOptions adds at most one.
        focused = focus;
        for (Overlay mPolyline : primaryOverlays) {
            if (mPolyline instanceof Polyline){
                ((Polyline)mPolyline).setFocus(focus);
                break;
            }
        }
    }
}
