// Stand-in for the security guard SDK's request signing component (no signing keys exist here, so the manager offers none).
package com.taobao.wireless.security.sdk.securesignature;

import com.taobao.wireless.security.sdk.SecurityGuardParamContext;

public interface ISecureSignatureComponent {
    String signRequest(SecurityGuardParamContext context);
}
