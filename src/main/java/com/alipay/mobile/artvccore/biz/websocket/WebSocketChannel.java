/*
 * Wraps a WebSocketConnection in a small state machine (NEW, CONNECTED, CLOSED, ERROR) and passes
 * its callbacks on to a WebSocketChannelEvents listener. connect and sendMessage must be called on
 * the thread of the Handler's looper. The library callbacks onOpen, onClose and onTextMessage, and
 * errors from connect, post their state changes and listener calls to that Handler. For each step,
 * checkState decides whether the current state allows it, so events that arrive out of order are
 * dropped, such as a message after a close or a second error. disconnect blocks its caller on
 * closeEventLock until onClose signals it, or for about one second.
 */
package com.alipay.mobile.artvccore.biz.websocket;

import android.os.Handler;
import android.util.Log;

import de.tavendo.autobahn.WebSocket;
import de.tavendo.autobahn.WebSocketConnection;

import java.net.URI;

/**
 * webSocket通讯
 */
public class WebSocketChannel implements IWebSocketChannel, WebSocket.WebSocketConnectionObserver {
    private static final String TAG = "WebSocketChannel";
    private final Handler mHandler;
    private WebSocketConnection mWSocket;
    private String mWSServerUrl;
    private WebSocketConnectionState mState;
    private WebSocketChannelEvents mEvents;
    /**
     * Set to true by onClose under closeEventLock, and read by disconnect to decide whether to
     * keep waiting.
     */
    private boolean closeEvent;

    /**
     * Step codes passed to checkState, one for each kind of call or callback.
     */
    private static final int STEP_CONNECT = 1;
    private static final int STEP_SEND = 2;
    private static final int STEP_MSG = 3;
    private static final int STEP_DISCONNECT = 4;
    private static final int STEP_ERROR = 5;
    private static final int STEP_CLOSE = 6;

    // WebSocket connection state.
    public enum WebSocketConnectionState {
        NEW, CONNECTED, CLOSED, ERROR
    }

    /**
     * Monitor that guards closeEvent; onClose notifies on it and disconnect waits on it.
     */
    private final Object closeEventLock = new Object();

    /**
     * Callback interface for messages delivered on WebSocket.
     * All events are dispatched from a looper executor thread.
     */
    public interface WebSocketChannelEvents {
        void onWebSocketMsg(final String msg);

        void onWebSocketClose();

        void onWebSocketError(final String description);

        void onWebSocketConnected();
    }

    public WebSocketChannel(Handler handler,WebSocketChannelEvents events) {
        mHandler = handler;
        mEvents = events;
        mState = WebSocketConnectionState.NEW;
    }


    /**
     * Throws unless the caller runs on mHandler's looper thread, which is the same thread that
     * runs the posted callback work touching mState.
     */
    private void checkIfCalledOnValidThread() {
        if (Thread.currentThread() != mHandler.getLooper().getThread()) {
            throw new IllegalStateException("WebSocket method is not called on valid thread");
        }
    }

    /**
     * Connect is allowed only from NEW, and sending and incoming messages only from CONNECTED.
     * Disconnect is allowed from CONNECTED or ERROR, error unless already ERROR, and close unless
     * already CLOSED. Any other step returns false. For example, a second notifyError finds ERROR
     * and returns false, so the listener hears about only the first error.
     */
    private boolean checkState(int step) {
        boolean ret = false;
        switch (step) {
            case STEP_CONNECT:
                if (mState == WebSocketConnectionState.NEW) {
                    ret = true;
                }
                break;
            case STEP_SEND:
                if (mState == WebSocketConnectionState.CONNECTED) {
                    ret = true;
                }
                break;
            case STEP_MSG:
                if (mState == WebSocketConnectionState.CONNECTED) {
                    ret = true;
                }
                break;
            case STEP_DISCONNECT:
                if (mState == WebSocketConnectionState.CONNECTED || mState == WebSocketConnectionState.ERROR) {
                    ret = true;
                }
                break;
            case STEP_ERROR:
                if (mState != WebSocketConnectionState.ERROR) {
                    ret = true;
                }
                break;
            case STEP_CLOSE:
                if (mState != WebSocketConnectionState.CLOSED) {
                    ret = true;
                }
                break;
            default:
                break;
        }
        Log.d(TAG, "checkState ret=" + ret + ";mState=" + mState + ";step=" + step);
        return ret;
    }

