/*
 * Shows one invoice's details and lets the user ask for a refund or revoke the application.
 * onCreate takes the invoice as a parcelable extra or by id, from a long extra or a string "id"
 * extra from a URL scheme. It binds the views and fills them with initView, either at once or
 * after loadInvoice fetches the invoice. The shared invoice field feeds initView, the action
 * sheet, startRefund and revokeInvoice. A Bus receiver registered under the class name closes the
 * screen on a refund-success message, and onDestroy unregisters it under the same name; a
 * successful revoke posts its own Bus message before finishing.
 */
package com.alibaba.aliyun.invoice;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request.QueryInvoice;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request.RevokeInvoiceByInvoiceId;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response.QueryInvoiceResult;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response.RevokeInvoiceByInvoiceIdResult;
import com.alibaba.aliyun.invoice.entity.InvoiceDTO;
import com.alibaba.aliyun.invoice.entity.InvoiceStatus;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.listitem.List_1;
import com.alibaba.aliyun.uikit.listitem.List_3;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.text.MoneyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Route(path = "/invoice/detail")
public class InvoiceDetailActivity extends AliyunBaseActivity {
    public AliyunHeader header;
    public View moreButton;
    public View detailLayout;
    public TextView statusText;
    public TextView timeText;
    public List_1 sellerItem;
    public List_1 titleItem;
    public List_1 moneyItem;
    public TextView moneyTipsText;
    public List_1 dateItem;
    public List_1 numberItem;
    public List_1 typeItem;
    public List_1 propertyItem;
    public View emailTypeLayout;
    public List_1 emailItem;// 显示send邮箱地址
    public List_3 sendItem;// add邮箱地址
    public View paperTypeLayout;
    public TextView addresseeText;
    public TextView phoneText;
    public TextView addressText;
    public TextView logisticsText;
    public TextView shipNoText;
    public View shipNoCopyButton;
    public CommonDialog dialog;
    /**
     * Invoice being shown, set from the intent extra or by loadInvoice; every click handler built
     * in initView reads it when clicked, not when built.
     */
    public InvoiceDTO invoice;
    /**
     * Id used only when no parcelable invoice is passed; 0 means there is none, and loadInvoice
     * then returns without sending a request.
     */
    public Long invoiceId;

