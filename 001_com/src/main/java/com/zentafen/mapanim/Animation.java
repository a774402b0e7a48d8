package com.zentafen.mapanim;

/**
 * 动画接口
 */
public interface Animation {

    /**
     * 添加动画关键帧
     * @param lat .
     * @param lng .
     * @param rotate 角度
     * @param duration 时长
     * @return .
     */
    Animation addKeyFrame(double lat, double lng, float rotate, long duration);

    /**
     * 动画默认时长
     * @param duration .
     */
    void setDuration(long duration);

    /**
     * 动画配置
     * @param config 配置信息
     */
    void setConfig(AnimationConfig config);

    /**
     * 是否启动自动逆转播放
     * @param activated true为开启
     */
    void setAutoReverse(boolean activated);

    /**
     * 返回动画播放状态
     * @return 动画播放状态, true表示动画正在执行
     */
    boolean isRunning();

    /**
     * 启动动画
     * @return 当前动画
     */
    Animation start();

    /**
     * 取消动画
     * @return 当前动画
     */
    Animation cancel();
}
