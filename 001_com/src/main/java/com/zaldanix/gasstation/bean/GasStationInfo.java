/*
 * parserJSONArray turns each object in a JSON array into a station by calling setters. A key that
 * is missing or JSON null gets a default: 0, an empty string, or -1 for distance. Each station's
 * oils come from OilsInfo.parserJSONArray. equals and hashCode use every field, distance and oils
 * included, so the same station id at two distances counts as two different values.
 * getLowestOilInfo reorders the station's own oils list.
 */
package com.zaldanix.gasstation.bean;

import com.zentafen.core.navi.INavCommonData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A gas station with its oils, built from a JSON array. It takes part in navigation as
 * INavCommonData.
 */
public class GasStationInfo implements INavCommonData, Serializable {
    public final static  String EXTRA_NAME ="GasStationInfo";
    public final static  String JSON_ARRAY_LABEL ="msg";
    private static final String TAG = EXTRA_NAME;

    private int oil_station_id;
    private String name;
    private String city_short;
    private String address;
    private double latitude;
    private double longitude;
    /**
     * -1 is the distance of a new instance and of any parsed entry whose distance is missing or
     * null.
     */
    private double distance = -1;
    private ArrayList<OilsInfo> oils;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity_short() {
        return city_short;
    }

    public void setCity_short(String city_short) {
        this.city_short = city_short;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public ArrayList<OilsInfo> getOils() {
        return oils;
    }

    public void setOils(ArrayList<OilsInfo> oils) {
        this.oils = oils;
    }

    public int getOil_station_id() {
        return oil_station_id;
    }

    public void setOil_station_id(int oil_station_id) {
        this.oil_station_id = oil_station_id;
    }

    @Override
    public boolean equals(Object o) {
        // Doubles are compared with Double.compare, so NaN equals NaN, while 0.0 and -0.0 differ.
        if (o == null || getClass() != o.getClass()) return false;

        GasStationInfo that = (GasStationInfo) o;

        if (oil_station_id != that.oil_station_id) return false;
        if (Double.compare(that.latitude, latitude) != 0) return false;
        if (Double.compare(that.longitude, longitude) != 0) return false;
        if (Double.compare(that.distance, distance) != 0) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (city_short != null ? !city_short.equals(that.city_short) : that.city_short != null)
            return false;
        if (address != null ? !address.equals(that.address) : that.address != null) return false;
        return oils != null ? oils.equals(that.oils) : that.oils == null;

    }

    @Override
    public int hashCode() {
        // Mixes the same fields as equals with multiplier 31. Each double is folded from its
        // 64-bit pattern by XORing the high and low halves. Every field has a setter, so changing
        // a station while it sits in a HashSet or HashMap changes its hash.
        int result;
        long temp;
        result = oil_station_id;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (city_short != null ? city_short.hashCode() : 0);
        result = 31 * result + (address != null ? address.hashCode() : 0);
        temp = Double.doubleToLongBits(latitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(distance);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (oils != null ? oils.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "GasStationInfo{" +
                "oil_station_id=" + oil_station_id +
                ", name='" + name + '\'' +
                ", city_short='" + city_short + '\'' +
                ", address='" + address + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", distance=" + distance +
                ", oils=" + oils +
                '}';
    }

    /**
     * 获取价格最低的油品信息
     */
    public OilsInfo getLowestOilInfo() {
        // Sorts the oils list itself in ascending yidao price, so getOils shows the new order
        // afterwards. Prices 6.5, 6.1, 6.3 return the 6.1 entry and leave the list as 6.1, 6.3,
        // 6.5. The sort is stable, so among equal prices the first one listed wins. A null or
        // empty list returns null.
        if (oils != null && oils.size() > 0) {
            Collections.sort(oils, new Comparator<OilsInfo>() {
                @Override
                public int compare(OilsInfo lhs, OilsInfo rhs) {
                    return Double.compare(lhs.getYidao_price(), rhs.getYidao_price());
                }
            });
            return oils.get(0);
        }
        return null;
    }


    /**
     * 解析加油站列表
     */
    public static ArrayList<GasStationInfo> parserJSONArray(JSONArray obj) {
        // The result is never null. A null array gives an empty list.
        ArrayList<GasStationInfo> list = new ArrayList<GasStationInfo>();
        if (obj == null) {
            return list;
        }
        for (int i = 0; i < obj.length(); i++) {
            try {
                JSONObject json = obj.getJSONObject(i);
                // isNull is true both for a missing key and for JSON null, and either gives the
                // default. A present non-numeric value still reaches opt*, so "latitude":"abc"
                // becomes NaN.
                int oil_station_id = json.isNull("oil_station_id") ? 0 : json.optInt("oil_station_id");
                String name = json.isNull("name") ? "" : json.optString("name");
                String city_short = json.isNull("city_short") ? "" : json.optString("city_short");
                String address = json.isNull("address") ? "" : json.optString("address");
                double latitude = json.isNull("latitude") ? 0 : json.optDouble("latitude");
                double longitude = json.isNull("longitude") ? 0 : json.optDouble("longitude");
                // The -1 default matches the field's initial value, so both ways of creating a
                // station agree.
                double distance = json.isNull("distance") ? -1 : json.optDouble("distance");
                // optJSONArray gives null when "oils" is missing or is not an array. That null is
                // passed on as it is.
                ArrayList<OilsInfo> oils = OilsInfo.parserJSONArray(json.optJSONArray("oils"));

                GasStationInfo info = new GasStationInfo();
                info.setOil_station_id(oil_station_id);
                info.setName(name);
                info.setCity_short(city_short);
                info.setAddress(address);
                info.setLatitude(latitude);
                info.setLongitude(longitude);
                info.setDistance(distance);
                info.setOils(oils);

                list.add(info);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}
