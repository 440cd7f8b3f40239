/*
 * Holds the entity list for one top-line entry and exposes only its first element as the bindable
 * cover, title and hasData values, plus refresh and click actions. doRefresh stores a list from
 * fetchData, either the one delivered to the success callback or, on first entry, the one returned
 * directly, and then fires a change for "cover". title and hasData follow through their dependency
 * on cover. A click hands the first entry's target URL to the view.
 */
package com.alibaba.aliyun.presentationModel.home.yunqi;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.entity.home.yunqi.YunQiTopLineEntity;
import com.alibaba.aliyun.component.datasource.paramset.home.yunqi.YunQiTopLineRequest;
import com.alibaba.aliyun.uikit.databinding.AbstractPresentationModel;
import com.alibaba.aliyun.view.home.yunqi.YunQiRecommendView;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.robobinding.annotation.DependsOnStateOf;
import org.robobinding.annotation.PresentationModel;

@PresentationModel
public class YunQiRecommendTopLineModel extends AbstractPresentationModel {

    private YunQiRecommendView mView;
    /**
     * Only index 0 is ever read; null or empty means there is nothing to show.
     */
    private List<YunQiTopLineEntity> mEntityList;

    public YunQiRecommendTopLineModel(YunQiRecommendView view){
        this.mView = view;
    }

    public void doRefresh(){
        // The callback may replace the list again later, and each time it fires "cover" so all
        // three bound values are re-read.
        List<YunQiTopLineEntity> cacheData = Mercury.getInstance().fetchData(new YunQiTopLineRequest(), Consts.USECACHE_NEEDCACHE_NOSERCURY, new GenericsCallback<List<YunQiTopLineEntity>>() {
            @Override
            public void onSuccess(List<YunQiTopLineEntity> event) {
                mEntityList = event;
                refreshProperty("cover");
            }
        });

        // The direct return value is used only when isFirstIn() holds and it is non-null; an empty
        // non-null list is still stored, which makes hasData false.
        if (isFirstIn() && cacheData != null) {
            mEntityList = cacheData;
            refreshProperty("cover");
        }
    }

    /**
     * Returns null when the list is empty, the first entity is null, or its coverUrl is empty.
     */
    public Uri getCover(){
        Uri result = null;
        if(!CollectionUtils.isEmpty(mEntityList) ){
            YunQiTopLineEntity entity = mEntityList.get(0);
            if(entity != null && !TextUtils.isEmpty(entity.coverUrl)){
                result = Uri.parse(entity.coverUrl);
            }
        }
        return result;
    }

    @DependsOnStateOf("cover")
    public String getTitle(){
        // Starts as "" for the empty case, but returns whatever the first entity's title holds,
        // including null.
        String result = "";
        if(!CollectionUtils.isEmpty(mEntityList) ){
            YunQiTopLineEntity entity = mEntityList.get(0);
            if(entity != null){
                result = entity.title;
            }
        }
        return result;
    }

    @DependsOnStateOf("cover")
    public boolean isHasData(){
        return CollectionUtils.isNotEmpty(mEntityList);
    }

    /**
     * Does nothing when the list is empty or the first entity's target URL is empty.
     */
    public void onTopClick(){
        if(!CollectionUtils.isEmpty(mEntityList)){
            YunQiTopLineEntity entity = mEntityList.get(0);
            if(!TextUtils.isEmpty(entity.targetUrl)){
                mView.lookupTopLineDetail(entity.targetUrl);
            }
        }
    }
}
