/*
 * Binds RamUser rows into a list and runs the per-user actions offered from each row's menu.
 * getView derives userName from userPrincipalName and fills the row. It also attaches a
 * more-button listener that opens an action sheet, handled by MenuItemClickListener with this
 * adapter and the row's user. From there, editPolicies fetches the user's attached policies and
 * opens the policy editor. confirmDelete shows a dialog whose right button calls deleteUser, which
 * removes the user from mList only after the server returns a request id.
 */
package com.alibaba.aliyun.ram;

import android.app.Activity;
import android.text.TextUtils;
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
import com.alibaba.aliyun.ram.entity.RamUser;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.DeleteUserOnCatalog;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.ListPoliciesForUser;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.ListPoliciesForUGResult;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.slsLog.LogParams;
import com.alibaba.android.utils.slsLog.SLSLog;

import java.util.ArrayList;

public class RamUserListAdapter extends AliyunArrayListAdapter<RamUser> {
    public LayoutInflater inflater;
    public static final String TAG = RamUserListAdapter.class.getSimpleName();
    /**
     * Passed back into CommonDialog.create on each confirmDelete and replaced by its return value.
     */
    public CommonDialog dialog;

    public RamUserListAdapter(Activity context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    public static Activity contextOf(RamUserListAdapter adapter) {
        return adapter.mContext;
    }

    /**
     * Caches the row's child views so a recycled row skips the findViewById lookups; it is stored
     * on the row with setTag.
     */
    public static class ViewHolder {
        public TextView nameView;
        public TextView displayNameView;
        public TextView createTimeView;
        public ImageView moreButton;
        public TextView frozenView;

        public ViewHolder(View rootView) {
            nameView = (TextView)rootView.findViewById(R.id.name);
            createTimeView = (TextView)rootView.findViewById(R.id.create_time);
            moreButton = (ImageView)rootView.findViewById(R.id.more);
            frozenView = (TextView)rootView.findViewById(R.id.frozen);
            displayNameView = (TextView)rootView.findViewById(R.id.display_name);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // holder attached; otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_ram_entity, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }

        try {
            RamUser user = mList.get(position);
            if (user != null) {
                // userName is written back onto the RamUser itself and keeps the part before the
                // first '@' (split limit 2). For example, "name@domain" gives "name", a value
                // without '@' is copied whole, and null stays null. confirmDelete and editPolicies
                // read this field, and they are reached only through the listener set below, after
                // this step.
                if (user.userPrincipalName != null && user.userPrincipalName.indexOf("@") != -1) {
                    user.userName = user.userPrincipalName.split("@", 2)[0];
                } else {
                    user.userName = user.userPrincipalName;
                }

                if (!TextUtils.isEmpty(user.userPrincipalName)) {
                    holder.nameView.setText(user.userPrincipalName);
                } else {
                    holder.nameView.setText("-");
                }

                if (!TextUtils.isEmpty(user.displayName)) {
                    holder.displayNameView.setText(user.displayName);
                } else {
                    holder.displayNameView.setText("-");
                }

                holder.createTimeView.setText(String.format(mContext.getString(R.string.ram_create_time),
                        RamUtils.parseTime(user.createDate)));
                // A new listener is set on every bind, so a recycled row's button acts on the user
                // at its current position rather than the one it was first bound to.
                holder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The sheet items carry ids 0, 1 and 2 in the order edit policies, edit
                        // user groups, delete, and the delete item uses COLOR_WRAN. Clicks go to a
                        // MenuItemClickListener built with this adapter and this user.
                        AliyunUI.makeExtendActionSheet(mContext, null, new ArrayList<UIActionSheet.ActionSheetItem>() {
                        	{
                                add(new UIActionSheet.ActionSheetItem(mContext.getString(R.string.ram_edit_policy_in_user), UIActionSheet.COLOR_NORMAL,0));
                                add(new UIActionSheet.ActionSheetItem(mContext.getString(R.string.ram_edit_user_group_title), UIActionSheet.COLOR_NORMAL,1));
                                add(new UIActionSheet.ActionSheetItem(mContext.getString(R.string.action_delete), UIActionSheet.COLOR_WRAN,2));
                            }
                        }, new MenuItemClickListener(RamUserListAdapter.this, user)).showMenu();
                    }
                });

                // Both branches are needed because views are recycled: a row reused from a frozen
                // user must hide the label again when it shows an active one.
                if (user.status != null && "freeze".equals(user.status)) {
                    holder.frozenView.setVisibility(View.VISIBLE);
                } else {
                    holder.frozenView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
                e.printStackTrace();
                logStatus(false);
           }
        return view;
    }

    /**
     * Sends one SLS log record under biz name RAM with this class name; success maps to status "1"
     * and failure to "0".
     */
    private void logStatus(boolean success){
        LogParams params = new LogParams();
        params.setBizName("RAM");
        params.setClassName(TAG);
        params.setMethodName("initRamUserItemView");
        params.setStatus(success ? "1" : "0");
        SLSLog.addLog(params);
    }

    /**
     * Deletes the user on the server by userId, showing the delete-waiting text through
     * DefaultCallback while the request runs. Failures and exceptions only show a toast, with the
     * exception message appended for exceptions, and leave the list unchanged.
     */
    public final void deleteUser(final RamUser user) {

        final DeleteUserOnCatalog deleteUserOnCatalog = new DeleteUserOnCatalog(user.userId, true);
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(deleteUserOnCatalog.product(),
                deleteUserOnCatalog.apiName(), null, deleteUserOnCatalog.buildJsonParams());

        Mercury.getInstance().fetchData(request, Conditions.make(false, false, false),
                new DefaultCallback<CommonOneConsoleResult<CommonResult>>(mContext, null, mContext.getString(R.string.ram_delete_user_waiting)) {
                    @Override
                    public void onException(HandlerException exception) {
                        super.onException(exception);
                        AliyunUI.showNewToast(mContext.getString(R.string.ram_delete_user_fail) + ":" + exception.getMessage(), 2);
                    }

                    @Override
                    public void onFail(Object data) {
                        super.onFail(data);
                        AliyunUI.showNewToast(mContext.getString(R.string.ram_delete_user_fail), 2);
                    }

                    @Override
                    public void onSuccess(CommonOneConsoleResult<CommonResult> data) {
                        super.onSuccess(data);
                        // A success response counts only when it carries a non-empty requestId;
                        // otherwise the same delete-failed toast as onFail is shown.
                        if (data != null && data.data != null && !TextUtils.isEmpty(data.data.requestId)) {
                            AliyunUI.showNewToast(mContext.getString(R.string.ram_delete_user_success), 1);
                            // Removes the first list entry equal to the deleted user; breaking
                            // right after the removal stops the for-each from continuing over the
                            // list it just changed. notifyDataSetChanged runs even when no entry
                            // matched.
                            for (RamUser u : mList) {
                                if (u != null && u.equals(user)) {
                                    mList.remove(u);
                                    break;
                                }
                            }
                            notifyDataSetChanged();
                        } else {
                            AliyunUI.showNewToast(mContext.getString(R.string.ram_delete_user_fail), 2);
                        }
                    }
                });
    }



    /**
     * Looks up the policies attached to the user by userName, then opens
     * RamEditPolicyInUserActivity with the user and those policies. Exceptions and failures show a
     * toast and open nothing.
     */
    public final void editPolicies(final RamUser user) {
        final ListPoliciesForUser policiesForUser = new ListPoliciesForUser(user.userName);
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(policiesForUser.product(),
                policiesForUser.apiName(), null, policiesForUser.buildJsonParams());

        Mercury.getInstance().fetchData(request, Conditions.make(true, true, true),
                new DefaultCallback<CommonOneConsoleResult<ListPoliciesForUGResult>>(mContext, null,mContext.getString(R.string.msg_loading)) {
                    @Override
                    public void onException(HandlerException exception) {
                        super.onException(exception);
                        AliyunUI.showNewToast(mContext.getString(R.string.ram_load_policy_to_user_fail), 2);
                    }

                    @Override
                    public void onFail(Object data) {
                        super.onFail(data);
                        AliyunUI.showNewToast(mContext.getString(R.string.ram_load_policy_to_user_fail), 2);
                    }

                    @Override
                    public void onSuccess(CommonOneConsoleResult<ListPoliciesForUGResult> data) {
                        super.onSuccess(data);

                        ArrayList<RamAuthPolicy> list = new ArrayList<RamAuthPolicy>();

                        // A missing result or a missing policy list still launches the editor,
                        // with an empty list.
                        if (data != null && data.data != null) {
                            if (data.data.policies != null && data.data.policies.policy != null) {
                                for (RamAuthPolicy policy : data.data.policies.policy) {
                                    list.add(policy);
                                }
                            }
                        }

                        RamEditPolicyInUserActivity.launch(RamUserListAdapter.this.mContext, user, list, false);
                    }
                });
    }

    /**
     * Asks for confirmation before deleting. The message is built from userName, the cancel button
     * has no listener, and buttonRClick, the one callback overridden, starts deleteUser.
     */
    public final void confirmDelete(final RamUser user) {
        dialog = CommonDialog.create(mContext, dialog, mContext.getString(R.string.ram_delete_user),
                String.format(mContext.getString(R.string.ram_delete_user_confirm), user.userName),
                mContext.getString(R.string.action_cancel), null, mContext.getString(R.string.action_ok),
                new CommonDialog.DialogListener() {
                    @Override
                    public void buttonRClick() {
                        super.buttonRClick();
                        deleteUser(user);
                    }
                });
        dialog.show();
    }
}
