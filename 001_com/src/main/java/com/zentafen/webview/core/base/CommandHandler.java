package com.zentafen.webview.core.base;

import java.util.Map;

/**
 * 网页里 car-master:// 与 yidaodriver:// 命令的回应，由 UrlCommandDispatcher 分发
 */
public interface CommandHandler {
    /**
     * home：带结果关闭页面
     */
    void onFinishWithResult();

    /**
     * weiche_oil：打开加油站
     */
    void onOpenGasStation();

    /**
     * shibei_vio：打开违章查询
     */
    void onOpenPeccancy();

    /**
     * cheche_insure：打开车险
     */
    void onOpenInsurance();

    /**
     * login：车主入口
     */
    void onCarOwnerEntry();

    /**
     * closeWindow：关闭页面
     */
    void onClose();

    /**
     * share：命令里的参数
     */
    void onPayParams(Map<String, String> params);

    /**
     * unregister：切换账号
     */
    void onSwitchAccount();
}
