/*
 * Base screen for binding an account: onCreate inflates the bind layout, finds two input boxes and
 * a confirm button, then afterViews takes the inner EditText fields out of the boxes and wires
 * them. One EditTextHasNullChecker is tied to both fields and to the button. A click on the button
 * calls the subclass's bindAccount.
 */
package com.ali.user.mobile.account.bind;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ali.user.mobile.base.BaseActivity;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.AUInputBox;
import com.ali.user.mobile.ui.widget.validator.EditTextHasNullChecker;
import com.taobao.verify.Verifier;

public abstract class AccountBindActivity extends BaseActivity implements View.OnClickListener{
	
	protected AUInputBox mUserAccountInput;
	protected AUInputBox mUserPasswordInput;
	protected EditText mAccountInput;
	protected EditText mPasswordInput;
	
	protected Button mConfirmBindBtn;
	
	public AccountBindActivity() {
		// Boolean.FALSE unboxes to false, so this body never runs; it only makes the class refer
		// to Verifier.
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alimember_taobao_account_bind);
		
		mUserAccountInput = (AUInputBox) findViewById(R.id.alipayAccountInput);
		mUserPasswordInput = (AUInputBox) findViewById(R.id.alipayPasswordInput);
		mConfirmBindBtn = (Button) findViewById(R.id.bindConfirm);
		
		// afterViews reads the EditText fields from the boxes found above, so it must run after
		// those lookups or it would hit null boxes.
		afterViews();
	}
	
	protected void afterViews() {
		mAccountInput = mUserAccountInput.getEtContent();
		mPasswordInput = mUserPasswordInput.getEtContent();
		initViewListeners();
		initViewChains();
	}

	private void initViewListeners() {
		mConfirmBindBtn.setOnClickListener(this);
	}

	/**
	 * The same checker is registered as the text watcher on both fields and is given the confirm
	 * button, so the button state is linked to both inputs.
	 */
	private void initViewChains() {
		EditTextHasNullChecker editTextChecker = new EditTextHasNullChecker();
		editTextChecker.addNeedEnabledButton(mConfirmBindBtn);
		
		editTextChecker.addNeedCheckView(mAccountInput);
		mAccountInput.addTextChangedListener(editTextChecker);
		
		editTextChecker.addNeedCheckView(mPasswordInput);
		mPasswordInput.addTextChangedListener(editTextChecker);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the confirm button gets this listener, but the id check keeps any other view from
		// starting a bind.
		if (id == R.id.bindConfirm) {
			bindAccount();
		}
	}
	
	/**
	 * Called from onClick on each confirm click; each concrete screen supplies its own binding.
	 */
	protected abstract void bindAccount();
	
}
