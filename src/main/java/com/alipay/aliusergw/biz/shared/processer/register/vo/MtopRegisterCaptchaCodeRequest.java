/*
 * Request object for the captcha check code call, version 1.0, with neither ecode nor session
 * required by default. Its fields are public and read directly. It carries risk info, a mobile
 * pre-check request, a session id and an extra string map, all null by default.
 */
package com.alipay.aliusergw.biz.shared.processer.register.vo;

import com.ali.user.mobile.rpc.login.model.WSecurityData;
import com.ali.user.mobile.rpc.register.model.MobilePreCheckRequest;
import com.taobao.verify.Verifier;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopRegisterCaptchaCodeRequest implements IMTOPDataObject
{
    public String API_NAME = "mtop.havana.register.generatenocaptchacheckcode";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;
    public WSecurityData riskInfo = null;
    public MobilePreCheckRequest info = null;
    public String sessionId = null;
    public Map<String, String> extra = null;

    public MtopRegisterCaptchaCodeRequest()
    {
        if (Boolean.FALSE)
        {
            String.valueOf(Verifier.class);
        }
    }
}
