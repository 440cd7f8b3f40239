package com.alibaba.aliyun.widget.footer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * The older main screens' footer (MainActivity, MainV3Activity): four fixed tabs, Aliyun, Console,
 * Yunqi and Mine, in that order, the first one selected when the footer is made. The screens keep
 * the selection in step themselves through currentSelectedView and currentActivitedMenu.
 */
class OlderFooterMenuFragment : FooterMenuFragment() {

    override fun menus(): List<FooterMenu> =
        listOf(FooterMenu.ALIYUN, FooterMenu.CONSOLE, FooterMenu.YUNQI, FooterMenu.MINE)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = super.onCreateView(inflater, container, savedInstanceState)
        if (currentSelectedView == null && root is ViewGroup && root.childCount > 0) {
            val first = root.getChildAt(0)
            selectTab(first, FooterMenu.getMenuCategoryById(first.id))
        }
        return root
    }
}
