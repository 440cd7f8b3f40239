/*
 * Shows the user's invoice email addresses either for managing them (mode 0) or for picking one
 * and sending an invoice to it (mode 1, with the send bar shown). Launch extras set the mode,
 * flags, invoice number and id. doRefresh then leads to queryEmailList, whose EmailRefreshCallback
 * stores and binds the result through the static accessors. The header's add action opens the edit
 * screen, and a successful return from it re-queries the list. Selecting an address in the adapter
 * sets selectedEmail, which the send button posts together with the invoice number and id.
 */
package com.alibaba.aliyun.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobilePlainResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request.QueryEmail;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request.SendInvoiceToEmail;
import com.alibaba.aliyun.invoice.entity.InvoiceEmail;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/receipt/emailaddr")
public class InvoiceEmailManagerActivity extends AliyunListActivity<InvoiceEmailAdapter> {

    public static final String TAG = "EmailManager";

    /**
     * Request codes handed to the edit screen; onActivityResult re-queries the list when either
     * one returns RESULT_OK.
     */
    public static final int REQUEST_ADD_EMAIL_CODE = 101;

    public static final int REQUEST_EDIT_EMAIL_CODE = 102;

    public View sendLayout;

    public View sendButton;

    // 0: manage mode, 1: feedback mode
    public static int displayMode;

    public AliyunHeader header;

    public List<InvoiceEmail.EmailInfo> emailList = null;

    public InvoiceEmailAdapter emailAdapter = null;

    //是否需要反馈代开发票Email模式
    public boolean feedbackEmailMode = Boolean.FALSE;

    /**
     * Taken from the position extra and sent back unchanged under
     * param_invoice_title_select_position in the tap result.
     */
    public int position = -1;

    /**
     * Set by the adapter's selection listener or by the refresh callback's default preselection;
     * while it is null, the send button does nothing.
     */
    public InvoiceEmail.EmailInfo selectedEmail = null;

    public long invoiceId;

    public String invoiceNo;

