/*
 * Runs HTTP GET requests off the caller's thread and hands each finished task back through a
 * Handler. dispatchSubmit queues a task on a private HandlerThread. There the DispatchHandler
 * executes the request synchronously with one shared OkHttp client. It then posts the same task
 * object to the response handler passed to the constructor. Both directions use the message code
 * dispatchWhat, so the receiver must check that code.
 */
package com.alibaba.aliyun.weex.https;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.concurrent.TimeUnit;

public class WXOkHttpDispatcher {

    /**
     * Message code for both the request and the reply messages; handleMessage ignores messages
     * with any other code.
     */
    public final static int dispatchWhat = 1;

    public final OkHttpClient client;
    public final HandlerThread thread;
    public Handler handler;
    public DispatchHandler requestHandler;

    /**
     * These values are in milliseconds, applied in createClient.
     */
    public static final int connectTimeout = 15000;
    public static final int writeTimeout = 20000;
    public static final int readTimeout = 20000;

    public WXOkHttpDispatcher(Handler handler) {
        this.handler = handler;
        client = createClient();
        thread = new HandlerThread("dispatcherThread");
        // The thread must be started before getLooper, which waits until its looper exists; one
        // looper means queued requests run one at a time.
        thread.start();
        requestHandler = new DispatchHandler(thread.getLooper(), client, this.handler);
    }

    public static OkHttpClient createClient() {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        client.setReadTimeout(readTimeout, TimeUnit.MILLISECONDS);
        client.setWriteTimeout(writeTimeout, TimeUnit.MILLISECONDS);
        return client;
    }


    /**
     * Returns at once; the task is filled in later on the dispatcher thread.
     */
    public void dispatchSubmit(WXHttpTask task) {
        requestHandler.sendMessage(requestHandler.obtainMessage(dispatchWhat, task));
    }

    public static class DispatchHandler extends Handler {

        public OkHttpClient client;
        public Handler responseHandler;

        public DispatchHandler(Looper looper, OkHttpClient client, Handler responseHandler) {
            super(looper);
            this.client = client;
            this.responseHandler = responseHandler;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == dispatchWhat) {
                WXHttpTask task = (WXHttpTask) msg.obj;
                Response response;
                WXHttpResponse result = new WXHttpResponse();
                try {
                    Request.Builder builder = new Request.Builder()
                            .header("User-Agent", "WeAppPlusPlayground/1.0")
                            .url(task.url);
                    Request request = builder.build();
                    Call call = client.newCall(request);
                    // This blocks the dispatcher thread, so later tasks wait until this request
                    // completes or times out.
                    response = call.execute();
                    result.code = response.code();
                    // The whole body is read into memory as bytes.
                    result.data = response.body().bytes();
                    // The response is attached to the task only on this success path.
                    task.response = result;
                    responseHandler.sendMessage(responseHandler.obtainMessage(dispatchWhat, task));
                } catch (Throwable e) {
                    e.printStackTrace();
                    result.code = 1000;
                    // Any Throwable from the request's URL, the call or the body read still posts
                    // the task back, with its response left unset.
                    responseHandler.sendMessage(responseHandler.obtainMessage(dispatchWhat, task));
                }
            }
        }
    }
}
