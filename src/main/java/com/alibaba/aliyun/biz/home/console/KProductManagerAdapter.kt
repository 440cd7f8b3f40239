/*
 * Adapter for the products the user already follows, shown in the editor with a minus button and
 * drag reordering. It works directly on the followedProducts list it is given, so removals,
 * additions and moves change that list itself. Removing a product sends a
 * "followed_product_remove" Bus message with its productId. Moving is driven through onItemMove,
 * and a long press starts a drag through listener only in edit mode. setEdit toggles the mode and
 * rebinds all rows, and taps open a product only outside edit mode.
 */
package com.alibaba.aliyun.biz.home.console

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.event.bus.Bus
import com.alibaba.aliyun.base.event.bus.Message
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.response.Product
import com.alibaba.aliyun.uikit.imageview.AliyunImageView
import com.alibaba.aliyun.widget.recyclerview.ItemTouchHelperAdapter
import com.alibaba.aliyun.widget.recyclerview.ItemTouchHelperViewHolder
import com.alibaba.aliyun.widget.recyclerview.OnStartDragListener
import com.alibaba.aliyun.uikit.toolkit.DarkModeUtil
import com.alibaba.aliyun.widget.PlusSubtractDrawable
import com.alibaba.android.utils.app.TrackUtils
import java.util.Locale

/**
 * 编辑中的产品列表页,用来管理已添加的产品的adapter
 */
class KProductManagerAdapter(
    val activity: Activity,
    val followedProducts: MutableList<Product>?,
    spanCount: Int,
    val listener: OnStartDragListener
) : RecyclerView.Adapter<KProductManagerAdapter.ViewHolder>(), ItemTouchHelperAdapter {

    companion object {
        private const val TAG = "ProductManagerAdapter"
    }

    private val inflater: LayoutInflater = LayoutInflater.from(activity)

    private var editMode = false

    private fun onRemoveClick(product: Product, view: View) {
        // The list is changed in place, not copied. A null list skips the removal, but the message
        // is still sent.
        followedProducts?.remove(product)
        // Only productId is sent, unlike the add message from KCategoryProductAdapter, which also
        // carries a category index.
        Bus.getInstance().send(
            activity,
            Message(
                "followed_product_remove", mutableMapOf<String, Any>().apply {
                    put("productId", product.productId)
                })
        )
        notifyDataSetChanged()
    }

    private fun onProductClick(product: Product, view: View) {
        if (!editMode) {
            try {
                ConsoleUtils.startYunProduct(activity, product)
                // This uses the same tracking rule as the category adapter, so "ecs" becomes
                // "ECSHome", and failures are ignored.
                TrackUtils.count("Console", "${product.productId.uppercase(Locale.ROOT)}Home")
            } catch (e: Exception) {
                //do nothing
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun addProduct(product: Product) {
        // The product is appended at the end. A null list ignores the product but still refreshes.
        followedProducts?.add(product)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // A null or empty list reports zero rows.
        return if (!followedProducts.isNullOrEmpty())
            followedProducts.size
        else
            0
    }


    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        // One element is moved by removing it and inserting it at the target: [A, B, C] moving 0
        // to 2 becomes [B, C] and then [B, C, A]. notifyItemMoved animates just that move instead
        // of rebinding the whole list, and the method returns true in every case.
        followedProducts?.removeAt(fromPosition)?.let { followedProducts?.add(toPosition, it) }
        notifyItemMoved(fromPosition, toPosition)
        return true
    }

    override fun onItemDismiss(position: Int) {
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setEdit(edit: Boolean) {
        if (editMode != edit) {
            editMode = edit
            notifyDataSetChanged()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: ViewHolder, pos: Int) {
        // This guards against a null list; with no items there is nothing to bind.
        if (followedProducts.isNullOrEmpty()) {
            return
        }
        followedProducts[pos]?.apply {
            val darkMode = DarkModeUtil.isAppDarkMode(activity)
            holder.icon.setImageUrl(if (darkMode) darkIcon else icon)
            holder.title.text = this.productName
            //-
            holder.action.background = PlusSubtractDrawable(1, Color.parseColor("#6E788B"))
            holder.actionContainer.setOnClickListener {
                onRemoveClick(this, it)
            }
            if (editMode) {
                holder.actionContainer.visibility = View.VISIBLE
            } else {
                holder.actionContainer.visibility = View.GONE
            }
            // 长按拖拽
            holder.itemView.setOnLongClickListener {
                // In edit mode the long press is consumed and this holder is handed to listener to
                // begin dragging. Outside edit mode, returning false leaves the long press
                // unhandled.
                if (editMode) {
                    listener.onStartDrag(holder)
                    return@setOnLongClickListener true
                }
                return@setOnLongClickListener false
            }
            // 点击项目
            holder.itemView.setOnClickListener {
                // Tapping opens the product only outside edit mode.
                onProductClick(this, it)
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.item_product_manager_new, parent, false)
        return ViewHolder(view)
    }

    /**
     * Holds the same views as the category adapter's holder, and its drag callbacks onItemSelected
     * and onItemClear do nothing.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        ItemTouchHelperViewHolder {
        val tag: ImageView = itemView.findViewById(R.id.tag)

        val icon: AliyunImageView = itemView.findViewById(R.id.icon)

        val title: TextView = itemView.findViewById(R.id.title)

        val edit: View = itemView.findViewById(R.id.edit)

        val action: ImageView = itemView.findViewById(R.id.action)

        // +/- 的按钮的容器
        val actionContainer: FrameLayout = itemView.findViewById(R.id.action_container)

        override fun onItemSelected() {
        }

        override fun onItemClear() {
        }
    }
}
