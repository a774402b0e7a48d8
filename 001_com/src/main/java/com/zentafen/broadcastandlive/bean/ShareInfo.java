package com.zentafen.broadcastandlive.bean;

/**
 * What a shared radio programme or anchor page shows: the anchor, the programme and its picture.
 */
public class ShareInfo {
    public String anchor_id;
    public String anchor_name;
    public String program_id;
    public String material_name;
    public String material_image;
}
