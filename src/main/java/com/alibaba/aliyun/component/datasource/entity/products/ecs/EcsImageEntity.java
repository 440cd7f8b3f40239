/*
 * Plain data holder for one ECS image, covering its OS, architecture, status, progress, size and
 * the data-disk mappings the image carries.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecs;

import java.util.List;

public class EcsImageEntity {
    public String imageName;
    public String architecture; // 镜像的系统架构
    public List<DiskDeviceMapping> deviceMappings; // 设备的关联信息
    public String status; // 镜像的状态
    /**
     * Boxed Long, so it stays null when no creation time was supplied.
     */
    public Long creationTime; //镜像的创建时间
    public String osType; // 镜像面向的操作系统类型
    public String progress; // 镜像的进度
    public String osName; // 镜像的操作系统名称
    public String imageId;
    public String imageType; // 镜像类型
    public String sizeUnit;
    public String size; // 镜像大小
    public String descrpiton; // 镜像描述
    public String platform; // 镜像面向的操作系统平台
    public String productCode; // 阿里云市场代码
}
