/*
 * Holds one ride order for the driver app and converts it between several forms: a server JSON
 * object (parseJSON, or the slimmer parseJSON_old), a local database row read from a Cursor
 * (fromCursor), ContentValues for writing a row back (toContentValues for the full set,
 * toNewContentValues for a short set), an Android Parcel, and Java serialization. Server times
 * arrive in seconds and are stored in milliseconds, except expire_time, which is kept in seconds
 * on the server clock. fromCursor and the two ContentValues builders must agree on column names.
 * The Parcel layout written by writeToParcel must match the order the Parcel constructor reads.
 * Static helpers map server status text to OrderStatus values, test whether a status lies within
 * service, and filter orders by airport type, weekday working hours and a distance threshold.
 */
package com.zentafen.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zentafen.ConfigManager;
import com.zentafen.DriverConstants;
import com.zentafen.biz.api.driver.DriverManager;
import com.zentafen.feature.meter.OrderRules;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.StringUtils;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.utils.number.DoubleUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Raw Comparable, so compareTo takes Object and casts it; equals and hashCode look only at _id, so
 * two entries with the same order id are treated as the same element in sets and maps even when
 * every other field differs.
 */
public class OrderEntry extends BaseEntry implements Parcelable, Serializable, Cloneable, Comparable {
    /**
     * Value of driver_add_price_tag that marks a price added by the driver; is_driver_add_price
     * tests the tag against the same value 1.
     */
    public static final int IS_DRIVER_ADD_PRICE = 1;
    public static final String KEY = "order_entity";
    protected static final String TAG = "OrderEntry";
    /**
     * Fixed serialization id; Java deserialization rejects a stream whose stored id differs from
     * this value, so changing it makes previously serialized entries unreadable.
     */
    protected static final long serialVersionUID = 7101987402811249940L;

    /**
     * Factory the Android Parcelable machinery uses to rebuild entries; createFromParcel only
     * delegates to the Parcel constructor, so the read order is defined in one place and must
     * mirror writeToParcel.
     */
    public static final Creator<OrderEntry> CREATOR = new Creator<OrderEntry>() {
        public OrderEntry[] newArray(int size) {
            return new OrderEntry[size];
        }

        public OrderEntry createFromParcel(Parcel parcel) {
            return new OrderEntry(parcel);
        }
    };

    /**
     * Order id and database primary key column "_id"; parseJSON takes it from the server's
     * order_id text, and it is the only field that equals and hashCode consult.
     */
    protected long _id;
    /**
     * Persisted under the column "add_amount_str" and read from the JSON key of the same name, as
     * text rather than a number.
     */
    protected String add_amount;
    private double add_price_rate;
    protected double airport;
    protected String airport_service_payment;
    protected int asap;
    /**
     * Balance status, column "balance_status"; parseJSON sets it only for ended orders, where 0
     * selects the "bill" object and 1 the "pay" object as the source of the amounts.
     */
    protected int b_status;
    protected String bad_comment_tags;
    private int bargainConfigStat;
    private String bargainContent;
    private String bargainTag;
    private String bargainText;
    private int bargain_amount;
    private String bargain_cursor_position;
    private int bargain_validity_time;
    private String car_type;
    private String car_type_id;
    protected String chat_id_passengers;
    protected String chat_id_system;
    protected String comment;
    /**
     * Stored as received, but getCommissionDiscountAmount returns the negated value when the
     * stored one is positive, so readers always see a value no greater than zero.
     */
    private double commissionDiscountAmount;
    private double commission_all;
    private String compensate_withdraw_amount;
    protected String content;
    private long corporate_id;
    protected long create_time;
    @Deprecated
    protected double discount_amount;
    protected int distance_time_length;
    protected double distance_to_start_pos;
    protected String distance_type;
    private double downListenServiceCharge;
    private int driver_accept_auto;
    private int driver_add_price_amount;
    private int driver_add_price_level;
    private int driver_add_price_tag;
    protected String driver_distance;
    protected String driver_id;
    /**
     * Validity length from the server key validity_time; parseJSON adds it to the server time in
     * seconds to form expire_time for orders that OrderRules does not treat as bargain orders.
     */
    protected long effective_time_long;
    protected double empty_driver_distance;
    private int endStatus;
    protected int endType;
    private String end_address_bussiness;
    private double estimateHighwayAmount;
    protected int estimate_distance;
    protected double estimate_price;
    protected String exceed_distance_payment;
    protected String exceed_time_payment;
    /**
     * Seconds on the server clock, not milliseconds like time_from and startDate; see the expire
     * computation in parseJSON.
     */
    protected long expire_time;
    protected double face_pay_amount;
    protected int favor_air_condition;
    protected int favor_aromatherapy;
    protected int favor_chat;
    protected int favor_emergency_light;
    protected int favor_fm;
    protected int favor_front_seat;
    protected int favor_no_call;
    protected int favor_slow;
    private String feeForm;
    private int feeVersion;
    @Deprecated
    protected String fix_payment;
    protected String flight;
    protected String formula;
    /**
     * Destination coordinates from the "driver_destination" object, persisted as dest_lat and
     * dest_lng; toContentValues leaves either column out when it is exactly zero.
     */
    private float free_ride_dest_lat;
    private float free_ride_dest_lng;
    protected String guset_book;
    /**
     * Package-private, unlike most fields; filled from the JSON key and column of the same name.
     */
    int has_withdraw_compensation;
    protected String head_image;
    protected double highwayAmount;
    protected int in_blacklist;
    protected double input_distance;
    /** 司机改过的服务时长（毫秒），与temp_long_time（系统计的时长）不同时才记 */
    protected long input_long_time;
    protected long temp_long_time;
    protected double txi_income;
    /** 其它费用及原因 */
    protected double other_payment;
    protected String other_payment_reason;
    /** 1：藏宝图单 */
    protected int is_collected;
    /** 0：还没播报过 */
    protected int isTTS;
    protected long last_modify_time;
    private int isCancelDuty;
    protected int isCarPool;
    public boolean isRequestEndBussiness;
    public boolean isRequestStartBussiness;
    private int isSegmentOrder;
    protected int is_arrange;
    protected int is_assigned;
    private int is_bargain;
    protected int is_depart;
    protected int is_display_amount;
    private int is_driver_fixed;
    protected int is_estimate;
    protected int is_hard_order;
    private int is_offline;
    protected int is_offline_mode;
    private int is_quality_order;
    private int is_quick_account;
    protected int is_starting;
    private int is_taximeter;
    private int is_virtual_number;
    private int is_white;
    protected int is_yop;
    protected int is_yop_localfixed;
    private double jibenfeiyong;
    private int judge_score;
    protected double limit_distance;
    protected String long_distance_service_payment;
    /**
     * Read and written only through getMaxBargainAmount and setMaxBargainAmount, fed by the JSON
     * key max_bargain_amount.
     */
    private int max_bargain_amoun;
    protected String media_id;
    private int merchant_free_ride_order;
    private double minOrderCost;
    protected int min_amount;
    private int min_bargain_amount;
    protected double money_order;
    /**
     * When 1, getWithdrawCompensation compares the account balance against a configured threshold;
     * any other value makes it return 0 without that check.
     */
    int need_withdraw_compensation;
    protected String night_service_payment;
    private String no_bargain_text;
    /**
     * Persisted as "numbertimes" and read from the JSON key of the same name.
     */
    protected int nubmer_time;
    private int one_to_one_tag;
    /**
     * Stored as parseJSON reads it with a fallback of 0, while resolveOrderTypes reads the same
     * key with -1 as its absent marker, so a missing key gives 0 here but routes flag resolution
     * through is_taximeter and is_bargain.
     */
    private long order_flag;
    protected long order_save_time;
    private double originCommissionAmount;
    protected double origin_amount;
    private int pa_bargain_amount;
    private int pa_bargain_amount_cmpt;
    protected double parkingAmount;
    protected double passenger_account_amount;
    protected double passenger_amount;
    protected String passenger_contact;
    protected String passenger_favor;
    protected String passenger_name;
    protected String position_end;
    protected float position_end_lat;
    protected float position_end_lng;
    protected String position_start;
    protected float position_start_lat;
    protected float position_start_lng;
    protected String price;
    protected long real_time_length;
    protected double real_use_kilo;
    /**
     * Sort key when sortTag is false; toContentValues writes it as reciver_order_date only while
     * the status equals NEWCOMMING.
     */
    protected long reciver_date;
    private int responseDriverNum;
    private String reward_amount;
    private int reward_type;
    @Deprecated
    protected String service_distance_payment;
    protected int service_time;
    @Deprecated
    protected String service_time_payment;
    protected int show_adjust;
    private String start_address_bussiness;
    private long start_taximeter_time;
    /**
     * Integer value of an OrderStatus, produced from server text by getOrderStatus and compared by
     * ordinal range in isOrderInService.
     */
    protected int status;
    protected double supercritical;
    private double sys_add_amount;
    protected double system_distance;
    private double taxi_meter_amount;
    /**
     * Expected start in milliseconds (JSON seconds times 1000), column expect_start_time, and the
     * sort key while sortTag is true.
     */
    protected long time_from;
    protected long time_length;
    /**
     * Expected end in milliseconds; parseJSON derives it as time_from + time_length when the
     * server sends no expect_end_time.
     */
    protected long time_to;
    protected int tip_show_times;
    protected String tipsheet;
    protected double total_amount;
    private double total_magnification;
    protected double trip_amount;
    protected String user;
    private String user_icon1;
    private String user_icon2;
    private String user_icon3;
    private String user_icon4;
    private int user_pay_method;
    private String user_pay_method_icon;
    private double vipDiscountRate;
    protected String voice_content;
    private String voice_content_bargain;
    protected double yidao_subsidy;
    /**
     * Filled only by parseJSON and carried in memory and Parcels; neither ContentValues builder
     * writes batch or round.
     */
    private int batch = 0;
    private int round = 0;
    /**
     * Chooses the compareTo key: true (the default) sorts by time_from, false by reciver_date.
     */
    protected boolean sortTag = true;
    protected int new_chat = 0;
    protected int new_chat_system = 0;
    /**
     * Service start and end in milliseconds, persisted as start_time and end_time; 0 when the
     * server omits them.
     */
    protected long startDate = 0;
    protected long endDate = 0;
    /**
     * Default of 3 for entries built by the constructor; fromCursor replaces it with the stored
     * wait_strategic column, and parseJSON never changes it.
     */
    protected int waitStrategic = 3;
    /**
     * Default of 60 applies only to entries built directly; both JSON parsers replace it with 0
     * when retry_time is absent, and toContentValues then omits the column.
     */
    private int retry_time = 60;
    /**
     * Null on a new entry and after parseJSON on a null object; toContentValues and
     * toNewContentValues call type.getValue() and need it set, while writeToParcel writes NORMAL
     * for null.
     */
    protected OrderType type;

    /**
     * Leaves every field at its declared default, including a null type; callers must set type
     * before building ContentValues.
     */
    public OrderEntry() {
    }

    /**
     * Reads BaseEntry's part first and the order type int last, matching writeToParcel, which
     * writes the same two parts in that order.
     */
    public OrderEntry(Parcel parcel) {
        // BaseEntry fills this object's fields from the Parcel; the trailing int read next must
        // stay after this call or the two sides fall out of step.
        super.generateFromParcel(this, parcel);
        type = OrderType.orderType(parcel.readInt());
    }

    public String getCompensate_withdraw_amount() {
        return compensate_withdraw_amount;
    }

    public void setCompensate_withdraw_amount(String compensate_withdraw_amount) {
        this.compensate_withdraw_amount = compensate_withdraw_amount;
    }

