/*
 * Serializable holder for an array of history addresses. The cache file name is the fixed prefix
 * joined with the current user's id, so each user gets a separate file.
 */
package com.zentafen.ui.routeplanning.bean;

import com.zentafen.ZentafenApplication;

import java.io.Serializable;

/**
 * 
 * 历史地址实体
 *
 */

public class AddressV3Wrapped implements Serializable{
	/**历史地址本地缓存文件名**/
	public static final String CACHE_FILE_HISTORY_ADDRESS_NAME = "cache_history_address_file_";
	private static final long serialVersionUID = -7748878390979804145L;
	
	public AddressBean[] addressArray;
	public static String getCacheFileHistoryAddressName(){
		return CACHE_FILE_HISTORY_ADDRESS_NAME + ZentafenApplication.getInstance().getUserId();
	}
}
