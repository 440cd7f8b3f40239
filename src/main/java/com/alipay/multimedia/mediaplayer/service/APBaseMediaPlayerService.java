/*
 * Wraps an IPlayerService behind the APMediaPlayerService interface, forwarding calls unchanged to
 * a CachedPlayerService that the constructor creates and starts. Listener registration,
 * data-source setup, playback control and state queries all pass straight through, with no checks,
 * copying or state added here. The one exception is release(), which forwards only while the
 * service reports player mode 2. Because of that, release() is tied to setPlayerMode(): the mode
 * set most recently decides whether a later release() reaches the service.
 */
package com.alipay.multimedia.mediaplayer.service;

import android.os.Bundle;

import com.alipay.multimedia.apxmmusic.PlayError;
import com.alipay.multimedia.apxmmusic.PlayOptions;
import com.alipay.multimedia.mediaplayer.service.player.IMediaPlayer;
import com.alipay.multimedia.mediaplayer.service.service.CachedPlayerService;
import com.alipay.multimedia.mediaplayer.service.service.IPlayerService;

import java.io.FileDescriptor;
import java.io.InputStream;

public class APBaseMediaPlayerService implements APMediaPlayerService {
    /**
     * The delegate that receives every forwarded call. It is assigned once, in the constructor,
     * and never reassigned in this class. Being protected, subclasses share the same instance.
     */
    protected IPlayerService mPlayerService;

    /**
     * Callback that returns an int count. It is handed to the player service through
     * setMediaPlayerInsCountListener, and this class never calls it itself.
     */
    public interface IMediaPlayerInsCounter{
        int onInsCount();
    }

    /**
     * The service is given this wrapper as its owner. onCreateService() runs before the
     * constructor returns, so every later forwarded call reaches a service that has already been
     * created.
     */
    public APBaseMediaPlayerService() {
        mPlayerService = new CachedPlayerService(this);
        mPlayerService.onCreateService();
    }

    /**
     * The mode is read from the service on each call, not cached. A setPlayerMode() call made
     * after construction therefore changes how the next release() behaves.
     */
    private boolean isPlugAndPlayMode() {
        // player mode 2 is plug-and-play
        return mPlayerService.getPlayerMode() == 2;
    }

