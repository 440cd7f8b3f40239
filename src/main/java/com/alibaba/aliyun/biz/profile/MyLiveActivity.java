/*
 * Screen listing live sessions, built on the shared list activity with its own layouts and
 * MyLiveListModel as the view model, and it refreshes as soon as it is created. It records whether
 * it was started through launch(), which sets the fromApp_ extra. When that extra is absent,
 * leaving the screen first routes to the home page's aliyun tab and then finishes. gotoLive opens
 * a given URL in WindvaneActivity, and gotoYunQiLive opens a fixed web page and finishes.
 */
package com.alibaba.aliyun.biz.profile;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.presentationModel.profile.MyLiveListModel;
import com.alibaba.aliyun.uikit.databinding.activity.ActivityViewModel;
import com.alibaba.aliyun.uikit.databinding.activity.AbstractListActivity;
import com.alibaba.aliyun.view.profile.MyLiveListView;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

@Route(path = "/yunqi/live", extras = -2147483647)
public class MyLiveActivity extends AbstractListActivity implements MyLiveListView {
    private boolean mIsOpenByApp = false;

    public static void launch(Context context) {
        ARouter.getInstance().build("/yunqi/live").withBoolean("fromApp_", true).navigation(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to false, so any route that omits the extra counts as not opened from the app.
        mIsOpenByApp = getIntent().getBooleanExtra("fromApp_", false);

        doRefresh();
    }

    @Override
    protected int getInternalListLayoutId() {
        return R.layout.listview_my_live;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_my_live;
    }

    @Override
    protected ActivityViewModel stepUpViewModel() {
        return new MyLiveListModel(this);
    }

    @Override
    public void onBack() {
        doBack();
    }

    private void doBack() {
        if (!mIsOpenByApp) {
            ARouter.getInstance().build("/app/home").withString("tab_", "aliyun").navigation();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // The default back handling is replaced only when not opened from the app; otherwise the
        // normal back stack applies.
        if (!mIsOpenByApp) {
            doBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void gotoLive(String liveUrl) {
        WindvaneActivity.launch(this, liveUrl, "直播");
    }

    @Override
    public void gotoYunQiLive() {
        ARouter.getInstance().build("/h5/windvane").withString("url_", "https://yq.aliyun.com/webinar?fr=app").navigation();
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
