/*
 * Entry activity for notification clicks that arrive from vendor push channels. onMessage waits
 * for the app-initialized check, then handlePushIntent parses the JSON body and copies its title,
 * text, id and extras into the intent. A submitted task counts the message, reports the click and
 * marks the message read. The activity then either routes to the home page or first asks for
 * pattern verification when the app is protected. forwardToHome opens the home route and, on
 * arrival, hands the intent extras to the Distributor as "forward". The activity finishes itself
 * on every path.
 */
package com.alibaba.aliyun.component.push;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobilePlainResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.component.InitService;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request.SetMsgReaded;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.security.service.SecurityService;
import com.alibaba.aliyun.module.security.service.callback.SecurityCallback;
import com.alibaba.aliyun.module.security.service.enums.CheckType;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.distributor.launcher.Distributor;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.mercury.task.MercuryTask;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.text.EncodeUtils;
import com.alibaba.fastjson.JSON;
import com.taobao.agoo.BaseNotifyClickActivity;
import com.taobao.agoo.TaobaoRegister;

import java.util.Map;

/**
 * 第三方厂商推送的消息接收入口
 */
public class ThirdPartPushReceiverActivity extends BaseNotifyClickActivity {
    /**
     * These three services are looked up through ARouter in handlePushIntent. forwardToHome uses
     * appService, so it depends on that lookup having run first.
     */
    public SecurityService securityService;
    public AccountService accountService;
    public AppService appService;

    //分别将第三方推送收到的信息转发到普通推送代码处理
    public static void dispatchPushIntent(ThirdPartPushReceiverActivity target, Intent intent) {
        // Static wrapper around the instance method, called from the anonymous callback in
        // onMessage.
        target.handlePushIntent(intent);
    }

    public static void forwardPushIntent(ThirdPartPushReceiverActivity target, Intent intent) {
        // Reached from the verification success callback, after verification passes.
        target.forwardToHome(intent);
    }

