/*
 * Backs the "my live events" list: it keeps the loaded LiveEventEntity items, refreshes them from
 * page 1 through Mercury, and adds later pages when loading more. The list's empty-state text,
 * image and bottom button are fixed values. Item taps open the event's target URL. Each change to
 * mData is followed by refreshProperty("data"), so bound list views re-read getData.
 */
package com.alibaba.aliyun.presentationModel.profile;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.profile.LiveEventEntity;
import com.alibaba.aliyun.component.datasource.paramset.profile.MyLiveListRequest;
import com.alibaba.aliyun.uikit.databinding.activity.AbstractListActivityModel;
import com.alibaba.aliyun.view.profile.MyLiveListView;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.robobinding.annotation.ItemPresentationModel;
import org.robobinding.annotation.PresentationModel;

/**
 * MyLiveListModel$$PM wraps this class and reaches its getters and handlers by name for view
 * binding.
 */
@PresentationModel
public class MyLiveListModel extends AbstractListActivityModel {
    private MyLiveListView mView;

    /**
     * Starts as an empty list, so the data binding has a non-null list before the first load
     * finishes.
     */
    private List<LiveEventEntity> mData;

    public MyLiveListModel(MyLiveListView view) {
        super(view);
        mView = view;

        mData = new ArrayList<>();
    }

    @ItemPresentationModel(MyLiveItemModel.class)
    public List<LiveEventEntity> getData() {
        return mData;
    }

    @Override
    public CharSequence getNoResultText() {
        return "您还没有报名任何直播哦～";
    }

    @Override
    public int getNoResultPic() {
        return R.drawable.ic_no_live;
    }

    @Override
    public CharSequence getExtraBottomBtnText() {
        return "去关注";
    }

    @Override
    public void onExtraBottomBtnClick() {
        mView.gotoYunQiLive();
    }

    @Override
    protected void getRefreshResultList() {
        // A refresh always requests page 1, whatever page was last loaded.
        MyLiveListRequest request = new MyLiveListRequest(1, getPageSize());
        final List<LiveEventEntity> liveEventEntities = Mercury.getInstance().fetchData(request, Conditions.make(true, true, false), new PageLoadCallback<List<LiveEventEntity>>() {
            @Override
            public final void bindAdapterData(List<LiveEventEntity> result) {
                List<LiveEventEntity> list = result;
                // Replaces the whole list, so a refresh drops any pages added by
                // getMoreResultList.
                mData = list;
                refreshProperty("data");
            }
        });

        // On first entry, show cached data right away if there is any
        if (isFirstIn() && CollectionUtils.isNotEmpty(liveEventEntities)) {
            mData = liveEventEntities;
            refreshProperty("data");
        }
    }

    @Override
    protected void getMoreResultList() {
        // Asks for the page after the current one; with currentPage 2 and pageSize 20 it requests
        // page 3 with 20 items.
        MyLiveListRequest request = new MyLiveListRequest(getCurrentPage() + 1, getPageSize());
        Mercury.getInstance().fetchData(request, Conditions.make(false, false, false), new CachedPageLoadCallback<List<LiveEventEntity>>() {
            @Override
            public final void bindAdapterData(List<LiveEventEntity> result) {
                List<LiveEventEntity> list = result;
                // A null or empty page leaves mData unchanged and hides the footer, which ends
                // paging in the view.
                if (CollectionUtils.isEmpty(list)) {
                    mView.hideFooter();
                } else {
                    // Adds to the current list in place, after whatever the last refresh or
                    // load-more left there.
                    mData.addAll(list);
                    refreshProperty("data");
                }
            }
        });
    }

    @Override
    protected void listItemClickListener(AdapterView<?> parent, View convertView, int position) {
        LiveEventEntity itemAtPosition = (LiveEventEntity) parent.getItemAtPosition(position);
        // Items with a null or empty targetUrl are ignored, so a tap on them does nothing.
        if (!TextUtils.isEmpty(itemAtPosition.targetUrl)) {
            mView.gotoLive(itemAtPosition.targetUrl);
        }
    }

    /**
     * Handed on to the view; MyLiveListModel$$PM binds it as the "onBack" event.
     */
    public void onBack() {
        mView.onBack();
    }
}
