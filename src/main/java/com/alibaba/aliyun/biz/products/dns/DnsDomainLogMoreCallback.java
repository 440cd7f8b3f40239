/*
 * Appends the next page of domain logs to DnsDomainLogFragment's adapter, keeping only non-null
 * entries whose timestamp AppUtils.isInHalfYear accepts. Paging continues while pages come back
 * full and their final entry still passes that half-year check. The load-complete hook runs after
 * every reply.
 */
package com.alibaba.aliyun.biz.products.dns;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.DnsDomainLogType;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.DescribeDomainLogsResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class DnsDomainLogMoreCallback extends
        AliyunListFragment<DnsDomainLogAdapter>.GetMoreCallback<CommonOneConsoleResult<DescribeDomainLogsResult>> {
    private final DnsDomainLogFragment fragment;

    public DnsDomainLogMoreCallback(DnsDomainLogFragment fragment) {
        // Qualified superclass call: the inner GetMoreCallback needs the enclosing fragment
        // instance.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void bindAdapterData(CommonOneConsoleResult<DescribeDomainLogsResult> result) {
        if (result != null && result.data != null
                && result.data.domainLogs != null && result.data.domainLogs.domainLog != null) {
            List<DnsDomainLogType> domainLogTypes = new ArrayList<DnsDomainLogType>();
            for (DnsDomainLogType dnsDomainLogType : result.data.domainLogs.domainLog) {
                // Entries that fail the check are dropped without notice, so an appended page may
                // hold fewer than ten rows, or none at all.
                if (dnsDomainLogType != null && AppUtils.isInHalfYear(dnsDomainLogType.actionTimestamp)) {
                    domainLogTypes.add(dnsDomainLogType);
                }
            }
            DnsDomainLogFragment.getLogAdapter(fragment).setMoreList(domainLogTypes);
        }
        DnsDomainLogFragment.finishLoadMoreLog(fragment);
    }

    @Override
    public boolean isLastPage(CommonOneConsoleResult<DescribeDomainLogsResult> result) {
        if (result != null && result.data != null
                && result.data.domainLogs != null
                && result.data.domainLogs.domainLog != null
                && result.data.domainLogs.domainLog.size() == DnsDomainLogFragment.getPageSizeForMore(fragment)) {
            // The page-full test uses the raw size before filtering, and only the last entry's
            // timestamp is checked. For example, ten entries whose tenth is outside the half year
            // end paging, while ten whose tenth is inside ask for more.
            int index = result.data.domainLogs.domainLog.size();
            boolean inHalfYear = AppUtils.isInHalfYear(result.data.domainLogs.domainLog.get(index - 1).actionTimestamp);
            if (inHalfYear) return false;
        }
        return true;
    }
}
