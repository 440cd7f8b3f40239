/*
 * Adapts a MediaPlayerProxy to the IMediaPlayer interface for audio playback. Playback calls go
 * straight to the proxy. Each setDataSource also gives the proxy an offscreen Surface with video
 * rendering turned off, and release frees that surface pair after the proxy. Listener setters wrap
 * the caller's listener in an inner forwarder that the proxy calls, so callbacks reach the caller
 * with this BeeAudioPlayer as their source. seekTo records whether the target lies at the start or
 * the end.
 */
package com.alipay.mobile.beehive.audio;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Surface;

import com.alipay.mobile.beehive.audio.tools.BundleLogger;
import com.alipay.uplayer.MediaPlayerProxy;

public class BeeAudioPlayer implements IMediaPlayer {
  private final BundleLogger mLogger = BundleLogger.getLogger("BeeAudioPlayer");
  private String mSource;
  private Bundle mExtra;

  /**
   * Each holds the forwarder currently installed on the proxy, or null after a null listener was
   * set.
   */
  private MediaPlayer.OnBufferingUpdateListener mOuterBufferingUpdateListener = null;
  private MediaPlayer.OnCompletionListener mOuterCompletionListener = null;
  private MediaPlayer.OnErrorListener mOuterErrorListener = null;
  private MediaPlayer.OnInfoListener mOuterInfoListener = null;
  private com.alipay.uplayer.OnPreparedListener mOuterPreparedListener = null;
  private MediaPlayer.OnSeekCompleteListener mOuterSeekCompleteListener = null;

  /**
   * Written only by seekTo; both stay false until the first seek.
   */
  private boolean isSeekToTheEnd;
  private boolean isSeekToTheStart;
  /**
   * Compared with int millisecond values, so "less than 0.5" works out to "at most 0" in seekTo.
   */
  private double THRESHOLD = 0.5;
  private MediaPlayerProxy mBaseAudioPlayer;
  /**
   * The offscreen surface pair for the current data source; setDataSource replaces it and release
   * sets it to null.
   */
  private SurfaceTexture mSurfaceTexture;
  private Surface mSurface;

  public BeeAudioPlayer() {
    mBaseAudioPlayer = new MediaPlayerProxy();
  }

  @Override
  public void setDataSource(String src) {
    mLogger.d("setDataSource:### src = " + src);
    mSource = src;
    // The proxy gets the source, then the new surface; the old pair is released only after the
    // proxy has switched to the new one.
    mBaseAudioPlayer.setDataSource(mSource);
    Surface oldSurface = mSurface;
    SurfaceTexture oldTexture = mSurfaceTexture;
    // Built on texture name 0 and used with rendering turned off, so the proxy has a Surface to
    // hold that nothing displays.
    mSurfaceTexture = new SurfaceTexture(0);
    mSurface = new Surface(mSurfaceTexture);
    mBaseAudioPlayer.setTextureViewSurface(mSurface);
    mBaseAudioPlayer.setRenderVideo(false);
    // On the first call both old values are null, and releaseSurface skips them.
    releaseSurface(oldSurface, oldTexture);
  }

  @Override
  public String getDataSource() {
    mLogger.d("getDataSource:###");
    return mSource;
  }

  @Override
  public void prepareAsync() {
    mLogger.d("prepareAsync:###");
    mBaseAudioPlayer.prepareAsync();
  }

  @Override
  public void start() {
    mLogger.d("start:###");
    mBaseAudioPlayer.start();
  }

  @Override
  public void stop() {
    mLogger.d("stop:###");
    mBaseAudioPlayer.stop();
  }

  @Override
  public void pause() {
    mLogger.d("pause:###");
    mBaseAudioPlayer.pause();
  }

  @Override
  public boolean isPlaying() {
    mLogger.d("isPlaying:###");
    try {
      // Any Exception from the proxy is logged and reported as not playing.
      return mBaseAudioPlayer.isPlaying();
    } catch (Exception e) {
      mLogger.w("isPlaying exception" + ":" + e.getMessage());
    }
    return false;
  }

