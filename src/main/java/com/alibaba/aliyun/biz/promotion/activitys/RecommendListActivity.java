/*
 * Paged list of returned-cash records for one invite code. onCreate first loads rows cached in
 * PromotionDao on a background task, then asks the base list for a refresh. Refresh and load-more
 * both call getRemoteList, whose callback hands pages to save and bindData. save stores non-empty
 * pages and moves currentPage forward, so the next load-more asks for the following page.
 */
package com.alibaba.aliyun.biz.promotion.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.promotion.adapter.RecommendListAdapter;
import com.alibaba.aliyun.cache.dao.PromotionDao;
import com.alibaba.aliyun.common.CacheMode;
import com.alibaba.aliyun.component.datasource.entity.promotion.PromotionEntity;
import com.alibaba.aliyun.component.datasource.paramset.promotion.PromotionListRequest;
import com.alibaba.aliyun.widget.AbstractListActivity;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.mercury.task.MercuryTask;
import com.alibaba.android.utils.app.Logger;

import java.util.List;

/**
 * 我的返现
 */
public class RecommendListActivity extends
        AbstractListActivity<RecommendListAdapter> {
    private static final String LOG_TAG =
            RecommendListActivity.class.getSimpleName();
    private RecommendListAdapter recommendListAdapter;
    private String recommendCode;
    /**
     * One-based page number. It is reset by refresh and advanced only by save when a page is
     * non-empty.
     */
    private long currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The code comes from the "code" extra that initActivity sets, and every remote page
        // request is sent with it.
        recommendCode = getIntent().getStringExtra("code");
        // Eight rows per page; bindData compares each page's size with this to decide whether to
        // show the footer.
        setPageSize(8);
        // The cached rows are queued before the refresh, so stored rows can appear while the
        // network request runs.
        getLocalList();
        doRefresh();
    }

    public static void initActivity(Activity activity, String code) {
        Intent intent = new Intent(activity, RecommendListActivity.class);
        intent.putExtra("code", code);
        activity.startActivity(intent);
    }

    @Override
    protected void setTitle() {
        AliyunHeader mHeader = (AliyunHeader) findViewById(R.id.common_header);
        mHeader.showLeft();
        mHeader.setLeftButtonClickListener(new ListBackClickListener(this));
        mHeader.setTitle(getString(R.string.willGiveBackMoney));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list_common_recommend;
    }

    @Override
    protected RecommendListAdapter getAdapter() {
        // Created lazily, once, and tied to the list view, so later calls return the same adapter.
        if (recommendListAdapter == null) {
            recommendListAdapter = new RecommendListAdapter(this);
            recommendListAdapter.setListView(this.mContentListView);
        }
        return recommendListAdapter;
    }

    @Override
    protected void listItemClickListener(AdapterView<?> parent, View view,
            int position) {
    }

    @Override
    protected void getRefreshResultList() {
        // Starts over at page 1. After a successful first page, save makes it 2, so the next
        // load-more asks for page 2.
        currentPage = 1;
        getRemoteList(currentPage, getPageSize(), false);
    }

    @Override
    protected void getMoreResultList() {
        // Uses currentPage as save left it. An empty page does not advance it, so a later
        // load-more requests that page again.
        getRemoteList(currentPage, getPageSize(), true);
    }

    private void getRemoteList(long pageNumber, long pageSize, boolean loadMore) {
        Mercury.getInstance().fetchData(
                new PromotionListRequest(recommendCode, pageNumber, pageSize),
                CacheMode.UNUSECACHE_DONTCACHE_NOSERCURY,
                new ListRemoteResultCallback(this, loadMore));
    }

    /**
     * Empty or null pages are ignored, which keeps currentPage unchanged. Writing to the DAO
     * happens on a MercuryTask, not on the calling thread.
     */
    final void save(List<PromotionEntity> list) {
        if (list != null && list.size() > 0) {
            currentPage++;
            new MercuryTask(ListSaveTaskFactory.create(list)).submit();
        }
    }

    /**
     * Merges each entity into PromotionDao one by one. The list must be non-null because it is
     * iterated directly.
     */
    static void saveEntities(List<PromotionEntity> list) {
        for (PromotionEntity pe : list) {
            Logger.debug(LOG_TAG, "保存一只：" + pe.toString());
            PromotionDao.merge(pe, false, false);
        }
    }

    /**
     * 后台读取本地缓存
     */
    private void getLocalList() {
        new MercuryTask(ListLocalLoaderTask.create(this)).submit();
    }

    /**
     * 第一次本地读缓存数据 进行显示
     */
    final void loadLocalList() {
        // Nothing is bound when the cache is empty, so the screen waits for the remote result
        // instead of showing the empty-state text.
        List<PromotionEntity> list = PromotionDao.query();
        if (list != null && list.size() > 0) {
            bindData(list, false);
        }

    }

    final void bindData(List<PromotionEntity> list, boolean isLoadMore) {
        if (list != null) {
            if (isLoadMore) {
                // Load-more pages are appended, while refresh and cached pages replace the current
                // rows.
                recommendListAdapter.setMoreList(list);
            } else {
                recommendListAdapter.setList(list);
            }
            recommendListAdapter.notifyDataSetChanged();
            // An empty page still updates the adapter and then switches to the "no records" text.
            if (list.size() == 0) {
                setNoResultText(getString(R.string.no_recommend_sorry));
            }
            showResult();
            // 不足一页则不显示加载更多
            if (list.size() < getPageSize()) {
                hideFooter();
            } else {
                showFooter();
            }
        } else {
            // A null list shows the same empty-state text without touching the adapter.
            setNoResultText(getString(R.string.no_recommend_sorry));
            showResult();
        }
    }
}
