/*
 * Collects the string and int constants that the rest of the program refers to by name: folder
 * names for chat voice and photo files, keys under which settings and session values are stored,
 * keys of a global configuration, and event names for usage tracking. Every member is public,
 * static and final, so callers read them as CommonFiled.NAME without creating an instance. Because
 * each field is a compile-time constant, the compiler copies its value into the classes that use
 * it, and a changed value only takes effect once those classes are rebuilt. Several event fields
 * carry a version prefix that differs from their string, so trace an event by its quoted value.
 */
package com.zentafen;

/**
 * Has no state and no methods, and no instance is needed to read any member. Since the fields are
 * compile-time constants, they can also serve as case labels in a switch over a String or an int.
 */
public class CommonFiled {
    /**
     * 把所有用到的常量全都摘出来，避免常量太多太散乱的问题
     */
    public static final int CAMERA = 2001;
    /**
     * DCIM, CAMERA and DRIVER_LOCATION hold the distinct values 2000, 2001 and 2002, so code
     * comparing an incoming int against them can tell the three apart. Any new int code added
     * beside them should avoid these three values, or two cases would match the same number.
     */
    public static final int DCIM = 2000;
    public static final int DRIVER_LOCATION = 2002;
    /**
     * chat keys
     */
    public final static String FOLDER_VOICE_FROM = "chat_Voice_from/";
    /**
     * Each chat folder name, FOLDER_VOICE_FROM above included, ends in a slash, so appending a
     * file name directly gives a path inside the folder: FOLDER_VOICE_TO + "x" yields
     * chat_Voice_to/x. Without the slash the folder and file names would run together into one
     * name.
     */
    public final static String FOLDER_VOICE_TO = "chat_Voice_to/";
    /**
     * The from and to folders are separate strings for both voice and photo, so files of the two
     * directions are kept in different folders.
     */
    public final static String FOLDER_PHOTO_FROM = "chat_photo_from/";
    public final static String FOLDER_PHOTO_TO = "chat_photo_to/";
    /**
     * Unlike the four folder names above, KEY_CHAT_PHOTO and DECISION_COMMAND have no trailing
     * slash, so they are not meant to be joined to a file name the same way.
     */
    public static final String KEY_CHAT_PHOTO = "chat_dcim";
    public static final String DECISION_COMMAND = "decision_command";
    /**
     * SP keys
     */
    public static final String ISTTSING = "isttsing";
    /**
     * These values, together with ISTTSING above, are keys for stored settings: the string is what
     * the lookup matches, so changing a value leaves data saved under the old string unreachable,
     * while renaming only the field changes nothing stored.
     */
    public static final String TTPSSTATE = "ttpsstate";
    public static final String TTPSSPEEDSTATE = "ttpsspeedstate";
    public final static String SERVICE_PHONE = "service_phone";
    public final static String USERID = "userid";
    public final static String USER_INDENTITY = "user_indentity";
    public final static String DRIVER_NAME = "driver_name";
    /**
     * The only key in this group written with an uppercase letter; string lookup is
     * case-sensitive, so driverInfo and driverinfo would name two different entries.
     */
    public static final String DRIVER_INFO = "driverInfo";
    public static final String ISSELFEMPLOYED = "is_self_employed";


    /**
     * Keys for the driver's order-acceptance settings. As with the other stored keys, the quoted
     * string, not the field name, identifies the entry.
     */
    public final static String IGNORE5MOREMILESORDER = "setting_ignore5moremiles";
    public final static String LIMITLINE = "setting_ignorelimit_line";
    public final static String JUSTASAPORDER = "setting_justasap";
    public static final String ACCEPT_ALL_OREDR = "setting_accept_all_order";
    public static final String ACCEPT_SUBSCRIBE_ORDER = "setting_subscribe_order";
    public static final String SERVICE_NO_NEW_ORDER = "etting_service_new_order";

