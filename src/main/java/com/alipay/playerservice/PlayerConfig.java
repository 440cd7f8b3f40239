/*
 * Holds the settings a player session is built from: service endpoint and host, client
 * credentials, codec and stream choices, retry count, autoplay, play mode and extra values.
 * Setters return the same instance so calls can be chained, and nothing is validated on the way
 * in. shouldUseH265 is the only method that derives a value, combining a global override with the
 * codec fields.
 */
package com.alipay.playerservice;

import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.player.util.PlayerEgg;
import com.alipay.playerservice.util.concurrent.Callable;

/**
 * 播放器参数
 */
public class PlayerConfig {

    /**
     * Endpoint URL and host start with defaults and are kept as two separate fields; setUpsUrl
     * does not change upsHost, so callers switching endpoints must set both.
     */
    private String upsUrl = "https://ups.youku.com";
    private String upsHost = "ups.youku.com";
    private String clientId;
    private String appKey;
    private String accessToken;
    private String cacheDir;
    private String clientType;
    private int streamType;
    private String codec;
    private String playToken;
    private boolean autoPlay;
    private boolean defaultH265;
    private int maxRetry;

    /**
     * The default transformer forwards call to its own transform method; setUrlTransformer
     * replaces the whole object, so a custom Callable must implement call itself.
     */
    private Callable<String> urlTransformer = new Callable<String>() {

        @Override
        public String call(String url) {
            return transform(url);
        }

        public String transform(String url) {
            return "";
        }
    };

    private Bundle extras = new Bundle();
    private int[] qualityCounts = new int[]{0, 0, 0, 0};

    /**
     * Like every setter here, this stores the value as given, including null, and returns this for
     * chaining.
     */
    public PlayerConfig setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public String getClientId() {
        return clientId;
    }

    public PlayerConfig setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public String getAppKey() {
        return appKey;
    }

    public PlayerConfig setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public String getUpsUrl() {
        return upsUrl;
    }

    public PlayerConfig setUpsUrl(String upsUrl) {
        this.upsUrl = upsUrl;
        return this;
    }

    public String getUpsHost() {
        return upsHost;
    }

    public PlayerConfig setUpsHost(String upsHost) {
        this.upsHost = upsHost;
        return this;
    }

    public String getClientType() {
        return clientType;
    }

    public PlayerConfig setClientType(String clientType) {
        this.clientType = clientType;
        return this;
    }

    /**
     * Resolves the codec in three steps: a true PlayerEgg override wins outright; otherwise an
     * empty codec or "0" falls back to defaultH265; any other codec enables H.265 only when it
     * equals "H265" exactly. Example: codec "h265" with no override gives false, because equals is
     * case-sensitive.
     */
    public boolean shouldUseH265() {
        boolean result = PlayerEgg.getInstance().isUseH265();
        if (result) {
            return true;
        } else {
            // isEmpty is checked first, so a null codec never reaches equals.
            if (TextUtils.isEmpty(codec) || codec.equals("0")) {
                return defaultH265;
            } else {
                return codec.equals("H265");
            }
        }
    }

    public int getStreamType() {
        return streamType;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public PlayerConfig setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    /**
     * The transformer is never null unless setUrlTransformer was given null.
     */
    public Callable<String> getUrlTransformer() {
        return urlTransformer;
    }

    public PlayerConfig setUrlTransformer(Callable<String> urlTransformer) {
        this.urlTransformer = urlTransformer;
        return this;
    }

    public String getPlayToken() {
        return playToken;
    }

    public PlayerConfig setPlayToken(String playToken) {
        this.playToken = playToken;
        return this;
    }

    /**
     * Returns the Bundle field itself, so callers add extras by writing into it directly.
     */
    public Bundle getExtras() {
        return extras;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    public PlayerConfig setMaxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
        return this;
    }

    // Set by the video widget's view.
    private String ccode;
    private String sdkVersion;
    private String userAgent;
    private String appVersion;
    private Callable<String> userInfoCallable;
    private boolean hwDecodeEnabled;
    private String upsIp;
    private int playMode;

    public PlayerConfig setCcode(String ccode) {
        this.ccode = ccode;
        return this;
    }

    public PlayerConfig setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    public PlayerConfig setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public PlayerConfig setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public PlayerConfig setUserInfoCallable(Callable<String> userInfoCallable) {
        this.userInfoCallable = userInfoCallable;
        return this;
    }

    public boolean isHWDecodeEnabled() {
        return hwDecodeEnabled;
    }

    public PlayerConfig setHWDecodeEnabled(boolean hwDecodeEnabled) {
        this.hwDecodeEnabled = hwDecodeEnabled;
        return this;
    }

    public PlayerConfig setUpsIp(String upsIp) {
        this.upsIp = upsIp;
        return this;
    }

    /** 3 loops the video (see BaseMediaPlayer.applyPlayMode); 0 is the default. */
    public int getPlayMode() {
        return playMode;
    }

    /**
     * Accepts any int; no range check is made here.
     */
    public PlayerConfig setPlayMode(int playMode) {
        this.playMode = playMode;
        return this;
    }
}
