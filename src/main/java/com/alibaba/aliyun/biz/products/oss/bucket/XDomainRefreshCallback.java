/*
 * Feeds GetBucketCors results into an XDomainSettingFragment, setting the whole rule list on its
 * adapter and showing or hiding its title.
 */
package com.alibaba.aliyun.biz.products.oss.bucket;

import android.view.View;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.response.CORSRule;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;

import java.util.List;

public class XDomainRefreshCallback extends AliyunListFragment<XDomainAdapter>.RefreshCallback<CommonMobileResult<List<CORSRule>>> {

    public final XDomainSettingFragment fragment;

    public XDomainRefreshCallback(XDomainSettingFragment fragment) {
        // Qualified superclass constructor call: RefreshCallback is an inner class of
        // AliyunListFragment, so the fragment becomes its enclosing instance.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public boolean isLastPage(CommonMobileResult<List<CORSRule>> data) {
        // Every response is treated as the final page, so the rule list is handled as a single
        // page.
        return true;
    }

    @Override
    public void bindAdapterData(CommonMobileResult<List<CORSRule>> data) {
        // A null response hides the title. A non-null response shows it only when the list has
        // rules.
        if (null == data) {
            fragment.titleView.setVisibility(View.GONE);
            return;
        }

        fragment.adapter.setList(data.result);
        fragment.titleView.setVisibility(null == data.result || data.result.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
