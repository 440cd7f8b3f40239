/*
 * Tab that shows a bucket's access endpoints (public, internal and an optional VPC one) in a list
 * header, and its custom domains as list rows. onActivityCreated builds the header, list and
 * adapter. The first tab event fetches the data, and later events re-render the cached
 * cnamesResult without a new request. cnamesResult can be written both from fetchData's return
 * value and from the callback. Every callback outcome calls renderViews, which does nothing while
 * no result is cached.
 */
package com.alibaba.aliyun.biz.products.oss.bucket;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.biz.products.base.monitor.TabSlideChangeEventListener;
import com.alibaba.aliyun.biz.products.oss.OssHelper;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.request.GetBucketCnames;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.response.GetBucketCnamesResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.uikit.input.UIInputView1;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.collections4.CollectionUtils;

public class OssDomainMgrFragment extends AliyunBaseFragment implements TabSlideChangeEventListener {

    public View headerView;
    public View selfTitleView;
    public UIInputView1 internetInput;
    public UIInputView1 vpcInput;
    public UIInputView1 intranetInput;
    public ListView listView;
    public OssDomainMgrAdapter adapter;
    public GetBucketCnamesResult cnamesResult;
    /**
     * True until the first tab event; getAndSet lets exactly one event start the fetch, even if
     * events repeat.
     */
    public AtomicBoolean firstLoad = new AtomicBoolean(true);

    @Override
    public int getLayoutId() {
        return R.layout.oss_domain_mgr_frag;
    }

    private void initView() {
        headerView = LayoutInflater.from(hostActivity).inflate(R.layout.oss_domain_mgr_header, null);
        intranetInput = headerView.findViewById(R.id.intranet);
        internetInput = headerView.findViewById(R.id.internet);
        vpcInput = headerView.findViewById(R.id.vpc);
        selfTitleView = headerView.findViewById(R.id.self_title);
        listView = rootView.findViewById(R.id.lv);
        // Keeps the ListView to at most one header if initView runs again on the same list.
        if (listView.getHeaderViewsCount() == 0) {
            listView.addHeaderView(headerView);
        }

        adapter = new OssDomainMgrAdapter(hostActivity);
        adapter.setListView(listView);
        listView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public void onEvent(String eventTAG, Map<String, Object> param) {
        // The first event loads from the network. Later events only redraw the stored result, so
        // switching back to this tab does not re-request.
        if (firstLoad.getAndSet(false)) {
            fetchCnames();
        }else {
            renderViews();
        }
    }

    private void fetchCnames() {
        final GetBucketCnames request = new GetBucketCnames(OssHelper.getBucketName(), OssHelper.getRegionId());
        // fetchData both returns a value and calls the callback. A non-null return is stored
        // below, so cnamesResult may be set before any callback runs.
        CommonMobileResult<GetBucketCnamesResult> response = Mercury.getInstance().fetchData(request, new GenericsCallback<CommonMobileResult<GetBucketCnamesResult>>() {

            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                // Even on an exception or failure the views are redrawn, showing whatever result
                // was stored earlier, if any.
                refreshViews();
            }

            @Override
            public void onFail(Object errorResult) {
                super.onFail(errorResult);
                refreshViews();
            }

            @Override
            public void onSuccess(CommonMobileResult<GetBucketCnamesResult> commonMobileResult) {
                super.onSuccess(commonMobileResult);
                // A null wrapper keeps the earlier value, while a non-null wrapper whose payload
                // is null clears it.
                if (commonMobileResult != null) {
                    storeCnames(commonMobileResult.result);
                }
                refreshViews();
            }
        });
        // Stored but not drawn here; drawing waits for a callback or the next tab event.
        if (response != null) {
            cnamesResult = response.result;
        }
    }

    private void storeCnames(GetBucketCnamesResult response) {
        cnamesResult = response;
    }

    private void refreshViews() {
        renderViews();
    }

    private void renderViews() {
        // Nothing is shown until a result has been stored.
        if (cnamesResult == null)
            return;
        internetInput.setContent(cnamesResult.publicEndPoint);
        intranetInput.setContent(cnamesResult.internelEndPoint);
        // The VPC row is only ever made visible here, never hidden again, so it stays shown once a
        // VPC endpoint has appeared.
        if (!TextUtils.isEmpty(cnamesResult.vpcEndPoint)) {
            vpcInput.setVisibility(View.VISIBLE);
            vpcInput.setContent(cnamesResult.vpcEndPoint);
        }
        // The list is only replaced when non-empty. An empty or null list hides the section title
        // but leaves any rows the adapter already holds.
        if (CollectionUtils.isNotEmpty(cnamesResult.cnames)) {
            adapter.setList(cnamesResult.cnames);
            selfTitleView.setVisibility(View.VISIBLE);
        }else {
            selfTitleView.setVisibility(View.GONE);
        }

    }
}
