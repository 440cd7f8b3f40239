/*
 * Concrete bind screen that runs the base setup, then sets its own layout. On confirm it shows a
 * progress indicator with an empty message and passes a task to BackgroundExecutor.
 */
package com.ali.user.mobile.account.bind;

import android.os.Bundle;

import com.ali.user.mobile.utils.BackgroundExecutor;
import com.ali.user.mobile.security.ui.R;
import com.taobao.verify.Verifier;

public class AlipayAccountBindActivity extends AccountBindActivity {
	
	public AlipayAccountBindActivity() {
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alimember_alipay_account_bind);
	}
	
	@Override
	protected void bindAccount() {
		// Progress is shown on the click thread before the task is queued, so it appears before
		// any background work starts.
		showProgress("");
		bindAccountInBackground();
	}
	
	void bindAccountInBackground() {
		// Handing the Runnable to BackgroundExecutor lets the click handler return at once.
		BackgroundExecutor.execute(new Runnable() { 
            {
                if (Boolean.FALSE) {
                    String.valueOf(Verifier.class);
                }
            }
           
            @Override 
            public void run() { 
            } 
       }); 	
	}

}
