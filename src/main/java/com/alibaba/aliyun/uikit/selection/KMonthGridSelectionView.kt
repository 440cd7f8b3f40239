/*
 * Builds one titled grid per CommonGridEntity and keeps a single checked cell across all the
 * grids. Clicking a cell checks it, records that grid's tips and the cell's string in selectedTip
 * and selectedItem, and clears every other grid. showWithSelect restores a given tip and item
 * before showing, falling back to defaults when they are empty or unmatched. onSelectionConfirmed
 * hands the two recorded values to the MonthSelectListener.
 */
package com.alibaba.aliyun.uikit.selection

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.aliyun.uikit.R

/**
 * 月选择view
 *
 */
class KMonthGridSelectionView(
    context: Context,
    private val entries: ArrayList<CommonGridEntity>
) : SelectionView(context) {

    /**
     * Adapters are appended in entry order, so gridAdapters[i] belongs to entries[i]. The click
     * handler and showWithSelect depend on this pairing.
     */
    private val gridAdapters: MutableList<SelectionGridviewAdapter<String>> = ArrayList()
    /**
     * Both values stay null until a click or showWithSelect sets them. A confirm before that
     * reports nulls.
     */
    private var selectedTip: String? = null
    private var selectedItem: String? = null
    private var selectListener: MonthSelectListener? = null

    init {
        if (entries.isNotEmpty()) {
            val len = entries.size
            for (i in 0 until len) {
                // contentLayout is passed only as the parent for layout params, because the row is
                // attached explicitly below.
                val layout = LayoutInflater.from(context).inflate(R.layout.content_grid_selection_item, contentLayout, false)
                val tips = layout.findViewById<TextView>(R.id.tips)
                tips.text = entries[i].tips
                val gridView = layout.findViewById<GridView>(R.id.gridview)
                val adapter = SelectionGridviewAdapter(
                    context,
                    entries[i].gridStringList
                )
                adapter.clearCheckPos()
                gridView.adapter = adapter
                gridAdapters.add(adapter)
                gridView.onItemClickListener =
                    AdapterView.OnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
                        adapter.checkedPos = position
                        // indexOf gives this grid's position, which matches its entry because of
                        // the parallel ordering.
                        selectedTip = getTipsAt(gridAdapters.indexOf(adapter))
                        selectedItem = adapter.checkedItem as String
                        // Clearing the other grids keeps exactly one checked cell across the whole
                        // view.
                        refreshOtherAdapters(adapter)
                    }
                contentLayout.addView(layout)
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.common_grid_selection_layout
    }

    override fun onSelectionConfirmed(view: View?) {
        selectListener?.completeSelect(selectedTip, selectedItem)
    }


    private fun refreshOtherAdapters(currentAdapter: SelectionGridviewAdapter<String>) {
        try {
            for (adapter in gridAdapters) {
                if (currentAdapter.hashCode() != adapter.hashCode()) {
                    adapter.clearCheckPos()
                    adapter.notifyDataSetChanged()
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * The view is looked up by id on every access rather than stored.
     */
    private val contentLayout: LinearLayout
        get() = findViewById(R.id.content) as LinearLayout

    private fun getTipsAt(position: Int): String? {
        if (entries.isEmpty()) {
            return null
        }
        return entries[position].tips;
    }

    fun setSelectionListener(listener: MonthSelectListener) {
        this.selectListener = listener
    }

    /**
     * There are three cases: no grids means show as is; an empty item and tip means default to the
     * first grid's last cell; otherwise the given tip and item are located.
     */
    fun showWithSelect(selectItem: String, selectTip: String) {
        if (gridAdapters.isEmpty() || entries.isEmpty()) {
            super.show()
            return
        }
        if (TextUtils.isEmpty(selectItem) && TextUtils.isEmpty(selectTip)) {
            val adapter0 = gridAdapters[0]
            selectedTip = entries[0].tips
            // For example, with a first grid of 12 months, index 11 (the last month) is checked.
            adapter0.checkedPos = adapter0.count - 1
            selectedItem = adapter0.getItem(adapter0.count - 1) as String
            adapter0.notifyDataSetChanged()
            refreshOtherAdapters(adapter0)
            super.show()
            return
        }
        this.selectedItem = selectItem
        this.selectedTip = selectTip
        // If no entry's tips equals selectTip, the first grid (index 0) is used.
        var adapterIndex = 0
        for (index in entries.indices) {
            if (entries[index].tips == selectTip) {
                adapterIndex = index
                break
            }
        }
        if (gridAdapters.isNotEmpty() && adapterIndex < gridAdapters.size) {
            // 一个tip对应的gridAdapter
            val correctAdapter = gridAdapters[adapterIndex]
            // 在grid adapter中选中的项目index
            var selectedItemIndex: Int = correctAdapter.count - 1
            var itemIndex = 0
            val itemList = correctAdapter.data
            val len = itemList.size
            while (itemIndex < len) {
                val item = itemList[itemIndex]
                if (item == selectItem) {
                    selectedItemIndex = itemIndex
                    break
                }
                itemIndex++
            }
            correctAdapter.checkedPos = selectedItemIndex
            // The recorded values are overwritten with what was actually checked, so a fallback is
            // what gets reported. getOrNull gives null for an empty grid, where the index is -1.
            this.selectedTip = entries[adapterIndex].tips
            this.selectedItem = itemList.getOrNull(selectedItemIndex)
            correctAdapter.notifyDataSetChanged()
            refreshOtherAdapters(correctAdapter)
        }
        super.show()
    }

    interface MonthSelectListener {
        fun completeSelect(tips: String?, item: String?)
    }

    data class CommonGridEntity(val tips: String, val gridStringList: ArrayList<String>)

}
