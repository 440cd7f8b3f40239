/*
 * Wraps the reply to the account-center URL call. It extends mtopsdk's BaseOutDo and narrows
 * getData to return MtopAccountCenterUrlResponseData, which stays null until setData is called.
 */
package com.ali.user.mobile.rpc.h5;

import com.taobao.verify.Verifier;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopAccountCenterUrlResponse extends BaseOutDo{
	private MtopAccountCenterUrlResponseData data;

	public MtopAccountCenterUrlResponse() {
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}

	@Override
	public MtopAccountCenterUrlResponseData getData() {
		return this.data;
	}

	public void setData(MtopAccountCenterUrlResponseData data) {
		this.data = data;
	}

}
