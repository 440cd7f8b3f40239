/*
 * Response wrapper for mdevice.master.close that stores only the typed payload: setData replaces
 * the field, and getData, overriding the BaseOutDo accessor, returns it, or null if it was never
 * set.
 */
package com.taobao.android.membercenter.devicemanager.model;

import com.taobao.verify.Verifier;

import com.taobao.android.verification.devicemanager.model.MtopDMCloseMasterDeviceResponseData;
import mtopsdk.mtop.domain.BaseOutDo;

/**
 * mtop.taobao.havana.mdevice.master.close
 * Response
 */
public class MtopDMCloseMasterDeviceResponse extends BaseOutDo {

	public MtopDMCloseMasterDeviceResponse () {
		super();
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}

	private MtopDMCloseMasterDeviceResponseData data;

	@Override
	public MtopDMCloseMasterDeviceResponseData getData() {
		return this.data;
	}

	public void setData(MtopDMCloseMasterDeviceResponseData data) {
		this.data = data;
	}
}
