/*
 * Reply wrapper extending BaseOutDo, with getData narrowed to MtopMloginServiceLoginResponseData.
 * The body stays null until setData stores it.
 */
package com.ali.user.mobile.rpc.login.model;

import com.taobao.verify.Verifier;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopMloginServiceLoginResponse extends BaseOutDo {
	private MtopMloginServiceLoginResponseData data;

	public MtopMloginServiceLoginResponse() {
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}

	@Override
	public MtopMloginServiceLoginResponseData getData() {
		return this.data;
	}

	public void setData(MtopMloginServiceLoginResponseData data) {
		this.data = data;
	}



}
