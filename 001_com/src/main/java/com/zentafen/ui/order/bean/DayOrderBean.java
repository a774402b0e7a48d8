package com.zentafen.ui.order.bean;

/**
 * One day's summary in the day list: the date, the income, the order count, the distance in metres
 * and the service time in seconds, each as the string the server sends.
 */
public class DayOrderBean {
    private String date;
    private String amount;
    private String count;
    private String kilometers;
    private String time_long;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getKilometers() {
        return kilometers;
    }

    public void setKilometers(String kilometers) {
        this.kilometers = kilometers;
    }

    public String getTime_long() {
        return time_long;
    }

    public void setTime_long(String time_long) {
        this.time_long = time_long;
    }
}
