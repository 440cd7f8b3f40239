/*
 * Request object for the onekey updatestatus call; it carries a single AuthPushRequestBase in
 * verifyBaseInfo, plus a per-instance API name, version 1.0, and the ecode and session flags, both
 * true.
 */
package com.taobao.android.membercenter.auth.model;

import com.taobao.verify.Verifier;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * mtopDMUpdateVerifyStatusRequest
 */
public class MtopDMUpdateVerifyStatusRequest implements IMTOPDataObject {

	public MtopDMUpdateVerifyStatusRequest() {
		super();
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}

	public AuthPushRequestBase verifyBaseInfo;


	public String  API_NAME = "mtop.taobao.havana.appiv.onekey.updatestatus";

	public String  VERSION = "1.0";

	public boolean  NEED_ECODE = true;

	public boolean  NEED_SESSION = true;
}
