package com.taobao.login4android.biz.getWapCookies.mtop;

import com.taobao.verify.Verifier;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoMtopLoginGetWapLoginCookiesResponseData implements IMTOPDataObject {
	/**
	 * Mapped by field name. Null when the response has no result.
	 */
	public String[] result;
	
	public ComTaobaoMtopLoginGetWapLoginCookiesResponseData() {
		// never runs; keeps a reference to Verifier in the class
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}
}
