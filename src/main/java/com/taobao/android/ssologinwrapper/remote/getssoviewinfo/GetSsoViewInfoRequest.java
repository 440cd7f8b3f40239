/*
 * Fills the SSO view info request: the API name and version go into the query string, and the
 * device and SSO tokens go into the JSON data parameter built by the base class.
 */
package com.taobao.android.ssologinwrapper.remote.getssoviewinfo;

import android.content.Context;

import com.taobao.android.ssologinwrapper.remote.ISsoRemoteRequestParam;
import com.taobao.android.ssologinwrapper.remote.SsoRemoteRequest;

import java.util.HashMap;

public class GetSsoViewInfoRequest extends SsoRemoteRequest {
	public GetSsoViewInfoRequest(Context appContext) {
		super(appContext);
	}

	@Override
	protected void assembleParams(HashMap<String, String> queryParams, HashMap<String, String> dataParams,
			ISsoRemoteRequestParam param) {
		// Any other parameter type leaves both maps empty, so the URL carries only the shared
		// fields and data "{}".
		if (param instanceof GetSsoViewInfoParam) {
			GetSsoViewInfoParam getSsoViewInfoParam = (GetSsoViewInfoParam) param;
			queryParams.put("api", getSsoViewInfoParam.getApiName());
			queryParams.put("v", getSsoViewInfoParam.getApiVersion());
			dataParams.put("apdid", getSsoViewInfoParam.getApdid());
			dataParams.put("umidToken", getSsoViewInfoParam.getUmidToken());
			dataParams.put("ssoToken", getSsoViewInfoParam.getSsoToken());
		}
	}
}
