// Stand-in for the Baidu Map SDK's HeatMap: the points and gradient of a heat layer kept by the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HeatMap {
    final List<LatLng> data;
    final Gradient gradient;
    BaiduMap map;

    HeatMap(List<LatLng> data, Gradient gradient) {
        this.data = data;
        this.gradient = gradient;
    }

    /** Takes this layer off the map that it was added to. */
    public void removeHeatMap() {
        if (map != null) {
            map.removeHeatMap(this);
            map = null;
        }
    }

    public static class Builder {
        private List<LatLng> data;
        private Gradient gradient;

        /** No points (a city without orders) make a layer that draws nothing. */
        public Builder data(Collection<LatLng> data) {
            if (data == null) {
                throw new IllegalArgumentException("data can not be null");
            }
            this.data = new ArrayList<LatLng>(data);
            return this;
        }

        public Builder gradient(Gradient gradient) {
            this.gradient = gradient;
            return this;
        }

        public HeatMap build() {
            if (data == null) {
                throw new IllegalStateException("data must be set");
            }
            return new HeatMap(data, gradient);
        }
    }
}
