/*
 * Drives a screen that shows a paged list of MyQuestionEntity items. On creation it refreshes if
 * the view reports a login. A refresh fetches page 1 and replaces the list, while a load-more
 * fetches the next page and appends to it. Each change reaches the screen through
 * refreshProperty("data"). mData is the shared list state: the data binding reads it, and both
 * fetch callbacks write it. Clicking a row opens its targetUrl, and a RESULT_OK for request code
 * 10 triggers another refresh.
 */
package com.alibaba.aliyun.presentationModel.yunqi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.ApiResponse;
import com.alibaba.aliyun.component.datasource.entity.profile.MyQuestionEntity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.yunqi.MyQuestions;
import com.alibaba.aliyun.uikit.databinding.activity.AbstractListActivityModel;
import com.alibaba.aliyun.view.profile.MyQuestionListView;
import com.alibaba.android.galaxy.facade.RequestOptions;
import com.alibaba.android.mercury.core.MercuryClient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.robobinding.annotation.ItemPresentationModel;
import org.robobinding.annotation.PresentationModel;

/**
 * Activity对应的model，绑定数据和事件处理函数
 */
@PresentationModel
public class MyQuestionListModel extends AbstractListActivityModel {

    MyQuestionListView mView;
    /**
     * Starts as an empty list, so the binding has a non-null list before the first fetch. A
     * refresh replaces it wholesale; a load-more extends it.
     */
    List<MyQuestionEntity> mData;

    public MyQuestionListModel(MyQuestionListView view) {
        super(view);
        mView = view;

        mData = new ArrayList<MyQuestionEntity>();
    }


    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        super.onActivityCreate(activity, savedInstanceState);
        // Without a login, no fetch happens here and the list stays empty until a later refresh.
        if (mView.isLogin()) {
            //获取数据
            doRefresh();
        }
    }

    @ItemPresentationModel(MyQuestionItemModel.class)
    public List<MyQuestionEntity> getData() {
        return mData;
    }


    @Override
    protected void getRefreshResultList() {
        // Requests page 1 at the current page size. The callback replaces the list when its data
        // arrives, and the response that fetchData returns directly is handled below.
        ApiResponse response = (ApiResponse) MercuryClient.getInstance().fetchData(new MyQuestions(1, getPageSize()), RequestOptions.make(true, true, true), new PageLoadCallback<ApiResponse<List<MyQuestionEntity>>>() {
            @Override
            public void bindAdapterData(ApiResponse<List<MyQuestionEntity>> data) {
                updateListData((ApiResponse) data);
            }

            @Override
            public boolean isLastPage(ApiResponse<List<MyQuestionEntity>> data) {
                return checkLastPage((ApiResponse) data);
            }

            public void updateListData(ApiResponse<List<MyQuestionEntity>> response) {
                if (response != null && response.result != null) {
                    // 直接进行数据刷新
                    mData = response.result;
                    refreshProperty("data");
                }
            }

            public boolean checkLastPage(ApiResponse<List<MyQuestionEntity>> response) {
                // A page counts as the last one when it is missing or shorter than the page size.
                // With a page size of 20, a result of 7 items ends paging, while exactly 20 items
                // still allows another fetch.
                return response == null || response.result == null || response.result.size() < getPageSize();
            }
        });

        // On first entry, a non-empty response returned directly by fetchData is put into the list
        // at once, and showCacheResult is then called.
        if (isFirstIn() && response != null && CollectionUtils.isNotEmpty((Collection) response.result)) {
            mData = (List) response.result;
            refreshProperty("data");
            showCacheResult();
        }
    }

    @Override
    protected void getMoreResultList() {

        // Asks for the page after getCurrentPage(), so after page 2 it requests page 3. This path
        // uses CachedPageLoadCallback, where the refresh uses PageLoadCallback.
        MercuryClient.getInstance().fetchData(new MyQuestions(getCurrentPage() + 1, getPageSize()), RequestOptions.make(true, true, true), new CachedPageLoadCallback<ApiResponse<List<MyQuestionEntity>>>() {
            @Override
            public void bindAdapterData(ApiResponse<List<MyQuestionEntity>> data) {
                appendListData((ApiResponse) data);
            }

            @Override
            public boolean isLastPage(ApiResponse<List<MyQuestionEntity>> data) {
                return checkLastPage((ApiResponse) data);
            }

            public boolean checkLastPage(ApiResponse<List<MyQuestionEntity>> response) {
                return response == null || response.result == null || response.result.size() < getPageSize();
            }

            public void appendListData(ApiResponse<List<MyQuestionEntity>> response) {
                // A missing or empty page leaves mData unchanged and hides the footer instead of
                // refreshing the list.
                if (response != null && response.result != null && !CollectionUtils.isEmpty(response.result)) {
                    // 直接进行数据刷新
                    mData.addAll(response.result);
                    refreshProperty("data");
                } else {
                    // 没有更多的问答数据, 隐藏底部
                    mView.hideFooter();
                }
            }
        });
    }

    @Override
    protected void listItemClickListener(AdapterView<?> parent, View view, int position) {
        // The entity is taken from the adapter view at the clicked position. A row without a
        // targetUrl ignores the click.
        MyQuestionEntity entity = (MyQuestionEntity) parent.getItemAtPosition(position);
        if (entity != null && !TextUtils.isEmpty(entity.targetUrl)) {
            mView.gotoDetail(entity.targetUrl);
        }
    }


    public void onBack() {
        mView.onBack();
    }

    public void onAddQuestion() {
        mView.onAddQuestion();
    }

    @Override
    public int getNoResultPic() {
        return R.drawable.ic_no_question;
    }

    @Override
    public CharSequence getNoResultText() {
        return "您还没发布任何提问喔!";
    }

    @Override
    public CharSequence getExtraBottomBtnText() {
        return "去云栖看看问答";
    }

    @Override
    public void onExtraBottomBtnClick() {
        mView.gotoYunQiQuestion();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // Only a RESULT_OK for request code 10 reloads the list; every result is still passed to
        // the superclass first.
        if (Activity.RESULT_OK == resultCode && requestCode == 10) {
            // 触发刷新事件
            doRefresh();
        }
    }
}