    /**
     * Event
     */
    public static final String v30_page_login_1 = "v30_page_login_1";
    /**
     * From v30_page_login_1 down to v30_page_more_setting_5 every field name equals its string
     * exactly, so a search for either finds the other.
     */
    public static final String v30_page_login_2 = "v30_page_login_2";
    public static final String v30_page_main_1 = "v30_page_main_1";
    public static final String v30_page_main_2 = "v30_page_main_2";
    public static final String v30_page_main_3 = "v30_page_main_3";
    public static final String v30_page_main_4 = "v30_page_main_4";
    public static final String v30_page_neworder_1 = "v30_page_neworder_1";
    public static final String v30_page_neworder_2 = "v30_page_neworder_2";
    public static final String v30_page_neworder_3 = "v30_page_neworder_3";
    public static final String v30_page_neworder_diolog_1 = "v30_page_neworder_diolog_1";
    public static final String v30_page_history_order_1 = "v30_page_history_order_1";
    public static final String v30_page_history_order_2 = "v30_page_history_order_2";
    public static final String v30_page_history_order_3 = "v30_page_history_order_3";
    public static final String v30_page_order_successful_1 = "v30_page_order_successful_1";
    public static final String v30_page_order_successful_2 = "v30_page_order_successful_2";
    public static final String v30_page_service_order_getready_1 = "v30_page_service_order_getready_1";
    public static final String v30_page_service_order_getready_2 = "v30_page_service_order_getready_2";
    public static final String v30_page_service_order_getready_3 = "v30_page_service_order_getready_3";
    public static final String v30_page_service_order_getready_4 = "v30_page_service_order_getready_4";
    public static final String v30_page_service_order_inservice_1 = "v30_page_service_order_inservice_1";
    public static final String v30_page_service_order_inservice_2 = "v30_page_service_order_inservice_2";
    public static final String v30_page_service_order_inservice_3 = "v30_page_service_order_inservice_3";
    public static final String v30_page_service_order_inservice_4 = "v30_page_service_order_inservice_4";
    public static final String v30_page_service_order_inservice_5 = "v30_page_service_order_inservice_5";
    public static final String v30_page_service_order_complete_1 = "v30_page_service_order_complete_1";
    public static final String v30_page_service_order_complete_2 = "v30_page_service_order_complete_2";
    public static final String v30_page_mine_internal_setting_1 = "v30_page_mine_internal_setting_1";
    public static final String v30_page_mine_income_1 = "v30_page_mine_income_1";
    public static final String v30_page_mine_income_2 = "v30_page_mine_income_2";
    public static final String v30_page_mine_3 = "v30_page_mine_3";
    public static final String v30_page_mine_4 = "v30_page_mine_4";
    public static final String v30_page_mine_5 = "v30_page_mine_5";
    public static final String v30_page_mine_6 = "v30_page_mine_6";
    public static final String v30_page_more_1 = "v30_page_more_1";
    public static final String v30_page_more_2 = "v30_page_more_2";
    public static final String v30_page_more_3 = "v30_page_more_3";
    public static final String v30_page_more_setting_1 = "v30_page_more_setting_1";
    public static final String v30_page_more_setting_2 = "v30_page_more_setting_2";
    public static final String v30_page_more_setting_3 = "v30_page_more_setting_3";
    public static final String v30_page_more_setting_4 = "v30_page_more_setting_4";
    public static final String v30_page_more_setting_5 = "v30_page_more_setting_5";

    /**
     * The v31 entries extend the v30 series under a new prefix: inservice_6 and _7 follow v30
     * inservice_5, while getready goes on at 6 and 7 after v30 getready_4, so no getready_5
     * appears in either group.
     */
    public static final String v31_page_service_order_inservice_6 = "v31_page_service_order_inservice_6";
    public static final String v31_page_service_order_inservice_7 = "v31_page_service_order_inservice_7";
    public static final String v31_page_service_order_getready_6 = "v31_page_service_order_getready_6";
    public static final String v31_page_service_order_getready_7 = "v31_page_service_order_getready_7";

    public static final String v37_page_dialog_service_tip = "v37_page_dialog_service_tip";

