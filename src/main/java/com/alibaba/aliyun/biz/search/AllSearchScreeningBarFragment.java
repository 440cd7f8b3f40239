/*
 * Adds a horizontal row of sub-category filters above the document search results, where each tap
 * narrows the results to one sub-category. The filter labels are fetched for the current search
 * key, and any label whose id equals subBizType is marked as selected. Picking another label
 * stores its id in subBizType and refreshes the result list.
 */
package com.alibaba.aliyun.biz.search;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request.SearchAppitemFilters;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.response.SearchAppItemResult;
import com.alibaba.android.galaxy.facade.FacadeFactory;
import com.alibaba.android.galaxy.facade.RequestCallback;
import com.alibaba.android.mercury.client.MercuryClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 有筛选框的常规资讯搜索
 */
@SPM(value = "a2c3c.SearchResultDocument.0.0")
@SuppressLint("ValidFragment")
public class AllSearchScreeningBarFragment extends AllSearchDocumentFragment {
    private List<String> items = new ArrayList<>();
    private CommunityScreeningBarAdapter screeningBarAdapter;

    /**
     * The starting sub-category id goes into the inherited subBizType field, which later decides
     * which filter label starts selected.
     */
    public AllSearchScreeningBarFragment(String subBizType) {
        super();
        this.subBizType = subBizType;
    }

    @Override
    protected void getScreeningBarData() {
        // Makes the bar and its divider visible before filling them, and lays the labels out left
        // to right.
        screeningBar.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        screeningBar.setLayoutManager(layoutManager);
        screeningBarAdapter = new CommunityScreeningBarAdapter(getContext(), new CommunityScreeningBarAdapter.ItemClick() {
            @Override
            public void onClick(SearchAppItemResult.SubBizType label) {
                // The chosen label's id replaces subBizType before the refresh so that the new
                // request uses it.
                subBizType = label.id;
                doRefresh();
            }
        });
        screeningBar.setAdapter(screeningBarAdapter);
        refreshScreeningBarData();
    }

    /**
     * Can be called again to reload labels for the current search key; a null response or an empty
     * label list leaves the bar as it was.
     */
    public void refreshScreeningBarData() {
        SearchAppitemFilters screeningBarRequest = new SearchAppitemFilters();
        screeningBarRequest.query = getSearchKey();
        MercuryClient.getInstance().fetchData(new OneConsoleContainerRequest(screeningBarRequest.appName(), screeningBarRequest.action(),
                screeningBarRequest.buildJsonParams()), FacadeFactory.make(true, true, true), new RequestCallback<SearchAppItemResult>() {
            @Override
            public void onSuccess(SearchAppItemResult data) {
                super.onSuccess(data);
                if (data != null) {
                    List<SearchAppItemResult.SubBizType> labels = data.sub_biz_type;
                    if (labels == null || labels.size() == 0) return;
                    for (int i = 0; i < labels.size(); i++) {
                        // Marks each label whose id matches the current subBizType; other labels
                        // keep the checked value the response gave them.
                        if (subBizType.equals(labels.get(i).id)) {
                            labels.get(i).checked = true;
                        }
                    }
                    screeningBarAdapter.setItems(labels);
                }
            }
        });
    }

}
