/*
 * Simpler facade over AuthContext for face authentication. Each process call wraps the caller's
 * AuthCallback2 in an AuthContext.AuthCallback that forwards events with this facade in place of
 * the inner context. It then starts a BIO_FACE run through the typed process overload.
 */
package com.alibaba.security.biometrics;

import android.content.Context;
import android.os.Bundle;

public class AuthContext2 {
    public static String VERSION = "2.3.2.3 20190718";
    public static String KEY_RESULT_DATA = "K_RESULT_DATA";
    /**
     * Created in the constructor; process returns false if a subclass sets it to null.
     */
    protected AuthContext authContext;

    public AuthContext2(Context context) {
        authContext = new AuthContext(context);
    }

    /**
     * @param params   启动刷脸的参数
     * @param callback 刷脸回调
     * @return 成功启动等待结果，返回true，失败会返回false。
     */
    public boolean process(Bundle params, AuthCallback2 callback) {
        // The return value is whatever AuthContext.process returns, so false means the run did not
        // start or failed to start.
        boolean result = false;
        if (authContext != null) {
            // Each forwarded event checks callback for null, so a null callback still starts a run
            // whose events are dropped.
            AuthContext.AuthCallback authCallback = new AuthContext.AuthCallback() {

                @Override
                public void onSuccess(AuthContext authContext, Bundle data) {
                    if (callback != null) {
                        callback.onSuccess(AuthContext2.this, data);
                    }
                }

                @Override
                public int onBeforeRetry(AuthContext authContext, Bundle data) {
                    // Always returns 0 and never reaches AuthCallback2, which has no retry hook.
                    return 0;
                }

                @Override
                public void onError(AuthContext authContext, int errorCode, Bundle data) {
                    if (callback != null) {
                        callback.onError(AuthContext2.this, errorCode, data);
                    }
                }

                @Override
                public void onMessage(AuthContext authContext, String msg, Bundle data) {
                    if (callback != null) {
                        callback.onMessage(AuthContext2.this, msg, data);
                    }
                }

                @Override
                public void onRecordVideo(AuthContext authContext, String msg, boolean isSuccess) {
                    if (callback != null) {
                        callback.onRecordVideo(AuthContext2.this, msg, isSuccess);
                    }
                }

                @Override
                public void onFinish(Bundle data) {
                    if (callback != null) {
                        callback.onFinish(data);
                    }
                }

                @Override
                public void doRecord(Bundle data) {
                    if (callback != null) {
                        callback.doRecord(data);
                    }
                }
            };
            // The typed overload does not check for a run already in PROCESSING state, so repeated
            // calls all reach the processor chain.
            result = authContext.process(AuthContext.AuthType.BIO_FACE, params, authCallback);
        }
        return result;
    }

    /**
     * Mirror of AuthContext.AuthCallback keyed to AuthContext2; it has no onBeforeRetry and no
     * CALLBACK_TYPE_CONTINUE_IMG or CALLBACK_TYPE_RECORD_VIDEO constants.
     */
    public interface AuthCallback2 {
        public final static String KEY_CALLBACK_TYPE = "K_CALLBACK_TYPE";
        public final static String KEY_CALLBACK_ERRORCODE = "K_CALLBACK_ERRORCODE";
        public final static String KEY_CALLBACK_MESSAGE = "K_CALLBACK_MESSAGE";
        public final static String KEY_CALLBACK_RESULTDATA = "K_CALLBACK_RESULTDATA";
        public final static String KEY_RECORD_CODE = "code";
        public final static String KEY_RECORD_MSG = "msg";
        public final static int CALLBACK_TYPE_SUCCESS = 1;
        public final static int CALLBACK_TYPE_ERROR = 2;
        public final static int CALLBACK_TYPE_MESSAGE = 3;

        /**
         * 检测到人脸的Message值。
         */
        public final static int MSG_ONFACEDETECT = 1;

        /**
         * 成功获取结果的回调。
         *
         * @param authContext2 认证器
         * @param data        业务数据
         */
        void onSuccess(AuthContext2 authContext2, Bundle data);

        /**
         * 错误回调
         *
         * @param authContext2 认证器
         * @param errorCode   错误码
         * @param data        业务数据
         */
        void onError(AuthContext2 authContext2, int errorCode, Bundle data);

        /**
         * 消息回调
         *
         * @param authContext2 认证器
         * @param msg         消息内容
         * @param data        业务数据
         */
        void onMessage(AuthContext2 authContext2, String msg, Bundle data);

        /**
         * 录制回调
         *
         * @param authContext 认证器
         * @param videoPath   视频路径
         * @param isSuccess   是否成功
         */
        void onRecordVideo(AuthContext2 authContext, String videoPath, boolean isSuccess);

        /**
         * The adapter built in process never calls this method.
         */
        void onContinueImage(AuthContext2 authContext, Bundle data);

        /**
         * 结束回调
         *
         * @param data 业务数据
         */
        void onFinish(Bundle data);

        void doRecord(Bundle data);
    }

}
