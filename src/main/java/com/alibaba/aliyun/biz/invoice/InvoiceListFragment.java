/*
 * Shows the user's invoice records as a paged list. On activity creation it builds a refresh
 * callback and a load-more callback, starts a refresh and subscribes to a bus event that refreshes
 * again. A refresh resets pageNum to 1 and fetches the first page through Mercury, showing any
 * cached list on first entry. Loading more advances pageNum before the fetch and steps it back if
 * the fetch throws. Tapping a row stores the entity and routes to the detail screen with its id.
 * The bus receiver is removed when the view is destroyed.
 */
package com.alibaba.aliyun.biz.invoice;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.biz.invoice.base.InvoiceConsts;
import com.alibaba.aliyun.component.datasource.entity.Invoice.InvoiceEntity;
import com.alibaba.aliyun.component.datasource.paramset.invoice.QueryInvoiceDetail;
import com.alibaba.aliyun.component.datasource.paramset.invoice.QueryInvoiceList;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.dropdownfilter.DropdownFilterView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

public class InvoiceListFragment extends AliyunListFragment<InvoiceListAdapter> {

    private static final String TAG = "InvoiceListFragment";

    private AliyunListFragment<InvoiceListAdapter>.RefreshCallback<List<InvoiceEntity>> doRefreshCallback;
    private AliyunListFragment<InvoiceListAdapter>.GetMoreCallback<List<InvoiceEntity>> doGetMoreCallback;

    private Long mStatus = InvoiceConsts.Status_CLOSED;
    private DropdownFilterView mFilter;

    private InvoiceListAdapter mAdapter;
    private int pageNum = 1;      //当前翻到第几页

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setNoResultsText("您目前没有发票记录！");
        // initView runs first because it creates the callbacks that the fetch methods hand to
        // Mercury.
        doRefresh();

        registerBus();
    }

    private void registerBus() {
        // The receiver is keyed by mActivity and TAG, and unRegisterBus removes it with the same
        // pair, so the two must stay in step.
        Bus.getInstance().regist(mActivity, "udate_invoice_list",
            new Receiver(TAG) {
                @Override
                public void onReceiver(Map<String, Object> eventObject, Bundle arg1) {
                    doRefresh();
                }
            });
    }

    private void unRegisterBus() {
        Bus.getInstance().unregist(mActivity, TAG);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Registration happens in onActivityCreated, so each created view adds one receiver and
        // removes it here.
        unRegisterBus();
    }

    private void initView() {
        doGetMoreCallback = new GetMoreCallback<List<InvoiceEntity>>() {
            @Override
            public void bindAdapterData(List<InvoiceEntity> list) {
                mAdapter.setMoreList(list);
            }

            @Override
            public boolean isLastPage(List<InvoiceEntity> list) {
                // A page shorter than pageSize ends paging. For example, with a pageSize of 20 a
                // page of 7 items is the last one, while a null result is not treated as last.
                return list != null && list.size() < pageSize;
            }

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                // This undoes the pre-increment in requestData so a retry asks for the same page.
                // For example, if pageNum was 2, requestData raised it to 3, and a failure puts it
                // back to 2.
                pageNum--;
                pullToRefreshListView.onRefreshComplete();
            }
        };

        doRefreshCallback = new RefreshCallback<List<InvoiceEntity>>() {
            @Override
            public void bindAdapterData(List<InvoiceEntity> list) {
                // An empty or null refresh result leaves the adapter's current rows in place
                // instead of clearing them.
                if (CollectionUtils.isNotEmpty(list)) {
                    mAdapter.setList(list);
                }
            }

            @Override
            public boolean isLastPage(List<InvoiceEntity> list) {
                // Unlike load-more, an empty first page is not reported as the last page.
                return CollectionUtils.isNotEmpty(list) && list.size() < pageSize;
            }

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                pullToRefreshListView.onRefreshComplete();
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_filter_list;
    }

    @Override
    public void initData() {
    }

    @Override
    public void requestRefreshData() {
        // Resetting pageNum here means the next load-more requests page 2.
        pageNum = 1;
        // The value fetchData returns is used as cached data for display; fresh results arrive
        // later through doRefreshCallback.
        List<InvoiceEntity> cacheList = Mercury.getInstance().fetchData(new QueryInvoiceList(InvoiceConsts.InvoiceType_ALIYUN, null, pageNum, pageSize),
                doRefreshCallback);
        // Cached rows are shown only on first entry and only when non-empty, so later refreshes
        // wait for the callback.
        if (isFirstIn() && CollectionUtils.isNotEmpty(cacheList)) {
            mAdapter.setList(cacheList);
        }
    }

    @Override
    public void requestData() {
        // pageNum is advanced before the request, which is why the load-more error handler
        // decrements it.
        Mercury.getInstance().fetchData(new QueryInvoiceList(InvoiceConsts.InvoiceType_ALIYUN, null, ++pageNum, pageSize),
                doGetMoreCallback);
    }

    @Override
    public void onContentItemClick(AdapterView<?> adapterView, View view, int position) {
        TrackUtils.count("Invoice", "Activity");

        InvoiceEntity entity = (InvoiceEntity) adapterView.getItemAtPosition(position);

        // The entity is saved under the id of a QueryInvoiceDetail built for the same invoice,
        // alongside passing the id to the route.
        final QueryInvoiceDetail paramSet = new QueryInvoiceDetail(entity.id);
        Mercury.getInstance().saveObject(paramSet.getId(), entity, false);

        ARouter.getInstance().build("/receipt/detail")
            .withLong("invoiceId", entity.id)
            .navigation(mActivity);
    }

    @Override
    public InvoiceListAdapter getAdapter() {
        // The adapter is created lazily once; the callbacks write into this same instance through
        // mAdapter.
        if (mAdapter == null) {
            mAdapter = new InvoiceListAdapter(mActivity);
            mAdapter.setListView(listView);
        }
        return mAdapter;
    }
}
