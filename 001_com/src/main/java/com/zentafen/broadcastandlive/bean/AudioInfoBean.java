package com.zentafen.broadcastandlive.bean;

import com.zentafen.broadcastandlive.model.BroadcastModel;

/**
 * The audio playing now, as the floating player shows it: picture, names, favourite mark, the
 * kind of broadcast and, for Ximalaya columns, the column's tag.
 */
public class AudioInfoBean {
    public String avatar;
    public String material_name;
    public String program_name;
    public boolean is_favorite;
    public BroadcastModel.State state;
    public int tag_id;
}
