/*
 * Paged list of promotion entries for one recommend code. onCreate reads the code from the "code"
 * extra and sets the page size to 8. It then loads a locally saved list in a background
 * MercuryTask and triggers a server refresh. Refresh resets currentPage to 1 and replaces the
 * list, while load-more requests currentPage and appends. bindData and save are the entry points
 * for returned pages, and save advances currentPage only when a page actually held data.
 */
package com.alibaba.aliyun.module.recommend.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.base.env.CacheMode;
import com.alibaba.aliyun.module.recommend.RecommendResources;
import com.alibaba.aliyun.module.recommend.adapter.RecommendListAdapter;
import com.alibaba.aliyun.component.datasource.entity.promotion.PromotionEntity;
import com.alibaba.aliyun.module.recommend.datasource.request.PromotionListRequest;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.mercury.task.MercuryTask;

import java.util.List;

@SuppressWarnings("unchecked")
public class RecommendListActivity extends AliyunListActivity<RecommendListAdapter> {

    static final String LOG_TAG = RecommendListActivity.class.getSimpleName();
    private RecommendListAdapter recommendListAdapter;
    /**
     * Next page to request, counting from 1. For example, a refresh fetches page 1, a non-empty
     * save moves this to 2, and the next load-more asks for page 2.
     */
    private long currentPage = 1;
    private String recommendCode;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recommendCode = getIntent().getStringExtra("code");
        // Set before any load, so both the requests and the footer check in bindData use 8.
        setPageSize(8);
        getLocalList();
        doRefresh();
    }

    public static void initActivity(Activity context, String code) {
        Intent intent = new Intent(context, RecommendListActivity.class);
        intent.putExtra("code", code);
        context.startActivity(intent);
    }


    @Override
    public void setTitle() {
        AliyunHeader header = (AliyunHeader) findViewById(RecommendResources.RecommendIds.common_header);
        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        header.setTitle(getString(RecommendResources.RecommendStrings.willGiveBackMoney));
    }

    @Override
    public void listItemClickListener(AdapterView<?> parent, View view, int position) {

    }


    private void getLocalList() {
        new MercuryTask(new LoadLocalListTask(this)).submit();
    }


    /**
     * isMore appends the page through setMoreList; otherwise the page replaces the whole list.
     */
    final void bindData(List<PromotionEntity> recommendItems, boolean isMore) {
        if (recommendItems != null) {
            if (isMore) {
                recommendListAdapter.setMoreList(recommendItems);
            } else {
                recommendListAdapter.setList(recommendItems);
            }
            recommendListAdapter.notifyDataSetChanged();

            // An empty page sets the no-result text, but the adapter has already been updated, so
            // an appended empty page leaves earlier rows in place.
            if (recommendItems.size() == 0) {
                setNoResultText(getString(RecommendResources.RecommendStrings.no_recommend_sorry));
            }
            showResult();
            // A page shorter than the page size means there is no more data. For example, 5 items
            // hides the footer; exactly 8 keeps it, so one more load may come back empty.
            if (recommendItems.size() < getPageSize()) {
                hideFooter();
            } else {
                showFooter();
            }
        } else {
            // A null list leaves the adapter contents untouched and only shows the no-result
            // message.
            setNoResultText(getString(RecommendResources.RecommendStrings.no_recommend_sorry));
            showResult();
        }
    }

    @Override
    public int getLayoutId() {
        return RecommendResources.RecommendLayouts.activity_list_common;
    }

    @Override
    public void getRefreshResultList() {
        currentPage = 1;
        getRemoteList(currentPage, getPageSize(), false);
    }

    @Override
    public void getMoreResultList() {
        getRemoteList(currentPage, getPageSize(), true);
    }

    @Override
    public RecommendListAdapter getAdapter() {
        // Created lazily and cached; bindData uses the field directly, so it assumes this has
        // already run.
        if (recommendListAdapter == null) {
            recommendListAdapter = new RecommendListAdapter(this);
            recommendListAdapter.setListView(mContentListView);
        }
        return recommendListAdapter;
    }

    /**
     * The page to fetch is passed in; this method does not change the currentPage field.
     */
    private void getRemoteList(long currentPage, long pageSize, boolean isMore) {
        Mercury.getInstance().fetchData(
                new PromotionListRequest(recommendCode, currentPage, pageSize),
                CacheMode.UNUSECACHE_DONTCACHE_NOSERCURY, new PromotionListCallback(this, isMore));
    }


    final void save(List<PromotionEntity> resultList) {
        // A null or empty page neither advances currentPage nor overwrites the saved list.
        if (resultList != null && resultList.size() > 0) {
            currentPage++;
            new MercuryTask(new SaveListTask(this, resultList)).submit();
        }
    }
}
