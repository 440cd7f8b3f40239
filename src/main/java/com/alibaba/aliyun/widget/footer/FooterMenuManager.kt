/*
 * Holds the shared, ordered footer menu list the fragment shows by default, and finds a menu's
 * index by identity.
 */
package com.alibaba.aliyun.widget.footer

object FooterMenuManager {
    fun getMenuIndex(footerMenu: FooterMenu): Int {
        val count = menuList.size
        for (i in 0 until count) {
            if (footerMenu === menuList[i]) {
                return i
            }
        }
        return -1
    }

    val menuList: MutableList<FooterMenu> = ArrayList()
}
