/*
 * Builds the tracing settings: high-accuracy location, fixed gather and pack intervals, and a
 * distance-query option asking for denoising, vacuating and map matching in driving mode. init
 * returns null unless a driver check entry supplies a non-empty entity name, which is also the
 * only case that sets the service id.
 */
package com.zentafen.trace;

import android.text.TextUtils;

import com.baidu.trace.LocationMode;
import com.zentafen.model.DriverCheckEntry;

public class TraceConfig {

    public long serviceID;
    public String entityName;
    public final LocationMode locationMode = LocationMode.High_Accuracy;


    public final int gatherInterval;
    public final int packInterval;
    public final int isProcessed;
    public final String processOption;
    public final String supplementMode;

    private TraceConfig(DriverCheckEntry driverCheckEntry) {
        // Zero and empty defaults make init reject the config when no driver entry is given.
        serviceID = 0;
        entityName = "";
        // Passed to LBSTraceClient.setInterval as gather and pack intervals.
        gatherInterval = 5;
        packInterval = 30;
        isProcessed = 1;
        processOption = new StringBuilder().append("need_denoise=1")
                .append(",")
                .append("need_vacuate=1")
                .append(",")
                .append("need_mapmatch=1")
                .toString();
        supplementMode = "driving";

        if (driverCheckEntry != null) {
            entityName = driverCheckEntry.getEntity_name();
            serviceID = 114984;
        }
    }

    public static TraceConfig init(DriverCheckEntry driverCheckEntry) {
        TraceConfig config = new TraceConfig(driverCheckEntry);
        // For example, an entry whose entity name is null or empty makes init return null, and
        // TraceClient then has no engine.
        if (TextUtils.isEmpty(config.entityName) || 0 == config.serviceID) {
            config = null;
        }
        return config;
    }


}
