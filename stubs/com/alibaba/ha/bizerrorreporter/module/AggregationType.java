// Stand-in for the crash/error reporting SDK's AggregationType: how the server groups business errors.
package com.alibaba.ha.bizerrorreporter.module;

public enum AggregationType {
    STACK, CONTENT
}
