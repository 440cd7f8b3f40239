/*
 * Shows a list of ChildrenBean entries in a RecyclerView, either as plain title rows or as product
 * cards, and passes card taps to an OnItemClickListener. getItemViewType picks the row kind from
 * each entry's type2. onCreateViewHolder inflates the matching layout, and onBindViewHolder either
 * sets the title text or hands the entry to VH.bindData. bindData looks up the entry's product
 * code in linksModelBean to decide where a card tap goes and whether the manage and buy buttons
 * show. Each exposure and click is reported through UTTrackerHelper with a tag built from the
 * entry id and the position minus one.
 */
package com.alibaba.aliyun.biz.home.aliyun.overview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.aliyun.R
import com.alibaba.aliyun.component.UTTrackerHelper
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.mainPage.response.ChildrenBean
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ProductConfigLinksBean
import java.util.Locale

/**
 * children and linksModelBean may both be null. A null list gives zero items, and a null map makes
 * every card use its own link with both buttons hidden.
 */
class ProductItemAdapter(
    val children: List<ChildrenBean>?,
    val onItemClickListener: OnItemClickListener,
    val linksModelBean: Map<String, ProductConfigLinksBean.ModelBean>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Only type2 == 2 marks a product card. A null list, null entry or null type2 falls back to 0,
     * and any value other than 2 is handled as a title row.
     */
    override fun getItemViewType(position: Int): Int {
        return children?.get(position)?.type2 ?: 0
    }

    override fun getItemCount(): Int {
        return children?.size ?: 0
    }

    /**
     * This branch must match the one in onCreateViewHolder. Non-2 types cast itemView to TextView,
     * so the root of item_product_title has to be a TextView or the cast throws
     * ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        children?.let {
            if (getItemViewType(position) != 2) {
                (holder.itemView as TextView).text = it[position].title
            } else {
                val vh = holder as VH
                vh.bindData(position, it[position], onItemClickListener, linksModelBean)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType != 2) {
            val view = inflater.inflate(R.layout.item_product_title, parent, false)
            TitleVH(view)
        } else {
            val view = inflater.inflate(R.layout.item_product_category, parent, false)
            VH(view)
        }
    }

    /**
     * Receives the target link for each tap: onItemClick for the card body, onManager for the
     * console page and onBuy for the buy page. A missing configured link arrives as an empty
     * string, while onItemClick may also get a null children.link.
     */
    interface OnItemClickListener {
        fun onItemClick(link: String?)
        fun onBuy(link: String?)
        fun onManager(link: String?)
    }

    class TitleVH(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Looks up the four child views once per holder. Holders are recycled, so bindData must reset
     * every listener and visibility it sets.
     */
    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.title)
        private val descView: TextView = itemView.findViewById(R.id.desc)
        private val managerView: TextView = itemView.findViewById(R.id.manager)
        private val buyView: TextView = itemView.findViewById(R.id.buy)

        fun bindData(
            p: Int,
            children: ChildrenBean,
            onItemClickListener: OnItemClickListener,
            linksModelBean: Map<String, ProductConfigLinksBean.ModelBean>?
        ) {
            // A missing product code becomes an empty string, which hides both buttons further
            // down.
            val pCode = children.exts.productCode?.value ?: ""
            val bean = linksModelBean?.get(pCode)
            // Null titles, empty titles and whitespace-only titles all end up as an empty string
            // after trim.
            titleView.text = children.title?.takeIf { it.isNotEmpty() }?.trim() ?: ""
            descView.text = children.description?.takeIf { it.isNotEmpty() }?.trim() ?: ""
            // The tag uses the adapter position minus one. For example, an entry with id 7 at
            // position 3 gets the segment 7._2, and position 0 gives -1; the click tags in the
            // companion use the same numbering.
            val tag =
                String.format(Locale.getDefault(), "42401956_%d._%d", children.id, p - 1)
            // 家目录产品的易访问曝光
            UTTrackerHelper.viewExposureReporter(
                titleView, "28218059",
                tag, titleView.id.toString(),
                object : HashMap<String, String>() {
                    init {
                        put("title", children.title)
                        children.exts?.productCode?.value?.let {
                            put("pCode", it)
                        }
                    }
                }
            )
            val links = bean?.links
            val detailPage = links?.detailPage
            // A card tap opens the configured detail page only when the map has an entry for this
            // product code and its detailPage is non-empty. Otherwise the tap falls back to the
            // entry's own link.
            if (linksModelBean?.containsKey(pCode) == true && detailPage?.isNotEmpty() == true) {
                itemView.setOnClickListener { view ->
                    // 家目录产品易访问点击
                    onDetailClick(children, p, onItemClickListener, links, view)
                }
            } else {
                itemView.setOnClickListener { view ->
                    // 家目录产品易访问点击
                    onLinkClick(children, p, onItemClickListener, view)
                }
            }

            // Both buttons are set in every branch, so a recycled holder never keeps a visible
            // button or a stale listener from an earlier product. A button shows only when its
            // page string is non-empty.
            if (pCode.isNotEmpty()) {
                if (linksModelBean?.containsKey(pCode) == true) {
                    val consolePage = links?.consolePage
                    if (consolePage?.isNotEmpty() == true) {
                        managerView.visibility = View.VISIBLE
                        managerView.setOnClickListener {
                            // 家目录产品易访问点击
                            onManagerClick(children, p, onItemClickListener, links, it)
                        }
                    } else {
                        managerView.visibility = View.GONE
                    }
                    val buyPage = links?.buyPage
                    if (buyPage?.isNotEmpty() == true) {
                        buyView.visibility = View.VISIBLE
                        buyView.setOnClickListener {
                            // 家目录产品易访问点击
                            onBuyClick(children, p, onItemClickListener, links, it)
                        }
                    } else {
                        buyView.visibility = View.GONE
                    }
                } else {
                    managerView.visibility = View.GONE
                    buyView.visibility = View.GONE
                }
            } else {
                managerView.visibility = View.GONE
                buyView.visibility = View.GONE
            }
        }

        /**
         * Each handler reports the click with the same event id and parameters as the exposure,
         * then forwards a single link. The tags differ only in the part after the id: "._" for the
         * card, "Mgr__" for manage and "Buy__" for buy.
         */
        companion object {
            private fun onDetailClick(
                children: ChildrenBean,
                p: Int,
                onItemClickListener: OnItemClickListener,
                bean: ProductConfigLinksBean.ModelBean.LinksBean?,
                view: View
            ) {
                val tag =
                    String.format(Locale.getDefault(), "42401956_%d._%d", children.id, p - 1)
                UTTrackerHelper.viewClickReporter("28218059", tag,
                    object : HashMap<String, String>() {
                        init {
                            put("title", children.title)
                            children.exts?.productCode?.value?.let {
                                put("pCode", it)
                            }
                        }
                    })
                // A null detailPage would be passed on as an empty string, but bindData wires this
                // handler only when detailPage is non-empty.
                onItemClickListener.onItemClick(bean?.detailPage ?: "")
            }

            private fun onLinkClick(
                children: ChildrenBean,
                p: Int,
                onItemClickListener: OnItemClickListener,
                view: View
            ) {
                val tag =
                    String.format(Locale.getDefault(), "42401956_%d._%d", children.id, p - 1)
                UTTrackerHelper.viewClickReporter("28218059", tag,
                    object : HashMap<String, String>() {
                        init {
                            put("title", children.title)
                            children.exts?.productCode?.value?.let {
                                put("pCode", it)
                            }
                        }
                    })
                // children.link is forwarded unchanged, so it may be null.
                onItemClickListener.onItemClick(children.link)
            }

            private fun onManagerClick(
                children: ChildrenBean,
                p: Int,
                onItemClickListener: OnItemClickListener,
                bean: ProductConfigLinksBean.ModelBean.LinksBean?,
                view: View
            ) {
                val tag =
                    String.format(Locale.getDefault(), "42401956_%d.Mgr__%d", children.id, p - 1)
                UTTrackerHelper.viewClickReporter("28218059", tag,
                    object : HashMap<String, String>() {
                        init {
                            put("title", children.title)
                            children.exts?.productCode?.value?.let {
                                put("pCode", it)
                            }
                        }
                    })
                // The manage button is visible only when consolePage is non-empty, so the
                // empty-string fallback is not normally reached.
                onItemClickListener.onManager(bean?.consolePage ?: "")
            }

            private fun onBuyClick(
                children: ChildrenBean,
                p: Int,
                onItemClickListener: OnItemClickListener,
                bean: ProductConfigLinksBean.ModelBean.LinksBean?,
                view: View
            ) {
                val tag =
                    String.format(Locale.getDefault(), "42401956_%d.Buy__%d", children.id, p - 1)
                UTTrackerHelper.viewClickReporter("28218059", tag,
                    object : HashMap<String, String>() {
                        init {
                            put("title", children.title)
                            children.exts?.productCode?.value?.let {
                                put("pCode", it)
                            }
                        }
                    })
                // Like onManagerClick, this runs only when buyPage is non-empty, and it forwards
                // that page to onBuy.
                onItemClickListener.onBuy(bean?.buyPage ?: "")
            }
        }
    }
}
