/*
 * Wraps a native speech transcriber, reached through a long handle, behind synchronized Java
 * methods that forward to JNI calls and return their int codes. A static block loads the
 * speech_transcriber_jni library once per class loader; after a load failure, every public method
 * returns -9999. Each public call first runs CheckHandle, which creates a native transcriber when
 * the handle is 0, then passes the handle to the matching native method. initialize stores the
 * callback through which the private underscore methods deliver native events, audio state, RMS
 * and audio-data requests.
 */
package com.alibaba.idst.nui;

import android.util.Log;

public class NuiSpeechTranscriber {
    /**
     * Written only by the static block; while false, the constructor leaves the handle at 0 and
     * CheckHandle returns -9999.
     */
    private static boolean soLoadedInThisClassLoader;
    private static final String TAG = "SpeechTranscriber_JAVA";
    private INativeSpeechTranscriberCallback callback;

    private native int native_speech_transcriber_cancel(long handle);

    private native long native_get_new_speech_transcriber();

    private native String native_speech_transcriber_get_version();

    private native int native_speech_transcriber_init(long handle, String config, int logLevel, boolean saveWav);

    private native int native_speech_transcriber_release(long handle);

    private native int native_speech_transcriber_set_params(long handle, String params);

    private native int native_speech_transcriber_start(long handle, String param);

    private native int native_speech_transcriber_stop(long handle);

    private native int native_speech_transcriber_update_audio(long handle, byte[] buffer, int len);

    static {
        // Catching Throwable turns a library load failure such as UnsatisfiedLinkError into a log
        // line instead of a class initialization error.
        try {
            System.loadLibrary("speech_transcriber_jni");
            soLoadedInThisClassLoader = true;
        } catch (Throwable t) {
            Log.e(TAG, "load library failed, " + t);
        }
    }

    /**
     * onSpeechTranscriberEventCallback_ maps native ints by ordinal, so 0 is
     * ST_EVENT_SESSION_START and 2 is ST_EVENT_SENTENCE_END; the constant order must not change.
     */
    public enum SpeechTranscriberEvent {
        ST_EVENT_SESSION_START,
        ST_EVENT_SENTENCE_START,
        ST_EVENT_SENTENCE_END,
        ST_EVENT_SENTENCE_SEMANTICS,
        ST_EVENT_TRANSCRIBER_COMPLETE,
        ST_EVENT_PARTIAL_ASR_RESULT,
        ST_EVENT_ASR_ERROR
    }


    /**
     * 如果没有加载成功，后续的接口调用将都会失败
     */
    public NuiSpeechTranscriber() {
        // With no library, no native transcriber is created and the handle stays 0.
        if (!soLoadedInThisClassLoader) {
            Log.e(TAG, "library is not loaded");
            return;
        }

        this.speech_transcriber_handle = native_get_new_speech_transcriber();
    }

    /**
     * Guard run by every public method: returns -9999 if the library is missing; otherwise it
     * allocates a native transcriber when the handle is 0 (for example after release) and returns
     * 0.
     */
    private synchronized int CheckHandle() {
        if (!soLoadedInThisClassLoader) {
            Log.e(TAG, "library is not loaded");
            return -9999;
        }

        if (this.speech_transcriber_handle == 0) {
            this.speech_transcriber_handle = native_get_new_speech_transcriber();
        }

        return 0;
    }

    private boolean mInit = false;
    /**
     * 0 means no native transcriber exists yet; release resets it to 0.
     */
    private long speech_transcriber_handle = 0;


    /**
     * 初始化
     */
    public synchronized int initialize(INativeSpeechTranscriberCallback callback, String config, Constants.LogLevel log_level, boolean save_wav) {
        // Kept even if the handle check then fails.
        this.callback = callback;
        int iRet = CheckHandle();
        if (0 != iRet) return iRet;
        // The LogLevel enum is passed to native code as an int.
        return native_speech_transcriber_init(speech_transcriber_handle, config, Constants.LogLevel.toInt(log_level), save_wav);
    }

    public synchronized int start(String param) {
        int iRet = CheckHandle();
        if (0 != iRet) return iRet;
        return native_speech_transcriber_start(speech_transcriber_handle, param);
    }

    public synchronized int updateAudio(final byte[] buffer, int len) {
        int iRet = CheckHandle();
        if (0 != iRet) return iRet;
        return native_speech_transcriber_update_audio(speech_transcriber_handle, buffer, len);
    }

    public synchronized int stop() {
        int iRet = CheckHandle();
        if (0 != iRet) return iRet;
        return native_speech_transcriber_stop(speech_transcriber_handle);
    }

    public synchronized int cancel() {
        int iRet = CheckHandle();
        if (0 != iRet) return iRet;
        return native_speech_transcriber_cancel(speech_transcriber_handle);
    }

    public synchronized int setParams(String params) {
        int iRet = CheckHandle();
        if (0 != iRet) return iRet;
        return native_speech_transcriber_set_params(speech_transcriber_handle, params);
    }

    /**
     * CheckHandle runs first, so with a handle of 0 a new native transcriber is allocated only to
     * be released. The native return code is ignored; 0 is returned whenever the library is
     * loaded.
     */
    public synchronized int release() {
        int iRet = CheckHandle();
        if (0 != iRet) return iRet;
        native_speech_transcriber_release(speech_transcriber_handle);
        // After zeroing, events tagged with the released handle are ignored by the underscore
        // methods, and the next public call allocates a new transcriber.
        this.speech_transcriber_handle = 0;
        return 0;
    }

    private void onEventTrackerCallback_(long handle, byte[] eventTracker) {
        // Ignores events for any handle other than the current one.
        if (handle != this.speech_transcriber_handle) {
            return;
        }
        if (this.callback != null) {
            // Decodes the bytes with the platform default charset.
            this.callback.onSpeechTranscriberEventTrackerCallback(new String(eventTracker));
        }
    }

    private void onSpeechTranscriberEventCallback_(long handle, int event, byte[] result, int errorCode) {
        if (handle != this.speech_transcriber_handle) {
            return;
        }
        if (this.callback != null) {
            // event is an ordinal into SpeechTranscriberEvent; values outside 0..6 throw
            // ArrayIndexOutOfBoundsException.
            this.callback.onSpeechTranscriberEventCallback(SpeechTranscriberEvent.values()[event], new String(result), errorCode);
        }
    }

    /**
     * No handle check here; state indexes Constants.AudioState by ordinal.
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
     * Passes the callback's return value through, or returns -1 without a callback.
     */
    private int onNuiNeedAudioData_(byte[] audioData, int len) {
        if (this.callback != null) {
            return this.callback.onNuiNeedAudioData(audioData, len);
        }
        return -1;
    }

    @Override
    public void finalize() {
        // Called on garbage collection, so the native transcriber is freed if release was never
        // called.
        release();
    }
}
