/*
 * Pairs a double ratio with a list of InsureChildShowInfo items; the class only stores these two
 * values and never checks or computes anything from them.
 */
package com.zaldanix.insure.bean;

import java.util.ArrayList;

public class InsureChildShowGroup {
    private double ratio;
    private ArrayList<InsureChildShowInfo> childShowInfos;

    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public ArrayList<InsureChildShowInfo> getChildShowInfos() {
        return childShowInfos;
    }

    public void setChildShowInfos(ArrayList<InsureChildShowInfo> childShowInfos) {
        this.childShowInfos = childShowInfos;
    }
}
