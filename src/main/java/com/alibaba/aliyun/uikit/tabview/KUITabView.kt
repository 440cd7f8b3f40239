/*
 * Builds a tab bar by inflating tab_view into this RelativeLayout, with a back button that
 * finishes the host Activity. Titles become equal-width tab items, each holding an underline sized
 * to its text and a centered label above it; both children copy the item's state, so a selected
 * item drives the color selector and underline drawable. Selecting a tab marks it, shows its
 * content view and hides the others, notifies the listener, then records the index.
 * setSelectedIndex and setTabContents read tabViews, so createTabs or setTabs must run first;
 * setTabContents does not change visibility itself, which is applied on the next selection.
 */
package com.alibaba.aliyun.uikit.tabview

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import com.alibaba.aliyun.uikit.R

@StabilityInferred(parameters = 0)
class KUITabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {
    private val TAG = "UITabView"
    /**
     * Must first be read only after the inflate in init, because the back button comes from the
     * inflated layout; NONE skips locking, so it is read only on the UI thread.
     */
    private val mBackBtn : View by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.rl_left_button)
    }
    /**
     * One item per title; each item's tag holds its index here.
     */
    private var tabViews: Array<View?>? = null;
    /**
     * Aligned by index with tabViews; null entries are left untouched when selecting.
     */
    private var tabContents: Array<View?>? = null
    /**
     * Stays -1 until a valid index is selected.
     */
    private var selectedIndex = -1
    private var tabSelectedListener: OnTabSelectedListener? = null
    private var resources: Resources? = null
    private var tabTextColor: ColorStateList? = null
    private var tabUnderlineDrawable = 0

    init {
        val inflater: LayoutInflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.tab_view, this)
        resources = context.resources
        // Click does nothing unless the context is an Activity.
        mBackBtn.setOnClickListener{
             if(context is Activity){
                context.finish()
            }
        }
        tabTextColor = ContextCompat.getColorStateList(
            getContext(),
            R.color.text_color_tabview_title_selector
        )
        tabUnderlineDrawable = R.drawable.tabview_item_state_bar_bg
    }

    fun hideBackButton() {
        // INVISIBLE keeps the button's space, so the tabs do not shift when it is hidden.
        mBackBtn.setVisibility(INVISIBLE)
        mBackBtn.setClickable(false)
    }

    fun showBackButton() {
        mBackBtn.setVisibility(VISIBLE)
        mBackBtn.setClickable(true)
    }

    fun setOnTabSelectedListener(onTabSelectedListener: OnTabSelectedListener) {
        tabSelectedListener = onTabSelectedListener
    }

    /**
     * An out-of-range index only logs a warning and changes nothing. With 3 tabs and index 1, tab
     * 1 is selected, contents[1] becomes VISIBLE and contents 0 and 2 become GONE.
     */
    fun setSelectedIndex(selectedIndex: Int) {
        if (selectedIndex >= 0 && selectedIndex < tabViews!!.size) {
            val size = tabViews!!.size
            for (i in 0 until size) {
                val isSelected = i == selectedIndex
                tabViews!![i]?.setSelected(isSelected)
                if (tabContents != null && i < tabContents!!.size && tabContents!![i] != null) {
                    tabContents!![i]?.setVisibility(if (isSelected) VISIBLE else GONE)
                }
            }
            if (tabSelectedListener != null) {
                // Called before the field is updated, so getCurrentSelectedTabIndex inside the
                // callback still returns the previous index.
                tabSelectedListener!!.onTabSelected(
                    selectedIndex,
                    tabViews!![selectedIndex],
                    this
                )
            }
            this.selectedIndex = selectedIndex
        } else {
            Log.w(TAG, "the selected index is not in range.")
        }
    }

    fun getCurrentSelectedTabIndex(): Int {
        return selectedIndex
    }

    /**
     * Resolves each string resource id in order, then builds tabs from the texts.
     */
    fun setTabs(tabIds: IntArray) {
        val titleStrings = arrayOfNulls<String>(tabIds.size)
        for (i in titleStrings.indices) {
            titleStrings[i] = this.context.getString(tabIds[i])
        }
        createTabs(titleStrings)
    }

    fun createTabs(titles: Array<String?>?) {
        val tabContainer = findViewById<LinearLayout>(R.id.tab_container)
        tabContainer.removeAllViews()
        // For null or empty titles, the container is only cleared and nothing else changes.
        if (titles != null && titles.size != 0) {
            tabViews = arrayOfNulls(titles.size)
            // One params object is shared by all items; width 0 with weight 1 splits the container
            // width equally.
            val layoutParams =
                LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
            //计算标题文本含有宽度
            val paint = Paint()
            // The paint only measures text, using the S16 dimension as its size.
            paint.textSize = resources!!.getDimension(R.dimen.S16)

            for (i in tabViews!!.indices) {
                val tab = titles[i]!!
                val tabItem = RelativeLayout(this.context)
                //calculate the size of the min width of the WrapContent
                val rect = Rect()
                // The bounds width becomes the underline width, e.g. left 1 and right 49 give a 48
                // px line.
                paint.getTextBounds(tab, 0, tab.length, rect)
                val textWidth = com.alibaba.wireless.security.aopsdk.replace.android.graphics.Rect.width(rect)
                val indicator = View(this.context)
                // Copies the parent's selected state so the underline drawable can switch with
                // selection.
                indicator.isDuplicateParentStateEnabled = true
                indicator.isClickable = false
                indicator.setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        context,
                        this.tabUnderlineDrawable
                    )
                )
                indicator.setId(R.id.tabview_underline)
                val lineHeight =
                    resources!!.getDimension(R.dimen.itemBorderWidth).toInt()
                val indicatorParam = LayoutParams(textWidth, lineHeight)
                indicatorParam.addRule(ALIGN_PARENT_BOTTOM)
                indicatorParam.addRule(CENTER_HORIZONTAL)
                indicator.setLayoutParams(indicatorParam)
                tabItem.addView(indicator)

                val tabText = TextView(this.context)
                tabText.isClickable = false
                tabText.isDuplicateParentStateEnabled = true
                tabText.gravity = Gravity.CENTER
                tabText.setTextColor(this.tabTextColor)
                tabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                tabText.text = tab
                val textViewParam =
                    LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                val textMarginBottom = resources!!.getDimension(
                    R.dimen.tabview_title_mergin_bottom
                ).toInt()
                textViewParam.setMargins(0, 0, 0, textMarginBottom)
                textViewParam.addRule(CENTER_HORIZONTAL)
                // Places the label above the underline, with the bottom margin as the gap between
                // them.
                textViewParam.addRule(ABOVE, indicator.getId())
                tabText.setLayoutParams(textViewParam)
                tabText.setId(R.id.tabview_text)
                tabItem.addView(tabText)

                tabItem.layoutParams = layoutParams
                tabViews!![i] = tabItem
                tabContainer.addView(tabItem)
                // Read back by the click listener to select this item's index.
                tabItem.tag = i
                tabItem.setOnClickListener { v -> setSelectedIndex(v.tag as Int) }
            }
            // Selects the first tab at once, which also fires the listener.
            setSelectedIndex(0)
        }
    }

    fun setTabContents(contents: Array<View?>?) {
        tabContents = null
        // Extra contents are dropped, e.g. 5 views for 3 tabs keeps the first 3; fewer views than
        // tabs clears the contents and logs a warning.
        if (contents != null && contents.size >= tabViews!!.size) {
            tabContents = contents.copyOf(tabViews!!.size)
        } else {
            Log.w(TAG, "the tab contents is null or its length is not enough")
        }
    }

    fun setTabTextColor(colors: ColorStateList) {
        // Stored for tabs created later and applied to existing labels now.
        tabTextColor = colors
        if (tabViews != null) {
            val size = tabViews!!.size
            for (i in 0 until size) {
                val tabText = tabViews!![i]?.findViewById<TextView>(R.id.tabview_text)
                tabText?.setTextColor(colors)
            }
        }
    }

    fun setTabUnderlineDrawalbe(@DrawableRes drawalbe: Int) {
        // Stored for tabs created later and applied to existing underlines now.
        tabUnderlineDrawable = drawalbe
        if (tabViews != null) {
            val size = tabViews!!.size
            for (i in 0 until size) {
                val lineView = tabViews!![i]?.findViewById<View>(R.id.tabview_underline)
                lineView?.setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        context,
                        drawalbe
                    )
                )
            }
        }
    }

    interface OnTabSelectedListener {
        /**
         * Receives the selected index, that tab's item view and this tab view as parent.
         */
        fun onTabSelected(position: Int, tab: View?, parent: ViewGroup?)
    }
}
