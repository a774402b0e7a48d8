/*
 * A Serializable data holder for one order record: id strings, start and end times as longs, a
 * status code, income as a double, start and end positions, service time and distance.
 * AllOrderAdapter reads the id, the positions, the income and the start time to fill a list row.
 */
package com.zentafen.ui.order.bean;

import java.io.Serializable;

/**
 * It declares no explicit serialVersionUID, so the runtime computes one from the class's shape.
 */
public class AllOrderBean implements Serializable {
    private String service_order_id;
    private String driver_id;
    /**
     * Passed to DateUtil.secondToOrderTime when a row is displayed.
     */
    private long start_time;
    private long end_time;
    private int status;
    /**
     * Formatted with CommonUtil.getFormat before display.
     */
    private double income;
    private String start_position;
    /**
     * May be null or empty, in which case the adapter shows a placeholder.
     */
    private String end_position;
    private int service_times;
    private long service_kilometers;


    public int getService_times() {
        return service_times;
    }

    public void setService_times(int service_times) {
        this.service_times = service_times;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getIncome() {
        return income;
    }

    public void setIncome(double income) {
        this.income = income;
    }

    public String getEnd_position() {
        return end_position;
    }

    public void setEnd_position(String end_position) {
        this.end_position = end_position;
    }

    public String getStart_position() {
        return start_position;
    }

    public void setStart_position(String start_position) {
        this.start_position = start_position;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public String getService_order_id() {
        return service_order_id;
    }

    public void setService_order_id(String service_order_id) {
        this.service_order_id = service_order_id;
    }

    public String getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(String driver_id) {
        this.driver_id = driver_id;
    }

    public long getService_kilometers() {
        return service_kilometers;
    }

    public void setService_kilometers(long service_kilometers) {
        this.service_kilometers = service_kilometers;
    }
}
