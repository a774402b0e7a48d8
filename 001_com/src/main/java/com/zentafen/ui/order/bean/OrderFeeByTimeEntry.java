/*
 * Builds one time-fee segment from a JSON object in the same way as the mileage entry: second
 * timestamps become milliseconds and hour:minute text, and the overtime minutes, overtime fee and
 * segment flag are copied.
 */
package com.zentafen.ui.order.bean;

import com.zentafen.libs.utils.DateUtil2;

import org.json.JSONObject;

/**
 * 计费时长
 */
public class OrderFeeByTimeEntry {
	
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
     * 超时时间
     */
    public int exceedTime;
    
    /**
     * 超时费
     */
    public double exceedFee;
    
    /**
     * 是否分段
     */
    public int isSegment;

	public OrderFeeByTimeEntry(JSONObject result) {
	    // Seconds times 1000 gives milliseconds; a missing key yields 0 from optLong.
	    startTimestamp = result.optLong("segment_start_timestamp") * 1000;
	    startTime = DateUtil2.formatHourMinute(startTimestamp);
	    
	    endTimestamp = result.optLong("segment_end_timestamp") * 1000;
	    endTime = DateUtil2.formatHourMinute(endTimestamp);

	    // optInt gives 0 for a missing minute count, while optDouble gives NaN for a missing fee.
	    exceedTime = result.optInt("chaochufenzhong");
	    exceedFee = result.optDouble("chaoshifei");
	    isSegment = result.optInt("is_segment");
	}
	
	@Override
	public String toString() {
		return "startTime:" + startTime + ", endTime:" + endTime + ", " + exceedTime + "分钟，" + exceedFee + "元";
	}
}
