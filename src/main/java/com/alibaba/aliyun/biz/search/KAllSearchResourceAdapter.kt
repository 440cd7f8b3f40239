/*
 * Fills the rows of a search result list for resources, one row per SearchItem in mList. Each row
 * shows a title with its first case-insensitive match of searchKey coloured blue, a "name : value"
 * line for the matched attribute, and a "product - type" line. It also reports the row's exposure
 * to the tracker. New row views come from createItemView and get a ViewHolder in their tag, and
 * recycled views reuse that holder.
 */
package com.alibaba.aliyun.biz.search

import android.app.Activity
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.aliyun.R
import com.alibaba.aliyun.component.UTTrackerHelper
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.response.AllSearchOccResult
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter

class KAllSearchResourceAdapter(context: Activity, val searchKey: String) : AliyunArrayListAdapter<AllSearchOccResult.SearchItem>(context) {

    private val inflater: LayoutInflater = LayoutInflater.from(context);

    class ViewHolder(view: View) {
        val resourceTitle : TextView = view.findViewById(R.id.resourceTitle)
        val matchKey : TextView = view.findViewById(R.id.matchKey)
        val matchProduct : TextView = view.findViewById(R.id.matchProduct)
    }


    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val item = mList[position];
        var itemView = convertView;
        // A recycled convertView already carries its ViewHolder. Only a freshly inflated view
        // needs one attached.
        if (null == itemView) {
            itemView = createItemView();
            itemView.tag = ViewHolder(itemView);
        }

        val viewHolder = itemView.tag as ViewHolder;

        /**resource title**/
        val resourceName: String?;
        // Falls back to resourceId when the resource has no name, so the row still shows an
        // identifier.
        if (null == item.resourceName || item.resourceName.length == 0) {
            resourceName = item.resourceId;
        } else {
            resourceName = item.resourceName;
        }

        if (null != resourceName && resourceName.length != 0) {
            if (resourceName.contains(searchKey, true)) {
                // Only the first match is coloured. For searchKey "web" and the title
                // "MyWebServer", the index is 2 and the span covers characters 2 to 5.
                val index = resourceName.indexOf(searchKey, 0, true);
                val spannableStringBuilder: SpannableStringBuilder = SpannableStringBuilder(resourceName);
                spannableStringBuilder.setSpan(ForegroundColorSpan(Color.rgb(0, 100, 200)), index, index + searchKey.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.resourceTitle?.setText(spannableStringBuilder);
            } else {
                viewHolder.resourceTitle?.setText(resourceName);
            }
        } else {
            // Recycled views keep their old text, so the title has to be cleared when there is
            // nothing to show.
            viewHolder.resourceTitle?.setText("");
        }

        /**match key**/
        val name = if (null == item.matchedAttributeName || item.matchedAttributeName.length == 0) "" else item.matchedAttributeName;
        val value = if (null == item.matchedAttributeValue || item.matchedAttributeValue.length == 0) "" else item.matchedAttributeValue;
        // A missing name or value becomes an empty string. With both missing, the row reads " : "
        // rather than "null : null".
        viewHolder.matchKey?.setText(name + " : " + value);

        /**match product**/
        val product = if (null == item.product || item.product.length == 0) "" else item.product;
        val resourceType = if (null == item.resourceType || item.resourceType.length == 0) "" else item.resourceType;
        viewHolder.matchProduct?.setText(product + " - " + resourceType);

        // The same identity string is passed as both the second and third argument. A null
        // regionId is formatted as "Resource_null".
        val identity = String.format("Resource_%s", item.regionId);
        UTTrackerHelper.viewExposureReporter(itemView, "SearchResultResource", identity, identity, object : HashMap<String, String>() {
            init {
                put("id", item.resourceId);
            }
        });


        return itemView
    }

    fun createItemView():View{
        // Inflating with a null parent means the layout's root parameters come from the list when
        // the row is attached.
        val convertView = inflater.inflate(R.layout.item_all_search_resource, null);
        return convertView;
    }
}
