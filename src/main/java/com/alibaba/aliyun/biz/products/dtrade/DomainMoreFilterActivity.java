/*
 * Builds the domain trade "more filters" screen: a saved-conditions section on top, then one
 * option grid per configured filter item, each driven by a DomainMoreFilterAdapter. Option taps
 * write into the shared DomainTradeSearchFilterManager's temporary state, prepared by
 * initTempFilter in onCreate. The complete button commits that state with saveAllTempFilter and
 * returns RESULT_OK, while the header's back button only finishes. Saved conditions are fetched,
 * saved and removed through Mercury requests. Picking a saved condition loads its content into the
 * manager and re-derives every grid's selection from the manager through refreshAdapter.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobilePlainResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.biz.products.dtrade.adapter.DomainMoreFilterAdapter;
import com.alibaba.aliyun.biz.products.dtrade.adapter.DomainMyFilterAdapter;
import com.alibaba.aliyun.biz.products.dtrade.util.DomainTradeSearchFilterManager;
import com.alibaba.aliyun.biz.products.dtrade.util.DomainTradeSearchHelper;
import com.alibaba.aliyun.biz.products.dtrade.util.DomainTradeUtils;
import com.alibaba.aliyun.component.datasource.entity.products.dtrade.DomainFilterEntity;
import com.alibaba.aliyun.component.datasource.entity.products.dtrade.DomainSearchBasicEntity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.DomainSearchCondition;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.DomainDealGetSearchConditions;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.DomainDealRemoveSearchCondition;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.DomainDealSaveSearchCondition;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.dialog.CommonInputDialog;
import com.alibaba.aliyun.uikit.dialog.RangeInputDialog;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.aliyun.widget.DomainMoreFilterView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.ui.UiKitUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Registers the route that launchForResult navigates to, so the path strings in both places must
 * stay equal.
 */
@Route(path = "/app/domain/moreFilter", name = "更多筛选")
/**
 * 域名交易筛选：更多筛选
 */
public class DomainMoreFilterActivity extends AliyunBaseActivity implements DomainMoreFilterAdapter.OnItemCallback, DomainMyFilterAdapter.OnItemClickListener {
    public static final String LOG_TAG = "DomainMoreFilterActivit";

    /**
     * Filter configuration read once in onCreate; initData fetches its own copy through the same
     * DomainTradeUtils call.
     */
    public DomainFilterEntity filterEntity;

    public KAliyunHeader2 header;
    public LinearLayout container;
    public View saveFilterButton,completeButton;

    public CommonInputDialog inputDialog;
    public CommonDialog commonDialog;
    public RangeInputDialog rangeDialog;

    public DomainTradeSearchHelper searchHelper;

    public TextView customTitle;
    public DomainMoreFilterView myFilterView;
    public DomainMyFilterAdapter myFilterAdapter;
    /**
     * The same list instance is handed to myFilterAdapter, so updateMyFilters refills it in place
     * with clear and addAll instead of replacing it, and deleteCondition removes entries from it
     * by position.
     */
    public List<DomainSearchCondition> myConditions=new ArrayList<>();

    /**
     * Holds one adapter per configured filter item, in display order; refreshAllAdapters walks it
     * to re-sync selections after a saved condition is picked or released.
     */
    public List<DomainMoreFilterAdapter>filterAdapters=new ArrayList<>();

