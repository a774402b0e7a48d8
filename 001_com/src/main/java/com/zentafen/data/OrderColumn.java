/*
 * Names the columns of the SQLite table order_table and builds the single statement that creates
 * it. Each public constant holds a column name, and getCreateDrivertaskSQL() joins those names
 * with the private type fragments declared near the bottom, with a comma after each definition,
 * into one CREATE TABLE IF NOT EXISTS statement whose key column is _id from BaseColumns. The
 * class holds only constants, so the method depends on no call order and returns the same text on
 * every call. Because the method reads only these constants, each column name is spelled in one
 * place.
 */
package com.zentafen.data;

import android.provider.BaseColumns;

/**
 * BaseColumns contributes the _ID constant, whose value "_id" becomes the first column of the
 * created table.
 */
public class OrderColumn implements BaseColumns {
    private static final String TAG = OrderColumn.class.getSimpleName();
    /**
     * SQLite stores the string values of these constants as column names; their Java names never
     * reach the database. Renaming a constant therefore changes nothing stored, but changing a
     * value renames a column.
     */
    public static final String TABLE_NAME = "order_table";
    /**
     * Both chat ids are created as TEXT with no default, so a row inserted without them holds
     * NULL. The two new-chat markers that follow are INTEGER DEFAULT 0.
     */
    public static final String CHAT_ID_PASSENGERS = "chat_id_passengers";
    public static final String CHAT_ID_SYSTEM = "chat_id_system";
    public static final String NEW_CHAT = "new_chat";
    public static final String NEW_CHAT_SYSTEM = "new_chat_system";
    /**
     * The column has TEXT affinity, so a numeric id written here is stored as text.
     */
    public static final String DRIVER_ID = "driver_id";
    /**
     * The stored column is spelled in_black_list, not as the constant reads. It and the four
     * columns after it are INTEGER DEFAULT 0.
     */
    public static final String IN_BLACKLIST = "in_black_list";
    public static final String STATUS = "status";
    public static final String IS_DEPART = "is_depart";
    public static final String B_STATUS = "balance_status";
    public static final String TYPE = "type";
    /**
     * Name and phone are TEXT; the constant PASSENGER_CONTACT maps to the column passenger_phone.
     * IS_VIRTUAL_NUMBER is INTEGER DEFAULT 0.
     */
    public static final String PASSENGER_NAME = "passenger_name";
    public static final String PASSENGER_CONTACT = "passenger_phone";
    public static final String IS_VIRTUAL_NUMBER = "is_virtual_number";
    /**
     * The start and end labels are TEXT. Their latitude and longitude columns are REAL with no
     * default, so an omitted coordinate stays NULL in the table rather than 0.0.
     */
    public static final String POSITION_START = "position_start";
    public static final String POSITION_START_LAT = "position_start_lat";
    public static final String POSITION_START_LNG = "position_start_lng";
    public static final String POSITION_END = "position_end";
    public static final String POSITION_END_LAT = "position_end_lat";
    public static final String POSITION_END_LNG = "position_end_lng";
    /**
     * All three of these are TEXT. The added-amount column carries the suffix _str and holds its
     * value as text rather than as a number.
     */
    public static final String COMMENT = "comment";
    public static final String ADD_AMOUNT = "add_amount_str";
    public static final String TIPSHEET = "tip_sheet";
    /**
     * Created as INTEGER DEFAULT 0, the same as SERVICE_TIME and AIRPORT below.
     */
    public static final String NUMBER_TIME = "numbertimes";
    public static final String SERVICE_TIME = "servicetimes";
    public static final String AIRPORT = "airport";
    /**
     * This column and the two expected-time columns are INTEGER DEFAULT 0. By contrast, start_time
     * and end_time are REAL with no default, so the two pairs differ in both storage type and
     * empty value.
     */
    public static final String RECIVER_ORDER_DATE = "reciver_order_date";//订单下发时间
    public static final String TIME_FROM = "expect_start_time";
    public static final String TIME_TO = "expect_end_time";
    public static final String START_DATE = "start_time";
    public static final String END_DATE = "end_time";
    /**
     * Both lengths are INTEGER DEFAULT 0.
     */
    public static final String TIME_LENGTH = "time_length";
    public static final String DISTANCE_TIME_LENGTH = "distance_time_length";
    /**
     * The stored column is spelled end_tpe. Queries must use this constant or that exact spelling,
     * since end_type names no column of the table.
     */
    public static final String END_TYPE = "end_tpe";
    /**
     * Both are declared FLOAT DEFAULT 0, and SQLite gives a FLOAT declaration REAL affinity.
     */
    public static final String SUPERCRITICAL = "supercritical";
    public static final String REAL_USE_KILO = "real_use_kilo";
    /**
     * The column is named amount and is REAL with no default, unlike most money columns in this
     * table, which are TEXT or INTEGER.
     */
    public static final String MONEY_ORDER = "amount";
    /**
     * Distance type, flight and estimated price are TEXT columns. IS_ESTIMATE is INTEGER DEFAULT
     * 0.
     */
    public static final String DISTANCE_TYPE = "distance_type";
    public static final String FLIGHT = "flight";
    public static final String ESTIMATE_PRICE = "estimate_price";//预估价格
    public static final String IS_ESTIMATE = "is_estimate";//是否显示预估价格

