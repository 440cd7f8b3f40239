// Stand-in for the security guard SDK's signature component: this plain stand-in signs nothing.
package com.alibaba.wireless.security.open.securesignature;

public interface ISecureSignatureComponent {
    /** The cookie as it is to be sent; the stand-in adds no signature. */
    String getSafeCookie(String cookie, String appKey, String authCode);

    /** A gateway request's signature; the stand-in signs nothing. */
    default String signRequest(com.alibaba.wireless.security.open.SecurityGuardParamContext context, String authCode) {
        return null;
    }
}
