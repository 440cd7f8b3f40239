/*
 * Adapts a list to grid cells, of which at most one, at checkedPos, is drawn as checked. Each cell
 * shows its item's toString and a ViewHolder that switches background and check flag. Assigning
 * checkedPos redraws only when the value changes. clearCheckPos sets -1 without redrawing, so
 * callers must notify afterwards. The text size is applied only when a cell is first inflated, so
 * setTextSize should come before the grid draws.
 */
package com.alibaba.aliyun.uikit.selection

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Checkable
import android.widget.TextView
import com.alibaba.aliyun.uikit.R
import org.apache.commons.collections4.CollectionUtils

class KSelectionGridviewAdapter<T>(
    context: Context,
    list: List<T>
) : BaseAdapter() {
    var mInflater: LayoutInflater

    var data: List<T>? = list

    /**
     * 0 keeps the layout's own text size; any other value is applied in sp.
     */
    private var mTextSize = 0

    // Backing value; clearCheckPos() writes it without notifying
    private var mCheckedPos = 0
    var checkedPos: Int
        get() = mCheckedPos
        set(value) {
            // For example, going from 2 to 5 redraws, while assigning 5 again does nothing.
            if (mCheckedPos == value) {
                return
            }
            mCheckedPos = value
            notifyDataSetChanged()
        }

    init {
        mInflater = LayoutInflater.from(context)
    }

    fun clearCheckPos() {
        // -1 matches no position, so the next redraw shows no cell checked.
        mCheckedPos = -1
    }

    fun setTextSize(spSize: Int) {
        mTextSize = spSize
    }

    /**
     * Reads the item at checkedPos when it lies within data.
     */
    fun getCheckedItem(): Any? {
        // Returns null when data is null or checkedPos is outside its indices, for example -1
        // after clearCheckPos.
        return if (data != null && checkedPos in data!!.indices) {
            data!![checkedPos]
        } else null
    }

    override fun getCount(): Int {
        return if (data != null) {
            data!!.size
        } else {
            0
        }
    }

    override fun getItem(position: Int): Any {
        // Throws NullPointerException when data is null, and IndexOutOfBoundsException for a
        // position outside it.
        return data?.get(position)!!
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }


    /**
     * A null convertView is inflated and tagged with a ViewHolder; a recycled one must carry that
     * tag. Each redraw marks only the row at checkedPos as checked.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder?
        val convertView = convertView ?: mInflater.inflate(R.layout.selection_item_gridview_type, parent, false).also {
            // The text size is applied only here, so recycled cells keep the size they were
            // inflated with.
            it.tag = ViewHolder(it).apply { if (mTextSize != 0) setTextSize(mTextSize) }
        }
        holder = convertView.tag as ViewHolder
        // Both branches set the state so a recycled cell does not carry over the previous row's
        // checked look.
        if (position == checkedPos) {
            holder.isChecked = true
            holder.checkFlag.visibility = View.VISIBLE
        } else {
            holder.isChecked = false
            holder.checkFlag.visibility = View.GONE
        }
        // CollectionUtils.isEmpty treats a null list as empty, so the text is left untouched in
        // that case.
        if (!CollectionUtils.isEmpty(data)) {
            holder.modelTv?.text = data!![position].toString()
        }

        return convertView
    }

    class ViewHolder(view: View) : Checkable {

        var modelTv: TextView?
        var container: View
        var checkFlag: View
        var mChecked = false
        override fun isChecked(): Boolean {
            return mChecked
        }

        override fun setChecked(checked: Boolean) {
            // The early return stops toggle from flipping a state that already matches the
            // request.
            if (mChecked == checked) {
                return
            }
            toggle()
        }

        fun setTextSize(size: Int) {
            modelTv?.let {
                it.setTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat())
            }
        }

        override fun toggle() {
            // The state flips first, and then the blue background is chosen when checked and the
            // bold border otherwise.
            mChecked = !isChecked
            if (isChecked) {
                container.setBackgroundResource(R.drawable.bg_blue_600_empty)
            } else {
                container.setBackgroundResource(R.drawable.bg_border_bold_empty)
            }
        }

        init {
            modelTv = view.findViewById<View>(R.id.model_tv) as TextView
            container = view.findViewById<View>(R.id.container)
            checkFlag = view.findViewById<View>(R.id.check_flag)
        }
    }
}
