/*
 * Lists the current bucket's CORS rules and opens the detail screen for a tapped rule. A refresh
 * fetches GetBucketCors through Mercury with XDomainRefreshCallback. On the first entry, the value
 * fetchData returns is also bound at once, and onLoadComplete is called here. initView must run
 * before doRefresh, because it sets titleView and creates the callback that requestRefreshData
 * passes to fetchData.
 */
package com.alibaba.aliyun.biz.products.oss.bucket;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.biz.products.oss.OssHelper;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.request.GetBucketCors;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.response.CORSRule;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class XDomainSettingFragment extends AliyunListFragment<XDomainAdapter> {

    public static final String TAG8 = "XDomainSettingFrag";

    public View titleView;
    /**
     * Created lazily by getAdapter, which also attaches it to listView.
     */
    public XDomainAdapter adapter = null;
    /**
     * Set only on the first-entry path; later refreshes update the adapter through the callback
     * and leave this field unchanged.
     */
    public List<CORSRule> rules;
    public RefreshCallback<CommonMobileResult<List<CORSRule>>> refreshCallback;

    @Override
    public void initData() {

    }

    @Override
    public XDomainAdapter getAdapter() {
        if (adapter == null) {
            adapter = new XDomainAdapter(hostActivity);
            adapter.setListView(listView);
        }
        return adapter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.oss_xdomain_setting_fragment;
    }

    @Override
    public void onContentItemClick(AdapterView parent, View view, int position) {
        // The item is passed whole, so the detail screen shows it without a fetch.
        CORSRule rule = (CORSRule) parent.getItemAtPosition(position);
        OssXDomainRuleDetailActivity.launch(hostActivity, rule);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setNoResultsText("您还未设置Cors规则");
        setNoResultsDescText("请到 OSS PC 端控制台进行设置");

        initView();
        doRefresh();
    }

    private void initView() {
        titleView = rootView.findViewById(R.id.title);

        refreshCallback = new XDomainRefreshCallback(this);
    }

    @Override
    public void requestData() {

    }

    @Override
    public void requestRefreshData() {
        CommonMobileResult<List<CORSRule>> result = Mercury.getInstance().fetchData(new GetBucketCors(OssHelper.getBucketName(), OssHelper.getRegionId()),
                Conditions.make(true, true, true), refreshCallback);
        // The returned value is used only on first entry. If it is null, rules keeps its previous
        // value, and the title is hidden when that value is empty.
        if (isFirstIn()) {
            if (null != result) {
                rules = result.result;
                adapter.setList(rules);
            }
            if (CollectionUtils.isEmpty(rules)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
            }

            onLoadComplete();
        }
    }

}