    /**
     * 人气页面的事件统计
     */
    public static final String v36_page_history_date = "v38_page_history_date_1";
    /**
     * The v36_ field names in this block don't match their strings: v36_page_history_date above
     * and this field send v38_page_history_..._1 strings, and the rest send
     * v36_page_service_order_... or v36_page_evaluation_... strings, so search by the quoted value
     * when tracing one of these events.
     */
    public static final String v36_page_history_order = "v38_page_history_order_1";
    /**
     * Within each stage the strings are numbered separately: the already_depart fields map to
     * getready_1 through getready_5, the plain map, daohang and depart_phone fields map to
     * depart_1 through depart_3, and the service fields map to inservice_1 through inservice_4.
     */
    public static final String v36_page_servece_order_already_depart_map = "v36_page_service_order_getready_2";
    public static final String v36_page_servece_order_lready_depart_navigation = "v36_page_service_order_getready_5";
    public static final String v36_page_servece_order_map = "v36_page_service_order_depart_2";
    public static final String v36_page_servece_order_daohang = "v36_page_service_order_depart_3";
    public static final String v36_page_servece_order_depart_phone = "v36_page_service_order_depart_1";
    public static final String v36_page_servece_order_already_depart_phone = "v36_page_service_order_getready_1";
    public static final String v36_page_servece_order_already_depart_online_map = "v36_page_service_order_getready_3";
    public static final String v36_page_servece_order_already_depart_native_map = "v36_page_service_order_getready_4";
    public static final String v36_page_servece_order_service_phone = "v36_page_service_order_inservice_2";
    public static final String v36_page_servece_order_service_online_map = "v36_page_service_order_inservice_3";
    public static final String v36_page_servece_order_service_native_map = "v36_page_service_order_inservice_4";
    public static final String v36_page_servece_order_service_passenger = "v36_page_service_order_inservice_1";
    /**
     * black and port send v36_page_evaluation_1 and _2, and the two cancle fields below send
     * v36_page_service_order_cancel_1 and _2; the strings use cancel while the field names use
     * cancle.
     */
    public static final String v36_page_servece_order_black = "v36_page_evaluation_1";
    public static final String v36_page_servece_order_port = "v36_page_evaluation_2";
    public static final String v36_page_servece_order_cancle_black = "v36_page_service_order_cancel_1";
    public static final String v36_page_servece_order_cancle_sure_black = "v36_page_service_order_cancel_2";

    /**
     * 我的界面的基本类统计
     */
    public static final String v37_page_main_more = "v37_page_main_more";
    /**
     * In this v37 block only v37_page_main_order differs from its string, sending v37_page_main_1;
     * the others, v37_page_dialog_service_tip above included, equal their field names.
     */
    public static final String v37_page_main_order = "v37_page_main_1";
    public static final String v37_page_main_new_order = "v37_page_main_new_order";
    public static final String v37_page_dialog_money = "v37_page_dialog_money";
    public static final String v37_page_dialog_order_tip = "v37_page_dialog_order_tip";
    public static final String v37_page_billconfirm = "v37_page_billconfirm";
    public static final String v37_page_billconfirm_distance = "v37_page_billconfirm_distance";
    public static final String v37_page_billconfirm_start_time = "v37_page_billconfirm_start_time";
    public static final String v37_page_collect_cash = "v37_page_collect_cash";


