/*
 * Backs the screen listing the user's questions. It loads the first page on creation when the view
 * reports a login, loads further pages on demand, and routes row taps and button presses to
 * MyQuestionListView. Refresh and load-more both fetch GetMyQuestionsRequest pages through
 * Mercury. Their callbacks write into mData and then call refreshProperty("data") so the bound
 * list re-reads it.
 */
package com.alibaba.aliyun.presentationModel.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.entity.profile.MyQuestionEntity;
import com.alibaba.aliyun.component.datasource.paramset.profile.GetMyQuestionsRequest;
import com.alibaba.aliyun.uikit.databinding.activity.AbstractListActivityModel;
import com.alibaba.aliyun.view.profile.MyQuestionListView;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.robobinding.annotation.ItemPresentationModel;
import org.robobinding.annotation.PresentationModel;

/**
 * Binds the current user's question list. doRefresh, the paging state and PageLoadCallback are
 * inherited; this class only supplies the requests, list storage and item taps.
 */
@PresentationModel
public class MyQuestionListModel extends AbstractListActivityModel {

    private MyQuestionListView mView;
    /**
     * Starts empty, is replaced by a refresh and grown by load-more; getData returns this same
     * object.
     */
    private List<MyQuestionEntity> mData;
    public MyQuestionListModel(final MyQuestionListView view) {
        super(view);
        this.mView = view;
        this.mData = new ArrayList<MyQuestionEntity>();
    }

    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        super.onActivityCreate(activity, savedInstanceState);
        // Without a login no request is made here, so the list stays empty until a later
        // doRefresh.
        if (mView.isLogin()) {
            doRefresh();
        }
    }

    @ItemPresentationModel(MyQuestionItemModel.class)
    public List<MyQuestionEntity> getData() {
        return mData;
    }

    @Override
    protected void getRefreshResultList() {
        // Always requests page 1 with the caching policy. The callback later replaces mData
        // wholesale with the list it receives.
        List<MyQuestionEntity> result = Mercury.getInstance().fetchData(
                new GetMyQuestionsRequest(1, getPageSize()),
                Consts.USECACHE_NEEDCACHE_NOSERCURY, new PageLoadCallback<List<MyQuestionEntity>>() {
                    @Override
                    public void bindAdapterData(List<MyQuestionEntity> data) {
                        List<MyQuestionEntity> questionList = data;
                        mData = questionList;
                        refreshProperty("data");
                    }
                });
        // On the first entry only, a non-empty value returned right away is shown at once and
        // flagged through showCacheResult; otherwise the screen waits for the callback.
        if (isFirstIn() && CollectionUtils.isNotEmpty(result)) {
            mData = result;
            refreshProperty("data");
            showCacheResult();
        }
    }

    @Override
    protected void getMoreResultList() {
        // Asks for the page after the current one, for example page 3 when getCurrentPage() is 2,
        // with the non-caching policy.
        Mercury.getInstance().fetchData(new GetMyQuestionsRequest(getCurrentPage() + 1, getPageSize()),
                Consts.UNUSECACHE_DONTCACHE_NOSERCURY, new PageLoadCallback<List<MyQuestionEntity>>() {
                    @Override
                    public void bindAdapterData(List<MyQuestionEntity> data) {
                        List<MyQuestionEntity> questionList = data;
                        // An empty page hides the list footer; the append below still runs.
                        if (CollectionUtils.isEmpty(questionList)) {
                            mView.hideFooter();
                        }
                        // Appends to the same list getData returned, so refreshProperty must
                        // follow for the binding to re-read it.
                        mData.addAll(questionList);
                        refreshProperty("data");
                    }
                });
    }

    @Override
    protected void listItemClickListener(AdapterView<?> parent, View view, int position) {
        // The row is read through the adapter view at the tapped position. A null row or a blank
        // targetUrl makes the tap do nothing.
        MyQuestionEntity question = (MyQuestionEntity) parent.getItemAtPosition(position);
        if (question != null && !TextUtils.isEmpty(question.targetUrl)) {
            mView.gotoDetail(question.targetUrl);
        }
    }

    public void onBack() {
        mView.onBack();
    }

    public void onAddQuestion() {
        mView.onAddQuestion();
    }

    public int getNoResultPic() {
        return R.drawable.ic_no_question;
    }

    public CharSequence getNoResultText() {
        return "您还没发布任何提问喔!";
    }

    @Override
    public CharSequence getExtraBottomBtnText() {
        return "去云栖看看问答";
    }

    public void onExtraBottomBtnClick() {
        mView.gotoYunQiQuestion();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // Only a RESULT_OK reply to request code 10 reloads the list; every other result is left
        // to the superclass call above.
        if (Activity.RESULT_OK == resultCode && requestCode == 10) {
            doRefresh();
        }
    }
}
