/*
 * Response wrapper for mdevice.delete that holds one MtopDMDeleteDeviceResponseData; setData
 * stores it, and the getData override returns that same reference, or null before any set.
 */
package com.taobao.android.membercenter.devicemanager.model;

import com.taobao.verify.Verifier;

import com.taobao.android.verification.devicemanager.model.MtopDMDeleteDeviceResponseData;
import mtopsdk.mtop.domain.BaseOutDo;

/**
 * mtop.taobao.havana.mdevice.delete
 * Response
 */
public class MtopDMDeleteDeviceResponse extends BaseOutDo {

	public MtopDMDeleteDeviceResponse () {
		super();
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}

	private MtopDMDeleteDeviceResponseData data;

	@Override
	public MtopDMDeleteDeviceResponseData getData() {
		return this.data;
	}

	public void setData(MtopDMDeleteDeviceResponseData data) {
		this.data = data;
	}
}