    /**
     * 开启小队列的开关状态
     */
    public static final String v40_page_order_seriess_open = "v40_page_order_seriess_open";
    /**
     * 关闭小队列的开关状态
     */
    public static final String v40_page_order_seriess_close = "v40_page_order_seriess_close";
    /**
     * 司机端橙色版主页打开的时候小队列的状态
     */
    public static final String v40_page_shop_order_seriess = "v40_page_shop_order_seriess";
    /**
     * 司机端橙色版进入理想客选项卡
     */
    public static final String v40_page_shop_passenger = "v40_page_shop_passenger";
    /**
     * 司机端橙色版进入商家服务选项卡
     */
    public static final String v40_page_shop_service = "v40_page_shop_service";
    /**
     * These three carry only a numeric suffix, and nothing shown here gives the numbers a further
     * meaning, so their use has to be read at the places that send them.
     */
    public static final String v40_page_shop_1 = "v40_page_shop_1";
    public static final String v40_page_shop_2 = "v40_page_shop_2";
    public static final String v40_page_shop_3 = "v40_page_shop_3";
    /**
     * 开启准迪达闪光的开关状态
     */
    public static final String v40_page_account_light = "v40_page_account_light";
    /**
     * 开启准迪达震动的开关状态
     */
    public static final String v40_page_account_vibration = "v40_page_account_vibration";
    /**
     * 开启准迪达喇叭的开关状态
     */
    public static final String v40_page_account_horn = "v40_page_account_horn";
    /**
     * 橙色账户进入余额选项卡
     */
    public static final String v40_page_account_account_balance = "v40_page_account_account_balance";
    /**
     * 橙色账户进入今日收入选项卡
     */
    public static final String v40_page_account_today_earn = "v40_page_account_today_earn";
    /**
     * 橙色账户进入入住城市经理选项卡
     */
    public static final String v40_page_account_city_manager = "v40_page_account_city_manager";
    /**
     * 橙色主页面打开的时候查看评价及积分情况的的状态
     */
    public static final String v40_page_account_evaluate = "v40_page_account_evaluate";
    /**
     * 橙色账户进入历史记录选项卡
     */
    public static final String v40_page_account_history = "v40_page_account_history";
    /**
     * 橙色账户进入接到的订单选项卡
     */
    public static final String v40_page_account_history_order = "v40_page_account_history_order";
    /**
     * 橙色账户进入查看评价及积分情况选项卡
     */
    public static final String v40_page_account_integral = "v40_page_account_integral";
    /**
     * 橙色账户进入人脸订单提醒选项卡
     */
    public static final String v40_page_account_promrt = "v40_page_account_promrt";
    /**
     * 橙色账户进入人脸识别设置选项卡
     */
    public static final String v40_page_account_face = "v40_page_account_face";
    /**
     * 橙色账户进入联系客服选项卡
     */
    public static final String v40_page_account_contact_server = "v40_page_account_contact_server";
    /**
     * 橙色账户进入更多选项卡
     */
    public static final String v40_page_account_more = "v40_page_account_more";
    /**
     * As with every v40 constant in this file, each v40_page_hot field equals its string, so
     * either form can be searched.
     */
    public static final String v40_page_hot = "v40_page_hot";
    public static final String v40_page_hot_neworder = "v40_page_hot_neworder";
    public static final String v40_page_hot_details = "v40_page_hot_details";
    public static final String v40_page_hot_shop = "v40_page_hot_shop";
    public static final String v40_page_hot_account = "v40_page_hot_account";
    /**
     * 司机端橙色版进入小队列选项卡
     */
    public static final String v40_page_hot_service_order = "v40_page_hot_service_order";
    /**
     * 司机端橙色版进入小队列地图模式
     */
    public static final String v40_page_hot_map_enlarge = "v40_page_hot_map_enlarge";
    public static final String v40_page_hot_location = "v40_page_hot_location";
    /**
     * 司机端橙色版从地图模式进入列表模式
     */
    public static final String v40_page_hot_map_reduce = "v40_page_hot_map_reduce";
    public static final String v40_page_hot_icon = "v40_page_hot_icon";

    /**
     * 司机端v5.0.1 地图导航事件
     */
    public static final String v501_baidu_map = "v501_baidu_map";
    public static final String v501_gaode = "v501_gaode";
    /**
     * The v501 strings keep the capitals of their field names, as in v501_Built_in_map and
     * v501_Headportrait; string matching is case-sensitive, so the capitals are part of the event
     * name.
     */
    public static final String v501_Built_in_map = "v501_Built_in_map";
    public static final String v501_start_navigation = "v501_start_navigation";
    public static final String v501_reach_navigation = "v501_reach_navigation";
    public static final String v501_Headportrait = "v501_Headportrait";
    /**
     * Sits in the v5.0.1 group but carries a v504 prefix in both its field name and its string.
     */
    public static final String v504_baidunavigation_first = "v504_baidunavigation_first";

