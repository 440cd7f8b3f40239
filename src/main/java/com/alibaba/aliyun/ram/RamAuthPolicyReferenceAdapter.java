/*
 * Shows the groups, users and roles that one RAM authorization policy is attached to, and lets the
 * user detach the policy from any of them. getView picks each row's labels by the entity's runtime
 * subtype and wires its more button to a one-item action sheet, which opens the matching
 * showDetach…Dialog. Confirming that dialog sends a OneConsole detach request through Mercury,
 * built from the entity's name and the policy field. On success the entity is removed from
 * getList() and the adapter is refreshed; for groups and users a Bus message is also posted. The
 * three dialog methods share the dialog field.
 */
package com.alibaba.aliyun.ram;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.ram.entity.RamAuthPolicy;
import com.alibaba.aliyun.ram.entity.RamEntity;
import com.alibaba.aliyun.ram.entity.RamGroup;
import com.alibaba.aliyun.ram.entity.RamRole;
import com.alibaba.aliyun.ram.entity.RamUser;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.DetachPolicyFromGroup;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.DetachPolicyFromRole;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.DetachPolicyFromUser;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限策略关联到的用户右面 数据
 */
public class RamAuthPolicyReferenceAdapter extends AliyunArrayListAdapter<RamEntity> {

    /**
     * Created once in the constructor from the Activity and reused by getView for every new row
     * view.
     */
    public LayoutInflater inflater;
    /**
     * Holds the last confirmation dialog built by any of the three detach methods; each call hands
     * it back to CommonDialog.create and then stores the result.
     */
    public CommonDialog dialog;
    /**
     * The policy whose references are listed; its name and type are read only when a dialog is
     * confirmed, so the request uses whatever policy is held at that moment.
     */
    public RamAuthPolicy policy;

    /**
     * Takes an Activity because it serves as mContext for strings, dialogs, toasts and Bus sends;
     * the rows come from the base adapter's list.
     */
    public RamAuthPolicyReferenceAdapter(Activity context,RamAuthPolicy policy) {
        super(context);
        this.policy = policy;
        inflater = LayoutInflater.from(context);
    }
    
