/*
 * Acts as a hub for invoice tasks, with four rows leading to requesting an invoice, the invoice
 * list, invoice title settings (opened for a result) and addresses. Requesting first checks
 * through Mercury whether an invoice customer exists. A cached non-empty list with a non-null
 * first element navigates at once; otherwise the loading view is shown and the fetch callback
 * decides. needShowSetAddrDialog chooses between the request screen and a setup alert.
 * canPerformClick and the loading view's visibility gate performInvoiceRequest. The result from
 * customer setup updates the flag.
 */
package com.alibaba.aliyun.biz.invoice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.Invoice.InvoiceCustomerEntity;
import com.alibaba.aliyun.component.datasource.paramset.invoice.ListInvoiceCustomers;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.listitem.ItemView;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.List;

@Route(path = "/receipt/manager", extras = -2147483647)
public class InvoiceManagerActivity extends AliyunBaseActivity implements View.OnClickListener{

    private static final String TAG = "ReceiptManagerAC";
    /**
     * This request code is matched in onActivityResult to pick out results from customer setup.
     */
    private static int CUSTOMER_REQUEST_CODE = 10;

    private AliyunHeader mHeader;
    private ItemView mRequest;
    private ItemView mList;
    private ItemView mInfo;
    private ItemView mAddr;
    private LinearLayout mLoading;

    private CommonDialog mDialog = null;
    private boolean needShowSetAddrDialog = true;
    private boolean canPerformClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackUtils.count("Mine", "Invoice");
        setContentView(R.layout.ac_receipt_manager);
        initViews();
        initHeader();
    }

    private void initHeader() {
        mHeader = (AliyunHeader)findViewById(R.id.header);
        mHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initViews(){
       findViewById(R.id.item_request).setOnClickListener(this);
       findViewById(R.id.item_list).setOnClickListener(this);
       findViewById(R.id.item_info).setOnClickListener(this);
       findViewById(R.id.item_addr).setOnClickListener(this);
       mLoading  = (LinearLayout)findViewById(R.id.loadingProgressBar);
    }

    @Override
    public void onClick(View view) {
        // While the loading view is visible every tap is ignored, so only one customer lookup runs
        // at a time.
        if(mLoading.getVisibility() == View.VISIBLE){
            return;
        }

        switch (view.getId()){
            case R.id.item_request:
                loadInvoiceCustomerData();
                TrackUtils.count("Invoice", "Bill_List");
                break;
            case R.id.item_list:
                ARouter.getInstance().build("/receipt/list").navigation(this);
                TrackUtils.count("Invoice", "Invoice_List");
                break;
            case R.id.item_info:
                InvoiceCustomerManagerActivity.launchWithResult(this, CUSTOMER_REQUEST_CODE, true);
                TrackUtils.count("Invoice", "InvoiceTitle_Set");
                break;
            case R.id.item_addr:
                ARouter.getInstance().build("/receipt/addr").navigation(this);
                TrackUtils.count("Invoice", "Adress_List");
                break;
        }
    }

    private void showAlert(){
        mDialog = CommonDialog.create(this, mDialog, "尚未设置发票信息", "注意！您尚未设置有效的开票信息，无法开具发票",
                "取消", null, "去设置", new CommonDialog.DialogListener() {
                    @Override
                    public void buttonRClick() {
                        super.buttonMClick();
                        // The right-hand button opens customer setup for a result, so its outcome
                        // updates needShowSetAddrDialog.
                        InvoiceCustomerManagerActivity.launchWithResult(InvoiceManagerActivity.this, CUSTOMER_REQUEST_CODE, true);
                    }
                });
        mDialog.show();
    }


    private void loadInvoiceCustomerData(){

        List<InvoiceCustomerEntity> invoiceCustomerEntityList = Mercury.getInstance().fetchData(new ListInvoiceCustomers(),
                new GenericsCallback<List<InvoiceCustomerEntity>>() {
                    @Override
                    public void onSuccess(List<InvoiceCustomerEntity> list) {
                        super.onSuccess(list);
                        // Loading must be hidden before performInvoiceRequest, because that method
                        // returns early while the loading view is visible.
                        mLoading.setVisibility(View.GONE);
                        // A customer counts as set only if the list is non-empty and its first
                        // element is non-null; for example, a list holding just null still
                        // triggers the alert.
                        if (list != null && list.size() > 0 && list.get(0) != null ) {
                            needShowSetAddrDialog = false;
                        } else {
                            needShowSetAddrDialog = true;
                        }

                        // On the network path canPerformClick was set true before loading began,
                        // so this call navigates or alerts. After a cache hit it was reset to
                        // false, so this call does nothing.
                        performInvoiceRequest();
                    }

                    @Override
                    public void onFail(Object data) {
                        super.onFail(data);
                        // A failure or exception only hides loading, and canPerformClick stays
                        // true.
                        mLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                        mLoading.setVisibility(View.GONE);
                    }
                });

        // This uses the cached list returned synchronously by fetchData to decide whether to
        // navigate without waiting.
        if(invoiceCustomerEntityList != null && invoiceCustomerEntityList.size() > 0 && invoiceCustomerEntityList.get(0) != null){
            needShowSetAddrDialog = false;

            // canPerformClick is true only around this synchronous call and is reset afterwards,
            // so the later callback from the same fetch does not open the request screen a second
            // time.
            canPerformClick = true;
            performInvoiceRequest();
            canPerformClick = false;
        }else{
            // The flag is set before loading is shown so the callback, after hiding loading, is
            // allowed to proceed.
            canPerformClick = true;
            mLoading.setVisibility(View.VISIBLE);
        }
    }

    private void performInvoiceRequest(){
        // Both gates must pass: the flag shows a request is pending, and a visible loading view
        // means the lookup is still running.
        if(!canPerformClick || mLoading.getVisibility() == View.VISIBLE)
            return;

        if(needShowSetAddrDialog){
            // 弹出设置发票信息的提示
            showAlert();
        }else{
            ARouter.getInstance().build("/receipt/request").navigation(this);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results from customer setup that return RESULT_OK with data change the flag; other
        // results leave it as it was.
        if(requestCode == CUSTOMER_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null){
            //从设置发票信息返回标题，设置成功则返回true，失败或者不设置则返回false
            boolean isResultSuccess = data.getBooleanExtra("_isSettingAddrSuccess", true);

            // A missing extra defaults to true, which clears the flag so the next request goes
            // straight to the request screen.
            if(isResultSuccess){
                needShowSetAddrDialog = false;
            }else{
                needShowSetAddrDialog = true;
            }

        }
    }
}
