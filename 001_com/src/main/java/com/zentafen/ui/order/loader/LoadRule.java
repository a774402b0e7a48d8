package com.zentafen.ui.order.loader;

/**
 * count is read by PriceLoadRule.analysisJson, where only 1 and 2 change the estimate code.
 */
public abstract class LoadRule implements LoadMethod{

	/**
	* @Fields txt : 加载完成后的文本
	*/
	public String txt = "";
	/**
	* @Fields intranet : 是否访问内网
	*/
	public boolean intranet;
	public int count = 0;
	
}
