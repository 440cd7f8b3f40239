/*
 * Shows a paged list of broker demand entries fetched through the one-console API inside a
 * pull-to-refresh list fragment. Once the activity exists the fragment starts a refresh.
 * requestRefreshData asks for page 1 and hands the reply to RefreshHandler, which replaces the
 * adapter's rows. requestData asks for the page after the current one and hands the reply to
 * LoadMoreHandler, which appends rows. Both handlers treat a reply as the last page unless it
 * holds exactly pageSize rows, and both stop the pull-to-refresh animation on failure or
 * exception.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.biz.products.dtrade.adapter.DomainBuyBackAdapter;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.BrokerDemandList;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.BrokerDemandListResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;

public class DomainBuyBackFragment extends AliyunListFragment<DomainBuyBackAdapter> {

    /**
     * Created lazily by getAdapter; both handlers write into it directly, so a response must not
     * arrive before getAdapter has run.
     */
    public DomainBuyBackAdapter mAdapter;

    @Override
    public DomainBuyBackAdapter getAdapter() {
        // Built once and bound to listView, so later calls return the same adapter and keep its
        // rows.
        if (mAdapter == null) {
            mAdapter = new DomainBuyBackAdapter(mActivity);
            mAdapter.setListView(listView);
        }

        return mAdapter;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onContentItemClick(AdapterView<?> parent, View view, int position) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // refresh
        doRefresh();
    }


    class LoadMoreHandler extends GetMoreCallback<CommonOneConsoleResult<BrokerDemandListResult>> {
        @Override
        public void bindAdapterData(CommonOneConsoleResult<BrokerDemandListResult> entity) {
            // Only a non-empty page is appended; a null reply or an empty Module.data leaves the
            // list as it was.
            if (entity != null && entity.data != null && entity.data.Module !=null &&
                    entity.data.Module.data != null && entity.data.Module.data.size() > 0  ) {
                mAdapter.setMoreList(entity.data.Module.data);
            }
        }

        @Override
        public boolean isLastPage(CommonOneConsoleResult<BrokerDemandListResult> entity) {
            // A full page means more may follow. With pageSize 20, a page of 20 rows returns
            // false, while 7 rows or a null reply returns true. A total that is an exact multiple
            // of pageSize therefore needs one more request that comes back short before the end is
            // known.
            if (entity != null && entity.data != null && entity.data.Module !=null &&
                    entity.data.Module.data != null && entity.data.Module.data.size() == pageSize) {
                return false;
            } else {
                return true;
            }

        }

        @Override
        public void onException(HandlerException he) {
            super.onException(he);
            // The base handling runs first, then the refresh animation is stopped so the list does
            // not stay in the loading state after an error.
            pullToRefreshListView.onRefreshComplete();
        }

        @Override
        public void onFail(Object error) {
            super.onFail(error);
            pullToRefreshListView.onRefreshComplete();
        }
    }

    class RefreshHandler extends RefreshCallback<CommonOneConsoleResult<BrokerDemandListResult>> {
        @Override
        public void bindAdapterData(CommonOneConsoleResult<BrokerDemandListResult> entity) {
            if (entity != null && entity.data != null && entity.data.Module != null &&
                    entity.data.Module.data != null && entity.data.Module.data.size() > 0  ) {
                // setList replaces the rows instead of appending them; an empty refresh reply
                // keeps the old rows on screen.
                mAdapter.setList(entity.data.Module.data);
            }
        }

        @Override
        public boolean isLastPage(CommonOneConsoleResult<BrokerDemandListResult> entity) {
            if (entity != null && entity.data != null && entity.data.Module != null &&
                    entity.data.Module.data != null && entity.data.Module.data.size() == pageSize) {
                return false;
            } else {
                return true;
            }

        }

        @Override
        public void onException(HandlerException he) {
            super.onException(he);
            pullToRefreshListView.onRefreshComplete();
        }

        @Override
        public void onFail(Object error) {
            super.onFail(error);
            pullToRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void requestData() {
        BrokerDemandList request = new BrokerDemandList();
        // Page numbers sent to the server start at 1; this asks for the page after the one page
        // reports as current, e.g. current 2 requests 3.
        request.curPage = page.getCurrentPage() + 1;
        request.pageSize = pageSize;

        CommonOneConsoleRequest consoleRequest = new CommonOneConsoleRequest(request.product(),request.apiName(),null,request.buildJsonParams());

        // Load-more passes explicit Conditions to fetchData, while the refresh request below uses
        // the overload without them.
        Mercury.getInstance().fetchData(consoleRequest, Conditions.make(true, true, true), new LoadMoreHandler());
    }

    @Override
    public void requestRefreshData() {
        BrokerDemandList request = new BrokerDemandList();
        // A refresh always restarts from the first page, whatever has been loaded before.
        request.curPage = 1;
        request.pageSize = pageSize;
        CommonOneConsoleRequest consoleRequest = new CommonOneConsoleRequest(request.product(),request.apiName(),null,request.buildJsonParams());
        Mercury.getInstance().fetchData(consoleRequest, new RefreshHandler());
    }
}
