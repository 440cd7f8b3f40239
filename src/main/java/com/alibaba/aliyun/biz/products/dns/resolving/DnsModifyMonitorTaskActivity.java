/*
 * Edits the port and path of an existing monitor task and submits them under its task id. onCreate
 * reads domain, task id, path and port from the intent, and initViews pre-fills the fields. Text
 * watchers keep the HTTPS checkbox in step with port 443 and enable confirm only when path or port
 * differs from its starting value. Clicking the checkbox writes 443 or 80 into the port field,
 * which fires the port watcher in turn. Any non-null reply posts a bus message and closes the
 * screen.
 */
package com.alibaba.aliyun.biz.products.dns.resolving;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.component.datasource.paramset.products.dns.DnsCommonRequest;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.edittext.LabelEditText;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.HashMap;

@Route(
		path = "/dns/monitor/modify/task",
		extras = -2147483647
)
public class DnsModifyMonitorTaskActivity extends AliyunBaseActivity {
	private static final String TAG = "DnsModifyMonitorTaskActivity";
	//ui
	private TextView mConfirmTV;
	private LabelEditText mPathET;
	private LabelEditText mPortET;
	private CheckBox mHttpsCB;
	//data
	private String mDomain;
	/**
	 * The starting values are kept so the watchers can tell whether anything was edited.
	 */
	private String mTaskId;
	private String mPath;
	private String mPort;

	public static void launch(Activity context, String domain,String taskId,String path,String port){
		ARouter.getInstance().build("/dns/monitor/modify/task")
				.withString("domainName",domain)
				.withString("taskId",taskId)
				.withString("path",path)
				.withString("port",port)
				.navigation(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dns_monitor_modify_task);
		mDomain = getIntent().getStringExtra("domainName");
		mTaskId = getIntent().getStringExtra("taskId");
		mPath = getIntent().getStringExtra("path");
		mPort = getIntent().getStringExtra("port");
		initViews();
	}
	public void onCancel(View view) {
		finish();
	}
	public void onConfirm(View view) {
		updateSiteMonitorInfoToServer();
	}

	private void initViews() {
		mConfirmTV = (TextView) findViewById(R.id.confirm_textView);
		mPathET = (LabelEditText) findViewById(R.id.modify_path_editText);
		// The text is set before the watcher is added, so pre-filling does not run it while
		// mPortET and mHttpsCB are still unassigned.
		mPathET.setText(mPath);
		mPathET.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void afterTextChanged(Editable s) {
				// Path edits also re-sync the checkbox from the current port text.
				mHttpsCB.setChecked("443".equalsIgnoreCase(mPortET.getText().toString()));
				// Example: path unchanged, port "80" edited to "8080" enables confirm; restoring
				// both original values disables it again.
				mConfirmTV.setEnabled(!s.toString().equals(mPath) || !mPortET.getText().toString().equals(mPort));
			}
		});
		mPortET = (LabelEditText) findViewById(R.id.modify_port_editText);
		mPortET.setText(mPort);
		mPortET.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void afterTextChanged(Editable s) {
				mHttpsCB.setChecked("443".equalsIgnoreCase(s.toString()));
				mConfirmTV.setEnabled(!s.toString().equals(mPort) || !mPathET.getText().toString().equals(mPath));
			}
		});
		mHttpsCB = (CheckBox) findViewById(R.id.modify_https_checkBox);
		mHttpsCB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: checking the box writes "443"; the port watcher then keeps the box
				// checked and compares "443" with mPort to set confirm.
				String port = mHttpsCB.isChecked() ? "443" : "80";
				mPortET.setText(port);
				// Moves the cursor to the end of the new text.
				mPortET.setSelection(port.length());
			}
		});
		// setChecked does not fire the click listener, so the initial state leaves the port text
		// untouched.
		mHttpsCB.setChecked("443".equalsIgnoreCase(mPort)) ;
		TextView subtitleTV = (TextView) findViewById(R.id.subtitle_textView);
		subtitleTV.setText(mDomain);
	}

	//修改监控配置信息
	private void updateSiteMonitorInfoToServer() {
		final HashMap<String, Object> paramMap = new HashMap<>();
		paramMap.put("TaskId", mTaskId);
		// Trimmed empty fields are left out of the request rather than sent blank; the port is
		// sent as an Integer.
		if(!TextUtils.isEmpty(mPortET.getText().toString().trim())){
			paramMap.put("TaskPort", Integer.valueOf(mPortET.getText().toString().trim()));
		}
		if (!TextUtils.isEmpty(mPathET.getText().toString().trim())) {
			paramMap.put("TaskPath",mPathET.getText().toString().trim());
		}
		Mercury.getInstance().fetchData(
				new DnsCommonRequest("UpdateSiteMonitor", paramMap),
				new DefaultCallback<Object>(this, getString(R.string.api_waiting)) {
					@Override
					public void onSuccess(Object rrsInfoResult) {
						super.onSuccess(rrsInfoResult);
						// Any non-null reply counts as success and posts DNS_MONITOR_MODIFY_SYNC
						// before closing.
						if(rrsInfoResult == null){
							AliyunUI.showNewToast(getString(R.string.api_common_fail), 2);
						}else{
							Bus.getInstance().send(DnsModifyMonitorTaskActivity.this, new Message("DNS_MONITOR_MODIFY_SYNC", null));
							finish();
						}
					}
				});
	}
}