    // Connect to server using WebSocket. |url| is WebSocket server url.
    @Override
    public void connect(String url) {
        checkIfCalledOnValidThread();
        // Only NEW allows connecting, so a channel that is connected, closed or errored is never
        // reopened by this method.
        if (!checkState(STEP_CONNECT)) {
            Log.d(TAG, "Connect error:WebSocket is already connected.");
            return;
        }
        mWSServerUrl = url;

        try {
            mWSocket = new WebSocketConnection();
	        mWSocket.a(new URI(mWSServerUrl), this);
        } catch (Exception e) {
            Log.e(TAG, "connect exp:", e);
            notifyError("WebSocket connection error: " + e.toString());
        }
    }

    @Override
    public void sendMessage(String msg) {
        Log.d(TAG, "sendMessage state=" + mState + ";msg=" + msg);
        checkIfCalledOnValidThread();
        // Messages are sent only while CONNECTED; in any other state they are logged and dropped,
        // not queued.
        if (checkState(STEP_SEND)) {
            mWSocket.a(msg);
        } else {
            Log.d(TAG, "sendMessage error in state=" + mState + ";msg=" + msg);
        }
    }

    @Override
    public void disconnect() {
        try {
            // The NEW case with an existing connection covers a connect that started but whose
            // onOpen has not been handled yet. Setting CLOSED here makes the later posted onClose
            // work skip onWebSocketClose, and makes a late onOpen be ignored.
            if (checkState(STEP_DISCONNECT) || (mState == WebSocketConnectionState.NEW && mWSocket != null)) {
                mWSocket.b();
                mState = WebSocketConnectionState.CLOSED;
            }
        } catch (Exception e) {
            Log.e(TAG, "sendMessage exp:", e);
        }

        // If onClose has already run, no wait happens. Otherwise one wait of up to 1000 ms runs,
        // and the loop breaks when it returns whether or not closeEvent was set. An interrupt logs
        // the error and loops to wait again.
        synchronized (closeEventLock) {
            while (!closeEvent) {
                try {
                    closeEventLock.wait(1000);
                    break;
                } catch (InterruptedException e) {
                    Log.d(TAG, "disconnect Wait error: " + e.toString());
                }
            }
        }
        Log.d(TAG, "Disconnecting WebSocket done.");
    }

    private void notifyError(final String errorMsg) {
        Log.d(TAG, errorMsg);
        // Posted so that the state check and the listener call run on the looper thread;
        // STEP_ERROR lets only the first error reach the listener.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (checkState(STEP_ERROR)) {
                    mState = WebSocketConnectionState.ERROR;
                    mEvents.onWebSocketError(errorMsg);
                }
            }
        });
    }

    public WebSocketConnectionState getState() {
        return mState;
    }

    @Override
    public void onOpen() {
        Log.d(TAG, "WebSocket onOpen connection opened to: " + mWSServerUrl);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // An open that arrives after the state has left NEW, for example after disconnect
                // set CLOSED or an error was recorded, is ignored.
                if (mState != WebSocketConnectionState.NEW) {
                    return;
                }
                mState = WebSocketConnectionState.CONNECTED;
                mEvents.onWebSocketConnected();
            }
        });
    }


    @Override
    public void onClose(WebSocket.WebSocketConnectionObserver.WebSocketCloseNotification code, String reason) {
        Log.d(TAG, "WebSocket onClose Code=" + code + ";Reason=" + reason + ";State=" + mState);

        // Signalled directly on the calling thread rather than through mHandler, so a disconnect
        // call that is blocking the looper thread can still be woken.
        synchronized (closeEventLock) {
            closeEvent = true;
            closeEventLock.notify();
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Skips the listener when disconnect has already set CLOSED, so onWebSocketClose
                // is not reported after a disconnect that moved the state here.
                if (checkState(STEP_CLOSE)) {
                    mState = WebSocketConnectionState.CLOSED;
                    mEvents.onWebSocketClose();
                }
            }
        });

    }

    @Override
    public void onBinaryMessage(byte[] data) {
        // Binary and raw-text frames are only logged and never reach the listener.
        Log.d(TAG, "onBinaryMessage WSS->C: " + data);
    }

    @Override
    public void onRawTextMessage(byte[] data) {
        Log.d(TAG, "onRawTextMessage WSS->C: " + data);
    }


    @Override
    public void onTextMessage(String msg) {
        Log.d(TAG, "onTextMessage WSS->C: " + msg);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Text that arrives when the state is not CONNECTED, for example after a close or
                // an error, is dropped.
                if (checkState(STEP_MSG)) {
                    mEvents.onWebSocketMsg(msg);
                }
            }
        });
    }
}
