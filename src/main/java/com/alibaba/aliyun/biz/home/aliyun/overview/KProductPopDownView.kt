/*
 * Shows a drop-down dialog that lists product categories vertically, each row with a name and an
 * optional icon. Construction inflates the layout and connects a list adapter to the dialog's own
 * product list. setProductData later replaces that list's contents and refreshes the adapter, so
 * callers can fill it at any time after construction. Tapping a row passes its position to the
 * listener given at construction, and the up arrow closes the dialog.
 */
package com.alibaba.aliyun.biz.home.aliyun.overview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.aliyun.R
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.mainPage.response.AliyunProductInfo as ProductCard
import com.alibaba.aliyun.uikit.dropdownfilter.PopDownDialog
import com.alibaba.aliyun.uikit.imageview.AliyunImageView

class KProductPopDownView(context: Context, val onItemClickListener: OnItemClickListener) : PopDownDialog(context) {

    /**
     * The adapter holds this same list by reference, so it must be changed in place, never
     * reassigned, for new data to appear.
     */
    private val products = mutableListOf<KCloudProductViewModel.Node>()
    private var adapter: Adapter? = null

    /**
     * This block runs after the two properties above are initialized, because they are declared
     * first. setupView depends on products being non-null when it builds the adapter.
     */
    init {
        setupView(context)
    }

    interface OnItemClickListener {
        fun onItemClick(pos: Int)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setProductData(pInfo: List<KCloudProductViewModel.Node>) {
        products.clear()
        products.addAll(pInfo)

        // A full refresh is used because the whole list may have been replaced.
        adapter?.notifyDataSetChanged()
    }

    private fun setupView(context: Context) {
        val productViewLayout: View = LayoutInflater.from(context).inflate(R.layout.view_product_popdown, null)

        productViewLayout.findViewById<RecyclerView>(R.id.product_categories).apply {
            // This converts 12 dp to pixels for the screen density, for example 24 px at density
            // 2.0.
            val divider = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                12f, context.resources.displayMetrics
            ).toInt()

            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State,
                ) {
                    // Each row gets the gap above and below it, so two neighbouring rows end up
                    // twice the divider apart, 24 dp in all.
                    outRect.set(0, divider, 0, divider)
                }
            })

            layoutManager = LinearLayoutManager(context)
            // Inside apply, the bare name adapter means the RecyclerView's property. The dialog
            // therefore keeps its own reference through also, so setProductData can notify it.
            adapter = Adapter(products, onItemClickListener).also {
                this@KProductPopDownView.adapter = it
            }
        }

        // note: click event.
        productViewLayout.findViewById<ImageView>(R.id.up).setOnClickListener {
            dismiss()
        }

        // note: set dimensions.
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )

        setContentView(productViewLayout, layoutParams)
    }

    class Adapter(val infos: List<KCloudProductViewModel.Node>?,
                  val onItemClickListener: OnItemClickListener?) : RecyclerView.Adapter<Adapter.VH>() {

        class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val nameView: TextView =
                itemView.findViewById(R.id.product_name)
            private val iconView =
                itemView.findViewById<AliyunImageView>(R.id.product_icon)

            fun bindData(info: ProductCard) {
                nameView.text = info.title
                // The image is set when an icon URL is present and cleared otherwise.
                info.exts?.appCategoryIcon?.value?.takeIf { it.isNotEmpty() }?.let {
                    iconView.setImageUrl(it)
                } ?: iconView.setImageDrawable(null)
            }
        }

        /**
         * The second parameter is the view type, not a position. Every row uses the same layout,
         * so it is ignored.
         */
        override fun onCreateViewHolder(viewGroup: ViewGroup, pos: Int): VH {
            val itemView = LayoutInflater
                .from(viewGroup.context)
                .inflate(R.layout.item_product_popdown, viewGroup, false)

            return VH(itemView)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            infos?.let {
                // Binds the node's inner product info. The click handler captures this position,
                // and notifyDataSetChanged rebinds every row, so the captured index stays current
                // after new data arrives.
                holder.bindData(it[position].node)

                holder.itemView.setOnClickListener {
                    onItemClickListener?.onItemClick(position)
                }
            }
        }

        override fun getItemCount(): Int {
            // A null list gives zero rows, so onBindViewHolder never has to read from a missing
            // list.
            return infos?.size ?: 0
        }
    }
}
