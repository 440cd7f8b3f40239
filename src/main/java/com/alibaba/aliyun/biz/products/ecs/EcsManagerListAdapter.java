/*
 * Binds each ECS instance to a renewal row that shows its name, a chosen IP address and a colored
 * expiry line. The row's controls depend on the owning ListView's choice mode. In multi-select
 * mode a checkbox mirrors the list's checked state at position + 1; otherwise a renew button opens
 * the order confirmation for that one instance. regionId is stored only to be passed on when that
 * page is launched.
 */
package com.alibaba.aliyun.biz.products.ecs;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.products.ecs.EcsInstanceEntity;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.text.DateUtil;

import java.util.ArrayList;

public class EcsManagerListAdapter extends AliyunArrayListAdapter<EcsInstanceEntity> {
	private LayoutInflater mInflater;
	private String regionId;
	
	public EcsManagerListAdapter(Activity activity,String regionId) {
		super(activity);
		mInflater = LayoutInflater.from(activity);
		this.regionId = regionId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Recycled rows reuse their ViewHolder, so the child views are looked up once per inflated
		// row.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_ecs_manager, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final EcsInstanceEntity entity = mList.get(position);
		
		//set instance name
		final String instanceName = TextUtils.isEmpty(entity.instanceName) ? entity.instanceId : entity.instanceName;
		// The displayed name falls back to the instance id when the name is null or empty.
		holder.name.setText(instanceName);
		
		//set ip info
		String ipAddr = null;
		//for vpc type
		if("vpc".equalsIgnoreCase(entity.instanceNetworkType) && entity.vpcAttributes != null){
			// For VPC, a public address wins, then the elastic address if it is non-empty, then
			// the first private address if it is non-empty. A VPC instance without vpcAttributes
			// gets no address from this branch.
			if(entity.publicIpAddress != null && entity.publicIpAddress.length >0){
				ipAddr = entity.publicIpAddress[0] + " (公网)";
			}else if(TextUtils.isEmpty(entity.vpcAttributes.eipAddress)){
				String[] privateIpAddress = entity.vpcAttributes.privateIpAddress;
				if(privateIpAddress != null && privateIpAddress.length > 0
						&& !TextUtils.isEmpty(privateIpAddress[0])){
					ipAddr = entity.vpcAttributes.privateIpAddress[0] + " (私有)";
				}
			}else {
				ipAddr = entity.vpcAttributes.eipAddress + " (弹性)";
			}
		}
		
		//for classic type
		if("classic".equalsIgnoreCase(entity.instanceNetworkType)){
			if(entity.publicIpAddress != null && entity.publicIpAddress.length != 0){
				ipAddr = entity.publicIpAddress[0] + " (公网)";
			}else if(entity.innerIpAddress != null && entity.innerIpAddress.length > 0){
				ipAddr = entity.innerIpAddress[0] + " (内网)";
			}
		}	
		// Any network type other than vpc or classic, or an instance with no usable address, ends
		// up with this placeholder.
		if(ipAddr == null){
			ipAddr = "此实例暂无IP";
		}
		
		holder.address.setText(ipAddr);
		
		//set expire date info
		String expireDetailInfo = null;
		String expireDate = DateUtil.format2FullYear(entity.expiredTime);
		int fstart = -1;
		int fend = -1;
		// Cleared first because a recycled row would otherwise keep the previous instance's expiry
		// text when the try block fails.
		holder.expireDate.setText("");
		try {
			ForegroundColorSpan foregroundColorSpan = null;
			// Unboxing throws if expiredTime is null. The catch below takes it and the expiry text
			// stays empty.
			long expiredTime = entity.expiredTime;
			long currentTime = System.currentTimeMillis();
			long lastDuration = 0;
			// Seven days in milliseconds, 604800000, the gap between expiry and the stop date; the
			// product fits in an int before it is widened.
			long stoppedDuration = 60 * 60 * 1000 * 24 * 7;
			//预付费实例
			if("prepaid".equals(entity.instanceChargeType.toLowerCase()) ){
				if(expiredTime >= currentTime) {
					// Whole days left, rounded down by integer division: 36 hours left gives 1,
					// and 10 hours gives 0, which selects the expires-today text.
					lastDuration = (expiredTime - currentTime) / (24 * 60 * 60 * 1000);
					if(lastDuration == 0) {
						expireDetailInfo = String.format(getActivity().getResources().getString(R.string.ecs_instance_expire_today_format), DateUtil.formatAsY4m2d2(entity.expiredTime));
						fstart = getActivity().getResources().getString(R.string.ecs_instance_expire_prefix).length();
					} else {
						expireDetailInfo = String.format(getActivity().getResources().getString(R.string.ecs_instance_expire_format), expireDate, String.valueOf(lastDuration));
						fstart = getActivity().getResources().getString(R.string.ecs_instance_expire_prefix).length();
					}
					//到期前15天,设置橙色
					if(lastDuration <= 15){
						foregroundColorSpan = new ForegroundColorSpan(0xFFF99900);	
					} else {
						foregroundColorSpan = new ForegroundColorSpan(0xFF999BA4);
					}
				}  else {
					// Expired but still within 7 days of expiry: the text counts down to the stop
					// date, which is the expiry time plus 7 days.
					if(currentTime - expiredTime < stoppedDuration) { //实例暂未停服
						// Days until the stop date. For example, expiry 2.5 days ago gives
						// 7 - 2.5 = 4.5, shown as 4.
						lastDuration = (stoppedDuration + expiredTime - currentTime) / (24 * 60 * 60 * 1000);
	                    //停服日期为到期后7天
	                    expireDate = DateUtil.format2FullYear(stoppedDuration + expiredTime);
						if(lastDuration == 0) {
							expireDetailInfo = String.format(getActivity().getResources().getString(R.string.ecs_instance_to_stop_today_format), DateUtil.formatAsY4m2d2(Long.valueOf(stoppedDuration + expiredTime)));
							// Here the span covers the whole text, while the other branches start
							// it after a prefix whose length comes from the matching string
							// resource.
							fstart = 0;
							foregroundColorSpan = new ForegroundColorSpan(0xFF999BA4);
						} else {
							expireDetailInfo = String.format(getActivity().getResources().getString(R.string.ecs_instance_to_stop_format), expireDate, String.valueOf(lastDuration));
							fstart = getActivity().getResources().getString(R.string.ecs_instance_stopped_prefix).length();
							foregroundColorSpan = new ForegroundColorSpan(0xFFF47066);
						}
					} else { //实例已停服
						expireDetailInfo = String.format(getActivity().getResources().getString(R.string.ecs_instance_stopped_format), DateUtil.format2FullYear(stoppedDuration + expiredTime));
						fstart = getActivity().getResources().getString(R.string.ecs_instance_stopped_prefix).length();
						foregroundColorSpan = new ForegroundColorSpan(0xFFF47066);
					}
				}
				//计算高亮的位置
				fend = expireDetailInfo.length();
			}
			SpannableStringBuilder styledText = new SpannableStringBuilder(
					expireDetailInfo);
			// The span runs from the prefix length to the text's end, so only the part after the
			// prefix is colored; SPAN_EXCLUSIVE_INCLUSIVE also extends it to text added at the
			// end.
			styledText.setSpan(foregroundColorSpan, fstart, fend,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			holder.expireDate.setText(styledText);
		}catch (Exception e) {
			Logger.debug("aliyun.app", e.getMessage());
		}
		
		//checkbox
		if (getListView().getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
			// Row controls follow the list's choice mode at bind time, which is why the activity
			// calls notifyDataSetChanged after switching modes.
			holder.checkbox.setVisibility(View.VISIBLE);
			holder.button1.setVisibility(View.GONE);
			// The list position is one more than the adapter index, matching the activity's
			// offset.
			holder.checkbox.setChecked(getListView().isItemChecked(position + 1));
		} else {
			holder.checkbox.setVisibility(View.GONE);
			holder.button1.setVisibility(View.VISIBLE);
			// The listener is set on every bind, because a recycled button would otherwise still
			// point at an earlier row's entity.
			holder.button1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<EcsInstanceParcelable> ecsList = new ArrayList<EcsInstanceParcelable>();
					EcsInstanceParcelable parcelable = new EcsInstanceParcelable();
					parcelable.instanceId = entity.instanceId;
					parcelable.instanceName = entity.instanceName;
					parcelable.createTime = entity.createTime;
					parcelable.expiredTime = entity.expiredTime;
					parcelable.instanceStatus = entity.instanceStatus;
					parcelable.instanceType = entity.instanceType;
					parcelable.publicIpAddress = entity.publicIpAddress;
					parcelable.innerIpAddress = entity.innerIpAddress;
					parcelable.instanceChargeType = entity.instanceChargeType;
					parcelable.imageId = entity.imageId;
					parcelable.instanceNetworkType = entity.instanceNetworkType;
					parcelable.vpnAttribute = entity.vpcAttributes;
					ecsList.add(parcelable);
					// Only the single instance id reaches the confirmation page; the other copied
					// fields are not passed on.
					ArrayList<String> ids = new ArrayList<String>();
					for (EcsInstanceParcelable p : ecsList) ids.add(p.instanceId);
					EcsListConfirmOrderActivity.launch(getActivity(), ids, regionId, true);
					TrackUtils.count("ECS_Renew", "SingleRenew");
				}
			});
		}
		return convertView;
	}

	/**
	 * Caches a row's child views, which are looked up once when the row is inflated.
	 */
	static final class ViewHolder {
		CheckBox checkbox; 
		TextView name;
		TextView address;
		TextView expireDate;
		Button button1; //renewal button on normal status
		ViewHolder(View view) {
			checkbox = (CheckBox)view.findViewById(R.id.checkbox);
			name = (TextView) view.findViewById(R.id.name);
			address = (TextView) view.findViewById(R.id.address);
			expireDate = (TextView) view.findViewById(R.id.expireDate);
			button1 = (Button) view.findViewById(R.id.button1);
		}
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
}
