/*
 * Meeting list fragment whose data handling lives in YunQiMeetingListModel, created in
 * stepUpViewModel and kept in mModel. gotoMeetingDetail, its YunQiListView method, opens a web
 * page for a meeting and counts a tracking event. A login-success bus event makes the model
 * refresh the list.
 */
package com.alibaba.aliyun.biz.home.yunqi;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.presentationModel.home.yunqi.YunQiMeetingListModel;
import com.alibaba.aliyun.uikit.databinding.fragment.AbstractFragmentModel;
import com.alibaba.aliyun.uikit.databinding.fragment.AbstractListFragment;
import com.alibaba.aliyun.view.home.yunqi.YunQiListView;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.Map;

public class YunQiMeetingFragment extends AbstractListFragment implements BackPressHandler, YunQiListView {
    private static final String TAG = "YunQiMeetingFragment";
    private YunQiMeetingListModel mModel;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hideFooter();
        initBus();
    }

    @Override protected int getLayoutId() {
        return R.layout.fragment_yunqi;
    }

    @Override protected int getInternalListLayoutId() {
        return R.layout.listview_yunqi;
    }

    /**
     * The returned model is also kept in mModel so that the login receiver can call doRefresh on
     * it.
     */
    @Override protected AbstractFragmentModel stepUpViewModel() {
        mModel = new YunQiMeetingListModel(this);
        return mModel;
    }


    private void initBus() {
        Bus.getInstance().regist(getContext(),
                                 "login_success_finish",
                                 new Receiver(YunQiMeetingFragment.class.getName()) {
                                     @Override
                                     public void onReceiver(final Map<String, Object> obj, Bundle extras) {
                                         // Refreshes only while the fragment is attached, has a
                                         // view and is not being removed, because the event can
                                         // arrive at any point in its lifecycle.
                                         if (YunQiMeetingFragment.this.isAdded() && mView != null && !YunQiMeetingFragment.this.isRemoving()) {
                                             mModel.doRefresh();
                                         }
                                     }
                                 });
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Unregisters by the event name, while the receiver itself was created with the class name
        // as its tag.
        Bus.getInstance().unregist(getContext(), "login_success_finish");
    }

    /**
     * Reports that it cannot go back, and doGoBack has nothing to do.
     */
    @Override public boolean canGoBack() {
        return false;
    }

    @Override public void doGoBack() {

    }

    @Override public void gotoMeetingDetail(String url, String id) {
        WindvaneActivity.launch(getContext(), url, getContext().getString(R.string.meeting_detail));
        // Counts one tracking event per meeting: an id of 42 gives Meeting_42 under the Yunqi
        // category.
        TrackUtils.count("Yunqi", "Meeting_" + id);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Counts a display event each time the fragment becomes visible again, not when it is
        // hidden.
        if (!hidden) {
            TrackUtils.count("Yunqi", "meetings_display");
        }
    }
}
