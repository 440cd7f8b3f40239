/*
 * A response holder for a token and its expiry timestamp, both nullable.
 */
package com.alibaba.aliyun.windvane.api.ai.response

class NuiToken {

    //token
    var token: String? = null

    /**
     * 过期时间戳
     */
    var expireTime: Long? = null

}
