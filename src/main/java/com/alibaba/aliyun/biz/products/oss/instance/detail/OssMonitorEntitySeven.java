package com.alibaba.aliyun.biz.products.oss.instance.detail;

/** The bucket's PutRequest row (the OSS monitor metrics, in the order of the OSS follow menu's metric buttons). */
class OssMonitorEntitySeven extends OssMonitorRow {
    OssMonitorEntitySeven(OssDetailActivity screen) {
        super(screen, "PutRequest");
    }
}
