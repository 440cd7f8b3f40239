// Stand-in for the speech SDK's engine: checks its set-up, drives the audio states and pulls audio; it recognises no speech.
package com.alibaba.idst.nui;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps only the set-up JSON, the callback and whether a dialog is open, and calls the callback
 * outside the lock. Unlike the real engine, initialize ignores the log level and the log-saving
 * flag, and startDialog asks for a single 640-byte frame and then returns. No recognition or
 * voiceprint event is ever sent.
 */
public class NativeNui {
    /** Answers of the engine: 0 success; the others as the SDK numbers them. */
    public static final int SUCCESS = 0;
    public static final int ERROR_NOT_INITIALIZED = 240001;
    public static final int ERROR_BAD_PARAMS = 240002;
    public static final int ERROR_BUSY = 240003;

    private INativeNuiCallback callback;
    private JSONObject params = new JSONObject();
    private boolean dialogOn;

    /** Needs a callback and a JSON set-up naming the app key and the server URL. */
    public synchronized int initialize(INativeNuiCallback callback, String parameters, Constants.LogLevel level, boolean saveLog) {
        if (callback == null) {
            return ERROR_BAD_PARAMS;
        }
        try {
            JSONObject p = new JSONObject(parameters == null ? "" : parameters);
            if (p.optString("app_key").isEmpty() || p.optString("url").isEmpty()) {
                return ERROR_BAD_PARAMS;
            }
            this.params = p;
        } catch (JSONException e) {
            return ERROR_BAD_PARAMS;
        }
        this.callback = callback;
        return SUCCESS;
    }

    public synchronized int setParams(String parameters) {
        if (callback == null) {
            return ERROR_NOT_INITIALIZED;
        }
        try {
            JSONObject p = new JSONObject(parameters);
            for (java.util.Iterator<String> it = p.keys(); it.hasNext(); ) {
                String k = it.next();
                params.put(k, p.get(k));
            }
            return SUCCESS;
        } catch (JSONException | NullPointerException e) {
            return ERROR_BAD_PARAMS;
        }
    }

    /** Opens the audio and pulls one frame from the caller, reporting its level. */
    public int startDialog(Constants.VadMode mode, String dialogParams) {
        INativeNuiCallback cb;
        synchronized (this) {
            if (callback == null) {
                return ERROR_NOT_INITIALIZED;
            }
            if (dialogOn) {
                return ERROR_BUSY;
            }
            dialogOn = true;
            cb = callback;
        }
        cb.onNuiAudioStateChanged(Constants.AudioState.STATE_OPEN);
        byte[] frame = new byte[640];
        int n = cb.onNuiNeedAudioData(frame, frame.length);
        if (n > 1) {
            double sum = 0;
            for (int i = 0; i + 1 < n; i += 2) {
                short s = (short) ((frame[i] & 0xff) | (frame[i + 1] << 8));
                sum += (double) s * s;
            }
            double rms = Math.sqrt(sum / (n / 2));
            cb.onNuiAudioRMSChanged((float) (rms <= 0 ? -160 : 20 * Math.log10(rms / 32768.0)));
        }
        return SUCCESS;
    }

    public int stopDialog() {
        INativeNuiCallback cb;
        synchronized (this) {
            if (callback == null) {
                return ERROR_NOT_INITIALIZED;
            }
            if (!dialogOn) {
                return SUCCESS;
            }
            dialogOn = false;
            cb = callback;
        }
        cb.onNuiAudioStateChanged(Constants.AudioState.STATE_PAUSE);
        return SUCCESS;
    }

    public int release() {
        INativeNuiCallback cb;
        synchronized (this) {
            cb = callback;
            callback = null;
            dialogOn = false;
        }
        if (cb != null) {
            cb.onNuiAudioStateChanged(Constants.AudioState.STATE_CLOSE);
        }
        return SUCCESS;
    }
}
