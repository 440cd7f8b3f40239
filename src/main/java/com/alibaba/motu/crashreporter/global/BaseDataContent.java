/*
 * Serializable holder of base report values, all as public mutable fields.
 */
package com.alibaba.motu.crashreporter.global;

import com.taobao.verify.Verifier;

import java.io.Serializable;

public class BaseDataContent implements Serializable {

    private static final long serialVersionUID = -4732403696978420956L;

    public String abortFlag;

    public String appVersion;

    public String appStatus;

    public String userNick;

    public String hashCode;

    /**
     * Boxed Integer, so it may be null when unset.
     */
    public Integer times;

    public String path;

    public BaseDataContent() {
        // Boolean.FALSE unboxes to false, so this block never runs.
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
}
