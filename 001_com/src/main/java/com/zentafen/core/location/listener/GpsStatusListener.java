package com.zentafen.core.location.listener;

import android.location.GpsSatellite;

import java.util.List;

/**
 * <B>说明</B><BR>
 * gps 检测 Listener
 */
public interface GpsStatusListener {
   /**
    * 卫星信号数发生了改变
    * @param numSatelliteList 当前卫星列表
    */
   void onSatelliteChange(List<GpsSatellite> numSatelliteList);
}
