// Stand-in for the mini-app kit's error description shown on an error page.
package com.alibaba.triver.kit.api.model;

public class ErrorInfo {
    public String errorCode;
    public String errorMsg;
    public String errorTitle;
    public String subTitle;
    public String errorLogo;
    public String buttonText;
    public String buttonUrl;
}
