/*
 * Process-wide front for tracing, created lazily through a holder class. It builds a TraceEngine
 * only when TraceConfig yields a config from the application's driver check entry. startTrace
 * marks tracing as wanted, registers a time-tick receiver and starts the engine, while stopTrace
 * reverses these steps and passes the order on. Every engine method throws NullPointerException
 * when configuration failed.
 */
package com.zentafen.trace;

import android.content.Intent;
import android.content.IntentFilter;

import com.zentafen.ZentafenApplication;
import com.zentafen.model.OrderEntry;

public class TraceClient implements ITraceClient {

    private boolean needStartTrace = false;
    private ITraceEngine engine;
    private TimeTick4TraceReceiver receiver;
    private IntentFilter filter;

    public static TraceClient getInstance() {
        return TraceClientHolder.client;
    }

    private TraceClient() {
        // trace info
        TraceConfig mTraceConfig = TraceConfig.init(ZentafenApplication.driverCheckEntry);
        if (mTraceConfig != null) {
			engine=new TraceEngine(ZentafenApplication
					.getApplication(), mTraceConfig);
		}
        receiver = new TimeTick4TraceReceiver();
        // ACTION_TIME_TICK is sent once a minute and reaches only receivers registered at runtime,
        // which is why startTrace registers it on the application context.
        filter = new IntentFilter(Intent.ACTION_TIME_TICK);
    }

    private static class TraceClientHolder{
        /**
         * The JVM initializes this holder on the first getInstance call, and only once.
         */
        private final static TraceClient client = new TraceClient();
    }


    @Override
    public boolean isTraceStarted() throws Exception {
        if(engine!=null){
            return engine.isTraceStarted();
        }else{
            throw new NullPointerException("trace init failed");
        }
    }

    @Override
    public void startTrace() throws Exception {
        if(engine!=null){
            needStartTrace = true;
            if(receiver!=null) {
                ZentafenApplication.getApplication().registerReceiver(receiver, filter);
            }
            engine.startTrace();
        }else{
            throw new NullPointerException("trace init failed");
        }
    }

    /**
     * Restarts the engine without changing needStartTrace or the receiver registration.
     */
    public void startTraceFromReceiver() throws Exception{
        if(engine!=null){
            engine.startTrace();
        }else{
            throw new NullPointerException("trace init failed");
        }
    }

    @Override
    public void stopTrace(OrderEntry entry) throws Exception {
        if(engine!=null){
            needStartTrace = false;
            if(receiver!=null) {
                // Calling stopTrace without an earlier startTrace makes unregisterReceiver throw
                // IllegalArgumentException, and the engine is then not stopped.
                ZentafenApplication.getApplication().unregisterReceiver(receiver);
            }
            engine.stopTrace(entry);
        }else{
            throw new NullPointerException("trace init failed");
        }
    }

    public boolean isNeedStartTrace() {
        return needStartTrace;
    }
}
