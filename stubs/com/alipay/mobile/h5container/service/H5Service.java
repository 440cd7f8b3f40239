// Stand-in for the H5 container's service, as the favourites relay reads it: the open sessions.
package com.alipay.mobile.h5container.service;

import com.alipay.mobile.h5container.api.H5Session;

import java.util.Stack;

public interface H5Service {
    Stack<H5Session> getSessions();

    /** Hands a JS-API event on to the H5 core's plugins; without an H5 core here, none takes it. */
    default boolean sendEvent(com.alipay.mobile.h5container.api.H5Event event, com.alipay.mobile.h5container.api.H5BridgeContext context) {
        return false;
    }
}
