/*
 * Turns each CORS rule into a list row that shows its allowed origins as the name and its allowed
 * methods below. Row views are reused through a ViewHolder kept in the view tag.
 */
package com.alibaba.aliyun.biz.products.oss.bucket;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.response.CORSRule;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.android.utils.text.StringUtils;

public class XDomainAdapter extends AliyunArrayListAdapter<CORSRule> {
    public Activity activity;
    public LayoutInflater inflater;

    public XDomainAdapter(Activity activity) {
        super(activity);

        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // mList is the list held by the base adapter; a null entry yields a null row view.
        CORSRule rule = mList.get(position);
        if (rule == null) {
            return null;
        }

        ViewHolder holder;
        // New rows are inflated without a parent and tagged with their holder; recycled rows read
        // the tag back, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.oss_xdomain_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameView.setText(StringUtils.list2String(rule.allowedOrigins));
        holder.methodView.setText("Method: " + StringUtils.list2String(rule.allowedMethods));
        return convertView;
    }

    public static class ViewHolder{
        public TextView nameView, methodView;

        public ViewHolder(View convertView) {
            this.nameView = convertView.findViewById(R.id.name);
            this.methodView = convertView.findViewById(R.id.method);
        }
    }
}
