/*
 * Carries one cached operation on an order: the operation name, order id, a timestamp, the last
 * known location and several amounts and distances. It moves between three forms. makeCacheEntry
 * builds it from an order, an OpStatus and an optional map of string extras, toContentValues turns
 * it into a database row, and fromCursor rebuilds it from such a row. The column names that
 * toContentValues writes and fromCursor reads must match one for one. Most numeric amount columns
 * are read back as strings and parsed.
 */
package com.zentafen.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.zentafen.core.location.LocationAPI;
import com.zentafen.core.location.utils.ZentafenLocation;
import com.zentafen.feature.meter.OrderRules;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.net.service.OrderTaskService;
import com.zentafen.ui.order.ReassignmentManager;

import java.io.Serializable;
import java.util.HashMap;

public class CacheEntry extends BaseEntry implements Serializable {

    /**
     * Fixed, so serialized instances stay readable after compatible field changes.
     */
    private static final long serialVersionUID = 8825470793418422943L;
    public static final String TAG = "CacheEntry";

    /**
     * Stored under the input_distance column and taken from the extra of the same name; toString
     * labels it mileage.
     */
    private double input_distance;
    private long _id;

    /**
     * Kept as text; makeCacheEntry converts the order's id with String.valueOf.
     */
    private String order_id;

    /**
     * Holds the value string of the OpStatus passed to makeCacheEntry.
     */
    private String method;

    private double latitude;

    private double longitude;

    private String provider;

    /**
     * makeCacheEntry always sets this to "baidu", even when no location is known.
     */
    private String coordinate;

    /**
     * Either the time ReassignmentManager holds for a reassigned order being started, or the
     * server time; see makeCacheEntry.
     */
    private long time;

    /**
     * Stored in the start_time column and taken from the start_time extra, so the field name
     * matches neither key.
     */
    protected String start_date;

    /**
     * Taken from the end_time extra but stored in the end_date column.
     */
    protected String end_date;

    private double supercritical;

    /**
     * Kept as text from extras through the database and back, so unlike the double amounts it is
     * never parsed.
     */
    protected String deadhead_distance;

    private double highway_amount;

    private double parking_amount;

    /**
     * Also passed through as text without parsing.
     */
    protected String receive_amount;

    private int is_depart;

    /**
     * Exposed through getTaxiAmount and setTaxiAmount and stored under taxi_meter_amount.
     */
    private double taxi_meter_amount;

    private int is_offline;

    /**
     * A float, unlike the double amounts. Its column is read with getFloat and its extra is parsed
     * with Float.parseFloat.
     */
    private float estimateHighwayAmount;

    /**
     * Rebuilds an entry column by column. getColumnIndex gives -1 for a column the cursor lacks,
     * and the read that follows then fails, so the cursor must hold every column named here. Parse
     * failures also leave through the declared Exception.
     */
    public static CacheEntry fromCursor(Cursor cursor) throws Exception {
        CacheEntry cacheEntry = new CacheEntry();
        int index = cursor.getColumnIndex("_id");
        cacheEntry.set_id(cursor.getLong(index));
        cacheEntry.setMethod(cursor.getString(cursor.getColumnIndex("method")));
        cacheEntry.setOrder_id(cursor.getString(cursor.getColumnIndex("order_id")));
        cacheEntry.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
        cacheEntry.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
        cacheEntry.setProvider(cursor.getString(cursor.getColumnIndex("provider")));
        cacheEntry.setCoordinate(cursor.getString(cursor.getColumnIndex("coordinate")));
        cacheEntry.setTime(cursor.getLong(cursor.getColumnIndex("time")));
        // The start_time column fills start_date.
        cacheEntry.setStart_date(cursor.getString(cursor.getColumnIndex("start_time")));
        cacheEntry.setEnd_date(cursor.getString(cursor.getColumnIndex("end_date")));
        // Read as a string and parsed with Double.valueOf; the same happens for the
        // input_distance, highway, parking and taximeter columns. A stored 12.5 comes back as
        // "12.5" and parses to 12.5, but a null column value makes Double.valueOf throw.
        cacheEntry.setSupercritical(Double.valueOf(cursor.getString(cursor.getColumnIndex("supercritical"))));
        cacheEntry.setInput_distance(Double.valueOf(cursor.getString(cursor.getColumnIndex("input_distance"))));
        cacheEntry.setDeadhead_distance(cursor.getString(cursor.getColumnIndex("deadhead_distance")));
        cacheEntry.setHighway_amount(Double.valueOf(cursor.getString(cursor.getColumnIndex("highway_amount"))));
        cacheEntry.setParking_amount(Double.valueOf(cursor.getString(cursor.getColumnIndex("parking_amount"))));
        cacheEntry.setReceive_amount(cursor.getString(cursor.getColumnIndex("receive_amount")));
        cacheEntry.setTaxiAmount(Double.valueOf(cursor.getString(cursor.getColumnIndex("taxi_meter_amount"))));
        cacheEntry.setIsOffline(cursor.getInt(cursor.getColumnIndex("is_offline")));
        // Read directly as a float, matching the float that toContentValues puts.
        cacheEntry.setEstimateHighwayAmount(cursor.getFloat(cursor.getColumnIndex("estimate_highway_amount")));

        return cacheEntry;
    }

