/*
 * Screen for adding a new invoice mailing address or editing an existing one, chosen by the
 * "isNew" intent extra that the two lauch overloads set. In edit mode it first tries Mercury's
 * cached detail and otherwise fetches it, then fills the form through initPreDddrData. Picker
 * selections and field checks write into the shared mAddrEntity. Each check method copies its
 * widget's text into the entity, flags the widget and returns validity. The header's right button
 * runs all checks and then sends an add or update request. On success it posts an
 * "udate_addr_list" bus message and closes.
 */
package com.alibaba.aliyun.biz.invoice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.paramset.PlainResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.biz.invoice.base.AddrManager;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.entity.Invoice.AddrEntity;
import com.alibaba.aliyun.component.datasource.paramset.invoice.AddAddress;
import com.alibaba.aliyun.component.datasource.paramset.invoice.GetAddressDetail;
import com.alibaba.aliyun.component.datasource.paramset.invoice.UpdateAddress;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.databinding.view.ActionItemView;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.input.UIInputView1;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.aliyun.uikit.pickerview.OptionsPickerView;

import java.util.ArrayList;

import org.apache.commons.collections4.CollectionUtils;

/**
 * @desc 地址编辑、新增页面
 */
public class AddrNewEditActivity extends AliyunBaseActivity {
    private static final String TAG = "AddrNewEditUI";
    private AliyunHeader mHeader;
    private AddrEntity mAddrEntity;
    private UIInputView1 mAddressee;
    private ActionItemView mDivision;
    private EditText mStreet;
    private TextView mStreetTips;
    private UIInputView1 mPostalCode;
    private UIInputView1 mPhone;
    private ActionItemView mSetDefault;
    /**
     * Defaults to add mode; onCreate overwrites it from the intent.
     */
    private boolean isNew = true;
    /**
     * Read from the intent only in edit mode; in add mode it stays 0.
     */
    private long addressId;
    /**
     * Taken from mDivision in initViews, so it must be set before initDivisionData registers the
     * selection listener.
     */
    private OptionsPickerView divisionPicker;

    /**
     * Add mode: no address id is passed.
     */
    public static void lauch(Activity a) {
        Intent i = new Intent(a, AddrNewEditActivity.class);
        i.putExtra("isNew", true);
        a.startActivity(i);
    }

    /**
     * Edit mode: only the id travels in the intent, and initViews reloads the entity by that id.
     */
    public static void lauch(Activity a, AddrEntity addressEntity) {
        Intent i = new Intent(a, AddrNewEditActivity.class);
        i.putExtra("isNew", false);
        i.putExtra("addressId", addressEntity.addressId);
        a.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_receipt_addr_add_edit);

