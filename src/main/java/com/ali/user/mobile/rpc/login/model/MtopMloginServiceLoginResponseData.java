/*
 * Typed response body that only binds BaseMtopResponseData's type parameter to LoginReturnData.
 */
package com.ali.user.mobile.rpc.login.model;

import com.ali.user.mobile.rpc.BaseMtopResponseData;
import com.taobao.verify.Verifier;

public class MtopMloginServiceLoginResponseData extends BaseMtopResponseData<LoginReturnData>{

	public MtopMloginServiceLoginResponseData() {
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}
}
