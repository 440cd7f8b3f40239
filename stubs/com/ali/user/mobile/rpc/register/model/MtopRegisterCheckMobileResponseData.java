// Stand-in for the login SDK's phone-check answer (com.ali.user.mobile.rpc.register.model.MtopRegisterCheckMobileResponseData).
package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.BaseMtopResponseData;

public class MtopRegisterCheckMobileResponseData extends BaseMtopResponseData<String> {
}
