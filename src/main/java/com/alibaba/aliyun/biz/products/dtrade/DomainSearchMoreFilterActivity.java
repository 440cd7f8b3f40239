/*
 * Shows the "more filters" screen for domain search: one row per extra filter, plus a "my filter"
 * row for saved conditions. Tapping a row opens a child screen for a result. Each returned choice
 * is written into the shared filter manager's temporary filter, and the row label is updated to
 * match. Complete commits the temporary filter and returns RESULT_OK. The close button and Reset
 * do not commit anything. Save asks the user to log in if needed, then prompts for a name and
 * sends the current condition map to the server.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobilePlainResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.biz.products.dtrade.util.DomainTradeSearchFilterManager;
import com.alibaba.aliyun.biz.products.dtrade.util.DomainTradeSearchHelper;
import com.alibaba.aliyun.biz.products.dtrade.util.DomainTradeUtils;
import com.alibaba.aliyun.component.datasource.entity.products.dtrade.DomainFilterEntity;
import com.alibaba.aliyun.component.datasource.entity.products.dtrade.DomainSearchBasicEntity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.DomainSearchCondition;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.DomainDealSaveSearchCondition;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.button.MainButton;
import com.alibaba.aliyun.uikit.dialog.CommonInputDialog;
import com.alibaba.aliyun.uikit.expandview.ActionItemView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.galaxy.facade.ICallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.ui.UiKitUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;

/**
 * 域名更多筛选页
 */
public class DomainSearchMoreFilterActivity extends AliyunBaseActivity {
    public CommonInputDialog saveDialog;
    public KAliyunHeader header;
    public LinearLayout contentContainer;
    /**
     * Rows keyed by filter key, so child results and Reset can find the row to relabel; if two
     * items share a key, only the last row added stays reachable here.
     */
    public Map<String, ActionItemView> filterViews = new HashMap<>();
    public ActionItemView mineFilterView;
    public MainButton saveFilterButton;
    public MainButton completeButton;
    public DomainFilterEntity filterEntity;
    public DomainTradeSearchHelper searchHelper;
    public DomainTradeSearchFilterManager filterManager;
    /**
     * Request codes tell onActivityResult which kind of child screen returned.
     */
    public static final int REQUESTCODE_FILTERITEM = 35;
    public static final int REQUESTCODE_MYFILTER = 34;
    /**
     * Extra names read back from the child screens' result intents in onActivityResult.
     */
    public static final String COMMON_FILTER_KEY = "common_filter_key";
    public static final String MY_FILTER_RESULT = "my_filter_result";
    public static final String IS_MULTI_SELECT = "is_multi_select";
    public static final String MULTI_FILTER_RESULT = "multi_filter_result";
    public static final String SINGLE_FILTER_RESULT = "single_filter_result";
    public static final String FILTER_RESULT_TITLE = "filter_result_title";

