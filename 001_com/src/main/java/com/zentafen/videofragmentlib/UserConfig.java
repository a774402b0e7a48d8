package com.zentafen.videofragmentlib;

public class UserConfig {
    /**
     * Shared by every fragment. When empty, requests send "unknown".
     */
    public static String username = "";

    /**
     * Host of the recommended-video service; the system property videofragmentlib.host points it
     * elsewhere, e.g. at this machine.
     */
    public static String videoHost = System.getProperty("videofragmentlib.host", "https://irs.qq.com");
}
