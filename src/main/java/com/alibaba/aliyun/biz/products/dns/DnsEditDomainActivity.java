/*
 * Screen that either adds a DNS domain (no domain name passed in) or moves an existing domain to
 * another group (domain name passed in). onCreate binds the views and reads the starting group and
 * domain name from the intent. initView then sets up the header for the chosen mode and starts
 * loadDomainGroups, which fetches groups 20 per page and calls itself until the running count
 * reaches the server's total, then calls setupGroupPicker. The picker writes selectedGroupIndex,
 * and the save click reads it to send either an AddDomain or a ChangeDomainGroup request. A
 * successful response sets RESULT_OK and closes the screen.
 */
package com.alibaba.aliyun.biz.products.dns;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.DnsDomainGroupType;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request.AddDomain;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request.ChangeDomainGroup;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request.DescribeDomainGroups;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.AddDomainResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.ChangeDomainGroupResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.DescribeDomainGroupsResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.pickerview.OptionsPickerView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.ArrayList;

/**
 * 云解析---添加域名
 */

public class DnsEditDomainActivity extends AliyunBaseActivity implements View.OnClickListener {


    /**
     * Request codes offered to callers; this class never reads them, because the mode comes only
     * from whether domainName is empty.
     */
    public static final int ADDDOMAIN = 1001;
    public static final int EDITDOMAIN = 1002;
    /**
     * Intent extra keys: the group extra is read back as a Parcelable and the name extra as a
     * String.
     */
    public static final String EXTRA_DOMAIN_GROUP = "DomainGroupEntity";
    public static final String EXTRA_DOMAIN_NAME = "DomainName";
    public KAliyunHeader2 header;
    public EditText domainNameInput;
    public TextView saveButton;
    public TextView productNameView;
    public RelativeLayout selectGroupLayout;
    public ImageView rightArrow;
    /**
     * Created in initView but given its items, title and listener only in setupGroupPicker, after
     * the last page of groups has arrived.
     */
    public OptionsPickerView groupPicker;
    //当前操作的分组
    public DnsDomainGroupType currentGroup;
    //当前分组在group列表里的索引
    public int selectedGroupIndex;
    //如果进入的是编辑模式，声明DomainName
    public String domainName = null;
    /**
     * Groups gathered across all pages, in server order. In edit mode the entry matching
     * currentGroup is removed, so selectedGroupIndex points into that reduced list.
     */
    public ArrayList<DnsDomainGroupType> domainGroups = new ArrayList<DnsDomainGroupType>();

    /**
     * Number of groups received so far across pages, compared with the server's totalCount to
     * decide whether to fetch another page.
     */
    public long loadedCount = 0;

    /**
     * An empty domainName means add mode. In that mode currentGroup.groupName is read straight
     * away, so callers of the add entry point must pass a non-null group.
     */
    private void initView() {
        header.showLeft();
        header.setLeftButtonClickListener(this);
        if (TextUtils.isEmpty(domainName)) {
            //add
            header.setTitle(getResources().getString(R.string.dns_add_domain_title));
            productNameView.setText(currentGroup.groupName);
            domainNameInput.requestFocus();
        } else {
            //edit
            header.setTitle(getResources().getString(R.string.dns_edit_domain_title));
            domainNameInput.setText(domainName);
            // In edit mode the name is fixed, so the only thing the user can change is the group.
            domainNameInput.setEnabled(false);
        }
        selectGroupLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        groupPicker = new OptionsPickerView(this);

        // Page 1 resets loadedCount and domainGroups before the first request.
        loadDomainGroups(1);

        // Asks for the soft keyboard so the user can type the domain without tapping the field
        // first.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(domainNameInput, InputMethodManager.SHOW_IMPLICIT);

    }

