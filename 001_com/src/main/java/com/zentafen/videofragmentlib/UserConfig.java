package com.zentafen.videofragmentlib;

public class UserConfig {
    /**
     * Shared by every fragment. When empty, requests send "unknown".
     */
    public static String username = "";
}
