/*
 * Runs the screen where a user asks to refund a single invoice taken from the launching intent,
 * and sends that request to the console backend. Reason, remark and, for paper invoices, courier
 * fields feed shared string fields through listeners, and each change calls refreshSubmitState to
 * enable or disable the apply button. For the two VAT e-invoice classes the screen also collects
 * deduction and accounting choices and a confirmation order number, and their visibility decides
 * what the request carries. On submit it builds a RefundInvoice or RefundInvoiceTwo request,
 * fetches through Mercury, and on success shows a dialog that broadcasts a bus message and closes
 * the activity.
 */
package com.alibaba.aliyun.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request.RefundInvoice;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request.RefundInvoiceTwo;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response.RefundInvoiceResult;
import com.alibaba.aliyun.invoice.entity.InvoiceAliyunCodeAddress;
import com.alibaba.aliyun.invoice.entity.InvoiceDTO;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.button.MainButton;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.dialog.CommonHintDialog;
import com.alibaba.aliyun.uikit.input.InputOne;
import com.alibaba.aliyun.uikit.input.InputThree;
import com.alibaba.aliyun.uikit.listitem.List_3;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.ArrayList;
import java.util.List;

/**
 * The public fields are the state that the listeners in initView write and refreshSubmitState and
 * the apply handler read, so any new input must update its field and then call refreshSubmitState.
 */
public class InvoiceApplyRefundActivity extends AliyunBaseActivity {
    /**
     * Invoice parsed from the intent; onCreate finishes before any view work when it is missing,
     * so later code treats it as non-null.
     */
    public InvoiceDTO invoice;
    public AliyunHeader header;
    public View addressHintLayout;
    public TextView refundAddressee;
    public TextView refundPhone;
    public TextView refundAddress;
    public List_3 reasonItem;
    /**
     * Holds the displayed text of the chosen reason, not an index, and this text is what the
     * request sends; null until the user picks one, which keeps the apply button disabled.
     */
    public String reason;
    public InputThree remarkInput;
    /**
     * Mirrors the remark input after every edit; it is required for every invoice class, so an
     * empty remark keeps submission disabled.
     */
    public String remark;
    public View shippingLayout;
    public InputOne shippingCompanyInput;
    public String shippingCompany;
    public InputOne shippingNoInput;
    public String shippingNo;
    public MainButton applyButton;
    public CommonDialog successDialog;

    public RadioGroup deductedGroup;
    public RadioGroup accountGroup;
    public RadioButton alreadyDeductedButton;
    public RadioButton notDeductedButton;
    public RadioButton alreadyAccountedButton;
    public RadioButton notAccountedButton;
    public LinearLayout deductionLayout;
    public LinearLayout accountLayout;
    public LinearLayout subscriptionLayout;

    /**
     * Deduction choice for VAT special e-invoices: -1 until a radio is picked, then 1 for already
     * deducted or 0 for not deducted.
     */
    public int deductedChoice = -1;
    public int deductedCheckedId;
    /**
     * Accounting choice for both VAT e-invoice classes, with the same -1, 1, 0 coding; both
     * requests send it as is.
     */
    public int accountedChoice = -1;
    public int accountedCheckedId;
    public LinearLayout deductedLayout;

    public LinearLayout accountContentLayout;
    public LinearLayout numberLayout;
    /**
     * Despite its name this is the EditText for the confirmation order number, read only on submit
     * and only while numberLayout is visible.
     */
    public EditText hintDialog;
    /**
     * Cached explanation dialog reused by showHint; the info click handlers null it first so a new
     * dialog with the new title and text is built.
     */
    public CommonHintDialog hintDialog2 = null;
    /**
     * Filled at submit time from the number input, or set to null when the number row is hidden,
     * so the request carries no stale number.
     */
    public String subscriptionNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (null == intent) {
            finish();
            return;
        }
        invoice = intent.getParcelableExtra("param_invoice_detail");
        if (null == invoice) {
            finish();
            return;
        }

