/*
 * Runs the invoice management screen. It shows the amount that can still be invoiced, a short
 * preview of recent invoices, and links to history, applying, title management and the owed-order
 * list. onCreate binds the views and listeners and starts the remote loads. loadInvoices feeds
 * either showInvoiceList or showEmptyState, while fetchSumEvaluate stores the SumEvaluate shared
 * with the explanation dialog and fills in the total. Bus receivers registered in onCreate rerun
 * both loads after a refund, revoke or apply success event, and onDestroy unregisters them under
 * the same tag.
 */
package com.alibaba.aliyun.invoice;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request.QueryInvoice;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request.SumEvaluateByParentBizType;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response.QueryInvoiceResult;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response.SumEvaluateByParentBizTypeResult;
import com.alibaba.aliyun.invoice.entity.InvoiceDTO;
import com.alibaba.aliyun.invoice.entity.SumEvaluate;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.account.service.model.AccountTag;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.acache.launcher.ACache;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.text.MoneyUtils;
import com.alibaba.wireless.security.aopsdk.replace.android.view.Display;

import java.util.List;
import java.util.Map;

@SPM("a2c3c.12160673")
@Route(path = "/receipt/manager", extras = -2147483647)
public class InvoiceManagerActivity extends AliyunBaseActivity {
    public AliyunHeader header;
    public TextView totalMoneyView;
    public View totalExplainView;
    public View applyView;
    public View titleLinearLayout;
    public View spareView;
    public View owedLinearLayout;
    public View moreLinearLayout;
    public View noInvoiceView;
    public View invoiceView;
    public LinearLayout invoiceListLayout;
    /**
     * Latest breakdown from fetchSumEvaluate. It is null until the first successful response and
     * is replaced on each refresh.
     */
    public SumEvaluate sumEvaluate;

