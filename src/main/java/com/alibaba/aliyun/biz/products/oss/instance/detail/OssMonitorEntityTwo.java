package com.alibaba.aliyun.biz.products.oss.instance.detail;

/** The bucket's InternetTX row (the OSS monitor metrics, in the order of the OSS follow menu's metric buttons). */
class OssMonitorEntityTwo extends OssMonitorRow {
    OssMonitorEntityTwo(OssDetailActivity screen) {
        super(screen, "InternetTX");
    }
}
