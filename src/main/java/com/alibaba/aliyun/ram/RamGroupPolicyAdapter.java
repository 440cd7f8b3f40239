/*
 * Shows the policies attached to one RAM group as list rows and lets the user detach one of them.
 * getView recycles rows through a ViewHolder kept in the view tag, and bind fills a row and wires
 * its "more" icon to an action sheet, then to a confirmation dialog whose right button calls
 * detachPolicy. detachPolicy sends a detach request for the current group and, on success, drops
 * the policy from the backing list, redraws the list and calls the UpdateListener so the host can
 * refresh its count. The group field is read only when a request is built, so setGroup changes
 * which group later detaches target.
 */
package com.alibaba.aliyun.ram;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonResult;
import com.alibaba.aliyun.ram.entity.RamAuthPolicy;
import com.alibaba.aliyun.ram.entity.RamGroup;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.DetachPolicyFromGroup;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.ArrayList;

public class RamGroupPolicyAdapter extends AliyunArrayListAdapter<RamAuthPolicy> {
    public LayoutInflater inflater;
    public RamGroup group;
    public UpdateListener listener;
    /**
     * Holds the last confirmation dialog, and each new request passes it back into
     * CommonDialog.create.
     */
    public CommonDialog dialog;

    /**
     * The listener is called without a null check after every successful detach, so it must not be
     * null.
     */
    public RamGroupPolicyAdapter(Activity context, RamGroup group, UpdateListener listener) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.group = group;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in the tag, so findViewById runs once per
        // inflated row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_auth_policy, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final RamAuthPolicy policy = mList.get(position);
        holder.bind(policy);
        return convertView;
    }

    public interface UpdateListener {
        public void update();
    }

    public final void detachPolicy(final RamAuthPolicy policy) {
        // Group name, policy name and policy type are read now, so a group swapped in by setGroup
        // is the one the detach targets.
        DetachPolicyFromGroup detachPolicyFromGroup = new DetachPolicyFromGroup(group.groupName, policy.policyName, policy.policyType);

        CommonOneConsoleRequest request = new CommonOneConsoleRequest(detachPolicyFromGroup.product(), detachPolicyFromGroup.apiName(), null, detachPolicyFromGroup.buildJsonParams());
        Mercury.getInstance().fetchData(request, Conditions.make(false, false, false), new DefaultCallback<CommonOneConsoleResult<CommonResult>>(mContext, null, mContext.getString(R.string.ram_detach_policy_waiting)) {
            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                AliyunUI.showNewToast(mContext.getString(R.string.ram_detach_policy_fail) + ":" + e.getMessage(), 2);
            }

            @Override
            public void onFail(Object result) {
                super.onFail(result);
                AliyunUI.showNewToast(mContext.getString(R.string.ram_detach_policy_fail), 2);
            }

            @Override
            public void onSuccess(CommonOneConsoleResult<CommonResult> result) {
                super.onSuccess(result);
                // The policy is removed before notifyDataSetChanged so its row disappears, and
                // before listener.update so the host counts the shortened list.
                mList.remove(policy);
                notifyDataSetChanged();
                listener.update();
                AliyunUI.showNewToast(mContext.getString(R.string.ram_detach_policy_success), 1);
            }
        });
    }

    /**
     * The holder is an inner class so that it can reach mContext, the shared dialog field and
     * detachPolicy.
     */
    public class ViewHolder {
        public TextView nameView;
        public TextView commentView;
        public TextView typeView;
        public ImageView moreView;

        public ViewHolder(View itemView) {
            nameView = (TextView) itemView.findViewById(R.id.name);
            commentView = (TextView) itemView.findViewById(R.id.comment);
            typeView = (TextView) itemView.findViewById(R.id.type);
            moreView = (ImageView) itemView.findViewById(R.id.more);
        }


        public void bind(RamAuthPolicy policy) {
            // A null entry returns without touching the views.
            if (policy == null) return;
            nameView.setText(policy.policyName);
            typeView.setText(RamAuthPolicy.getType(policy.policyType));
            // Only the type "System", in any letter case, gets the green badge; every other type,
            // null included, gets blue.
            if ("System".equalsIgnoreCase(policy.policyType)) {
                typeView.setBackgroundResource(R.drawable.bg_green_400_full_round_2);
            } else {
                typeView.setBackgroundResource(R.drawable.bg_blue_600_full_round_2);
            }
            commentView.setText(policy.description);
            // The listener is set again on every bind and captures this row's policy, so a
            // recycled row always acts on the policy it currently shows.
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AliyunUI.makeExtendActionSheet(getActivity(), null, new ArrayList<UIActionSheet.ActionSheetItem>() {
                        {
                            // The single item is built with 0 as its last argument, and the click
                            // handler acts only when buttonId is 0.
                            add(new UIActionSheet.ActionSheetItem(mContext.getString(R.string.ram_detach_policy), UIActionSheet.COLOR_WRAN, 0));
                        }
                    }, new UIActionSheet.ExtendMenuItemClickListener() {
                        @Override
                        public void onItemClick(int barId, int buttonId) {
                            if (buttonId == 0) {
                                // The hint text is formatted with the policy name; cancel has no
                                // listener, and only the right button leads to detachPolicy.
                                dialog = CommonDialog.create(getActivity(), dialog, null, String.format(mContext.getString(R.string.ram_detach_policy_hint),
                                                policy.policyName),
                                        mContext.getString(R.string.action_cancel), null, mContext.getString(R.string.action_ok),
                                        new CommonDialog.DialogListener() {
                                            @Override
                                            public void buttonRClick() {
                                                super.buttonRClick();
                                                detachPolicy(policy);
                                            }
                                        });
                                dialog.show();
                            }
                        }
                    }).showMenu();
                }
            });
        }
    }

    /**
     * Only later detach requests use the new group; rows already shown are not redrawn.
     */
    public void setGroup(RamGroup group) {
        this.group = group;
    }
}
