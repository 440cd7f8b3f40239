/*
 * Shows the invoices the user picked on an earlier screen, lets them fill in each invoice's title,
 * type, postal address or email, and submits the application. The list and address requests start
 * together in onCreate and finish in either order, so both setInvoiceList and loadAddress apply
 * the default address. The title comes back through the event bus, while address and email come
 * back through onActivityResult, all keyed by the row position. invoicesBeans is the one list
 * shared with the adapter, and every handler edits its items in place before asking the adapter to
 * redraw. Submitting first runs isApplyCheck and then sends invoicesBeans with selectedIds and
 * bizTypeName.
 */
package com.alibaba.aliyun.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.ProgressCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInnerRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleResult;
import com.alibaba.aliyun.base.event.bus.BusMessage;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.base.event.bus.EventReceiver;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.model.AddressData;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.model.ApplyResult;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.model.InvoiceListData;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.model.InvoiceListData.InvoiceItem;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request.AddressListRequest;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request.InvoiceApplyRequest;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request.InvoiceListRequest;
import com.alibaba.aliyun.invoice.entity.CustomerInvoiceAddressDTO;
import com.alibaba.aliyun.invoice.entity.CustomerInvoiceDTO;
import com.alibaba.aliyun.invoice.entity.InvoiceEmail;
import com.alibaba.aliyun.invoice.widget.InvoiceInfoExpandOuter;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.button.MainButton;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.pickerview.OptionsPickerView;
import com.alibaba.aliyun.uikit.toolkit.ToastUtils;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.FacadeFactory;
import com.alibaba.android.galaxy.facade.RequestCallback;
import com.alibaba.android.mercury.client.MercuryClient;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.text.CurrencyFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The listener methods at the end each receive a row's item and its position, and that position is
 * later used as an index into invoicesBeans when a picked title, address or email comes back.
 */
public class InvoiceApplyInfoActivityNew extends AliyunBaseActivity implements InvoiceInfoExpandOuter.OnCategoryClickListener {

    private static final String TAG = "InvoiceApplyInfoActivit";
    /**
     * This is used as the request code for the postal address picker, not as a result code, and
     * onActivityResult matches it to route the returned address.
     */
    private static final int RESULT_CODE = 99;

    /**
     * The adapter is given this same list instance, so it must only be changed in place (clear,
     * addAll, setters); assigning a new list would leave the adapter drawing the old one.
     */
    private List<InvoiceItem> invoicesBeans = new ArrayList<>();
    private HashMap<String,String> bizTypeName;
    private long money;
    /**
     * Read from the intent and used three times: to request the invoice list, to build the apply
     * request, and to count the figure in the tip text.
     */
    private List<Long> selectedIds;

    private TextView invoiceCount;
    private TextView totalMoney;
    private TextView invoiceTip;

    private CommonDialog confirmDialog;

    /**
     * Stays null until loadAddress succeeds, and setInvoiceList only preselects a paper type when
     * this is already set.
     */
    private CustomerInvoiceAddressDTO defaultAddress;
    private InvoiceApplyInfoAdapter invoiceApplyInfoAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent data = getIntent();
        if (data == null) {
            return;
        }
        // The amount and the two serialized collections come from the launching screen, and the
        // casts are unchecked, so the caller must put a List<Long> and a HashMap<String,String>
        // under these keys.
        money = data.getLongExtra("param_invoice_money",0L);
        selectedIds = (List<Long>) data.getSerializableExtra("param_invoice_ids_list");
        bizTypeName = (HashMap<String,String>) data.getSerializableExtra("param_invoice_biz_type");
        setContentView(R.layout.activity_invoice_apply_info_new);

        AliyunHeader mAliyunHeader= (AliyunHeader) findViewById(R.id.header);
        mAliyunHeader.setTitle(getResources().getString(R.string.invoice_info_header));
        mAliyunHeader.showLeft();

        mAliyunHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final MainButton apply = (MainButton)findViewById(R.id.apply);

