/*
 * Lets the user pick one subdomain record (RR) of a domain and one of that record's target
 * addresses, then asks the server to add a site monitor for the chosen record. onCreate reads the
 * domain name, builds two list pickers and fetches the RR list. Its reply fills the subdomain
 * picker and selects index 0. Selecting an RR either reuses its address list from
 * mSubdomainListMap or fetches it. Address lists are cached per RR, and a reply for an RR that is
 * no longer selected is stored but not shown. A successful add posts a bus message and closes the
 * screen.
 */
package com.alibaba.aliyun.biz.products.dns.resolving;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.component.datasource.entity.products.dns.DnsCommonResponseEntity;
import com.alibaba.aliyun.component.datasource.entity.products.dns.DnsMonitorRrsEntity;
import com.alibaba.aliyun.component.datasource.entity.products.dns.DnsMonitorSubdomainEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.dns.DnsCommonRequest;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.databinding.view.ActionItemView;
import com.alibaba.aliyun.uikit.selection.ListSelectionView;
import com.alibaba.aliyun.uikit.selection.SingleSelectionListAdapter;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Route(
	path = "/dns/monitor/add",
	extras = -2147483647
)
public class DnsAddMonitorActivity extends AliyunBaseActivity  {
	private static final String TAG = "DnsAddMonitorActivity";

	//api
	private static final String ACTION_GET_DOMAIN_RRS_LIST = "DescribeCanAddMonitorDomainRrs";
	private static final String ACTION_GET_SUBDOMAIN_INFO = "DescribeCanAddMonitorSubDomainInfo";
	private static final String ACTION_ADD_MONITOR = "AddSiteMonitor";

	//entity
	private DnsMonitorRrsEntity mRrsEntity;
	/**
	 * Address lists keyed by RR text. The map is created on the first non-empty detail reply and
	 * nothing here removes entries, so re-picking an RR reuses its list without a second request.
	 */
	private HashMap<String, List<DnsMonitorSubdomainEntity.SubDomainInfo>> mSubdomainListMap;

	//ui
	private ActionItemView mSubdomainAV;
	private ActionItemView mTargetAddressAV;
	private TextView mErrorInfoTV;
	private TextView mConfirmTV;

	private SingleSelectionListAdapter mSubdomainAdapter;
	private SingleSelectionListAdapter mTargetAddressAdapter;
	private ListSelectionView mSubdomainSV;
	private ListSelectionView mTargetAddressSV;

	private String mDomain;
	//data
	private String mSelectedSubDomain;
	/**
	 * Address entry for the chosen RR whose RecordId is submitted; it is null while that RR's list
	 * is loading or came back empty, which keeps confirm disabled.
	 */
	private DnsMonitorSubdomainEntity.SubDomainInfo mSelectedSubdomainInfo;

