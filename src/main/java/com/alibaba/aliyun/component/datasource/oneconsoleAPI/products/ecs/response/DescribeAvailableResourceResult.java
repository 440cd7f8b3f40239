/*
 * Holds a request id and an AvailableZones wrapper whose list pairs each zone id with its region
 * id and status string.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response;

import java.util.List;

/**
 * DescribeAvailableResource
 */
public class DescribeAvailableResourceResult {
    public String requestId;
    public AvailableZones availableZones;

    /**
     * Wrapper whose only field is the zone list, null until filled.
     */
    public static class AvailableZones
    {
        public List<AvailableZone> availableZone;
    }
    public static class AvailableZone
    {
        public String status;
        public String zoneId;
        public String regionId;
    }

}
