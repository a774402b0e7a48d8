package com.zentafen.navigation;

import com.baidu.navisdk.BNaviEngineManager;
import com.zentafen.util.Logger;

public class NavigationInitListener implements BNaviEngineManager.NaviEngineInitListener{
    
    @Override
    public void engineInitFail() {
    	Logger.e("LM", "导航引擎初始化失败");
    }

    
    @Override
    public void engineInitStart() {
    	Logger.e("LM", "导航引擎初始化开始");
    }

    
    @Override
    public void engineInitSuccess() {
    	Logger.e("LM", "导航引擎初始化成功");
    }

}
