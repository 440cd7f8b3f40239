package com.alibaba.aliyun.biz.products.oss.instance.detail;

/** The bucket's IntranetRX row (the OSS monitor metrics, in the order of the OSS follow menu's metric buttons). */
class OssMonitorEntityThree extends OssMonitorRow {
    OssMonitorEntityThree(OssDetailActivity screen) {
        super(screen, "IntranetRX");
    }
}
