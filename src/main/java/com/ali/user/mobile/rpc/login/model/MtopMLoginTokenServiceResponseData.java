/*
 * Typed response body that adds nothing to BaseMtopResponseData except fixing its type parameter
 * to MLoginTokenReturnValue.
 */
package com.ali.user.mobile.rpc.login.model;

import com.ali.user.mobile.rpc.BaseMtopResponseData;
import com.taobao.verify.Verifier;

public class MtopMLoginTokenServiceResponseData extends BaseMtopResponseData<MLoginTokenReturnValue>{

	public MtopMLoginTokenServiceResponseData() {
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}
}
