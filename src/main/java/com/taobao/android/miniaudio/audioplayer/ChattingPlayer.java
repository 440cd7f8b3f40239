/*
 * Wraps one lazily created MediaPlayer with a status field holding IDLE, PLAYING, PAUSE or END.
 * play(String) resets the player onto a new source and prepares it asynchronously; when ready it
 * calls play(), which starts playback and reports the duration in whole seconds to the
 * IPlayerListener. It then installs a completion callback that sets END and notifies the
 * OnCompletedListener. stop and recycle release and null the player, so the next play(String)
 * builds a fresh one. playCardsSound starts a sound without touching status or listeners, and
 * getDuration measures a file with its own temporary player.
 */
package com.taobao.android.miniaudio.audioplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;

/**
 * 聊天音频播放器
 *
 */
public class ChattingPlayer {
    /**
     * Created on demand by setOnCompletionListener, play(String) and playCardsSound; null after
     * stop, recycle or a failed setup.
     */
    public MediaPlayer mediaPlayer;
    public static final int IDLE = 0;
    public static final int PLAYING = 1;
    public static final int PAUSE = 2;
    public static final int END = 3;
    /**
     * IDLE only from construction; PLAYING from play(), PAUSE from pause(), END from stop,
     * completion or a failed play(String).
     */
    public int mPlayerStatus;
    /**
     * Last requested source, stored even when empty or when setup fails; the bridge compares it to
     * choose between resume and restart.
     */
    public String mPlayUrl;
    private Context context;
    private final IPlayerListener listener;
    public OnCompletedListener onCompletedListener;

    public ChattingPlayer(Context context, IPlayerListener listener) {
        this.mPlayerStatus = IDLE;
        this.context = context;
        this.listener = listener;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 语音播放完毕监听
     *
     * @param listener
     */
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.setOnCompletionListener(listener);
    }

    /**
     * 播放语音
     */
    public void play() {
        // Without a player nothing happens: no status change and no callback. Duration is rounded
        // up to seconds, e.g. 61500 ms gives 61.5 and then 62.
        if (mediaPlayer != null) {
            mediaPlayer.start();
            mPlayerStatus = PLAYING;
            if (listener != null) {
                listener.onPlay((int)Math.ceil((double)mediaPlayer.getDuration() / 1000));

            }
        }
    }

    /**
     * 播放指定地址的语音
     *
     * @param mPlayUrl
     */
    public void play(String mPlayUrl) {
        this.mPlayUrl = mPlayUrl;
        // mPlayUrl has already been overwritten when an empty url returns here.
        if (TextUtils.isEmpty(mPlayUrl)) {
            return;
        }
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            // Reset returns a reused player to the idle state, where setDataSource is allowed.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(mPlayUrl);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    play();
                    if (mediaPlayer != null) {
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mPlayerStatus = END;
                                if (onCompletedListener != null) {
                                    onCompletedListener.onCompleted();
                                }
                            }
                        });
                    }
                }
            });
            if (mediaPlayer != null) {
                mediaPlayer.prepareAsync();
            }

        } catch (Exception e) {
            // Any setup error releases and drops the player and sets END, so the next request
            // restarts; no listener is told.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = null;
            mPlayerStatus = END;
            ThrowableExtension.printStackTrace(e);
        }

    }

    /**
     * 播放音效，准备完成后直接开始，不更新状态也不通知监听
     *
     * @param uRlString
     */
    public void playCardsSound(String uRlString) {
        mPlayUrl = uRlString;
        // The player is created before the empty check, so an empty url still leaves one
        // allocated.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        if (TextUtils.isEmpty(mPlayUrl)) {
            return;
        }
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(uRlString);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                    }
                }
            });
        } catch (IllegalArgumentException illegal1) {
            mediaPlayer.release();
            mediaPlayer = null;
            ThrowableExtension.printStackTrace(illegal1);
        } catch (IllegalStateException illegal2) {
            mediaPlayer.release();
            mediaPlayer = null;
            ThrowableExtension.printStackTrace(illegal2);
        } catch (IOException io) {
            mediaPlayer.release();
            mediaPlayer = null;
            ThrowableExtension.printStackTrace(io);
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        // Without a player the status is left unchanged.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            mPlayerStatus = END;
        }

    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            mPlayerStatus = PAUSE;
        }

    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Only a player that is currently playing is stopped. Any existing player is released, and the
     * context is dropped.
     */
    public void recycle() {
        // The status is not changed, so a paused player that is recycled still reads PAUSE while
        // it has no MediaPlayer.
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
                context = null;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 同步读取音频时长，单位秒
     */
    public int getDuration(String mHeadUri) {
        // Uses its own player, leaving the field untouched; prepare blocks the calling thread
        // until the file is read.
        final MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(mHeadUri);
            mediaPlayer.prepare();
        } catch (IllegalArgumentException e1) {
            ThrowableExtension.printStackTrace(e1);
        } catch (SecurityException e2) {
            ThrowableExtension.printStackTrace(e2);
        } catch (IllegalStateException e3) {
            ThrowableExtension.printStackTrace(e3);
        } catch (IOException e4) {
            ThrowableExtension.printStackTrace(e4);
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer1) {
                String chatLength = mediaPlayer1.getDuration() / 1000 + "''";
            }
        });
        // Rounded up to whole seconds, e.g. 1200 ms gives 2; any prepare error above is only
        // logged before this read.
        int time = (int)Math.ceil((double)mediaPlayer.getDuration() / 1000);
        mediaPlayer.stop();
        mediaPlayer.release();
        return time;
    }

    /**
     * Replaces any previous listener; it is called from the completion callback that play(String)
     * installs.
     */
    public void setOnCompletedListener(OnCompletedListener listener) {
        this.onCompletedListener = listener;
    }

    public interface OnCompletedListener {
        void onCompleted();
    }
}
