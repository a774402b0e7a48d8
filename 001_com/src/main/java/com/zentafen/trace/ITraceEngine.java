/*
 * Tracing client that can also query the tracked distance of the order just stopped.
 */
package com.zentafen.trace;

public interface ITraceEngine extends ITraceClient {

    void startQueryTrack() throws Exception;
}
