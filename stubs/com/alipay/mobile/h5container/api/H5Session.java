// Stand-in for a session (a run of pages) of the H5 container.
package com.alipay.mobile.h5container.api;

import java.util.Stack;

public interface H5Session extends H5CoreNode {
    String getId();

    Stack<H5Page> getPages();
}
