/*
 * Response wrapper for the getWapLoginCookies call, extending BaseOutDo. getData narrows its
 * return type to ComTaobaoMtopLoginGetWapLoginCookiesResponseData, which exposes the returned
 * strings in a public array named result.
 */
package com.taobao.login4android.biz.getWapCookies.mtop;

import com.taobao.verify.Verifier;

import mtopsdk.mtop.domain.BaseOutDo;

public class ComTaobaoMtopLoginGetWapLoginCookiesResponse extends BaseOutDo {
	
	private ComTaobaoMtopLoginGetWapLoginCookiesResponseData data;
	
	public ComTaobaoMtopLoginGetWapLoginCookiesResponse() {
		// never runs; keeps a reference to Verifier in the class
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}
	
	@Override
	public ComTaobaoMtopLoginGetWapLoginCookiesResponseData getData() {
		return data;
	}
	
	public void setData(ComTaobaoMtopLoginGetWapLoginCookiesResponseData data) {
		this.data = data;
	}
		
}
