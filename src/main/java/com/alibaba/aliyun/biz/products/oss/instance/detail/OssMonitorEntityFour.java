package com.alibaba.aliyun.biz.products.oss.instance.detail;

/** The bucket's IntranetTX row (the OSS monitor metrics, in the order of the OSS follow menu's metric buttons). */
class OssMonitorEntityFour extends OssMonitorRow {
    OssMonitorEntityFour(OssDetailActivity screen) {
        super(screen, "IntranetTX");
    }
}