    // v5.0.0
    // 订单指派大图点击
    public static final String v50_assign_big_pic = "v50_assign_big_pic";
    public static final String v50_assign_map = "v50_assign_map";
    // 订单指派拒绝
    public static final String v50_assign_refused = "v50_assign_refused";
    // 指派发单列表item点击
    public static final String v50_index_assign = "v50_index_assign";
    // 司机端今日收入事件
    public static final String v50_today_income = "v50_today_income";
    /**
     * Only the trailing digit, 1 to 4, separates the four neworder reject events, so a wrong digit
     * still sends a valid but different event.
     */
    public static final String v50_page_neworder_reject_1 = "v50_page_neworder_reject_1";
    // 点击弹框以外的地方的埋点
    public static final String v50_page_neworder_reject_2 = "v50_page_neworder_reject_2";
    // 订单播报时，不点击屏幕，直接播报完返回actvity的埋点 v50_page_neworder_reject_3
    // 司机点击取消时候的埋点 v50_page_neworder_reject_4
    public static final String v50_page_neworder_reject_3 = "v50_page_neworder_reject_3";
    public static final String v50_page_neworder_reject_4 = "v50_page_neworder_reject_4";

    /**
     * v5.3版本
     */
    //接机服务开关
    public static final String v53_page_order_airport = "v53_page_order_airport";
    /**
     * Holds a plain key with no version prefix, unlike the v53_page_order_airport event string
     * beside it.
     */
    public static final String AIRPORT_SERVICE = "airport_service";
    //信鸽push的type
    public static final String ACTIVE_ORDER_TYPE = "type";
    /**
     * ACTIVE_ORDER_TYPE and ACTIVE_ORDER_MESSAGE hold the generic names type and message, so any
     * code reading them looks up exactly those field names in the payload it parses.
     */
    public static final String ACTIVE_ORDER_MESSAGE = "message";

    /**
     * 53版本调整工作时间参数。
     */
    public static final String WORK_TIME = "work_time";
    //司机附加费，如为0，则为没有附加费
    public final static String DRIVER_ADD_PRICE = "driver_add_price";
    // 工作时间埋点
    public static final String v53_page_order_work_time = "v53_page_order_work_time";
    /**
     * v5.5版本的参数埋点
     */
    //引导页面显示弹窗
    public static final String V55_PAGE_DRIVERINFO_SHOWTIP = "v55_page_driverinfo_showtip";
    //邀请页面分享
    public static final String v55_page_invite_weixin = "v55_page_main_2_share_6";
    /**
     * 订单详情页面
     */
    public static final String v33_page_service_order_tip = "v3_5_page_service_order_getready_service";
    /**
     * 导航页
     */
    public static final String v33_page_service_order_inservice_navigation_inner = "v3_5_page_navigation_1";
    /**
     * The inner and outter navigation events map to v3_5_page_navigation_1 and _2. Every v33_
     * field in this file sends a string beginning with v3_5_, never v33_.
     */
    public static final String v33_page_service_order_inservice_navigation_outter = "v3_5_page_navigation_2";

    /**
     * 邀请页面的上报埋点
     */
    public static final String v33_page_invite_qrcode = "v3_5_page_main_2_share_1";
    /**
     * The share events run from v3_5_page_main_2_share_1 to _5, and v55_page_invite_weixin above
     * goes on with share_6 under a v55 field prefix, so a new share event would need an index
     * above 6.
     */
    public static final String v33_page_invite_message = "v3_5_page_main_2_share_2";
    public static final String v33_page_invite_weixin_circle = "v3_5_page_main_2_share_3";
    public static final String v33_page_invite_weibo = "v3_5_page_main_2_share_4";
    public static final String v33_page_invite_recorde = "v3_5_page_main_2_share_5";

