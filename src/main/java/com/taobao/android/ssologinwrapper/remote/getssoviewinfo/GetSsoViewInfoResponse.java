/*
 * Parses the SSO view info reply into a fresh GetSsoViewInfoResponse: the body is decoded as UTF-8
 * and passed to ApiResponse, then account fields are copied from its data object. Keys absent from
 * the data keep their defaults, 0 or null.
 */
package com.taobao.android.ssologinwrapper.remote.getssoviewinfo;

import com.taobao.android.ssologinwrapper.remote.ApiResponse;
import com.taobao.android.ssologinwrapper.remote.SsoRemoteResponse;

import org.json.JSONObject;

/**
 * 获得sso view info response对象
 * 返回信息：
 * 
 * 1、havanaId
 * 2、accountName
 * 3、mobile
 * 4、email
 * 5、uid
 * 6、logo
 * 7、loginDesc
 * 
 *
 */
public class GetSsoViewInfoResponse extends SsoRemoteResponse {
	public long havanaId;
	public String accountName;
	public String mobile;
	public String email;
	public long uid;
	public String logo;
	public String loginDesc;
	@Override
	public Object parse(byte[] data) {
		GetSsoViewInfoResponse resp = new GetSsoViewInfoResponse();
		try {
			String result = new String(data, "utf-8");
			ApiResponse response = new ApiResponse();
			// Account fields are read only when the API reports success; otherwise mIsSuccess
			// stays false.
			if (response.parseResult(result).success) {
				resp.mIsSuccess = true;
				JSONObject obj = response.data;
				// Each key is checked first, so a missing field is skipped instead of throwing.
				if (obj.has("havanaId")) {
					resp.havanaId = obj.getLong("havanaId");
				}
				if (obj.has("accountName")) {
					resp.accountName = obj.getString("accountName");
				}
				if (obj.has("mobile")) {
					resp.mobile = obj.getString("mobile");
				}
				if (obj.has("email")) {
					resp.email = obj.getString("email");
				}
				if (obj.has("uid")) {
					resp.uid = obj.getLong("uid");
				}
				if (obj.has("logo")) {
					resp.logo = obj.getString("logo");
				}
				if (obj.has("loginDesc")) {
					resp.loginDesc = obj.getString("loginDesc");
				}
			}
			// Error code and info are copied whether or not the call succeeded.
			resp.mRetCode = response.errCode;
			resp.mRetInfo = response.errInfo;
		} catch (Exception e) {
			e.printStackTrace();
			// Any decoding or JSON failure is reported as this fixed code, and fields set before
			// the failure are kept.
			resp.mRetCode = "unknow_err";
		}
		return resp;
	}

}
