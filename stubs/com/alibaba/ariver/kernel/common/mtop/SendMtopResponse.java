// Stand-in for the mini-app kernel's (common) mtop answer: success, body bytes, error code and message.
package com.alibaba.ariver.kernel.common.mtop;

public class SendMtopResponse {
    public boolean success;
    public byte[] data;
    public String errorCode;
    public String errorMsg;
}
