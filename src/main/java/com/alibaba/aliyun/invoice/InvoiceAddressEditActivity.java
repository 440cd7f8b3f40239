/*
 * Drives one screen that either creates a new customer invoice mailing address or edits an
 * existing one, chosen by a boolean intent extra. The form is backed by a single
 * CustomerInvoiceAddressDTO held in the activity: each field check copies its input's text into
 * that object, and the region picker writes province, city and county into it directly. In edit
 * mode only the address id arrives in the intent, so the full record is fetched through Mercury
 * and pushed into the inputs by fillForm. Submitting runs checkForm first and then sends an add or
 * update request. A successful add, update or delete posts a Bus message for other screens and
 * closes the activity.
 */
package com.alibaba.aliyun.invoice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request.AddCustomerAddress;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request.DeleteCustomerAddress;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request.GetCustomerAddressById;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request.UpdateCustomerAddress;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response.AddCustomerAddressResult;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response.DeleteCustomerAddressResult;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response.GetCustomerAddressByIdResult;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response.UpdateCustomerAddressResult;
import com.alibaba.aliyun.invoice.entity.CustomerInvoiceAddressDTO;
import com.alibaba.aliyun.uikit.FloatHintEditText.FloatHintEditText;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.address.AddrManager;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.expandview.ActionItemView;
import com.alibaba.aliyun.uikit.pickerview.OptionsPickerView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

import org.apache.commons.collections4.CollectionUtils;

/**
 * The header's right text saves, the header's left button and the back key both ask before leaving
 * unsaved, and in edit mode a delete button removes the record on the server.
 */
public class InvoiceAddressEditActivity extends AliyunBaseActivity {
    /**
     * Intent extra key that selects the mode; launch(Activity) sets it to true and
     * launch(Activity, CustomerInvoiceAddressDTO) sets it to false.
     */
    private static final String IS_NEW = "isNew";
    /**
     * Shared working copy of the form: the check methods and the picker listener write into it,
     * and addAddress, updateAddress and fillForm read from it.
     */
    public CustomerInvoiceAddressDTO address;
    /**
     * Defaults to true, so an intent without the extra opens the screen in create mode.
     */
    public boolean isNew = true;