    /**
     * 司机端数据Tab
     */
    public static final String v33_page_main_data = "v3_5_page_main_data";
    /**
     * v33_page_main_invite sends v3_5_page_main_2, which is the stem of the share_N strings listed
     * above.
     */
    public static final String v33_page_main_invite = "v3_5_page_main_2";
    public static final String v33_page_main_mine = "v3_5_page_main_mine";
    /**
     * 司机端我Tab
     */
    public static final String v33_page_mine_mine_info = "v3_5_page_mine_info";
    public static final String v33_page_mine_photo_show = "v3_5_page_mine_photo_1";
    /**
     * v33_page_mine_photo_intro and v33_page_mine_photo_click both hold v3_5_page_mine_photo_3, so
     * the two names send one and the same event and the string alone can't show which was used.
     */
    public static final String v33_page_mine_photo_intro = "v3_5_page_mine_photo_3";
    public static final String v33_page_mine_photo_click = "v3_5_page_mine_photo_3";
    public static final String v33_page_mine_photo_change = "v3_5_page_mine_photo_2";
    public static final String v33_page_mine_photo_delete = "v3_5_page_mine_photo_ delete_1";
    public static final String v33_page_mine_photo_save = "v3_5_page_mine_photo_save";
    public static final String v33_page_mine_blacklist_2 = "v3_5_page_mine_blacklist_2";
    public static final String v33_page_mine_blacklist_1 = "v3_5_page_mine_blacklist_1";
    public static final String v33_page_mine_intro_save = "v3_5_page_intro_save";
    public static final String v33_page_mine_collect_2 = "v3_5_page_mine_collect_2";
    public static final String v33_page_mine_collect_1 = "v3_5_page_mine_collect_1";
    public static final String v33_page_mine_mine_info1 = "v3_5_page_mine_info_1";
    /**
     * The main_data events run _1 to _6: ysdincome 1, participation_points 2, service_points 3,
     * collected_times 4, this_month_data 5 and historty_income 6. The _1_1, _5_1 and _6_1 list
     * strings below add one level under entries 1, 5 and 6.
     */
    public static final String v33_page_mydata_ysd_participation_points = "v3_5_page_main_data_2";
    public static final String v33_page_mydata_ysd_service_points = "v3_5_page_main_data_3";
    public static final String v33_page_mine_feature_save = "v3_5_page_mine_service_setting";
    public static final String v33_page_mydata_ysd_collected_times = "v3_5_page_main_data_4";
    public static final String v33_page_more_setting_gps = "v3_5_page_more_satting_GPS";
    public static final String v33_page_mydata_ysdincome = "v3_5_page_main_data_1";
    public static final String v33_page_mydata_this_month_data = "v3_5_page_main_data_5";
    public static final String v33_page_mydata_historty_income = "v3_5_page_main_data_6";
    /**
     * 司机端数据详情--总收入收藏数列表
     */
    public static final String v33_page_mydata_ysdincome_list = "v3_5_page_main_data_1_1";
    /**
     * 司机端数据详情--本月收入收藏数列表
     */
    public static final String v33_page_mydata_this_month_list = "v3_5_page_main_data_5_1";
    /**
     * 司机端数据详情--历史收入收藏数列表
     */
    public static final String v33_page_mydata_historty_list = "v3_5_page_main_data_6_1";

    /**
     * 服务端口-跳转路线
     */
    public static final String v33_page_service_order_road = "v3_5_page_service_order_getready_3";
    /**
     * The getready series runs dial 1, flight 2, road 3 (declared above), map_navigation 3_1,
     * navigation_up 4 and passenger_chat 5, so road and map_navigation form a parent event and its
     * sub-event.
     */
    public static final String v33_page_service_order_dial = "v3_5_page_service_order_getready_1";
    public static final String v33_page_service_order_flight = "v3_5_page_service_order_getready_2";
    public static final String v33_page_service_order_map_navigation = "v3_5_page_service_order_getready_3_1";
    public static final String v33_page_service_order_navigation_up = "v3_5_page_service_order_getready_4";
    public static final String v33_page_service_order_passenger_chat = "v3_5_page_service_order_getready_5";
    /**
     * The inservice series runs dial 1, contact 2, road 3 and navigation_down 4.
     */
    public static final String v33_page_service_order_inservice_dial = "v3_5_page_service_order_inservice_1";
    public static final String v33_page_service_order_inservice_contact = "v3_5_page_service_order_inservice_2";
    public static final String v33_page_service_order_inservice_road = "v3_5_page_service_order_inservice_3";
    public static final String v33_page_service_order_inservice_navigation_down = "v3_5_page_service_order_inservice_4";
    /**
     * v3_5_page_service_order_getready_4 has the same string as
     * v33_page_service_order_navigation_up, and v3_5_page_service_order_inservice_4 below has the
     * same string as v33_page_service_order_inservice_navigation_down, so either name of a pair
     * sends the same event.
     */
    public static final String v3_5_page_service_order_getready_4 = "v3_5_page_service_order_getready_4";
    public static final String v3_5_page_service_order_inservice_4 = "v3_5_page_service_order_inservice_4";

