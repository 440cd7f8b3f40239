/*
 * Request object for "com.taobao.mtop.login.getAlipayCookies" at version 1.0. Both flags start as
 * true, and its single parameter, umidToken, stays null until set.
 */
package com.taobao.login4android.biz.getAlipayCookies.mtop;

import com.taobao.verify.Verifier;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoMtopLoginGetAlipayCookiesRequest implements IMTOPDataObject {
	@SuppressWarnings("unused")
	private String API_NAME = "com.taobao.mtop.login.getAlipayCookies";
	private String VERSION = "1.0";
	/**
	 * NEED_ECODE and NEED_SESSION start as true here, whereas the mock-login and login-by-key
	 * requests start them as false. The setters below can change either flag before the object is
	 * sent.
	 */
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;
		
	//umid token
	private String umidToken = null;
	
	public ComTaobaoMtopLoginGetAlipayCookiesRequest() {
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
	
	public String getUmidToken() {
		return umidToken;
	}
	/**
	 * umidToken is the only parameter, and the setter stores whatever it is given, including null.
	 */
	public void setUmidToken(String umidToken) {
		this.umidToken = umidToken;
	}
}
