/*
 * Holds the fixed HTTPS addresses of the service terms page and the legal agreement page as string
 * constants.
 */
package com.alibaba.aliyun.base.env;

public class UrlConstConfig {
    //服务协议
    public static final String SERVICE_URL = "https://terms.aliyun.com/legal-agreement/terms/suit_bu1_ali_cloud/suit_bu1_ali_cloud201712130944_39600.html";
    //法律协议
    public static final String LEGAL_AGREEMENT_URL = "https://terms.aliyun.com/legal-agreement/terms/suit_bu1_ali_cloud/suit_bu1_ali_cloud202107091605_49213.html";
}
