// Stand-in for the mini-app kernel's stored access token; read as the kit's token (com.alibaba.triver.permission).
package com.alibaba.ariver.jsapi.security;

public class TBAccessToken extends com.alibaba.triver.permission.TBAccessToken {
    public TBAccessToken(String json) {
        super(json);
    }
}
