/*
 * Drives a native preview player from Java. The constructor asks native code for a string key, and
 * every later native call passes that key to address the same native instance. Callers store a URL
 * and a surface first; startPreview then hands the URL, the looping flag and the surface to native
 * code in that order. Native code reports back through onNativeEvent and onNativeError, which pass
 * events on to the registered listeners. A shared monitor lets startPreview wait for a surface
 * that another thread supplies through setSurface.
 */
package com.alipay.mediaflow;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.alipay.nativeplayer.Profile;
import com.alipay.player.util.SysLoadLibsUtil;
import com.alipay.player.util.TLogUtilNative;
import com.alipay.uplayer.NetCacheSource;

/**
 * 视频预览播放器，用于Flow底层视频资源预览播放<br>
 * Usage:<br>
 * <pre>
 * {
 *     //创建player
 *     MFVPreviewPlayer player = new MFVPreviewPlayer();
 *     //注册事件
 *     player.setXXXListener(...);
 *     //1. 设置播放地址
 *     player.setParams(url, autoPlay);
 *     //2. surface
 *     player.setSurface(surface, width, height);
 *     //3. 开始播放
 *     player.startPreview();
 *     //4. 停止播放，stop/pause/resume
 *     player.stopPreview();
 *     //5. release
 *     player.release();
 * }
 *
 * </pre>
 */

public class MFVPreviewPlayer {
    /**
     * Event codes that arrive as 'what' in onNativeEvent; only MSG_PREPARED and MSG_EOF reach a
     * listener.
     */
    private static final int MSG_PREPARED = 1;//视频准备完毕，可以播放了
    private static final int MSG_EOF = 2;//视频播放完毕
    private static final int MSG_BUFFERING_START = 3;//不需要关心
    private static final int MSG_BUFFERING_END = 4;//不需要关心
    private static final int ME_COMMON_ERROR = -100;//其他错误
    /**
     * Filled only by a MSG_PREPARED event and read by getVideoWidth and getVideoHeight; both stay
     * 0 until native code reports that the video is prepared.
     */
    private int videoW = 0, videoH = 0;
    private boolean mIsLooping;
    /**
     * Key of this instance's native player, passed to every native call; startPreview does nothing
     * while it is null or empty, but the other controls pass it through without a check.
     */
    private String mKey;
    private String mUrl;
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    private Surface mSurface;
    private boolean mAutoPlay;
    /**
     * Monitor used only for wait and notifyAll between startPreview and the methods that supply a
     * surface or change playback; it is a different lock from the one taken by synchronized
     * startPreview.
     */
    private Object mSyncObj = new Object();
    /**
     * Volatile so that isPlaying sees writes from other threads; set after startPreview reaches
     * native code, cleared by stopPreview and release, and left unchanged by pausePreview and
     * resumePreview.
     */
    private volatile boolean mIsPlaying = false;

    public MFVPreviewPlayer() {
        // TAG is declared further down, but instance initializers run before this body, so the log
        // call below already has it.
        mKey = nativeCreatePlayer();
        Log.d(TAG, "MFVPreviewPlayer Created");
    }

    /**
     * 设置初始化参数，需要在startPreview接口调用前进行信息设置，否则无法播放
     * @param url 播放路径
     * @param autoPlay true 设置surface后自动播放
     */
    public void setParams(String url, boolean autoPlay) {
        Log.d(TAG, "setParams, url=" + url + ", autoPlay=" + autoPlay);
        this.mUrl = url;
        this.mAutoPlay = autoPlay;
    }

    public void setSurface(Surface surface, int width, int height) {
        Log.d(TAG, "setSurface, surface=" + surface);
        // The surface and its size are stored before notifyAll, so a thread that wakes and any
        // later startPreview see them.
        this.mSurface = surface;
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        synchronized (mSyncObj) {
            mSyncObj.notifyAll();
        }
        if (mAutoPlay) {
            startPreview();
        }
    }

    /**
     * 设置是否需要循环播放
     * @param looping true 循环播放
     */
    public void setLooping(boolean looping) {
        Log.d(TAG, "setLooping, isLoop=" + looping);
        mIsLooping = looping;
    }

