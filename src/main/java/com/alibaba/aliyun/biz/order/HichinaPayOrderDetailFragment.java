/*
 * Renders a paid order's detail from the Parcelable order and the order id placed in its
 * arguments. onActivityCreated reads both and looks up the views, and initView fills them only
 * when both are present. The panel has three parts: basic fields, a multi-line payment breakdown,
 * and one ChildOrderView card per sub-order appended to a container. The order id can be copied to
 * the clipboard by long-pressing it or tapping the copy view.
 */
package com.alibaba.aliyun.biz.order;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.HichinaOrderDetail;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.OrderDataDefine;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.uikit.toolkit.ToastUtils;
import com.alibaba.android.utils.text.DateFormatUtil;
import com.alibaba.android.utils.text.TextFormatUtil;

public class HichinaPayOrderDetailFragment extends AliyunBaseFragment {

	
	private String mOrderId;
	private TextView mIdTV;
	private View mIdCopy;
	
	private TextView mCreateTV;
	private TextView mAmountTV;
	private TextView mStatusTV;
	private TextView mTimeTV;
	private TextView mDetailTV;
	private LinearLayout mContainerLL;
	
	private HichinaOrderDetail mEntity;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
        // These argument keys match the ones HichinaOrderDetailActivity.showInfo writes.
        if (getArguments() != null) {
        	mOrderId = getArguments().getString("orderId_");
        	mEntity = getArguments().getParcelable("orderInfo_");	
        }
		
        mIdTV = (TextView) mView.findViewById(R.id.id_content_textView);
        mIdCopy = mView.findViewById(R.id.id_copy);
     	mCreateTV = (TextView) mView.findViewById(R.id.create_content_textView);
     	mAmountTV = (TextView) mView.findViewById(R.id.amount_content_textView);
     	mStatusTV = (TextView) mView.findViewById(R.id.status_content_textView);
     	mTimeTV = (TextView) mView.findViewById(R.id.time_content_textView);
     	mDetailTV = (TextView) mView.findViewById(R.id.detail_content_textView);
     	mContainerLL = (LinearLayout) mView.findViewById(R.id.order_container_linearLayout);
     	initView();
	}
	
	private void initView() {
		// Without an id or an entity, the views keep their layout defaults and neither copy
		// listener is attached.
		if (TextUtils.isEmpty(mOrderId)) {
			return;
		}
		if (mEntity == null) {
			return;
		}
		
		showInfo(mEntity);
		
		mIdTV.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				copyId();
				// Returning false reports the long press as not consumed.
				return false;
			}
			
		});
		
		mIdCopy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				copyId();
			}
			
		});
	}
	
	private void showInfo(HichinaOrderDetail entity) {
		//基础信息
		mIdTV.setText(entity.orderId);
     	mCreateTV.setText(DateFormatUtil.format2FullYear(entity.createDate));
     	// The amount is turned into a string with "" +, passed through formatAsConstrainedString,
     	// and then placed into the order_detail_amount_info template; every amount below is
     	// formatted the same way.
     	String amount = mActivity.getString(R.string.order_detail_amount_info, TextFormatUtil.formatAsConstrainedString("" + entity.orderAmount));
     	mAmountTV.setText(amount);
     	mStatusTV.setText(OrderDataDefine.getStatusString(entity.payStatus));
     	mTimeTV.setText(DateFormatUtil.format2FullYear(entity.payDate));
     	//支付明细
     	StringBuilder sb = new StringBuilder();
     	// Builds one line per payment, each ending in a newline; for example, two entries give "L1
     	// m1\nL2 m2\n".
     	for (HichinaOrderDetail.HichinaOrderPayDetail pDetail : entity.payDetail) {
     		String money = mActivity.getString(R.string.order_detail_amount_info, 
     				TextFormatUtil.formatAsConstrainedString("" + pDetail.money));
     		sb.append(OrderDataDefine.getPayInfoString(pDetail.payType)).append(" ").append(money).append('\n');
     	}
     	// The trailing newline is cut off, turning "L1 m1\nL2 m2\n" into "L1 m1\nL2 m2". With no
     	// payments, the detail view keeps its layout text.
     	if (sb.length() > 0) {
     		String result = sb.toString();
     		mDetailTV.setText(result.substring(0, result.length() - 1));
     	}
     	//子订单信息
     	if (entity.subOrderDetails != null && entity.subOrderDetails.size() > 0) {
     		boolean isFirst = true;
     		for (HichinaOrderDetail.HichinaSubOrderDetail sub : entity.subOrderDetails) {
     			// Null entries are skipped and do not count as the first card.
     			if (sub != null) {
     				ChildOrderView childView = new ChildOrderView(mActivity);
     				childView.childIdTV.setText(sub.subOrderId);
     				childView.childTypeTV.setText(sub.orderType);
     				childView.childStatusTV.setText(HichinaOrderDetail.HichinaSubOrderDetail.getBizStatus(sub.bizStatus));
     				// A date of zero or less shows an empty string instead of a formatted date;
     				// the start and end dates below follow the same rule.
     				if(sub.succeedDate > 0) {
     					childView.childSuccessDateTV.setText(DateFormatUtil.formatAsY4m2d2(sub.succeedDate));
     				} else {
     					childView.childSuccessDateTV.setText("");
     				}
     				childView.childNameTV.setText(sub.productName);
     				childView.childContentTV.setText(sub.bizContent);
     				childView.childNumberTV.setText(String.valueOf(sub.quantity));
     				if(sub.startDate > 0) {
     					childView.childStartTV.setText(DateFormatUtil.formatAsY4m2d2(sub.startDate));
     				} else {
         				childView.childStartTV.setText("");
     				}
     				if(sub.endDate > 0) {
     					childView.childEndTV.setText(DateFormatUtil.formatAsY4m2d2(sub.endDate));
     				} else {
         				childView.childEndTV.setText("");
     				}
     				String subAmount = mActivity.getString(R.string.order_detail_amount_info, 
     						TextFormatUtil.formatAsConstrainedString("" + sub.amount));
     				childView.childAmountTV.setText(subAmount);
     				
     				// The first card added gets no extra spacing. Each later card gets
     				// wrap-content size and an 80-pixel top margin, since setMargins takes pixels.
     				if (isFirst) {
     					isFirst = false;
     					mContainerLL.addView(childView);
     				} else {
     					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
     					param.setMargins(0, 80, 0, 0);
     					mContainerLL.addView(childView, param);
     				}
     			}
     		}
     	}
		
	}
	
	@SuppressWarnings("deprecation")
	private void copyId() {
		// Copies only when the id view has text, and the toast appears only if the clipboard
		// service was obtained.
		if (!TextUtils.isEmpty(mIdTV.getText())) {
			ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);  
			ClipData cp = ClipData.newPlainText("orderId", mIdTV.getText());
			if (cmb != null) {
				cmb.setPrimaryClip(cp);				
				ToastUtils.showToast(getString(R.string.action_copy_to_clipboard));
			}
		}
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_hichina_pay_order_detail;
	}

}
