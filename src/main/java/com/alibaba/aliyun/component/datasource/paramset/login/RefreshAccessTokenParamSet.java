/*
 * Holds an autoLogin API request whose public fields are left for callers to fill in. Its id is a
 * fixed prefix plus the apiReferer JSON text.
 */
package com.alibaba.aliyun.component.datasource.paramset.login;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.taobao.verify.Verifier;

/**
 * AccessToken自动登录请求
 */
public class RefreshAccessTokenParamSet extends MtopParamSet
{

	public String deviceKey;
	public String userId;
	public String apdid;
	
	public String umidToken;
	
	public String autoLoginToken;
	
	public RefreshAccessTokenParamSet()
	{
		if (Boolean.FALSE)
		{
			String.valueOf(Verifier.class);
		}
	}
	
    @Override
	public String getId()
	{
		// apiReferer is read at call time, so with its default value the id is "loginInfo"
		// followed by the SESSION_INVALID JSON. Reassigning apiReferer changes the id.
		return "loginInfo" + apiReferer;
	}

	@Override
	public String getApiName() {
		
		return "com.taobao.mtop.login.autoLogin";
	}
	

	public boolean NEED_ECODE = false;

	public boolean NEED_SESSION = true;
	
	// 源key为eventName
	public String apiReferer = "{\"eventName\" : \"SESSION_INVALID\"}";
	
	public boolean needCookie = false;

}
