/*
 * Labels system and data disks in Chinese; toString returns the label instead of the constant
 * name.
 */
package com.alibaba.aliyun.biz.products.ecs.util;

/**
 * 磁盘用途: 系统磁盘或数据磁盘
 */
public enum DiskType {
    SYSTEM("系统磁盘"),
    DATA("数据磁盘");

    private String label;

    DiskType(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
