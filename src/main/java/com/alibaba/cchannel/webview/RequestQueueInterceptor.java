/*
 * A RequestQueue that signs outgoing WebView requests before they are queued, for both the
 * asynchronous and synchronous paths. When WebViewUtils.needSign accepts the URL, the body stream
 * is read into memory. The URL is then rewritten with a signature computed from the method, the
 * URL and the body bytes. The request is then handed to the normal RequestQueue with the possibly
 * replaced URL and stream.
 */
package com.alibaba.cchannel.webview;

import android.content.Context;
import android.net.WebAddress;
import android.net.http.EventHandler;
import android.net.http.RequestHandle;
import android.net.http.RequestQueue;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public final class RequestQueueInterceptor extends RequestQueue {

    public RequestQueueInterceptor(Context context) {
        super(context);
    }


    @Override
    public RequestHandle queueRequest(String url, WebAddress uri, String method, Map<String, String> headers, EventHandler eventHandler, InputStream bodyProvider, int bodyLength) {
        if (Log.isLoggable("RequestQueueInterceptor", Log.INFO)) {
            Log.i("RequestQueueInterceptor", "url:" + url + ",method:" + method + ",headers:" + headers + " on queueRequest!");
        }
        if (WebViewUtils.needSign(url)) {
            try {
                // Reading the body consumes the stream, so the signature and the request must both
                // be served from the same byte array.
                byte[] bytes = WebViewUtils.readFully(bodyProvider);
                if (bytes != null) {
                    // The caller's stream is now used up, so a fresh stream over the same bytes
                    // replaces it; without this the superclass would send an empty body. When
                    // readFully yields null, the original stream is kept.
                    bodyProvider = new ByteArrayInputStream(bytes);
                }
                url = WebViewUtils.sign(method, url, bytes);
            } catch (IOException e) {
                Log.e("RequestQueueInterceptor", "fail to sign url:" + url);
            }
        }
        RequestHandle requestHandle = super.queueRequest(url, uri, method, headers, eventHandler, bodyProvider, bodyLength);
        return requestHandle;
    }

    @Override
    public RequestHandle queueSynchronousRequest(String url, WebAddress uri, String method, Map<String, String> headers, EventHandler eventHandler, InputStream bodyProvider, int bodyLength) {
        if (Log.isLoggable("RequestQueueInterceptor", Log.INFO)) {
            Log.i("RequestQueueInterceptor", "url:" + url + ",method:" + method + ",headers:" + headers + " on queueSynchronousRequest!");
        }
        // Same signing steps as queueRequest, applied before the blocking enqueue.
        if (WebViewUtils.needSign(url)) {
            try {
                byte[] bytes = WebViewUtils.readFully(bodyProvider);
                if (bytes != null) {
                    bodyProvider = new ByteArrayInputStream(bytes);
                }
                url = WebViewUtils.sign(method, url, bytes);
            } catch (IOException e) {
                Log.e("RequestQueueInterceptor", "fail to sign url:" + url);
            }
        }
        RequestHandle requestHandle = super.queueSynchronousRequest(url, uri, method, headers, eventHandler, bodyProvider, bodyLength);
        return requestHandle;
    }



}
