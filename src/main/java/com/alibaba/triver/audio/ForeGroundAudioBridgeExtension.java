/*
 * Lets a page drive Android MediaPlayer instances through bridge actions, one player per ID
 * string, all held in a map owned by the extension. Every action first turns an empty ID into
 * "DEFAULT_PLAYER" and then looks up the player or creates one, so any action, even a read, stop
 * or destroy, creates a player for an unknown ID. Option reads and writes go through onGetOption
 * and onSetOption, which pick a player getter or setter by key name; playback actions call the
 * player directly. The player answers each request through the BridgeCallback it is given. Once
 * startMonitorForegroundAudio has stored an ApiContext, it also pushes events such as can-play,
 * play, pause, ended and error to the page.
 */
package com.alibaba.triver.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * State lives in the players map of this extension instance, so players are shared by all calls
 * that reach this instance and are released only by destroy or onFinalized.
 */
public class ForeGroundAudioBridgeExtension implements BridgeExtension {

    /**
     * Key of the nested object that setForegroundAudioOption reads from the full request.
     */
    private static final String KEY_OPTION_ENTRY = "option";
    /**
     * Written into every reply and event payload so the page can tell which player it refers to.
     */
    private static final String KEY_AUDIO_PLAYER_ID = "audioPlayerID";

    public static final String ATTR_RECORD_PLAY_STATE = "isRecordAudioPlayState";
    private static final String ATTR_DURATION = "duration";
    private static final String ATTR_CURRENT_TIME = "currentTime";
    private static final String ATTR_PAUSED = "paused";
    private static final String ATTR_BUFFERED = "buffered";
    private static final String ATTR_VOLUME = "volume";
    private static final String ATTR_START_TIME = "startTime";
    private static final String ATTR_LOOP = "loop";
    private static final String ATTR_AUTO_PLAY = "autoplay";
    private static final String ATTR_SRC = "src";

    /**
     * Event names passed to ApiContext.sendEvent by broadcastEvent and broadcastError.
     */
    private static final String ON_PLAY = "onForegroundAudioPlay";
    private static final String ON_PAUSE = "onForegroundAudioPause";
    private static final String ON_STOP = "onForegroundAudioStop";
    private static final String ON_CAN_PLAY = "onForegroundAudioCanPlay";
    private static final String ON_ERROR = "onForegroundAudioError";
    private static final String ON_ENDED = "onForegroundAudioEnded";
    private static final String ON_TIME_UPDATE = "onForegroundAudioTimeUpdate";
    private static final String ON_WAITING = "onForegroundAudioWaiting";
    private static final String ON_SEEKING = "onForegroundAudioSeeking";
    private static final String ON_SEEKED = "onForegroundAudioSeeked";
    private String appVersion;
    /**
     * Handed to each newly created player as its appId.
     */
    private String mAppId;

    /**
     * One player per ID. The map is a plain HashMap, and the actions that touch it are annotated
     * to run on the UI executor.
     */
    private Map<String, ForegroundAudioPlayer> players = new HashMap<>();

    /**
     * Creates or reuses the player, registers it as listener on its MediaPlayer and stores this
     * ApiContext so later events reach this page, then replies with success at once. Calling it
     * again replaces the stored ApiContext.
     */
    @ActionFilter
    @ThreadType(value = ExecutorType.UI)
    public JSONObject startMonitorForegroundAudio(@BindingParam("audioPlayerID") String playerId,
                                                  @BindingRequest JSONObject request,
                                                  @BindingApiContext ApiContext apiContext,
                                                  @BindingCallback BridgeCallback bridgeCallback) {
        // All calls without an ID share this one player.
        if (TextUtils.isEmpty(playerId)) {
            playerId = "DEFAULT_PLAYER";
        }
        // Lazy creation: the first call for an ID builds an idle MediaPlayer and keeps it until
        // destroy or onFinalized.
        ForegroundAudioPlayer foregroundAudioPlayer = players.get(playerId);
        if (foregroundAudioPlayer == null) {
            foregroundAudioPlayer = new ForegroundAudioPlayer(playerId, mAppId);
            players.put(playerId, foregroundAudioPlayer);
        }
        foregroundAudioPlayer.addListeners(apiContext);
        foregroundAudioPlayer.sendSuccess(bridgeCallback);
        return null;
    }

