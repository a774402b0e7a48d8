/*
 * Static yes/no rules read from an OrderEntry, plus switches decided by the current driver's type.
 * Each switch without a parameter ends in isTaxiDriver, so all of them are true together for a
 * driver of type 6 and false otherwise, including while the stored driver info is null. Each rule
 * that takes an order returns false for a null order, and most compare one field with 1 or with
 * zero. Meter start times are read through ReassignmentManager only after the running preferences
 * file is checked for the order's key, and they are removed through it as well.
 */
package com.zentafen.feature.meter;

import android.content.SharedPreferences;

import com.talrazo.maptoollib.coordinates.GeoUtils;
import com.talrazo.maptoollib.coordinates.LatLng;
import com.zentafen.ZentafenApplication;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.model.DriverInfoEntry;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderType;
import com.zentafen.ui.order.ReassignmentManager;

/**
 * 订单规则：订单字段上的判断（打表、议价、一口价、奖励等），以及随司机类型而定的开关。
 * 出租车车主（driver_type 6）用计价器打表、线下收款和议价模式。
 */
public final class OrderRules {

    /** 出租车车主 */
    private static final int DRIVER_TYPE_TAXI = 6;
    /** 计价器开始时间由 ReassignmentManager 存在这个文件里 */
    private static final String RUNNING_PREFS = "zentafen.order.running";
    /**
     * Followed by the order id, e.g. order 42 gives "t_time_42"; isReassignOrder and
     * getMeterStartTime only find a time stored under a key in this form.
     */
    private static final String ORDER_TIME_KEY = "t_time_";
    /** 等待策略 4：最长等待 */
    private static final int WAIT_STRATEGIC_MAX = 4;
    /** 奖励类型 1：首单奖，2：悬赏单 */
    private static final int REWARD_TYPE_FIRST_ORDER = 1;
    /**
     * Any other reward type value makes both isFirstOrderReward and isRewardOrder false.
     */
    private static final int REWARD_TYPE_REWARD = 2;
    /** 需等待时的等待时长，分钟 */
    private static final int WAIT_MINUTES = 5;
    private static final int WAIT_MINUTES_HIGH_LEVEL = 10;
    /**
     * Car type levels at or above this get the longer wait: level 3 gives 10 minutes, level 2
     * gives 5.
     */
    private static final int HIGH_CAR_TYPE_LEVEL = 3;

    /**
     * No instances; every rule is static.
     */
    private OrderRules() {
    }

    // ---------------- 司机类型决定的开关 ----------------

    public static boolean isTaxiDriver() {
        // Read on each call, so a change of the stored driver info takes effect at once; a null
        // info counts as not a taxi driver.
        DriverInfoEntry info = ZentafenApplication.driverInfo;
        return info != null && info.getDriver_type() == DRIVER_TYPE_TAXI;
    }

    /**
     * This and the switches below are the same test under other names, so changing isTaxiDriver
     * changes every one of them together.
     */
    public static boolean isTaxiMode() {
        return isTaxiDriver();
    }

    public static boolean isTaxiApp() {
        return isTaxiDriver();
    }

    /** 车主本人 */
    public static boolean isBoss() {
        return isTaxiDriver();
    }

    public static boolean isEnabled() {
        return isTaxiDriver();
    }

    /** 计价器打表 */
    public static boolean isMeterEnabled() {
        return isTaxiDriver();
    }

    public static boolean isMeterRuleEnabled() {
        return isMeterEnabled();
    }

    public static boolean isMeterOrderOpen() {
        return isMeterEnabled();
    }

    /** 线下付款 */
    public static boolean isOfflinePayMode() {
        return isTaxiDriver();
    }

    /** 抢单大厅议价 */
    public static boolean isBargainMode() {
        return isTaxiDriver();
    }

    /** 出租车只能选出租车车型 */
    public static boolean isCarTypeLimited() {
        return isTaxiDriver();
    }

    public static boolean shouldHideAuthentication() {
        return isTaxiDriver();
    }

    public static boolean shouldSkipOrderCount() {
        return isTaxiDriver();
    }

    /** 内存里没有司机资料时要从缓存重建 */
    public static boolean shouldReload(DriverInfoEntry info) {
        // Only null triggers a reload; any non-null info is kept as it is.
        return info == null;
    }