    /**
     * Uses the ViewHolder pattern, so a recycled convertView keeps its holder in its tag. A null
     * entry or a RamEntity subtype other than the three checked leaves the holder's views
     * unchanged, and a recycled row then keeps the text and listener it was last bound with.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // With a null root, the inflater ignores the layout_* attributes on the row layout's
            // root element.
            convertView = inflater.inflate(R.layout.item_auth_policy_reference,null);
            // Looks up the row's child views once, and the tag lets later binds of this view reuse
            // them.
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reads the base class list directly at the position the list view asks for.
        final RamEntity entity = this.mList.get(position);
        if (null != entity) {
            // Each branch sets the name, a type label with its own background drawable, and the
            // attach time. The time goes through RamUtils.parseTime and then into the
            // ram_policy_reference_time format string, which therefore needs one string
            // placeholder.
            if (entity instanceof RamGroup) {
                final RamGroup ramGroup = (RamGroup) entity;
                holder.nameView.setText(ramGroup.groupName);
                holder.typeView.setText(mContext.getString(R.string.ram_group));
                holder.typeView.setBackgroundResource(R.drawable.bg_green_400_full_round_2);
                holder.timeView.setText(String.format(mContext.getString(R.string.ram_policy_reference_time),
                        RamUtils.parseTime(ramGroup.attachDate)));
                // A fresh listener is set on every bind so that a recycled more button acts on
                // this row's entity, captured in the final local.
                holder.moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds the sheet list with a double-brace anonymous ArrayList holding a
                        // single item. That item is index 0, so only index 0 opens the detach
                        // dialog and any other index does nothing; the part argument is not used.
                        AliyunUI.makeExtendActionSheet(mContext, null,
                                new ArrayList<UIActionSheet.ActionSheetItem>(){{
                            add(new UIActionSheet.ActionSheetItem(mContext.getString(R.string.ram_detach_policy),UIActionSheet.COLOR_WRAN, 0));
                        }},
                        new UIActionSheet.ExtendMenuItemClickListener() {
                            @Override
                            public void onItemClick(int part, int index) {
                                switch (index) {
                                    case 0:
                                        showDetachGroupDialog(ramGroup);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }).showMenu();
                    }
                });
            } else if (entity instanceof RamUser) {
                // Same binding as the group branch, but reads userName and attachDate from RamUser
                // and detaches through showDetachUserDialog.
                final RamUser user = (RamUser) entity;
                holder.nameView.setText(user.userName);
                holder.typeView.setText(mContext.getString(R.string.ram_user));
                holder.typeView.setBackgroundResource(R.drawable.bg_blue_600_full_round_2);
                holder.timeView.setText(String.format(mContext.getString(R.string.ram_policy_reference_time),
                        RamUtils.parseTime(user.attachDate)));
                holder.moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AliyunUI.makeExtendActionSheet(mContext, null,
                                new ArrayList<UIActionSheet.ActionSheetItem>(){{
                            add(new UIActionSheet.ActionSheetItem(mContext.getString(R.string.ram_detach_policy),UIActionSheet.COLOR_WRAN, 0));
                        }},
                        new UIActionSheet.ExtendMenuItemClickListener() {
                            @Override
                            public void onItemClick(int part, int index) {
                                switch (index) {
                                    case 0:
                                        showDetachUserDialog(user);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }).showMenu();
                    }
                });
            } else if (entity instanceof RamRole) {
            	// Same binding as the group branch, using roleName and the role string, and routes
            	// index 0 to showDetachRoleDialog.
            	final RamRole role = (RamRole) entity;
                holder.nameView.setText(role.roleName);
                holder.typeView.setText(mContext.getString(R.string.ram_role));
                holder.typeView.setBackgroundResource(R.drawable.bg_orange_300_full_round_2);
                holder.timeView.setText(String.format(mContext.getString(R.string.ram_policy_reference_time),
                        RamUtils.parseTime(role.attachDate)));
                holder.moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AliyunUI.makeExtendActionSheet(mContext, null,
                                new ArrayList<UIActionSheet.ActionSheetItem>(){{
                            add(new UIActionSheet.ActionSheetItem(mContext.getString(R.string.ram_detach_policy),UIActionSheet.COLOR_WRAN, 0));
                        }},
                        new UIActionSheet.ExtendMenuItemClickListener() {
                            @Override
                            public void onItemClick(int part, int index) {
                                switch (index) {
                                    case 0:
                                    	showDetachRoleDialog(role);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }).showMenu();
                    }
                });
            }
        }

        // Returns the same view whether it was freshly inflated or recycled.
        return convertView;
    }

	/**
	 * Asks for confirmation before detaching the policy from a group. The message is
	 * ram_detach_policy_from_entity with the group name filled in, and the dialog has cancel and
	 * OK button texts.
	 */
	public final void showDetachGroupDialog(final RamGroup group) {
        dialog = CommonDialog.create(mContext, dialog, mContext.getString(R.string.ram_detach_policy),
                String.format(mContext.getString(R.string.ram_detach_policy_from_entity), group.groupName), mContext.getString(R.string.action_cancel),
                null, mContext.getString(R.string.action_ok),
                new CommonDialog.DialogListener() {
                    @Override
                    public void buttonRClick() {
                        // Only the right-hand (OK) button is overridden, so the detach request is
                        // sent only on confirmation; super runs first so the base dialog handling
                        // still happens.
                        super.buttonRClick();
                        // The API object supplies the product, the API name and the JSON
                        // parameters from the group name plus the policy's name and type. These
                        // three values are all that the generic CommonOneConsoleRequest carries.
                        DetachPolicyFromGroup api = new DetachPolicyFromGroup(group.groupName,
                                policy.policyName,policy.policyType);
                        CommonOneConsoleRequest request = new CommonOneConsoleRequest(api.product(),
                                api.apiName(), null, api.buildJsonParams());
                        // DefaultCallback receives the waiting text for the request. Every
                        // override calls super first, so base handling runs before this adapter's
                        // toast or list change.
                        Mercury.getInstance().fetchData(request,
                                Conditions.make(false, false, false),
                                new DefaultCallback<CommonOneConsoleResult<CommonResult>>(mContext, null,
                                        mContext.getString(R.string.ram_detach_policy_waiting)) {
                                    @Override
                                    public void onException(HandlerException e) {
                                        super.onException(e);
                                        // The exception toast appends e.getMessage() after a
                                        // colon, while onFail below shows only the fail text and
                                        // drops errorCode.
                                        AliyunUI.showNewToast(mContext.getString(R.string.ram_detach_policy_fail) + ":" + e.getMessage(),
                                                2);
                                    }

                                    @Override
                                    public void onFail(Object errorCode) {
                                        super.onFail(errorCode);
                                        AliyunUI.showNewToast(mContext.getString(R.string.ram_detach_policy_fail), 2);
                                    }

                                    @Override
                                    public void onSuccess(CommonOneConsoleResult<CommonResult> response) {
                                        super.onSuccess(response);
                                        // 查找到这个 group 的位置,进行清除操作
                                        List<RamEntity> list = getList();
                                        for (RamEntity g : list) {
                                            if (g instanceof RamGroup) {
                                                if (((RamGroup) g).equals(group)) {
                                                    list.remove(g);
                                                    // The break is needed because removing inside a
                                                    // for-each and then iterating again would throw
                                                    // ConcurrentModificationException.
                                                    break;
                                                }
                                            }
                                        }

                                        // 通知 刷新 policy 关联的group列表
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("group_", group);
                                        Bus.getInstance().send(mContext,
                                                new Message("ram_policy_in_group_change",
                                                        null, bundle));

                                        // Runs after the removal so the list redraws without the
                                        // detached group.
                                        notifyDataSetChanged();
                                        AliyunUI.showNewToast(mContext.getString(R.string.ram_detach_policy_success), 1);
                                    }
                                });
                    }
                });

        dialog.show();
	}

