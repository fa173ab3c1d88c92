/*
 * Collects the bind zone request's fields in a map, with one setter per key. getParamMaps returns
 * a copy with an MD5 sign added. The sign covers only userId, appId, gameZoneId and appKey, so the
 * other fields can change without changing it. A field that was never set is appended as the text
 * null.
 */
package com.telrilin.sdk.bean.param;

import com.telrilin.sdk.utils.encrypt.CryptogramUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The fields of a bind zone request.
 */
public class BindZoneFormBean {
	private Map<String, Object> params = new HashMap<String, Object>();

	public void setAppKey(String appKey) {
		params.put("appKey", appKey);
	}

	public void setUserId(int userId) {
		params.put("userId", userId);
	}

	public void setGameZoneId(String gameZoneId) {
		params.put("gameZoneId", gameZoneId);
	}

	public void setSource(int source) {
		params.put("source", source);
	}

	public void setNetwork(int network) {
		params.put("network", network);
	}

	public void setModel(String model) {
		params.put("model", model);
	}

	public void setOperatorOs(String operatorOs) {
		params.put("operatorOs", operatorOs);
	}

	public void setDeviceNo(String deviceNo) {
		params.put("deviceNo", deviceNo);
	}

	public void setRoleId(String roleId) {
		params.put("roleId", roleId);
	}

	public void setLevel(String level) {
		params.put("level", level);
	}

	public void setVersion(String version) {
		params.put("version", version);
	}

	public void setChannelID(int channelID) {
		params.put("channelID", channelID);
	}

	public void setSdkVersion(String sdkVersion) {
		params.put("sdkVersion", sdkVersion);
	}

	/**
	 * The request's fields and their sign.
	 */
	public Map<String, Object> getParamMaps(String appId) {
		// A copy, so the sign never lands in params. For example, userId 7, appId demo-app, zone 1
		// and appKey demo-key are joined as 7demo-app1demo-key before hashing.
		Map<String, Object> map = new HashMap<String, Object>(params);
		// userId, appId, gameZoneId and appKey joined with no separator.
		map.put("sign", CryptogramUtil.encryptMD5(new StringBuffer()
				.append(params.get("userId")).append(appId)
				.append(params.get("gameZoneId")).append(params.get("appKey"))
				.toString()));
		return map;
	}
}
