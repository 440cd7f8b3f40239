// Stand-in for the real-person SDK's liveness service connection callback.
package com.alibaba.security.rp.utils;

public interface ILivenessServiceConnCallback {
    void onConnection();

    void onDisConnection();
}
