/*
 * Collects the fields of a login or register request in a map and returns a copy with an MD5 sign.
 * The sign joins source, userName, password, appKey and appId with no separators. For example,
 * source 1, name a, password b, appKey k and appId x hash the text 1abkx. Unset fields are
 * appended as null, and fields such as operator or device do not enter the sign.
 */
package com.telrilin.sdk.bean.param;

import com.telrilin.sdk.utils.encrypt.CryptogramUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The fields of a login or register request.
 */
public class UserFormBean {
	private Map<String, Object> params = new HashMap<String, Object>();

	public void setOperator(int operator) {
		params.put("operator", operator);
	}

	public void setAppKey(String appKey) {
		params.put("appKey", appKey);
	}

	public void setUserName(String userName) {
		params.put("userName", userName);
	}

	public void setPassword(String password) {
		params.put("password", password);
	}

	public void setSource(int source) {
		params.put("source", source);
	}

	/**
	 * thirdPartyId and email are outside the sign, so a third-party request is signed the same way
	 * as a password one.
	 */
	public void setThirdPartyId(String thirdPartyId) {
		params.put("thirdPartyId", thirdPartyId);
	}

	public void setEmail(String email) {
		params.put("email", email);
	}

	public void setNickName(String nickName) {
		params.put("nickName", nickName);
	}

	public void setUserType(int userType) {
		params.put("userType", userType);
	}

	public void setAccountType(int accountType) {
		params.put("accountType", accountType);
	}

	public void setUserChannel(int userChannel) {
		params.put("userChannel", userChannel);
	}

	public void setAdvSubChannel(int advSubChannel) {
		params.put("advSubChannel", advSubChannel);
	}

	public void setAdvChannel(int advChannel) {
		params.put("advChannel", advChannel);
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

	public void setDevice(String device) {
		params.put("device", device);
	}

	public void setExInfo(String exInfo) {
		params.put("exInfo", exInfo);
	}

	public void setVersion(String version) {
		params.put("version", version);
	}

	public void setSdkVersion(String sdkVersion) {
		params.put("sdkVersion", sdkVersion);
	}

	/**
	 * The request's fields and their sign.
	 */
	public Map<String, Object> getParamMaps(String appId) {
		// A copy, so params is left without a sign and calling twice gives the same result.
		Map<String, Object> map = new HashMap<String, Object>(params);
		// source, userName, password, appKey and appId joined with no separator.
		map.put("sign", CryptogramUtil.encryptMD5(new StringBuffer()
				.append(params.get("source")).append(params.get("userName"))
				.append(params.get("password")).append(params.get("appKey"))
				.append(appId).toString()));
		return map;
	}
}
