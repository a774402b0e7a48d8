/*
 * Holds the base H5 address, the shared query string and the URL templates; getH5Str fills a
 * template with its arguments.
 */
package com.zentafen.common;

import com.zentafen.util.CommonUtil;

import java.util.IllegalFormatException;

public class CommonWebViewUtil {

    public static String BASE_H5_URL_OFFLINE = "https://market.ride-app-test.example";

    public static String BASE_H5_URL_ONLINE = "https://market.ride-app.example";

    /**
     * These static fields are computed once when the class loads, so changing BASE_H5_URL later
     * does not change HOME_PAGE_URL or ADD_CAR_URL.
     */
    public static String BASE_H5_URL = BASE_H5_URL_ONLINE;


    public static String BASE_parameters = "platform=a&version=" + CommonUtil.getCurrentVersion();


    /**
     * 首页
     */
    public static String HOME_PAGE_URL = BASE_H5_URL + "/Home/index?city=%1$s&source=%2$s&car_master_id=%3$s&" + BASE_parameters;

    /**
     * 添加车源页面
     */
    public static String ADD_CAR_URL = BASE_H5_URL + "/Car/index";


    /**
     * 生成h5Url
     */
    public static String getH5Str(String urlFormat, Object... urlParams) {

        // Returns null instead of throwing for a null template, a null argument array or a format
        // mismatch. For example, HOME_PAGE_URL with three arguments fills city, source and
        // car_master_id, while too few arguments throw MissingFormatArgumentException and the
        // method yields null.
        if (urlFormat == null || urlParams == null) {
            return null;
        }

        try {
            return String.format(urlFormat, urlParams);
        } catch (NullPointerException e) {
            return null;
        } catch (IllegalFormatException ex) {
            return null;
        }
    }

}
