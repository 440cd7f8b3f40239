/*
 * Plain mutable pair of tx and rx counters, both starting at zero.
 */
package com.alibaba.cdk.health.statistic;

public final class TrafficPoint {

    public long tx = 0;
    public long rx = 0;
}
