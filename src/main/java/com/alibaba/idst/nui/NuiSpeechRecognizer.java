/*
 * Wraps a native speech recognizer, reached through a long handle, behind synchronized Java
 * methods that forward to JNI calls and return their int codes. A static block loads the
 * speech_recognizer_jni library once per class loader; if that fails, every public method returns
 * -9999. Each public call first runs CheckHandle, which creates a native recognizer whenever the
 * handle is 0, then hands the handle to the matching native method. initialize stores the callback
 * that the private underscore methods use to relay native events, audio state, RMS and audio-data
 * requests back to the caller.
 */
package com.alibaba.idst.nui;

import android.util.Log;

public class NuiSpeechRecognizer {
    /**
     * Set only by the static block when the library loads; while false, the constructor skips
     * handle creation and CheckHandle returns -9999.
     */
    private static boolean soLoadedInThisClassLoader;
    private static final String TAG = "SpeechRecognizer_JAVA";
    private INativeSpeechRecognizerCallback callback;
    private native int native_speech_recognizer_cancel(long handle);

    private native long native_get_new_speech_recognizer();

    private native String native_speech_recognizer_get_version();

    private native int native_speech_recognizer_init(long handle, String config, int logLevel, boolean saveWav);

    private native int native_speech_recognizer_release(long handle);

    private native int native_speech_recognizer_set_params(long handle, String params);

    private native int native_speech_recognizer_start(long handle, String param);

    private native int native_speech_recognizer_stop(long handle);

    private native int native_speech_recognizer_update_audio(long handle, byte[] buffer, int len);

    static {
        // Catches Throwable so a missing or incompatible library (UnsatisfiedLinkError) is logged
        // instead of failing class initialization.
        try {
            System.loadLibrary("speech_recognizer_jni");
            soLoadedInThisClassLoader = true;
        } catch (Throwable t) {
            Log.e(TAG, "load library failed, " + t);
        }
    }

    /**
     * Order matters: onSpeechRecognizerEventCallback_ maps the native int by ordinal, so 0 is
     * SR_EVENT_VAD_START and 5 is SR_EVENT_ASR_RESULT; inserting or moving a constant changes
     * which event listeners receive.
     */
    public enum SpeechRecognizerEvent {
        SR_EVENT_VAD_START,
        SR_EVENT_VAD_TIMEOUT,
        SR_EVENT_VAD_END,
        SR_EVENT_SESSION_START,
        SR_EVENT_ASR_PARTIAL_RESULT,
        SR_EVENT_ASR_RESULT,
        NuiSpeechRecognizer,
        SR_EVENT_ASR_ERROR,
        SR_EVENT_ATTR_RESULT,
        SR_EVENT_MIC_ERROR
    }


    /**
     * 如果没有加载成功，后续的接口调用将都会失败
     */
    public NuiSpeechRecognizer() {
        // Without the library the handle stays 0 and no native call is attempted.
        if (!soLoadedInThisClassLoader) {
            Log.e(TAG, "library is not loaded");
            return;
        }

        this.speech_recognizer_handle = native_get_new_speech_recognizer();
    }

    /**
     * Shared guard for every public method: returns -9999 if the library never loaded; otherwise
     * it allocates a native recognizer when the handle is 0 (for example after release) and
     * returns 0.
     */
    private synchronized int CheckHandle() {
        if (!soLoadedInThisClassLoader) {
            Log.e(TAG, "library is not loaded");
            return -9999;
        }

        if (this.speech_recognizer_handle == 0) {
            this.speech_recognizer_handle = native_get_new_speech_recognizer();
        }

        return 0;
    }

    private boolean mInit = false;
    /**
     * 0 means there is no native recognizer; release sets it back to 0 and CheckHandle replaces
     * it.
     */
    private long speech_recognizer_handle = 0;

    /**
     * 初始化
     */
    public synchronized int initialize(INativeSpeechRecognizerCallback callback, String config, Constants.LogLevel log_level, boolean save_wav) {
        // Stored before the handle check, so the callback is kept even when -9999 is returned.
        this.callback = callback;
        int iRet = CheckHandle();
        if (0 != iRet) return iRet;
        // The LogLevel enum is converted to the int that the native init takes.
        return native_speech_recognizer_init(speech_recognizer_handle, config, Constants.LogLevel.toInt(log_level), save_wav);
    }

    public synchronized int start(String param) {
        int iRet = CheckHandle();
        if (0 != iRet) return iRet;
        return native_speech_recognizer_start(speech_recognizer_handle, param);
    }

    public synchronized int updateAudio(final byte[] buffer, int len) {
        int iRet = CheckHandle();
        if (0 != iRet) return iRet;
        return native_speech_recognizer_update_audio(speech_recognizer_handle, buffer, len);
    }

    public synchronized int stop() {
        int iRet = CheckHandle();
        if (0 != iRet) return iRet;
        return native_speech_recognizer_stop(speech_recognizer_handle);
    }

    public synchronized int cancel() {
        int iRet = CheckHandle();
        if (0 != iRet) return iRet;
        return native_speech_recognizer_cancel(speech_recognizer_handle);
    }

    public synchronized int setParams(String params) {
        int iRet = CheckHandle();
        if (0 != iRet) return iRet;
        return native_speech_recognizer_set_params(speech_recognizer_handle, params);
    }

    /**
     * Because CheckHandle runs first, calling this with a handle of 0 allocates a fresh native
     * recognizer and then releases it. The native result is discarded, so 0 comes back whenever
     * the library is loaded.
     */
    public synchronized int release() {
        int iRet = CheckHandle();
        if (0 != iRet) return iRet;
        native_speech_recognizer_release(speech_recognizer_handle);
        // Zeroing makes events tagged with the old handle fail the match in the underscore
        // methods, and lets the next call allocate anew.
        this.speech_recognizer_handle = 0;
        return 0;
    }

    private void onEventTrackerCallback_(long handle, byte[] eventTracker) {
        // Drops events whose handle differs from the current one, such as those for a handle
        // already released.
        if (handle != this.speech_recognizer_handle) {
            return;
        }
        if (this.callback != null) {
            // new String decodes with the platform default charset.
            this.callback.onSpeechRecognizerEventTrackerCallback(new String(eventTracker));
        }
    }

    private void onSpeechRecognizerEventCallback_(long handle, int event, byte[] result, int errorCode) {
        if (handle != this.speech_recognizer_handle) {
            return;
        }
        if (this.callback != null) {
            // event indexes SpeechRecognizerEvent by ordinal; a value outside 0..9 throws
            // ArrayIndexOutOfBoundsException.
            this.callback.onSpeechRecognizerEventCallback(SpeechRecognizerEvent.values()[event], new String(result), errorCode);
        }
    }

    /**
     * Not filtered by handle; state is an ordinal into Constants.AudioState.
     */
    private void onNuiAudioStateChanged_(int state) {
        if (this.callback != null) {
            this.callback.onNuiAudioStateChanged(Constants.AudioState.values()[state]);
        }
    }

    private void onNuiRMSChanged_(float rms) {
        if (this.callback != null) {
            this.callback.onNuiAudioRMSChanged(rms);
        }
    }

    /**
     * Returns the callback's result unchanged, or -1 when no callback has been set.
     */
    private int onNuiNeedAudioData_(byte[] audioData, int len) {
        if (this.callback != null) {
            return this.callback.onNuiNeedAudioData(audioData, len);
        }
        return -1;
    }

    @Override
    public void finalize() {
        // Runs when the object is collected, freeing the native recognizer if release was never
        // called.
        release();
    }
}