    /**
     * Stored in the column validity_time as INTEGER DEFAULT 0.
     */
    public static final String EFFECTIVE_LONG_TIME = "validity_time";//有效时间

    public static final String GUEST_BOOK = "guest_book";//接单附言
    /**
     * Declared as plain INTEGER with no DEFAULT, so an insert that omits it leaves NULL, which is
     * neither of the two states described beside it.
     */
    public static final String ASAP = "asap";//是否是及时订单，为真时为即时单，为假为预约单

    /**
     * INTEGER DEFAULT 0.
     */
    public static final String IS_ASSIGN = "is_assigned";//是否是客户指派的订单

    /**
     * This distance is kept as TEXT, as are the navigation, driver, system, mileage and limit
     * distances below. ESTIMATE_DISTANCE is INTEGER DEFAULT 0, so the distance columns do not
     * share one storage type.
     */
    public static final String DEADHEAD_DISTANCE = "deadhead_distance";//空驶里程

    public static final String ESTIMATE_DISTANCE = "estimate_distance";//预估里程

    public static final String NAVIGATION_DISTANCE = "navigation_distance";//导航里程
    /**
     * The only column in the table created with DEFAULT 3.
     */
    public static final String WAIT_STRATEGIC = "wait_strategic";//等待时长配置
    public static final String DRIVER_DISTANCE = "driver_distance";//司机距离出发地距离
    public static final String SYSTEM_DISTANCE = "system_distance";//去程载客系统计算里程
    public static final String MILEAGE = "mileage";//系统最大里程自动止码
    public static final String LIMIT_DISTANCE = "limit_distance";//抢单范围
    /**
     * These two are INTEGER DEFAULT 0, as are EXPIRE_TIME and the validity column.
     */
    public static final String SHOW_ADJUST = "show_adjust";
    public static final String ACTUAL_TIME_LENGTH = "actual_time_length";
    public static final String EXPIRE_TIME = "expire_time";//过期时间
    /**
     * TEXT with no default.
     */
    public static final String MEDIA_ID = "media_id";//录音文件id
    /**
     * INTEGER DEFAULT 0, while the payment columns that follow are TEXT.
     */
    public static final String TAXI_METER_AMOUNT = "taxi_meter_amount";//计价金额

    /**
     * All nine payment columns down to EXCEED_TIME_PAYMENT, ALONG_WAY_DISCOUNT_PAYMENT included,
     * are created as TEXT with no default, so their amounts are stored as text and an omitted one
     * is NULL.
     */
    public static final String SERVICE_TIME_PAYMENT = "shichangfeiyong";
    public static final String SERVICE_DISTANCE_PAYMENT = "lichengfeiyong";
    public static final String LONG_DISTANCE_SERVICE_PAYMENT = "changtukongshifei";
    public static final String NIGHT_SERVICE_PAYMENT = "yejianfuwufei";
    public static final String FIX_PAYMENT = "taocanfeiyong";
    public static final String ALONG_WAY_DISCOUNT_PAYMENT = "chuanhuoyouhuijine";// 串活优惠金额
    public static final String AIRPORT_SERVICE_PAYMENT = "jichangfuwufei";
    public static final String EXCEED_DISTANCE_PAYMENT = "chaogonglifei";//超公里费用
    public static final String EXCEED_TIME_PAYMENT = "chaoshifei";//超时费用

    /**
     * The show counter and the two flags after it are INTEGER DEFAULT 0. HEAD_IMAGE is TEXT.
     */
    public static final String TIP_SHOW_TIMES = "tip_show_times";
    public static final String IS_STARTING = "is_starting";
    public static final String IS_DIFFICULT = "is_difficult";
    public static final String HEAD_IMAGE = "head_image";// 头像地址

    /**
     * This amount is TEXT, while the face-pay and balance-pay amounts further down are INTEGER
     * DEFAULT 0.
     */
    public static final String PASSENGER_AMOUNT = "passenger_amount";
    /**
     * The favor column is TEXT. Each of the eight single preferences after it is its own INTEGER
     * DEFAULT 0 column, and PASSENGER_FAVOR_ON_CALL is stored as favor_no_call.
     */
    public static final String PASSENGER_FAVOR = "favor";// 喜好
    public static final String PASSENGER_FAVOR_ON_CALL = "favor_no_call";//免打扰
    public static final String PASSENGER_FAVOR_FM = "favor_fm";//综合广播
    public static final String PASSENGER_FAVOR_FRONT_SEAT = "favor_front_seat";//副驾
    public static final String PASSENGER_FAVOR_CHAT = "favor_chat";// 愿意聊天
    public static final String PASSENGER_FAVOR_SLOW = "favor_slow";// 优雅驾驶
    public static final String PASSENGER_FAVOR_AIR_CONDITION = "favor_air_condition";// 开空调
    public static final String PASSENGER_FAVOR_AROMATHERAPY = "favor_aromatherapy";//香型
    public static final String PASSENGER_FAVOR_EMERGENCY_LIGHT = "favor_emergency_light";//危险报警

