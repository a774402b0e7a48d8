// Stand-in for the Baidu Navi SDK's BNTTSPlayer: a speech player without sound; a text is "played" at once unless a phone call holds it.
package com.baidu.navisdk.comapi.tts;

public class BNTTSPlayer {
    private static final int PLAYER_STATE_UNINIT = 0;
    private static final int PLAYER_STATE_IDLE = 1;

    private static boolean initialised;
    private static boolean phoneIn;

    public static void initPlayer() {
        initialised = true;
    }

    public static int getTTSState() {
        return initialised ? PLAYER_STATE_IDLE : PLAYER_STATE_UNINIT;
    }

    public static void setPhoneIn(boolean in) {
        phoneIn = in;
    }

    /** Returns 1 when the text was taken, 0 when the player is not ready or a call is on. */
    public static int playTTSText(String text, int queueMode) {
        return initialised && !phoneIn && text != null ? 1 : 0;
    }
}
