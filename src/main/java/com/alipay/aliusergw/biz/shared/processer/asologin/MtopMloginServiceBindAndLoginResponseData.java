/*
 * Payload for bindAndLogin that reuses the plain login response data unchanged and only gives it
 * its own type.
 */
package com.alipay.aliusergw.biz.shared.processer.asologin;

import com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData;
import com.taobao.verify.Verifier;

public class MtopMloginServiceBindAndLoginResponseData extends MtopMloginServiceLoginResponseData
{

    public MtopMloginServiceBindAndLoginResponseData()
    {
        if (Boolean.FALSE)
        {
            String.valueOf(Verifier.class);
        }
    }
}
