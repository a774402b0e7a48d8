// Stand-in for the Baidu Navi SDK's IBNavigatorListener: receives the state of a navigation.
package com.baidu.navisdk.ui.routeguide;

import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.SensorData;

public interface IBNavigatorListener {
    void onYawingRequestStart();

    void onYawingRequestSuccess();

    void onPageJump(int jumpTiming, Object arg);

    void notifyGPSStatusData(int status);

    void notifyLoacteData(LocData data);

    void notifyNmeaData(String data);

    void notifySensorData(SensorData data);

    void notifyViewModeChanged(int mode);

    void notifyStartNav();
}
