/*
 * Declares a routed provider for a tree of badge nodes keyed by name. It registers defaults,
 * merges cached or new data, links nodes, and then queries or clears them by name.
 */
package com.alibaba.aliyun.uikit.raindrop.service

import com.alibaba.aliyun.uikit.raindrop.bean.KRaindrop
import com.alibaba.aliyun.uikit.raindrop.callback.KOnChildDismiss
import com.alibaba.android.arouter.facade.template.IProvider

interface KRaindropService : IProvider {

    fun isEnable(name: String?, onChildDismiss: KOnChildDismiss): Boolean

    fun inversion(name: String?): Boolean

    fun current(name: String): KRaindrop?

    fun hasChildEnable(name: String?, onChildDismiss: KOnChildDismiss?): Boolean
    /**
     * 将 childId 对应的节点挂到 parentId 对应的节点下
     */
    fun addRule(parentId: String, childId: String)

    /**
     * 此处为使用方预定义临时数据
     * @param raindrops
     */
    fun register(raindrops: Map<String, KRaindrop>)

    /**
     * Merges entries into the current nodes; set also caches newData and resets to the registered
     * map first.
     */
    fun update(newData: Map<String, KRaindrop>?)
    /**
     * 缓存新数据，并以注册数据为基础合并
     * @param newData
     */
    fun set(newData: Map<String, KRaindrop>)

    fun sync()
}
