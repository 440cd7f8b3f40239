package com.alibaba.aliyun.widget.footer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * The V4 main screen's footer (MainV4Activity): its four server-configured tabs in order, or only
 * the console and mine tabs in pure mode. The console tab is selected when the footer is made and
 * no tab is active yet.
 */
class DynamicFooterMenuFragment : FooterMenuFragment() {

    override fun menus(): List<FooterMenu> =
        if (pureMode) listOf(FooterMenu.DYNAMIC_MENU_TAB_2nd, FooterMenu.DYNAMIC_MENU_TAB_4th)
        else listOf(FooterMenu.DYNAMIC_MENU_TAB_1st, FooterMenu.DYNAMIC_MENU_TAB_2nd,
            FooterMenu.DYNAMIC_MENU_TAB_3rd, FooterMenu.DYNAMIC_MENU_TAB_4th)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = super.onCreateView(inflater, container, savedInstanceState)
        if (currentSelectedView == null) {
            syncTab(currentActiveMenu ?: FooterMenu.DYNAMIC_MENU_TAB_2nd)
        }
        return root
    }
}
