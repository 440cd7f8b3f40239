package com.alibaba.aliyun.biz.home

/**
 * One bottom tab as the remote config "home_v5" describes it: which page it opens (a native
 * fragment by package and class name, or an H5 page by URL), its title, icons and tracking names.
 */
class TabItemConfigBean {
    /** "native" or "h5". */
    var pageType: String = ""
    var packageName: String = ""
    var clazzName: String = ""
    var pageLoadUrl: String = ""
    var title: String? = null
    var icon: String? = null
    var selectedIcon: String? = null
    var isRemoteIcon: Boolean = false
    /** Title colours, as "#RRGGBB", when the icons are remote. */
    var color: String? = null
    var selectedColor: String? = null
    var spmC: String? = null
    var spmD: String? = null
}