    public DomainTradeSearchFilterManager filterManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_domain_more_filter1);


        this.filterEntity = DomainTradeUtils.getDomainFilters();
        searchHelper = DomainTradeSearchHelper.getInstance(this);

        filterManager = DomainTradeSearchFilterManager.getInstance();
        // The temporary filter is prepared before initData reads the manager's single and multi
        // map values to mark preselected options.
        filterManager.initTempFilter();


        // initView must run first because it looks up container, and initData adds views to it.
        initView();
        initData();
    }

    private void initData() {
        filterAdapters.clear();
        // The saved-conditions request starts before the early returns below, so that section is
        // still built when no filter items are configured.
        fetchMyConditions();
        DomainFilterEntity domainFilters = DomainTradeUtils.getDomainFilters();
        if (domainFilters == null){
            return;
        }
        // Returns when moreFilterItems is null or empty.
        if (!CollectionUtils.isNotEmpty(domainFilters.moreFilterItems)) return;

        // Each item adds a bold title with a 24dp top margin, then its option grid with a 14dp top
        // margin. Both are appended below anything already in container.
        for(DomainFilterEntity.FilterItem filterItem : domainFilters.moreFilterItems){
            TextView tv = new TextView(DomainMoreFilterActivity.this);
            tv.setText(filterItem.name);
            tv.setTextColor(ContextCompat.getColor(this,R.color.text));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.S15));
            LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleLp.setMargins(0, UiKitUtils.dp2px(this,24), 0, 0);
            tv.setTypeface(null,Typeface.BOLD);
            container.addView(tv,titleLp);
            DomainMoreFilterView filterView = new DomainMoreFilterView(this);
            LinearLayout.LayoutParams filterLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            filterLp.setMargins(0, UiKitUtils.dp2px(this,14), 0, 0);
            // The option entities from searchHelper are the ones whose selected flags are set
            // below and then shown by the adapter.
            ArrayList<DomainSearchBasicEntity> basicEntities = searchHelper.getFilterListWithKey(filterItem.key);
            // A null viewMode falls through to the single-select branch. In the multi-select
            // branch, an option is marked when its key equals the key of any stored entity.
            // Options with no match keep whatever selected flag they already had.
            if(filterItem.viewMode!=null && filterItem.viewMode.type.equalsIgnoreCase("multiListWithSearch")){
                ArrayList<DomainSearchBasicEntity> cEntities = filterManager.getMultiMapValue(filterItem.key);
                if (cEntities!=null) {
                    for (DomainSearchBasicEntity basicEntity : basicEntities) {
                        for (DomainSearchBasicEntity entity : cEntities) {
                            if (basicEntity.key.equals(entity.key)) {
                                basicEntity.selected = true;
                                break;
                            }
                        }
                    }
                }
            }else {
                //过滤转让类型
                if(!"transtype".equals(filterItem.key)) {
                    searchHelper.fillCustomEntity(filterItem.key, basicEntities);
                }
                // When nothing is stored for this key, a placeholder with key "-1" stands in, so
                // the option whose key is "-1" is marked by default. Matching here only sets flags
                // to true and never clears them.
                DomainSearchBasicEntity entity = filterManager.getSingleMapValue(filterItem.key);
                if (entity == null){
                    entity = new DomainSearchBasicEntity();
                    entity.title = "不限";
                    entity.key = "-1";
                }
                for(DomainSearchBasicEntity entity1:basicEntities){
                    if (entity.key.equals(entity1.key))
                        entity1.selected = true;
                }
            }
            // The adapter receives this activity as its callback, so taps come back to
            // onItemClick, and edit taps come back to onEditClick.
            FilterItemEntity filterItemEntity = new FilterItemEntity(filterItem, basicEntities);
            DomainMoreFilterAdapter adapter = new DomainMoreFilterAdapter(this, filterItemEntity, this);
            filterView.setAdapter(adapter);
            container.addView(filterView, filterLp);
            filterAdapters.add(adapter);
        }
    }

    private void initView(){
        header = findViewById(R.id.header);
        container = findViewById(R.id.container);
        saveFilterButton = findViewById(R.id.save_filter_button);
        completeButton = findViewById(R.id.complete_button);
        header.setTitle(getString(R.string.more_filter));
        header.showLeft();
        header.setLeftButtonClickListener(v -> onBackClick(v));
        saveFilterButton.setOnClickListener(v -> onSaveClick(v));
        completeButton.setOnClickListener(v -> onCompleteClick(v));
    }

    private void onBackClick(View view){
        finish();
    }

    private void onSaveClick(View v){
        showSaveConditionDialog();
    }

    /**
     * 点击完成
     * @param view
     */
    public final void onCompleteClick(View view){
        // Only this path commits the temporary selections. The caller sees RESULT_OK through the
        // request code given to launchForResult.
        filterManager.saveAllTempFilter();
        setResult(RESULT_OK);
        finish();
    }

    public final void showSaveConditionDialog() {
        inputDialog = CommonInputDialog.create(this, inputDialog,
                getString(R.string.domain_trade_save_condition), "",
                "",
                getString(R.string.action_cancel), getString(R.string.confirm),
                new CommonInputDialog.DialogListener(){
                    @Override
                    public void buttonRClick(String s) {
                        // A null input is treated as empty, and surrounding spaces are trimmed.
                        // For example, " a " is checked and saved as "a".
                        String name = s==null ? "":s.trim();
                        if (!TextUtils.isEmpty(name)) {
                            // The duplicate check runs only against the locally loaded
                            // myConditions, using exact, case-sensitive equals.
                            if (isConditionNameExists(name)) {//名称已存在
                                AliyunUI.showToast(getString(R.string.domain_template_exist));
                            } else {
                                saveCondition(name);
                                // The tracking count is recorded when the request is sent,
                                // whatever its outcome.
                                TrackUtils.count("Domain_Trade", "Search_SaveMine");
                            }
                        } else {
                            AliyunUI.showToast(getString(R.string.domain_name_invalid));
                        }

                    }
                }, s -> hasContent(s),20);
        inputDialog.show();
    }

    /**
     * Returns false for null, for empty text and for whitespace only. For example, "  " trims to
     * "" and gives false.
     */
    public static boolean hasContent(String content) {
        return !TextUtils.isEmpty(content == null ? "" : content.trim());
    }

    public static void launchForResult(Activity activity, int requestCode) {
        // Navigating with a request code delivers this screen's result to the launching activity.
        ARouter.getInstance().build("/app/domain/moreFilter", "app").navigation(activity, requestCode);
    }

    /**
     * 判断名称是否存在
     * @param name
     * @return
     */
    public final boolean isConditionNameExists(String name) {
        for (DomainSearchCondition item : myConditions) {
            // Reads myConditions, the same list the adapter shows once updateMyFilters has
            // created myFilterAdapter.
            if (item.tagName.equals(name)) {
                return true;
            }
        }
        return false;
    }

    public final void saveCondition(String name){

        // Sends the manager's current condition map, which holds the selections made on this
        // screen, under the given name. The toast appears only when the server answers true, but
        // the saved list is re-fetched on every success callback.
        Mercury.getInstance().fetchData(new DomainDealSaveSearchCondition(filterManager.getFilterConditionMap(),name), Conditions.make(false, false, false),
                new GenericsCallback<CommonMobileResult<CommonMobilePlainResult>>(){
                    @Override
                    public void onSuccess(CommonMobileResult<CommonMobilePlainResult> result) {
                        super.onSuccess(result);
                        if ((result != null) && (result.result != null) && result.result.booleanValue)
                            AliyunUI.showToast(getString(R.string.domain_template_save_succ));
                        fetchMyConditions();
                    }

                });
    }

    @Override
    public void onItemClick(DomainSearchCondition entity, DomainMyFilterAdapter adapter, int position) {
        // Selecting an unselected condition makes it the only selected one, by identity. Its
        // content is then loaded into the manager's condition map. Tapping an already selected
        // condition deselects it and releases the temporary filter. In both cases,
        // refreshAllAdapters rebuilds every grid from the manager.
        if (!entity.selected){
            for(DomainSearchCondition item: adapter.getData()){
                item.selected = item == entity;
            }
            filterManager.setChangeFromMyFilter(true);
            filterManager.setSelectedConditionEntity(entity);
            filterManager.fillConditionMapWithContent(filterManager.getSelectedSearchContent());
        }else {
            entity.selected = false;
            filterManager.releaseTempFilter();
        }

        adapter.notifyChanged();
        refreshAllAdapters();
    }

    @Override
    public void onLongClick(DomainSearchCondition entity, int position) {
        // A long press on a saved condition opens the delete confirmation.
        showDeleteConfirm(entity.tagName, entity.id, position);
    }

    public final void showDeleteConfirm(String name, final String id, final int position) {
        commonDialog =  CommonDialog.create(this, commonDialog,
                null, String.format(getString(R.string.domain_template_delete_tip), name),
                getString(R.string.action_cancel), null, getString(R.string.action_confirm),
                new CommonDialog.DialogListener(){
                    @Override
                    public void buttonRClick() {
                        // The manager entry is removed before the server request is sent, whatever
                        // that request returns. It is looked up by position in myConditions, while
                        // the id passed to the request comes from the long-pressed entity.
                        filterManager.deleteConditionEntity(myConditions.get(position));
                        deleteCondition(position, id);
                    }
                }
                );
        // Showing the dialog is wrapped in a try block; any Throwable from show is logged at debug
        // level instead of being raised.
        if (commonDialog != null ) {
            try {
                commonDialog.show();
            } catch (Throwable t) {
                Logger.debug("aliyun.app", "show dialog error---" + t);
            }
        }
    }

    public final void deleteCondition(final  int position,String id){

        Mercury.getInstance().fetchData(new DomainDealRemoveSearchCondition(id), Conditions.make(false, false, false),
                new GenericsCallback<CommonMobileResult<CommonMobilePlainResult>>(){
                    @Override
                    public void onSuccess(CommonMobileResult<CommonMobilePlainResult> result) {
                        super.onSuccess(result);
                        if ((result != null) && (result.result != null) && result.result.booleanValue) {
                            AliyunUI.showToast(getString(R.string.delete_success));

                            // On confirmed deletion, a non-empty list drops the entry at the same
                            // position and the grid refreshes. If the list is already empty, the
                            // title and grid are removed from container instead.
                            if (CollectionUtils.isNotEmpty(myConditions)){
                                myConditions.remove(position);
                                myFilterAdapter.notifyChanged();
                            }else {
                                container.removeView(customTitle);
                                container.removeView(myFilterView);
                            }

                            TrackUtils.count("Domain_Trade", "Search_DeleteMine");
                        }
                    }

                });

    }

    @Override
    public void onItemClick(FilterItemEntity data, DomainSearchBasicEntity entity, DomainMoreFilterAdapter adapter, int position) {

        // In multi-select mode, the tapped option is toggled first. The full set of selected
        // options is then rebuilt from every option, and it replaces the manager's value for this
        // key.
        if(data.filterItem.viewMode!=null && data.filterItem.viewMode.type.equalsIgnoreCase("multiListWithSearch")){
            entity.selected = !entity.selected;
            adapter.notifyItemChanged(position);
            ArrayList<DomainSearchBasicEntity> selectedBasicEntities = new ArrayList<>();
            for(DomainSearchBasicEntity entity1:data.basicEntities){
                if(entity1.selected){
                    selectedBasicEntities.add(entity1);
                }
            }
            filterManager.putFilter2MultiMap(data.filterItem.key,selectedBasicEntities,"");
        }else {
            for(DomainSearchBasicEntity entity1:data.basicEntities){
                // Single-select uses identity comparison, so exactly the tapped entity ends up
                // selected before it is stored for this key.
                entity1.selected = (entity1 == entity);
            }
            adapter.notifyChanged();

            filterManager.putFilter2SingleMap(data.filterItem.key,entity);
        }
    }

    @Override
    public void onEditClick(DomainFilterEntity.FilterItem item, DomainSearchBasicEntity entity, DomainMoreFilterAdapter adapter, int position) {
        showRangeInputDialog(item, entity, adapter, position);
    }

    public final void showRangeInputDialog(final DomainFilterEntity.FilterItem item, final DomainSearchBasicEntity entity, final DomainMoreFilterAdapter adapter, final int position) {
        rangeDialog = RangeInputDialog.create(this, rangeDialog,
                getCopyWrite(item), "", "",
                getInputHint(item), getSuffixUnit(item),
                new RangeInputDialog.DialogListener() {
                    @Override
                    public void buttonLClick() {

                    }

                    @Override
                    public void buttonRClick(String min, String max) {
                        // For example, min "10" and max "50" give the title "10-50" and the key
                        // "10|50". Type 1 marks the entry as the custom one, which refreshAdapter
                        // looks for. The entity is edited in place and is not put into the manager
                        // here. So refreshAdapter marks it selected only if the manager's stored
                        // value for this key already has the same key.
                        String title = String.format("%s-%s",min,max);
                        String key = String.format("%s|%s",min,max);
                        entity.type = 1;
                        entity.title = title;
                        entity.key = key;
                        refreshAdapter(adapter);
                        searchHelper.saveCustomEntity(item.key,entity);
                    }
                });
        rangeDialog.show();
    }

    public final String getCopyWrite(DomainFilterEntity.FilterItem item) {
        return (item == null || item.viewMode == null)?null:item.viewMode.copyWrite;
    }

    public final String getSuffixUnit(DomainFilterEntity.FilterItem item) {
        return (item == null || item.viewMode == null)?null:item.viewMode.suffixUnit;
    }

    public final String getInputHint(DomainFilterEntity.FilterItem item) {
        // Gives an empty hint when the item has a viewMode, and null otherwise.
        return (item == null || item.viewMode == null) ? null  : "";
    }

    public final void refreshAllAdapters() {
        for(DomainMoreFilterAdapter adapter:filterAdapters){
            refreshAdapter(adapter);
        }
    }

    /**
     * Re-derives every option's selected flag from the filter manager, so the grid reflects state
     * that was changed elsewhere, such as by a saved condition.
     */
    public final void refreshAdapter(DomainMoreFilterAdapter filterAdapter){
        FilterItemEntity data = filterAdapter.getData();

        // For multi-select, every flag is cleared first, and then options whose key matches a
        // stored entity are marked. With nothing stored, all flags are cleared.
        if(data.filterItem.viewMode!=null && data.filterItem.viewMode.type.equalsIgnoreCase("multiListWithSearch")){
            ArrayList<DomainSearchBasicEntity> cEntities = filterManager.getMultiMapValue(data.filterItem.key);
            if (cEntities!=null) {
                for (DomainSearchBasicEntity basicEntity : data.basicEntities) {
                    basicEntity.selected = false;
                    for (DomainSearchBasicEntity entity : cEntities) {
                        if (entity.key.equals(basicEntity.key)) {
                            basicEntity.selected = true;
                            break;
                        }
                    }
                }
            }else {
                for (DomainSearchBasicEntity basicEntity : data.basicEntities) {
                    basicEntity.selected = false;
                }
            }
        }else {
            DomainSearchBasicEntity entity = filterManager.getSingleMapValue(data.filterItem.key);
            // indexOf relies on the entity class's equals. A stored value that is not in the list
            // is copied onto each option of type 1 or -1, which then becomes type 1. For example,
            // a stored key "100|500" missing from the list turns the custom option into "100|500",
            // and the key loop below then selects it.
            int indexOf = data.basicEntities.indexOf(entity);
            if(entity!=null && indexOf<0){
                for(DomainSearchBasicEntity entity1:data.basicEntities){
                    if(entity1.type == 1 || entity1.type == -1){
                        entity1.title = entity.title;
                        entity1.type = 1;
                        entity1.key = entity.key;
                    }
                }
            }

            // With no stored value, the "-1" placeholder selects the unlimited option, as in
            // initData.
            if (entity == null){
                entity = new DomainSearchBasicEntity();
                entity.title = getString(R.string.not_limited);
                entity.key = "-1";
            }

            for (DomainSearchBasicEntity searchBasicEntity : data.basicEntities) {
                // Unlike initData, this assigns every option's flag, so stale selections are
                // cleared.
                searchBasicEntity.selected = searchBasicEntity.key.equals(entity.key);
            }
        }

        filterAdapter.notifyChanged();
    }

    /**
     * Pairs a filter item's configuration with its option list. The list is kept by reference, so
     * selection flags set on those entities are what the adapter displays.
     */
    public static class FilterItemEntity{
        public DomainFilterEntity.FilterItem filterItem;
        public List<DomainSearchBasicEntity> basicEntities;

        public FilterItemEntity(DomainFilterEntity.FilterItem item,ArrayList<DomainSearchBasicEntity> list){
            this.filterItem = item;
            this.basicEntities = list;
        }
    }

    /**
     * 获取我的筛选
     */
    public final void fetchMyConditions() {
        // fetchData both returns a value, which is used below only on first entry, and calls
        // onSuccess, which rebuilds the section on each call. So on first entry the section can be
        // filled twice, and each time myConditions is cleared and refilled.
        CommonMobileResult<List<DomainSearchCondition>> result = Mercury.getInstance().fetchData(new DomainDealGetSearchConditions(), Conditions.make(isFirstIn(),true,false),
                new DefaultCallback<CommonMobileResult<List<DomainSearchCondition>>>(this,getResources().getString(R.string.domain_more_request_filter)){
                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                        // Failures and exceptions are only logged, leaving the saved-conditions
                        // section as it was.
                        Log.e(LOG_TAG,"onException: " +e.getMessage());
                    }

                    @Override
                    public void onFail(Object o) {
                        super.onFail(o);
                        Log.e(LOG_TAG,"onFail: " +o);
                    }

                    @Override
                    public void onSuccess(CommonMobileResult<List<DomainSearchCondition>> result) {
                        super.onSuccess(result);
                        updateMyFilters(result.result);
                    }
                }
        );

        if (result!=null && result.result!=null){
            List<DomainSearchCondition> cConditions = result.result;
            if (isFirstIn())
                updateMyFilters(cConditions);
        }
    }

    public final void updateMyFilters(List<DomainSearchCondition> conditions) {
        // The title and grid are created only once. Inserting them at indexes 0 and 1 keeps them
        // above the filter item views, even when those were added before this response arrived.
        if (customTitle == null){
            customTitle = new TextView(DomainMoreFilterActivity.this);
            customTitle.setText(getString(R.string.domain_custom_template));
            customTitle.setTextColor(ContextCompat.getColor(this,R.color.text));
            customTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.S15));
            LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleLp.setMargins(0, UiKitUtils.dp2px(this,24), 0, 0);
            customTitle.setTypeface(null,Typeface.BOLD);
            container.addView(customTitle,0,titleLp);
        }
        if (myFilterView == null){
            myFilterView = new DomainMoreFilterView(this);
            LinearLayout.LayoutParams filterLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            filterLp.setMargins(0, UiKitUtils.dp2px(this,14), 0, 0);
            myFilterAdapter = new DomainMyFilterAdapter(this, myConditions, this);
            myFilterView.setAdapter(myFilterAdapter);
            container.addView(myFilterView,1,filterLp);
        }
        // The list is cleared first so that conditions a re-fetch no longer returns disappear. A
        // null or empty result hides both the title and the grid.
        myConditions.clear();
        if (conditions == null || conditions.size()==0){
            customTitle.setVisibility(View.GONE);
            myFilterView.setVisibility(View.GONE);
        }else {
            customTitle.setVisibility(View.VISIBLE);
            myFilterView.setVisibility(View.VISIBLE);
            myConditions.addAll(conditions);
        }

        myFilterAdapter.notifyChanged();
    }
}
