/*
 * Holds an aggregation response: a request id and, one level down, aggregations that each carry
 * key strings and a count stored as a String.
 */
package com.alibaba.aliyun.ssh.org.connectbot.entity;

import java.util.List;

/**
 * DescribeResourceAggregations结果
 */
public class DescribeResourceAggregationsResult {
    public String RequestId;
    public Aggregations Aggregations;

    public static class Aggregations {
        public List<Aggregation> Aggregation;
    }

    public static class Aggregation {
        public List<String> Keys;
        public String Count;

    }
}
