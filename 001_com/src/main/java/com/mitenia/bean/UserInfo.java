package com.mitenia.bean;

/**
 * The visitor who opens the customer-service chat: user id (uid and uids), name, device id (cid)
 * and the setting (reception group) chatted with. The app key of the chat account is shared by
 * all visitors.
 */
public class UserInfo {
	private static String appKey;

	private final String uid;
	private final String uids;
	private final String username;
	private final String cid;
	private final String settingid;

	public UserInfo(String uid, String uids, String username, String cid, String settingid) {
		this.uid = uid;
		this.uids = uids;
		this.username = username;
		this.cid = cid;
		this.settingid = settingid;
	}

	public static String getAppKey() {
		return appKey;
	}

	public static void setAppKey(String key) {
		appKey = key;
	}

	public String getUid() {
		return uid;
	}

	public String getUids() {
		return uids;
	}

	public String getUsername() {
		return username;
	}

	public String getCid() {
		return cid;
	}

	public String getSettingid() {
		return settingid;
	}
}
