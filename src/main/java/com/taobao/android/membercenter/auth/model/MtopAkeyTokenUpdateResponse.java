/*
 * Response wrapper for akeytoken.update with one private payload field; setData stores it, and
 * getData overrides the BaseOutDo accessor with the narrower payload type and returns null until
 * then.
 */
package com.taobao.android.membercenter.auth.model;

import com.taobao.verify.Verifier;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * API(akeytoken.update)
 * Response
 */
public class MtopAkeyTokenUpdateResponse extends BaseOutDo {

	public MtopAkeyTokenUpdateResponse () {
		super();
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}

	private MtopAkeyTokenUpdateResponseData data;

	@Override
	public MtopAkeyTokenUpdateResponseData getData() {
		return this.data;
	}

	public void setData(MtopAkeyTokenUpdateResponseData data) {
		this.data = data;
	}
}