    /**
     * 开始播放
     */
    public synchronized void startPreview() {
        Log.d(TAG, "startPreview");
        // TextUtils.isEmpty treats null and "" alike, so without a prior setParams no native call
        // is made here.
        if (TextUtils.isEmpty(mKey) || TextUtils.isEmpty(mUrl)) {
            Log.d(TAG, "startPreview, mKey is null or mUrl invalid");
            return;
        }
        // With no surface yet, this blocks (except on the main thread, where the surface callback
        // must still run) until setSurface, stopPreview, pausePreview,
        // resumePreview or release calls notifyAll. It then returns without starting playback, so
        // a later startPreview is still needed; setSurface makes that call itself when autoPlay is
        // set.
        if (null == mSurface) {
            synchronized (mSyncObj) {
                if (null == mSurface && Looper.myLooper() != Looper.getMainLooper()) {
                    try {
                        mSyncObj.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            Log.d(TAG, "startPreview, mSurface is null");
            return;
        }
        // Native start gets the URL and looping flag first, then the surface and its size; a
        // setLooping call made after this only affects the next startPreview.
        nativeStartPreview(mKey, mUrl, mIsLooping);
        nativeSurfaceCreated(mKey, mSurface, mSurfaceWidth, mSurfaceHeight);
        mIsPlaying = true;
    }

    /**
     * 停止播放
     */
    public void stopPreview() {
        Log.d(TAG, "stopPreview");
        // Cleared before the native stop, so isPlaying reports false as soon as stopping begins.
        mIsPlaying = false;
        synchronized (mSyncObj) {
            mSyncObj.notifyAll();
        }
        nativeStopPreview(mKey);
    }

    /**
     * 暂停播放
     */
    public void pausePreview() {
        Log.d(TAG, "pausePreview");
        synchronized (mSyncObj) {
            mSyncObj.notifyAll();
        }
        nativePausePreview(mKey);
    }

    /**
     * 继续播放
     */
    public void resumePreview() {
        Log.d(TAG, "resumePreview");
        synchronized (mSyncObj) {
            mSyncObj.notifyAll();
        }
        nativeResumePreview(mKey);
    }

    /**
     * 释放播放器相关资源
     */
    public void release() {
        Log.d(TAG, "release");
        mIsPlaying = false;
        synchronized (mSyncObj) {
            mSyncObj.notifyAll();
        }
        nativeRelease(mKey);
    }

    /**
     * 事件回调, 由jni端触发
     */
    public void onNativeEvent(int what, int arg1, int arg2, String extra) {
        // Invoked from native code; listeners run synchronously on that calling thread.
        Log.w(TAG, "onNativeEvent, what=" + what + ", arg1=" + arg1 + ", arg2=" + arg2 + ", extra=" + extra);
        switch (what) {
            case MSG_PREPARED:
                // arg1 and arg2 carry width and height, for example 1280 and 720. They are stored
                // before the listener runs, so getVideoWidth called inside onPrepared already
                // returns 1280.
                this.videoW = arg1;
                this.videoH = arg2;
                if (null != preparedListener) {
                    preparedListener.onPrepared(videoW, videoH);
                }
                break;
            case MSG_EOF:
                if (null != eofListener) {
                    eofListener.onEofReached();
                }
                break;
            case MSG_BUFFERING_START:
            // Buffering codes, and any code not listed here, are logged and otherwise ignored.
            case MSG_BUFFERING_END:
                break;
        }
    }

    /**
     * 错误回调, 由jni端触发
     */
    public void onNativeError(int what, int arg1, int arg2, String msg) {
        // Arguments go to the listener unchanged, and no player state such as mIsPlaying is
        // touched.
        Log.e(TAG, "onNativeError, what=" + what + ", arg1=" + arg1 + ", arg2=" + arg2 + ", desc=" + msg);
        if (null != errorListener) {
            errorListener.onError(what, arg1, arg2, msg);
        }
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    public long getCurrentPosition() {
        return 0;
    }

    public long getDuration() {
        return 0;
    }

    public int getVideoWidth() {
        return videoW;
    }

    public int getVideoHeight() {
        return videoH;
    }

    public void setScreenOnWhilePlaying(boolean screeOnWhilePlaying) {
    }

    public void seekTo(long milliSec) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        // Each listener is a plain field; passing null stops that callback because every dispatch
        // checks for null.
        preparedListener = listener;
    }

    public void setOnEOFListener(OnEOFListener listener) {
        eofListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    private OnErrorListener errorListener;
    private OnEOFListener eofListener;
    private OnPreparedListener preparedListener;
    private native int nativeSurfaceCreated(String key, Surface surface, int width, int height);

    private native int nativeSurfaceDestroyed(String key, Surface surface);

    private native int nativeStartPreview(String key, String url, boolean isLooping);

    private native int nativePausePreview(String key);

    private native int nativeResumePreview(String key);

    private native int nativeStopPreview(String key);

    private native int nativeRelease(String key);

    private native String nativeCreatePlayer();

    private String TAG = "[MFlow-PreviewPlayer-" + this.hashCode() + "]";

    public static interface OnPreparedListener {
        void onPrepared(int width, int height);
    }

    public static interface OnEOFListener {
        void onEofReached();
    }

    public static interface OnErrorListener {
        void onError(int what, int arg1, int arg2, String msg);
    }

    static {
        // The shared NetCacheSource.isloaded flag keeps these libraries from being loaded again
        // once any class has set it. The DRM library is loaded first, and only when
        // Profile.isLoadChinaDrm is set.
        try {
            if (com.alipay.uplayer.NetCacheSource.isloaded == false) {
                NetCacheSource.isloaded = true;
                if (Profile.isLoadChinaDrm) {
                    SysLoadLibsUtil.loadLibrary("irdetodrm");
                }
                SysLoadLibsUtil.loadLibrary("openssl");
                SysLoadLibsUtil.loadLibrary("ijkengine-gif");
                SysLoadLibsUtil.loadLibrary("antplayer-2.0");
                SysLoadLibsUtil.loadLibrary("antplayerinf-2.0");
            }
        } catch (Throwable e) {
            // Any Throwable, including a linkage error from a library that fails to load, is
            // logged here instead of failing class initialization.
            TLogUtilNative.aliplayerLog(Log.getStackTraceString(e));
        }
    }
}
