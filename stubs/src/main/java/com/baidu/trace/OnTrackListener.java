// Stand-in for the Baidu Trace SDK's OnTrackListener: receives the answers of track queries.
package com.baidu.trace;

public abstract class OnTrackListener {
    public abstract void onRequestFailedCallback(String message);

    public void onQueryDistanceCallback(String response) {
    }
}
