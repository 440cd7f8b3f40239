/*
 * Holds the topic list bound as "data" and routes detail requests to the view. doRefresh stores
 * either the list passed to the success callback or, on first entry, a non-empty list returned
 * directly by fetchData, then fires "data", which also refreshes hasData. Row models come from
 * createModel, and each row calls back into isLastItem and lookupTopicDetail on this instance.
 */
package com.alibaba.aliyun.presentationModel.home.yunqi;

import android.text.TextUtils;

import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.entity.home.yunqi.YunQiTopicEntity;
import com.alibaba.aliyun.component.datasource.paramset.home.yunqi.YunQiTopicRequest;
import com.alibaba.aliyun.uikit.databinding.AbstractPresentationModel;
import com.alibaba.aliyun.view.home.yunqi.YunQiRecommendView;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.robobinding.annotation.DependsOnStateOf;
import org.robobinding.annotation.ItemPresentationModel;
import org.robobinding.annotation.PresentationModel;
import org.robobinding.widget.adapterview.ItemClickEvent;

@PresentationModel
public class YunQiTopicListModel extends AbstractPresentationModel {

    /**
     * Null until a refresh stores a list; getData, isHasData and isLastItem all read it.
     */
    private List<YunQiTopicEntity> mData;
    private YunQiRecommendView mView;

    public YunQiTopicListModel(YunQiRecommendView view){
        mView = view;
    }

    public void doRefresh(){
        List<YunQiTopicEntity> cacheData = Mercury.getInstance().fetchData(new YunQiTopicRequest(), Consts.USECACHE_NEEDCACHE_NOSERCURY, new GenericsCallback<List<YunQiTopicEntity>>() {
            @Override
            public void onSuccess(List<YunQiTopicEntity> event) {
                mData = event;
                refreshProperty("data");
            }
        });

        // A null or empty direct result is ignored here, so it cannot clear rows that are already
        // shown.
        if (isFirstIn() && CollectionUtils.isNotEmpty(cacheData)) {
            mData = cacheData;
            refreshProperty("data");
        }
    }

    @ItemPresentationModel(value = YunQiTopicItemModel.class,factoryMethod = "createModel")
    public List<YunQiTopicEntity> getData(){
        return mData;
    }

    public YunQiTopicItemModel createModel(){
        return new YunQiTopicItemModel(this);
    }

    public void onItemClick(ItemClickEvent event){
        // The event position indexes mData directly, so it relies on the displayed rows matching
        // the current list.
        YunQiTopicEntity entity = mData.get(event.getPosition());
        if(entity != null && !TextUtils.isEmpty(entity.targetUrl)){
            mView.lookupTopicDetail(entity.targetUrl);
        }
    }

    @DependsOnStateOf("data")
    public boolean isHasData(){
        return CollectionUtils.isNotEmpty(mData);
    }

    public void lookupTopicDetail(String url){
        mView.lookupTopicDetail(url);
    }

    public boolean isLastItem(int position) {
        // False for a null or empty list; with 5 entries, positions 4 and above count as last.
        return !CollectionUtils.isEmpty(mData) && position >= mData.size() - 1;
    }
}
