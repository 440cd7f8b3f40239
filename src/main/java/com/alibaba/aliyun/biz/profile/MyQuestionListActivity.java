/*
 * Screen listing questions, built on the shared list activity with its own layouts and
 * MyQuestionListModel as the view model; the view callbacks it receives become navigation. Adding
 * a question opens SeekAnswerActivity with the argument 10, and a detail opens its URL in
 * WindvaneActivity. The general questions entry opens a fixed page through the /h5/windvane route
 * and closes this screen.
 */
package com.alibaba.aliyun.biz.profile;

import android.content.Context;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.home.yunqi.SeekAnswerActivity;
import com.alibaba.aliyun.presentationModel.profile.MyQuestionListModel;
import com.alibaba.aliyun.uikit.databinding.activity.ActivityViewModel;
import com.alibaba.aliyun.uikit.databinding.activity.AbstractListActivity;
import com.alibaba.aliyun.view.profile.MyQuestionListView;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

@Route(path = "/yunqi/question", extras = -2147483647)
public class MyQuestionListActivity extends AbstractListActivity implements MyQuestionListView{

	public static void launch(Context context) {
		ARouter.getInstance().build("/yunqi/question").navigation(context);
	}
	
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

	@Override
	public void onBack() {
		// Unlike the live and agenda screens, back here only finishes and never routes to the home
		// page.
		finish();
	}

	@Override
	public void onAddQuestion() {
		SeekAnswerActivity.launch(this,10);
	}

	@Override
	public void gotoDetail(String questionUrl) {
		WindvaneActivity.launch(this,questionUrl);
	}

	@Override
	public void gotoYunQiQuestion() {
		ARouter.getInstance().build("/h5/windvane").withString("url_", "https://yq.aliyun.com/ask?fr=app").navigation();
		finish();
	}

	@Override
	public Context getContext() {
		return this;
	}
}
