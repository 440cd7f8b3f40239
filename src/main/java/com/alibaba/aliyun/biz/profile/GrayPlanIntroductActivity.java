/*
 * Shows an introduction screen to gray-version users who are not logged in and offers two ways
 * out. The request button starts login through the AccountService found by ARouter. Whether login
 * succeeds or fails, it opens the welcome page and closes this screen. The exit button quits the
 * app. The back key needs two presses within 1.5 seconds to quit.
 */
package com.alibaba.aliyun.biz.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.toast.ToastUtil;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.facade.ICallback;
import com.alibaba.android.utils.app.AppLogger;
import com.alibaba.android.utils.app.AppTools;

public class GrayPlanIntroductActivity extends AliyunBaseActivity implements View.OnClickListener {

    KAliyunHeader2 header;
    TextView requestBtn;
    TextView exitBtn;

    //上次按返回键的时间，用于连按两次退出
    private long doubleClickTimer = 0L;

    public static void launch(Activity context) {
        context.startActivity(new Intent(context, GrayPlanIntroductActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gray_plan_introduct);
        header = (KAliyunHeader2) findViewById(R.id.header);
        requestBtn = (TextView) findViewById(R.id.request_btn);
        exitBtn = (TextView) findViewById(R.id.exit_btn);
        initView();
    }

    private void initView() {
        requestBtn.setOnClickListener(this);
        exitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.request_btn:
                // Covers looking up the service and starting login; a thrown exception is only
                // logged and the user stays on this screen.
                try {
                    //走登录 -> 结束后跳转到欢迎页
                    ARouter.getInstance().navigation(AccountService.class)
                            .login(new ICallback() {
                                @Override
                                public void onSuccess(Object o) {
                                    // Same steps as onFail below, so the welcome page opens
                                    // whatever the login outcome.
                                    ARouter.getInstance()
                                            .build("/aliyun/welcome", "app")
                                            .navigation();
                                    GrayPlanIntroductActivity.this.finish();
                                }

                                @Override
                                public void onFail(Object o) {
                                    ARouter.getInstance()
                                            .build("/aliyun/welcome", "app")
                                            .navigation();
                                    GrayPlanIntroductActivity.this.finish();
                                }
                            });
                } catch (Exception e) {
                    AppLogger.error("actions_", "灰度模式跳转到欢迎页失败！");
                }
                break;
            case R.id.exit_btn:
                AppTools.exitApp("actions_", "灰度版本用户没有登陆直接退出！");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Since the timer starts at 0, the first press always shows the hint. A second press 1200
        // ms later gives 1200, which is not above 1500, so the app exits. At 2000 ms the hint
        // shows again and the timer restarts.
        if (System.currentTimeMillis() - doubleClickTimer > 1500L) {
            ToastUtil.showToast("再按一次退出应用");
            doubleClickTimer = System.currentTimeMillis();
        } else {
            // Clears the pending hint before the app exits.
            ToastUtil.cancelToast();
            AppTools.exitApp("actions_", "灰度介绍页，用户主动退出!");
        }
    }
}
