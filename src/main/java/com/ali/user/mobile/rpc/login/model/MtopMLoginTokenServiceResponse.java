/*
 * Reply wrapper for the token-service call. It extends BaseOutDo and narrows getData to
 * MtopMLoginTokenServiceResponseData, which stays null until setData is called.
 */
package com.ali.user.mobile.rpc.login.model;

import com.taobao.verify.Verifier;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopMLoginTokenServiceResponse extends BaseOutDo {

	private MtopMLoginTokenServiceResponseData data;

	public MtopMLoginTokenServiceResponse() {
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}

	@Override
	public MtopMLoginTokenServiceResponseData getData() {
		return this.data;
	}

	public void setData(MtopMLoginTokenServiceResponseData data) {
		this.data = data;
	}



}
