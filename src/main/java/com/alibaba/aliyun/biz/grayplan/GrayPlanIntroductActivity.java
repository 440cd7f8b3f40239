/*
 * Introduction screen for the gray-release plan, with one button that starts login and then routes
 * to the welcome page, and another that quits the app. onCreate binds the views before initView
 * attaches this activity as their click listener, so that order must hold or the listener calls
 * would hit null views. Back presses share a timestamp field, so a second press within 1.5 seconds
 * of the toast is needed before the app exits.
 */
package com.alibaba.aliyun.biz.grayplan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.facade.ICallback;
import com.alibaba.android.utils.app.AppTools;
import com.alibaba.android.utils.app.Logger;

/**
 * 灰度计划说明.
 *
 */
public class GrayPlanIntroductActivity extends AliyunBaseActivity implements View.OnClickListener {
    /**
     * Time of the last back press that showed the toast, in epoch milliseconds; the starting value
     * of 0 makes the first press always show the toast.
     */
    public long lastBackPressTime = 0L;
    public KAliyunHeader2 header;
    public TextView requestButton;
    public TextView exitButton;

    private void initView() {
        requestButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
    }

    public static void launch(Activity actitity) {
        Intent intent = new Intent(actitity, GrayPlanIntroductActivity.class);
        actitity.startActivity(intent);
    }

    /**
     * 再按一次可退出应用
     */
    @Override
    public void onBackPressed() {
        // Example: presses at 10000 and 11200 ms differ by 1200, which is not over 1500, so the
        // second press exits; a gap of 1600 only shows the toast again and resets the timestamp.
        if (System.currentTimeMillis() - lastBackPressTime > 1500) {
            AliyunUI.showToast("再按一次退出应用");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            AliyunUI.cancelToast();
            AppTools.exitApp("actions_", "灰度介绍页，用户主动退出!");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.request_btn) {
            try {
                AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
                accountService.login(new ICallback() {
                    @Override
                    public void onSuccess(Object data) {
                        // Login success and login failure both route to the welcome page and close
                        // this screen, so the user leaves here whatever the login outcome.
                        ARouter.getInstance().build("/aliyun/welcome", "app")
                                .navigation();
                        finish();
                    }

                    @Override
                    public void onFail(Object data) {
                        ARouter.getInstance().build("/aliyun/welcome", "app")
                                .navigation();
                        finish();
                    }
                });
            } catch (Exception exception) {
                Logger.error("actions_", "灰度模式跳转到欢迎页失败！");
            }
        } else if (id == R.id.exit_btn) {
            AppTools.exitApp("actions_", "灰度版本用户没有登陆直接退出！");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gray_plan_introduct);
        header = (KAliyunHeader2) findViewById(R.id.header);
        requestButton = (TextView) findViewById(R.id.request_btn);
        exitButton = (TextView) findViewById(R.id.exit_btn);
        initView();
    }
}
