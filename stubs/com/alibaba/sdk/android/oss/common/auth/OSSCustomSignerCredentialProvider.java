// Stand-in for the OSS Android SDK (OSSCustomSignerCredentialProvider): objects live in the local folder that -Doss.root names.
package com.alibaba.sdk.android.oss.common.auth;

/** Signs each request's canonical content (through the caller's own signing service). */
public abstract class OSSCustomSignerCredentialProvider implements OSSCredentialProvider {
    public abstract String signContent(String content);
}