    /**
     * Puts each persisted field under its column name. _id is not put, so the returned values
     * carry no row id.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("order_id", order_id);
        values.put("method", method);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("provider", provider);
        values.put("coordinate", coordinate);
        values.put("time", time);
        // start_date goes to the start_time column, which is the name fromCursor reads back.
        values.put("start_time", start_date);
        values.put("end_date", end_date);
        values.put("supercritical", supercritical);
        values.put("deadhead_distance", deadhead_distance);
        values.put("highway_amount", highway_amount);
        values.put("parking_amount", parking_amount);
        values.put("receive_amount", receive_amount);
        values.put("input_distance", input_distance);
        values.put("taxi_meter_amount", taxi_meter_amount);
        values.put("is_offline", is_offline);
        values.put("estimate_highway_amount", estimateHighwayAmount);
        return values;
    }

    /**
     * Builds an entry for one operation on order. Only fields whose keys appear in extra are
     * filled; the rest keep their defaults, 0 for numbers and null for strings. A present value
     * that is not a number makes Double.valueOf, Integer.valueOf or Float.parseFloat throw
     * NumberFormatException out of this method.
     */
    public static CacheEntry makeCacheEntry(OrderEntry order, OrderTaskService.OpStatus opStatus, HashMap<String, String> extra) {
        CacheEntry data = new CacheEntry();
        data.setMethod(opStatus.getValue());
        data.setOrder_id(String.valueOf(order.getId()));
        // Only a reassigned order being started keeps the time ReassignmentManager holds for it.
        // Every other case, including other operations on a reassigned order, takes the server
        // time.
        if (OrderRules.isReassignOrder(order) && opStatus == OrderTaskService.OpStatus.Start) {
            data.setTime(ReassignmentManager.getInstance().getOrderTime(order.getId()));
        } else {
            data.setTime(DateUtil2.getServerTime());
        }

        // Without a last known location, latitude and longitude stay 0.0 and provider stays null,
        // while coordinate is still set.
        ZentafenLocation zentafenLocation = LocationAPI.getLastKnownLocation();
        data.setCoordinate("baidu");
        if (zentafenLocation != null) {
            data.setLatitude(zentafenLocation.getLatitude());
            data.setLongitude(zentafenLocation.getLongitude());
            data.setProvider(zentafenLocation.getProvider());
        }
        // A null extra is accepted and leaves all optional fields at their defaults.
        if (extra != null) {
            String supercritical = extra.get("supercritical");
            if (supercritical != null) {
                // E.g. an extra of "3.5" stores 3.5, while "abc" throws NumberFormatException.
                data.setSupercritical(Double.valueOf(supercritical));
            }
            String parking_amount = extra.get("parking_amount");
            if (parking_amount != null) {
                data.setParking_amount(Double.valueOf(parking_amount));
            }
            String highway_amount = extra.get("highway_amount");
            if (highway_amount != null) {
                data.setHighway_amount(Double.valueOf(highway_amount));
            }
            String input_distance = extra.get("input_distance");
            if (input_distance != null) {
                data.setInput_distance(Double.valueOf(input_distance));
            }
            String deadhead_distance = extra.get("deadhead_distance");
            if (deadhead_distance != null) {
                data.setDeadhead_distance(deadhead_distance);
            }
            String start_time = extra.get("start_time");
            if (start_time != null) {
                data.setStart_date(start_time);
            }
            // The extras key is end_time, though the field is end_date and so is its column.
            String end_time = extra.get("end_time");
            if (end_time != null) {
                data.setEnd_date(end_time);
            }
            String receive_amount = extra.get("receive_amount");
            if (receive_amount != null) {
                data.setReceive_amount(receive_amount);
            }
            String taxi_meter_amount = extra.get("taxi_meter_amount");
            if (taxi_meter_amount != null) {
                data.setTaxiAmount(Double.valueOf(taxi_meter_amount));
            }
            String is_offline = extra.get("is_offline");
            if (is_offline != null) {
                // Parsed with Integer.valueOf, so a decimal string such as "1.0" throws.
                data.setIsOffline(Integer.valueOf(is_offline));
            }
            String estimate_highway_amount = extra.get("estimate_highway_amount");
            if (estimate_highway_amount != null) {
                data.setEstimateHighwayAmount(Float.parseFloat(estimate_highway_amount));
            }
        }
        return data;
    }

