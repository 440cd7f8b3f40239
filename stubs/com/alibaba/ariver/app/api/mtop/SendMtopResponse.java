// Stand-in for the mini-app kernel's mtop answer: success, the body bytes and the error code and message.
package com.alibaba.ariver.app.api.mtop;

public class SendMtopResponse {
    public boolean success;
    public byte[] data;
    public String errorCode;
    public String errorMsg;
}
