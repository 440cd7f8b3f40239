// Stand-in for the older login SDK's RSA key source: the key comes from the gateway's key service, which is not rebuilt here, so there is none.
package com.ali.user.mobile.rpc.safe;

public class RSAKey {
    /** The gateway's public key (Base64 X.509), or null when none can be had. */
    public static String getRsaPubkey() {
        return null;
    }
}