  @Override
  public void seekTo(int msec) {
    mLogger.d("seekTo:### time = " + msec);
    // The seek is issued before the flags are computed. getDuration returns 0 when the proxy
    // throws, and then every non-negative target counts as the end.
    mBaseAudioPlayer.seekTo(msec);
    // Example: with a duration of 10000, a seek to 10000 gives 0 < 0.5 and sets isSeekToTheEnd,
    // while a seek to 9999 gives 1 and clears it. A seek to 0 sets isSeekToTheStart, and any
    // positive target clears it.
    if ((getDuration() - msec) < THRESHOLD) {
      isSeekToTheEnd = true;
    } else {
      isSeekToTheEnd = false;
    }
    if (msec < THRESHOLD) {
      isSeekToTheStart = true;
    } else {
      isSeekToTheStart = false;
    }
  }

  @Override
  public boolean isSeekToTheEnd() {
    mLogger.d("isSeekToTheEnd:###" + isSeekToTheEnd);
    return isSeekToTheEnd;
  }

  @Override
  public boolean isSeekToTheStart() {
    mLogger.d("isSeekToTheStart:###" + isSeekToTheStart);
    return isSeekToTheStart;
  }

  @Override
  public long getCurrentPosition() {
    mLogger.d("getCurrentPosition:###");
    try {
      // Returns 0 instead of throwing when the proxy fails, so a failure looks the same as
      // position 0.
      return mBaseAudioPlayer.getCurrentPosition();
    } catch (Exception e) {
      mLogger.d("getCurrentPosition Exception:" + e.getMessage());
    }
    return 0;
  }

  @Override
  public long getDuration() {
    mLogger.d("getDuration:###");
    try {
      return mBaseAudioPlayer.getDuration();
    } catch (Exception e) {
      mLogger.w("GetDuration exception :" + e.getMessage());
    }
    return 0;
  }

  @Override
  public void release() {
    mLogger.d("release:###");
    // The proxy is released before the surface it was given. The fields are then set to null, so a
    // repeated release passes nulls and releases no surface twice.
    mBaseAudioPlayer.release();
    releaseSurface(mSurface, mSurfaceTexture);
    mSurface = null;
    mSurfaceTexture = null;
  }

  /**
   * Accepts nulls, so it serves both the first setDataSource, which has no previous pair, and a
   * repeated release.
   */
  private void releaseSurface(Surface surface, SurfaceTexture texture) {
    if (surface != null) {
      surface.release();
    }
    if (texture != null) {
      texture.release();
    }
  }

  @Override
  public void reset() {
    mLogger.d("reset:###");
    // Resets only the proxy; the surface pair stays until the next setDataSource or release.
    mBaseAudioPlayer.reset();
  }

