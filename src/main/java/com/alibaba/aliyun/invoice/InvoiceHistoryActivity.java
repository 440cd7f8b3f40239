/*
 * Lists the user's invoice history with a status filter and paging, and opens a detail screen for
 * a tapped invoice. onCreate sets up the header, builds the filter (which sets statusCategory to
 * all) and then refreshes. The refresh and load-more methods build a QueryInvoice for the current
 * status and page and hand the response to the two callback classes. Those callbacks reach this
 * activity's fields through the static accessors. Choosing a filter, or receiving a refund or
 * revoke success event over the bus, triggers a fresh first-page load.
 */
package com.alibaba.aliyun.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request.QueryInvoice;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response.QueryInvoiceResult;
import com.alibaba.aliyun.invoice.entity.InvoiceDTO;
import com.alibaba.aliyun.invoice.entity.InvoiceStatus;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.dropdownfilter.DropdownFilterView;
import com.alibaba.aliyun.uikit.dropdownfilter.ListPopDownDialog;
import com.alibaba.aliyun.uikit.listview.PullToRefreshListView;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 历史发票界面
 */
@Route(path = "/receipt/history", extras = -2147483647)
public class InvoiceHistoryActivity extends AliyunListActivity<InvoiceHistoryAdapter> {
    public AliyunHeader header;

    public DropdownFilterView typeFilter; //状态筛选

    /**
     * The status sent with every query. It is null until initType runs and is then changed by the
     * filter listener.
     */
    public InvoiceStatus.Category statusCategory; //状态筛选

    /**
     * Holds the list returned directly by fetchData in getRefreshResultList; the refresh callback
     * uses it to restore the adapter on error.
     */
    public List<InvoiceDTO> invoices = null;

    public InvoiceHistoryAdapter invoiceAdapter = null;

