/*
 * Holds four route-planning booleans that can only be set through create. The getters read them
 * back and toString renders them for logging. Nothing in the class checks whether flags such as
 * avoidHighSpeed and highSpeedFirst are both true.
 */
package com.zentafen.d.b.route;

import java.util.Locale;

public class RoutePlanStrategy {
    private boolean avoidCongestion = false;
    private boolean avoidHighSpeed = false;
    private boolean avoidCost = false;
    private boolean highSpeedFirst = false;

    /**
     * The parameter order is avoidCongestion, avoidHighSpeed, avoidCost, highSpeedFirst. The
     * assignments below run in a different order, but each field takes its own parameter.
     */
    public static RoutePlanStrategy create(boolean avoidCongestion, boolean avoidHighSpeed, boolean avoidCost, boolean highSpeedFirst) {
        RoutePlanStrategy strategy = new RoutePlanStrategy();
        strategy.avoidCongestion = avoidCongestion;
        strategy.avoidCost = avoidCost;
        strategy.avoidHighSpeed = avoidHighSpeed;
        strategy.highSpeedFirst = highSpeedFirst;
        return strategy;
    }

    public boolean isAvoidCongestion() {
        return avoidCongestion;
    }

    public boolean isAvoidHighSpeed() {
        return avoidHighSpeed;
    }

    public boolean isAvoidCost() {
        return avoidCost;
    }

    public boolean isHighSpeedFirst() {
        return highSpeedFirst;
    }

    @Override
    public String toString() {
        return String.format(Locale.CHINA,
                "[RoutePlanStrategy] avoidCongestion=%b, avoidHighSpeed=%b, mAvoidCost=%b, highSpeedFirst=%b",
                avoidCongestion, avoidHighSpeed, avoidCost, highSpeedFirst);
    }
}
