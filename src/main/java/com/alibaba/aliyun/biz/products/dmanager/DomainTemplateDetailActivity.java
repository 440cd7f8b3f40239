/*
 * Shows one registrant profile, passed as JSON in the "template" intent extra, as a list of
 * labelled rows, and lets the user edit or delete it. onCreate parses the extra and initView binds
 * the views and shows the loading view. initData then builds the rows from the profile, sets
 * needsCertification and hides the loading view. The more button opens a cached action sheet:
 * modify goes to DomainOwnerAddActivity, and delete confirms and then calls the remote delete,
 * returning "delete" true to the caller. onActivityResult rebuilds the rows from a returned
 * profile, or finishes.
 */
package com.alibaba.aliyun.biz.products.dmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonResult;
import com.alibaba.aliyun.biz.products.dmanager.adapter.TemplateDetailAdapter;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.RegistrantProfile;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.DeleteRegistrantProfile;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.aliyun.utils.CountryNameUtils;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.ui.UiKitUtils;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/domain/template/detail")
public class DomainTemplateDetailActivity extends AliyunBaseActivity {
    public KAliyunHeader2 header;
    public View moreButton;
    public ListView listContent;
    public View loadingView;
    public UIActionSheet actionSheet;
    /**
     * Parsed in onCreate and replaced in onActivityResult. The delete request and the modify menu
     * item read this field when they run.
     */
    public RegistrantProfile profile;
    /**
     * Used as the action sheet item ids and matched by the switch in showMoreMenu.
     */
    public static final int MENU_MODIFY = 1;
    public static final int MENU_DELETE = 2;
    /**
     * Set by every initData call but read only when the action sheet is first built, because
     * showMoreMenu reuses the cached sheet after that.
     */
    public boolean needsCertification = false;

    /**
     * One display row for TemplateDetailAdapter. The shorter constructors chain down to the
     * four-argument one, filling absent texts with empty strings, so no text field starts out
     * null.
     */
    public static class TemplateItemEntity {
        public String title;
        public String subtitle;
        public String value;
        public String action;
        public int valueColor;
        public boolean canForward;

        public TemplateItemEntity() {
            this("", "");
        }

        public TemplateItemEntity(final String title, final String value) {
            this(title, "", value);
        }

        public TemplateItemEntity(final String title, final String subTitle,
                                  final String value) {
            this(title, subTitle, value, "");
        }

        /**
         * canForward starts false and valueColor stays 0. Only the real-name row in initData
         * changes them.
         */
        public TemplateItemEntity(final String title, final String subTitle,
                                  final String value, final String action) {
            this.title = title;
            this.subtitle = subTitle;
            this.value = value;
            this.action = action;
            this.canForward = false;
        }
    }