    /**
     * Builds an entry from the cursor's current row; the cursor must already be positioned on a
     * row, and the query must select every column named here, since each value is fetched by the
     * index getColumnIndex returns.
     */
    public static OrderEntry fromCursor(Cursor cursor) {
        OrderEntry order = new OrderEntry();
        order.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        // wait_strategic overwrites the default of 3 set at construction.
        order.setWaitStrategic(cursor.getInt(cursor.getColumnIndex("wait_strategic")));
        order.setAsap(cursor.getInt(cursor.getColumnIndex("asap")));
        order.setIsAssigned(cursor.getInt(cursor.getColumnIndex("is_assigned")));
        order.setTipsheet(cursor.getString(cursor.getColumnIndex("tip_sheet")));
        order.setIsCarPool(cursor.getInt(cursor.getColumnIndex("is_carpool")));
        order.setDriver_id(cursor.getString(cursor.getColumnIndex("driver_id")));
        order.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        order.setIs_depart(cursor.getInt(cursor.getColumnIndex("is_depart")));
        // Several column names differ from the field names: balance_status feeds b_status,
        // passenger_phone feeds passenger_contact, expect_start_time and expect_end_time feed
        // time_from and time_to, and toContentValues writes the same names back.
        order.setB_status(cursor.getInt(cursor.getColumnIndex("balance_status")));
        // Type is stored as its int value; OrderType.orderType maps it back to the enum, mirroring
        // type.getValue() in the writers.
        order.setType(OrderType.orderType(cursor.getInt(cursor.getColumnIndex("type"))));
        order.setPassenger_name(cursor.getString(cursor.getColumnIndex("passenger_name")));
        order.setPassenger_contact(cursor.getString(cursor.getColumnIndex("passenger_phone")));
        order.setPosition_start(cursor.getString(cursor.getColumnIndex("position_start")));
        order.setPosition_start_lat(cursor.getFloat(cursor.getColumnIndex("position_start_lat")));
        order.setPosition_start_lng(cursor.getFloat(cursor.getColumnIndex("position_start_lng")));
        order.setPosition_end(cursor.getString(cursor.getColumnIndex("position_end")));
        order.setPosition_end_lat(cursor.getFloat(cursor.getColumnIndex("position_end_lat")));
        order.setPosition_end_lng(cursor.getFloat(cursor.getColumnIndex("position_end_lng")));
        order.setComment(cursor.getString(cursor.getColumnIndex("comment")));
        order.setFlight(cursor.getString(cursor.getColumnIndex("flight")));
        order.setTime_from(cursor.getLong(cursor.getColumnIndex("expect_start_time")));
        order.setTime_to(cursor.getLong(cursor.getColumnIndex("expect_end_time")));
        order.setService_time(cursor.getInt(cursor.getColumnIndex("servicetimes")));
        order.setReciver_date(cursor.getLong(cursor.getColumnIndex("reciver_order_date")));
        order.setTime_length(cursor.getLong(cursor.getColumnIndex("time_length")));
        order.setMoney_order(cursor.getDouble(cursor.getColumnIndex("amount")));
        order.setNubmer_time(cursor.getInt(cursor.getColumnIndex("numbertimes")));
        order.setAirport(cursor.getDouble(cursor.getColumnIndex("airport")));
        order.setEndDate(cursor.getLong(cursor.getColumnIndex("end_time")));
        // Column is spelled "end_tpe" here and in toContentValues; both spellings must change
        // together.
        order.setEndType(cursor.getInt(cursor.getColumnIndex("end_tpe")));
        order.setStartDate(cursor.getLong(cursor.getColumnIndex("start_time")));
        order.setHighwayAmount(cursor.getDouble(cursor.getColumnIndex("highway_amount")));
        order.setParkingAmount(cursor.getDouble(cursor.getColumnIndex("parking_amount")));
        order.setSupercritical(cursor.getDouble(cursor.getColumnIndex("supercritical")));
        order.setEffective_time_long(cursor.getLong(cursor.getColumnIndex("validity_time")));
        order.setGuset_book(cursor.getString(cursor.getColumnIndex("guest_book")));
        order.setDriver_distance(cursor.getString(cursor.getColumnIndex("driver_distance")));
        order.setDistance_time_length(cursor.getInt(cursor.getColumnIndex("distance_time_length")));
        order.setDistance_type(cursor.getString(cursor.getColumnIndex("distance_type")));
        order.setMedia_id(cursor.getString(cursor.getColumnIndex("media_id")));
        // Fee fields are text columns, read and written as strings so the server's textual amounts
        // survive unchanged.
        order.setService_time_payment(cursor.getString(cursor.getColumnIndex("shichangfeiyong")));
        order.setService_distance_payment(cursor.getString(cursor.getColumnIndex("lichengfeiyong")));
        order.setLong_distance_service_payment(cursor.getString(cursor.getColumnIndex("changtukongshifei")));
        order.setNight_service_payment(cursor.getString(cursor.getColumnIndex("yejianfuwufei")));
        order.setNew_chat(cursor.getInt(cursor.getColumnIndex("new_chat")));
        order.setNew_chat_system(cursor.getInt(cursor.getColumnIndex("new_chat_system")));
        order.setChat_id_passengers(cursor.getString(cursor.getColumnIndex("chat_id_passengers")));
        order.setChat_id_system(cursor.getString(cursor.getColumnIndex("chat_id_system")));
        order.setExpire_time(cursor.getLong(cursor.getColumnIndex("expire_time")));
        // The "taocanfeiyong" column fills fix_payment through the deprecated setFix_price alias,
        // which writes the same field as setFix_payment.
        order.setFix_price(cursor.getString(cursor.getColumnIndex("taocanfeiyong")));
        order.setAirport_service_payment(cursor.getString(cursor.getColumnIndex("jichangfuwufei")));
        order.setExceed_distance_payment(cursor.getString(cursor.getColumnIndex("chaogonglifei")));
        order.setExceed_time_payment(cursor.getString(cursor.getColumnIndex("chaoshifei")));
        order.setTip_show_times(cursor.getInt(cursor.getColumnIndex("tip_show_times")));
        order.setIn_blacklist(cursor.getInt(cursor.getColumnIndex("in_black_list")));
        order.setHead_image(cursor.getString(cursor.getColumnIndex("head_image")));
        order.setPassenger_favor(cursor.getString(cursor.getColumnIndex("favor")));
        order.setFavor_no_call(cursor.getInt(cursor.getColumnIndex("favor_no_call")));
        order.setFavor_fm(cursor.getInt(cursor.getColumnIndex("favor_fm")));
        order.setFavor_front_seat(cursor.getInt(cursor.getColumnIndex("favor_front_seat")));
        order.setFavor_chat(cursor.getInt(cursor.getColumnIndex("favor_chat")));
        order.setFavor_slow(cursor.getInt(cursor.getColumnIndex("favor_slow")));
        order.setFavor_air_condition(cursor.getInt(cursor.getColumnIndex("favor_air_condition")));
        order.setFavor_aromatherapy(cursor.getInt(cursor.getColumnIndex("favor_aromatherapy")));
        order.setFavor_emergency_light(cursor.getInt(cursor.getColumnIndex("favor_emergency_light")));

        order.setIs_starting(cursor.getInt(cursor.getColumnIndex("is_starting")));
        // The column is named is_difficult although the field is is_hard_order; toContentValues
        // writes it under is_difficult only when positive.
        order.setIs_hard_order(cursor.getInt(cursor.getColumnIndex("is_difficult")));
        order.setUser(cursor.getString(cursor.getColumnIndex("user")));

        order.setFormula(cursor.getString(cursor.getColumnIndex("formula")));
        order.setPrice(cursor.getString(cursor.getColumnIndex("price")));
        order.setContent(cursor.getString(cursor.getColumnIndex("content")));
        // total_amount is read as text and parsed: when PhoneUtils.isAnyEmpty reports it empty,
        // "0" is parsed, giving 0.0, while "12.5" gives 12.5; getColumnIndexOrThrow throws
        // IllegalArgumentException if the column is absent, and non-numeric text throws
        // NumberFormatException.
        order.setTotal_amount(Double.valueOf(PhoneUtils.isAnyEmpty(cursor.getString(cursor.getColumnIndexOrThrow("total_amount")))
                ? "0" : cursor.getString(cursor.getColumnIndexOrThrow("total_amount"))));
        order.setPassenger_amount(Double.valueOf(PhoneUtils.isAnyEmpty(cursor.getString(cursor.getColumnIndexOrThrow("passenger_amount")))
                ? "0" : cursor.getString(cursor.getColumnIndexOrThrow("passenger_amount"))));
        order.setDiscount_amount(Double.valueOf(PhoneUtils.isAnyEmpty(cursor.getString(cursor.getColumnIndexOrThrow("discount_amount")))
                ? "0" : cursor.getString(cursor.getColumnIndexOrThrow("discount_amount"))));
        order.setIs_offline_mode(cursor.getInt(cursor.getColumnIndex("is_offline_mode")));
        // The "mileage" column holds input_distance, the driver-entered distance; toContentValues
        // writes it back under the same name.
        order.setInput_distance(cursor.getDouble(cursor.getColumnIndex("mileage")));
        order.setEmpty_driver_distance(Double.valueOf(PhoneUtils.isAnyEmpty(cursor.getString(cursor.getColumnIndexOrThrow("deadhead_distance")))
                ? "0" : cursor.getString(cursor.getColumnIndex("deadhead_distance"))));
        order.setIs_yop(cursor.getInt(cursor.getColumnIndex("is_yop")));
        order.setIs_yop_localfixed(cursor.getInt(cursor.getColumnIndex("is_yop_localfixed")));

        order.setFace_pay_amount(cursor.getDouble(cursor.getColumnIndex("face_pay_amount")));
        // balance_pay_amount feeds passenger_account_amount, the amount parseJSON takes from the
        // "deposit" key of the pay object.
        order.setPassenger_account_amount(cursor.getDouble(cursor.getColumnIndex("balance_pay_amount")));
        order.setIs_display_amount(cursor.getInt(cursor.getColumnIndex("is_display_amount")));
        order.setOrder_save_time(cursor.getLong(cursor.getColumnIndex("save_time")));
        order.setEstimate_price(cursor.getDouble(cursor.getColumnIndex("estimate_price")));
        order.setMin_amount(cursor.getInt(cursor.getColumnIndex("min_amount")));
        order.setIs_estimate(cursor.getInt(cursor.getColumnIndex("is_estimate")));
        order.setVoice_content(cursor.getString(cursor.getColumnIndex("voice_content")));
        order.setAdd_amount(cursor.getString(cursor.getColumnIndex("add_amount_str")));
        // driver_distance_num is the numeric distance to the pickup; the separate driver_distance
        // column keeps the textual form.
        order.setDistance_to_start_pos(cursor.getDouble(cursor.getColumnIndex("driver_distance_num")));
        order.setBad_comment_tags(cursor.getString(cursor.getColumnIndex("bad_comment_tags")));

        // formula_version feeds feeVersion and is_driver_add_price feeds the tag tested by
        // is_driver_add_price.
        order.setFeeVersion(cursor.getInt(cursor.getColumnIndex("formula_version")));
        order.setFeeForm(cursor.getString(cursor.getColumnIndex("fee_Form")));
        order.setDriver_add_price_tag(cursor.getInt(cursor.getColumnIndex("is_driver_add_price")));
        order.setDriver_add_price_amount(cursor.getInt(cursor.getColumnIndex("driver_add_price_amount")));

        order.setStart_address_bussiness(cursor.getString(cursor.getColumnIndex("start_address_bussiness")));
        order.setEnd_address_bussiness(cursor.getString(cursor.getColumnIndex("end_address_bussiness")));

        order.setSys_add_amount(cursor.getDouble(cursor.getColumnIndex("sys_add_amount")));
        order.setJibenfeiyong(cursor.getDouble(cursor.getColumnIndex("jibenfeiyong")));
        order.setTrip_amount(cursor.getDouble(cursor.getColumnIndex("trip_amount")));
        order.setReal_use_kilo(cursor.getDouble(cursor.getColumnIndex("real_use_kilo")));
        // actual_time_length feeds real_time_length.
        order.setReal_time_length(cursor.getLong(cursor.getColumnIndex("actual_time_length")));

        order.setEmpty_driver_distance(cursor.getDouble(cursor.getColumnIndex("deadhead_distance")));

        order.setIs_virtual_number(cursor.getInt(cursor.getColumnIndex("is_virtual_number")));
        order.setRetry_time(cursor.getInt(cursor.getColumnIndex("retry_time")));
        order.setLimit_distance(cursor.getDouble(cursor.getColumnIndex("limit_distance")));
        order.setShow_adjust(cursor.getInt(cursor.getColumnIndex("show_adjust")));

        order.setIs_driver_fixed(cursor.getInt(cursor.getColumnIndex("is_driver_fixed")));
        order.setCorporate_id(cursor.getLong(cursor.getColumnIndex("corporate_id")));
        order.setIs_white(cursor.getInt(cursor.getColumnIndex("is_white")));
        order.setCar_type(cursor.getString(cursor.getColumnIndex("car_type")));
        order.setCar_type_id(cursor.getString(cursor.getColumnIndex("car_type_id")));
        order.setEstimate_distance(cursor.getInt(cursor.getColumnIndex("estimate_distance")));
        order.setMerchant_free_ride_order(cursor.getInt(cursor.getColumnIndex("merchant_free_ride_order")));
        // dest_lat and dest_lng feed the destination coordinates; the longitude setter is named
        // setFree_Ride_dest_lng.
        order.setFree_ride_dest_lat(cursor.getFloat(cursor.getColumnIndex("dest_lat")));
        order.setFree_Ride_dest_lng(cursor.getFloat(cursor.getColumnIndex("dest_lng")));
        order.setIsSegmentOrder(cursor.getInt(cursor.getColumnIndex("is_segment_order")));
        order.setIsTaxiMeter(cursor.getInt(cursor.getColumnIndex("is_taximeter")));
        order.setIsBargain(cursor.getInt(cursor.getColumnIndex("is_bargain")));
        order.setBargainAmount(cursor.getInt(cursor.getColumnIndex("bargain_amount")));
        // The is_offline column feeds the offline-payment flag, distinct from is_offline_mode read
        // earlier.
        order.setIsOfflinePayment(cursor.getInt(cursor.getColumnIndex("is_offline")));
        order.setStartTaximeterTime(cursor.getLong(cursor.getColumnIndex("start_taximeter_time")));
        order.setTaxiMeterAmount(cursor.getDouble(cursor.getColumnIndex("taxi_meter_amount")));
        order.setMinOrderCost(cursor.getDouble(cursor.getColumnIndex("min_order_cost")));
        // bargain_stat feeds bargainConfigStat.
        order.setBargainConfigStat(cursor.getInt(cursor.getColumnIndex("bargain_stat")));
        order.setBargainContent(cursor.getString(cursor.getColumnIndex("bargain_content")));
        order.setVipDiscountRate(cursor.getDouble(cursor.getColumnIndex("vip_discount_rate")));
        order.setCommissionDiscountAmount(cursor.getDouble(cursor.getColumnIndex("commission_discount_amount")));
        order.setDownListenServiceCharge(cursor.getDouble(cursor.getColumnIndex("down_listen_service_charge")));

        order.setUser_icon1(cursor.getString(cursor.getColumnIndex("user_icon1")));
        order.setUser_icon2(cursor.getString(cursor.getColumnIndex("user_icon2")));
        order.setUser_icon3(cursor.getString(cursor.getColumnIndex("user_icon3")));
        order.setUser_icon4(cursor.getString(cursor.getColumnIndex("user_icon4")));

        order.setIsQualityOrder(cursor.getInt(cursor.getColumnIndex("is_quality_order")));
        order.setNoBargainText(cursor.getString(cursor.getColumnIndex("no_bargain_text")));
        // order_flag is restored as stored, while is_taximeter and is_bargain come from their own
        // columns and are not recomputed from the flag as resolveOrderTypes does for JSON.
        order.setOrderFlag(cursor.getLong(cursor.getColumnIndex("order_flag")));
        order.setDriver_accept_auto(cursor.getInt(cursor.getColumnIndex("driver_accept_auto")));
        order.setRewardType(cursor.getInt(cursor.getColumnIndex("reward_type")));
        order.setRewardAmount(cursor.getString(cursor.getColumnIndex("reward_amount")));
        order.setIsQuickAccount(cursor.getInt(cursor.getColumnIndex("is_quick_account")));
        order.setUser_pay_method(cursor.getInt(cursor.getColumnIndex("user_pay_method")));
        order.setUser_pay_method_icon(cursor.getString(cursor.getColumnIndex("user_pay_method_icon")));

        // The three compensation fields are persisted; need_withdraw_compensation later drives
        // getWithdrawCompensation.
        order.setHas_withdraw_compensation(cursor.getInt(cursor.getColumnIndex("has_withdraw_compensation")));
        order.setNeed_withdraw_compensation(cursor.getInt(cursor.getColumnIndex("need_withdraw_compensation")));
        order.setCompensate_withdraw_amount(cursor.getString(cursor.getColumnIndex("compensate_withdraw_amount")));

        return order;
    }

