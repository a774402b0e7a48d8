// Stand-in for the Baidu TTS SDK's TtsMode: online-only or mixed (online and offline) synthesis.
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE, MIX
}