    private void initViews() {
        header.setTitle("更多筛选");
        header.showLeft();
        header.setLeftViewRes(R.drawable.ic_close_black);
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        header.setRightText("重置");
        // Reset only relabels the rows and clears the manager's temporary filter; nothing is
        // committed until Complete calls saveAllTempFilter.
        header.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterEntity != null && filterEntity.moreFilterItems != null) {
                    for (DomainFilterEntity.FilterItem filterItem : filterEntity.moreFilterItems) {
                        ActionItemView itemView = filterViews.get(filterItem.key);
                        if (itemView != null) {
                            itemView.setOptionTextView("不限");
                        }
                    }
                }
                mineFilterView.setOptionTextView("未设置");
                filterManager.releaseTempFilter();
                filterManager.setChangeFromMyFilter(true);
            }
        });
        saveFilterButton.setOnClickListener(this::onSaveFilterClick);
        completeButton.setOnClickListener(this::onCompleteClick);
        initFilterItemViews();
    }

    /**
     * Started for result; the caller receives RESULT_OK only through the Complete button, with no
     * data extras.
     */
    public static void launch(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, DomainSearchMoreFilterActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen (for example, back pressed) leaves both the labels and the
        // filter state unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // A saved condition chosen from "my filter": it is stored as the selected condition and,
        // when non-null, its content is loaded into the condition map. Every filter row is then
        // relabeled from the temporary filter titles, even when the selection was cleared to null.
        if (requestCode == REQUESTCODE_MYFILTER) {
            filterManager.setChangeFromMyFilter(true);
            DomainSearchCondition condtion = (DomainSearchCondition) data.getSerializableExtra(MY_FILTER_RESULT);
            filterManager.setSelectedConditionEntity(condtion);
            if (mineFilterView != null) {
                if (condtion != null) {
                    mineFilterView.setOptionTextView(condtion.tagName);
                    filterManager.fillConditionMapWithContent(filterManager.getSelectedSearchContent());
                } else {
                    mineFilterView.setOptionTextView("未设置");
                }
                if (MapUtils.isNotEmpty(filterViews)) {
                    Set<Map.Entry<String, ActionItemView>> entrySet = filterViews.entrySet();
                    for (Map.Entry<String, ActionItemView> entryItem : entrySet) {
                        if (entryItem.getValue() != null) {
                            entryItem.getValue().setOptionTextView(filterManager.getTempFilterTitleWithKey(entryItem.getKey()));
                        } else {
                            entryItem.getValue().setOptionTextView("不限");
                        }
                    }
                }
            }
        } else if (requestCode == REQUESTCODE_FILTERITEM) {
            // A single filter row returned; its key identifies the row. A multi-select result
            // stores the list and its title together, while a single result is applied only when
            // the row exists and the chosen item has a non-empty title.
            filterManager.setChangeFromMyFilter(false);
            String filterKey = data.getStringExtra(COMMON_FILTER_KEY);
            if (!TextUtils.isEmpty(filterKey)) {
                ActionItemView itemView = filterViews.get(filterKey);
                boolean isMultiSelect = data.getBooleanExtra(IS_MULTI_SELECT, false);
                if (isMultiSelect) {
                    String multiFilterTitle = data.getStringExtra(FILTER_RESULT_TITLE);
                    ArrayList<DomainSearchBasicEntity> filterItems = (ArrayList<DomainSearchBasicEntity>) data.getSerializableExtra(MULTI_FILTER_RESULT);
                    itemView.setOptionTextView(multiFilterTitle);
                    filterManager.putFilter2MultiMap(filterKey, filterItems, multiFilterTitle);
                } else {
                    DomainSearchBasicEntity singleFilterItem = (DomainSearchBasicEntity) data.getSerializableExtra(SINGLE_FILTER_RESULT);
                    if (itemView != null && singleFilterItem != null && !TextUtils.isEmpty(singleFilterItem.title)) {
                        itemView.setOptionTextView(singleFilterItem.title);
                        filterManager.putFilter2SingleMap(filterKey, singleFilterItem);
                    }
                }
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_domain_more_filter);
        header = findViewById(R.id.common_header);
        contentContainer = findViewById(R.id.content_container);
        saveFilterButton = findViewById(R.id.save_filter_button);
        completeButton = findViewById(R.id.complete_button);
        filterEntity = DomainTradeUtils.getDomainFilters();
        searchHelper = DomainTradeSearchHelper.getInstance(this);
        filterManager = DomainTradeSearchFilterManager.getInstance();
        // The temporary filter is initialised before initViews builds the rows, so later child
        // results and Reset work on it rather than on the committed filter.
        filterManager.initTempFilter();
        initViews();
    }

    //初始化更多筛选里面的条目列表
    public final void initFilterItemViews() {

        // Rows are added in the order of moreFilterItems; with a null or empty list, only the "my
        // filter" row is shown.
        if (filterEntity != null && CollectionUtils.isNotEmpty(filterEntity.moreFilterItems)) {
            for (final DomainFilterEntity.FilterItem filterItem : filterEntity.moreFilterItems) {
                ActionItemView itemView = new ActionItemView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                itemView.setItemContent(filterItem.name);
                itemView.setOptionTextView(filterManager.getFilterTitleWithKey(filterItem.key));
                itemView.setShowIcon(false);
                itemView.setActionType(ActionItemView.ActionType.BLANK);
                itemView.setShowArrow(true);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A viewMode type of "multiListWithSearch" (case-insensitive) opens the
                        // multi-select list with the current multi selection; every other filter
                        // opens the single-choice list with its current single value.
                        if (filterItem != null && filterItem.viewMode != null && filterItem.viewMode.type.equalsIgnoreCase("multiListWithSearch")) {
                            DomainFilterSuffixListActivity.launch(DomainSearchMoreFilterActivity.this, filterItem, searchHelper.getFilterListWithKey(filterItem.key), filterManager.getMultiMapValue(filterItem.key), REQUESTCODE_FILTERITEM);
                            TrackUtils.count("Domain_Trade", "Search_" + filterItem.key);
                            return;
                        }

                        DomainSearchBasicEntity filterFilter = filterManager.getSingleMapValue(filterItem.key);
                        // With no single value chosen yet, a placeholder titled "不限" with key "-1"
                        // is passed, so the child screen still receives a non-null current choice.
                        if (filterFilter == null) {
                            filterFilter = new DomainSearchBasicEntity();
                            filterFilter.title = "不限";
                            filterFilter.key = "-1";
                        }
                        DomainFilterCustomAndListActivity.launch(DomainSearchMoreFilterActivity.this, filterItem, filterFilter, searchHelper.getFilterListWithKey(filterItem.key), REQUESTCODE_FILTERITEM);
                        TrackUtils.count("Domain_Trade", "Search_" + filterItem.key);
                    }
                });
                filterViews.put(filterItem.key, itemView);
                contentContainer.addView(itemView, lp);
            }
        }

        // The "my filter" row always comes last, separated from the filter rows by an 8dp top
        // margin.
        mineFilterView = new ActionItemView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = UiKitUtils.dp2px(this, 8);
        mineFilterView.setItemContent("我的筛选");
        if (filterManager.getSelectedConditionEntity() != null) {
            mineFilterView.setOptionTextView(filterManager.getSelectedConditionEntity().tagName);
        } else {
            mineFilterView.setOptionTextView("未设置");
        }
        mineFilterView.setShowIcon(false);
        mineFilterView.setActionType(ActionItemView.ActionType.BLANK);
        mineFilterView.setShowArrow(true);
        mineFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DomainTradeMineSearchConditionActivity.launch(DomainSearchMoreFilterActivity.this, filterManager.getSelectedConditionEntity(), REQUESTCODE_MYFILTER);
                TrackUtils.count("Domain_Trade", "Search_mine");
            }
        });
        contentContainer.addView(mineFilterView, lp);
    }

    public final void onSaveFilterClick(View v) {
        // Already logged in opens the name dialog directly; otherwise login goes through
        // AccountService, and the dialog opens only on success. A failed login does nothing, and a
        // thrown exception is only logged.
        if (isLogin()) {
            showSaveConditionDialog();
        } else {
            try {
                ARouter.getInstance().navigation(AccountService.class).login(new ICallback() {
                    @Override
                    public void onSuccess(Object o) {
                        showSaveConditionDialog();
                    }

                    @Override
                    public void onFail(Object o) {

                    }
                });
            } catch (Exception exception) {
                Logger.error("login_", exception.getMessage());
            }
        }

    }

    public final void onCompleteClick(View v) {
        // Commits the temporary filter before returning RESULT_OK, so the caller can read the
        // updated filter from the shared manager.
        filterManager.saveAllTempFilter();
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * 弹出对话框
     */
    private void showSaveConditionDialog() {
        // The existing saveDialog is passed back to create, and the result replaces the field
        // before show.
        saveDialog = CommonInputDialog.create(this, saveDialog, getString(R.string.domain_trade_save_condition), "", "", getString(R.string.action_cancel),
                getString(R.string.action_confirm), new CommonInputDialog.DialogListener() {
                    @Override
                    public void buttonRClick(String data) {
                        // Input is trimmed first, so a name of "   " becomes empty and shows the
                        // toast instead of saving; the validator below applies the same
                        // trim-and-empty rule.
                        if (data == null) {
                            data = "";
                        }
                        data = data.trim();
                        if (!TextUtils.isEmpty(data)) {
                            saveConditionNamed(data);
                            TrackUtils.count("Domain_Trade", "Search_SaveMine");
                        } else {
                            AliyunUI.showToast("名字不能为空哦！");
                        }
                    }
                }, new CommonInputDialog.DialogValidateListener() {

                    @Override
                    public boolean isInputValidate(String inputText) {
                        if (inputText == null) {
                            inputText = "";
                        }
                        inputText = inputText.trim();
                        if (TextUtils.isEmpty(inputText)) {
                            return false;
                        }
                        return true;
                    }
                }, 20);
        saveDialog.show();
    }

    private void saveConditionNamed(String name) {
        // Saves the manager's current condition map under the given name; the toast appears only
        // when the response carries a true booleanValue, and any other outcome shows nothing.
        Mercury.getInstance().fetchData(new DomainDealSaveSearchCondition(filterManager.getFilterConditionMap(), name), Conditions.make(false, false, false), new GenericsCallback<CommonMobileResult<CommonMobilePlainResult>>() {
            @Override
            public void onSuccess(CommonMobileResult<CommonMobilePlainResult> result) {
                super.onSuccess(result);
                if (result != null && result.result != null && result.result.booleanValue) {
                    AliyunUI.showToast("保存成功");
                }
            }
        });
    }
}
