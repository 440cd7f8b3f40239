/*
 * Lets the user create or edit an invoice title (personal, enterprise or institution) and submit
 * it to the console API. onCreate reads an optional existing title and certification type from the
 * intent, works on a clone of that title in invoiceDto, binds the views and wires the header
 * buttons. initView fills the form and attaches listeners, and refreshInvoiceTypeViews and
 * updateTitleInputState keep field states in step with the chosen issue type and certification.
 * Saving runs validateAndFillInvoice, which copies form values into invoiceDto, then submitInvoice
 * sends an add or modify request and, on success, posts a bus message and closes the screen.
 * Whether originalInvoice is null decides add versus edit mode throughout.
 */
package com.alibaba.aliyun.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request.AddCustomerInvoiceInfo;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request.ModifyCustomerInvoiceInfo;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response.AddCustomerInvoiceInfoResult;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response.ModifyCustomerInvoiceInfoResult;
import com.alibaba.aliyun.invoice.entity.CustomerInvoiceDTO;
import com.alibaba.aliyun.invoice.entity.InvoiceTitleType;
import com.alibaba.aliyun.invoice.entity.InvoiceType;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.account.service.CertificationInfoCallback;
import com.alibaba.aliyun.module.account.service.model.CertificationInfo;
import com.alibaba.aliyun.uikit.FloatHintEditText.FloatHintEditText;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.button.MainButton;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.listitem.List_4;
import com.alibaba.aliyun.uikit.pickerview.OptionsPickerView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class InvoiceAddTitleActivity extends AliyunBaseActivity {
    /**
     * Picker options in display order. The picker's first selected index maps straight into this
     * list, so index 0 is the common invoice type and 1 the proprietary one. The list is filled in
     * initView.
     */
    ArrayList<InvoiceType> invoiceTypes = new ArrayList<InvoiceType>();
    private AliyunHeader header;
    private FloatHintEditText titleInput;
    private RadioGroup titleTypeGroup;
    private List_4 invoiceTypeItem;
    private LinearLayout enterpriseLayout;
    private FloatHintEditText registerNoInput;
    private FloatHintEditText registerLocationInput;
    private FloatHintEditText registerPhoneInput;
    private FloatHintEditText bankInput;
    private FloatHintEditText bankNoInput;
    private View infoHint;
    private MainButton saveButton;
    /**
     * Working copy that the form edits and that is sent to the server. In edit mode it is a clone
     * of originalInvoice, so the untouched original can be compared with it before saving.
     */
    private CustomerInvoiceDTO invoiceDto;
    /**
     * Set by the radio-group listener from the checked button and then passed to
     * invoiceDto.setTitleType.
     */
    private InvoiceTitleType titleType;
    private CommonDialog exitDialog;
    private OptionsPickerView typePicker;
    private TextView otherTitleView;
    /**
     * Title passed in through the intent. Null means the screen adds a new title; non-null means
     * it edits this one.
     */
    private CustomerInvoiceDTO originalInvoice = null;
    /**
     * Certification kind of the account, taken from the intent or from the account service.
     * updateTitleInputState compares it with the literals "个人" and "企业".
     */
    private String certificationType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invoice_add_title);
        Intent extras = getIntent();
        if (extras != null) {
            // Both extras are optional. A missing title selects add mode, and a missing
            // certification type triggers the lookup at the end of onCreate.
            originalInvoice = extras.getParcelableExtra("param_invoice_title");
            certificationType = extras.getStringExtra("param_certification_type");
        }
        if (originalInvoice != null) {
            try {
                // Edits are made on a clone, so originalInvoice keeps the values the screen opened
                // with for the no-change check on save.
                invoiceDto = originalInvoice.clone();
            } catch (Exception ex) {
            }
        } else {
            invoiceDto = new CustomerInvoiceDTO();
        }
        // A title without userNick gets the current account uid, so the request carries an owner.
        if (TextUtils.isEmpty(invoiceDto.userNick)) {
            invoiceDto.userNick = ARouter.getInstance().navigation(AccountService.class).getCurrentUid();
        }
        header = findViewById(R.id.header);
        titleInput = findViewById(R.id.title);
        titleTypeGroup = findViewById(R.id.title_type);
        invoiceTypeItem = findViewById(R.id.invoice_type);
        enterpriseLayout = findViewById(R.id.enterprise_layout);
        registerNoInput = findViewById(R.id.register_no);
        otherTitleView = findViewById(R.id.other_title);
        registerLocationInput = findViewById(R.id.register_location);
        registerPhoneInput = findViewById(R.id.register_phone);
        bankInput = findViewById(R.id.bank);
        bankNoInput = findViewById(R.id.bank_no);
        infoHint = findViewById(R.id.info_hint);
        saveButton = findViewById(R.id.save);
        if (originalInvoice != null) {
            header.setTitle(getResources().getString(R.string.invoice_edit_title_title));
        } else {
            header.setTitle(getResources().getString(R.string.invoice_add_title_title));
        }
        header.showLeft();
        //取消
        header.setLeftButtonClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showExitDialog();
                    }
                }
        );

        // initView must run before refreshInvoiceTypeViews, because it checks the radio button and
        // fills the inputs that the refresh then enables, disables or overwrites.
        initView();
        header.setRightText(getString(R.string.invoice_action_save));
        header.setRightTextOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // In edit mode the form is first validated and copied into invoiceDto,
                        // then compared with the original. Identical content shows a no-change
                        // toast and sends nothing.
                        if (originalInvoice != null) {
                            //更新
                            if (validateAndFillInvoice()) {
                                // The status is copied from the original so both objects carry the
                                // same status before the equality check.
                                invoiceDto.status = originalInvoice.status;
                                if (originalInvoice.equals(invoiceDto)) {
                                    AliyunUI.showNewToast(getResources().getString(R.string.invoice_add_title_no_change), 2);
                                    return;
                                }
                                submitInvoice(false);
                            }
                        } else {
                            //新增
                            if (validateAndFillInvoice()) {
                                submitInvoice(true);
                            }
                        }
                    }
                }
        );
        refreshInvoiceTypeViews();

        // When the intent gives no certification type, "个人" is assumed and the account service is
        // asked for the real value. The answer arrives in a callback that re-runs
        // updateTitleInputState.
        if (TextUtils.isEmpty(certificationType)) {
            certificationType = "个人";
            checkCertificationType();
        }
    }

    /**
     * Back press asks for confirmation through the same dialog as the header's left button,
     * instead of closing at once.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismisses the invoice-type picker if it is still showing when the activity goes away.
        if (typePicker != null && typePicker.isShowing()) {
            typePicker.dismiss();
        }
    }

    /**
     * Brings the form in line with invoiceDto.issueType. Personal: the title is fixed to the
     * personal label and disabled, the invoice type is forced to common and locked, and the
     * enterprise fields are hidden. Enterprise: title and invoice type are editable, and the
     * extra-fields label reads required for non-common types and optional otherwise. Any other
     * code, including institution: the invoice type is forced to common and locked, the title is
     * editable and the enterprise fields are shown.
     */
    private void refreshInvoiceTypeViews() {
        if (invoiceDto.issueType == InvoiceTitleType.TYPE_PERSONAL.getCode()) {
            //个人
            titleInput.setEnabled(false);
            // The personal label is written into the title because validateAndFillInvoice requires
            // a personal title to equal this same string once trimmed.
            titleInput.setContent(getResources().getString(R.string.invoice_type_personal));
            invoiceTypeItem.setEnabled(false);
            invoiceTypeItem.setContent(InvoiceType.TYPE_INVOICE_COMMON.getName());
            invoiceDto.setInvoiceType(InvoiceType.TYPE_INVOICE_COMMON);
            otherTitleView.setText(getString(R.string.invoice_optional_item));
            enterpriseLayout.setVisibility(View.GONE);
        } else if (invoiceDto.issueType == InvoiceTitleType.TYPE_ENTERPRISE.getCode()) {
            //企业
            titleInput.setEnabled(true);
            titleInput.setContent(invoiceDto.invoiceTitle);
            invoiceTypeItem.setEnabled(true);
            invoiceTypeItem.setContent(invoiceDto.getInvoiceType().getName());
            if (InvoiceType.TYPE_INVOICE_COMMON.getCode() == invoiceDto.getInvoiceType().getCode()) {
                otherTitleView.setText(getString(R.string.invoice_optional_item));
            } else {
                otherTitleView.setText(getString(R.string.invoice_request_item));
            }
            enterpriseLayout.setVisibility(View.VISIBLE);
        } else {
            invoiceDto.setInvoiceType(InvoiceType.TYPE_INVOICE_COMMON);
            otherTitleView.setText(getString(R.string.invoice_optional_item));
            //团体
            titleInput.setEnabled(true);
            titleInput.setContent(invoiceDto.invoiceTitle);
            invoiceTypeItem.setEnabled(false);
            invoiceTypeItem.setContent(invoiceDto.getInvoiceType().getName());
            enterpriseLayout.setVisibility(View.VISIBLE);
        }
        // Runs last so that, in edit mode, the certification rules can override the title
        // enablement set above.
        updateTitleInputState();
    }

    /**
     * The left button only closes the dialog. The right button finishes the activity, and any
     * unsaved edits are dropped.
     */
    private void showExitDialog() {
        CommonDialog.create(this, exitDialog,
                null,
                getResources().getString(R.string.invoice_edit_title_exit),
                getResources().getString(R.string.action_cancel), null,
                getResources().getString(R.string.action_ok),
                new CommonDialog.DialogListener() {
                    @Override
                    public void buttonLClick() {
                        super.buttonLClick();
                    }

                    @Override
                    public void buttonRClick() {
                        super.buttonRClick();
                        finish();
                    }
                }).show();
    }

    private void initView() {
        // Order matters, because the radio listener maps the checked button to index 0, 1 or 2 of
        // this list.
        final List<InvoiceTitleType> titleTypes = new ArrayList<InvoiceTitleType>();
        titleTypes.add(InvoiceTitleType.TYPE_PERSONAL);
        titleTypes.add(InvoiceTitleType.TYPE_ENTERPRISE);
        titleTypes.add(InvoiceTitleType.TYPE_INSTITUTION);
        //发票类型
        typePicker = new OptionsPickerView<InvoiceType>(this);
        //选项1

        invoiceTypes.add(InvoiceType.TYPE_INVOICE_COMMON);
        invoiceTypes.add(InvoiceType.TYPE_INVOICE_PROPRIETARY);
        typePicker.setPicker(invoiceTypes, null, true);
        typePicker.setCyclic(false);
        typePicker.setTitle(getResources().getString(R.string.invoice_info_type));
        typePicker.setOnoptionsSelectListener(
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        try {
                            // options1 is the index into invoiceTypes. Choosing the proprietary
                            // type marks the extra fields as required; any other type marks them
                            // optional.
                            InvoiceType type = invoiceTypes.get(options1);
                            invoiceTypeItem.setContent(type.getName());
                            invoiceDto.setInvoiceType(type);
                            if (type == InvoiceType.TYPE_INVOICE_PROPRIETARY) {
                                otherTitleView.setText(getString(R.string.invoice_request_item));
                            } else {
                                otherTitleView.setText(getString(R.string.invoice_optional_item));
                            }
                        } catch (Exception ex) {

                        }
                    }
                });

        // The radio button is checked before the change listener is attached below, so restoring
        // the saved issue type does not reset the invoice type to common. Unknown issue type codes
        // fall back to the institution button.
        if (invoiceDto.issueType == InvoiceTitleType.TYPE_PERSONAL.getCode()) {
            titleTypeGroup.check(R.id.title_type_personal);
        } else if (invoiceDto.issueType == InvoiceTitleType.TYPE_ENTERPRISE.getCode()) {
            titleTypeGroup.check(R.id.title_type_enterprise);
        } else {
            titleTypeGroup.check(R.id.title_type_institution);
        }
        // The inputs are filled before the title watcher is added, so these calls do not toggle
        // the save button. The check at the end of initView sets its first state instead.
        titleInput.setContent(invoiceDto.invoiceTitle);
        registerNoInput.setContent(invoiceDto.registerNo);
        registerLocationInput.setContent(invoiceDto.operatingLicenseAddress);
        registerPhoneInput.setContent(invoiceDto.operatingLicensePhone);
        bankInput.setContent(invoiceDto.bank);
        bankNoInput.setContent(invoiceDto.bankNo);

        titleInput.setTextWatcher(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Any non-empty text, even spaces only, enables save. A blank title is
                        // then rejected by validateAndFillInvoice.
                        if (TextUtils.isEmpty(editable.toString())) {
                            header.setRightTextEnable(false);
                        } else {
                            header.setRightTextEnable(true);
                        }
                    }
                }
        );
        titleTypeGroup.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        // Maps the checked button to an index into titleTypes: personal is 0,
                        // enterprise is 1, and any other id is 2 (institution).
                        int index = 0;
                        if (i == R.id.title_type_personal) {
                            titleInput.setHint(getString(R.string.invoice_type_personal));
                            index = 0;
                        } else if (i == R.id.title_type_enterprise) {
                            titleInput.setHint(getString(R.string.invoice_add_title_hint_title));
                            index = 1;
                        } else {
                            titleInput.setHint(getString(R.string.invoice_add_title_hint_title));
                            index = 2;
                        }
                        if (CollectionUtils.isNotEmpty(titleTypes)) {
                            InvoiceAddTitleActivity.this.titleType = titleTypes.get(index);
                        }
                        // Every switch of issue type resets the invoice type to common, so a
                        // proprietary choice made under enterprise does not carry over to another
                        // type.
                        invoiceDto.setTitleType(titleType);
                        invoiceDto.setInvoiceType(InvoiceType.TYPE_INVOICE_COMMON);
                        otherTitleView.setText(getString(R.string.invoice_optional_item));

                        refreshInvoiceTypeViews();
                    }
                }
        );
        // The picker opens from the invoice-type item, which refreshInvoiceTypeViews disables for
        // personal and institution titles.
        invoiceTypeItem.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        typePicker.show();
                    }
                }
        );

        // Sets the first state of the save button. It is disabled when the prefilled title is
        // null, empty or spaces only, for example a new title with no text.
        if (TextUtils.isEmpty(titleInput.getContent())
                || TextUtils.isEmpty(titleInput.getContent().trim())) {
            header.setRightTextEnable(false);
        }
    }

    /**
     * Checks the form against invoiceDto.issueType and writes the form values into invoiceDto only
     * when every check of that branch passes, then returns true. A null working copy or an empty
     * title returns false without a toast; other failures show a toast for the first problem. A
     * rejected form leaves invoiceDto unchanged.
     */
    private boolean validateAndFillInvoice() {
        if (invoiceDto == null) {
            return false;
        }
        if (titleInput.getContent() == null) {
            return false;
        }
        String invoiceTitle = titleInput.getContent();
        if (TextUtils.isEmpty(invoiceTitle)) {
            return false;
        }
        if (invoiceDto.issueType == InvoiceTitleType.TYPE_PERSONAL.getCode()) {
            // A personal title must equal the personal label once trimmed, and its invoice type
            // must be common. The enterprise fields are then cleared to null.
            if (!invoiceTitle.trim().equals(getString(R.string.invoice_type_personal))) {
                AliyunUI.showNewToast(getResources().getString(R.string.invoice_add_title_title_error), 2);
                return false;
            }
            if (invoiceDto.type != InvoiceType.TYPE_INVOICE_COMMON.getCode()) {
                AliyunUI.showNewToast(getResources().getString(R.string.invoice_add_title_type_error), 2);
                return false;
            }
            invoiceDto.invoiceTitle = invoiceTitle;
            invoiceDto.registerNo = null;
            invoiceDto.bank = null;
            invoiceDto.bankNo = null;
            invoiceDto.operatingLicenseAddress = null;
            invoiceDto.operatingLicensePhone = null;
        } else if (invoiceDto.issueType == InvoiceTitleType.TYPE_ENTERPRISE.getCode()) {
            if (TextUtils.isEmpty(invoiceTitle.trim())) {
                AliyunUI.showNewToast(getResources().getString(R.string.invoice_add_title_title_error), 2);
                return false;
            }
            // A register number is required for every enterprise title.
            if (TextUtils.isEmpty(registerNoInput.getContent())) {
                AliyunUI.showNewToast(getResources().getString(R.string.invoice_add_title_register_no_error), 2);
                return false;
            }
            // Proprietary invoices also need bank, account number, address and phone, checked in
            // that order. For example, a filled bank with an empty account number stops at the
            // bank-number toast.
            if (invoiceDto.isProprietary()) {
                if (TextUtils.isEmpty(bankInput.getContent())) {
                    AliyunUI.showNewToast(getResources().getString(R.string.invoice_add_title_bank_error), 2);
                    return false;
                }
                if (TextUtils.isEmpty(bankNoInput.getContent())) {
                    AliyunUI.showNewToast(getResources().getString(R.string.invoice_add_title_bank_no_error), 2);
                    return false;
                }
                if (TextUtils.isEmpty(registerLocationInput.getContent())) {
                    AliyunUI.showNewToast(getResources().getString(R.string.invoice_add_title_location_no_error), 2);
                    return false;
                }
                if (TextUtils.isEmpty(registerPhoneInput.getContent())) {
                    AliyunUI.showNewToast(getResources().getString(R.string.invoice_add_title_location_phone_error), 2);
                    return false;
                }
            }
            // The title is stored trimmed, while the other fields are stored as typed.
            invoiceDto.invoiceTitle = titleInput.getContent().trim();
            invoiceDto.registerNo = registerNoInput.getContent();
            invoiceDto.bank = bankInput.getContent();
            invoiceDto.bankNo = bankNoInput.getContent();
            invoiceDto.operatingLicenseAddress = registerLocationInput.getContent();
            invoiceDto.operatingLicensePhone = registerPhoneInput.getContent();
        } else if (invoiceDto.issueType == InvoiceTitleType.TYPE_INSTITUTION.getCode()) {
            // An institution title needs a non-blank title and a common invoice type. The extra
            // fields are optional but are still copied when filled.
            if (TextUtils.isEmpty(invoiceTitle.trim())) {
                AliyunUI.showNewToast(getResources().getString(R.string.invoice_add_title_title_error), 2);
                return false;
            }
            if (invoiceDto.type != InvoiceType.TYPE_INVOICE_COMMON.getCode()) {
                AliyunUI.showNewToast(getResources().getString(R.string.invoice_add_title_type_error), 2);
                return false;
            }

            invoiceDto.invoiceTitle = titleInput.getContent().trim();
            invoiceDto.registerNo = registerNoInput.getContent();
            invoiceDto.bank = bankInput.getContent();
            invoiceDto.bankNo = bankNoInput.getContent();
            invoiceDto.operatingLicenseAddress = registerLocationInput.getContent();
            invoiceDto.operatingLicensePhone = registerPhoneInput.getContent();
        } else {
            AliyunUI.showNewToast(getResources().getString(R.string.invoice_add_title_issueType_error), 2);
            return false;
        }
        return true;
    }

    /**
     * Asks the account service for the certification asynchronously. On failure the assumed value
     * stays, and the title state is recomputed anyway.
     */
    private void checkCertificationType() {
        ARouter.getInstance().navigation(AccountService.class).checkCertification(new CertificationInfoCallback() {
            @Override
            public void fail() {
                updateTitleInputState();
            }

            @Override
            public void success(CertificationInfo certificationInfo) {
                certificationType = certificationInfo.certificateType;
                updateTitleInputState();
            }
        });
    }

    /**
     * Acts only in edit mode; new titles keep what refreshInvoiceTypeViews set. With "个人" the
     * title is editable unless the issue type is personal. With "企业" or any other value, including
     * null, it is locked.
     */
    private void updateTitleInputState() {
        if (originalInvoice != null) {
            if ("个人".equalsIgnoreCase(certificationType)) {
                //个人
                if (invoiceDto.issueType != InvoiceTitleType.TYPE_PERSONAL.getCode()) {
                    titleInput.setEnabled(true);
                } else {
                    titleInput.setEnabled(false);
                }
            } else if ("企业".equalsIgnoreCase(certificationType)) {
                //企业
                titleInput.setEnabled(false);
            } else {
                titleInput.setEnabled(false);
            }
        }

    }

    /**
     * Sends invoiceDto to the add API when add is true and to the modify API otherwise. Both paths
     * build a one-console request from the API object's product, name and JSON parameters, and
     * show a waiting message through DefaultCallback. On success they post
     * message_invoice_title_add on the bus and finish. A server-side rejection shows the returned
     * message, and a missing result, failure or exception shows an error toast.
     */
    private void submitInvoice(boolean add) {

        if (add) {
            // Repeats the userNick fallback from onCreate just before the request is built.
            if (TextUtils.isEmpty(invoiceDto.userNick)) {
                invoiceDto.userNick = ARouter.getInstance().navigation(AccountService.class).getCurrentUid();
            }
            AddCustomerInvoiceInfo apiRequest = new AddCustomerInvoiceInfo(invoiceDto);
            CommonOneConsoleRequest request = new CommonOneConsoleRequest(
                    apiRequest.product(),
                    apiRequest.apiName(),
                    null,
                    apiRequest.buildJsonParams());
            Mercury.getInstance()
                    .fetchData(request,
                            new DefaultCallback<CommonOneConsoleResult<AddCustomerInvoiceInfoResult>>(this, "",
                                    getResources().getString(R.string.invoice_title_add_waiting)) {
                                @Override
                                public void onException(HandlerException e) {
                                    super.onException(e);
                                    AliyunUI.showNewToast(e.getMessage(), 2);
                                }

                                @Override
                                public void onFail(Object errorVo) {
                                    super.onFail(errorVo);
                                    AliyunUI.showNewToast(getResources().getString(R.string.invoice_add_title_add_error), 2);
                                }

                                @Override
                                public void onSuccess(CommonOneConsoleResult<AddCustomerInvoiceInfoResult> apiResultWrapper) {
                                    super.onSuccess(apiResultWrapper);
                                    // Success needs both a result body and its success flag. A
                                    // body without the flag shows the server's message instead.
                                    if (apiResultWrapper != null && apiResultWrapper.data != null && apiResultWrapper.data.success) {
                                        Bus.getInstance().send(InvoiceAddTitleActivity.this, new Message("message_invoice_title_add", null));
                                        finish();
                                    } else if (apiResultWrapper != null && apiResultWrapper.data != null) {
                                        AliyunUI.showNewToast(apiResultWrapper.data.message, 2);
                                    } else {
                                        AliyunUI.showNewToast(getResources().getString(R.string.invoice_add_title_add_error), 2);
                                    }
                                }
                            });
        } else {
            //更新
            ModifyCustomerInvoiceInfo apiRequest = new ModifyCustomerInvoiceInfo(invoiceDto);
            CommonOneConsoleRequest request = new CommonOneConsoleRequest(
                    apiRequest.product(),
                    apiRequest.apiName(),
                    null,
                    apiRequest.buildJsonParams());
            Mercury.getInstance()
                    .fetchData(request,
                            new DefaultCallback<CommonOneConsoleResult<ModifyCustomerInvoiceInfoResult>>(this, "",
                                    getResources().getString(R.string.invoice_title_add_waiting)) {
                                @Override
                                public void onException(HandlerException e) {
                                    super.onException(e);
                                    AliyunUI.showNewToast(e.getMessage(), 2);
                                }

                                @Override
                                public void onFail(Object errorVo) {
                                    super.onFail(errorVo);
                                    AliyunUI.showNewToast(getResources().getString(R.string.invoice_add_title_modify_error), 2);
                                }

                                @Override
                                public void onSuccess(CommonOneConsoleResult<ModifyCustomerInvoiceInfoResult> apiResultWrapper) {
                                    super.onSuccess(apiResultWrapper);
                                    if (apiResultWrapper != null && apiResultWrapper.data != null && apiResultWrapper.data.success) {
                                        // An edit posts the same message key as an add.
                                        Bus.getInstance().send(InvoiceAddTitleActivity.this, new Message("message_invoice_title_add", null));
                                        finish();
                                    } else if (apiResultWrapper != null && apiResultWrapper.data != null) {
                                        AliyunUI.showNewToast(apiResultWrapper.data.message, 2);
                                    } else {
                                        AliyunUI.showNewToast(getResources().getString(R.string.invoice_add_title_modify_error), 2);
                                    }
                                }
                            });
        }
    }
}
