package com.taobao.login4android.biz.loginByKey.mtop;

import com.ali.user.mobile.rpc.autologin.LoginDataModel;
import com.taobao.verify.Verifier;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoMtopLoginLoginByKeyResponseData implements IMTOPDataObject {
	/**
	 * Filled from the response by field name, so keep the name model. Null if absent.
	 */
	public LoginDataModel model;
	
	public ComTaobaoMtopLoginLoginByKeyResponseData() {
		// never runs; keeps a reference to Verifier in the class
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}
}
