/*
 * List adapter for RAM policies, where each row shows the policy name, description and attachment
 * count. Rows for "Custom" policies get a more button that opens an action sheet with a delete
 * entry. Choosing delete leads to showDeleteConfirmDialog; confirming calls deletePolicy, which
 * sends DeletePolicy. On a non-null success result it shows a toast and broadcasts
 * "ram_delete_policy_success" on the bus, carrying the policy under "policy_". Exceptions while
 * binding a row are caught, printed and sent as a failed log record.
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
import com.alibaba.aliyun.ram.oneconsoleAPI.request.DeletePolicy;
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

public class RamAuthPolicyListAdapter extends AliyunArrayListAdapter<RamAuthPolicy> {

    /**
     * Also used as the class name in the log records.
     */
    public static final String TAG = RamAuthPolicyListAdapter.class.getSimpleName();

    /**
     * Holds a row's views so that recycled rows skip findViewById; it is stored as the row view's
     * tag.
     */
    public class ItemViewHolder {
        public TextView nameView;
        public TextView attachCountView;
        public TextView commentView;
        public ImageView moreView;

        public ItemViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.name);
            attachCountView = (TextView) view.findViewById(R.id.attach_count);
            commentView = (TextView) view.findViewById(R.id.comment);
            moreView = (ImageView) view.findViewById(R.id.more);
        }
    }

    public LayoutInflater inflater;
    /**
     * The previous dialog is passed back into CommonDialog.create on each confirmation, and the
     * field is then replaced with the returned one.
     */
    public CommonDialog dialog;

    public RamAuthPolicyListAdapter(Activity activity) {
        super(activity);
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Sends a log record under the "RAM" business name with status "1" on success or "0" on
     * failure; getView calls it only from its catch block, with false.
     */
    private void logItemViewResult(boolean isSuccess) {
        LogParams params = new LogParams();
        params.setBizName("RAM");
        params.setClassName(TAG);
        params.setMethodName("initRamPolicyItemView");
        params.setStatus(isSuccess ? "1" : "0");
        SLSLog.addLog(params);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder itemViewHolder;
        // A new row is inflated only when there is no view to recycle; otherwise the holder is
        // taken from the tag set here.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_auth_policy_list, null);
            itemViewHolder = new ItemViewHolder(convertView);
            convertView.setTag(itemViewHolder);
        } else {
            itemViewHolder = (ItemViewHolder) convertView.getTag();
        }

        try {
            final RamAuthPolicy policy = mList.get(position);
            if (policy != null) {
                itemViewHolder.nameView.setText(policy.policyName);
                itemViewHolder.commentView.setText(policy.description);
                // The label string and the count are joined with no separator, so a label ending
                // in a colon followed by 3 reads label then "3".
                itemViewHolder.attachCountView.setText(mContext.getString(R.string.ram_policy_acount)
                        + policy.attachmentCount);
                // Matches "Custom" in any letter case. Every other type hides the button
                // explicitly, because a recycled row may still show it from an earlier Custom
                // policy.
                if ("Custom".equalsIgnoreCase(policy.policyType)) {
                    itemViewHolder.moreView.setVisibility(View.VISIBLE);
                    itemViewHolder.moreView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Builds a one-entry list through an instance initializer; the delete
                            // entry is at index 0, which the click handler below checks.
                            ArrayList<UIActionSheet.ActionSheetItem> sheets = new ArrayList<UIActionSheet.ActionSheetItem>() {
                                {
                                    add(new UIActionSheet.ActionSheetItem(mContext
                                            .getString(R.string.action_delete), UIActionSheet.COLOR_WRAN, 0));
                                }
                            };

                            UIActionSheet actionSheet = AliyunUI.makeExtendActionSheet(mContext, null, sheets,
                                    new UIActionSheet.ExtendMenuItemClickListener() {
                                        @Override
                                        public void onItemClick(int position, int itemPosition) {
                                            // Only itemPosition 0, the delete entry, does
                                            // anything; other positions fall through the switch.
                                            switch (itemPosition) {
                                            case 0:
                                                showDeleteConfirmDialog(policy);
                                                break;
                                            }
                                        }
                                    });
                            actionSheet.showMenu();
                        }
                    });
                } else {
                    itemViewHolder.moreView.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            // Any failure while binding is caught so the list keeps drawing; the row is still
            // returned, possibly partly filled.
            e.printStackTrace();
            logItemViewResult(false);
        }

        return convertView;
    }

    public final void deletePolicy(final RamAuthPolicy policy) {
        // The request is built from the policy name only, with the flag passed as true.
        DeletePolicy request = new DeletePolicy(policy.policyName, true);
        CommonOneConsoleRequest commonOneConsoleRequest = new CommonOneConsoleRequest(
                request.product(), request.apiName(), null, request.buildJsonParams());
        Mercury.getInstance().fetchData(
                commonOneConsoleRequest,
                Conditions.make(false, false, false),
                new DefaultCallback<CommonOneConsoleResult<CommonResult>>(mContext, null,
                        mContext.getString(R.string.ram_delete_policy_running)) {
                    @Override
                    public void onSuccess(CommonOneConsoleResult<CommonResult> event) {
                        super.onSuccess(event);
                        // A non-null result counts as success and triggers the toast and the bus
                        // message. A null result shows the failure toast, and so do onFail and
                        // onException.
                        if (event != null) {
                            AliyunUI.showNewToast(mContext.getString(R.string.ram_delete_policy_success), 1);
                            // send message
                            Bundle bundle = new Bundle();
                            // Receivers of the message read the deleted policy from this key, the
                            // same key the detail fragment reads its argument from.
                            bundle.putParcelable("policy_", policy);
                            Bus.getInstance().send(
                                    mContext,
                                    new Message("ram_delete_policy_success", null, bundle));
                        } else {
                            AliyunUI.showNewToast(mContext.getString(R.string.ram_delete_policy_fail),
                                    2);
                        }
                    }

                    @Override
                    public void onFail(Object event) {
                        super.onFail(event);
                        AliyunUI.showNewToast(mContext.getString(R.string.ram_delete_policy_fail),
                                2);
                    }

                    @Override
                    public void onException(HandlerException exception) {
                        super.onException(exception);
                        // Appends the exception message after a colon, so the user sees the reason
                        // for the failure.
                        AliyunUI.showNewToast(mContext.getString(R.string.ram_delete_policy_fail) + ":"
                                + exception.getMessage(), 2);
                    }
                });
    }

    public final void showDeleteConfirmDialog(final RamAuthPolicy policy) {
        // The confirm text is formatted with the policy name. Only the right-hand OK button has a
        // listener, and it starts the deletion; Cancel gets null.
        dialog = CommonDialog.create(mContext, dialog, mContext.getString(R.string.ram_delete_policy),
                String.format(mContext.getString(R.string.ram_delete_policy_confirm), policy.policyName),
                mContext.getString(R.string.action_cancel), null, mContext.getString(R.string.action_ok),
                new CommonDialog.DialogListener() {
                    @Override
                    public void buttonRClick() {
                        super.buttonRClick();
                        deletePolicy(policy);
                    }
                });
        dialog.show();
    }
}
