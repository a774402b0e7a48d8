/*
 * Names the five formats a location recording log may take.
 */
package com.talrazo.maptoollib.locRecorder;

public enum LocLogFormat {
    V1, JSON, ERP, KML, YC_USER
}