    /**
     * 全局配置
     */
    public static final String CONFIG = "config";
    /**
     * Keys of entries in the global configuration, whose key config is held by CONFIG above.
     * Several name durations or times; nothing here fixes their unit, which has to be taken from
     * where the values are read.
     */
    public static final String CONFIG_DURATION_FAST_ADVANCE_TIME = "duration_fast_advance_time";
    public static final String MY_NAV_WAY = "my_nav_way";
    public static final String REMEMBER_NAV_WAY = "remember_nav_way";
    /**
     * Three field names here differ from their strings: the package list uses recommend_apps, the
     * interval uses recommend_interval and the switch uses recommend_enabled, so a search of
     * stored or received configuration must use these strings.
     */
    public static final String CONFIG_COMPETITOR_PACKAGE_LIST = "recommend_apps";
    public static final String CONFIG_KILL_COMPETITOR_PROCEDURE_DURATION = "recommend_interval";
    public static final String CONFIG_KILL_COMPETITOR_ENABLE = "recommend_enabled";
    public static final String CONFIG_ORDER_START_FREEZE_TIME = "order_start_freeze_time";
    public static final String CONFIG_ORDER_START_FREEZE_TIME_FROM_AIRPORT = "order_start_freeze_time_from_airport";
    /**
     * The car models entry is stored under car_type_name, while the next key is car_type_set, so
     * the two names are not variants of one key.
     */
    public static final String CONFIG_CAR_MODELS = "car_type_name";
    public static final String CONFIG_CAR_TYPE_SET = "car_type_set";
    public static final String CONFIG_ENABLE_CONTACT_CITYMANAGER = "enable_contact_citymanager";
    public static final String CONFIG_IF_SUPPORT_FACE_PAY = "is_face_pay";
    public static final String CONFIG_MAP_DELAY_TIME = "map_delay_time";
    public static final String CONFIG_UPDATE_LOCATION_DURATION = "update_location_duration";
    /**
     * The three location-update durations are separate keys: update_location_duration, and the
     * same string with _fast or _mid appended.
     */
    public static final String CONFIG_UPDATE_LOCATION_DURATION_FAST = "update_location_duration_fast";
    public static final String CONFIG_UPDATE_LOCATION_DURATION_MID = "update_location_duration_mid";
    public static final String CONFIG_UPDATE_TIME_OFFER_DURATION = "update_time_offer_duration";
    public static final String CONFIG_UPDATE_VERSION_DURATION = "update_version_duration";
    /**
     * new server
     */
    public static final String ACCESS_TOKEN = "access_token";
    public static final String TOKEN = "token";
    public static final String TOKENSECRET = "tokensecret";
    public static final String TIMEZONE = "timezone";
    public static final String XMPPTOKEN = "xmpptoken";
    /**
     * drivername here and driver_name held by DRIVER_NAME are different strings, so they name two
     * separate stored entries that are not updated together.
     */
    public static final String DRIVERNAME = "drivername";
    /**
     * expire_time here and request_expire_time held by REQUEST_EXPIRE_TIME are separate keys, so
     * writing one leaves the other unchanged.
     */
    public static final String EXPIRE_TIME = "expire_time";
    public static final String IS_ROUTE_PLANNING = "is_route_planning";
    public static final String DEVICE_ID = "device_id";
    public static final String CONFIG_IS_SUPPORT_GREEN_CAR = "is_support_greencar";
    public static final String CONFIG_IS_BAIDUMAP_DEFAULT = "is_baidumap_default";
    public static final String CONFIG_SHOW_USER_TEL = "show_user_tel";   //显示用户电话 1  显示   0 不显示
    public static final String CONFIG_JUDGE_USER = "judge_user";         //判断用户 1 判断  0 不判断
    public static final String NAVING_BY_MAP_APP = "naving_by_map_app";
    /**
     * 阻止注册
     */
    public static final String CONFIG_IS_PROHIBIT_NO = "is_prohibit_no";
    /**
     * 禁止注册时间
     */
    public static final String CONFIG_PROHIBIT_STARTTIME = "prohibit_starttime";
    /**
     * 禁止注册结束时间
     */
    public static final String CONFIG_PROHIBIT_ENDTIME = "prohibit_endtime";
    /**
     * 限行配置
     */
    public static final String CONFIG_IS_OPEN_LIMITED = "is_show_limit";
    /**
     * 限行最大范围
     */
    public static final String CONFIG_LIMIT_MAX_DISTANCE = "limit_max_distance";
    /**
     * 司机接单倒计时
     */
    public static final String CONFIG_RETRY_DURATION = "retry_duration";
    //内地固定电话
    public static final String INLAND_SERVICE_PHONE = "4000000000,9";
    public static final String CONFIG_LICENSE_ENABLE = "license_enable";
    public static final String CONFIG_LICENSE_CONTENT = "license_content";
    public static final String CONFIG_LICENSE_TITLE = "license_title";
    public static final String CONFIG_LICENSE_VERSION = "license_version";
    public static final String FOLDER_PHOTO = "dirverPhoto";
    public static final String CONFIT_DRIVER_OPTION = "driver_option";
    /**
     * FOLDER_PHOTO and APK_DIR are bare names with no slash, while the two LoveCar paths begin
     * with a slash and have none at the end, so each kind needs its separator handled differently
     * when joined to a base directory.
     */
    public static final String LOVER_CAR_PHOTO_DIR = "/LoveCar/Photo";
    public static final String LOVER_CAR_PHOTO_TEMP_DIR = "/LoveCar/Temp";
    public static final String APK_DIR = "Apk";
    /*sp*/
    public static final String REQUEST_EXPIRE_TIME = "request_expire_time";
    public static final String MEGLIVE_PHOTO = "meglive_photo";
    public static final String AREA_CODE = "area_code";
    public static final String COUNTRY_CODE = "country_code";
    public static final String SERVICE_ORDER_TYPE = "service_order_type";
    public static final String SERVICE_ORDER_ID = "service_order_id";
    public static final String IS_IN_SERVICE = "is_in-service";
    public static final String COUNT_NOTIFICATION = "count_notification";
    public static final String TIME_OFFER = "time_offer";
    public static final String CONFIG_ACCEPT_DELAY_TIME = "accept_delay_time";
    /**
     * AUTO_NAV holds a string in the v38_page_more_setting_ form of the event names next to it,
     * though it sits among plain keys such as time_offer.
     */
    public static final String AUTO_NAV = "v38_page_more_setting_autonav";
    public static final String v38_page_more_setting_1 = "v38_page_more_setting_1";
    public static final String v38_page_neworder_popup = "v38_page_neworder_popup";
    /**
     * Automatic acceptance of ASAP and of overseas orders uses two different keys, so each stored
     * value can change without affecting the other.
     */
    public static final String ASAP_AUTO_ACCEPT_ORDER = "asap_auto_accept_order";
    public static final String OVERSEA_AUTO_ACCEPT_ORDER = "oversea_auto_accept_order";
    public static final String ACCEPT_ASAP_ORDER_TIP = "accept_asap_order_tip";//接收用车/即将用车的列表排序提示
    /**
     * Holds the same string, update_version_duration, as CONFIG_UPDATE_VERSION_DURATION above, so
     * both names refer to a single entry.
     */
    public static final String UPDATE_VERSION_DURATION = "update_version_duration";
    /**
     * Each of the four keys from here on begins with the service_order_type string held by
     * SERVICE_ORDER_TYPE plus an underscore, so a prefix match on service_order_type finds all
     * five keys, not just that one.
     */
    public final static String SERVICE_ORDER_TYPE_STARTED = "service_order_type_started";//点击了接机智能到达点
    public final static String SERVICE_ORDER_TYPE_ARRIVE_CLICKABLE = "service_order_type_arrivce_clickable";
    public final static String SERVICE_ORDER_TYPE_HANDLE = "service_order_type_handle";
    public final static String SERVICE_ORDER_TYPE_NORMAL = "service_order_type_normal";

}
