/*
 * Process-wide holder of the route planner's address history. It is loaded once from the
 * application's object cache and written back wrapped as an array.
 */
package com.zentafen.ui.routeplanning;

import com.zentafen.ZentafenApplication;
import com.zentafen.ui.routeplanning.bean.AddressBean;
import com.zentafen.ui.routeplanning.bean.AddressV3Wrapped;

import java.util.Arrays;
import java.util.List;

public class CacheAddressUtil {
	private AddressV3Wrapped historyAddressObj;
	/**
	 * The nested holder defers creating the instance, and so reading the cache, until getInstance
	 * is first called.
	 */
	private static class CacheAddressUtilHolder{
		private static CacheAddressUtil instance = new CacheAddressUtil();
	}
	public static CacheAddressUtil getInstance(){
		return CacheAddressUtilHolder.instance;
	}
	private CacheAddressUtil(){
		ZentafenApplication app = ZentafenApplication.getApplication();
		historyAddressObj = (AddressV3Wrapped) app.readCacheObject(AddressV3Wrapped.getCacheFileHistoryAddressName());
	}
	/**
	 * Overwrites the cache file with the given list; historyAddressObj is not updated, so later
	 * reads return the list loaded at construction.
	 */
	public void saveHistoryAddress2Local(List<AddressBean> tempntitys){
		AddressV3Wrapped addressV3wrapped = new AddressV3Wrapped();
		addressV3wrapped.addressArray = tempntitys.toArray(new AddressBean[tempntitys.size()]);
		ZentafenApplication app = ZentafenApplication.getApplication();
		app.saveCacheObject(addressV3wrapped, AddressV3Wrapped.getCacheFileHistoryAddressName());
	}
	public List<AddressBean> getLocatHistoryAddress(){
		// Null means nothing was cached or the array is empty; otherwise the result is a
		// fixed-size list backed by the cached array.
		List<AddressBean> historyAddress = null;
		if (null != historyAddressObj){
			AddressBean[] temps = historyAddressObj.addressArray;
			if (temps != null && temps.length > 0){
				historyAddress = Arrays.asList(temps);
			}
		}
		return historyAddress;
	}
}
