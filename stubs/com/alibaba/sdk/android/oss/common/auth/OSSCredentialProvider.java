// Stand-in for the OSS Android SDK (OSSCredentialProvider): objects live in the local folder that -Doss.root names.
package com.alibaba.sdk.android.oss.common.auth;

/** What signs the client's requests. */
public interface OSSCredentialProvider {
}
