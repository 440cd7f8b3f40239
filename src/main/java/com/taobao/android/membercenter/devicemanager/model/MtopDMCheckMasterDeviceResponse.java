/*
 * Response wrapper for mdevice.master.get with one private payload field, written through setData
 * and read through getData, which overrides BaseOutDo with the concrete payload type and returns
 * null before any set.
 */
package com.taobao.android.membercenter.devicemanager.model;

import com.taobao.verify.Verifier;

import com.taobao.android.verification.devicemanager.model.MtopDMCheckMasterDeviceResponseData;
import mtopsdk.mtop.domain.BaseOutDo;

/**
 * mtop.taobao.havana.mdevice.master.get
 * Response
 */
public class MtopDMCheckMasterDeviceResponse extends BaseOutDo {

	public MtopDMCheckMasterDeviceResponse () {
		super();
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}

	private MtopDMCheckMasterDeviceResponseData data;

	@Override
	public MtopDMCheckMasterDeviceResponseData getData() {
		return this.data;
	}

	public void setData(MtopDMCheckMasterDeviceResponseData data) {
		this.data = data;
	}
}
