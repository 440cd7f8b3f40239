/*
 * Shows a single-choice ListView inside a selection view and reports the checked row to a listener
 * when the view is submitted. Both constructors look up the tips label and the list by id and put
 * the list in single-choice mode. An adapter can be supplied at construction or later through
 * setAdapter. Either way the adapter gets the list view, is attached to it, and is asked to redraw
 * after every item click. setDefaultSelect can preselect a row before the user picks one, and
 * onSubmit passes the list's checked position to the SelectionListener.
 */
package com.alibaba.aliyun.uikit.selection

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import com.alibaba.aliyun.uikit.R

/**
 * A generic list selection view
 */
class KListSelectionView : KSelectionView {

    constructor(context: Context?) : super(context!!) {
        tipsView = findViewById<View>(R.id.tips) as TextView
        listView = findViewById(R.id.selection_list_view)
        // Single-choice mode makes the ListView keep exactly one checked position, which onSubmit
        // later reads.
        listView?.choiceMode = ListView.CHOICE_MODE_SINGLE
        listView?.clearChoices()
    }


    constructor(context: Context?, adapter: SelectionAdapter?) : super(context!!) {
        tipsView = findViewById<View>(R.id.tips) as TextView
        listView = findViewById(R.id.selection_list_view)
        this.adapter = adapter
        this.adapter?.setListView(listView)
        listView?.adapter = this.adapter
        listView?.choiceMode = ListView.CHOICE_MODE_SINGLE
        listView?.clearChoices()
        // In single-choice mode the ListView updates its checked position itself on a click, so
        // this listener only asks the adapter to redraw rows with the new state.
        listView?.setOnItemClickListener { parent: AdapterView<*>?,
                                           view: View,
                                           position: Int,
                                           id: Long ->
            this.adapter?.notifyDataSetChanged()
        }
    }

    private var selectionListener: SelectionListener? = null
    private var adapter: SelectionAdapter? = null

    private lateinit var tipsView: TextView

    private var listView: ListView? = null

    fun addHeaderViewResource(resource: Int) {
        if (resource != 0) {
            // The list is passed as the parent only so the header's layout params resolve. With
            // attachToRoot false it is attached once, by addHeaderView. A resource id of 0 adds
            // nothing.
            val headView: View = LayoutInflater.from(hostContext).inflate(resource, listView, false)
            listView?.addHeaderView(headView)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.list_selection_content_layout
    }

    override fun onSubmit(view: View?) {
        if (selectionListener != null && listView != null) {
            // The value is -1 (INVALID_POSITION) when nothing is checked. It is a ListView
            // position, so header rows count toward it.
            selectionListener!!.onItemSelect(listView!!.checkedItemPosition)
        }
    }

    fun setRightButtonVisibility() {}

    fun setAdapter(adapter: SelectionAdapter?) {
        this.adapter = adapter
        this.adapter?.setListView(listView)
        listView?.adapter = this.adapter
        listView?.setOnItemClickListener { parent: AdapterView<*>?,
                                           view: View,
                                           position: Int,
                                           id: Long ->
            this.adapter?.notifyDataSetChanged()
        }
    }

    fun setDefaultSelect(index: Int) {
        // With no adapter, or an index outside 0 until the adapter's count, nothing is checked or
        // scrolled.
        if (adapter != null && index >= 0 && index < adapter!!.count) {
            listView?.setItemChecked(index, true)
            listView?.smoothScrollToPosition(index)
            adapter?.notifyDataSetChanged()
        }
    }

    fun setSelectionListener(listener: SelectionListener?) {
        this.selectionListener = listener
    }

    fun setTipsText(text: String?) {
        // The label is made visible on every call. A null text leaves it visible but empty.
        tipsView.visibility = View.VISIBLE
        tipsView.text = text
    }

    interface SelectionListener {
        fun onItemSelect(index: Int)
    }
}
