/*
 * Token login request for the API in API_NAME, version 1.0, without ecode or session. It has the
 * same three payload fields as the SSO request, tokenInfo, riskControlInfo and a String-to-String
 * ext map, all null by default.
 */
package com.ali.user.mobile.rpc.login.model;

import com.taobao.verify.Verifier;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMloginServiceTokenLoginRequest implements IMTOPDataObject {
	/** API NAME  */
	public String API_NAME = "com.taobao.mtop.mloginService.mloginTokenLogin";

	/** VERSION  */
	public String VERSION = "1.0";

	/** NEED_ECODE */
	public boolean NEED_ECODE = false;

	/** NEED_SESSION  */
	public boolean NEED_SESSION = false;
	public TokenLoginRequest tokenInfo =null;
	public WSecurityData riskControlInfo=null;
	public Map<String, String> ext = null;

	public MtopMloginServiceTokenLoginRequest() {
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}
}
