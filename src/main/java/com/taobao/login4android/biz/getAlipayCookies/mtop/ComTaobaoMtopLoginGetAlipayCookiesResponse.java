/*
 * Response wrapper for the getAlipayCookies call, extending BaseOutDo. Its getData override
 * narrows the return type to ComTaobaoMtopLoginGetAlipayCookiesResponseData, whose returnValue
 * field is a String array that stays null until assigned.
 */
package com.taobao.login4android.biz.getAlipayCookies.mtop;

import com.taobao.verify.Verifier;

import mtopsdk.mtop.domain.BaseOutDo;

public class ComTaobaoMtopLoginGetAlipayCookiesResponse extends BaseOutDo {
	
	private ComTaobaoMtopLoginGetAlipayCookiesResponseData data;
	
	public ComTaobaoMtopLoginGetAlipayCookiesResponse() {
		// never runs; keeps a reference to Verifier in the class
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}
	
	@Override
	public ComTaobaoMtopLoginGetAlipayCookiesResponseData getData() {
		return data;
	}
	
	public void setData(ComTaobaoMtopLoginGetAlipayCookiesResponseData data) {
		this.data = data;
	}
		
}
