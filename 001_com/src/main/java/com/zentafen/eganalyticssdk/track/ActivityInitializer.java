package com.zentafen.eganalyticssdk.track;

/**
 * A screen that tells the analytics tracker the address it is tracked under.
 */
public interface ActivityInitializer {

    String getScreenUrl();
}
