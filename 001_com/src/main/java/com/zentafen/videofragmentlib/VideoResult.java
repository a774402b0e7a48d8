package com.zentafen.videofragmentlib;

import java.util.List;

/**
 * The answer of the recommended-video service: the list of videos under "result".
 */
public class VideoResult {
    private List<VideoListBean> result;

    public List<VideoListBean> getResult() {
        return result;
    }
}
