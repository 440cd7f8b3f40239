// Stand-in for the player service's no-op event listener: a listener overrides only the events it wants.
package com.alipay.playerservice.listeners;

public class SimplePlayerEventListener implements PlayEventListener {
    @Override public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) { }
    @Override public void onCompletion(android.media.MediaPlayer mp) { }
    @Override public boolean onError(android.media.MediaPlayer mp, int what, int extra) { return false; }
    @Override public void onPrepared(android.media.MediaPlayer mp) { }
    @Override public void onSeekComplete(android.media.MediaPlayer mp) { }
    @Override public void onVideoSizeChanged(android.media.MediaPlayer mp, int width, int height) { }
    @Override public void onPlayVideoInfo(com.alipay.playerservice.PlayVideoInfo playVideoInfo) { }
    @Override public void onVideoInfoReady(com.alipay.playerservice.data.SdkVideoInfo videoInfo) { }
    @Override public void onVideoInfoFailed(com.alipay.playerservice.error.VideoRequestError error) { }
    @Override public void onStart() { }
    @Override public void onPause() { }
    @Override public void onStop() { }
    @Override public void onSeekStart() { }
    @Override public void onRelease() { }
    @Override public void onPreparing() { }
    @Override public void onCountdownStart() { }
    @Override public void onCountdownEnd() { }
    @Override public void onNoTrackStartLoading() { }
    @Override public void onNoTrackEndLoading() { }
    @Override public void onInfoEvent(int what, int arg1, int arg2, Object obj) { }
    @Override public void onRealVideoCompletion() { }
    @Override public void onCurrentPositionUpdate(int position, int type) { }
    @Override public boolean onStartPlayAD(int count) { return false; }
    @Override public boolean onEndPlayAD(int count) { return false; }
    @Override public void onCountUpdate(int count) { }
    @Override public boolean onStartPlayMidAD(int count) { return false; }
    @Override public boolean onEndPlayMidAD(int count) { return false; }
    @Override public void onLoadingMidADStart() { }
    @Override public boolean onStartPlayPostAD(int count) { return false; }
    @Override public boolean onEndPlayPostAD(int count) { return false; }
    @Override public void onRealVideoStart(int width, int height) { }
    @Override public void onStartLoading() { }
    @Override public void onEndLoading(Object obj) { }
    @Override public void onTimeOut() { }
    @Override public void onNotifyChangeVideoQuality() { }
    @Override public void onSpeedUpdate(int speed) { }
    @Override public void onQualityChangeSuccess() { }
    @Override public void onQualitySmoothChangeFail() { }
    @Override public void onVideoSliceStart(int sliceId, int cdnId) { }
    @Override public void onVideoSliceEnd(int sliceId, int cdnId) { }
    @Override public void onSubtitleUpdate(com.alipay.uplayer.AssSubtitle assScript) { }
    @Override public void onScreenShotFinished() { }
    @Override public void onScreenShotProgress(int progress) { }
    @Override public void onScreenShotError(int error) { }
    @Override public void onPreviewChange(Object info) { }
    @Override public void onPreviewEnd() { }
    @Override public void onCombineProgress(int time) { }
    @Override public void onCombineVideoFinish() { }
    @Override public void onCombineError(int error) { }
}