    /**
     * Builds the full row for this entry. Columns written without conditions always overwrite
     * stored values; the guarded ones are left out when zero, empty or null, so an update with
     * these values keeps whatever the table already holds for them. type must be non-null because
     * its int value is written.
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("is_carpool", isCarPool);
        cv.put("_id", _id);

        cv.put("driver_id", driver_id);
        cv.put("status", status);
        cv.put("is_depart", is_depart);
        cv.put("balance_status", b_status);
        cv.put("type", type.getValue());
        cv.put("passenger_name", passenger_name);
        cv.put("passenger_phone", passenger_contact);
        // Addresses are written only when non-empty and coordinates only when not exactly 0, so an
        // entry parsed without pass_position, whose coordinates stay 0, leaves stored coordinates
        // untouched on update.
        if (!PhoneUtils.isAnyEmpty(position_start))
            cv.put("position_start", position_start);
        if (0 != position_start_lat)
            cv.put("position_start_lat", position_start_lat);
        if (0 != position_start_lng)
            cv.put("position_start_lng", position_start_lng);
        if (!PhoneUtils.isAnyEmpty(position_end))
            cv.put("position_end", position_end);
        if (0 != position_end_lat)
            cv.put("position_end_lat", position_end_lat);
        if (0 != position_end_lng)
            cv.put("position_end_lng", position_end_lng);
        cv.put("comment", comment);
        cv.put("add_amount_str", add_amount);
        cv.put("flight", flight);
        cv.put("expect_start_time", time_from);
        cv.put("expect_end_time", time_to);
        cv.put("time_length", time_length);
        cv.put("amount", money_order);
        cv.put("numbertimes", nubmer_time);
        cv.put("servicetimes", service_time);
        cv.put("start_time", startDate);
        cv.put("end_time", endDate);
        cv.put("expire_time", expire_time);
        cv.put("end_tpe", endType);
        cv.put("jibenfeiyong", jibenfeiyong);
        cv.put("highway_amount", highwayAmount);
        cv.put("parking_amount", parkingAmount);
        cv.put("supercritical", supercritical);

        cv.put("airport", airport);
        cv.put("asap", asap);
        // Written only when positive, matching parseJSON, which sets is_assigned only for positive
        // values; a 0 here cannot clear a stored 1.
        if (is_assigned > 0) {
            cv.put("is_assigned", is_assigned);
        }
        cv.put("tip_sheet", tipsheet);
        // deadhead_distance is written from empty_driver_distance; fromCursor reads it from this
        // column back into the same field.
        cv.put("deadhead_distance", empty_driver_distance);
        cv.put("real_use_kilo", real_use_kilo);
        cv.put("actual_time_length", real_time_length);
        cv.put("wait_strategic", waitStrategic);
        cv.put("validity_time", effective_time_long);
        cv.put("guest_book", guset_book);
        cv.put("media_id", media_id);
        cv.put("driver_distance", driver_distance);
        cv.put("distance_time_length", distance_time_length);
        cv.put("distance_type", distance_type);
        cv.put("system_distance", system_distance);
        cv.put("mileage", input_distance);
        // limit_distance and show_adjust are written only when positive, so a zero from the server
        // leaves stored values in place.
        if (limit_distance > 0) {
            cv.put("limit_distance", limit_distance);
        }
        if (show_adjust > 0) {
            cv.put("show_adjust", show_adjust);
        }

        // The deprecated fee strings are still written here and read back by fromCursor under the
        // same column names.
        cv.put("shichangfeiyong", service_time_payment);
        cv.put("lichengfeiyong", service_distance_payment);
        cv.put("changtukongshifei", long_distance_service_payment);
        cv.put("yejianfuwufei", night_service_payment);

        // fix_payment is written under taocanfeiyong, the column fromCursor feeds through
        // setFix_price.
        cv.put("taocanfeiyong", fix_payment);
        cv.put("jichangfuwufei", airport_service_payment);
        cv.put("chaogonglifei", exceed_distance_payment);
        cv.put("chaoshifei", exceed_time_payment);

        cv.put("in_black_list", in_blacklist);
        cv.put("head_image", head_image);
        cv.put("favor", passenger_favor);
        cv.put("favor_no_call", favor_no_call);
        cv.put("is_virtual_number", is_virtual_number);
        cv.put("favor_fm", favor_fm);
        cv.put("favor_front_seat", favor_front_seat);
        cv.put("favor_chat", favor_chat);
        cv.put("favor_slow", favor_slow);
        cv.put("favor_air_condition", favor_air_condition);
        cv.put("favor_aromatherapy", favor_aromatherapy);
        cv.put("favor_emergency_light", favor_emergency_light);

        cv.put("total_amount", total_amount);
        cv.put("passenger_amount", passenger_amount);
        cv.put("discount_amount", discount_amount);
        cv.put("face_pay_amount", face_pay_amount);
        cv.put("balance_pay_amount", passenger_account_amount);

        cv.put("save_time", order_save_time);
        cv.put("estimate_price", estimate_price);
        cv.put("formula_version", feeVersion);
        cv.put("fee_Form", feeForm);
        cv.put("is_driver_add_price", driver_add_price_tag);
        cv.put("driver_add_price_amount", driver_add_price_amount);
        cv.put("sys_add_amount", sys_add_amount);
        cv.put("trip_amount", trip_amount);
        cv.put("is_driver_fixed", is_driver_fixed);
        cv.put("corporate_id", corporate_id);
        cv.put("is_white", is_white);
        // This run of flags is written only when positive: for example is_yop 0 from a fresh parse
        // leaves a stored 1 unchanged, so these columns can be raised through this method but not
        // lowered.
        if (estimate_distance > 0)
            cv.put("estimate_distance", estimate_distance);

        if (is_estimate > 0)
            cv.put("is_estimate", is_estimate);

        if (min_amount > 0)
            cv.put("min_amount", min_amount);

        if (is_yop > 0)
            cv.put("is_yop", is_yop);

        if (is_yop_localfixed > 0)
            cv.put("is_yop_localfixed", is_yop_localfixed);

        if (is_display_amount > 0)
            cv.put("is_display_amount", is_display_amount);

        if (is_offline_mode > 0)
            cv.put("is_offline_mode", is_offline_mode);

        // formula, price and user are written only when PhoneUtils.isAnyEmpty does not report them
        // empty.
        if (!PhoneUtils.isAnyEmpty(formula))
            cv.put("formula", formula);

        if (!PhoneUtils.isAnyEmpty(price))
            cv.put("price", price);

        if (!PhoneUtils.isAnyEmpty(user))
            cv.put("user", user);

        if (is_starting > 0)
            cv.put("is_starting", is_starting);

        if (is_hard_order > 0)
            cv.put("is_difficult", is_hard_order);
        if (tip_show_times > 0)
            cv.put("tip_show_times", tip_show_times);

        // Chat ids and content use TextUtils.isEmpty, which treats null and "" alike, so neither
        // clears a stored value.
        if (!TextUtils.isEmpty(chat_id_passengers))
            cv.put("chat_id_passengers", chat_id_passengers);

        if (!TextUtils.isEmpty(chat_id_system))
            cv.put("chat_id_system", chat_id_system);

        if (!TextUtils.isEmpty(content))
            cv.put("content", content);

        // The receive date is written only while the order is still NEWCOMMING, so moving to a
        // later status does not replace the time recorded for the new order.
        if (status == OrderStatus.NEWCOMMING.getValue()) {
            cv.put("reciver_order_date", reciver_date);
        }
        // distance_to_start_pos is written only when greater than 0; NaN, which parseJSON can
        // produce, also fails the comparison and is left out.
        if (distance_to_start_pos > 0) {
            cv.put("driver_distance_num", distance_to_start_pos);
        }
        if (!TextUtils.isEmpty(bad_comment_tags)) {
            cv.put("bad_comment_tags", bad_comment_tags);
        }
        // retry_time is written only when positive; an entry parsed without the key carries 0 and
        // leaves the stored value.
        if (retry_time > 0)
            cv.put("retry_time", retry_time);
        cv.put("car_type", car_type);
        cv.put("car_type_id", car_type_id);

        cv.put("merchant_free_ride_order", merchant_free_ride_order);
        // Destination coordinates are skipped when exactly 0, matching the handling of pickup and
        // drop-off coordinates above.
        if (0 != free_ride_dest_lat)
            cv.put("dest_lat", free_ride_dest_lat);
        if (0 != free_ride_dest_lng)
            cv.put("dest_lng", free_ride_dest_lng);

        cv.put("is_segment_order", isSegmentOrder);
        cv.put("is_taximeter", is_taximeter);
        cv.put("is_bargain", is_bargain);
        cv.put("bargain_amount", bargain_amount);
        cv.put("is_offline", is_offline);
        cv.put("start_taximeter_time", start_taximeter_time);
        cv.put("taxi_meter_amount", taxi_meter_amount);
        cv.put("min_order_cost", minOrderCost);
        // The business addresses are skipped only when null; parseJSON leaves them null unless the
        // server sends the key, so an absent key keeps the stored value while an empty string is
        // written.
        if (start_address_bussiness != null)
            cv.put("start_address_bussiness", start_address_bussiness);
        if (end_address_bussiness != null)
            cv.put("end_address_bussiness", end_address_bussiness);
        cv.put("bargain_stat", bargainConfigStat);
        cv.put("bargain_content", bargainContent);
        cv.put("vip_discount_rate", vipDiscountRate);
        cv.put("commission_discount_amount", commissionDiscountAmount);
        cv.put("down_listen_service_charge", downListenServiceCharge);
        // Null icons and a null no_bargain_text are written as "" so the columns hold empty text
        // instead of NULL.
        cv.put("user_icon1", user_icon1 == null ? "" : user_icon1);
        cv.put("user_icon2", user_icon2 == null ? "" : user_icon2);
        cv.put("user_icon3", user_icon3 == null ? "" : user_icon3);
        cv.put("user_icon4", user_icon4 == null ? "" : user_icon4);
        cv.put("is_quality_order", is_quality_order);
        cv.put("no_bargain_text", no_bargain_text == null ? "" : no_bargain_text);
        cv.put("order_flag", order_flag);
        cv.put("driver_accept_auto", driver_accept_auto);
        cv.put("reward_type", reward_type);
        cv.put("reward_amount", reward_amount);
        cv.put("is_quick_account", is_quick_account);
        cv.put("user_pay_method", user_pay_method);
        cv.put("user_pay_method_icon", user_pay_method_icon);
        cv.put("has_withdraw_compensation", has_withdraw_compensation);
        cv.put("need_withdraw_compensation", need_withdraw_compensation);
        return cv;
    }

    /**
     * Parses a server order object into a new entry; a null object returns an entry with only the
     * defaults, type included as null. order_id is required: getString throws JSONException when
     * it is absent and Long.valueOf throws NumberFormatException on non-numeric text. Later
     * assignments override earlier ones, so the bill or pay branch near the end replaces the
     * amounts read from the top level.
     */
    public static OrderEntry parseJSON(JSONObject jsonObject) throws JSONException {
        OrderEntry order = new OrderEntry();
        if (jsonObject != null) {

            order.setId(Long.valueOf(jsonObject.getString("order_id")));
            order.setDriver_add_price_tag(jsonObject.optInt("is_driver_add_price"));
            order.setDriver_add_price_amount(jsonObject.optInt("driver_add_price_amount"));
            order.setDriver_add_price_level(jsonObject.optInt("driver_add_price_level"));
            order.setVoice_content(jsonObject.optString("voice_content"));
            order.setAsap(jsonObject.optInt("asap"));
            // is_assigned is set only when positive, keeping the default 0 otherwise, the same
            // rule toContentValues uses for writing it.
            if (jsonObject.optInt("is_assigned") > 0) {
                order.setIsAssigned(jsonObject.optInt("is_assigned"));
            }
            order.setTipsheet(jsonObject.optString("tip_sheet"));
            order.setDriver_id(jsonObject.optString("driver_id"));
            // Type comes from text here through OrderType.getOrderType, whereas fromCursor and the
            // Parcel constructor map an int.
            order.setType(OrderType.getOrderType(jsonObject.optString("type")));
            order.setMoney_order(jsonObject.optDouble("amount", 0));
            order.setPassenger_name(jsonObject.optString("passenger_name"));
            order.setPassenger_contact(jsonObject.optString("passenger_phone"));
            order.setComment(jsonObject.optString("comment"));
            order.setAdd_amount(jsonObject.optString("add_amount_str"));
            order.setEstimate_price(jsonObject.optDouble("estimate_price", 0));
            order.setMin_amount(jsonObject.optInt("min_amount"));
            order.setIs_estimate(jsonObject.optInt("is_estimate"));
            order.setIsCarPool(jsonObject.optInt("is_carpool"));
            order.setIs_collected(jsonObject.optInt("is_collected"));
            // pass_position holds "start" and "end" arrays laid out as [address, latitude,
            // longitude].
            JSONObject pos = jsonObject.optJSONObject("pass_position");
            if (pos != null) {
                JSONArray detail_position_array = pos.optJSONArray("start");
                if (detail_position_array != null) {
                    // Index 0 falls back to a fixed placeholder text; a missing latitude or
                    // longitude becomes 0 after the cast to float, which toContentValues treats as
                    // absent.
                    order.setPosition_start(detail_position_array.optString(0, "不确定在哪里上车"));
                    order.setPosition_start_lat((float) detail_position_array.optDouble(1, 0));
                    order.setPosition_start_lng((float) detail_position_array.optDouble(2, 0));
                }
                JSONArray detail_position_end_array = pos.optJSONArray("end");
                if (detail_position_end_array != null) {
                    order.setPosition_end(detail_position_end_array.optString(0, "不确定去哪里"));
                    order.setPosition_end_lat((float) detail_position_end_array.optDouble(1, 0));
                    order.setPosition_end_lng((float) detail_position_end_array.optDouble(2, 0));
                }
            }
            // Passenger preferences sit in a nested favor_eng object; without it all favor flags
            // keep their default 0.
            JSONObject favor_eng = jsonObject.optJSONObject("favor_eng");
            if (favor_eng != null) {
                order.setFavor_no_call(favor_eng.optInt("favor_no_call", 0));
                order.setFavor_fm(favor_eng.optInt("favor_fm", 0));
                order.setFavor_front_seat(favor_eng.optInt("favor_front_seat", 0));
                order.setFavor_chat(favor_eng.optInt("favor_chat", 0));
                order.setFavor_slow(favor_eng.optInt("favor_slow", 0));
                order.setFavor_air_condition(favor_eng.optInt("favor_air_condition", 0));
                order.setFavor_aromatherapy(favor_eng.optInt("favor_aromatherapy", 0));
                order.setFavor_emergency_light(favor_eng.optInt("favor_emergency_light", 0));
            }
            order.setFlight(jsonObject.optString("flight"));
            // Server durations and times are in seconds and are multiplied by 1000: a time_length
            // of 600 becomes 600000 ms, and an absent key gives 0.
            order.setTime_length(jsonObject.optLong("time_length") * 1000);
            order.setTime_from(jsonObject.optLong("expect_start_time") * 1000);
            // isNull is true for an absent key or a JSON null; with expect_start_time 1000 and
            // time_length 600 the end becomes 1,000,000 + 600,000 = 1,600,000 ms. time_length and
            // time_from must already be set here.
            if (jsonObject.isNull("expect_end_time"))
                order.setTime_to(order.time_from + order.time_length);
            else
                order.setTime_to(jsonObject.optLong("expect_end_time") * 1000);
            // feeVersion falls back to -1 when absent, unlike most ints here, which fall back to
            // 0.
            order.setFeeVersion(jsonObject.optInt("feeVersion", -1));
            if (0 == jsonObject.optInt("feeForm"))
                order.setFeeForm(jsonObject.optString("feeForm"));
            else
                order.setFeeForm("");
            order.setIs_depart(jsonObject.optInt("is_depart"));
            order.setService_time(jsonObject.optInt("servicetimes"));
            order.setNubmer_time(jsonObject.optInt("numbertimes"));
            // Start and end are converted to milliseconds; absent keys give 0, which
            // toContentValues still writes.
            order.setStartDate(jsonObject.optLong("start_time") * 1000);
            order.setEndDate(jsonObject.optLong("end_time") * 1000);
            order.setHighwayAmount(jsonObject.optDouble("highway_amount", 0));
            order.setParkingAmount(jsonObject.optDouble("parking_amount", 0));
            order.setAirport(jsonObject.optInt("airport"));
            // Chat session ids come from either of two key layouts; see parseChatId.
            parseChatId(order, jsonObject);
            order.setEmpty_driver_distance(jsonObject.optDouble("deadhead_distance", 0));
            order.setReal_use_kilo(jsonObject.optDouble("supercritical", 0));
            order.setReal_time_length(jsonObject.optInt("actual_time_length"));
            order.setEffective_time_long(jsonObject.optLong("validity_time"));
            order.setGuset_book(jsonObject.optString("guest_book"));
            order.setDriver_distance(jsonObject.optString("driver_distance"));
            order.setDistance_time_length(jsonObject.optInt("distance_time_length"));
            order.setDistance_type(jsonObject.optString("distance_type"));
            order.setMedia_id(jsonObject.optString("media_id"));
            // system_distance is set through setSystemDistance, one of two accessor pairs for the
            // same field.
            order.setSystemDistance(jsonObject.optDouble("system_distance", 0));
            order.setInput_distance(jsonObject.optDouble("mileage", 0));
            order.setIn_blacklist(jsonObject.optInt("in_black_list"));
            order.setHead_image(jsonObject.optString("head_image"));
            order.setPassenger_favor(jsonObject.optString("favor"));
            order.setUser(jsonObject.optString("user"));
            order.setFormula(jsonObject.optString("formula"));
            order.setPrice(jsonObject.optString("price"));
            order.setContent(jsonObject.optString("content"));
            order.setIs_yop(jsonObject.optInt("is_yop"));
            order.setIs_yop_localfixed(jsonObject.optInt("is_yop_localfixed"));
            // Called without a fallback, optDouble returns NaN when the key is absent, so
            // face_pay_amount becomes NaN rather than 0 in that case.
            order.setFace_pay_amount(jsonObject.optDouble("unpay_amount"));
            // The server's is_arrange value is stored through setIs_brand and read back through
            // getIs_arrage.
            order.setIs_brand(jsonObject.optInt("is_arrange"));
            order.setIs_display_amount(jsonObject.optInt("is_display_amount"));
            order.setLong_distance_service_payment(jsonObject.optString("changtukongshifei"));
            order.setOrigin_amount(jsonObject.optDouble("origin_amount", 0));
            // These fee strings fall back to "0"; for ended orders with balance_status 0 the bill
            // branch later replaces them with the bill's values.
            order.setService_time_payment(jsonObject.optString("shichangfeiyong", "0"));
            order.setService_distance_payment(jsonObject.optString("lichengfeiyong", "0"));
            order.setNight_service_payment(jsonObject.optString("yejianfuwufei", "0"));
            order.setFix_price(jsonObject.optString("taocanfeiyong", "0"));
            order.setAirport_service_payment(jsonObject.optString("jichangfuwufei", "0"));
            order.setExceed_distance_payment(jsonObject.optString("chaogonglifei", "0"));
            order.setExceed_time_payment(jsonObject.optString("chaoshifei", "0"));
            order.setSupercritical(jsonObject.optDouble("supercritical", 0));
            order.setTotal_amount(jsonObject.optDouble("total_amount", 0));
            order.setDiscount_amount(jsonObject.optDouble("discount_amount", 0));
            order.setPassenger_amount(jsonObject.optDouble("passenger_amount", 0));
            order.setIs_offline_mode(jsonObject.optInt("is_offline_mode"));
            // The subsidy passes through a float cast before it reaches the double field, so it
            // keeps only float precision.
            order.setYidao_subsidy((float) jsonObject.optDouble("yidaobutie", 0));
            // Without a fallback this can be NaN; toContentValues writes driver_distance_num only
            // when the value is greater than 0, which NaN never is.
            order.setDistance_to_start_pos(jsonObject.optDouble("driver_distance_num"));
            order.setBad_comment_tags(jsonObject.optString("bad_comment_tags"));
            order.setSys_add_amount(jsonObject.optDouble("sys_add_amount"));
            order.setBatch(jsonObject.optInt("batch", 0));
            order.setRound((jsonObject.optInt("round", 0)));
            order.setIs_virtual_number((jsonObject.optInt("is_virtual_number", 0)));
            order.setTotal_magnification(jsonObject.optDouble("total_magnification", 0));
            order.setAdd_price_rate(jsonObject.optDouble("add_price_rate", 0));
            // An absent retry_time yields 0 here, replacing the field default of 60.
            order.setRetry_time(jsonObject.optInt("retry_time", 0));
            order.setCorporate_id(jsonObject.optLong("corporate_id"));
            order.setIs_white(jsonObject.optInt("is_white"));
            if (!PhoneUtils.isAnyEmpty(jsonObject.optInt("estimate_distance")) && jsonObject.optInt("estimate_distance") > 0) {
                order.setEstimate_distance(jsonObject.optInt("estimate_distance"));
            }
            order.setIs_driver_fixed(jsonObject.optInt("is_driver_fixed", 0));
            order.setCommission_all(jsonObject.optDouble("yongjinzongjine", 0));
            order.setCar_type(jsonObject.optString("car_type", ""));
            order.setCar_type_id(jsonObject.optString("car_type_id", ""));
            order.setJudge_score(jsonObject.optInt("judge_score", 0));
            order.setResponseDriverNum(jsonObject.optInt("response_driver_num", 0));
            order.setMerchant_free_ride_order(jsonObject.optInt("merchant_free_ride_order", 0));
            // Destination values come from a nested object; optDouble without a fallback gives NaN
            // for a missing key, unlike parseJSON_old, which passes 0.
            JSONObject obj = jsonObject.optJSONObject("driver_destination");
            if (obj != null) {
                order.setFree_ride_dest_lat((float) obj.optDouble("dest_lat"));
                order.setFree_Ride_dest_lng((float) obj.optDouble("dest_lng"));
            }
            // The segment flag is read from the key shifoufenduan and persisted as
            // is_segment_order.
            order.setIsSegmentOrder(jsonObject.optInt("shifoufenduan", 0));
            order.setVoiceContentBargain(jsonObject.optString("voice_content_bargain"));
            order.setPaBargainAmount(jsonObject.optInt("pa_bargain_amount", 0));
            order.setMinBargainAmount(jsonObject.optInt("min_bargain_amount", 0));
            order.setMaxBargainAmount(jsonObject.optInt("max_bargain_amount", 0));
            order.setBargainValidityTime(jsonObject.optInt("bargain_validity_time", 0));
            order.setBargainAmount(jsonObject.optInt("bargain_amount", 0));
            order.setIsOfflinePayment(jsonObject.optInt("is_offline", 0));
            order.setStartTaximeterTime(jsonObject.optLong("start_taximeter_time", 0));
            order.setTaxiMeterAmount(jsonObject.optDouble("taxi_meter_amount", 0));
            order.setPaBargainAmountCmpt(jsonObject.optInt("pa_bargain_amount_cmpt", 0));
            order.setBargainCursorPosition(jsonObject.optString("bargain_cursor_position"));
            // Must run before the expire computation below so the taximeter and bargain flags are
            // filled when the order is passed to OrderRules.isBargainOrder.
            order.resolveOrderTypes(jsonObject);
            // The server key driver_min_consumption feeds minOrderCost, persisted as
            // min_order_cost.
            order.setMinOrderCost(jsonObject.optDouble("driver_min_consumption", 0));
            // expire time in seconds, based on the server clock
            if (OrderRules.isBargainOrder(order))
                order.setExpire_time(order.getBargainValidityTime() + DateUtil2.getServerTime() / 1000);
            else
                order.setExpire_time(order.getEffective_time_long() + DateUtil2.getServerTime() / 1000);
            // Business addresses are set only when the key exists, so without it the field stays
            // null and toContentValues does not overwrite the stored column.
            if (jsonObject.has("startBusiness"))
                order.setStart_address_bussiness(jsonObject.optString("startBusiness", ""));
            if (jsonObject.has("endBusiness"))
                order.setEnd_address_bussiness(jsonObject.optString("endBusiness", ""));
            order.setEstimateHighwayAmount(jsonObject.optDouble("estimate_highway_amount", 0));
            order.setIsQualityOrder(jsonObject.optInt("is_quality_order", 0));
            order.setJibenfeiyong(jsonObject.optDouble("jibenfeiyong", 0));
            order.setBargainConfigStat(jsonObject.optInt("bargain_stat", 0));
            order.setBargainText(jsonObject.optString("bargain_txt", ""));
            order.setBargainTag(jsonObject.optString("bargain_tag", ""));
            order.setBargainContent(jsonObject.optString("bargain_content", ""));
            order.setNoBargainText(jsonObject.optString("not_bargain_txt", ""));
            // vip_discount feeds vipDiscountRate; commission_deduction_amount feeds the value that
            // getCommissionDiscountAmount negates when positive.
            order.setVipDiscountRate(jsonObject.optDouble("vip_discount", 0));
            order.setCommissionDiscountAmount(jsonObject.optDouble("commission_deduction_amount", 0));
            order.setOriginCommissionAmount(jsonObject.optDouble("origin_commission_amount", 0));
            order.setEndStatus(jsonObject.optInt("end_status", 0));
            order.setDownListenServiceCharge(jsonObject.optDouble("down_listen_service_charge", 0));
            order.setOrderFlag(jsonObject.optLong("order_flag", 0));
            order.setDriver_accept_auto(jsonObject.optInt("driver_accept_auto", 0));
            order.setIsCancelDuty(jsonObject.optInt("is_cancel_duty", 0));
            // reward_amount falls back to the text "0" when absent.
            order.setRewardAmount(jsonObject.optString("reward_amount", "0"));
            order.setRewardType(jsonObject.optInt("reward_type", 0));
            order.setIsQuickAccount(jsonObject.optInt("is_quick_account", 0));
            order.setUser_pay_method(jsonObject.optInt("user_pay_method", 0));
            order.setUser_pay_method_icon(jsonObject.optString("user_pay_method_icon"));

            // An absent status gives "", which getOrderStatus maps to NEWCOMMING.
            int order_status = getOrderStatus(jsonObject.optString("status", ""));
            order.setStatus(order_status);

            // Settlement amounts are read only for orders whose status OrderStatus.isServiceEnd
            // accepts; for others b_status keeps its default 0.
            if (OrderStatus.isServiceEnd(order_status)) {
                int balance_status = jsonObject.optInt("balance_status", 0);
                order.setB_status(balance_status);
                // Status 0 with a non-empty "bill" value: the value is read as text and parsed
                // into a new JSONObject, and invalid text throws JSONException out of parseJSON.
                if (balance_status == 0 && !TextUtils.isEmpty(jsonObject.optString("bill", ""))) {
                    JSONObject billObject = new JSONObject(jsonObject.getString("bill"));
                    order.setService_time_payment(billObject.optString("shichangfeiyong", "0"));
                    order.setService_distance_payment(billObject.optString("lichengfeiyong", "0"));
                    order.setNight_service_payment(billObject.optString("yejianfuwufei", "0"));
                    order.setFix_price(billObject.optString("taocanfeiyong", "0"));
                    order.setAirport_service_payment(billObject.optString("jichangfuwufei", "0"));
                    order.setExceed_distance_payment(billObject.optString("chaogonglifei", "0"));
                    order.setExceed_time_payment(billObject.optString("chaoshifei", "0"));
                    order.setTotal_amount(billObject.optDouble("total_amount", 0));
                    order.setDiscount_amount(billObject.optDouble("discount_amount", 0));
                    order.setPassenger_amount(billObject.optDouble("passenger_amount", 0));
                    order.setBargainAmount(billObject.optInt("bargain_amount", 0));
                    order.setTaxiMeterAmount(billObject.optDouble("taxi_meter_amount", 0));
                }
                // Status 1 reads "pay" instead; its passenger_amount fills both passenger_amount
                // and trip_amount, and deposit fills passenger_account_amount. The two branches
                // never both run, since b_status cannot be 0 and 1.
                if (balance_status == 1 && !TextUtils.isEmpty(jsonObject.optString("pay", ""))) {
                    JSONObject payObject = new JSONObject(jsonObject.getString("pay"));
                    order.setDiscount_amount(payObject.optDouble("discount_amount", 0));
                    order.setPassenger_amount(payObject.optDouble("passenger_amount", 0));
                    order.setTrip_amount(payObject.optDouble("passenger_amount", 0));
                    order.setPassenger_account_amount(payObject.optDouble("deposit", 0));
                    order.setTotal_amount(payObject.optDouble("total_amount", 0));
                }
            }
            // Up to four icon URLs are copied in array order; entries beyond the fourth are
            // ignored, and fewer leave the remaining icons null, which toContentValues writes as
            // "".
            JSONArray userIcons = jsonObject.optJSONArray("user_icons");
            if (!PhoneUtils.isAnyEmpty(userIcons)) {
                final int length = userIcons.length();
                if (length > 0)
                    order.setUser_icon1(userIcons.getString(0));
                if (length > 1)
                    order.setUser_icon2(userIcons.getString(1));
                if (length > 2)
                    order.setUser_icon3(userIcons.getString(2));
                if (length > 3)
                    order.setUser_icon4(userIcons.getString(3));
            }
            // Compensation fields fall back to 0 and ""; need_withdraw_compensation later controls
            // getWithdrawCompensation.
            order.setNeed_withdraw_compensation(jsonObject.optInt("need_withdraw_compensation", 0));
            order.setHas_withdraw_compensation(jsonObject.optInt("has_withdraw_compensation", 0));
            order.setCompensate_withdraw_amount(jsonObject.optString("compensate_withdraw_amount", ""));
        }
        return order;
    }

