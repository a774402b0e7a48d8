// Stand-in for the hcicloud SDK's TTSPlayerListener: state, progress and error events of a player.
package com.sinovoice.hcicloudsdk.player;

public interface TTSPlayerListener {
    void onPlayerEventStateChange(TTSCommonPlayer.PlayerEvent playerEvent);

    void onPlayerEventProgressChange(TTSCommonPlayer.PlayerEvent playerEvent, int start, int end);

    void onPlayerEventPlayerError(TTSCommonPlayer.PlayerEvent playerEvent, int errorCode);
}
