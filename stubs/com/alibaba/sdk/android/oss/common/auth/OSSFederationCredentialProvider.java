// Stand-in for the OSS Android SDK (OSSFederationCredentialProvider): objects live in the local folder that -Doss.root names.
package com.alibaba.sdk.android.oss.common.auth;

import com.alibaba.sdk.android.oss.ClientException;

/** Signs with a temporary token that the caller fetches. */
public abstract class OSSFederationCredentialProvider implements OSSCredentialProvider {
    public abstract OSSFederationToken getFederationToken() throws ClientException;
}