    /**
     * Prefers passenger_session_id and falls back to session_id_passengers when the first is
     * absent or empty; the system chat id has a single key.
     */
    private static void parseChatId(@NonNull OrderEntry order, @NonNull JSONObject jsonObject) {
        String sessionPassengerId = jsonObject.optString("passenger_session_id", "");
        order.setChat_id_passengers(TextUtils.isEmpty(sessionPassengerId) ? jsonObject.optString("session_id_passengers") : sessionPassengerId);
        order.setChat_id_system(jsonObject.optString("session_id_system"));
    }

    /**
     * Writes the short set of columns for a new row, all unconditionally except is_assigned, so
     * zero coordinates and null addresses are written as they are; type must be non-null.
     */
    public ContentValues toNewContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("_id", _id);
        cv.put("status", status);
        cv.put("is_depart", is_depart);
        cv.put("balance_status", b_status);
        cv.put("type", type.getValue());
        cv.put("position_start", position_start);

        cv.put("position_start_lat", position_start_lat);
        cv.put("position_start_lng", position_start_lng);

        cv.put("position_end", position_end);
        cv.put("position_end_lat", position_end_lat);
        cv.put("position_end_lng", position_end_lng);
        cv.put("expect_start_time", time_from);
        cv.put("start_time", startDate);
        cv.put("end_time", endDate);

