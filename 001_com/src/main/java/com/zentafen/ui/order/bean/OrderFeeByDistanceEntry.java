/*
 * Builds one mileage-fee segment from a JSON object: reads second timestamps and converts them to
 * milliseconds, formats each as hour:minute text via DateUtil2, and copies the segment flag,
 * driven distance and excess-distance fee.
 */
package com.zentafen.ui.order.bean;

import com.zentafen.libs.utils.DateUtil2;

import org.json.JSONObject;

/**
 * 计费里程
 */
public class OrderFeeByDistanceEntry {
	
    /**
     * 开始时间,单位毫秒
     */
	public long startTimestamp;
	
	/**
	 * 开始时间
	 */
    public String startTime;
    
    /**
     * 结束时间,单位毫秒
     */
    public long endTimestamp;
    
    /**
     * 结束时间
     */
    public String endTime;
    
    /**
     * 是否是分段里程
     */
    public int isSegment;
    
    /**
     * 行驶里程
     */
    public double driveDistance;
    
    /**
     * 超公里费
     */
    public double exceedDistanceFee;
    
    public OrderFeeByDistanceEntry(JSONObject result) {
        // Seconds times 1000 gives milliseconds, e.g. 1600000000 becomes 1600000000000; a missing
        // key yields 0 from optLong, so the zero instant gets formatted.
        startTimestamp = result.optLong("segment_start_timestamp") * 1000;
        startTime = DateUtil2.formatHourMinute(startTimestamp);

        endTimestamp = result.optLong("segment_end_timestamp") * 1000;
        endTime = DateUtil2.formatHourMinute(endTimestamp);

        isSegment = result.optInt("is_segment");
        // optDouble returns NaN for a missing or non-numeric key, so an absent distance or fee
        // shows as NaN in toString rather than 0.
        driveDistance = result.optDouble("jifeigongli");
        exceedDistanceFee = result.optDouble("chaogonglifei");
    }

    @Override
    public String toString() {
        return "startTime:" + startTime + ", endTime:" + endTime + ", 实际" + driveDistance + "公里，" + exceedDistanceFee + "元";
    }
}
