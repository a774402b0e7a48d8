package com.zentafen.common;

import java.util.HashMap;

/**
 * 根据meta_data里配置的对应的值找到服务器需要的对应的参数
 * _360yingyong 360 应用市场
 * yingyongbao 应用宝
 * baidushouzhu 百度手助
 * xiaomi 小米
 * wandoujia 豌豆荚
 * anzhi 安智市场
 * jifeng 机锋
 * liantongwo 联通沃商店
 * yidongmm 移动应用商店
 * huawei 华为
 * lianxiang 联想
 * meizu 魅族
 * oppo OPPO
 * leshi 乐视
 * mumayi 木蚂蚁市场
 * nduowang N多网
 * wangyi 网易应用中心
 * sinaweibo 新浪微博
 * sougoushouzhu 搜狗手助
 * google 谷歌
 * samsung 三星
 * vivo vivo
 *
 */
public class CreatePackage {
	
	/**
	 * Maps a channel name from the manifest meta-data to the code the server expects. Lookups are
	 * exact and case-sensitive, and every channel has its own code.
	 */
	private static HashMap<String, String> maps = new HashMap<String, String>();
	static {
//		360应用市场
		maps.put("_360yingyong", "8001");
//		应用宝
		maps.put("yingyongbao", "8002");
//		百度手机助手
		maps.put("baidushouzhu", "8003");
//		小米
		maps.put("xiaomi", "8004");
//		豌豆荚
		maps.put("wandoujia", "8005");
//		安智市场
		maps.put("anzhi", "8006");
//		机锋
		maps.put("jifeng", "8007");
//		联通沃商店
		maps.put("liantongwo", "8008");
//		移动应用商店
		maps.put("yidongmm", "8009");
//		华为
		maps.put("huawei", "8010");
//		联想
		maps.put("lianxiang", "8011");
//		魅族商店
		maps.put("meizu", "8012");
//		OPPO
		maps.put("oppo", "8013");
//		乐视
		maps.put("leshi", "8014");
//		木蚂蚁
		maps.put("mumayi", "8015");
//		N多网
		maps.put("nduowang", "8016");
//		网易应用中心
		maps.put("wangyi", "8017");
//		微博
		maps.put("sinaweibo", "8018");
//		搜狗助手
		maps.put("sougoushouzhu", "8019");
//		谷歌
		maps.put("google", "8020");
//		三星
		maps.put("samsung","8021");
//		vivo
		maps.put("vivo","8022");
	}
	
	/**
	 * 返回渠道对应的编号，未配置时返回空串。
	 */
	public static String getMETA_DATA_Value(String pkgName){
		// A null name also finds nothing here, so it yields the empty string too.
		String key = maps.get(pkgName);
		if(key == null)
			key = "";
		return key;
	}

}