        // The layout must be inflated before the lookups below; each findViewById result is
        // assumed present in this layout.
        setContentView(R.layout.activity_invoice_apply_refund);
        header = findViewById(R.id.header);
        addressHintLayout = findViewById(R.id.address_hint);
        refundAddressee = findViewById(R.id.refund_addressee);
        refundPhone = findViewById(R.id.refund_phone);
        refundAddress = findViewById(R.id.refund_address);
        reasonItem = findViewById(R.id.reason);
        remarkInput = findViewById(R.id.remark);
        shippingLayout = findViewById(R.id.shipping_layout);
        shippingCompanyInput = findViewById(R.id.shipping_company);
        shippingNoInput = findViewById(R.id.shipping_no);
        applyButton = findViewById(R.id.apply);

        deductedLayout = findViewById(R.id.deducted_layout);
        accountContentLayout = findViewById(R.id.account_content_layout);
        numberLayout = findViewById(R.id.number_layout);
        hintDialog = findViewById(R.id.subscription_number);
        deductedGroup = findViewById(R.id.deducted_group);
        alreadyDeductedButton = findViewById(R.id.already_deducted_button);
        notDeductedButton = findViewById(R.id.not_deducted_button);
        accountGroup = findViewById(R.id.account_group);
        alreadyAccountedButton = findViewById(R.id.already_accounted_button);
        notAccountedButton = findViewById(R.id.not_accounted_button);
        deductionLayout = findViewById(R.id.deduction_layout);
        accountLayout = findViewById(R.id.account_layout);
        subscriptionLayout = findViewById(R.id.subscription_layout);

