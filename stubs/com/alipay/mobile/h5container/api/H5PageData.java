// Stand-in for the H5 container's record of one page load: the page's token.
package com.alipay.mobile.h5container.api;

public class H5PageData {
    private String h5Token;

    public String getH5Token() {
        return h5Token;
    }

    public void setH5Token(String h5Token) {
        this.h5Token = h5Token;
    }
}
