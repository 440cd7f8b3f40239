/*
 * Lets the user send an issued invoice to an email address. onCreate reads the invoice number and
 * ids from the intent and builds the header, input and send button. It then calls loadSendRecord
 * to prefill the address. The prefill first asks the server for past send records and uses the
 * last one. When that gives no address, fails or throws, fillRecentEmail falls back to the locally
 * stored history. The send button is enabled only while the input is a valid address, and a
 * successful send stores that address locally and moves on to InvoiceSuccessActivity.
 */
package com.alibaba.aliyun.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobilePlainResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request.QuerySendEmailRecord;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request.SendInvoiceToEmail;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response.QuerySendEmailRecordResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.button.MainButton;
import com.alibaba.aliyun.uikit.input.InputOne;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.text.CheckUtils;

public class InvoiceSendEmailActivity extends AliyunBaseActivity {

    public AliyunHeader header;
    public InputOne emailInput;
    public MainButton sendButton;

    /**
     * 发票id
     */
    public long invoiceInfoId;

    /**
     * 发票id
     */
    public long invoiceId;

    /**
     * 发票号码
     */
    public String invoiceNo;

    /**
     * 选择邮件
     */
    public final void fillRecentEmail() {
        //本地取
        InvoiceConsts.loadEmailHistory();
        // This reads from the history loaded just above, and when it gives null or empty text the
        // field keeps whatever it already holds.
        String email = InvoiceConsts.getRecentEmail();
        if (!TextUtils.isEmpty(email)) {
            emailInput.setText(email);
        }
    }

    /**
     * Prefills the address from the server's send records and falls back to local history whenever
     * that path gives no address.
     */
    public final void loadSendRecord() {
        QuerySendEmailRecord sendEmailRecord= new QuerySendEmailRecord();
        CommonOneConsoleRequest consoleRequest = new CommonOneConsoleRequest(sendEmailRecord.product(),sendEmailRecord.apiName(),null,sendEmailRecord.buildJsonParams());
        Mercury mercury = Mercury.getInstance();
        mercury.fetchData(consoleRequest,
                Conditions.make(true, true, true),
                new DefaultCallback<CommonOneConsoleResult<QuerySendEmailRecordResult>>(this, null,
                        getResources().getString(R.string.invoice_send_email_load)) {
                    @Override
                    public void onSuccess(CommonOneConsoleResult<QuerySendEmailRecordResult> result) {
                        super.onSuccess(result);
                        // Each link in the chain is checked, so a missing data, module or record
                        // list, or an empty list, falls through to local history.
                        if(result != null && result.data != null && result.data.module != null && result.data.module.sendEmailRecordDTO != null && result.data.module.sendEmailRecordDTO.size() > 0){
                            // The last entry is used; with three records the index is 2.
                            int i = result.data.module.sendEmailRecordDTO.size()-1;
                            emailInput.setText(result.data.module.sendEmailRecordDTO.get(i).email);
                        }else{
                            fillRecentEmail();
                        }
                    }
                    @Override
                    public void onFail(Object request) {
                        super.onFail(request);
                        // Failure and exception both fall back to local history, so the field can
                        // still be filled when the record query does not succeed.
                        fillRecentEmail();
                    }

                    @Override
                    public void onException(HandlerException exception) {
                        super.onException(exception);
                        fillRecentEmail();
                    }
                }
        );

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }

        // When an extra is missing, both ids default to 0 and the invoice number to null.
        invoiceInfoId = intent.getLongExtra("param_invoice_info_id", 0);
        invoiceNo = intent.getStringExtra("param_invoice_no");
        invoiceId = intent.getLongExtra("param_invoice_id", 0);

        setContentView(R.layout.activity_invoice_send_email);
        header = (AliyunHeader) findViewById(R.id.header);
        emailInput = (InputOne) findViewById(R.id.email);
        sendButton = (MainButton) findViewById(R.id.send);

        header.setTitle(getResources().getString(R.string.invoice_detail_send_email));
        header.showLeft();
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The button starts disabled, and only the watcher below turns it on.
        sendButton.setEnabled(false);
        emailInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check runs after each edit, so removing the "@" from a valid address
                // disables the button again.
                if (CheckUtils.isEmail(s.toString())) {
                    sendButton.setEnabled(true);
                } else {
                    sendButton.setEnabled(false);
                }
            }

        });


        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This sends the typed address together with the invoice number and invoice id
                // read in onCreate.
                Mercury.getInstance()
                        .fetchData(
                                new SendInvoiceToEmail(emailInput.getText(),invoiceNo, invoiceId),
                                Conditions.make(false, false, false),
                                new DefaultCallback<CommonMobileResult<CommonMobilePlainResult>>(InvoiceSendEmailActivity.this,
                                        "", getResources().getString(R.string.invoice_email_sending)) {

                                    @Override
                                    public void onSuccess(CommonMobileResult<CommonMobilePlainResult> one) {
                                        super.onSuccess(one);
                                        // Only an explicit true result counts as sent; a null
                                        // response, a null result or false shows the failure
                                        // toast.
                                        if (one != null && one.result != null && one.result.booleanValue) {
                                            // The address is saved before leaving so that
                                            // fillRecentEmail can offer it later when the server
                                            // has no record.
                                            InvoiceConsts.saveEmailHistory(emailInput.getText());

                                            Intent intent = new Intent(InvoiceSendEmailActivity.this, InvoiceSuccessActivity.class);
                                            intent.putExtra("param_invoice_email", emailInput.getText());
                                            startActivity(intent);
                                            // This screen is finished so that going back from the
                                            // success screen does not return to the form.
                                            finish();
                                        } else {
                                            AliyunUI.showNewToast(getResources().getString(R.string.invoice_email_send_fail), 2);
                                        }
                                    }

                                    @Override
                                    public void onFail(Object one) {
                                        super.onFail(one);
                                        AliyunUI.showNewToast(getResources().getString(R.string.invoice_email_send_fail), 2);
                                    }

                                    @Override
                                    public void onException(HandlerException exception) {
                                        super.onException(exception);
                                        // Here the exception's own message is shown, unlike the
                                        // fixed failure text used in the other two cases.
                                        AliyunUI.showNewToast(exception.getMessage(), 2);
                                    }
                                }
                        );


            }
        });
        // This is called last, once emailInput has been found, because every path of the prefill
        // writes into it.
        loadSendRecord();
        doNothing();
    }

    public final void doNothing() {
    }
}