    @Override
    @SuppressLint("MissingInflatedId")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }

        // The parcelable invoice takes precedence; the long id defaults to 0 when the extra is
        // absent.
        invoice = intent.getParcelableExtra("param_invoice_detail");
        invoiceId = intent.getLongExtra("param_invoice_id", 0);

        // The string "id" extra is consulted only when both the parcelable invoice and the long id
        // are missing.
        if(invoice==null && invoiceId == 0 ) {// 兼容url scheme的id传参
            String params = intent.getStringExtra("id");
            if(params != null) {
                try {
                    // A non-numeric value such as "abc" throws and falls back to 0, so loadInvoice
                    // sends nothing and the detail views stay unfilled.
                    invoiceId = Long.valueOf(params);
                } catch (Exception e) {
                    invoiceId = Long.valueOf(0);
                }
            }
        }

        setContentView(R.layout.activity_invoice_detail);

        // 初始化view
        header = (AliyunHeader) this.findViewById(R.id.header);
        moreButton = this.findViewById(R.id.more);
        detailLayout = this.findViewById(R.id.detail_layout);
        statusText = (TextView) this.findViewById(R.id.status);
        timeText = (TextView) this.findViewById(R.id.time);
        sellerItem = (List_1) this.findViewById(R.id.seller);
        titleItem = (List_1) this.findViewById(R.id.title);
        moneyItem = (List_1) this.findViewById(R.id.money);
        moneyTipsText = (TextView) this.findViewById(R.id.money_tips);
        dateItem = (List_1) this.findViewById(R.id.date);
        numberItem = (List_1) this.findViewById(R.id.number);
        typeItem = (List_1) this.findViewById(R.id.type);
        propertyItem = (List_1) this.findViewById(R.id.property);
        emailTypeLayout = this.findViewById(R.id.type_email);
        emailItem = (List_1) this.findViewById(R.id.email);
        sendItem = (List_3) this.findViewById(R.id.send);
        paperTypeLayout = this.findViewById(R.id.type_paper);
        addresseeText = (TextView) this.findViewById(R.id.send_addressee);
        phoneText = (TextView) this.findViewById(R.id.send_phone);
        addressText = (TextView) this.findViewById(R.id.send_address);
        logisticsText = (TextView) this.findViewById(R.id.shipping_company);
        shipNoText = (TextView) this.findViewById(R.id.shipping_number);
        shipNoCopyButton = this.findViewById(R.id.shipping_number_copy);

        // The email row is hidden for every invoice type; initView only clears its content and
        // never shows it again.
        emailItem.setVisibility(View.GONE);

        // 初始化header
        header.setTitle(getResources().getString(R.string.invoice_detail_title));
        header.showLeft();
        // The listener sits on the whole header, so a click anywhere on it closes the screen, not
        // only a click on the left button.
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 初始化内容区域
        if (invoice != null) {
            initView();
        } else {
            loadInvoice();
        }

        // Registered after the views are set up, so a refund-success message from another screen
        // can close this one while it is alive.
        registerRefundReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Uses the same class-name tag as registerRefundReceiver, which removes the receiver
        // registered there.
        Bus.getInstance().unregist(this,InvoiceDetailActivity.class.getName());
    }

    /**
     * Writes every detail view from invoice and chooses which sections and which more-button
     * actions appear; called from onCreate or from the success callback of loadInvoice.
     */
    private void initView() {
        if (invoice == null) {
            moreButton.setVisibility(View.GONE);
            return;
        }
        // The more button shows for revocable or refundable invoices unless bizType is
        // YUN_MARKET_ISV, and for status 7 regardless of bizType. Each case adds at least one
        // matching action-sheet entry below, so a visible button never opens an empty sheet.
        if ((invoice.isRevoke() || invoice.isRefund()) && !"YUN_MARKET_ISV".equalsIgnoreCase(invoice.bizType)) {
            moreButton.setVisibility(View.VISIBLE);
        } else if (invoice.status == 7) {
            moreButton.setVisibility(View.VISIBLE);
        } else {
            moreButton.setVisibility(View.GONE);
        }

        // 基本信息区域初始化
        statusText.setText(String.format(getResources().getString(R.string.invoice_detail_status), InvoiceStatus.getCategory(invoice.status)
                .getDescribe()));

        timeText.setText(invoice.gmtCreateTime);

        // 信息区域初始化
        sellerItem.setContent(TextUtils.isEmpty(invoice.bizTypeName) ? "" : invoice.bizTypeName);
        titleItem.setContent(TextUtils.isEmpty(invoice.title) ? "" : invoice.title);

        // The amount passes through MoneyUtils.formatCent and gets a ¥ prefix; redAmount and
        // remainAmount below are formatted the same way.
        moneyItem.setContent("¥" + MoneyUtils.formatCent(invoice.invoiceAmount));
        Log.e("InvoiceData","InvoiceDetailActivity redAmount:" + invoice.redAmount + ",remainAmount:" + invoice.remainAmount);
        // Only status 7 shows the tip line, which gives redAmount as already returned and
        // remainAmount as still being returned.
        if (invoice.status == 7) {
            moneyTipsText.setVisibility(View.VISIBLE);
            moneyTipsText.setText(String.format("¥%s已退票,¥%s退票中", MoneyUtils.formatCent(invoice.redAmount), MoneyUtils.formatCent(
                    invoice.remainAmount)));
        } else {
            moneyTipsText.setVisibility(View.GONE);
        }

        dateItem.setContent(invoice.gmtCreateTime);
        numberItem.setContent(invoice.invoiceNo);
        typeItem.setContent(invoice.getTypeName(InvoiceDetailActivity.this));

        propertyItem.setContent(
                (invoice.isPaper() ? getResources().getString(R.string.invoice_property_paper) : getResources().getString(
                        R.string.invoice_property_electronic)) + getResources().getString(R.string.invoice_name));

        if (invoice.getStatusCategory() == InvoiceStatus.Category.CATEGORY_POST) {
            paperTypeLayout.setVisibility(View.VISIBLE);
        } else {
            paperTypeLayout.setVisibility(View.GONE);
        }

        // Paper invoices show the mailing details and never the email section; the copy button
        // copies whatever shipNo holds when it is clicked.
        if (invoice.isPaper()) {
            // 纸质发票，显示邮寄信息
            emailTypeLayout.setVisibility(View.GONE);
            paperTypeLayout.setVisibility(View.VISIBLE);
            addresseeText.setText(TextUtils.isEmpty(invoice.addressee) ? "" : invoice.addressee);
            phoneText.setText(TextUtils.isEmpty(invoice.phone) ? "" : invoice.phone);
            addressText.setText(TextUtils.isEmpty(invoice.address) ? "" : invoice.address);
            logisticsText.setText(TextUtils.isEmpty(invoice.logistics) ? "" : invoice.logistics);
            shipNoText.setText(TextUtils.isEmpty(invoice.shipNo) ? "" : invoice.shipNo);
            shipNoCopyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击复制单号
                    copyShipNo(v);
                }
            });
        } else {
            // 电子发票，显示发送邮箱
            if (isInvoicePending(invoice.status)) {
                emailTypeLayout.setVisibility(View.VISIBLE);
            } else {
                emailTypeLayout.setVisibility(View.GONE);
            }
            paperTypeLayout.setVisibility(View.GONE);
            emailItem.setContent("");
            sendItem.setContent("");
            sendItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens the email-address screen for a result with request code 999, passing
                    // the invoice info id, the invoice id and the invoice number.
                    ARouter.getInstance().build("/receipt/emailaddr")
                            .withInt("display_mode", 1)
                            .withBoolean("isNeedFeedbackEmail", false)
                            .withLong("param_invoice_info_id", invoice.invoiceInfoId)
                            .withLong("param_invoice_id", invoice.id)
                            .withString("param_invoice_no",invoice.invoiceNo)
                            .navigation(InvoiceDetailActivity.this, 999);

                }
            });
        }

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AliyunUI.makeExtendActionSheet(
                        InvoiceDetailActivity.this,
                        null,
                        new ArrayList<UIActionSheet.ActionSheetItem>() {{
                            if (invoice.isRefund() || invoice.status == 7) {
                                add(new UIActionSheet.ActionSheetItem(getResources().getString(R.string.invoice_detail_command_refund), UIActionSheet.COLOR_NORMAL, 0));
                            }
                            if (invoice.isRevoke()) {
                                add(new UIActionSheet.ActionSheetItem(getResources().getString(R.string.invoice_detail_command_cancel),
                                        UIActionSheet.COLOR_NORMAL, 1));
                            }
                        }},
                        new UIActionSheet.ExtendMenuItemClickListener() {
                            @Override
                            public void onItemClick(int section, int id) {
                                switch (id) {
                                    case 0:
                                        // Status 7 also lists the refund entry, but choosing it
                                        // only shows a toast saying partial refunds must be done
                                        // on PC; no refund starts.
                                        if (invoice.status == 7) {
                                            AliyunUI.showToast("APP暂不支持部分退票，请前往PC端操作");
                                        } else {
                                            startRefund();
                                            TrackUtils.count("invoice", "Return");
                                        }
                                        break;
                                    case 1:
                                        // 撤销申请
                                        revokeInvoice();
                                        TrackUtils.count("invoice", "Cancel");
                                        break;
                                }
                            }
                        }).showMenu();

            }
        });
    }

    public final void onInvoiceChanged() {

    }

    /**
     * Maps the raw status to its category and returns true for the applied, strike and refunding
     * categories only; every other category, or any status the mapping places elsewhere, returns
     * false.
     */
    public final boolean isInvoicePending(int status) {
        InvoiceStatus.Category category = InvoiceStatus.getCategory(status);
        return category == InvoiceStatus.Category.CATEGORY_APPLIED || category == InvoiceStatus.Category.CATEGORY_STRIKE
                || category == InvoiceStatus.Category.CATEGORY_REFUNDING;
    }

    /**
     * Queries exactly one invoice by id: page 1, size 1, first result used. Id 0 means nothing to
     * query. An empty result leaves the views unfilled with no message shown; an exception leaves
     * them unfilled and shows its message in a toast.
     */
    public final void loadInvoice() {
        if (invoiceId == 0) {
            return;
        }
        // A one-element id list with page 1 and page size 1 limits the response to the single
        // requested invoice.
        QueryInvoice queryInvoice = new QueryInvoice();
        List<Long> invoiceIdsList = new ArrayList<>();
        invoiceIdsList.add(invoiceId);
        queryInvoice.setInvoiceIdsList(invoiceIdsList);
        queryInvoice.Page = 1L;
        queryInvoice.PageSize = 1L;
        CommonOneConsoleRequest commonOneConsoleRequest = new CommonOneConsoleRequest(queryInvoice.product(), queryInvoice.apiName(), null,
                queryInvoice.buildJsonParams());
        Mercury.getInstance().fetchData(commonOneConsoleRequest,
                new GenericsCallback<CommonOneConsoleResult<QueryInvoiceResult>>() {

                    @Override
                    public void onException(HandlerException exception) {
                        AliyunUI.showNewToast(exception.getMessage(), 2);
                    }

                    @Override
                    public void onSuccess(CommonOneConsoleResult<QueryInvoiceResult> envelope) {
                        if (envelope != null) {
                            if (envelope.data != null && envelope.data.invoices != null && envelope.data.invoices.size() > 0) {
                                // Only the first returned invoice is used; it replaces the field
                                // before initView runs, so the click handlers see the loaded data.
                                invoice = envelope.data.invoices.get(0);
                                initView();

                            }
                        }
                    }
                });
    }

    public final void startRefund() {
        // invoicingType is compared through a method call on it, so it must be non-null here.
        // Electronic invoices refund through a web page; all others go to
        // InvoiceApplyRefundActivity with the whole invoice as the extra.
        if (invoice.invoicingType.equalsIgnoreCase("ELECTRONIC_INVOICE")) {

            String refundUrl = null;
            // env_code is read as a string that defaults to "-1" and is then parsed. 0 and 1 each
            // pick a page host; any other value, the default included, leaves refundUrl null and
            // leads to the toast below.
            int envCode = Integer.parseInt(Mercury.getInstance().fetchString("env_code", "-1"));
            if (envCode == 0) {
                refundUrl = "https://m.console.aliyun.com/invoice/refund?invoiceId=" + invoice.id + "&invoiceClass="
                        + invoice.invoiceClass + "&navigationBar=false";
            } else if (envCode == 1) {
                refundUrl = "https://pre-m.console.aliyun.com/invoice/refund?invoiceId=" + invoice.id + "&invoiceClass="
                        + invoice.invoiceClass + "&navigationBar=false";
            }

            if(refundUrl != null) {
                // The page opens through the "/h5/windvane" route, with the URL passed under the
                // key "url_".
                ARouter.getInstance().build("/h5/windvane").withString("url_", refundUrl).navigation(this);
            } else {
                AliyunUI.showNewToast("环境不是预发或线上", 3);
            }
        } else {
            Intent intent = new Intent(InvoiceDetailActivity.this, InvoiceApplyRefundActivity.class);
            intent.putExtra("param_invoice_detail", invoice);
            startActivity(intent);
        }
    }

    public final void revokeInvoice() {
        // Revocation is keyed by invoiceApplyId, not by the invoice id used for queries and
        // refunds.
        RevokeInvoiceByInvoiceId request = new RevokeInvoiceByInvoiceId(invoice.invoiceApplyId);
        CommonOneConsoleRequest commonOneConsoleRequest = new CommonOneConsoleRequest(request.product(), request.apiName(), null,
                request.buildJsonParams());

        Mercury.getInstance().fetchData(
                commonOneConsoleRequest,
                Conditions.make(false, false, false),
                new DefaultCallback<CommonOneConsoleResult<RevokeInvoiceByInvoiceIdResult>>(this,"",getResources().getString(R.string.invoice_detail_canceling)) {
                    @Override
                    public void onException(HandlerException exception) {
                        // Each override calls super first, so DefaultCallback's own handling runs
                        // before this screen shows its toast or dialog.
                        super.onException(exception);
                        AliyunUI.showNewToast(exception.getMessage(), 2);
                    }

                    @Override
                    public void onFail(Object failResult) {
                        super.onFail(failResult);
                        AliyunUI.showNewToast(getResources().getString(R.string.invoice_detail_revoke_fail), 2);
                    }

                    @Override
                    public void onSuccess(CommonOneConsoleResult<RevokeInvoiceByInvoiceIdResult> envelope) {
                        super.onSuccess(envelope);
                        // Three outcomes: data that reports success opens the confirmation dialog;
                        // data present but not successful shows the server's msgInfo; a missing
                        // envelope or missing data shows the generic failure string.
                        if (envelope != null && envelope.data != null && envelope.data.isSuccess()) {
                            CommonDialog.create(InvoiceDetailActivity.this,
                                    dialog,
                                    null,
                                    getResources().getString(R.string.invoice_detail_revoke_success),
                                    null, getResources().getString(R.string.invoice_notification),
                                    null,
                                    new CommonDialog.DialogListener() {
                                        @Override
                                        public void buttonMClick() {
                                            super.buttonMClick();
                                            onInvoiceChanged();
                                            // 取消申请成功后，发送Bus消息
                                            sendRevokeSuccess();
                                            finish();
                                        }
                                    }).show();

                        } else if (envelope != null && envelope.data != null) {
                            AliyunUI.showNewToast(envelope.data.msgInfo
                                    , 2);
                        } else {
                            AliyunUI.showNewToast(
                                    getResources().getString(R.string.invoice_detail_revoke_fail)
                                    , 2);
                        }
                    }
                });
    }

    /**
     * Copies shipNo under the label shippingNumber; without a clipboard service nothing is copied
     * and no toast appears.
     */
    private void copyShipNo(View view) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("shippingNumber", invoice.shipNo);
        if (cm != null) {
            cm.setPrimaryClip(clip);
            AliyunUI.showNewToast(getString(R.string.invoice_shipping_number_copy_to_clipboard), 3);
        }
    }


    /**
     * The payload is null, so receivers can rely only on the message name.
     */
    private void sendRevokeSuccess() {
        Message msg = new Message("message_invoice_revoke_success", null);
        Bus.getInstance().send(this, msg);
    }

    private void registerRefundReceiver() {
        // Any refund-success message closes this screen whatever its payload; the class-name tag
        // matches the one onDestroy uses to unregister.
        Receiver receiver = new Receiver(InvoiceDetailActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> map, Bundle bundle) {
                finish();
            }
        };

        Bus.getInstance().regist(InvoiceDetailActivity.this, "message_invoice_refund_success", receiver);
    }

}
