// Stand-in for the resource-cache SDK's error: a code and a message.
package com.taobao.zcachecorewrapper.model;

import java.io.Serializable;

public class Error implements Serializable {
    public final int errCode;
    public final String errMsg;

    public Error(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }
}
