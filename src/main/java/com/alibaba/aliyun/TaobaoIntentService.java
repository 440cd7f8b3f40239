/*
 * Receives Agoo push messages and forwards each one to the Distributor. It first asks the
 * AppService whether the app has been initialised, and requests InitService if it has not. It then
 * offers the message extras as "push_compete_msg". Only when that handler reports failure is the
 * message passed on as "pushMsgH". Error, registration and unregistration events are only logged.
 */
package com.alibaba.aliyun;

import android.content.Context;
import android.content.Intent;

import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.component.InitService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.distributor.launcher.Distributor;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.galaxy.facade.ICallback;
import com.alibaba.android.utils.app.Logger;
import com.taobao.agoo.TaobaoBaseIntentService;

public class TaobaoIntentService extends TaobaoBaseIntentService {


    @Override
    public void onMessage(final Context context, final Intent intent) {
        Logger.debug("agoo_", "收到消息" + intent.getStringExtra("body"));
        try {
            AppService appService = ARouter.getInstance().navigation(AppService.class);
            // When ARouter yields no AppService the message is neither initialised for nor
            // forwarded; exceptions thrown during lookup are printed and the message is dropped.
            if (appService != null) {
                appService.isAppInit(new GenericsCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean isInit) {
                        super.onSuccess(isInit);
                        // Both branches forward the message; the only difference is that an
                        // uninitialised app first has InitService requested from ARouter.
                        if (!isInit) {
                            ARouter.getInstance().navigation(InitService.class);
                            forwardMessage(TaobaoIntentService.this, context, intent);
                        } else {
                            forwardMessage(TaobaoIntentService.this, context, intent);
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Static bridge so the anonymous callback can reach this service's processPushMessage.
     */
    public static void forwardMessage(TaobaoIntentService service, Context context, Intent intent) {
        service.processPushMessage(context, intent);
    }

    /**
     * 业务处理
     */
    public final void processPushMessage(final Context context, final Intent intent) {
        // The callback decides the route: success means a "push_compete_msg" handler took the
        // message, failure falls back to "pushMsgH".
        Distributor.getInstance().process(context, "push_compete_msg", intent.getExtras(), new ICallback() {

            @Override
            public void onSuccess(Object object) {
                Logger.error("agoo_", "is pushCompeteMsg");
            }

            @Override
            public void onFail(Object object) {
                Logger.debug("agoo_", "not pushCompeteMsg");
                // The fallback is sent with no callback, so its outcome is not observed.
                Distributor.getInstance().process(context, "pushMsgH", intent.getExtras(), null);
            }
        });
    }

    @Override
    public void onError(Context context, String errorMessage) {
        Logger.debug("agoo_", "错误了 " + errorMessage);
    }

    @Override
    public void onRegistered(Context context, String registerId) {

        Logger.debug("agoo_", "注册ed " + registerId);
    }

    @Override
    public void onUnregistered(Context context, String s) {
        Logger.debug("agoo_", "反注册ed " + s);
    }

}