    /**
     * Detaches the five MediaPlayer listeners but keeps the stored ApiContext. pause() and stop()
     * broadcast directly rather than through a listener, so they still send events afterwards.
     */
    @ActionFilter
    @ThreadType(value = ExecutorType.UI)
    public JSONObject stopMonitorForegroundAudio(@BindingParam("audioPlayerID") String playerId,
                                                 @BindingRequest JSONObject request,
                                                 @BindingApiContext ApiContext apiContext,
                                                 @BindingCallback BridgeCallback bridgeCallback) {
        if (TextUtils.isEmpty(playerId)) {
            playerId = "DEFAULT_PLAYER";
        }
        ForegroundAudioPlayer foregroundAudioPlayer = players.get(playerId);
        if (foregroundAudioPlayer == null) {
            foregroundAudioPlayer = new ForegroundAudioPlayer(playerId, mAppId);
            players.put(playerId, foregroundAudioPlayer);
        }
        foregroundAudioPlayer.removeListeners();
        foregroundAudioPlayer.sendSuccess(bridgeCallback);
        return null;
    }

    /**
     * Replies only for a known option name. For an empty or unknown name the callback gets no
     * response at all.
     */
    @ActionFilter
    @ThreadType(value = ExecutorType.UI)
    public JSONObject getForegroundAudioOption(@BindingParam("audioPlayerID") String playerId,
                                               @BindingParam("optionName") String optionName,
                                               @BindingRequest JSONObject request,
                                               @BindingApiContext ApiContext apiContext,
                                               @BindingCallback BridgeCallback bridgeCallback) {
        if (TextUtils.isEmpty(playerId)) {
            playerId = "DEFAULT_PLAYER";
        }
        ForegroundAudioPlayer foregroundAudioPlayer = players.get(playerId);
        if (foregroundAudioPlayer == null) {
            foregroundAudioPlayer = new ForegroundAudioPlayer(playerId, mAppId);
            players.put(playerId, foregroundAudioPlayer);
        }
        onGetOption(bridgeCallback, optionName, foregroundAudioPlayer);
        return null;
    }

    /**
     * onSetOption gets the whole request and reads its nested option object from there.
     */
    @ActionFilter
    @ThreadType(value = ExecutorType.UI)
    public JSONObject setForegroundAudioOption(@BindingParam("audioPlayerID") String playerId,
                                               @BindingParam("option") String option,
                                               @BindingRequest JSONObject request,
                                               @BindingApiContext ApiContext apiContext,
                                               @BindingCallback BridgeCallback bridgeCallback) {
        if (TextUtils.isEmpty(playerId)) {
            playerId = "DEFAULT_PLAYER";
        }
        ForegroundAudioPlayer foregroundAudioPlayer = players.get(playerId);
        if (foregroundAudioPlayer == null) {
            foregroundAudioPlayer = new ForegroundAudioPlayer(playerId, mAppId);
            players.put(playerId, foregroundAudioPlayer);
        }
        onSetOption(bridgeCallback, request, foregroundAudioPlayer);
        return null;
    }

    @ActionFilter
    @ThreadType(value = ExecutorType.UI)
    public JSONObject playForegroundAudio(@BindingParam("audioPlayerID") String playerId,
                                          @BindingRequest JSONObject request,
                                          @BindingApiContext ApiContext apiContext,
                                          @BindingCallback BridgeCallback bridgeCallback) {
        if (TextUtils.isEmpty(playerId)) {
            playerId = "DEFAULT_PLAYER";
        }
        ForegroundAudioPlayer foregroundAudioPlayer = players.get(playerId);
        if (foregroundAudioPlayer == null) {
            foregroundAudioPlayer = new ForegroundAudioPlayer(playerId, mAppId);
            players.put(playerId, foregroundAudioPlayer);
        }
        // Every other player that is currently playing is paused with a null callback, which sends
        // it no reply but still broadcasts its pause event. After this loop, only the requested
        // player can be left playing.
        for (Map.Entry<String, ForegroundAudioPlayer> entry : players.entrySet()) {
            // The player class does not override equals, so this compares identity.
            if (!entry.getValue().equals(foregroundAudioPlayer)) {
                entry.getValue().pause(null);
            }
        }
        // play toggles: on a player that is already playing it pauses instead.
        foregroundAudioPlayer.play(bridgeCallback);
        return null;
    }