    @Override
    public void setTitle() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invoice_history;
    }

    @Override
    public void getRefreshResultList() {

        QueryInvoice queryInvoice = new QueryInvoice();
        // A refresh always asks for page 1 with the base class page size.
        queryInvoice.Page = 1L;
        queryInvoice.PageSize = pageSize;
        queryInvoice.setStatusList(statusCategory);

        CommonOneConsoleRequest request = new CommonOneConsoleRequest(queryInvoice.product(), queryInvoice.apiName(), null, queryInvoice.buildJsonParams());

        // Besides passing the response to the callback, fetchData returns a result here; a
        // non-null invoice list from it is kept in invoices.
        CommonOneConsoleResult<QueryInvoiceResult> response = Mercury.getInstance().fetchData(request, new InvoiceHistoryActivity$HistoryRefreshCallback(this));

        if (null != response && null != response.data && null != response.data.invoices) {
            invoices = response.data.invoices;
        }

        // On the first load only, that returned list is put into the adapter and shown at once
        // through showCacheResult.
        if (isFirstIn() && invoices != null) {
            invoiceAdapter.setList(invoices);
            showCacheResult();
        }
    }

    @Override
    public void getMoreResultList() {
        QueryInvoice queryInvoice = new QueryInvoice();
        // The next page is one past the base class's current page; for example, current page 2
        // requests page 3.
        queryInvoice.Page = mPage.getCurrentPage() + 1;
        queryInvoice.PageSize = pageSize;
        queryInvoice.setStatusList(statusCategory);

        CommonOneConsoleRequest request = new CommonOneConsoleRequest(queryInvoice.product(), queryInvoice.apiName(), null, queryInvoice.buildJsonParams());
        Mercury.getInstance().fetchData(request, new InvoiceHistoryActivity$HistoryGetMoreCallback(this));
    }

    @Override
    public void listItemClickListener(AdapterView<?> parent, View view, int position) {
        // Any exception, such as a failed cast of the row item, is swallowed, and the tap then
        // does nothing.
        try {
            InvoiceDTO invoice = (InvoiceDTO) parent.getItemAtPosition(position);

            Intent intent = new Intent(this, InvoiceDetailActivity.class);
            intent.putExtra("param_invoice_detail", invoice);
            Log.e("InvoiceData", "InvoiceHistoryActivity redAmount:" + invoice.redAmount +",remainAmount:" +invoice.remainAmount);
            startActivity(intent);
            TrackUtils.count("invoice", "InvoiceActivity_List");
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        header = (AliyunHeader) findViewById(R.id.header);
        typeFilter = (DropdownFilterView) findViewById(R.id.type_filter);

        header.setTitle(getResources().getString(R.string.invoice_history_title));
        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // initType must run before doRefresh so the first query carries CATEGORY_ALL rather than a
        // null status.
        initType();

        doRefresh();

        registerBusReceivers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The class name used here matches the tag given to both receivers in
        // registerBusReceivers.
        Bus.getInstance().unregist(this, InvoiceHistoryActivity.class.getName());
    }

    private void registerBusReceivers() {

        // A refund or revoke success reported over the bus reloads the list from page 1.
        Bus.getInstance().regist(this, "message_invoice_refund_success", new Receiver(InvoiceHistoryActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> map, Bundle bundle) {

                InvoiceHistoryActivity.onRefundSuccess(InvoiceHistoryActivity.this);
            }
        });

        Bus.getInstance().regist(this, "message_invoice_revoke_success", new Receiver(InvoiceHistoryActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> map, Bundle bundle) {
                InvoiceHistoryActivity.onRevokeSuccess(InvoiceHistoryActivity.this);
            }
        });
    }

    public static void onRefundSuccess(InvoiceHistoryActivity activity) {

        activity.doRefresh();
    }

    public static void onRevokeSuccess(InvoiceHistoryActivity activity) {

        activity.doRefresh();
    }

    public final void initType() {
        // Eleven options in a fixed order, each shown with its category's description. Index 0 is
        // CATEGORY_ALL, which matches the default selection and the initial statusCategory.
        List<TypeFilterOption> dataList = new ArrayList<>();

        dataList.add(new TypeFilterOption() {{
            this.category = InvoiceStatus.Category.CATEGORY_ALL;
            this.display = this.category.getDescribe();
        }});

        dataList.add(new TypeFilterOption() {{
            this.category = InvoiceStatus.Category.CATEGORY_APPLYING;
            this.display = this.category.getDescribe();
        }});

        dataList.add(new TypeFilterOption() {{
            this.category = InvoiceStatus.Category.CATEGORY_APPLIED;
            this.display = this.category.getDescribe();
        }});

        dataList.add(new TypeFilterOption() {{
            this.category = InvoiceStatus.Category.CATEGORY_CLOSING;
            this.display = this.category.getDescribe();
        }});

        dataList.add(new TypeFilterOption() {{
            this.category = InvoiceStatus.Category.CATEGORY_CLOSED;
            this.display = this.category.getDescribe();
        }});

        dataList.add(new TypeFilterOption() {{
            this.category = InvoiceStatus.Category.CATEGORY_REFUNDING;
            this.display = this.category.getDescribe();
        }});

        dataList.add(new TypeFilterOption() {{
            this.category = InvoiceStatus.Category.CATEGORY_STRIKE;
            this.display = this.category.getDescribe();
        }});

        dataList.add(new TypeFilterOption() {{
            this.category = InvoiceStatus.Category.CATEGORY_CANCEL;
            this.display = this.category.getDescribe();
        }});

        dataList.add(new TypeFilterOption() {{
            this.category = InvoiceStatus.Category.CATEGORY_POST_UN;
            this.display = this.category.getDescribe();
        }});

        dataList.add(new TypeFilterOption() {{
            this.category = InvoiceStatus.Category.CATEGORY_PART_RED;
            this.display = this.category.getDescribe();
        }});

        dataList.add(new TypeFilterOption() {{
            this.category = InvoiceStatus.Category.CATEGORY_POST;
            this.display = this.category.getDescribe();
        }});

        typeFilter.setOptions(dataList);
        typeFilter.setDefaultSelectedOption(0);
        // A new choice stores its category and reloads from page 1; a null option is ignored.
        typeFilter.setOnFilterChangedListener(new DropdownFilterView.OnFilterChangedListener<TypeFilterOption>() {
            @Override
            public void onFilterChanged(int position, TypeFilterOption option) {
                if (null != option) {
                    statusCategory = option.category;
                    reloadList(InvoiceHistoryActivity.this);

                    TrackUtils.count("invoice", "SwitchStatus");
                }
            }
        });

        statusCategory = InvoiceStatus.Category.CATEGORY_ALL;
    }

    /**
     * A filter option that also carries the invoice status category it selects.
     */
    public static class TypeFilterOption extends ListPopDownDialog.FilterOption {
        public InvoiceStatus.Category category;
    }

    @Override
    public InvoiceHistoryAdapter getAdapter() {

        // Created once and reused, so refresh and both callbacks update the same adapter.
        if (invoiceAdapter == null) {
            invoiceAdapter = new InvoiceHistoryAdapter(this);
        }

        return invoiceAdapter;
    }

    /**
     * These static accessors let the callback classes read this activity's fields.
     */
    public static List getInvoices(InvoiceHistoryActivity activity) {
        return activity.invoices;
    }

    public static InvoiceHistoryAdapter getInvoiceAdapter(InvoiceHistoryActivity activity) {
        return activity.invoiceAdapter;
    }

    public static PullToRefreshListView getPullListView(InvoiceHistoryActivity activity) {
        return activity.mPullContentListView;
    }

    /**
     * Returns the same pull-to-refresh view as getPullListView, and both page-size accessors
     * return the same pageSize.
     */
    public static PullToRefreshListView getMorePullListView(InvoiceHistoryActivity activity) {
        return activity.mPullContentListView;
    }

    public static int getMorePageSize(InvoiceHistoryActivity activity) {
        return activity.pageSize;
    }

    public static int getRefreshPageSize(InvoiceHistoryActivity activity) {
        return activity.pageSize;
    }

    public static void reloadList(InvoiceHistoryActivity activity) {
        activity.doRefresh();
    }

    public static void setStatusCategory(InvoiceHistoryActivity activity, InvoiceStatus.Category category) {
        activity.statusCategory = category;
    }
}
