/*
 * Contract for starting, checking and stopping location tracing, where stopping takes the order
 * that ends.
 */
package com.zentafen.trace;

import com.zentafen.model.OrderEntry;

public interface ITraceClient {
    boolean isTraceStarted() throws Exception;

    void startTrace() throws Exception;

    void stopTrace(OrderEntry entry) throws Exception;
}
