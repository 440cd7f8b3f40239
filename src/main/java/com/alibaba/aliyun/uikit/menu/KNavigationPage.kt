/*
 * A popup window that shows PageItems either as a one-column list or a two-column grid, in single
 * or multiple choice, and reports the checked positions to a listener after each tap. setPageItems
 * stores the style, mode, items and listener, then configures one of two lazily built widgets,
 * attaches the shared adapter, puts that widget in the container and shows the popup beside an
 * anchor view. PageAdapter reads the same style, choiceMode and pageItems fields while binding
 * rows, and reads check state back from the widget. Those fields must therefore be set before the
 * adapter is attached.
 */
package com.alibaba.aliyun.uikit.menu

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.aliyun.uikit.R

/**
 * The popup content is a single FrameLayout that holds either the ListView or the GridView, never
 * both, because each setPageItems call clears it first.
 */
class KNavigationPage(val mContext: Context) : PopupWindow(mContext) {


    var style: NavigationPageStyle? = null

    /**
     * A resId of 0 makes the adapter hide the row's picture. The text is shown as the title.
     */
    class PageItem(
        var resId: Int,
        var text: String = "",
        var data: Any?,
        var oriSelected: Boolean = false
    ) {
        /**
         * Java callers get overloads from JvmOverloads, and every item built this way starts with
         * oriSelected false.
         */
        @JvmOverloads
        constructor(resId: Int = 0, text: String = "", data: Any? = null) : this(resId, text, data, false) {
            this.text = text
            this.resId = resId
            this.data = data
        }
    }

    /**
     * Read by PageAdapter.getCount, and null gives zero rows.
     */
    var pageItems: List<PageItem>? = null

    enum class NavigationPageStyle {
        STYLE_LIST,
        STYLE_GRID
    }

    enum class ChoiceMode {
        MODE_SINGLE,
        MODE_MULTI
    }


    interface NavigationPageListener {

        /**
         * Positions come from the widget's SparseBooleanArray in ascending key order. In single
         * mode the list holds at most one position.
         */
        fun pageSelected(item: List<Int>)
    }

    var listener: NavigationPageListener? = null

    private val container: FrameLayout

