// Stand-in for the media SDK's security-auth service contract (signs a request proto); none is registered.
package com.alipay.xmedia.serviceapi.securityauth;

public interface APMSecurityAuth {
    String genSignature(String key, String proto);
}
