// Stand-in for the real-person SDK's liveness service connection callback (missing from the tree).
package com.alibaba.security.rp.utils;

public interface ILivenessServiceConnCallback {
    void onConnection();

    void onDisConnection();
}
