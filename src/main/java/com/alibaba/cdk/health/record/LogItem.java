/*
 * Mutable running total and sample count for one aggregated log key.
 */
package com.alibaba.cdk.health.record;

public final class LogItem {
    double sum;
    int count;
}
