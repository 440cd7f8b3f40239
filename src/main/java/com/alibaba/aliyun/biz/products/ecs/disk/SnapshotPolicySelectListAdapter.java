/*
 * Renders each snapshot policy as one row with a label and a checkbox, while the list view owns
 * the single checked position. A preset policy id stored by setSelectedPolicyId is turned into a
 * checked list position the first time its row is drawn, then cleared.
 */
package com.alibaba.aliyun.biz.products.ecs.disk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeAutoSnapshotPolicyEXResult;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;

/**
 * 自动快照策略选择的AdapterView的Adapter
 */
public class SnapshotPolicySelectListAdapter extends AliyunArrayListAdapter<DescribeAutoSnapshotPolicyEXResult.AutoSnapshotPolicy> {

    /**
     * Pending preset id; stays non-null only until the matching row is drawn.
     */
    public String selectedPolicyId;

    /*
     * LayoutInflater实例
     */
    public LayoutInflater inflater;
    public static class ViewHolder {
        public CheckBox checkBox;
        public TextView contentText;
        public ViewHolder(View v){
            checkBox = (CheckBox) v.findViewById(R.id.cb);
            contentText = (TextView) v.findViewById(R.id.content);
        }
    }

    public SnapshotPolicySelectListAdapter(Activity activity){
        super(activity);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder;
        // Rows are recycled; a new view is inflated only when none is supplied, and its holder is
        // kept in the view's tag for reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_one_cell, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Policies without a name are labelled by their id.
        if (TextUtils.isEmpty(mList.get(position).autoSnapshotPolicyName)) {
            holder.contentText.setText(mList.get(position).autoSnapshotPolicyId);
        } else {
            holder.contentText.setText(mList.get(position).autoSnapshotPolicyName);
        }
        // List positions run one ahead of adapter positions, so row 0 maps to list position 1. The
        // id is cleared after use so that later user choices are not overwritten on redraw.
        if(selectedPolicyId != null && selectedPolicyId.equals(mList.get(position).autoSnapshotPolicyId)) {
            getListView().setItemChecked(position+1, true);
            selectedPolicyId = null;
        }
        // 处理节点的选择状态
        if (getListView().isItemChecked(position + 1)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        return convertView;
    }

    public void setSelectedPolicyId(String selectedPolicyId) {
        this.selectedPolicyId = selectedPolicyId;
    }
}
