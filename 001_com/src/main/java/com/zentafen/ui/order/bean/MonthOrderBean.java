/*
 * A summary record whose five fields (order count, income, service time, distance and a time
 * label) are all strings that MonthsOrderAdapter shows without parsing.
 */
package com.zentafen.ui.order.bean;

public class MonthOrderBean {
    private String complete_order;
    private String income;
    /**
     * Shown with an hours suffix by MonthsOrderAdapter.
     */
    private String service_times;
    private String service_kilometers;
    /**
     * Fills the row's tv_service_complete_time view.
     */
    private String time_flag;

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getComplete_order() {
        return complete_order;
    }

    public void setComplete_order(String complete_order) {
        this.complete_order = complete_order;
    }

    public String getService_times() {
        return service_times;
    }

    public void setService_times(String service_times) {
        this.service_times = service_times;
    }

    public String getService_kilometers() {
        return service_kilometers;
    }

    public void setService_kilometers(String service_kilometers) {
        this.service_kilometers = service_kilometers;
    }

    public String getTime_flag() {
        return time_flag;
    }

    public void setTime_flag(String time_flag) {
        this.time_flag = time_flag;
    }
}
