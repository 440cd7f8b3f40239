package com.alibaba.aliyun.biz.products.oss.instance.detail;

/** The bucket's InternalError row (the OSS monitor metrics, in the order of the OSS follow menu's metric buttons). */
class OssMonitorEntitySix extends OssMonitorRow {
    OssMonitorEntitySix(OssDetailActivity screen) {
        super(screen, "InternalError");
    }
}
