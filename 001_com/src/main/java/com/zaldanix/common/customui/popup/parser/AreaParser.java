/*
 * Builds the province, city and district tree from the asset file threeStageArea.json.
 * readAssetFile joins the file's lines into one string. loadAreas parses that string as a JSON
 * array of provinces, where each province has a cityList array and each city has a districtList
 * array. Read and parse errors are caught and printed rather than thrown, so callers get a list
 * that may be empty or partial.
 */
package com.zaldanix.common.customui.popup.parser;

import android.content.Context;

import com.zaldanix.common.customui.popup.model.City;
import com.zaldanix.common.customui.popup.model.District;
import com.zaldanix.common.customui.popup.model.Province;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaParser {

    public static List<Province> loadAreas(Context context) {
        List<Province> areas = new ArrayList<Province>();
        JSONArray provinces;
        try {
            String content = readAssetFile(context, "threeStageArea.json");
            provinces = new JSONArray(content);
            int length = provinces.length();
            for (int i = 0; i < length; i++) {
                JSONObject province = provinces.getJSONObject(i);
                // 省数据对象
                Province provinceModel = new Province();
                // A missing name or code becomes an empty string rather than an error.
                provinceModel.setName(province.optString("name", ""));
                provinceModel.setCode(province.optString("code", ""));

                // 解析城市节点
                List<City> cityList = new ArrayList<City>();
                // Unlike the text fields, a missing cityList or districtList throws JSONException.
                JSONArray citys = province.getJSONArray("cityList");
                int cityListLength = citys.length();
                for (int j = 0; j < cityListLength; j++) {
                    JSONObject city = citys.getJSONObject(j);
                    City cityModel = new City();
                    cityModel.setName(city.optString("name", ""));
                    cityModel.setCode(city.optString("code", ""));
                    JSONArray districts = city.getJSONArray("districtList");
                    // 解析县级节点
                    List<District> districtList = new ArrayList<District>();
                    int districtLength = districts.length();
                    for (int k = 0; k < districtLength; k++) {
                        // 县级对象
                        JSONObject district = districts.getJSONObject(k);
                        District districtModel = new District();
                        districtModel.setName(district.optString("name", ""));
                        // The JSON code field is stored as the district's zipcode.
                        districtModel.setZipcode(district.optString("code", ""));
                        // 添加县级到区域列表中
                        districtList.add(districtModel);
                    }
                    // 城市数据对象添加区域列表
                    cityModel.setDistricts(districtList);

                    // 添加城市到城市列表中
                    cityList.add(cityModel);
                }
                // 省数据对象添加城市列表
                provinceModel.setCities(cityList);
                // 列表中添加省
                areas.add(provinceModel);
            }
        } catch (JSONException e) {
            // Parsing stops at the first error, and only the provinces completed so far are
            // returned. For example, if the third province has no cityList, the list holds the
            // first two provinces.
            e.printStackTrace();
        }
        return areas;
    }

    private static String readAssetFile(Context context, String file) {
        InputStreamReader inputReader = null;
        try {
            inputReader = new InputStreamReader(context.getResources()
                    .getAssets().open(file));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            String result = "";
            // Valid JSON has line breaks only between tokens, so joining lines without separators
            // keeps it parseable.
            while ((line = bufReader.readLine()) != null)
                result += line;
            return result;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the reader also closes the asset stream it wraps.
            if (inputReader != null) {
                try {
                    inputReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returned after an IOException; loadAreas then fails to parse it as an array and returns
        // an empty list.
        return "";
    }
}
