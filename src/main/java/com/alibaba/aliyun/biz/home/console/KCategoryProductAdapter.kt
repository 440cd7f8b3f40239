/*
 * Grid adapter for one category's products in the product editor, where each product shows a plus
 * button that follows it in edit mode. The adapter keeps its own copy of the list, so following
 * moves an item out of this adapter, and a Bus message tells listeners which product and category
 * to add. addProduct and deleteProduct let outside code put items back or take them out. The
 * surrounding groupView is hidden when the list becomes empty and shown again when the first item
 * returns, and taps open a product only outside edit mode.
 */
package com.alibaba.aliyun.biz.home.console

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
import com.alibaba.aliyun.uikit.toolkit.DarkModeUtil
import com.alibaba.aliyun.uikit.toolkit.KAliyunUI
import com.alibaba.aliyun.widget.PlusSubtractDrawable
import com.alibaba.android.utils.app.TrackUtils
import java.util.Locale

class KCategoryProductAdapter(
    val activity: Activity,
    categoryProductList: List<Product>,
    val categoryIndex: Int,
    var followedProductsMap: Map<String, Product>,
    spanCount: Int,
    val groupView: View
) : RecyclerView.Adapter<KCategoryProductAdapter.ViewHolder>() {

    companion object {
        private const val TAG = "CategoryProductAdapter"
    }

    /**
     * This is a copy, so removing items here never changes the list the caller passed in.
     */
    private val productList = ArrayList(categoryProductList)
    private val inflater: LayoutInflater = LayoutInflater.from(activity)

    private var editMode = false

    private fun onFollowClick(product: Product, view: View) {
        // followedProductsMap is keyed by productId. A product already in the map only shows a
        // toast and stays in the list.
        if (!followedProductsMap.isNullOrEmpty() && followedProductsMap.containsKey(product.productId)) {
            KAliyunUI.showToast(activity.getString(R.string.this_product_has_added))
        } else {
            productList.remove(product)
            // The message carries productId and categoryIndex, so the receiver knows which product
            // to add and which category it came from.
            Bus.getInstance().send(
                activity, Message("followed_product_add", mutableMapOf<String, Any>().apply {
                    put("productId", product.productId)
                    put("categoryIndex", categoryIndex)
                })
            )
            notifyDataSetChanged()
            if (productList.size == 0) {
                groupView.visibility = View.GONE
            }
        }
    }

    private fun onProductClick(product: Product, view: View) {
        if (!editMode) {
            try {
                ConsoleUtils.startYunProduct(activity, product)
                // The tracking name is the upper-cased productId plus "Home", so "ecs" gives
                // "ECSHome". Locale.ROOT keeps the casing the same whatever the device language
                // is. Any exception from opening or tracking is swallowed.
                TrackUtils.count("Console", "${product.productId.uppercase(Locale.ROOT)}Home")
            } catch (e: Exception) {
                //do nothing
            }
        }
    }

    fun addProduct(product: Product) {
        productList.add(product)
        notifyDataSetChanged()
        // A size of 1 right after adding means the list was empty, so the group, which was hidden
        // when the list emptied, is shown again.
        if (productList.size == 1) {
            groupView.visibility = View.VISIBLE
        }
    }

    fun deleteProduct(product: Product?): Boolean {
        // remove returns false for null or for a product not in the list, and in that case nothing
        // is refreshed and false is returned.
        val res = productList.remove(product)
        if (res) {
            notifyDataSetChanged()
            if (productList.isEmpty()) {
                groupView.visibility = View.GONE
            }
        }
        return res
    }

    fun updateFollowMap(followedProductsMap: Map<String, Product>) {
        // This only swaps the map used by later follow clicks; rows already on screen are not
        // rebound.
        this.followedProductsMap = followedProductsMap
    }

    fun setEdit(edit: Boolean) {
        // Every row is rebound because onBindViewHolder uses edit mode to decide whether the plus
        // button is visible.
        if (editMode != edit) {
            editMode = edit
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return productList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, pos: Int) {
        productList[pos]?.apply {
            val darkMode = DarkModeUtil.isAppDarkMode(activity)
            // Dark mode picks darkIcon, otherwise icon is used.
            holder.icon.setImageUrl(if (darkMode) darkIcon else icon)
            holder.title.text = this.productName
            // 加号
            holder.action.background = PlusSubtractDrawable(0, Color.parseColor("#FF6A00"))
            // 点击+
            holder.actionContainer.setOnClickListener {
                onFollowClick(this, it)
            }
            // The plus button is only visible, and so only clickable, in edit mode.
            if (editMode) {
                holder.actionContainer.visibility = View.VISIBLE
            } else {
                holder.actionContainer.visibility = View.GONE
            }
            // 点击项目
            holder.itemView.setOnClickListener {
                onProductClick(this, it)
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.item_product_manager_new, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once per holder from item_product_manager_new, the same layout that
         * KProductManagerAdapter inflates.
         */
        val tag: ImageView = itemView.findViewById(R.id.tag)

        val icon: AliyunImageView = itemView.findViewById(R.id.icon)

        val title: TextView = itemView.findViewById(R.id.title)

        val edit: View = itemView.findViewById(R.id.edit)

        val action: ImageView = itemView.findViewById(R.id.action)

        // +/- 的按钮的容器
        val actionContainer: FrameLayout = itemView.findViewById(R.id.action_container)
    }
}
