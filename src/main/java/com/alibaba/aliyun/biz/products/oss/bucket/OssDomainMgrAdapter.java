/*
 * List adapter that shows each CNAME configuration as a row with its domain and a formatted modify
 * time. Row views are reused through a holder stored in each view's tag.
 */
package com.alibaba.aliyun.biz.products.oss.bucket;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.response.GetBucketCnamesResult;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.android.utils.text.DateUtil;

public class OssDomainMgrAdapter extends AliyunArrayListAdapter<GetBucketCnamesResult.CnameConfiguration> {

    public Activity activity;
    public LayoutInflater inflater;

    public OssDomainMgrAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final GetBucketCnamesResult.CnameConfiguration item = mList.get(position);
        if (item == null)
            return null;

        CnameViewHolder holder = null;
        // A new row is inflated and its holder attached as the tag only once. Recycled rows take
        // the holder from the tag, so the findViewById lookups are not repeated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.oss_bucket_cname_item, null);
            holder = new CnameViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (CnameViewHolder) convertView.getTag();
        }

        holder.cnameView.setText(item.cname);
        // modifyTime is converted with Long.valueOf and then formatted by DateUtil.formatAsY4m2d2
        // as a timestamp.
        holder.modifyTimeView.setText(DateUtil.formatAsY4m2d2(Long.valueOf(item.modifyTime)));
        return convertView;
    }

    /**
     * Caches the two text views of one row so that rebinding a recycled row only sets text.
     */
    public static class CnameViewHolder {
        public TextView cnameView;
        public TextView modifyTimeView;

        public CnameViewHolder(View v) {
            cnameView = v.findViewById(R.id.cname);
            modifyTimeView = v.findViewById(R.id.modifyTime);
        }
    }
}
