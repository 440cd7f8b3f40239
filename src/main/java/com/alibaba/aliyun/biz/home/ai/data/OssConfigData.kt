/*
 * Plain mutable holder of nullable string fields, each null until assigned, with no logic of its
 * own.
 */
package com.alibaba.aliyun.biz.home.ai.data

class OssConfigData {
    var accessKeySecret: String? = null
    var bucketName: String? = null
    var dir: String? = null
    var expiration: String? = null
    var host: String? = null
    var ossAccessKeyId: String? = null
    var policy: String? = null
    var signature: String? = null
    var signedUrl: String? = null
}
