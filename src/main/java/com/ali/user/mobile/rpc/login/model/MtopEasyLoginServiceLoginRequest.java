/*
 * Request for the mtop API named in API_NAME, version 1.0, sent without ecode or session. Its only
 * payload is loginInfo, a PasswordLoginRequest.
 */
package com.ali.user.mobile.rpc.login.model;

import com.taobao.verify.Verifier;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopEasyLoginServiceLoginRequest implements IMTOPDataObject {
	/** API NAME  */
	public String API_NAME = "com.taobao.mtop.mEasyLoginService.login";

	/** VERSION  */
	public String VERSION = "1.0";

	/** NEED_ECODE  */
	public boolean NEED_ECODE = false;

	/** NEED_SESSION  */
	public boolean NEED_SESSION = false;
	/**
	 * Stays null unless the caller fills it before sending.
	 */
	public PasswordLoginRequest loginInfo = null;

	public MtopEasyLoginServiceLoginRequest() {
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}
}
