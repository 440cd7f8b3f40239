/*
 * Shows one list of amounts grouped by business type, loaded from the one-console API in a single
 * call. onCreate sets up the header and then triggers a refresh. getRefreshResultList builds a
 * SumEvaluateByBizType2 request and sends it through Mercury with an OweListRefreshCallback. That
 * callback fills the adapter and calls back through showResultOf. There is no paging:
 * getMoreResultList is empty, and the callback reports every response as the last page.
 */
package com.alibaba.aliyun.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request.SumEvaluateByBizType2;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.mercury.launcher.Mercury;

/**
 * 开发票-未开具的列表页面
 */
public class InvoiceOweListActivity extends AliyunListActivity<InvoiceOweAdapter> {

    public InvoiceOweAdapter adapter;
    public AliyunHeader header;

    /**
     * 供回调调用showResult
     */
    public static void showResultOf(InvoiceOweListActivity activity) {
        activity.showResult();
    }

    @Override
    public void getRefreshResultList() {
        SumEvaluateByBizType2 request = new SumEvaluateByBizType2();
        CommonOneConsoleRequest consoleRequest = new CommonOneConsoleRequest(request.product(),request.apiName(),null, request.buildJsonParams());
        Mercury mercury = Mercury.getInstance();
        // The callback reads this activity's adapter field directly rather than calling
        // getAdapter, so that field must already be set when the response is bound.
        mercury.fetchData(consoleRequest,new OweListRefreshCallback(this));
    }

    @Override
    public void getMoreResultList() {
        //不需要做加类
    }

    @Override
    public InvoiceOweAdapter getAdapter() {
        // The adapter is created once and then reused, and the list view is attached only on that
        // first creation.
        if(adapter == null){
            adapter = new InvoiceOweAdapter(this);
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
        long sumAmount = 0 ;
        Intent intent = getIntent();
        if(intent != null ){
            sumAmount = intent.getLongExtra("sumAmount",0);
        }
        header = (AliyunHeader) findViewById(R.id.header);
        header.setTitle(getResources().getString(R.string.invoice_owe_list));
        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // This runs after the header is built, so the load starts on a complete screen.
        doRefresh();
    }
}