    // ---------------- 订单字段上的规则 ----------------

    /** 计价器订单（打表来接） */
    public static boolean isTaximeterOrder(OrderEntry order) {
        // Only the value 1 counts. The next four methods return this same answer, so
        // isTaximeterStarted is true for any meter order; whether the meter has a start time is
        // read by hasServiceStarted.
        return order != null && order.getIsTaxiMeter() == 1;
    }

    public static boolean isMeterOrder(OrderEntry order) {
        return isTaximeterOrder(order);
    }

    public static boolean isMeterPickup(OrderEntry order) {
        return isTaximeterOrder(order);
    }

    public static boolean isTaxiOrder(OrderEntry order) {
        return isTaximeterOrder(order);
    }

    public static boolean isTaximeterStarted(OrderEntry order) {
        return isTaximeterOrder(order);
    }

    /** 已经打过表 */
    public static boolean hasServiceStarted(OrderEntry order) {
        // A start time of 0 or less means the meter has not been started.
        return order != null && order.getStartTaximeterTime() > 0;
    }

    /** 参与议价的订单 */
    public static boolean isBargainOrder(OrderEntry order) {
        return order != null && order.getIsBargain() == 1;
    }

    /** 出租车计价器订单的议价 */
    public static boolean isTaxiBargain(OrderEntry order) {
        return isBargainOrder(order) && isTaximeterOrder(order);
    }

    /** 议价有效期内 */
    public static boolean isBargainTime(OrderEntry order) {
        // The server time is divided by 1000 before the compare, e.g. expire_time 100 holds while
        // getServerTime is below 100000 and fails at 100000, since 100 > 100 is false.
        return order != null && order.getExpire_time() > DateUtil2.getServerTime() / 1000;
    }

    public static boolean hasBargain(OrderEntry order) {
        return order != null && order.getBargainAmount() > 0;
    }

    public static boolean isBargainVisible(OrderEntry order) {
        // Visible only when the order takes bargaining and a positive amount was offered.
        return isBargainOrder(order) && hasBargain(order);
    }

    /** 议价配置打开时用配置的议价文案 */
    public static boolean useBargainContent(OrderEntry order) {
        return order != null && order.getBargainConfigStat() == 1;
    }

    /** 一口价（本地一口价或 yop） */
    public static boolean isYopFixedOrder(OrderEntry order) {
        // Shares the local fixed flag with isFixedPriceOrder but differs in the second flag: an
        // order with only is_yop set counts here but is not a fixed price order, and one with only
        // is_driver_fixed set is the reverse.
        return order != null && (order.getIs_yop_localfixed() == 1 || order.getIs_yop() == 1);
    }

    public static boolean shouldShowYopHint(OrderEntry order) {
        return isYopFixedOrder(order);
    }

    /** 固定价：本地一口价或司机一口价 */
    public static boolean isFixedPriceOrder(OrderEntry order) {
        return order != null && (order.getIs_yop_localfixed() == 1 || order.getIs_driver_fixed() == 1);
    }

    public static boolean isFixedPrice(OrderEntry order) {
        return isFixedPriceOrder(order);
    }

    /** 商家免费乘坐单 */
    public static boolean isCaesarOrder(OrderEntry order) {
        return order != null && order.getMerchant_free_ride_order() == 1;
    }

    /** 集团渠道代叫的订单 */
    public static boolean isProxyOrder(OrderEntry order) {
        // Any positive corporate id marks a proxy order; 0 or a negative id does not.
        return order != null && order.getCorporate_id() > 0;
    }

    public static boolean isOrderForcedEnd(OrderEntry order) {
        return order != null && order.getEndStatus() == 1;
    }

    /** 有责取消 */
    public static boolean isForcedCancel(OrderEntry order) {
        return order != null && order.getIsCancelDuty() == 1;
    }

    public static boolean isEvaluationDisabled(OrderEntry order) {
        // Either flag alone disables evaluation.
        return isForcedCancel(order) || isOrderForcedEnd(order);
    }

    public static boolean isQualityOrder(OrderEntry order) {
        return order != null && order.getIsQualityOrder() == 1;
    }

    public static boolean isDiscountOrder(OrderEntry order) {
        // Any positive VIP discount rate counts; 0 or a negative rate does not.
        return order != null && order.getVipDiscountRate() > 0;
    }

