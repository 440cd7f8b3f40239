/*
 * Request object for the tryBindLogin call, version 1.0, with neither ecode nor session required
 * by default. It has the same shape as the bindAndLogin request, but loginInfo is a
 * TryBindLoginRequest. riskControlInfo and ext start null, like loginInfo.
 */
package com.alipay.aliusergw.biz.shared.processer.asologin;

import com.ali.user.mobile.rpc.login.model.WSecurityData;
import com.taobao.verify.Verifier;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMloginServiceTryBindLoginRequest implements IMTOPDataObject {

    /**
     * Mutable per instance through setAPI_NAME and setVERSION, so a caller can retarget one
     * request without affecting others.
     */
    private String API_NAME = "com.taobao.mtop.mloginService.tryBindLogin";
    private String VERSION = "1.0";

    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    public TryBindLoginRequest loginInfo = null;
    public WSecurityData riskControlInfo = null;
    public Map<String, String> ext = null;

    public MtopMloginServiceTryBindLoginRequest() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }
}
