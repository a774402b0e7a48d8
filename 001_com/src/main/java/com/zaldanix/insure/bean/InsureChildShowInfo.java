/*
 * Serializable mutable row holding a coverage name, its coverage text with a matching numeric
 * count, and the premium amount as a double. All four fields are set through setters with no
 * checks, and unset fields stay null, 0 or 0.0.
 */
package com.zaldanix.insure.bean;

import java.io.Serializable;

/**
 * 保单确认页上一行险种：名称、保额文字与数值、保费
 */
public class InsureChildShowInfo implements Serializable {
    private String name;
    private String coverage;
    private int coverageCount;
    private double amount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverage() {
        return coverage;
    }

    public void setCoverage(String coverage) {
        this.coverage = coverage;
    }

    public int getCoverageCount() {
        return coverageCount;
    }

    public void setCoverageCount(int coverageCount) {
        this.coverageCount = coverageCount;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
