// Stand-in for the H5 container's "inside" customising contract: the container screens a host names instead.
package com.alipay.mobile.nebula.provider;

public interface H5InsideCustomProvider {
    String customH5ActivityName();

    String customH5TransActivityName();
}
