package com.taobao.login4android.biz.getAlipayCookies.mtop;

import com.taobao.verify.Verifier;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoMtopLoginGetAlipayCookiesResponseData implements IMTOPDataObject {
	/**
	 * Mapped by field name. Null when the response has no returnValue.
	 */
	public String[] returnValue;
	
	public ComTaobaoMtopLoginGetAlipayCookiesResponseData() {
		// never runs; keeps a reference to Verifier in the class
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}
}
