package com.alibaba.aliyun.biz.products.oss.instance.detail;

/** The bucket's InternetRX row (the OSS monitor metrics, in the order of the OSS follow menu's metric buttons). */
class OssMonitorEntityOne extends OssMonitorRow {
    OssMonitorEntityOne(OssDetailActivity screen) {
        super(screen, "InternetRX");
    }
}
