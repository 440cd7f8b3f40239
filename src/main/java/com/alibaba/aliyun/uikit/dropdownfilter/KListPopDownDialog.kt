/*
 * Shows a single-choice list of FilterOption rows in a PopDownDialog and reports the tapped row to
 * a listener. The constructor builds a vertical layout with a 1-pixel border line above a
 * ListView, and makes the dialog the list's click handler. FilterAdapter holds the rows and one
 * selected index, and draws each row through a ViewHolder. setDisplayOptions loads rows and clears
 * the selection, so any preselection with setSelectedOption must come after it, because the index
 * is checked against the rows present at that moment. A tap marks the row, calls the listener with
 * position and option, then dismisses the dialog.
 */
package com.alibaba.aliyun.uikit.dropdownfilter

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.aliyun.uikit.R
import com.alibaba.android.utils.ui.UiKitUtils
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmOverloads

public class KListPopDownDialog<T : KListPopDownDialog.FilterOption> @JvmOverloads public constructor(
    context: Context,
) : PopDownDialog(context),
    AdapterView.OnItemClickListener {
    private val listView: ListView = ListView(context)
    /**
     * Replaced by setAdapter; the style setters below write into whichever adapter is current when
     * they are called.
     */
    private var adapter: FilterAdapter<T> = FilterAdapter<T>(mContext = context)
    /**
     * Null until setOnDropdownItemSelectedListener; a tap then only updates the selection and
     * dismisses.
     */
    private var listener: OnDropdownItemSelectedListener<T>? = null

    init {
        setupView(context)
    }

    private fun setupView(context: Context) {
        listView.apply {
            this.adapter = this@KListPopDownDialog.adapter
            // A transparent selector draws no pressed highlight; the chosen row is shown by its
            // check mark instead.
            this.setSelector(R.color.transparent)
            this.divider = null
            this.dividerHeight = 0
            this.onItemClickListener = this@KListPopDownDialog
        }

        val layout = LinearLayout(context).apply {
            this.orientation = LinearLayout.VERTICAL

            // The height is in raw pixels, not dp, so the line stays 1 px on every density.
            this.addView(
                /* child = */ View(context).apply { this.setBackgroundResource(R.color.border_bold) },
                /* width = */ LinearLayout.LayoutParams.MATCH_PARENT,
                /* height = */ 1,
            )

            this.addView(this@KListPopDownDialog.listView)
        }

        // Full width, and the height wraps the rows, so a short list keeps the dialog short.
        val params = FrameLayout.LayoutParams(
            /* width = */ ViewGroup.LayoutParams.MATCH_PARENT,
            /* height = */ ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        this.setContentView(layout, params)
    }

    /**
     * selectedIndex -1 means no row is marked.
     */
    class FilterAdapter<T : FilterOption> constructor(
        private val mContext: Context,
    ) : BaseAdapter() {
        private val items: MutableList<T> = mutableListOf()
        private var selectedIndex = -1

        var mBackgroundColor: Int = ContextCompat.getColor(mContext, R.color.white)
        /**
         * 16sp is converted to whole pixels for the display, e.g. 32 px at a scaled density of
         * 2.0.
         */
        var mTextSize: Int = TypedValue.applyDimension(
            /* unit = */ TypedValue.COMPLEX_UNIT_SP,
            /* value = */ 16f,
            /* metrics = */ mContext.resources.displayMetrics,
        ).toInt()
        /**
         * Colour for unselected rows; the selected row uses text_primary instead.
         */
        var mTextColor: Int = ContextCompat.getColor(mContext, R.color.text_subtle)

        override fun getCount(): Int = items.size

        override fun getItem(position: Int): T = items[position]

        override fun getItemId(position: Int): Long = position.toLong()

        // A recycled row carries its ViewHolder as tag; a new row is inflated and tagged here.
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: LayoutInflater.from(mContext)
                .inflate(R.layout.dropdown_list_item, parent, false).apply { tag = ViewHolder(this) }
            val holder = view.tag as ViewHolder
            val option = items[position]
            holder.textView.text = option.display
            if (selectedIndex == position) {
                holder.check.visibility = View.VISIBLE
                holder.textView.setTextColor(ContextCompat.getColor(mContext, R.color.text_primary))
            } else {
                holder.check.visibility = View.GONE
                holder.textView.setTextColor(mTextColor)
            }
            // Null or empty subtitles are set GONE, so those rows take no space for a second line.
            if (TextUtils.isEmpty(option.subTitle)) {
                holder.subTitleView.visibility = View.GONE
            } else {
                holder.subTitleView.visibility = View.VISIBLE
                holder.subTitleView.text = option.subTitle
            }

            // Every row but the last shows its divider: with 4 rows, positions 0–2 show it and
            // position 3 hides it.
            holder.divider.visibility = if (position != count - 1) View.VISIBLE else View.GONE
            return view
        }

        /**
         * Copies the given rows into the internal list but leaves selectedIndex as it was, so
         * callers reset it (setDisplayOptions does).
         */
        fun setData(options: List<T>) {
            this.items.clear()
            this.items.addAll(options)
            notifyDataSetChanged()
        }

        /**
         * Any index outside 0..count-1 clears the selection: with 3 rows, 1 marks the second row,
         * while 3 or -5 give -1.
         */
        fun setSelectedByIndex(index: Int) {
            val size = count
            if (index < 0 || index >= size) {
                selectedIndex = -1
            } else {
                selectedIndex = index
            }
            notifyDataSetChanged()
        }

        /**
         * Returns the internal list itself, so it reflects later setData calls.
         */
        fun getData(): List<T> = items
    }

    /**
     * Each view lookup runs once, on first access and without locking, and is then reused while
     * the row view is recycled.
     */
    class ViewHolder(view: View) {
        val textView: TextView by lazy(LazyThreadSafetyMode.NONE) {
            view.findViewById<TextView>(R.id.text)
        }
        val divider: View by lazy(LazyThreadSafetyMode.NONE) {
            view.findViewById<View>(R.id.divider)
        }

        val check: View by lazy(LazyThreadSafetyMode.NONE) {
            view.findViewById<View>(R.id.check)
        }

        val subTitleView: TextView by lazy(LazyThreadSafetyMode.NONE) {
            view.findViewById<TextView>(R.id.sub_text)
        }
    }


    /**
     * The row is marked before the listener runs, so the listener sees the adapter already
     * updated; dismissal comes last.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        setSelectedOption(position)
        val listener = this.listener
        if (listener != null) {
            listener.onDropdownItemSelected(
                position = position,
                option = adapter.getItem(position),
            )
        }

        UiKitUtils.dismissDialogSafe(this)
    }


    public open class FilterOption {
        public var display: String? = null
        public var type: String? = null
        public var subTitle: String? = null
    }


    /**
     * Stores the value on the current adapter only; a later setAdapter brings the new adapter's
     * own value.
     */
    public fun setBackgroundColor(color: Int) {
        adapter.mBackgroundColor = color
    }

    public fun setTextColor(color: Int) {
        adapter.mTextColor = color
    }

    public fun setTextSize(textSize: Int) {
        adapter.mTextSize = textSize
    }

    /**
     * Also rebinds the ListView, which then asks the new adapter for its rows.
     */
    public fun setAdapter(adapter: FilterAdapter<T>) {
        this.adapter = adapter
        listView.adapter = adapter
    }

    /**
     * Copies the array into a list and goes through the List overload, so it too clears the
     * selection.
     */
    public fun setDisplayOptions(options: Array<T>) {
        setDisplayOptions(options = listOf(*options))
    }

    /**
     * Null is treated as an empty list. The selection is cleared after the data is set, because
     * setSelectedByIndex checks against the new row count.
     */
    public fun setDisplayOptions(options: List<T>?) {
        val options = options ?: ArrayList<T>(0)
        adapter.setData(options)
        adapter.setSelectedByIndex(-1)
    }

    public fun setOnDropdownItemSelectedListener(listener: OnDropdownItemSelectedListener<T>?) {
        this.listener = listener
    }

    /**
     * Out-of-range indices clear the mark rather than throwing.
     */
    public fun setSelectedOption(index: Int) {
        adapter.setSelectedByIndex(index)
    }

    /**
     * A fun interface, so Kotlin callers may pass a lambda.
     */
    public fun interface OnDropdownItemSelectedListener<T> {
        public fun onDropdownItemSelected(position: Int, option: T)
    }
}
