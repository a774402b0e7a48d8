// Stand-in for the Baidu Navi SDK's BNavigatorTTSPlayer: keeps the speech player that navigation uses.
package com.baidu.navisdk.comapi.tts;

public class BNavigatorTTSPlayer {
    private static IBNTTSPlayerListener listener;

    public static void setTTSPlayerListener(IBNTTSPlayerListener playerListener) {
        listener = playerListener;
    }
}
