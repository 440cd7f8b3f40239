/*
 * Adapts a player view to the BasePlayerProxy contract: the proxy's notify and setter calls become
 * view calls, and the view's callbacks are relayed to stateInfoListener, the event bus and
 * reportEvent. notifyInited must run first. It stores the config, registers this object as the
 * view's listener, and builds the video and config bundles that the view uses to fetch and play
 * the video. notifyPlayingState then starts or resumes playback, with pendingRestart carrying a
 * config change into the next start. bufferState is written by onInfo and read by isBuffering,
 * videoInfo is set by onUpsInfo and attached to bus events, and ready holds the mute flag that
 * onPrepared2 reapplies.
 */
package com.alipay.mobile.beehive.video.base;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.event.BeeEventBus;
import com.alipay.mobile.beehive.utils.event.PlayerEvent;
import com.alipay.mobile.beehive.video.base.definition.DefinitionInfo;
import com.alipay.mobile.beehive.video.base.view.YoukuVideoPlayView;
import com.alipay.mobile.beehive.video.statistics.VideoReportEvent;
import com.alipay.playerservice.data.SdkVideoInfo;

/**
 * 优酷视频播放控制类
 */
public class YoukuVideoPlayController extends BasePlayerProxy 
										implements YoukuVideoPlayView.OnCompletionListener, YoukuVideoPlayView.OnPlayErrorListener,
										YoukuVideoPlayView.OnPreparedListener, YoukuVideoPlayView.OnProgressUpdateListener, YoukuVideoPlayView.OnSeekCompleteListener,
										YoukuVideoPlayView.OnVideoSizeChangedListener, YoukuVideoPlayView.OnUpsInfoListener, YoukuVideoPlayView.OnStatisticsListener, 
										YoukuVideoPlayView.OnPendingStartListener, YoukuVideoPlayView.OnInfoListener, YoukuVideoPlayView.OnVideoFileSizeChangedListener
{
	/**
	 * 播放器是否等待播放的状态标记，只有这个状态标记设置为true，才会再次触发播放
	 */
	private boolean pendingRestart = false;
	/**
	 * the video player for play video
	 */
	private YoukuVideoPlayView videoView;
	/**
	 * 缓冲状态：10 为缓冲中，11 为缓冲结束
	 */
	private volatile int bufferState;

    /**
     * Metadata from the latest onUpsInfo callback, attached as data to every bus event this class
     * posts; notifyInited resets it to null so a new video never carries the previous one's info.
     */
    private SdkVideoInfo videoInfo;

	/**
	 * @param baseVideo android video
	 */
    public YoukuVideoPlayController(YoukuVideoPlayView baseVideo)
	{
		// Fails fast because nearly every method dereferences videoView without checking it.
		if (baseVideo == null)
		{
			throw new RuntimeException("SightVideoPlayController Constructor, videoView is null");
		}
		this.videoView = baseVideo;
	}

	/**
	 * Fixed answer; nothing here inspects the config or the device.
	 */
	@Override
    public boolean isVideoSupported()
	{
		return false;
	}

	@Override
    public void setReportEvent2(VideoReportEvent videoReportEvent)
	{
		// The view keeps its own reference too, so both sides record into the same report object.
		super.setReportEvent2(videoReportEvent);
		if(this.videoView != null)
		{
			this.videoView.setReportEvent(videoReportEvent);
		}
	}

	/**
	 * 设置视频配置并初始化播放参数
	 * 
	 * @param videoConfig
	 */
	@Override
    public void notifyInited(final VideoConfig videoConfig)
	{
		// A null config is ignored outright: no state changes, no error callback.
		if (videoConfig == null)
		{
			return;
		}
		// Re-initialising with an equal config is a no-op, so listeners and bundles are not
		// rebuilt and playback is not restarted.
		if (this.videoConfig != null && this.videoConfig.equals(videoConfig))
		{
			LogUtils.d("YoukuVideoPlayController", "setVideoConfigure, equals old config, do nothing!");
			return;
		}
		if (this.videoConfig != null)
		{
			// Only a replacement of an existing config marks a pending restart; the first init
			// leaves it false, and notifyPlayingState consumes the flag.
			this.pendingRestart = true;
		}
		this.videoConfig = videoConfig;
		videoInfo = null;
		// set surface and params
		videoView.setKeepScreenOn(videoConfig.keepScreenOn);
		videoView.setLooping(videoConfig.isLooping);
		videoView.setOnPreparedListener(this);
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnProgressUpateListener(this);
		videoView.setOnInfoListener(this);
		videoView.setOnSeekCompleteListener(this);
		videoView.setOnVideoSizeChangedListener(this);
		videoView.setUpsListener(this);
		videoView.setOnVideoFileSizeChangedListener(this);
		videoView.setOnStatisticsListener(this);
		videoView.setOnPendingStartListener(this);
		videoView.setVideoRotation(videoConfig.videoRotation);
		if(videoConfig.needCenterCrop)
		{
			videoView.setCenterCropped();
		}
		else
		{
			videoView.setAutoFitCenter();
		}
		// The inherited ready field stores the mute flag here; onPrepared2 pushes it to the view
		// each time the player prepares.
		this.ready = videoConfig.isMuteWhenPlaying;
		
		
		if(!TextUtils.isEmpty(videoConfig.videoId))
		{
		    String sightId = videoConfig.videoId;
		    //配置ups实例
		    Bundle configParams = new Bundle();
			// configParams configures the view's info-request instance, while params below
			// describes the video itself.
			configParams.putString("appId", appId);
			configParams.putString("appVersion", appTag);
			//配置videoInfo需要的参数
			Bundle params = new Bundle();
			params.putString("videoId", sightId);
			
            // 设置ccode
			if (!TextUtils.isEmpty(videoConfig.businessId) && videoConfig.businessId.startsWith("NBVideoPlayerComponent"))
			{
				// For the NBVideoPlayerComponent business family the ccode depends only on whether
				// appId equals this literal; other callers supply their own youkuCCode.
				if ("YOUR_APP_ID".equals(appId)) {
					params.putString("ccode", "01010113");
				} else {
					params.putString("ccode", "01010112");
				}
			} else {
				params.putString("ccode", videoConfig.youkuCCode);
			}
						
			//for direct url
			if(sightId.startsWith("http") || sightId.startsWith("rtmp") || sightId.startsWith("/"))
			{
			    params.putString("videoId", "XMTMyMDg3MjAyNA");
			    params.putBoolean("isDirectly", true);
			    params.putString("directlyUrl", sightId);
			}
			
			// Cache bounds are sent only for live mode; on-demand playback never receives minCache
			// or maxCache.
			if(videoConfig.playMode != null && "live".equals(videoConfig.playMode)) {
				params.putBoolean("isLive", true);
				params.putFloat("minCache", videoConfig.minCacheTime);
				params.putFloat("maxCache", videoConfig.maxCacheTime);
			}
            //循环播放设置
            params.putBoolean("isLooping", videoConfig.isLooping);
            // extra extra
            if(videoConfig.extraInfo != null)
            {
                // Any exception here is logged and swallowed; keys already put stay in the
                // bundles, and the bundles are still handed to the view below.
                try {
                    JSONObject extraInfo = videoConfig.extraInfo;
                    
                    String pToken = extraInfo.getString("ptoken");
                    String sToken = extraInfo.getString("stoken");
                    
                    // 如果配置了清晰度的话以配置的为准
                    String ccode = extraInfo.getString("ccode");
                    // Definition is copied only when the key exists, because fastjson's
                    // getIntValue would turn a missing key into 0.
                    if(extraInfo.containsKey("definition"))
                    {
                        params.putInt("definition", extraInfo.getIntValue("definition"));
                    }
                    
                    // A missing srcType reads as 0, so showId is added only when the caller
                    // explicitly passes 1.
                    int srcType = extraInfo.getIntValue("srcType");
                    
                    if(!TextUtils.isEmpty(pToken))
                    {
                        params.putString("ptoken", pToken);
                    }
                    if(!TextUtils.isEmpty(sToken))
                    {
                        params.putString("stoken", sToken);
                    }
                    if(1 == srcType)
                    {
                        params.putString("showId", sightId);
                    }
                    // putString replaces the ccode chosen above, so a non-empty extra ccode always
                    // wins.
                    if(!TextUtils.isEmpty(ccode))
                    {
                        LogUtils.e("YoukuVideoPlayController", "setVideoConfig, get ccode from extra, ccode=" + ccode);
                        params.putString("ccode", ccode);
                    }
                    
                    // 是否配置强制硬解码或者强制软解码
                    if(extraInfo.containsKey("enableHWDecode"))
                    {
                        configParams.putBoolean("enableHWDecode", extraInfo.getBooleanValue("enableHWDecode"));
                    }
                    // needInfo requires both the extra flag and the appId literal; either alone
                    // leaves it unset.
                    if(extraInfo.getBooleanValue("isAuthrorized") && "YOUR_APP_ID".equals(appId))
                    {
                        configParams.putBoolean("needInfo", true);
                    }
                    String upsUrl = extraInfo.getString("upsUrl");
                    if(!TextUtils.isEmpty(upsUrl))
                    {
                        configParams.putString("ups_domain", upsUrl);
                    }
                    String upsHost = extraInfo.getString("upsHost");
                    if(!TextUtils.isEmpty(upsHost))
                    {
                        configParams.putString("ups_host", upsHost);
                    }
                    String upsIp = extraInfo.getString("upsIP");
                    if(!TextUtils.isEmpty(upsIp))
                    {
                        configParams.putString("ups_ip", upsIp);
                    }
                    // 如果配置了reportString，那么优先以配置的为准
                    String reportString = extraInfo.getString("reportString");
                    // Overwrites the report string the report object already holds; skipped when
                    // no report event has been set yet.
                    if(!TextUtils.isEmpty(reportString) && reportEvent != null)
                    {
                        reportEvent.reportString = reportString;
                    }
                } catch (Exception e) {
                    LogUtils.exception("YoukuVideoPlayController", e);
                }
            }
			// set params to video view
			videoView.setVideoParams(params);
			// Both bundles must be set before super.notifyInited below, which advances the proxy
			// state.
			videoView.setConfigParams(configParams);
			// notifyInited前先加载封面
			if (videoConfig.needThumbnail && !TextUtils.isEmpty(videoConfig.videoId) && !TextUtils.isEmpty(videoConfig.businessId)) {
				APImageDownLoadCallback callback = new APImageDownLoadCallback() {

					@Override
					public void onProcess(String uri, int percent) {
					}

					@Override
					public void onSucc(APImageDownloadRsp response) {
						LogUtils.info("YoukuVideoPlayController", "loadVideoThumb success, resp=" + response);
					}

					@Override
					public void onError(APImageDownloadRsp response, Exception e) {
						LogUtils.e("YoukuVideoPlayController", "loadVideoThumb error, resp=" + response);
					}
				};
				// The cover is requested only when a thumbnail is wanted and a business id exists;
				// the callback just logs the outcome.
				getVideoService().loadVideoThumb(videoConfig.videoId, videoView, null, callback, videoConfig.businessId);
			}
			// Reached only on the valid-id path; the empty-id branch never calls the superclass
			// init.
			super.notifyInited(videoConfig);
		}
		else
		{
			LogUtils.d("YoukuVideoPlayController", "setConfigure, has not set VideoParams or videoId");
			// this.videoConfig is already the new config at this point, so a transparent-effect
			// config hides the view when its id is empty.
			if (this.videoConfig.videoEffect == VideoConfig.EFFECT_TRANSPARENT)
			{
                videoView.setVisibility(View.GONE);
			}
			// Moves the proxy into its error state before the listener hears of the error, the
			// same order onPlayError uses.
			checkState(-1);
			if (stateInfoListener != null)
			{
				stateInfoListener.onError(-1, "Invalid videoId", null, false);
			}
		}
	}

	@Override
    public void notifyPlaying()
	{
		notifyPlayingState(0);
	}

	@Override
    public void notifyPlayingState(final int startPos)
	{
		LogUtils.info("YoukuVideoPlayController", "startPlay from " + startPos + " ms");
                // Releases any start the view is holding, whether or not playback is restarted
                // below.
                videoView.proceedPendingStart();
		// When already playing, a start request is ignored unless a config change is pending; the
		// flag is cleared before restarting, so one change triggers one restart.
		if (isPlaying2())
		{
			// 已在播放时，只有配置变更后才重新开始播放
			if(this.pendingRestart)
			{
				this.pendingRestart = false;
				realStart(startPos);
			}
			return;
		}
		realStart(startPos);
	}
	
	private void realStart(final int startPos)
	{
		// From pause the view resumes at its current spot, so startPos is used only in the log on
		// this path.
		if(this.isPaused())
		{
			LogUtils.info("YoukuVideoPlayController", "realStart from " + startPos + " ms, call resume");
			videoView.resume();
			super.notifyPlaying();
		}
		else
		{
			LogUtils.info("YoukuVideoPlayController", "realStart from " + startPos + " ms, call start(ms)");
			if(reportEvent != null)
			{
				reportEvent.markPlayStart();
			}
			// A fresh start marks the report's start time before the view starts, so the timing
			// includes startup.
			videoView.start(startPos);
			super.notifyPlaying();
			//notify state changed
			videoView.postBufferingStart();
		}
	}
	
	@Override
    public void notifyPaused()
	{
		LogUtils.info("YoukuVideoPlayController", "pausePlay");
		// A second pause is only logged, and the view's pause and the state change still run
		// again.
		if (isPaused())
		{
			LogUtils.info("YoukuVideoPlayController", "pausePlay, has already called pause, call pause again!");
		}
		videoView.pause();
		super.notifyPaused();
	}
	
	@Override
    public void notifySeekStart(final long pos)
	{
		LogUtils.info("YoukuVideoPlayController", "seekTo, " + pos);
		// The proxy records the seek before the view performs it.
		super.notifySeekStart(pos);
		videoView.seekTo(pos);
	}

	@Override
    public void notifyStopped(final boolean sendComplete)
	{
		LogUtils.info("YoukuVideoPlayController", "stopPlay, this=" + this);
		// The view stops before the superclass updates state and optionally signals completion.
		videoView.stop();
		super.notifyStopped(sendComplete);
		LogUtils.info("YoukuVideoPlayController", "stopPlay finished, this=" + this);
	}
	
	@Override
    public void notifyReleased()
	{
		LogUtils.info("YoukuVideoPlayController", "releasePlayer, this=" + this);
		// Listeners are cleared after release() rather than before, so any callback the view fires
		// while releasing still reaches this controller.
		videoView.release();

                videoView.setOnPreparedListener(null);
                videoView.setOnCompletionListener(null);
                videoView.setOnErrorListener(null);
                videoView.setOnProgressUpateListener(null);
                videoView.setOnInfoListener(null);
                videoView.setOnSeekCompleteListener(null);
                videoView.setOnVideoSizeChangedListener(null);

		super.notifyReleased();
		LogUtils.info("YoukuVideoPlayController", "releasePlayer finished, this=" + this);
	}

	@Override
    public void setDataSource(String fileList)
	{
		// The string is handed to the view as its quality list, not opened as a file source.
		videoView.updateQualityList(fileList);
	}
	
	/**
	 * 设置倍速播放
	 * @param rate
	 */
	@Override
    public void setVolume(float rate)
	{
		// 参数限制为[0.5, 2]
		if(rate < 0.5f)
		{
			// Clamped to [0.5, 2] and applied as play speed: 0.3 becomes 0.5, 3.0 becomes 2, and
			// 1.25 passes through.
			rate = 0.5f;
		}
		else if(rate > 2)
		{
			rate = 2;
		}
		LogUtils.info("YoukuVideoPlayController", "setPlayRate, rate=" + rate);

        videoView.setPlaySpeed(rate);
	}
	
	/**
	 * 设置静音
	 * @param isMute
	 */
	@Override
    public void setMuted(boolean isMute)
	{
		// Stored as well as applied so the next onPrepared2 restores the same mute state.
		this.ready = isMute;
		videoView.setMute(isMute);
	}

    @Override
    public void setCoverUrl(final String videoId)
    {
        LogUtils.info("YoukuVideoPlayController", "loadVideoThumb, videoId=" + videoId);
        // The thumbnail lookup runs off the calling thread; the empty-id fallback is read inside
        // the task, when it runs.
        runInBackground(new Runnable()
        {
            @Override
            public void run()
            {
                // An empty argument falls back to the configured videoId; with no config the empty
                // id is passed on as is.
                String curVideoId = videoId;
                if(TextUtils.isEmpty(curVideoId) && YoukuVideoPlayController.this.videoConfig != null)
                {
                    curVideoId = YoukuVideoPlayController.this.videoConfig.videoId;
                }
                APImageDownLoadCallback callback = new APImageDownLoadCallback()
                {
                    public void onSucc(final APImageDownloadRsp response)
                    {
                        LogUtils.info("YoukuVideoPlayController", "loadVideoThumb success, resp=" + response);
                    }

                    public void onProcess(final String uri, final int percent)
                    {
                    }

                    public void onError(final APImageDownloadRsp response, final Exception error)
                    {
                        LogUtils.d("YoukuVideoPlayController", "loadVideoThumb error, resp=" + response);
                    }
                };
                // The literal business id is used only when there is no config; a config's
                // businessId is used even if null.
                String businessId = "NBVideoPlayerComponent";
                if(YoukuVideoPlayController.this.videoConfig != null)
                {
                    businessId = YoukuVideoPlayController.this.videoConfig.businessId;
                }
                getVideoService().loadVideoThumb(curVideoId, videoView, null, callback, businessId);
            }
        });
    }
	
	@Override
    public boolean isBuffering()
	{
		// Only the value 10 counts as buffering; the initial 0 and the end value 11 both read as
		// not buffering.
		return bufferState == 10;
	}
	
	@Override
    public boolean isVideoCached(final String videoId)
	{
        // Delegates to the video service's availability check; nothing here touches the view.
        boolean rcVal = getVideoService().isVideoAvailable(videoId);
		LogUtils.info("YoukuVideoPlayController", "isVideoInLoacl, videoId=" + videoId + ", isInLocal=" + rcVal);
		return rcVal;
	}
	
	@Override
    public DefinitionInfo getDefinitionInfo2()
	{
		if (videoView != null)
		{
			return videoView.getDefinitionInfo();
		}
		return null;
	}
	
	/**
	 * 播放器的完成事件
	 */
	@Override
	public void onCompletion2(Bundle extraInfo)
	{
		LogUtils.info("YoukuVideoPlayController", "onCompletion");
		if (stateInfoListener != null)
		{
			stateInfoListener.onCompletion(extraInfo);
		}
		// A null extra bundle or a looping completion leaves the state alone; a missing isLooping
		// key defaults to false and forces the stopped state.
		if (extraInfo != null && !extraInfo.getBoolean("isLooping", false))
		{
			//确保状态已经到停止状态
			checkState(4);
			if (stateInfoListener != null)
			{
				stateInfoListener.onStopped();
			}
		}
	}
	
	/**
	 * 播放器所有信息的回调
	 */
	@Override
	public boolean onInfo(int event, String args, Bundle extraInfo)
	{
		LogUtils.info("YoukuVideoPlayController", "onInfo: event = " + event);
		// The log names 701 and 702 as buffering start and end; both update bufferState for
		// isBuffering before notifying.
		if (event == 701)
		{
			LogUtils.info("YoukuVideoPlayController", "onInfo, MEDIA_INFO_BUFFERING_START");
			bufferState = 10;
			if (stateInfoListener != null)
			{
				stateInfoListener.onBufferingStart();
			}
			
		}
		else if (event == 702)
		{
			LogUtils.info("YoukuVideoPlayController", "onInfo, MEDIA_INFO_BUFFERING_END");
			bufferState = 11;
			if (stateInfoListener != null)
			{
				stateInfoListener.onBufferingComplete(extraInfo);
			}
		}
		else if (event == 3)
		{
			LogUtils.info("YoukuVideoPlayController", "onInfo, MEDIA_INFO_VIDEO_RENDERING_START");
			// If rendering starts while still marked buffering, a buffering end with a null bundle
			// is synthesised, so listeners always see start paired with complete.
			if (bufferState == 10)
			{
				LogUtils.info("YoukuVideoPlayController",
						"onInfo, MEDIA_INFO_VIDEO_RENDERING_START, so send MEDIA_INFO_BUFFERING_END by myself");
				bufferState = 11;
				if (stateInfoListener != null)
				{
					stateInfoListener.onBufferingComplete(null);
				}
			}
			if (stateInfoListener != null)
			{
				stateInfoListener.onRealVideoStart();
			}
			// Rendering start is also broadcast on the bus, carrying the current videoInfo,
			// possibly null.
			if (eventBus != null)
			{
				PlayerEvent event2 = new PlayerEvent("beebus://playerinfo/real_video_start");
				event2.data = videoInfo;
				eventBus.post(event2);
			}
		}
		else if (event == 8005)
		{
			LogUtils.info("YoukuVideoPlayController", "onInfo, OTHER_INFORMATION");
			if (stateInfoListener != null)
			{
				stateInfoListener.onInfo(event, args, extraInfo);
			}
		}
		else if (event == 1000)
		{
			LogUtils.info("YoukuVideoPlayController", "onInfo, VIDEO_SIZE, info=" + args);
			if (stateInfoListener != null)
			{
				// args must be a decimal number; Long.valueOf throws on null or other text, and
				// nothing here catches it.
				stateInfoListener.onVideoFileSizeChanged(Long.valueOf(args));
			}
		}
        else if (event == 8002)
		{
			if (reportEvent != null)
			{
				// The first-play cost text goes straight to the report parser; listeners are not
				// told.
				reportEvent.parseFirstPlayCostDetails(args);
			}
		}
		else if (event == 8004)
		{

			if (stateInfoListener != null)
			{
				stateInfoListener.onInfo(event, args, extraInfo);
			}
		}
		else if (event == 8003)
		{

			if(extraInfo != null)
			{
				// Missing keys give an empty codec name and a decode cost of -1.
				String codecName = extraInfo.getString("codec_name", "");
				int avgDecodeCost = extraInfo.getInt("decode_cost", -1);
				if(reportEvent != null)
				{
					reportEvent.videoCodec = codecName;
					// The reported codec maps "anthevc" to "hevc", while decoderName keeps the raw
					// name.
					if("anthevc".equals(codecName))
					{
						reportEvent.videoCodec = "hevc";
					}
					reportEvent.decoderName = codecName;

					reportEvent.avgDecodeCost = avgDecodeCost;
				}
			}
		}

		// Every event, handled or not, reports as consumed.
		return true;
	}
	
	@Override
	public void onPlayError(int errorCode, String errorDetail, Bundle extraInfo, boolean isUpsError)
	{
		LogUtils.d("YoukuVideoPlayController", "onError, code=" + errorCode + ", msg=" + errorDetail + ", isUpsError=" + isUpsError);
		// 只对错误进行处理
		checkState(-1);
		if (stateInfoListener != null)
		{
			stateInfoListener.onError(errorCode, errorDetail, extraInfo, isUpsError);
		}
	}
	
	@Override
	public void onPrepared2(Bundle extraInfo)
	{
		LogUtils.info("YoukuVideoPlayController", "onPrepared, mIsMute=" + this.ready);
		//相当于每次初始化时，设置mute
		videoView.setMute(this.ready);
		if (stateInfoListener != null)
		{
			stateInfoListener.onPrepared(extraInfo);
		}
	}
	
	@Override
	public void onProgressUpdate(long currentPosition, long totalDuration)
	{
		if (stateInfoListener != null)
		{
			stateInfoListener.onProgressUpdate(currentPosition, totalDuration);
		}
		// Each progress tick posts a bus event carrying videoInfo rather than the position itself.
		if (eventBus != null)
		{
			PlayerEvent event = new PlayerEvent("beebus://playerinfo/current_position_update");
			event.data = videoInfo;
			eventBus.post(event);
		}
	}
	
	@Override
	public void onSeekComplete2(Bundle extraInfo)
	{
		LogUtils.info("YoukuVideoPlayController", "onSeekComplete");
		if (stateInfoListener != null)
		{
			stateInfoListener.onSeekComplete(extraInfo);
		}
		
	}
	
	@Override
	public void onVideoSizeChanged2(int width, int height, Bundle extraInfo)
	{
		LogUtils.info("YoukuVideoPlayController", "onVideoSizeChanged, " + width + "x" + height);
		if (stateInfoListener != null)
		{
			stateInfoListener.onVideoSizeChanged(width, height, extraInfo);
		}
	}

	@Override
	public void onUpsInfo(boolean success, SdkVideoInfo videoInfo) {
        // Stored even when success is false, so a failed lookup replaces earlier info with
        // whatever was passed.
        this.videoInfo = videoInfo;
		// Info-request cost is computed only on success; the bus event is posted either way.
		if (success && this.reportEvent != null) {
			reportEvent.computeUpsCost();
		}
        if (eventBus != null)
		{
			PlayerEvent event = new PlayerEvent("beebus://playerinfo/get_video_info_success");
			event.data = this.videoInfo;
			eventBus.post(event);
		}
	}

	@Override
	public boolean shouldHoldStart() {
		// The answer is delegated to the listener; with no listener this returns false.
		if(stateInfoListener != null)
		{
			return stateInfoListener.shouldContinuePlay();
		}
		return false;
	}

	@Override
	public void onFileSizeChanged(long fileSize) {
		LogUtils.info("YoukuVideoPlayController", "onVideoFileSizeChanged, fileSize=" + fileSize);
		if (stateInfoListener != null)
		{
			stateInfoListener.onVideoFileSizeChanged(fileSize);
		}
	}

    @Override
    public void onCpuUsage2(float cpuUsage)
    {
        if(reportEvent != null)
        {
            // CPU samples go only to the report; no listener or bus event is involved.
            reportEvent.updateCpuUsage(cpuUsage);
        }
    }

	@Override
	public void setSurface(final Surface surface)
	{
		LogUtils.info("YoukuVideoPlayController", "setOutputSurface, surface=" + surface);
		if (videoView != null)
		{
			videoView.setPlayerSurface(surface);
		}
		else
		{
			LogUtils.d("YoukuVideoPlayController", "setOutputSurface, invalid param or mVideoView");
		}
	}
	
	@Override
	public Bitmap captureFrame()
	{
		if (this.videoView != null)
		{
			return this.videoView.takeSnapshot();
		}
		return null;
	}
	
	@Override
	public long getDuration2()
	{
		// Returns the view's current position, not its total length.
		return this.videoView.getCurrentPosition();
	}
	
	@Override
	public Point getVideoSize()
	{
		// Measured from the view's laid-out size, not from the decoded video frame.
		final int rcWidth = this.videoView.getWidth();
		final int rcHeight = this.videoView.getHeight();
		return new Point(rcWidth, rcHeight);
	}
	
	@Override
	public double getBufferPercent()
	{
		// Returns the view's average video bit rate.
		return this.videoView.getAvgVideoBps();
	}
	
	@Override
	public double getPlayProgress()
	{
		// Returns the view's video frame rate.
		return this.videoView.getVideoFps();
	}

	@Override
	public void setTouchListener(final View.OnTouchListener l)
	{
		// A null listener is ignored, so a listener set earlier stays on the view.
		if (l != null)
		{
			videoView.setOnTouchListener(l);
		}
	}
	
	@Override
	public void setEventBus2(BeeEventBus eventBus)
	{
		super.setEventBus2(eventBus);
		// 设置播放器视图上的eventbus
		if(this.videoView != null)
		{
			// The view receives the same bus so it can post its own events alongside this
			// controller's.
			videoView.setEventBus(eventBus);
		}
	}
}
