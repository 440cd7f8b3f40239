/*
 * Token-based SSO login request for the API in API_NAME, version 1.0, without ecode or session. It
 * carries a TokenLoginRequest, WSecurityData risk-control info and a String-valued ext map, each
 * null until set.
 */
package com.ali.user.mobile.rpc.login.model;

import com.taobao.verify.Verifier;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMloginServiceSsoLoginRequest implements IMTOPDataObject {
	/** API NAME  */
	public String API_NAME = "com.taobao.mtop.mloginService.ssoLogin";

	/** VERSION  */
	public String VERSION = "1.0";

	/** NEED_ECODE  */
	public boolean NEED_ECODE = false;

	/** NEED_SESSION */
	public boolean NEED_SESSION = false;
	public TokenLoginRequest tokenInfo =null;
	public WSecurityData riskControlInfo=null;
	public Map<String, String> ext = null;

	public MtopMloginServiceSsoLoginRequest() {
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}
}
