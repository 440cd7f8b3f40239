/*
 * Holds a token and its expiry time, both null until set.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.ai.response

class NuiToken {
    var token: String? = null

    var expireTime: Long? = null
}
