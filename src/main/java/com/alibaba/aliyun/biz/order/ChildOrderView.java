/*
 * Inflates one sub-order card into this LinearLayout and exposes the card's rows as public view
 * fields. A caller creates the view and then fills those fields directly;
 * HichinaPayOrderDetailFragment builds one card per sub-order this way.
 */
package com.alibaba.aliyun.biz.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;

public class ChildOrderView extends LinearLayout {
	
	public TextView childIdTV;
	public TextView childTypeTV;
	public TextView childNameTV;
	public TextView childContentTV;
	public TextView childNumberTV;
	/**
	 * Each LinearLayout field pairs with the TextView field after it. The fragment in this
	 * document only writes the TextView fields.
	 */
	public LinearLayout childStartLL;
	public TextView childStartTV;
	public LinearLayout childEndLL;
	public TextView childEndTV;
	public TextView childAmountTV;
	public LinearLayout childStatusLL;
	public TextView childStatusTV;
	public LinearLayout childSuccessDateLL;
	public TextView childSuccessDateTV;

	public ChildOrderView(Context context) {
		super(context);

		LayoutInflater inflater = LayoutInflater.from(context);
		// Passing this as the root attaches the inflated layout as children of this view, which is
		// why the findViewById calls below find the rows on this view itself.
		inflater.inflate(R.layout.view_hichina_child_order, this);
		
		childIdTV = (TextView)findViewById(R.id.child_id_content_textView);
		childTypeTV = (TextView)findViewById(R.id.child_type_content_textView);
		childNameTV = (TextView)findViewById(R.id.child_name_content_textView);
		childContentTV = (TextView)findViewById(R.id.child_content_content_textView);
		childNumberTV = (TextView)findViewById(R.id.child_number_content_textView);
		childStartLL = (LinearLayout)findViewById(R.id.child_start_linearLayout);
		childStartTV = (TextView)findViewById(R.id.child_start_content_textView);
		childEndLL = (LinearLayout)findViewById(R.id.child_end_linearLayout);
		childEndTV = (TextView)findViewById(R.id.child_end_content_textView);
		childAmountTV = (TextView)findViewById(R.id.child_amount_content_textView);
		childStatusLL = (LinearLayout)findViewById(R.id.child_status_linearLayout);
		childStatusTV = (TextView)findViewById(R.id.child_status_content_textView);
		childSuccessDateLL = (LinearLayout)findViewById(R.id.child_success_date_linearLayout);
		childSuccessDateTV = (TextView)findViewById(R.id.child_success_date_content_textView);
	}

}