        cv.put("asap", asap);
        cv.put("retry_time", retry_time);
        if (is_assigned > 0) {
            cv.put("is_assigned", is_assigned);
        }
        return cv;
    }

    /**
     * Maps server status text to an OrderStatus int. Unknown text and "" both give NEWCOMMING, as
     * does "wait_confirm". status must be non-null because equals is called on it; the parsers
     * here pass optString with a "" fallback.
     */
    public static int getOrderStatus(String status) {
        OrderStatus orderStatus = OrderStatus.NEWCOMMING;
        if (!("").equals(status)) {
            if (status.equals("wait_confirm")) {
                orderStatus = OrderStatus.NEWCOMMING;
            } else if (status.equals("ready")) {
                orderStatus = OrderStatus.NOTSTARTED;
            } else if (status.equals("arrived")) {
                orderStatus = OrderStatus.READY;
            } else if (status.equals("service_start")) {
                orderStatus = OrderStatus.STARTED;
            } else if (status.equals("service_end")) {
                orderStatus = OrderStatus.COMPLETED;
            } else if (status.equals("cancelled")) {
                orderStatus = OrderStatus.CANCELLED;
            }

        }
        return orderStatus.getValue();
    }

    /**
     * Range test on OrderStatus int values, with both bounds exclusive: with isRequest true a
     * status equal to NEWCOMMING or COMPLETED is outside; with false the lower bound rises to
     * READY, so READY itself is outside too. This depends on the numeric order of those values.
     */
    public static boolean isOrderInService(boolean isRequest, int status) {
        if (isRequest) {
            return (OrderStatus.NEWCOMMING.getValue() < status &&
                    status < OrderStatus.COMPLETED.getValue());
        } else {
            return (OrderStatus.READY.getValue() < status &&
                    status < OrderStatus.COMPLETED.getValue());
        }
    }

    /**
     * Orders by time_from or reciver_date according to this entry's sortTag only; the other
     * entry's tag is ignored. Values are compared instead of subtracted, so large long differences
     * cannot overflow: 2000 against 1000 gives 1. A non-OrderEntry argument throws
     * ClassCastException.
     */
    @Override
    public int compareTo(Object object) {
        OrderEntry orderObject = (OrderEntry) object;
        if (sortTag) {
            if (time_from > orderObject.time_from) {
                return 1;
            } else if (time_from < orderObject.time_from) {
                return -1;
            } else {
                return 0;
            }
        } else {
            if (reciver_date > orderObject.reciver_date) {
                return 1;
            } else if (reciver_date < orderObject.reciver_date) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Returns comment only when it parses as a non-empty JSON array: "[\"a\"]" returns the text
     * unchanged, "[]" returns "", and text that is not an array, or a null comment, fails parsing
     * and returns "" after printing the stack trace.
     */
    public String parseRemark() {
        try {
            if (!("").equals(comment)) {
                JSONArray array = new JSONArray(comment);
                if (array.length() > 0)
                    return comment;
                else
                    return "";
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns user as stored: "" gives "", any other value, null included, is returned unchanged
     * because only the empty-string test is made.
     */
    public String parseUser() {
        try {
            if (!("").equals(user)) {
                return user;
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * True only for FROM_AIRPORT and AIRPORT; the comparison uses ==, so a null type gives false.
     */
    public boolean airportOrderFilter() {
        if (getType() == OrderType.FROM_AIRPORT
                || getType() == OrderType.AIRPORT)
            return true;
        else
            return false;
    }

    /**
     * time is epoch milliseconds, interpreted by the deprecated Date getters in the default time
     * zone. Sunday (getDay 0) and Saturday (6) always give false. On other days the hour window is
     * half-open: an hour equal to smallLimit passes and one equal to mediumLimit fails.
     */
    public static boolean workTimeOrderFilter(long time) {
        Date date = new Date();
        date.setTime(time);
        int mMorningLimitHour = DriverConstants.smallLimit;
        int mEveningLimitHour = DriverConstants.mediumLimit;
        if (date.getDay() == 0 || date.getDay() == 6) {
            return false;
        } else {
            if (date.getHours() >= mMorningLimitHour && date.getHours() < mEveningLimitHour) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Strips every non-digit and compares the number with the threshold from PreferenceStore, to
     * which 3 is passed; true only when strictly greater. "12km" gives 12, and a decimal point is
     * stripped too, so "2.5km" gives 25. distance must be non-null and contain a digit, or
     * parseInt throws.
     */
    public static boolean ignore5moremilesFilter(String distance) {
        String reg = "[^0-9]";
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(distance);
        String sig = m.replaceAll("").trim();

        int ignoreNum = Integer.parseInt(sig);
        int limitNum = PreferenceStore.getInstance().getIgnoreOrderbyDistance(3);

        if (ignoreNum > limitNum) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes BaseEntry's part and then the type int, the order the Parcel constructor reads; a
     * null type is written as NORMAL, so a rebuilt entry has NORMAL instead of null.
     */
    public void writeToParcel(Parcel parcel, int i) {
        super.generate2Parcel(this, parcel);
        if (type != null)
            parcel.writeInt(type.getValue());
        else
            parcel.writeInt(OrderType.NORMAL.getValue());
    }

    /**
     * Reads a smaller set of keys than parseJSON. order_id and the fields before the try can throw
     * out of the method as in parseJSON; any exception inside the try is caught and printed, and
     * the entry is returned with whatever had been set before the failure.
     */
    public static OrderEntry parseJSON_old(JSONObject jsonObject) throws JSONException {
        OrderEntry entry = new OrderEntry();

        if (null != jsonObject) {
            entry.setId(Long.valueOf(jsonObject.getString("order_id")));
            entry.setAsap(jsonObject.optInt("asap"));
            if (jsonObject.optInt("is_assigned") > 0) {
                entry.setIsAssigned(jsonObject.optInt("is_assigned"));
            }
            entry.setIs_depart(jsonObject.optInt("is_depart"));
            entry.setStartDate(jsonObject.optLong("start_time") * 1000);
            entry.setTime_from(jsonObject.optLong("expect_start_time") * 1000);
            entry.setType(OrderType.getOrderType(jsonObject.optString("type")));
            entry.setRetry_time(jsonObject.optInt("retry_time", 0));
            entry.setIs_driver_fixed(jsonObject.optInt("is_driver_fixed", 0));
            entry.setCorporate_id(jsonObject.optLong("corporate_id"));
            entry.setIs_white(jsonObject.optInt("is_white"));
            entry.setCommission_all(jsonObject.optDouble("yongjinzongjine", 0));
            entry.setCar_type(jsonObject.optString("car_type", ""));
            entry.setCar_type_id(jsonObject.optString("car_type_id", ""));
            entry.setMerchant_free_ride_order(jsonObject.optInt("merchant_free_ride_order", 0));
            entry.setIsSegmentOrder(jsonObject.optInt("shifoufenduan", 0));
            entry.resolveOrderTypes(jsonObject);
            entry.setMinOrderCost(jsonObject.optDouble("driver_min_consumption", 0));
            // From here on a failure, such as invalid bill or pay text, no longer propagates; the
            // remaining fields simply keep their defaults.
            try {
                JSONObject obj = jsonObject.optJSONObject("driver_destination");
                if (obj != null) {
                    // Destination coordinates here fall back to 0, which toContentValues treats as
                    // absent.
                    entry.setFree_ride_dest_lat((float) obj.optDouble("dest_lat", 0));
                    entry.setFree_Ride_dest_lng((float) obj.optDouble("dest_lng", 0));
                }
                JSONObject pos = jsonObject.optJSONObject("pass_position");
                if (pos != null) {
                    JSONArray detail_position_array = pos.optJSONArray("start");
                    if (detail_position_array != null) {
                        entry.setPosition_start(detail_position_array.optString(0, "不确定在哪里上车"));
                        entry.setPosition_start_lat((float) detail_position_array.optDouble(1, 0));
                        entry.setPosition_start_lng((float) detail_position_array.optDouble(2, 0));
                    }
                    JSONArray detail_position_end_array = pos.optJSONArray("end");
                    if (detail_position_end_array != null) {
                        entry.setPosition_end(detail_position_end_array.optString(0, "不确定去哪里"));
                        entry.setPosition_end_lat((float) detail_position_end_array.optDouble(1, 0));
                        entry.setPosition_end_lng((float) detail_position_end_array.optDouble(2, 0));
                    }
                }
                // end_time is converted from seconds to milliseconds as in parseJSON.
                entry.setEndDate(jsonObject.optLong("end_time", 0) * 1000);
                int order_status = getOrderStatus(jsonObject.optString("status", ""));
                entry.setStatus(order_status);

                if (OrderStatus.isServiceEnd(order_status)) {
                    int balance_status = jsonObject.optInt("balance_status", 0);
                    entry.setB_status(balance_status);
                    if (balance_status == 0 && !TextUtils.isEmpty(jsonObject.optString("bill", ""))) {
                        JSONObject billObject = new JSONObject(jsonObject.getString("bill"));
                        entry.setService_time_payment(billObject.optString("shichangfeiyong", "0"));
                        entry.setService_distance_payment(billObject.optString("lichengfeiyong", "0"));
                        entry.setNight_service_payment(billObject.optString("yejianfuwufei", "0"));
                        entry.setFix_price(billObject.optString("taocanfeiyong", "0"));
                        entry.setAirport_service_payment(billObject.optString("jichangfuwufei", "0"));
                        entry.setExceed_distance_payment(billObject.optString("chaogonglifei", "0"));
                        entry.setExceed_time_payment(billObject.optString("chaoshifei", "0"));
                        entry.setTotal_amount(billObject.optDouble("total_amount", 0));
                        entry.setDiscount_amount(billObject.optDouble("discount_amount", 0));
                        entry.setPassenger_amount(billObject.optDouble("passenger_amount", 0));
                    }
                    if (balance_status == 1 && !TextUtils.isEmpty(jsonObject.optString("pay", ""))) {
                        JSONObject payObject = new JSONObject(jsonObject.getString("pay"));
                        entry.setDiscount_amount(payObject.optDouble("discount_amount", 0));
                        entry.setPassenger_amount(payObject.optDouble("passenger_amount", 0));
                        entry.setPassenger_account_amount(payObject.optDouble("deposit", 0));
                        // Unlike parseJSON, the pay branch fills face_pay_amount from pay_amount
                        // and leaves trip_amount untouched.
                        entry.setFace_pay_amount(payObject.optDouble("pay_amount", 0));
                        entry.setTotal_amount(payObject.optDouble("total_amount", 0));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return entry;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is compared rather than instanceof, so an instance of a subclass never equals a
        // plain OrderEntry even with the same _id.
        if (o == null || getClass() != o.getClass()) return false;
        OrderEntry that = (OrderEntry) o;

        if (_id != that._id) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits of _id into the low 32: an _id of (1L << 32) | 5 gives 5 ^ 1 = 4,
        // consistent with equals using only _id.
        return (int) (_id ^ (_id >>> 32));
    }

    public String getStart_address_bussiness() {
        return start_address_bussiness;
    }

    public void setStart_address_bussiness(String start_address_bussiness) {
        this.start_address_bussiness = start_address_bussiness;
    }

    public String getEnd_address_bussiness() {
        return end_address_bussiness;
    }

    public void setEnd_address_bussiness(String end_address_bussiness) {
        this.end_address_bussiness = end_address_bussiness;
    }

    public int getDriver_add_price_level() {
        return driver_add_price_level;
    }

    public void setDriver_add_price_level(int driver_add_price_level) {
        this.driver_add_price_level = driver_add_price_level;
    }

    public int getBatch() {
        return batch;
    }

    public void setBatch(int batch) {
        this.batch = batch;
    }

    public int getRound() {
        return round;
    }

    public void setRound(int round) {
        this.round = round;
    }

    public void setIsCarPool(int isCarPool) {
        this.isCarPool = isCarPool;
    }

    public int getIsCarPool(){
        return isCarPool;
    }

    public int getFeeVersion() {
        return feeVersion;
    }

    public void setFeeVersion(int feeVersion) {
        this.feeVersion = feeVersion;
    }

    public String getFeeForm() {
        return feeForm;
    }

    public void setFeeForm(String feeForm) {
        this.feeForm = feeForm;
    }

    public int getDriver_add_price_tag() {
        return driver_add_price_tag;
    }

    /**
     * True only for a tag of exactly 1; 0 or any other value gives false.
     */
    public boolean is_driver_add_price() {
        return driver_add_price_tag == 1;
    }

    public void setDriver_add_price_tag(int driver_add_price_tag) {
        this.driver_add_price_tag = driver_add_price_tag;
    }

    public int getDriver_add_price_amount() {
        return driver_add_price_amount;
    }

    public void setDriver_add_price_amount(int driver_add_price_amount) {
        this.driver_add_price_amount = driver_add_price_amount;
    }

    public double getSys_add_amount() {
        return sys_add_amount;
    }

    public void setSys_add_amount(double sys_add_amount) {
        this.sys_add_amount = sys_add_amount;
    }

    public long getOrder_save_time() {
        return order_save_time;
    }

    public void setOrder_save_time(long order_save_time) {
        this.order_save_time = order_save_time;
    }

    public double getYidao_subsidy() {
        return yidao_subsidy;
    }

    public void setYidao_subsidy(double yidao_subsidy) {
        this.yidao_subsidy = yidao_subsidy;
    }

    public int getNew_chat_system() {
        return new_chat_system;
    }

    public void setNew_chat_system(int new_chat_system) {
        this.new_chat_system = new_chat_system;
    }

    public int getB_status() {
        return b_status;
    }

    public void setB_status(int b_status) {
        this.b_status = b_status;
    }

    public String getChat_id_passengers() {
        return chat_id_passengers;
    }

    public void setChat_id_passengers(String chat_id_passengers) {
        this.chat_id_passengers = chat_id_passengers;
    }

    public String getChat_id_system() {
        return chat_id_system;
    }

    public void setChat_id_system(String chat_id_system) {
        this.chat_id_system = chat_id_system;
    }

    public int getNew_chat() {
        return new_chat;
    }

    public void setNew_chat(int new_chat) {
        this.new_chat = new_chat;
    }

    public String getMedia_id() {
        return media_id;
    }

    public void setMedia_id(String media_id) {
        this.media_id = media_id;
    }

    public String getGuset_book() {
        return guset_book;
    }

    public void setGuset_book(String guset_book) {
        this.guset_book = guset_book;
    }

    public String getDriver_distance() {
        return driver_distance;
    }

    public void setDriver_distance(String driver_distance) {
        this.driver_distance = driver_distance;
    }

    public int getDistance_time_length() {
        return distance_time_length;
    }

    public void setDistance_time_length(int distance_time_length) {
        this.distance_time_length = distance_time_length;
    }

    public String getDistance_type() {
        return distance_type;
    }

    public void setDistance_type(String distance_type) {
        this.distance_type = distance_type;
    }

    public String getVoice_content() {
        return voice_content;
    }

    public void setVoice_content(String voice_content) {
        this.voice_content = voice_content;
    }

    public long getEffective_time_long() {
        return effective_time_long;
    }

    public void setEffective_time_long(long effective_time_long) {
        this.effective_time_long = effective_time_long;
    }

    /**
     * sortTag accessors; setting false makes compareTo sort this entry by reciver_date.
     */
    public boolean isSortTag() {
        return sortTag;
    }

    public void setSortTag(boolean sortTag) {
        this.sortTag = sortTag;
    }

    public long getReal_time_length() {
        return real_time_length;
    }

    public void setReal_time_length(long real_time_length) {
        this.real_time_length = real_time_length;
    }

    public double getReal_use_kilo() {
        return real_use_kilo;
    }

    public void setReal_use_kilo(double real_use_kilo) {
        this.real_use_kilo = real_use_kilo;
    }

    public double getEmpty_driver_distance() {
        return empty_driver_distance;
    }

    public void setEmpty_driver_distance(double empty_driver_distance) {
        this.empty_driver_distance = empty_driver_distance;
    }

    public String getTipsheet() {
        return tipsheet;
    }

    public void setTipsheet(String tipsheet) {
        this.tipsheet = tipsheet;
    }

    public int getAsap() {
        return asap;
    }

    public void setAsap(int asap) {
        this.asap = asap;
    }

    public int getIsAssigned() {
        return is_assigned;
    }

    public void setIsAssigned(int is_assigned) {
        this.is_assigned = is_assigned;
    }

    public double getInput_distance() {
        return input_distance;
    }

    public void setInput_distance(double input_distance) {
        this.input_distance = input_distance;
    }

    public long getInput_long_time() {
        return input_long_time;
    }

    public void setInput_long_time(long input_long_time) {
        this.input_long_time = input_long_time;
    }

    public long getTemp_long_time() {
        return temp_long_time;
    }

    public void setTemp_long_time(long temp_long_time) {
        this.temp_long_time = temp_long_time;
    }

    public double getTxi_income() {
        return txi_income;
    }

    public void setTxi_income(double txi_income) {
        this.txi_income = txi_income;
    }

    public double getOther_payment() {
        return other_payment;
    }

    public void setOther_payment(double other_payment) {
        this.other_payment = other_payment;
    }

    public String getOther_payment_reason() {
        return other_payment_reason;
    }

    public void setOther_payment_reason(String other_payment_reason) {
        this.other_payment_reason = other_payment_reason;
    }

    public int getIs_collected() {
        return is_collected;
    }

    public void setIs_collected(int is_collected) {
        this.is_collected = is_collected;
    }

    public int getIsTTS() {
        return isTTS;
    }

    public void setIsTTS(int isTTS) {
        this.isTTS = isTTS;
    }

    public void setLast_modify_time(long last_modify_time) {
        this.last_modify_time = last_modify_time;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public int getEndType() {
        return endType;
    }

    public void setEndType(int endType) {
        this.endType = endType;
    }

    public double getHighwayAmount() {
        return highwayAmount;
    }

    public void setHighwayAmount(double highwayAmount) {
        this.highwayAmount = highwayAmount;
    }

    public double getParkingAmount() {
        return parkingAmount;
    }

    public void setParkingAmount(double parkingAmount) {
        this.parkingAmount = parkingAmount;
    }

    public double getSupercritical() {
        return supercritical;
    }

    public void setSupercritical(double supercritical) {
        this.supercritical = supercritical;
    }

    public double getAirport() {
        return airport;
    }

    public void setAirport(double airport) {
        this.airport = airport;
    }

    public int getService_time() {
        return service_time;
    }

    public void setService_time(int service_time) {
        this.service_time = service_time;
    }

    public int getNubmer_time() {
        return nubmer_time;
    }

    public void setNubmer_time(int nubmer_time) {
        this.nubmer_time = nubmer_time;
    }

    public long getId() {
        return _id;
    }

    public void setId(long id) {
        this._id = id;
    }

    public String getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(String driver_id) {
        this.driver_id = driver_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public OrderType getType() {
        return type;
    }

    public void setType(OrderType type) {
        this.type = type;
    }

    public String getPassenger_name() {
        return passenger_name;
    }

    public void setPassenger_name(String passenger_name) {
        this.passenger_name = passenger_name;
    }

    public String getPassenger_contact() {
        return passenger_contact;
    }

    public void setPassenger_contact(String passenger_contact) {
        this.passenger_contact = passenger_contact;
    }

    public String getPosition_start() {
        return position_start;
    }

    public void setPosition_start(String position_start) {
        this.position_start = position_start;
    }

    public float getPosition_start_lat() {
        return position_start_lat;
    }

    public void setPosition_start_lat(float position_start_lat) {
        this.position_start_lat = position_start_lat;
    }

    public float getPosition_start_lng() {
        return position_start_lng;
    }

    public void setPosition_start_lng(float position_start_lng) {
        this.position_start_lng = position_start_lng;
    }

    public String getPosition_end() {
        return position_end;
    }

    public void setPosition_end(String position_end) {
        this.position_end = position_end;
    }

    public float getPosition_end_lat() {
        return position_end_lat;
    }

    public void setPosition_end_lat(float position_end_lat) {
        this.position_end_lat = position_end_lat;
    }

    public float getPosition_end_lng() {
        return position_end_lng;
    }

    public void setPosition_end_lng(float position_end_lng) {
        this.position_end_lng = position_end_lng;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getAdd_amount() {
        return add_amount;
    }

    public void setAdd_amount(String add_amount) {
        this.add_amount = add_amount;
    }

    public String getFlight() {
        return flight;
    }

    public void setFlight(String flight) {
        this.flight = flight;
    }

    public long getTime_from() {
        return time_from;
    }

    public void setTime_from(long time_from) {
        this.time_from = time_from;
    }

    public long getTime_to() {
        return time_to;
    }

    public void setTime_to(long time_to) {
        this.time_to = time_to;
    }

    public double getMoney_order() {
        return money_order;
    }

    public void setMoney_order(double money_order) {
        this.money_order = money_order;
    }

    public long getTime_length() {
        return time_length;
    }

    public void setTime_length(long time_length) {
        this.time_length = time_length;
    }

    public long getReciver_date() {
        return reciver_date;
    }

    public void setReciver_date(long reciver_date) {
        this.reciver_date = reciver_date;
    }

    public int getWaitStrategic() {
        return waitStrategic;
    }

    public void setWaitStrategic(int waitStrategic) {
        this.waitStrategic = waitStrategic;
    }

    /**
     * Same field as getSystem_distance and setSystem_distance; parseJSON writes it through
     * setSystemDistance.
     */
    public double getSystemDistance() {
        return system_distance;
    }

    public void setSystemDistance(double system_distance) {
        this.system_distance = system_distance;
    }

    public long getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(long expire_time) {
        this.expire_time = expire_time;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public double getSystem_distance() {
        return system_distance;
    }

    public void setSystem_distance(double system_distance) {
        this.system_distance = system_distance;
    }

    /**
     * fix_payment is also reached through the deprecated getFix_price and setFix_price, which
     * fromCursor and the parsers use.
     */
    public String getFix_payment() {
        return fix_payment;
    }

    public void setFix_payment(String fix_payment) {
        this.fix_payment = fix_payment;
    }

    public double getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(double total_amount) {
        this.total_amount = total_amount;
    }

    public double getPassenger_amount() {
        return passenger_amount;
    }

    public void setPassenger_amount(double passenger_amount) {
        this.passenger_amount = passenger_amount;
    }

    public double getDiscount_amount() {
        return discount_amount;
    }

    public void setDiscount_amount(double discount_amount) {
        this.discount_amount = discount_amount;
    }

    public double getOrigin_amount() {
        return origin_amount;
    }

    public void setOrigin_amount(double origin_amount) {
        this.origin_amount = origin_amount;
    }

    public int getIs_yop() {
        return is_yop;
    }

    public void setIs_yop(int is_yop) {
        this.is_yop = is_yop;
    }

    public int getIs_yop_localfixed() {
        return is_yop_localfixed;
    }

    public void setIs_yop_localfixed(int is_yop_localfixed) {
        this.is_yop_localfixed = is_yop_localfixed;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setOne_to_one_tag(int one_to_one_tag) {
        this.one_to_one_tag = one_to_one_tag;
    }

    public int getOne_to_one_tag() {
        return one_to_one_tag;
    }

    public int getIs_depart() {
        return is_depart;
    }

    public void setIs_depart(int is_depart) {
        this.is_depart = is_depart;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    @Deprecated
    public String getService_time_payment() {
        return service_time_payment;
    }

    @Deprecated
    public void setService_time_payment(String service_time_payment) {
        this.service_time_payment = service_time_payment;
    }

    @Deprecated
    public String getService_distance_payment() {
        return service_distance_payment;
    }

    @Deprecated
    public void setService_distance_payment(String service_distance_payment) {
        this.service_distance_payment = service_distance_payment;
    }

    public String getLong_distance_service_payment() {
        return long_distance_service_payment;
    }

    public void setLong_distance_service_payment(String long_distance_service_payment) {
        this.long_distance_service_payment = long_distance_service_payment;
    }

    public String getNight_service_payment() {
        return night_service_payment;
    }

    public void setNight_service_payment(String night_service_payment) {
        this.night_service_payment = night_service_payment;
    }

    /**
     * Alias for fix_payment, the field persisted under the taocanfeiyong column.
     */
    @Deprecated
    public String getFix_price() {
        return fix_payment;
    }

    @Deprecated
    public void setFix_price(String fix_price) {
        this.fix_payment = fix_price;
    }

    public String getAirport_service_payment() {
        return airport_service_payment;
    }

    public void setAirport_service_payment(String airport_service_payment) {
        this.airport_service_payment = airport_service_payment;
    }

    public String getExceed_distance_payment() {
        return exceed_distance_payment;
    }

    public void setExceed_distance_payment(String exceed_distance_payment) {
        this.exceed_distance_payment = exceed_distance_payment;
    }

    public String getExceed_time_payment() {
        return exceed_time_payment;
    }

    public void setExceed_time_payment(String exceed_time_payment) {
        this.exceed_time_payment = exceed_time_payment;
    }

    public int getTip_show_times() {
        return tip_show_times;
    }

    public void setTip_show_times(int tip_show_times) {
        this.tip_show_times = tip_show_times;
    }

    public int getIn_blacklist() {
        return in_blacklist;
    }

    public void setIn_blacklist(int in_blacklist) {
        this.in_blacklist = in_blacklist;
    }

    public String getHead_image() {
        return head_image;
    }

    public void setHead_image(String head_image) {
        this.head_image = head_image;
    }

    public String getPassenger_favor() {
        return passenger_favor;
    }

    public void setPassenger_favor(String passenger_favor) {
        this.passenger_favor = passenger_favor;
    }

    public int getFavor_no_call() {
        return favor_no_call;
    }

    public void setFavor_no_call(int favor_no_call) {
        this.favor_no_call = favor_no_call;
    }

    public int getIs_starting() {
        return is_starting;
    }

    public void setIs_starting(int is_starting) {
        this.is_starting = is_starting;
    }

    public int getIs_hard_order() {
        return is_hard_order;
    }

    public void setIs_hard_order(int is_hard_order) {
        this.is_hard_order = is_hard_order;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getIs_offline_mode() {
        return is_offline_mode;
    }

    public void setIs_offline_mode(int is_offline_mode) {
        this.is_offline_mode = is_offline_mode;
    }

    public double getFace_pay_amount() {
        return face_pay_amount;
    }

    public double getPassenger_account_amount() {
        return passenger_account_amount;
    }

    public void setFace_pay_amount(double face_pay_amount) {
        this.face_pay_amount = face_pay_amount;
    }

    public void setPassenger_account_amount(double passenger_account_amount) {
        this.passenger_account_amount = passenger_account_amount;
    }

    public int getIs_display_amount() {
        return is_display_amount;
    }

    public void setIs_display_amount(int is_display_amount) {
        this.is_display_amount = is_display_amount;
    }

    /**
     * Reads is_arrange, which parseJSON writes through setIs_brand.
     */
    public int getIs_arrage() {
        return is_arrange;
    }

    public void setIs_brand(int is_arrange) {
        this.is_arrange = is_arrange;
    }

    public double getEstimate_price() {
        return estimate_price;
    }

    public void setEstimate_price(double estimate_price) {
        this.estimate_price = estimate_price;
    }

    public void setMin_amount(int min_amount) {
        this.min_amount = min_amount;
    }

    public int getIs_estimate() {
        return is_estimate;
    }

    public void setIs_estimate(int is_estimate) {
        this.is_estimate = is_estimate;
    }

    public double getDistance_to_start_pos() {
        return distance_to_start_pos;
    }

    public void setDistance_to_start_pos(double distance_to_start_pos) {
        this.distance_to_start_pos = distance_to_start_pos;
    }

    public String getBad_comment_tags() {
        return bad_comment_tags;
    }

    public void setBad_comment_tags(String bad_comment_tags) {
        this.bad_comment_tags = bad_comment_tags;
    }

    public double getJibenfeiyong() {
        return jibenfeiyong;
    }

    public void setJibenfeiyong(double jibenfeiyong) {
        this.jibenfeiyong = jibenfeiyong;
    }

    public int getIs_virtual_number() {
        return is_virtual_number;
    }

    public void setIs_virtual_number(int is_virtual_number) {
        this.is_virtual_number = is_virtual_number;
    }

    public double getTotal_magnification() {
        return total_magnification;
    }

    public void setTotal_magnification(double total_magnification) {
        this.total_magnification = total_magnification;
    }

    public double getAdd_price_rate() {
        return add_price_rate;
    }

    public void setAdd_price_rate(double add_price_rate) {
        this.add_price_rate = add_price_rate;
    }

    public int getFavor_fm() {
        return favor_fm;
    }

    public void setFavor_fm(int favor_fm) {
        this.favor_fm = favor_fm;
    }

    public int getFavor_front_seat() {
        return favor_front_seat;
    }

    public void setFavor_front_seat(int favor_front_seat) {
        this.favor_front_seat = favor_front_seat;
    }

    public int getFavor_chat() {
        return favor_chat;
    }

    public void setFavor_chat(int favor_chat) {
        this.favor_chat = favor_chat;
    }

    public int getFavor_slow() {
        return favor_slow;
    }

    public void setFavor_slow(int favor_slow) {
        this.favor_slow = favor_slow;
    }

    public int getFavor_aromatherapy() {
        return favor_aromatherapy;
    }

    public void setFavor_aromatherapy(int favor_aromatherapy) {
        this.favor_aromatherapy = favor_aromatherapy;
    }

    public int getFavor_air_condition() {
        return favor_air_condition;
    }

    public void setFavor_air_condition(int favor_air_condition) {
        this.favor_air_condition = favor_air_condition;
    }

    public int getFavor_emergency_light() {
        return favor_emergency_light;
    }

    public void setFavor_emergency_light(int favor_emergency_light) {
        this.favor_emergency_light = favor_emergency_light;
    }

    public double getTrip_amount() {
        return trip_amount;
    }

    public void setTrip_amount(double trip_amount) {
        this.trip_amount = trip_amount;
    }

    public int getRetry_time() {
        return retry_time;
    }

    public void setRetry_time(int retry_time) {
        this.retry_time = retry_time;
    }

    public double getLimit_distance() {
        return limit_distance;
    }

    public void setLimit_distance(double limit_distance) {
        this.limit_distance = limit_distance;
    }

    public int getShow_adjust() {
        return show_adjust;
    }

    public void setShow_adjust(int show_adjust) {
        this.show_adjust = show_adjust;
    }

    public int getIs_driver_fixed() {
        return is_driver_fixed;
    }

    public void setIs_driver_fixed(int is_driver_fixed) {
        this.is_driver_fixed = is_driver_fixed;
    }

    public int getIs_white() {
        return is_white;
    }

    public void setIs_white(int is_white) {
        this.is_white = is_white;
    }

    public long getCorporate_id() {
        return corporate_id;
    }

    public void setCorporate_id(long corporate_id) {
        this.corporate_id = corporate_id;
    }

    public double getCommission_all() {
        return commission_all;
    }

    public void setCommission_all(double commission_all) {
        this.commission_all = commission_all;
    }

    public int getEstimate_distance() {
        return estimate_distance;
    }

    public void setEstimate_distance(int estimate_distance) {
        this.estimate_distance = estimate_distance;
    }

    public int getJudge_score() {
        return judge_score;
    }

    public void setJudge_score(int judge_score) {
        this.judge_score = judge_score;
    }

    public String getCar_type() {
        return car_type;
    }

    public void setCar_type(String car_type) {
        this.car_type = car_type;
    }

    public String getCar_type_id() {
        return car_type_id;
    }

    public void setCar_type_id(String car_type_id) {
        this.car_type_id = car_type_id;
    }

    public float getFree_ride_dest_lat() {
        return free_ride_dest_lat;
    }

    public void setFree_ride_dest_lat(float free_ride_dest_lat) {
        this.free_ride_dest_lat = free_ride_dest_lat;
    }

    public int getMerchant_free_ride_order() {
        return merchant_free_ride_order;
    }

    public void setMerchant_free_ride_order(int merchant_free_ride_order) {
        this.merchant_free_ride_order = merchant_free_ride_order;
    }

    public float getFree_ride_dest_lng() {
        return free_ride_dest_lng;
    }

    /**
     * Setter for free_ride_dest_lng despite its capital R; the parsers and fromCursor call it
     * under this name.
     */
    public void setFree_Ride_dest_lng(float free_ride_dest_lng) {
        this.free_ride_dest_lng = free_ride_dest_lng;
    }

    public int getResponseDriverNum() {
        return responseDriverNum;
    }

    public void setResponseDriverNum(int responseDriverNum) {
        this.responseDriverNum = responseDriverNum;
    }

    /**
     * Casts the result of clone(); with Object.clone, which the Cloneable declaration permits, the
     * copy is shallow, so the strings and the type enum are shared with the original.
     */
    public OrderEntry cloneSelf() throws CloneNotSupportedException {
        return (OrderEntry) clone();
    }

    public int getIsSegmentOrder() {
        return isSegmentOrder;
    }

    public void setIsSegmentOrder(int isSegmentOrder) {
        this.isSegmentOrder = isSegmentOrder;
    }

    public int getIsTaxiMeter() {
        return is_taximeter;
    }

    public void setIsTaxiMeter(int is_taximeter) {
        this.is_taximeter = is_taximeter;
    }

    public int getIsBargain() {
        return is_bargain;
    }

    public void setIsBargain(int is_bargain) {
        this.is_bargain = is_bargain;
    }

    public String getVoiceContentBargain() {
        return voice_content_bargain;
    }

    public void setVoiceContentBargain(String voice_content_bargain) {
        this.voice_content_bargain = voice_content_bargain;
    }

    public int getPaBargainAmount() {
        return pa_bargain_amount;
    }

    public void setPaBargainAmount(int pa_bargain_amount) {
        this.pa_bargain_amount = pa_bargain_amount;
    }

    public int getMinBargainAmount() {
        return min_bargain_amount;
    }

    public void setMinBargainAmount(int min_bargain_amount) {
        this.min_bargain_amount = min_bargain_amount;
    }

    /**
     * Backed by the field max_bargain_amoun, filled from the JSON key max_bargain_amount.
     */
    public int getMaxBargainAmount() {
        return max_bargain_amoun;
    }

    public void setMaxBargainAmount(int max_bargain_amount) {
        this.max_bargain_amoun = max_bargain_amount;
    }

    public int getBargainValidityTime() {
        return bargain_validity_time;
    }

    public void setBargainValidityTime(int bargain_validity_time) {
        this.bargain_validity_time = bargain_validity_time;
    }

    public int getBargainAmount() {
        return bargain_amount;
    }

    public void setBargainAmount(int bargain_amount) {
        this.bargain_amount = bargain_amount;
    }

    public int getIsOfflinePayment() {
        return is_offline;
    }

    public void setIsOfflinePayment(int is_offline) {
        this.is_offline = is_offline;
    }

    public long getStartTaximeterTime() {
        return start_taximeter_time;
    }

    public void setStartTaximeterTime(long start_taximeter_time) {
        this.start_taximeter_time = start_taximeter_time;
    }

    public double getTaxiMeterAmount() {
        return taxi_meter_amount;
    }

    public void setTaxiMeterAmount(double taxi_meter_amount) {
        this.taxi_meter_amount = taxi_meter_amount;
    }

    public double getMinOrderCost() {
        return minOrderCost;
    }

    public void setMinOrderCost(double minOrderCost) {
        this.minOrderCost = minOrderCost;
    }

    public int getPaBargainAmountCmpt() {
        return pa_bargain_amount_cmpt;
    }

    /**
     * Sets pa_bargain_amount_cmpt, not pa_bargain_amount, despite the parameter name.
     */
    public void setPaBargainAmountCmpt(int pa_bargain_amount) {
        this.pa_bargain_amount_cmpt = pa_bargain_amount;
    }

    public String getBargainCursorPosition() {
        return bargain_cursor_position;
    }

    public void setBargainCursorPosition(String bargain_cursor_position) {
        this.bargain_cursor_position = bargain_cursor_position;
    }

    public double getEstimateHighwayAmount() {
        return estimateHighwayAmount;
    }

    public void setEstimateHighwayAmount(double estimateHighwayAmount) {
        this.estimateHighwayAmount = estimateHighwayAmount;
    }

    public int getIsQualityOrder() {
        return is_quality_order;
    }

    public void setIsQualityOrder(int is_quality_order) {
        this.is_quality_order = is_quality_order;
    }

    public int getBargainConfigStat() {
        return bargainConfigStat;
    }

    public void setBargainConfigStat(int bargainConfigStat) {
        this.bargainConfigStat = bargainConfigStat;
    }

    public String getBargainText() {
        return bargainText;
    }

    public void setBargainText(String bargainText) {
        this.bargainText = bargainText;
    }

    public String getBargainTag() {
        return bargainTag;
    }

    public void setBargainTag(String bargainTag) {
        this.bargainTag = bargainTag;
    }

    public String getBargainContent() {
        return bargainContent;
    }

    public void setBargainContent(String bargainContent) {
        this.bargainContent = bargainContent;
    }

    public String getNoBargainText() {
        return no_bargain_text;
    }

    public void setNoBargainText(String no_bargain_text) {
        this.no_bargain_text = no_bargain_text;
    }

    public double getVipDiscountRate() {
        return vipDiscountRate;
    }

    public void setVipDiscountRate(double vipDiscountRate) {
        this.vipDiscountRate = vipDiscountRate;
    }

    public double getCommissionDiscountAmount() {
        // A stored 3.5 is read as -3.5 and a stored -2 stays -2, so the getter never returns a
        // value that DoubleUtils.isPositive accepts.
        if (DoubleUtils.isPositive(commissionDiscountAmount)) {
            return -commissionDiscountAmount;
        }
        return commissionDiscountAmount;
    }

    public void setCommissionDiscountAmount(double commissionDiscountAmount) {
        this.commissionDiscountAmount = commissionDiscountAmount;
    }

    public double getOriginCommissionAmount() {
        return originCommissionAmount;
    }

    public void setOriginCommissionAmount(double originCommissionAmount) {
        this.originCommissionAmount = originCommissionAmount;
    }

    public int getEndStatus() {
        return endStatus;
    }

    public void setEndStatus(int endStatus) {
        this.endStatus = endStatus;
    }

    public double getDownListenServiceCharge() {
        return downListenServiceCharge;
    }

    public void setDownListenServiceCharge(double downListenServiceCharge) {
        this.downListenServiceCharge = downListenServiceCharge;
    }

    public String getUser_icon1() {
        return user_icon1;
    }

    public void setUser_icon1(String user_icon1) {
        this.user_icon1 = user_icon1;
    }

    public String getUser_icon2() {
        return user_icon2;
    }

    public void setUser_icon2(String user_icon2) {
        this.user_icon2 = user_icon2;
    }

    public String getUser_icon3() {
        return user_icon3;
    }

    public void setUser_icon3(String user_icon3) {
        this.user_icon3 = user_icon3;
    }

    public String getUser_icon4() {
        return user_icon4;
    }

    public void setUser_icon4(String user_icon4) {
        this.user_icon4 = user_icon4;
    }

    public long getOrderFlag() {
        return order_flag;
    }

    public void setOrderFlag(long order_flag) {
        this.order_flag = order_flag;
    }

    public boolean isDriverAcceptAuto() {
        // Only 1 counts as auto-accept; any other stored value gives false.
        return driver_accept_auto == 1;
    }

    public int getDriver_accept_auto() {
        return driver_accept_auto;
    }

    public void setDriver_accept_auto(int driver_accept_auto) {
        this.driver_accept_auto = driver_accept_auto;
    }

    public int getIsCancelDuty() {
        return isCancelDuty;
    }

    public void setIsCancelDuty(int isCancelDuty) {
        this.isCancelDuty = isCancelDuty;
    }

    public String getRewardAmount() {
        return reward_amount;
    }

    public void setRewardAmount(String reward_amount) {
        this.reward_amount = reward_amount;
    }

    public int getRewardType() {
        return reward_type;
    }

    public void setRewardType(int reward_type) {
        this.reward_type = reward_type;
    }

    public int getIsQuickAccount() {
        return is_quick_account;
    }

    public void setIsQuickAccount(int is_quick_account) {
        this.is_quick_account = is_quick_account;
    }

    public int getUser_pay_method() {
        return user_pay_method;
    }

    public void setUser_pay_method(int user_pay_method) {
        this.user_pay_method = user_pay_method;
    }

    public String getUser_pay_method_icon() {
        return user_pay_method_icon;
    }

    public void setUser_pay_method_icon(String user_pay_method_icon) {
        this.user_pay_method_icon = user_pay_method_icon;
    }

    @Override
    public String toString() {
        // Delegates to StringUtils.dumpFields for a field listing of this entry.
        return StringUtils.dumpFields(this);
    }

    // order_flag, when present, decides the taximeter and bargain flags
    private void resolveOrderTypes(@NonNull JSONObject jsonObject) {
        // A server order_flag of -1 is treated the same as an absent key, since -1 is the marker
        // here.
        long orderFlag = jsonObject.optLong("order_flag", -1);
        if (orderFlag != -1) {
            is_taximeter = OrderType.isTaxiMeterOrder(orderFlag) ? 1 : 0;
            is_bargain = OrderType.isBargainOrder(orderFlag) ? 1 : 0;
        } else {
            // Without order_flag the two flags come from their own keys, falling back to 0.
            is_taximeter = jsonObject.optInt("is_taximeter");
            is_bargain = jsonObject.optInt("is_bargain");
        }
    }

    public int getNeed_withdraw_compensation() {
        return need_withdraw_compensation;
    }

    public void setNeed_withdraw_compensation(int need_withdraw_compensation) {
        this.need_withdraw_compensation = need_withdraw_compensation;
    }

    public int getHas_withdraw_compensation() {
        return has_withdraw_compensation;
    }

    public void setHas_withdraw_compensation(int has_withdraw_compensation) {
        this.has_withdraw_compensation = has_withdraw_compensation;
    }

    // 1 when compensation is needed and the account amount exceeds the configured threshold
    public int getWithdrawCompensation() {
        // Only a value of exactly 1 enables the balance check; anything else returns 0.
        if (need_withdraw_compensation == 1) {
            // The balance is fetched from DriverManager on every call, so the result follows the
            // current account data, not a value saved with the order.
            String amount = DriverManager.getInstance().getAccountInfo().getAmount();
            // A null or empty amount counts as 0.0; non-numeric text throws NumberFormatException
            // out of this method.
            double balance = amount != null && !TextUtils.isEmpty(amount) ? Double.valueOf(amount) : 0.0;
            // Strictly greater: with a threshold of 100, a balance of "150.0" returns 1 while
            // exactly "100" returns 0.
            if (balance > ConfigManager.getWithdrawCompensationAmount()) {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcelled form holds no special objects such as file descriptors.
        return 0;
    }
}
