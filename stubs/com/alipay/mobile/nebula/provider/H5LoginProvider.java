// Stand-in for the H5 container's sign-in provider interface.
package com.alipay.mobile.nebula.provider;

public interface H5LoginProvider {
    String getUserId();
}