    public final void handlePushIntent(final Intent intent) {
        // Sent before any parsing, so this event goes out even when the body is missing or
        // malformed.
        Bus.getInstance().send(ThirdPartPushReceiverActivity.this, new Message("new_message", null));

        securityService = ARouter.getInstance().navigation(SecurityService.class);
        accountService = ARouter.getInstance().navigation(AccountService.class);
        appService = ARouter.getInstance().navigation(AppService.class);

        try {
            // getExtras() returns null when the intent has no extras. The resulting exception is
            // caught and logged below, and finish() still runs.
            String body = intent.getExtras().getString("body");
            final String id = intent.getExtras().getString("id");
            // An empty body skips parsing and the background work, but the verification and
            // forwarding below still run.
            if (!TextUtils.isEmpty(body)) {
                final AgooMessageEntity entity = JSON.parseObject(body, AgooMessageEntity.class);
                // The id comes from the intent rather than the JSON body, and replaces any id the
                // body held.
                entity.id = id;
                intent.putExtra("push.title", entity.title);
                intent.putExtra("push.content", entity.text);
                intent.putExtra("id", entity.id);
                // An ext with the same key overwrites the extras set above, such as "id". If exts
                // is absent no extra fields are copied.
                if (entity.exts != null) {
                    for (Map.Entry<String, String> entry : entity.exts.entrySet()) {
                        intent.putExtra(entry.getKey(), entry.getValue());
                    }
                }

                // The Runnable captures entity, id and intent, which is why they are final.
                new MercuryTask(new Runnable() {
                    @Override
                    public void run() {
                        String text = entity.text;
                        if (!TextUtils.isEmpty(text)) {
                            // The counter name is "Push_" plus the MD5 of the text, so messages
                            // with identical text share one counter.
                            TrackUtils.count("APP", "Push_" + EncodeUtils.MD5(text));
                        }

                        // 上报厂商通道的消息点击
                        TaobaoRegister.clickMessage(ThirdPartPushReceiverActivity.this, id, null);

                        // id_ may come from the body's exts, which were copied into the intent
                        // above.
                        String msgId = intent.getExtras().getString("id_");
                        if (!TextUtils.isEmpty(msgId)) {
                            Mercury.getInstance().fetchData(new SetMsgReaded(msgId),
                                    Conditions.make(false, false, false),
                                    new GenericsCallback<CommonMobileResult<CommonMobilePlainResult>>() {
                                        @Override
                                        public void onSuccess(CommonMobileResult<CommonMobilePlainResult> data) {
                                            // Only a non-null result whose booleanValue is true
                                            // sends new_message again. Any other response is
                                            // ignored.
                                            if (data != null
                                                    && data.result != null
                                                    && data.result.booleanValue) {
                                                Bus.getInstance()
                                                        .send(ThirdPartPushReceiverActivity.this, new Message("new_message", null));
                                            }
                                        }
                                    });
                        }
                    }
                }).submit();
            }

            // A protected app needs pattern verification before forwarding. An unprotected app
            // forwards directly.
            if (securityService.isAppProtected(accountService)) {
                // When isVerification is true, the home page is opened first, then
                // reShowVerification is called with a null callback, so nothing forwards after it.
                if (securityService.isVerification()) {
                    forwardToHome(intent);
                    securityService.reShowVerification(accountService.getCurrentUid(), CheckType.PATTERN,
                            getString(R.string.security_verification_title), true,
                            null);
                } else {
                    // Otherwise forwarding waits for verification. On failure only a toast appears
                    // and the intent is never forwarded.
                    securityService.verification(accountService.getCurrentUid(), CheckType.PATTERN,
                            getString(R.string.security_verification_title), true,
                            new SecurityCallback() {
                                @Override
                                public void onSuccess(Object data) {
                                    forwardPushIntent(ThirdPartPushReceiverActivity.this, intent);
                                }

                                @Override
                                public void onFail(Object data) {
                                    AliyunUI.showToast(ThirdPartPushReceiverActivity.this.getString(R.string.welcome_verification_fail));
                                }
                            });
                }
            } else {
                forwardToHome(intent);
            }

        } catch (Exception e) {
            Logger.error("agoo_", "消息内容解析失败！" + e.getMessage());
        } finally {
            // finish() runs on every path, including parse failure, as soon as the calls above
            // return.
            finish();
        }
    }

    public final void forwardToHome(final Intent intent) {
        // The Distributor receives the extras only in onArrival, once the home route is reached. A
        // route that cannot be found is only logged.
        ARouter.getInstance().build("/app/home").navigation(this, new NavigationCallback() {
            @Override
            public void onFound(Postcard postcard) {
            }

            @Override
            public void onLost(Postcard postcard) {
                Logger.error("agoo_", "消息内容解析失败！");
            }

            @Override
            public void onArrival(Postcard postcard) {
                Distributor.getInstance().process(ThirdPartPushReceiverActivity.this, "forward", intent.getExtras(), null);
            }

            @Override
            public void onInterrupt(Postcard postcard) {

            }
        });
        // appReady is called right after navigation is requested, not on arrival. It needs the
        // appService field set by handlePushIntent.
        appService.appReady();
    }

    @Override
    public void onMessage(final Intent intent) {
        try {
            // A local lookup, separate from the field. If no AppService is found, the push is
            // dropped without any message.
            AppService appService = ARouter.getInstance().navigation(AppService.class);
            if (appService != null) {
                appService.isAppInit(new GenericsCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        super.onSuccess(data);

                        if (data) {
                            dispatchPushIntent(ThirdPartPushReceiverActivity.this, intent);
                        } else {
                            // 应用尚未初始化时先获取 InitService
                            ARouter.getInstance().navigation(InitService.class);
                            // Dispatch happens regardless of the result of the InitService lookup
                            // above.
                            dispatchPushIntent(ThirdPartPushReceiverActivity.this, intent);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Exceptions thrown synchronously by the lookup or by isAppInit are only printed.
            e.printStackTrace();
        }
    }
}