    /**
     * User, price and formula are TEXT with no default.
     */
    public static final String USER = "user";
    public static final String PRICE = "price";// 价格
    public static final String FORMULA = "formula";
    /**
     * INTEGER DEFAULT -1, so a row written without a version reads back -1 instead of 0.
     */
    public static final String FORMULA_VERSION = "formula_version";// 计费规则
    /**
     * The column is stored with a capital F as fee_Form. SQLite matches column names without
     * regard to case, so fee_form also finds it.
     */
    public static final String FEE_FORM = "fee_Form";

    /**
     * Total, trip and discount amounts and the no-bargain text are TEXT. MIN_AMOUNT is INTEGER
     * DEFAULT 0.
     */
    public static final String TOTAL_AMOUNT = "total_amount";// 总计费
    public static final String NO_BARGAIN_TEXT = "no_bargain_text";// 未参加议价原因文案
    public static final String TRIP_AMOUNT = "trip_amount";// 行程费用
    public static final String DISCOUNT_AMOUNT = "discount_amount";// 补贴金额
    public static final String MIN_AMOUNT = "min_amount";// 最低消费金额

    public static final String VOICE_CONTENT = "voice_content";//呼叫语音

    public static final String IS_OFFLINE_MODE = "is_offline_mode";// 是否线下模式

    /**
     * These two flags, the two pay amounts and the display flag are INTEGER DEFAULT 0. The
     * balance-pay constant maps to the column balance_pay_amount.
     */
    public static final String IS_YOP = "is_yop";
    public static final String IS_YOP_LOCALFIXED = "is_yop_localfixed";
    public static final String FACE_PAY_AMOUNT = "face_pay_amount";
    public static final String PASSENGER_ACCOUNT_AMOUNT = "balance_pay_amount";// 余额支付
    public static final String IS_DISPLAY_AMOUNT = "is_display_amount";// 是否展示补贴金额
    /**
     * CONTENT is TEXT. SAVE_TIME is declared LONG, which SQLite treats with NUMERIC affinity, and
     * it has no default.
     */
    public static final String CONTENT = "content";
    public static final String SAVE_TIME = "save_time";

    /**
     * Both add-price columns used in the statement are INTEGER DEFAULT 0, written there as a
     * literal fragment rather than through the INT constant.
     */
    public static final String IS_DRIVER_ADD_PRICE = "is_driver_add_price";
    public static final String DRIVER_ADD_PRICE_AMOUNT = "driver_add_price_amount";
    public static final String DRIVER_ADD_PRICE_LEVEL = "driver_add_price_level";

    public static final String CAR_POOL = "carpool";
    /**
     * IS_CAR_POOL and SYS_ADD_AMOUNT are INTEGER DEFAULT 0. The two address-business columns are
     * TEXT.
     */
    public static final String IS_CAR_POOL = "is_carpool";
    public static final String SYS_ADD_AMOUNT = "sys_add_amount";
    public static final String END_ADDRESS_BUSSINESS = "end_address_bussiness";
    public static final String START_ADDRESS_BUSSINESS = "start_address_bussiness";

    /**
     * Created as INTEGER DEFAULT 0, unlike the payment columns earlier in the list, which are
     * TEXT.
     */
    public static final String JI_BEN_FEI_YONG = "jibenfeiyong";
    public static final String BAD_COMMENT_TAGS = "bad_comment_tags";

    /**
     * The only column in the table with DEFAULT 60.
     */
    public static final String RETRY_TIME = "retry_time";//订单下次请求时间

    /**
     * These three are INTEGER DEFAULT 0.
     */
    public static final String IS_DRIVER_FIXED = "is_driver_fixed";//司机是否为专属司机
    public static final String CORPORATE_ID = "corporate_id";//集团渠道ID
    public static final String IS_WHITE = "is_white";//是否为白名单

    /**
     * Both car type columns are TEXT, the id included.
     */
    public static final String CAR_TYPE = "car_type";//车类型
    public static final String CAR_TYPE_ID = "car_type_id";//车类型ID

    /**
     * The flag is INTEGER DEFAULT 0. The destination coordinates are REAL with no default and are
     * stored in columns named only dest_lng and dest_lat.
     */
    public static final String MERCHANT_FREE_RIDE_ORDER = "merchant_free_ride_order";//是否是商家免费乘坐单
    public static final String FREE_RIDE_DEST_LNG = "dest_lng";//免费乘坐目的地经度
    public static final String FREE_RIDE_DEST_LAT = "dest_lat";//免费乘坐目的地纬度

