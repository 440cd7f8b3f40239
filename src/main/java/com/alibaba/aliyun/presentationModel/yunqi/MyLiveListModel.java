/*
 * Loads the live events the user has signed up for into a paged list screen. A refresh asks for
 * page 1, and reaching the end of the list asks for the page after getCurrentPage. Results arrive
 * through MyLiveListRefreshCallback and MyLiveListMoreCallback, which both write directly into the
 * package-visible mView and mData. Tapping a row opens the event's target address through the
 * view.
 */
package com.alibaba.aliyun.presentationModel.yunqi;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.ApiResponse;
import com.alibaba.aliyun.component.datasource.entity.profile.LiveEventEntity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.yunqi.ListAppliedWebinar;
import com.alibaba.aliyun.uikit.databinding.activity.AbstractListActivityModel;
import com.alibaba.aliyun.view.profile.MyLiveListView;
import com.alibaba.android.galaxy.facade.RequestOptions;
import com.alibaba.android.mercury.core.MercuryClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.robobinding.annotation.ItemPresentationModel;
import org.robobinding.annotation.PresentationModel;

@PresentationModel
public class MyLiveListModel extends AbstractListActivityModel {
    MyLiveListView mView;
    List<LiveEventEntity> mData;

    public MyLiveListModel(MyLiveListView view) {
        super(view);
        mView = view;
        // Starts as an empty list so the bound data property has a non-null value before any
        // response arrives.
        mData = new ArrayList<LiveEventEntity>();
    }


    /**
     * Ties each element of this list to MyLiveItemModel for row binding.
     */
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
        ListAppliedWebinar listAppliedWebinar = new ListAppliedWebinar(1, getPageSize());
        // fetchData both returns a response here and passes results to the refresh callback.
        ApiResponse<List<LiveEventEntity>> response = MercuryClient.getInstance().fetchData(listAppliedWebinar,
                RequestOptions.make(true, true, false), new MyLiveListRefreshCallback(this)
        );

        // The returned response is applied here only on the first entry and only when it has at
        // least one item; otherwise the list waits for the callback.
        if (isFirstIn() && response != null && CollectionUtils.isNotEmpty(response.result)) {
            mData = response.result;
            refreshProperty("data");
        }
    }

    @Override
    protected void getMoreResultList() {
        // Asks for the page after the current one with the same page size; if getCurrentPage()
        // returns 1, this requests page 2.
        ListAppliedWebinar listAppliedWebinar = new ListAppliedWebinar(getCurrentPage() + 1, getPageSize());
        // MyLiveListMoreCallback appends each further page to mData and hides the footer when a page
        // comes back empty.
        MercuryClient.getInstance().fetchData(listAppliedWebinar,
                RequestOptions.make(false, false, false), new MyLiveListMoreCallback(this)
        );
    }

    @Override
    protected void listItemClickListener(AdapterView<?> adapterView, View view, int position) {
        // The adapter item at the tapped position is cast to LiveEventEntity.
        LiveEventEntity data = (LiveEventEntity) adapterView.getItemAtPosition(position);
        // Events with a null or empty targetUrl do nothing when tapped.
        if (TextUtils.isEmpty(data.targetUrl)) {
            return;
        }
        mView.gotoLive(data.targetUrl);
    }

    public void onBack() {
        mView.onBack();
    }
}
