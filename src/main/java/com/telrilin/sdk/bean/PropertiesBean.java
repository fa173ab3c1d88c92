/*
 * Plain holder of the game's settings, filled by Gson from the settings file in SdkContext.init.
 * Only appKey and appId have setters, and init overwrites those two with initSDK's arguments.
 */
package com.telrilin.sdk.bean;

/**
 * The game's settings: the SDK's settings file, with the appKey and appId that initSDK gives.
 */
public class PropertiesBean {
	private String url;
	private String advChannel;
	private String subChannel;
	private String sdkVersion;
	private String isOfficial;
	private String appKey;
	private String appId;

	public String getUrl() {
		return url;
	}

	public String getAdvChannel() {
		return advChannel;
	}

	public String getSubChannel() {
		return subChannel;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public String getIsOfficial() {
		return isOfficial;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}
}
