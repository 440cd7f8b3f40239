/*
 * Lets the user join or leave the public beta plan, as chosen by the caller through the "action"
 * extra. "register" or "unregister" sets the button text and picks which request a click sends.
 * Both requests send the app's version code as a string plus its version name, with all three
 * RequestOptions flags false. On success the message view shows the outcome and the button is
 * hidden. Failure or an exception shows the failure text and keeps the button for a retry. Any
 * other action leaves the layout's default text, and a click only reveals the message view.
 */
package com.alibaba.aliyun.biz.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DataSourceCallback;
import com.alibaba.aliyun.base.component.datasource.paramset.ParamSetResult;
import com.alibaba.aliyun.component.datasource.paramset.gray.UserGrayRegister;
import com.alibaba.aliyun.component.datasource.paramset.gray.UserGrayUnregister;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.RequestOptions;
import com.alibaba.android.mercury.client.MercuryClient;
import com.alibaba.android.utils.app.AppTools;

@Route(
        path = "/aliyun/grayplan",
        extras = -2147483647
)
public class UserGrayPlanActivity extends AliyunBaseActivity {

    //跳转传递的ACTION -> 用于用户主动选择加入或者退出用户公测计划
    private static final String ACTION = "action";
    //请求类型
    public static final String REGITSTER = "register";
    /**
     * Callers pass one of these two values; they are compared with equals, so a null action
     * matches neither.
     */
    public static final String UNREGISTER = "unregister";
    //数据请求类型
    private String request;
    //用于展示请求结果或者请求成功
    TextView mResultMessage;
    //简单定义ToolBar
    KAliyunHeader mHeader;
    //请求按钮
    TextView mRequestBtn;

    public static void launch(Context mContext, String action) {
        ARouter.getInstance()
                .build("/aliyun/grayplan")
                .withString(ACTION, action)
                .navigation(mContext);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_gray_plan_activity);
        mResultMessage = (TextView) findViewById(R.id.result_message);
        mHeader = (KAliyunHeader) findViewById(R.id.header);
        mRequestBtn = (TextView) findViewById(R.id.request_btn);
        // Only needs the bound header, so it can run before the action is read; initViews must
        // come after, since it reads request.
        initHeader();
        //获取用户的选择信息
        Intent intent = getIntent();
        // A null intent leaves request null, so neither request can be sent.
        if(intent != null){
            request = intent.getStringExtra(ACTION);
        }
        initViews();
    }

    private void initViews(){
        // An unmatched action keeps whatever text the layout gives the button.
        if(REGITSTER.equals(request)){
            mRequestBtn.setText("加入公测计划");
        }else if(UNREGISTER.equals(request)){
            mRequestBtn.setText("含泪退出公测计划");
        }
        mRequestBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Revealed on every click, before any reply, so it shows its current text until a
                // callback replaces it.
                mResultMessage.setVisibility(View.VISIBLE);
                if(REGITSTER.equals(request)){
                    registerGray();
                }else if(UNREGISTER.equals(request)){
                    unregisterGray();
                }
            }
        });
    }

    /**
     * 初始化ToolBar -> 支持返回按钮
     */
    private void initHeader(){
        mHeader.setTitle("用户公测计划");
        mHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        mHeader.showLeft();
    }

    private void registerGray(){
        // Each click sends a new request; nothing blocks repeats until success hides the button.
        MercuryClient.getInstance().fetchData(
                new UserGrayRegister(String.valueOf(AppTools.getVersionCode(this)), AppTools.getVersionName(this)),
                RequestOptions.make(false, false,false),
                new DataSourceCallback<ParamSetResult>(this,"",getString(R.string.gray_request_ing)) {
                    @Override public void onSuccess(ParamSetResult data) {
                        // Goes through the helper, which calls super.onSuccess first so the base
                        // callback's success handling still runs.
                        handleRegisterResult(data);
                    }
                    public void handleRegisterResult(ParamSetResult result){
                        super.onSuccess(result);
                        mResultMessage.setText(getString(R.string.gray_register_sucess));
                        // Hiding the button after success stops a second register request.
                        mRequestBtn.setVisibility(View.GONE);
                    }
                    // Failure keeps the button visible so the user can retry.
                    @Override public void onFail(Object data) {
                        super.onFail(data);
                        mResultMessage.setText(getString(R.string.gray_request_fail));
                    }
                    // A handler exception gets the same failure text as onFail.
                    @Override public void onException(HandlerException e) {
                        super.onException(e);
                        mResultMessage.setText(getString(R.string.gray_request_fail));
                    }
                }
        );
    }

    private void unregisterGray(){
        // Same flow as registerGray, but with the unregister parameter set and the leave message.
        MercuryClient.getInstance().fetchData(
                new UserGrayUnregister(String.valueOf(AppTools.getVersionCode(this)), AppTools.getVersionName(this)),
                RequestOptions.make(false,false,false),
                new DataSourceCallback<ParamSetResult>(this,"",getString(R.string.gray_request_ing)){
                    @Override public void onSuccess(ParamSetResult data) {
                        // Delegates like the register case so super.onSuccess still runs first.
                        handleUnregisterResult(data);
                    }
                    public void handleUnregisterResult(ParamSetResult result){
                        super.onSuccess(result);
                        // Hidden after a successful leave, so the request cannot be sent twice
                        // from this screen.
                        mRequestBtn.setVisibility(View.GONE);
                        mResultMessage.setText(getString(R.string.gray_unregister_success));
                    }
                    // The button stays visible for a retry.
                    @Override public void onFail(Object data) {
                        super.onFail(data);
                        mResultMessage.setText(getString(R.string.gray_request_fail));
                    }
                    // Shows the same failure text as onFail.
                    @Override public void onException(HandlerException e) {
                        super.onException(e);
                        mResultMessage.setText(getString(R.string.gray_request_fail));
                    }
                }
        );
    }
}
