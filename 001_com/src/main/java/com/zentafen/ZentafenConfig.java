/*
 * Collects the app's shared constants: server endpoint URLs, content URIs for the local tables,
 * Intent and broadcast action strings, extra and storage keys, and the result codes of the
 * accept-order call. Most URL fields copy a value from DriverConstants when the class is
 * initialized. A few are built by appending a path to BASE_URL. The class has no methods, and
 * callers read the static fields directly. The non-final statics, such as isTTSing, BASE_URL and
 * the URL fields, are mutable state shared across the whole process. Senders and receivers of an
 * action or key must use the same field so that the strings match exactly.
 */
package com.zentafen;

import android.net.Uri;

/**
 * 全局配置：接口地址、Intent/广播的 action、传参和本地存储的 key
 * 接口地址都是 BASE_URL 上的路径，与 DriverConstants 中的同名接口一致
 */
public class ZentafenConfig {

    /** 客户端版本号，随请求上报，与服务端支持的最低版本比较 */
    public static final int VERSION = 380;

    /**
     * This is a compile-time constant, so any if (DEBUG_CHAT_LOG) branch is resolved when the code
     * is compiled. Changing it to true only takes effect once every class that reads it is
     * rebuilt.
     */
    public static final boolean DEBUG_CHAT_LOG = false;

    /** 是否正在播报语音 */
    public static boolean isTTSing = false;

    /* 服务器地址 */
    public static String BASE_URL = DriverConstants.baseUrl;

