/*
 * Builds a recommendation list screen whose list carries two header views above its content. The
 * top-line header is bound to one sub-model, and the topic header holds a horizontal RecyclerView
 * bound to another. stepUpViewModel must run before initializeExtraView, because it creates the
 * two sub-models that the headers bind to and passes them into the page's main model. Item clicks
 * come back through the view interface methods, and each one opens the given URL in a
 * WindvaneActivity. Showing the fragment again counts a display event.
 */
package com.alibaba.aliyun.biz.home.yunqi;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.presentationModel.home.yunqi.YunQiRecommendModel;
import com.alibaba.aliyun.presentationModel.home.yunqi.YunQiRecommendTopLineModel;
import com.alibaba.aliyun.presentationModel.home.yunqi.YunQiTopicListModel;
import com.alibaba.aliyun.uikit.databinding.fragment.AbstractFragmentModel;
import com.alibaba.aliyun.uikit.databinding.fragment.AbstractListFragment;
import com.alibaba.aliyun.view.home.yunqi.YunQiRecommendView;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.utils.app.TrackUtils;

import org.robobinding.ViewBinder;

public class YunQiRecommendFragment extends AbstractListFragment implements BackPressHandler, YunQiRecommendView {

    /**
     * Created in stepUpViewModel and shared between the main model and the top-line header bound
     * in initializeExtraView.
     */
    private YunQiRecommendTopLineModel mTopLineModel;
    private YunQiTopicListModel mTopicModel;

    @Override
    protected int getLayoutId() {
        return R.layout.list_content_for_bind;
    }

    @Override
    protected int getInternalListLayoutId() {
        return R.layout.listview_yunqi_recommend;
    }

    @Override
    protected AbstractFragmentModel stepUpViewModel() {
        // Each model gets this fragment as its view, so its click callbacks land in the lookup
        // methods below.
        mTopLineModel = new YunQiRecommendTopLineModel(this);
        mTopicModel = new YunQiTopicListModel(this);
        return new YunQiRecommendModel(this, mTopLineModel, mTopicModel);
    }

    @Override
    protected void initializeExtraView(ViewBinder viewBinder, View stubView) {
        super.initializeExtraView(viewBinder, stubView);

        View topLineHeader = viewBinder.inflateAndBind(R.layout.list_recommend_header_top, mTopLineModel);
        // Headers keep the order they are added in, so the top-line header sits above the topic
        // header.
        mContentListView.addHeaderView(topLineHeader);

        View topTopicHeader = viewBinder.inflateAndBind(R.layout.list_recommend_header_topic, mTopicModel);
        RecyclerView mRecyclerView = (RecyclerView) topTopicHeader.findViewById(R.id.recyclerView);
        // A RecyclerView lays out nothing without a layout manager; the horizontal one makes the
        // topic strip scroll sideways inside the vertical list header.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));


        mContentListView.addHeaderView(topTopicHeader);
    }

    @Override
    public void lookupHomePage(String url) {
        // Unlike the other lookups, the homepage opens with a fixed title and also counts a user
        // event.
        WindvaneActivity.launch(getContext(), url, "个人主页");
        TrackUtils.count("Yunqi_Index", "User");
    }

    @Override
    public void lookupDetails(String url) {
        WindvaneActivity.launch(getContext(), url);
    }


    @Override
    public boolean canGoBack() {
        // Always false, so back presses are never consumed here and doGoBack has nothing to do.
        return false;
    }

    @Override
    public void doGoBack() {

    }

    @Override
    public void lookupTopLineDetail(String url) {
        WindvaneActivity.launch(getContext(), url);
    }

    @Override
    public void lookupTopicDetail(String url) {
        WindvaneActivity.launch(getContext(), url);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to visible is counted, so each time the fragment is shown again one
        // display event is recorded.
        if (!hidden) {
            TrackUtils.count("Yunqi", "recommend_display");
        }
    }
}
