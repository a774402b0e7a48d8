// Stand-in for iFlytek MSC SpeechError: the error a speaking run ends with (none here).
package com.iflytek.cloud;

public class SpeechError extends Exception {
}
