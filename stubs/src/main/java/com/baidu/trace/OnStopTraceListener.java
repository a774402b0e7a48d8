// Stand-in for the Baidu Trace SDK's OnStopTraceListener: receives the result of stopping a trace.
package com.baidu.trace;

public interface OnStopTraceListener {
    void onStopTraceSuccess();

    void onStopTraceFailed(int errorNo, String message);
}