    public AliyunHeader header;//顶部导航栏
    public FloatHintEditText addresseeInput, streetInput, phoneInput, districtInput, postalCodeInput;//收件人、详细地址、电话、所在地区、邮编
    public ImageView pickArrow;//所在地区滑动拾取器按钮
    public OptionsPickerView pickerView;//地区拾取器
    public ActionItemView defaultAction;//是否设置默认地址。
    public TextView deleteButton;//删除按钮
    /**
     * Only read from the intent in edit mode; it is 0 when the extra is absent.
     */
    public long addressId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_address_edit);
        if (getIntent() == null) {
            finish();
        }
        // The mode must be known before initHeader and initViews run, because both branch on isNew
        // for the title, the delete button and the detail fetch.
        isNew = getIntent().getBooleanExtra(IS_NEW, true);

        if (isNew == false) {
            addressId = getIntent().getLongExtra("addressId", 0L);
        }

        initHeader();
        initViews();
    }

    /**
     * The title depends on isNew. The right text is the save action, and the left button shares
     * the discard confirmation with onBackPressed.
     */
    private void initHeader() {
        header = (AliyunHeader) findViewById(R.id.header);
        if (isNew) {
            header.setTitle(getString(R.string.invoice_add_address));
        } else {
            header.setTitle(getString(R.string.invoice_edit_address));
        }

        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGiveUpDialog();
            }
        });

        header.setRightTextOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Validation also copies every field into address, so it must run before
                // addAddress or updateAddress builds its request from that object.
                if (!checkForm()) {
                    return;
                }
                if (isNew) {
                    addAddress();
                } else {
                    updateAddress();
                }

                //埋点
                TrackUtils.count("", "");
            }
        });
    }

    /**
     * Binds the inputs, sets up the region picker and the delete button, creates the working
     * address, starts the detail fetch in edit mode and finally attaches the text watchers.
     */
    private void initViews() {
        addresseeInput = (FloatHintEditText) findViewById(R.id.et_email_name);
        // IME_ACTION_NEXT on the name and street inputs makes the keyboard's action key move on to
        // the next field instead of closing the keyboard.
        addresseeInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        streetInput = (FloatHintEditText) findViewById(R.id.et_email_street);
        streetInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        phoneInput = (FloatHintEditText) findViewById(R.id.et_email_contact);
        districtInput = (FloatHintEditText) findViewById(R.id.et_email_district);
        postalCodeInput = (FloatHintEditText) findViewById(R.id.et_email_postalCode);
        pickArrow = (ImageView) findViewById(R.id.iv_pick_right_arrow);
        pickArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickerView == null) {
                    return;
                }
                // The keyboard is hidden first so that it does not stay open over the picker
                // wheels.
                hideKeyboard();
                pickerView.show();
            }
        });

        defaultAction = (ActionItemView) findViewById(R.id.ai_set_default);
        // Starts unchecked; in edit mode fillForm later sets it from the fetched record's default
        // flag.
        defaultAction.setChecked(false);

        // Delete is offered only in edit mode, since a new address has no server record yet.
        deleteButton = (TextView) findViewById(R.id.tv_delete_address);
        if (!isNew) {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the address field at click time, so once the detail fetch has finished
                    // it passes the fetched record and its id.
                    confirmDelete(address);
                }
            });
        } else {
            deleteButton.setVisibility(View.GONE);
        }

        // The picker has to exist before fillForm runs, because fillForm preselects the stored
        // region on it.
        initRegionPicker();
        // In edit mode only the id is passed in. The form is filled from the detail fetch, and
        // until it returns, or if it returns no module, an empty address is used so the form
        // checks still have an object to write into.
        this.address = new CustomerInvoiceAddressDTO();
        if (!isNew) {
            //编辑地址 需要请求详情获取原始数据
            final GetCustomerAddressById request = new GetCustomerAddressById(addressId, InvoiceUtils.getUserId());
            // The id and the current user id go into the request's JSON parameters, wrapped in a
            // generic console request under the API's product and name.
            CommonOneConsoleRequest commonOneConsoleRequest = new CommonOneConsoleRequest(request.product(), request.apiName(), null, request.buildJsonParams());
            CommonOneConsoleResult<GetCustomerAddressByIdResult> result = Mercury.getInstance().fetchData(commonOneConsoleRequest, new GenericsCallback<CommonOneConsoleResult<GetCustomerAddressByIdResult>>() {
                @Override
                public void onSuccess(CommonOneConsoleResult<GetCustomerAddressByIdResult> cacheData) {
                    // Only a result with a non-null module replaces the working address and fills
                    // the inputs; any other result leaves an empty object, so the form stays
                    // blank.
                    if (cacheData != null && cacheData.data != null && cacheData.data.module != null) {
                        InvoiceAddressEditActivity.this.address = cacheData.data.module;
                        fillForm();
                    } else {
                        InvoiceAddressEditActivity.this.address = new CustomerInvoiceAddressDTO();
                    }
                }
            });
        } else {
            this.address = new CustomerInvoiceAddressDTO();
        }
        bindWatchers();
    }

    /**
     * Each watcher reruns its field's check after every edit, so the input's highlight is
     * refreshed and address stays in step with what is typed.
     */
    public final void bindWatchers() {
        addresseeInput.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkAddressee();
            }
        });
        streetInput.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkStreet();
            }
        });
        phoneInput.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkPhone();
            }
        });
        postalCodeInput.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Postal code has no live check, so its value is only read into address and validated
            // when the form is submitted.
            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        showGiveUpDialog();
    }

    /**
     * Both the back key and the header's left button end here. Only the right-button callback is
     * overridden, and it is the only path in this dialog that finishes the activity.
     */
    public final void showGiveUpDialog() {
        CommonDialog builder = CommonDialog.create(this, null, getString(R.string.invoice_giveup_modifying_address_confirm), getString(R.string.invoice_address_no_saving), getString(R.string.action_cancel), null, getString(R.string.action_ok),
                new CommonDialog.DialogListener() {

                    @Override
                    public void buttonRClick() {
                        super.buttonRClick();
                        InvoiceAddressEditActivity.this.finish();
                    }
                });
        builder.show();
    }

    /**
     * Opens the screen in create mode; no address id is passed.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, InvoiceAddressEditActivity.class);
        intent.putExtra(IS_NEW, true);
        activity.startActivity(intent);
    }

    /**
     * Opens the screen in edit mode with only the address id; the rest of the record is fetched on
     * open. The address argument must be non-null, because its id is read here.
     */
    public static void launch(Activity activity, CustomerInvoiceAddressDTO address) {
        Intent intent = new Intent(activity, InvoiceAddressEditActivity.class);
        intent.putExtra(IS_NEW, false);
        intent.putExtra("addressId", address.id);
        activity.startActivity(intent);
    }

    /**
     * Every check runs with no early return, so each field's highlight is updated and several
     * toasts can appear for one submit. The name check's toast is shown here; district and postal
     * code show their own toasts; street and phone only change the input's state.
     */
    public final boolean checkForm() {
        boolean result = true;
        if (!checkAddressee()) {
            AliyunUI.showNewToast(getString(R.string.invoice_edit_addressee), 2);
            result = false;
        }

        if (!checkDistrict()) {
            result = false;
        }

        if (!checkStreet()) {
            result = false;
        }

        if (!checkPhone()) {
            result = false;
        }

        if (!checkPostalCode()) {
            result = false;
        }

        // The default flag is copied into address on every submit, whether or not validation
        // passed.
        address.setDefault(defaultAction.getActionCheckBox().isChecked());//default

        return result;
    }

    /**
     * Accepts a name of 2 to 50 characters, ends inclusive: "Li" (2) passes, "L" (1) fails, and an
     * empty input fails. The input is set activated when the name is invalid.
     */
    public final boolean checkAddressee() {
        address.addressee = addresseeInput.getContent();
        boolean result = !(TextUtils.isEmpty(address.addressee) || address.addressee.length() < 2 || address.addressee.length() > 50);
        addresseeInput.setContentActivated(!result);
        return result;
    }

    /**
     * The street only has to be non-empty. Here the activated state is set on the view itself, not
     * through setContentActivated.
     */
    public final boolean checkStreet() {
        address.street = streetInput.getContent();
        boolean result = TextUtils.isEmpty(address.street);
        streetInput.setActivated(result);
        return !result;
    }

    /**
     * Only the length is checked, 6 to 15 characters inclusive, so "12345" (5) fails and "123456"
     * passes. Characters are not checked.
     */
    public final boolean checkPhone() {
        address.phone = phoneInput.getContent();
        boolean result = !(TextUtils.isEmpty(address.phone) || address.phone.length() < 6 || address.phone.length() > 15);
        phoneInput.setContentActivated(!result);
        return result;
    }

    /**
     * Province and city are required and county is optional, which matches the picker listener
     * clearing county for cities that have none.
     */
    public final boolean checkDistrict() {
        if (TextUtils.isEmpty(address.province) || TextUtils.isEmpty(address.city)) {
            AliyunUI.showNewToast(getString(R.string.invoice_select_district), 2);
            return false;
        }
        return true;
    }

    /**
     * The code must be exactly 6 characters and parse as an int: "123456" passes, "12345" fails
     * the length test, and "12a456" throws NumberFormatException, which is caught and reported
     * with the same toast.
     */
    public final boolean checkPostalCode() {
        address.postalCode = postalCodeInput.getContent();
        if (TextUtils.isEmpty(address.postalCode)) {
            AliyunUI.showNewToast(getString(R.string.invoice_add_postalCode), 2);
            return false;
        }
        try {
            if (address.postalCode.length() != 6) {
                AliyunUI.showNewToast(getString(R.string.invoice_postalCode_6_digital), 2);
                return false;
            }
            Integer.parseInt(address.postalCode);
        } catch (Exception e) {
            AliyunUI.showNewToast(getString(R.string.invoice_postalCode_6_digital), 2);
            return false;
        }
        return true;
    }

    /**
     * The dto is captured when the dialog is created, and it is what deleteAddress sends once the
     * right button is pressed.
     */
    public final void confirmDelete(final CustomerInvoiceAddressDTO dto) {
        CommonDialog builder = CommonDialog.create(this, null, getString(R.string.invoice_delete_address_confirm), null, getString(R.string.action_cancel), null, getString(R.string.action_ok),
                new CommonDialog.DialogListener() {
                    @Override
                    public void buttonRClick() {
                        super.buttonRClick();
                        if (InvoiceAddressEditActivity.this.address != null) {//点击删除
                            deleteAddress(dto);
                        }
                    }
                });
        builder.show();
    }

    /**
     * The default flag is read from the checkbox again just before the request is built, so the
     * latest state is sent.
     */
    public final void addAddress() {
        address.setDefault(defaultAction.getActionCheckBox().isChecked());
        final AddCustomerAddress request = new AddCustomerAddress(address);
        CommonOneConsoleRequest customerAddressRequest = new CommonOneConsoleRequest(request.product(), request.apiName(), null, request.buildJsonParams());
        // On success the bus message lets listening screens reload their address lists before this
        // screen closes.
        Mercury.getInstance().fetchData(customerAddressRequest, Conditions.make(true, true, true), new DefaultCallback<CommonOneConsoleResult<AddCustomerAddressResult>>(this, "", getString(R.string.invoice_add_creating)) {
            @Override
            public void onFail(Object errorEvent) {
                super.onFail(errorEvent);
                AliyunUI.showNewToast(getString(R.string.invoice_add_fail), 2);
            }

            @Override
            public void onSuccess(CommonOneConsoleResult<AddCustomerAddressResult> data) {
                super.onSuccess(data);
                AliyunUI.showNewToast(getString(R.string.invoice_add_successfully), 1);
                Bus.getInstance().send(InvoiceAddressEditActivity.this, new Message("message_refresh_add", null));
                InvoiceAddressEditActivity.this.finish();

                //埋点
                TrackUtils.count("Invoice", "New_Adress");
            }
        });
    }

    /**
     * Only the dto's id is sent. There is no onFail override here, so a failed request gets
     * DefaultCallback's own handling.
     */
    public final void deleteAddress(final CustomerInvoiceAddressDTO dto) {
        final DeleteCustomerAddress request = new DeleteCustomerAddress(dto.id);
        CommonOneConsoleRequest customerAddressRequest = new CommonOneConsoleRequest(request.product(), request.apiName(), null, request.buildJsonParams());
        Mercury.getInstance().fetchData(customerAddressRequest, Conditions.make(false, false, false), new DefaultCallback<CommonOneConsoleResult<DeleteCustomerAddressResult>>(this, "", getString(R.string.deleting)) {
            @Override
            public void onSuccess(CommonOneConsoleResult<DeleteCustomerAddressResult> data) {
                super.onSuccess(data);
                // There are three outcomes: a server success notifies listeners, shows a toast and
                // closes; a server response marked not successful shows the server's remark text;
                // a missing response body shows the generic delete-failure toast.
                if (data != null && data.data != null && data.data.isSuccess()) {
                    Bus.getInstance().send(InvoiceAddressEditActivity.this, new Message("message_invoice_address_del", null));
                    AliyunUI.showNewToast(getString(R.string.delete_success), 1);
                    InvoiceAddressEditActivity.this.finish();
                } else if (data != null && data.data != null) {
                    AliyunUI.showNewToast(data.data.remark, 2);
                } else {//删除失败
                    AliyunUI.showNewToast(getResources().getString(R.string.invoice_address_delete_fail), 2);
                }
            }
        });
    }

    /**
     * The request carries the whole working address, including its id from the detail fetch, with
     * the default flag refreshed from the checkbox.
     */
    public final void updateAddress() {
        address.setDefault(defaultAction.getActionCheckBox().isChecked());
        final UpdateCustomerAddress request = new UpdateCustomerAddress(address);
        CommonOneConsoleRequest customerAddressRequest = new CommonOneConsoleRequest(request.product(), request.apiName(), null, request.buildJsonParams());
        Mercury.getInstance().fetchData(customerAddressRequest, Conditions.make(false, false, false), new DefaultCallback<CommonOneConsoleResult<UpdateCustomerAddressResult>>(this, "", getString(R.string.updating)) {
            @Override
            public void onFail(Object errorEvent) {
                super.onFail(errorEvent);
                AliyunUI.showNewToast(getString(R.string.update_fail), 2);
            }

            @Override
            public void onSuccess(CommonOneConsoleResult<UpdateCustomerAddressResult> data) {
                super.onSuccess(data);
                if (data != null && data.data != null && data.data.isSuccess()) {
                    AliyunUI.showNewToast(getString(R.string.update_success), 1);
                    Bundle bundle = new Bundle();
                    // The edited address travels in the bus message under the key "update", so
                    // receivers can apply the new values without fetching again; putParcelable
                    // means the DTO type is Parcelable.
                    bundle.putParcelable("update", InvoiceAddressEditActivity.this.address);
                    Bus.getInstance().send(InvoiceAddressEditActivity.this, new Message("message_refresh_update", null, bundle));
                    InvoiceAddressEditActivity.this.finish();
                } else {
                    //更新失败
                    AliyunUI.showNewToast(getString(R.string.update_fail), 2);
                }
            }
        });
    }

    /**
     * 隐藏键盘
     */
    public final void hideKeyboard() {
        // The keyboard is hidden through the focused view's window token. With no focused view
        // there is no token, so the method only logs and the keyboard is left as it is.
        if (getCurrentFocus() != null) ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.getCurrentFocus()
                .getWindowToken(), 0);
        else
            Log.e(this.getClass().getSimpleName(), "hideSoftInput current focus view is null");
    }

    /**
     * AddrManager fills the picker's option lists, and the selection listener turns the chosen
     * indices back into names.
     */
    public final void initRegionPicker() {
        pickerView = new OptionsPickerView(this);

        AddrManager.getInstance(getApplicationContext()).setPickerOption(pickerView);

        pickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // The three indices select a province, then a city inside that province, then a
                // county inside that city, from the nested lists in AddrManager.
                address.province = AddrManager.PROVINCE.get(options1);
                address.city = AddrManager.CITY_LIST.get(options1).get(option2);
                // Some cities have no county list; then address.county is cleared and only
                // province and city are set.
                if (!CollectionUtils.isEmpty(AddrManager.COUNTRY_LIST.get(options1).get(option2))) {
                    address.county = AddrManager.COUNTRY_LIST.get(options1).get(option2).get(options3);
                } else {
                    address.county = null;
                }
                // The parts are joined with no separator: a province "P" and city "C" with no
                // county show "PC", and adding county "X" shows "PCX".
                districtInput.setContent(address.province + address.city + (TextUtils.isEmpty(address.county) ? "" : address.county));
            }
        });
        // setCyclic(false) stops the wheels from wrapping from the last entry back to the first.
        pickerView.setCyclic(false);
    }

    /**
     * Copies the fetched record into the inputs. It runs only from the detail-fetch success path,
     * after the picker has been built.
     */
    public final void fillForm() {
        addresseeInput.setContent(address.addressee);
        StringBuilder str = new StringBuilder();
        if (!TextUtils.isEmpty(address.province)) {
            str.append(address.province);
        }
        if (!TextUtils.isEmpty(address.city)) {
            str.append(address.city);
        }
        if (!TextUtils.isEmpty(address.county)) {
            str.append(address.county);
        }
        districtInput.setContent(str.toString());
        // Preselects the picker wheels on the stored province, city and county, so opening the
        // picker starts at the saved region and not at the first entry.
        AddrManager.getInstance(getApplicationContext()).setPickerOptionSelect(pickerView, address.province, address.city, address.county);
        // A null street, phone or postal code is shown as an empty input.
        streetInput.setContent(TextUtils.isEmpty(address.street) ? "" : address.street);
        phoneInput.setContent(TextUtils.isEmpty(address.phone) ? "" : address.phone);
        postalCodeInput.setContent(TextUtils.isEmpty(address.postalCode) ? "" : address.postalCode);

        // Restores the checkbox from the record, replacing the unchecked state set in initViews.
        defaultAction.setChecked(address.isDefault());
    }

}
