// The media player service's engine contract (absent from the tree), written from the base service that
// forwards every call to it.
package com.alipay.multimedia.mediaplayer.service.service;

import android.os.Bundle;

import com.alipay.multimedia.mediaplayer.service.APBaseMediaPlayerService;
import com.alipay.multimedia.mediaplayer.service.APBaseMediaPlayerService.IMediaPlayerInsCounter;
import com.alipay.multimedia.mediaplayer.service.APMediaPlayerService.*;
import com.alipay.multimedia.mediaplayer.service.DataSourceBuilder;

import com.alipay.multimedia.apxmmusic.PlayError;
import com.alipay.multimedia.apxmmusic.PlayOptions;
import com.alipay.multimedia.mediaplayer.service.player.IMediaPlayer;

import java.io.FileDescriptor;
import java.io.InputStream;

public interface IPlayerService {
    void addOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void addOnCompletionListener(OnCompletionListener listener);

    void addOnErrorListener(OnErrorListener listener);

    void addOnInfoListener(OnInfoListener listener);

    void addOnPausedListener(OnPausedListener listener);

    void addOnPlayProgressUpdateListener(OnPlayProgressUpdateListener listener);

    void addOnPreparedListener(OnPreparedListener listener);

    void addOnPreparingListener(OnPreparingListener listener);

    void addOnSeekCompleteListener(OnSeekCompleteListener listener);

    void addOnSeekingListener(OnSeekingListener l);

    void addOnStartListener(OnStartListener listener);

    void addOnStopListener(OnStopListener listener);

    boolean cannotReplace();

    void clearInsContext();

    void closeSpeakerPhone();

    int getBufferedPercent();

    long getCurrentPosition();

    String getDataSource();

    long getDuration();

    PlayError getError();

    int getMediaPlayerState();

    int getStartPosition();

    float getVolume();

    void invalidate();

    boolean isHls();

    boolean isLooping();

    boolean isPlaying();

    void openSpeakerPhone(int i);

    void pause();

    void pause(PlayOptions playOptions);

    void release();

    void releasePlayer();

    void removeOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void removeOnCompletionListener(OnCompletionListener listener);

    void removeOnErrorListener(OnErrorListener listener);

    void removeOnInfoListener(OnInfoListener listener);

    void removeOnPausedListener(OnPausedListener listener);

    void removeOnPlayProgressUpdateListener(OnPlayProgressUpdateListener listener);

    void removeOnPreparedListener(OnPreparedListener listener);

    void removeOnPreparingListener(OnPreparingListener listener);

    void removeOnSeekCompleteListener(OnSeekCompleteListener listener);

    void removeOnSeekingListener(OnSeekingListener l);

    void removeOnStartListener(OnStartListener listener);

    void removeOnStopListener(OnStopListener listener);

    void reset();

    void seekTo(int i);

    void setDataSource(DataSourceBuilder builder);

    void setDataSource(FileDescriptor fileDescriptor, long l, long l1);

    void setDataSource(InputStream inputStream);

    void setDataSource(InputStream inputStream, Bundle bundle);

    void setDataSource(String s);

    void setDataSource(String s, Bundle bundle);

    void setDataSource(String s, Bundle bundle, String s1);

    void setDataSource(byte[] bytes);

    void setDataSource(byte[] bytes, Bundle bundle);

    void setHls(boolean b);

    void setLooping(boolean b);

    void setMediaPlayerInsCountListener(IMediaPlayerInsCounter l);

    void setPlayerMode(int playerMode);

    void setSpeed(float v);

    void setStartPosition(int startPosition);

    void setSystemVolume(float v);

    void setVolume(float v);

    boolean shouldNotifyBusiness();

    void start();

    void stop();

    void supportMixedPlay(boolean mixedPlay);

    boolean supportMixedPlay();

    IMediaPlayer getMediaPlayer();

    int getPlayerMode();

    void onCreateService();
}