        RecyclerView invoiceInfos = (RecyclerView) findViewById(R.id.invoice_infos);
        invoiceCount = (TextView) findViewById(R.id.invoice_count);
        totalMoney = (TextView) findViewById(R.id.total_money);
        invoiceTip = (TextView) findViewById(R.id.invoice_tip);
        invoiceInfos.setLayoutManager(new LinearLayoutManager(this));
        // The adapter shares invoicesBeans, which starts empty and is filled when
        // loadInvoiceInfoList returns.
        invoiceApplyInfoAdapter = new InvoiceApplyInfoAdapter(invoicesBeans,this);
        invoiceInfos.setAdapter(invoiceApplyInfoAdapter);

        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isApplyCheck()) {
                    // The request is built from the rows as they are at tap time, so every edit
                    // made through the pickers is included.
                    InvoiceApplyRequest applyRequest = new InvoiceApplyRequest(invoicesBeans, selectedIds, bizTypeName);
                    CommonOneConsoleInnerRequest request = new CommonOneConsoleInnerRequest(applyRequest.product(), applyRequest.apiName(), null, applyRequest.buildJsonParams());
                    MercuryClient.getInstance().fetchData(request, FacadeFactory.make(false, false, false), new ProgressCallback(InvoiceApplyInfoActivityNew.this, "", getResources().getString(R.string.invoice_apply_waiting)) {
                        @Override
                        public void onSuccess(Object o) {
                            onResult((OneConsoleResult<ApplyResult>) o);
                        }

                        // onSuccess forwards here with a typed result, and this helper calls the
                        // superclass onSuccess before choosing among three outcomes.
                        public void onResult(OneConsoleResult<ApplyResult> data) {
                            super.onSuccess(data);
                            // On success the success screen opens, message_invoice_apply_success
                            // is broadcast for other listeners, and this screen closes. A result
                            // with data but no success shows the server's message, and a result
                            // with no data shows the generic failure text.
                            if (data != null && data.data != null && data.data.isSuccess()) {
                                Intent intent = new Intent(InvoiceApplyInfoActivityNew.this, InvoiceSuccessActivity.class);
                                startActivity(intent);
                                EventBus.getInstance().send(InvoiceApplyInfoActivityNew.this, new BusMessage("message_invoice_apply_success", null));
                                InvoiceApplyInfoActivityNew.this.finish();
                            } else if (data != null && data.data != null) {
                                CommonDialog.create(InvoiceApplyInfoActivityNew.this, confirmDialog, getResources().getString(R.string.invoice_apply_fail), data.data.getMessage(), null, getResources().getString(R.string.invoice_notification), null, null).show();
                            } else {
                                CommonDialog.create(InvoiceApplyInfoActivityNew.this, confirmDialog, getResources().getString(R.string.invoice_apply_fail), getResources().getString(R.string.invoice_apply_fail_detail), null, getResources().getString(R.string.invoice_notification), null, null).show();
                            }
                        }

                        @Override
                        public void onException(HandlerException e) {
                            super.onException(e);
                            CommonDialog.create(InvoiceApplyInfoActivityNew.this, confirmDialog, getResources().getString(R.string.invoice_apply_fail), e.getMessage(), null, getResources().getString(R.string.invoice_notification), null, null).show();
                        }

                        @Override
                        public void onFail(Object o) {
                            super.onFail(o);
                            CommonDialog.create(InvoiceApplyInfoActivityNew.this, confirmDialog, getResources().getString(R.string.invoice_apply_fail), getResources().getString(R.string.invoice_apply_fail_detail), null, getResources().getString(R.string.invoice_notification), null, null).show();
                        }
                    });
                    // This is counted as soon as the request is sent after validation passes,
                    // whatever the response turns out to be.
                    TrackUtils.count("invoice", "Submit");
                }
            }
        });
        // Both loads are asynchronous and run at the same time, and the invoice list has a
        // progress dialog while the address load does not.
        loadInvoiceInfoList();
        loadAddress();

        // Registers for title picks, because onInvoiceHeadClick starts the title screen without
        // asking for a result.
        initBus();
    }

    /**
     * Each constraint item becomes one picker option, and the chosen item's raw string is stored
     * on the row as its invoice type. If the row has no constraint, the method returns without
     * showing anything.
     */
    private void showInvoiceOptions(final InvoiceItem bean, final int position) {
        //选项选择器
        OptionsPickerView pvOptions = new OptionsPickerView<>(this);
        final List<InvoiceTypeOption> items = new ArrayList<>();
        if (bean.getConstraint() == null) {
            return;
        }
        for (String value : bean.getConstraint().getConstraintItem()) {
            items.add(new InvoiceTypeOption(value));
        }

        pvOptions.setPicker(items, null, true);
        //不循环
        pvOptions.setCyclic(false);
        //设置Title
        pvOptions.setTitle(getResources().getString(R.string.invoice_info_type));
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int p1, int p2, int p3) {
                try {
                    // p1 indexes the options built above. Any exception, such as an index out of
                    // range, is only logged, and the row stays unchanged.
                    InvoiceTypeOption option = items.get(p1);
                    bean.updateInvoiceType(option.value);
                    // Only the edited row is redrawn, since no other row depends on this choice.
                    invoiceApplyInfoAdapter.notifyItemChanged(position);
                } catch (Exception e) {
                    Log.e(TAG, "onOptionsSelect: " + e.getMessage());
                }
            }
        });
        pvOptions.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver registered in initBus is tagged with this class name, so this unregister
        // call must use the same name.
        EventBus.getInstance().unregist(this, InvoiceApplyInfoActivityNew.class.getName());
    }

    /**
     * Rows whose getError is non-zero are skipped. Every other row needs a title id above 0, a
     * paper row needs an address id above 0, and any other type needs a non-empty email. The first
     * row that fails shows its toast and stops the check, and an empty list passes.
     */
    private boolean isApplyCheck() {
        for (InvoiceItem invoiceItem : invoicesBeans) {
            if (invoiceItem.getError() != 0) {
                continue;
            }
            if (invoiceItem.getInvoiceInfoId() <= 0) {
                ToastUtils.showNewToast(getResources().getString(R.string.invoice_apply_title_error), 3);
                return false;
            }
            // The type is compared without regard to case, and anything not equal to PAPER_INVOICE
            // is treated as electronic and needs an email.
            if ("PAPER_INVOICE".equalsIgnoreCase(invoiceItem.getInvoiceType())) {
                if (invoiceItem.getInvoiceAddressId() <= 0) {
                    ToastUtils.showNewToast(getResources().getString(R.string.invoice_apply_address_error), 3);
                    return false;
                }
            } else {
                if (TextUtils.isEmpty(invoiceItem.getEmail())) {
                    ToastUtils.showNewToast(getResources().getString(R.string.invoice_apply_email_error), 3);
                    return false;
                }
            }
        }
        return true;
    }


    private void initBus() {
        EventBus.getInstance().regist(this, "message_invoice_title_selected", new EventReceiver(InvoiceApplyInfoActivityNew.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> map, Bundle data) {
                if (data == null) {
                    return;
                }
                CustomerInvoiceDTO invoiceInfo = data.getParcelable("param_invoice_title");
                // When the position extra is missing it defaults to -1, and the check below then
                // drops the message.
                int position = data.getInt("param_invoice_title_select_position", -1);
                if (invoiceInfo != null && position >= 0) {
                    if (checkInvoiceTitleValid(invoiceInfo)) {
                        updateInvoiceInfo(invoiceInfo, position);
                    }
                }
            }
        });
    }

    /**
     * Whether a title is usable is decided entirely by CustomerInvoiceDTO.isOK. A rejected title
     * shows a toast and leaves the row unchanged.
     */
    private boolean checkInvoiceTitleValid(CustomerInvoiceDTO invoiceInfo) {
        if (invoiceInfo.isOK()) {
            return true;
        }

        ToastUtils.showNewToast(getString(R.string.invoice_apply_title_invalid), 2);
        return false;
    }

    private void updateInvoiceInfo(CustomerInvoiceDTO info, int position) {
        // Positions outside invoicesBeans are ignored, so a stale message from a list that has
        // since been replaced cannot write to the wrong index.
        if (!(invoicesBeans.size() > position && position >= 0) || info == null) {
            return;
        }
        InvoiceItem bean = (InvoiceItem) invoicesBeans.get(position);
        bean.setInvoiceHeadName(info.invoiceTitle);
        bean.setInvoiceInfoId(info.id);

        // The first constraint item that contains the title's class becomes the type: ORDINARY
        // when info.type is 0, SPECIAL for any other value. For example, with type 1 and items
        // ["INVOICE_CLASS_ORDINARY|PAPER_INVOICE", "INVOICE_CLASS_SPECIAL|PAPER_INVOICE"], the
        // second item is picked. If nothing matches, the first item is used, and an empty or
        // absent list leaves the type as it was.
        List<String> items = bean.getConstraint() == null ? null : bean.getConstraint().getConstraintItem();
        if (items != null) {
            boolean isSelect = false;
            for (String item : items) {
                int type = 0;
                if (item.contains(info.type == 0L ? "INVOICE_CLASS_ORDINARY" : "INVOICE_CLASS_SPECIAL")) {
                    type = 1;
                }
                if (type == 1) {
                    bean.updateInvoiceType(item);
                    isSelect = true;
                    break;
                }
            }
            if (!isSelect && items.size() > 0) {
                bean.updateInvoiceType(items.get(0));
            }
        }
        invoiceApplyInfoAdapter.notifyItemChanged(position);
    }


    private void loadInvoiceInfoList() {
        InvoiceListRequest invoiceRequest = new InvoiceListRequest(selectedIds, money);
        CommonOneConsoleInnerRequest request = new CommonOneConsoleInnerRequest(invoiceRequest.product(), invoiceRequest.apiName(), null, invoiceRequest.buildJsonParams());
        MercuryClient.getInstance().fetchData(request, FacadeFactory.make(false, false, false), new ProgressCallback(this, "", getResources().getString(R.string.invoice_info_loading)) {

            @Override
            public void onSuccess(Object o) {
                onResult((OneConsoleResult<InvoiceListData>) o);
            }

            public void onResult(OneConsoleResult<InvoiceListData> data) {
                super.onSuccess(data);
                // A missing invoices list leaves the screen as it was, including the counters.
                if (data != null && data.data != null && data.data.getInvoices() != null) {
                    setInvoiceList(data.data.getInvoices());
                }
            }

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                ToastUtils.showToast(e.getMessage());
            }

            @Override
            public void onFail(Object o) {
                super.onFail(o);
                // A failure is only logged, so the user sees an empty list.
                Log.e(TAG, "onSuccess: " + o);
            }
        });
    }

    /**
     * The returned items replace the rows, and each email is cleared so that it has to be picked
     * on this screen. When the default address has already arrived, the first constraint item
     * containing PAPER_INVOICE becomes the row's type, and the address is copied onto the row. If
     * the address arrives later, loadAddress fills the address on every row but changes no type.
     */
    private void setInvoiceList(List<InvoiceListData.InvoiceItem> data) {
        if (data == null) {
            return;
        }
        // An empty result keeps the earlier rows, but the counters below are still rewritten from
        // it.
        if (!data.isEmpty()) {
            invoicesBeans.clear();
            invoicesBeans.addAll(data);
            for (InvoiceListData.InvoiceItem bean : data) {
                bean.setEmail(null);
                if (bean.getConstraint() == null) {
                    continue;
                }
                List<String> items = bean.getConstraint().getConstraintItem();
                if (items != null) {
                    for (String item : items) {
                        int type = 0;
                        if (item.contains("PAPER_INVOICE")) {
                            type = 1;
                        }
                        if (type == 1) {
                            if (defaultAddress != null) {
                                bean.updateInvoiceType(item);
                                bean.setAddress(defaultAddress.deliveryAddress);
                                bean.setInvoiceAddressId(defaultAddress.id);
                                break;
                            }
                        }
                    }
                }
            }
            // Open states and the cards' apply entries are reset before redrawing, because the rows
            // were replaced.
            InvoiceInfoExpandOuter.map.clear();
            invoiceApplyInfoAdapter.initOpenStatus();
            invoiceApplyInfoAdapter.notifyDataSetChanged();
        }
        // This is the sum of every returned item's getInvoiceAmount, passed to
        // CurrencyFormatter.formatCent. For example, amounts 1050 and 250 give 1300.
        long money = 0L;
        for (InvoiceListData.InvoiceItem bean : data) {
            money = money + bean.getInvoiceAmount();
        }
        invoiceCount.setText(String.format(Locale.getDefault(), "发票总%d张数", data.size()));
        totalMoney.setText(String.format(Locale.getDefault(), "¥ %s", CurrencyFormatter.formatCent(money)));
        // The tip counts selectedIds, not the returned rows, so the two figures can differ.
        invoiceTip.setText(String.format(getString(R.string.invoice_apply_money_tip), selectedIds.size()));
    }

    private void loadAddress() {
        AddressListRequest addressRequest = new AddressListRequest();
        CommonOneConsoleInnerRequest request = new CommonOneConsoleInnerRequest(addressRequest.product(), addressRequest.apiName(), null, addressRequest.buildJsonParams());
        // Only onSuccess is overridden, so a failed address load just leaves defaultAddress null,
        // and rows then need an address picked by hand.
        MercuryClient.getInstance().fetchData(request, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                onResult((OneConsoleResult<AddressData>) o);
            }

            public void onResult(OneConsoleResult<AddressData> data) {
                if (data != null && data.data != null && data.data.module != null && data.data.module.customerInvoiceAddressDTO != null) {
                    CustomerInvoiceAddressDTO defaultAddress = null;
                    // The loop does not break, so when several addresses are marked default the
                    // last one wins. With none marked, the first in the list is used; for [A,
                    // B(default), C(default)] the result is C, and for [A, B] it is A.
                    for (CustomerInvoiceAddressDTO address : data.data.module.customerInvoiceAddressDTO) {
                        if (address != null && address.isDefault()) {
                            defaultAddress = address;
                        }
                    }
                    if (defaultAddress == null && data.data.module.customerInvoiceAddressDTO.size() > 0) {
                        defaultAddress = data.data.module.customerInvoiceAddressDTO.get(0);
                    }
                    InvoiceApplyInfoActivityNew.this.defaultAddress = defaultAddress;
                    // Position -1 writes this address onto every row that exists at this moment.
                    setAddress(defaultAddress, -1);
                }
            }
        });

    }

    /**
     * A negative position writes the address onto all rows, whatever their type. Otherwise only
     * the row at position is changed, and only if it is in range. Either way the whole list is
     * redrawn.
     */
    private void setAddress(CustomerInvoiceAddressDTO defaultAddress, int position) {
        if (defaultAddress == null) {
            return;
        }
        if (position < 0) {
            for (InvoiceItem item : invoicesBeans) {
                item.setInvoiceAddressId(defaultAddress.id);
                item.setAddress(defaultAddress.deliveryAddress);
            }
        } else if (invoicesBeans.size() > position) {
            invoicesBeans.get(position).setInvoiceAddressId(defaultAddress.id);
            invoicesBeans.get(position).setAddress(defaultAddress.deliveryAddress);
        }
        invoiceApplyInfoAdapter.notifyDataSetChanged();
    }


    private static final int REQUEST_EMAIL_ADDRESS_CODE = 100;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_CODE) {
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                }
                CustomerInvoiceAddressDTO addressEntity = data.getParcelableExtra("result_addressEntity");
                // Position 0 is assumed when the extra is missing, so a result without it updates
                // the first row.
                int position = data.getIntExtra("param_invoice_title_select_position", 0);
                if (addressEntity != null) {
                    setAddress(addressEntity, position);
                }
            }
        }

        // The email screen is opened through ARouter with this request code, and it returns the
        // chosen email under result_emailEntity.
        if (requestCode == REQUEST_EMAIL_ADDRESS_CODE) {
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                }
                InvoiceEmail.EmailInfo emailInfo = data.getParcelableExtra("result_emailEntity");
                int position = data.getIntExtra("param_invoice_title_select_position", 0);
                if (emailInfo != null) {
                    setEmail(emailInfo, position);
                }
            }
        }
    }

    /**
     * Only the row at position gets the email, and an index past the end is ignored. The list is
     * redrawn anyway.
     */
    private void setEmail(InvoiceEmail.EmailInfo emailInfo, int position) {
        if (emailInfo == null) {
            return;
        }
        if (invoicesBeans.size() > position) {
            invoicesBeans.get(position).setEmail(emailInfo.Email);
        }
        invoiceApplyInfoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onInvoiceHeadClick(InvoiceItem data, int position) {
        Intent intent = new Intent(this, InvoiceTitleActivity.class);
        intent.putExtra("param_invoice_title_select", true);
        intent.putExtra("param_invoice_title_select_position", position);
        startActivity(intent);
    }

    @Override
    public void onInvoiceTypeClick(InvoiceItem data, int position) {
        showInvoiceOptions(data, position);
    }

    @Override
    public void onInvoiceAddressClick(InvoiceItem data, int position, int action_type) {
        if (action_type == 0) {
            InvoiceAddressListActivity.launch(this, RESULT_CODE, true, position);
        } else if (action_type == 1) {
            ARouter.getInstance().build("/receipt/emailaddr")
                    .withInt("display_mode", 0)
                    .withBoolean("isNeedFeedbackEmail", true)
                    .withInt("position", position)
                    .navigation(this, REQUEST_EMAIL_ADDRESS_CODE);
        }
    }

    /**
     * Wraps one constraint item of the form CLASS|MEDIUM for the picker and returns a label made
     * of a VAT invoice kind and a medium. INVOICE_CLASS_ORDINARY, compared without case, gives the
     * ordinary label and any other class gives the special one. PAPER_INVOICE gives paper and
     * anything else electronic. A non-null value must contain a '|', otherwise splits[1] throws.
     */
    public static class InvoiceTypeOption {
        String value;
        public InvoiceTypeOption(String value) {
            this.value = value;
        }

        public String getPickerViewText() {
            if (value == null) {
                return null;
            }
            String[] splits = value.split("\\|");
            return String.format("%s(%s)",
                    "INVOICE_CLASS_ORDINARY".equalsIgnoreCase(splits[0]) ? "增值税普通发票" : "增值税专有发票",
                    "PAPER_INVOICE".equalsIgnoreCase(splits[1]) ? "纸质" : "电子");
        }
    }
}
