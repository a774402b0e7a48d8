// Stand-in for the Baidu Navi SDK's BNaviEngineManager: holds the engine-initialisation listener type.
package com.baidu.navisdk;

public class BNaviEngineManager {

    public interface NaviEngineInitListener {
        void engineInitStart();

        void engineInitSuccess();

        void engineInitFail();
    }
}
