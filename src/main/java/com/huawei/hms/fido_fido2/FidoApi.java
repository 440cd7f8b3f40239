/*
 * Lists the FIDO operations that get analytics events, and ties each one to the dotted name string
 * that Fido2Analytics passes to the analytics client.
 */
package com.huawei.hms.fido_fido2;

public enum FidoApi {
    SysIntegrity("fido.sysIntegrity"),
    FingerPrint("fido.fingerprint"),
    Face("fido.face"),
    GetRegistrationIntent("fido.getRegistrationIntent"),
    GetPrivilegedRegistrationIntent("fido.getPrivilegedRegistrationIntent"),
    GetAuthenticationIntent("fido.getAuthenticationIntent"),
    GetPrivilegedAuthenticationIntent("fido.getPrivilegedAuthenticationIntent"),
    GetAuthenticatorIntent("fido.getAuthenticatorIntent"),
    HasPlatformAuthenticators("fido.hasPlatformAuthenticators"),
    GetPlatformAuthenticators("fido.getPlatformAuthenticators"),
    IsSupportedExAsync("fido.isSupportedExAsync"),
    Fido2SysIntegrityDetect("fido.fido2SysIntegrityDetect");

    /**
     * The constructor sets this once per constant, and getApiName returns it unchanged.
     */
    public String apiName;

    private FidoApi(String apiName) {
        this.apiName = apiName;
    }

    public String getApiName() {
        return this.apiName;
    }
}
