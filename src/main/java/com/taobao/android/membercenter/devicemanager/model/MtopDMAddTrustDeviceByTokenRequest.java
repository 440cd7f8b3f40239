/*
 * Request object for mtop.taobao.havana.mdevice.add. Unlike the other device-manager requests
 * here, its baseInfo is a DeviceManagerRequest rather than a LoginRequestBase; riskControlInfo and
 * the String ext map sit beside it, and the four API fields are set per instance.
 */
package com.taobao.android.membercenter.devicemanager.model;

import com.ali.user.mobile.rpc.login.model.WSecurityData;
import com.taobao.android.verification.devicemanager.model.DeviceManagerRequest;
import com.taobao.verify.Verifier;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * mtop.taobao.havana.mdevice.add
 * Request
 */
public class MtopDMAddTrustDeviceByTokenRequest implements IMTOPDataObject {

	public MtopDMAddTrustDeviceByTokenRequest() {
		super();
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}

	/**
	 * 基础请求参数
	 */
	public DeviceManagerRequest baseInfo;
	/**
	 * 风控信息
	 */
	public WSecurityData riskControlInfo;
	/**
	 * 扩展参数
	 */
	public Map<String, java.lang.String> ext;


	public String  API_NAME = "mtop.taobao.havana.mdevice.add";

	public String  VERSION = "1.0";

	public boolean  NEED_ECODE = true;

	public boolean  NEED_SESSION = true;
}
