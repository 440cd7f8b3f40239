/*
 * Shows a two-level filter as two horizontal RecyclerViews stacked vertically, built in init.
 * Picking an entry in the first row loads the matching second-level list into the second row. Any
 * complete choice is reported as a first key and a second key through OnFilterClickListener. Both
 * FilterAdapter instances are given this view's own mutable lists, so code here changes those
 * lists in place and then redraws through clearSelectedStateExcept or notifyDataSetChanged. Before
 * a list is cleared, the old selection is dropped with clearSelectedStateExcept(-1), because
 * selectedPosition indexes that list.
 */
package com.alibaba.aliyun.biz.home.community

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.aliyun.R
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.bean.KFilterInnerEntity
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.bean.KRankFilterEntity

class KSecondaryFilterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Holds only the key and name copied from each KRankFilterEntity; this same list object is
     * firstAdapter's data.
     */
    private val firstLevelItems = mutableListOf<KFilterInnerEntity>()
    /**
     * Maps a first-level key to its second-level entries. setDataSource fills it and never clears
     * it, so keys from earlier calls stay and a repeated key is overwritten.
     */
    private val secondLevelItemsByKey = mutableMapOf<String, List<KFilterInnerEntity>>()
    /**
     * Backing list of secondAdapter, refilled in place whenever the first-level choice changes.
     */
    private val secondLevelItems = mutableListOf<KFilterInnerEntity>()


    private var filterClickListener: OnFilterClickListener? = null


    private lateinit var firstAdapter: FilterAdapter
    private lateinit var secondAdapter: FilterAdapter



    enum class FilterLevel {
        LEVEL_FIRST, LEVEL_SECOND
    }

    class FilterAdapter(mData: List<KFilterInnerEntity>?, private val mLevel: FilterLevel) : RecyclerView.Adapter<FilterAdapter.VH>() {
        /**
         * Unflags the previously selected item and flags p. With p == -1 it only resets
         * selectedPosition and does not notify. If p is out of range, the throw is caught and
         * logged after the old item was already unflagged, and selectedPosition keeps its old
         * value.
         */
        fun clearSelectedStateExcept(p: Int) {
            try {
                val data = items
                if (data != null) {
                    if (selectedPosition != -1) {
                        data[selectedPosition]?.selected = false
                    }
                    if (p == -1) {
                        selectedPosition = -1
                        return
                    }
                    data[p]?.selected = true
                    selectedPosition = p
                    notifyDataSetChanged()
                }
            }catch (e : Exception) {
                Log.e(TAG, "clearSelectedStateExcept: $e", )
                e.printStackTrace()
            }


        }

        class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {


        }

        private var itemClickListener: OnItemClickListener? = null
        /**
         * -1 means no selection; any other value is an index into items.
         */
        private var selectedPosition: Int = -1

        /**
         * Null when nothing is selected, because getOrNull(-1) returns null.
         */
        val selectKey: String?
            get() {
                val data = items
                return if (data != null) {
                    data.getOrNull(selectedPosition)?.key
                } else {
                    null
                }
            }

        override fun getItemCount(): Int {
            return items?.size ?: 0
        }

        private var inflater: LayoutInflater? = null

        fun setData(data: List<KFilterInnerEntity>?) {
            items = data
            notifyDataSetChanged()
        }

        fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
            itemClickListener = onItemClickListener
        }

        private var items: List<KFilterInnerEntity>? = mData

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): VH {
            if (inflater == null) {
                inflater = LayoutInflater.from(viewGroup.context)
            }
            val view = inflater!!.inflate(R.layout.item_community_filter, viewGroup, false)
            return VH(view)
        }

        override fun onBindViewHolder(vh: VH, i: Int) {
            val itemView = vh.itemView
            if (itemView is TextView) {
                // Item views that are not a TextView get neither text nor selected state.
                itemView.text = items?.get(i)?.name
                vh.itemView.isSelected = items?.get(i)?.selected ?: false
            }

            // The listener captures the bound position i. Tapping the already selected item skips
            // itemClickListener but still reselects it and redraws.
            vh.itemView.setOnClickListener(View.OnClickListener { v ->
                if (i != selectedPosition) {
                    itemClickListener?.onItemClick( i)
                }
                clearSelectedStateExcept( i)
            })

        }



    }

    interface OnFilterClickListener {
        fun onFilterClick(firstKey: String, secondKey: String)
    }

    fun setOnFilterClickListener(onFilterClickListener: OnFilterClickListener?) {
        filterClickListener = onFilterClickListener
    }

    /**
     * Both names are compared with entry keys, not display names. Returns false when firstName is
     * empty or unknown, or when something throws. Returns true otherwise, even if secondName
     * matches nothing.
     */
    fun setCurrentItems(firstName: String, secondName: String): Boolean {
        if (firstName.isNotEmpty() && secondLevelItemsByKey.containsKey(firstName)) {
            try {
                for (i in 0 until firstLevelItems.size) {
                    if (firstLevelItems[i]?.key != null && firstLevelItems[i]?.key == firstName) {
                        firstAdapter.clearSelectedStateExcept(i)
                        break
                    }
                }
                // Must run before the clear below, while selectedPosition still indexes the old
                // list.
                secondAdapter.clearSelectedStateExcept(-1)
                secondLevelItems.clear()
                secondLevelItemsByKey.get(firstName)?.let { secondLevelItems.addAll(it) }
                for (j in 0 until secondLevelItems.size) {
                    if (secondLevelItems[j]?.key != null && secondLevelItems[j]!!.key == secondName) {
                        secondAdapter.clearSelectedStateExcept(j)
                        // The listener fires only when both keys matched an entry.
                        filterClickListener?.onFilterClick(firstName, secondName)
                        return true
                    }
                }
                // Reached when secondName matches nothing: the new list shows with no selection
                // and no callback.
                secondAdapter.notifyDataSetChanged()
                return true
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
        } else {
            return false
        }
    }

    interface OnItemClickListener {
        fun onItemClick( position: Int)
    }

    /**
     * Returns false for a null or empty list, an incomplete entry, or an empty first or second
     * key. Only a full success reports the first entries' keys to filterClickListener.
     */
    fun setDataSource(rankFilter: List<KRankFilterEntity>?): Boolean {
        if (rankFilter != null && rankFilter.isNotEmpty()) {
            firstLevelItems.clear()
            rankFilter.forEach { it ->
                val filterInnerEntity = KFilterInnerEntity()
                // The return false below exits setDataSource itself, because forEach is inline.
                // Entries added before it stay in both collections, and no redraw happens.
                if (it?.key != null && it.name != null && it.filterList != null) {
                    filterInnerEntity.key = it.key
                    filterInnerEntity.name = it.name
                    firstLevelItems.add(filterInnerEntity)
                    secondLevelItemsByKey.put(it.key!!, it.filterList!!)
                } else
                    return false
            }
            // Selects index 0 and notifies, which also redraws the newly filled first row.
            firstAdapter.clearSelectedStateExcept(0)
            var firstLevelKey = firstLevelItems[0]?.key ?: ""
            if (firstLevelKey.isEmpty()) {
                return false
            }
            secondAdapter.clearSelectedStateExcept(-1)
            secondLevelItems.clear()
            secondLevelItemsByKey[firstLevelKey]?.let { secondLevelItems.addAll(it) }
            secondAdapter.notifyDataSetChanged()
            // With an empty second list this throws inside and is logged; getOrNull(0) then gives
            // null, so the method returns false.
            secondAdapter.clearSelectedStateExcept(0)
            var secondLevelKey = secondLevelItems.getOrNull(0)?.key ?: ""
            if (secondLevelKey.isEmpty()) {
                return false
            }
            filterClickListener?.onFilterClick(firstLevelKey, secondLevelKey)

            return true
        }
        return false
    }

    init {
        // 将父Layout的子View全部移除

        removeAllViews()
        orientation = LinearLayout.VERTICAL
        val firstFilter = RecyclerView(context)
        firstFilter.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        firstFilter.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        firstAdapter = FilterAdapter(firstLevelItems, FilterLevel.LEVEL_FIRST)
        secondAdapter = FilterAdapter(secondLevelItems, FilterLevel.LEVEL_SECOND)
        firstFilter.adapter = firstAdapter
        // The lists are still empty here, so data[0] throws and is logged, and selectedPosition
        // stays -1 until setDataSource runs.
        firstAdapter.clearSelectedStateExcept(0)
        // A category switch rebuilds the second list and selects its first entry. Both keys are
        // reported only when that entry has a non-empty key.
        firstAdapter.setOnItemClickListener(object : KSecondaryFilterView.OnItemClickListener {
            override fun onItemClick(p: Int) {
                secondAdapter.clearSelectedStateExcept(-1)
                secondLevelItems.clear()

                secondLevelItemsByKey[firstLevelItems[p]?.key]?.let { secondLevelItems.addAll(it) }
                secondAdapter.clearSelectedStateExcept(0)


                secondLevelItems.getOrNull(0)?.apply {
                    val secondKey = key
                    if (secondKey != null && secondKey.isNotEmpty()) {
                        filterClickListener?.onFilterClick(firstLevelItems[p]?.key ?: "", secondKey)
                    }
                }

            }

        })

        addView(firstFilter)



        val secondFilter = RecyclerView(context)
        secondFilter.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        secondFilter.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        secondFilter.adapter = secondAdapter
        secondAdapter.clearSelectedStateExcept(0)
        // Pairs firstAdapter.selectKey with the tapped entry's key; a null key is sent as an empty
        // string.
        secondAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick( position: Int) {
                if (firstAdapter.selectKey !=null && secondLevelItems[position] != null) {
                    filterClickListener?.onFilterClick(firstAdapter.selectKey ?: "", secondLevelItems[position]?.key
                            ?: "")
                }
            }
        })
        addView(secondFilter)
        requestLayout() // 重新布局
    }


    companion object {
        const val TAG = "SecondaryFilterView"
    }


}
