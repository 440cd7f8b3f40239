/*
 * Sends a login-by-key request and waits for the answer. loginByKey fills a
 * ComTaobaoMtopLoginLoginByKeyRequest and builds it through the Mtop instance for the application
 * context, using the data provider's TTID. It tags the request with business id 94 and blocks
 * until the MtopResponse arrives.
 */
package com.taobao.login4android.biz.loginByKey;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.app.init.Debuggable;
import com.taobao.login4android.biz.loginByKey.mtop.ComTaobaoMtopLoginLoginByKeyRequest;
import com.taobao.login4android.log.LoginTLogAdapter;
import com.taobao.verify.Verifier;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

public class LoginByKeyBusiness {
	
	public static final String TAG = "login.LoginByKeyBusiness";
	
	public LoginByKeyBusiness() {
		// never runs; keeps a reference to Verifier in the class
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}
	
	/**
	 * login by loginkey and type.
	 */
	 public MtopResponse loginByKey(String key, int type) {
	        ComTaobaoMtopLoginLoginByKeyRequest loginRequest = new ComTaobaoMtopLoginLoginByKeyRequest();
	        loginRequest.setKey(key);
	        loginRequest.setType(type);
	        // The cookie and SSO-token flags are set to true on every call. deviceKey, apdid,
	        // umidToken and userId keep their defaults.
	        loginRequest.setNeedCookie(true);
	        loginRequest.setNeedSSOToken(true);
	        MtopResponse response = null;

	        try {
	            // If building or sending throws any exception, it is logged and swallowed and the
	            // method returns null. Callers must therefore check for null as well as for the
	            // response's own error state.
	            response = Mtop.instance(DataProviderFactory.getApplicationContext()).build(loginRequest, DataProviderFactory.getDataProvider().getTTID()).setBizId(94).syncRequest();
	            if(Debuggable.isDebug()){
	            	LoginTLogAdapter.d(TAG, "receive MtopResponse" + response);
	            }
	        } catch (Exception e) {
	        	LoginTLogAdapter.e(TAG, "MtopLoginByKeyException", e);
	            e.printStackTrace();
	        }
	        return response;
	    }
}
