package com.alibaba.aliyun.uikit.actionbar

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.PopupWindow
import com.alibaba.aliyun.uikit.R

/**
 * The popup action bar that [KActionViewImpl] fills: the layout given to the constructor is the
 * popup's content, its `tracks` group holds one view per [KActionItem], and a tap on an item is
 * told to the [OnActionItemClickListener] (the Kotlin generation of [ActionViewBase]).
 */
abstract class KActionViewBase(
    context: Context,
    layoutId: Int,
    @JvmField val onTop: Boolean,
    @JvmField val secondaryFlag: Boolean
) : KPopupWindows(context), PopupWindow.OnDismissListener {

    @JvmField
    val actionItems: MutableList<KActionItem> = ArrayList()

    @JvmField
    var itemClickListener: OnActionItemClickListener? = null

    @JvmField
    var dismissListener: OnDismissListener? = null

    /** Set when an item closed the popup; the dismiss listener is then not told. */
    @JvmField
    var didAction = false

    /** Where the next item goes, in both [actionItems] and the tracks group. */
    @JvmField
    var childPosition = 0

    private var animStyle = ANIM_AUTO
    private var animateTrack = true
    private val layoutInflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private val trackAnimation: Animation = AnimationUtils.loadAnimation(context, R.anim.alpha_in)
    private val tracks: ViewGroup

    init {
        val root = layoutInflater.inflate(layoutId, null)
        root.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        tracks = root.findViewById(R.id.tracks)
        setContentView(root)
        setOnDismissListener(this)
    }

    abstract fun addActionItem(action: KActionItem)

    abstract fun getItemLayout(): Int

    abstract fun bindItemView(container: View, action: KActionItem, position: Int)

    abstract fun show(anchor: View)

    fun getRootView(): View = mRootView

    fun getTracks(): ViewGroup = tracks

    fun getInflater(): LayoutInflater = layoutInflater

    fun getWindowManager(): WindowManager = windowManager

    fun isAnimated(): Boolean = animateTrack

    fun getTrackAnimation(): Animation = trackAnimation

    fun setAnimateTrack(animateTrack: Boolean) {
        this.animateTrack = animateTrack
    }

    fun setAnimStyle(animStyle: Int) {
        this.animStyle = animStyle
    }

    fun getActionItem(index: Int): KActionItem = actionItems[index]

    fun isShowing(): Boolean = popupWindow.isShowing

    fun setOnActionItemClickListener(listener: OnActionItemClickListener?) {
        itemClickListener = listener
    }

    fun setOnDismissListener(listener: OnDismissListener?) {
        dismissListener = listener
    }

    /** Picks the popup's animation for where it opens, as [ActionViewBase] does. */
    fun applyAnimationStyle(screenWidth: Int, requestedX: Int, onTop: Boolean) {
        when (animStyle) {
            ANIM_GROW_FROM_LEFT -> popupWindow.animationStyle =
                if (onTop) R.style.Animations_PopUpMenu_Left else R.style.Animations_PopDownMenu_Left
            ANIM_GROW_FROM_RIGHT -> popupWindow.animationStyle =
                if (onTop) R.style.Animations_PopUpMenu_Right else R.style.Animations_PopDownMenu_Right
            ANIM_GROW_FROM_CENTER -> popupWindow.animationStyle =
                if (onTop) R.style.Animations_PopUpMenu_Center else R.style.Animations_PopDownMenu_Center
            ANIM_POPDOWN -> popupWindow.animationStyle = R.style.Animations_PopDownMenu_Top
        }
    }

    override fun onDismiss() {
        if (!didAction) {
            dismissListener?.onDismiss()
        }
    }

    interface OnActionItemClickListener {
        fun onItemClick(source: KActionViewBase?, pos: Int, actionId: Int)
    }

    interface OnDismissListener {
        fun onDismiss()
    }

    companion object {
        const val ANIM_GROW_FROM_LEFT = 1
        const val ANIM_GROW_FROM_RIGHT = 2
        const val ANIM_GROW_FROM_CENTER = 3
        const val ANIM_AUTO = 4
        const val ANIM_POPDOWN = 5
    }
}
