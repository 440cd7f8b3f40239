/*
 * Adapter for the RAM group list. Each row shows a group's name, its formatted creation time, and
 * a more icon that opens an action sheet handled by ActionMenuItemClickListener. Deleting runs
 * through showDeleteDialog, then deleteGroup on confirmation; on success the group is removed from
 * the adapter's own list and the rows are redrawn. The static accessors give the sheet, launch and
 * toast code the adapter's activity, and each of them returns the same mContext.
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
import com.alibaba.aliyun.ram.entity.RamGroup;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.DeleteGroupOnCatalog;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.slsLog.LogParams;
import com.alibaba.android.utils.slsLog.SLSLog;

import java.util.ArrayList;
import java.util.List;

public class RamGroupListAdapter extends AliyunArrayListAdapter<RamGroup> {

    public LayoutInflater inflater;
    /**
     * Holds the delete dialog between calls; the previous instance is passed back into
     * CommonDialog.create on the next showDeleteDialog.
     */
    public CommonDialog dialog;
    public static final String TAG = RamGroupListAdapter.class.getSimpleName();

    /**
     * Sends a log entry tagged RAM with this class's simple name, status 1 for true and 0 for
     * false. This class only sends the false case, when binding a row throws.
     */
    private void logItemViewStatus(boolean status) {
        LogParams params = new LogParams();
        params.setBizName("RAM");
        params.setClassName(TAG);
        params.setMethodName("initRamGroupItemView");
        params.setStatus(status ? "1" : "0");
        SLSLog.addLog(params);
    }

    public RamGroupListAdapter(Activity context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    // Accessors used by the action menu and the request callbacks
    public static void openDeleteDialog(RamGroupListAdapter adapter, RamGroup group) {
        adapter.showDeleteDialog(group);
    }

    public static Activity getMenuContext(RamGroupListAdapter adapter) {
        return adapter.mContext;
    }

    public static Activity getPolicyItemContext(RamGroupListAdapter adapter) {
        return adapter.mContext;
    }

    public static Activity getUserItemContext(RamGroupListAdapter adapter) {
        return adapter.mContext;
    }

    public static Activity getDeleteItemContext(RamGroupListAdapter adapter) {
        return adapter.mContext;
    }

    public static Activity getPolicyLaunchContext(RamGroupListAdapter adapter) {
        return adapter.mContext;
    }

    public static Activity getUserLaunchContext(RamGroupListAdapter adapter) {
        return adapter.mContext;
    }

    public static Activity getSuccessToastContext(RamGroupListAdapter adapter) {
        return adapter.mContext;
    }

    public static Activity getExceptionToastContext(RamGroupListAdapter adapter) {
        return adapter.mContext;
    }

    public static Activity getFailToastContext(RamGroupListAdapter adapter) {
        return adapter.mContext;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a new row is inflated only when there is no view to reuse, and its
        // ViewHolder is kept in the tag so a reused row skips the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_ram_entity, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            // Any exception while binding is caught so one bad row does not stop the list; that
            // row is returned without being bound to this group.
            final RamGroup group = mList.get(position);
            if (group != null) {
                holder.group.setText(group.groupName);
                // The ram_group_create_time format string is filled with the group's createDate as
                // formatted by RamUtils.parseTime.
                holder.create.setText(String.format(mContext.getString(R.string.ram_group_create_time), RamUtils.parseTime(group.createDate)));

                // For a non-null group the listener is replaced on every bind, so a recycled row's
                // more icon opens the menu for the group it now shows.
                holder.more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AliyunUI.makeExtendActionSheet(getMenuContext(RamGroupListAdapter.this), null, new ArrayList<UIActionSheet.ActionSheetItem>() {
                            {
                                // The third value of each item is the id passed back to
                                // ActionMenuItemClickListener.onItemClick; delete is drawn with
                                // the warning color.
                                add(new UIActionSheet.ActionSheetItem(getPolicyItemContext(RamGroupListAdapter.this).getString(R.string.ram_edit_group_policy), UIActionSheet.COLOR_NORMAL, 0));
                                add(new UIActionSheet.ActionSheetItem(getUserItemContext(RamGroupListAdapter.this).getString(R.string.ram_edit_group_user), UIActionSheet.COLOR_NORMAL, 1));
                                add(new UIActionSheet.ActionSheetItem(getDeleteItemContext(RamGroupListAdapter.this).getString(R.string.action_delete), UIActionSheet.COLOR_WRAN, 2));
                            }
                        }, new ActionMenuItemClickListener(RamGroupListAdapter.this, group)).showMenu();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            logItemViewStatus(false);
        }
        return convertView;
    }

    public final void showDeleteDialog(final RamGroup group) {
        // The message is the ram_delete_group_confirm format filled with the group name. Cancel
        // has no listener; only buttonRClick, from the listener given with the OK label, goes on
        // to deleteGroup.
        dialog = CommonDialog.create(mContext, dialog, mContext.getString(R.string.ram_delete_group), String.format(mContext.getString(R.string.ram_delete_group_confirm), group.groupName),
                mContext.getString(R.string.action_cancel), null, mContext.getString(R.string.action_ok), new CommonDialog.DialogListener() {
            @Override
            public void buttonRClick() {
                super.buttonRClick();
                deleteGroup(group);
            }
        });
        dialog.show();
    }

    public final void deleteGroup(final RamGroup group) {
        // The request identifies the group by groupPrincipalName and is sent through Mercury, and
        // DefaultCallback shows the waiting message while it runs.
        DeleteGroupOnCatalog api = new DeleteGroupOnCatalog(group.groupPrincipalName, true);
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(api.product(), api.apiName(), null, api.buildJsonParams());
        Mercury.getInstance().fetchData(request, new DefaultCallback<CommonOneConsoleResult<CommonResult>>(mContext,
                null, mContext.getString(R.string.ram_delete_group_waiting)) {
            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                // Exception toasts append the exception message after a colon; plain failures show
                // only the fail string.
                AliyunUI.showNewToast(getExceptionToastContext(RamGroupListAdapter.this).getString(R.string.ram_delete_group_fail) + ":" + e.getMessage(), 2);

            }

            @Override
            public void onFail(Object o) {
                super.onFail(o);
                AliyunUI.showNewToast(getFailToastContext(RamGroupListAdapter.this).getString(R.string.ram_delete_group_fail), 2);
            }

            @Override
            public void onSuccess(CommonOneConsoleResult<CommonResult> result) {
                super.onSuccess(result);
                // On success the local list is changed in place rather than reloaded: the first
                // group whose name matches, ignoring case, is removed. The break matters, because
                // a for-each that keeps iterating after remove can throw
                // ConcurrentModificationException.
                List<RamGroup> list = getList();
                for (RamGroup gp : list) {
                    if (gp.groupName.equalsIgnoreCase(group.groupName)) {
                        list.remove(gp);
                        break;
                    }
                }
                notifyDataSetChanged();
                AliyunUI.showNewToast(getSuccessToastContext(RamGroupListAdapter.this).getString(R.string.ram_delete_group_success), 1);
            }
        });
    }


    /**
     * Caches the name, create-time and more views of one inflated row so getView can rebind it
     * without searching the layout again.
     */
    public static class ViewHolder {

        public TextView create;
        public TextView group;
        public ImageView more;

        public ViewHolder(View view) {
            group = (TextView) view.findViewById(R.id.name);
            create = (TextView) view.findViewById(R.id.create_time);
            more = (ImageView) view.findViewById(R.id.more);
        }

    }
}
