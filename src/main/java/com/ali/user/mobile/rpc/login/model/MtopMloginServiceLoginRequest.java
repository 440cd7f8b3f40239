/*
 * Password login request for the API in API_NAME, version 1.0, sent without ecode or session. It
 * bundles a PasswordLoginRequest, WSecurityData risk-control info and a String-to-String ext map.
 * All three are null until set.
 */
package com.ali.user.mobile.rpc.login.model;

import com.taobao.verify.Verifier;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMloginServiceLoginRequest implements IMTOPDataObject {
	/** API NAME  */
	public String API_NAME = "com.taobao.mtop.mloginService.login";

	/** VERSION  */
	public String VERSION = "1.0";

	/** NEED_ECODE */
	public boolean NEED_ECODE = false;

	/** NEED_SESSION  */
	public boolean NEED_SESSION = false;
	public PasswordLoginRequest loginInfo=null;
	public WSecurityData riskControlInfo=null;
	public Map<String, String> ext =null;

	public MtopMloginServiceLoginRequest() {
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}
}
