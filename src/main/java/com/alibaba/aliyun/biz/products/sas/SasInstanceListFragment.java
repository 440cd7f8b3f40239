/*
 * Shows a paged list of security events, filtered by a category picked in a dropdown.
 * onActivityCreated sets up the filter with only an all-types option (category -1) and builds the
 * upgrade dialog. It then starts three requests that do not wait on each other: the user's
 * purchased version, the first page of events, and per-category event counts that rebuild the
 * dropdown. The category field is shared by refresh and load-more requests, and changing the
 * filter stores it and refreshes. A click opens the detail page only after the version response
 * marks the account as non-free; otherwise it shows the upgrade dialog.
 */
package com.alibaba.aliyun.biz.products.sas;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.products.sas.SasEventListVo;
import com.alibaba.aliyun.component.datasource.entity.products.sas.SasSecurityEventCountEntity;
import com.alibaba.aliyun.component.datasource.entity.products.sas.SasUserBuyVersionEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.sas.SasCommonRequest;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.dropdownfilter.DropdownFilterView;
import com.alibaba.aliyun.uikit.dropdownfilter.ListPopDownDialog;
import com.alibaba.aliyun.view.products.sas.SasEventAdapter;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.ArrayList;
import java.util.List;

public class SasInstanceListFragment extends AliyunListFragment<SasEventAdapter>
    implements DropdownFilterView.OnFilterChangedListener<SasInstanceListFragment.EventFilterOption> {
    /**
     * Category dropdown; its options are replaced once the count response arrives.
     */
    DropdownFilterView<EventFilterOption> mFilterView;
    private SasEventAdapter eventAdapter;
    /**
     * Holds the last good first page, so a failed refresh can put it back into the adapter.
     */
    private List<SasEventListVo.ThreatItem> entities;
    /**
     * Category sent with every list request; -1 means no filter, because buildGetEventListParam
     * adds Category only for values above zero.
     */
    private int category = -1;
    private CommonDialog commonDialog;
    /**
     * Recorded on every click before the version check, so gotoEventDetailPage knows which row to
     * open.
     */
    private SasEventListVo.ThreatItem currentClickItem;
    /**
     * Stays false until fetchSasUserVersion succeeds with a non-free version, so clicks before
     * that response, or after a failed one, show the upgrade dialog.
     */
    private boolean isEnableItemClick = false;

    @Override
    public void onActivityCreated(Bundle saveInstanced) {
        super.onActivityCreated(saveInstanced);

        // Must be looked up before initFilterMenu, which sets the options and listener on this
        // view.
        mFilterView = (DropdownFilterView)mView.findViewById(R.id.event_category);
        setNoResultView();
        listView.setDivider(ContextCompat.getDrawable(mActivity, R.color.body_background));
        initFilterMenu();
        initCommonDialog();
        // These requests run in parallel and the version may arrive after the list, which is why
        // isEnableItemClick is read only at click time.
        fetchSasUserVersion();
        doRefresh();
        fetchSasSecurityEventCount();

    }

    @Override
    public void onFilterChanged(int position,
                                EventFilterOption eventFilterOption) {
        // Stored before doRefresh so the refresh carries the new category; later load-more pages
        // read it too.
        category = eventFilterOption.category;
        doRefresh();
        TrackUtils.count("SAS_Con", "ChangeType");

    }

    /**
     * A placeholder menu with only the all-types entry, so the filter works before the category
     * counts arrive.
     */
    private void initFilterMenu() {
        List<EventFilterOption> options = new ArrayList<EventFilterOption>();
        EventFilterOption one = new EventFilterOption(){
            {
                category = -1;
                display = "全部类型";
            }
        };
        options.add(one);
        mFilterView.setOptions(options);
        mFilterView.setDefaultSelectedOption(0);
        // The listener is set only here; buildFilterWithCategory replaces the options but does not
        // set it again.
        mFilterView.setOnFilterChangedListener(this);
    }

    private void initCommonDialog(){
        // Built once and reused by every locked item click; only the right-hand button has an
        // action, which opens the purchase page in a web view and records a tracking count.
        commonDialog = CommonDialog.create(getActivity(), commonDialog, "升级专业版／企业版", "您使用的是基础版，功能受限，查看安"
            + "\n全事件详情，请进行版本升级", "取消", null, "升级", new CommonDialog.DialogListener() {
            @Override
            public void buttonRClick() {
                super.buttonRClick();
                WindvaneActivity.launch(getActivity(), "https://common-buy.aliyun.com/mobileNew?commodityCode=sas");
                TrackUtils.count("SAS_Con", "VersionUpdate");

            }

        });
    }

    @Override
    public void requestRefreshData() {
        // A refresh always asks for offset 0. fetchData both returns a value and later calls this
        // callback, and the returned value is handled after the call.
        SasEventListVo entity = Mercury.getInstance().fetchData(
            new SasCommonRequest(SasManager.buildGetEventListParam(0, getPageSize(), category), SasManager.ACTION_GET_SASEVENTSLIST),
            new RefreshCallback<SasEventListVo>() {

                @Override
                public void bindAdapterData(SasEventListVo result) {
                    SasEventListVo mtsListResult = result;
                    // Only a successful response with items replaces the list; otherwise the
                    // adapter keeps what it shows.
                    if (mtsListResult != null && mtsListResult.Success && mtsListResult.Data != null && mtsListResult.Data.Items != null) {
                        entities = mtsListResult.Data.Items.Item;
                        eventAdapter.setList(mtsListResult.Data.Items.Item);
                    }

                }

                @Override
                public boolean isLastPage(SasEventListVo result) {
                    SasEventListVo mtsListResult = result;
                    // Paging stops on any unusable response or when a page holds fewer than
                    // getPageSize() - 2 items; with a page size of 20, a 17-item page is the last
                    // one and an 18-item page is not.
                    if (mtsListResult == null || !mtsListResult.Success || mtsListResult.Data == null || mtsListResult.Data.Items == null ||
                        mtsListResult.Data.Items.Item.size() < getPageSize() - 2) {
                        return true;
                    }
                    return false;
                }

                @Override
                public void onException(HandlerException exception) {
                    super.onException(exception);
                    // Restores the last good first page stored in entities after the failure is
                    // handled by the base callback.
                    eventAdapter.setList(entities);
                }
            });

        // The directly returned result updates entities, and it is pushed to the adapter only on
        // the fragment's first entry.
        if (entity != null && entity.Success && entity.Data != null && entity.Data.Items != null) {
            entities = entity.Data.Items.Item;
            if (isFirstIn()) {
                eventAdapter.setList(entities);
                onLoadComplete();
            }
        }
    }

    @Override
    public void requestData() {
        // The offset is the page index times the page size; page 2 with size 20 starts at item 40.
        int start = page.getCurrentPage() * getPageSize();
        Mercury.getInstance().fetchData(
            new SasCommonRequest(SasManager.buildGetEventListParam(start, getPageSize(), category), SasManager.ACTION_GET_SASEVENTSLIST),
            new GetMoreCallback<SasEventListVo>() {

                @Override
                public void bindAdapterData(SasEventListVo result) {
                    SasEventListVo mtsListResult = result;
                    if (mtsListResult != null && mtsListResult.Success && mtsListResult.Data != null && mtsListResult.Data.Items != null) {
                        eventAdapter.setMoreList(mtsListResult.Data.Items.Item);
                    }
                    // Runs even when the response is unusable, so the loading state and footer
                    // always end.
                    onLoadComplete();
                    hideFooter();
                }

                @Override
                public boolean isLastPage(SasEventListVo result) {
                    SasEventListVo mtsListResult = result;
                    if (mtsListResult == null || !mtsListResult.Success || mtsListResult.Data == null || mtsListResult.Data.Items == null ||
                        mtsListResult.Data.Items.Item.size() < getPageSize() - 2) {
                        return true;
                    }
                    return false;
                }
            });
    }

    @Override
    public void onContentItemClick(AdapterView<?> adapterView, View view, int position) {
        // getItemAtPosition is called on the adapter view so the position maps to the row's data
        // item.
        currentClickItem = (SasEventListVo.ThreatItem)adapterView.getItemAtPosition(position);
        if (isEnableItemClick) {
            gotoEventDetailPage();
        } else {
            if (commonDialog != null) {
                commonDialog.show();
            }
        }
    }

    @Override
    public SasEventAdapter getAdapter() {
        // Created lazily and cached; the callbacks use the eventAdapter field directly, so they
        // rely on this having run first.
        if (eventAdapter == null) {
            eventAdapter = new SasEventAdapter(mActivity);
            eventAdapter.setListView(listView);
        }
        return eventAdapter;
    }

    @Override
    public void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sas_instance_list;
    }

    private void fetchSasSecurityEventCount() {
        // Only Data.Data0 of the count response is used, to rebuild the dropdown; failures leave
        // the placeholder menu in place.
        Mercury.getInstance().fetchData(new SasCommonRequest(SasManager.buildGetEventCountParam(), SasManager.ACTION_GET_SAS_SECURITYEVENTCOUNT), new GenericsCallback<SasSecurityEventCountEntity>() {
            @Override
            public void onSuccess(SasSecurityEventCountEntity object) {
                SasSecurityEventCountEntity entity = object;
                super.onSuccess(entity);
                if (entity != null && entity.Success && entity.Data != null && entity.Data.Data0 != null) {
                    buildFilterWithCategory(entity.Data.Data0);
                }

            }

            @Override
            public void onFail(Object object) {
                super.onFail(object);
            }

            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);

            }
        });
    }

    private void setNoResultView() {
        noResultsText.setText("没有当前分类的紧急事件喔~");
    }

    /**
     * The all-types entry goes first, then one option per returned category in response order, and
     * the selection is set back to index 0.
     */
    private void buildFilterWithCategory(ArrayList<SasSecurityEventCountEntity.DataItem> categories) {
        List<EventFilterOption> options = new ArrayList<EventFilterOption>();
        EventFilterOption one = new EventFilterOption(){
            {
                category = -1;
                display = "全部类型";
            }
        };
        options.add(one);
        for (SasSecurityEventCountEntity.DataItem item : categories) {
            EventFilterOption optioni = new EventFilterOption(){
                {
                    // The loop variable is captured by the anonymous initializer, so each option
                    // gets its own category and name.
                    category = item.Category;
                    display = item.CategoryName;
                }
            };
            options.add(optioni);
        }

        mFilterView.setOptions(options);
        mFilterView.setDefaultSelectedOption(0);
    }

    private void fetchSasUserVersion() {
        Mercury.getInstance().fetchData(new SasCommonRequest(null, SasManager.ACTION_GET_SAS_USER_BUY_VERSION), new GenericsCallback<SasUserBuyVersionEntity>() {
            @Override
            public void onSuccess(SasUserBuyVersionEntity object) {
                SasUserBuyVersionEntity entity = object;
                super.onSuccess(entity);
                if (entity != null && entity.Success) {
                    // A free version keeps detail navigation off; a failed or unsuccessful
                    // response leaves the flag unchanged.
                    isEnableItemClick = !entity.isFreeVersion();
                }

            }

            @Override
            public void onFail(Object object) {
                super.onFail(object);
            }

            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);

            }
        });
    }

    private void gotoEventDetailPage() {
        // Guards against a click whose row had no data item.
        if (currentClickItem != null) {
            SasEventDetailActivity.launch(getActivity(), currentClickItem.Id,
                currentClickItem.customUseDescription);
            TrackUtils.count("SAS_Con", "EventActivity");
        }
    }
    /**
     * A dropdown option that also carries the numeric category sent in list requests, with -1 for
     * all types.
     */
    public static class EventFilterOption extends ListPopDownDialog.FilterOption {
        public int category;
    }

}
