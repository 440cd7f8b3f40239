/*
 * Wraps a WebSocketConnection behind IWebSocketChannel and tracks a NEW/CONNECTED/CLOSED/ERROR
 * state. The connection reports back through the observer methods, and the open, close and text
 * callbacks post a Runnable to the handler, so mState changes and WebSocketChannelEvents calls run
 * on the handler's looper thread. connect and sendMessage must be called on that thread, and
 * checkState gates every step against mState. disconnect blocks for about a second until onClose
 * signals closeEventLock.
 */
package com.alipay.mobile.artvc.websocket;

import android.os.Handler;

import com.alipay.mobile.artvc.log.Log;

import de.tavendo.autobahn.WebSocket;
import de.tavendo.autobahn.WebSocketConnection;

import java.net.URI;

public class WebSocketChannel implements IWebSocketChannel, WebSocket.WebSocketConnectionObserver {

    //TAG
    private static final String TAG = "WebSocketChannel";

    //WebSocket状态
    public enum WebSocketConnectionState { NEW, CONNECTED, CLOSED, ERROR };

    //定义WebSocket的Callback
    public interface WebSocketChannelEvents {
        void onWebSocketConnected();
        void onWebSocketMsg(final String msg);
        void onWebSocketClose(final int code, final String reason);
        void onWebSocketError(final String description);
    }

    //WebSocket状态
    private WebSocketConnectionState mState;
    /**
     * Guards closeEvent: connect resets it to false, and onClose sets it to true and wakes the
     * waiting disconnect.
     */
    private final Object closeEventLock = new Object();
    private boolean closeEvent;

    //定义WebSocket与说明
    private WebSocketConnection mWSocket;
    private String mWSServerUrl;

    //WebSocket与上级Activity通信Callback
    private WebSocketChannelEvents mEvents;
    /**
     * Its looper thread owns mState; every posted Runnable and every WebSocketChannelEvents
     * callback runs there.
     */
    private final Handler mHandler;

    //定义信令
    private static final int STEP_CONNECT = 1;
    private static final int STEP_SEND = 2;
    private static final int STEP_MSG = 3;
    private static final int STEP_DISCONNECT = 4;
    private static final int STEP_ERROR = 5;
    private static final int STEP_CLOSE = 6;

    public WebSocketChannel(Handler handler, WebSocketChannelEvents events) {
        mHandler = handler;
        mEvents = events;
        mState = WebSocketConnectionState.NEW;
    }

    /**
     * Throws IllegalStateException when called off the handler looper's thread.
     */
    private void checkIfCalledOnValidThread() {
        if (Thread.currentThread() != mHandler.getLooper().getThread()) {
            throw new IllegalStateException("WebSocket method is not called on valid thread");
        }
    }

    /**
     * Returns whether step is allowed in the current mState and returns false for an unknown step.
     * For example, STEP_DISCONNECT passes in CONNECTED or ERROR but fails in NEW or CLOSED.
     * STEP_ERROR and STEP_CLOSE pass unless the state is already ERROR or CLOSED, so each is
     * reported only once per entry into that state.
     */
    private boolean checkState(int step){
        boolean ret = false;
        switch (step){
            case STEP_CONNECT:
                ret = (mState != WebSocketConnectionState.CONNECTED);
                break;
            case STEP_SEND:
                ret = (mState == WebSocketConnectionState.CONNECTED);
                break;
            case STEP_MSG:
                ret = (mState == WebSocketConnectionState.CONNECTED);
                break;
            case STEP_DISCONNECT:
                ret = (mState == WebSocketConnectionState.CONNECTED || mState == WebSocketConnectionState.ERROR);
                break;
            case STEP_ERROR:
                ret = (mState != WebSocketConnectionState.ERROR);
                break;
            case STEP_CLOSE:
                ret = (mState != WebSocketConnectionState.CLOSED);
                break;
        }
        Log.D(TAG, "checkState ret="+ret+";mState="+mState+";step="+step);
        return ret;
    }

