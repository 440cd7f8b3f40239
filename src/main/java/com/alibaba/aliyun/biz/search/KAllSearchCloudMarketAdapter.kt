/*
 * Binds cloud-market search results into rows of item_all_search_cloud_market. Each row is reused
 * through a ViewHolder stored in its tag. Title and content go through the search highlight
 * helper, while the price and a usage line are set as plain text.
 */
package com.alibaba.aliyun.biz.search

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.aliyun.R
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.response.AppSearchDataResult
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter
import com.alibaba.aliyun.uikit.imageview.AliyunImageView

/**
 * 全局搜索，云市场搜索结果adapter
 */
class KAllSearchCloudMarketAdapter(context: Activity) : AliyunArrayListAdapter<AppSearchDataResult.SearchItem?>(context) {
    override fun getView(position: Int, v: View?, parent: ViewGroup): View? {
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        var convertView = v
        var holder: ViewHolder
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_all_search_cloud_market, parent, false)
            holder = ViewHolder(convertView)
            convertView.setTag(holder)
        }
        val item = mList[position]
        // The holder is read back from the tag on every call, so this covers both a newly inflated
        // row and a recycled one.
        holder = convertView.getTag() as ViewHolder
        // A null entry leaves a recycled row showing whatever it held before.
        if (item != null) {
            // setContent skips empty text, so the title and content are cleared first and a reused
            // row does not keep its old text in that case.
            holder.title.setText("")
            holder.content.setText("")
            setContent(holder.title, item.title)
            setContent(holder.content, item.content)
            holder.img.setImageUrl(item.imgUrl)
            holder.price.setText(item.priceDesc)
            // Example: useCount 12 and deliveryMethod "API" give "12人使用  交付方式:  API".
            val buffer = StringBuffer(item.useCount.toString())
            buffer.append("人使用  交付方式:  ").append(item.deliveryMethod)
            holder.desc.setText(buffer.toString())
        }
        return convertView
    }

    /**
     * Leaves the view untouched for null or empty text; otherwise passes it to
     * KAllSearchUtils.setHighLightText with the adapter's context.
     */
    fun setContent(content: TextView?, docContent: String?) {
        if (TextUtils.isEmpty(docContent)) {
            return
        }
        KAllSearchUtils.setHighLightText(mContext, content, docContent)
    }

    class ViewHolder(parent: View) {
        val title: TextView
        val content: TextView
        val img: AliyunImageView
        val price: TextView
        val desc: TextView


        /**
         * Looks up the five child views once per inflated row; a missing id or a different view
         * type makes the cast fail.
         */
        init {
            title = parent.findViewById<View>(R.id.title) as TextView
            content = parent.findViewById<View>(R.id.content) as TextView
            price = parent.findViewById<View>(R.id.price) as TextView
            desc = parent.findViewById<View>(R.id.desc) as TextView
            img = parent.findViewById<View>(R.id.img) as AliyunImageView
        }
    }
}
