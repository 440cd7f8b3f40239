/*
 * Request for the mtop API in API_NAME at VERSION 2.0, sent without ecode or session. It carries a
 * TokenLoginRequest, WSecurityData risk-control info and an ext map.
 */
package com.ali.user.mobile.rpc.login.model;

import com.taobao.verify.Verifier;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMloginServiceAlipaySsoLoginRequest implements IMTOPDataObject {
	/** API NAME  */
	public String API_NAME = "mtop.taobao.havana.mlogin.alipayaso";

	/** VERSION  */
	public String VERSION = "2.0";

	/** NEED_ECODE*/
	public boolean NEED_ECODE = false;

	/** NEED_SESSION  */
	public boolean NEED_SESSION = false;
	public TokenLoginRequest tokenInfo =null;
	public WSecurityData riskControlInfo=null;
	/**
	 * Unlike the String-valued ext maps of the other login requests here, this one holds Object
	 * values.
	 */
	public Map<String, Object> ext = null;

	public MtopMloginServiceAlipaySsoLoginRequest() {
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}
}
