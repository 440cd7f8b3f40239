/*
 * Holds the meeting list for a list fragment and keeps a banner placeholder entity at position 0
 * of it. A refresh asks the data layer for meetings. Its success callback, and on first entry the
 * list that the fetch call returns, both go through setData. setData prepends a fresh banner,
 * refills the same list object and refreshes the data binding. createModel and selectViewType then
 * give position 0 the banner item model and every other row a meeting item model.
 */
package com.alibaba.aliyun.presentationModel.home.yunqi;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.component.datasource.entity.home.yunqi.YunQiMeetingBaseEntity;
import com.alibaba.aliyun.component.datasource.paramset.home.yunqi.GetMeetingListRequest;
import com.alibaba.aliyun.uikit.databinding.fragment.AbstractListFragmentModel;
import com.alibaba.aliyun.view.home.yunqi.YunQiListView;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.ArrayList;
import java.util.List;

import org.robobinding.annotation.ItemPresentationModel;
import org.robobinding.annotation.PresentationModel;
import org.robobinding.itempresentationmodel.ViewTypeSelectionContext;

/**
 * Meeting list model; the first item of the list is always the banner.
 */
@PresentationModel
public class YunQiMeetingListModel extends AbstractListFragmentModel {

    private static final String TAG = "YunQiMeetingListModel";

    private YunQiListView mView;

    private List<YunQiMeetingBaseEntity> mMeetings;

    public YunQiMeetingListModel(YunQiListView listView) {
        super(listView);
        mView = listView;
        // The list object is created once and later only refilled, so the bound data property
        // keeps pointing at the same list.
        mMeetings = new ArrayList<>();
        //防止banner信息加载过程中显示第一条item信息,首先加个不显示的空item
        mMeetings.add(getBannerEntity());
    }

    @ItemPresentationModel(factoryMethod = "createModel", value = YunQiMeetingItemModel.class, viewTypeSelector = "selectViewType")
    public List<YunQiMeetingBaseEntity> getData() {
        return mMeetings;
    }

    private void setData(List<YunQiMeetingBaseEntity> meetingList) {
        if (meetingList == null) {
            meetingList = new ArrayList<>(1);
        }
        // This changes the caller's list. With three meetings it becomes four entries, the new
        // banner at index 0 and the meetings at 1 to 3. A null result gives a banner-only list.
        meetingList.add(0, getBannerEntity());
        mMeetings.clear();
        mMeetings.addAll(meetingList);
        // The binding is notified only after the list is refilled, so the adapter redraws the new
        // contents before showResult updates the result views.
        refreshProperty("data");
        showResult();
    }

    //view type 0 is the banner, everything else a meeting item
    public YunQiMeetingItemModel createModel(int viewType) {
        return viewType == 0 ? new YunQiBannerItemModel() : new YunQiMeetingItemModel();
    }

    public int selectViewType(ViewTypeSelectionContext<YunQiMeetingBaseEntity> itemPresentationModel) {
        final int pos = itemPresentationModel.getPosition();
        // Position 0 gives type 0, the banner; every other position gives 1. This stays correct
        // only because setData always puts the banner first.
        return pos == 0 ? 0 : 1;
    }

    @Override
    protected void getRefreshResultList() {
        List<YunQiMeetingBaseEntity> meetings = Mercury.getInstance().fetchData(new GetMeetingListRequest(), new GenericsCallback<List<YunQiMeetingBaseEntity>>() {
            @Override
            public void onSuccess(List<YunQiMeetingBaseEntity> result) {
                List meetingList = (List) result;
                setData(meetingList);
            }

            @Override
            public void onFail(Object result) {
                super.onFail(result);
            }

            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
            }
        });

        //show the cached data on the first load
        if (isFirstIn()) {
            // meetings may be null here, in which case setData shows only the banner.
            setData(meetings);
        }
    }

    @Override
    protected void getMoreResultList() {

    }

    @Override
    protected void listItemClickListener(AdapterView<?> parent, View view, int position) {
        YunQiMeetingBaseEntity baseEntity = (YunQiMeetingBaseEntity) parent.getItemAtPosition(position);
        if (baseEntity == null) {
            return;
        }
        // Rows whose target is null or empty are ignored. Otherwise the view opens the detail for
        // that target and id.
        if (!TextUtils.isEmpty(baseEntity.target)) {
            mView.gotoMeetingDetail(baseEntity.target, baseEntity.id);
        }
    }

    private YunQiMeetingBaseEntity getBannerEntity() {
        // A new placeholder is built on each call, with only topic set.
        YunQiMeetingBaseEntity entity = new YunQiMeetingBaseEntity();
        entity.topic = "";
        return entity;
    }
}