    @ActionFilter
    @ThreadType(value = ExecutorType.UI)
    public JSONObject pauseForegroundAudio(@BindingParam("audioPlayerID") String playerId,
                                           @BindingRequest JSONObject request,
                                           @BindingApiContext ApiContext apiContext,
                                           @BindingCallback BridgeCallback bridgeCallback) {
        if (TextUtils.isEmpty(playerId)) {
            playerId = "DEFAULT_PLAYER";
        }
        ForegroundAudioPlayer foregroundAudioPlayer = players.get(playerId);
        if (foregroundAudioPlayer == null) {
            foregroundAudioPlayer = new ForegroundAudioPlayer(playerId, mAppId);
            players.put(playerId, foregroundAudioPlayer);
        }
        // The callback gets a reply only if the player was playing; otherwise nothing is sent.
        foregroundAudioPlayer.pause(bridgeCallback);
        return null;
    }

    @ActionFilter
    @ThreadType(value = ExecutorType.UI)
    public JSONObject stopForegroundAudio(@BindingParam("audioPlayerID") String playerId,
                                          @BindingRequest JSONObject request,
                                          @BindingApiContext ApiContext apiContext,
                                          @BindingCallback BridgeCallback bridgeCallback) {
        if (TextUtils.isEmpty(playerId)) {
            playerId = "DEFAULT_PLAYER";
        }
        ForegroundAudioPlayer foregroundAudioPlayer = players.get(playerId);
        if (foregroundAudioPlayer == null) {
            foregroundAudioPlayer = new ForegroundAudioPlayer(playerId, mAppId);
            players.put(playerId, foregroundAudioPlayer);
        }
        foregroundAudioPlayer.stop(bridgeCallback);
        return null;
    }

    @ActionFilter
    @ThreadType(value = ExecutorType.UI)
    public JSONObject seekForegroundAudio(@BindingParam("audioPlayerID") String playerId,
                                          @BindingParam(value = "position") int position,
                                          @BindingRequest JSONObject request,
                                          @BindingApiContext ApiContext apiContext,
                                          @BindingCallback BridgeCallback bridgeCallback) {
        if (TextUtils.isEmpty(playerId)) {
            playerId = "DEFAULT_PLAYER";
        }
        ForegroundAudioPlayer foregroundAudioPlayer = players.get(playerId);
        if (foregroundAudioPlayer == null) {
            foregroundAudioPlayer = new ForegroundAudioPlayer(playerId, mAppId);
            players.put(playerId, foregroundAudioPlayer);
        }
        // Passed straight to MediaPlayer.seekTo, which takes milliseconds.
        foregroundAudioPlayer.seek(position, bridgeCallback);
        return null;
    }

    @ActionFilter
    @ThreadType(value = ExecutorType.UI)
    public JSONObject destroyForegroundAudio(@BindingParam("audioPlayerID") String playerId,
                                             @BindingRequest JSONObject request,
                                             @BindingApiContext ApiContext apiContext,
                                             @BindingCallback BridgeCallback bridgeCallback) {
        if (TextUtils.isEmpty(playerId)) {
            playerId = "DEFAULT_PLAYER";
        }
        // The lookup may create a player only for it to be removed and released at once. No reply
        // is sent on the callback. A later call with the same ID builds a fresh player.
        ForegroundAudioPlayer foregroundAudioPlayer = players.get(playerId);
        if (foregroundAudioPlayer == null) {
            foregroundAudioPlayer = new ForegroundAudioPlayer(playerId, mAppId);
            players.put(playerId, foregroundAudioPlayer);
        }

        players.remove(playerId);
        foregroundAudioPlayer.release();
        return null;
    }