    /* 接口地址 */
    public static String URL_ABOUT_PRAISE = BASE_URL + "/Driver/AboutPraise";
    /**
     * Each URL field holds the reference it read from DriverConstants at class initialization.
     * Because the fields are not final, code can reassign them at run time, and every later reader
     * sees the new value.
     */
    public static String URL_ALIPAY_CALLBACK = DriverConstants.paymentCallbackUrl;
    public static String URL_BLACKLIST = DriverConstants.blackListUrl;
    public static String URL_CERAT_SESSION = DriverConstants.createSessionWithCrmUrl;
    public static String URL_CHECK_SMS_GREENCAR = DriverConstants.greencarAuthCodeUrl;
    public static String URL_CHECK_VERION = DriverConstants.currentVersionUrl;
    public static String URL_COMMIT_APPEAL_CONTENT = DriverConstants.appealUrl;
    public static String URL_DRIVER_AMOUNT_RECHANGE = DriverConstants.driverRechargeServiceUrl;
    public static String URL_DRIVER_BIND_BANK = DriverConstants.setBankCardUrl;
    public static String URL_DRIVER_FEED_BACK = DriverConstants.feedBackUrl;
    /**
     * This one is built from BASE_URL under a /V4/Driver path instead of being taken from
     * DriverConstants. The concatenation runs once at class initialization, so reassigning
     * BASE_URL later leaves this string unchanged.
     */
    public static String URL_DRIVER_FEED_BACK_RECORD = BASE_URL + "/V4/Driver/FeedBackRecord";
    public static String URL_DRIVER_GETBLACKLIST = DriverConstants.blackListV2Url;
    public static String URL_DRIVER_GETCOLLECTEDLIST = DriverConstants.getCollectedListUrl;
    /** 加盟页面，以 "?" 结尾，参数直接拼接 */
    public static String URL_DRIVER_JOIN = DriverConstants.joinFleetUrl;
    /** 升级页面，邀请码直接拼接在后面 */
    public static String URL_DRIVER_UPDATE = DriverConstants.driverUpgradeV38Url + "?invite_code=";
    public static String URL_DRIVER_UNBIND = DriverConstants.unbindDriverUrl;
    public static String URL_GET_ACCOUNT_INFOMATION = DriverConstants.memberUrl;
    public static String URL_GET_APPEAL = DriverConstants.getAppealContentUrl;
    public static String URL_GET_APPEAL_RECORD = DriverConstants.getDriverAppealListUrl;
    public static String URL_GET_CANCEL_ORDER = DriverConstants.cancelOrderUrl;
    public static String URL_GET_CAROWNER_INFO = DriverConstants.getCarMasterInfoUrl;
    public static String URL_GET_CAR_LIST = DriverConstants.getCarListUrl;
    public static String URL_GET_CHECKING_STATUS = DriverConstants.verifyCooperaStatusUrl;
    public static String URL_GET_CHECK_SMS = DriverConstants.createAuthCodeUrl;
    /**
     * If BASE_URL held X, this field would hold X + "/Driver/GetCitysColors". The endpoints built
     * this way use different path prefixes (/Driver, /V4/Driver, /V6/Driver), so each path must be
     * kept exactly as written.
     */
    public static String URL_GET_CITYS_COLORS = BASE_URL + "/Driver/GetCitysColors";
    public static String URL_GET_CONTRIBUTION_ORDER = DriverConstants.getContributionOrderUrl;
    public static String URL_GET_DISCOUNTLINEBYCITY = BASE_URL + "/Driver/GetDiscountLineByCity";
    public static String URL_GET_DISCOUNT_NUM = DriverConstants.getCouponContentUrl;
    public static String URL_GET_DRIVER_ACCEPT_STATICS = BASE_URL + "/Driver/GetDriverAcceptStat";
    public static String URL_GET_DRIVER_ALL_ORDER = DriverConstants.getDriverAllOrderUrl;
    public static String URL_GET_DRIVER_BASE = DriverConstants.getDriverBaseInfoUrl;
    public static String URL_GET_DRIVER_CURRENT_DAY_INCOME = DriverConstants.earningForDayUrl;
    public static String URL_GET_DRIVER_INCOME = DriverConstants.getDriverIncomeUrl;
    public static String URL_GET_DRIVER_INCOME_ORDER = DriverConstants.getDriverIncomeOrderUrl;
    public static String URL_GET_DRIVER_INCOME_STATICS = DriverConstants.getDriverIncomeStatUrl;
    public static String URL_GET_DRIVER_MY_DATA = DriverConstants.getDriverTodayDataUrl;
    public static String URL_GET_ENABLE_BIND_BANK = DriverConstants.getBankCodeUrl;
    public static String URL_GET_ESTIMATE_PRICE = DriverConstants.getEstimatePriceUrl;
    public static String URL_GET_EVALUATION_ORDER = DriverConstants.getDriverEvaluteUrl;
    public static String URL_GET_EVALUTE_DETAIL = DriverConstants.getDriverEvaluteDetailUrl;
    public static String URL_GET_File = DriverConstants.getFileUrl;
    public static String URL_GET_GETDISPATCHCONTENT = DriverConstants.getDispatchContentUrl;
    /**
     * This field and GREENCAR_GET_REGISTER_MESSAGE are both set from DriverConstants.greencarUrl.
     * Reassigning one of them does not change the other.
     */
    public static String URL_GET_GREEN_CAR_APK = DriverConstants.greencarUrl;
    public static String URL_GET_INVATECONTENT = DriverConstants.getInviteContentUrl;
    public static String URL_GET_INVITE_CORD_URL = DriverConstants.getDriverInviteUrl;
    public static String URL_GET_INVITE_URL = DriverConstants.getDriverWebUrl;
    public static String URL_GET_ITEMORDER = DriverConstants.getItemOrderUrl;
    public static String URL_GET_MEDIA = DriverConstants.getMediaUrl;
    public static String URL_GET_PASSENGER = DriverConstants.getUserInfoUrl;
    public static String URL_GET_PASSENGER_FAVORITE = DriverConstants.getPassengerFavoriteUrl;
    /** 后接 "?media_id=...&file_type=1" */
    public static String URL_GET_PASSENGER_HEAD_IMAGE = DriverConstants.getDriverFileUrl;
    public static String URL_GET_RECENTLY_ORDER = DriverConstants.getOrderListUrl;
    public static String URL_GET_SESSION = DriverConstants.getSessionUrl;
    public static String URL_GET_SUPPORT_DRIVER_VERSION = DriverConstants.getSupportDriverVersionUrl;
    /**
     * This endpoint sits under a /V6 path, unlike the unversioned /Driver paths built from
     * BASE_URL above.
     */
    public static String URL_GET_VERTICAL_INFO_URL = BASE_URL + "/V6/Driver/GetVerticalInfo";
    public static String URL_HANDLE_ROUTE_PLANNING = DriverConstants.dispatchLineUrl;
    public static String URL_POST_CHANGEDISPATH = DriverConstants.changeDispatchUrl;
    public static String URL_POST_DRIVER_DELETE_DRIVERIMAGE = DriverConstants.deleteDriverImageUrl;
    public static String URL_POST_DRIVER_GETCARBRAND = DriverConstants.getCarBrandUrl;
    public static String URL_POST_DRIVER_GET_DRIVERIMAGE = DriverConstants.getDriverImageUrl;
    public static String URL_POST_DRIVER_MAP_NAV_INVOKE = DriverConstants.mapCallDailyUrl;
    public static String URL_POST_DRIVER_REGISTER = DriverConstants.driverRegisterUrl;
    public static String URL_POST_DRIVER_SET_DRIVERIMAGE = DriverConstants.setDriverImageUrl;
    public static String URL_POST_GLOBAL_INITINFO = DriverConstants.initInfoUrl;
    public static String URL_POST_OR_GET_DRIVER_IS_BUSY = DriverConstants.sendCarStatusUrl;
    public static String URL_POST_SET_DRIVER_INFO = DriverConstants.setDriverBaseInfoUrl;
    public static String URL_POST_SET_HAWKEYE = DriverConstants.setHawkEyeUrl;
    public static String URL_POST_SET_LIMITED = DriverConstants.setLimitedUrl;
    public static String URL_POST_UPLOAD_SPECIAL_PHOTO = DriverConstants.uploadDriverPhotoUrl;
    public static String URL_SEND_MESSAGE = DriverConstants.sendMessageUrl;
    public static String URL_SET_DISCOUNT_NUM = DriverConstants.sendCouponUrl;
    public static String URL_SET_DRIVERDEPART = DriverConstants.setDriverDepartUrl;
    public static String URL_SET_DRIVER_INTRO = DriverConstants.setSelfIntroductionUrl;
    public static String URL_SET_MYINFO = DriverConstants.setMyInfoUrl;
    public static String URL_SET_STATUS = DriverConstants.driverOptionUrl;
    public static String URL_UPLOAD_PHOTO = DriverConstants.uploadPhotoUrl;
    /**
     * These three fields serve the separate registration flow named greencar. The first of them
     * shares its value with URL_GET_GREEN_CAR_APK.
     */
    public static String GREENCAR_GET_REGISTER_MESSAGE = DriverConstants.greencarUrl;
    public static String GREENCAR_REGISTER = DriverConstants.greencarRegisterUrl;
    public static String GREENCAR_UPLOAD_FILE = DriverConstants.uploadFileUrl;

