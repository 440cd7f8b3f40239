/*
 * Shows a list in multiple-choice mode and passes the ListView's checked-position map to a
 * listener on submit. The adapter is handed the ListView at construction, and every row tap
 * triggers a full adapter refresh. setDefaultSelect writes an initial check state into the
 * ListView and scrolls to the first checked row.
 */
package com.alibaba.aliyun.uikit.selection

import android.content.Context
import android.util.SparseBooleanArray
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.alibaba.aliyun.uikit.R

/**
 * The adapter is nullable in the signature, but the init block dereferences it with !!, so passing
 * null throws during construction.
 */
class KListMultiSelectionView(context: Context?, private val adapter: KSelectionAdapter?) : KSelectionView(context!!) {

    interface MultiSelectionListener {
        fun onItemsSelect(checkStateArray: SparseBooleanArray?)
    }

    /**
     * Property initializers run in declaration order before the init block, so both views are
     * looked up before the adapter is wired to them.
     */
    private val tipsView: TextView = findViewById<View>(R.id.tips) as TextView
    private val listView: ListView? = findViewById(R.id.selection_list_view)

    private var multiSelectionListener: MultiSelectionListener? = null

    override val layoutResId: Int
        get() = R.layout.list_selection_content_layout

    init {
        // Gives the adapter the ListView, which the adapter can use to read check state when
        // drawing rows.
        with(adapter!!) {
            setListView(listView)
        }
        listView?.adapter = adapter
        // The ListView itself records which rows are checked; clearChoices then starts the panel
        // with none checked.
        listView?.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        listView?.clearChoices()
        // The ListView toggles a row's check state on tap; the refresh redraws every row after
        // each tap.
        listView?.setOnItemClickListener { parent, clickedView, position, id ->
            // 刷新 adapter中所有条目
            adapter.notifyDataSetChanged()
        }
    }

    override fun onSubmit(v: View?) {
        if (multiSelectionListener != null && listView != null) {
            // The array passed is the ListView's own live check state, keyed by row position.
            multiSelectionListener!!.onItemsSelect(listView.checkedItemPositions)
        }
    }

    fun setTipsText(text: String?) {
        tipsView.visibility = View.VISIBLE
        tipsView.text = text
    }

    /**
     * Does nothing when the adapter or the array is null. An empty array skips both the check
     * updates and the scroll, but still refreshes the adapter.
     */
    fun setDefaultSelect(checkStateArray: SparseBooleanArray?) {
        if (adapter != null && checkStateArray != null) {
            if (checkStateArray.size() > 0) {
                var scrollPosition = -1
                // Applies each entry's state, true or false. For {3:false, 5:true, 8:true}, rows 5
                // and 8 are checked, row 3 is cleared, and the list scrolls to 5.
                for (i in 0 until checkStateArray.size()) {
                    listView?.setItemChecked(checkStateArray.keyAt(i), checkStateArray.valueAt(i))
                    // 找出checkStateArray 中第一个 被选择的i
                    if (scrollPosition == -1 && checkStateArray.valueAt(i)) {
                        scrollPosition = checkStateArray.keyAt(i)
                    }
                }
                // If no entry is true, the scroll goes to row 0.
                listView?.smoothScrollToPosition(if (scrollPosition < 0) 0 else scrollPosition)
            }
            adapter.notifyDataSetChanged()
        }
    }

    fun setMultiSelectionListener(listener: MultiSelectionListener?) {
        this.multiSelectionListener = listener
    }
}
