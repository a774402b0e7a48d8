/*
 * Holds the fee breakdown of one ride order and fills it from one of two sources:
 * covertOrderEntryToFeeEntry copies values out of an OrderEntry, while parseJson reads a
 * fee-statement JSONObject. parseJson hands the segmented time and distance tables to
 * parseOrderSegmentFeeList, a minimum-cost fallback to getMinOrderCost and the "order_amount"
 * array to optOrderAmountEntry. Most other members are plain getters and setters over that state.
 * The four distribution getters never return a positive amount, and getDistributeYidaoAmountRate
 * formats a stored fraction as a percentage string. Being Serializable, an entry can pass through
 * Java serialization as long as the elements of its lists can too.
 */
package com.zentafen.ui.order.bean;

import com.google.gson.Gson;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.model.OrderEntry;
import com.zentafen.utils.number.DoubleUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Both builders write fields directly rather than through the setters, except for one
 * setMinOrderCost call, and on a new instance any field they skip keeps its Java default of 0,
 * false or null.
 */
public class OrderFeeEntry implements Serializable {
    /**
     * 服务费（总金额）
     */
    private double totalAmount;
    /**
     * 司机收入
     */
    private double driverAmount;
    /**
     * 打车费用
     */
    private double orderAmount;
    /**
     * 起步费
     */
    private double startAmount;
    /**
     * 时长费
     */
    private double exceedTimeFee;
    /**
     * 里程费
     */
    private double exceedDistanceFee;

    /**
     * Still filled by both covertOrderEntryToFeeEntry and parseJson (from "shichangfeiyong")
     * despite the annotation, so its getter returns live data.
     */
    @Deprecated
    private double serviceTimeFee;
    /**
     * Still filled by both builders, from getService_distance_payment or from "lichengfeiyong".
     */
    @Deprecated
    private double serviceDistanceFee;
    /**
     * 长途空驶费
     */
    private double longDistanceServiceFee;
    /**
     * 高速费
     */
    private double highwayFee;
    /**
     * 停车费
     */
    private double parkingFee;
    /**
     * 夜间服务费
     */
    private double nightServiceFee;
    /**
     * 机场服务费
     */
    private double airportServiceFee;
    /**
     * 优惠金额
     */
    private double discountFee;
    /**
     * 佣金总额
     */
    private double commissionAmount;
    /**
     * 易道补贴
     */
    private double yidaoBonus;
    /**
     * 订单id
     */
    private long orderId;
    /**
     * Set from getInput_distance on the OrderEntry path and from "mileage" in parseJson; being
     * protected, it is reachable from subclasses and this package without the getter.
     */
    protected double inputDistance;//输入里程
    /**
     * parseJson stores "start_time" multiplied by 1000, while covertOrderEntryToFeeEntry copies
     * getStartDate with no scaling.
     */
    protected long startDate;//设置订单开始时间
    /**
     * 司机手动调价
     */
    @Deprecated
    private double raisePriceByDriver;
    /**
     * 系统加价
     */
    private double raisePriceBySys;
    /**
     * 加收的高峰时段服务费
     */
    protected double supercritical;
    /**
     * 是否是固定司机
     */
    private int isDriverFixed;
    /**
     * 长途距离
     */
    private double longDistance;
    /**
     * 打车价格
     */
    protected String price;
    /**
     * 到达目的地时间
     */
    protected long endDate = 0;

    /**
     * Read from "driver_min_consumption"; when that is zero, parseJson replaces it with the larger
     * of "jibenfeiyong" and the sum of five fee fields (see getMinOrderCost).
     */
    private double minOrderCost;

    /**
     * Filled only by parseJson, where it is always a non-null list, possibly empty;
     * covertOrderEntryToFeeEntry leaves it as it was, which is null on a fresh object.
     */
    private ArrayList<OrderAmountEntry> orderAmountEntries;

    public double getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(double orderAmount) {
        this.orderAmount = orderAmount;
    }

    public double getDriverAmount() {
        return driverAmount;
    }

