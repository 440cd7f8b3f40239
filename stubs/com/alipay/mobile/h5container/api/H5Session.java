// Stand-in for a session (a run of pages) of the H5 container.
package com.alipay.mobile.h5container.api;

public interface H5Session extends H5CoreNode {
    String getId();
}
