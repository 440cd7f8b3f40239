/*
 * Drives a paged recommendation list. A refresh requests page 1 and replaces mData, while a
 * load-more requests the page after getCurrentPage and appends to it. Each is followed by
 * refreshProperty("data") so the binding reads getData again. Row view types come from each
 * entity's recommendTypeCode via selectViewType, and createModel builds the row model for that
 * type. Creating the fragment view also refreshes the companion top-line and topic models.
 */
package com.alibaba.aliyun.presentationModel.home.yunqi;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.aliyun.component.datasource.entity.home.yunqi.RecommendEntity;
import com.alibaba.aliyun.component.datasource.paramset.home.yunqi.YunQiRecommendRequest;
import com.alibaba.aliyun.uikit.databinding.fragment.AbstractListFragmentModel;
import com.alibaba.aliyun.uikit.listview.PullToRefreshBase;
import com.alibaba.aliyun.view.home.yunqi.YunQiRecommendView;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.robobinding.annotation.ItemPresentationModel;
import org.robobinding.annotation.PresentationModel;
import org.robobinding.itempresentationmodel.ViewTypeSelectionContext;

@PresentationModel
public class YunQiRecommendModel
        extends AbstractListFragmentModel {

    private YunQiRecommendView mView;
    private YunQiRecommendTopLineModel mTopLineModel;
    private YunQiTopicListModel mTopicModel;
    /**
     * Backing list for "data". It starts empty, is replaced wholesale on refresh and is appended
     * to on load-more.
     */
    private List<RecommendEntity> mData;

    public YunQiRecommendModel(YunQiRecommendView mView, YunQiRecommendTopLineModel mTopLineModel, YunQiTopicListModel mTopicModel) {
        super(mView);
        this.mView = mView;
        this.mTopLineModel = mTopLineModel;
        this.mTopicModel = mTopicModel;
        this.mData = Lists.newArrayList();
    }

    @Override
    public void onFragmentViewCreated(View view, Bundle savedInstanceState) {
        super.onFragmentViewCreated(view, savedInstanceState);
        // Both companion models are refreshed each time the fragment's view is created, after the
        // superclass setup has run.
        mTopLineModel.doRefresh();
        mTopicModel.doRefresh();
    }

    @Override
    protected void getRefreshResultList() {
        YunQiRecommendRequest request = new YunQiRecommendRequest(1, getPageSize());
        // The callback replaces mData and refreshes the binding. The list that fetchData returns
        // directly is kept in result for the check below.
        List<RecommendEntity> result = Mercury.getInstance().fetchData(request, new ListCallback<List<RecommendEntity>>() {
            @Override
            public void bindAdapterData(List<RecommendEntity> data) {
                mData = data;
                refreshProperty("data");
            }
        });

        // On first entry, a non-empty list returned directly is shown at once. Every other case
        // counts a "Refresh" event instead and leaves mData to the callback.
        if (isFirstIn() && CollectionUtils.isNotEmpty(result)) {
            mData = result;
            refreshProperty("data");
        } else {
            TrackUtils.count("Yunqi_Index", "Refresh");
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        super.onRefresh(pullToRefreshBase);
        TrackUtils.count("Yunqi_Index", "Refresh");
    }

    @Override
    protected void getMoreResultList() {
        // Asks for the page after the current one, at the same page size. For example, current
        // page 2 requests page 3.
        YunQiRecommendRequest request = new YunQiRecommendRequest(getCurrentPage() + 1, getPageSize());
        Mercury.getInstance().fetchData(request, Conditions.make(false, false, false), new CacheListCallback<List<RecommendEntity>>() {
            @Override
            public void bindAdapterData(List<RecommendEntity> result) {
                List<RecommendEntity> data = result;
                // An empty or null page hides the list footer and leaves mData unchanged.
                // Otherwise the rows are appended, so earlier pages stay in the list.
                if (CollectionUtils.isEmpty(data)) {
                    mView.hideFooter();
                } else {
                    mData.addAll(data);
                    refreshProperty("data");
                }
            }
        });
    }

    @Override
    protected void listItemClickListener(AdapterView<?> parent, View currentView, int position) {
        final RecommendEntity entity = (RecommendEntity) parent.getItemAtPosition(position);
        // A null entity or an empty targetUrl is ignored: no detail page opens and no "Detail"
        // event is counted.
        if (entity != null && !TextUtils.isEmpty(entity.targetUrl)) {
            mView.lookupDetails(entity.targetUrl);
            TrackUtils.count("Yunqi_Index", "Detail");
        }
    }

    @Override
    protected void listHeaderItemClick(AdapterView parent, View currentView, int position) {
        super.listHeaderItemClick(parent, currentView, position);
    }



    /**
     * The factoryMethod and viewTypeSelector strings name the two methods below, and the binding
     * class also calls them directly, so a rename must be made in both places.
     */
    @ItemPresentationModel(factoryMethod = "createModel", value = RecommendItemBaseModel.class, viewTypeSelector = "selectViewType")
    public List<RecommendEntity> getData() {
        return mData;
    }

    // view type 3 is the live item
    public RecommendItemBaseModel createModel(final int viewType) {
        // Any other view type, including 0, 1 and 2, gets the base row model.
        return viewType == 3 ? new RecommendItemLiveModel(this) : new RecommendItemBaseModel(this);
    }

    /**
     * Maps recommendTypeCode to a view type: 1 gives 0, 2 and 4 give 1, 6 gives 3, and any other
     * code gives 2. For example, code 5 falls to the default and gets 2. The row's entity must be
     * non-null because its field is read directly.
     */
    public int selectViewType(ViewTypeSelectionContext<RecommendEntity> context) {
        RecommendEntity entity = context.getItem();
        switch (entity.recommendTypeCode) {
            case 1:
                return 0;
            case 2:
            case 4:
                return 1;
            case 6:
                return 3;
            default:
                return 2;
        }
    }

    /**
     * Passes the URL unchanged to the view. The binding layer calls this as the lookupHomePage
     * event with one String argument.
     */
    public void lookupHomePage(String targetUrl) {
        mView.lookupHomePage(targetUrl);
    }

}