    /**
     * Only the first key found, in the order src, autoplay, loop, startTime, volume,
     * isRecordAudioPlayState, is applied. For example, an option object holding both src and loop
     * sets only src. A null request, a missing option object or no known key is only logged, with
     * no reply.
     */
    private void onSetOption(BridgeCallback bridgeCallback, JSONObject params, ForegroundAudioPlayer player) {
        Log.d("ForeGroundAudioBridge", "onSetOption:### " + params);
        if (params == null) {
            Log.d("ForeGroundAudioBridge", "InvalidParam : " + params);
            return;
        }
        JSONObject propertyJson = params.getJSONObject(KEY_OPTION_ENTRY);
        if (propertyJson == null) {
            Log.d("ForeGroundAudioBridge", "InvalidParam : " + params);
            return;
        }
        if (propertyJson.containsKey(ATTR_SRC)) {
            // Goes through setSrc, which resets the MediaPlayer and reapplies the stored loop
            // flag.
            player.setSrc(propertyJson.getString(ATTR_SRC), bridgeCallback);
            return;
        } else if (propertyJson.containsKey(ATTR_AUTO_PLAY)) {
            player.setAutoPlay(bridgeCallback, propertyJson.getBooleanValue(ATTR_AUTO_PLAY));
            return;
        } else if (propertyJson.containsKey(ATTR_LOOP)) {
            player.setLoop(propertyJson.getBooleanValue(ATTR_LOOP), bridgeCallback);
            return;
        } else if (propertyJson.containsKey(ATTR_START_TIME)) {
            player.setStartTime(propertyJson.getIntValue(ATTR_START_TIME), bridgeCallback);
            return;
        } else if (propertyJson.containsKey(ATTR_VOLUME)) {
            player.setVolume(propertyJson.getFloatValue(ATTR_VOLUME), bridgeCallback);
            return;
        } else if (propertyJson.containsKey(ATTR_RECORD_PLAY_STATE)) {
            // Unlike the other branches, the setter sends no reply on the callback.
            player.setRecordPlayState(propertyJson.getBoolean(ATTR_RECORD_PLAY_STATE));
            return;
        } else {
            Log.d("ForeGroundAudioBridge", "InvalidParam : " + params);
        }
    }

    /**
     * Names match case-insensitively, so "Volume" and "VOLUME" both reach the volume branch.
     * Stored options are answered by player getters; live values are read here from the
     * MediaPlayer.
     */
    private void onGetOption(BridgeCallback bridgeCallback, String key, ForegroundAudioPlayer player) {
        Log.d("ForeGroundAudioBridge", "onGetOption:### " + key);
        if (TextUtils.isEmpty(key)) {
            Log.d("ForeGroundAudioBridge", "InvalidParam : " + key);
            return;
        }

        if (ATTR_SRC.equalsIgnoreCase(key)) {
            player.getSrc(bridgeCallback);
        } else if (ATTR_AUTO_PLAY.equalsIgnoreCase(key)) {
            player.getAutoPlay(bridgeCallback);
        } else if (ATTR_LOOP.equalsIgnoreCase(key)) {
            player.getLoop(bridgeCallback);
        } else if (ATTR_RECORD_PLAY_STATE.equalsIgnoreCase(key)) {
            player.getRecordPlayState(bridgeCallback);
        } else if (ATTR_START_TIME.equalsIgnoreCase(key)) {
            player.getStartTime(bridgeCallback);
        } else if (ATTR_VOLUME.equalsIgnoreCase(key)) {
            player.getVolume(bridgeCallback);
        } else if (ATTR_DURATION.equalsIgnoreCase(key)) {
            // MediaPlayer reports milliseconds; dividing as float gives seconds with a fraction,
            // e.g. 83500 becomes 83.5.
            JSONObject json = player.newResponse();
            json.put(ATTR_DURATION, (float) player.mediaPlayer.getDuration() / 1000);
            bridgeCallback.sendJSONResponse(json);
        } else if (ATTR_CURRENT_TIME.equalsIgnoreCase(key)) {
            JSONObject json = player.newResponse();
            json.put(ATTR_CURRENT_TIME, (float) player.mediaPlayer.getCurrentPosition() / 1000);
            bridgeCallback.sendJSONResponse(json);
        } else if (ATTR_BUFFERED.equalsIgnoreCase(key)) {
            JSONObject json = player.newResponse();
            // Last percentage (0 to 100) passed to onBufferingUpdate. It stays 0 unless listeners
            // were attached by startMonitorForegroundAudio.
            json.put(ATTR_BUFFERED, player.bufferedPercent);
            bridgeCallback.sendJSONResponse(json);
        } else if (ATTR_PAUSED.equalsIgnoreCase(key)) {
            // Derived from the MediaPlayer's live state, not from the paused field, so a player
            // that never started reports paused as true.
            boolean isPaused = !player.isPlaying();
            JSONObject json = player.newResponse();
            json.put(ATTR_PAUSED, isPaused);
            bridgeCallback.sendJSONResponse(json);
        } else if ("obeyMuteSwitch".equalsIgnoreCase(key)) {
            // always reported as true
            JSONObject json = player.newResponse();
            json.put("obeyMuteSwitch", true);
            bridgeCallback.sendJSONResponse(json);
        } else {
            Log.d("ForeGroundAudioBridge", "InvalidParam : " + key);
        }
    }

