// Stand-in for the H5 container's service, as the favourites relay reads it: the open sessions.
package com.alipay.mobile.h5container.service;

import com.alipay.mobile.h5container.api.H5Session;

import java.util.Stack;

public interface H5Service {
    Stack<H5Session> getSessions();
}
