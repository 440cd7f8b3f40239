/*
 * Response wrapper for mdevice.master.change whose single private field holds the
 * MtopDMSetMasterDeviceResponseData payload; setData overwrites it, and the overriding getData
 * returns it, or null until it is first set.
 */
package com.taobao.android.membercenter.devicemanager.model;

import com.taobao.verify.Verifier;

import com.taobao.android.verification.devicemanager.model.MtopDMSetMasterDeviceResponseData;
import mtopsdk.mtop.domain.BaseOutDo;

/**
 * mtop.taobao.havana.mdevice.master.change
 * Response
 */
public class MtopDMSetMasterDeviceResponse extends BaseOutDo {

	public MtopDMSetMasterDeviceResponse () {
		super();
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}

	private MtopDMSetMasterDeviceResponseData data;

	@Override
	public MtopDMSetMasterDeviceResponseData getData() {
		return this.data;
	}

	public void setData(MtopDMSetMasterDeviceResponseData data) {
		this.data = data;
	}
}
