/*
 * Holds a region list response: a request id and a Regions wrapper whose region list holds Region
 * entries, each with an id, an endpoint and a local name.
 */
package com.alibaba.aliyun.ssh.org.connectbot.entity;

import java.util.List;

/**
 * DescribeRegions结果
 */
public class DescribeRegionsResult {

    public String requestId;

    public Regions regions;

    public static class Regions {
        public List<Region> region;
    }

    public static class Region {
        public String regionId; // 区域Id

        public String regionEndpoint;

        public String localName;

        /**
         * No-argument constructor kept next to the three-field one, so a Region can be built empty
         * or filled in code.
         */
        public Region() {

        }

        public Region(String regionId, String regionEndpoint, String localName) {
            this.regionId = regionId;
            this.regionEndpoint = regionEndpoint;
            this.localName = localName;
        }

        @Override
        public String toString() {
            return "Region{" +
                    "regionId='" + regionId + '\'' +
                    ", regionEndpoint='" + regionEndpoint + '\'' +
                    ", localName='" + localName + '\'' +
                    '}';
        }
    }

}
