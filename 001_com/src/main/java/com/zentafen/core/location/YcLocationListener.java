/*
 * Receives each converted fix through onLocationChanged and an error code through onLocationFail.
 */
package com.zentafen.core.location;

import com.zentafen.core.location.utils.ZentafenLocation;

/**
 * 位置监听统一接口
 */
public interface YcLocationListener {

    public void onLocationChanged(ZentafenLocation location);

    public void onLocationFail(String errorCode);

}
