/*
 * Response wrapper for mdevice.add; its payload type comes from the verification.devicemanager
 * model package, data stays null until setData, and getData returns it through the BaseOutDo
 * override.
 */
package com.taobao.android.membercenter.devicemanager.model;

import com.taobao.verify.Verifier;

import com.taobao.android.verification.devicemanager.model.MtopDMAddTrustDeviceByTokenResponseData;
import mtopsdk.mtop.domain.BaseOutDo;

/**
 * mtop.taobao.havana.mdevice.add
 * Response
 */
public class MtopDMAddTrustDeviceByTokenResponse extends BaseOutDo {

	public MtopDMAddTrustDeviceByTokenResponse () {
		super();
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}

	private MtopDMAddTrustDeviceByTokenResponseData data;

	@Override
	public MtopDMAddTrustDeviceByTokenResponseData getData() {
		return this.data;
	}

	public void setData(MtopDMAddTrustDeviceByTokenResponseData data) {
		this.data = data;
	}
}
