/*
 * Shows a form for adding or editing a domain registrant profile, with Chinese fields and matching
 * English fields, then saves it through the console API and returns the saved profile to the
 * caller. onCreate runs initData, which builds the working profile from a "template" JSON extra or
 * starts a new one, and then initView, which binds views and wires pickers, the account-fill
 * checkbox and pinyin text watchers. Submitting runs validateInput, copies the fields into
 * profile, and sends SaveRegistrantProfile. queryProfile then fetches the stored copy into
 * queriedProfile. If its email is verified the activity finishes; if not, verifyEmail triggers
 * submitEmailVerification, and each branch that ends the flow calls finishWithResult.
 */
package com.alibaba.aliyun.biz.products.dmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.account.request.GetCurrentUserInfo;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.account.response.GetCurrentUserInfoResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.RegistrantProfile;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.QueryRegistrantProfiles;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.SaveRegistrantProfile;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.SubmitEmailVerification;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.EmailVerificationResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.QueryRegistrantProfilesResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.SaveRegistrantProfileResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.pickerview.OptionsPickerView;
import com.alibaba.aliyun.uikit.stepIndicator.StepIndicator;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader;
import com.alibaba.aliyun.utils.CountryNameUtils;
import com.alibaba.aliyun.utils.StrUtils;
import com.alibaba.aliyun.widget.CommonNoticeActivity;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.io.FileUtil;
import com.alibaba.android.utils.text.CheckUtils;
import com.alibaba.android.utils.ui.UiKitUtils;
import com.alibaba.android.utils.viper.ViperConfigUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

import viper.ErrorMessageHelper;

public class DomainOwnerAddActivity extends AliyunBaseActivity {

    /**
     * Intent extra key for the registrant type: "1" is personal and "2" is enterprise, matching
     * the type picker below. It is read only when no template is passed.
     */
    public static final String USER_TYPE = "userT";
    /**
     * Intent extra key. When true, the form shows the step indicator and a bottom next button
     * instead of the header's complete action.
     */
    public static final String IS_REGISTER = "isRegister";
    private boolean isRegister;
    /**
     * True when no "template" extra arrived. It selects the add or edit title, whether the
     * account-fill row is shown, and which save branch submitProfile takes.
     */
    private boolean isNewProfile;

    /**
     * profile is the working copy that the pickers, the account fill and submitProfile change.
     * queriedProfile is the server copy fetched after saving, and finishWithResult returns it.
     */
    private RegistrantProfile profile, queriedProfile;
    KAliyunHeader header;
    StepIndicator stepIndicator;
    View contactCnLayout, contactEnLayout, provinceEnLayout, cityEnLayout, nextLayout, accountLayout;
    EditText ownerCn, contactCn, email, addressCn, ownerEn, contactEn, addressEn, postcode, phone;
    EditText countryPhoneCode, provinceEn, cityEn;
    TextView userType, realTips, locationCn, ownerCnTitle, ownerEnTitle;
    View nextStep;
    CheckBox checkBox;
    /**
     * updateTypeViews shows personalViews only for registrant type "1" and shows enterpriseViews
     * for any other type.
     */
    private List<View> personalViews = new ArrayList<>();
    private List<View> enterpriseViews = new ArrayList<>();
    /**
     * Kept so that CommonDialog.create receives the previous instance when the verification dialog
     * is shown again.
     */
    private CommonDialog dialog;
    /**
     * Area code and number split out by fillPhoneFields. They are fields, so earlier values remain
     * when a later call finds an empty telephone.
     */
    private String telArea;
    private String telNumber;

    /**
     * 发起页面跳转
     */
    public static void initActivity(Activity activity, String registrantType) {
        // Register-mode entry with request code 10 and no template, so it always opens a new
        // profile of the given type.
        Intent intent = new Intent(activity, DomainOwnerAddActivity.class);
        intent.putExtra(USER_TYPE, registrantType);
        intent.putExtra(IS_REGISTER, true);
        activity.startActivityForResult(intent, 10);
    }

    private void initData() {
        // launch() puts the profile JSON here. An absent or empty value means a new profile is
        // being created.
        String template = getIntent().getStringExtra("template");
        if (TextUtils.isEmpty(template)) {
            profile = new RegistrantProfile();
            // New profiles start in "CN", so updateTypeViews at first shows the province and city
            // rows and sets phone code 86.
            profile.country = "CN";
            isNewProfile = true;
        } else {
            // When editing, registrantType comes from the parsed JSON, and the USER_TYPE extra
            // below is not consulted.
            profile = JSON.parseObject(template, RegistrantProfile.class);
            isNewProfile = false;
        }

        if (isNewProfile) {
            String registrantType = getIntent().getStringExtra(USER_TYPE);
            if (TextUtils.isEmpty(registrantType)) {
                registrantType = "1";
            }
            profile.registrantType = registrantType;//默认是个人
        }
        // The pinyin config is fetched every time the form opens; the fetch is not awaited before
        // the views are built.
        isRegister = getIntent().getBooleanExtra(IS_REGISTER, false);
        loadPinyinConfig();
    }

