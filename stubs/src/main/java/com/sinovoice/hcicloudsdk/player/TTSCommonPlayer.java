// Stand-in for the hcicloud SDK's TTSCommonPlayer: player states and events.
package com.sinovoice.hcicloudsdk.player;

public abstract class TTSCommonPlayer {

    public static final int PLAYER_STATE_NOT_INIT = 0;
    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSE = 3;

    public enum PlayerEvent {
        PLAYER_EVENT_BEGIN,
        PLAYER_EVENT_PROGRESS,
        PLAYER_EVENT_END,
        PLAYER_EVENT_ENGINE_ERROR,
        PLAYER_EVENT_DEVICE_ERROR
    }

    public abstract int getPlayerState();
}
