/*
 * Shows the seller's domains that are up for auction as a paged list. Page 1 loads when the host
 * activity is created, and later pages load on demand through Mercury; the two page callbacks
 * write into the shared adapter field. Tapping a row opens the bid detail screen. The row action
 * hook shows a two-entry sheet and sends the choice to DomainTradeActionHandler. The
 * pendingRefresh flag links these paths: it is set before leaving for another screen or starting
 * an action, and onResume reloads when it is set, so the list is fresh on return.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.dtrade.adapter.DomainSellerBiddingAdapter;
import com.alibaba.aliyun.component.datasource.entity.products.dtrade.DomainTradeAuctionResultEntity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.DomainDealGetAuctioningDomainList;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.alert.KAlertItem;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.ArrayList;
import java.util.List;

public class DomainSellerBidingListFragment extends AliyunListFragment<DomainSellerBiddingAdapter> implements DomainSellerBiddingAdapter.OperateListener {

    /**
     * Set when a row is opened or an action is picked. Cleared after a reload, or when the action
     * fails or throws.
     */
    public boolean pendingRefresh = false;
    /**
     * Null until getAdapter first runs, then created once and shared with the base class and both
     * page callbacks.
     */
    public DomainSellerBiddingAdapter adapter;

    public TextView noResultsView;
    public KAlertItem alertItem;
    /**
     * Built in onCreateView, so onAction depends on the view having been created first.
     */
    public DomainTradeActionHandler actionHandler;

    public DomainSellerBidingListFragment() {
        super();
        setFragmentName(DomainSellerBidingListFragment.class.getSimpleName());
    }

    // Lets the page callbacks reach the list adapter.
    public static DomainSellerBiddingAdapter getAdapterFrom(DomainSellerBidingListFragment fragment) {
        return fragment.adapter;
    }

    @Override
    public void onContentItemClick(AdapterView<?> adapterView, View view, int position) {
        DomainTradeAuctionResultEntity item = (DomainTradeAuctionResultEntity)adapterView.getItemAtPosition(position);
        DomainSellerBidDetailActivity.launch(hostActivity, item.saleId, item.domainName, item.aucSessionId);
        // Marks the list stale, so onResume reloads it when the detail screen closes.
        pendingRefresh = true;
        TrackUtils.count("Domain_Con", "Seller_DomainActivity");
    }

    @Override
    public void initData() {
    }

    @Override
    public DomainSellerBiddingAdapter getAdapter() {
        // Creating the adapter only on first call keeps one instance per fragment, and also
        // registers this fragment as its operate listener.
        if (adapter == null) {
            adapter = new DomainSellerBiddingAdapter(hostActivity);
            adapter.setListView(listView);
            adapter.setOperateListener(this);
        }
        return adapter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_domain_seller_biding_list;
    }

    @Override
    public void onAction(int position, final DomainTradeAuctionResultEntity item) {
        List<UIActionSheet.ActionSheetItem> menuArrays = new ArrayList<>();
        // The same id is used to look up the label in the handler and is passed back by the sheet
        // on selection. The second entry is shown in the warning color.
        menuArrays.add(new UIActionSheet.ActionSheetItem(actionHandler.getActionName(10), 10));
        menuArrays.add(new UIActionSheet.ActionSheetItem(actionHandler.getActionName(11), UIActionSheet.COLOR_WRAN, 11));

        AliyunUI.makeExtendActionSheet(hostActivity, "", menuArrays, new UIActionSheet.ExtendMenuItemClickListener() {
            @Override
            public void onItemClick(int itemPicked, int id) {
                // Set before the action runs, so onResume reloads if the action leaves this
                // screen. Every outcome below clears the flag, and success also reloads at once.
                pendingRefresh = true;
                actionHandler.onTradeAction(id, item.toTradeItem(),
                        null, new GenericsCallback<Object>() {
                            @Override
                            public void onSuccess(Object response) {
                                doRefresh();
                                pendingRefresh = false;
                            }

                            @Override
                            public void onFail(Object response) {
                                pendingRefresh = false;
                            }

                            @Override
                            public void onException(final HandlerException exception) {
                                pendingRefresh = false;
                            }
                        }
                );
            }
        }).showMenu();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads page 1 as soon as the host activity exists.
        doRefresh();
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        android.view.View rootView = super.onCreateView(inflater,container,savedInstanceState);
        noResultsView = (TextView)rootView.findViewById(R.id.no_results);
        noResultsView.setText(R.string.domain_trade_no_domain);
        alertItem = (KAlertItem)rootView.findViewById(R.id.alert);
        // The alert row opens a help page in a web view, titled with the break-rule string.
        alertItem.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                WindvaneActivity.launch(hostActivity, "https://help.cloudvendor.example/document_detail/51141.html", getString(R.string.domain_break_rule));
            }
        });

        // Needs hostActivity, so it is created here with the view rather than in the constructor.
        actionHandler = new DomainTradeActionHandler(hostActivity, this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 only when something has marked the list stale, then clears the flag
        // so later resumes do not reload again.
        if (pendingRefresh) {
            doRefresh();
            pendingRefresh = false;
        }
    }

    public final DomainDealGetAuctioningDomainList newAuctionRequest(int pageNo) {
        // The page size comes from the base fragment, so page n asks for the n-th block of
        // getPageSize() entries. The first argument is passed as null.
        return new DomainDealGetAuctioningDomainList(null, pageNo, getPageSize());
    }

    @Override
    public void requestData() {
        // Asks for the page after the last one the base class's page tracker recorded, e.g.
        // current page 2 requests page 3, and the callback appends the result.
        Mercury.getInstance().fetchData(newAuctionRequest(page.getCurrentPage() + 1), new AuctionNextPageCallback(this));
    }

    @Override
    public void requestRefreshData() {
        // Always requests page 1, and the callback replaces the whole list.
        Mercury.getInstance().fetchData(newAuctionRequest(1), new AuctionFirstPageCallback(this));
    }
}
