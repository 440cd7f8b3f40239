/*
 * Replaces DnsDomainLogFragment's list with page 1 of the domain logs, keeping only non-null
 * entries that AppUtils.isInHalfYear accepts. When the reply carries no log list the adapter is
 * not touched, so the earlier rows stay. The load-complete hook runs either way.
 */
package com.alibaba.aliyun.biz.products.dns;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.DnsDomainLogType;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.DescribeDomainLogsResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class DnsDomainLogRefreshCallback extends AliyunListFragment<DnsDomainLogAdapter>.RefreshCallback<CommonOneConsoleResult<DescribeDomainLogsResult>> {

    private final DnsDomainLogFragment fragment;

    public DnsDomainLogRefreshCallback(DnsDomainLogFragment fragment) {
        // Qualified superclass call: the inner RefreshCallback needs the enclosing fragment
        // instance.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void bindAdapterData(CommonOneConsoleResult<DescribeDomainLogsResult> result) {
        if (result != null && result.data != null
                && result.data.domainLogs != null && result.data.domainLogs.domainLog != null) {
            // A new list is built, so the reply's own list stays unfiltered.
            List<DnsDomainLogType> domainLogTypes = new ArrayList<DnsDomainLogType>();
            for (DnsDomainLogType dnsDomainLogType : result.data.domainLogs.domainLog) {
                if (dnsDomainLogType != null && AppUtils.isInHalfYear(dnsDomainLogType.actionTimestamp)) {
                    domainLogTypes.add(dnsDomainLogType);
                }
            }
            // A page where every entry was filtered out gives an empty list here.
            DnsDomainLogFragment.getLogAdapter(fragment).setList(domainLogTypes);
        }
        DnsDomainLogFragment.finishRefreshLog(fragment);

    }

    @Override
    public boolean isLastPage(CommonOneConsoleResult<DescribeDomainLogsResult> result) {
        // More pages are requested only when the raw page has exactly getPageSize3 (10) entries
        // and the tenth entry is still within the half year. Fewer entries, or an older last
        // entry, end paging.
        if (result != null && result.data != null
                && result.data.domainLogs != null
                && result.data.domainLogs.domainLog != null
                && result.data.domainLogs.domainLog.size() == DnsDomainLogFragment.getPageSize3(fragment)) {
            int index = result.data.domainLogs.domainLog.size();
            boolean inHalfYear = AppUtils.isInHalfYear(result.data.domainLogs.domainLog.get(index - 1).actionTimestamp);
            if (inHalfYear) return false;
        }
        return true;
    }
}