    @Override
    public void setTitle() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invoice_email_manage;
    }

    @Override
    public void getRefreshResultList() {

        queryEmailList();
    }

    @Override
    public void getMoreResultList() {

    }

    @Override
    public void listItemClickListener(AdapterView<?> parent, View view, int position) {

        if (feedbackEmailMode) {
            Intent data= new Intent();
            data.putExtra("result_emailEntity", (InvoiceEmail.EmailInfo)getContentListView().getAdapter().getItem(position));
            data.putExtra("param_invoice_title_select_position", this.position);
            setResult(RESULT_OK,data);

            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_ADD_EMAIL_CODE || requestCode == REQUEST_EDIT_EMAIL_CODE) {
            if (resultCode == RESULT_OK) {
                queryEmailList();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Extras are read before super.onCreate, so the mode and flags are already set when the
        // base setup runs.
        Intent intent = getIntent();

        if (null != intent) {
            displayMode = intent.getIntExtra("display_mode", 0);
            feedbackEmailMode = intent.getBooleanExtra("isNeedFeedbackEmail", Boolean.FALSE);
            position = intent.getIntExtra("position", 0);
            invoiceNo = intent.getStringExtra("param_invoice_no");
            invoiceId = intent.getLongExtra("param_invoice_id", 0);
        }

        super.onCreate(savedInstanceState);

        initViews();

        this.doRefresh();
    }

    @Override
    public void onRestart() {
        super.onRestart();

        // Turns the add action back on after it was disabled when the edit screen opened.
        header.setRightTextEnable(true);
    }

    private void initViews() {

        sendLayout = findViewById(R.id.ll_send);
        sendButton = findViewById(R.id.btn_send);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InvoiceEmailManagerActivity.sendInvoiceByEmail(InvoiceEmailManagerActivity.this);
            }
        });

        if (displayMode == 0) {

            initHeader(this.getString(R.string.invoice_email_address_manager));

            sendLayout.setVisibility(View.GONE);
        } else if (displayMode == 1) {

            initHeader(this.getString(R.string.invoice_emails));

            sendLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void initHeader(String title) {

        header = (AliyunHeader)findViewById(R.id.header);

        header.setTitle(title);

        header.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabled on tap so a second tap cannot open another editor before this one
                // returns; onRestart enables it again.
                header.setRightTextEnable(false);

                // edit_mode 0 is sent with the add request code, so a RESULT_OK return reloads the
                // list.
                ARouter.getInstance()
                        .build("/receipt/editemail")
                        .withInt("edit_mode", 0)
                        .navigation(InvoiceEmailManagerActivity.this, REQUEST_ADD_EMAIL_CODE);
            }
        });

        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    public final void queryEmailList() {

        QueryEmail queryInvoice = new QueryEmail();

        CommonOneConsoleRequest request = new CommonOneConsoleRequest(queryInvoice.product(), queryInvoice.apiName(), null, queryInvoice.buildJsonParams());

        // Each query gets a new refresh callback bound to this activity; that callback replaces
        // the stored list and the adapter content.
        Mercury.getInstance().fetchData(request, Conditions.make(false, false, false), new InvoiceEmailManagerActivity$EmailRefreshCallback(this));
    }

    @Override
    public InvoiceEmailAdapter getAdapter() {

        // Created once and cached. It captures displayMode at creation, so a later mode change
        // does not reach an existing adapter.
        if(null == emailAdapter) {

            emailAdapter = new InvoiceEmailAdapter(this, displayMode);

            emailAdapter.setListView(this.mContentListView);

            emailAdapter.setEmailSelectedListener(new InvoiceEmailAdapter.EmailSelectedListener() {
                @Override
                public void onEmailSeletected(InvoiceEmail.EmailInfo emailInfo) {

                    Log.e("Alex-debug", " email = " + emailInfo.Email);
                    selectedEmail = emailInfo;
                }
            });

        }

        return emailAdapter;
    }

    public static int getDisplayMode() {
        return displayMode;
    }

    /**
     * These static accessors let the callback class read and write this activity's fields.
     */
    public static List getEmailList(InvoiceEmailManagerActivity activity) {
        return activity.emailList;
    }

    public static void setEmailList(InvoiceEmailManagerActivity activity, List emailList) {
        activity.emailList = emailList;
    }

    public static InvoiceEmailAdapter getEmailAdapter(InvoiceEmailManagerActivity activity) {
        return activity.emailAdapter;
    }

    public static InvoiceEmail.EmailInfo getSelectedEmail(InvoiceEmailManagerActivity activity) {
        return activity.selectedEmail;
    }

    public static void setSelectedEmail(InvoiceEmailManagerActivity activity, InvoiceEmail.EmailInfo email) {
        activity.selectedEmail = email;
    }

    public static AliyunHeader getHeader(InvoiceEmailManagerActivity activity) {
        return activity.header;
    }

    public static List sortDefaultFirst(InvoiceEmailManagerActivity activity, List emailList) {
        return activity.sortDefaultFirst(emailList);
    }

    public final void sendInvoiceToEmail() {

        // Nothing is sent until an address has been selected, and the tap is ignored without a
        // message.
        if (null == selectedEmail) {
            return;
        }

        SendInvoiceToEmail sendInvoiceToEmail = new SendInvoiceToEmail(selectedEmail.Email, invoiceNo, invoiceId);

        Mercury.getInstance().fetchData(sendInvoiceToEmail,
                Conditions.make(false, false, false),
                new DefaultCallback<CommonMobileResult<CommonMobilePlainResult>>(this, "", getResources().getString(R.string.invoice_email_sending)) {
                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);

                        AliyunUI.showNewToast(e.getMessage(), 2);
                    }

                    @Override
                    public void onFail(Object e) {
                        super.onFail(e);

                        AliyunUI.showNewToast(InvoiceEmailManagerActivity.this.getResources().getString(R.string.invoice_email_send_fail), 2);
                    }

                    @Override
                    public void onSuccess(CommonMobileResult<CommonMobilePlainResult> response) {
                        super.onSuccess(response);

                        // Only a non-null result whose booleanValue is true counts as sent. That
                        // case opens the success screen with the address and closes this one; any
                        // other response shows the failure toast.
                        if (null != response && null != response.result
                                && response.result.booleanValue) {

                            Intent intent = new Intent(InvoiceEmailManagerActivity.this, InvoiceSuccessActivity.class);

                            intent.putExtra("param_invoice_email", InvoiceEmailManagerActivity.getSelectedEmail(InvoiceEmailManagerActivity.this).Email);

                            InvoiceEmailManagerActivity.this.startActivity(intent);

                            InvoiceEmailManagerActivity.this.finish();
                        } else {
                            AliyunUI.showNewToast(InvoiceEmailManagerActivity.this.getResources().getString(R.string.invoice_email_send_fail), 2);
                        }
                    }
                });
    }

    public static void sendInvoiceByEmail(InvoiceEmailManagerActivity activity) {

        activity.sendInvoiceToEmail();
    }

    /**
     * Builds a new list. The first entry marked DefaultSign goes to index 0, or a new blank
     * EmailInfo goes there if none is marked, and every entry of the input then follows in input
     * order. For example, [A, B] with no default gives [blank, A, B]. Null input gives null.
     */
    public final List<InvoiceEmail.EmailInfo> sortDefaultFirst(List<InvoiceEmail.EmailInfo> emailList) {

        if (null == emailList) {
            return null;
        }

        List<InvoiceEmail.EmailInfo> sortList = new ArrayList<>();

        InvoiceEmail.EmailInfo addInstance = null;

        for (InvoiceEmail.EmailInfo email : emailList) {

            if (email.DefaultSign) {

                addInstance = email;
                sortList.add(0, email);
                break;
            }
        }

        if (null == addInstance) {
            //将默认添加项添加到第一个
            sortList.add(0, new InvoiceEmail.EmailInfo());
        }

        sortList.addAll(emailList);

        return sortList;
    }
}
