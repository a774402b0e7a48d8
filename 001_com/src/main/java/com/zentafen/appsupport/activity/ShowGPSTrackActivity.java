/*
 * Shows a recorded GPS track on a Baidu map, read from the File passed in the intent extras under
 * "file". A background task parses the file's JSON array into GPSPoint objects and converts each
 * point from Mars to Baidu coordinates. On the UI thread it centres the map on the track's
 * bounding box and picks a zoom from the box's longer side. It then draws a gray polyline and
 * stretches an asset image over the same box. The activity's pause, resume and destroy callbacks
 * are forwarded to the MapView.
 */
package com.zentafen.appsupport.activity;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.GroundOverlayOptions;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.javadocmd.simplelatlng.LatLngChinaTool;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.zentafen.R;
import com.zentafen.appsupport.bean.GPSPoint;
import com.zentafen.appsupport.util.FileManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowGPSTrackActivity extends BaseFileListActivity {
	BaiduMap mBaiduMap;
	private MapView mMapView;
	TextView tv_order_content;
	long orderID;
	String positionStart;
	String positionEnd;
	/**
	 * Set in onCreate before showTrack starts, and read later from the background task.
	 */
	File gpsFile = null;
	List<LatLng> resultPoints;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support_map_track);
		tv_order_content = (TextView) findViewById(R.id.tv_activity_support_map_order);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		
		// Missing extras, a missing file entry or a file that no longer exists all fall through to
		// the alert below.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			gpsFile = (File) bundle.getSerializable("file");
			if (gpsFile != null && gpsFile.exists()) {
				showTrack();
				return;
			}
		}
		showAlertDialog("对不起", "请选择需要查看的轨迹文件后再重试");
		
	}
	
	
	private void showTrack(){
		AsyncTask<Void, Void, List<GPSPoint>> task = new AsyncTask<Void, Void, List<GPSPoint>>(){

			@Override
			protected List<GPSPoint> doInBackground(Void... params) {
				// loadGPSFile always returns a list, empty on bad input, so the empty check in
				// onPostExecute is what reports unreadable files.
				List<GPSPoint> result = loadGPSFile(gpsFile);
				result = mars2Baidu(result);
				return result;
			}
			
			
			@Override
			protected void onPostExecute(List<GPSPoint> result) {
				if(result==null || result.size()==0){
					showAlertDialog("提示", "指定的文件不存在或文件中没有获取到有效的GPS数据，无法执行查看轨迹操作");
					return ;
				}
				List<LatLng> points = new ArrayList<LatLng>();
				for(GPSPoint point : result){
					LatLng point1 = new LatLng(point.getLat(), point.getLng());
					points.add(point1);
				}
		        
				// Starting the bounds at the opposite extremes lets the first point set all four
				// values.
				double maxLat = -Double.MAX_VALUE;
				double minLat = Double.MAX_VALUE;
				double maxLon = -Double.MAX_VALUE;
				double minLon = Double.MAX_VALUE;
				
				for (int i = 0; i < points.size(); i++) {
					if (points.get(i).latitude > maxLat) {
						maxLat = points.get(i).latitude;
					}
					if(points.get(i).latitude<minLat){
						minLat=points.get(i).latitude;
					}
					
					
					if(points.get(i).longitude>maxLon){
						maxLon=points.get(i).longitude;
					}
					if(points.get(i).longitude<minLon){
						minLon = points.get(i).longitude;
					}
		        }
				// Midpoint of the bounding box, e.g. latitudes from 30.0 to 30.2 give a centre
				// latitude of 30.1.
				LatLng center = new LatLng((maxLat-minLat)/2+minLat,(maxLon-minLon)/2+minLon);
				// distance is the north-south side of the box and distance1 is the east-west side.
				// The longer one drives the zoom, e.g. sides of 1500 and 800 give 1500, which
				// gives zoom 16.
				double distance = DistanceUtil.getDistance(new LatLng(maxLat, maxLon), new LatLng(minLat, maxLon));
				double distance1 = DistanceUtil.getDistance(new LatLng(minLat, minLon), new LatLng(minLat, maxLon));
				//邻边距离
				double adjacentMaxSize = distance1>distance?distance1:distance;
				
				int zoom = getZoomLevelByDistance(adjacentMaxSize);
				
				mMapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLngZoom(center, 
						zoom));
				
				// a polyline needs at least two points
				if (points.size() < 2) {
					// A single point still centres and zooms the map but draws no overlays.
					return;
				}
				OverlayOptions mOverlayOptions = new PolylineOptions()
				.width(10)
				.color(Color.GRAY)
				.points(points);
				mBaiduMap.addOverlay(mOverlayOptions);
				
				// If the asset cannot be opened, image stays null and only the polyline is shown.
				Bitmap image = getImageFromAssetsFile("fordest.png");
				if (image != null){
					// These two corners span the whole bounding box, so the ground overlay covers
					// the full track area.
					LatLng northWest = new LatLng(maxLat, minLon);
					LatLng southEast = new LatLng(minLat, maxLon);
				    BitmapDescriptor bd = BitmapDescriptorFactory.fromBitmap(image);
				    OverlayOptions overlay1 = new GroundOverlayOptions()
				    .image(bd).positionFromBounds(new LatLngBounds.Builder().include(northWest).include(southEast).build());
				    
				    mBaiduMap.addOverlay(overlay1);
				}
			}
			
		};
		NBSAsyncTaskInstrumentation.execute(task, new Void[0]);
	}
	
