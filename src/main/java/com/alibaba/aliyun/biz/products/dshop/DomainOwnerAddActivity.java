/*
 * Creates or edits a domain holder contact template. It fills a form from an entity passed in the
 * intent, or from a blank one that defaults to country "CN". While the user types, it keeps the
 * English fields filled with pinyin of the Chinese ones, and it offers pickers for holder type and
 * for country, province and city. On "完成" it validates the fields in order, copies them into the
 * shared mEntity and sends a create or modify request. On success it either finishes with
 * RESULT_OK or, when the email is unverified, opens a verification screen whose return also
 * finishes this one. The fields mEntity and mIsNewCreate are set once in initData, and initView
 * and every listener read them afterwards.
 */
package com.alibaba.aliyun.biz.products.dshop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.biz.products.dmanager.DomainVerifyEmailActivity;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.entity.products.domain.DomainTemplateEntity;
import com.alibaba.aliyun.component.datasource.entity.user.CurrentUserInfoEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.dshop.CreateDomainTemplate;
import com.alibaba.aliyun.component.datasource.paramset.products.dshop.ModifyDomainTemplateRequest;
import com.alibaba.aliyun.component.datasource.paramset.user.CurrentUserInfoRequest;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader;
import com.alibaba.aliyun.utils.CountryNameUtils;
import com.alibaba.aliyun.utils.StrUtils;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.io.FileUtil;
import com.alibaba.android.utils.text.CheckUtils;
import com.alibaba.android.utils.ui.UiKitUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.aliyun.uikit.pickerview.OptionsPickerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 新增域名联系人
 */
public class DomainOwnerAddActivity extends AliyunBaseActivity {

    /**
     * These views are bound by ButterKnife.bind in onCreate, so they stay null until
     * setContentView and bind have run. Every method below that touches them relies on that order.
     */
    @BindView(R.id.common_header)
    KAliyunHeader mHeader;

    @BindView(R.id.checkbox)
    CheckBox mUseAccount;
    @BindView(R.id.useAccount_layout)
    View mUseAccountLayout;

    @BindView(R.id.userType)
    TextView mUserType;
    @BindView(R.id.realTips)
    TextView mUserTypeSelectTips;

    @BindView(R.id.ownerCn_title)
    TextView mOwnerCnTitle;
    @BindView(R.id.ownerCn)
    EditText mOwnerCn;

    @BindView(R.id.ownerEn_title)
    TextView mOwnerEnTitle;
    @BindView(R.id.ownerEn)
    EditText mOwnerEn;

    /**
     * The contact name rows are listed in mCompanySpecialViews, so initSpecialViews shows them
     * only for non-personal holders.
     */
    @BindView(R.id.contactCn_layout)
    View mContactCnLayout;
    @BindView(R.id.contactCn)
    EditText mContactCn;

    @BindView(R.id.contactEn_layout)
    View mContactEnLayout;
    @BindView(R.id.contactEn)
    EditText mContactEn;

    @BindView(R.id.locationCn_layout)
    View mLocationLayout;
    @BindView(R.id.locationCn)
    TextView mLocationCn;

    /**
     * This row and the English city row are shown only when the country code is "CN". For other
     * countries createOrSaveTemplate overwrites their values with the country code anyway.
     */
    @BindView(R.id.provinceEn_layout)
    View mProvinceEnLayout;
    @BindView(R.id.provinceEn)
    EditText mProvinceEn;

    @BindView(R.id.cityEn_layout)
    View mCityEnLayout;
    @BindView(R.id.cityEn)
    EditText mCityEn;

    @BindView(R.id.addressCn)
    EditText mAddressCn;
    @BindView(R.id.addressEn)
    EditText mAddressEn;
    @BindView(R.id.postcode)
    EditText mPostcode;

    @BindView(R.id.country_phone_code)
    EditText mPhoneCode;
    @BindView(R.id.phone)
    EditText mPhone;
    @BindView(R.id.email)
    EditText mEmail;

    /**
     * Calling code and local number split out of mEntity.mobile by initMobilePhone. They stay null
     * until a non-empty mobile is parsed, and they are written into mPhoneCode and mPhone.
     */
    private String mTelCode;
    private String mTelMain;