    /* 数据库 content uri */
    public static final Uri ORDER_URI = DriverConstants.orderTableUri;
    /**
     * Like ORDER_URI, these are final references fixed at class initialization. They are not
     * compile-time constants, so callers read them from this class at run time instead of inlining
     * them.
     */
    public static final Uri CACHE_URI = DriverConstants.cacheTableUri;
    public static final Uri CHAT_URI = DriverConstants.chatTableUri;
    public static final Uri PUSH_ORDER_MSG_URI = DriverConstants.messageUri;
    public static final Uri PUSH_NOTIFICATION_URI = DriverConstants.notificationUri;

    /* 页面跳转 action */
    public static final String ACTION_MAIN = "com.zentafen.main";
    /**
     * An Intent that carries one of these actions resolves only to a component whose intent filter
     * declares the identical string. Changing a value here therefore requires the same change
     * wherever the filter is declared.
     */
    public static final String ACTION_CHAT = "com.zentafen.ui.chat";
    public static final String ACTION_CURRENT_DAY_INCOME = "com.zentafen.currentdayincome";
    public static final String ACTION_GPS_LOCATION = "com.zentafen.gps.location";
    public static final String ACTION_NOTIFICATION = "com.zentafen.notification";
    public static final String ACTION_OTHER_MES_DETAILS = "com.zentafen.other_msg_details";
    public static final String ACTION_PARTICIPATION_OR_SERVICE_POINTS = "com.zentafen.participation_or_service_points";
    public static final String ACTION_TERMS = "com.zentafen.terms";
    /**
     * This value is grouped with the page actions even though its name lacks the ACTION_ prefix.
     */
    public static final String DRIVER_HOME = "com.zentafen.driver.home";

