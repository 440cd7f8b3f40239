/*
 * Lists the negative evaluation records for one business type, under a summary row built from the
 * launching intent. onCreate reads the amount, parent type, type and name extras, builds
 * sumBizType, fixes pageSize at 100 and triggers a refresh. getRefreshResultList requests page 1
 * of RelatedNegativeEvaluateList with a NegativeListRefreshCallback. getMoreResultList requests
 * the next page with a MoreNegativeListCallback. Both callbacks share this activity's public lists
 * and adapter field, and they reach showResult and pageSize through the static helpers here.
 */
package com.alibaba.aliyun.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request.RelatedNegativeEvaluateList;
import com.alibaba.aliyun.invoice.entity.SumEvaluateBizType;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.ArrayList;
import java.util.List;

/**
 * 开发票-未开具的列表页面
 */
public class InvoiceOweListActivity2 extends AliyunListActivity<InvoiceOweAdapter2> {

    public AliyunHeader header;
    public InvoiceOweAdapter2 adapter;
    /**
     * These are the rows given to the adapter on refresh: the summary item, a section item, then
     * the records.
     */
    public List<SumEvaluateBizType> resultList = new ArrayList<>();
    public List<SumEvaluateBizType> bizTypeList = new ArrayList<>();
    /**
     * This holds only the records from the latest response, because each callback clears it and
     * refills it.
     */
    public List<SumEvaluateBizType> negativeList = new ArrayList<>();
    public String sumAmount="0";
    public String parentBizType;
    public String bizType;
    public String bizTypeName;
    public SumEvaluateBizType sumBizType;

    /**
     * 供回调调用showResult
     */
    public static void showResultOf(InvoiceOweListActivity2 activity) {
        activity.showResult();
    }

    /**
     * 供回调读取pageSize
     */
    public static int pageSizeOf(InvoiceOweListActivity2 activity) {
        // Both callbacks compare a response's size with this value to decide whether another page
        // exists.
        return activity.pageSize;
    }

    @Override
    public void getRefreshResultList() {
        // The list is cleared before the request because the refresh callback appends the summary
        // and section rows again, so without this a second refresh would show them twice.
        resultList.clear();
        RelatedNegativeEvaluateList request2 = new RelatedNegativeEvaluateList(false,parentBizType,bizType,1,pageSize);
        CommonOneConsoleRequest consoleRequest2 = new CommonOneConsoleRequest(request2.product(),request2.apiName(),null, request2.buildJsonParams());
        Mercury mercury2= Mercury.getInstance();
        mercury2.fetchData(consoleRequest2,new NegativeListRefreshCallback(this));
    }

    @Override
    public void getMoreResultList() {
        // This requests the page after the current one with the same page size; for example, after
        // page 1 of 100 rows it asks for page 2.
        RelatedNegativeEvaluateList request2 = new RelatedNegativeEvaluateList(false,parentBizType,bizType,mPage.getCurrentPage()+1,pageSize);
        CommonOneConsoleRequest consoleRequest2 = new CommonOneConsoleRequest(request2.product(),request2.apiName(),null, request2.buildJsonParams());
        Mercury mercury2= Mercury.getInstance();
        mercury2.fetchData(consoleRequest2,new MoreNegativeListCallback(this));
    }

    @Override
    public InvoiceOweAdapter2 getAdapter() {
        if(adapter == null){
            adapter = new InvoiceOweAdapter2(this);
            adapter.setListView(mContentListView);
        }
        return adapter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invoice_owe_list;
    }

    @Override
    public void listItemClickListener(AdapterView<?> parent, View view, int position) {
    }

    @Override
    public void setTitle() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if(intent != null ){
            sumAmount = intent.getStringExtra("sumAmount");
            parentBizType = intent.getStringExtra("parentBizType");
            bizType = intent.getStringExtra("bizType");
            bizTypeName = intent.getStringExtra("bizTypeName");
        }
        header = (AliyunHeader) findViewById(R.id.header);
        header.setTitle(getResources().getString(R.string.invoice_owe_list));
        header.showLeft();
        sumBizType = new SumEvaluateBizType();
        sumBizType.BizTypeName = bizTypeName;
        // The summary row shows the total passed in the intent, not a value from the API.
        sumBizType.CanInvoiceAmountShow = sumAmount;
        // This is set before doRefresh so that the first request and the last-page checks both use
        // 100.
        pageSize = 100;
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        doRefresh();

    }
    private void doNothing() {}
}