    /**
     * Posting to the handler keeps the state change on the looper thread, and the STEP_ERROR check
     * stops a repeated error from calling onWebSocketError again.
     */
    private void notifyError(final String errorMsg) {
        Log.D(TAG, errorMsg);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(checkState(STEP_ERROR)) {
                    mState = WebSocketConnectionState.ERROR;
                    mEvents.onWebSocketError(errorMsg);
                }
            }
        });
    }

    @Override
    public void connect(String wsUrl) {
        checkIfCalledOnValidThread();
        // Allowed from NEW, CLOSED or ERROR; mState stays unchanged here and only becomes
        // CONNECTED when onOpen's posted Runnable runs.
        if(!checkState(STEP_CONNECT)){
            Log.D(TAG, "Connect error:WebSocket is already connected.");
            return;
        }
        mWSServerUrl = wsUrl;
        // Clearing the flag keeps a close event from an earlier connection from letting the next
        // disconnect return without waiting.
        synchronized (closeEventLock) {
            closeEvent = false;
        }

        try {
            mWSocket = new WebSocketConnection();
            mWSocket.a(new URI(mWSServerUrl), this);
        }catch (Exception e){
            Log.E(TAG,"connect exp:"+e.getMessage());
            notifyError("WebSocket connection error: " + e.toString());
        }
    }

    @Override
    public void disconnect() {
        try {
            // mState is set to CLOSED right away, so the STEP_CLOSE check in onClose's posted
            // Runnable fails and onWebSocketClose is not called for a locally requested
            // disconnect.
            if(checkState(STEP_DISCONNECT)) {
                mWSocket.b();
                mState = WebSocketConnectionState.CLOSED;
            }
        }catch (Exception e){
            Log.E(TAG,"sendMessage exp:"+e.getMessage());
        }
        // Wait (up to one second per try) for the websocket close event.
        synchronized (closeEventLock) {
            // The break after wait makes this a single wait that ends on notify or after 1000 ms;
            // only an interrupt loops back for another wait.
            while (!closeEvent) {
                try {
                    closeEventLock.wait(1000);
                    break;
                } catch (InterruptedException e) {
                    Log.D(TAG, "disconnect Wait error: " + e.toString());
                }
            }
        }
        Log.D(TAG, "Disconnecting WebSocket done.");
    }

    public WebSocketConnectionState getState() {
        return mState;
    }

    /**
     * Binary payloads are only logged and are not passed to mEvents.
     */
    @Override
    public void onBinaryMessage(byte[] payload) {
        Log.D(TAG, "onBinaryMessage WSS->C: " + payload);
    }

    @Override
    public void onClose(final WebSocket.WebSocketConnectionObserver.WebSocketCloseNotification code, final String reason) {
        Log.D(TAG, "WebSocket onClose Code=" + code + ";Reason=" + reason + ";State=" + mState);
        // The flag is set and notify is called before anything is posted, so a thread blocked in
        // disconnect is released without going through the handler.
        synchronized (closeEventLock) {
            closeEvent = true;
            closeEventLock.notify();
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(checkState(STEP_CLOSE)) {
                    mState = WebSocketConnectionState.CLOSED;
                    // ordinal() is the constant's position in WebSocketCloseNotification, not a
                    // protocol close code.
                    mEvents.onWebSocketClose(code.ordinal(), reason);
                }
            }
        });
    }

    @Override
    public void onOpen() {
        Log.D(TAG, "WebSocket onOpen connection opened to: " + mWSServerUrl);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Set without a state check, so an open from any state moves to CONNECTED.
                mState = WebSocketConnectionState.CONNECTED;
                mEvents.onWebSocketConnected();
            }
        });
    }

    @Override
    public void onRawTextMessage(byte[] payload) {
        Log.D(TAG, "onRawTextMessage WSS->C: " + payload);
    }

    @Override
    public void onTextMessage(final String msg) {
        Log.D(TAG, "onTextMessage WSS->C: " + msg);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Messages that arrive while the state is not CONNECTED, such as after disconnect
                // has set CLOSED, are dropped.
                if(checkState(STEP_MSG)){
                    mEvents.onWebSocketMsg(msg);
                }
            }
        });
    }

    @Override
    public void sendMessage(String message) {
        Log.D(TAG, "sendMessage state="+mState+";msg=" + message);
        checkIfCalledOnValidThread();
        // Outside CONNECTED, the message is only logged and dropped, and no error callback fires.
        if(checkState(STEP_SEND)) {
            mWSocket.a(message);
        }else{
            Log.D(TAG, "sendMessage error in state=" + mState + ";msg=" + message);
        }
    }
}
