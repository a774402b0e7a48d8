package com.zentafen.broadcastandlive.bean;

/**
 * One audio tag (a channel of the radio page) as the server lists it: id, name, number and last
 * update time.
 */
public class AudioTagBean {
    public int tag_id;
    public String tag_name;
    public int tag_number;
    public long update_time;
}
