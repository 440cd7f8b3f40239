/*
 * Acts on the choice made in a domain row's action sheet. Item id 0 builds a DeleteDomain request
 * for the row's domain and sends it through Mercury; DeleteDomainCallback then removes the row on
 * success. Item id 1 opens DnsEditDomainActivity for the domain and the adapter's current group,
 * with the result returned to the adapter's activity. The domain and adapter are reached through
 * the DomainMoreClickListener that created this listener.
 */
package com.alibaba.aliyun.biz.products.dns;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request.DeleteDomain;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;

/**
 * Switches on index2, the item id set in DomainMenuItems, not on the position. Items are
 * added conditionally, so position 0 can be the change-group item.
 */
public class DomainMenuClickListener implements UIActionSheet.ExtendMenuItemClickListener
{

    /**
     * Source of the tapped row's domainType and adapter.
     */
    public final DomainMoreClickListener parent;

    public DomainMenuClickListener(DomainMoreClickListener clickListener)
    {
        parent = clickListener;
    }
    
    @Override
    public void onItemClick(int index1, int index2)
    {
        switch (index2)
        {
            case 0:
                // The request is built from the DeleteDomain object's product, apiName and JSON
                // parameters, with DomainName as the only field set here; the third argument is
                // passed as null.
                DeleteDomain deleteDomain = new DeleteDomain();
                deleteDomain.DomainName = parent.domainType.domainName;
                CommonOneConsoleRequest request = new CommonOneConsoleRequest(deleteDomain.product(),
                                                                              deleteDomain.apiName(),
                                                                              null,
                                                                              deleteDomain.buildJsonParams());
                // The callback's progress message uses the deleting text, and it holds this
                // listener so it can find the row to remove.
                Mercury.getInstance().fetchData(request,
                                                Conditions.make(false, false, false),
                                                new DeleteDomainCallback(this,
                                                                         DnsDomainListAdapter.getAdapterActivity(parent.adapter),
                                                                         "",
                                                                         DnsDomainListAdapter.getAdapterActivity(parent.adapter).getResources().getString(R.string.dns_dns_domain_deleting)));
                break;

            case 1:
                // The host activity must handle request code 1002 in its result handling to react
                // to the edit.
                DnsEditDomainActivity.startActivityForResult(DnsDomainListAdapter.getAdapterActivity(parent.adapter),
                                                             parent.domainType.domainName,
                                                             DnsDomainListAdapter.getCurrentGroup(parent.adapter),
                                                             1002);
                break;

            // Any other id is ignored.
            default:
                break;
        }
    }
}
