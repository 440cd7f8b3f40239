/*
 * Shows a popup picker for a two-level tree: the root's children become level-1 chips in one row,
 * and the children of the chosen level-1 node become level-2 chips, three per row. Rendering
 * writes each node's level into levelId and its chip into obj, and puts the node into the chip's
 * tag, so clicks and setSelected can go from view to node and back. Clicks move the highlight,
 * update the selected item and view pairs and report to the select listener. In confirm mode, the
 * confirm button reports the current pair and records its views, and show brings those confirmed
 * views back.
 */
package com.alibaba.aliyun.uikit.dropdownlevel

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.aliyun.uikit.R
import com.alibaba.aliyun.uikit.button.MainButton
import com.alibaba.aliyun.uikit.dropdownfilter.PopDownDialog

class KLevelPopDownDialog(context: Context) : PopDownDialog(context), View.OnClickListener {
    /**
     * Pixel sizes converted from dp in renderLevels, only when the root has children; chips are
     * created only after that conversion.
     */
    private var horizontalMargin = 0
    private var smallPadding = 0
    private var rowHeight = 0
    private var itemHeight = 0
    /**
     * Starts as an empty node so renderLevels and setSelected can read it before any data arrives.
     */
    private var rootItem = KLevelItem()
    /**
     * Lazy lookups run after init has set the content view, so the views exist.
     */
    private val level1Container: LinearLayout by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.leve1_item_container) }
    private val level1Title: TextView by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.level1_title) }
    private val level2Layout: LinearLayout by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.level2_linearLayout) }
    private val level2Title: TextView by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.level2_title) }
    private val level2Container: LinearLayout by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.level2_container) }
    /**
     * The current pick at each level is kept as a node and its chip; the level-2 pair is cleared
     * whenever the level-1 pick changes.
     */
    private var selectedLevel1View: TextView? = null
    private var selectedLevel1Item: KLevelItem? = null
    private var selectedLevel2View: TextView? = null
    private var selectedLevel2Item: KLevelItem? = null
    private val confirmContainer: View by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.confirm_layout) }
    private val confirmButton:MainButton by lazy(LazyThreadSafetyMode.NONE){
        findViewById(R.id.confirm)
    }
    private var confirmListener: KConfirmListener? = null
    /**
     * Set by setConfirmListener; while true, show discards unconfirmed picks and restores the
     * confirmed chips.
     */
    private var confirmState = false
    private var selectListener: KSelectListener? = null
    /**
     * Chips of the last confirmed pick, recorded when confirm is pressed or when setSelected runs
     * in confirm mode.
     */
    private var confirmedLevel1View: TextView? = null
    private var confirmedLevel2View: TextView? = null

    /**
     * Links node and chip both ways and marks the node as level 1; onClick reads that level from
     * the tag.
     */
    private fun addLevel1Item(levelItem: KLevelItem) {
        val itemView = createItemView(levelItem.name)
        levelItem.levelId = 1
        levelItem.obj = itemView
        itemView.tag = levelItem
        itemView.setOnClickListener(this)
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight)
        layoutParams.setMargins(0, 0, horizontalMargin, 0)
        level1Container.addView(itemView, layoutParams)
    }

    /**
     * Rebuilds the level-2 panel from scratch. Example: 7 items open rows at counters 0, 3 and 6,
     * giving rows of 3, 3 and 1 chips.
     */
    private fun populateLevel2(level2Items: MutableList<KLevelItem>) {
        level2Container.removeAllViews()
        // Never added itself; the first pass replaces it, because 0 % 3 == 0.
        var rowLinearView = LinearLayout(context)
        var itemCounter = 0
        for (item in level2Items) {
            // three items per row
            if (itemCounter % 3 == 0) {
                rowLinearView = LinearLayout(context)
                rowLinearView.gravity = Gravity.CENTER_VERTICAL
                level2Container.addView(rowLinearView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,rowHeight))
            }
            val itemView = createItemView(item.name)
            item.levelId = 2
            item.obj = itemView
            itemView.tag = item
            itemView.setOnClickListener(this)
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight)
            layoutParams.setMargins(0, 0, horizontalMargin, 0)
            rowLinearView.addView(itemView, layoutParams)
            itemCounter++
        }
    }

    fun getMConfirmListener(): KConfirmListener? {
        return confirmListener
    }

    fun getMListener(): KSelectListener? {
        return selectListener
    }

    /**
     * Only stores the listener; unlike setConfirmListener it neither shows the confirm button nor
     * enables confirm mode.
     */
    fun setMConfirmListener(mConfirmListener: KConfirmListener?) {
        confirmListener = mConfirmListener
    }

    fun setMListener(mListener: KSelectListener?) {
        selectListener = mListener
    }

    /**
     * Gives the unselected look; setItemSelected switches between this and the white-on-blue
     * selected look.
     */
    private fun createItemView(text: String?): TextView {
        val itemView = TextView(context)
        itemView.text = text
        itemView.setTextColor(ContextCompat.getColor(context, R.color.text_subtle))
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        itemView.gravity = Gravity.CENTER
        itemView.setPadding(horizontalMargin, 0, horizontalMargin, 0)
        return itemView
    }

    fun isConfirmState(): Boolean {
        return confirmState
    }

    override fun onClick(view: View) {
        // Chips are TextViews carrying their node in tag; any other view is handled only if its id
        // is the confirm button.
        if (view is TextView) {
            val levelItem = view.tag as KLevelItem
            if (levelItem.levelId == 1) {
                // A level-1 node with children opens its level-2 panel, and the panel is rebuilt
                // only for a different node, so clicking the same chip again keeps the level-2
                // highlight.
                if (levelItem.children != null && levelItem.children.size > 0) {
                    if (levelItem != selectedLevel1Item) {
                        populateLevel2(levelItem.children)
                    }
                    level2Title.text = levelItem.title
                    level2Layout.visibility = View.VISIBLE
                } else {
                    level2Layout.visibility = View.GONE
                    if (selectListener != null) {
                        selectListener!!.onSelectedItem(levelItem, null)
                    }
                }
                setItemSelected(selectedLevel1View, false)
                // In confirm mode the confirmed chip can stay highlighted apart from the current
                // pick, so it is cleared too.
                if (confirmState) {
                    setItemSelected(confirmedLevel1View, false)
                }
                setItemSelected(view as TextView?, true)
                // A new level-1 node drops the level-2 pick, whose chip populateLevel2 has just
                // removed.
                if (levelItem != selectedLevel1Item) {
                    selectedLevel2Item = null
                    selectedLevel2View = null
                }
                selectedLevel1Item = levelItem
                selectedLevel1View = view as TextView?
            } else {
                setItemSelected(selectedLevel2View, false)
                if (confirmState) {
                    setItemSelected(confirmedLevel2View, false)
                }
                setItemSelected(view as TextView?, true)
                selectedLevel2Item = levelItem
                selectedLevel2View = view as TextView?
                if (selectListener != null) {
                    selectListener!!.onSelectedItem(selectedLevel1Item, levelItem)
                }
            }
        } else if (view.id == R.id.confirm) {
            // Confirmed chips are recorded only when a confirm listener is set; without one the
            // press changes nothing.
            if (confirmListener != null) {
                confirmListener!!.onConfirm(selectedLevel1Item, selectedLevel2Item)
                confirmedLevel1View = selectedLevel1View
                confirmedLevel2View = selectedLevel2View
            }
        }
    }

    private fun renderLevels() {
        level1Container.removeAllViews()
        level1Container.gravity = Gravity.CENTER_VERTICAL
        if (!TextUtils.isEmpty(rootItem.title)) {
            level1Title.text = rootItem.title
        } else {
            level1Title.visibility = View.GONE
        }
        if (rootItem.children != null && rootItem.children.size > 0) {
            // Example: at density 2.0, 10dp gives a 20px margin, 40dp rows are 80px and 24dp chips
            // 48px high.
            horizontalMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, context.resources.displayMetrics).toInt()
            smallPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, context.resources.displayMetrics).toInt()
            rowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, context.resources.displayMetrics).toInt()
            itemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, context.resources.displayMetrics).toInt()
            for (item in rootItem.children) {
                addLevel1Item(item)
            }
        }
        confirmButton.setOnClickListener(this)

    }

    /**
     * Null is ignored so callers can pass a pick that was never made.
     */
    private fun setItemSelected(tv: TextView?, isSelect: Boolean) {
        if (tv == null) {
            return
        }
        if (isSelect) {
            tv.setTextColor(ContextCompat.getColor(context, R.color.white))
            tv.setBackgroundResource(R.drawable.bg_blue_600_full_round_16)
        } else {
            tv.setTextColor(ContextCompat.getColor(context, R.color.text_subtle))
            tv.setBackgroundResource(0)
        }
    }

    /**
     * Confirm mode stays on until setConfirmState(false), which leaves the confirm button visible.
     */
    fun setConfirmListener(listener: KConfirmListener?) {
        confirmContainer.visibility = View.VISIBLE
        confirmListener = listener
        confirmState = true
    }

    fun setConfirmState(confirmState: Boolean) {
        this.confirmState = confirmState
    }

    /**
     * Null keeps the current root but still rebuilds its level-1 chips.
     */
    fun setData(data: KLevelItem?) {
        if (data != null) {
            rootItem = data
        }
        renderLevels()
    }

    /**
     * Works only after setData, because items get their views when rendered, and an index whose
     * item has no view returns early. Picking another level-1 item builds its level-2 views.
     */
    fun setSelected(level1SelectedIndex: Int, level2SelectedIndex: Int) {
        if (rootItem.children == null) {
            return
        }
        if (level1SelectedIndex >= rootItem.children.size) {
            return
        }
        if (rootItem.children[level1SelectedIndex].obj == null) {
            return
        }
        // Clearing the old highlight first leaves only one level-1 chip highlighted.
        setItemSelected(selectedLevel1View, false)
        val level1Item = rootItem.children[level1SelectedIndex]
        // Only a different node resets the level-2 pick; in confirm mode the confirmed level-2
        // chip is dropped too, since it was in the replaced panel.
        if (level1Item != selectedLevel1Item) {
            if (level1Item.children.size > 0) {
                populateLevel2(level1Item.children)
                level2Title.text = level1Item.title
                level2Layout.visibility = View.VISIBLE
            } else {
                level2Layout.visibility = View.GONE
            }
            selectedLevel2Item = null
            selectedLevel2View = null
            if (confirmState) {
                confirmedLevel2View = null
            }
        }
        setItemSelected(rootItem.children[level1SelectedIndex].obj as TextView?, true)
        selectedLevel1Item = rootItem.children[level1SelectedIndex]
        selectedLevel1View = rootItem.children[level1SelectedIndex].obj as TextView?
        if (confirmState) {
            confirmedLevel1View = selectedLevel1View
        }
        // An out-of-range level-2 index leaves level 2 unselected; for example setSelected(0, -1)
        // highlights only the first level-1 chip.
        if (level2SelectedIndex >= 0
                && rootItem.children[level1SelectedIndex].children != null
                && rootItem.children[level1SelectedIndex].children.size > level2SelectedIndex) {
            val level2Item = rootItem.children[level1SelectedIndex].children[level2SelectedIndex]
            setItemSelected(selectedLevel2View, false)
            // Returns after clearing the old highlight, so no level-2 chip stays highlighted.
            if (level2Item.obj == null) {
                return
            }
            setItemSelected(level2Item.obj as TextView?, true)
            selectedLevel2Item = level2Item
            selectedLevel2View = level2Item.obj as TextView?
            if (confirmState) {
                confirmedLevel2View = selectedLevel2View
            }
        }
    }

    fun setSelectedListener(listener: KSelectListener?) {
        selectListener = listener
    }

    /**
     * In confirm mode, unconfirmed picks from the previous opening are undone and the confirmed
     * ones get their highlight back.
     */
    override fun show() {
        super.show()
        if (confirmState) {
            setItemSelected(selectedLevel1View, false)
            setItemSelected(selectedLevel2View, false)
            // Nodes are read back from the confirmed chips' tags and are null while nothing has
            // been confirmed.
            val confirmedLevel1 = confirmedLevel1View?.tag as KLevelItem?
            val confirmedLevel2 = confirmedLevel2View?.tag as KLevelItem?
            if (confirmedLevel1 != null && confirmedLevel1 != selectedLevel1Item && confirmedLevel1.children.size > 0) {
                populateLevel2(confirmedLevel1.children)
                level2Title.text = confirmedLevel1.title
                level2Layout.visibility = View.VISIBLE
                if (confirmedLevel2 != null) {
                    confirmedLevel2View = confirmedLevel2.obj as TextView?
                }
            } else if (confirmedLevel1 != selectedLevel1Item) {
                level2Layout.visibility = View.GONE
            }
            // The current pick becomes the confirmed pair again, discarding clicks made since the
            // last confirm.
            selectedLevel1Item = confirmedLevel1
            selectedLevel2Item = confirmedLevel2
            selectedLevel1View = confirmedLevel1View
            selectedLevel2View = confirmedLevel2View
            setItemSelected(confirmedLevel1View, true)
            setItemSelected(confirmedLevel2View, true)
        }
    }

    /**
     * The content view is set here, before any lazy lookup in this class can run.
     */
    init {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_multi_level_popdown, null),
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
    }

    /**
     * Called on each level-2 click, and on clicks on level-1 nodes without children with a null
     * level-2 item.
     */
    interface KSelectListener {
        fun onSelectedItem(level1Item: KLevelItem?, level2Item: KLevelItem?)
    }

    /**
     * Called when confirm is pressed with the current pair, either of which may be null.
     */
    interface KConfirmListener {
        fun onConfirm(level1Item: KLevelItem?, level2Item: KLevelItem?)
    }
}
