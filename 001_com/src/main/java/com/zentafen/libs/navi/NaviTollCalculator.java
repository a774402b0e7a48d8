/*
 * Estimates tolls during AMap navigation by matching the last GPS fix against the steps of the
 * current path and keeping running totals in encoded shared preferences. On each updateTollGuide
 * call, if the fix lies near a step of a guide later than the last one hit, the pending toll moves
 * into the settled total and that guide's toll becomes the new pending amount. refreshToll
 * re-prices the pending toll with an asynchronous AMap drive search from the saved toll coordinate
 * to a stored next or recalculation point. settleToll folds the pending amount into the total and
 * returns it. setNaviPath and setGuides must be called before matching does anything, and matching
 * and search results share one static lock.
 */
package com.zentafen.libs.navi;

import android.util.Log;

import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapNaviLink;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.baidu.mapapi.model.CoordUtil;
import com.baidu.mapapi.model.inner.GeoPoint;
import com.baidu.mapapi.utils.DistanceUtil;
import com.talrazo.maptoollib.encoding.CodecFactory;
import com.talrazo.maptoollib.coordinates.CoordConverter;
import com.talrazo.maptoollib.coordinates.GeoUtils;
import com.talrazo.maptoollib.coordinates.LatLng;
import com.zentafen.ZentafenApplication;
import com.zentafen.core.location.LocationAPI;
import com.zentafen.core.location.utils.ZentafenLocation;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.PreferenceUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Tracks tolls along an AMap navigation path. Totals are kept encoded in the "com.zentafen.navi"
 * preferences. toll_cost_key_cost holds the settled total. toll_cost_key_last_guide_cost holds the
 * toll of the guide now being driven, which joins the total only when a later guide is hit or
 * settleToll runs.
 */
public class NaviTollCalculator {

	/**
	 * Single shared instance; reset sets it to null, so the next getInstance builds a fresh one
	 * with lastGuideIndex -1 and stopped false.
	 */
	private static NaviTollCalculator instance;
	/**
	 * Shared scratch value: updateTollGuide puts the newly hit guide's toll here, while
	 * refreshToll puts the pending toll here, and the non-start search callback then uses it as a
	 * cap.
	 */
	private static float tollCost;
	/**
	 * Path and guides are static, so they are shared by every instance; only reset clears them.
	 */
	private static AMapNaviPath naviPath;
	private static List<AMapNaviGuide> guides;
	private static final Object lock = new Object();
	/**
	 * Last matched point, projected onto the route and converted back to GCJ-02 by isNearSegment;
	 * recalculateLocation persists it.
	 */
	private static NaviLatLng tollLocation;
	

	/**
	 * One-shot switch: refreshToll clears it after a single search that targets the stored next
	 * location.
	 */
	private static boolean nextLocationFlag = false;
	/**
	 * Index of the last guide hit; -1 means none, so guide 0 can still trigger a hit.
	 */
	private int lastGuideIndex = -1;
	/**
	 * While true, updateTollGuide does nothing; refreshToll clears it when there is no pending
	 * toll, and a successful drive search clears it too.
	 */
	private boolean stopped = false;
	private boolean enabled = false;

	private NaviTollCalculator() {
	}

	/**
	 * Lazily creates the shared instance, checking again inside the class lock so two threads
	 * cannot each create one.
	 */
	public static NaviTollCalculator getInstance() {
		if (instance == null) {
			synchronized (NaviTollCalculator.class) {
				if (instance == null) {
					instance = new NaviTollCalculator();
				}
			}
		}
		return instance;
	}

