/*
 * Request for the SSO-token API in API_NAME. Unlike the other requests here, it uses VERSION 1.1
 * and sets both NEED_ECODE and NEED_SESSION to true. It carries an ApplyTokenRequest plus an
 * optional String-to-String ext map.
 */
package com.ali.user.mobile.rpc.login.model;

import com.taobao.verify.Verifier;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMLoginTokenServiceRequest implements IMTOPDataObject {
	/** API NAME  */
	public String API_NAME = "com.taobao.mtop.mLoginTokenService.applySsoToken";

	/** VERSION  */
	public String VERSION = "1.1";

	/** NEED_ECODE */
	public boolean NEED_ECODE = true;

	/** NEED_SESSION  */
	public boolean NEED_SESSION = true;
	public Map<String,String>  ext=null;
	public ApplyTokenRequest request =null;

	public MtopMLoginTokenServiceRequest() {
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}
}
