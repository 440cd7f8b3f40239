/*
 * Plain data holder with two public fields, a device id and a ttid, set directly by whoever builds
 * the request.
 */
package com.ali.user.mobile.core.sso;

import com.taobao.verify.Verifier;

public class SSORequestParam {
    /**
     * <p>设备id</p>
     */
    public String deviceId;
    /**
     * <p>ttid</p>
     */
    public String ttid;

    public SSORequestParam() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

}
