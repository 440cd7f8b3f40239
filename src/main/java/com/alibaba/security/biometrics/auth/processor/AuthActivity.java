/*
 * Base Activity for authentication screens that reports results back to the processor that
 * launched it. onCreate reads the processor name from the launch Intent, takes the AuthContext
 * that the processor stored under this class name, and starts a private HandlerThread.
 * sendResponseSuccess, sendResponseError and onMessage tag a result Bundle with callback type 1, 2
 * or 3 and pass it to sendResult. sendResult broadcasts the Bundle on the handler thread under an
 * action equal to the processor name. The success and error methods also finish the Activity.
 */
package com.alibaba.security.biometrics.auth.processor;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.alibaba.security.biometrics.AuthContext;
import com.alibaba.security.biometrics.b.BroadcastHub;
import com.alibaba.security.biometrics.e.Logger;
import com.alibaba.security.biometrics.face.auth.model.ErrorReporter;
import com.taobao.verify.Verifier;

/**
 * <p/>
 * Activity基类
 */
public class AuthActivity extends Activity {
    /**
     * 当前的认证环境
     */
    protected AuthContext authContext;
    /**
     * 认证处理器名称
     */
    protected String processorName;
    /**
     * 处理Messge的Handler线程
     */
    protected HandlerThread handlerThread;
    /**
     * 处理Messge的Handler
     */
    protected Handler handler;
    /**
     * 广播中心
     */
    protected BroadcastHub broadcastHub;

    /**
     * 构造方法
     */
    public AuthActivity() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    /**
     * 得到认证环境
     *
     * @return 认证环境
     */
    public AuthContext getAuthContext() {
        return authContext;
    }

    /**
     * 获取认证参数
     *
     * @return 认证参数
     */
    protected Bundle getAuthParams() {
        return authContext != null ? authContext.getAuthParams() : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The volume keys adjust STREAM_MUSIC rather than the default stream while this Activity
        // is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        if (getIntent() != null && getIntent().getExtras() != null) {
            // K_PROCESSOR_NAME is the processor's unique name and becomes the Intent action of
            // every result broadcast; a missing extra leaves processorName null.
            processorName = getIntent().getExtras().getString("K_PROCESSOR_NAME");
        }
        // The context is removed rather than read, so it is handed over only once, keyed by the
        // concrete subclass name that the processor must have used when storing it.
        authContext = AuthActivityProcessor.removeAuthContext(getClass().getName());
        handlerThread = new HandlerThread("AuthActivity");
        handlerThread.start();
        // The Handler runs on the background thread, so the broadcasts from sendResult leave the
        // main thread and go out in the order they were posted.
        handler = new Handler(handlerThread.getLooper());
    }

    @Override
    protected void onDestroy() {
        // Results already posted are delivered before the handler thread stops.
        final HandlerThread thread = handlerThread;
        handler.post(new Runnable() {
            @Override
            public void run() {
                thread.quit();
            }
        });
        super.onDestroy();
    }

    /**
     * 发送响应，成功
     *
     * @param resultData 认证相应参数
     */
    public void sendResponseSuccess(Bundle resultData) {
        Bundle data = new Bundle();
        if (resultData != null) {
            data.putAll(resultData);
        }
        // Keys from resultData are copied first, so type 1 overrides any K_CALLBACK_TYPE they
        // held; the receiver maps 1, and a missing type, to onSuccess.
        data.putInt("K_CALLBACK_TYPE", 1);
        sendResult(data);
        // The Activity finishes at once, while the posted result is delivered later on the handler
        // thread.
        finish();
    }

    /**
     * 发送响应，失败
     *
     * @param errorCode    错误码
     * @param propertyBndl 认证相应参数
     */
    public void sendResponseError(int errorCode, Bundle propertyBndl) {
        Bundle data = new Bundle();
        if (propertyBndl != null) {
            data.putAll(propertyBndl);
        }
        data.putInt("K_CALLBACK_TYPE", 2);
        // The receiver reads K_CALLBACK_ERRORCODE with -1 as its default when the key is absent.
        data.putInt("K_CALLBACK_ERRORCODE", errorCode);
        sendResult(data);
        finish();
    }

    /**
     * 发送消息
     *
     * @param message 消息内容
     */
    public void onMessage(String message, Bundle propertyBndl) {
        Bundle data = new Bundle();
        if (propertyBndl != null) {
            data.putAll(propertyBndl);
        }
        // Type 3 is an intermediate message: the Activity stays open and the processor's receiver
        // stays registered.
        data.putInt("K_CALLBACK_TYPE", 3);
        data.putString("K_CALLBACK_MESSAGE", message);
        sendResult(data);
    }

    /**
     * 发送结果
     *
     * @param data 结果数据
     */
    protected void sendResult(final Bundle data) {
        // Without an AuthContext nothing is sent, for example when no processor stored a context
        // for this Activity class before it started.
        if (authContext != null) {
            handler.post(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        String.valueOf(Verifier.class);
                    }
                }

                @Override
                public void run() {
                    try {
                        Intent intent = new Intent(processorName);
                        if (data != null) {
                            intent.putExtra("K_CALLBACK_RESULTDATA", data);
                        }
                        // The same result goes out twice: once as a system broadcast limited to
                        // the app's own package, and once through BroadcastHub, where the
                        // processor's AuthBroadCastReceiver is registered.
                        Intent packageIntent = new Intent(intent);
                        packageIntent.setPackage(authContext.getContext().getPackageName());
                        authContext.getContext().sendBroadcast(packageIntent);
                        if (broadcastHub == null) {
                            broadcastHub = BroadcastHub.getInstance(getApplicationContext());
                        }
                        broadcastHub.sendBroadcast(intent);
                    } catch (Throwable throwable) {
                        Bundle bd = new Bundle();
                        bd.putString("msg", "FaceLivenessActivity.sendResponse");
                        bd.putString("stack", ErrorReporter.getStack(throwable));
                        ErrorReporter.i().record("10099", bd);
                        Logger.e("sendResponse:" + throwable.getMessage());
                    }
                }
            });
        }
    }

}
