/*
 * Response wrapper for bindAndLogin whose getData returns the bindAndLogin payload type. data
 * stays null until setData is called.
 */
package com.alipay.aliusergw.biz.shared.processer.asologin;

import com.taobao.verify.Verifier;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopMloginServiceBindAndLoginResponse extends BaseOutDo
{
    private MtopMloginServiceBindAndLoginResponseData data;

    public MtopMloginServiceBindAndLoginResponse()
    {
        if (Boolean.FALSE)
        {
            String.valueOf(Verifier.class);
        }
    }

    @Override
    public MtopMloginServiceBindAndLoginResponseData getData()
    {
        return data;
    }

    public void setData(MtopMloginServiceBindAndLoginResponseData data)
    {
        this.data = data;
    }
}
