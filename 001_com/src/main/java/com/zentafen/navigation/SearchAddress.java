/*
 * Represents an address that comes either from a Baidu POI search result or from a row of the
 * cached search table, and that is written back through toContentValues. Equality, ordering and
 * hashing use only the name, so the name is never null. Sets and sorted lists therefore treat two
 * places with the same name as one.
 */
package com.zentafen.navigation;

import android.content.ContentValues;
import android.database.Cursor;

import com.baidu.mapapi.search.core.PoiInfo;
import com.zentafen.data.SearchAddressColumn;

/**
 * 搜索到的地址（cache_search_address 表的一行）。按名称比较，名称相同即视为同一地址。
 */
public class SearchAddress implements Comparable<SearchAddress> {

    private String name;
    private String addressDetail;
    /**
     * float holds about 7 significant digits, so near 40 degrees the step between values is about
     * 4e-6 degrees.
     */
    private float latitude;
    private float longitude;

    public SearchAddress(String name, String addressDetail, float latitude, float longitude) {
        // A null name becomes "", so compareTo, equals and hashCode never meet null. addressDetail
        // may stay null.
        this.name = name == null ? "" : name;
        this.addressDetail = addressDetail;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * 百度检索结果转为地址，没有名称或坐标时返回 null
     */
    public static SearchAddress parsePoi(PoiInfo info) {
        if (info == null || info.name == null || info.location == null) {
            return null;
        }
        // address may be null. Only name and location are required.
        return new SearchAddress(info.name, info.address,
                (float) info.location.latitude, (float) info.location.longitude);
    }

    /**
     * The caller must have moved the cursor to a row. Columns are looked up by name, so the column
     * order in the query does not matter.
     */
    public static SearchAddress parseCursor(Cursor cursor) {
        return new SearchAddress(
                cursor.getString(cursor.getColumnIndex(SearchAddressColumn.NAME)),
                cursor.getString(cursor.getColumnIndex(SearchAddressColumn.ADDRESS_DETAIL)),
                cursor.getFloat(cursor.getColumnIndex(SearchAddressColumn.LATITUDE)),
                cursor.getFloat(cursor.getColumnIndex(SearchAddressColumn.LONGITUDE)));
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(SearchAddressColumn.NAME, name);
        values.put(SearchAddressColumn.ADDRESS_DETAIL, addressDetail);
        values.put(SearchAddressColumn.LATITUDE, latitude);
        values.put(SearchAddressColumn.LONGITUDE, longitude);
        return values;
    }

    public String getName() {
        return name;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    @Override
    public int compareTo(SearchAddress another) {
        // Case-sensitive String order. It agrees with equals because both use only the name.
        return name.compareTo(another.name);
    }

    @Override
    public boolean equals(Object o) {
        // Detail and coordinates are ignored. Two places with the same name but different
        // coordinates compare equal, so deduplication keeps only one.
        return o instanceof SearchAddress && name.equals(((SearchAddress) o).name);
    }

    @Override
    public int hashCode() {
        // Uses only the name, to stay consistent with equals.
        return name.hashCode();
    }
}
