// Stand-in for the Baidu TTS SDK's LoggerProxy: switches the SDK's logging.
package com.baidu.tts.chainofresponsibility.logger;

public class LoggerProxy {
    private static boolean printable;

    public static void printable(boolean enabled) {
        printable = enabled;
    }
}
