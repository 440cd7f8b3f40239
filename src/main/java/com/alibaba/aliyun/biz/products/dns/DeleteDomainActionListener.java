/*
 * Deletes one DNS domain of the legacy console when the confirmation item is tapped. It sends a
 * delete request with the domain name. When the server answers true, it removes this domain from
 * the activity's adapter list and redraws the list. Any other answer only shows a failure toast.
 */
package com.alibaba.aliyun.biz.products.dns;

import com.alibaba.aliyun.component.datasource.paramset.PlainResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.DnsDomainType;
import com.alibaba.aliyun.component.datasource.paramset.products.dns.DelDomainRequest;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.facade.FetchCallback;
import com.alibaba.android.mercury.fetch.DataFetcher;

/**
 * The legacy DNS console's delete confirmation (its one item, {@link ConfirmDeleteList}): the domain is
 * deleted, and on the server's yes its row leaves the list.
 */
class DeleteDomainActionListener implements UIActionSheet.MenuItemClickListener {
    private final DnsIndexActivity activity;
    private final DnsDomainType domain;

    DeleteDomainActionListener(DnsIndexActivity activity, DnsDomainType domain) {
        this.activity = activity;
        this.domain = domain;
    }

    @Override
    public void onItemClick(int index) {
        DataFetcher.getInstance().fetchData(new DelDomainRequest(domain.domainName), new FetchCallback<PlainResult>() {
            @Override
            public void onSuccess(PlainResult response) {
                if (response != null && response.booleanValue) {
                    // List.remove matches by equals, so the row goes only if the list still holds
                    // this entry. notifyDataSetChanged then redraws the rows.
                    activity.adapter.getList().remove(domain);
                    activity.adapter.notifyDataSetChanged();
                    AliyunUI.showToast("删除成功！");
                } else {
                    AliyunUI.showToast("删除失败！");
                }
            }
        });
    }
}