    public void setDriverAmount(double driverAmount) {
        this.driverAmount = driverAmount;
    }

    public double getStartAmount() {
        return startAmount;
    }

    public void setStartAmount(double startAmount) {
        this.startAmount = startAmount;
    }

    public double getServiceTimeFee() {
        return serviceTimeFee;
    }

    public void setServiceTimeFee(double serviceTimeFee) {
        this.serviceTimeFee = serviceTimeFee;
    }

    public ArrayList<OrderFeeByTimeEntry> getOrderFeeByTimeEntryList() {
        return orderFeeByTimeEntryList;
    }

    public void setOrderFeeByTimeEntryList(ArrayList<OrderFeeByTimeEntry> orderFeeByTimeEntryList) {
        this.orderFeeByTimeEntryList = orderFeeByTimeEntryList;
    }

    public double getServiceDistanceFee() {
        return serviceDistanceFee;
    }

    public void setServiceDistanceFee(double serviceDistanceFee) {
        this.serviceDistanceFee = serviceDistanceFee;
    }

    public ArrayList<OrderFeeByDistanceEntry> getOrderFeeByDistanceEntryList() {
        return orderFeeByDistanceEntryList;
    }

    public void setOrderFeeByDistanceEntryList(ArrayList<OrderFeeByDistanceEntry> orderFeeByDistanceEntryList) {
        this.orderFeeByDistanceEntryList = orderFeeByDistanceEntryList;
    }

    public double getLongDistanceServiceFee() {
        return longDistanceServiceFee;
    }

    public void setLongDistanceServiceFee(double longDistanceServiceFee) {
        this.longDistanceServiceFee = longDistanceServiceFee;
    }

    public double getNightServiceFee() {
        return nightServiceFee;
    }

    public void setNightServiceFee(double nightServiceFee) {
        this.nightServiceFee = nightServiceFee;
    }

    public double getAirportServiceFee() {
        return airportServiceFee;
    }

    public void setAirportServiceFee(double airportServiceFee) {
        this.airportServiceFee = airportServiceFee;
    }

    public double getExceedDistanceFee() {
        return exceedDistanceFee;
    }

    public void setExceedDistanceFee(double exceedDistanceFee) {
        this.exceedDistanceFee = exceedDistanceFee;
    }

    public double getExceedTimeFee() {
        return exceedTimeFee;
    }

    public void setExceedTimeFee(double exceedTimeFee) {
        this.exceedTimeFee = exceedTimeFee;
    }

    public double getHighwayFee() {
        return highwayFee;
    }

    public void setHighwayFee(double highwayFee) {
        this.highwayFee = highwayFee;
    }

    public double getParkingFee() {
        return parkingFee;
    }

    public void setParkingFee(double parkingFee) {
        this.parkingFee = parkingFee;
    }

    private double taxi_meter_amount;// 路程中费用

    /**
     * Kept as an int: parseJson reads it through optInt, so a fractional JSON value such as 25.5
     * is cut to 25.
     */
    private int bargain_amount;// 一口价

    public int getIsBargain() {
        return isBargain;
    }

    public void setIsBargain(int isBargain) {
        this.isBargain = isBargain;
    }

    private int isBargain;//1 :一口价 0：计价

    /**
     * Decides both whether parseOrderSegmentFeeList reads the segment tables and whether toString
     * prints them.
     */
    private boolean isFeeSegment; //是否分段计价

    public boolean isFeeSegment() {
        return isFeeSegment;
    }

    public void setFeeSegment(boolean feeSegment) {
        isFeeSegment = feeSegment;
    }

    /**
     * Null unless the order is segmented and "time_valuation" is a non-empty array; parsing never
     * leaves it as an empty list.
     */
    private ArrayList<OrderFeeByTimeEntry> orderFeeByTimeEntryList; //时长如何分段计价

    private ArrayList<OrderFeeByDistanceEntry> orderFeeByDistanceEntryList; //里程如何分段计价

    public double getCommissionAmount() {
        return commissionAmount;
    }

