/*
 * Serializable holder for login request values: device and app identifiers, several tokens, two
 * environment JSON strings, a site number and a map of extra parameters, all set directly through
 * public fields.
 */
package com.ali.user.mobile.login.param;

import com.taobao.verify.Verifier;

import java.io.Serializable;
import java.util.Map;

public class AsoLoginParam implements Serializable {
    public String from;
    public String utdid;
    public String appId;
    /** apdid **/
    public String apdid;
    /** aso token **/
    public String asoToken;
    /** umid token **/
    public String umidToken;
    /** taobao env json **/
    public String taobaoEnvJson;
    /** alipay env json **/
    public String alipayEnvJson;
    public String deviceId;
    public String appKey;
    public String ttid;
    public int site;
    public Map<String, String> externParams;

    public AsoLoginParam() {
        // Boolean.FALSE unboxes to false, so this block never runs; it only refers to the Verifier
        // class.
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
}
