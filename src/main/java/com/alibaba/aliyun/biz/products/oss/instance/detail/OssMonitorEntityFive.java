package com.alibaba.aliyun.biz.products.oss.instance.detail;

/** The bucket's GetRequest row (the OSS monitor metrics, in the order of the OSS follow menu's metric buttons). */
class OssMonitorEntityFive extends OssMonitorRow {
    OssMonitorEntityFive(OssDetailActivity screen) {
        super(screen, "GetRequest");
    }
}
