/*
 * Response wrapper for mdevice.list with a single private MtopDMDeviceListResponseData payload,
 * written by setData and read back through the covariant getData override, which returns null
 * until it is written.
 */
package com.taobao.android.membercenter.devicemanager.model;

import com.taobao.verify.Verifier;

import com.taobao.android.verification.devicemanager.model.MtopDMDeviceListResponseData;
import mtopsdk.mtop.domain.BaseOutDo;

/**
 * mtop.taobao.havana.mdevice.list
 * Response
 */
public class MtopDMDeviceListResponse extends BaseOutDo {

	public MtopDMDeviceListResponse () {
		super();
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}

	private MtopDMDeviceListResponseData data;

	@Override
	public MtopDMDeviceListResponseData getData() {
		return this.data;
	}

	public void setData(MtopDMDeviceListResponseData data) {
		this.data = data;
	}
}
