/*
 * List adapter for the DNS domain rows. It recycles row views through a tagged DomainItemHolder
 * and shows badges and record and version text for each domain. groupCount and currentGroup are
 * set by the host, read here when binding, and read by the menu classes through the static
 * accessors. Each row's "more" icon gets its own DomainMoreClickListener, which builds and shows
 * the per-domain action sheet.
 */
package com.alibaba.aliyun.biz.products.dns;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.DnsDomainGroupType;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.DnsDomainType;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.DnsVersion;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;

public class DnsDomainListAdapter extends AliyunArrayListAdapter<DnsDomainType> {
	public Activity activity;
	public LayoutInflater inflater;
	/**
	 * Number of domain groups. It controls whether the change-group menu item exists and whether
	 * the "more" icon shows, and changing it needs a redraw to update visible rows.
	 */
	public int groupCount;
	/**
	 * Group currently shown; it is passed to the edit screen when changing a domain's group.
	 */
	public DnsDomainGroupType currentGroup;

	public DnsDomainListAdapter(Activity activity) {
		super(activity);

		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
	}

	// Accessors used by the menu listener classes of this adapter
	public static Activity getAdapterActivity(DnsDomainListAdapter adapter) {
		return adapter.activity;
	}

	public static int getGroupCount(DnsDomainListAdapter adapter) {
		return adapter.groupCount;
	}

	public static DnsDomainGroupType getCurrentGroup(DnsDomainListAdapter adapter) {
		return adapter.currentGroup;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DomainItemHolder holder;
		// A new row gets its holder stored as the tag, and a recycled row reuses it, avoiding
		// repeated view lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_resolve_domain_list_cell, null);
			holder = new DomainItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (DomainItemHolder) convertView.getTag();
		}
		final DnsDomainType domainType = mList.get(position);

		holder.domainNameView.setText(domainType.domainName);
		holder.wanwangView.setVisibility(domainType.aliDomain ? View.VISIBLE : View.GONE);
		holder.vipView.setVisibility(domainType.vip ? View.VISIBLE : View.GONE);
		// Inverted visibility compared with the two lines above: this badge shows when the domain
		// is not on the wanwang DNS.
		holder.dnsChangeView.setVisibility(domainType.wanwangDns ? View.GONE : View.VISIBLE);
		holder.recordCountView.setText(activity.getString(R.string.dns_record_count_prefix) + domainType.recordCount);
		String versionName = DnsVersion.getVersionName(activity, domainType.versionCode);
		holder.versionView.setText(activity.getString(R.string.dns_version_prefix) + versionName);

		// For an aliDomain with fewer than two groups, DomainMenuItems would add neither the
		// delete item nor the change-group item. The icon is hidden so it never opens an empty
		// menu.
		if (domainType.aliDomain && groupCount < 2) {
			holder.moreView.setVisibility(View.GONE);
		} else {
			holder.moreView.setVisibility(View.VISIBLE);
		}

		// A fresh listener on every bind keeps a recycled view pointing at the domain now in that
		// position.
		holder.moreView.setOnClickListener(new DomainMoreClickListener(this, domainType));
		return convertView;
	}

	public static class DomainItemHolder {
		public ImageView moreView;
		public TextView wanwangView;
		public TextView vipView;
		public TextView dnsChangeView;
		public TextView domainNameView;
		public TextView recordCountView;
		public TextView versionView;

		public LinearLayout domainContentLayout;

		public DomainItemHolder(View convertView) {
			domainNameView = (TextView) convertView.findViewById(R.id.domainName);
			wanwangView = (TextView) convertView.findViewById(R.id.isWanwang);
			vipView = (TextView) convertView.findViewById(R.id.isVip);
			dnsChangeView = (TextView) convertView.findViewById(R.id.isDnsChange);
			domainContentLayout = (LinearLayout) convertView.findViewById(R.id.domainContent);

			recordCountView = (TextView) convertView.findViewById(R.id.recordCount);
			versionView = (TextView) convertView.findViewById(R.id.version);
			moreView = (ImageView) convertView.findViewById(R.id.more);
		}
	}

	/**
	 * Read at bind time, so it must be set before the list is drawn or followed by
	 * notifyDataSetChanged.
	 */
	public void setGroupCount(int groupCount) {
		this.groupCount = groupCount;
	}

	public void setCurrentGroup(DnsDomainGroupType currentGroup) {
		this.currentGroup = currentGroup;
	}
}