	/**
	 * Same flow as showDetachGroupDialog but calls DetachPolicyFromRole with the role name. On
	 * success it only removes the role from the list and refreshes, posting no Bus message.
	 */
	public final void showDetachRoleDialog(final RamRole role) {
        dialog = CommonDialog.create(mContext, dialog,mContext.getString(R.string.ram_detach_policy),
                String.format(mContext.getString(R.string.ram_detach_policy_from_entity), role.roleName), mContext.getString(R.string.action_cancel),
                null, mContext.getString(R.string.action_ok),
                new CommonDialog.DialogListener() {
                    @Override
                    public void buttonRClick() {
                        super.buttonRClick();
                        DetachPolicyFromRole api = new DetachPolicyFromRole(role.roleName,
                                policy.policyName, policy.policyType);
                        CommonOneConsoleRequest request = new CommonOneConsoleRequest(api.product(),
                                api.apiName(), null, api.buildJsonParams());
                        Mercury.getInstance().fetchData(request,
                                Conditions.make(false, false, false),
                                new DefaultCallback<CommonOneConsoleResult<CommonResult>>(mContext, null,
                                        mContext.getString(R.string.ram_detach_policy_waiting)) {
                                    @Override
                                    public void onException(HandlerException e) {
                                        super.onException(e);
                                        AliyunUI.showNewToast(mContext.getString(R.string.ram_detach_policy_fail) + ":" + e.getMessage(),
                                                2);
                                    }

                                    @Override
                                    public void onFail(Object errorCode) {
                                        super.onFail(errorCode);
                                        AliyunUI.showNewToast(mContext.getString(R.string.ram_detach_policy_fail), 2);
                                    }

                                    @Override
                                    public void onSuccess(CommonOneConsoleResult<CommonResult> response) {
                                        super.onSuccess(response);
                                        // 查找到这个 Role 的位置,进行清除操作
                                        List<RamEntity> list = getList();
                                        // Removes only the first equal RamRole and breaks at once,
                                        // for the same iterator reason as in the group case.
                                        for (RamEntity r : list) {
                                            if (r instanceof RamRole) {
                                                if (((RamRole) r).equals(role)) {
                                                    list.remove(r);
                                                    break;
                                                }
                                            }
                                        }

                                        notifyDataSetChanged();
                                        AliyunUI.showNewToast(mContext.getString(R.string.ram_detach_policy_success), 1);
                                    }
                                });
                    }
                });

        dialog.show();
	}

