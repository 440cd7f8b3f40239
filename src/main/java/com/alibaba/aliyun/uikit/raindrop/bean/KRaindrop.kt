/*
 * Holds one badge node: how it is shown, whether it is on, when it expires, its child nodes and
 * the listeners to call when it is cleared. The service fills children and listeners through
 * addChild and addAudience. merge copies only the display and state fields from another node, so
 * name, expiry, children and listeners survive an update.
 */
package com.alibaba.aliyun.uikit.raindrop.bean

import com.alibaba.aliyun.uikit.raindrop.callback.KOnChildDismiss

class KRaindrop @JvmOverloads constructor(
    var name: String? = null
) {
    var version: Int = 0
    var isEnable = false
    var style = KRaindropStyle.DOT
    internal var type = KRaindropType.CASCADE
    internal var policy = KRaindropPolicy.CLICK
    /**
     * -1 means no expiry. Any other value is compared with System.currentTimeMillis() in the
     * service's isEnable, so 0 makes the node count as expired.
     */
    internal var expireMillis: Long = -1
    var imgUrl: String? = null
    var appVersion: String? = null
    /**
     * child can be replaced whole through setChild, while audience is fixed and only changes in
     * place.
     */
    internal var child: MutableList<KRaindrop> = mutableListOf()
    internal val audience: MutableList<KOnChildDismiss> = mutableListOf()
    var priority = 0
    var content: Any? = null

    fun getType(): KRaindropType {
        return type
    }

    fun setType(type: KRaindropType) {
        this.type = type
    }

    fun getPolicy(): KRaindropPolicy {
        return policy
    }

    fun setPolicy(policy: KRaindropPolicy) {
        this.policy = policy
    }

    fun getExpireMillis(): Long {
        return expireMillis
    }

    fun setExpireMillis(expireMillis: Long) {
        this.expireMillis = expireMillis
    }

    fun getChild(): MutableList<KRaindrop> {
        return child
    }

    fun setChild(child: MutableList<KRaindrop>) {
        this.child = child
    }

    fun getAudience(): MutableList<KOnChildDismiss> {
        return audience
    }

    fun addChild(child: KRaindrop) {
        this.child.add(child)
    }

    fun addAudience(audience: KOnChildDismiss) {
        this.audience.add(audience)
    }

    /**
     * Ignores this instance and returns a new node with only the name set and every other field at
     * its default.
     */
    fun build(name: String): KRaindrop {
        return KRaindrop(name)
    }

    /**
     * expireMillis is not copied, and a null target leaves the node as it was.
     */
    fun merge(target: KRaindrop?) {
        if (target != null) {
            type = target.type
            isEnable = target.isEnable
            content= target.content
            priority = target.priority
            style = target.style
            version = target.version
            imgUrl = target.imgUrl
            appVersion = target.appVersion
            policy = target.policy
        }
    }

    override fun toString(): String {
        return "Raindrop{" +
                "name='" + name + '\''.toString() +
                ", version=" + version +
                ", enable=" + isEnable +
                ", style=" + style +
                ", type=" + type +
                ", child=" + child +
                ", audience=" + audience +
                ", priority=" + priority +
                ", content=" + content +
                '}'.toString()
    }
}
