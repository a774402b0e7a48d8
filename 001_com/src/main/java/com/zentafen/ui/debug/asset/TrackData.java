/*
 * Holds a track as a list of latitude/longitude points, exposed only through getters; no setter or
 * constructor here assigns the fields.
 */
package com.zentafen.ui.debug.asset;

import java.util.List;

public class TrackData {

	public static class TrackPoint {
		private double latitude;
		private double longitude;

		public double getLatitude() {
			return latitude;
		}

		public double getLongitude() {
			return longitude;
		}
		
	}

	private List<TrackPoint> points;
	
	public List<TrackPoint> getPoints() {
		return points;
	}

}