    /**
     * Wraps one MediaPlayer and acts as its listener for prepared, buffering, error, seek-complete
     * and completion callbacks. It keeps option values in fields so that loop survives the reset
     * done by setSrc.
     */
    private static class ForegroundAudioPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
            MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {

        private String playerId;
        private String appId;
        private MediaPlayer mediaPlayer;

        /**
         * When true, setSrc starts preparation itself, and onPrepared then starts playback.
         */
        private boolean autoPlay;

        /**
         * True after a pause. It tells play to resume with start() rather than prepare again.
         * setSrc, stop, release and onPrepared set it back to false.
         */
        private boolean paused = false;

        /**
         * Last accepted volume in the range 0 to 1, applied to both channels.
         */
        private float volume = 1.0f;

        private String src;

        private boolean loop;

        /**
         * Stored by setStartTime and reported by getStartTime.
         */
        private long startTimeMs;

        private boolean recordPlayState;

        private int bufferedPercent = 0;

        /**
         * The MediaPlayer starts idle with no data source. No listeners are attached until
         * addListeners runs.
         */
        public ForegroundAudioPlayer(String id, String appId) {
            this.playerId = id;
            this.appId = appId;
            this.mediaPlayer = new MediaPlayer();
            this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }

        /**
         * Three outcomes. If already playing, it pauses without a reply or event. If paused,
         * start() resumes. Otherwise prepareAsync begins preparation, and playback starts later in
         * onPrepared, but only if listeners are attached. prepareAsync throws
         * IllegalStateException when no data source is set or the player is already prepared; that
         * case sends a failure reply with errorCode -1.
         */
        public void play(BridgeCallback bridgeCallback) {
            if (isPlaying()) {
                mediaPlayer.pause();
                paused = true;
            } else {
                if (mediaPlayer != null) {
                    if (paused) {
                        mediaPlayer.start();
                    } else {
                        try {
                            mediaPlayer.prepareAsync();
                        } catch (IllegalStateException ex) {
                            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(ex);
                            JSONObject json = new JSONObject();
                            json.put("success", false);
                            json.put("errorCode", -1);
                            json.put(KEY_AUDIO_PLAYER_ID, playerId);
                            bridgeCallback.sendJSONResponse(json);
                            return;
                        }
                    }
                }
                // Success is sent as soon as prepareAsync returns, before the media is ready.
                // Readiness arrives separately as the can-play event.
                sendSuccess(bridgeCallback);
                lastCallback = bridgeCallback;
            }
        }

        /**
         * Does nothing, with no reply or event, when the player is not playing. The null check
         * lets the play action pause other players silently.
         */
        public void pause(BridgeCallback bridgeCallback) {
            if (isPlaying()) {
                mediaPlayer.pause();
                paused = true;
                if (bridgeCallback != null) {
                    sendSuccess(bridgeCallback);
                }
                broadcastEvent(ON_PAUSE);
            }
        }

        public boolean isPlaying() {
            return (mediaPlayer != null && mediaPlayer.isPlaying());
        }

        /**
         * A released MediaPlayer cannot be used again. Callers remove the instance from the map
         * around this call, so it is not looked up afterwards.
         */
        public void release() {
            paused = false;
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }

        /**
         * MediaPlayer.stop throws IllegalStateException in states such as idle. That case is only
         * printed, so the caller gets no reply. After stop, paused is false, so the next play
         * calls prepareAsync, which MediaPlayer accepts from the stopped state.
         */
        public void stop(BridgeCallback bridgeCallback) {
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    paused = false;
                    sendSuccess(bridgeCallback);
                    lastCallback = bridgeCallback;
                    broadcastEvent(ON_STOP);
                }
            } catch (IllegalStateException ex) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(ex);
            }
        }

        /**
         * Any exception from seekTo, for example in the idle state, turns into a failure reply
         * with errorCode -1.
         */
        public void seek(int msec, BridgeCallback bridgeCallback) {
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(msec);
                    sendSuccess(bridgeCallback);
                }
            } catch (Exception ex) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(ex);
                JSONObject json = new JSONObject();
                json.put("success", false);
                json.put("errorCode", -1);
                json.put(KEY_AUDIO_PLAYER_ID, playerId);
                bridgeCallback.sendJSONResponse(json);
            }
        }

        /**
         * Returns 0 when there is no MediaPlayer.
         */
        public long getDuration() {
            return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
        }

        public long getCurrentPosition() {
            return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
        }

        /**
         * Reply shape: success true plus the player ID.
         */
        private void sendSuccess(BridgeCallback bridgeCallback) {
            JSONObject json = new JSONObject();
            json.put("success", true);
            json.put(KEY_AUDIO_PLAYER_ID, playerId);
            bridgeCallback.sendJSONResponse(json);
        }

        /**
         * Same as sendSuccess with one extra string field.
         */
        private void sendProperty(BridgeCallback bridgeCallback, String key, String value) {
            JSONObject json = new JSONObject();
            json.put("success", true);
            json.put(KEY_AUDIO_PLAYER_ID, playerId);
            json.put(key, value);
            bridgeCallback.sendJSONResponse(json);
        }

        /**
         * percent is how much of the content has been buffered, from 0 to 100.
         */
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            this.bufferedPercent = percent;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            broadcastEvent(ON_ENDED);
        }

        /**
         * Any what other than MEDIA_ERROR_UNKNOWN is labelled SERVER_DIED. Known extra codes get a
         * name, and others are spelled out with both numbers. For example, what
         * MEDIA_ERROR_UNKNOWN with extra MEDIA_ERROR_IO sends "UNKNOWN_ERROR\tIO_ERROR". Returning
         * false lets MediaPlayer go on to call onCompletion, so an ended event follows the error
         * event.
         */
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            String errorHead = (what == MediaPlayer.MEDIA_ERROR_UNKNOWN ? "UNKNOWN_ERROR" : "SERVER_DIED");
            String errorCode;
            switch (extra) {
                case MediaPlayer.MEDIA_ERROR_IO:
                    errorCode = "IO_ERROR";
                    break;
                case MediaPlayer.MEDIA_ERROR_MALFORMED:
                    errorCode = "ERROR_MALFORMED";
                    break;
                case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                    errorCode = "TIMED_OUT_ERROR";
                    break;
                case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                    errorCode = "ERROR_UNSUPPORTED";
                    break;
                default:
                    errorCode = "error code , what is : " + what + "   extra is :" + extra;
                    break;
            }
            broadcastError(errorHead + "\t" + errorCode);
            return false;
        }

        /**
         * Starts playback whenever preparation finishes, whether prepareAsync came from play or
         * from autoplay in setSrc. The page therefore sees can-play and then play.
         */
        @Override
        public void onPrepared(MediaPlayer mp) {
            broadcastEvent(ON_CAN_PLAY);
            if (!mp.isPlaying()) {
                mp.start();
                paused = false;
                broadcastEvent(ON_PLAY);
            }
        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            broadcastEvent(ON_SEEKED);
        }

        /**
         * Payload has the form {"data":{"audioPlayerID":id}}. It is dropped without notice when no
         * ApiContext has been stored, i.e. before startMonitorForegroundAudio.
         */
        private void broadcastEvent(String event) {
            Log.d("PlayerInstance", "broadcastEvent:### id=" + playerId + ",event = " + event);
            JSONObject params = new JSONObject();
            params.put(KEY_AUDIO_PLAYER_ID, playerId);
            JSONObject data = new JSONObject();
            data.put("data", params);
            if (apiContext != null) {
                apiContext.sendEvent(event, data, null);
            }
        }

        /**
         * Same envelope as broadcastEvent with an extra error text, always sent under the error
         * event name.
         */
        private void broadcastError(String error) {
            JSONObject params = new JSONObject();
            params.put(KEY_AUDIO_PLAYER_ID, playerId);
            params.put("error", error);
            JSONObject data = new JSONObject();
            data.put("data", params);
            if (apiContext != null) {
                apiContext.sendEvent(ON_ERROR, data, null);
            }
        }

        /**
         * Set only by addListeners; removeListeners leaves it in place.
         */
        private ApiContext apiContext;

        /**
         * Registers this object for all five MediaPlayer callbacks. Calling it again re-registers
         * and swaps in the new ApiContext.
         */
        public void addListeners(ApiContext apiContext) {
            Log.d("PlayerInstance", "addMonitors");
            this.mediaPlayer.setOnPreparedListener(this);
            this.mediaPlayer.setOnBufferingUpdateListener(this);
            this.mediaPlayer.setOnErrorListener(this);
            this.mediaPlayer.setOnSeekCompleteListener(this);
            this.mediaPlayer.setOnCompletionListener(this);
            this.apiContext = apiContext;
        }

        /**
         * Clears the five MediaPlayer callbacks, so buffering, completion, error, seek and prepare
         * stop reaching this object. After this, prepareAsync from play no longer leads to
         * automatic start.
         */
        public void removeListeners() {
            Log.d("PlayerInstance", "addMonitors");
            this.mediaPlayer.setOnPreparedListener(null);
            this.mediaPlayer.setOnBufferingUpdateListener(null);
            this.mediaPlayer.setOnErrorListener(null);
            this.mediaPlayer.setOnSeekCompleteListener(null);
            this.mediaPlayer.setOnCompletionListener(null);
        }

        /**
         * Sources that do not start with "http" are treated as local paths and turned back into a
         * local ID through LocalIdProxy. HTTP(S) sources and an empty or null source are returned
         * unchanged.
         */
        private void getSrc(BridgeCallback bridgeCallback) {
            Log.d("PlayerInstance", "getSrc:### id=" + playerId);
            String playSrc = this.src;
            if (!TextUtils.isEmpty(this.src) && !playSrc.startsWith("http")) {
                playSrc = com.alibaba.ariver.commonability.file.proxy.LocalIdProxy.get().encodeToLocalId(playSrc);
            }
            sendProperty(bridgeCallback, ATTR_SRC, playSrc);
            lastCallback = bridgeCallback;
        }

        /**
         * A value starting with "apml" is decoded to a file path before use. The order reset,
         * setDataSource, setLooping matters: reset returns the MediaPlayer to idle, the only state
         * in which setDataSource is accepted. Only IOException is caught here. It sends an error
         * event without an error text plus a failure reply with errorCode -1.
         */
        private void setSrc(String value, BridgeCallback bridgeCallback) {
            Log.d("PlayerInstance", "setSrc:### id=" + playerId);
            if (!TextUtils.isEmpty(value) && value.startsWith("apml")) {
                value = com.alibaba.ariver.commonability.file.proxy.LocalIdProxy.get().decodeToPath(value);
            }
            this.src = value;
            try {
                this.mediaPlayer.reset();
                paused = false;
                this.mediaPlayer.setDataSource(this.src);
                // reset clears looping, so the stored value is applied again
                this.mediaPlayer.setLooping(loop);
            } catch (IOException ex) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(ex);
                broadcastEvent(ON_ERROR);
                JSONObject json = new JSONObject();
                json.put("success", false);
                json.put("errorCode", -1);
                json.put(KEY_AUDIO_PLAYER_ID, playerId);
                bridgeCallback.sendJSONResponse(json);
                return;
            }
            // Starts preparation; onPrepared then starts playback if listeners are attached.
            if (autoPlay) {
                Log.d("PlayerInstance", "OnAutoPlay true,call play when setSrc = " + value);
                this.mediaPlayer.prepareAsync();
            }
            sendSuccess(bridgeCallback);
            lastCallback = bridgeCallback;
        }

        /**
         * Stores the flag that getRecordPlayState reports.
         */
        private void setRecordPlayState(boolean value) {
            this.recordPlayState = value;
            if (recordPlayState) {
            }
        }

        private void getRecordPlayState(BridgeCallback bridgeCallback) {
            Log.d("PlayerInstance", "getStartTime:### id=" + playerId);
            JSONObject json = newResponse();
            json.put(ATTR_RECORD_PLAY_STATE, recordPlayState);
            bridgeCallback.sendJSONResponse(json);
            lastCallback = bridgeCallback;
        }

        /**
         * Converts the stored value by dividing by 1000 as float. Round trip: setStartTime(5)
         * stores 5000, and this reports 5.0.
         */
        private void getStartTime(BridgeCallback bridgeCallback) {
            Log.d("PlayerInstance", "getStartTime:### id=" + playerId);
            JSONObject json = newResponse();
            json.put(ATTR_START_TIME, (float) startTimeMs / (float) 1000);
            bridgeCallback.sendJSONResponse(json);
            lastCallback = bridgeCallback;
        }

        /**
         * Stores the given value multiplied by 1000 and replies success without touching the
         * MediaPlayer.
         */
        private void setStartTime(int msec, BridgeCallback bridgeCallback) {
            Log.d("PlayerInstance", "setStartTime:### id=" + playerId);
            this.startTimeMs = msec * 1000;
            sendSuccess(bridgeCallback);
            lastCallback = bridgeCallback;
        }

        /**
         * Values outside 0 to 1 are only logged: no reply is sent and the stored volume stays as
         * it was. An accepted value such as 0.5 is set on both the left and right channels.
         */
        private void setVolume(float value, BridgeCallback bridgeCallback) {
            Log.d("PlayerInstance", "setVolume:### id=" + playerId);
            if (value < 0 || value > 1) {
                Log.d("PlayerInstance", "setVolume invalid param.");
                return;
            }
            this.volume = value;
            mediaPlayer.setVolume(volume, volume);
            sendSuccess(bridgeCallback);
            lastCallback = bridgeCallback;
        }

        private void getVolume(BridgeCallback bridgeCallback) {
            Log.d("PlayerInstance", "getVolume:### id=" + playerId);
            JSONObject json = newResponse();
            json.put(ATTR_VOLUME, volume);
            bridgeCallback.sendJSONResponse(json);
            lastCallback = bridgeCallback;
        }

        /**
         * Applied to the MediaPlayer at once and also stored, so setSrc can reapply it after its
         * reset.
         */
        private void setLoop(boolean value, BridgeCallback bridgeCallback) {
            Log.d("PlayerInstance", "setLoop:### id=" + playerId);
            this.loop = value;
            mediaPlayer.setLooping(loop);
            sendSuccess(bridgeCallback);
            lastCallback = bridgeCallback;
        }

        private void getLoop(BridgeCallback bridgeCallback) {
            Log.d("PlayerInstance", "getLoop:### id=" + playerId);
            JSONObject json = newResponse();
            json.put(ATTR_LOOP, loop);
            bridgeCallback.sendJSONResponse(json);
            lastCallback = bridgeCallback;
        }

        private void getAutoPlay(BridgeCallback bridgeCallback) {
            Log.d("PlayerInstance", "getAutoPlay:### id=" + playerId);
            JSONObject json = newResponse();
            json.put(ATTR_AUTO_PLAY, autoPlay);
            bridgeCallback.sendJSONResponse(json);
            lastCallback = bridgeCallback;
        }

        /**
         * Affects only the next setSrc; it does not start the current source.
         */
        private void setAutoPlay(BridgeCallback bridgeCallback, boolean autoPlay) {
            Log.d("PlayerInstance", "setAutoPlay:### id=" + playerId);
            this.autoPlay = autoPlay;
            sendSuccess(bridgeCallback);
            lastCallback = bridgeCallback;
        }

        /**
         * Holds the callback of the most recent request that assigned it.
         */
        private BridgeCallback lastCallback;

        /**
         * Same base as sendSuccess, but returned so the caller can add one property before
         * sending.
         */
        private JSONObject newResponse() {
            JSONObject json = new JSONObject();
            json.put("success", true);
            json.put(KEY_AUDIO_PLAYER_ID, playerId);
            return json;
        }
    }

    @Override
    public void onInitialized() {
    }

    /**
     * Releases every player and then empties the map, so no released player stays reachable by ID.
     */
    @Override
    public void onFinalized() {
        for (Map.Entry<String, ForegroundAudioPlayer> entry : players.entrySet()) {
            ForegroundAudioPlayer player = entry.getValue();
            if (player != null) {
                player.release();
            }
        }
        players.clear();
    }

    @Override
    public Permission permit() {
        return null;
    }
}
