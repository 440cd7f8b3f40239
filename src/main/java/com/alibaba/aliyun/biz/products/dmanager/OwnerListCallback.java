/*
 * Turns a registrant profile query result into the template list of a
 * DomainOwnerTemplateSelectFragment. It groups the profiles and builds wrapper rows, and for user
 * type "1" it preselects the first selectable template. It then appends the add-template row,
 * switches between the list and the add-template layout, and finally reports counts to the
 * fragment's listener.
 */
package com.alibaba.aliyun.biz.products.dmanager;

import android.view.View;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.RegistrantProfileStatusList;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.QueryRegistrantProfilesResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;

import java.util.List;

public class OwnerListCallback
    extends AliyunListFragment<DomainOwnerSelectAdapter>
        .RefreshCallback<CommonOneConsoleResult<QueryRegistrantProfilesResult>> {

    public OwnerListCallback(final DomainOwnerTemplateSelectFragment ownerTemplateSelectFragment) {
        // The base RefreshCallback is an inner class of AliyunListFragment, so its constructor
        // needs the enclosing fragment instance, passed with this qualified super call.
        ownerTemplateSelectFragment.super();
        owner = ownerTemplateSelectFragment;
    }

    public final DomainOwnerTemplateSelectFragment owner;

    @Override
    public boolean isLastPage(CommonOneConsoleResult<QueryRegistrantProfilesResult> result) {
        // Every response is treated as the last page, matching the single 500-item request the
        // fragment makes.
        return true;
    }

    @Override
    public void bindAdapterData(CommonOneConsoleResult<QueryRegistrantProfilesResult> result) {

        RegistrantProfileStatusList list = new RegistrantProfileStatusList();
        if (result != null && result.data != null) {
            list = DomainTemplateWrapper.classify(result.data);

            List<DomainTemplateWrapper> dataList = DomainTemplateWrapper.getDomainTemplateWrapper(list);
            // For user type "1", the first template that passes the email and audit checks becomes
            // the selection on every load, replacing any earlier one. The listener hears of it as
            // if it were clicked. For example, rows [unverified, verified and success] select the
            // second.
            if ("1".equals(DomainOwnerTemplateSelectFragment.getUserType(owner))) {
                final DomainTemplateWrapper w = DomainOwnerTemplateSelectFragment.selectableWrapperOf(owner, dataList);
                if (w != null) {
                    DomainOwnerTemplateSelectFragment.setSelectedProfileId(owner, w.entity.registrantProfileId);
                    owner.chooseDomainOwnerRadioId.clear();
                    owner.chooseDomainOwnerRadioId.put(
                        DomainOwnerTemplateSelectFragment.getSelectedProfileId(owner),
                        DomainOwnerTemplateSelectFragment.getSelectedProfileId(owner));
                    if (owner.listener != null) {
                        owner.listener.select(DomainOwnerTemplateSelectFragment.getSelectedProfileId(owner));
                    }
                }
            }

            if (dataList != null) {
                // Appends a wrapper with a null entity and null type after the auto-selection
                // above, and the adapter draws it as the add-template row.
                dataList.add(new DomainTemplateWrapper(null, null, false, false));
                DomainOwnerTemplateSelectFragment.peekAdapter(owner).setList(dataList);
            }
            // A non-null grouped result shows the list even when it holds no profiles. Only a
            // missing result or missing data shows the add-template layout.
            if (list != null) {
                DomainOwnerTemplateSelectFragment.getAddTemplateLayout(owner).setVisibility(View.GONE);
                DomainOwnerTemplateSelectFragment.getTemplateLayout(owner).setVisibility(View.VISIBLE);
            } else {
                DomainOwnerTemplateSelectFragment.getAddTemplateLayout(owner).setVisibility(View.VISIBLE);
                DomainOwnerTemplateSelectFragment.getTemplateLayout(owner).setVisibility(View.GONE);
            }
        } else {
            DomainOwnerTemplateSelectFragment.getAddTemplateLayout(owner).setVisibility(View.VISIBLE);
            DomainOwnerTemplateSelectFragment.getTemplateLayout(owner).setVisibility(View.GONE);
        }

        if (owner.listener != null) {
            // The total is the sum of the five audit-status groups; for example, 2 success, 1
            // auditing and 1 failure gives count 4 and availableAuditedCount 2. When result or its
            // data is null, list is still the object built above, so the counts come from its
            // groups and not from the zero branch.
            int count = list == null ? 0 :
                        list.audit_auditing.size() + list.audit_failure.size() + list.audit_no_audit.size() +
                                list.audit_success.size() + list.audit_unknow.size();
            int availableCount = list == null ? 0 : list.email_valid.size();
            int availableAuditedCount = list == null ? 0 : list.audit_success.size();
            owner.listener.templateCount(
                DomainOwnerTemplateSelectFragment.getUserType(owner), count, availableCount, availableAuditedCount);
        }
    }
}
