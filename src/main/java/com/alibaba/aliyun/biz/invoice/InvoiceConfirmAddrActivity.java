/*
 * Confirmation screen shown before applying for an invoice. It reads an ApplyInvoiceParam from the
 * intent and shows how many orders are selected. It loads the addresses and shows the default one,
 * loads the invoice customers and shows the first, and submits ApplyInvoice after the user
 * confirms in a dialog. Tapping the address block opens InvoiceAddrListActivity in feedback mode;
 * the picked address returns through onActivityResult and replaces addrEntity. Submission needs
 * invoiceParam, customerEntity and addrEntity all non-null; otherwise confirming the dialog sends
 * nothing.
 */
package com.alibaba.aliyun.biz.invoice;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.paramset.PlainResult;
import com.alibaba.aliyun.biz.invoice.base.InvoiceConsts;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.entity.Invoice.AddrEntity;
import com.alibaba.aliyun.component.datasource.entity.Invoice.ApplyInvoiceParam;
import com.alibaba.aliyun.component.datasource.entity.Invoice.InvoiceCustomerEntity;
import com.alibaba.aliyun.component.datasource.paramset.invoice.ApplyInvoice;
import com.alibaba.aliyun.component.datasource.paramset.invoice.ListAddresses;
import com.alibaba.aliyun.component.datasource.paramset.invoice.ListInvoiceCustomers;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.button.MainButton;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.List;

@Route(path = "/receipt/confirm_addr", extras = -2147483647)
public class InvoiceConfirmAddrActivity extends AliyunBaseActivity {
    /**
     * Intent extra key under which the caller passes the serialized ApplyInvoiceParam.
     */
    public static final String INVOICE_PARAM = "_invoiceParam";
    /**
     * Request code passed to InvoiceAddrListActivity.launch and checked again in onActivityResult.
     */
    private static final int ADDRESS_REFRESH_REQUESTCODE = 16;
    private AliyunHeader mHeader;
    private TextView nameTV;
    private TextView phoneTV;
    private TextView addressInfoTV;
    private LinearLayout addressLL;
    private TextView selectedAmountTV;
    private MainButton confirmMB;
    private AddrEntity addrEntity;
    private InvoiceCustomerEntity customerEntity;
    private TextView objectTypeTV;
    private TextView titleTV;
    private TextView receiptTypeTV;
    private CommonDialog confirmDialog = null;
    /**
     * Body text for the confirmation dialog. It starts as the apply_invoice_tips string and is
     * replaced by the first address's honeyTips when that is non-empty.
     */
    private String honeyTips;

