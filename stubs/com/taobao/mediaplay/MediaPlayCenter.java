// Stand-in for the media-play SDK's player: no decoder. It keeps the settings and the URL, shows a plain view, and
// moves through the player states (prepared, started, paused, seeked, full screen, closed) telling the lifecycle
// listener as the real player would; the position stays where it is put.
package com.taobao.mediaplay;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.mediaplay.common.IRootViewClickListener;
import com.taobao.mediaplay.player.IMediaPlayLifecycleListener;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MediaPlayCenter implements IMediaPlayer {
    private final FrameLayout view;
    private MediaType mediaType;
    private String configGroup;
    private String mediaSource;
    private String businessId;
    private String mediaUrl;
    private int scenarioType;
    private boolean needPlayControlView = true;
    private boolean videoLoop;
    private boolean useCache;
    private boolean muted;
    private boolean controllerShown = true;
    private boolean prepared;
    private boolean playing;
    private boolean released;
    private int position;
    private MediaPlayScreenType screenType = MediaPlayScreenType.NORMAL;
    private IMediaPlayLifecycleListener lifecycleListener;
    private IRootViewClickListener rootViewClickListener;

    public MediaPlayCenter(Context context) {
        view = new FrameLayout(context);
        view.setOnClickListener(v -> {
            if (rootViewClickListener != null) {
                rootViewClickListener.hook();
            }
        });
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public void setConfigGroup(String configGroup) {
        this.configGroup = configGroup;
    }

    public void setNeedPlayControlView(boolean need) {
        this.needPlayControlView = need;
    }

    public void setMediaSource(String mediaSource) {
        this.mediaSource = mediaSource;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setScenarioType(int scenarioType) {
        this.scenarioType = scenarioType;
    }

    public void setVideoLoop(boolean loop) {
        this.videoLoop = loop;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public void setMediaUrl(String url) {
        this.mediaUrl = url;
        this.prepared = false;
        this.position = 0;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaLifecycleListener(IMediaPlayLifecycleListener listener) {
        this.lifecycleListener = listener;
    }

    public void setRootViewClickListener(IRootViewClickListener listener) {
        this.rootViewClickListener = listener;
    }

    public View getView() {
        return view;
    }

    public void hideController() {
        controllerShown = false;
    }

    public void setup() {
        released = false;
    }

    /** Gets ready to show the first frame: the player is prepared when it has a URL. */
    public void prepareToFirstFrame() {
        if (!released && mediaUrl != null && !mediaUrl.isEmpty() && !prepared) {
            prepared = true;
            if (lifecycleListener != null) {
                lifecycleListener.onMediaPrepared(this);
            }
        }
    }

    public void mute(boolean mute) {
        this.muted = mute;
    }

    public boolean isMuted() {
        return muted;
    }

    public void start() {
        if (released || mediaUrl == null || mediaUrl.isEmpty()) {
            if (lifecycleListener != null) {
                lifecycleListener.onMediaError(this, -1, 0);
            }
            return;
        }
        prepareToFirstFrame();
        boolean resumed = position > 0;
        playing = true;
        if (lifecycleListener != null) {
            if (resumed) {
                lifecycleListener.onMediaPlay();
            } else {
                lifecycleListener.onMediaStart();
            }
        }
    }

    public void pause() {
        if (playing) {
            playing = false;
            if (lifecycleListener != null) {
                lifecycleListener.onMediaPause(false);
            }
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seekTo(int position) {
        this.position = Math.max(0, position);
        if (lifecycleListener != null) {
            lifecycleListener.onMediaSeekTo(this.position);
        }
    }

    public int getCurrentPosition() {
        return position;
    }

    /** No media is decoded, so the length is unknown. */
    public int getDuration() {
        return 0;
    }

    /**
     * Gives the player view's laid-out width in pixels, which is 0 before layout; an ijkplayer
     * IMediaPlayer instead gives the decoded video's width.
     */
    @Override
    public int getVideoWidth() {
        return view.getWidth();
    }

    /**
     * Gives the player view's laid-out height in pixels, which is 0 before layout; an ijkplayer
     * IMediaPlayer instead gives the decoded video's height.
     */
    @Override
    public int getVideoHeight() {
        return view.getHeight();
    }

    public void toggleScreen() {
        screenType = screenType == MediaPlayScreenType.NORMAL
                ? MediaPlayScreenType.LANDSCAPE_FULL_SCREEN : MediaPlayScreenType.NORMAL;
        if (lifecycleListener != null) {
            lifecycleListener.onMediaScreenChanged(screenType);
        }
    }

    public MediaPlayScreenType getScreenType() {
        return screenType;
    }

    public void release() {
        playing = false;
        prepared = false;
        released = true;
    }

    public void destroy() {
        release();
        if (lifecycleListener != null) {
            lifecycleListener.onMediaClose();
        }
        lifecycleListener = null;
        rootViewClickListener = null;
    }
}
