// Stand-in for the H5 container's business hook: a start handed an auth code stops that code's time-out check.
package com.alipay.mobile.nebula.provider;

public interface H5BizProvider {
    void cancelBizTimeoutCheck(String authCode);
}
