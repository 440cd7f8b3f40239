/*
 * Shows the same single-choice option list as a PopupWindow rather than a dialog. Setup puts a
 * 1-pixel border line above a ListView inside a layout that has its own bordered background. The
 * window's background is made transparent, so only that layout's border is visible. FilterAdapter
 * keeps the rows and one selected index, fixes its colours and text size at construction, and
 * draws each row through a lazily bound ViewHolder. setDisplayOptions loads rows and clears the
 * selection; a tap marks the row, calls the listener, then dismisses the window.
 */
package com.alibaba.aliyun.uikit.dropdownfilter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.aliyun.uikit.R
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmOverloads

/**
 * PopupWindow variant of the same list. The selected row shows a check mark.
 */
public class KListPopDownWindow<T : KListPopDownWindow.FilterOption> @JvmOverloads public constructor(
    context: Context,
) : PopupWindow(context),
    AdapterView.OnItemClickListener {
    private val listView: ListView = ListView(context)
    /**
     * Replaced by setAdapter; optionCount and taps always use the current one.
     */
    private var adapter: FilterAdapter<T> = FilterAdapter<T>(mContext = context)
    /**
     * Null until set; until then a tap only marks the row and dismisses.
     */
    private var listener: OnDropdownItemSelectedListener<T>? = null

    /**
     * Reads the current adapter on each access, so it follows setAdapter and setDisplayOptions.
     */
    val optionCount: Int
        get() = adapter.count

    init {
        setupView(context)
    }

    private fun setupView(context: Context) {
        listView.apply {
            this.adapter = this@KListPopDownWindow.adapter
            // A transparent selector draws no pressed highlight; the check mark shows the choice
            // instead.
            this.setSelector(R.color.transparent)
            this.divider = null
            this.dividerHeight = 0
            this.onItemClickListener = this@KListPopDownWindow
        }

        val layout = LinearLayout(context).apply {
            this.orientation = LinearLayout.VERTICAL

            // The height is in raw pixels, not dp.
            this.addView(
                /* child = */ View(context).apply { this.setBackgroundResource(R.color.border_bold) },
                /* width = */ LinearLayout.LayoutParams.MATCH_PARENT,
                /* height = */ 1,
            )

            this.addView(this@KListPopDownWindow.listView)
        }

        // The border drawable goes on the content layout, not on the window.
        layout.background = ContextCompat.getDrawable(context, R.drawable.bg_left_top_right_bottom_border_bold)
        // With a transparent window background, only the layout's own background shows around the
        // rows.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        this.contentView = layout
    }

    class FilterAdapter<T : FilterOption> constructor(
        private val mContext: Context,
    ) : BaseAdapter() {
        private val items: MutableList<T> = mutableListOf()
        /**
         * -1 means no row is marked.
         */
        private var selectedIndex = -1

        private val backgroundColor: Int = ContextCompat.getColor(mContext, R.color.white)
        /**
         * 16sp is converted to whole pixels, e.g. 32 px at a scaled density of 2.0.
         */
        private val textSize: Int = TypedValue.applyDimension(
            /* unit = */ TypedValue.COMPLEX_UNIT_SP,
            /* value = */ 16f,
            /* metrics = */ mContext.resources.displayMetrics,
        ).toInt()
        private val textColor: Int = ContextCompat.getColor(mContext, R.color.text_subtle)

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
            // Only the selected row gets textColor and the check.
            holder.textView.setTextColor(ContextCompat.getColor(mContext, R.color.text_subtlest))
            // Each bind resets the row to the unselected look, since a recycled view may have been
            // the selected row.
            holder.check.visibility = View.GONE
            holder.divider.visibility = View.INVISIBLE
            if (position == selectedIndex) {
                holder.textView.setTextColor(textColor)
                holder.check.visibility = View.VISIBLE
            }
            // Null or empty subtitles are set GONE, so the row takes no space for them.
            if (TextUtils.isEmpty(option.subTitle)) {
                holder.subTitleView.visibility = View.GONE
            } else {
                holder.subTitleView.visibility = View.VISIBLE
                holder.subTitleView.text = option.subTitle
            }
            // Only the last row hides its divider: with 3 rows, position 2 has none.
            holder.divider.visibility = if (position != count - 1) View.VISIBLE else View.GONE
            return view
        }

        /**
         * Null clears all rows; selectedIndex is left as it was.
         */
        fun setData(options: List<T>?) {
            this.items.clear()
            if (options != null) {
                this.items.addAll(options)
            }
            notifyDataSetChanged()
        }

        /**
         * With 4 rows, index 2 marks the third row, while 4 or -1 clear the mark. The bound is the
         * current count, so call this after setData.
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
         * Returns the internal list itself, never null.
         */
        fun getData(): List<T>? = items
    }

    /**
     * Each findViewById runs once, on first access and without locking, and the result is reused
     * while the row is recycled.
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
     * The row is marked before the listener runs and the popup is dismissed after it returns.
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

        dismiss()
    }


    public open class FilterOption {
        public var display: String? = null
        public var type: String? = null
        public var subTitle: String? = null
    }


    /**
     * Also rebinds the ListView so it draws from the new adapter.
     */
    public fun setAdapter(adapter: FilterAdapter<T>) {
        this.adapter = adapter
        listView.adapter = adapter
    }

    /**
     * Copies the array into a list and uses the List overload, which also clears the selection.
     */
    public fun setDisplayOptions(options: Array<T>) {
        setDisplayOptions(options = listOf(*options))
    }

    /**
     * Null becomes an empty list; the selection is reset after the new rows are in place.
     */
    public fun setDisplayOptions(options: List<T>?) {
        val options = options ?: ArrayList<T>(0)
        adapter.setData(options)
        adapter.setSelectedByIndex(-1)
    }

    /**
     * Takes a non-null listener; there is no call here that clears it once set.
     */
    public fun setOnDropdownItemSelectedListener(listener: OnDropdownItemSelectedListener<T>) {
        this.listener = listener
    }

    /**
     * Out-of-range indices clear the mark instead of throwing.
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
