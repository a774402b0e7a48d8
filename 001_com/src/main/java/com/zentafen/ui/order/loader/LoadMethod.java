package com.zentafen.ui.order.loader;

/**
  * @Description: 定义加载方法
  */
public interface LoadMethod {

	/**
	  * @Description: 解析Json
	  * @param jsonStr
	  * @return
	 */
	public String analysisJson(String jsonStr);
	
	/**
	  * @Description: 加载成功后需要做的事情
	  * @param rule
	 */
	public void onLoadComplete(LoadRule rule);
	
}
