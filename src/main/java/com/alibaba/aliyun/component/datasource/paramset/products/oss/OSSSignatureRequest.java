/*
 * Wraps the content to be signed for the signature API, with synchronous mode and needEcode both
 * returning true.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.oss;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class OSSSignatureRequest extends MtopParamSet {
	public String sigcontent;

	public OSSSignatureRequest(String sigcontent) {
		this.sigcontent = sigcontent;
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.fastpass.launch.aircode.OSSSignature";
	}

	/**
	 * The id is the API name followed by the signing content, so different content gives a
	 * different id, and null content appears as "null".
	 */
	@Override
	public String getId() {
		return getApiName() + sigcontent;
	}

	@Override
	public boolean getSyncMode() {
		/*
		 * 同步方法，阻塞线程
		 */
		return true;
	}

	@Override
	public boolean needEcode() {
		return true;
	}
}
