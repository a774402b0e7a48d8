package com.zentafen.mapanim.interpolate;

import com.talrazo.maptoollib.coordinates.LatLng;

import java.util.Locale;

/**
 * <p>表示一个矩形区域</p>
 * <p>主要用来处理矩形障碍物功能</p>
 */
public final class RectFence extends PolygonFence {

	/**
	 * 判断坐标点是否位于当前矩形内部
	 * @param position	经纬度坐标
	 */
	@Override
	public final boolean contains(LatLng position) {
		return contains(position.getLat(), position.getLon());
	}
	
	/**
	 * 判断坐标点是否位于当前矩形内部
	 * @param lat	纬度
	 * @param lon	经度
	 */
	@Override
	public final boolean contains(double lat, double lon) {
		// Vertex 0 must be the corner with the larger latitude and smaller longitude, and vertex 2
		// the opposite corner. The strict tests count points on an edge as outside. toString also
		// needs a fourth vertex.
		LatLng pointLeft = super.vertices.get(0);
		LatLng pointRight = super.vertices.get(2);
		return lat < pointLeft.getLat() && lat > pointRight.getLat() &&
			   lon > pointLeft.getLon() && lon < pointRight.getLon();
	}
	
	@Override
	public final String toString() {
		return String.format(Locale.CHINA, "RectFence[%f,%f - %f,%f]",
				super.vertices.get(0).getLat(), super.vertices.get(0).getLon(),
				super.vertices.get(3).getLat(), super.vertices.get(3).getLon());
	}
}