    /**
     * Same flow as the group dialog, built on DetachPolicyFromUser with the user name.
     */
    public final void showDetachUserDialog(final RamUser user) {
        dialog = CommonDialog.create(mContext, dialog,mContext.getString(R.string.ram_detach_policy),
                String.format(mContext.getString(R.string.ram_detach_policy_from_entity), user.userName), mContext.getString(R.string.action_cancel),
                null, mContext.getString(R.string.action_ok),
                new CommonDialog.DialogListener() {
                    @Override
                    public void buttonRClick() {
                        super.buttonRClick();
                        DetachPolicyFromUser api = new DetachPolicyFromUser(user.userName,
                                policy.policyName,policy.policyType);
                        CommonOneConsoleRequest request = new CommonOneConsoleRequest(api.product(),
                                api.apiName(), null, api.buildJsonParams());
                        Mercury.getInstance().fetchData(request,
                                Conditions.make(false, false, false),
                                new DefaultCallback<CommonOneConsoleResult<CommonResult>>(mContext, null,
                                        mContext.getString(R.string.ram_detach_policy_waiting)) {
                                    @Override
                                    public void onException(HandlerException e) {
                                        super.onException(e);
                                        AliyunUI.showNewToast(mContext.getString(R.string.ram_detach_policy_fail) + ":" + e.getMessage(),
                                                2);
                                    }

                                    @Override
                                    public void onFail(Object errorCode) {
                                        super.onFail(errorCode);
                                        AliyunUI.showNewToast(mContext.getString(R.string.ram_detach_policy_fail), 2);
                                    }

                                    @Override
                                    public void onSuccess(CommonOneConsoleResult<CommonResult> response) {
                                        super.onSuccess(response);
                                        // 查找到这个 user 在其中抹去
                                        List<RamEntity> list = getList();
                                        // Stops after the first RamUser equal to user; continuing
                                        // the for-each after a remove would throw
                                        // ConcurrentModificationException.
                                        for (RamEntity u : list) {
                                            if (u instanceof RamUser) {
                                                if (((RamUser) u).equals(user)) {
                                                    list.remove(u);
                                                    break;
                                                }
                                            }
                                        }
                                        // Unlike the group case, the adapter refreshes before the
                                        // Bus message is sent.
                                        notifyDataSetChanged();

                                        // 通知 刷新 user 关联到的list 的数据
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("user_", user);
                                        Bus.getInstance().send(mContext,
                                                new Message("ram_policy_in_user_change",
                                                        null, bundle));

                                        AliyunUI.showNewToast(mContext.getString(R.string.ram_detach_policy_success), 1);
                                    }
                                });
                    }
                });

        dialog.show();
	}

	/**
	 * Each id must exist in item_auth_policy_reference; a missing one leaves its field null, and
	 * the first setText or setOnClickListener on it in getView throws.
	 */
	public static class ViewHolder {
        public TextView nameView;
        public TextView typeView;
        public TextView timeView;
        public ImageView moreView;
        public ViewHolder(View convertView) {
            nameView = (TextView) convertView.findViewById(R.id.name);
            typeView = (TextView) convertView.findViewById(R.id.type);
            timeView = (TextView) convertView.findViewById(R.id.time);
            moreView = (ImageView) convertView.findViewById(R.id.more);
        }
    }
}
