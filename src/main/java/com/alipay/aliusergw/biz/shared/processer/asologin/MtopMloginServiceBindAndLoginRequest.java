/*
 * Request object for the bindAndLogin call, version 1.0, with neither ecode nor session required
 * by default. loginInfo carries a BindAndLoginRequest, riskControlInfo holds security data, and
 * ext holds extra string pairs. All three start null until the caller fills them.
 */
package com.alipay.aliusergw.biz.shared.processer.asologin;

import com.ali.user.mobile.rpc.login.model.WSecurityData;
import com.taobao.verify.Verifier;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMloginServiceBindAndLoginRequest implements
		IMTOPDataObject {
	/**
	 * Per-instance fields rather than constants, so the setters change the API name or version for
	 * this request only.
	 */
	private String API_NAME = "com.taobao.mtop.mloginService.bindAndLogin";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = false;
	public BindAndLoginRequest loginInfo = null;

	public WSecurityData riskControlInfo = null;

	public Map<String, String> ext = null;

	public MtopMloginServiceBindAndLoginRequest() {
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}

	public String getAPI_NAME() {
		return this.API_NAME;
	}

	public void setAPI_NAME(String API_NAME) {
		this.API_NAME = API_NAME;
	}

	public String getVERSION() {
		return this.VERSION;
	}

	public void setVERSION(String VERSION) {
		this.VERSION = VERSION;
	}

	public boolean isNEED_ECODE() {
		return this.NEED_ECODE;
	}

	public void setNEED_ECODE(boolean NEED_ECODE) {
		this.NEED_ECODE = NEED_ECODE;
	}

	public boolean isNEED_SESSION() {
		return this.NEED_SESSION;
	}

	public void setNEED_SESSION(boolean NEED_SESSION) {
		this.NEED_SESSION = NEED_SESSION;
	}
}