  @Override
  public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
    // A null listener clears the proxy's callback instead of installing a forwarder, and a new
    // listener replaces the previous forwarder. The other setters follow the same pattern.
    mOuterPreparedListener = listener == null ? null : new PreparedForwarder(listener);
    mBaseAudioPlayer.setOnPreparedListener(mOuterPreparedListener);
  }

  @Override
  public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
    mOuterCompletionListener = listener == null ? null : new CompletionForwarder(listener);
    mBaseAudioPlayer.setOnCompletionListener(mOuterCompletionListener);
  }

  @Override
  public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
    mOuterBufferingUpdateListener = listener == null ? null : new BufferingUpdateForwarder(listener);
    mBaseAudioPlayer.setOnBufferingUpdateListener(mOuterBufferingUpdateListener);
  }

  @Override
  public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
    mOuterSeekCompleteListener = listener == null ? null : new SeekCompleteForwarder(listener);
    mBaseAudioPlayer.setOnSeekCompleteListener(mOuterSeekCompleteListener);
  }

  @Override
  public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
    mOuterErrorListener = listener == null ? null : new ErrorForwarder(listener);
    mBaseAudioPlayer.setOnErrorListener(mOuterErrorListener);
  }

  @Override
  public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
    mOuterInfoListener = listener == null ? null : new InfoForwarder(listener);
    mBaseAudioPlayer.setOnInfoListener(mOuterInfoListener);
  }

  @Override
  public void setExtra(Bundle extra) {
    // The bundle is only kept for getExtra and is never handed to the proxy.
    mExtra = extra;
  }

  @Override
  public Bundle getExtra() {
    return mExtra;
  }

  @Override
  public void setLooping(boolean isLooping) {
    mLogger.d("setLooping:###" + isLooping);
    // Passed straight to the proxy's loop flag and not stored here.
    mBaseAudioPlayer.setIsLoopPlay(isLooping);
  }

  /**
   * The proxy calls each forwarder with its own player argument; the forwarder drops that argument
   * and passes BeeAudioPlayer.this to the caller. As inner classes, the forwarders share the outer
   * mLogger.
   */
  final class BufferingUpdateForwarder implements MediaPlayer.OnBufferingUpdateListener {
    private IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;

    public BufferingUpdateForwarder(IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener) {
      this.bufferingUpdateListener = bufferingUpdateListener;
    }

    @Override
    public final void onBufferingUpdate(MediaPlayer audioplayer, int what) {
      if (bufferingUpdateListener != null) {
        mLogger.d("onBufferingUpdate:### percent = " + what);
        bufferingUpdateListener.onBufferingUpdate(BeeAudioPlayer.this, what);
      }
    }

  }

  /**
   * Implements the proxy's own prepared interface, whose callback hands over the MediaPlayerProxy
   * rather than a MediaPlayer.
   */
  final class PreparedForwarder implements com.alipay.uplayer.OnPreparedListener {
    public IMediaPlayer.OnPreparedListener preparedListener;

    public PreparedForwarder(IMediaPlayer.OnPreparedListener preparedListener) {
      this.preparedListener = preparedListener;
    }

    @Override
    public final void onPrepared(MediaPlayerProxy audioplayer) {
      if (preparedListener != null) {
        mLogger.d("onPrepared:###");
        preparedListener.onPrepared(BeeAudioPlayer.this);
      }
    }
  }

  final class CompletionForwarder implements MediaPlayer.OnCompletionListener {
    public IMediaPlayer.OnCompletionListener completionListener;

    public CompletionForwarder(IMediaPlayer.OnCompletionListener completionListener) {
      this.completionListener = completionListener;
    }

    @Override
    public final void onCompletion(MediaPlayer audioplayer) {
      if (completionListener != null) {
        mLogger.d("onCompletion:###");
        completionListener.onCompletion(BeeAudioPlayer.this);
      }
    }
  }

  final class InfoForwarder implements MediaPlayer.OnInfoListener {
    public IMediaPlayer.OnInfoListener infoListener;

    public InfoForwarder(IMediaPlayer.OnInfoListener infoListener) {
      this.infoListener = infoListener;
    }

    @Override
    public final boolean onInfo(MediaPlayer audioplayer, int what, int extra) {
      if (infoListener != null) {
        mLogger.d("onInfo:### what = " + what + " extra = " + extra);
        // The caller's return value goes back to the proxy; with no listener, the info is reported
        // as not handled.
        return infoListener.onInfo(BeeAudioPlayer.this, what, extra);
      } else {
        return false;
      }
    }
  }

  final class ErrorForwarder implements MediaPlayer.OnErrorListener {
    public IMediaPlayer.OnErrorListener errorListener;

    public ErrorForwarder(IMediaPlayer.OnErrorListener errorListener) {
      this.errorListener = errorListener;
    }

    @Override
    public final boolean onError(MediaPlayer audioplayer, int what, int extra) {
      if (errorListener != null) {
        mLogger.d("onError:### what = " + what + " extra = " + extra);
        // 3002 comes from video rendering, which an audio player does not use
        if (what == 3002) {
          // Returns false without calling the caller's listener, so the caller never sees this
          // code.
          mLogger.w("Ignore error 3002, render related!");
          return false;
        }
        // Every other code goes to the caller, and the caller's boolean becomes the result
        // returned to the proxy.
        return errorListener.onError(BeeAudioPlayer.this, what, extra);
      } else {
        return false;
      }
    }
  }

  final class SeekCompleteForwarder implements MediaPlayer.OnSeekCompleteListener {
    public IMediaPlayer.OnSeekCompleteListener seekCompleteListener;

    public SeekCompleteForwarder(IMediaPlayer.OnSeekCompleteListener seekCompleteListener) {
      this.seekCompleteListener = seekCompleteListener;
    }

    @Override
    public final void onSeekComplete(MediaPlayer audioplayer) {
      if (seekCompleteListener != null) {
        mLogger.d("onSeekComplete:###");
        // Forwarded with no arguments beyond this player, since the proxy's callback carries none.
        seekCompleteListener.onSeekComplete(BeeAudioPlayer.this);
      }
    }
  }
}