    /* 广播 action */
    public static final String ACTION_DATE_EXCEPTION = "com.zentafen.date.exception";
    /**
     * Broadcast receivers match on exact equality of the action string, so both the sender and the
     * IntentFilter should reference these fields. The values use several different prefixes
     * (com.zentafen., android.zentafen., action., broadcast., and underscore forms), so no single
     * prefix test selects all of them.
     */
    public static final String ACTION_SYSTEM_EXCEPTION = "com.zentafen.system.exception";
    public static final String ACTION_FINISH_ACTIVITY = "android.zentafen.finish.activity";
    public static final String ACTION_PAY_RESULT = "action.pay.restult";
    public static final String ACTION_PROGRASS_BAR_KEY_DOWN = "action.prograss.bar.key.down";
    public static final String ACTION_PUSH_ORDER_UPDATE = "action_push_order_update";
    public static final String ACTION_UPDATE_SYNCHRONOUS_ORDER = "action_update_synchronous_order";
    public static final String ACTION_CLOSE_ALL_BD_MAP = "action.close.all.baidu.map";
    public static final String ACTIVE_ORDER_HANDLE = "com.zentafen.order.handle";
    public static final String ORDER_AUTO_COMPLETED = "com.zentafen.order_auto_completed";
    /**
     * The spelling of the field name and its value must be used exactly as written. A retyped
     * literal with a corrected spelling would never match.
     */
    public static final String BRAODCAST_HAND_SYNS_CACHE = "broadcast.hand.syns.cache";
    public static final String BROADCAST_BILL_CALCULATE_FAILED = "broadcast.bill.calculate.failed";
    public static final String BROADCAST_BILL_CALCULATE_SUCCESS = "broadcast.bill.calculate.success";
    public static final String BROADCAST_CAR_OWNER_LIFE_SUCCESS = "broadcast.car.owner.life.success";
    public static final String BROADCAST_CHANGE_LOCATION_DURATION = "broadcast.chang.location.duration";
    public static final String BROADCAST_NEWORDERLIST_CHANGED = "broadcast.neworderlist.changed";
    public static final String BROADCAST_ONLINEMODE_CHANGED = "broadcast.onlinemode.changed";
    public static final String BROUDCAST_CONTENT_OBSERVER = "broadcast.content.observer";

    /* 传参 key */
    public static final String ACTION_PUSH_KEY_UPDATE = "push_key_update";
    /**
     * These keys name Intent extras. The value stored under COME_KEY is one of the source markers
     * in the next group.
     */
    public static final String COME_KEY = "come.to.order_details";
    public static final String ORDER_ENTRY_KEY = "order.entry.key";
    public static final String ORDERDETAILS_ENTRY_KEY = "orderdetails.entry.key";
    public static final String JUMP_FROM_ORDERDETAIL_KEY = "jump_from_orderdetail_key";
    public static final String TAG_FROM = "from";
    public static final String TAG_FROM_FLOAT = "from_float";

