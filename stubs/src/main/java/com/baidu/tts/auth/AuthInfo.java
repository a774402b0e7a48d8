// Stand-in for the Baidu TTS SDK's AuthInfo: the result of the licence check, which always refuses here.
package com.baidu.tts.auth;

import com.baidu.tts.client.SpeechError;

public class AuthInfo {
    private final SpeechError error;

    public AuthInfo(SpeechError error) {
        this.error = error;
    }

    public boolean isSuccess() {
        return error == null;
    }

    public SpeechError getTtsError() {
        return error;
    }
}
