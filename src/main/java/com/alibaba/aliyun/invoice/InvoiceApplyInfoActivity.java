/*
 * Shows the invoices to be issued, lets the user set each one's title, type and paper address or
 * email, and submits them all in one apply request. onCreate reads ids, amount and counts from the
 * intent, then starts two independent requests: a preview that fills the invoices list behind the
 * adapter, and an address lookup whose default is stored in address and copied onto rows. Edits
 * come back three ways (a picker for type, activity results for address and email, a bus message
 * for title), and each writes into the row at the given position and refreshes the adapter. The
 * apply button confirms, runs checkInvoices, then sends ApplyInvoice.
 */
package com.alibaba.aliyun.invoice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request.ApplyInvoice;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request.GetCustomerAddress;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request.PreviewApplyInvoice;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response.ApplyInvoiceResult;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response.GetCustomerAddressResult;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response.PreviewApplyInvoiceResult;
import com.alibaba.aliyun.invoice.entity.CustomerInvoiceAddressDTO;
import com.alibaba.aliyun.invoice.entity.CustomerInvoiceDTO;
import com.alibaba.aliyun.invoice.entity.InvoiceEmail;
import com.alibaba.aliyun.invoice.widget.InvoiceInfoExpandOuter;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.button.MainButton;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.pickerview.OptionsPickerView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.text.MoneyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Row clicks arrive through the category listener with the row position, and that position is
 * carried through every editor screen so the result can be written back to the same invoice.
 */
public class InvoiceApplyInfoActivity extends AliyunBaseActivity implements InvoiceInfoExpandOuter.OnCategoryClickListener {

    public static final String TAG = "InvoiceApplyInfoActivit";
    /**
     * Request codes let onActivityResult tell an address result from an email result.
     */
    public static final int REQUEST_CODE_ADDRESS = 99;
    public static final int REQUEST_CODE_EMAIL = 100;

    public TextView applyHintView;
    public TextView totalMoneyView;
    public TextView invoiceCountView;
    public TextView tipView;
    public MainButton applyButton;
    /**
     * Ids read from the intent and sent with both the preview and the apply request.
     */
    public List<Long> invoiceIds;
    public InvoiceApplyInfoAdapter adapter;
    /**
     * The adapter is built on this exact list instance, so rows are changed by clearing and
     * refilling it, never by assigning a new list.
     */
    public List<PreviewApplyInvoiceResult.InvoicesBean> invoices = new ArrayList<>();
    /**
     * Default delivery address found by loadCustomerAddress; updateInvoiceList reads it to preset
     * paper invoices, so it only helps if the address reply arrives before the preview reply.
     */
    public CustomerInvoiceAddressDTO address;

    /**
     * Passed unchanged into the ApplyInvoice request.
     */
    public HashMap<String, String> bizTypeMap;
    public long invoiceMoney;
    /**
     * negativeSize and evaluateIdSize come from the intent and are only used to fill the tip text.
     */
    public int negativeSize;
    public int evaluateIdSize;

    /**
     * Wraps one raw constraint item so the picker can show a readable label while the raw string
     * is kept for updateInvoiceType; it is an inner class because it needs the activity's
     * getString.
     */
    public class TypeName {
        public TypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getPickerViewText() {
            if (typeName == null) return null;
            // The raw value is read as "CLASS|PROPERTY"; the pipe is escaped because split takes a
            // regex. For "INVOICE_CLASS_SPECIAL|PAPER_INVOICE" the label is the special type
            // string followed by the paper string in brackets.
            String[] split = typeName.split("\\|");
            String type;
            String prop;
            switch (split[0]) {
                case "INVOICE_CLASS_ORDINARY":
                    type = getString(R.string.invoice_type_common);
                    break;
                case "INVOICE_CLASS_SPECIAL":
                    type = getString(R.string.invoice_type_proprietary);
                    break;
                case "INVOICE_CLASS_FD_EINVOICE_VAT_COMM":
                    type = getString(R.string.invoice_type_digitizing_ordinary);
                    break;
                case "INVOICE_CLASS_FD_EINVOICE_VAT_SPEC":
                    type = getString(R.string.invoice_type_digitizing_specoal);
                    break;
                // Any class not in the four known values gets a fixed fallback label instead of a
                // resource string.
                default:
                    type = "无法识别发票类型";
                    break;
            }
            // Only PAPER_INVOICE, in any case, gives the paper label; every other property value
            // is shown as electronic.
            if ("PAPER_INVOICE".equalsIgnoreCase(split[1])) {
                prop = getString(R.string.invoice_property_paper);
            } else {
                prop = getString(R.string.invoice_property_electronic);
            }

            return String.format("%s(%s)", type, prop);
        }

