/*
 * Response wrapper for the updatestatus call; data is null until setData stores it, and getData
 * narrows the overridden BaseOutDo accessor to MtopDMUpdateVerifyStatusResponseData.
 */
package com.taobao.android.membercenter.auth.model;

import com.taobao.verify.Verifier;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * mtopDMUpdateVerifyStatusResponse
 */
public class MtopDMUpdateVerifyStatusResponse extends BaseOutDo {

	public MtopDMUpdateVerifyStatusResponse () {
		super();
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}

	private MtopDMUpdateVerifyStatusResponseData data;

	@Override
	public MtopDMUpdateVerifyStatusResponseData getData() {
		return this.data;
	}

	public void setData(MtopDMUpdateVerifyStatusResponseData data) {
		this.data = data;
	}
}
