/*
 * Sets the receipt list layout and makes the header's left button close the screen. initViews is
 * empty, so no list content is bound by the code here.
 */
package com.alibaba.aliyun.biz.invoice;

import android.os.Bundle;
import android.view.View;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.arouter.facade.annotation.Route;

/**
 *
 * 发票列表
 */
@Route(extras = -2147483647,
		path = "/receipt/list")
public class InvoiceListActivity extends AliyunBaseActivity {
	private static final String TAG = "ReceiptListUI";
	private AliyunHeader mHeader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initHeader, since findViewById needs the inflated views.
		setContentView(R.layout.ac_receipt_list);

		initHeader();
		initViews();
	}

	private void initHeader() {
		mHeader = (AliyunHeader) findViewById(R.id.header);
		mHeader.setLeftButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initViews() {

	}

}
