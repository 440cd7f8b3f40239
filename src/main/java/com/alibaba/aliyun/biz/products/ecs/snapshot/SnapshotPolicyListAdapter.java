/*
 * Renders automatic snapshot policies as rows and runs the modify and delete actions for each row.
 * Each row's more button opens an action sheet. Modify launches the edit screen for that policy.
 * Delete asks for confirmation through showConfirmDialog, sends a DeleteAutoSnapshotPolicy request
 * and, on success, removes the row locally. When a delete empties the list, the
 * ListDeleteEmptyListener set by the fragment is called, so the fragment can report the region as
 * empty. The list itself is filled by the fragment's refresh and paging callbacks.
 */
package com.alibaba.aliyun.biz.products.ecs.snapshot;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.DeleteAutoSnapshotPolicy;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DeleteAutoSnapshotPolicyResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeAutoSnapshotPolicyEXResult;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.ArrayList;

public class SnapshotPolicyListAdapter extends AliyunArrayListAdapter<DescribeAutoSnapshotPolicyEXResult.AutoSnapshotPolicy> {
	public Activity activity;
	public LayoutInflater inflater;
	/**
     * 确认框
     */
    public CommonDialog dialog = null;
    public SnapshotPolicyListAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
	/**
	 * May be null; deleteEmpty is called only when a successful delete leaves mList empty.
	 */
	public ListDeleteEmptyListener listener = null;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when there is no view to recycle; the ViewHolder stored as its
		// tag skips the view lookups when the row is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_snapshot_policy_list, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final DescribeAutoSnapshotPolicyEXResult.AutoSnapshotPolicy policy = mList.get(position);

		// Shows the policy id when the name is null or empty.
		holder.policyNameView.setText(TextUtils.isEmpty(policy.autoSnapshotPolicyName)?
				policy.autoSnapshotPolicyId:policy.autoSnapshotPolicyName);
		holder.diskNumView.setText(String.valueOf(policy.diskNums));
		/**
		 * 点击弹出操作框
		 */
		holder.moreView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AliyunUI.makeExtendActionSheet(activity, null,
						new ArrayList<UIActionSheet.ActionSheetItem>() {
							{
								add(new UIActionSheet.ActionSheetItem(mContext.getString(R.string.dns_modify), UIActionSheet.COLOR_NORMAL, 0));
								add(new UIActionSheet.ActionSheetItem(mContext.getString(R.string.delete), UIActionSheet.COLOR_WRAN, 1));
							}
						}, new UIActionSheet.ExtendMenuItemClickListener() {
							@Override
							public void onItemClick(int sectionIndex, int index) {
								// The indexes match the order in which the two sheet items were
								// added: 0 for modify, 1 for delete.
								switch (index) {
									case 0:// 修改
										// Uses the fragment's static region, not the policy's own,
										// and passes the policy id with flag 2.
										EcsSnapshotsPolicyEditActivity.launch(activity, SnapshotPolicyFragment.regionId, policy.autoSnapshotPolicyId, 2);
										TrackUtils.count("ECS_Con", "ModifySnapshotPolicy_1");
										break;
									case 1:
										// 删除
										showConfirmDialog(mContext.getString(R.string.snapshot_confirm_del_snapshot), new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												DeleteAutoSnapshotPolicy deleteAutoSnapshotPolicy = new DeleteAutoSnapshotPolicy();
												// The delete request targets the region stored on
												// the policy itself.
												deleteAutoSnapshotPolicy.regionId = policy.regionId;
												deleteAutoSnapshotPolicy.autoSnapshotPolicyId = policy.autoSnapshotPolicyId;
												CommonOneConsoleRequest request = new CommonOneConsoleRequest(
														deleteAutoSnapshotPolicy.product(),
														deleteAutoSnapshotPolicy.apiName(),
														deleteAutoSnapshotPolicy.regionId,
														deleteAutoSnapshotPolicy.buildJsonParams());
												Mercury.getInstance().fetchData(request,
														new DefaultCallback<CommonOneConsoleResult<DeleteAutoSnapshotPolicyResult>>(activity,"",activity.getString(R.string.snapshot_policy_deleting)) {
															@Override
															public void onSuccess(CommonOneConsoleResult<DeleteAutoSnapshotPolicyResult> result) {
																super.onSuccess(result);
																// Success is judged by a non-empty requestId in the
																// response; without one, the row stays and no
																// success toast is shown.
																if(result!=null&&result.data!=null&&!TextUtils.isEmpty(result.data.requestId)){
																	AliyunUI.showNewToast(activity.getString(R.string.snapshot_policy_delete_success),1);
																	// Removes the row of the policy captured when the
																	// row was bound, if it is still in the list.
																	mList.remove(policy);
																	notifyDataSetChanged();
																	if(mList.isEmpty()&&listener!=null){
																		listener.deleteEmpty();
																	}
																}
															}
														});
												// Counted when the request is sent, not when it
												// succeeds.
												TrackUtils.count("ECS_Con", "DeleteSnapshotPolicy");
											}
										});
										break;

								}
							}
						}).showMenu();
			}
		});

		return convertView;
	}

	/**
	 * 显示确认框
	 */
	public final void showConfirmDialog(String msg, final View.OnClickListener listener) {
		// The previous dialog is handed to create. Only the right-hand confirm button runs the
		// action, and it calls it with a null view, so actions passed here must not use their
		// argument.
		dialog = CommonDialog.create(activity, dialog, null, msg, mContext.getString(R.string.action_cancel), null, mContext.getString(R.string.action_confirm), new CommonDialog.DialogListener() {
			@Override
			public void buttonRClick() {
				listener.onClick(null);
			}
		});
		if (null != dialog) {
			try {
				// Any Throwable thrown while showing is caught, so the tap then has no further
				// effect.
				dialog.show();
			} catch (Throwable e) {
			}
		}
	}

	public static class ViewHolder {
		public TextView policyNameView;
		public TextView diskNumView;
		public ImageView moreView;

		public ViewHolder(View convertView) {
			// Looks up the three row views once per inflated row; the layout must contain these
			// ids.
			policyNameView = (TextView) convertView.findViewById(R.id.policyName);

			diskNumView = (TextView) convertView.findViewById(R.id.attackDiskNum);
			moreView = (ImageView) convertView.findViewById(R.id.more_imageView);
		}
	}

	public void setListener(ListDeleteEmptyListener listener) {
		this.listener = listener;
	}

	public static interface ListDeleteEmptyListener {
		void deleteEmpty();
	}
}