        if (getIntent() == null) {
            finish();
        }
        // The default of true means an intent without the flag opens an empty add form.
        isNew = getIntent().getBooleanExtra("isNew", true);
        if (!isNew) {
            addressId = getIntent().getLongExtra("addressId", 0);
        }
        // initHeader needs isNew already read to choose the title and the save action.
        initHeader();
        initViews();
    }

    private void initHeader() {
        mHeader = (AliyunHeader) findViewById(R.id.header);
        if (isNew) {
            mHeader.setTitle("新增地址");
        } else {
            mHeader.setTitle("编辑地址");
        }
        mHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelEditConfirm();
            }
        });
        mHeader.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkAddrParam runs every check even after one fails, so all invalid fields are
                // marked at once. It also copies the default-address checkbox into the entity
                // before the request is built.
                if (checkAddrParam()) {
                    if (isNew) {
                        doAddNewAddress();
                    } else {
                        doUpdateAddress();
                    }

                    TrackUtils.count("", "");
                }
            }
        });
    }

    private void initViews() {
        mAddressee = (UIInputView1) findViewById(R.id.addressee);
        mDivision = (ActionItemView) findViewById(R.id.item_division);
        mStreet = (EditText) findViewById(R.id.street);
        mStreetTips = (TextView) findViewById(R.id.street_tips);
        mPostalCode = (UIInputView1) findViewById(R.id.postalCode);
        mPhone = (UIInputView1) findViewById(R.id.phone);

        mSetDefault = (ActionItemView) findViewById(R.id.isDefault);
        // Starts unchecked; edit mode may check it later from the loaded entity.
        mSetDefault.setChecked(false);

        divisionPicker = mDivision.getPickerView();
        // Picker options and the listener are set up before any edit data is loaded, because
        // initPreDddrData selects the stored province, city and county in the picker.
        initDivisionData();
        if (!isNew) {
            // First tries the cached object keyed by the request's id; on a hit the form fills at
            // once without a network call.
            mAddrEntity = (AddrEntity) Mercury.getInstance().fetchObject(new GetAddressDetail(addressId).getId(), new TypeReference<AddrEntity>() {
            }.getType());
            if (mAddrEntity != null) {
                initPreDddrData();
            } else {
                // A blank entity is put in place before the async fetch so the picker listener and
                // checks have an object to write into. On success it is replaced by the loaded
                // entity and the form is refilled.
                mAddrEntity = new AddrEntity();
                Mercury.getInstance().fetchData(new GetAddressDetail(addressId), new GenericsCallback<AddrEntity>() {
                    @Override
                    public void onSuccess(AddrEntity addrEntity) {
                        super.onSuccess(addrEntity);
                        if (addrEntity != null) {
                            mAddrEntity = addrEntity;
                            initPreDddrData();
                        } else {
                            mAddrEntity = new AddrEntity();
                        }
                    }
                });
            }
        } else {
            mAddrEntity = new AddrEntity();
        }
        initTextWatcher();
    }

    private void initPreDddrData() {
        mAddressee.setContent(mAddrEntity.addressee);
        // The three names are joined with no separator, and the county may be empty.
        mDivision.setOptionTextView(mAddrEntity.province + mAddrEntity.city + mAddrEntity.county);
        AddrManager.getInstance().setPickerOptionSelect(divisionPicker, mAddrEntity.province, mAddrEntity.city, mAddrEntity.county);
        mStreet.setText(mAddrEntity.street);
        mPostalCode.setContent(mAddrEntity.postalCode);
        mPhone.setContent(mAddrEntity.phone);
        // defaultAddress is a boxed Boolean; null leaves the checkbox unchecked.
        if (mAddrEntity.defaultAddress != null) {
            mSetDefault.setChecked(mAddrEntity.defaultAddress);
        }
    }

    private void initDivisionData() {
        AddrManager.getInstance().setPickerOption(divisionPicker);
        divisionPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // The three AddrManager lists are parallel by index: options1 picks the province,
                // option2 the city within it and options3 the county within that city. For
                // example, (2, 0, 3) gives PROVINCE[2], CITY_LIST[2][0] and COUNTRY_LIST[2][0][3].
                mAddrEntity.province = AddrManager.PROVINCE.get(options1);
                mAddrEntity.city = AddrManager.CITY_LIST.get(options1).get(option2);
                ArrayList<String> countrys = AddrManager.COUNTRY_LIST.get(options1).get(option2);
                // County is taken from the list only when the chosen city has a county list.
                // Otherwise it is cleared.
                if (!CollectionUtils.isEmpty(countrys)) {
                    mAddrEntity.county = AddrManager.COUNTRY_LIST.get(options1).get(option2).get(options3);
                } else {
                    mAddrEntity.county = "";
                }
                mDivision.setOptionTextView(mAddrEntity.province + mAddrEntity.city + mAddrEntity.county);
            }
        });
    }

    private void initTextWatcher() {
        // Each watcher re-runs its field's check after every change, keeping the entity and the
        // error marking in step with the input.
        mAddressee.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkAddressee();
            }
        });

        mStreet.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkStreet();
            }
        });

        mPostalCode.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkPostalCode();
            }
        });

        mPhone.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkPhone();
            }
        });
    }

    private void initData() {
    }

    private boolean checkAddrParam() {
        boolean isAllOk = true;
        if (!checkAddressee()) {
            isAllOk = false;
        }
        if (!checkDivision()) {
            isAllOk = false;
        }
        if (!checkStreet()) {
            isAllOk = false;
        }
        if (!checkPostalCode()) {
            isAllOk = false;
        }
        if (!checkPhone()) {
            isAllOk = false;
        }

        mAddrEntity.defaultAddress = mSetDefault.getActionCheckBox().isChecked();
        return isAllOk;
    }

    private boolean checkAddressee() {
        boolean isAllOk = false;
        mAddrEntity.addressee = mAddressee.getContent();
        // The addressee must be 2 to 50 characters; the isEmpty test also covers null.
        if (!TextUtils.isEmpty(mAddrEntity.addressee) && mAddrEntity.addressee.length() >= 2 && mAddrEntity.addressee.length() <= 50) {
            isAllOk = true;
        }
        // The activated state marks the input as in error, so it is set to the inverse of
        // validity.
        mAddressee.setContentActivated(!isAllOk);
        return isAllOk;
    }

    private boolean checkStreet() {
        boolean isAllOk = false;
        // Concatenating with "" turns the Editable into a String.
        mAddrEntity.street = mStreet.getText() + "";
        if (!TextUtils.isEmpty(mAddrEntity.street)) {
            isAllOk = true;
        }
        mStreet.setActivated(!isAllOk);

        // The tip text switches to one colour while the street is empty and back to the other once
        // it is filled.
        if (!isAllOk) {
            mStreetTips.setTextColor(ContextCompat.getColor(this, R.color.V5));
        } else {
            mStreetTips.setTextColor(ContextCompat.getColor(this, R.color.CT_2));
        }
        return isAllOk;
    }

    private boolean checkPhone() {
        boolean isAllOk = false;

        mAddrEntity.phone = mPhone.getContent();
        // The phone must be 6 to 15 characters, with no digit check here; "12345" fails and
        // "123456" passes.
        if (!TextUtils.isEmpty(mAddrEntity.phone) && mAddrEntity.phone.length() >= 6 && mAddrEntity.phone.length() <= 15) {
            isAllOk = true;
        }
        mPhone.setContentActivated(!isAllOk);
        return isAllOk;
    }

    private boolean checkDivision() {
        boolean isAllOk = true;
        // Only province and city are required, since the county is cleared for cities without a
        // county list. A failure shows a toast instead of marking a widget.
        if (TextUtils.isEmpty(mAddrEntity.province) || TextUtils.isEmpty(mAddrEntity.city)) {
            AliyunUI.showNewToast("请选择所在地区", 2);
            isAllOk = false;
        }
        return isAllOk;
    }

    private boolean checkPostalCode() {
        boolean isAllOk = false;
        mAddrEntity.postalCode = mPostalCode.getContent();
        // The postal code passes only at exactly 6 characters; null or "12345" fails.
        if (mAddrEntity.postalCode == null) {
            isAllOk = false;
        } else {
            if (mAddrEntity.postalCode.length() == 6) {
                isAllOk = true;
            }
        }
        mPostalCode.setContentActivated(!isAllOk);
        return isAllOk;
    }

    private void doAddNewAddress() {
        // The request is built from entity fields that checkAddrParam has just refreshed from the
        // inputs.
        Mercury.getInstance().fetchData(new AddAddress(mAddrEntity.addressee, mAddrEntity.province, mAddrEntity.city, mAddrEntity.county, mAddrEntity.street, mAddrEntity.postalCode,
                mAddrEntity.phone, mAddrEntity.defaultAddress), Consts.UNUSECACHE_DONTCACHE_NOSERCURY, new DefaultCallback<PlainResult>(this, "", "添加中...") {
            @Override
            public void onSuccess(PlainResult plainResult) {
                super.onSuccess(plainResult);
                AliyunUI.showNewToast("添加成功", 1);
                // Screens listening for "udate_addr_list" are told to reload before this one
                // finishes.
                Bus.getInstance().send(AddrNewEditActivity.this, new Message("udate_addr_list", null));
                finish();
                TrackUtils.count("Invoice", "New_Adress");
            }

            @Override
            public void onFail(Object reason) {
                super.onFail(reason);
                AliyunUI.showNewToast("添加失败", 2);
            }
        });
    }

    private void doUpdateAddress() {
        // The address id comes from the loaded entity rather than from the intent's addressId.
        Mercury.getInstance().fetchData(new UpdateAddress(mAddrEntity.addressId, mAddrEntity.addressee, mAddrEntity.province, mAddrEntity.city, mAddrEntity.county, mAddrEntity.street,
                mAddrEntity.postalCode, mAddrEntity.phone, mAddrEntity.defaultAddress), Consts.UNUSECACHE_DONTCACHE_NOSERCURY, new DefaultCallback<PlainResult>(this, "", "更新中...") {
            @Override
            public void onSuccess(PlainResult plainResult) {
                super.onSuccess(plainResult);
                // Success also needs booleanValue to be true; otherwise no toast appears and the
                // screen stays open.
                if (plainResult != null && plainResult.booleanValue) {
                    AliyunUI.showNewToast("更新成功", 1);
                    Bus.getInstance().send(AddrNewEditActivity.this, new Message("udate_addr_list", null));
                    finish();
                }
            }

            @Override
            public void onFail(Object reason) {
                super.onFail(reason);
                AliyunUI.showNewToast("更新失败", 2);
            }
        });
    }

    private void cancelEditConfirm() {
        // Only the right button's handler closes the screen; the left button is given no listener.
        CommonDialog dlg = CommonDialog.create(this, null, "放弃修改地址确认", "修改的信息尚未保存，确定继续返回吗？", "取消", null, "确定", new CommonDialog.DialogListener() {
            @Override
            public void buttonRClick() {
                super.buttonRClick();
                finish();
            }
        });
        dlg.show();
    }
}
