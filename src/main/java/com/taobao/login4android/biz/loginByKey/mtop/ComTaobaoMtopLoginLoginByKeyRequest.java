/*
 * Request object for "com.taobao.mtop.login.loginByKey" at version 2.0, the only request shown
 * above version 1.0. Both NEED flags start false. needCookie and needSSOToken also start false
 * until a caller such as LoginByKeyBusiness sets them to true. The login key and its numeric type
 * are the parameters that caller fills, while deviceKey, apdid, umidToken and userId keep null or
 * 0 unless set.
 */
package com.taobao.login4android.biz.loginByKey.mtop;

import com.taobao.verify.Verifier;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoMtopLoginLoginByKeyRequest implements IMTOPDataObject {
	@SuppressWarnings("unused")
	private String API_NAME = "com.taobao.mtop.login.loginByKey";
	private String VERSION = "2.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = false;
	private boolean needCookie = false;
	
	//Device token
    private String deviceKey = null;
	//need sso token
	private boolean needSSOToken = false;
	private String apdid = null;
	//umid token
	private String umidToken = null;
	//user id
	private long userId = 0;
	//login type
	private long type = 0;
	//loginkey
	private String key = null;
	
	public ComTaobaoMtopLoginLoginByKeyRequest() {
		// never runs; keeps a reference to Verifier in the class
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}
	
	public String getAPI_NAME() {
		return API_NAME;
	}
	public void setAPI_NAME(String aPI_NAME) {
		API_NAME = aPI_NAME;
	}
	
	public String getVERSION() {
		return VERSION;
	}
	public void setVERSION(String vERSION) {
		VERSION = vERSION;
	}
	
	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}
	public void setNEED_ECODE(boolean nEED_ECODE) {
		NEED_ECODE = nEED_ECODE;
	}
	
	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}
	public void setNEED_SESSION(boolean nEED_SESSION) {
		NEED_SESSION = nEED_SESSION;
	}
	
	public boolean isNeedCookie() {
		return needCookie;
	}
	public void setNeedCookie(boolean needCookie) {
		this.needCookie = needCookie;
	}
	
	public String getDeviceKey() {
		return deviceKey;
	}
	public void setDeviceKey(String deviceKey) {
		this.deviceKey = deviceKey;
	}
	
	public boolean isNeedSSOToken() {
		return needSSOToken;
	}
	public void setNeedSSOToken(boolean needSSOToken) {
		this.needSSOToken = needSSOToken;
	}
	
	public String getApdid() {
		return apdid;
	}
	public void setApdid(String apdid) {
		this.apdid = apdid;
	}
	
	public String getUmidToken() {
		return umidToken;
	}
	public void setUmidToken(String umidToken) {
		this.umidToken = umidToken;
	}
	
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	
	public long getType() {
		return type;
	}
	public void setType(long type) {
		this.type = type;
	}
	
	public String getKey() {
		return key;
	}
	/**
	 * The key is stored as given, with no check for null or empty.
	 */
	public void setKey(String key) {
		this.key = key;
	}
}
