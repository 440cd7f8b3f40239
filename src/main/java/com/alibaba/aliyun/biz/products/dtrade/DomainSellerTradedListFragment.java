/*
 * Shows the seller's completed domain trades as a paged list that does nothing on row click. Page
 * 1 loads when the host activity is created. requestRefreshData and requestData build a
 * GetCompletedDomainList for page 1 or the next page. TradedFirstPageCallback and
 * TradedNextPageCallback then replace or extend the adapter that getAdapter creates lazily.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.dtrade.adapter.DomainSellerTradedAdapter;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.GetCompletedDomainList;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.android.mercury.launcher.Mercury;

public class DomainSellerTradedListFragment extends AliyunListFragment<DomainSellerTradedAdapter> {

    /**
     * Null until getAdapter first runs. The page callbacks read it through getTradedAdapter.
     */
    public DomainSellerTradedAdapter adapter;
    public TextView noResultsView;
    public DomainSellerTradedListFragment() {
        super();
        setFragmentName(DomainSellerTradedListFragment.class.getSimpleName());
    }

    // Lets the page callbacks reach the list adapter.
    public static DomainSellerTradedAdapter getTradedAdapter(DomainSellerTradedListFragment fragment) {
        return fragment.adapter;
    }

    @Override
    public void onContentItemClick(AdapterView<?> adapterView, View view, int position) {
    }

    @Override
    public void initData() {
    }

    @Override
    public DomainSellerTradedAdapter getAdapter() {
        // Built once and reused, so the base class and both callbacks work with the same adapter.
        if (adapter == null) {
            adapter = new DomainSellerTradedAdapter(hostActivity);
            adapter.setListView(listView);
        }
        return adapter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_domain_seller_traded_list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the first load. The list stays empty until the page-1 reply is bound.
        doRefresh();
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        android.view.View rootView = super.onCreateView(inflater,container,savedInstanceState);
        noResultsView = (TextView)rootView.findViewById(R.id.no_results);
        noResultsView.setText(R.string.domain_trade_no_domain);
        return rootView;
    }

    @Override
    public void requestData() {
        // The page number is one past the last loaded page, e.g. after page 1 this asks for page 2
        // with the same pageSize.
        GetCompletedDomainList request = new GetCompletedDomainList("sellerId", page.getCurrentPage()+1, pageSize);
        Mercury.getInstance().fetchData(request, new TradedNextPageCallback(this));
    }

    @Override
    public void requestRefreshData() {
        GetCompletedDomainList request = new GetCompletedDomainList(
                "sellerId", 1, pageSize);
        // A page-1 reply replaces whatever is shown.
        Mercury.getInstance().fetchData(request, new TradedFirstPageCallback(this));
    }
}
