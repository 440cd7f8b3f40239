// Stand-in for the mini-app container's app-info request body; the host's extra client data is the one field read here.
package com.alipay.mobile.nebulax.resource.api.appinfo;

public class AppReq {
    public String clientExtra;
}
