/*
 * Refresh callback for the invoice address list. It treats each response as the last page. When a
 * response carries a module, it stores that module's address list on the owning activity and gives
 * the same list to the activity's adapter.
 */
package com.alibaba.aliyun.invoice;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response.GetCustomerAddressResult;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;

public class AddressRefreshCallback extends AliyunListActivity<InvoiceAddressListAdapter>.RefreshCallback<CommonOneConsoleResult<GetCustomerAddressResult>> {

    private final InvoiceAddressListActivity owner;

    public AddressRefreshCallback(InvoiceAddressListActivity owner) {
        // owner.super() is Java's qualified superclass constructor call; it binds this instance of
        // the inner RefreshCallback class to the given activity.
        owner.super();
        this.owner = owner;
    }

    @Override
    public boolean isLastPage(CommonOneConsoleResult<GetCustomerAddressResult> getCustomerAddressResultCommonOneConsoleResult) {
        // The address query has no paging, so every response ends loading.
        return true;
    }

    @Override
    public void bindAdapterData(CommonOneConsoleResult<GetCustomerAddressResult> moduleCommonOneConsoleResult) {
        if (moduleCommonOneConsoleResult != null
                && moduleCommonOneConsoleResult.data != null
                && moduleCommonOneConsoleResult.data.module != null
                ) {

            owner.addressList = moduleCommonOneConsoleResult.data.module.customerInvoiceAddressDTO;
            owner.adapter.setList(owner.addressList);
        }
    }
}