	/**
	 * Passes the domain under "domainName", the same extra onCreate requires.
	 */
	public static void launch(Activity context,String domainName){
		ARouter.getInstance().build("/dns/monitor/add")
				.withString("domainName",domainName)
				.navigation(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No request can be built without a domain, so the screen closes before inflating its
		// layout.
		if(getIntent() == null || TextUtils.isEmpty(getIntent().getStringExtra("domainName"))){
			Logger.error(TAG, "regionId Nonnull");
			finish();
			return;
		}
		setContentView(R.layout.activity_dns_add_monitor);
		mDomain = getIntent().getStringExtra("domainName");
		initViews();
		getDomainRrsList();
	}

	private void initViews() {
		mErrorInfoTV =  findViewById(R.id.error_info_textView);
		mConfirmTV =  findViewById(R.id.confirm_textView);
		//sub domain
		mSubdomainAV =  findViewById(R.id.sub_domain_type);
		mSubdomainAV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mRrsEntity stays null until an RR list with at least one entry arrives, so an
				// early tap only shows a toast.
				if(mRrsEntity == null){
					AliyunUI.showNewToast(getString(R.string.dns_monitor_no_subdomain), 2);
				}else{
					// Reopening a picker hides any error text left by a failed add.
					mErrorInfoTV.setVisibility(View.GONE);
					int selectIndex = 0;
					// The tag holds the index last stored by setActionItemViewOption; before any
					// selection it is null and the picker opens at 0.
					Object tag = mSubdomainAV.getTag();
					if(tag != null && tag instanceof Integer){
						selectIndex = (int)tag;
					}
					mSubdomainSV.setDefaultSelect(selectIndex);
					mSubdomainSV.show();
				}
			}
		});
		//目标地址
		mTargetAddressAV =  findViewById(R.id.target_address_type);
		mTargetAddressAV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mRrsEntity == null){
					AliyunUI.showNewToast(getString(R.string.dns_monitor_no_address), 2);
				}else{
					mErrorInfoTV.setVisibility(View.GONE);
					int selectIndex = 0;
					Object tag = mTargetAddressAV.getTag();
					if(tag != null && tag instanceof Integer){
						selectIndex = (int)tag;
					}
					mTargetAddressSV.setDefaultSelect(selectIndex);
					mTargetAddressSV.show();
				}
			}
		});
		//子域名选择控件
		mSubdomainAdapter = new SingleSelectionListAdapter<>(this, new ArrayList<String>());
		mSubdomainSV = new ListSelectionView(this, mSubdomainAdapter);
		mSubdomainSV.setTitle(getString(R.string.dns_resolving_sub_domain));
		mSubdomainSV.setSelectionListener(new ListSelectionView.SelectionListener() {
			@Override
			public void onItemSelect(int index) {
				onSubdomainItemSelected(index);
			}
		});
		//目标地址选择控件
		mTargetAddressAdapter = new SingleSelectionListAdapter<>(this, new ArrayList<String>());
		mTargetAddressSV = new ListSelectionView(this, mTargetAddressAdapter);
		mTargetAddressSV.setTitle(getString(R.string.dns_resolving_address));
		mTargetAddressSV.setSelectionListener(new ListSelectionView.SelectionListener() {
			@Override
			public void onItemSelect(int index) {
				// The index maps straight into the cached list for the current RR, because that
				// same list was handed to the address adapter.
				mSelectedSubdomainInfo = mSubdomainListMap.get(mSelectedSubDomain).get(index);
				setActionItemViewOption(mTargetAddressAV,mSelectedSubdomainInfo.toString(),index);
				mConfirmTV.setEnabled(checkConfirmable());
			}
		});
	}

	/**
	 * Shows the option text and keeps its index as the view's tag, which the click listeners read
	 * back as the picker's default selection.
	 */
	private void setActionItemViewOption(ActionItemView actionItemView,String option,int index) {
		actionItemView.setOptionTextView(option);
		actionItemView.setTag(index);
	}

	/**
	 * mSelectedSubDomain must be set before getSubdomainInfo runs, because its callback only shows
	 * the reply when its rr argument is still mSelectedSubDomain.
	 */
	private void onSubdomainItemSelected(int index) {
		if(mRrsEntity != null){
			mSelectedSubDomain = mRrsEntity.RRs.RR.get(index);
			//这里保留之前调用过接口的数据,不再调接口
			if(mSubdomainListMap != null && mSubdomainListMap.get(mSelectedSubDomain)!=null){
				String defaultSubdomain = mSubdomainListMap.get(mSelectedSubDomain).get(0).Value;
				setActionItemViewOption(mTargetAddressAV,defaultSubdomain,0);
				mTargetAddressAdapter.setData(mSubdomainListMap.get(mSelectedSubDomain));
				mTargetAddressAdapter.notifyDataSetChanged();
				mTargetAddressAV.setEnabled(true);
				mSelectedSubdomainInfo = mSubdomainListMap.get(mSelectedSubDomain).get(0);
			}else{
				// Cache miss: the address field is cleared and disabled, and the info is nulled so
				// confirm turns off until the reply arrives.
				mTargetAddressAV.setOptionTextView("");
				mSelectedSubdomainInfo = null;
				mTargetAddressAdapter.setData(new ArrayList<String>());
				mTargetAddressAdapter.notifyDataSetChanged();
				mTargetAddressAV.setEnabled(false);
				//调接口
				getSubdomainInfo(mSelectedSubDomain);
			}
			// The subdomain field and confirm state are refreshed on both paths.
			setActionItemViewOption(mSubdomainAV,mSelectedSubDomain,index);
			mConfirmTV.setEnabled(checkConfirmable());
		}
	}

	/**
	 * 获得可添加监控子域名列表
	 */
	private void getDomainRrsList() {
		HashMap<String, Object> paramMap = new HashMap<>();
		paramMap.put("DomainName", mDomain);
		Mercury.getInstance().fetchData(
				new DnsCommonRequest(ACTION_GET_DOMAIN_RRS_LIST, paramMap),
				new DefaultCallback<DnsMonitorRrsEntity>(this,getString(R.string.api_waiting)) {
					@Override
					public void onSuccess(DnsMonitorRrsEntity rrsInfoResult) {
						super.onSuccess(rrsInfoResult);
						// A null or empty reply leaves mRrsEntity null, which both click listeners
						// treat as nothing to pick.
						if (rrsInfoResult == null || rrsInfoResult.RRs == null
								|| rrsInfoResult.RRs.RR == null || rrsInfoResult.RRs.RR.size() == 0) {
							mRrsEntity = null;
							AliyunUI.showNewToast(getString(R.string.dns_monitor_no_subdomain), 2);
						} else {
							mRrsEntity = rrsInfoResult;
							mSubdomainAdapter.setData(mRrsEntity.RRs.RR);
							mSubdomainAdapter.notifyDataSetChanged();
							setActionItemViewOption(mSubdomainAV,mRrsEntity.RRs.RR.get(0),0);
							// Auto-selects the first RR; with an empty cache this starts its
							// address request.
							onSubdomainItemSelected(0);
							mSelectedSubDomain = mRrsEntity.RRs.RR.get(0);
						}
					}
				});
	}
	//获取子域名详情
	private void getSubdomainInfo(final String rr) {
		HashMap<String, Object> paramMap = new HashMap<>();
		paramMap.put("DomainName", mDomain);
		paramMap.put("RR", rr);
		Mercury.getInstance().fetchData(new DnsCommonRequest(ACTION_GET_SUBDOMAIN_INFO,
				paramMap), new DefaultCallback<DnsMonitorSubdomainEntity>(this,getString(R.string.api_waiting)) {
			@Override
			public void onSuccess(DnsMonitorSubdomainEntity rrsInfoResult) {
				super.onSuccess(rrsInfoResult);
				// An empty detail reply leaves the address field disabled and the cache unchanged,
				// so choosing the same RR again repeats the request.
				if(rrsInfoResult == null || rrsInfoResult.SubDomainInfos == null
						|| rrsInfoResult.SubDomainInfos.SubDomainInfo == null
						|| rrsInfoResult.SubDomainInfos.SubDomainInfo.size()==0){
					AliyunUI.showNewToast(getString(R.string.dns_monitor_no_subdomain), 2);
				}else{
					if(mSubdomainListMap == null){
						mSubdomainListMap = new HashMap<>() ;
					}
					// Cached before the staleness check, so even a late reply spares a later
					// request for that RR.
					mSubdomainListMap.put(rr, rrsInfoResult.SubDomainInfos.SubDomainInfo);
					// Example: the user picks "www", then "mail" before www's reply; www's list is
					// cached but returns here, leaving mail's loading state alone.
					if(!TextUtils.equals(rr, mSelectedSubDomain)){
						return;
					}
					String defaultSubdomain = mSubdomainListMap.get(mSelectedSubDomain).get(0).Value;
					setActionItemViewOption(mTargetAddressAV,defaultSubdomain,0);
					mTargetAddressAdapter.setData(mSubdomainListMap.get(mSelectedSubDomain));
					mTargetAddressAdapter.notifyDataSetChanged();
					mTargetAddressAV.setEnabled(true);
					mSelectedSubdomainInfo = mSubdomainListMap.get(mSelectedSubDomain).get(0);
					mConfirmTV.setEnabled(checkConfirmable());
				}
			}
		});
	}
	/**
	 * 添加监控
	 */
	private void addSiteMonitor(){
		HashMap<String, Object> paramMap = new HashMap<>();
		// Relies on mSelectedSubdomainInfo being set, which checkConfirmable requires before
		// enabling the confirm view.
		paramMap.put("RecordId", mSelectedSubdomainInfo.RecordId);
		Mercury.getInstance().fetchData(new DnsCommonRequest(ACTION_ADD_MONITOR,
				paramMap,false), new DefaultCallback<DnsCommonResponseEntity>(this,getString(R.string.api_waiting)) {
			@Override
			public void onSuccess(DnsCommonResponseEntity rrsInfoResult) {
				super.onSuccess(rrsInfoResult);
				// A non-empty Code means failure; the server's message is shown inline, and a null
				// reply shows the generic failure text instead.
				if(rrsInfoResult == null || !TextUtils.isEmpty(rrsInfoResult.Code)){
					mErrorInfoTV.setVisibility(View.VISIBLE);
					mErrorInfoTV.setText(rrsInfoResult == null ? getString(R.string.api_common_fail):rrsInfoResult.Message);
				}else{
					// Posts DNS_MONITOR_OPERATE_SYNC with no payload before closing.
					Bus.getInstance().send(DnsAddMonitorActivity.this, new Message("DNS_MONITOR_OPERATE_SYNC", null));
					finish();
				}
			}
		});
	}

	//确认是否可提交,校验
	private boolean checkConfirmable() {
		// Both an RR and an address entry must be chosen.
		return !TextUtils.isEmpty(mSelectedSubDomain) && mSelectedSubdomainInfo != null;
	}

	public void onCancel(View view) {
		finish();
	}
	/**
	 * Has the View-argument signature that Android's layout onClick attribute expects.
	 */
	public void onConfirm(View view) {
		addSiteMonitor();
	}
}