    private ApplyInvoiceParam invoiceParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_receipt_confirm_addr);

        // This default must be set before initData, because the address callback may overwrite it.
        honeyTips = getString(R.string.apply_invoice_tips);

        mHeader = (AliyunHeader) findViewById(R.id.header);
        nameTV = (TextView) findViewById(R.id.name);
        phoneTV = (TextView) findViewById(R.id.phone);
        addressInfoTV = (TextView) findViewById(R.id.address_info);
        addressLL = (LinearLayout) findViewById(R.id.address);
        objectTypeTV = (TextView) findViewById(R.id.object_type);
        titleTV = (TextView) findViewById(R.id.title);
        receiptTypeTV = (TextView) findViewById(R.id.receipt_type);
        selectedAmountTV = (TextView) findViewById(R.id.selected_amount);
        confirmMB = (MainButton) findViewById(R.id.confirm);

        initViews();
        initData();
    }

    private void initViews() {
        mHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addressLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes true so that tapping a row in the list returns the address instead of
                // doing nothing.
                InvoiceAddrListActivity.launch(
                    InvoiceConfirmAddrActivity.this, ADDRESS_REFRESH_REQUESTCODE, true
                );
            }
        });

        confirmMB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
    }

    /**
     * Does nothing while addrEntity is null, so the address views keep their layout defaults.
     */
    public void appendUserAddrData() {
        if (addrEntity != null) {
            nameTV.setText(String.format(getString(R.string.invoice_confirm_addr_addressee), addrEntity.addressee));
            phoneTV.setText(addrEntity.phone);
            addressInfoTV.setText(String.format(getString(R.string.invoice_confirm_addr_deliveryAddress), addrEntity.deliveryAddress));
        }
    }

    public void setSelectAmountText() {
        // The red span starts at character index 4 and covers as many characters as the count has
        // digits. For 12 orders it covers indices 4 and 5 (end 6, exclusive). This lines up with
        // the number only if the format string places the count at index 4.
        final int base = 4;
        SpannableString s = new SpannableString(String.format(getString(R.string.invoice_confirm_addr_choose_tips), invoiceParam.orderIds.size()
            + ""));
        s.setSpan(new ForegroundColorSpan(Color.RED), base, base + String.valueOf(invoiceParam.orderIds.size()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        selectedAmountTV.setText(s);
    }

    private void initData() {
        if (getIntent() != null) {
            invoiceParam = (ApplyInvoiceParam) getIntent().getSerializableExtra(INVOICE_PARAM);
            // The count label is filled only when at least one order id is present. A missing or
            // empty list leaves it untouched, which also keeps setSelectAmountText from running on
            // a null invoiceParam.
            if (invoiceParam != null && invoiceParam.orderIds != null && invoiceParam.orderIds.size() > 0) {
                setSelectAmountText();
            }
        }

        // honeyTips is taken only from the first address. The first address marked default becomes
        // addrEntity. If none is marked default, addrEntity stays null and applyInvoice will not
        // submit until the user picks an address.
        Mercury.getInstance().fetchData(new ListAddresses(), new DefaultCallback<List<AddrEntity>>(this, "", "正在加载...") {
            @Override
            public void onSuccess(List<AddrEntity> addrEntity) {
                if (addrEntity != null && addrEntity.size() > 0) {
                    if (addrEntity.get(0) != null && !TextUtils.isEmpty(addrEntity.get(0).honeyTips)) {
                        honeyTips = addrEntity.get(0).honeyTips;
                    }
                    for (AddrEntity addr : addrEntity) {
                        if (addr.defaultAddress) {
                            InvoiceConfirmAddrActivity.this.addrEntity = addr;
                            appendUserAddrData();
                            break;
                        }
                    }
                }
                // The base callback runs after the local handling has finished.
                super.onSuccess(addrEntity);
            }

            @Override
            public void onFail(Object msg) {
                super.onFail(msg);
            }

            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
            }
        });

        initCustomerEntity();
    }

    private void initCustomerEntity() {
        // The value fetchData returns and the callback result both feed the same three views, with
        // the first customer winning in each case. customerEntity ends up as whichever arrived
        // last.
        List<InvoiceCustomerEntity> resultList = Mercury.getInstance().fetchData(new ListInvoiceCustomers(), new GenericsCallback<List<InvoiceCustomerEntity>>() {
            @Override
            public void onSuccess(List<InvoiceCustomerEntity> customerEntities) {
                super.onSuccess(customerEntities);
                if (customerEntities != null && customerEntities.size() > 0) {
                    if (customerEntities.get(0) != null) {
                        InvoiceConfirmAddrActivity.this.customerEntity = customerEntities.get(0);
                        // CommonTerms maps the customer-type code to its display label; the
                        // taxpayer type below is mapped the same way.
                        objectTypeTV.setText(InvoiceConsts.CommonTerms.get(InvoiceConfirmAddrActivity.this.customerEntity.invoiceCustomerType));
                        titleTV.setText(InvoiceConfirmAddrActivity.this.customerEntity.invoiceTitle);
                        receiptTypeTV.setText(InvoiceConsts.CommonTerms.get(InvoiceConfirmAddrActivity.this.customerEntity.invoiceTaxpayerType));
                    }
                }
            }
        });

        if (resultList != null && resultList.size() > 0) {
            if (resultList.get(0) != null) {
                customerEntity = resultList.get(0);
                objectTypeTV.setText(InvoiceConsts.CommonTerms.get(customerEntity.invoiceCustomerType));
                titleTV.setText(customerEntity.invoiceTitle);
                receiptTypeTV.setText(InvoiceConsts.CommonTerms.get(customerEntity.invoiceTaxpayerType));
            }
        }
    }

    private void applyInvoice() {
        // If any of the three is null, the request is not sent and nothing is shown to the user.
        if (invoiceParam != null && customerEntity != null && addrEntity != null) {
            // Both ids are sent as strings built from the entity fields.
            invoiceParam.addressId = String.valueOf(addrEntity.addressId);
            invoiceParam.titleId = String.valueOf(customerEntity.invoiceCustomerId);
            Mercury.getInstance().fetchData(new ApplyInvoice(invoiceParam), Consts.UNUSECACHE_DONTCACHE_NOSERCURY,
                new DefaultCallback<PlainResult>(this, "", "正在提交...") {

                    @Override
                    public void onSuccess(PlainResult applyResult) {
                        super.onSuccess(applyResult);
                        // Success means a longValue greater than zero. In that case the code
                        // tracks the event, sets RESULT_OK, opens the invoice list route and
                        // closes this screen. Any other value shows the generic api_fail toast.
                        if (applyResult != null && applyResult.longValue > 0) {
                            AliyunUI.showNewToast("提交成功", 1);

                            TrackUtils.count("Invoice", "Confirm");

                            setResult(RESULT_OK);
                            ARouter.getInstance().build("/receipt/list").navigation(InvoiceConfirmAddrActivity.this);
                            finish();
                        } else {
                            AliyunUI.showNewToast(getString(R.string.api_fail), 2);
                        }
                    }

                    @Override
                    public void onFail(Object msg) {
                        super.onFail(msg);
                    }

                    @Override
                    public void onException(HandlerException exception) {
                        super.onException(exception);
                    }
                });
        }
    }

    private void showDialog() {
        // The previous dialog is passed in and the returned one replaces it. The cancel button has
        // no listener, and only the confirm button triggers applyInvoice.
        confirmDialog = CommonDialog.create(this, confirmDialog,
            "温馨提示",
            honeyTips,
            "取消",
            null,
            "确定",
            new CommonDialog.DialogListener() {

                @Override
                public void buttonRClick() {
                    applyInvoice();
                }
            });
        // Any error thrown while showing the dialog is swallowed, and the dialog simply does not
        // appear.
        try {
            if (confirmDialog != null) {
                confirmDialog.show();
            }
        } catch (Throwable t) {
            // 如果崩则不展示
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 地址刷新
        if (requestCode == ADDRESS_REFRESH_REQUESTCODE && resultCode == RESULT_OK && data != null) {
            AddrEntity addr = (AddrEntity) data.getSerializableExtra("_addressEntity");
            if (addr != null) {
                addrEntity = addr;
                appendUserAddrData();
            }
        }
    }
}
