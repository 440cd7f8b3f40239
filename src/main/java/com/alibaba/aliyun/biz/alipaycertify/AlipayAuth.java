/*
 * Starts Alipay authentication by fetching auth info through Mercury, skipping the cache;
 * AuthInfoCallback and AuthRunnable are each given this instance. Outcomes reach the caller
 * through the notify methods, each forwarding to the optional listener and doing nothing when none
 * is set. The setter and most notify methods share the instance lock, so swapping the listener
 * cannot interleave with their callbacks.
 */
package com.alibaba.aliyun.biz.alipaycertify;

import android.app.Activity;

import com.alibaba.aliyun.common.CacheMode;
import com.alibaba.aliyun.component.datasource.core.DataSourceHolder;
import com.alibaba.aliyun.component.datasource.entity.student.AlipayAuthInfo;
import com.alibaba.aliyun.component.datasource.paramset.student.GetAlipayAuthInfo;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.AppLog;

/**
 * 支付宝认证
 */
public class AlipayAuth {

    Activity activity;
    AlipayAuthInfo authInfo;
    String userId;

    public AlipayAuth(Activity activity) {
        this.activity = activity;
        // Read once at construction and used here only for the start log line.
        userId = DataSourceHolder.mProvider.getUserId();
    }

    private AuthResultListener resultListener = null;

    Thread authThread;
    Runnable authRunnable = new AuthRunnable(this);

    /**
     * Only issues the info request; results arrive later through the notify methods.
     */
    public void startAuth() {
        requestAuthInfo();
    }

    public interface AuthResultListener {
        public void success(AuthResult result);

        public void authKeySuccess();

        //authKey请求失败
        public void authKeyException(String errorMsg);

        public void exception(String errorMsg);

        void cancel();
    }

    public synchronized void setResultListener(AuthResultListener resultListener) {
        this.resultListener = resultListener;
    }

    private void requestAuthInfo() {
        AppLog.info(getClass().getName(), userId + ": start alipay auth");
        Mercury.getInstance().fetchData(new GetAlipayAuthInfo(), CacheMode.UNUSECACHE_DONTCACHE_NOSERCURY, new AuthInfoCallback(this));
    }

    final synchronized void notifyAuthKeySuccess() {
        if (resultListener != null) {
            resultListener.authKeySuccess();
        }
    }

    synchronized void notifyAuthKeyException(String errorMsg) {
        if (resultListener != null) {
            resultListener.authKeyException(errorMsg);
        }
    }

    final synchronized void notifyException(String errorMsg) {
        if (resultListener != null) {
            // A null message is replaced with a fixed server-error text telling the user to try
            // again later, so the listener never receives null.
            if (errorMsg == null) {
                resultListener.exception("服务器错误，请稍后重试");
            } else {
                resultListener.exception(errorMsg);
            }
        }
    }

    final synchronized void notifyCancel() {
        if (resultListener != null) {
            resultListener.cancel();
        }
    }

    synchronized void notifySuccess(AuthResult authResult) {
        if (resultListener != null) {
            resultListener.success(authResult);
        }
    }

}
