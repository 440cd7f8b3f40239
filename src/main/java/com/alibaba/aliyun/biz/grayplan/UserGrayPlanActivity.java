/*
 * Screen that lets a user join or leave the public beta plan, chosen by the action extra passed
 * through the router. onCreate binds the views, sets up the header, reads the action, and then
 * initViews labels the single button and wires it to register or unregister. Each request carries
 * the app's version code and name, and its callbacks write the outcome into resultMessage. An
 * action other than the two constants leaves the button text unset, and a click then only reveals
 * the result text.
 */
package com.alibaba.aliyun.biz.grayplan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.paramset.PlainResult;
import com.alibaba.aliyun.component.datasource.paramset.gray.UserGrayRegister;
import com.alibaba.aliyun.component.datasource.paramset.gray.UserGrayUnregister;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.AppTools;

/**
 * 灰度计划，提供用户填写注册入口.
 *
 */
@Route(path = "/aliyun/grayplan", extras = -2147483647)
public class UserGrayPlanActivity extends AliyunBaseActivity {

    public static final String EXTRA_ACTION = "action";
    public static final String REGITSTER = "register";
    public static final String UNREGISTER = "unregister";

    public KAliyunHeader header;

    /**
     * Set once from the intent in onCreate; stays null when the intent carries no action extra.
     */
    public String action;

    public TextView resultMessage;

    public TextView requestButton;

    private void initViews() {
        // The constant is on the left of equals, so a null action matches neither branch and
        // throws no exception.
        if (REGITSTER.equals(action)) {
            requestButton.setText(getString(R.string.beta_join_public_plan));
        } else if (UNREGISTER.equals(action)) {
            requestButton.setText(getString(R.string.beta_exit_public_plan));
        }
        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result area is shown before the request starts, so the outcome text that the
                // callbacks set later is visible.
                resultMessage.setVisibility(View.VISIBLE);
                if (REGITSTER.equals(action)) {
                    register();
                } else if (UNREGISTER.equals(action)) {
                    unregister();
                }
            }
        });
    }

    /**
     * Navigates through the router rather than an explicit Intent, so route interceptors run and
     * the action reaches onCreate as the EXTRA_ACTION string extra.
     */
    public static void launch(Context context, String action) {
        ARouter.getInstance()
                .build("/aliyun/grayplan")
                .withString(UserGrayPlanActivity.EXTRA_ACTION, action)
                .navigation(context);
    }

    public final void initHeader() {
        header.setTitle(getString(R.string.beta_user_public_plan));
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        header.showLeft();
    }

    public final void register() {
        // Sends the version code, converted to a string, together with the version name; on
        // success the button is hidden so the request cannot be sent again from this screen, while
        // failure and exception leave it visible for a retry.
        Mercury.getInstance().fetchData(new UserGrayRegister(String.valueOf(AppTools.getVersionCode(this)), AppTools.getVersionName(this)),
                Conditions.make(false, false, false), new DefaultCallback<PlainResult>(this, "", getString(R.string.gray_request_ing)) {


                    @Override
                    public void onSuccess(PlainResult plainResult) {
                        // Each override calls the DefaultCallback handling first and sets the
                        // result text after it.
                        super.onSuccess(plainResult);
                        resultMessage.setText(getString(R.string.gray_register_sucess));
                        requestButton.setVisibility(View.GONE);
                    }

                    @Override
                    public void onException(HandlerException exception) {
                        super.onException(exception);
                        resultMessage.setText(getString(R.string.gray_request_fail));
                    }

                    @Override
                    public void onFail(Object state) {
                        super.onFail(state);
                        resultMessage.setText(getString(R.string.gray_request_fail));
                    }
                });


    }

    public final void unregister() {
        // Same flow as register but with the unregister request; exception and failure show the
        // same text, so the user sees no difference between the two cases.
        Mercury.getInstance().fetchData(new UserGrayUnregister(String.valueOf(AppTools.getVersionCode(this)), AppTools.getVersionName(this)),
                Conditions.make(false, false, false), new DefaultCallback<PlainResult>(this, "", getString(R.string.gray_request_ing)) {


                    @Override
                    public void onSuccess(PlainResult plainResult) {
                        super.onSuccess(plainResult);
                        requestButton.setVisibility(View.GONE);
                        resultMessage.setText(getString(R.string.gray_unregister_success));
                    }

                    @Override
                    public void onException(HandlerException exception) {
                        super.onException(exception);
                        resultMessage.setText(getString(R.string.gray_request_fail));
                    }

                    @Override
                    public void onFail(Object state) {
                        super.onFail(state);
                        resultMessage.setText(getString(R.string.gray_request_fail));
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_gray_plan_activity);
        resultMessage = (TextView) findViewById(R.id.result_message);
        header = (KAliyunHeader) findViewById(R.id.header);
        requestButton = (TextView) findViewById(R.id.request_btn);
        initHeader();
        // The action must be read before initViews runs, because initViews picks the button label
        // and click behaviour from it.
        Intent intent = getIntent();
        if (intent != null) {
            action = intent.getStringExtra(EXTRA_ACTION);
        }
        initViews();
    }
}
