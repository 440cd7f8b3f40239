// Stand-in for the scan engine interface; only its result callback type is named by the code.
package com.alipay.mobile.bqcscanservice;

public interface BQCScanEngine {

    /** Receives what an engine recognises. */
    interface EngineCallback {
    }
}
