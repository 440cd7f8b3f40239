// Stand-in for the H5 container's record of one page load: no container loads pages here, so it holds no token.
package com.alipay.mobile.h5container.api;

public class H5PageData {

    public String getH5Token() {
        return null;
    }
}