    /**
     * The template being edited. It is created or parsed in initData and shared by every listener,
     * both pickers and the save path, which copies the form values into it before sending.
     */
    private DomainTemplateEntity mEntity;
    /**
     * True when no "template" extra arrived. It selects the titles, the visibility of the
     * use-account row, the request type (create or modify) and the exit dialog text.
     */
    private boolean mIsNewCreate;

    /**
     * initSpecialViews toggles these lists by holder type. In the shown code only the company list
     * receives views (the two contact name rows), so those rows appear for any userType other than
     * "1".
     */
    private List<View> mPersonalSpecialViews = new ArrayList<>();
    private List<View> mCompanySpecialViews = new ArrayList<>();

    /**
     * Set only by the modify request's success callback. finishWithResult returns it as JSON under
     * "template"; otherwise it sends RESULT_OK with no data, as after a create.
     */
    private DomainTemplateEntity mSuccessEntity;

    /**
     * Starts the edit flow: fastjson serializes the entity into the "template" extra, which makes
     * initData treat the screen as a modification. A null entity starts nothing, so the caller
     * gets no result.
     */
    public static void launch(Activity activity, int requestCode, DomainTemplateEntity entity) {
        if (entity != null) {
            Intent intent = new Intent(activity, DomainOwnerAddActivity.class);
            intent.putExtra("template", JSON.toJSONString(entity));
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Same as the Activity overload, but the result is delivered to the fragment.
     */
    public static void launch(Fragment fragment, int requestCode, DomainTemplateEntity entity) {
        if (entity != null) {
            Intent intent = new Intent(fragment.getContext(), DomainOwnerAddActivity.class);
            intent.putExtra("template", JSON.toJSONString(entity));
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layout and binding must come before initData and initView, because initView uses the
        // bound views.
        setContentView(R.layout.activity_domain_owner_add);
        ButterKnife.bind(this);

        // initData must run first, since initView branches on mIsNewCreate and reads mEntity
        // fields.
        initData();
        initView();
    }

    private void initData() {
        // A missing or empty template extra means a new holder: a fresh entity with country "CN".
        // Otherwise the fields come from the JSON written by launch.
        String templateStr = getIntent().getStringExtra("template");
        if (TextUtils.isEmpty(templateStr)) {
            mEntity = new DomainTemplateEntity();
            mEntity.countryCn = "CN";
            mIsNewCreate = true;
        } else {
            mEntity = JSON.parseObject(templateStr, DomainTemplateEntity.class);
            mIsNewCreate = false;
        }

        if (mIsNewCreate) {
            // For a new holder, userType comes only from the "userT" extra (USER_TYPE) and
            // defaults to 1 (personal). It is stored as the string "1" or "2", which is the form
            // initSpecialViews compares against.
            int userType = getIntent().getIntExtra("userT", 1);
            mEntity.userType = Integer.toString(userType);
        }
    }

    private void initView() {
        // The close button asks for confirmation instead of leaving at once. The right text button
        // hides the keyboard and then submits.
        mHeader.showClose("取消");
        mHeader.setCloseButtonEnable(true);
        mHeader.setCloseButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });
        mHeader.setLeftButtonVisibility(View.GONE);
        mHeader.showRight();
        mHeader.setRightText("完成");
        mHeader.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftwareKeyboard();
                createOrSaveTemplate();
            }
        });
        if (mIsNewCreate) {
            mHeader.setTitle("创建新的域名持有者");
            mUseAccountLayout.setVisibility(View.VISIBLE);
        } else {
            mHeader.setTitle("修改域名持有者信息");
            mUseAccountLayout.setVisibility(View.GONE);
        }

        // Starts unchecked. Checking the box fetches the account's phone and email; unchecking
        // clears both fields, but mEntity.mobile keeps whatever was loaded.
        mUseAccount.setChecked(false);
        mUseAccount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    getCurrentUserInfo();
                } else {
                    mPhone.setText("");
                    mEmail.setText("");
                }
            }
        });

        mUserTypeSelectTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtils.count("Domain_Reg", "OwnerNote");
                WindvaneActivity.launch(DomainOwnerAddActivity.this, "file:///android_asset/Resources/Plugins/copy/help/domain-select.html", "如何选择域名所有者");
            }
        });

        mUserType.setOnClickListener(new View.OnClickListener() {
            // The picker is built lazily on the first tap and cached in this anonymous listener,
            // so the two-item list is created once per screen.
            private OptionsPickerView<String> pickerView;

            @Override
            public void onClick(View v) {
                hideSoftwareKeyboard();
                if (pickerView == null) {
                    pickerView = new OptionsPickerView<>(DomainOwnerAddActivity.this);
                    pickerView.setPicker(new ArrayList<String>() {{
                        add("个人");
                        add("企业");
                    }});
                    pickerView.setTitle("选择模板类型");
                    pickerView.setCyclic(false);
                    pickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3) {
                            // Index 0 ("个人") maps to userType "1" and any other index to "2".
                            // initSpecialViews then relabels the owner titles and toggles the
                            // contact rows.
                            if (options1 == 0) {
                                mEntity.userType = "1";
                            } else {
                                mEntity.userType = "2";
                            }
                            initSpecialViews();
                        }
                    });
                }
                pickerView.show();
            }
        });

        // New holders show a placeholder. Existing ones rebuild countryName from the stored code,
        // because the label and the picker work with names while the entity stores codes.
        if (mIsNewCreate) {
            mLocationCn.setText("请选择");
        } else {
            mEntity.countryName = CountryNameUtils.getCountryNameByCode(mEntity.countryCn);
            mLocationCn.setText(getCountryProvCityStr(mEntity.countryName, mEntity.countryCn, mEntity.provinceCn, mEntity.cityCn));
        }
        mLocationCn.setOnClickListener(new View.OnClickListener() {
            private OptionsPickerView<String> pickerView;

            @Override
            public void onClick(View v) {
                hideSoftwareKeyboard();
                if (pickerView == null) {
                    // Built on the first tap only. If the asset cannot be parsed to a map, the
                    // method returns before creating the picker, so nothing is shown and the next
                    // tap tries again.
                    String json = FileUtil.readAssetsFile(DomainOwnerAddActivity.this, "domain_cn_province_city.json");
                    final Map<String, ArrayList<String>> provCityMap = JSON.parseObject(json, new TypeReference<Map<String, ArrayList<String>>>() {
                    });
                    if (provCityMap == null) {
                        return;
                    }
                    // Three parallel lists are indexed by country, then province, then city, as
                    // the linked picker expects. Only "中国" gets real provinces and cities from the
                    // asset map. Every other country gets one empty province holding one empty
                    // city, [""] and [[""]], so the second and third wheels still have an item.
                    final ArrayList<String> countryList = new ArrayList<>(CountryNameUtils.sCountryName);
                    final ArrayList<ArrayList<String>> countryProvinceList = new ArrayList<>();
                    final ArrayList<ArrayList<ArrayList<String>>> countryProvinceCityList = new ArrayList<>();

                    for (String countryName : countryList) {
                        ArrayList<String> nullProvList = new ArrayList<String>();
                        ArrayList<ArrayList<String>> nullCityList = new ArrayList<>();
                        countryProvinceList.add(nullProvList);
                        countryProvinceCityList.add(nullCityList);
                        if (TextUtils.equals("中国", countryName)) {
                            if (MapUtils.isNotEmpty(provCityMap)) {
                                for (Map.Entry<String, ArrayList<String>> entry : provCityMap.entrySet()) {
                                    nullProvList.add(entry.getKey());
                                    nullCityList.add(entry.getValue());
                                }
                            }
                        } else {
                            nullProvList.add("");
                            ArrayList<String> nullCity = new ArrayList<String>() {{
                                add("");
                            }};
                            nullCityList.add(nullCity);
                        }
                    }

                    pickerView = new OptionsPickerView<>(DomainOwnerAddActivity.this);
                    pickerView.setPicker(countryList, countryProvinceList, countryProvinceCityList, true);
                    pickerView.setTitle("选择地区");
                    pickerView.setCyclic(false);
                    pickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3) {
                            // Province and city are cleared first, so a country without them
                            // leaves them empty. The country code is looked up from the picked
                            // name. For a non-China pick, option2 and options3 are 0, so province
                            // and city become "". Their pinyin fills the English fields, and
                            // initSpecialViews then shows or hides the English rows for the new
                            // code.
                            mEntity.countryCn = "";
                            mEntity.provinceCn = "";
                            mEntity.cityCn = "";
                            mEntity.countryName = countryList.get(options1);
                            mEntity.countryCn = CountryNameUtils.getCountryCodeByName(mEntity.countryName);
                            if (CollectionUtils.isNotEmpty(countryProvinceList.get(options1))) {
                                mEntity.provinceCn = countryProvinceList.get(options1).get(option2);
                                if (CollectionUtils.isNotEmpty(countryProvinceCityList.get(options1).get(option2))) {
                                    mEntity.cityCn = countryProvinceCityList.get(options1).get(option2).get(options3);
                                }
                            }
                            mLocationCn.setText(getCountryProvCityStr(mEntity.countryName, mEntity.countryCn, mEntity.provinceCn, mEntity.cityCn));
                            mProvinceEn.setText(StrUtils.getPinYin(mEntity.provinceCn));
                            mCityEn.setText(StrUtils.getPinYin(mEntity.cityCn));
                            initSpecialViews();
                        }
                    });
                }
                pickerView.show();
            }


        });

        // These fields are filled before the text watchers below are added, so loading a saved
        // template does not overwrite its stored English values with fresh pinyin.
        if (!mIsNewCreate) {
            mOwnerCn.setText(mEntity.cnCompany);
            mContactCn.setText(mEntity.cname);
            mEmail.setText(mEntity.email);
            mAddressCn.setText(mEntity.addressCn);
            mPostcode.setText(mEntity.postCode);
            mOwnerEn.setText(mEntity.enCompany);
            mContactEn.setText(mEntity.ename);
            mProvinceEn.setText(mEntity.provinceEn);
            mCityEn.setText(mEntity.cityEn);
            mAddressEn.setText(mEntity.addressEn);
            initMobilePhone();
        }

        // Each Chinese field drives its English field: non-empty text is converted to pinyin and
        // replaces the English text, while clearing the Chinese text leaves the English text as it
        // was. For a personal holder the owner name is also copied into the contact name, whose
        // own watcher then fills the English contact name. One edit therefore updates three
        // fields.
        mOwnerCn.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && !TextUtils.isEmpty(s.toString())) {
                    String ownerCn = s.toString();
                    String ownerEn = StrUtils.getPinYin(ownerCn);
                    mOwnerEn.setText(ownerEn);
                    if (TextUtils.equals(mEntity.userType, "1")) {
                        mContactCn.setText(s);
                    }
                }
            }
        });
        mContactCn.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && !TextUtils.isEmpty(s.toString())) {
                    String contractCn = s.toString();
                    String contractEn = StrUtils.getPinYin(contractCn);
                    mContactEn.setText(contractEn);
                }
            }

        });
        mAddressCn.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && !TextUtils.isEmpty(s.toString())) {
                    String addressCn = s.toString();
                    String addressEn = StrUtils.getPinYin(addressCn);
                    mAddressEn.setText(addressEn);
                }
            }

        });

        // The contact rows are company-only. initSpecialViews applies the current userType and,
        // for "CN", forces the calling code to "86". Because this runs after initMobilePhone
        // above, a stored code on a China template is replaced.
        mCompanySpecialViews.add(mContactCnLayout);
        mCompanySpecialViews.add(mContactEnLayout);

        initSpecialViews();
    }

    /**
     * Splits mEntity.mobile on "-": "86-12345678" gives code "86" and number "12345678"; with more
     * dashes only the first two parts are used. Without a dash the whole value is the number, with
     * code "86" for country "CN" and "" otherwise. An empty mobile leaves earlier values in place,
     * and an empty code for "CN" still becomes "86".
     */
    private void initMobilePhone() {
        if (!TextUtils.isEmpty(mEntity.mobile)) {
            String[] tel = mEntity.mobile.split("-");
            if (tel.length > 1) {
                mTelCode = tel[0];
                mTelMain = tel[1];
            } else {
                if (TextUtils.equals(mEntity.countryCn, "CN")) {
                    mTelCode = "86";
                } else {
                    mTelCode = "";
                }
                mTelMain = mEntity.mobile;
            }
        }
        if (TextUtils.isEmpty(mTelCode) && TextUtils.equals(mEntity.countryCn, "CN")) {
            mTelCode = "86";
        }
        mPhone.setText(mTelMain);
        mPhoneCode.setText(mTelCode);
    }

    /**
     * The title and message depend on create versus modify. Only the confirm button has a
     * listener, and it finishes without setting a result.
     */
    private void confirmExit() {
        String title = "放弃";
        if (mIsNewCreate) {
            title += "添加";
        } else {
            title += "修改";
        }

        UiKitUtils.showDialogSafe(CommonDialog.create(this, null, title,
                mIsNewCreate ? "您的编辑尚未提交，是否放弃添加新的域名持有者?" : "您的编辑尚未提交，是否放弃修改域名持有者",
                "取消", null,
                "确定", new CommonDialog.DialogListener() {
                    @Override
                    public void buttonRClick() {
                        finish();
                    }

                }));
    }

    /**
     * Only "1" counts as personal; any other userType, including null, is treated as a company.
     * When the country is "CN", the calling code is set to "86", overwriting whatever was typed.
     */
    private void initSpecialViews() {
        boolean isPersonal = TextUtils.equals(mEntity.userType, "1");
        for (View view : mPersonalSpecialViews) {
            view.setVisibility(isPersonal ? View.VISIBLE : View.GONE);
        }
        for (View view : mCompanySpecialViews) {
            view.setVisibility(isPersonal ? View.GONE : View.VISIBLE);
        }

        mUserType.setText(isPersonal ? "个人" : "企业");
        mOwnerCnTitle.setText(isPersonal ? "域名持有者" : "域名持有单位");
        mOwnerEnTitle.setText(isPersonal ? "域名持有者" : "域名持有单位");

        if (TextUtils.equals(mEntity.countryCn, "CN")) {
            mProvinceEnLayout.setVisibility(View.VISIBLE);
            mCityEnLayout.setVisibility(View.VISIBLE);

            mPhoneCode.setText("86");
        } else {
            mProvinceEnLayout.setVisibility(View.GONE);
            mCityEnLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Joins the non-empty parts with "-", adding province and city only when the code is "CN".
     * Example: ("中国", "CN", "浙江", "杭州") gives "中国-浙江-杭州". A non-CN code returns just the country
     * name, and all-empty input returns "".
     */
    private String getCountryProvCityStr(String countryName, String countryCode, String provinceCn, String cityCn) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(countryName)) {
            sb.append(countryName);
        }

        if (!TextUtils.isEmpty(provinceCn) && TextUtils.equals(countryCode, "CN")) {
            if (!TextUtils.isEmpty(sb)) {
                sb.append("-");
            }
            sb.append(provinceCn);
        }

        if (!TextUtils.isEmpty(cityCn) && TextUtils.equals(countryCode, "CN")) {
            if (!TextUtils.isEmpty(sb)) {
                sb.append("-");
            }
            sb.append(cityCn);
        }

        return sb.toString();
    }

    private void createOrSaveTemplate() {

        // If validation fails, a toast names the first bad field and nothing is sent, though the
        // save tap is still counted.
        if (!valide()) {
            TrackUtils.count("Domain_Reg", "SaveNewOwner");
            return;
        }

        mEntity.cnCompany = mOwnerCn.getText().toString();
        mEntity.cname = mContactCn.getText().toString();
        mEntity.email = mEmail.getText().toString();
        mEntity.addressCn = mAddressCn.getText().toString();
        mEntity.postCode = mPostcode.getText().toString();
        mEntity.enCompany = mOwnerEn.getText().toString();
        mEntity.ename = mContactEn.getText().toString();
        mEntity.provinceEn = mProvinceEn.getText().toString();
        mEntity.cityEn = mCityEn.getText().toString();
        mEntity.addressEn = mAddressEn.getText().toString();
        // Outside China, the Chinese and English province and city are all set to the country
        // code. For example, countryCn "US" makes all four "US", replacing any picked or typed
        // values.
        if (!TextUtils.equals("CN", mEntity.countryCn)) {
            mEntity.provinceCn = mEntity.countryCn;
            mEntity.cityCn = mEntity.countryCn;
            mEntity.provinceEn = mEntity.provinceCn;
            mEntity.cityEn = mEntity.cityCn;
        }

        // Always joined with "-": code "86" and number "12345678" give "86-12345678", the format
        // initMobilePhone splits again.
        mEntity.mobile = mPhoneCode.getText().toString() + "-" + mPhone.getText().toString();

        // The request parameters mirror the entity fields; userType is passed separately as the
        // request's first argument.
        final HashMap<String, String> baseParams = new HashMap<String, String>() {{
            put("cnCompany", mEntity.cnCompany);
            put("enCompany", mEntity.enCompany);
            put("mobile", mEntity.mobile);
            put("email", mEntity.email);
            put("countryCn", mEntity.countryCn);
            put("addressCn", mEntity.addressCn);
            put("addressEn", mEntity.addressEn);
            put("postCode", mEntity.postCode);
            put("provinceCn", mEntity.provinceCn);
            put("provinceEn", mEntity.provinceEn);
            put("cityCn", mEntity.cityCn);
            put("cityEn", mEntity.cityEn);
            put("cname", mEntity.cname);
            put("ename", mEntity.ename);
        }};

        // Create sends no template id; modify sends mEntity.templateId. A null entity from the
        // server shows a failure toast and keeps the screen open. With an unverified email, the
        // verification screen opens and this one closes when it returns.
        if (mIsNewCreate) {
            Mercury.getInstance().fetchData(
                    new CreateDomainTemplate(mEntity.userType, null, baseParams),
                    Consts.UNUSECACHE_DONTCACHE_NOSERCURY,
                    new DefaultCallback<DomainTemplateEntity>(DomainOwnerAddActivity.this, "", "保存中...") {
                        @Override
                        public void onSuccess(DomainTemplateEntity entity) {
                            DomainTemplateEntity domainEntity = entity;
                            if (domainEntity != null) {
                                TrackUtils.count("Domain", "ImportantAddr", "TemplateCreateSucc", TrackUtils.Channal.AppMonitor);
                                if (!domainEntity.isEmailVerified()) {
                                    handleEmailVerify(domainEntity);
                                } else {
                                    AliyunUI.showNewToast("联系人模板添加成功!", 1);
                                    finishWithResult();
                                }
                            } else {
                                AliyunUI.showNewToast("联系人模板添加失败!", 2);
                                TrackUtils.count("Domain", "ImportantAddr", "TemplateCreateFail", TrackUtils.Channal.AppMonitor);
                            }
                        }

                        @Override
                        public void onException(final HandlerException e) {
                            // Create relies on the default callback handling only; the modify path
                            // below also toasts the exception message.
                            super.onException(e);
                            TrackUtils.count("Domain", "ImportantAddr", "TemplateCreateFail", TrackUtils.Channal.AppMonitor);
                        }
                    });
        } else {
            Mercury.getInstance().fetchData(
                    new ModifyDomainTemplateRequest(mEntity.userType, mEntity.templateId, baseParams),
                    Consts.UNUSECACHE_DONTCACHE_NOSERCURY,
                    new DefaultCallback<DomainTemplateEntity>(DomainOwnerAddActivity.this, "", "保存中...") {
                        @Override
                        public void onSuccess(DomainTemplateEntity entity) {
                            DomainTemplateEntity domainEntity = entity;
                            if (domainEntity != null) {
                                TrackUtils.count("Domain", "ImportantAddr", "TemplateCreateSucc", TrackUtils.Channal.AppMonitor);
                                // Only the modify path keeps the returned entity, so only edits
                                // hand a template back to the caller.
                                mSuccessEntity = domainEntity;
                                if (!domainEntity.isEmailVerified()) {
                                    handleEmailVerify(domainEntity);
                                } else {
                                    AliyunUI.showNewToast("修改成功!", 1);
                                    finishWithResult();
                                }
                            } else {
                                AliyunUI.showNewToast("修改失败!", 2);
                                TrackUtils.count("Domain", "ImportantAddr", "TemplateCreateFail", TrackUtils.Channal.AppMonitor);
                            }
                        }

                        @Override
                        public void onException(final HandlerException e) {
                            super.onException(e);
                            AliyunUI.showNewToast(e.getMessage(), 2);
                            TrackUtils.count("Domain", "ImportantAddr", "TemplateCreateFail", TrackUtils.Channal.AppMonitor);
                        }
                    });
        }

        // Counted as soon as the request is dispatched, before any response, so it does not mean
        // the save succeeded.
        TrackUtils.count("Domain_Reg", "SaveNewOwner");

    }

    private void handleEmailVerify(DomainTemplateEntity entity) {
        // Request code 100, though onActivityResult does not check it.
        DomainVerifyEmailActivity.launch(this, entity.email, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result delivered here, whatever its codes, finishes this screen with RESULT_OK.
        // Returning from email verification therefore completes the save flow regardless of the
        // verification outcome.
        finishWithResult();
    }

    private void finishWithResult() {
        if (mSuccessEntity != null) {
            Intent data = new Intent();
            data.putExtra("template", JSON.toJSONString(mSuccessEntity));
            setResult(Activity.RESULT_OK, data);
        } else {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    /**
     * Extra key read in initData (as the literal "userT"). When only this extra is sent, the
     * screen opens in create mode.
     */
    public static final String USER_TYPE = "userT";

    /**
     * 启动该Activity
     *
     * @param invoker  发起跳转的Activity
     * @param userType 帐户类型 1-个人，2-企业
     */
    public static void initActivity(Activity invoker, int userType) {
        // No "template" extra is set, so initData builds a new entity with this userType. The
        // result comes back under request code 10.
        Intent intent = new Intent(invoker, DomainOwnerAddActivity.class);
        intent.putExtra(USER_TYPE, userType);
        invoker.startActivityForResult(intent, 10);
    }

    private boolean valide() {
        // Checks run in a fixed order, and only the first failure is reported; later fields are
        // not examined. The owner name needs at least two characters and must match a character
        // whitelist, and each English field has its own whitelist. The postcode is only checked
        // for being blank.
        boolean result = true;

        boolean isPersonal = TextUtils.equals(mEntity.userType, "1");

        if (StringUtils.isBlank(mOwnerCn.getText()) || mOwnerCn.getText().length() < 2) {
            AliyunUI.showNewToast((isPersonal ? "域名持有者" : "域名持有单位") + "不能为空且至少两个字符!", 2);
            result = false;
        } else if (!Pattern.matches("^[-a-zA-Z0-9\\\\s&,#'：\\\\+\\\\:\\\"\\\\.\\u4E00-\\u9FA5\\\\(\\\\)\\uFF08\\uFF09\\u300A\\u300B\\u00b7\\ue863\\u3001]{1,}$", mOwnerCn.getText())) {
            AliyunUI.showNewToast((isPersonal ? "域名持有者" : "域名持有单位") + "包含非法字符!", 2);
            result = false;
        } else if (StringUtils.isBlank(mOwnerEn.getText())) {
            AliyunUI.showNewToast("域名持有者英文不能为空!", 2);
            result = false;
        } else if (!Pattern.matches("^[-0-9a-zA-Z\\\\+\\\\(\\\\) ,#\\\\._'\\\"<>&]+$", mOwnerEn.getText())) {
            AliyunUI.showNewToast((isPersonal ? "域名持有者(英文)" : "域名持有单位(英文)") + "包含非法字符!", 2);
            result = false;
        } else if (StringUtils.isBlank(mAddressCn.getText())) {
            AliyunUI.showNewToast("通信地址不能为空!", 2);
            result = false;
        } else if (!Pattern.matches("^[-a-zA-Z0-9\\\\s&,#'：:\".\\u4E00-\\u9FA5()\\uFF08\\uFF09\\u300A\\u300B\\u00b7\\ue863]{1,}$", mAddressCn.getText())) {
            AliyunUI.showNewToast("通信地址包含非法字符!", 2);
            result = false;
        } else if (StringUtils.isBlank(mAddressEn.getText())) {
            AliyunUI.showNewToast("通信地址(英文)不能为空!", 2);
            result = false;
        } else if (!Pattern.matches("^[-0-9a-zA-Z\\\\+\\\\(\\\\) ,#\\\\._'\\\"<>&]+$", mAddressEn.getText())) {
            AliyunUI.showNewToast("通信地址(英文)包含非法字符!", 2);
            result = false;
        } else if (StringUtils.isBlank(mPostcode.getText())) {
            AliyunUI.showNewToast("邮政编码不能为空!", 2);
            result = false;
        } else if (StringUtils.isBlank(mPhoneCode.getText())) {
            AliyunUI.showNewToast("国家代码不能为空!", 2);
            result = false;
        } else {
            // A number containing "-" is judged by the part after the first dash, so
            // "0571-12345678" checks "12345678". That part must be 6 to 12 digits, so "12345"
            // fails. The email must then be non-blank and pass CheckUtils.isEmail.
            String phone = mPhone.getText().toString();
            if (StringUtils.isBlank(phone)) {
                AliyunUI.showNewToast("联系电话不能为空!", 2);
                result = false;
            } else {
                {
                    String[] tel = phone.split("-");
                    if (tel.length > 1) {
                        phone = tel[1];
                    }
                }
                if (!Pattern.matches("^[0-9]{6,12}$", phone)) {
                    AliyunUI.showNewToast("请正确输入联系电话!", 2);
                    result = false;
                } else if (StringUtils.isBlank(mEmail.getText())) {
                    AliyunUI.showNewToast("电子邮箱不能为空!", 2);
                    result = false;
                } else if (!CheckUtils.isEmail(mEmail.getText().toString())) {
                    AliyunUI.showNewToast("电子邮箱格式不正确!", 2);
                    result = false;
                }
            }
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    public void hideSoftwareKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Every view in this window shares the same token. mOwnerCn is simply a bound view that
        // exists after onCreate.
        imm.hideSoftInputFromWindow(mOwnerCn.getWindowToken(), 0);
    }

    /**
     * 通过网络获取手机号，和,email
     */
    private void getCurrentUserInfo() {
        // Triggered by checking the use-account box. A non-empty security mobile replaces
        // mEntity.mobile and is re-parsed by initMobilePhone. The email comes from info.email if
        // it looks like an address, otherwise from aliyunID if that does; otherwise the field
        // keeps its text.
        Mercury.getInstance().fetchData(
                new CurrentUserInfoRequest(), Consts.UNUSECACHE_DONTCACHE_NOSERCURY,
                new DefaultCallback<CurrentUserInfoEntity>(this, "", "正在加载...") {
                    @Override
                    public void onSuccess(CurrentUserInfoEntity entity) {
                        CurrentUserInfoEntity info = entity;
                        super.onSuccess(info);
                        if (info != null) {
                            if (!TextUtils.isEmpty(info.securityMobile)) {
                                mEntity.mobile = info.securityMobile;
                                initMobilePhone();
                            }

                            if (!TextUtils.isEmpty(info.email) && CheckUtils.isEmail(info.email)) {
                                mEntity.email = info.email;
                                mEmail.setText(mEntity.email);
                            } else if (!TextUtils.isEmpty(info.aliyunID) && CheckUtils.isEmail(info.aliyunID)) {
                                mEntity.email = info.aliyunID;
                                mEmail.setText(mEntity.email);
                            }
                        }
                    }

                    @Override
                    public void onFail(Object entity) {
                        // 关闭
                        super.onFail(entity);
                        // Unchecking fires the checkbox listener, which clears the phone and email
                        // fields.
                        mUseAccount.setChecked(false);
                    }

                    @Override
                    public void onException(HandlerException e) {
                        // 关闭
                        super.onException(e);
                        mUseAccount.setChecked(false);
                    }
                });
    }
}
