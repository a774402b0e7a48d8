/*
 * Holds web page URL strings, built once at class load from a base address and a shared platform
 * and version query. Also provides a formatting helper that fills URL templates.
 */
package com.zaldanix.Webview;

import com.zentafen.libs.utils.PhoneUtils;

import java.util.IllegalFormatException;

public class WebUrls {

    public static String baseUrl = "https://dmarket.example";
    public static String queryParams = "platform=a&version=" + PhoneUtils.getVersionCode();
    /**
     * Placeholders %1$s, %2$s and %3$s take city, source and master id in that order.
     */
    public static String homeUrl = baseUrl + "/Home/index?city=%1$s&source=%2$s&car_master_id=%3$s&" + queryParams;
    public static String carUrl = baseUrl + "/Car/index";


    /**
     * Returns null instead of throwing when src or args is null, or when the pattern and arguments
     * do not fit.
     */
    public static String format(String src, Object... args) {
        String ret = null;
        try {
            if (src != null && args != null) {
                ret = String.format(src, args);
            }
        } catch (NullPointerException e) {
            ret = null;
        } catch (IllegalFormatException e) {
            ret = null;
        }
        return ret;
    }
}
