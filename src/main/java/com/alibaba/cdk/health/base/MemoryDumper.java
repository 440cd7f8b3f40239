/*
 * Supplies a memory dump as a String; MonitorHealth.addMemoryDumper accepts implementations.
 */
package com.alibaba.cdk.health.base;

public interface MemoryDumper {

    public String dump();

}
