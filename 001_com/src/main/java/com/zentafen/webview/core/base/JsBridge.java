/*
 * Callbacks a host activity implements so that page scripts can reach it through the object
 * WebViewHelper.addJsBridge registers; that method casts the host activity to this interface.
 */
package com.zentafen.webview.core.base;

public interface JsBridge {
    /**
     * 跳到指定的界面
     */
    public void goActivity(String targetType);

    public void memberStat(int type);

    /**
     * 登录
     */
    public void login();

    /**
     * 启动地图
     */
    public void launchMap(String pos, String anchor);

    /**
     * 播放主播cd
     */
    public void showPlayCD();

    /**
     * 打好电话
     */
    public void phone(String phone);

    /**
     * 播放音频播放页面
     */
    public void openPlayVC(int type);

    /**
     * Takes three integer ids: a user id, a program type and a program id.
     */
    public void openPlayAlbum(int userId, int programType, int programId);


    /**
     * 红包相关js调用
     */
    public void newRedEnvople(String city, String userId);

    /**
     * 打开主播详情
     */
    public void openAnchorDetail(int userId);

    public void trackEvent(String categowy, String label);

}
