// Stand-in for the passkey SDK's Fido2Client: what an app asks the passkey client.
package com.huawei.hms.support.api.fido.fido2;

import java.util.Collection;

public interface Fido2Client {
    void isSupportedExAsync(Fido2IsSupportedExCallback callback);

    void hasPlatformAuthenticators(Fido2Callback<Boolean> callback);

    void getRegistrationIntent(PrivilegedFido2RegistrationRequest options, Fido2IntentCallback callback);

    void getAuthenticationIntent(PrivilegedFido2AuthenticationRequest options, Fido2IntentCallback callback);

    void getPlatformAuthenticators(Fido2Callback<Collection<AuthenticatorMetadata>> callback);
}