    private void initView() {
        // Must run first, because every view field used below is null until it is bound.
        bindViews();

        if (isNewProfile) {
            header.setTitle(getString(R.string.domain_owner_add));
            accountLayout.setVisibility(View.VISIBLE);
        } else {
            header.setTitle(getString(R.string.domain_owner_edit));
            accountLayout.setVisibility(View.GONE);
        }

        // Register mode marks the first two steps done with progress 2. setupEditHeader then sets
        // its own title, which replaces the add or edit title set just above.
        if (isRegister) {
            setupEditHeader();
            stepIndicator.setVisibility(View.VISIBLE);
            stepIndicator.setIndicatorSelected(0, true);
            stepIndicator.setIndicatorSelected(1, true);
            stepIndicator.setIndicatorExtraText(0, getString(R.string.domain_owner_step_1));
            stepIndicator.setIndicatorExtraTextSize(0, 12);
            stepIndicator.setIndicatorExtraText(1, getString(R.string.domain_owner_step_2));
            stepIndicator.setIndicatorExtraTextSize(1, 12);
            stepIndicator.setIndicatorExtraText(2, getString(R.string.domain_owner_step_3));
            stepIndicator.setIndicatorExtraTextSize(2, 12);
            stepIndicator.setIndicatorProgress(2);
            nextLayout.setVisibility(View.VISIBLE);
            // The bottom next button takes the same submit path as the header's complete action in
            // non-register mode.
            nextStep.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideSoftwareKeyboard();
                    submitProfile();
                }
            });
        } else {
            setupNewHeader();
            stepIndicator.setVisibility(View.GONE);
            nextLayout.setVisibility(View.GONE);
        }

        // The box starts unchecked, so the listener does not fire on open. Unchecking clears only
        // the phone and email views; profile keeps its values until submitProfile reads the fields
        // again.
        checkBox.setChecked(false);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    fillFromAccountInfo();
                } else {
                    phone.setText("");
                    email.setText("");
                }
            }
        });

        realTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackUtils.count("Domain_Reg", "OwnerNote");
                CommonNoticeActivity.launch(DomainOwnerAddActivity.this,
                        getString(R.string.domain_owner_how_to_select),
                        getString(R.string.domain_owner_explain_how_to));
            }
        });

        userType.setOnClickListener(new View.OnClickListener() {
            // Built lazily on the first tap and reused after that, so the two options are created
            // once per activity.
            OptionsPickerView<String> picker;

            @Override
            public void onClick(View v) {
                hideSoftwareKeyboard();

                if (picker == null) {
                    picker = new OptionsPickerView<String>(DomainOwnerAddActivity.this);
                    picker.setPicker(new ArrayList<String>() {
                        {
                            add(getString(R.string.domain_owner_type_personal));
                            add(getString(R.string.domain_owner_type_enterprise));
                        }
                    });
                    picker.setTitle(getString(R.string.domain_select_template_type));
                    picker.setCyclic(false);
                    picker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3) {
                            // Option index 0 maps to type "1" and any other index maps to "2";
                            // updateTypeViews then swaps the visible rows and titles.
                            if (options1 == 0) {
                                profile.registrantType = "1";
                            } else {
                                profile.registrantType = "2";
                            }
                            updateTypeViews();
                        }
                    });
                }
                picker.show();
            }
        });

        // A new profile shows a placeholder. An edited one derives countryName from the stored
        // code and shows for example "Country-Province-City" via formatLocation.
        if (isNewProfile) {
            locationCn.setText(getString(R.string.text_select));
        } else {
            profile.countryName = CountryNameUtils.getCountryNameByCode(profile.country);
            locationCn.setText(formatLocation(profile.countryName, profile.country, profile.zhProvince, profile.zhCity));
        }

        locationCn.setOnClickListener(new View.OnClickListener() {
            OptionsPickerView<String> picker;

            @Override
            public void onClick(View v) {
                hideSoftwareKeyboard();

                // Once the picker is built it is only shown again. If the asset fails to parse, no
                // picker is stored and the next tap tries again.
                if (picker != null) {
                    picker.show();
                    return;
                }

                // The asset maps each Chinese province to its list of cities and supplies the
                // China entries below.
                Map<String, ArrayList<String>> provinceCitys = JSON.parseObject(FileUtil.readAssetsFile(DomainOwnerAddActivity.this, "domain_cn_province_city.json"), new TypeReference<Map<String, ArrayList<String>>>() {
                });
                if (provinceCitys == null) {
                    // 解析配置文件失败
                    return;
                }

                // The three lists run in parallel and are indexed by country position:
                // provinceLists.get(i) holds country i's provinces and cityLists.get(i).get(j)
                // holds the cities of province j. Hong Kong, Macau and Taiwan each get one fixed
                // province and city, and any other country except China gets one empty province
                // with one empty city.
                ArrayList<String> countryNames = new ArrayList<>(CountryNameUtils.sCountryName);
                final ArrayList<ArrayList<String>> provinceLists = new ArrayList<>();
                final ArrayList<ArrayList<ArrayList<String>>> cityLists = new ArrayList<>();
                for (String countryName : countryNames) {
                    ArrayList<String> provinceList = new ArrayList<>();
                    ArrayList<ArrayList<String>> cityList = new ArrayList<>();
                    provinceLists.add(provinceList);
                    cityLists.add(cityList);

                    if (TextUtils.equals(getString(R.string.text_china), countryName)) {
                        if (MapUtils.isNotEmpty(provinceCitys)) {
                            for (Map.Entry<String, ArrayList<String>> entry : provinceCitys.entrySet()) {
                                provinceList.add(entry.getKey());
                                cityList.add(entry.getValue());
                            }
                        }
                    } else if (TextUtils.equals(getString(R.string.text_china_hk), countryName)) {
                        provinceList.add(getString(R.string.text_province_hk));
                        cityList.add(new ArrayList<String>() {
                            {
                                add(getString(R.string.text_city_hk));
                            }
                        });
                    } else if (TextUtils.equals(getString(R.string.text_china_mo), countryName)) {
                        provinceList.add(getString(R.string.text_province_mo));
                        cityList.add(new ArrayList<String>() {
                            {
                                add(getString(R.string.text_city_mo));
                            }
                        });
                    } else if (TextUtils.equals(getString(R.string.text_china_tw), countryName)) {
                        provinceList.add(getString(R.string.text_province_tw));
                        cityList.add(new ArrayList<String>() {
                            {
                                add(getString(R.string.text_city_tw));
                            }
                        });
                    } else {
                        provinceList.add("");
                        cityList.add(new ArrayList<String>() {
                            {
                                add("");
                            }
                        });
                    }
                }

                picker = new OptionsPickerView<String>(DomainOwnerAddActivity.this);
                picker.setPicker(countryNames, provinceLists, cityLists, true);
                picker.setTitle(getString(R.string.domain_template_select_area));
                picker.setCyclic(false);
                picker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3) {
                        // These fields are cleared before the selection is read, so values from a
                        // previous country cannot survive when the new one has no province list.
                        profile.country = "";
                        profile.zhProvince = "";
                        profile.zhCity = "";

                        profile.countryName = countryNames.get(options1);
                        // The stored code comes from the chosen display name through
                        // CountryNameUtils, not from the picker index.
                        profile.country = CountryNameUtils.getCountryCodeByName(profile.countryName);

                        // Example: picking Hong Kong stores its fixed province and city strings,
                        // while picking a country outside the four listed stores "" for both.
                        if (CollectionUtils.isNotEmpty(provinceLists.get(options1))) {
                            profile.zhProvince = provinceLists.get(options1).get(options2);
                            if (CollectionUtils.isNotEmpty(cityLists.get(options1).get(options2))) {
                                profile.zhCity = cityLists.get(options1).get(options2).get(options3);
                            }
                        }

                        locationCn.setText(formatLocation(profile.countryName, profile.country, profile.zhProvince, profile.zhCity));

                        // The English province and city are rewritten from the Chinese names on
                        // every selection, and this replaces anything typed into them by hand.
                        provinceEn.setText(StrUtils.getPinYin(profile.zhProvince));
                        cityEn.setText(StrUtils.getPinYin(profile.zhCity));

                        // Refreshes the province and city rows and the phone code, since both
                        // depend on the newly chosen country.
                        updateTypeViews();
                    }
                });
                picker.show();
            }
        });

        // Edit mode fills the fields before the text watchers below are attached, so these setText
        // calls do not overwrite the stored English values with generated pinyin.
        if (!isNewProfile) {
            ownerCn.setText(profile.zhRegistrantOrganization);
            contactCn.setText(profile.zhRegistrantName);
            email.setText(profile.email);
            addressCn.setText(profile.zhAddress);
            postcode.setText(profile.postalCode);

            ownerEn.setText(profile.registrantOrganization);
            contactEn.setText(profile.registrantName);
            provinceEn.setText(profile.province);
            cityEn.setText(profile.city);
            addressEn.setText(profile.address);
            fillPhoneFields();
        }

        // Typing a Chinese owner name regenerates the English owner as pinyin. For type "1" it
        // also copies the name into contactCn, whose own watcher then fills contactEn. Cleared
        // text leaves both English fields unchanged.
        ownerCn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && !TextUtils.isEmpty(s.toString())) {
                    String strPinyin = StrUtils.getPinYin(s.toString());
                    ownerEn.setText(strPinyin);
                    if (TextUtils.equals(profile.registrantType, "1")) {
                        contactCn.setText(s);
                    }
                }
            }
        });

        contactCn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only non-empty text updates contactEn, so clearing the Chinese contact keeps the
                // last generated English value.
                if (s != null && !TextUtils.isEmpty(s.toString())) {
                    String strPinyin = StrUtils.getPinYin(s.toString());
                    contactEn.setText(strPinyin);
                }
            }
        });

        addressCn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only non-empty text updates addressEn, so clearing the Chinese address keeps the
                // last generated English value.
                if (s != null && !TextUtils.isEmpty(s.toString())) {
                    String strPinyin = StrUtils.getPinYin(s.toString());
                    addressEn.setText(strPinyin);
                }
            }
        });

        // The contact rows are registered only as enterprise views, so personal registrants do not
        // see them, though the owner watcher still fills them. The final call applies the starting
        // type.
        enterpriseViews.add(contactCnLayout);
        enterpriseViews.add(contactEnLayout);
        updateTypeViews();
    }

    /**
     * Always reports RESULT_OK. The "template" JSON extra is attached only when queryProfile has
     * stored a server copy; otherwise the result carries no data.
     */
    private void finishWithResult() {
        if (queriedProfile != null) {
            Intent intent = new Intent();
            intent.putExtra("template", JSON.toJSONString(queriedProfile));
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * Edit-mode entry: the profile travels as JSON under "template", IS_REGISTER stays false, and
     * a null profile starts nothing.
     */
    public static void launch(Activity activity, int requestCode, RegistrantProfile profile) {
        if (profile == null) {
            return;
        }
        Intent intent = new Intent(activity, DomainOwnerAddActivity.class);
        intent.putExtra("template", JSON.toJSONString(profile));
        activity.startActivityForResult(intent, requestCode);
    }

    public static void launch(Fragment fragment, int requestCode, RegistrantProfile profile) {
        if (profile == null) {
            return;
        }
        Intent intent = new Intent(fragment.getContext(), DomainOwnerAddActivity.class);
        intent.putExtra("template", JSON.toJSONString(profile));
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Example: ("China", "CN", "Zhejiang", "Hangzhou") gives "China-Zhejiang-Hangzhou", while the
     * same call with country "HK" gives just "China", because province and city are added only for
     * "CN". Dashes appear only between non-empty parts.
     */
    private String formatLocation(String countryName, String country, String province, String city) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(countryName)) {
            sb.append(countryName);
        }

        if (!TextUtils.isEmpty(province) && TextUtils.equals(country, "CN")) {
            if (!TextUtils.isEmpty(sb)) {
                sb.append("-");
            }
            sb.append(province);
        }

        if (!TextUtils.isEmpty(city) && TextUtils.equals(country, "CN")) {
            if (!TextUtils.isEmpty(sb)) {
                sb.append("-");
            }
            sb.append(city);
        }

        return sb.toString();
    }

    /**
     * Fetches the signed-in account with a loading dialog. Failure or exception unchecks the box,
     * and the listener then clears phone and email. On success the security mobile feeds the phone
     * fields. Email uses the account email if it is email-shaped, else the Aliyun ID if that is
     * email-shaped, and otherwise stays unchanged.
     */
    private void fillFromAccountInfo() {
        Mercury.getInstance().fetchData(
                new GetCurrentUserInfo(),
                Conditions.make(false, false, false),
                new DefaultCallback<CommonMobileResult<GetCurrentUserInfoResult>>(this, "", getString(R.string.msg_loading)) {
                    @Override
                    public void onFail(Object o) {
                        super.onFail(o);
                        checkBox.setChecked(false);
                    }

                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                        checkBox.setChecked(false);
                    }

                    @Override
                    public void onSuccess(CommonMobileResult<GetCurrentUserInfoResult> result) {
                        super.onSuccess(result);
                        if (result != null && result.result != null) {
                            // 默认手机号码从账户安全获取。
                            if (!TextUtils.isEmpty(result.result.securityMobile)) {
                                profile.telephone = result.result.securityMobile;
                                fillPhoneFields();
                            }
                            if (!TextUtils.isEmpty(result.result.email) && CheckUtils.isEmail(result.result.email)) {
                                profile.email = result.result.email;
                                email.setText(profile.email);
                            } else if (!TextUtils.isEmpty(result.result.aliyunID) && CheckUtils.isEmail(result.result.aliyunID)) {
                                // 账户获取不到，使用阿里云ID
                                profile.email = result.result.aliyunID;
                                email.setText(profile.email);
                            }
                        }
                    }
                });
    }

    /**
     * Saves the fetched config string to the app cache under the same key. Empty data is ignored,
     * and a failure is passed to ErrorMessageHelper.
     */
    private void loadPinyinConfig() {
        ViperConfigUtils.getViperV2ItemByNamespace("app_pinyin_multi_config", new ViperConfigUtils.ViperNamespaceListener() {
            @Override
            public void onSuccess(String namespace, String data) {
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                CacheUtils.app.saveString("app_pinyin_multi_config", data);
            }

            @Override
            public void onFail(String message) {
                ErrorMessageHelper.handleFail(this, message);
            }
        });
    }

    /**
     * Checks and sends this.profile.email, which submitProfile copied from the email field. An
     * empty address ends the form immediately without sending a verification.
     */
    private void verifyEmail(RegistrantProfile profile) {
        if (this.profile == null || TextUtils.isEmpty(this.profile.email)) {
            // 邮箱为空时直接返回
            finishWithResult();
            return;
        }
        // 保存成功了，显示下发邮件的东西。
        submitEmailVerification(this.profile.email);

    }

    private void bindViews() {

        stepIndicator = findViewById(R.id.step_header);
        header = findViewById(R.id.common_header);
        accountLayout = findViewById(R.id.useAccount_layout);
        checkBox = findViewById(R.id.checkbox);
        userType = findViewById(R.id.userType);
        realTips = findViewById(R.id.realTips);
        ownerCn = findViewById(R.id.ownerCn);
        ownerCnTitle = findViewById(R.id.ownerCn_title);
        contactCnLayout = findViewById(R.id.contactCn_layout);
        contactCn = findViewById(R.id.contactCn);
        email = findViewById(R.id.email);
        countryPhoneCode = findViewById(R.id.country_phone_code);
        phone = findViewById(R.id.phone);
        locationCn = findViewById(R.id.locationCn);
        addressCn = findViewById(R.id.addressCn);
        postcode = findViewById(R.id.postcode);
        ownerEn = findViewById(R.id.ownerEn);
        ownerEnTitle = findViewById(R.id.ownerEn_title);
        contactEnLayout = findViewById(R.id.contactEn_layout);
        contactEn = findViewById(R.id.contactEn);
        provinceEnLayout = findViewById(R.id.provinceEn_layout);
        provinceEn = findViewById(R.id.provinceEn);
        cityEnLayout = findViewById(R.id.cityEn_layout);
        cityEn = findViewById(R.id.cityEn);
        addressEn = findViewById(R.id.addressEn);

        nextLayout = findViewById(R.id.next_layout);
        nextStep = findViewById(R.id.next_step);
    }

    /**
     * Example: telephone "852-12345678" with no telArea gives area "852" and number "12345678".
     * "12345678" in country CN gives area "86". When telArea is set, the whole telephone string
     * becomes the number. Only the first two dash-separated parts are used.
     */
    private void fillPhoneFields() {
        if (!TextUtils.isEmpty(profile.telephone)) {
            if (TextUtils.isEmpty(profile.telArea)) {
                String[] phoneParts = profile.telephone.split("-");
                if (phoneParts.length > 1) {
                    telArea = phoneParts[0];
                    telNumber = phoneParts[1];
                } else {

                    // 国内地区默认加 86
                    if (TextUtils.equals(profile.country, "CN")) {
                        telArea = "86";
                    } else {
                        telArea = "";
                    }
                    telNumber = profile.telephone;
                }
            } else {
                telArea = profile.telArea;
                telNumber = profile.telephone;
            }
        }

        // 国内地区默认加 86
        if (TextUtils.isEmpty(telArea) && TextUtils.equals(profile.country, "CN")) {
            telArea = "86";
        }

        phone.setText(telNumber);
        countryPhoneCode.setText(telArea);
    }

    /**
     * Uses ownerCn's window token to close the keyboard before pickers open or a submit starts.
     */
    public void hideSoftwareKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ownerCn.getWindowToken(), 0);
    }

    private void updateTypeViews() {
        boolean isPersonal = TextUtils.equals(profile.registrantType, "1");
        for (View view : personalViews) {
            view.setVisibility(isPersonal ? View.VISIBLE : View.GONE);
        }
        for (View view : enterpriseViews) {
            view.setVisibility(isPersonal ? View.GONE : View.VISIBLE);
        }
        userType.setText(isPersonal ? getString(R.string.domain_owner_type_personal) : getString(R.string.domain_owner_type_enterprise));
        ownerCnTitle.setText(isPersonal ? getString(R.string.domain_owner) : getString(R.string.domain_enterprise));
        ownerEnTitle.setText(isPersonal ? getString(R.string.domain_owner) : getString(R.string.domain_enterprise));
        // For CN the phone code is forced to "86" on every call, replacing any typed code. Other
        // countries show profile.telArea, which is empty until a profile carries one, and
        // validateInput requires the user to fill it.
        if (TextUtils.equals(profile.country, "CN")) {
            provinceEnLayout.setVisibility(View.VISIBLE);
            cityEnLayout.setVisibility(View.VISIBLE);
            countryPhoneCode.setText("86");
        } else {
            countryPhoneCode.setText(profile.telArea);
            provinceEnLayout.setVisibility(View.GONE);
            cityEnLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the saved profile by id, requesting page 1 with up to 3 entries, and uses the first
     * entry. An empty answer shows a failure toast and leaves the form open. A verified email
     * shows a success toast and finishes; an unverified one goes to verifyEmail.
     */
    private void queryProfile(long id) {
        QueryRegistrantProfiles domainConfig = new QueryRegistrantProfiles();
        domainConfig.registrantProfileId = id;
        domainConfig.pageNum = 1;
        domainConfig.pageSize = 3;

        CommonOneConsoleRequest request = new CommonOneConsoleRequest(
                domainConfig.product(),
                domainConfig.apiName(),
                null,
                domainConfig.buildJsonParams()
        );
        Mercury.getInstance().fetchData(
                request,
                Conditions.make(false, false, false),
                new DefaultCallback<CommonOneConsoleResult<QueryRegistrantProfilesResult>>(this, "", getString(R.string.domain_template_querying)) {
                    @Override
                    public void onSuccess(CommonOneConsoleResult<QueryRegistrantProfilesResult> result) {
                        super.onSuccess(result);
                        if (result == null || result.data == null || result.data.RegistrantProfiles == null
                                || result.data.RegistrantProfiles.registrantProfile == null
                                || result.data.RegistrantProfiles.registrantProfile.size() <= 0) {
                            AliyunUI.showNewToast(getString(R.string.domain_template_query_fail), 2);
                        } else {
                            queriedProfile = result.data.RegistrantProfiles.registrantProfile.get(0);
                            if (queriedProfile.isEmailVerified()) {
                                if (isNewProfile) {
                                    AliyunUI.showNewToast(getString(R.string.domain_tempalte_add_success), 1);
                                } else {
                                    AliyunUI.showNewToast(getString(R.string.domain_template_edit_success), 1);
                                }
                                finishWithResult();
                            } else {
                                verifyEmail(queriedProfile);
                            }
                        }
                    }

                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                        AliyunUI.showNewToast(e.getMessage(), 2);
                    }
                });
    }

    /**
     * Matches email case-insensitively. It returns null for a null or empty list or when nothing
     * matches, and callers treat null as "not in this list".
     */
    private EmailVerificationResult.EmailVerification findVerification(String email, List<EmailVerificationResult.EmailVerification> verifications) {
        if (verifications != null && verifications.size() > 0) {
            for (EmailVerificationResult.EmailVerification verification : verifications) {
                if (email.equalsIgnoreCase(verification.email)) {
                    return verification;
                }
            }
        }
        return null;
    }

    /**
     * Success and exist lists both show the sent dialog, which finishes when dismissed. A failList
     * match shows its message and then finishes, and no match in any list finishes silently. Fail
     * and exception also finish. Only a null result or null data leaves the activity open.
     */
    private void submitEmailVerification(final String email) {
        SubmitEmailVerification request = new SubmitEmailVerification();
        request.Email = email;

        CommonOneConsoleRequest verifyRequest = new CommonOneConsoleRequest(
                request.product(),
                request.apiName(),
                null,
                request.buildJsonParams()
        );
        Mercury.getInstance().fetchData(
                verifyRequest,
                Conditions.make(false, false, false),
                new GenericsCallback<CommonOneConsoleResult<EmailVerificationResult>>() {
                    @Override
                    public void onSuccess(CommonOneConsoleResult<EmailVerificationResult> result) {
                        if (result != null && result.data != null) {
                            EmailVerificationResult.EmailVerification verification = findVerification(email, result.data.successList);
                            if (verification != null) {
                                showVerificationSentDialog(email);
                                return;
                            }

                            verification = findVerification(email, result.data.existList);
                            if (verification != null) {
                                showVerificationSentDialog(email);
                                return;
                            }

                            verification = findVerification(email, result.data.failList);
                            if (verification != null) {
                                AliyunUI.showNewToast(verification.message, 2);
                            }
                            finishWithResult();
                        }
                    }

                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                        AliyunUI.showNewToast(e.getMessage(), 2);
                        finishWithResult();
                    }

                    @Override
                    public void onFail(Object o) {
                        super.onFail(o);
                        finishWithResult();
                    }
                });
    }

    /**
     * Only the middle button is set, so dismissing the dialog through it is what returns the
     * result to the caller.
     */
    private void showVerificationSentDialog(String email) {
        dialog = CommonDialog.create(
                DomainOwnerAddActivity.this,
                dialog,
                getString(R.string.domain_email_send_verification),
                getString(R.string.domain_email_send_verification_content) + "\n" + email,
                null,
                getString(R.string.action_get_it),
                null,
                new CommonDialog.DialogListener() {
                    @Override
                    public void buttonMClick() {
                        super.buttonMClick();
                        finishWithResult();
                    }
                }
        );
        dialog.show();
    }

    /**
     * Checks run in a fixed order and the first failure toasts and returns false. Chinese owner
     * needs at least 2 characters and the allowed character set, then English owner, Chinese and
     * English address, non-blank postcode (no format check), phone code, phone digits and email.
     * Contact names, province and city are not checked.
     */
    private boolean validateInput() {
        boolean personalCenter = TextUtils.equals(profile.registrantType, "1");
        if (StringUtils.isBlank((ownerCn.getText()))
                || ownerCn.getText().length() < 2) {
            String messageCn = getString(R.string.domain_owner);
            if (!personalCenter) {
                messageCn = getString(R.string.domain_enterprise);
            }
            messageCn = messageCn + getString(R.string.domain_template_invalid_owner_1_suffix);
            AliyunUI.showNewToast(messageCn, 2);
            return false;
        }

        if (!Pattern.matches("^[-a-zA-Z0-9\\\\s&,#'：\\\\+\\\\:\\\"\\\\.\\u4E00-\\u9FA5\\\\(\\\\)\\uFF08\\uFF09\\u300A\\u300B\\u00b7\\ue863\\u3001]{1,}$", ownerCn.getText())) {
            String messageCn = personalCenter ? getString(R.string.domain_owner) : getString(R.string.domain_enterprise);
            messageCn = messageCn + getString(R.string.domain_template_invalid_owner_2_suffix);
            AliyunUI.showNewToast(messageCn, 2);
            return false;
        }

        if (StringUtils.isBlank(ownerEn.getText())) {
            AliyunUI.showNewToast(getString(R.string.domain_template_invalid_en_owner), 2);
            return false;
        }

        if (!Pattern.matches("^[-0-9a-zA-Z\\\\+\\\\(\\\\) ,#\\\\._'\\\"<>&]+$", ownerEn.getText())) {
            String messageEn = personalCenter ? getString(R.string.domain_en_owner) : getString(R.string.domain_en_enterprise);
            messageEn = messageEn + getString(R.string.domain_template_invalid_owner_2_suffix);
            AliyunUI.showNewToast(messageEn, 2);
            return false;
        }

        if (StringUtils.isBlank(addressCn.getText())) {
            AliyunUI.showNewToast(getString(R.string.domain_template_invalid_null_address), 2);
            return false;
        }

        if (!Pattern.matches("^[-a-zA-Z0-9\\\\s&,#'：:\".\\u4E00-\\u9FA5()\\uFF08\\uFF09\\u300A\\u300B\\u00b7\\ue863]{1,}$", addressCn.getText())) {
            AliyunUI.showNewToast(getString(R.string.domain_template_invalid_address), 2);
            return false;
        }

        if (StringUtils.isBlank(addressEn.getText())) {
            AliyunUI.showNewToast(getString(R.string.domain_template_invalid_null_en_address), 2);
            return false;
        }

        if (!Pattern.matches("^[-0-9a-zA-Z\\\\+\\\\(\\\\) ,#\\\\._'\\\"<>&]+$", addressEn.getText())) {
            AliyunUI.showNewToast(getString(R.string.domain_template_invalid_en_address), 2);
            return false;
        }

        if (StringUtils.isBlank(postcode.getText())) {
            AliyunUI.showNewToast(getString(R.string.domain_template_invalid_null_mail), 2);
            return false;
        }

        if (StringUtils.isBlank(countryPhoneCode.getText())) {
            AliyunUI.showNewToast(getString(R.string.domain_template_invalid_null_country), 2);
            return false;
        }

        String userPhone = phone.getText().toString();
        if (StringUtils.isBlank(userPhone)) {
            AliyunUI.showNewToast(getString(R.string.domain_template_invalid_null_phone), 2);
            return false;
        }

        // Example: "0571-12345678" checks "12345678", which passes as 6 to 12 digits. "12345"
        // fails, and "1-2-3" checks only "2" and fails.
        String[] phoneParts = userPhone.split("-");
        String phoneString = userPhone;
        if (phoneParts.length > 1) {
            phoneString = phoneParts[1];
        }

        if (!Pattern.matches("^[0-9]{6,12}$", phoneString)) {
            AliyunUI.showNewToast(getString(R.string.domain_template_invalid_phone), 2);
            return false;
        }

        if (StringUtils.isBlank(email.getText())) {
            AliyunUI.showNewToast(getString(R.string.domain_template_invalid_null_email), 2);
            return false;
        }

        if (!CheckUtils.isEmail(email.getText().toString())) {
            AliyunUI.showNewToast(getString(R.string.domain_template_invalid_email), 2);
            return false;
        }

        return true;
    }

    /**
     * Cancel only closes the dialog. Confirm finishes without calling setResult, so the caller
     * gets Android's default canceled result.
     */
    private void confirmExit() {
        UiKitUtils.showDialogSafe(CommonDialog.create(
                DomainOwnerAddActivity.this,
                null,
                getString(isNewProfile ? R.string.domain_template_give_up_add : R.string.domain_template_give_up_edit),
                getString(isNewProfile ? R.string.domain_template_give_up_add_confirm : R.string.domain_template_give_up_edit_confirm),
                getString(R.string.action_cancel),
                null,
                getString(R.string.action_confirm),
                new CommonDialog.DialogListener() {
                    @Override
                    public void buttonRClick() {
                        finish();
                    }
                }
        ));
    }

    /**
     * Any result delivered here, whatever the request code, ends the form through
     * finishWithResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finishWithResult();
    }

    /**
     * Back never leaves directly; it always goes through the give-up confirmation.
     */
    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * The layout must be set before initView can bind views, and initData must run first because
     * initView reads profile, isNewProfile and isRegister.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_domain_owner_add);

        initData();

        initView();
    }

    /**
     * Used outside register mode: the close button labelled cancel confirms exit, and the right
     * text labelled complete submits.
     */
    private void setupNewHeader() {
        header.showClose(getString(R.string.action_cancel));
        header.setCloseButtonEnable(true);
        header.setCloseButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmExit();
            }
        });
        header.setLeftButtonVisibility(View.GONE);
        header.setRightText(getString(R.string.action_complete));
        header.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftwareKeyboard();
                submitProfile();
            }
        });
    }

    /**
     * Used in register mode: the left button confirms exit, and submitting goes through the bottom
     * next button instead.
     */
    private void setupEditHeader() {
        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });
        header.setTitle(getString(R.string.domain_owner_buy_title));
    }

    /**
     * 提交域名模板
     */
    private void submitProfile() {

        // The profile is changed only after validation passes, so a rejected submit leaves it as
        // it was.
        if (validateInput()) {
            profile.postalCode = postcode.getText().toString();
            profile.zhRegistrantOrganization = ownerCn.getText().toString();
            profile.zhRegistrantName = contactCn.getText().toString();
            profile.email = email.getText().toString();
            profile.zhAddress = addressCn.getText().toString();

            profile.registrantOrganization = ownerEn.getText().toString();
            profile.registrantName = contactEn.getText().toString();
            profile.province = provinceEn.getText().toString();
            profile.city = cityEn.getText().toString();
            profile.address = addressEn.getText().toString();
            // For CN, HK, TW and MO the Chinese province and city from the area picker are kept.
            // Any other country stores the English province and city text in the Chinese fields as
            // well.
            if (TextUtils.equals("CN", profile.country) || TextUtils.equals("HK", profile.country) || TextUtils.equals("TW", profile.country) || TextUtils.equals("MO", profile.country)) {
                // 国内港澳台省市信息不变
            } else {
                // 国内省市会随国家变化
                profile.zhProvince = profile.zhCity = profile.country;
                profile.zhProvince = profile.province;
                profile.zhCity = profile.city;
            }
            // Phone and area code are stored exactly as typed, so a typed "area-number" value is
            // kept whole in telephone.
            profile.telephone = phone.getText().toString();
            profile.telArea = countryPhoneCode.getText().toString();

            SaveRegistrantProfile request = new SaveRegistrantProfile();
            request.registrantType = profile.registrantType;
            request.email = profile.email;
            request.telephone = profile.telephone;
            request.telArea = profile.telArea;
            request.country = profile.country;
            request.postalCode = profile.postalCode;
            request.registrantOrganization = profile.registrantOrganization;
            request.registrantName = profile.registrantName;
            request.province = profile.province;
            request.city = profile.city;
            request.address = profile.address;
            request.zhRegistrantOrganization = profile.zhRegistrantOrganization;
            request.zhRegistrantName = profile.zhRegistrantName;
            request.zhProvince = profile.zhProvince;
            request.zhCity = profile.zhCity;
            request.zhAddress = profile.zhAddress;
            // A new profile is created without an id. An edit sends registrantProfileId so the
            // existing record is updated. Both branches pass the returned id to queryProfile, and
            // a missing result shows a failure toast and keeps the form open.
            if (isNewProfile) {
                CommonOneConsoleRequest oneBackendRequest = new CommonOneConsoleRequest(
                        request.product(),
                        request.apiName(),
                        null,
                        request.buildJsonParams()
                );
                Mercury.getInstance().fetchData(oneBackendRequest,
                        Conditions.make(false, false, false),
                        new DefaultCallback<CommonOneConsoleResult<SaveRegistrantProfileResult>>(this, "", getString(R.string.msg_saving)) {
                            @Override
                            public void onSuccess(CommonOneConsoleResult<SaveRegistrantProfileResult> result) {
                                super.onSuccess(result);
                                if (result != null && result.data != null) {
                                    TrackUtils.count("Domain", "ImportantAddr", "TemplateCreateSucc", TrackUtils.Channal.AppMonitor);
                                    // 添加成功
                                    queryProfile(result.data.registrantProfileId);
                                } else {
                                    AliyunUI.showNewToast(getString(R.string.domain_template_create_fail), 2);
                                    TrackUtils.count("Domain", "ImportantAddr", "TemplateCreateFail", TrackUtils.Channal.AppMonitor);
                                }
                            }

                            @Override
                            public void onException(HandlerException e) {
                                // An exception shows its message and keeps the form open, so the
                                // user can correct the input and submit again.
                                super.onException(e);
                                // 添加失败
                                AliyunUI.showToast(e.getMessage());
                                TrackUtils.count("Domain", "ImportantAddr", "TemplateCreateFail", TrackUtils.Channal.AppMonitor);
                            }
                        });
            } else {
                request.registrantProfileId = profile.registrantProfileId;
                CommonOneConsoleRequest oneBackendRequest = new CommonOneConsoleRequest(
                        request.product(),
                        request.apiName(),
                        null,
                        request.buildJsonParams()
                );
                Mercury.getInstance().fetchData(oneBackendRequest,
                        Conditions.make(false, false, false),
                        new DefaultCallback<CommonOneConsoleResult<SaveRegistrantProfileResult>>(this, "", getString(R.string.msg_saving)) {
                            @Override
                            public void onSuccess(CommonOneConsoleResult<SaveRegistrantProfileResult> result) {
                                // 保存成功了，显示下发邮件的东西。
                                if (result != null && result.data != null) {
                                    TrackUtils.count("Domain", "ImportantAddr", "TemplateCreateSucc", TrackUtils.Channal.AppMonitor);
                                    queryProfile(result.data.registrantProfileId);
                                } else {
                                    AliyunUI.showNewToast(getString(R.string.domain_template_edit_fail), 2);
                                    TrackUtils.count("Domain", "ImportantAddr", "TemplateCreateFail", TrackUtils.Channal.AppMonitor);
                                }
                            }

                            @Override
                            public void onException(HandlerException e) {
                                // An exception shows its message and keeps the form open; the
                                // edited values stay in profile for another attempt.
                                super.onException(e);
                                AliyunUI.showNewToast(e.getMessage(), 2);
                                TrackUtils.count("Domain", "ImportantAddr", "TemplateCreateFail", TrackUtils.Channal.AppMonitor);

                            }
                        });
            }
        }
        // Counted on every submit attempt, including ones that fail validation, and before any
        // save request finishes.
        TrackUtils.count("Domain_Reg", "SaveNewOwner");
    }
}
