// Stand-in for the Baidu Navi SDK's IBNTTSPlayerListener: the speech player that navigation talks through.
package com.baidu.navisdk.comapi.tts;

public interface IBNTTSPlayerListener {
    int playTTSText(String text, int queueMode);

    int getTTSState();

    void phoneCalling();

    void phoneHangUp();
}
