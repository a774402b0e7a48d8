/*
 * Runs one five-minute countdown that speaks startTts when four minutes remain and endTts when it
 * finishes. Each message plays only if the app is not in service and push is enabled. Starting
 * again cancels the previous timer first, so this class keeps at most one countdown active.
 */
package com.zentafen.libs.utils;

import android.os.CountDownTimer;

import com.zentafen.ZentafenApplication;
import com.zentafen.component.groundhog.push.PushService;
import com.zentafen.libs.module.TTs.DefaultChatMessage;
import com.zentafen.libs.module.TTs.TtsManager;

/**
 * 5分钟计时器
 */
public class TimerUtils {
    private static CountDownTimer timer;

    /**
     * 开始计时器
     */
    public static void startTimer(final String startTts, final String endTts) {
        cancelTimer();
        // 总共5分钟 5 * 60 = 300
        long millisInFuture = 5 * 60 * 1000;
        // 第一个参数表示总的倒计时时间millisInFuture,第二个参数表示间隔触发任务时间countDownInterval
        timer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onFinish() {
                boolean isInService = ZentafenApplication.getInstance()
                        .isInService();
                // 判断是否开启了推送
                boolean screenOnOrOff = PushService.isPushEnabled();
                if (!isInService && screenOnOrOff) {
                    DefaultChatMessage message = new DefaultChatMessage(
                            endTts, 0, 2);
                    TtsManager.getInstance().speakImmediate(message);
                }

            }

            @Override
            public void onTick(long millisUntilFinished) {
                // millisUntilFinished 表示剩下的时间
                if (Math.round((double) millisUntilFinished / 1000) * 1000 == 240000) {
                    boolean isInService = ZentafenApplication.getInstance()
                            .isInService();
                    boolean screenOnOrOff = PushService.isPushEnabled();
                    if (!isInService && screenOnOrOff) {
                        DefaultChatMessage message = new DefaultChatMessage(
                                startTts, 0, 2);
                        TtsManager.getInstance().speakImmediate(message);
                    }
                }
            }
        };
        timer.start();
    }

    /**
     * 取消计时器
     */
    public static void cancelTimer() {
        if (timer != null) {
            // Clearing the field makes a repeated cancelTimer call a no-op.
            timer.cancel();
            timer = null;
        }
    }
}
