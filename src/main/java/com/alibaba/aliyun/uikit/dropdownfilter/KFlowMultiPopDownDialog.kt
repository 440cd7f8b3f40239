/*
 * Shows a dropdown dialog of option groups in which the user picks options from one group at a
 * time, then confirms or resets. setOptions builds a title, a header toggle and a KFlowLayout fed
 * by a FilterAdapter for each non-empty group. The selected flags live on the FilterOption objects
 * themselves, which the adapters and the dialog share. Picking an option or a header in one group
 * clears every other group, and a group's header shows whether all of its options are selected.
 * show snapshots the flags by option key, dismiss restores that snapshot unless confirm or reset
 * ran since, and confirm hands the selected data of each group to the OnActionListener.
 */
package com.alibaba.aliyun.uikit.dropdownfilter

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.aliyun.uikit.R
import com.alibaba.aliyun.uikit.widget.KFlowLayout
import com.alibaba.android.utils.ui.UiKitUtils

class KFlowMultiPopDownDialog<T>
@JvmOverloads constructor(
    context: Context
) : PopDownDialog(
    context
),
    View.OnClickListener {
    /**
     * Views are looked up in the inflated content on first use, without locking, so they are read
     * from a single thread.
     */
    private val resetTvLazy: Lazy<TextView?> = lazy(mode = LazyThreadSafetyMode.NONE) {
            findViewById(R.id.reset_tv)
        }
    private val confirmTvLazy: Lazy<TextView?> = lazy(mode = LazyThreadSafetyMode.NONE) {
        findViewById(R.id.confirm_tv)
    }
    private val containerLazy: Lazy<LinearLayout?> = lazy(mode = LazyThreadSafetyMode.NONE) {
        findViewById(R.id.container)
    }
    /**
     * One adapter per group name, created only for groups that have options.
     */
    private val adapters: MutableMap<String, FilterAdapter<T>> = HashMap<String, FilterAdapter<T>>()

    
    /**
     * Holds the caller's map itself, so selection changes made here are written onto the caller's
     * FilterOption objects; groups follow the map's iteration order.
     */
    private var options: Map<String, List<FilterOption<T>>> = HashMap()

    /**
     * Old views and lookups are dropped before building, then refreshSelection(false) sets each
     * header from flags already on the options, so a group passed in fully selected opens with its
     * header selected.
     */
    fun setOptions(options: Map<String, List<FilterOption<T>>>) {
        getContainer().removeAllViews()
        adapters.clear()
        headerViews.clear()
        this.options = options
        addGroups(options)
        refreshSelection(false)
    }

    /**
     * Keyed by FilterOption.key, not by group, so options sharing a type and display share one
     * entry and the later one visited wins.
     */
    private val savedSelections: MutableMap<String?, Boolean> = HashMap<String?, Boolean>()
    private var actionListener: OnActionListener<T>? = null
    private val headerViews: MutableMap<String, View> = HashMap<String, View>(2)

    private fun initView() {
        // Inflated without a parent, so the layout params are supplied to setContentView instead.
        val contentView = LayoutInflater.from(context).inflate(R.layout.dropdown_flow_layout, null)
        setContentView(
            contentView,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        getResetTv().setOnClickListener(this)
        getConfirmTv().setOnClickListener(this)
    }

    override fun show() {
        super.show()
        for (entry in options.entries) {
            val displayList = entry.value
            for (option in displayList) {
                savedSelections.put(option.key, java.lang.Boolean.valueOf(option.selected))
            }
        }
    }

    private fun addGroups(options: Map<String, List<FilterOption<T>>>) {
        for (entry in options.entries) {
            addGroup(entry.key, entry.value)
        }
    }

    private fun addGroup(groupName: String, displayList: List<FilterOption<T>>?) {
        // A null or empty group gets no title, header or adapter, which is why the later lookups
        // into headerViews and adapters tolerate a missing entry.
        if (!displayList.isNullOrEmpty()) {
            val context: Context = getContext()
            val groupTitle: TextView = TextView(context)
            groupTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.text_subtlest))
            groupTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.S15).toFloat())
            groupTitle.setText(groupName)
            val titleLP: LinearLayout.LayoutParams? = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            titleLP!!.setMargins(0, dpToPx(context, 30), 0, dpToPx(context, 20))
            getContainer().addView(groupTitle, titleLP)

            val headerView = LayoutInflater.from(getContext()).inflate(
                R.layout.dropdown_flow_item,
                getContainer(), false
            ) as TextView
            headerView.setText(String.format("全部%s主体", groupName))
            // The tag is how onClick tells a header apart from the reset and confirm buttons.
            headerView.setTag(groupName)
            headerView.setOnClickListener(this)
            getContainer().addView(headerView)
            headerViews.put(groupName, headerView)

            val flowLayout: KFlowLayout? = KFlowLayout(context)
            val flowGap: Int = UiKitUtils.dp2px(getContext(), 11f)
            flowLayout!!.setItemGap(flowGap)
            flowLayout.setLineGap(flowGap)
            val adapter: FilterAdapter<T>? = FilterAdapter<T>(context, groupName)
            // The adapter reports its group name on item clicks, which itemClickListener matches
            // against the option map's keys.
            adapters.put(groupName, (adapter)!!)
            adapter.setOnItemClickListener(this.itemClickListener)
            adapter.setData(displayList)
            flowLayout.setAdapter(adapter)
            val flowLP: LinearLayout.LayoutParams? = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            flowLP!!.setMargins(0, dpToPx(context, 20), 0, 0)
            getContainer().addView(flowLayout, flowLP)
        }
    }

    /**
     * Rounds to the nearest pixel: at density 2.625, 20dp gives 52.5 + 0.5 = 53.
     */
    private fun dpToPx(context: Context, dp: Int): Int {
        return (dp * context.getResources().getDisplayMetrics().density + 0.5f).toInt()
    }

    override fun onClick(v: View) {
        // Without a listener, reset, confirm and header clicks are ignored, while option clicks
        // still work because they go through the adapters.
        if (actionListener == null) {
            return
        }
        if (v === getResetTv()) {
            reset()
        } else if (v === getConfirmTv()) {
            confirm()
        } else if (v.getTag() != null) {
            val groupName: String = v.getTag() as String
            // The header flips its own state first, and setGroupSelected then applies it:
            // deselecting a header clears all of that group's options.
            if (v.isSelected()) {
                v.setSelected(false)
                setGroupSelected(groupName, false)
            } else {
                v.setSelected(true)
                setGroupSelected(groupName, true)
            }
        }
    }

    /**
     * With groups A {a1, a2} and B {b1}, where b1 is selected, clicking a1 clears b1 and B's
     * header and leaves A's header off; clicking a2 next turns A's header on.
     */
    private val itemClickListener: FilterAdapter.OnItemClickListener = object : FilterAdapter.OnItemClickListener {
        override fun onItemClick(key: String?) {
            for (entry in options.entries) {
                if (key == entry.key) {
                    var isAllSelected = true
                    for (option in entry.value) {
                        if (!option.selected) {
                            isAllSelected = false
                            break
                        }
                    }
                    // The clicked group always has options, so it always has a header.
                    headerViews.get(key)!!.setSelected(isAllSelected)
                } else {
                    var hasChanged = false
                    for (option in entry.value) {
                        if (option.selected) {
                            option.selected = false
                            hasChanged = true
                        }
                    }
                    if (hasChanged) {
                        adapters.get(entry.key)?.notifyChanged()
                    }
                    // groups with no options have no header view
                    headerViews.get(entry.key)?.setSelected(false)
                }
            }
        }
    }

    /**
     * Set by confirm and reset so the next dismiss keeps the current flags instead of restoring
     * the snapshot.
     */
    private var committed = false

    override fun dismiss() {
        super.dismiss()
        if (!committed && savedSelections != null) {
            // 关闭弹窗，如果本次选中后没有提交，则
            // 恢复为上一次确定的时候的状态
            refreshSelection(true)
        }
        // Cleared so the next open and close restores again unless another confirm or reset
        // happens.
        committed = false
    }

    /**
     * With false, only recomputes the headers from the current flags; with true, first copies back
     * the flags captured in show. Either way, all adapters are redrawn.
     */
    private fun refreshSelection(restoreSavedSelections: Boolean) {
        for (entry in options.entries) {
            val groupName = entry.key
            var isAllSelected = true
            for (option in entry.value) {
                val key = option.key
                // Options missing from the snapshot, such as those added after show, keep their
                // current flag.
                if (restoreSavedSelections && savedSelections.containsKey(key)) {
                    option.selected = savedSelections.get(key)!!
                }
                if (!option.selected) {
                    isAllSelected = false
                }
            }
            // A group without options leaves isAllSelected true but has no header, so nothing
            // changes for it.
            headerViews.get(groupName)?.setSelected(isAllSelected)
        }
        notifyAdapters()
    }

    private fun notifyAdapters() {
        for (adapter in adapters.values) {
            adapter.notifyChanged()
        }
    }

    /**
     * The chosen group's header is not touched here, because onClick has already set it.
     */
    private fun setGroupSelected(groupName: String, selected: Boolean) {
        if (options.isEmpty()) {
            return
        }
        for (entry in options.entries) {
            val key: String = entry.key
            val displayList = entry.value
            if (groupName == key) {
                for (option in displayList) {
                    option.selected = selected
                }
            } else {
                for (option in displayList) {
                    option.selected = false
                }
                headerViews.get(key)?.setSelected(false)
            }
        }
        notifyAdapters()
    }

    /**
     * Only groups whose flags actually changed are redrawn, but every header is turned off.
     */
    private fun clearSelections() {
        if (options.isEmpty()) {
            return
        }
        for (entry in options.entries) {
            var isDirty = false
            for (option in entry.value) {
                if (option.selected) {
                    option.selected = false
                    isDirty = true
                }
            }
            if (isDirty) {
                adapters.get(entry.key)?.notifyChanged()
            }
        }

        for (entry in headerViews.entries) {
            entry.value.setSelected(false)
        }
    }

    /**
     * Each group with a selection maps to a list holding the data of its selected options, in
     * order. Groups with nothing selected are left out, so the map can be empty.
     */
    fun confirm() {
        if (options == null) {
            return
        }
        // Marks the selection as committed before notifying the listener, so a dismiss that
        // follows does not undo it.
        committed = true
        val selectedOptions: MutableMap<String, MutableList<T>> = HashMap<String, MutableList<T>>()
        for (entry in options.entries) {
            val displayList = entry.value
            for (display in displayList) {
                if (display.selected) {
                    // Each group's list is created on its first selected option; options with null
                    // data still add a null entry.
                    val list: MutableList<T?> = (selectedOptions.get(entry.key) ?: ArrayList<T?>()) as MutableList<T?>
                    list.add(display.data)
                    selectedOptions.put(entry.key, list as MutableList<T>)
                }
            }
        }
        if (actionListener != null) {
            actionListener!!.onConfirm(selectedOptions)
        }
    }

    /**
     * Clears everything, tells the listener, refreshes headers and adapters, then confirms, so
     * onConfirm gets whatever is still selected after onReset returns, which is nothing unless
     * onReset selected options.
     */
    fun reset() {
        committed = true
        this.clearSelections()
        actionListener!!.onReset()
        this.refreshSelection(false)
        this.confirm()
    }

    /**
     * 带选中效果的筛选选项
     */
    class FilterOption<T>(var display: String?, var data: T?, var type: String?) {
        /**
         * Changed by item clicks, header clicks, clearing and snapshot restores; the adapter reads
         * it when binding.
         */
        var selected: Boolean = false

        constructor() : this(null, null, null)

        /**
         * Example: type "region" and display "east" give "region_east", and a null part is written
         * as "null".
         */
        val key: String
            get() = String.format("%s_%s", type, display)
    }

    class FilterAdapter<T>(private val mContext: Context, private val key: String) :
        KFlowLayout.Adapter(mContext) {
        /**
         * Holds the same FilterOption objects as the dialog's map, so flag changes are shared
         * between them.
         */
        val data: MutableList<FilterOption<T>> = ArrayList<FilterOption<T>>()
        private var itemClickListener: OnItemClickListener? = null

        interface OnItemClickListener {
            fun onItemClick(key: String?)
        }

        fun setOnItemClickListener(f: OnItemClickListener?) {
            this.itemClickListener = f
        }

        fun setData(options: List<FilterOption<T>>) {
            data.clear()
            data.addAll(options)
            notifyChanged()
        }

        override fun getCount(): Int {
            return data.size
        }

        /**
         * A fresh item view is inflated for each position; its text and state are set in
         * onBindData.
         */
        override fun getView(position: Int, viewGroup: ViewGroup?): View {
            val view: View = LayoutInflater.from(mContext)
                .inflate(R.layout.dropdown_flow_item, viewGroup, false)
            return view
        }

        override fun onBindData(view: View?, position: Int) {
            val option = data[position]
            val tv: TextView? = view as TextView?
            tv!!.setText(option.display)
            tv.setSelected(option.selected)
            // The listener captures the option and position at bind time.
            tv.setOnClickListener(MyOnClickListener(option, position))
        }

        /**
         * The flag flips before the dialog's listener runs, so the listener sees the new state
         * when it updates this group's header and clears the other groups, and only then is this
         * item redrawn.
         */
        private fun onOptionClicked(option: FilterOption<T>, position: Int, v: View?) {
            option.selected = !option.selected
            if (itemClickListener != null) {
                itemClickListener?.onItemClick(this.key)
            }
            notifyItemChanged(position)
        }

        private inner class MyOnClickListener(
            private val option: FilterOption<T>,
            private val position: Int
        ) : View.OnClickListener {
            override fun onClick(v: View?) {
                onOptionClicked(option, position, v)
            }
        }
    }

    /**
     * Each getter requires the dialog layout to contain the view's id.
     */
    private fun getResetTv(): TextView {
        return resetTvLazy.value!!
    }

    private fun getConfirmTv(): TextView {
        return confirmTvLazy.value!!
    }

    private fun getContainer(): LinearLayout {
        return containerLazy.value!!
    }


    fun setOnDropdownItemSelectedListener(onActionListener: OnActionListener<T>?) {
        this.actionListener = onActionListener
    }

    interface OnActionListener<T> {
        fun onConfirm(selected: Map<String, List<T>>)

        fun onReset()
    }

    /**
     * Placed after every property so the lazy lookups and listeners already exist when initView
     * uses them; moved above them, it would run before they are initialized.
     */
    init {
        initView()
    }
}