    public static boolean hasCommissionDiscount(OrderEntry order) {
        return order != null && order.getCommissionDiscountAmount() > 0;
    }

    public static boolean isFirstOrderReward(OrderEntry order) {
        return order != null && order.getRewardType() == REWARD_TYPE_FIRST_ORDER;
    }

    public static boolean hasFirstOrderReward(OrderEntry order) {
        return isFirstOrderReward(order);
    }

    /** 悬赏单 */
    public static boolean isRewardOrder(OrderEntry order) {
        return order != null && order.getRewardType() == REWARD_TYPE_REWARD;
    }

    /** 有高速费 */
    public static boolean isTollOrder(OrderEntry order) {
        return order != null && order.getHighwayAmount() > 0;
    }

    public static boolean isTimeEstimated(OrderEntry order) {
        // Any non-zero value counts, not only 1.
        return order != null && order.getIs_estimate() != 0;
    }

    /** 实时单不显示预约出发信息 */
    public static boolean isSkipDepartureInfo(OrderEntry order) {
        return order != null && isAsap(order.getAsap());
    }

    public static boolean isAsap(int asap) {
        // Only 1 is a real-time order; any other value, 0 included, keeps the departure info
        // shown.
        return asap == 1;
    }

    /** 接机/接站 */
    public static boolean isPrevAirportOrder(OrderEntry order) {
        return order != null && order.getType() == OrderType.FROM_AIRPORT;
    }

    /** 改派订单：开始时间存在 ReassignmentManager 里 */
    public static boolean isReassignOrder(OrderEntry order) {
        // Looks the key up in the running preferences file on each call; an order counts as
        // reassigned exactly when a start time is stored for its id.
        return order != null && getRunningPrefs().contains(ORDER_TIME_KEY + order.getId());
    }

    public static boolean isMaxWaitOrder(OrderEntry order) {
        return order != null && order.getWaitStrategic() == WAIT_STRATEGIC_MAX;
    }

    /** 等待策略 0 不用等待乘客 */
    public static boolean isWaitRequired(OrderEntry order) {
        // Any non-zero strategy, the maximum strategy 4 included, requires waiting.
        return order != null && order.getWaitStrategic() != 0;
    }

    public static long getWaitTimeMillis(boolean waitRequired) {
        // 5 * 60 gives 300 as an int, then 300 * 1000L gives 300000 ms as a long.
        return waitRequired ? WAIT_MINUTES * 60 * 1000L : 0L;
    }

    public static int parseCarTypeLevel(String carType) {
        try {
            // Null, blank or non-numeric input gives 0, a null carType throwing on trim and being
            // caught here: " 3 " parses to 3, while "A" or "3.5" gives 0.
            return Integer.parseInt(carType.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getWaitMinutes(int carTypeLevel) {
        // An unparsable car type, level 0, gets the short 5-minute wait.
        return carTypeLevel >= HIGH_CAR_TYPE_LEVEL ? WAIT_MINUTES_HIGH_LEVEL : WAIT_MINUTES;
    }

    /** 两点间距离，米 */
    public static double calculateDistance(LatLng from, LatLng to) {
        // Each point is passed as latitude then longitude.
        return GeoUtils.distanceMeters(from.getLat(), from.getLon(), to.getLat(), to.getLon());
    }

    public static int toOfflineFlag(boolean isOffline) {
        // 1 for offline, 0 otherwise.
        return isOffline ? 1 : 0;
    }

    // ---------------- 计价器开始时间 ----------------

    /** 打表时存下的开始时间，没有时为 -1 */
    public static long getMeterStartTime(long orderId) {
        // Checking the key first means -1 marks an order with no stored time, without asking
        // ReassignmentManager.
        if (!getRunningPrefs().contains(ORDER_TIME_KEY + orderId)) {
            return -1;
        }
        return ReassignmentManager.getInstance().getOrderTime(orderId);
    }

    public static void clearMeterRule(long orderId) {
        // Removal goes through ReassignmentManager, not through the preferences read here.
        ReassignmentManager.getInstance().removeOrderTime(orderId);
    }

    private static SharedPreferences getRunningPrefs() {
        // Looked up by file name on every call through PreferenceUtils.
        return PreferenceUtils.getPreferences(RUNNING_PREFS);
    }
}