    public double getInput_distance() {
        return input_distance;
    }

    public void setInput_distance(double input_distance) {
        this.input_distance = input_distance;
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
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

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public double getSupercritical() {
        return supercritical;
    }

    public void setSupercritical(double supercritical) {
        this.supercritical = supercritical;
    }

    public double getParking_amount() {
        return parking_amount;
    }

    public void setParking_amount(double parking_amount) {
        this.parking_amount = parking_amount;
    }

    public double getHighway_amount() {
        return highway_amount;
    }

    public void setHighway_amount(double highway_amount) {
        this.highway_amount = highway_amount;
    }

    public String getDeadhead_distance() {
        return deadhead_distance;
    }

    public void setDeadhead_distance(String deadhead_distance) {
        this.deadhead_distance = deadhead_distance;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getReceive_amount() {
        return receive_amount;
    }

    public void setReceive_amount(String receive_amount) {
        this.receive_amount = receive_amount;
    }

    public int getIs_depart() {
        return is_depart;
    }

    public void setIs_depart(int is_depart) {
        this.is_depart = is_depart;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    /**
     * Reads taxi_meter_amount; the accessor name differs from the field and column name.
     */
    public double getTaxiAmount() {
        return taxi_meter_amount;
    }

    public void setTaxiAmount(double taxiAmount) {
        this.taxi_meter_amount = taxiAmount;
    }

    public int getIsOffline() {
        return is_offline;
    }

    public void setIsOffline(int isOffline) {
        this.is_offline = isOffline;
    }

    public float getEstimateHighwayAmount() {
        return estimateHighwayAmount;
    }

    public void setEstimateHighwayAmount(float estimateHighwayAmount) {
        this.estimateHighwayAmount = estimateHighwayAmount;
    }

    /**
     * Lists the order id, location, method, time and amount fields, printing input_distance as
     * mileage. Start and end dates, provider, coordinate and deadhead_distance are left out.
     */
    @Override
    public String toString() {
        return "order_id : " + order_id + ",highway_amount : " + highway_amount + ",latitude : " + latitude + ",longitude : " + longitude + ",method : " + method + ",parking_amount : "
                + parking_amount + ",supercritical : " + supercritical + ",time : " + time + ",mileage : " + input_distance + ",receive_amount : " + receive_amount + ",taxi_meter_amount:"
                + taxi_meter_amount + ",is_offline:" + is_offline + ",estimate_highway_amount: " + estimateHighwayAmount;
    }
}