    /**
     * The white FrameLayout becomes the visible content, while the window's own background is a
     * transparent ColorDrawable.
     */
    init {
        animationStyle = R.style.NavigationPageStyle
        container = FrameLayout(mContext)
        container.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white))
        contentView = container
        val dw = ColorDrawable(ContextCompat.getColor(mContext, R.color.transparent))
        setBackgroundDrawable(dw)


    }

    /**
     * One adapter instance serves both widgets and branches on style for each row.
     */
    private val adapter = PageAdapter()


    private var choiceMode: ChoiceMode = ChoiceMode.MODE_SINGLE
    /**
     * Stored only; the initial checks are applied to the widget directly inside setPageItems.
     */
    var startSelectedIndexList: MutableSet<Int>? = null

    fun setChoiceMode(mode: ChoiceMode) {
        choiceMode = mode
    }

    /**
     * Unchecking an item in multiple mode can leave a false entry in the array, so only true
     * values are kept. For example, checking 0 and 2 and then unchecking 2 leaves {0:true,
     * 2:false} and yields [0]. Reading gridView.value creates the grid if it does not exist yet.
     */
    fun getCheckedGridItems(): List<Int> {

        val itemIndexList = mutableListOf<Int>()
        val gridView = gridView.value
        gridView.checkedItemPositions?.let {
            val size = it.size()
            for (i in 0 until size) {
                val key = it.keyAt(i)
                val isChecked = it.valueAt(i) // 获取项是否被选中
                if (isChecked) {
                    itemIndexList.add(key)
                }
            }
        }
        return itemIndexList
    }

    /**
     * Same walk as getCheckedGridItems, over the ListView's check states.
     */
    fun getCheckedListItems(): List<Int> {

        val itemIndexList = mutableListOf<Int>()
        val listView = listView.value
        listView.checkedItemPositions?.let {
            val size = it.size()
            for (i in 0 until size) {
                val key = it.keyAt(i)
                val isChecked = it.valueAt(i) // 获取项是否被选中
                if (isChecked) {
                    itemIndexList.add(key)
                }
            }
        }
        return itemIndexList
    }



    /**
     * Each call fully reconfigures the popup and shows it. The widgets are reused between calls,
     * so earlier choices are cleared before the new ones are applied.
     */
    fun setPageItems(mode: ChoiceMode,
                     style: NavigationPageStyle?,
                     items: List<PageItem>,
                     selectedItems: MutableSet<Int>?,
                     v: View,
                     width: Int,
                     height: Int,
                     listener: NavigationPageListener?) {
        this.style = style
        this.choiceMode = mode
        this.pageItems = items
        this.startSelectedIndexList = selectedItems
        container.removeAllViews()
        this.listener = listener
        if (style == NavigationPageStyle.STYLE_GRID) {
            // Without this, checks from an earlier session would stay on the reused grid.
            gridView.value.clearChoices()
            gridView.value.numColumns = 2
            gridView.value.horizontalSpacing = 5
            gridView.value.verticalSpacing = 5
            gridView.value.adapter = adapter
            // 设置选择模式
            if (mode == ChoiceMode.MODE_SINGLE) {
                gridView.value.choiceMode = ListView.CHOICE_MODE_SINGLE
            } else {
                gridView.value.choiceMode = ListView.CHOICE_MODE_MULTIPLE // 多选模式
                // Initial checks apply only in multiple mode. Indices at or beyond items.size are
                // skipped, so a set {1, 5} with 3 items checks only position 1.
                if (selectedItems != null && selectedItems.isNotEmpty()) {
                    selectedItems.forEach {
                        if (it < items.size) {
                            gridView.value.setItemChecked(it, true)
                        }
                    }
                }
            }
            // The widget toggles its check state before calling this listener, so the listener
            // gets the updated list. The tapped row's CheckBox is then synced by hand because the
            // adapter is not asked to rebind.
            gridView.value.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->

                listener?.pageSelected(getCheckedGridItems())

                view.findViewById<CheckBox>(R.id.checkBox).apply {
                    isChecked = gridView.value.isItemChecked(position)
                }
            }
            container.addView(gridView.value)

        } else {
            // Same steps as the grid branch, without column or spacing settings.
            listView.value.clearChoices()
            listView.value.adapter = adapter // 设置适配器
            // 设置选择模式
            if (this.choiceMode == ChoiceMode.MODE_SINGLE) {
                listView.value.choiceMode = ListView.CHOICE_MODE_SINGLE
            } else {
                listView.value.choiceMode = ListView.CHOICE_MODE_MULTIPLE // 多选模式
                if (selectedItems != null && selectedItems.isNotEmpty()) {
                    selectedItems.forEach {
                        if (it < items.size) {
                            listView.value.setItemChecked(it, true)
                        }
                    }
                }
            }
            // Dividers are removed by giving them zero height.
            listView.value.dividerHeight = 0
            listView.value.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->

                listener?.pageSelected(getCheckedListItems())

                view.findViewById<CheckBox>(R.id.checkBox).apply {
                    isChecked = listView.value.isItemChecked(position)
                }
            }
            container.addView(listView.value)
        }


        // Size is set before showing so the window opens at the given dimensions.
        this.width = width
        this.height = height

        // The popup's left edge sits at the anchor's right edge, with its top aligned to the
        // anchor's top. For example, an anchor at (100, 300) with width 80 opens the popup at
        // (180, 300).
        val arr = IntArray(2)
        v.getLocationOnScreen(arr)
        this.showAtLocation(
            v,
            Gravity.NO_GRAVITY,
            arr[0]+v.width,
            arr[1]
        )

    }

    /**
     * getItem returns null and every id is 0, so check state is tracked by position only.
     */
    private inner class PageAdapter : BaseAdapter() {

        override fun getCount(): Int {
            return pageItems?.size ?: 0
        }

        override fun getItem(p0: Int): Any? {
            return null
        }

        override fun getItemId(p0: Int): Long {
            return 0L
        }

        /**
         * style decides the row layout at bind time, so it must match the widget this adapter is
         * attached to.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

            if (style == NavigationPageStyle.STYLE_GRID) {
                return buildGridView(position, convertView, parent)
            } else {
                return buildListView(position, convertView, parent)
            }

        }

        /**
         * The row is inflated without a parent and its holder is cached in the tag for recycling.
         * The CheckBox shows and reflects the grid's check state only in multiple mode.
         */
        private fun buildGridView(position: Int, nowConvertView: View?, parent: ViewGroup): View {
            var convertView = nowConvertView
            if (convertView == null) {
                convertView =
                    LayoutInflater.from(mContext).inflate(R.layout.item_navigation_page_gv, null)
                val holder = GVHolderView(convertView)
                convertView.tag = holder
            }
            val holder = convertView!!.tag as GVHolderView
            // With pageItems null, a recycled row is returned unchanged.
            val item = pageItems?.let { it[position] } ?: null
            item?.let { pageItem ->
                holder.checkBox.isChecked =
                    (choiceMode == ChoiceMode.MODE_MULTI) && (gridView.value.isItemChecked(position))
                holder.checkBox.visibility =
                    if (choiceMode == ChoiceMode.MODE_MULTI) View.VISIBLE else View.GONE
                if (pageItem.resId == 0) {
                    holder.pictureView.visibility = View.GONE
                } else {
                    holder.pictureView.visibility = View.VISIBLE
                    holder.pictureView.setImageResource(pageItem.resId)
                }

                holder.titleView.text = pageItem.text
            }
            return convertView
        }

        /**
         * In single mode the CheckBox is hidden, but its checked value is left as it was on the
         * recycled row.
         */
        private fun buildListView(
            position: Int,
            nowConvertView: View?,
            parent: ViewGroup
        ): View {

            var convertView = nowConvertView
            val holder: LVHolderView
            if (convertView == null) {
                convertView =
                    LayoutInflater.from(mContext).inflate(R.layout.item_navigation_page_lv, null)
                holder = LVHolderView(convertView)
                convertView.tag = holder
            } else {
                holder = convertView.tag as LVHolderView
            }
            val item = pageItems?.let { it[position] } ?: null
            item?.let { pageItem ->
                if (choiceMode == ChoiceMode.MODE_MULTI) {
                    holder.checkBox.isChecked = (listView.value.isItemChecked(position))
                    holder.checkBox.visibility = View.VISIBLE
                } else {
                    holder.checkBox.visibility = View.GONE
                }
                if (pageItem.resId == 0) {
                    holder.pictureView.visibility = View.GONE
                } else {
                    holder.pictureView.visibility = View.VISIBLE
                    holder.pictureView.setImageResource(pageItem.resId)
                }

                holder.titleView.text = pageItem.text
            }
            return convertView!!
        }
    }

    /**
     * Both item layouts must contain picture, title and checkBox ids, or these casts fail at
     * inflation.
     */
    private inner class GVHolderView(view: View) {
        var pictureView: ImageView = view.findViewById<View>(R.id.picture) as ImageView
        var titleView: TextView = view.findViewById<View>(R.id.title) as TextView
        var checkBox: CheckBox = view.findViewById<View>(R.id.checkBox) as CheckBox
    }

    private inner class LVHolderView(view: View) {
        var pictureView: ImageView = view.findViewById<View>(R.id.picture) as ImageView
        var titleView: TextView = view.findViewById<View>(R.id.title) as TextView
        var checkBox: CheckBox = view.findViewById<View>(R.id.checkBox) as CheckBox
    }

    /**
     * Each widget is built on first access without locking, so access belongs on the UI thread.
     * Both are kept for the popup's lifetime.
     */
    private val listView = lazy(LazyThreadSafetyMode.NONE, {
        ListView(mContext)
    })
    private val gridView = lazy(LazyThreadSafetyMode.NONE, {
        GridView(mContext)
    })

}
