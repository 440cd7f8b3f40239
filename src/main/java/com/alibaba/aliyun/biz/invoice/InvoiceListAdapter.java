/*
 * Binds invoice summaries into rows showing title, amount, creation time, receiving type and
 * status, reusing each row's ViewHolder through its tag. The adapter also has a revoke flow: a
 * confirm dialog, then a request whose success shows a toast and posts "udate_invoice_list" on the
 * bus so listeners can reload. Unlike the detail screen, that flow does not close anything and
 * does not change this adapter's list itself.
 */
package com.alibaba.aliyun.biz.invoice;

import android.app.Activity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.paramset.PlainResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.biz.invoice.base.InvoiceConsts;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.entity.Invoice.InvoiceEntity;
import com.alibaba.aliyun.component.datasource.paramset.invoice.RevokeInvoiceByid;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.utils.MoneyUtils;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.text.DateUtil;

/**
 * @description：发票列表
 */

public class InvoiceListAdapter extends AliyunArrayListAdapter<InvoiceEntity> {
	private LayoutInflater mInflater;

	public InvoiceListAdapter(Activity context) {
		super(context);
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Returns null for a null item; otherwise it reuses or inflates an item_invoice_summary row.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = null;
		final InvoiceEntity item = mList.get(position);
		if (item != null) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_invoice_summary, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Any exception while binding is caught and logged; fields are cleared first, so fields
			// not reached before the failure stay blank, and the row is still returned.
			holder.title.setText("");
			holder.money.setText("");
			holder.createTime.setText("");
			holder.receiveType.setText("");
			holder.status.setText("");
			try 
			{
			holder.title.setText(item.title);
			// Amount and time are inserted into formatted string resources rather than shown as
			// raw values.
			holder.money.setText(mContext.getString(R.string.invoice_money_format,
					MoneyUtils.formatDecimalString(item.invoiceAmount)));
			holder.createTime.setText(mContext.getString(R.string.invoice_creattime_format, DateUtil
					.formatAsY4m2d2(item.gmtCreate)));

			// An invoicingType of 1 shows "下载"; any other value, including null, shows "快递".
			if (item.invoicingType != null && (1 == item.invoicingType.longValue())) {
				holder.receiveType.setText(mContext.getString(R.string.invoice_type_format, "下载"));
			} else {
				holder.receiveType.setText(mContext.getString(R.string.invoice_type_format, "快递"));
			}

			holder.status.setText(Html.fromHtml(InvoiceConsts.Status_Display_Name.get(item.status)));
			
			} 
			catch (Exception e) 
			{
				Log.e("InvoiceListAdapter", "bind invoice row failed", e);
			}
			v = convertView;
		}

		return v;
	}


	/**
	 * cancel is looked up with the other fields but is not bound in getView.
	 */
	static final class ViewHolder {
		TextView title;
		TextView money;
		TextView createTime;
		TextView receiveType;
		TextView status;
		TextView cancel;

		ViewHolder(View itemView) {
			title = (TextView) itemView.findViewById(R.id.title);
			money = (TextView) itemView.findViewById(R.id.money);
			createTime = (TextView) itemView.findViewById(R.id.createTime);
			receiveType = (TextView) itemView.findViewById(R.id.receiveType);
			status = (TextView) itemView.findViewById(R.id.status);
			cancel = (TextView) itemView.findViewById(R.id.cancel);
		}
	}

	/**
	 * entity is final so the dialog listener can pass it to doRevokeInvoice when the confirm
	 * button is pressed.
	 */
	private void confirmRevokeDialog(final InvoiceEntity entity) {
		CommonDialog commonDialog = CommonDialog.create(mContext, null, "作废发票", "确定作废该条发票吗?", "取消", null, "确定",
				new CommonDialog.DialogListener() {

					@Override
					public void buttonRClick() {
						super.buttonRClick();
						doRevokeInvoice(entity);

					}

				});
		commonDialog.show();

	}

	/**
	 * The request uses the same Consts flag as the detail screen; DefaultCallback gets mContext
	 * and a progress message.
	 */
	private void doRevokeInvoice(InvoiceEntity entity) {
		Mercury.getInstance().fetchData(new RevokeInvoiceByid(entity.id, ""), Consts.UNUSECACHE_DONTCACHE_NOSERCURY,
				new DefaultCallback<PlainResult>(mContext, "", "正在请求...") {

					@Override
					public void onSuccess(PlainResult result) {
						super.onSuccess(result);

						// Success needs a non-null result whose booleanValue is true; otherwise a
						// failure toast is shown and nothing else changes.
						if (result != null && result.booleanValue) {
							// 订单作废 刷新列表
							AliyunUI.showNewToast("订单作废成功", 1);
							Bus.getInstance().send(mContext, new Message("udate_invoice_list", null));
						} else {
							AliyunUI.showNewToast("订单作废失败", 3);
						}
					}

				});
	}

}