    @Override
    public void addOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mPlayerService.addOnBufferingUpdateListener(listener);
    }

    @Override
    public void addOnCompletionListener(OnCompletionListener listener) {
        mPlayerService.addOnCompletionListener(listener);
    }

    @Override
    public void addOnErrorListener(OnErrorListener listener) {
        mPlayerService.addOnErrorListener(listener);
    }

    @Override
    public void addOnInfoListener(OnInfoListener listener) {
        mPlayerService.addOnInfoListener(listener);
    }

    @Override
    public void addOnPausedListener(OnPausedListener listener) {
        mPlayerService.addOnPausedListener(listener);
    }

    @Override
    public void addOnPlayProgressUpdateListener(OnPlayProgressUpdateListener listener) {
        mPlayerService.addOnPlayProgressUpdateListener(listener);
    }

    @Override
    public void addOnPreparedListener(OnPreparedListener listener) {
        mPlayerService.addOnPreparedListener(listener);
    }

    @Override
    public void addOnPreparingListener(OnPreparingListener listener) {
        mPlayerService.addOnPreparingListener(listener);
    }

    @Override
    public void addOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mPlayerService.addOnSeekCompleteListener(listener);
    }

    @Override
    public void addOnSeekingListener(OnSeekingListener l) {
        mPlayerService.addOnSeekingListener(l);
    }

    @Override
    public void addOnStartListener(OnStartListener listener) {
        mPlayerService.addOnStartListener(listener);
    }

    @Override
    public void addOnStopListener(OnStopListener listener) {
        mPlayerService.addOnStopListener(listener);
    }

    public boolean cannotReplace() {
        return mPlayerService.cannotReplace();
    }

    public void clearInsContext() {
        mPlayerService.clearInsContext();
    }

    @Override
    public void closeSpeakerPhone() {
        mPlayerService.closeSpeakerPhone();
    }

    @Override
    public int getBufferedPercent() {
        return mPlayerService.getBufferedPercent();
    }

    @Override
    public long getCurrentPosition() {
        return mPlayerService.getCurrentPosition();
    }

    @Override
    public String getDataSource() {
        return mPlayerService.getDataSource();

    }

    @Override
    public long getDuration() {
        return mPlayerService.getDuration();
    }

    @Override
    public PlayError getError() {
        return mPlayerService.getError();
    }

    @Override
    public int getMediaPlayerState() {
        return mPlayerService.getMediaPlayerState();
    }

    @Override
    public int getStartPosition() {
        return mPlayerService.getStartPosition();
    }

    @Override
    public float getVolume() {
        return mPlayerService.getVolume();
    }

    public void invalidate() {
        mPlayerService.invalidate();
    }

    @Override
    public boolean isHls() {
        return mPlayerService.isHls();
    }

    public boolean isLooping() {
        return mPlayerService.isLooping();
    }

    @Override
    public boolean isPlaying() {
        return mPlayerService.isPlaying();
    }

    /**
     * The int is passed through as given. No range or value check happens here.
     */
    @Override
    public void openSpeakerPhone(int i) {
        mPlayerService.openSpeakerPhone(i);
    }

    @Override
    public void pause() {
        mPlayerService.pause();
    }

    @Override
    public void pause(PlayOptions playOptions) {
        mPlayerService.pause(playOptions);
    }

    /**
     * Conditional forward. If setPlayerMode(2) was the last mode set, the service's release()
     * runs. With any other mode, for example 0, this method does nothing, and the service keeps
     * whatever resources it holds until releasePlayer() or another path frees them.
     */
    @Override
    public void release() {
        // only released here in plug-and-play mode
        if (isPlugAndPlayMode()) {
            mPlayerService.release();
        }
    }

    /**
     * Unlike release(), this forwards whatever the player mode is. It is the call to use when the
     * player must be freed outside plug-and-play mode.
     */
    public void releasePlayer() {
        mPlayerService.releasePlayer();
    }

    @Override
    public void removeOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mPlayerService.removeOnBufferingUpdateListener(listener);
    }

    @Override
    public void removeOnCompletionListener(OnCompletionListener listener) {
        mPlayerService.removeOnCompletionListener(listener);
    }

    @Override
    public void removeOnErrorListener(OnErrorListener listener) {
        mPlayerService.removeOnErrorListener(listener);
    }

    @Override
    public void removeOnInfoListener(OnInfoListener listener) {
        mPlayerService.removeOnInfoListener(listener);
    }

    @Override
    public void removeOnPausedListener(OnPausedListener listener) {
        mPlayerService.removeOnPausedListener(listener);
    }

    @Override
    public void removeOnPlayProgressUpdateListener(OnPlayProgressUpdateListener listener) {
        mPlayerService.removeOnPlayProgressUpdateListener(listener);
    }

    @Override
    public void removeOnPreparedListener(OnPreparedListener listener) {
        mPlayerService.removeOnPreparedListener(listener);
    }

    @Override
    public void removeOnPreparingListener(OnPreparingListener listener) {
        mPlayerService.removeOnPreparingListener(listener);
    }

    @Override
    public void removeOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mPlayerService.removeOnSeekCompleteListener(listener);
    }

    @Override
    public void removeOnSeekingListener(OnSeekingListener l) {
        mPlayerService.removeOnSeekingListener(l);
    }

    @Override
    public void removeOnStartListener(OnStartListener listener) {
        mPlayerService.removeOnStartListener(listener);
    }

    @Override
    public void removeOnStopListener(OnStopListener listener) {
        mPlayerService.removeOnStopListener(listener);
    }

    @Override
    public void reset() {
        mPlayerService.reset();
    }

    /**
     * The position is an int, while getCurrentPosition() and getDuration() return long. No bounds
     * check against the duration is made here; any value goes to the service.
     */
    @Override
    public void seekTo(int i) {
        mPlayerService.seekTo(i);
    }

    /**
     * Each setDataSource overload maps one-to-one onto the service method with the same
     * parameters. Nulls and empty values are not checked here, so their handling is up to the
     * service.
     */
    @Override
    public void setDataSource(DataSourceBuilder builder) {
        mPlayerService.setDataSource(builder);
    }

    /**
     * The descriptor and both long arguments go to the service in the same order. Nothing here
     * checks that the descriptor is valid or that the longs are non-negative.
     */
    @Override
    public void setDataSource(FileDescriptor fileDescriptor, long l, long l1) {
        mPlayerService.setDataSource(fileDescriptor, l, l1);
    }

    @Override
    public void setDataSource(InputStream inputStream) {
        mPlayerService.setDataSource(inputStream);
    }

    /**
     * The Bundle travels with the stream unchanged. This wrapper neither reads it nor adds keys to
     * it.
     */
    @Override
    public void setDataSource(InputStream inputStream, Bundle bundle) {
        mPlayerService.setDataSource(inputStream, bundle);
    }

    @Override
    public void setDataSource(String s) {
        mPlayerService.setDataSource(s);
    }

    @Override
    public void setDataSource(String s, Bundle bundle) {
        mPlayerService.setDataSource(s, bundle);
    }

    @Override
    public void setDataSource(String s, Bundle bundle, String s1) {
        mPlayerService.setDataSource(s, bundle, s1);
    }

    @Override
    public void setDataSource(byte[] bytes) {
        mPlayerService.setDataSource(bytes);
    }

    @Override
    public void setDataSource(byte[] bytes, Bundle bundle) {
        mPlayerService.setDataSource(bytes, bundle);
    }

    @Override
    public void setHls(boolean b) {
        mPlayerService.setHls(b);
    }

    @Override
    public void setLooping(boolean b) {
        mPlayerService.setLooping(b);
    }

    /**
     * Registers the counter on the service, which decides when it is invoked.
     */
    public void setMediaPlayerInsCountListener(IMediaPlayerInsCounter l) {
        mPlayerService.setMediaPlayerInsCountListener(l);
    }

    /**
     * Besides whatever the service does with it, this value gates release(): 2 lets release()
     * through, and any other value turns it into a no-op.
     */
    public void setPlayerMode(@PlayerMode int playerMode) {
        mPlayerService.setPlayerMode(playerMode);
    }

    /**
     * Speed, like the volumes below, is forwarded without clamping.
     */
    @Override
    public void setSpeed(float v) {
        mPlayerService.setSpeed(v);
    }

    @Override
    public void setStartPosition(int startPosition) {
        mPlayerService.setStartPosition(startPosition);
    }

    @Override
    public void setSystemVolume(float v) {
        mPlayerService.setSystemVolume(v);
    }

    /**
     * Distinct from setSystemVolume() above. Both forward the float unchanged to different service
     * methods, and getVolume() reports whatever the service returns.
     */
    @Override
    public void setVolume(float v) {
        mPlayerService.setVolume(v);
    }

    public boolean shouldNotifyBusiness() {
        return mPlayerService.shouldNotifyBusiness();
    }

    @Override
    public void start() {
        mPlayerService.start();
    }

    @Override
    public void stop() {
        mPlayerService.stop();
    }

    /**
     * Overloaded: this form sets the flag, and the no-argument form below reads it back from the
     * service.
     */
    @Override
    public void supportMixedPlay(boolean mixedPlay) {
        mPlayerService.supportMixedPlay(mixedPlay);
    }

    public boolean supportMixedPlay() {
        return mPlayerService.supportMixedPlay();
    }

    /**
     * Returns the service's underlying player. Calls made directly on it bypass this wrapper,
     * including the mode check in release().
     */
    public IMediaPlayer getMediaPlayer() {
        return mPlayerService.getMediaPlayer();
    }

}
