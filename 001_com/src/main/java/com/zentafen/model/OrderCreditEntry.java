package com.zentafen.model;

/**
 * Points one order earned: the order, when it was sent and finished (dates as shown), and the points.
 */
public class OrderCreditEntry {
    private String orderId;
    private String orderDate;
    private String orderFinishDate;
    private String orderCredits;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getOrderFinishDate() {
        return orderFinishDate;
    }

    public void setOrderFinishDate(String orderFinishDate) {
        this.orderFinishDate = orderFinishDate;
    }

    public String getOrderCredits() {
        return orderCredits;
    }

    public void setOrderCredits(String orderCredits) {
        this.orderCredits = orderCredits;
    }
}