    /* COME_KEY 的取值：从哪个页面进入 */
    public static final String ASSIGN_ACCEPT_COME = "assign.accept.come";
    /**
     * Compare these markers with equals rather than ==. A string read back from an Intent extra
     * that has been parcelled is a new object, even though the literals here are interned.
     */
    public static final String DETAILS_DISTANCE_COME = "distance.come";
    public static final String DETAILS_FLOAT_COME = "float.come";
    public static final String DETAILS_MESSAGE_COME = "message.come";
    public static final String DETAILS_NOTIFY_COME = "notify.come";
    public static final String DETAILS_TRAVEL_COME = "travel.come";
    public static final String DISTANCE_TIME_DETAIL_COME = "distance.time.detail.come";
    public static final String FLAG_NEWORDER_LIST_COME = "neworderlist.come";
    public static final String FROMCHATTOLOCATION = "chat.to.location";
    /**
     * This value and MORE_ACTIVITY_COME end in ".com" rather than "come". Code should compare
     * against the field, not a retyped literal.
     */
    public static final String INCOME_ORDER_DETAIL_COME = "income.order.detail.com";
    public static final String MORE_ACTIVITY_COME = "more.activity.com";
    public static final String NEW_ORDER_DETAILS_MAP_COME = "new.order.detail.map.com";
    public static final String ORDERHISTORY_LIST_COME = "orderhistory.com";

    /* 本地存储 key */
    public static final String HAVE_FLIGHT_CHANGE = "have.flight.change";
    /**
     * Each key names a separate stored entry. Changing a value orphans any data already saved
     * under the old key on installed devices.
     */
    public static final String ISBUSY = "isbusy";
    public static final String ISLOCK = "islock";
    public static final String ISRECALL = "isrecall";
    public static final String ORDER_ID = "order_id";
    public static final String LOCATIONCITY = "location_city";
    /**
     * The KEY_LONG_* and count keys are independent entries. Clearing one leaves the others in
     * place.
     */
    public static final String KEY_ALL_POINTS = "all.points";
    public static final String KEY_GPS_NUMBER = "gps.number";
    public static final String KEY_NETWORK_NUMBER = "network.number";
    public static final String KEY_INTERRUPT_COUNT = "interrupt_count";
    public static final String KEY_LONG_DISTANCE = "long.distance";
    public static final String KEY_LONG_TIME = "long.time";
    public static final String KEY_LONG_VALID = "long.valid";

    /* 忙碌状态的取值 */
    public static final String PARAMS_BUSY = "busy";
    /**
     * Both busy-state values contain the substring "busy" ("busy" and "nobusy"). Code must test
     * for equality with a field, because a contains("busy") check would treat both states as busy.
     */
    public static final String PARAMS_NO_BUSY = "nobusy";

    /* 分享渠道 */
    public static final String shareDimenCode = "qr";
    /**
     * The share channels are identified by short codes. The same code must be used wherever the
     * chosen channel is passed along or checked.
     */
    public static final String shareSms = "sms";
    public static final String shareWechat = "wx";
    public static final String shareWechatCircle = "circle";

    /* 接单操作的返回码 */
    public static final int ORDERSUCCESS = 200;
    /**
     * These are the distinct result codes of an accept-order response, so a caller tells the
     * outcomes apart by comparing the exact value against each field.
     */
    public static final int ORDER_BY_OVERDUE = 431;
    public static final int ORDER_BY_USER_DECISION = 432;
    public static final int ORDER_BY_USER_CANCLE = 433;
    /**
     * The value 201 lies in the 2xx range next to ORDERSUCCESS (200). A range test such as code >=
     * 200 && code < 300 would therefore lump this outcome in with success.
     */
    public static final int ORDER_BY_OVERDUE_OLD = 201;
    public static final int ORDER_BY_CONFLICT = 499;
    /**
     * The value 555 is outside the standard HTTP status range. These codes work as plain integers
     * agreed with the server, not as HTTP statuses.
     */
    public static final int ORDER_EXPAIRED = 555;

    /** 常驻通知的 id */
    public static final int NOTIFICATION_CODE = 1001;

    /** 上班时间过滤订单：周一至周五 START 点至 END 点 */
    public static final int WORK_TIME_ORDER_FILTER_START = 7;
    /**
     * Together with START, this gives the hour values 7 and 9 for the weekday filter. Both are
     * compile-time constants, so changing either requires rebuilding every class that reads them.
     */
    public static final int WORK_TIME_ORDER_FILTER_END = 9;
}