    public static final String ONE_TO_ONE_ORDER = "collection_dispatch";
    /**
     * INTEGER DEFAULT -1, like REWARD_TYPE and FORMULA_VERSION.
     */
    public static final String DRIVER_ACCEPT_AUTO = "driver_accept_auto";//司机抢单规则

    /**
     * These four are INTEGER DEFAULT 0. So are IS_OFFLINE, the taximeter start time, the minimum
     * order cost and the bargain config state below.
     */
    public static final String IS_SEGMENT_ORDER = "is_segment_order";//是否是分段计价
    public static final String IS_TAXIMETER = "is_taximeter";//是否为计程车模式
    public static final String IS_BARGAIN = "is_bargain";//是否参与抢单看议价
    public static final String BARGAIN_AMOUNT = "bargain_amount";//议价金额

    public static final String IS_OFFLINE = "is_offline";//是否为离线订单

    public static final String START_TAXIMETER_TIME = "start_taximeter_time";//计程车人工开始计费时间

    public static final String MIN_ORDER_COST = "min_order_cost";//下单最低计费金额
    public static final String BARGAIN_CONFIG_STAT = "bargain_stat";//议价配置状态
    /**
     * TEXT with no default.
     */
    public static final String BARGAIN_CONFIG_CONTENT = "bargain_content";//议价配置内容

    /**
     * These three are FLOAT DEFAULT 0 and are stored with REAL affinity.
     */
    public static final String VIP_DISCOUNT_RATE = "vip_discount_rate";//VIP折扣
    public static final String COMMISSION_DISCOUNT_AMOUNT = "commission_discount_amount";
    public static final String DOWN_LISTEN_SERVICE_CHARGE = "down_listen_service_charge";
    /**
     * The column is driver_distance_num, FLOAT DEFAULT 0, written in the statement as a literal
     * fragment. It is separate from DRIVER_DISTANCE, which is its own TEXT column.
     */
    public static final String DISTANCE_TO_START_POS = "driver_distance_num";
    /**
     * The four icon columns are TEXT with no default.
     */
    public static final String USER_ICON1 = "user_icon1";
    public static final String USER_ICON2 = "user_icon2";
    public static final String USER_ICON3 = "user_icon3";
    public static final String USER_ICON4 = "user_icon4";

    /**
     * INTEGER DEFAULT 0.
     */
    public static final String IS_QUALITY_ORDER = "is_quality_order";//优单标志

    /**
     * Declared LONG like SAVE_TIME, so it has NUMERIC affinity and no default.
     */
    public static final String ORDER_FLAG = "order_flag";//订单标识

    /**
     * INTEGER DEFAULT -1, while the reward amount on the next line is TEXT.
     */
    public static final String REWARD_TYPE = "reward_type";    //奖励类型
    public static final String REWARD_AMOUNT = "reward_amount";    //奖励补贴
    /**
     * The pay method and quick-account flag are INTEGER DEFAULT 0. The icon is TEXT.
     */
    public static final String USER_PAY_METHOD = "user_pay_method";   //用户支付方式
    public static final String IS_QUICK_ACCOUNT = "is_quick_account";  //是否快速到账
    public static final String USER_PAY_METHOD_ICON = "user_pay_method_icon";  //用户支付方式icon
    /**
     * Both amounts are INTEGER DEFAULT 0.
     */
    public static final String HIGHWAY_AMOUNT = "highway_amount"; //高速费用
    public static final String PARKING_AMOUNT = "parking_amount"; //停车费用

    /**
     * Both compensation flags are INTEGER DEFAULT 0. The compensation amount is the last column of
     * the table and is TEXT.
     */
    public static final String NEED_WITHDRAW_COMPENSATION = "need_withdraw_compensation";  //提现是否需要补偿
    public static final String HAS_WITHDRAW_COMPENSATION = "has_withdraw_compensation";  //是否已补偿
    public static final String COMPENSATE_WITHDRAW_AMOUNT = "compensate_withdraw_amount";  //补偿金额

