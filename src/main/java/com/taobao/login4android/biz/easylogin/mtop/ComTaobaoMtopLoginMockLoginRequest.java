/*
 * Request object for the "com.taobao.mtop.login.mockLogin" API at version 1.0. It holds the API
 * name, the version and two flags, plus four string parameters, all behind plain getters and
 * setters. Both flags default to false here, unlike the two cookie requests.
 */
package com.taobao.login4android.biz.easylogin.mtop;

import com.taobao.verify.Verifier;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoMtopLoginMockLoginRequest implements IMTOPDataObject {
	@SuppressWarnings("unused")
	private String API_NAME = "com.taobao.mtop.login.mockLogin";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = false;
	
    /**
     * deviceKey, nick, apdid and umidToken all start as null and keep that value unless a caller
     * sets them.
     */
    private String deviceKey = null;
	//User nick name
	private String nick = null;
	private String apdid = null;
	//umid token
	private String umidToken = null;
	
	public ComTaobaoMtopLoginMockLoginRequest() {
		// never runs; keeps a reference to Verifier in the class
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}
	
	public String getAPI_NAME() {
		return API_NAME;
	}
	/**
	 * Each setter stores its argument with no checks, so null or empty values are kept exactly as
	 * given.
	 */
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
	
	public String getDeviceKey() {
		return deviceKey;
	}
	public void setDeviceKey(String deviceKey) {
		this.deviceKey = deviceKey;
	}
	
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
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
}
