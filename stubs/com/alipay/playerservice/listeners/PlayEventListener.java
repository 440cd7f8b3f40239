// Stand-in for the player service's event listener: the player's playback events (the platform player's
// and the engine's callbacks it forwards, and the service's own request/state events).
package com.alipay.playerservice.listeners;

import android.media.MediaPlayer;

import com.alipay.playerservice.PlayVideoInfo;
import com.alipay.playerservice.data.SdkVideoInfo;
import com.alipay.playerservice.error.VideoRequestError;
import com.alipay.uplayer.OnADCountListener;
import com.alipay.uplayer.OnADPlayListener;
import com.alipay.uplayer.OnCombineVideoListener;
import com.alipay.uplayer.OnCurrentPositionUpdateListener;
import com.alipay.uplayer.OnLoadingStatusListener;
import com.alipay.uplayer.OnMidADPlayListener;
import com.alipay.uplayer.OnNetworkSpeedListener;
import com.alipay.uplayer.OnPostADPlayListener;
import com.alipay.uplayer.OnQualityChangeListener;
import com.alipay.uplayer.OnRealVideoCompletionListener;
import com.alipay.uplayer.OnRealVideoStartListener;
import com.alipay.uplayer.OnScreenShotFinishListener;
import com.alipay.uplayer.OnSliceUpdateListener;
import com.alipay.uplayer.OnSubtitleListener;
import com.alipay.uplayer.OnTimeoutListener;

public interface PlayEventListener extends MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener, OnRealVideoCompletionListener, OnCurrentPositionUpdateListener,
        OnADPlayListener, OnADCountListener, OnMidADPlayListener, OnPostADPlayListener, OnRealVideoStartListener,
        OnLoadingStatusListener, OnTimeoutListener, OnNetworkSpeedListener, OnQualityChangeListener,
        OnSliceUpdateListener, OnSubtitleListener, OnScreenShotFinishListener, OnCombineVideoListener {
    void onPlayVideoInfo(PlayVideoInfo playVideoInfo);

    void onVideoInfoReady(SdkVideoInfo videoInfo);

    void onVideoInfoFailed(VideoRequestError error);

    void onStart();

    void onPause();

    void onStop();

    void onSeekStart();

    void onRelease();

    void onPreparing();

    void onCountdownStart();

    void onCountdownEnd();

    void onNoTrackStartLoading();

    void onNoTrackEndLoading();

    void onInfoEvent(int what, int arg1, int arg2, Object obj);
}