    /**
     * Rebuilds the whole row list and a new adapter on each call, both from onCreate and after an
     * edit returns. The rows come in this order: holder type, real-name status, Chinese holder or
     * organization, Chinese manager (enterprise only), email, phone, location, Chinese address,
     * postcode, English holder or organization, English manager (enterprise only), English
     * province and city (CN only), English address.
     */
    private void initData() {
        // This local shadows the field, and the click listener below captures it, so taps use the
        // profile from the time initData ran.
        RegistrantProfile profile = this.profile;
        // registrant type "2" is an enterprise holder, anything else is treated as personal
        boolean isStringType = !TextUtils.equals("2", profile.registrantType);
        List<TemplateItemEntity> datas = new ArrayList<TemplateItemEntity>();
        datas.add(new TemplateItemEntity(getString(R.string.domain_holder_type),
                getString(isStringType ? R.string.personal : R.string.enterprise)));
        TemplateItemEntity realNameItem = new TemplateItemEntity();
        realNameItem.title =  getString(R.string.domain_name_certification);
        // Statuses are compared case-insensitively. A null or unrecognised status matches no
        // branch and falls through to the last one, which shows the same row as not-audited.
        if (RegistrantProfile.REALNAMESTATUS.STATUS_FAILED.getStatus().equalsIgnoreCase(profile.realNameStatus)) {
            realNameItem.value = getString(R.string.domain_certification_fail);
            realNameItem.action = getString(R.string.domain_re_certification);
            needsCertification = true;
        } else if (RegistrantProfile.REALNAMESTATUS.STATUS_AUDITING.getStatus().equalsIgnoreCase(profile.realNameStatus)) {
            realNameItem.value = getString(R.string.domain_certification_reviewing);
            realNameItem.action = "";
            // Only the reviewing and succeeded states make the row tappable. These two states have
            // no action text and clear needsCertification; the failed and not-certified states
            // show an action label and set it.
            realNameItem.canForward = true;
            realNameItem.valueColor = R.color.text_secondary;
            needsCertification = false;
        } else if (RegistrantProfile.REALNAMESTATUS.STATUS_SUCCEED.getStatus().equalsIgnoreCase(profile.realNameStatus)) {
            realNameItem.value = getString(R.string.certification);
            realNameItem.action = "";
            realNameItem.canForward = true;
            realNameItem.valueColor = R.color.text_success;
            needsCertification = false;
        } else if (RegistrantProfile.REALNAMESTATUS.STATUS_NONAUDIT.getStatus().equalsIgnoreCase(profile.realNameStatus)) {
            realNameItem.value = getString(R.string.domain_not_certification);
            realNameItem.action = getString(R.string.domain_go_certification);
            needsCertification = true;
        } else {
            realNameItem.value = getString(R.string.domain_not_certification);
            realNameItem.action = getString(R.string.domain_go_certification);
            needsCertification = true;
        }
        datas.add(realNameItem);
        // The label switches to organization for type "2". The Chinese organization field is shown
        // for both holder types.
        datas.add(new TemplateItemEntity(isStringType ? getString(R.string.domain_holder) : getString(R.string.domain_holder_organization), getString(R.string.chinese), profile.zhRegistrantOrganization));
        if (!isStringType) {
            datas.add(new TemplateItemEntity(getString(R.string.domain_manager), getString(R.string.chinese), profile.zhRegistrantName));
        }
        datas.add(new TemplateItemEntity(getString(R.string.email), profile.email));
        datas.add(new TemplateItemEntity(getString(R.string.domain_contact_number),
                TextUtils.isEmpty(profile.telephone) ? profile.telExt : profile.telephone));
        // location is "country[-province][-city]", province and city only for China
        String location = "";
        // A dash is added only when location is already non-empty, so there is never a leading
        // dash. For example, country "CN" with an empty province and city "X" gives the country
        // name plus "-X". A non-CN country gives just its name, even if province or city are set.
        if (!TextUtils.isEmpty(profile.country)) {
            location += CountryNameUtils.getCountryNameByCode(profile.country);
        }
        if (!TextUtils.isEmpty(profile.province) && TextUtils.equals(profile.country, "CN")) {
            if (!TextUtils.isEmpty(location)) {
                location += "-";
            }
            location += profile.province;
        }
        if (!TextUtils.isEmpty(profile.zhCity) && TextUtils.equals(profile.country, "CN")) {
            if (!TextUtils.isEmpty(location)) {
                location += "-";
            }
            location += profile.zhCity;
        }
        datas.add(new TemplateItemEntity(getString(R.string.domain_location), location));
        datas.add(new TemplateItemEntity(getString(R.string.address), getString(R.string.chinese), profile.zhAddress));
        datas.add(new TemplateItemEntity(getString(R.string.postcode), profile.postalCode));
        datas.add(new TemplateItemEntity(isStringType ? getString(R.string.domain_holder) : getString(R.string.domain_holder_organization), getString(R.string.english), profile.registrantOrganization));
        if (!isStringType) {
            datas.add(new TemplateItemEntity(getString(R.string.domain_manager), getString(R.string.english), profile.registrantName));
        }
        // The English province row reuses the same province field as the Chinese location row.
        // Only city has a separate English field.
        if (TextUtils.equals(profile.country, "CN")) {
            datas.add(new TemplateItemEntity(getString(R.string.province), getString(R.string.english), profile.province));
            datas.add(new TemplateItemEntity(getString(R.string.text_city), getString(R.string.english), profile.city));
        }
        datas.add(new TemplateItemEntity(getString(R.string.address), getString(R.string.english), profile.address));

        AliyunArrayListAdapter<TemplateItemEntity> adapter =
                new TemplateDetailAdapter(this, this.profile);
        adapter.setList(datas);
        listContent.setAdapter(adapter);
        listContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TemplateItemEntity item = (TemplateItemEntity) parent.getItemAtPosition(position);
                // Only rows with canForward set, meaning the reviewing or succeeded real-name row,
                // open the certification result screen.
                if (item.canForward) {
                    DomainOwnerCertifyResult.launch(DomainTemplateDetailActivity.this, profile);
                }
            }
        });
        // Hides the loading view that initView made visible.
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Must run before initData, which uses listContent and loadingView.
     */
    private void initView() {
        header = (KAliyunHeader2) findViewById(R.id.common_header);
        moreButton = findViewById(R.id.more);
        listContent = (ListView) findViewById(R.id.list_content);
        loadingView = findViewById(R.id.loading);
        loadingView.setVisibility(View.VISIBLE);
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu();
            }
        });
    }

    /**
     * A null profile is silently ignored. The profile is serialised to JSON under "template", the
     * key onCreate reads back.
     */
    public static void launch(final Context context, final RegistrantProfile profile) {
        if (profile == null) return;

        Intent intent = new Intent(context, DomainTemplateDetailActivity.class);
        intent.putExtra("template", JSON.toJSONString(profile));
        context.startActivity(intent);
    }

    /**
     * Uses startActivityForResult so the fragment receives the outcome. DomainTemplateListFragment
     * passes request code 11.
     */
    public static void launch(final Fragment fragment, int requestCode, final RegistrantProfile profile) {
        if (profile == null) return;

        Intent intent = new Intent(fragment.getContext(), DomainTemplateDetailActivity.class);
        intent.putExtra("template", JSON.toJSONString(profile));
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Only the right (OK) button sends the delete. Success is judged by a non-empty requestId in
     * the result data; on success the screen returns RESULT_OK with "delete" true and finishes,
     * while a null result, null data or empty requestId shows a failure toast and the screen stays
     * open.
     */
    public final void showDeleteDialog() {
        CommonDialog dialog = CommonDialog.create(this, null,
                getString(R.string.domain_template_delete_title), getString(R.string.domain_template_delete_confirm),
                getString(R.string.action_cancel), null, getString(R.string.action_ok), new CommonDialog.DialogListener() {
                    @Override
                    public void buttonRClick() {
                        DeleteRegistrantProfile query = new DeleteRegistrantProfile();
                        // Reads the profile field at click time, so a profile replaced after an
                        // edit is the one deleted.
                        query.registrantProfileId = profile.registrantProfileId;
                        CommonOneConsoleRequest request = new CommonOneConsoleRequest(query.product(),query.apiName(), null,query.buildJsonParams());
                        Mercury.getInstance().fetchData(request, new GenericsCallback<CommonOneConsoleResult<CommonResult>>(){
                            @Override
                            public void onSuccess(CommonOneConsoleResult<CommonResult> result) {
                                if (result != null && result.data != null) {
                                    if (!TextUtils.isEmpty(result.data.requestId)){
                                        AliyunUI.showNewToast(getString(R.string.domain_template_delete_success), 1);
                                        Intent intent = new Intent();
                                        intent.putExtra("delete", true);
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    } else {
                                        AliyunUI.showNewToast(getString(R.string.domain_template_delete_fail), 2);
                                    }
                                } else {
                                    AliyunUI.showNewToast(getString(R.string.domain_template_delete_fail), 2);
                                }
                            }
                        });
                    }
                });
        UiKitUtils.showDialogSafe(dialog);
    }

    /**
     * The sheet is built on the first call and shown again unchanged on later calls.
     */
    public final void showMoreMenu() {
        if (actionSheet != null) {
            actionSheet.showMenu();
            return;
        }
        actionSheet = AliyunUI.makeExtendActionSheet(this, null,
                new ArrayList<UIActionSheet.ActionSheetItem>() {
                    {
                        // The modify item exists only if certification was needed when the sheet
                        // was first built. Delete is always present.
                        if (needsCertification) {
                            add(new UIActionSheet.ActionSheetItem(getString(R.string.dns_modify), UIActionSheet.COLOR_NORMAL, MENU_MODIFY));
                        }
                        add(new UIActionSheet.ActionSheetItem(getString(R.string.delete), UIActionSheet.COLOR_WRAN, MENU_DELETE));
                    }
                }, new UIActionSheet.ExtendMenuItemClickListener() {
                    @Override
                    public void onItemClick(int position, int id) {
                        switch (id) {
                            case MENU_MODIFY:
                                if (profile != null) {
                                    // Request code 12. The edited profile comes back through
                                    // onActivityResult.
                                    DomainOwnerAddActivity.launch(DomainTemplateDetailActivity.this, 12, profile);
                                }
                                break;
                            case MENU_DELETE:
                                showDeleteDialog();
                                break;
                        }
                    }
                });

        actionSheet.showMenu();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (data != null) {
                String templateStr = data.getStringExtra("template");
                RegistrantProfile registrantProfile = JSON.parseObject(templateStr, RegistrantProfile.class);
                if (registrantProfile == null) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    setResult(RESULT_OK);
                    profile = registrantProfile;
                    initData();
                }
            } else {
                setResult(RESULT_OK);
                finish();
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_domain_template_detail);
        // A missing or empty extra finishes before any view is bound, so initView and initData
        // never run.
        String profileStr = getIntent().getStringExtra("template");
        if (TextUtils.isEmpty(profileStr)) {
            finish();
            return;
        }

        profile = JSON.parseObject(profileStr, RegistrantProfile.class);
        initView();
        initData();
    }
}