    /**
     * Resolved through ARouter in loadAccountTags. It stays null if that lookup has not run or did
     * not complete.
     */
    public AccountService accountService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_manager);

        header = (AliyunHeader) findViewById(R.id.header);
        totalMoneyView = (TextView) findViewById(R.id.total_money);
        totalExplainView = findViewById(R.id.total_explain);
        applyView = findViewById(R.id.apply);
        titleLinearLayout = findViewById(R.id.title_linearLayout);
        owedLinearLayout = findViewById(R.id.owed_linearLayout);
        moreLinearLayout = findViewById(R.id.more_linearLayout);
        noInvoiceView = findViewById(R.id.no_invoice);
        invoiceView = findViewById(R.id.invoice);
        invoiceListLayout = (LinearLayout) findViewById(R.id.invoice_list);

        //Header
        header.setTitle(getResources().getString(R.string.invoice_management));
        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //发票记录列表
        loadInvoices();

        //查看更多
        moreLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(InvoiceManagerActivity.this, InvoiceHistoryActivity.class);
                startActivity(intent);
                TrackUtils.count("invoice", "Invoice_List");
            }
        });
        //说明
        totalExplainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DescribeInvoiceAmountView describeInvoiceAmountView = new DescribeInvoiceAmountView(InvoiceManagerActivity.this);
                // Passes sumEvaluate as it stands at click time, which is still null if the total
                // has not loaded yet.
                describeInvoiceAmountView.setData(sumEvaluate);
                describeInvoiceAmountView.show();
            }
        });
        //申请发票
        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(InvoiceManagerActivity.this, InvoiceApplyActivity.class);
                startActivity(intent);
                TrackUtils.count("invoice", "Bill_List");
            }
        });
        //管理发票抬头
        titleLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(InvoiceManagerActivity.this, InvoiceTitleActivity.class);
                startActivity(intent);
                TrackUtils.count("invoice", "InvoiceTitle_Set");
            }
        });
        //欠单列表
        owedLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InvoiceManagerActivity.this, InvoiceOweListActivity.class);
                startActivity(intent);
                TrackUtils.count("invoice", "ArrearList");
            }
        });
        // Starts the account tag update and the total fetch after all listeners are set.
        // fetchSumEvaluate answers later through its callback, so the total may fill in after the
        // list or before it.
        InvoiceConsts.loadCodeAddress();//加载地址信息
        loadAccountTags();//更新账号标签
        fetchSumEvaluate();//可开具总金额

        // Registered last. Any of the three events reloads both the preview list and the total.
        registerBusReceivers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same class-name tag that each Receiver was created with in
        // registerBusReceivers.
        Bus.getInstance().unregist(this, InvoiceManagerActivity.class.getName());
    }

    /**
     * All three events share one handler body that reloads the preview list and the total, so both
     * reflect the refund, revoke or new application.
     */
    private void registerBusReceivers(){
        //退票后刷新列表
        Bus.getInstance().regist(this, "message_invoice_refund_success", new Receiver(InvoiceManagerActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> messages, Bundle data) {
                loadInvoices();
                fetchSumEvaluate();
            }
        });
        //作废后刷新列表
        Bus.getInstance().regist(this, "message_invoice_revoke_success", new Receiver(InvoiceManagerActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> messages, Bundle data) {
                loadInvoices();
                fetchSumEvaluate();
            }
        });
        //申请后刷新列表
        Bus.getInstance().regist(this, "message_invoice_apply_success", new Receiver(InvoiceManagerActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> messages, Bundle data) {
                loadInvoices();
                fetchSumEvaluate();
            }
        });
    }

    public final void loadAccountTags() {
        // Catches and ignores any exception from the ARouter lookup or the tag updates, so screen
        // setup carries on without them.
        try {
            accountService = ARouter.getInstance().navigation(AccountService.class);
            accountService.updateTag(AccountTag.TAG_FINANCIAL, null);
            accountService.updateTag(AccountTag.TAG_MUTIINVOICETYPE, null);
        } catch (Exception e) {
        }
    }

    /**
     * 加载发票列表
     */
    public final void loadInvoices(){
        QueryInvoice request = new QueryInvoice();
        // Requests only the first page of five invoices. The full list is reached through the more
        // link, which opens InvoiceHistoryActivity.
        request.Page = 1l;
        request.PageSize = 5l;

        CommonOneConsoleRequest req = new CommonOneConsoleRequest(request.product(), request.apiName(), null, request.buildJsonParams());
        Mercury.getInstance().fetchData(req, new GenericsCallback<CommonOneConsoleResult<QueryInvoiceResult>>() {
            @Override
            public void onSuccess(CommonOneConsoleResult<QueryInvoiceResult> result) {
                // A null result, null data, null list or empty list each lead to the empty state.
                if (result != null && result.data != null && result.data.invoices != null && result.data.invoices.size() > 0) {
                    showInvoiceList(result.data.invoices);
                } else {
                    showEmptyState();
                }
            }
        });
    }

    /**
     * 展示发票列表
     */
    private void showInvoiceList(List<InvoiceDTO> list) {
        // Repeats the empty check so that any caller passing an empty list also gets the empty
        // state.
        if (list == null || list.size() == 0) {
            showEmptyState();
            return;
        }

        noInvoiceView.setVisibility(View.GONE);
        invoiceView.setVisibility(View.VISIBLE);
        // Clears the old rows first, so a reload triggered by a bus event replaces the preview
        // instead of appending to it.
        invoiceListLayout.removeAllViews();

        for (final InvoiceDTO data : list) {
            final InvoiceListItemView itemView = new InvoiceListItemView(InvoiceManagerActivity.this);
            itemView.setData(data);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(InvoiceManagerActivity.this, InvoiceDetailActivity.class);
                    // Reads the DTO back from the row itself. The captured final itemView ties
                    // each listener to its own row.
                    intent.putExtra("param_invoice_detail", itemView.getData());

                    startActivity(intent);

                    TrackUtils.count("invoice", "InvoiceActivity");
                }
            });
            invoiceListLayout.addView(itemView);

            // Adds a divider 1 raw pixel high, not 1dp, after every row, including the last.
            View line = new View(InvoiceManagerActivity.this);
            line.setBackgroundColor(ContextCompat.getColor(InvoiceManagerActivity.this, R.color.border_bold));
            invoiceListLayout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    /**
     * 显示空数据状态
     */
    public final void showEmptyState(){
        noInvoiceView.setVisibility(View.VISIBLE);
        invoiceView.setVisibility(View.GONE);

        //设置无数据高度
        int[] position = new int[2];
        // Sizes the empty view to fill from its top on screen down to the display height. For
        // example, a height of 2400 px and a top at 900 px give a view 1500 px tall.
        noInvoiceView.getLocationOnScreen(position);
        Point point = new Point();
        Display.getRealSize(getWindowManager().getDefaultDisplay(), point);
        ViewGroup.LayoutParams layoutParams = noInvoiceView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.gety(point) - position[1];
        noInvoiceView.setLayoutParams(layoutParams);
    }

    /**
     * 统计可开具发票金额
     */
    public final void fetchSumEvaluate() {
        SumEvaluateByParentBizType request = new SumEvaluateByParentBizType();
        CommonOneConsoleRequest req = new CommonOneConsoleRequest(request.product(), request.apiName(), null, request.buildJsonParams());
        Mercury.getInstance().fetchData(req, new GenericsCallback<CommonOneConsoleResult<SumEvaluateByParentBizTypeResult>>() {

            @Override
            public void onException(HandlerException e) {
                // Shows the exception message as a toast and leaves the total with its earlier
                // text.
                super.onException(e);
                AliyunUI.showNewToast(e.getMessage(), 2);
            }

            @Override
            public void onSuccess(CommonOneConsoleResult<SumEvaluateByParentBizTypeResult> result) {
                // Missing data leaves both the previous total text and sumEvaluate untouched.
                if (result == null || result.data == null || result.data.data == null) {
                    return;
                }
                sumEvaluate = result.data.data;
                // Picks the symbol from the cached locale, which defaults to zh when nothing is
                // cached. Only a value equal to zh, ignoring case, gives ¥; any other value gives
                // $.
                String str = "zh".equalsIgnoreCase(ACache.getInstance().get("locale", "zh"))
                        ? "¥" : "$";
                // Shows the sum of both amounts. For example, canInvoiceAmount 12000 and
                // isvCanInvoiceAmount 3000 are formatted together as 15000 by formatCent.
                totalMoneyView.setText(str + MoneyUtils.formatCent(sumEvaluate.canInvoiceAmount + sumEvaluate.isvCanInvoiceAmount));
            }
        });
    }
}
