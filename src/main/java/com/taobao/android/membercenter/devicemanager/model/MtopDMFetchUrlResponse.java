/*
 * Response wrapper for mdevice.preadd whose only field is the private payload; setData stores it,
 * and getData returns it through an override of BaseOutDo that uses the specific
 * MtopDMFetchUrlResponseData type.
 */
package com.taobao.android.membercenter.devicemanager.model;

import com.taobao.verify.Verifier;

import com.taobao.android.verification.devicemanager.model.MtopDMFetchUrlResponseData;
import mtopsdk.mtop.domain.BaseOutDo;

/**
 * mtop.taobao.havana.mdevice.preadd
 * Response
 */
public class MtopDMFetchUrlResponse extends BaseOutDo {

	public MtopDMFetchUrlResponse () {
		super();
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}

	private MtopDMFetchUrlResponseData data;

	@Override
	public MtopDMFetchUrlResponseData getData() {
		return this.data;
	}

	public void setData(MtopDMFetchUrlResponseData data) {
		this.data = data;
	}
}