    /**
     * Because of IF NOT EXISTS, the statement does nothing when order_table is already present. A
     * column added to the list below therefore never reaches an existing database, which would
     * need its own ALTER TABLE.
     */
    private static final String CREATE_TABLE_PREFIX = "CREATE TABLE IF NOT EXISTS ";
    /**
     * This makes _id an alias of the SQLite rowid. It has no AUTOINCREMENT, unlike the two other
     * tables in this package, so SQLite may hand out the id of a deleted last row again.
     */
    private static final String primaryKey = " INTEGER PRIMARY KEY ";
    /**
     * These are the delimiters between column definitions. Each definition but the last is
     * followed by splitChar, and the last by closeBrace.
     */
    private static final char openBrace = '(';
    private static final char closeBrace = ')';
    private static final char splitChar = ',';
    /**
     * FLOAT and FLOAT01 differ only by a trailing space, as do INT and INT01 and TEXT and TEXT01.
     * The space is harmless because a comma or the closing parenthesis always follows.
     */
    private static final String FLOAT = " FLOAT DEFAULT 0 ";
    private static final String FLOAT01 = " FLOAT DEFAULT 0";
    /**
     * ARRAY has the same text as TEXT, so the column it types gets TEXT affinity.
     */
    private static final String ARRAY = " TEXT ";
    private static final String TEXT = " TEXT ";
    private static final String TEXT01 = " TEXT";
    /**
     * REAL and INTEGER carry no DEFAULT, so their columns are NULL when an insert omits them.
     */
    private static final String REAL = " REAL ";
    private static final String INTEGER = " INTEGER ";
    private static final String INT = " INTEGER DEFAULT 0 ";
    private static final String INT01 = " INTEGER DEFAULT 0";
    /**
     * INT3, INT_MINUS1 and INT60 give the columns that use them defaults of 3, -1 and 60 instead
     * of 0.
     */
    private static final String INT3 = " INTEGER DEFAULT 3 ";
    private static final String INT_MINUS1 = " INTEGER DEFAULT -1";
    /**
     * A LONG declaration matches none of SQLite's name rules for INTEGER, TEXT, BLOB or REAL
     * affinity, so columns declared with it get NUMERIC affinity.
     */
    private static final String INT_SAVA_TIME = " LONG";
    private static final String INT60 = " INTEGER DEFAULT 60 ";

