/*
 * Maps URL schemes to integer action types: register fixes a type from the scheme name, and
 * resolve takes the text before the first colon of a URL and looks it up. Unregistered schemes and
 * empty URLs resolve to a fresh action of type 0.
 */
package com.zentafen.webview.core.base.scheme;

import android.text.TextUtils;

import com.zentafen.webview.core.action.SchemeAction;

import java.util.HashMap;
import java.util.Map;

public class SchemeRegistry {

    public static String CUSTOM_SCHEME = "custom";
    public static String TEL_SCHEME = "tel";
    public static String HTTP_SCHEME = "http";
    public static String HTTPS_SCHEME = "https";
    public static String FILE_SCHEME = "file";
    public static String MAILTO_SCHEME = "mailto";
    public static String GEO_SCHEME = "geo";
    public static String ALIPAY_SCHEME = "alipays";
    public static String DRIVER_SCHEME = "yidaodriver";

    /**
     * Keys are the scheme strings exactly as registered, so lookups are case-sensitive.
     */
    private Map<String, SchemeAction> schemes = new HashMap<>();


    /**
     * A scheme matching none of the names keeps type 0, the same as "custom"; registering a scheme
     * again replaces its entry, and the scheme must not be null.
     */
    public void register(String scheme) {
        SchemeAction schemeAction = new SchemeAction();
        if (scheme.equals(TEL_SCHEME)) {
            schemeAction.setType(1);
        } else if (scheme.equals(FILE_SCHEME)) {
            schemeAction.setType(2);
        } else if (scheme.equals(HTTP_SCHEME) || scheme.equals(HTTPS_SCHEME)) {
            schemeAction.setType(4);
        } else if (scheme.equals(DRIVER_SCHEME)) {
            schemeAction.setType(5);
        } else if (scheme.equals(MAILTO_SCHEME) || scheme.equals(GEO_SCHEME) || scheme.equals(ALIPAY_SCHEME)) {
            schemeAction.setType(3);
        } else if (scheme.equals(CUSTOM_SCHEME)) {
            schemeAction.setType(0);
        }
        schemes.put(scheme, schemeAction);
    }

    public SchemeAction resolve(String url) {
        SchemeAction schemeAction = new SchemeAction();
        if (!TextUtils.isEmpty(url) && url.split(":") != null && url.split(":").length != 0) {
            // A URL with no colon is used whole as the scheme.
            String scheme = url.split(":")[0];
            if (schemes.containsKey(scheme)) {
                if (scheme.equals(DRIVER_SCHEME)) {
                    // For the yidaodriver scheme, any URL containing "closeWindow" resolves to a
                    // fresh type 0 action in place of the registered one.
                    if (url.contains("closeWindow")) {
                        return schemeAction;
                    }
                }
                schemeAction = schemes.get(scheme);
            }
        }
        return schemeAction;
    }
}
