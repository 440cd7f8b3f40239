/*
 * Plain holders shaped like a zone listing: Zones wraps a list of Zone, and each Zone has an id, a
 * local name and several wrappers that each hold one list of strings. AvailableResources adds one
 * more level, a list of ResourcesInfo, each bundling six further string-list wrappers and an
 * ioOptimized flag. There is no logic or validation here. Any level that is not set stays null,
 * and ioOptimized stays false.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response;

import java.util.List;

public class DescribeZonesResult {
    public static class DedicatedHostGenerations {
        public List<String> dedicatedHostGeneration;
    }

    public static class AvailableResourceCreation {
        public List<String> resourceTypes;
    }

    public static class AvailableDedicatedHostTypes {
        public List<String> dedicatedHostType;
    }

    /**
     * Reached as zone.availableResources.resourcesInfo.get(i). A caller must null-check each
     * wrapper before reaching its list, e.g. instanceTypes.supportedInstanceType.
     */
    public static class ResourcesInfo {
        public DataDiskCategories dataDiskCategories;
        public InstanceTypes instanceTypes;
        public InstanceGenerations instanceGenerations;
        public SystemDiskCategories systemDiskCategories;
        public InstanceTypeFamilies instanceTypeFamilies;
        public boolean ioOptimized;
        public NetworkTypes networkTypes;
    }

    public static class AvailableResources {
        public List<ResourcesInfo> resourcesInfo;
    }

    public static class AvailableInstanceTypes {
        public List<String> instanceTypes;
    }

    public static class AvailableDiskCategories {
        public List<String> diskCategories;
    }

    public static class AvailableVolumeCategories {
        public List<String> volumeCategories;
    }

    /**
     * Each list sits one wrapper deep, so reading instance types means going through
     * zone.availableInstanceTypes.instanceTypes, and either step may be null.
     */
    public static class Zone {
        public AvailableDedicatedHostTypes availableDedicatedHostTypes;
        public AvailableDiskCategories availableDiskCategories;
        public AvailableInstanceTypes availableInstanceTypes;
        public AvailableResourceCreation availableResourceCreation;
        public AvailableResources availableResources;
        public AvailableVolumeCategories availableVolumeCategories;
        public DedicatedHostGenerations dedicatedHostGenerations;
        public String localName;
        public String zoneId;
    }

    public static class Zones {
        public List<Zone> zone;
    }

    /**
     * This wrapper and the five after it are referenced only by ResourcesInfo in this file.
     */
    public static class NetworkTypes {
        public List<String> supportedNetworkCategory;
    }

    public static class InstanceGenerations {
        public List<String> supportedInstanceGeneration;
    }

    public static class DataDiskCategories {
        public List<String> supportedDataDiskCategory;
    }

    public static class InstanceTypeFamilies {
        public List<String> supportedInstanceTypeFamily;
    }

    public static class InstanceTypes {
        public List<String> supportedInstanceType;
    }

    public static class SystemDiskCategories {
        public List<String> supportedSystemDiskCategory;
    }

    public String requestId;
    public Zones zones;
}