    /**
     * A group matches currentGroup when both groupIds are empty or their names are equal ignoring
     * case. In add mode the match becomes the preselection; with no match the index stays -1, so
     * save sends no GroupId. In edit mode the matched group is removed so only a different group
     * can be chosen, and index 0 is preselected: groups [A, B, C] with current B become [A, C]
     * with A selected. With no match in edit mode the index keeps its earlier value, 0 on first
     * use.
     */
    public final void setupGroupPicker() {
        if (domainGroups.isEmpty()) {
            // With no groups to choose from, the arrow that hints at a selectable row is hidden.
            rightArrow.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(domainName)) {
            selectedGroupIndex = -1;
        }
        for (DnsDomainGroupType group : domainGroups) {
            if ((TextUtils.isEmpty(group.groupId) && TextUtils.isEmpty(currentGroup.groupId)) || group.groupName.equalsIgnoreCase(currentGroup.groupName)) {
                if (TextUtils.isEmpty(domainName)) {
                    selectedGroupIndex = domainGroups.indexOf(group);
                } else {
                    //modify
                    domainGroups.remove(group);
                    if (!domainGroups.isEmpty()) {
                        selectedGroupIndex = 0;
                    }
                }
                // Only the first matching group is used.
                break;
            }
        }
        groupPicker.setPicker(domainGroups, null, true);
        groupPicker.setCyclic(false);
        groupPicker.setTitle(getResources().getString(R.string.dns_select_group));
        groupPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // An out-of-range position is swallowed, leaving both the label and
                // selectedGroupIndex unchanged.
                try {
                    DnsDomainGroupType group = domainGroups.get(options1);
                    productNameView.setText(group.groupName);
                    selectedGroupIndex = options1;
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Pages are fetched one after another, each from the previous page's success callback. With
     * totalCount 45: page 1 brings loadedCount to 20, page 2 to 40, page 3 to 45, and since 45 is
     * not above 45, setupGroupPicker runs.
     */
    public final void loadDomainGroups(final long currentPageNumber) {
        if (currentPageNumber == 1) {
            loadedCount = 0;
            domainGroups.clear();
        }

        //获取域名分组列表
        DescribeDomainGroups describeDomainGroups = new DescribeDomainGroups();
        describeDomainGroups.pageNumber = currentPageNumber;
        describeDomainGroups.pageSize = 20L;
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(describeDomainGroups.product(), describeDomainGroups.apiName(), null, describeDomainGroups.buildJsonParams());
        Mercury.getInstance().fetchData(request, Conditions.make(true, true, true), new DefaultCallback<CommonOneConsoleResult<DescribeDomainGroupsResult>>(this, null, getString(R.string.waiting)) {
            @Override
            public void onException(HandlerException e) {
                super.onException(e);
            }

            @Override
            public void onSuccess(CommonOneConsoleResult<DescribeDomainGroupsResult> result) {
                super.onSuccess(result);
                // If the result or its data is null, neither a further page nor the picker setup
                // follows for this load.
                if (result != null && result.data != null) {
                    //add current page group to list
                    if (result.data.domainGroups != null && result.data.domainGroups.domainGroup != null) {
                        loadedCount += result.data.domainGroups.domainGroup.size();
                        domainGroups.addAll(result.data.domainGroups.domainGroup);
                    }

                    // More groups exist on the server than have been received, so the next page is
                    // requested.
                    if (result.data.totalCount > loadedCount) {
                        loadDomainGroups(currentPageNumber + 1);
                    } else {
                        setupGroupPicker();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left_button:
                finish();
                break;
            case R.id.selectGroup:
                groupPicker.show();
                TrackUtils.count("DNS_Con", "SwitchGroup_Add");
                break;
            case R.id.save:
                // An empty input shows an inline error, and no request is sent.
                if (TextUtils.isEmpty(domainNameInput.getText())) {
                    domainNameInput.setError(getString(R.string.dns_please_input_domain));
                } else {
                    // groupId stays null when selectedGroupIndex is -1 or outside the list,
                    // because the catch leaves it untouched.
                    String groupId = null;
                    try {
                        groupId = domainGroups.get(selectedGroupIndex).groupId;
                    } catch (Exception e) {

                    }

                    // Add mode, chosen by the same empty-domainName rule as initView.
                    if (TextUtils.isEmpty(domainName)) {
                        AddDomain addDomain = new AddDomain();
                        addDomain.DomainName = domainNameInput.getText().toString();
                        //if groupId == null 则不传
                        if (!TextUtils.isEmpty(groupId)) {
                            addDomain.GroupId = groupId;
                        }
                        CommonOneConsoleRequest request = new CommonOneConsoleRequest(addDomain.product(), addDomain.apiName(), null, addDomain.buildJsonParams());
                        Mercury.getInstance().fetchData(request, Conditions.make(false, false, false), new DefaultCallback<CommonOneConsoleResult<AddDomainResult>>(this, null, getResources().getString(R.string.dns_edit_domain_waiting)) {
                            @Override
                            public void onException(HandlerException e) {
                                super.onException(e);
                                AliyunUI.showToast(e.getMessage());
                            }

                            @Override
                            public void onFail(Object o) {
                                super.onFail(o);
                            }

                            @Override
                            public void onSuccess(CommonOneConsoleResult<AddDomainResult> result) {
                                super.onSuccess(result);
                                // Success is taken to mean the response returns a non-empty
                                // domainName; otherwise the screen stays open for another try.
                                if (result != null && result.data != null && !TextUtils.isEmpty(result.data.domainName)) {
                                    AliyunUI.showNewToast(DnsEditDomainActivity.this.getResources().getString(R.string.dns_add_domain_success), 1);
                                    DnsEditDomainActivity.this.setResult(Activity.RESULT_OK);
                                    DnsEditDomainActivity.this.finish();
                                }
                            }
                        });
                    } else {
                        // Edit mode sends GroupId as it is, even when it is null.
                        ChangeDomainGroup changeDomainGroup = new ChangeDomainGroup();
                        changeDomainGroup.DomainName = domainNameInput.getText().toString();
                        changeDomainGroup.GroupId = groupId;
                        CommonOneConsoleRequest request = new CommonOneConsoleRequest(changeDomainGroup.product(), changeDomainGroup.apiName(), null, changeDomainGroup.buildJsonParams());
                        Mercury.getInstance().fetchData(request, Conditions.make(false, false, false), new DefaultCallback<CommonOneConsoleResult<ChangeDomainGroupResult>>(this, null, getResources().getString(R.string.dns_edit_domain_waiting)) {
                            @Override
                            public void onSuccess(CommonOneConsoleResult<ChangeDomainGroupResult> result) {
                                super.onSuccess(result);
                                // The group change counts as done only when the response returns a
                                // non-empty groupId.
                                if (result != null && result.data != null && !TextUtils.isEmpty(result.data.groupId)) {
                                    AliyunUI.showNewToast(DnsEditDomainActivity.this.getResources().getString(R.string.dns_change_domain_group_success), 1);
                                    DnsEditDomainActivity.this.setResult(Activity.RESULT_OK);
                                    DnsEditDomainActivity.this.finish();
                                }
                            }
                        });
                    }
                }

                // Counted on every save tap, including taps that fail validation and send nothing.
                TrackUtils.count("DNS_Con", "Save_AddDomain");
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_resolve_add_domain);
        header = (KAliyunHeader2) findViewById(R.id.common_header);
        domainNameInput = (EditText) findViewById(R.id.domainName);
        saveButton = (TextView) findViewById(R.id.save);
        productNameView = (TextView) findViewById(R.id.productName);
        selectGroupLayout = (RelativeLayout) findViewById(R.id.selectGroup);
        rightArrow = (ImageView) findViewById(R.id.rightArrow);
        Intent intent = getIntent();
        if (intent == null)
            finish();
        currentGroup = (DnsDomainGroupType) intent.getParcelableExtra(EXTRA_DOMAIN_GROUP);
        domainName = intent.getStringExtra(EXTRA_DOMAIN_NAME);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the picker if it is still showing when the screen is destroyed.
        if (groupPicker != null && groupPicker.isShowing()) {
            groupPicker.dismiss();
        }
    }

    /**
     * 启动域名添加页面,如果要进行域名编辑，使用startActivityForResult(Activity activity, String domainName, DnsDomainGroupType currentGroup, int requestCode)
     *
     * @param activity
     * @param currentGroup
     * @param requestCode  DnsEditDomainActivity.ADDDOMAIN,DnsEditDomainActivity.EDITDOMAIN
     */
    public static void startActivityForResult(Activity activity, DnsDomainGroupType currentGroup, int requestCode) {
        // The add entry point passes a null domain name, so the name extra is left out and the
        // screen opens in add mode.
        startActivityForResult(activity, null, currentGroup, requestCode);
    }

    /**
     * 如果进行域名编辑(即执行更改域名分组的操作)调用这个入口
     * 启动域名编辑页面
     *
     * @param activity
     * @param domainName   要编辑的域名
     * @param currentGroup 初始打开页面时的分组
     * @param requestCode  DnsEditDomainActivity.ADDDOMAIN,DnsEditDomainActivity.EDITDOMAIN
     */
    public static void startActivityForResult(Activity activity, String domainName, DnsDomainGroupType currentGroup, int requestCode) {
        Intent intent = new Intent(activity, DnsEditDomainActivity.class);
        intent.putExtra(EXTRA_DOMAIN_GROUP, currentGroup);
        // The name extra is added only when non-empty, so passing an empty name also opens add
        // mode.
        if (!TextUtils.isEmpty(domainName))
            intent.putExtra(EXTRA_DOMAIN_NAME, domainName);
        activity.startActivityForResult(intent, requestCode);
    }
}
