/*
 * Holds one order's estimate: the order id, plus the pricing flags and tag fixed at construction.
 * It also carries the estimate price and isEstimate code that EstimateLoader fills in after a
 * fetch and the binders read back.
 */
package com.zentafen.libs.module.asyncloader.estimate;

import android.view.View;

import com.zentafen.libs.module.asyncloader.loader.base.LoadUri;
import com.zentafen.libs.module.asyncloader.loader.base.ViewLoadTarget;

/**
 * 估算参数
 */
public class EstimateState extends ViewLoadTarget {
    private long orderId;
    /**
     * EstimateLoader.setUrl stores 2 or 3 here; a new state holds 0, which the binders render as a
     * bare price without the icon.
     */
    private int isEstimate;
    private double estimatePrice;
    /**
     * fixedFlag, raisableFlag and oneFixFlag are each compared with 1 by EstimateTagBinder, where
     * oneFixFlag takes precedence over the other two.
     */
    private int fixedFlag; // 一口价标识
    private int raisableFlag; // 可加价标识
    /**
     * Shown as a second label unless it is empty or "0".
     */
    private String priceTag; // 价格标签
    private int oneFixFlag; //一口价标示

    public EstimateState(LoadUri uri, View view, long orderId, int fixedFlag, int oneFixFlag, int raisableFlag, String priceTag) {
        super(uri, view);

        this.orderId = orderId;
        this.fixedFlag = fixedFlag;
        this.oneFixFlag = oneFixFlag;
        this.raisableFlag = raisableFlag;
        this.priceTag = priceTag;
    }

    public long getOrderId() {
        return orderId;
    }

    public int getIsEstimate() {
        return isEstimate;
    }

    public void setIsEstimate(int isEstimate) {
        this.isEstimate = isEstimate;
    }


    public double getEstimatePrice() {
        return estimatePrice;
    }

    public void setEstimatePrice(double estimatePrice) {
        this.estimatePrice = estimatePrice;
    }

    public int getFixedFlag() {
        return fixedFlag;
    }

    public int getRaisableFlag() {
        return raisableFlag;
    }

    public String getPriceTag() {
        return priceTag;
    }


    public int getOneFixFlag(){return oneFixFlag;};
}
