package com.zentafen.videofragmentlib;

/**
 * One recommended video: title, source, cover and source icon, page address and duration in
 * seconds.
 */
public class VideoListBean {
    private String title;
    private String source;
    private String img;
    private String media_icon;
    private String url;
    private int duration;

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public String getImg() {
        return img;
    }

    public String getMedia_icon() {
        return media_icon;
    }

    public String getUrl() {
        return url;
    }

    public int getDuration() {
        return duration;
    }
}
