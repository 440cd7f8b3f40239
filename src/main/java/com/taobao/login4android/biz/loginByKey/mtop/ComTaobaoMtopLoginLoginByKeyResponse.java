package com.taobao.login4android.biz.loginByKey.mtop;

import com.taobao.verify.Verifier;

import mtopsdk.mtop.domain.BaseOutDo;

public class ComTaobaoMtopLoginLoginByKeyResponse extends BaseOutDo {
	
	private ComTaobaoMtopLoginLoginByKeyResponseData data;
	
	public ComTaobaoMtopLoginLoginByKeyResponse() {
		// never runs; keeps a reference to Verifier in the class
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}
	
	/**
	 * Declared as Object, so callers must cast to ComTaobaoMtopLoginLoginByKeyResponseData.
	 */
	@Override
	public Object getData() {
		return this.data;
	}

}
