/*
 * List screen of the user's live sessions, with loading and rows driven by MyLiveListModel, which
 * calls back through MyLiveListView. onCreate records whether the screen was opened by launch() or
 * from a routed URL. That flag decides back handling: when opened from a route, back first opens
 * the home screen on its "aliyun" tab and then finishes. Rows open a web page through
 * WindvaneActivity, and gotoYunQiLive opens the community page in the routed web container.
 */
package com.alibaba.aliyun.biz.yunqi;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.presentationModel.yunqi.MyLiveListModel;
import com.alibaba.aliyun.uikit.databinding.activity.AbstractListActivity;
import com.alibaba.aliyun.uikit.databinding.activity.ActivityViewModel;
import com.alibaba.aliyun.view.profile.MyLiveListView;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/yunqi/live", extras = -2147483647)
public class MyLiveActivity extends AbstractListActivity implements MyLiveListView {
    /**
     * False unless the "fromApp_" flag arrives, either as a boolean or as the string "true".
     */
    private boolean mIsOpenByApp = false;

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

    public static void launch(Context context) {
        // Sets the boolean flag, so onCreate marks this as an in-app launch and back behaves
        // normally.
        ARouter.getInstance().build("/yunqi/live").withBoolean("fromApp_", true).navigation(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // launch() passes the flag as a boolean, routed URLs pass it as a string
        mIsOpenByApp = getIntent().getBooleanExtra("fromApp_", false)
                || Boolean.valueOf(getIntent().getStringExtra("fromApp_"));
        // The first load starts only after the flag is read.
        doRefresh();
    }

    @Override
    public void onBack() {
        doBack();
    }

    private void doBack() {
        // For a routed launch, the home screen is opened before finishing, so the user lands there
        // instead of on whatever lies beneath.
        if (!mIsOpenByApp) {
            ARouter.getInstance().build("/app/home").withString("tab_", "aliyun").navigation();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Both paths close the screen. Only a routed launch also opens home; an in-app launch uses
        // the default back behaviour.
        if (!mIsOpenByApp) {
            doBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void gotoLive(String url) {
        WindvaneActivity.launch(this, url, "直播");
    }

    @Override
    public void gotoYunQiLive() {
        // The page opens in the routed web container, and this list closes so back does not return
        // to it.
        ARouter.getInstance().build("/h5/windvane").withString("url_", "https://community.example/webinar?fr=app").navigation();
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
