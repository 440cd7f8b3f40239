/*
 * Click handler for a domain row's "more" icon. It builds the sheet title, the item list
 * (DomainMenuItems) and the item handler (DomainMenuClickListener); both get this listener so they
 * can reach the row's domain and adapter. It then shows the sheet and records a tracking count for
 * each click.
 */
package com.alibaba.aliyun.biz.products.dns;

import android.view.View;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.DnsDomainType;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.ArrayList;

/**
 * 显示更多操作，包含域名属于阿里云解析，不属于阿里云解析，解析分组显示不同菜单
 */
public class DomainMoreClickListener implements View.OnClickListener {
    public final DnsDomainListAdapter adapter;
    public final DnsDomainType domainType;

    public DomainMoreClickListener(DnsDomainListAdapter adapter, DnsDomainType domainType) {
        this.adapter = adapter;
        this.domainType = domainType;
    }

    @Override
    public void onClick(View view) {
        // An aliDomain row gets an empty title because its menu never offers delete; other rows
        // get the delete title.
        String title = domainType.aliDomain ? "" : DnsDomainListAdapter.getAdapterActivity(adapter).getResources().getString(R.string.dns_dns_delete_title);
        ArrayList<UIActionSheet.ActionSheetItem> menuItemNames = new DomainMenuItems(this);
        AliyunUI.makeExtendActionSheet(DnsDomainListAdapter.getAdapterActivity(adapter), title, menuItemNames, new DomainMenuClickListener(this)).showMenu();
        TrackUtils.count("DNS_Con", "DeleteDomain_DNS");
    }

}
