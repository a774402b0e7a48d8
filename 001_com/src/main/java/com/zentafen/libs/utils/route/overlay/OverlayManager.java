/*
 * Places two groups of map overlays, primary and secondary, whose options a subclass supplies, and
 * keeps the Overlay handles the map returns. The handles let clear remove exactly what was drawn,
 * and let zoomToFit frame the marker positions. draw always calls clear first, so repeated draws
 * replace the previous overlays instead of stacking them. The click listener methods are left for
 * subclasses to implement.
 */
package com.zentafen.libs.utils.route.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * 叠加物管理类
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener, BaiduMap.OnPolylineClickListener {

    // 百度地图对象 
    BaiduMap map = null;
    // 覆盖物列表 
    private List<OverlayOptions> primaryOptions = null;
    // 第二覆盖物列表
    private List<OverlayOptions> secondaryOptions = null;
    // 引用标识列表
    List<Overlay> primaryOverlays = null;
    // 第二个引用标识列表
    List<Overlay> secondaryOverlays = null;

    /**
     * 构造函数
     *
     * @param map BaiduMap 对象
     */
    public OverlayManager(BaiduMap map) {
        // The four lists are created here; the shown methods only clear them and never replace
        // them.
        this.map = map;
        if (primaryOptions == null) {
            primaryOptions = new ArrayList<OverlayOptions>();
        }
        if (secondaryOptions == null) {
            secondaryOptions = new ArrayList<OverlayOptions>();
        }
        if (primaryOverlays == null) {
            primaryOverlays = new ArrayList<Overlay>();
        }
        if (secondaryOverlays == null) {
            secondaryOverlays = new ArrayList<Overlay>();
        }
    }

    /**
     * 生成要添加的Overlay列表<br>
     * 子类必须重载此函数<br>
     *
     * @return 要添加的Overlay列表
     */
    public abstract List<OverlayOptions> buildOptions();

    /**
     * 生成要添加的第二的Overlay列表<br>
     *
     * @return 要添加的Overlay列表
     */
    public List<OverlayOptions> buildExtraOptions() {
        // null means there is no secondary group.
        return null;
    }


    /**
     * 将所有Overlay 添加到地图上
     */
    public final void draw() {
        // Does nothing without a map. buildOptions is called more than once per draw, so a
        // subclass must return the same options on every call; three options give three addOverlay
        // calls and three stored handles.
        if (map == null) {
            return;
        }
        clear();
        List<OverlayOptions> tmpOptions = buildOptions();
        if (tmpOptions != null) {
            primaryOptions.addAll(buildOptions());
        }
        for (OverlayOptions option : primaryOptions) {
            primaryOverlays.add(map.addOverlay(option));
        }
        // The secondary handles come from tmpDynamicOptions, one call to buildExtraOptions, even
        // though the method may be called up to three times.
        if (buildExtraOptions() != null) {
            List<OverlayOptions> tmpDynamicOptions = buildExtraOptions();
            if (tmpOptions != null) {
                secondaryOptions.addAll(buildExtraOptions());
            }
            for (OverlayOptions option : tmpDynamicOptions) {
                secondaryOverlays.add(map.addOverlay(option));
            }
        }
    }

    /**
     * 将所有Overlay从地图上消除，并清空所有列表
     */
    public final void clear() {
        if (map == null) {
            return;
        }
        // Primary and secondary overlays are removed from the map before the lists are emptied.
        for (Overlay overlay : primaryOverlays) {
            overlay.remove();
        }
        for (Overlay overlay : secondaryOverlays) {
            overlay.remove();
        }
        primaryOptions.clear();
        secondaryOptions.clear();
        primaryOverlays.clear();
        secondaryOverlays.clear();

    }

    /**
     * 缩放地图，使所有Overlay都在合适的视野内<br>
     * <p/>
     * 注： 该方法只对Marker类型的overlay有效
     */
    public void zoomToFit(int widthPixels, int heightPixels) {
        // Only Marker positions count toward the bounds. Nothing changes when the primary group is
        // empty, even if secondary markers exist. Positive width and height fit the bounds into
        // that pixel area; otherwise the single-argument newLatLngBounds is used.
        if (map == null) {
            return;
        }
        if (primaryOverlays.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Overlay overlay : primaryOverlays) {
                if (overlay instanceof Marker) {
                    builder.include(((Marker) overlay).getPosition());
                }
            }
            if (secondaryOverlays.size() > 0) {
                for (Overlay overlay : secondaryOverlays) {
                    if (overlay instanceof Marker) {
                        builder.include(((Marker) overlay).getPosition());
                    }
                }
            }
            if (widthPixels > 0 && heightPixels > 0) {
                map.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build(), widthPixels, heightPixels));
            } else {
                map.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
            }
        }
    }
}