    public void setCommissionAmount(double commissionAmount) {
        this.commissionAmount = commissionAmount;
    }

    public double getYidaoBonus() {
        return yidaoBonus;
    }

    public void setYidaoBonus(double yidaoBonus) {
        this.yidaoBonus = yidaoBonus;
    }

    /**
     * 获取加价金额
     */
    public double getRaisePriceByDriver() {
        // Returns the deprecated driver markup, which both builders still fill, from
        // getDriver_add_price_amount or from "driver_add_price_amount".
        return raisePriceByDriver;
    }

    public void setRaisePriceByDriver(double raisePriceByDriver) {
        this.raisePriceByDriver = raisePriceByDriver;
    }

    public double getRaisePriceBySys() {
        return raisePriceBySys;
    }

    public void setRaisePriceBySys(double raisePriceBySys) {
        this.raisePriceBySys = raisePriceBySys;
    }

    public int getIsDriverFixed() {
        return isDriverFixed;
    }

    public void setIsDriverFixed(int isDriverFixed) {
        this.isDriverFixed = isDriverFixed;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public double getLongDistance() {
        return longDistance;
    }

    public void setLongDistance(double longDistance) {
        this.longDistance = longDistance;
    }

    public double getDiscountFee() {
        return discountFee;
    }

    public void setDiscountFee(double discountFee) {
        this.discountFee = discountFee;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public double getInputDistance() {
        return inputDistance;
    }

    public void setInputDistance(double inputDistance) {
        this.inputDistance = inputDistance;
    }

    public double getSupercritical() {
        return supercritical;
    }

    public void setSupercritical(double supercritical) {
        this.supercritical = supercritical;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public int getBargain_amount() {
        return bargain_amount;
    }

    public void setBargain_amount(int bargain_amount) {
        this.bargain_amount = bargain_amount;
    }

    public double getTaxi_meter_amount() {
        return taxi_meter_amount;
    }

    public void setTaxi_meter_amount(double taxi_meter_amount) {
        this.taxi_meter_amount = taxi_meter_amount;
    }

    public double getMinOrderCost() {
        return minOrderCost;
    }

    public void setMinOrderCost(double minOrderCost) {
        this.minOrderCost = minOrderCost;
    }


    /**
     * covertOrderEntryToFeeEntry does not touch this; parseJson reads "is_cancel_duty" with a
     * default of 0.
     */
    private int mIsCancelDuty; //是否触发取消订单补偿金

    public int getIsCancelDuty() {
        return mIsCancelDuty;
    }

    public void setIsCancelDuty(int isCancelDuty) {
        mIsCancelDuty = isCancelDuty;
    }


    private double mCompensateAmount; //取消订单补偿金

    public double getCompensateAmount() {
        return mCompensateAmount;
    }

    public void setCompensateAmount(double compensateAmount) {
        mCompensateAmount = compensateAmount;
    }


    /**
     * A fixed value, so serialized instances still deserialize after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 2641071053335405655L;

    /**
     * Stored exactly as received; only the getter forces its sign.
     */
    private double distributeYidaoAmount;  //分配易到金额

    public double getDistributeYidaoAmount() {
        // A positive stored value is negated and zero or negative values pass through, so 5.5
        // gives -5.5 and -3 stays -3; callers never get a positive amount.
        return distributeYidaoAmount > 0 ? -distributeYidaoAmount : distributeYidaoAmount;
    }

    public void setDistributeYidaoAmount(double distributeYidaoAmount) {
        this.distributeYidaoAmount = distributeYidaoAmount;
    }

    /**
     * Holds a fraction, not a percentage; it has no plain getter and is read only by
     * getDistributeYidaoAmountRate.
     */
    private double distributeYidaoRate; //分配易到比例

    public void setDistributeYidaoRate(double distributeYidaoRate) {
        this.distributeYidaoRate = distributeYidaoRate;
    }

    public double getDistributeRentCompanyAmount() {
        // Same sign rule as getDistributeYidaoAmount: a positive stored amount comes back negated.
        return distributeRentCompanyAmount > 0 ? -distributeRentCompanyAmount : distributeRentCompanyAmount;
    }

    public void setDistributeRentCompanyAmount(double distributeRentCompanyAmount) {
        this.distributeRentCompanyAmount = distributeRentCompanyAmount;
    }

    private double distributeRentCompanyAmount;  //分配租凭公司金额

    public double getDistributeLabourCompanyAmount() {
        // Same sign rule: a positive stored amount comes back negated.
        return distributeLabourCompanyAmount > 0 ? -distributeLabourCompanyAmount : distributeLabourCompanyAmount;
    }

    public void setDistributeLabourCompanyAmount(double distributeLabourCompanyAmount) {
        this.distributeLabourCompanyAmount = distributeLabourCompanyAmount;
    }

    private double distributeLabourCompanyAmount; //分配劳务公司金额

    public double getDriverFundAmount() {
        // Same sign rule: a positive stored amount comes back negated.
        return driverFundAmount > 0 ? -driverFundAmount : driverFundAmount;
    }

    public void setDriverFundAmount(double driverFundAmount) {
        this.driverFundAmount = driverFundAmount;
    }

    private double driverFundAmount;  //分配司头金额

    /**
     * @return 总的分配金额（排去平台、其他的分配信息）
     */
    public double getOtherDistributeAmount() {
        // Sums the three raw stored values before applying the sign rule, so with mixed signs it
        // differs from adding the three getters: 5 + (-2) + 1 = 4 returns -4, while the getters
        // give -5, -2 and -1 for a total of -8.
        double amount = distributeRentCompanyAmount + distributeLabourCompanyAmount + driverFundAmount;
        return amount > 0 ? -amount : amount;
    }

    public String getDistributeYidaoAmountRate() {
        // Math.round rounds halves up, so a rate of 0.125 becomes 12.5, then 13, and the result is
        // "13%"; a rate of 0 gives "0%".
        long l = Math.round(distributeYidaoRate * 100);//四舍五入
        return l + "%";
    }

    public ArrayList<OrderAmountEntry> getOrderAmountEntries() {
        return orderAmountEntries;
    }

    public void setOrderAmountEntries(ArrayList<OrderAmountEntry> orderAmountEntries) {
        this.orderAmountEntries = orderAmountEntries;
    }

    /**
     * Copies an OrderEntry into orderFeeEntry, creating a new one when null is passed, and returns
     * it; orderEntry itself must be non-null. Only the fields assigned here change, so on a reused
     * entry the distribution amounts, segment lists, order amount entries and cancel compensation
     * keep their earlier values.
     */
    public static OrderFeeEntry covertOrderEntryToFeeEntry(OrderEntry orderEntry, OrderFeeEntry orderFeeEntry) {
        if (orderFeeEntry == null) {
            orderFeeEntry = new OrderFeeEntry();
        }
        orderFeeEntry.orderId = orderEntry.getId();
        orderFeeEntry.totalAmount = orderEntry.getTotal_amount();
        orderFeeEntry.driverAmount = orderEntry.getMoney_order();
        orderFeeEntry.orderAmount = orderEntry.getOrigin_amount();
        // These fee strings must hold numbers: Double.parseDouble throws NumberFormatException on
        // non-numeric text and NullPointerException on null, which leaves a passed-in entry partly
        // updated.
        orderFeeEntry.startAmount = Double.parseDouble(orderEntry.getFix_payment());
        orderFeeEntry.serviceTimeFee = Double.parseDouble(orderEntry.getService_time_payment());
        orderFeeEntry.serviceDistanceFee = Double.parseDouble(orderEntry.getService_distance_payment());
        orderFeeEntry.longDistanceServiceFee = Double.parseDouble(orderEntry.getLong_distance_service_payment());
        orderFeeEntry.longDistance = orderEntry.getEmpty_driver_distance();
        orderFeeEntry.nightServiceFee = Double.parseDouble(orderEntry.getNight_service_payment());
        // The airport fee is the only guarded string: a null value, or one that
        // PhoneUtils.isAnyEmpty reports as empty, yields 0.0 instead of being parsed.
        if (orderEntry.getAirport_service_payment() != null && !PhoneUtils.isAnyEmpty(orderEntry.getAirport_service_payment())) {
            orderFeeEntry.airportServiceFee = Double.parseDouble(orderEntry.getAirport_service_payment());
        } else {
            orderFeeEntry.airportServiceFee = 0.0;
        }
        orderFeeEntry.exceedDistanceFee = Double.parseDouble(orderEntry.getExceed_distance_payment());
        orderFeeEntry.exceedTimeFee = Double.parseDouble(orderEntry.getExceed_time_payment());
        orderFeeEntry.highwayFee = orderEntry.getHighwayAmount();
        orderFeeEntry.parkingFee = orderEntry.getParkingAmount();
        orderFeeEntry.isDriverFixed = orderEntry.getIs_driver_fixed();
        orderFeeEntry.commissionAmount = orderEntry.getCommission_all();
        orderFeeEntry.yidaoBonus = orderEntry.getYidao_subsidy();
        orderFeeEntry.raisePriceByDriver = orderEntry.getDriver_add_price_amount();
        orderFeeEntry.raisePriceBySys = orderEntry.getSys_add_amount();
        orderFeeEntry.discountFee = orderEntry.getDiscount_amount();

        orderFeeEntry.price = orderEntry.getPrice();
        orderFeeEntry.startDate = orderEntry.getStartDate();
        orderFeeEntry.endDate = orderEntry.getEndDate();
        orderFeeEntry.inputDistance = orderEntry.getInput_distance();
        orderFeeEntry.supercritical = orderEntry.getSupercritical();

        // Only an exact value of 1 marks the order as segmented; this path does not build the
        // segment lists.
        orderFeeEntry.isFeeSegment = orderEntry.getIsSegmentOrder() == 1 ? true : false;
        orderFeeEntry.bargain_amount = orderEntry.getBargainAmount();
        orderFeeEntry.taxi_meter_amount = orderEntry.getTaxiMeterAmount();
        orderFeeEntry.isBargain = orderEntry.getIsBargain();
        orderFeeEntry.setMinOrderCost(orderEntry.getMinOrderCost());
        return orderFeeEntry;
    }

    /**
     * 从包装费用说明单构造OrderFeeEntry
     */
    public static OrderFeeEntry parseJson(JSONObject jsonObject) {
        // Every value falls back to 0 or false when its key is absent, so a sparse statement still
        // produces an entry; order_id is read as a string with default "0" and then converted by
        // Long.valueOf.
        OrderFeeEntry orderFeeEntry = new OrderFeeEntry();
        orderFeeEntry.orderId = Long.valueOf(jsonObject.optString("order_id", "0"));
        orderFeeEntry.totalAmount = jsonObject.optDouble("total_amount", 0);
        orderFeeEntry.driverAmount = jsonObject.optDouble("amount", 0);
        orderFeeEntry.orderAmount = jsonObject.optDouble("origin_amount", 0);
        orderFeeEntry.startAmount = jsonObject.optDouble("taocanfeiyong", 0);
        orderFeeEntry.serviceTimeFee = jsonObject.optDouble("shichangfeiyong", 0);
        orderFeeEntry.serviceDistanceFee = jsonObject.optDouble("lichengfeiyong", 0);
        orderFeeEntry.longDistanceServiceFee = jsonObject.optDouble("changtukongshifei", 0);
        orderFeeEntry.longDistance = jsonObject.optDouble("deadhead_distance", 0);
        orderFeeEntry.nightServiceFee = jsonObject.optDouble("yejianfuwufei", 0);
        orderFeeEntry.airportServiceFee = jsonObject.optDouble("jichangfuwufei", 0);
        orderFeeEntry.exceedDistanceFee = jsonObject.optDouble("chaogonglifei", 0);
        orderFeeEntry.exceedTimeFee = jsonObject.optDouble("chaoshifei", 0);
        orderFeeEntry.highwayFee = jsonObject.optDouble("highway_amount", 0);
        orderFeeEntry.parkingFee = jsonObject.optDouble("parking_amount", 0);
        orderFeeEntry.isDriverFixed = jsonObject.optInt("is_driver_fixed", 0);
        orderFeeEntry.commissionAmount = jsonObject.optDouble("yongjinzongjine", 0);
        orderFeeEntry.yidaoBonus = jsonObject.optDouble("yidaobutie", 0);
        orderFeeEntry.raisePriceByDriver = jsonObject.optDouble("driver_add_price_amount", 0);
        orderFeeEntry.raisePriceBySys = jsonObject.optDouble("sys_add_amount", 0);
        orderFeeEntry.discountFee = jsonObject.optDouble("discount_amount", 0);
        // Sets isFeeSegment and the two segment lists on this same object and returns it, so the
        // reassignment does not change the reference.
        orderFeeEntry = parseOrderSegmentFeeList(orderFeeEntry, jsonObject);

        orderFeeEntry.price = jsonObject.optString("price");
        // Scaled by 1000, so 60 becomes 60000; an absent key gives 0, which matches the endDate
        // default.
        orderFeeEntry.startDate = jsonObject.optLong("start_time") * 1000;
        orderFeeEntry.endDate = jsonObject.optLong("end_time") * 1000;
        orderFeeEntry.inputDistance = jsonObject.optDouble("mileage", 0);
        orderFeeEntry.supercritical = jsonObject.optDouble("supercritical", 0);

        orderFeeEntry.bargain_amount = jsonObject.optInt("bargain_amount", 0);
        orderFeeEntry.taxi_meter_amount = jsonObject.optDouble("taxi_meter_amount", 0);
        orderFeeEntry.isBargain = jsonObject.optInt("is_bargain", 0);

        orderFeeEntry.distributeYidaoAmount = jsonObject.optDouble("distribute_yidao_amount", 0);
        orderFeeEntry.distributeYidaoRate = jsonObject.optDouble("distribute_yidao_rate", 0);
        orderFeeEntry.distributeRentCompanyAmount = jsonObject.optDouble("distribute_company_amount", 0);
        orderFeeEntry.distributeLabourCompanyAmount = jsonObject.optDouble("distribute_labour_company_amount", 0);
        orderFeeEntry.driverFundAmount = jsonObject.optDouble("distribute_fund_amount", 0);

        orderFeeEntry.minOrderCost = jsonObject.optDouble("driver_min_consumption", 0);
        orderFeeEntry.mIsCancelDuty = jsonObject.optInt("is_cancel_duty", 0);
        orderFeeEntry.mCompensateAmount = jsonObject.optDouble("cancel_compensate_amount", 0);
        // This fallback has to run after the fee fields above are set, because getMinOrderCost
        // adds them up; DoubleUtils.isZero decides when "driver_min_consumption" counts as
        // missing.
        if(DoubleUtils.isZero(orderFeeEntry.minOrderCost) ){
            orderFeeEntry.minOrderCost = getMinOrderCost(jsonObject.optDouble("jibenfeiyong",0), orderFeeEntry);
        }
        // optJSONArray returns null when "order_amount" is absent or is not an array;
        // optOrderAmountEntry still stores a list in that case.
        optOrderAmountEntry(orderFeeEntry, jsonObject.optJSONArray("order_amount"));
        return orderFeeEntry;
    }

    /**
     * Public, so it can also be applied to an existing entry from outside this class. When
     * "shifoufenduan" is not 1, both lists stay as they were, which is null on an entry fresh from
     * parseJson.
     */
    public static OrderFeeEntry parseOrderSegmentFeeList(OrderFeeEntry orderFeeEntry, JSONObject jsonObject) {
        orderFeeEntry.isFeeSegment = jsonObject.optInt("shifoufenduan", 0) == 1;
        if (orderFeeEntry.isFeeSegment) {
            JSONArray array = jsonObject.optJSONArray("time_valuation");
            // A missing or empty array leaves the list null rather than empty, so toString and any
            // reader must allow for null.
            if (array != null && array.length() > 0) {
                int len = array.length();
                orderFeeEntry.orderFeeByTimeEntryList = new ArrayList<>(len);
                for (int i = 0; i < len; i++) {
                    JSONObject object = array.optJSONObject(i);
                    OrderFeeByTimeEntry orderFeeByTimeEntry = new OrderFeeByTimeEntry(object);
                    orderFeeEntry.orderFeeByTimeEntryList.add(orderFeeByTimeEntry);
                }
            }
            array = jsonObject.optJSONArray("km_valuation");
            if (array != null && array.length() > 0) {
                int len = array.length();
                orderFeeEntry.orderFeeByDistanceEntryList = new ArrayList<>(len);
                for (int i = 0; i < len; i++) {
                    JSONObject object = array.optJSONObject(i);
                    OrderFeeByDistanceEntry orderFeeByDistanceEntry = new OrderFeeByDistanceEntry(object);
                    orderFeeEntry.orderFeeByDistanceEntryList.add(orderFeeByDistanceEntry);
                }
            }
        }
        return orderFeeEntry;
    }

    /**保底消费：
     *1、若平台保底消费＜＝司机保底消费，按司机文案下的保底消费计算，
     *2、若平台保底消费＞司机保底消费，按平台保底消费计算；
     * **/
    private static double getMinOrderCost(double platform,OrderFeeEntry orderFeeEntry) {
        // Adds the start, exceeded-time, exceeded-distance, long-distance and night fees, leaving
        // out highway, parking, airport and discount amounts. For example, 10 + 2 + 3 + 0 + 1 =
        // 16, so a platform value of 20 returns 20 and one of 12 returns 16.
        double totalService = orderFeeEntry.getStartAmount() + orderFeeEntry.getExceedTimeFee() + orderFeeEntry.getExceedDistanceFee() +
                              orderFeeEntry.getLongDistanceServiceFee() + orderFeeEntry.getNightServiceFee();
        // A tie returns platform, which then equals totalService, so the result is just the larger
        // of the two.
        if(totalService<=platform){
            return platform;
        }else{
            return totalService;
        }

    }

    /**
     * A null array or a malformed element throws inside the try (length() on null, getJSONObject
     * on a non-object, or a Gson parse error). The loop then stops, but the entries parsed so far
     * are still stored, so the field is never left null.
     */
    private static void optOrderAmountEntry(OrderFeeEntry orderFeeEntry, JSONArray jsonArray) {
        ArrayList<OrderAmountEntry> arrayList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Each element goes to JSON text and back through Gson, which fills
                // OrderAmountEntry by its default field-name matching.
                OrderAmountEntry orderAmountEntry = new Gson().fromJson(jsonObject.toString(), OrderAmountEntry.class);
                arrayList.add(orderAmountEntry);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        orderFeeEntry.setOrderAmountEntries(arrayList);
    }

    @Override
    public String toString() {
        String assistant1 = "";
        String assistant2 = "";
        // Each segment list is printed only when the order is segmented and the list exists, since
        // either list may be null; otherwise its slot stays empty.
        if (isFeeSegment && orderFeeByTimeEntryList != null) {
            assistant1 = orderFeeByTimeEntryList.toString();
        }
        if (isFeeSegment && orderFeeByDistanceEntryList != null) {
            assistant2 = orderFeeByDistanceEntryList.toString();
        }

        return orderId + "," + "driverAmount:" + driverAmount + ",orderAmount:" + orderAmount + "," + "起步费:" + startAmount + "," + "时长费:" + exceedTimeFee + "," + "里程费:" + exceedDistanceFee + "是否分段计价？" + isFeeSegment + "," + "时间分段：" + assistant1 + "，里程分段：" + assistant2;
    }
}
