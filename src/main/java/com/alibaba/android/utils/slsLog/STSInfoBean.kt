/*
 * Holds the parsed response of the key request: requestAccessKey walks model, data and
 * credentials, and reads only the id, secret and security token from CredentialsBean; SLSLog never
 * reads the other fields.
 */
package com.alibaba.android.utils.slsLog

class STSInfoBean {
    var success: String? = null
    var httpStatusCode: String? = null
    var headers: HeadersBean? = null
    var model: ModelBean? = null

    class HeadersBean

    class ModelBean {
        /**
         * Defaults to true, unlike the nullable fields around it.
         */
        var success = true
        var code: String? = null
        var requestId: String? = null
        var data: DataBean? = null

        class DataBean {
            var requestId: String? = null
            var assumedRoleUser: AssumedRoleUserBean? = null
            var credentials: CredentialsBean? = null
        }

        class AssumedRoleUserBean {
            var assumedRoleId: String? = null
            var arn: String? = null
        }

        class CredentialsBean {
            var securityToken: String? = null
            var accessKeyId: String? = null
            var accessKeySecret: String? = null
            var expiration: String? = null
        }
    }
}
