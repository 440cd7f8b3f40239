/*
 * Reply wrapper extending BaseOutDo, whose getData is narrowed to MtopFoundPasswordResponseData.
 * The body stays null until setData is called.
 */
package com.ali.user.mobile.rpc.h5;

import com.taobao.verify.Verifier;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopFoundPasswordResponse extends BaseOutDo {
	private MtopFoundPasswordResponseData data;

	public MtopFoundPasswordResponse() {
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}

	@Override
	public MtopFoundPasswordResponseData getData() {
		return this.data;
	}

	public void setData(MtopFoundPasswordResponseData data) {
		this.data = data;
	}

}
