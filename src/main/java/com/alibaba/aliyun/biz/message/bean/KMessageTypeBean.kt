/*
 * A named message type with an optional id and a mutable checked flag.
 */
package com.alibaba.aliyun.biz.message.bean

class KMessageTypeBean(var name: String, var id: String?, check: Boolean) {
    var isCheck: Boolean = check

    constructor(name: String, check: Boolean) : this(name, null, check)
}
