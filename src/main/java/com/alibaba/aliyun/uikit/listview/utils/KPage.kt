/*
 * Holds paging state; only pageSize is set at construction, with offset and currentPage starting
 * at zero.
 */
package com.alibaba.aliyun.uikit.listview.utils

class KPage {

    var offset = 0

    var pageSize: Int = 0

    var currentPage: Int = 0

    constructor(pageSize: Int) {
        this.pageSize = pageSize
    }
}
