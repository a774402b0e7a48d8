/*
 * Receives callbacks from JavaScript in a WebView customer-service chat page and turns each one
 * into a short toast. Every public callback builds a label, adds the raw JSON string except in
 * newMsg, and passes the result to alertInfo. None of them parses or stores the payload.
 */
package com.zentafen.model;

import android.webkit.JavascriptInterface;

import com.zentafen.ZentafenApplication;
import com.zentafen.utils.ToastUtils;

/**
 * js和java注入交互
 *
 */
public class ExchangeDataObj {

    /**
     * 对话状态改变
     * @param jsonParams    对话状态参数
     */
    @JavascriptInterface
    public void changeChatStatus(String jsonParams) {
        alertInfo("对话状态改变：" + jsonParams);
    }

    /**
     * 客服新信息提醒
     * @param jsonParams    未使用
     */
    @JavascriptInterface
    public void newMsg(String jsonParams) {
        // The argument is ignored here; the same fixed text is shown on every call.
        alertInfo("客服新消息");
    }

    /**
     * 关闭对话
     * @param jsonParams    关闭对话参数
     */
    @JavascriptInterface
    public void closeChat(String jsonParams) {
        alertInfo("关闭对话：" + jsonParams);
    }

    /**
     * 访客开关提示音
     * @param jsonParams    提示音开关参数
     */
    @JavascriptInterface
    public void switchSoundTip(String jsonParams) {
        alertInfo("访客开关提示音：" + jsonParams);
    }

    /**
     * 访客进行的评估
     * @param jsonParams    评估参数
     */
    @JavascriptInterface
    public void changeEvalStatus(String jsonParams) {
        alertInfo("访客进行的评估：" + jsonParams);
    }

    /**
     * 评估后的返回操作
     * @param jsonParams    返回操作参数
     */
    @JavascriptInterface
    public void backPage(String jsonParams) {
        alertInfo("评估后的返回操作：" + jsonParams);
    }


    @JavascriptInterface
    void alertInfo(String info) {
        // Uses the application-wide context from ZentafenApplication rather than an activity, so
        // the toast does not depend on which screen is showing.
        ToastUtils.showShort(ZentafenApplication.getInstance(), info);
    }
}
