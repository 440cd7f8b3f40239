/*
 * Shows a native login-confirmation page built from the title, subtitle, content and token that
 * AuthComponent passes in, and reports the user's answer to the server. Confirm, cancel and the
 * back key each log an analytics click and submit CONFIRMED or CANCELED for the token; the page
 * closes when the RPC returns. On destroy it removes the token's pending message from
 * AuthComponent, so retryPending no longer re-dispatches it.
 */
package com.taobao.android.verification.auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.base.ui.BaseActivity;
import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.rpc.RpcRequest;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.service.RpcService;
import com.ali.user.mobile.service.ServiceFactory;
import com.taobao.android.verification.R;
import com.taobao.android.verification.auth.model.MtopAkeyTokenUpdateResponseData;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.HashMap;
import java.util.Map;

/**
 * 原生登录授权页面
 */
public class AuthNativeActivity extends BaseActivity {
    /**
     * Filled from intent extras in onCreate. token is the key sent to the server and is also used
     * for removal in onDestroy.
     */
    public String title;
    public String subTitle;
    public String content;
    public String token;
    /**
     * Page name shared by the page-view event and the button-click events.
     */
    public final String PAGE_NAME = "Page_Login_Confirm";

    @Override
    public int getLayoutContent() {
        return R.layout.com_ali_user_activity_auth_native;
    }

    @Override
    public void initViews() {
        // An empty title keeps the action bar's default title.
        if(getSupportActionBar() != null && !TextUtils.isEmpty(title)){
            getSupportActionBar().setTitle(title);
        }
        TextView subtitleTv = (TextView) findViewById(R.id.ali_user_membercenter_auth_native_subtitle);
        subtitleTv.setText(subTitle);
        TextView contentTv = (TextView) findViewById(R.id.ali_user_membercenter_auth_native_content);
        contentTv.setText(content);
        TextView okBtn = (TextView) findViewById(R.id.ali_user_membercenter_auth_native_ok_tv);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(PAGE_NAME, "Button-Confirm");
                UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
                submitAkeyStatus("CONFIRMED");
            }
        });
        TextView cancelBt = (TextView) findViewById(R.id.ali_user_membercenter_auth_native_cancel_tv);
        cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(PAGE_NAME, "Button-Cancel");
                UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
                submitAkeyStatus("CANCELED");
            }
        });
    }

    /**
     * Logs one page-view event each time the activity is created.
     */
    public final void reportPageView(){
        UTHitBuilders.UTCustomHitBuilder utBuilder = new UTHitBuilders.UTCustomHitBuilder("Login_Confirm");
        utBuilder.setEventPage(PAGE_NAME);
        UTAnalytics.getInstance().getDefaultTracker().send(utBuilder.build());
    }

    /**
     * Sends the same event and status as the cancel button; used by the back key.
     */
    public final void cancelAuth(){
        UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(PAGE_NAME, "Button-Cancel");
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        submitAkeyStatus("CANCELED");
    }

    /**
     * Sends the status with the token and an empty ext map, and both callbacks finish the page. A
     * server message is toasted when actionType is "toast" in any letter case. On an error without
     * such a message, only a confirmation shows a network error, so a failed cancel is silent.
     */
    public final void submitAkeyStatus(final String status) {
        RpcRequest rpcRequest = new RpcRequest();
        rpcRequest.API_NAME = "mtop.alibaba.havana.login.akeytoken.update";
        rpcRequest.VERSION = "1.0";
        rpcRequest.NEED_ECODE = true;
        rpcRequest.NEED_SESSION = true;
        rpcRequest.addParam("token", token);
        rpcRequest.addParam("status", status);
        Map<String, String> ext = new HashMap<>();
        rpcRequest.addParam("ext", ext);
        rpcRequest.requestSite = DataProviderFactory.getDataProvider().getSite();
        RpcService rpcService = ServiceFactory.getService(RpcService.class);
        rpcService.remoteBusiness(rpcRequest, MtopAkeyTokenUpdateResponseData.class, new RpcRequestCallback() {
            @Override
            public void onSuccess(RpcResponse rpcResponse) {
                if (rpcResponse != null && !TextUtils.isEmpty(rpcResponse.actionType) && TextUtils.equals(rpcResponse.actionType.toLowerCase(), "toast")) {
                    Toast.makeText(getApplicationContext(), rpcResponse.message, Toast.LENGTH_SHORT).show();
                }
                finish();
            }

            @Override
            public void onError(RpcResponse rpcResponse) {
                if (rpcResponse != null && !TextUtils.isEmpty(rpcResponse.actionType) && TextUtils.equals(rpcResponse.actionType.toLowerCase(), "toast")) {
                    Toast.makeText(getApplicationContext(), rpcResponse.message, Toast.LENGTH_SHORT).show();
                } else {
                    if (TextUtils.equals(status, "CONFIRMED")) {
                        Toast.makeText(getApplicationContext(), R.string.aliuser_network_error, Toast.LENGTH_SHORT).show();
                    }
                }
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The cancel is submitted first, and super.onBackPressed then closes the page without
        // waiting for the reply.
        cancelAuth();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so the fields are already set when the base
        // class's creation logic runs.
        Intent intent = getIntent();
        if(intent != null){
            title = intent.getStringExtra("title");
            subTitle = intent.getStringExtra("subTitle");
            content = intent.getStringExtra("content");
            token = intent.getStringExtra("token");
        }
        super.onCreate(savedInstanceState);
        reportPageView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, whether or not the user answered, so the message leaves the
        // pending list either way.
        AuthComponent.getInstance(getApplicationContext()).removePendingByToken(token);
    }
}
