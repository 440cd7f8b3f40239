// Stand-in for the mini-app kernel's mtop request parameters: the account site a request is sent for.
package com.alibaba.ariver.app.api.mtop;

public class SendMtopParams {
    public String accountSite;
}
