/*
 * Binds resource search hits to list rows, reusing each row's view holder across scrolls. A row
 * shows a title, a "name : value" line for the matched attribute and a "product - type" line. Each
 * bind also registers an exposure report under the resource page.
 */
package com.alibaba.aliyun.biz.search;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.ViewReporter;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.response.AllSearchOccResult;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;

import java.util.HashMap;

public class AllSearchResourceAdapter extends AliyunArrayListAdapter<AllSearchOccResult.SearchItem> {

    private LayoutInflater mInflater;

    /**
     * Caches the three text views so reused rows skip findViewById.
     */
    static class ResourceViewHolder {
        TextView titleView;
        TextView matchKeyView;
        TextView productView;


        public ResourceViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.resourceTitle);
            matchKeyView = (TextView) view.findViewById(R.id.matchKey);
            productView = (TextView) view.findViewById(R.id.matchProduct);
        }

    }

    public AllSearchResourceAdapter(Activity context) {
        super(context);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AllSearchOccResult.SearchItem item = mList.get(position);
        ResourceViewHolder holder = null;

        // New rows are inflated and tagged with a holder. Recycled rows reuse the holder stored in
        // their tag.
        if (convertView == null) {
            convertView = buildView(mInflater);
            holder = new ResourceViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ResourceViewHolder) convertView.getTag();
        }
        // Falls back to the resource id when the resource has no name.
        if(TextUtils.isEmpty(item.resourceName)){
            holder.titleView.setText(item.resourceId);
        }else{
            holder.titleView.setText(item.resourceName);
        }
        // Missing fields become empty strings, so an item with attribute name "IP" and no value
        // shows "IP : ".
        String matchKey = "";
        String matchValue = "";
        String matchProduct = "";
        String matchType = "";
        if(!TextUtils.isEmpty(item.matchedAttributeName)){
            matchKey = item.matchedAttributeName;
        }
        if(!TextUtils.isEmpty(item.matchedAttributeValue)){
            matchValue = item.matchedAttributeValue;
        }
        if(!TextUtils.isEmpty(item.product)){
            matchProduct = item.product;
        }
        if(!TextUtils.isEmpty(item.resourceType)){
            matchType = item.resourceType;
        }
        holder.matchKeyView.setText(matchKey + " : " + matchValue);
        holder.productView.setText(matchProduct + " - " + matchType);

        final String id = item.resourceId;

        String page = "SearchResultResource";
        // Exposure is keyed by resource id, for example "Resource_abc", and is registered again on
        // every bind of the row.
        String uniqueKey = String.format("Resource_%s", id);
        ViewReporter.viewExposureReporter(convertView, page, uniqueKey, uniqueKey, new HashMap<String, String>(){{this.put("id", id);}});
        return convertView;
    }


    /**
     * Inflates without a parent, so the row's own root layout parameters are not applied.
     */
    private View buildView(LayoutInflater inflater) {
        View convertView = inflater.inflate(R.layout.item_all_search_resource, null);
        return convertView;
    }


}
