/*
 * Looks up a city's center coordinates in a JSON asset bundled with the app.
 * readCityCenterfromAsset reads and parses the whole asset on every call. getCityCenter then
 * searches the municipalities array first and, only if nothing matched there, the cities nested in
 * each provinces entry. The first name match ends the search, and its g field is turned into a
 * LatLng.
 */
package com.zentafen.util;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市工具栏
 * @className com.zentafen.util.CityUtil.java
 *
 */
public class CityUtil {
	/**
	 * 获取城市中心的经纬度
	 * @param context
	 * @param city
	 * @return
	 */
	public static LatLng getCityCenter(Context context,String city){
		if(TextUtils.isEmpty(city)){
			return null;
		}
		
		LatLng cityCenterLatLng = null;
		JSONObject obj = readCityCenterfromAsset(context);
		boolean isFound = false;
		if(obj != null){
			try {
				JSONArray pArr = obj.getJSONArray("municipalities");
				
				if(null != pArr && pArr.length() > 0){
					for(int j = 0;j < pArr.length();j++){
						JSONObject cityObj = pArr.getJSONObject(j);
						String cityStr = cityObj.getString("n");
						// A match is equality or containment in either direction, so a longer name
						// that includes a listed name, or a fragment of one, also matches; the
						// first hit in array order wins.
						if(city.equals(cityStr) || city.contains(cityStr) || cityStr.contains(city)){
							String latlngArr = cityObj.getString("g");
							// Only the text before the last '|' is used, split on commas; the
							// first piece becomes longitude and the second latitude, so "x,y|..."
							// gives LatLng(y, x). Without exactly two pieces the result stays
							// null, but the search still stops.
							String mlatlngArr = latlngArr.substring(0, latlngArr.lastIndexOf("|"));
							String[] strlatlng = mlatlngArr.split(",");
							if(null != strlatlng && strlatlng.length == 2){
								cityCenterLatLng = new LatLng(Double.valueOf(strlatlng[1]),Double.valueOf(strlatlng[0]));
							}
							isFound = true;
							break;
						}
					}
				}
				
				if(!isFound){
					JSONArray wArr = obj.getJSONArray("provinces");
					for(int i = 0;i < wArr.length(); i++ ){
						JSONObject pObj = wArr.getJSONObject(i);
						JSONArray citiesArr = pObj.getJSONArray("cities");
						
						for(int j = 0;j < citiesArr.length();j++){
							JSONObject cityObj = citiesArr.getJSONObject(j);
							String cityStr = cityObj.getString("n");
							if(city.equals(cityStr) || city.contains(cityStr) || cityStr.contains(city)){
								String latlngArr = cityObj.getString("g");
								String mlatlngArr = latlngArr.substring(0, latlngArr.lastIndexOf("|"));
								String[] strlatlng = mlatlngArr.split(",");
								if(null != strlatlng && strlatlng.length == 2){
									cityCenterLatLng = new LatLng(Double.valueOf(strlatlng[1]),Double.valueOf(strlatlng[0]));
								}
								isFound = true;
								break;
							}
						}
						if(isFound){
							break;
						}
					}
					
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return cityCenterLatLng;
	}
	
	private static JSONObject readCityCenterfromAsset(Context context){
		JSONObject R = null;
		InputStream is = null;
		try {
			is = context.getResources().getAssets().open("BaiduMap_cityCenter.txt");
			InputStreamReader inputStreamReader = null;
			inputStreamReader = new InputStreamReader(is);
			BufferedReader reader = new BufferedReader(inputStreamReader);
			String line;
			String result = "";
			while((line = reader.readLine()) != null)
				result += line;
			
			R = NBSJSONObjectInstrumentation.init(result);
			
		} catch (Exception ex) {

			ex.printStackTrace();
		} finally {
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return R;
	}
}
