/*
 * Draws each policy row with a check box that shows membership in a selection set the activity
 * passes in, so ticks made there appear whenever a row is bound again. Rows are recycled through a
 * ViewHolder kept in the view tag. Each row shows the name, the description and a type badge
 * coloured by whether the type is "System", plus a detail icon that opens the policy's version
 * detail screen.
 */
package com.alibaba.aliyun.ram;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliyun.ram.entity.RamAuthPolicy;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;

import java.util.Set;

public class RamEditPolicyInHostAdapter extends AliyunArrayListAdapter<RamAuthPolicy> {
    public LayoutInflater inflater;
    public Set<RamAuthPolicy> selectedPolicies;
    public boolean createMode;

    public RamEditPolicyInHostAdapter(Activity activity, Set<RamAuthPolicy> selectedPolicies, boolean createMode) {
        super(activity);
        inflater = LayoutInflater.from(activity);
        this.selectedPolicies = selectedPolicies;
        this.createMode = createMode;
    }

    /**
     * The check state is set on every bind, in both branches, because a recycled row keeps
     * whatever state it last showed.
     */
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_auth_policy_multi_selected, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final RamAuthPolicy policy = mList.get(position);
        if (policy == null) {
            return convertView;
        }
        if (selectedPolicies.contains(policy)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        holder.nameView.setText(policy.policyName);
        holder.commentView.setText(policy.description);
        holder.typeView.setText(RamAuthPolicy.getType(policy.policyType));

        // "System" in any case gets the green badge; every other type, null included, gets the
        // blue one.
        if ("System".equalsIgnoreCase(policy.policyType)) {
            holder.typeView.setBackgroundResource(R.drawable.bg_green_400_full_round_2);
        } else {
            holder.typeView.setBackgroundResource(R.drawable.bg_blue_600_full_round_2);
        }
        // The listener is set again on each bind so that a recycled row opens the policy it
        // currently shows.
        holder.detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RamAuthPolicyVersionDetailActivity.launch(mContext, policy, null);
            }
        });

        return convertView;
    }

    /**
     * Only swaps the set that rows check against; rows pick up the change the next time they are
     * bound.
     */
    public void setSelectedPolicies(Set<RamAuthPolicy> selectedPolicies) {
        this.selectedPolicies = selectedPolicies;
    }

    public class ViewHolder {
        public CheckBox checkBox;
        public TextView nameView;
        public TextView typeView;
        public TextView commentView;
        public ImageView detailView;

        public ViewHolder(View view) {
            checkBox = (CheckBox) view.findViewById(R.id.check);
            nameView = (TextView) view.findViewById(R.id.name);
            typeView = (TextView) view.findViewById(R.id.type);
            commentView = (TextView) view.findViewById(R.id.comment);
            detailView = (ImageView) view.findViewById(R.id.detail);
        }
    }
}
