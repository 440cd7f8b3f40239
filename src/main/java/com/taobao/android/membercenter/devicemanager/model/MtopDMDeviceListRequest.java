/*
 * Request object for mdevice.list, the only device-manager request here with a paginator map,
 * whose values are Integer rather than String as in ext. Its other fields match the sibling
 * requests: login base info, risk data, extensions, and a per-instance API name, version and
 * flags.
 */
package com.taobao.android.membercenter.devicemanager.model;

import com.ali.user.mobile.rpc.login.model.LoginRequestBase;
import com.ali.user.mobile.rpc.login.model.WSecurityData;
import com.taobao.verify.Verifier;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * mtop.taobao.havana.mdevice.list
 * Request
 */
public class MtopDMDeviceListRequest implements IMTOPDataObject {

	public MtopDMDeviceListRequest() {
		super();
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}

	/**
	 * 基础请求参数
	 */
	public LoginRequestBase baseInfo;
	/**
	 * 风控信息
	 */
	public WSecurityData riskControlInfo;
	/**
	 * 扩展参数
	 */
	public Map<String, java.lang.String> ext;
	/**
	 * 分页信息
	 */
	public Map<String, java.lang.Integer> paginator;


	public String  API_NAME = "mtop.taobao.havana.mdevice.list";

	public String  VERSION = "1.0";

	public boolean  NEED_ECODE = true;

	public boolean  NEED_SESSION = true;
}