        // Reads each group's checked id as the layout defines it, before initView attaches the
        // change listeners.
        deductedCheckedId  = deductedGroup.getCheckedRadioButtonId();
        accountedCheckedId = accountGroup.getCheckedRadioButtonId();
        initView();
    }

    /**
     * Sets up the header, the paper-only address and courier sections, every input listener, the
     * apply handler, the VAT-only sections and the info dialogs, and starts with the apply button
     * disabled.
     */
    private void initView() {
        header.setTitle(getResources().getString(R.string.invoice_refund_apply));
        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only paper invoices must be mailed back, so only they show the return address and need
        // courier name and tracking number.
        if (invoice.isPaper()) {
            // 纸质邮寄地址弹窗
            addressHintLayout.setVisibility(View.VISIBLE);
            if (null != InvoiceConsts.codeAddressList) {
                // Matches the invoice's issuing company against each address code ignoring case;
                // the loop does not stop at a match, so if several entries match, the last one's
                // contacts, phone and address stay on screen, and with no match the fields keep
                // their layout text.
                for (InvoiceAliyunCodeAddress invoiceAliyunCodeAddress : InvoiceConsts.codeAddressList) {
                    if (null != invoiceAliyunCodeAddress && null != invoiceAliyunCodeAddress.code
                            && invoiceAliyunCodeAddress.code.equalsIgnoreCase(invoice.invoiceCompany)) {
                        refundAddressee.setText(String.format(getResources().getString(R.string.invoice_info_send_addressee), invoiceAliyunCodeAddress.contacts));
                        refundPhone.setText(String.format(getResources().getString(R.string.invoice_refund_phone_prefix), invoiceAliyunCodeAddress.phone));
                        refundAddress.setText(invoiceAliyunCodeAddress.address);
                    }
                }
            }
            // 快递信息
            shippingLayout.setVisibility(View.VISIBLE);
        } else {
            addressHintLayout.setVisibility(View.GONE);
            shippingLayout.setVisibility(View.GONE);
        }
        // 退票原因选择
        reasonItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three options are built in the same order as the indices checked in
                // onItemClick, so adding or reordering a reason must change both places.
                UIActionSheet actionSheet = AliyunUI.makeActionSheet(InvoiceApplyRefundActivity.this,
                        null,
                        new ArrayList<String>() {
                            {
                                add(getResources().getString(R.string.invoice_refund_reason_info));
                                add(getResources().getString(R.string.invoice_refund_reason_type));
                                add(getResources().getString(R.string.invoice_refund_reason_money));
                            }
                        },
                        new UIActionSheet.MenuItemClickListener() {
                            @Override
                            public void onItemClick(int which) {
                                // Index 0 and 1 pick the first two reasons and any other index
                                // falls to the third, for example which = 2 stores the
                                // money-related reason.
                                if (0 == which) {
                                    reason = getResources().getString(R.string.invoice_refund_reason_info);
                                } else if (1 == which) {
                                    reason = getResources().getString(R.string.invoice_refund_reason_type);
                                } else {
                                    reason = getResources().getString(R.string.invoice_refund_reason_money);
                                }
                                // Shows the choice on the row and rechecks the button, since
                                // reason is a required field in every branch of
                                // refreshSubmitState.
                                reasonItem.setContent(reason);
                                refreshSubmitState();
                            }
                        }
                );
                actionSheet.showMenu();
            }
        });
        // Only afterTextChanged does work: it copies the full text into remark and rechecks the
        // button; the other two callbacks are required by TextWatcher and left empty.
        remarkInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                remark = s.toString();
                refreshSubmitState();
            }
        });
        // Courier company text feeds shippingCompany, which refreshSubmitState requires only for
        // paper invoices.
        shippingCompanyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                shippingCompany = s.toString();
                refreshSubmitState();
            }
        });
        // Tracking number text feeds shippingNo, also required only for paper invoices; non-paper
        // invoices send whatever value it holds, null if never typed.
        shippingNoInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                shippingNo = s.toString();
                refreshSubmitState();
            }
        });
        // Disabled until refreshSubmitState finds every field the invoice class needs.
        applyButton.setEnabled(false);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 增值税电子发票：需提交抵扣/入账状态及红字确认单编号
                if ("INVOICE_CLASS_FD_EINVOICE_VAT_COMM".equals(invoice.invoiceClass) || "INVOICE_CLASS_FD_EINVOICE_VAT_SPEC".equals(invoice.invoiceClass)) {
                    // Visibility of the number row, set by refreshSubmitState from the two
                    // choices, decides whether a number is sent at all.
                    if(numberLayout.getVisibility()==View.VISIBLE) {
                        subscriptionNumber = hintDialog.getText().toString();
                    }
                    else {
                        subscriptionNumber=null;
                    }
                    if ("INVOICE_CLASS_FD_EINVOICE_VAT_COMM".equals(invoice.invoiceClass)) {
                        // Ordinary VAT e-invoices have no deduction section, so the deduction
                        // argument is passed as null while the accounting choice and number are
                        // sent.
                        RefundInvoiceTwo refundInvoiceTwo = new RefundInvoiceTwo(invoice.id, reason, shippingNo, shippingCompany, remark, null, accountedChoice,subscriptionNumber);
                        CommonOneConsoleRequest request = new CommonOneConsoleRequest(refundInvoiceTwo.product(), refundInvoiceTwo.apiName(), null, refundInvoiceTwo.buildJsonParams());
                        // The request object is already built but nothing is sent unless the
                        // visible number is 16 or 20 characters long, for example 18 characters
                        // shows the toast and returns; the check counts characters only.
                        if (numberLayout.getVisibility() != View.GONE && subscriptionNumber.length() != 16 && subscriptionNumber.length() != 20) {
                            AliyunUI.showNewToast("红字确认单编号需要16位或20位数字",2,1);
                            return;
                        }
                        // The callback is given this activity and a refunding message; the request
                        // is sent only after the length check passes.
                        Mercury.getInstance().fetchData(request, Conditions.make(false, false, false), new DefaultCallback<CommonOneConsoleResult<RefundInvoiceResult>>(InvoiceApplyRefundActivity.this, "", getResources().getString(R.string.invoice_detail_refunding)) {
                            @Override
                            public void onException(HandlerException e) {
                                super.onException(e);
                                // Exceptions are shown to the user by their message after the base
                                // callback handles them; onFail adds nothing beyond the base.
                                AliyunUI.showNewToast(e.getMessage(), 2);
                            }

                            @Override
                            public void onFail(Object error) {
                                super.onFail(error);
                            }

                            @Override
                            public void onSuccess(CommonOneConsoleResult<RefundInvoiceResult> result) {
                                super.onSuccess(result);
                                // A null result or null data does nothing further, and a response
                                // whose data reports failure shows the server's remark instead of
                                // the success dialog.
                                if (null != result && null != result.data) {
                                    if (result.data.isSuccess()) {
                                        // 退票成功弹窗
                                        CommonDialog.create(InvoiceApplyRefundActivity.this, successDialog, null,
                                                getResources().getString(R.string.invoice_refund_success_hint), null,
                                                getResources().getString(R.string.invoice_notification),
                                                null, new CommonDialog.DialogListener() {
                                                    @Override
                                                    public void buttonMClick() {
                                                        super.buttonMClick();
                                                        // The bus message goes out before finish, so
                                                        // listeners can refresh invoice data while this
                                                        // screen closes.
                                                        notifyRefundSuccess();
                                                        finish();
                                                    }
                                                }).show();
                                    } else {
                                        AliyunUI.showNewToast(result.data.remark, 2);
                                    }

                                }
                            }
                        });
                    } else {
                        // Special VAT e-invoices also send the deduction choice, which
                        // refreshSubmitState requires to be 0 or 1 while its section is visible.
                        RefundInvoiceTwo refundInvoiceTwo = new RefundInvoiceTwo(invoice.id, reason, shippingNo, shippingCompany, remark, deductedChoice, accountedChoice,subscriptionNumber);
                        CommonOneConsoleRequest request = new CommonOneConsoleRequest(refundInvoiceTwo.product(), refundInvoiceTwo.apiName(), null, refundInvoiceTwo.buildJsonParams());
                        // Same 16 or 20 length rule as the ordinary VAT branch, checked before the
                        // fetch so an invalid number never leaves the device.
                        if (numberLayout.getVisibility() != View.GONE && subscriptionNumber.length() != 16 && subscriptionNumber.length() != 20) {
                            AliyunUI.showNewToast("红字确认单编号需要16位或20位数字",2,1);
                            return;
                        }
                        Mercury.getInstance().fetchData(request, Conditions.make(false, false, false), new DefaultCallback<CommonOneConsoleResult<RefundInvoiceResult>>(InvoiceApplyRefundActivity.this, "", getResources().getString(R.string.invoice_detail_refunding)) {
                            @Override
                            public void onException(HandlerException e) {
                                super.onException(e);
                                AliyunUI.showNewToast(e.getMessage(), 2);
                            }

                            @Override
                            public void onFail(Object error) {
                                super.onFail(error);
                            }

                            @Override
                            public void onSuccess(CommonOneConsoleResult<RefundInvoiceResult> result) {
                                super.onSuccess(result);
                                if (null != result && null != result.data) {
                                    if (result.data.isSuccess()) {
                                        // 退票成功弹窗
                                        CommonDialog.create(InvoiceApplyRefundActivity.this, successDialog, null,
                                                getResources().getString(R.string.invoice_refund_success_hint), null,
                                                getResources().getString(R.string.invoice_notification),
                                                null, new CommonDialog.DialogListener() {
                                                    @Override
                                                    public void buttonMClick() {
                                                        super.buttonMClick();
                                                        notifyRefundSuccess();
                                                        finish();
                                                    }
                                                }).show();
                                    } else {
                                        AliyunUI.showNewToast(result.data.remark, 2);
                                    }

                                }
                            }
                        });
                    }
                }

                // 其他发票
                else {
                    // Every other invoice class uses the plain request that carries only id,
                    // reason, courier fields and remark, with no deduction, accounting or number
                    // data.
                    RefundInvoice refundInvoice = new RefundInvoice(invoice.id, reason, shippingNo, shippingCompany, remark);
                    CommonOneConsoleRequest request = new CommonOneConsoleRequest(refundInvoice.product(), refundInvoice.apiName(), null, refundInvoice.buildJsonParams());
                    Mercury.getInstance().fetchData(request, Conditions.make(false, false, false), new DefaultCallback<CommonOneConsoleResult<RefundInvoiceResult>>(InvoiceApplyRefundActivity.this, "", getResources().getString(R.string.invoice_detail_refunding)) {
                        @Override
                        public void onException(HandlerException e) {
                            super.onException(e);
                            AliyunUI.showNewToast(e.getMessage(), 2);
                        }

                        @Override
                        public void onFail(Object error) {
                            super.onFail(error);
                        }

                        @Override
                        public void onSuccess(CommonOneConsoleResult<RefundInvoiceResult> result) {
                            super.onSuccess(result);
                            if (null != result && null != result.data) {
                                if (result.data.isSuccess()) {
                                    // 退票成功弹窗
                                    CommonDialog.create(InvoiceApplyRefundActivity.this, successDialog, null,
                                            getResources().getString(R.string.invoice_refund_success_hint), null,
                                            getResources().getString(R.string.invoice_notification),
                                            null, new CommonDialog.DialogListener() {
                                                @Override
                                                public void buttonMClick() {
                                                    super.buttonMClick();
                                                    notifyRefundSuccess();
                                                    finish();
                                                }
                                            }).show();
                                } else {
                                    AliyunUI.showNewToast(result.data.remark, 2);
                                }

                            }
                        }
                    });
                }
            }
        });

        // 增值税电子发票显示抵扣/入账状态及红字确认单编号
        if ("INVOICE_CLASS_FD_EINVOICE_VAT_COMM".equals(invoice.invoiceClass) || "INVOICE_CLASS_FD_EINVOICE_VAT_SPEC".equals(invoice.invoiceClass)) {
            // Ordinary VAT e-invoices hide the deduction section; refreshSubmitState relies on
            // that GONE state to skip the deduction requirement.
            if ("INVOICE_CLASS_FD_EINVOICE_VAT_COMM".equals(invoice.invoiceClass)) {
                deductedLayout.setVisibility(View.GONE);
                accountContentLayout.setVisibility(View.VISIBLE);
                numberLayout.setVisibility(View.VISIBLE);
            }
            else {
                deductedLayout.setVisibility(View.VISIBLE);
                accountContentLayout.setVisibility(View.VISIBLE);
                numberLayout.setVisibility(View.VISIBLE);
            }
        }
        else{
            // Non-VAT invoices hide all three sections, which also makes the apply handler skip
            // number reading for them.
            deductedLayout.setVisibility(View.GONE);
            accountContentLayout.setVisibility(View.GONE);
            numberLayout.setVisibility(View.GONE);
        }
        // Typing in the number field reruns refreshSubmitState from onTextChanged, although the
        // button rules there check the choices and text fields, not the number itself.
        hintDialog.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        deductedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads which button is checked rather than checkedId; if neither is checked the
                // previous choice stays.
                if (alreadyDeductedButton.isChecked()) {
                    deductedChoice = 1;
                } else if (notDeductedButton.isChecked()) {
                    deductedChoice = 0;
                }
                refreshSubmitState();
            }
        });

        // Same mapping for accounting: 1 already accounted, 0 not accounted, and the value also
        // drives whether the number row is shown.
        accountGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (alreadyAccountedButton.isChecked()) {
                    accountedChoice = 1;
                } else if (notAccountedButton.isChecked()) {
                    accountedChoice = 0;
                }
                refreshSubmitState();
            }
        });

        deductionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the cache makes showHint build a fresh dialog with this section's title
                // and text instead of reusing one made by another info row.
                hintDialog2 = null;
                String title = getString(R.string.invoice_class_deduction_status_description);
                String content = getString(R.string.invoice_class_deduction_content);
                showHint(title, content);
            }
        });
        accountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintDialog2 = null;
                String title = getString(R.string.invoice_class_account_status_description);
                String content = getString(R.string.invoice_class_account_status_description_content);
                showHint(title, content);
            }
        });
        subscriptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintDialog2 = null;
                String title = getString(R.string.invoice_class_confirmation_order_number_description);
                String content = getString(R.string.invoice_class_confirmation_order_number_description_content);
                showHint(title, content);
            }
        });

    }

    /**
     * Decides whether the apply button is enabled from the current fields and, for the VAT
     * e-invoice classes, also shows or hides the number row; every input listener calls it after
     * storing its value.
     */
    public final void refreshSubmitState() {
        // 增值税电子发票
        if ("INVOICE_CLASS_FD_EINVOICE_VAT_COMM".equals(invoice.invoiceClass) || "INVOICE_CLASS_FD_EINVOICE_VAT_SPEC".equals(invoice.invoiceClass)) {
            if (invoice.isPaper()) {
                // Paper VAT e-invoices need reason, courier company, tracking number, remark and
                // an accounting choice; any empty one disables the button.
                if (!TextUtils.isEmpty(reason) && !TextUtils.isEmpty(shippingCompany) && !TextUtils.isEmpty(shippingNo) && !TextUtils.isEmpty(remark) && accountedChoice != -1) {
                    // With the deduction section visible a deduction choice is also required; when
                    // it is GONE, as for ordinary VAT e-invoices, the other fields are enough, and
                    // INVISIBLE keeps the button off.
                    if (deductedLayout.getVisibility() == View.VISIBLE) {
                        if (deductedChoice != -1) {
                            applyButton.setEnabled(true);
                        } else {
                            applyButton.setEnabled(false);
                        }
                    } else if (deductedLayout.getVisibility() == View.GONE) {
                        applyButton.setEnabled(true);
                    } else {
                        applyButton.setEnabled(false);
                    }
                } else {
                    applyButton.setEnabled(false);
                }
            } else {
                // Non-paper VAT e-invoices drop the courier fields but keep the reason, remark,
                // accounting and deduction rules.
                if (!TextUtils.isEmpty(reason) && !TextUtils.isEmpty(remark) && accountedChoice != -1) {
                    if (deductedLayout.getVisibility() == View.VISIBLE) {
                        if (deductedChoice != -1) {
                            applyButton.setEnabled(true);
                        } else {
                            applyButton.setEnabled(false);
                        }
                    } else if (deductedLayout.getVisibility() == View.GONE) {
                        applyButton.setEnabled(true);
                    } else {
                        applyButton.setEnabled(false);
                    }
                } else {
                    applyButton.setEnabled(false);
                }
            }
            // Ordinary VAT e-invoice with accounting 0 hides the number row; with accounting 1 or
            // still -1 it stays visible.
            if(deductedLayout.getVisibility()==View.GONE&&accountedChoice==0) {
                numberLayout.setVisibility(View.GONE);
            }
            else if(deductedChoice==0&&accountedChoice==0) {
                // For special VAT e-invoices the row is hidden only when both choices are 0;
                // deducted 1 with accounted 0, for example, keeps it visible and the number is
                // then required on submit.
                numberLayout.setVisibility(View.GONE);
            }
            else{
                numberLayout.setVisibility(View.VISIBLE);
            }
        }
        // 其他发票
        else {
            // Other classes need only reason and remark, plus both courier fields when the invoice
            // is paper.
            if (invoice.isPaper()) {
                if (!TextUtils.isEmpty(reason) && !TextUtils.isEmpty(shippingCompany) && !TextUtils.isEmpty(shippingNo) && !TextUtils.isEmpty(remark)) {
                    applyButton.setEnabled(true);
                } else {
                    applyButton.setEnabled(false);
                }
            } else {
                if (!TextUtils.isEmpty(reason) && !TextUtils.isEmpty(remark)) {
                    applyButton.setEnabled(true);
                } else {
                    applyButton.setEnabled(false);
                }
            }
        }
    }
    /**
     * Builds the explanation dialog only when none is cached, so title and content are applied
     * only at creation, and shows it unless it is already on screen.
     */
    public final void showHint(final String title, String content) {
        if (hintDialog2 == null) {
            hintDialog2 = new CommonHintDialog(this);
            hintDialog2.setTitle(title);
            hintDialog2.setBtn1Text(getString(R.string.invoice_known));
            hintDialog2.setListener(new CommonHintDialog.DialogActionListener() {
                @Override
                public void close() {
                }

                @Override
                public void btn1Click() {
                    // The single button only dismisses; the cached dialog stays in hintDialog2
                    // until an info row clears it.
                    hintDialog2.dismiss();
                }

                @Override
                public void btn2Click() {

                }
            });
            hintDialog2.setContent(content);
        }
        // Prevents a second show call on a dialog that is already visible, for example after a
        // quick double tap.
        if (!hintDialog2.isShowing()) {
            hintDialog2.show();
        }

    }

    /**
     * Sends the refund success message on the app bus with this activity as sender and no payload,
     * for other screens that listen for it.
     */
    private void notifyRefundSuccess() {
        Bus.getInstance().send(InvoiceApplyRefundActivity.this, new Message("message_invoice_refund_success", null));
    }
}
