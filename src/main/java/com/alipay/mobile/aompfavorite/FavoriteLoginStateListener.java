/*
 * Reacts only to the login broadcast. It reads two boolean extras, logs them, and queues work on
 * the NORMAL executor. That work resets the favorite cache memory and then prehots the LIFE_APP
 * cache through the mini-app center delegate.
 */
package com.alipay.mobile.aompfavorite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alipay.mobile.aompfavorite.base.cache.FavoriteCacheManager;
import com.alipay.mobile.aompfavorite.miniappcenter.MiniAppCenterDelegateImpl;
import com.alipay.mobile.nebula.util.H5Log;

@Keep
public class FavoriteLoginStateListener extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            String action = intent.getAction();
            //登录成功时发送此广播
            if (TextUtils.equals(action, "com.alipay.security.login")) {
                // Used only in the log line; it does not affect the queued work.
                final boolean switchAccount = intent.getBooleanExtra("switchaccount", false);
                final boolean withPwd = intent.getBooleanExtra("com.alipay.security.withPwd", false);
                H5Log.d("FavoriteLoginStateListener", "switchaccount=" + switchAccount + ",withPwd=" + withPwd);

                // The surrounding try covers only reading the intent and scheduling. Exceptions
                // thrown inside run() happen later on the executor and are not caught here.
                ExecutorUtils.execute(ExecutorType.NORMAL, new Runnable() {
                    @Override
                    public void run() {
                        // Equivalent to passing withPwd straight through; a missing extra counts
                        // as false.
                        if (withPwd) {
                            FavoriteCacheManager.getInstance().resetMemory(true);
                        } else {
                            FavoriteCacheManager.getInstance().resetMemory(false);
                        }
                        MiniAppCenterDelegateImpl.getInstance().prehotCacaheByBizType("LIFE_APP", null);
                    }
                });

            }
        }catch (Exception e){
            H5Log.e("FavoriteLoginStateListener", e.toString());
        }

    }
}
