/*
 * Concrete bind screen that sets its own layout after the base onCreate has wired the inputs and
 * the confirm button; bindAccount is the hook the base calls on each confirm click.
 */
package com.ali.user.mobile.account.bind;

import android.os.Bundle;

import com.ali.user.mobile.security.ui.R;
import com.taobao.verify.Verifier;

public class TaobaoAccountBindActivity extends AccountBindActivity {
	
	public TaobaoAccountBindActivity() {
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alimember_taobao_account_bind);
	}
	
	@Override
	protected void bindAccount() {
		
	}
	
}
