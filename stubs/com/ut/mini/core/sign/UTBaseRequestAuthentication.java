// Stand-in for the UT analytics SDK's plain request signer: the app key and secret, and whether uploads are encoded.
package com.ut.mini.core.sign;

public class UTBaseRequestAuthentication implements IUTRequestAuthentication {
    private final String appKey;
    private final boolean encode;

    public UTBaseRequestAuthentication(String appKey, String appSecret, boolean encode) {
        this.appKey = appKey;
        this.encode = encode;
    }

    @Override
    public String getAppkey() {
        return appKey;
    }

    public boolean isEncode() {
        return encode;
    }
}
