// Stand-in for the OSS Android SDK (ClientConfiguration): objects live in the local folder that -Doss.root names.
package com.alibaba.sdk.android.oss;

/** Client settings; the local store needs none of them. */
public class ClientConfiguration {
    public static ClientConfiguration getDefaultConf() {
        return new ClientConfiguration();
    }
}
