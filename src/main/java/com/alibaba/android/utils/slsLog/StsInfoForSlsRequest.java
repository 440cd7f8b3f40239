/*
 * Request type on CommonContainerInterface that carries utdId and sign under action "GetStsForSls"
 * and app name "one-console-app-mobile".
 */
package com.alibaba.android.utils.slsLog;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

public class StsInfoForSlsRequest extends CommonContainerInterface {
    public String utdId;
    public String sign;
    @Override
    public String action() {
        return "GetStsForSls";
    }

    @Override
    public String appName() {
        return "one-console-app-mobile";
    }
}
