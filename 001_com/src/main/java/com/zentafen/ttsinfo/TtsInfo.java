package com.zentafen.ttsinfo;

/**
 * Cloud speech account of one app package: app key, developer key and cloud URL, read from the
 * system properties tts.&lt;package&gt;.appkey, .developerkey and .cloudurl. No key is built in, so
 * without them the speech engine's licence check refuses.
 */
public class TtsInfo {

	private final String packageName;

	public TtsInfo(String packageName) {
		this.packageName = packageName;
	}

	private String read(String name) {
		return System.getProperty("tts." + packageName + "." + name, "");
	}

	public String getAppkey() {
		return read("appkey");
	}

	public String getDeveloperKey() {
		return read("developerkey");
	}

	public String getCloudUrl() {
		return read("cloudurl");
	}
}
