/*
 * Settings screen for a logged-in user, offering feedback, an update check, the about page and
 * logout. onCreate redirects to login when needed. It then calls initListViewAttrs to wire the
 * item clicks before renderHeader, which needs moreUpgraView already found so it can flash it when
 * the intent asks. Logout goes through an action sheet: confirming stores a LogoutCallback in the
 * shared static CacheMode.loginCallback and then calls logout on the AccountService that ARouter
 * supplies.
 */
package com.alibaba.aliyun.biz.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.aliyun.common.CacheMode;
import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.widget.BaseActivity;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.aliyun.uikit.listitem.ItemView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.TrackUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private KAliyunHeader2 mHeader;

    private TextView logout_btn;
    private ItemView moreAboutView, moreQaView;
    private ItemView moreNoticeView, moreUpgraView;

    public static void launch(Activity context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning before setContentView leaves the view fields unset; the login callback is
        // given a bundle naming the mine tab.
        if (!isLogin()) {
            Bundle bundle = new Bundle();
            bundle.putString("tab_", "mine");
            AppContext.login(this, new SettingLoginCallback(this, false, bundle));
            return;
        }

        setContentView(R.layout.activity_setting);
        initListViewAttrs();
        renderHeader();
    }

    private void initListViewAttrs() {
        moreUpgraView = (ItemView) findViewById(R.id.moreUpgraView);
        moreAboutView = (ItemView) findViewById(R.id.moreAboutView);
        moreQaView = (ItemView) findViewById(R.id.moreQaView);

        // All three items share onClick, which tells them apart by view id.
        moreQaView.setOnClickListener(this);
        moreUpgraView.setOnClickListener(this);
        moreAboutView.setOnClickListener(this);

        logout_btn = (TextView) findViewById(R.id.logout_btn);
        logout_btn.setOnClickListener(this::onLogoutClick);
    }

    /**
     * Records an Exit count, then shows a confirmation sheet; nothing is logged out until an entry
     * is picked.
     */
    final void onLogoutClick(View v) {
        TrackUtils.count("Setting","Exit");
        // The sheet lists the entries of LogoutConfirmList, and picking one calls
        // onLogoutConfirmed.
        AliyunUI.makeActionSheet(this, "您确定要注销么？", new LogoutConfirmList(this),
                this::onLogoutConfirmed).showMenu();
    }

    /**
     * The picked position is not read, since the sheet has a single entry. The callback carries a
     * mine-tab bundle and an aliyun-tab bundle, and it is stored in the static field before logout
     * is called, so it is already set when logout runs.
     */
    final void onLogoutConfirmed(int position) {
        Bundle mineBundle = new Bundle();
        mineBundle.putString("tab_", "mine");

        Bundle aliyunBundle = new Bundle();
        aliyunBundle.putString("tab_", "aliyun");

        CacheMode.loginCallback = new LogoutCallback(this, mineBundle, aliyunBundle);
        ARouter.getInstance().navigation(AccountService.class).logout();
    }

    // 初始化控件:Header
    private void renderHeader() {
        mHeader = (KAliyunHeader2) findViewById(R.id.common_header);
        mHeader.setTitle(getString(R.string.setting));
        mHeader.showLeft();
        mHeader.setLeftButtonClickListener(this::onBackClick);

        // Only the value update has an effect, flashing the upgrade item; a missing highLight_
        // extra or any other value leaves the items as they are.
        String tag = getIntent().getStringExtra("highLight_");
        if (!TextUtils.isEmpty(tag)) {
            switch (tag) {
                case "update":
                    moreUpgraView.flash();
                    break;
            }
        }
    }

    final void onBackClick(View v) {
        this.finish();
    }

    @Override
    public void onClick(View v) {
        // Each branch opens its target and then records a count under the Setting category with
        // its own label.
        switch (v.getId()) {
            case R.id.moreQaView:
                // Opens the feedback web page in a WindvaneActivity, titled with the setting_qa
                // string.
                WindvaneActivity.launch(
                        this,
                        "https://feedback.aliyun.com/aliyun/h5/m/feedbacks?productId=130&source=Wireless",
                        getString(R.string.setting_qa));
                TrackUtils.count("Setting","Feedback");
                break;
            case R.id.moreUpgraView:
                checkUpdate();
                TrackUtils.count("Setting","checkUpdate");
                break;
            case R.id.moreAboutView:
                AboutActivity.launch(this);
                TrackUtils.count("Setting","About");
                break;
        }
    }

    private void checkUpdate() {
        // The update check is done by whatever AppService ARouter supplies, with this activity
        // passed in.
        ARouter.getInstance().navigation(AppService.class).checkUpdate(this);
    }
}
