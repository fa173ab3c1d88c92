/*
 * Mutable record of one payment as it passes from the game into the SDK. The game sets the
 * product, money, order, zone, role and notify fields. PayManager then adds transactionId and
 * channelProduct from the order reply. The class is Serializable, so the whole object can travel
 * as an Intent extra to NewGooglePayActivty. All values are strings, money included, and a field
 * stays null until something sets it.
 */
package com.telrilin.sdk.bean.param;

import java.io.Serializable;

/**
 * One payment: what the game fills in, then the order and the Google purchase that it becomes.
 */
public class PayParamBean implements Serializable {
	private String productId;
	/**
	 * Held as text; for example, the example game passes 6.
	 */
	private String money;
	/**
	 * Set by the game; the example game makes it unique by adding the current time.
	 */
	private String gameOrderId;
	private String gameZoneId;
	private String roleId;
	private String level;
	private String cpPrivateInfo;
	private String notifyUrl;
	private String language;
	/**
	 * Set by PayManager from the data of the order reply, before the pay activity starts.
	 */
	private String transactionId;
	/**
	 * Set by PayManager from the same reply, together with transactionId.
	 */
	private String channelProduct;
	private String googleOrderId;
	private String googlePurchaseToken;
	private String exInfo;
	private String signature;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getGameOrderId() {
		return gameOrderId;
	}

	public void setGameOrderId(String gameOrderId) {
		this.gameOrderId = gameOrderId;
	}

	public String getGameZoneId() {
		return gameZoneId;
	}

	public void setGameZoneId(String gameZoneId) {
		this.gameZoneId = gameZoneId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getCpPrivateInfo() {
		return cpPrivateInfo;
	}

	public void setCpPrivateInfo(String cpPrivateInfo) {
		this.cpPrivateInfo = cpPrivateInfo;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public String getChannelProduct() {
		return channelProduct;
	}

	public void setChannelProduct(String channelProduct) {
		this.channelProduct = channelProduct;
	}

	public String getGoogleOrderId() {
		return googleOrderId;
	}

	public void setGoogleOrderId(String googleOrderId) {
		this.googleOrderId = googleOrderId;
	}

	public String getGooglePurchaseToken() {
		return googlePurchaseToken;
	}

	public void setGooglePurchaseToken(String googlePurchaseToken) {
		this.googlePurchaseToken = googlePurchaseToken;
	}

	public String getExInfo() {
		return exInfo;
	}

	public void setExInfo(String exInfo) {
		this.exInfo = exInfo;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
}