	/**
	 * 遍历path中的guide，当前定位命中一个新的guide路段时记录该guide的收费，
	 * 并把上一guide的收费累加到总收费中
	 */
	public void updateTollGuide() {

		synchronized (lock) {
			if (stopped) {
				return;
			}
			if (naviPath != null && guides != null) {
				try {
					List<AMapNaviStep> steps = naviPath.getSteps();
					List<NaviLatLng> coordList = naviPath.getCoordList();
					// Matching needs a fix, so without one the call returns and nothing is stored.
					ZentafenLocation currentLocation = LocationAPI.getLastKnownGpsLocation();
					if (currentLocation == null)
						return;
					if (steps == null || steps.size() == 0 || coordList == null || coordList.size() == 0) {
						return;
					}
					// Guides before lastGuideIndex are skipped; the current one is scanned, but
					// only a guide with a higher index can count as a hit.
					for (int i = 0; i < guides.size(); i++) {
						if (i < lastGuideIndex) {
							continue;
						}
						AMapNaviGuide guide = guides.get(i);
						// A guide covers steps startSegId through startSegId + segCount - 1; a
						// step index past the end of the step list ends that guide's scan.
						int segCount = guide.getSegCount();
						int segStartId = guide.getStartSegId();
						for (int j = segStartId; j < segStartId + segCount; j++) {
							if (j >= steps.size()) {
								break;
							}
							AMapNaviStep step = steps.get(j);
							// subList excludes the point at getEndIndex, so each step is tested
							// over the points from its start index up to, but not including, its
							// end index.
							boolean nearSegment = isNearSegment(currentLocation,
									coordList.subList(step.getStartIndex(), step.getEndIndex()), step.getLength());
							if (nearSegment) {
								if (i > lastGuideIndex) {
									// preGuide is the guide one index below lastGuideIndex. If it
									// is tolled, the new guide is free, and the step's first link
									// has a non-zero road class, this step is skipped and the next
									// step is tried; an empty link list throws and is caught
									// below.
									if (lastGuideIndex - 1 >= 0) {
										AMapNaviGuide preGuide = guides.get(lastGuideIndex - 1);
										if (preGuide != null) {
											List<AMapNaviLink> links = step.getLinks();
											int roadClass = links.get(0).getRoadClass();
											if (preGuide.getToll() != 0 && guide.getToll() == 0
													&& roadClass != 0) {
												Log.e("toll", "\n命中高速之后第一段非高速路的逻辑");
												continue;
											}
										}
									}
									lastGuideIndex = i;

									// 本地缓存上一guide的收费
									tollCost = guide.getToll();
									if (tollCost != 0) {
										saveLastLocation(guide.getCoord());
									}
									// Order matters: the old pending toll must be read and added
									// to the total before it is overwritten. With a total of 10
									// and a pending 5, hitting a guide that costs 8 saves a total
									// of 15 and a pending 8.
									saveTollCost(loadTollCost() + loadLastGuideToll());
									saveLastGuideToll(tollCost);

									// This ends only the step loop; the guide loop goes on, so a
									// later guide that also lies within reach can take over in the
									// same call.
									break;
								}
							}
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * 上一guide有收费时重算收费并将guide索引置0，否则索引置-1
	 */
	public void refreshToll() {

		synchronized (lock) {
			// The pending toll is reloaded here, and the non-start search callback later uses it
			// as the upper bound.
			tollCost = loadLastGuideToll();
			if (tollCost != 0) {
				if (nextLocationFlag) {
					searchRouteToll(true);
					nextLocationFlag = false;
				} else {
					searchRouteToll(false);
				}
				// Index 0 means guide 0 can no longer count as a hit; only guides after it can.
				lastGuideIndex = 0;
			} else {
				lastGuideIndex = -1;
				setStopped(false);
			}
		}
	}

	/**
	 * 把上一guide的收费并入总收费并返回总收费
	 */
	public static float settleToll() {

		// loadTollCost runs outside the try block, so a decode or parse failure there reaches the
		// caller.
		float tollCost = loadTollCost();
		try {
			float lastGuideToll = loadLastGuideToll();
			// With a total of 15 and a pending 5, 20 is saved and returned, and the pending amount
			// is set to 0; a zero pending amount writes nothing.
			if (lastGuideToll != 0) {
				tollCost += lastGuideToll;
				saveTollCost(tollCost);
				saveLastGuideToll(0f);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tollCost;
	}

	/**
	 * Starts at the coordinate saved for the last tolled guide; if that or the chosen end point
	 * cannot be loaded, no search runs and stopped keeps its value.
	 */
	private void searchRouteToll(boolean isStart) {

		NaviLatLng begin = loadLastLocation();
		if (begin == null)
			return;
		LatLonPoint beginPoint = new LatLonPoint(begin.getLatitude(), begin.getLongitude());
		NaviLatLng end;
		LatLonPoint endPoint;
		if (isStart) {
			end = loadNextLocation();
			if (end == null)
				return;
			endPoint = new LatLonPoint(end.getLatitude(), end.getLongitude());
		} else {
			end = loadRecalculateLocation();
			if (end == null)
				return;
			endPoint = new LatLonPoint(end.getLatitude(), end.getLongitude());
		}
		RouteSearch search = new RouteSearch(ZentafenApplication.getInstance());
		search.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {

			@Override
			public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errCode) {
			}

			@Override
			public void onRideRouteSearched(RideRouteResult rideRouteResult, int errCode) {

			}

			@Override
			public void onDriveRouteSearched(DriveRouteResult result, int errCode) {
				// Only errCode 1000 is treated as success; on any other code nothing is saved and
				// stopped keeps its value.
				if (1000 == errCode) {
					synchronized (lock) {
						List<DrivePath> paths = result.getPaths();
						try {
							float toll = 0;
							// The toll is the sum over every path the search returns.
							for (Iterator<DrivePath> iterator = paths.iterator(); iterator.hasNext();) {
								DrivePath path = iterator.next();
								toll += path.getTolls();
							}
							if (isStart)
								tollCost = toll;
							else {
								// For a recalculation point the new pending toll is capped at the
								// old one: an old 30 with a searched 20 stores 20, while a
								// searched 40 stores 30.
								toll = toll > tollCost ? tollCost : toll;
								tollCost = 0;
							}
							saveLastGuideToll(toll);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					setStopped(false);
				}
			}

			@Override
			public void onBusRouteSearched(BusRouteResult busRouteResult, int errCode) {
			}
		});
		// 创建 FromAndTo 对象，填入起终点的 LatLonPoint 对象，途经点集合可设为 null
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(beginPoint, endPoint);
		// 创建 DriveRouteQuery 对象
		// 参数：FromAndTo 对象，驾车模式，途经点集合，避让区域，避让道路
		RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 4,
				null, null, "");
		// 开始算路
		search.calculateDriveRouteAsyn(query);
	}

	/**
	 * 传入当前的路线相关信息，判断location是否靠近segment 距离阈值为30 米
	 * 
	 * @param location
	 * @param segment
	 * @param length
	 *            集合中所有点的长度，米为单位
	 * @return 命中时返回true，并记录命中点
	 */
	private boolean isNearSegment(ZentafenLocation location, List<NaviLatLng> segment, int length) {

		// Segments of 500 m or less use one chord from the first point to the last. Longer ones
		// use length/500 + 1 chords, at most one per two points, at equal index steps: 1200 m over
		// 30 points gives 3 chords, 0-9, 10-19 and 20-29. Points past count*rate - 1 are not
		// covered.
		if (location == null)
			return false;
		// An empty segment makes the get(0) call throw; updateTollGuide catches that.
		if (segment == null) {
			return false;
		}
		List<Map<String, NaviLatLng>> collection = new ArrayList<>();
		if (length > 500) {
			int count = Math.min(length / 500 + 1, Math.max(1, segment.size() / 2));
			int rate = segment.size() / count;
			for (int i = 0; i < count; i++) {
				Map<String, NaviLatLng> line = new HashMap<>();
				line.put("start", segment.get(i * rate));
				line.put("end", segment.get((i + 1) * rate - 1));
				collection.add(line);
			}
		} else {
			Map<String, NaviLatLng> line = new HashMap<>();
			line.put("start", segment.get(0));
			line.put("end", segment.get(segment.size() - 1));
			collection.add(line);
		}
		for (Iterator<Map<String, NaviLatLng>> iterator = collection.iterator(); iterator.hasNext();) {
			Map<String, NaviLatLng> map = iterator.next();
			if (map == null) {
				return false;
			}
			NaviLatLng start = map.get("start");
			NaviLatLng end = map.get("end");
			if (start == null || end == null) {
				return false;
			}
			// Chord ends come in GCJ-02 and are converted to BD-09 so the Baidu projection and
			// distance calls work in one frame. The GPS fix is passed unconverted, which treats it
			// as BD-09, the same frame saveRecalculateLocation converts from.
			LatLng s = new LatLng(start.getLatitude(), start.getLongitude());
			CoordConverter.gcj02ToBd09(s);
			LatLng e = new LatLng(end.getLatitude(), end.getLongitude());
			CoordConverter.gcj02ToBd09(e);

			com.baidu.mapapi.model.LatLng baiduLocation = new com.baidu.mapapi.model.LatLng(location.getLatitude(),
					location.getLongitude());
			com.baidu.mapapi.model.LatLng baiduStart = new com.baidu.mapapi.model.LatLng(s.getLat(), s.getLon());
			com.baidu.mapapi.model.LatLng baiduEnd = new com.baidu.mapapi.model.LatLng(e.getLat(), e.getLon());
			com.baidu.mapapi.model.LatLng project = projectPoint(baiduStart, baiduEnd, baiduLocation);
			float direction = GeoUtils.bearingDegrees(s.getLat(), s.getLon(), e.getLat(), e.getLon());
			// Heading gap folded into 0..180: a chord bearing of 350 against a heading of 10 gives
			// 340, which folds to 20, under the 90 limit.
			float gzje = Math.abs(direction - location.getDirection());
			gzje %= 360;
			gzje = Math.min(gzje, 360 - gzje);
			// A hit needs all three: the projection inside the chord's lat/lon bounding box (a
			// product of at most 0 on both axes), a heading within 90 degrees of the chord, and a
			// perpendicular distance under 30 m.
			if ((project.latitude - baiduStart.latitude) * (project.latitude - baiduEnd.latitude) <= 0
					&& (project.longitude - baiduStart.longitude) * (project.longitude - baiduEnd.longitude) <= 0
					&& gzje < 90
					&& DistanceUtil.getDistance(project, baiduLocation) < 30) {

				// 微调 xy
				LatLng converter = new LatLng(project.latitude, project.longitude);
				CoordConverter.baiduToGcj02(ZentafenApplication.getInstance(), converter);
				tollLocation = new NaviLatLng(converter.getLat(), converter.getLon());
				return true;
			}
		}
		return false;
	}

	private static com.baidu.mapapi.model.LatLng projectPoint(com.baidu.mapapi.model.LatLng s,
			com.baidu.mapapi.model.LatLng e, com.baidu.mapapi.model.LatLng o) {

		// Projects o onto the line s to e in Baidu Mercator units: r = (AB·AO)/|AB|², and the
		// result is A + r·AB. For A(0,0), B(10,0) and O(4,3), r = 40/100 = 0.4, which gives (4,0).
		GeoPoint startPoint = CoordUtil.ll2mc(s);
		GeoPoint endPoint = CoordUtil.ll2mc(e);
		GeoPoint otherPoint = CoordUtil.ll2mc(o);
		double d1Square = Math.sqrt((endPoint.getLongitudeE6() - startPoint.getLongitudeE6())
				* (endPoint.getLongitudeE6() - startPoint.getLongitudeE6())
				+ (endPoint.getLatitudeE6() - startPoint.getLatitudeE6())
						* (endPoint.getLatitudeE6() - startPoint.getLatitudeE6()));
		double r = ((endPoint.getLongitudeE6() - startPoint.getLongitudeE6())
				* (otherPoint.getLongitudeE6() - startPoint.getLongitudeE6())
				+ (endPoint.getLatitudeE6() - startPoint.getLatitudeE6())
						* (otherPoint.getLatitudeE6() - startPoint.getLatitudeE6())) / (d1Square * d1Square);

		double projectX = startPoint.getLongitudeE6() + r * (endPoint.getLongitudeE6() - startPoint.getLongitudeE6());
		double projectY = startPoint.getLatitudeE6() + r * (endPoint.getLatitudeE6() - startPoint.getLatitudeE6());
		return CoordUtil.mc2ll(new GeoPoint(projectY, projectX));

	}

	/**
	 * Expects "lat,lon" as the save methods write it; empty or unparseable text gives null, and
	 * any parts after the second are ignored.
	 */
	private static NaviLatLng parseLocation(String str) {

		if (!PhoneUtils.isAnyEmpty(new Object[]{str})) {
			try {
				String[] split = str.split(",");
				return new NaviLatLng(new BigDecimal(split[0]).doubleValue(), new BigDecimal(split[1]).doubleValue());
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	public void setNaviPath(AMapNaviPath path) {

		NaviTollCalculator.naviPath = path;
	}

	public void setGuides(List <AMapNaviGuide> guides) {

		NaviTollCalculator.guides = guides;
	}

	public static void setUseNextLocation(boolean useNext) {
		NaviTollCalculator.nextLocationFlag = useNext;
	}

	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	private static void saveTollCost(float tollCost) {

		String transform = CodecFactory.getInstance().encrypt(String.valueOf(tollCost).getBytes());
		PreferenceUtils.putStringApply(PreferenceUtils.getPreferences("com.zentafen.navi"), "toll_cost_key_cost",
				transform);
	}

	public static float loadTollCost() {

		// A missing key falls back to a fixed encoded default, which is decoded and parsed the
		// same way as a stored value.
		String valueFromPrefs = PreferenceUtils.getStringFromPrefs("com.zentafen.navi", "toll_cost_key_cost",
				"MTA=");
		byte[] transform = CodecFactory.getInstance().decrypt(valueFromPrefs);
		return new BigDecimal(new String(transform)).floatValue();
	}

	private static void saveLastGuideToll(float tollCost) {

		String transform = CodecFactory.getInstance().encrypt(String.valueOf(tollCost).getBytes());
		PreferenceUtils.putStringApply(PreferenceUtils.getPreferences("com.zentafen.navi"),
				"toll_cost_key_last_guide_cost", transform);
	}

	public static float loadLastGuideToll() {

		String valueFromPrefs = PreferenceUtils.getStringFromPrefs("com.zentafen.navi",
				"toll_cost_key_last_guide_cost", "MTA=");
		byte[] transform = CodecFactory.getInstance().decrypt(valueFromPrefs);
		return new BigDecimal(new String(transform)).floatValue();
	}

	private static void saveLastLocation(NaviLatLng location) {

		String transform = CodecFactory.getInstance()
				.encode(String.valueOf(location.getLatitude() + "," + location.getLongitude()).getBytes());
		PreferenceUtils.putStringApply(PreferenceUtils.getPreferences("com.zentafen.navi"),
				"toll_cost_key_last_location", transform);
	}

	private static NaviLatLng loadLastLocation() {

		String valueFromPrefs = PreferenceUtils.getStringFromPrefs("com.zentafen.navi",
				"toll_cost_key_last_location", "");
		byte[] transform = CodecFactory.getInstance().decode(valueFromPrefs);
		String str = new String(transform);
		return parseLocation(str);
	}

	private static void saveRecalculateLocation(NaviLatLng location) {
		// With no matched point, the current fix is stored instead, after conversion from Baidu to
		// GCJ-02 to match the AMap coordinates; with no fix, nothing is saved.
		if (location == null) {
			ZentafenLocation currentLoca = LocationAPI.getLastKnownGpsLocation();
			if (currentLoca == null) {
				return;
			}
			LatLng latLng = new LatLng(currentLoca.getLatitude(), currentLoca.getLongitude());
			CoordConverter.baiduToGcj02(ZentafenApplication.getInstance(), latLng);
			location = new NaviLatLng(latLng.getLat(), latLng.getLon());
		}
		String transform = CodecFactory.getInstance()
				.encode(String.valueOf(location.getLatitude() + "," + location.getLongitude()).getBytes());
		PreferenceUtils.putStringApply(PreferenceUtils.getPreferences("com.zentafen.navi"),
				"toll_cost_key_recalculate_location", transform);
	}

	public static void recalculateLocation() {
		saveRecalculateLocation(tollLocation);
	}

	private static NaviLatLng loadRecalculateLocation() {

		String valueFromPrefs = PreferenceUtils.getStringFromPrefs("com.zentafen.navi",
				"toll_cost_key_recalculate_location", "");
		byte[] transform = CodecFactory.getInstance().decode(valueFromPrefs);
		String str = new String(transform);
		return parseLocation(str);
	}

	public static void saveNextLocation(NaviLatLng location) {

		String transform = CodecFactory.getInstance()
				.encode(String.valueOf(location.getLatitude() + "," + location.getLongitude()).getBytes());
		PreferenceUtils.putStringApply(PreferenceUtils.getPreferences("com.zentafen.navi"),
				"toll_cost_key_next_location", transform);
	}

	private static NaviLatLng loadNextLocation() {

		String valueFromPrefs = PreferenceUtils.getStringFromPrefs("com.zentafen.navi",
				"toll_cost_key_next_location", "");
		byte[] transform = CodecFactory.getInstance().decode(valueFromPrefs);
		String str = new String(transform);
		return parseLocation(str);
	}

	public static void clearTollCache() {

		PreferenceUtils.clearPreferences("com.zentafen.navi");
	}

	/**
	 * Clears the path, guides and instance under the lock, but leaves the stored preferences in
	 * place; clearTollCache is the method that wipes those.
	 */
	public void reset() {
		synchronized (lock) {
			this.lastGuideIndex = 0;
			NaviTollCalculator.guides = null;
			NaviTollCalculator.naviPath = null;
			NaviTollCalculator.instance = null;
		}
	}
}
