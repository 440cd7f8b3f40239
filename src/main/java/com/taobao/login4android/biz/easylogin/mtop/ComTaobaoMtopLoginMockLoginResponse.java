/*
 * Response wrapper for the mock-login call. It extends BaseOutDo and overrides getData with a
 * narrower return type, so callers get a ComTaobaoMtopLoginMockLoginResponseData whose model field
 * carries a LoginDataModel.
 */
package com.taobao.login4android.biz.easylogin.mtop;

import com.taobao.verify.Verifier;

import mtopsdk.mtop.domain.BaseOutDo;

public class ComTaobaoMtopLoginMockLoginResponse extends BaseOutDo {
	
	private ComTaobaoMtopLoginMockLoginResponseData data;
	
	public ComTaobaoMtopLoginMockLoginResponse() {
		// never runs; keeps a reference to Verifier in the class
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}
	
	@Override
	public ComTaobaoMtopLoginMockLoginResponseData getData() {
		return data;
	}
	
	public void setData(ComTaobaoMtopLoginMockLoginResponseData data) {
		this.data = data;
	}
		
}
