/*
 * Shows a bottom-anchored dialog of tappable text rows plus a cancel button, with every view built
 * in code. Callers chain the setters, then call addItems or addExtendItems, which build the title,
 * rows and cancel button into the shared layouts at once, then showMenu, which animates the sheet
 * in and installs the lazily built root view. Each row gets a sequential id from idOffset, so
 * onClick recovers its position by subtraction; extended rows also carry their ActionSheetItem as
 * the view tag. The dismissed flag stops showMenu and dismissMenu from running twice. The title
 * and cancel text are read while views are built, so their setters must come before the add calls.
 */
package com.alibaba.aliyun.uikit.actionsheet

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.view.ViewOutlineProvider
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.aliyun.uikit.R
import com.alibaba.aliyun.uikit.scrollview.MaxHeightScrollView
import com.alibaba.android.utils.ui.UiKitUtils
import kotlin.jvm.JvmOverloads

/**
 * The two text colors are color values passed straight to setTextColor, not resource ids; style 1
 * rounds the menu's corners.
 */
class KUIActionSheet @JvmOverloads constructor(
    context: Context,
    cancelButtonTextColor: Int = Color.rgb(0, 193, 222),
    normalButtonTextColor: Int = Color.rgb(0, 193, 222),
    actionSheetTextSize: Float = 16f,
    private var style: Int = 0,
) : Dialog(context, android.R.style.Theme_NoTitleBar),
    View.OnClickListener {


    /**
     * Durations are in milliseconds; the COLOR_ values are color resource ids, resolved with
     * ContextCompat.getColor.
     */
    companion object {
        const val ALPHA_DURATION = 300L
        const val TRANSLATE_DURATION = 300L

        val COLOR_NORMAL: Int = R.color.text_primary
        val COLOR_DISABLE: Int = R.color.text_subtlest
        val COLOR_WARN: Int = R.color.text_error
    }

    private val cancelTextColor: Int = cancelButtonTextColor
    private val normalTextColor: Int = normalButtonTextColor
    private val actionSheetTextSize: Float = actionSheetTextSize
    /**
     * 16dp in pixels; it is also the height of the title and of every item row.
     */
    private val cancelButtonHeight: Int =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            16f,
            context.resources.displayMetrics
        ).toInt()
    private val cancelButtonMargin: Int =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            8f,
            context.resources.displayMetrics
        ).toInt()
    // Item view ids start at this offset; subtracting it gives the item position
    private val idOffset: Int = 86893
    /**
     * Never reset, so a second add call keeps counting: after three rows the next row gets
     * idOffset + 3 and reports position 3.
     */
    private var nextViewId: Int = idOffset
    /**
     * Starts true so the first showMenu proceeds; showMenu clears it and both dismiss paths set it
     * again.
     */
    private var dismissed: Boolean = true
    private var cancelableOnTouchMenuOutside: Boolean = true
    private var title: String = ""
    /**
     * The JVM name keeps the generated getter from clashing with the explicit getRootView() below;
     * showMenu triggers the first build.
     */
    @get:JvmName("lazyRootView")
    private val rootView: View by lazy {
        createRootLayout()
    }
    private val itemTexts: MutableList<String> = ArrayList()
    private val extendItems: MutableList<ActionSheetItem> = ArrayList()
    private var onItemClickListener: MenuItemClickListener? = null
    private var extendOnItemClickListener: ExtendMenuItemClickListener? = null

    /**
     * Created up front so the add methods can fill them before the root layout exists; itemsLayout
     * holds the title and rows inside the scroll area.
     */
    private val backgroundView: View = View(context)
    private val menuLayout: LinearLayout = LinearLayout(context)
    private val itemsLayout: LinearLayout = LinearLayout(context)

    private var cancelButtonTitle: String

    init {
        cancelButtonTitle = context.getString(R.string.action_cancel)
        configureWindow()
    }

    /**
     * Added to menuLayout rather than itemsLayout, so it lies outside the scroll area and stays
     * visible when rows scroll.
     */
    private fun addCancelButton() {
        val cancelButton = TextView(context)
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, actionSheetTextSize)
        cancelButton.id = R.id.actionSheetCancelBt
        cancelButton.setBackgroundResource(getItemBackgroundRes())
        cancelButton.text = cancelButtonTitle
        cancelButton.setTextColor(cancelTextColor)
        cancelButton.setOnClickListener(this)
        cancelButton.gravity = Gravity.CENTER
        val layoutParams = LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            cancelButtonHeight
        )
        layoutParams.topMargin = cancelButtonMargin
        menuLayout.addView(cancelButton, layoutParams)
    }

    /**
     * An empty list is ignored, adding no title or cancel button; otherwise the stored list is
     * replaced and new views are appended to whatever itemsLayout already holds.
     */
    fun addExtendItems(extendItem: List<ActionSheetItem>): KUIActionSheet {
        if (extendItem.isEmpty()) {
            return this
        }
        extendItems.clear()
        extendItems.addAll(extendItem)
        addExtendItemViews()
        return this
    }

    fun addItems(item: List<String>): KUIActionSheet {
        if (item.isEmpty()) {
            return this
        }
        itemTexts.clear()
        itemTexts.addAll(item)
        addItemViews()
        return this
    }

    /**
     * Skipped when no title was set before the add call; its taps are ignored by onClick.
     */
    private fun addTitleView() {
        if (TextUtils.isEmpty(title)) {
            return
        }
        val titleView = TextView(context)
        titleView.text = title
        titleView.setTextColor(ContextCompat.getColor(titleView.context,
            COLOR_DISABLE))
        titleView.gravity = Gravity.CENTER
        titleView.setOnClickListener(this)
        titleView.id = R.id.actionSheetTitle
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        titleView.setBackgroundResource(getItemBackgroundRes())
        titleView.layoutParams = ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, cancelButtonHeight)
        itemsLayout.addView(titleView)
    }

    fun getItemBackgroundRes(): Int {
        return R.drawable.actionsheet_bg
    }

    /**
     * Finds the first extended row whose tag item has newItem's actionTag, copies name, color and
     * enabled state into that tag object and refreshes the text; with no match nothing changes.
     * The enabled flag changes no visuals, onClick only reads it to gate the extended listener.
     */
    fun changeItem(newItem: ActionSheetItem) {
        if (extendItems.isEmpty()) {
            return
        }
        var targetView: View? = null
        for (i in 0 until itemsLayout.childCount) {
            val view = itemsLayout.getChildAt(i)
            if (view != null && view is TextView) {
                val tag = view.tag
                val item = if (tag is ActionSheetItem) tag else null
                // Rows left at the default actionTag of -1 all compare equal, so a newItem with
                // tag -1 updates the first of them.
                if (item != null && item.actionTag == newItem.actionTag) {
                    targetView = view
                    item.isEnable = newItem.isEnable
                    item.actionName = newItem.actionName
                    item.actionColor = newItem.actionColor
                    view.text = item.actionName
                    view.setTextColor(ContextCompat.getColor(context,
                        item.actionColor))
                    break
                }
            }
        }
        targetView?.invalidate()
    }

    fun getRootView(): View {
        return rootView
    }

    /**
     * Item taps call this directly, skipping the exit animation; resetting dismissed lets showMenu
     * open the sheet again.
     */
    override fun dismiss() {
        super.dismiss()
        dismissed = true
    }

    /**
     * dismissed is set before the slide-out ends, so repeated taps start no second animation; the
     * dialog closes in the animation's end callback.
     */
    fun dismissMenu() {
        if (!dismissed) {
            hideWithAnimation()
            dismissed = true
        }
    }

    /**
     * Hides the soft keyboard if an activity view holds focus and makes the window background
     * fully transparent, so the only dimming comes from backgroundView.
     */
    private fun configureWindow() {
        val inputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (inputMethodManager.isActive && context is Activity) {
            val focusedView = (context as Activity).currentFocus
            if (focusedView != null) {
                inputMethodManager.hideSoftInputFromWindow(focusedView.windowToken, 0)
            }
        }
        val window = window
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            val colorDrawable = ColorDrawable()
            colorDrawable.alpha = 0
            window.setBackgroundDrawable(colorDrawable)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    private fun createRootLayout(): View {
        val rootLayout = FrameLayout(context)
        rootLayout.layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT).apply {
            gravity = Gravity.BOTTOM
        }
        backgroundView.layoutParams = ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT)
        backgroundView.setBackgroundColor(Color.argb(0x88,
            0,
            0,
            0))
        backgroundView.id = R.id.actionSheetBg
        backgroundView.setOnClickListener(this)
        menuLayout.layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.BOTTOM
        }
        menuLayout.setBackgroundResource(R.color.bg)
        menuLayout.orientation = LinearLayout.VERTICAL
        // Clips the whole menu, cancel button included, to a rectangle with 16dp corners on all
        // four sides.
        if (style == 1) {
            menuLayout.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    val corner = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        16f,
                        context.resources.displayMetrics
                    )
                    outline.setRoundRect(0, 0, view.width, view.height, corner)
                }
            }
            menuLayout.clipToOutline = true
        }
        val maxHeightScrollView = MaxHeightScrollView(context)
        maxHeightScrollView.layoutParams = ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT)
        // Caps the scroll area's height so longer lists scroll; the cap halves
        // UiKitUtils.getDisplayHeight and converts it as a dip value.
        maxHeightScrollView.setMaxHeight(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                (UiKitUtils.getDisplayHeight(context) / 2).toFloat(),
                context.resources.displayMetrics).toInt()
        )
        itemsLayout.layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT)
        itemsLayout.orientation = LinearLayout.VERTICAL
        maxHeightScrollView.addView(itemsLayout)
        menuLayout.addView(maxHeightScrollView)
        rootLayout.addView(backgroundView)
        rootLayout.addView(menuLayout)
        return rootLayout
    }

    private fun addExtendItemViews() {
        if (extendItems.isEmpty()) {
            return
        }
        addTitleView()
        extendItems.forEach { item ->
            val textView = TextView(context)
            // Ids run idOffset, idOffset + 1, ... in list order; the tag lets onClick and
            // changeItem read the item back.
            textView.id = nextViewId++
            textView.tag = item
            textView.setOnClickListener(this@KUIActionSheet)
            textView.includeFontPadding = false
            textView.setBackgroundResource(getItemBackgroundRes())
            textView.text = item.actionName
            textView.setTextColor(ContextCompat.getColor(textView.context,
                item.actionColor))
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, actionSheetTextSize)
            textView.layoutParams = ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                cancelButtonHeight)
            itemsLayout.addView(textView)
        }
        addCancelButton()
    }

    private fun addItemViews() {
        if (itemTexts.size < 0) {
            return
        }
        addTitleView()
        itemTexts.forEach { itemText ->
            val textView = TextView(context)
            textView.id = nextViewId++
            textView.isSingleLine = true
            textView.ellipsize = TextUtils.TruncateAt.MIDDLE
            textView.gravity = Gravity.CENTER
            textView.setOnClickListener(this@KUIActionSheet)
            textView.includeFontPadding = false
            textView.setBackgroundResource(getItemBackgroundRes())
            textView.text = itemText
            textView.setTextColor(normalTextColor)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, actionSheetTextSize)
            textView.layoutParams =
                ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, cancelButtonHeight)
            itemsLayout.addView(textView)
        }
        addCancelButton()
    }

    /**
     * Slides the menu down by its own height while fading the dim view; fillAfter holds the hidden
     * state until dismiss runs in the slide's end callback.
     */
    private fun hideWithAnimation() {
        val alphaAnimation = AlphaAnimation(1f, 0f)
        alphaAnimation.duration = ALPHA_DURATION
        alphaAnimation.fillAfter = true
        val translateAnimation = TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF,
            0f,
            TranslateAnimation.RELATIVE_TO_SELF,
            0f,
            TranslateAnimation.RELATIVE_TO_SELF,
            0f,
            TranslateAnimation.RELATIVE_TO_SELF,
            1f
        )
        translateAnimation.duration = TRANSLATE_DURATION
        translateAnimation.fillAfter = true
        translateAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                dismiss()
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        menuLayout.startAnimation(translateAnimation)
        backgroundView.startAnimation(alphaAnimation)
    }

    /**
     * Animations start before show(), and showMenu installs the content view right after this
     * returns.
     */
    private fun showWithAnimation() {
        val alphaAnimation = AlphaAnimation(0f, 1f)
        alphaAnimation.duration = ALPHA_DURATION
        val translateAnimation = TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF,
            0f,
            TranslateAnimation.RELATIVE_TO_SELF,
            0f,
            TranslateAnimation.RELATIVE_TO_SELF,
            1f,
            TranslateAnimation.RELATIVE_TO_SELF,
            0f
        )
        translateAnimation.duration = TRANSLATE_DURATION
        backgroundView.startAnimation(alphaAnimation)
        menuLayout.startAnimation(translateAnimation)
        show()
    }

    /**
     * The dim view closes the sheet only if outside taps are allowed, the title does nothing,
     * cancel closes with animation, and any other view counts as an item row.
     */
    override fun onClick(v: View?) {
        val viewId = v?.id
        if (viewId != null && viewId == R.id.actionSheetBg) {
            if (cancelableOnTouchMenuOutside) {
                dismissMenu()
            }
        } else if (viewId == R.id.actionSheetTitle) {
            // The title row is not an item; tapping it does nothing.
        } else if (viewId == null || viewId != R.id.actionSheetCancelBt) {
            dismiss()
            if (v != null) {
                // The third row, id idOffset + 2, gives position 2.
                val position = v.id - idOffset
                onItemClickListener?.onItemClick(position)
                // The plain listener got every row's position, extended rows included; the
                // extended listener also needs a tag item with isEnable true.
                val actionSheetItem = v.tag as? ActionSheetItem
                if (actionSheetItem != null && actionSheetItem.isEnable) {
                    extendOnItemClickListener?.onItemClick(position, actionSheetItem.actionTag)
                }
            }
        } else {
            dismissMenu()
        }
    }

    /**
     * Read only when addCancelButton runs, so it must be set before the add calls.
     */
    fun setCancelButtonTitle(title: String): KUIActionSheet {
        this.cancelButtonTitle = title
        return this
    }

    /**
     * With false, dim-area taps are ignored; the cancel button and rows still close the sheet.
     */
    fun setCancelableOnTouchMenuOutside(cancelable: Boolean): KUIActionSheet {
        this.cancelableOnTouchMenuOutside = cancelable
        return this
    }


    fun setExtendOnItemClickListener(extendListener: ExtendMenuItemClickListener?): KUIActionSheet {
        this.extendOnItemClickListener = extendListener
        return this
    }

    fun setOnItemClickListener(listener: MenuItemClickListener?): KUIActionSheet {
        this.onItemClickListener = listener
        return this
    }

    fun setTitle(title: String): KUIActionSheet {
        this.title = title
        return this
    }

    /**
     * Returns at once while the sheet is showing.
     */
    fun showMenu() {
        if (!dismissed) {
            return
        }
        showWithAnimation()
        window?.setContentView(getRootView())
        dismissed = false
    }

    /**
     * actionColor is a color resource id; changeItem overwrites the mutable fields in place,
     * matching on actionTag, which is also what the extended listener receives.
     */
    data class ActionSheetItem @JvmOverloads constructor(
        var actionName: String,
        var actionColor: Int = KUIActionSheet.COLOR_NORMAL,
        val actionTag: Int = -1,
        var isEnable: Boolean = true,
    )

    interface Extend2MenuItemClickListener {
        fun onItemClick(position: Int, tag: Int, isEnable: Boolean)
    }

    /**
     * Called only for enabled extended rows, with the row position and the item's actionTag.
     */
    interface ExtendMenuItemClickListener {
        fun onItemClick(position: Int, tag: Int)
    }

    interface MenuItemClickListener {
        fun onItemClick(position: Int)
    }
}
