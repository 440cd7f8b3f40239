/*
 * List screen of the user's questions, with loading driven by MyQuestionListModel through the
 * MyQuestionListView callbacks. It sends the user to the question form for a new question, to a
 * web page for a row's detail, or to the community question page in the routed web container. Back
 * simply finishes.
 */
package com.alibaba.aliyun.biz.yunqi;

import android.content.Context;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.presentationModel.yunqi.MyQuestionListModel;
import com.alibaba.aliyun.uikit.databinding.activity.AbstractListActivity;
import com.alibaba.aliyun.uikit.databinding.activity.ActivityViewModel;
import com.alibaba.aliyun.view.profile.MyQuestionListView;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/yunqi/question", extras = -2147483647)
public class MyQuestionListActivity extends AbstractListActivity implements MyQuestionListView {

    @Override
    protected int getInternalListLayoutId() {
        return R.layout.listview_my_question;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_my_question_list;
    }

    @Override
    protected ActivityViewModel stepUpViewModel() {
        return new MyQuestionListModel(this);
    }

    public static void launch(Context context) {
        // No extras are set; unlike the live list, this screen has no special back handling for
        // routed launches.
        ARouter.getInstance().build("/yunqi/question").navigation(context);
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onAddQuestion() {
        // Opens the question form for a result with request code 10, without a lesson id or title.
        SeekAnswerActivity.launch(this, 10);
    }

    @Override
    public void gotoDetail(String url) {
        WindvaneActivity.launch(this, url);
    }

    @Override
    public void gotoYunQiQuestion() {
        // The page opens in the routed web container, and this list closes.
        ARouter.getInstance().build("/h5/windvane").withString("url_", "https://community.example/ask?fr=app").navigation();
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

}
