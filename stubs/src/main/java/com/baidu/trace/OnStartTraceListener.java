// Stand-in for the Baidu Trace SDK's OnStartTraceListener: receives the result of starting a trace.
package com.baidu.trace;

public interface OnStartTraceListener {
    void onTraceCallback(int status, String message);

    void onTracePushCallback(byte type, String message);
}
