/*
 * Models one page of image data, with the request id, region, page number, page size and total
 * count. An Images wrapper lists Image records. Each image in turn nests a DiskDeviceMappings
 * wrapper whose list pairs a device with a snapshot id and a size. These are plain fields with no
 * behaviour, and nested wrappers and lists stay null unless filled in.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response;

import java.util.List;

/**
 * 描述镜像属性的返回参数。
 * DescribeImagesResult
 */
public class DescribeImagesResult {
    /*本次请求的唯一标识*/
    public String requestId;
    /*请求参数值*/
    public int pageNumber;
    /*请求参数值*/
    public String regionId;
    /*本次请求的镜像总数*/
    public int totalCount;
    /*请求参数值*/
    public int pageSize;
    /*镜像数据信息*/
    public Images images;


    // 镜像数据信息
    public static class Images {
        /*一个包含所有镜像信息的Image对象*/
        public List<Image> image;
    }

    // 镜像信息
    public static class Image {

        /*镜像ID*/
        public String imageId;
        /*镜像名称*/
        public String imageName;
        /*镜像描述信息*/
        public String description;
        /**
         * An int that defaults to 0 when never set.
         */
        public int size;
        /*镜像的架构*/
        public String architecture;
        /**
         * Both flags default to false when never set.
         */
        public boolean isCopied;
        public boolean isSubscribed;
        /*镜像状态*/
        public String status;
        /*镜像类别*/
        public String usage;
        /*镜像的创建时间*/
        public String creationTime;
        /*镜像的操作系统*/
        public String osName;
        /*产品编码*/
        public String productCode;
        /*镜像的操作系统*/
        public String osType;
        /*镜像的操作系统平台 */
        public String platform;
        /**
         * Version, owner alias and progress are kept as plain strings, with no parsing here.
         */
        public String imageVersion;
        public String imageOwnerAlias;
        public String progress;



        /**
         * Wrapper around the per-device mapping list for this image; it is null when absent.
         */
        public DiskDeviceMappings diskDeviceMappings;
    }

    public static class DiskDeviceMappings{
        public List<DiskDeviceMapping> diskDeviceMapping;
    }

    /**
     * One mapping entry; size is an int that stays 0 when unset.
     */
    public static class DiskDeviceMapping{
        public int size;
        public String snapshotId;
        public String device;
    }
}
