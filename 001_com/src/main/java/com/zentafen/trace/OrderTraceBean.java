/*
 * Pairs an order id with a TraceBean and forwards each setter to that bean. getTraceBean hands the
 * bean out only for a matching id and otherwise returns null. isNull reports whether either point
 * time is still zero.
 */
package com.zentafen.trace;

import java.io.Serializable;

public class OrderTraceBean implements Serializable {

    private TraceBean bean;
    private long id;

    /**
     * bean must be non-null, because every setter and isNull dereferences it.
     */
    public OrderTraceBean(long id, TraceBean bean) {
		super();
		this.id = id;
		this.bean = bean;
	}

	public TraceBean getTraceBean(long id) {
        return (id == this.id) ? bean : null;
    }

    public void setStart_lat(double start_lat) {
        bean.setStart_lat(start_lat);
    }

    public void setStart_lng(double start_lng) {
        bean.setStart_lng(start_lng);
    }

    public void setEnd_lat(double end_lat) {
        bean.setEnd_lat(end_lat);
    }

    public void setEnd_lng(double end_lng) {
        bean.setEnd_lng(end_lng);
    }

    public void setStartPointTime(long startPointTime) {
        bean.setStartPointTime(startPointTime);
    }

    public void setDistance(double distance) {
        bean.setDistance(distance);
    }

    public void setEndPointTime(long endPointTime) {
        bean.setEndPointTime(endPointTime);
    }

    public boolean isNull() {
        return (0 == bean.getStartPointTime() || 0 == bean.getEndPointTime());
    }
}
