/*
 * Holds the data for one action-bar entry: an id that defaults to -1, an optional title and icon,
 * selected and sticky flags, a gravity and a key. The secondary constructors fill common subsets
 * of these.
 */
package com.alibaba.aliyun.uikit.actionbar

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

class KActionItem @JvmOverloads constructor(
    actionId: Int = -1,
    title: String? = null,
    icon: Drawable? = null,
    isBackgroundDrawable: Boolean = false
) {
    var actionId: Int = actionId
    var title: String? = title
    var icon: Drawable? = icon
    private var bitmap: Bitmap? = null
    var isSelected = false
    /**
     * When true, KActionViewImpl leaves the popup open after this item is clicked.
     */
    var isSticky = false
    private var backgroundDrawable = isBackgroundDrawable
    var gravity: Int = 0
    var key: String? = null

    constructor(icon: Drawable?) : this(-1, null, icon)

    constructor(actionId: Int, icon: Drawable?) : this(actionId, null, icon)

    /**
     * Gravity is assigned after the primary constructor runs; 0 makes KActionViewImpl center the
     * item.
     */
    constructor(actionId: Int, title: String?, gravity: Int, icon: Drawable?) : this(actionId, title, icon, false) {
        this.gravity = gravity
    }
}