    /**
     * Builds the statement in two append chains on one StringBuilder and returns it; it runs no
     * SQL itself. For example, the text begins CREATE TABLE IF NOT EXISTS order_table(_id INTEGER
     * PRIMARY KEY ,chat_id_passengers TEXT ,chat_id_system TEXT ,new_chat INTEGER DEFAULT 0 , and
     * ends ,compensate_withdraw_amount TEXT ). Columns appear in the table in append order, not in
     * the order the constants are declared.
     */
    public static final String getCreateDrivertaskSQL() {
        // One builder holds the whole statement, so the second chain continues exactly where the
        // first stopped.
        StringBuilder sql = new StringBuilder();
        // Every column name is followed by its type fragment and then splitChar. A new column
        // belongs before COMPENSATE_WITHDRAW_AMOUNT, with its own comma, because leaving out a
        // comma or placing one before closeBrace makes the statement fail to parse.
        sql.append(CREATE_TABLE_PREFIX).append(OrderColumn.TABLE_NAME).append(openBrace).append(OrderColumn._ID)
                .append(OrderColumn.primaryKey).append(splitChar).
                append(OrderColumn.CHAT_ID_PASSENGERS).
                append(OrderColumn.TEXT).append(splitChar).
                append(OrderColumn.CHAT_ID_SYSTEM).
                append(OrderColumn.TEXT).append(splitChar).
                append(OrderColumn.NEW_CHAT).
                append(OrderColumn.INT).append(splitChar).
                append(OrderColumn.NEW_CHAT_SYSTEM).
                append(OrderColumn.INT).append(splitChar).
                append(OrderColumn.DRIVER_ID).
                append(OrderColumn.TEXT).append(splitChar).
                append(OrderColumn.STATUS).
                append(OrderColumn.INT).append(splitChar).
                append(OrderColumn.IS_DEPART).
                append(OrderColumn.INT).append(splitChar).
                append(OrderColumn.B_STATUS).
                append(OrderColumn.INT).append(splitChar).
                append(OrderColumn.TYPE).
                append(OrderColumn.INT).append(splitChar).
                append(OrderColumn.PASSENGER_NAME).
                append(OrderColumn.TEXT).append(splitChar).
                append(OrderColumn.PASSENGER_CONTACT).
                append(OrderColumn.TEXT).append(splitChar).
                append(OrderColumn.IS_VIRTUAL_NUMBER).
                append(OrderColumn.INT).append(splitChar).
                append(OrderColumn.POSITION_START).
                append(OrderColumn.TEXT).append(splitChar).
                append(OrderColumn.POSITION_START_LAT).
                append(OrderColumn.REAL).append(splitChar).
                append(OrderColumn.POSITION_START_LNG).
                append(OrderColumn.REAL).append(splitChar).
                append(OrderColumn.POSITION_END).
                append(OrderColumn.TEXT).append(splitChar).
                append(OrderColumn.POSITION_END_LAT).
                append(OrderColumn.REAL).append(splitChar).
                append(OrderColumn.POSITION_END_LNG).
                append(OrderColumn.REAL).append(splitChar).
                append(OrderColumn.COMMENT).
                append(OrderColumn.TEXT).append(splitChar).
                append(OrderColumn.ADD_AMOUNT).
                append(OrderColumn.TEXT).append(splitChar).
                append(OrderColumn.TIPSHEET).
                append(OrderColumn.TEXT).append(splitChar).
                append(OrderColumn.FLIGHT).
                append(OrderColumn.TEXT).append(splitChar).
                append(OrderColumn.RECIVER_ORDER_DATE).
                append(OrderColumn.INT).append(splitChar).
                append(OrderColumn.TIME_FROM).
                append(OrderColumn.INT).append(splitChar).
                append(OrderColumn.TIME_TO).
                append(OrderColumn.INT).append(splitChar).
                append(OrderColumn.SERVICE_TIME).
                append(OrderColumn.INT).append(splitChar).
                append(OrderColumn.TIME_LENGTH).
                append(OrderColumn.INT).append(splitChar).
                append(OrderColumn.START_DATE).
                append(OrderColumn.REAL).append(splitChar).
                append(OrderColumn.END_DATE).
                append(OrderColumn.REAL).append(splitChar).
                append(OrderColumn.END_TYPE).
                append(OrderColumn.INT).append(splitChar).
                append(OrderColumn.HIGHWAY_AMOUNT).
                append(OrderColumn.INT).append(splitChar).
                append(OrderColumn.PARKING_AMOUNT).
                append(OrderColumn.INT).append(splitChar).
                append(OrderColumn.SUPERCRITICAL).
                append(OrderColumn.FLOAT).append(splitChar).
                append(OrderColumn.REAL_USE_KILO).
                append(OrderColumn.FLOAT).append(splitChar).
                append(OrderColumn.AIRPORT).
                append(OrderColumn.INT).append(splitChar).
                append(OrderColumn.MONEY_ORDER).
                append(OrderColumn.REAL).append(splitChar).
                append(OrderColumn.NUMBER_TIME).
                append(OrderColumn.INT01).append(splitChar).
                append(OrderColumn.ASAP).
                append(OrderColumn.INTEGER).append(splitChar).
                append(OrderColumn.IS_ASSIGN).
                append(OrderColumn.INT).append(splitChar).
                append(OrderColumn.DEADHEAD_DISTANCE).
                append(OrderColumn.TEXT).append(splitChar).
                append(OrderColumn.GUEST_BOOK).
                append(OrderColumn.TEXT).append(splitChar).
                append(OrderColumn.DRIVER_DISTANCE).
                append(OrderColumn.TEXT).append(splitChar).
                append(OrderColumn.DISTANCE_TIME_LENGTH).
                append(OrderColumn.INT).append(splitChar).
                append(OrderColumn.DISTANCE_TYPE).
                append(OrderColumn.TEXT).append(splitChar).
                append(OrderColumn.SYSTEM_DISTANCE).
                append(OrderColumn.TEXT).append(splitChar).
                append(OrderColumn.MILEAGE).
                append(OrderColumn.TEXT).append(splitChar).
                append(OrderColumn.LIMIT_DISTANCE).
                append(OrderColumn.TEXT).append(splitChar).
                append(OrderColumn.SHOW_ADJUST).
                append(OrderColumn.INT).append(splitChar).
                append(OrderColumn.ACTUAL_TIME_LENGTH).
                append(OrderColumn.INT).append(splitChar).
                append(OrderColumn.EFFECTIVE_LONG_TIME).
                append(OrderColumn.INT).append(splitChar).
                append(OrderColumn.EXPIRE_TIME).
                append(OrderColumn.INT).append(splitChar).
                append(OrderColumn.WAIT_STRATEGIC).
                append(OrderColumn.INT3).append(splitChar).
                append(OrderColumn.MEDIA_ID).
                append(OrderColumn.TEXT).append(splitChar).
                append(OrderColumn.SERVICE_TIME_PAYMENT).
                append(OrderColumn.TEXT).append(splitChar).
                append(OrderColumn.SERVICE_DISTANCE_PAYMENT).
                append(OrderColumn.TEXT).append(splitChar).
                append(OrderColumn.LONG_DISTANCE_SERVICE_PAYMENT).
                append(OrderColumn.TEXT).append(splitChar).
                append(OrderColumn.NIGHT_SERVICE_PAYMENT).
                append(OrderColumn.TEXT).append(splitChar).
                append(OrderColumn.FIX_PAYMENT).
                append(OrderColumn.TEXT).append(splitChar).
                append(OrderColumn.AIRPORT_SERVICE_PAYMENT).
                append(OrderColumn.TEXT).append(splitChar).
                append(OrderColumn.EXCEED_DISTANCE_PAYMENT).
                append(OrderColumn.TEXT).append(splitChar).
                append(OrderColumn.EXCEED_TIME_PAYMENT).
                append(OrderColumn.TEXT).append(splitChar).
                append(OrderColumn.TIP_SHOW_TIMES).
                append(OrderColumn.INT).append(splitChar).
                append(OrderColumn.IN_BLACKLIST).
                append(OrderColumn.INT).append(splitChar).
                append(OrderColumn.IS_STARTING).
                append(OrderColumn.INT).append(splitChar).
                append(OrderColumn.IS_DIFFICULT).
                append(OrderColumn.INT).append(splitChar).
                append(OrderColumn.HEAD_IMAGE).
                append(OrderColumn.TEXT).append(splitChar);

        // This chain continues after HEAD_IMAGE, whose trailing comma the first chain already
        // wrote. A few entries use literal strings instead of constants: "  FLOAT DEFAULT 0 " and
        // "  INTEGER DEFAULT 0  " match FLOAT and INT apart from spacing, and the "," after
        // DRIVER_ADD_PRICE_AMOUNT is the same separator as splitChar.
        sql.append(OrderColumn.PASSENGER_FAVOR).
                append(OrderColumn.TEXT).append(splitChar).
                append(OrderColumn.PASSENGER_FAVOR_ON_CALL).
                append(OrderColumn.INT).append(splitChar).
                append(OrderColumn.PASSENGER_FAVOR_FM).
                append(OrderColumn.INT).append(splitChar).
                append(OrderColumn.PASSENGER_FAVOR_FRONT_SEAT).
                append(OrderColumn.INT).append(splitChar).
                append(OrderColumn.PASSENGER_FAVOR_CHAT).
                append(OrderColumn.INT).append(splitChar).
                append(OrderColumn.PASSENGER_FAVOR_SLOW).
                append(OrderColumn.INT).append(splitChar).
                append(OrderColumn.PASSENGER_FAVOR_AIR_CONDITION).
                append(OrderColumn.INT).append(splitChar).
                append(OrderColumn.PASSENGER_FAVOR_AROMATHERAPY).
                append(OrderColumn.INT).append(splitChar).
                append(OrderColumn.PASSENGER_FAVOR_EMERGENCY_LIGHT).
                append(OrderColumn.INT).append(splitChar).
                append(OrderColumn.USER).
                append(OrderColumn.TEXT).append(splitChar).
                append(OrderColumn.PRICE).
                append(OrderColumn.TEXT).append(splitChar).
                append(OrderColumn.FORMULA).
                append(OrderColumn.TEXT).append(splitChar).
                append(OrderColumn.TOTAL_AMOUNT).
                append(OrderColumn.TEXT).append(splitChar).
                append(OrderColumn.TRIP_AMOUNT).
                append(OrderColumn.TEXT).append(splitChar).
                append(OrderColumn.VOICE_CONTENT).
                append(OrderColumn.TEXT).append(splitChar).
                append(OrderColumn.PASSENGER_AMOUNT).
                append(OrderColumn.TEXT).append(splitChar).
                append(OrderColumn.DISCOUNT_AMOUNT).
                append(OrderColumn.TEXT).append(splitChar).
                append(OrderColumn.IS_OFFLINE_MODE).
                append(OrderColumn.INT).append(splitChar).
                append(OrderColumn.IS_YOP).
                append(OrderColumn.INT).append(splitChar).
                append(OrderColumn.IS_YOP_LOCALFIXED).
                append(OrderColumn.INT).append(splitChar).
                append(OrderColumn.FACE_PAY_AMOUNT).
                append(OrderColumn.INT).append(splitChar).
                append(OrderColumn.PASSENGER_ACCOUNT_AMOUNT).
                append(OrderColumn.INT).append(splitChar).
                append(OrderColumn.IS_DISPLAY_AMOUNT).
                append(OrderColumn.INT).append(splitChar).
                append(OrderColumn.CONTENT).
                append(OrderColumn.TEXT).append(splitChar).
                append(OrderColumn.SAVE_TIME).
                append(OrderColumn.INT_SAVA_TIME).append(splitChar).
                append(OrderColumn.ESTIMATE_PRICE).
                append(OrderColumn.TEXT).append(splitChar).
                append(OrderColumn.MIN_AMOUNT).
                append(OrderColumn.INT01).append(splitChar).
                append(OrderColumn.IS_ESTIMATE).
                append(OrderColumn.INT01).append(splitChar).
                append(OrderColumn.DISTANCE_TO_START_POS).
                append("  FLOAT DEFAULT 0 ").append(splitChar).
                append(OrderColumn.BAD_COMMENT_TAGS).
                append(OrderColumn.TEXT).append(splitChar).
                append(OrderColumn.FORMULA_VERSION).
                append(OrderColumn.INT_MINUS1).append(splitChar).
                append(OrderColumn.FEE_FORM).
                append(OrderColumn.TEXT).append(splitChar).
                append(OrderColumn.IS_DRIVER_ADD_PRICE).
                append("  INTEGER DEFAULT 0  ").append(splitChar).
                append(OrderColumn.DRIVER_ADD_PRICE_AMOUNT).
                append("  INTEGER DEFAULT 0  ").append("," ).
                append(OrderColumn.IS_CAR_POOL).
                append("  INTEGER DEFAULT 0  ").append(splitChar).
                append(OrderColumn.SYS_ADD_AMOUNT).
                append("  INTEGER DEFAULT 0  ").append(splitChar).
                append(OrderColumn.NAVIGATION_DISTANCE).
                append(OrderColumn.TEXT).append(splitChar).
                append(OrderColumn.START_ADDRESS_BUSSINESS).
                append(OrderColumn.TEXT).append(splitChar).
                append(OrderColumn.END_ADDRESS_BUSSINESS).
                append(OrderColumn.TEXT).append(splitChar)
                .append(JI_BEN_FEI_YONG)
                .append("  INTEGER DEFAULT 0  ").append(splitChar).
                append(OrderColumn.RETRY_TIME)
                .append(OrderColumn.INT60).append(splitChar).append(OrderColumn.IS_DRIVER_FIXED)
                .append(OrderColumn.INT01).append(splitChar)
                .append(OrderColumn.CORPORATE_ID)
                .append(OrderColumn.INT).append(splitChar)
                .append(OrderColumn.IS_WHITE)
                .append(OrderColumn.INT01).append(splitChar)
                .append(OrderColumn.CAR_TYPE)
                .append(OrderColumn.TEXT).append(splitChar)
                .append(OrderColumn.CAR_TYPE_ID)
                .append(OrderColumn.TEXT).append(splitChar)
                .append(OrderColumn.ESTIMATE_DISTANCE)
                .append(OrderColumn.INT01).append(splitChar)
                .append(OrderColumn.MERCHANT_FREE_RIDE_ORDER)
                .append(OrderColumn.INT01).append(splitChar)
                .append(OrderColumn.FREE_RIDE_DEST_LNG)
                .append(OrderColumn.REAL).append(splitChar)
                .append(OrderColumn.FREE_RIDE_DEST_LAT)
                .append(OrderColumn.REAL).append(splitChar)
                .append(OrderColumn.IS_SEGMENT_ORDER)
                .append(OrderColumn.INT01).append(splitChar)
                .append(OrderColumn.IS_TAXIMETER)
                .append(OrderColumn.INT01).append(splitChar)
                .append(OrderColumn.IS_BARGAIN)
                .append(OrderColumn.INT01).append(splitChar)
                .append(OrderColumn.BARGAIN_AMOUNT)
                .append(OrderColumn.INT01).append(splitChar)
                .append(OrderColumn.IS_OFFLINE)
                .append(OrderColumn.INT01).append(splitChar)
                .append(OrderColumn.START_TAXIMETER_TIME)
                .append(OrderColumn.INT01).append(splitChar)
                .append(OrderColumn.TAXI_METER_AMOUNT)
                .append(OrderColumn.INT01).append(splitChar)
                .append(OrderColumn.MIN_ORDER_COST)
                .append(OrderColumn.INT01).append(splitChar)
                .append(OrderColumn.BARGAIN_CONFIG_STAT)
                .append(OrderColumn.INT01).append(splitChar)
                .append(OrderColumn.BARGAIN_CONFIG_CONTENT)
                .append(OrderColumn.TEXT).append(splitChar)
                .append(OrderColumn.VIP_DISCOUNT_RATE)
                .append(OrderColumn.FLOAT01).append(splitChar)
                .append(OrderColumn.COMMISSION_DISCOUNT_AMOUNT)
                .append(OrderColumn.FLOAT01).append(splitChar)
                .append(DOWN_LISTEN_SERVICE_CHARGE)
                .append(FLOAT01).append(splitChar)
                .append(USER_ICON1)
                .append(TEXT01).append(splitChar)
                .append(USER_ICON2)
                .append(TEXT01).append(splitChar)
                .append(USER_ICON3)
                .append(TEXT01).append(splitChar)
                .append(USER_ICON4)
                .append(TEXT01).append(splitChar)
                .append(IS_QUALITY_ORDER)
                .append(INT01).append(splitChar)
                .append(NO_BARGAIN_TEXT)
                .append(TEXT01).append(splitChar)
                .append(ORDER_FLAG)
                .append(INT_SAVA_TIME).append(splitChar)
                .append(DRIVER_ACCEPT_AUTO)
                .append(INT_MINUS1).append(splitChar)
                .append(REWARD_TYPE)
                .append(INT_MINUS1).append(splitChar)
                .append(REWARD_AMOUNT)
                .append(TEXT01).append(splitChar)
                .append(IS_QUICK_ACCOUNT)
                .append(INT01).append(splitChar)
                .append(USER_PAY_METHOD)
                .append(INT01).append(splitChar)
                .append(USER_PAY_METHOD_ICON)
                .append(TEXT01).append(splitChar)
                .append(HAS_WITHDRAW_COMPENSATION)
                .append(INT01).append(splitChar)
                .append(NEED_WITHDRAW_COMPENSATION)
                .append(INT01).append(splitChar)
                .append(ALONG_WAY_DISCOUNT_PAYMENT).append(TEXT01).append(splitChar)
                .append(COMPENSATE_WITHDRAW_AMOUNT)
                .append(ARRAY)
                .append(closeBrace);

        // The returned text ends with closeBrace and has no trailing semicolon.
        return sql.toString();
    }
}
