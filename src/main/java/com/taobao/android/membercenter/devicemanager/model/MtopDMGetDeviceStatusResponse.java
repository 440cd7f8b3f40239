/*
 * Response wrapper for mdevice.check that holds one MtopDMGetDeviceStatusResponseData; getData
 * overrides the BaseOutDo accessor and returns whatever setData last stored, or null if setData
 * was never called.
 */
package com.taobao.android.membercenter.devicemanager.model;

import com.taobao.verify.Verifier;

import com.taobao.android.verification.devicemanager.model.MtopDMGetDeviceStatusResponseData;
import mtopsdk.mtop.domain.BaseOutDo;

/**
 * mtop.taobao.havana.mdevice.check
 * Response
 */
public class MtopDMGetDeviceStatusResponse extends BaseOutDo {

	public MtopDMGetDeviceStatusResponse () {
		super();
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}

	private MtopDMGetDeviceStatusResponseData data;

	@Override
	public MtopDMGetDeviceStatusResponseData getData() {
		return this.data;
	}

	public void setData(MtopDMGetDeviceStatusResponseData data) {
		this.data = data;
	}
}
