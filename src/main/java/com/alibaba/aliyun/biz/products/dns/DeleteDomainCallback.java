/*
 * Handles the server reply to a domain-delete request started from a domain row's action-sheet
 * menu. On success the deleted domain is dropped from the list adapter and the list is redrawn;
 * otherwise a failure toast is shown. Both toasts are built from the row's domain name held by the
 * menu listener, not from the reply.
 */
package com.alibaba.aliyun.biz.products.dns;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.DeleteDomainResult;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;

public class DeleteDomainCallback extends DefaultCallback<CommonOneConsoleResult<DeleteDomainResult>>
{

    /**
     * Gives access to the row's domain and its adapter through menuListener.parent, so the
     * callback knows which list entry to remove.
     */
    public final DomainMenuClickListener menuListener;
    
    public DeleteDomainCallback(DomainMenuClickListener menuListener, Context context, String title, String message)
    {
        super(context, title, message);
        this.menuListener = menuListener;
    }
    
    @Override
    public void onSuccess(CommonOneConsoleResult<DeleteDomainResult> result)
    {
        super.onSuccess(result);
        // Success means the reply carries a non-empty domainName; a null reply, null data or empty
        // name all count as failure.
        if (result != null && result.data != null && !TextUtils.isEmpty(result.data.domainName)) {
            AliyunUI.showNewToast(String.format(DnsDomainListAdapter.getAdapterActivity(menuListener.parent.adapter).getResources().getString(R.string.dns_dns_delete_success), new Object[]{menuListener.parent.domainType.domainName}), 1);
            // The entry is removed by object identity from the adapter's backing list, and the
            // notify call on the next line is what makes the row disappear.
            menuListener.parent.adapter.getList().remove(menuListener.parent.domainType);
            menuListener.parent.adapter.notifyDataSetChanged();
        } else {
            AliyunUI.showNewToast(String.format(DnsDomainListAdapter.getAdapterActivity(menuListener.parent.adapter).getResources().getString(R.string.dns_dns_delete_fail), new Object[]{menuListener.parent.domainType.domainName}), 2);
        }

    }

}
