package com.zentafen.mapanim.interpolate;

import com.talrazo.maptoollib.coordinates.GeoUtils;
import com.talrazo.maptoollib.coordinates.LatLng;

import java.util.ArrayList;

/**
 * Base fence holding a list of vertices. contains returns false here and RectFence overrides it,
 * while countCrossings counts how many polygon edges a line segment intersects.
 */
public class PolygonFence implements Cloneable {

	/**
	 * 保存当前区域的所有顶点
	 */
	protected ArrayList<LatLng> vertices;
	
	/**
	 * 判断一个点是否在当前几何形状的内部.
	 * @param lat 纬度
	 * @param lon	经度
	 * @return 若坐标点位于当前几何形状的内部则返回 true
	 */
	public boolean contains(double lat, double lon) {
		return false;
	}
	
	public boolean contains(LatLng position) {
		return false;
	}
	
	/**
	 * 计算由两点组成的线段与当前几何形状相交次数
	 * @param pointLeft		线段端点
	 * @param pointRight	线段端点
	 * @return	相交次数
	 */
	public final int countCrossings(LatLng pointLeft, LatLng pointRight) {
		ArrayList<LatLng> borders = this.vertices;
		int cnt = 0;
		// The modulo pairs the last vertex with the first to close the polygon; vertices must be
		// non-null, and an empty list gives 0.
		for (int i = 0, corners = borders.size(); i < corners; i++) {
			LatLng cornerLeft = borders.get(i);
			LatLng cornerRight = borders.get((i + 1) % corners);
			if (GeoUtils.segmentsIntersect(
					pointLeft.getLat(), pointLeft.getLon(), pointRight.getLat(), pointRight.getLon(),
					cornerLeft.getLat(), cornerLeft.getLon(), cornerRight.getLat(), cornerRight.getLon())) {
				cnt++;
			}
		}
		return cnt;
	}
}
