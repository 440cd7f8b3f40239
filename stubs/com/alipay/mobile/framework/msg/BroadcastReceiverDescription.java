// Stand-in for the mobile framework's local broadcast receiver description: the receiver and the messages it hears.
package com.alipay.mobile.framework.msg;

import com.alipay.mobile.framework.MicroDescription;

public class BroadcastReceiverDescription extends MicroDescription<Object> {
    private String[] msgCode;

    public void setMsgCode(String[] msgCode) {
        this.msgCode = msgCode;
    }
}