/**
 * Expects a JSON array of objects with "time", "lat" and "lng". Any exception stops parsing and
 * returns only the points read before it, so a bad row cuts the track short.
 */
public List<GPSPoint> loadGPSFile(File file){
    	
    	List<GPSPoint> pointList = new ArrayList<GPSPoint>();
    	String content = FileManager.read(file);
    	
    	try {
    		JSONArray rootObj = NBSJSONArrayInstrumentation.init(content);
			if(rootObj==null || rootObj.length()<=0){
				return pointList;
			}
			
			for(int i=0;i<rootObj.length();i++){
				JSONObject row = rootObj.getJSONObject(i);
				GPSPoint p = new GPSPoint();
				p.setTime(row.getString("time"));
				p.setLat(row.getDouble("lat"));
				p.setLng(row.getDouble("lng"));
				pointList.add(p);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return pointList;
    }

	/**
	 * Any map type other than normal switches back to normal.
	 */
	public void switchMapType(View v) {
		if (mBaiduMap.getMapType() == BaiduMap.MAP_TYPE_NORMAL) {
			mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
		} else {
			mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		}
	}

	@Override
	protected void onPause() {
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// MapView的生命周期与Activity同步，当activity销毁时需调用MapView.onDestroy()
		mMapView.onDestroy();
		super.onDestroy();
	}
	
	
	/**
	 * Converts each point in place and returns the same list. A null list is passed straight
	 * through.
	 */
	private List<GPSPoint> mars2Baidu(List<GPSPoint> src) {
		if (src != null) {
			for (GPSPoint p : src) {
				com.javadocmd.simplelatlng.LatLng srcP = new com.javadocmd.simplelatlng.LatLng(p.getLat(), p.getLng());
				com.javadocmd.simplelatlng.LatLng dest = LatLngChinaTool.Mars2Baidu(srcP);
				p.setLat(dest.getLatitude());
				p.setLng(dest.getLongitude());
			}
		}
		return src;
	}
	
	/**
	 * Converts each point in place from GPS coordinates using Baidu's CoordinateConverter, with a
	 * new converter created for each point.
	 */
	final List<GPSPoint> gps2Baidu(List<GPSPoint> src) {
		if (src != null) {
			for (GPSPoint p : src) {
				LatLng sourceLatLng = new LatLng(p.getLat(),p.getLng());
				CoordinateConverter converter  = new CoordinateConverter();
				converter.from(CoordinateConverter.CoordType.GPS);
				converter.coord(sourceLatLng);
				LatLng desLatLng = converter.convert();
				p.setLat(desLatLng.latitude);
				p.setLng(desLatLng.longitude);
			}
		}
		return src;
	}
	
	/**
	 * A wider span gives a smaller zoom level: under 1000 gives 17, and 50000 or more gives 10.
	 * For example, 30000 falls in the 25000–50000 band and gives 11. The starting value of 21 is
	 * always overwritten.
	 */
	final int getZoomLevelByDistance(double maxSpan) {

		int zoom = 21;

		if (maxSpan < 1000) {
			zoom = 17;
		} else if (1000 <= maxSpan && maxSpan < 2000) {
			zoom = 16;
		} else if (2000 <= maxSpan && maxSpan < 5000) {
			zoom = 15;
		} else if (5000 <= maxSpan && maxSpan < 10000) {
			zoom = 14;
		} else if (10000 <= maxSpan && maxSpan < 20000) {
			zoom = 13;
		} else if (20000 <= maxSpan && maxSpan < 25000) {
			zoom = 12;
		} else if (25000 <= maxSpan && maxSpan < 50000) {
			zoom = 11;
		} else{
			zoom = 10;
		}
		return zoom;
	}
	
	/**
	 * Maps an integer span to zoom levels from 16 for spans under 50 down to 8. Spans of 18750000
	 * or more keep the default of 7.
	 */
	private int getZoomLevel(int maxSpan) {
		int zoom = 7;
		if (maxSpan<50) {
			zoom = 16;
		}
		else if (50<=maxSpan && maxSpan<100) {
			zoom = 15;
		}
		else if (maxSpan<1000) {
			zoom = 14;
		}
		else if (maxSpan<10000) {
			zoom = 13;
		}
		else if (maxSpan<50000) {
			zoom = 12;
		}
		else if (maxSpan<250000) {
			zoom = 11;
		}
		else if (maxSpan<750000) {
			zoom = 10;
		}
		else if (maxSpan<3750000) {
			zoom = 9;
		}
		else if (maxSpan<18750000) {
			zoom = 8;
		}
		return zoom;
	}
	
	/**
	 * Returns null when the asset cannot be opened, because the IOException is caught and printed.
	 */
	private Bitmap getImageFromAssetsFile(String fileName)  

	    {  

	    	Bitmap image = null;  

	            AssetManager am = getResources().getAssets();  

	            try  

	            {  

	                    InputStream is = am.open(fileName);  

	                    image = NBSBitmapFactoryInstrumentation.decodeStream(is);  

	                    is.close();  

	            }  

	            catch (IOException e)  

	            {  

	                    e.printStackTrace();  

	            }  

	            return image; 
	            
	    }

}
