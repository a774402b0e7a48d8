// Stand-in for the hcicloud SDK's Android TTSPlayer: reports each play through its listener, without sound.
package com.sinovoice.hcicloudsdk.android.tts.player;

import android.os.Handler;
import android.os.Looper;

import com.sinovoice.hcicloudsdk.common.ConfigParam;
import com.sinovoice.hcicloudsdk.player.TTSCommonPlayer;
import com.sinovoice.hcicloudsdk.player.TTSPlayerListener;

public class TTSPlayer extends TTSCommonPlayer {

    /** Time given to one character of text at speed 5 (the scale runs 1 to 9). */
    private static final long MS_PER_CHAR_AT_5 = 250L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile int state = PLAYER_STATE_NOT_INIT;
    private TTSPlayerListener listener;
    private int stopFlag;
    private Runnable pendingEnd;

    /** Ready (idle) once the data path and the capability keys are given. */
    public void init(String initConfig, TTSPlayerListener listener) {
        this.listener = listener;
        String dataPath = ConfigParam.valueOf(initConfig, "dataPath");
        String capKeys = ConfigParam.valueOf(initConfig, "initCapKeys");
        state = dataPath != null && capKeys != null ? PLAYER_STATE_IDLE : PLAYER_STATE_NOT_INIT;
    }

    @Override
    public int getPlayerState() {
        return state;
    }

    /**
     * Plays text in the idle state: BEGIN now, then the progress over the whole text and END
     * after the time the text would take at the configured speed.
     */
    public synchronized void play(String text, String config) {
        if (state != PLAYER_STATE_IDLE) {
            return;
        }
        state = PLAYER_STATE_PLAYING;
        stopFlag = 0;
        final int length = text == null ? 0 : text.length();
        post(TTSCommonPlayer.PlayerEvent.PLAYER_EVENT_BEGIN);
        pendingEnd = new Runnable() {
            @Override
            public void run() {
                synchronized (TTSPlayer.this) {
                    pendingEnd = null;
                    state = PLAYER_STATE_IDLE;
                }
                if (listener != null) {
                    listener.onPlayerEventProgressChange(PlayerEvent.PLAYER_EVENT_PROGRESS, length, length);
                    listener.onPlayerEventStateChange(PlayerEvent.PLAYER_EVENT_END);
                }
            }
        };
        handler.postDelayed(pendingEnd, length * MS_PER_CHAR_AT_5 * 5 / speed(config));
    }

    private static int speed(String config) {
        try {
            int speed = Integer.parseInt(ConfigParam.valueOf(config, "speed"));
            return speed > 0 ? speed : 5;
        } catch (NumberFormatException e) {
            return 5;
        }
    }

    private void post(final PlayerEvent event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPlayerEventStateChange(event);
                }
            }
        });
    }

    /** With flag 1 the next stop ends the play without an END event. */
    public void setPlayerStopFlag(int flag) {
        stopFlag = flag;
    }

    public synchronized void stop() {
        if (state != PLAYER_STATE_PLAYING) {
            return;
        }
        handler.removeCallbacks(pendingEnd);
        pendingEnd = null;
        state = PLAYER_STATE_IDLE;
        if (stopFlag != 1) {
            post(PlayerEvent.PLAYER_EVENT_END);
        }
    }

    /** Goes on with a paused play; nothing here pauses a play, so there is none to go on with. */
    public void resume() {
    }

    public synchronized void release() {
        handler.removeCallbacks(pendingEnd);
        pendingEnd = null;
        state = PLAYER_STATE_NOT_INIT;
    }
}
