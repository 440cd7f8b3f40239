package com.alibaba.aliyun.biz.products.oss.instance.detail;

/** The bucket's StorageUtilization row (the OSS monitor metrics, in the order of the OSS follow menu's metric buttons). */
class OssMonitorEntityEight extends OssMonitorRow {
    OssMonitorEntityEight(OssDetailActivity screen) {
        super(screen, "StorageUtilization");
    }
}
