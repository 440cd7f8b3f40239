/*
 * Keeps the badge nodes in one map keyed by name and stores them as JSON in ACache under a single
 * key. register has to run first: it adopts the caller's map as both current and registered data,
 * then merges any cached JSON. set and update merge new data, and addRule links a child under a
 * parent. isEnable and hasChildEnable read node state, while inversion clears it; inversion and
 * update both write the map back to the cache.
 */
package com.alibaba.aliyun.uikit.raindrop.service

import android.content.Context
import android.text.TextUtils

import com.alibaba.aliyun.uikit.raindrop.bean.KRaindrop
import com.alibaba.aliyun.uikit.raindrop.bean.KRaindropPolicy
import com.alibaba.aliyun.uikit.raindrop.bean.KRaindropType
import com.alibaba.aliyun.uikit.raindrop.callback.KOnChildDismiss
import com.alibaba.android.acache.launcher.ACache
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.alibaba.fastjson.serializer.JSONSerializer
import com.alibaba.fastjson.serializer.PropertyPreFilter
import com.alibaba.fastjson.serializer.SerializeFilter

import java.util.Stack

@Route(path = "/raindrop/service")
class KRaindropServiceImpl : KRaindropService {
    /**
     * Used by set and sync, so the cached JSON carries no child links or listeners.
     */
    val filter: SerializeFilter = PropertyPreFilter { serializer, `object`, name -> isSerializable(serializer, `object`, name) }
    /**
     * Null until register runs; set dereferences it with !! and throws before that.
     */
    var registered: MutableMap<String, KRaindrop>? = null
    val cacheKey = "Raindrop.cache"
    var raindrops: MutableMap<String, KRaindrop> = mutableMapOf()

    /**
     * Unknown names are ignored, and calling this twice with the same pair adds the child twice.
     */
    override fun addRule(parentId: String, childId: String) {
        val parent = raindrops[parentId]
        val child = raindrops[childId]
        if (child != null && parent != null) {
            parent.addChild(child)
        }
    }

    override fun current(uuid: String): KRaindrop? {
        return raindrops[uuid]
    }

    // 深度优先遍历子节点；onChildDismiss 只挂到第一批展开的子节点上
    override fun hasChildEnable(uuid: String?, onChildDismiss: KOnChildDismiss?): Boolean {
        var onChildDismiss = onChildDismiss
        val stack = Stack<KRaindrop?>()
        // uuid must name a stored node; otherwise null is pushed and pop()!! throws
        // NullPointerException.
        stack.add(raindrops[uuid])
        while (!stack.isEmpty()) {
            val pop = stack.pop()!!
            // The start node is tested as well. Example: if A is disabled and has children B and
            // C, and B is enabled, CASCADE and CLICK, then B and C are pushed and C is popped
            // first. B is popped next and the result is true.
            if (pop.isEnable && pop.type == KRaindropType.CASCADE && pop.policy == KRaindropPolicy.CLICK) {
                return true
            }
            val childs = pop.child
            if (childs.isNotEmpty()) {
                for (child in childs) {
                    if (onChildDismiss != null && !child.audience.contains(onChildDismiss)) {
                        child.addAudience(onChildDismiss)
                    }
                    stack.push(child)
                }
                // After the first node with children hands out the listener, deeper levels get
                // none.
                onChildDismiss = null
            }
        }
        return false
    }

    override fun inversion(name: String?): Boolean {
        val raindrop = raindrops[name] ?: return false
        // 消费模型，只允许点击使用
        if (raindrop.policy == KRaindropPolicy.CLICK) {
            raindrop.isEnable = false
        } else {
            return false
        }
        // The node stays disabled even when this returns false, but that state is not written to
        // the cache.
        if (hasChildEnable(name, null)) {
            return false
        }
        // Only the first listener is called and removed, so each successful clear notifies one
        // listener.
        raindrop.audience.firstOrNull()?.apply {
            onDismiss()
            raindrop.audience.remove(this)
        }
        sync()

        return true
    }

    /**
     * Example: with expireMillis 1000 and a current time of 2000, the result is false even for an
     * enabled node. A disabled node still counts when an enabled CASCADE CLICK descendant exists,
     * and that check attaches onChildDismiss to its direct children.
     */
    override fun isEnable(name: String?, onChildDismiss: KOnChildDismiss): Boolean {
        val raindrop = raindrops[name]
        return (raindrop != null
                && (raindrop.expireMillis > System.currentTimeMillis() || raindrop.expireMillis == -1L)
                && (raindrop.isEnable || hasChildEnable(name, onChildDismiss)))

    }

    override fun init(context: Context) {
    }

    override fun register(raindrops: Map<String, KRaindrop>) {
        // The caller's map object itself is kept and later changed by update, so it must support
        // put.
        this.raindrops = raindrops as MutableMap<String, KRaindrop>
        registered = this.raindrops
        val json = ACache.getInstance().get(cacheKey, null as String?)
        if (!TextUtils.isEmpty(json)) {
            update(JSON.parseObject(json, object : TypeReference<Map<String, KRaindrop>>() {

            }))
        }
    }

    override fun set(newData: Map<String, KRaindrop>) {
        ACache.getInstance().set(cacheKey, JSON.toJSONString(newData, filter))
        // registered is the same map object that register stored, so the merges made earlier stay
        // in it.
        raindrops = registered!!
        update(newData)
    }

    override fun sync() {
        ACache.getInstance().set(cacheKey, JSON.toJSONString(raindrops, filter))
    }

    /**
     * Entries are matched by value.name, not by their map key. sync runs after any non-empty
     * merge, so register rewrites the cache right after reading it.
     */
    override fun update(newData: Map<String, KRaindrop>?) {
        if (newData == null || newData.isEmpty()) {
            return
        }
        for ((_, value) in newData) {
            val raindrop = raindrops[value.name]
            if(raindrop != null){
                raindrop.merge(value)
                continue
            }
            // A new node keeps expireMillis at -1 and starts with no children or listeners.
            val raindrop1 = KRaindrop()
            raindrop1.name = value.name
            raindrop1.merge(value)
            // Entries with a null name are skipped.
            raindrops.put(value.name ?: continue, raindrop1)
        }
        sync()
    }

    companion object {

        // 不序列化名称包含在 "child.audience" 中的属性
        private fun isSerializable(serializer: JSONSerializer, obj: Any, name: String): Boolean {
            // Substring test: "child", "audience" and fragments such as "ild" are all left out.
            return !"child.audience".contains(name)
        }
    }
}