        public String typeName;
    }

    /**
     * 选择发票类型，包括普通发票和专用发票
     */
    public final void showInvoiceTypePicker(final PreviewApplyInvoiceResult.InvoicesBean invoicesBean, final int position) {
        OptionsPickerView optionsPickerView = new OptionsPickerView(this);
        // One TypeName per constraint item, in the same order, so the selected index maps straight
        // back to its raw item.
        final ArrayList<TypeName> typeNames = new ArrayList<>();
        List<String> constraintItems = invoicesBean.getConstraint().getConstraintItem();
        for (String item : constraintItems) {
            typeNames.add(new TypeName(item));
        }
        optionsPickerView.setPicker(typeNames, null, true);
        optionsPickerView.setCyclic(false);
        optionsPickerView.setTitle(getResources().getString(R.string.invoice_info_type));
        optionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                try {
                    // options1 is the index in typeNames; the raw item is stored so the row keeps
                    // both class and property, then only that row is redrawn.
                    TypeName tx = typeNames.get(options1);
                    invoicesBean.updateInvoiceType(tx.typeName);
                    adapter.notifyItemChanged(position);
                } catch (Exception e) {
                    // Any failure while applying the choice is logged and the row is left as it
                    // was.
                    Log.e(TAG, "onOptionsSelect: " + e.getMessage());
                }
            }
        });
        optionsPickerView.show();
    }

    /**
     * 注册Receiver，用于获取发票抬头选择事件
     */
    private void registerTitleReceiver() {
        // The receiver is tagged with the class name, which is the key onDestroy uses to
        // unregister it.
        Bus.getInstance().regist(this, "message_invoice_title_selected", new Receiver(InvoiceApplyInfoActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> params, Bundle extras) {
                if (extras == null) {
                    return;
                }
                CustomerInvoiceDTO customerInvoiceDTO = extras.getParcelable("param_invoice_title");
                // A missing position reads as -1, and such messages are ignored along with
                // messages that carry no title.
                int position = extras.getInt("param_invoice_title_select_position", -1);
                if (customerInvoiceDTO != null && position >= 0) {
                    // An invalid title shows a toast inside isTitleValid and is not applied.
                    if (isTitleValid(customerInvoiceDTO)) {
                        applyInvoiceTitle(customerInvoiceDTO, position);
                    }
                }
            }
        });
    }

    /**
     * 为发票设置好发票抬头和抬头ID
     */
    public final void applyInvoiceTitle(CustomerInvoiceDTO customerInvoiceDTO, int position) {
        // Out-of-range positions and a null title are ignored without touching the list.
        if (invoices.size() > position && position >= 0 && customerInvoiceDTO != null) {
            PreviewApplyInvoiceResult.InvoicesBean invoicesBean = invoices.get(position);
            invoicesBean.setInvoiceHeadName(customerInvoiceDTO.invoiceTitle);
            // The id is what checkInvoices requires to be above zero before submitting.
            invoicesBean.setInvoiceInfoId(customerInvoiceDTO.id); //由于发票抬头改变，该值需要更新

            List<String> items = invoicesBean.getConstraint() == null ? null : invoicesBean.getConstraint().getConstraintItem();
            if (items != null) {
                for (String item : items) {
                    // Title type 0 selects the ordinary class, any other value the special class;
                    // the first constraint item containing that class becomes the invoice type.
                    // For type 1 with items ordinary-then-special, the second is chosen; if none
                    // match, the type stays unchanged.
                    if (item.contains(customerInvoiceDTO.type == 0 ? "INVOICE_CLASS_ORDINARY" : "INVOICE_CLASS_SPECIAL")) {
                        invoicesBean.updateInvoiceType(item);
                        break;
                    }
                }
                items.size();
            }

            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void applyEnabled(String hint, boolean enabled) {
        // Enabling also hides the hint. Disabling sets and shows the hint text.
        if (enabled) {
            applyButton.setEnabled(true);
            applyHintView.setVisibility(View.GONE);
        } else {
            applyButton.setEnabled(false);
            applyHintView.setText(hint);
            applyHintView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //请求地址
        if (REQUEST_CODE_ADDRESS == requestCode && Activity.RESULT_OK == resultCode) {
            if (data != null) {
                // The result's position defaults to 0, so a result without it updates the first
                // invoice.
                CustomerInvoiceAddressDTO addressEntity = data.getParcelableExtra("result_addressEntity");
                int position = data.getIntExtra("param_invoice_title_select_position", 0);
                if (addressEntity != null) {
                    applyAddressToInvoices(addressEntity, position); //设置地址
                    // Besides the row itself, the adapter's shared address bean gets the new
                    // delivery address and is handed back through setAddress.
                    PreviewApplyInvoiceResult.InvoicesBean addressBean = adapter.getAddressBean();
                    addressBean.DeliveryAddress = addressEntity.deliveryAddress;
                    adapter.setAddress(addressBean);
                }
            }
        }
        // 请求EMAIL
        if (REQUEST_CODE_EMAIL == requestCode && Activity.RESULT_OK == resultCode) {
            if (data != null) {
                InvoiceEmail.EmailInfo content = data.getParcelableExtra("result_emailEntity");
                // Same default of 0 as the address result when no position is returned.
                int position = data.getIntExtra("param_invoice_title_select_position", 0);
                if (content != null) {
                    applyEmailToInvoice(content, position);
                }
            }
        }
    }

    /**
     * 设置邮箱
     */
    public final void applyEmailToInvoice(InvoiceEmail.EmailInfo content, int position) {
        if (content == null) {
            return;
        }
        // The email is set only when position is below the list size, but the whole list is
        // refreshed either way.
        if (invoices.size() > position) {
            invoices.get(position).setEmail(content.Email);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without an intent the method returns before setting the layout or starting any request.
        if (intent == null) {
            return;
        }
        // Amount is passed to the preview request; the two counts default to 0 when absent.
        invoiceMoney = intent.getLongExtra("param_invoice_money", 0);
        negativeSize = intent.getIntExtra("param_invoice_negative_size", 0);
        evaluateIdSize = intent.getIntExtra("param_invoice_evaluate_id_size", 0);
        // Unchecked casts; either field stays null when the extra is missing.
        invoiceIds = (List<Long>) intent.getSerializableExtra("param_invoice_ids_list");
        bizTypeMap = (HashMap<String, String>) intent.getSerializableExtra("param_invoice_biz_type");

        setContentView(R.layout.activity_invoice_apply_info_new);

        AliyunHeader header = (AliyunHeader) findViewById(R.id.header);
        header.setTitle(getResources().getString(R.string.invoice_info_header));
        header.showLeft();

        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        applyHintView = (TextView) findViewById(R.id.apply_hint);
        applyButton = (MainButton) findViewById(R.id.apply);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.invoice_infos);
        invoiceCountView = (TextView) findViewById(R.id.invoice_count);
        totalMoneyView = (TextView) findViewById(R.id.total_money);
        tipView = (TextView) findViewById(R.id.invoice_tip);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter shares the invoices list, so later changes only need a notify call.
        adapter = new InvoiceApplyInfoAdapter(invoices, this);
        recyclerView.setAdapter(adapter);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialog.create(InvoiceApplyInfoActivity.this, null,
                        getString(R.string.invoice_apply_dialog_content),
                        null, getString(R.string.action_cancel), null,
                        getString(R.string.invoice_apply_ok), new CommonDialog.DialogListener() {
                            @Override
                            public void buttonRClick() {
                                super.buttonRClick();
                                // Validation runs after the user confirms; if it fails a toast is
                                // shown and nothing is sent.
                                if (checkInvoices()) {
                                    //开发票
                                    ApplyInvoice applyInvoice = new ApplyInvoice(invoices, invoiceIds, bizTypeMap);
                                    Mercury.getInstance().fetchData(new CommonOneConsoleRequest(applyInvoice.product(), applyInvoice.apiName(), null, applyInvoice.buildJsonParams()), Conditions.make(false, false, false), new DefaultCallback<CommonOneConsoleResult<ApplyInvoiceResult>>(InvoiceApplyInfoActivity.this, "", getResources().getString(R.string.invoice_apply_waiting)) {
                                        @Override
                                        public void onException(HandlerException e) {
                                            super.onException(e);
                                            CommonDialog.create(InvoiceApplyInfoActivity.this, InvoiceApplyInfoActivity.this.dialog, getResources().getString(R.string.invoice_apply_fail), e.getMessage(), null, getResources().getString(R.string.invoice_notification), null, null).show();
                                        }

                                        @Override
                                        public void onFail(Object errorMessage) {
                                            super.onFail(errorMessage);
                                            CommonDialog.create(InvoiceApplyInfoActivity.this, InvoiceApplyInfoActivity.this.dialog, getResources().getString(R.string.invoice_apply_fail), getResources().getString(R.string.invoice_apply_fail_detail), null, getResources().getString(R.string.invoice_notification), null, null).show();
                                        }

                                        @Override
                                        public void onSuccess(CommonOneConsoleResult<ApplyInvoiceResult> result) {
                                            super.onSuccess(result);
                                            if (result != null && result.data != null && result.data.isSuccess()) {
                                                // On success the expand state map is cached under
                                                // "invoices_cache" before the success screen opens.
                                                CacheUtils.app.saveObject("invoices_cache", InvoiceInfoExpandOuter.map);
                                                Intent intent = new Intent(InvoiceApplyInfoActivity.this, InvoiceSuccessActivity.class);
                                                startActivity(intent);
                                                // Success is announced on the bus before this screen
                                                // finishes.
                                                Bus.getInstance().send(InvoiceApplyInfoActivity.this, new Message("message_invoice_apply_success", null));
                                                finish();
                                            } else {
                                                // A missing body shows the generic failure text; a
                                                // body that reports failure shows its own message.
                                                if (result == null || result.data == null) {
                                                    CommonDialog.create(InvoiceApplyInfoActivity.this, InvoiceApplyInfoActivity.this.dialog, getResources().getString(R.string.invoice_apply_fail), getResources().getString(R.string.invoice_apply_fail_detail), null, getResources().getString(R.string.invoice_notification), null, null).show();
                                                } else {
                                                    CommonDialog.create(InvoiceApplyInfoActivity.this, InvoiceApplyInfoActivity.this.dialog, getResources().getString(R.string.invoice_apply_fail), result.data.getMessage(), null, getResources().getString(R.string.invoice_notification), null, null).show();
                                                }
                                            }
                                        }
                                    });
                                    // Counted when the request is sent, whether or not it later
                                    // succeeds.
                                    TrackUtils.count("invoice", "Submit");
                                }
                            }
                        }).show();
            }
        });
        // Both loads run in parallel; the preview fills the rows and the address lookup presets
        // addresses, so their replies can arrive in either order.
        loadPreviewInvoices();
        loadCustomerAddress();
        // The title receiver is registered last and removed again in onDestroy.
        registerTitleReceiver(); //注册反馈接收器
    }

    /**
     * 注销接收器
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same class-name key the receiver was registered with.
        Bus.getInstance().unregist(this, InvoiceApplyInfoActivity.class.getName());
    }

    @Override
    public void onInvoiceAddressClick(PreviewApplyInvoiceResult.InvoicesBean addressBean, int position, int addressType) {
        // addressType 0 opens the paper address list, 1 opens the email screen; any other value
        // does nothing.
        if (addressType == 0) {
            InvoiceAddressListActivity.launch(this, REQUEST_CODE_ADDRESS, true, position); //跳转到地址选择
        } else if (addressType == 1) {
            // The position extra is returned with the result so applyEmailToInvoice can find the
            // row.
            ARouter.getInstance()
                    .build("/receipt/emailaddr")
                    .withInt("display_mode", 0)
                    .withBoolean("isNeedFeedbackEmail", true) //需要在反馈里接收反馈邮箱信息
                    .withInt("position", position) //反馈给反馈信息接收器所用的position
                    .navigation(this, REQUEST_CODE_EMAIL); //跳转到邮箱选择
        }
    }

    @Override
    public void onInvoiceHeadClick(PreviewApplyInvoiceResult.InvoicesBean addressBean, int position) {
        // Started without a result code; the chosen title comes back through the bus receiver, not
        // onActivityResult.
        Intent intent = new Intent(this, InvoiceTitleActivity.class); //启动发票抬头列表
        intent.putExtra("param_invoice_title_select", true);
        intent.putExtra("param_invoice_title_select_position", position);
        startActivity(intent);
    }

    @Override
    public void onInvoiceTypeClick(PreviewApplyInvoiceResult.InvoicesBean addressBean, int position) {
        showInvoiceTypePicker(addressBean, position); //弹出发票类型选择
    }

    //校验发票抬头
    public final boolean isTitleValid(CustomerInvoiceDTO customerInvoiceDTO) {
        // Invalid titles show a two-second style toast here so callers only need the boolean.
        if (customerInvoiceDTO.isOK()) {
            return true;
        }
        AliyunUI.showNewToast(getString(R.string.invoice_apply_title_invalid), 2);
        return false;
    }

    //校验发票是否填写正确
    public final boolean checkInvoices() {
        // Stops at the first invalid row with a toast; an empty list passes.
        for (PreviewApplyInvoiceResult.InvoicesBean item : invoices) {
            // Rows with a non-zero error are skipped entirely and never block submission.
            if (item.getError() != 0) {
                continue;
            }
            // A title must be chosen, meaning an invoice info id above zero.
            if (item.getInvoiceInfoId() <= 0) {
                AliyunUI.showNewToast(getResources().getString(R.string.invoice_apply_title_error), 3);
                return false;
            }
            // Paper invoices need an address id above zero; every other type needs a non-empty
            // email.
            if ("PAPER_INVOICE".equalsIgnoreCase(item.getInvoiceType())) {
                if (item.getInvoiceAddressId() <= 0) {
                    AliyunUI.showNewToast(getResources().getString(R.string.invoice_apply_address_error), 3);
                    return false;
                }
            } else {
                if (TextUtils.isEmpty(item.getEmail())) {
                    AliyunUI.showNewToast(getResources().getString(R.string.invoice_apply_email_error), 3);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 加载默认地址
     */
    public final void loadCustomerAddress() {
        // Looks up addresses for the current user id.
        GetCustomerAddress getCustomerAddress = new GetCustomerAddress(InvoiceUtils.getUserId());
        Mercury.getInstance().fetchData(new CommonOneConsoleRequest(getCustomerAddress.product(), getCustomerAddress.apiName(), null, getCustomerAddress.buildJsonParams()), new GenericsCallback<CommonOneConsoleResult<GetCustomerAddressResult>>() {
            @Override
            public void onSuccess(CommonOneConsoleResult<GetCustomerAddressResult> result) {
                if (result != null && result.data != null && result.data.module != null && result.data.module.customerInvoiceAddressDTO != null) {
                    CustomerInvoiceAddressDTO defaultAddress = null;
                    List<CustomerInvoiceAddressDTO> addressList = result.data.module.customerInvoiceAddressDTO;
                    // The loop does not stop at a match, so if several addresses are flagged
                    // default the last one wins.
                    for (CustomerInvoiceAddressDTO item : addressList) {
                        if (item != null && item.isDefault()) {
                            defaultAddress = item;
                        }
                    }
                    // With no default flagged, the first address in the list is used.
                    if (defaultAddress == null && result.data.module.customerInvoiceAddressDTO.size() > 0) {
                        defaultAddress = result.data.module.customerInvoiceAddressDTO.get(0);
                    }
                    InvoiceApplyInfoActivity.this.address = defaultAddress;
                    // Position -1 applies the address to every row already loaded, and the stored
                    // field covers rows loaded later.
                    applyAddressToInvoices(defaultAddress, -1);
                }
            }
        });
    }

    /**
     * 加载待开发票列表
     */
    public final void loadPreviewInvoices() {
        // Requests the preview for the selected ids and total amount.
        PreviewApplyInvoice previewApplyInvoice = new PreviewApplyInvoice(invoiceIds, invoiceMoney, true);
        Mercury.getInstance().fetchData(new CommonOneConsoleRequest(previewApplyInvoice.product(), previewApplyInvoice.apiName(), null, previewApplyInvoice.buildJsonParams()), Conditions.make(false, false, false), new DefaultCallback<CommonOneConsoleResult<PreviewApplyInvoiceResult>>(this, "", getResources().getString(R.string.invoice_info_loading)) {

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                AliyunUI.showToast(e.getMessage());
            }

            @Override
            public void onSuccess(CommonOneConsoleResult<PreviewApplyInvoiceResult> result) {
                super.onSuccess(result);
                // A missing body or missing list leaves the current rows and totals untouched.
                if (result != null && result.data != null && result.data.getInvoices() != null) {
                    if (!result.data.getInvoices().isEmpty()) {
                        // Only the first returned invoice has its invoice class cleared before the
                        // list is shown.
                        result.data.getInvoices().get(0).setInvoiceClass(null);
                    }
                    updateInvoiceList(result.data.getInvoices());
                }
            }

            @Override
            public void onFail(Object errorMessage) {
                super.onFail(errorMessage);
                Log.e(TAG, "onSuccess: " + errorMessage);
            }
        });
    }

    public CommonDialog dialog;

    /**
     * 给发票设置地址
     */
    public final void applyAddressToInvoices(CustomerInvoiceAddressDTO customerInvoiceAddressDTO, int position) {
        if (customerInvoiceAddressDTO == null) {
            return;
        }
        // A negative position updates every row; otherwise only an in-range row is changed.
        if (position < 0) {
            for (PreviewApplyInvoiceResult.InvoicesBean item : invoices) {
                item.setInvoiceAddressId(customerInvoiceAddressDTO.id);
                item.setAddress(customerInvoiceAddressDTO.deliveryAddress);
            }
        } else if (invoices.size() > position) {
            invoices.get(position).setInvoiceAddressId(customerInvoiceAddressDTO.id);
            invoices.get(position).setAddress(customerInvoiceAddressDTO.deliveryAddress);
        }
        // The whole list is redrawn in both cases, even when no row matched.
        adapter.notifyDataSetChanged();
    }

    public final void updateInvoiceList(List<PreviewApplyInvoiceResult.InvoicesBean> invoices) {
        // A null list returns before the totals are written.
        if (invoices == null) {
            return;
        }
        // An empty list keeps the old rows on screen, yet the totals below are still computed from
        // the empty list, giving a count and sum of 0.
        if (!invoices.isEmpty()) {
            this.invoices.clear();
            this.invoices.addAll(invoices);
            // Iterates the new list, whose elements are now the same objects held in the field.
            for (PreviewApplyInvoiceResult.InvoicesBean item : invoices) {
                // Emails are cleared on every load, so checkInvoices will ask for one on each
                // non-paper invoice until the user picks it.
                item.setEmail(null); //清空邮箱
                if (item.getConstraint() == null) {
                    continue;
                }
                List<String> items = item.getConstraint().getConstraintItem();
                if (items == null) {
                    continue;
                }
                for (String constraint : items) {
                    //如果可以开纸质发票，且存在默认地址，则该票默认用该地址开纸质发票
                    if (constraint.contains("PAPER_INVOICE")) {
                        // With a stored default address, the first constraint item containing
                        // PAPER_INVOICE becomes the type and the address is filled in; without an
                        // address the type is left as returned.
                        if (address != null) {
                            item.updateInvoiceType(constraint);
                            item.setAddress(address.deliveryAddress);
                            item.setInvoiceAddressId(address.id); //设置地址ID
                            break;
                        }
                    }
                }
            }
            // The replaced rows' entries are dropped, so only the new cards count toward the apply
            // check.
            InvoiceInfoExpandOuter.map.clear();
            // The adapter's open state is reset before redrawing so it matches the new rows.
            adapter.initOpenStatus();
            adapter.notifyDataSetChanged();
        }
        // Amounts are summed as stored and formatted with MoneyUtils.formatCent, for example 1250
        // plus 300 gives formatCent(1550).
        long totalMoney = 0;
        for (PreviewApplyInvoiceResult.InvoicesBean item : invoices) {
            totalMoney += item.getInvoiceAmount();
        }
        invoiceCountView.setText(String.format(Locale.getDefault(), "发票总%d张数", invoices.size()));
        totalMoneyView.setText(String.format(Locale.getDefault(), "¥ %s", MoneyUtils.formatCent(totalMoney)));
        // The tip string takes evaluateIdSize then negativeSize, in that order.
        tipView.setText(String.format(getString(R.string.invoice_apply_money_tip), evaluateIdSize, negativeSize));
    }
}
