package com.zentafen.model;

import java.io.Serializable;

/**
 * One day of the driver's level experience: the display date, the experience gained that day and
 * the raw date the day-detail request is sent with.
 */
public class DriverLevelEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    private String date;
    private String experience;
    private String time;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
