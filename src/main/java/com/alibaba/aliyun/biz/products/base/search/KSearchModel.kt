/*
 * Abstract base for a search page's model, built with the hosting CommonSearchActivity, a domain
 * name and a keyword. Subclasses must supply the hint text, the row view and its binding, and the
 * first-page and next-page requests, which all receive the shared KCommonSearchAdapter. The
 * remaining hooks default to no-ops or fixed values until overridden.
 */
package com.alibaba.aliyun.biz.products.base.search

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ListView

/**
 * 搜索页面的抽象兼容类；包括无搜索结果
 */
abstract class KSearchModel(val activity: CommonSearchActivity, val domainName: String, val keyWord: String) {
    /**
     * Defaults to true; a subclass overrides the getter to turn labels off.
     */
    open val isShowLabel: Boolean
        get() = true

    /**
     * Returns false unless a subclass overrides it.
     */
    open fun isMultiChoice(): Boolean {
        return false
    }

    open fun setDomainSuffix(suffix: String) {}

    //-----标签的点击事件
    open fun resetSelectAll(adapter: KCommonSearchAdapter) {}
    abstract fun refreshRequest(adapter: KCommonSearchAdapter)

    /**
     * 刷新更多请求
     *
     * @param adapter
     */
    abstract fun refreshMoreRequest(adapter: KCommonSearchAdapter)

    abstract fun getHintText(context: Context): String

    /**
     * 兼容以前的视图
     *
     * @param inflater
     * @return
     */
    abstract fun buildView(inflater: LayoutInflater): View
    /**
     * Binds the entry at position in list to the given holder, with the adapter and list view
     * passed in for subclass use.
     */
    abstract fun showView(
        list: MutableList<Any>,
        position: Int,
        holder: ViewHolder,
        adapter: KCommonSearchAdapter,
        listView: ListView
    )

    /**
     * 兼容以前的条目点击
     *
     * @param item
     * @param position
     * @param adapter
     */
    open fun listItemClick(item: Any, position: Int, adapter: KCommonSearchAdapter) {}

    /**
     * Open and empty, so each subclass can extend it with its own view references.
     */
    open class ViewHolder
}
