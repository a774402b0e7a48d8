package com.zentafen.webview.core;

import android.text.TextUtils;

import com.zentafen.webview.core.base.CommandHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 根据url里的命令做出回应的分发类
 */
public class UrlCommandDispatcher {
    private static final String TAG = UrlCommandDispatcher.class.getSimpleName();

    private static final UrlCommandDispatcher INSTANCE = new UrlCommandDispatcher();
    private UrlCommandDispatcher() {

    }

    public static UrlCommandDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * 根据命令做出相应的回应
     * @param url
     * @param commandHandler
     * @return
     */
    public boolean dispatch(String url, CommandHandler commandHandler) {
        // Starts empty so a null parse result falls through to false.
        String command = "";
        Map<String, String> params = parseCommand(url);
        if(params != null && params.size() > 0) {
            command = params.get("command");
        }

        if(!command.equals("")) {
            if ("home".equals(command)) {
                commandHandler.onFinishWithResult();
            } else if ("weiche_oil".equals(command)) {
                commandHandler.onOpenGasStation();
            } else if ("shibei_vio".equals(command)) {
                commandHandler.onOpenPeccancy();
            } else if ("cheche_insure".equals(command)) {
                commandHandler.onOpenInsurance();
            } else if ("login".equals(command)) {
                commandHandler.onCarOwnerEntry();
            } else if ("closeWindow".equals(command)) {
                commandHandler.onClose();
            } else if ("share".equals(command)) {
                // The share command receives the whole parameter map, including the command entry
                // itself.
                commandHandler.onPayParams(params);
            } else if ("unregister".equals(command)) {
                commandHandler.onSwitchAccount();
            } else {
                return false;
            }
            return true;
        }
        return false;
    }


    /**
     * 解析协议命令
     *
     * @param url
     */
    private Map<String, String> parseCommand(String url) {
        // contains rather than startsWith, so the marker may appear anywhere in the URL.
        boolean valid = url.contains("car-master://") || url.contains("yidaodriver://");

        if(!valid) {
            return null;
        }

        String scheme = findScheme(url);
        if(!scheme.equals("") && !TextUtils.isEmpty(scheme)) {
            Map<String, String> result = new HashMap<>();
            String parameterString = url.substring(scheme.length());
            if (parameterString.contains("?")) {

                // Example: share?title=x&flag gives command share, title mapped to x and flag
                // mapped to an empty string. A pair like =x is skipped for its empty key, repeated
                // keys keep the last value, and only the text between the first and second
                // question mark is read.
                String[] parameters = parameterString.split("[?]");
                String command = parameters[0];
                result.put("command", command);
                // "?"后面没有参数时只有命令
                if (parameters.length > 1) {
                    String[] values = parameters[1].split("&");
                    for(int i = 0; i < values.length; i++) {
                        String value = values[i];
                        String[] pair = value.split("=");
                        if(pair.length == 0 || TextUtils.isEmpty(pair[0])) {
                            continue;
                        }
                        if(pair.length == 1) {
                            result.put(pair[0], "");
                        } else {
                            result.put(pair[0], pair[1]);
                        }
                    }
                }
            } else {
                result.put("command", parameterString);
            }
            return result;
        }
        return null;
    }

    private String findScheme(String url) {
        String regex = "[A-Za-z0-9\\-]+://";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(url);
        // Matches letters, digits and hyphens followed by ://. The loop returns the first match on
        // its first pass, or an empty string when nothing matches.
        while (matcher.find()) {
            return matcher.group(0);
        }
        return "";
    }

}
