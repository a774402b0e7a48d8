/*
 * Contract for location algorithms: each fix is fed through onLocationChanged, and algoDestroy
 * clears held state.
 */
package com.zentafen.core.location.algorithms;

import com.zentafen.core.location.utils.ZentafenLocation;

/**
 * <B>说明</B><BR>
 * 定位中使用的一些算法结构
 */
public interface ILocationBasedAlgo {
    void onLocationChanged(ZentafenLocation yLocation);
    void onApplyAlgoResult(ZentafenLocation yLocation);
    void algoDestroy();
}
