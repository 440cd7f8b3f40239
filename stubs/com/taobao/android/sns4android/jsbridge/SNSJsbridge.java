// Stand-in for the social sign-in SDK's web bridge (com.taobao.android.sns4android.jsbridge.SNSJsbridge): only the error
// codes and messages it reports to pages (values chosen here).
package com.taobao.android.sns4android.jsbridge;

public class SNSJsbridge {
    public static final int SYSTEM_ERROR_CODE = -1;
    public static final String SYSTEM_ERROR_MESSAGE = "system error";
    public static final int RPC_GET_COOKIE_ERROR_CODE = -2;
    public static final String RPC_GET_COOKIE_ERROR_MESSAGE = "get cookie failed";
}
