// Stand-in for the media player service's cached player (the media engine, absent): it plays nothing. It keeps
// the data source, mode, volume, looping and start position it is given; a start fails as a player does that
// cannot open its media: the error (-1) is kept and each error listener told, and the player is not playing.
package com.alipay.multimedia.mediaplayer.service.service;

import android.os.Bundle;

import com.alipay.multimedia.mediaplayer.service.APBaseMediaPlayerService;
import com.alipay.multimedia.mediaplayer.service.APBaseMediaPlayerService.IMediaPlayerInsCounter;
import com.alipay.multimedia.mediaplayer.service.APMediaPlayerService.*;
import com.alipay.multimedia.mediaplayer.service.DataSourceBuilder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.alipay.multimedia.apxmmusic.PlayError;
import com.alipay.multimedia.apxmmusic.PlayOptions;
import com.alipay.multimedia.mediaplayer.service.player.IMediaPlayer;

import java.io.FileDescriptor;
import java.io.InputStream;

public class CachedPlayerService implements IPlayerService {
    public static final int ERROR_NO_ENGINE = -1;

    private final APBaseMediaPlayerService owner;
    private final List<OnErrorListener> errorListeners = new CopyOnWriteArrayList<>();
    private String dataSource;
    private int playerMode;
    private float volume = 1f;
    private boolean looping;
    private int startPosition;
    private PlayError error;

    public CachedPlayerService(APBaseMediaPlayerService owner) {
        this.owner = owner;
    }

    @Override
    public void addOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    @Override
    public void addOnCompletionListener(OnCompletionListener listener) {
    }

    @Override
    public void addOnErrorListener(OnErrorListener listener) {
        errorListeners.add(listener);
    }

    @Override
    public void addOnInfoListener(OnInfoListener listener) {
    }

    @Override
    public void addOnPausedListener(OnPausedListener listener) {
    }

    @Override
    public void addOnPlayProgressUpdateListener(OnPlayProgressUpdateListener listener) {
    }

    @Override
    public void addOnPreparedListener(OnPreparedListener listener) {
    }

    @Override
    public void addOnPreparingListener(OnPreparingListener listener) {
    }

    @Override
    public void addOnSeekCompleteListener(OnSeekCompleteListener listener) {
    }

    @Override
    public void addOnSeekingListener(OnSeekingListener l) {
    }

    @Override
    public void addOnStartListener(OnStartListener listener) {
    }

    @Override
    public void addOnStopListener(OnStopListener listener) {
    }

    @Override
    public boolean cannotReplace() {
        return false;
    }

    @Override
    public void clearInsContext() {
    }

    @Override
    public void closeSpeakerPhone() {
    }

    @Override
    public int getBufferedPercent() {
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        return 0L;
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    @Override
    public long getDuration() {
        return 0L;
    }

    @Override
    public PlayError getError() {
        return error;
    }

    @Override
    public int getMediaPlayerState() {
        return 0;
    }

    @Override
    public int getStartPosition() {
        return startPosition;
    }

    @Override
    public float getVolume() {
        return volume;
    }

    @Override
    public void invalidate() {
    }

    @Override
    public boolean isHls() {
        return false;
    }

    @Override
    public boolean isLooping() {
        return looping;
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void openSpeakerPhone(int i) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void pause(PlayOptions playOptions) {
    }

    @Override
    public void release() {
        dataSource = null;
    }

    @Override
    public void releasePlayer() {
        dataSource = null;
    }

    @Override
    public void removeOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    @Override
    public void removeOnCompletionListener(OnCompletionListener listener) {
    }

    @Override
    public void removeOnErrorListener(OnErrorListener listener) {
        errorListeners.remove(listener);
    }

    @Override
    public void removeOnInfoListener(OnInfoListener listener) {
    }

    @Override
    public void removeOnPausedListener(OnPausedListener listener) {
    }

    @Override
    public void removeOnPlayProgressUpdateListener(OnPlayProgressUpdateListener listener) {
    }

    @Override
    public void removeOnPreparedListener(OnPreparedListener listener) {
    }

    @Override
    public void removeOnPreparingListener(OnPreparingListener listener) {
    }

    @Override
    public void removeOnSeekCompleteListener(OnSeekCompleteListener listener) {
    }

    @Override
    public void removeOnSeekingListener(OnSeekingListener l) {
    }

    @Override
    public void removeOnStartListener(OnStartListener listener) {
    }

    @Override
    public void removeOnStopListener(OnStopListener listener) {
    }

    @Override
    public void reset() {
        dataSource = null;
        error = null;
    }

    @Override
    public void seekTo(int i) {
    }

    @Override
    public void setDataSource(DataSourceBuilder builder) {
    }

    @Override
    public void setDataSource(FileDescriptor fileDescriptor, long l, long l1) {
    }

    @Override
    public void setDataSource(InputStream inputStream) {
    }

    @Override
    public void setDataSource(InputStream inputStream, Bundle bundle) {
    }

    @Override
    public void setDataSource(String s) {
        dataSource = s;
    }

    @Override
    public void setDataSource(String s, Bundle bundle) {
        dataSource = s;
    }

    @Override
    public void setDataSource(String s, Bundle bundle, String s1) {
        dataSource = s;
    }

    @Override
    public void setDataSource(byte[] bytes) {
    }

    @Override
    public void setDataSource(byte[] bytes, Bundle bundle) {
    }

    @Override
    public void setHls(boolean b) {
    }

    @Override
    public void setLooping(boolean b) {
        looping = b;
    }

    @Override
    public void setMediaPlayerInsCountListener(IMediaPlayerInsCounter l) {
    }

    @Override
    public void setPlayerMode(int playerMode) {
        this.playerMode = playerMode;
    }

    @Override
    public void setSpeed(float v) {
    }

    @Override
    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    @Override
    public void setSystemVolume(float v) {
    }

    @Override
    public void setVolume(float v) {
        volume = v;
    }

    @Override
    public boolean shouldNotifyBusiness() {
        return false;
    }

    @Override
    public void start() {
        error = new PlayError(ERROR_NO_ENGINE, "no media engine");
        for (OnErrorListener l : errorListeners) {
            l.onError(owner, ERROR_NO_ENGINE, 0);
        }
    }

    @Override
    public void stop() {
    }

    @Override
    public void supportMixedPlay(boolean mixedPlay) {
    }

    @Override
    public boolean supportMixedPlay() {
        return false;
    }

    @Override
    public IMediaPlayer getMediaPlayer() {
        return null;
    }

    @Override
    public int getPlayerMode() {
        return playerMode;
    }

    @Override
    public void onCreateService() {
    }
}
