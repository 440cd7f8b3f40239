// Stand-in for the multimedia SDK's short-video play view (a player device). It plays nothing: with no
// video engine here, a start (or resume) reports error -1 to its error listener afterwards on the main thread,
// as the SDK's player reports an engine that cannot load; the other calls keep the settings they are given.
package com.alipay.android.phone.mobilecommon.multimedia.widget;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.alipay.android.phone.mobilecommon.multimedia.video.data.VideoPlayParams;

public class SightVideoPlayView extends FrameLayout {

    public interface OnCompletionListener { void onCompletion(Bundle bundle); }

    public interface OnInfoListener { boolean onInfo(int what, Bundle bundle); }

    public interface OnPlayErrorListener { void onError(int what, String extra); }

    public interface OnPreparedListener { void onPrepared(Bundle bundle); }

    public interface OnProgressUpdateListener { void onProgressUpdate(long current); }

    public interface OnSeekCompleteListener { void onSeekComplete(Bundle bundle); }

    public interface OnVideoSizeChangedListener { void onVideoSizeChanged(int width, int height, Bundle bundle); }

    private OnPlayErrorListener errorListener;
    private VideoPlayParams params;
    private boolean mute;

    public SightVideoPlayView(Context context) {
        super(context);
    }

    public SightVideoPlayView(Context context, VideoPlayParams params) {
        super(context);
        this.params = params;
    }

    public void setVideoParams(VideoPlayParams params) { this.params = params; }

    public VideoPlayParams getVideoParams() { return params; }

    public void start() { noEngine(); }

    public void start(int fromMs) { noEngine(); }

    public void resume() { noEngine(); }

    private void noEngine() {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            if (errorListener != null) {
                errorListener.onError(-1, "no video engine");
            }
        });
    }

    public void pause() { }

    public void stop() { }

    public void seekTo(long position) { }

    public void setMute(boolean mute) { this.mute = mute; }

    public boolean isMute() { return mute; }

    public long getCurrentPosition() { return 0; }

    public Point getTouchPoint(int width, int height) { return new Point(0, 0); }

    public void setCenterCropped() { }

    public void setAutoFitCenter(boolean fit) { }

    public void setLooping(boolean looping) { }

    public void setVideoRotation(int degree) { }

    /**
     * Only the error listener is stored in this stub; this and the other non-error listener
     * setters drop their argument, so prepared, completion, progress, info, seek and size events
     * never arrive, unlike the SDK's view, which reports them during playback.
     */
    public void setOnPreparedListener(OnPreparedListener l) { }

    public void setOnCompletionListener(OnCompletionListener l) { }

    public void setOnErrorListener(OnPlayErrorListener l) { errorListener = l; }

    public void setOnProgressUpateListener(OnProgressUpdateListener l) { }

    public void setOnInfoListener(OnInfoListener l) { }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) { }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) { }
}
