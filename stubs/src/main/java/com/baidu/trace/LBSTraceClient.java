// Stand-in for the Baidu Trace SDK's LBSTraceClient: starting and stopping a trace succeed at once; with no track service a distance query fails.
package com.baidu.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LBSTraceClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationMode locationMode = LocationMode.High_Accuracy;
    private int gatherInterval, packInterval;
    private Trace started;

    public LBSTraceClient(Context context) {
    }

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    public void setInterval(int gatherInterval, int packInterval) {
        this.gatherInterval = gatherInterval;
        this.packInterval = packInterval;
    }

    /**
     * Always reports status 0 and gathers no positions, whereas the real client connects to the
     * trace service.
     */
    public void startTrace(final Trace trace, final OnStartTraceListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                started = trace;
                if (listener != null) {
                    listener.onTraceCallback(0, "success");
                }
            }
        });
    }

    public void stopTrace(final Trace trace, final OnStopTraceListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                started = null;
                if (listener != null) {
                    listener.onStopTraceSuccess();
                }
            }
        });
    }

    /**
     * Ignores all arguments and always fails; the real client queries the track service.
     */
    public void queryDistance(long serviceId, String entityName, int isProcessed, String processOption,
                              String supplementMode, int startTime, int endTime, final OnTrackListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRequestFailedCallback("no track service");
                }
            }
        });
    }
}
