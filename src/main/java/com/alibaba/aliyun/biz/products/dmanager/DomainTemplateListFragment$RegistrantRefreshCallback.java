/*
 * Refresh callback for DomainTemplateListFragment. On each profile query result it groups and
 * wraps the profiles with DomainTemplateWrapper into the fragment's adapter, and it reports paging
 * from the nextPage flag.
 */
package com.alibaba.aliyun.biz.products.dmanager;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.QueryRegistrantProfilesResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;

public class DomainTemplateListFragment$RegistrantRefreshCallback
        extends AliyunListFragment<DomainTemplateAdapter>.RefreshCallback<CommonOneConsoleResult<QueryRegistrantProfilesResult>> {
        public final DomainTemplateListFragment fragment;

        public DomainTemplateListFragment$RegistrantRefreshCallback(final DomainTemplateListFragment fragment) {
            // RefreshCallback is an inner class of AliyunListFragment, so this qualified super
            // call binds the callback to the given fragment instance.
            fragment.super();
            this.fragment = fragment;
        }

        @Override
        public void bindAdapterData(CommonOneConsoleResult<QueryRegistrantProfilesResult> result) {
            // A null result or null data leaves the adapter's current list untouched.
            if (result != null && result.data != null) {
                DomainTemplateListFragment.adapterOf(fragment).setList(DomainTemplateWrapper.getDomainTemplateWrapper(DomainTemplateWrapper.classify(result.data)));
            }
        }

        @Override
        public boolean isLastPage(CommonOneConsoleResult<QueryRegistrantProfilesResult> result) {
            // Treated as the last page unless the data explicitly says nextPage is true, including
            // when the result is null.
            if (result != null && result.data != null && result.data.nextPage) {
                return false;
            }
            return true;
        }
    }
