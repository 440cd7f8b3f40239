/*
 * Builds a play-info request for an online video and hands it to a new UpsService, or skips the
 * network for some video types. requestPlayUrl is the entry point: it starts play-time tracking,
 * fills a PlayVideoInfo from the SdkVideoInfo, PlayerConfig, device and remote config, and builds
 * a NetworkParameter from the cookie, user agent and timeout read at construction. Results reach
 * the caller only through the OnVideoRequestListener. setExtraParams and setIncludeSubtitle change
 * only requests made after they are called.
 */
package com.alipay.playerservice.data.request;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.alipay.player.util.Logger;
import com.alipay.player.util.OrangeConfigProxy;
import com.alipay.playerservice.PlayerConfig;
import com.alipay.playerservice.data.MediaMap;
import com.alipay.playerservice.data.SdkVideoInfo;
import com.alipay.playerservice.data.request.service.UpsService;
import com.alipay.playerservice.statistics.PlayTimeTrack;
import com.alipay.playerservice.util.DrmManager;
import com.alipay.playerservice.util.PlayerUtil;
import com.alipay.uplayer.LogTag;
import com.ut.device.UTDevice;
import com.youku.upsplayer.request.NetworkParameter;
import com.youku.upsplayer.request.PlayVideoInfo;

import java.util.HashMap;
import java.util.Map;

public class OnlineVideoRequest {

    private Context context;
    private PlayerConfig playerConfig;
    private Map<String, String> extraParams;

    private String cookie;
    private String userAgent;
    /**
     * Used as both the connect and the read timeout, and no setter is shown, so every request
     * waits up to 50000 ms on each.
     */
    private int timeoutMs = 50000;
    private PlayTimeTrack playTimeTrack;
    private boolean includeSubtitle = false;

    /**
     * The cookie and client id are read from playerConfig once, here, so each request from this
     * instance sends those same values.
     */
    public OnlineVideoRequest(Context context, PlayerConfig playerConfig, PlayTimeTrack playTimeTrack) {
        this.context = context;
        cookie = playerConfig.getUrlTransformer().getValue("cookie");
        userAgent = playerConfig.getClientId();
        this.playTimeTrack = playTimeTrack;
        this.playerConfig = playerConfig;
    }

    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    public void setIncludeSubtitle(boolean includeSubtitle) {
        this.includeSubtitle = includeSubtitle;
    }

    /**
     * Video types 2 and 4 return the caller's own SdkVideoInfo through onSuccess at once, with no
     * tracking and no network call.
     */
    public void requestPlayUrl(SdkVideoInfo sdkVideoInfo, String loadType, OnVideoRequestListener onVideoRequestListener) {
        Logger.d(LogTag.TAG_PLAYER, "获取正片信息 getVideoUrl");
        // 类型 2 和 4 不需要请求 ups，直接回调
        if (sdkVideoInfo.getVideoType() == 2 || sdkVideoInfo.getVideoType() == 4) {
            onVideoRequestListener.onSuccess(sdkVideoInfo);
            return;
        }
        // A null PlayTimeTrack is allowed; it is also passed to UpsService as it stands.
        if (playTimeTrack != null) {
            playTimeTrack.start();
        }

        PlayVideoInfo playVideoInfo = buildPlayVideoInfo(sdkVideoInfo, loadType);
        UpsService upsService = new UpsService(context, playerConfig, playTimeTrack);
        NetworkParameter networkParameter = buildNetworkParameter();

        // The default map is stored in the field, so later requests reuse it. A map supplied by
        // the caller replaces both defaults rather than being merged with them.
        if (extraParams == null) {
            extraParams = new HashMap<>(2);
            extraParams.put("needad", "0");
            extraParams.put("needbf", "1");
        }
        upsService.request(playVideoInfo, extraParams, networkParameter,
                sdkVideoInfo, onVideoRequestListener, loadType);

    }

    private NetworkParameter buildNetworkParameter() {
        NetworkParameter networkParameter = new NetworkParameter();
        networkParameter.cookie = cookie;
        networkParameter.userAgent = userAgent;
        networkParameter.read_timeout = networkParameter.connect_timeout = timeoutMs;
        return networkParameter;
    }

    private PlayVideoInfo buildPlayVideoInfo(SdkVideoInfo sdkVideoInfo, String loadType) {

        PlayVideoInfo playVideoInfo = new PlayVideoInfo();

        playVideoInfo.upsInterfaceVersion = sdkVideoInfo.getRetryTimes();
        playVideoInfo.compress = sdkVideoInfo.isReload();
        // qxd is set only for seekable videos and is otherwise left at PlayVideoInfo's default.
        if (sdkVideoInfo.isSeekable()) {
            playVideoInfo.qxd = mapQualityCode(sdkVideoInfo.getUserQuality());
        }
        if (!TextUtils.isEmpty(sdkVideoInfo.getPsid())) {
            playVideoInfo.psid = sdkVideoInfo.getPsid();
        }

        // An id that PlayerUtil.isVid rejects is sent as showid with an empty vid.
        if (PlayerUtil.isVid(sdkVideoInfo.getVid())) {
            playVideoInfo.vid = sdkVideoInfo.getVid();
        } else {
            playVideoInfo.vid = "";
            playVideoInfo.showid = sdkVideoInfo.getVid();
        }

        if (!TextUtils.isEmpty(sdkVideoInfo.getPlayUrl())) {
            playVideoInfo.password = sdkVideoInfo.getPlayUrl();
        }
        if (!TextUtils.isEmpty(sdkVideoInfo.getVrSource())) {
            playVideoInfo.src = sdkVideoInfo.getVrSource();
        }
        playVideoInfo.language = sdkVideoInfo.getLangCodePref();
        playVideoInfo.client_ip = PlayerUtil.getClientIp(context);
        // ccode priority: the config's play token, then the video's ad info, then a fixed literal
        // when both are empty.
        if (!TextUtils.isEmpty(playerConfig.getPlayToken())) {
            playVideoInfo.ccode = playerConfig.getPlayToken();
        } else if (!TextUtils.isEmpty(sdkVideoInfo.getAdInfo())) {
            playVideoInfo.ccode = sdkVideoInfo.getAdInfo();
        } else {
            playVideoInfo.ccode = "01010101";
        }
        // A stage of 0 leaves show_videoseq unset.
        if (sdkVideoInfo.getStage() != 0) {
            playVideoInfo.show_videoseq = String.valueOf(sdkVideoInfo.getStage());
        }
        playVideoInfo.utid = UTDevice.getUtdid(context);
        // Whole seconds: 12345678 ms becomes "12345".
        playVideoInfo.client_ts = String.valueOf((System.currentTimeMillis() / 1000L));
        playVideoInfo.point = "1";
        playVideoInfo.audiolang = "1";
        if (includeSubtitle) {
            playVideoInfo.media_type = "standard,audio,subtitle";
        } else {
            playVideoInfo.media_type = "standard,audio";
        }

        // When the video needs auth, h265 is "0" whatever shouldUseH265 returns.
        boolean isNotRequest265 = sdkVideoInfo.isNeedsAuth();
        Logger.d(LogTag.TAG_PLAYER, "createPlayVideoInfo --> isNotRequest265 :" + isNotRequest265);
        if (isNotRequest265) {
            playVideoInfo.h265 = "0";
        } else {
            playVideoInfo.h265 = playerConfig.shouldUseH265() ? "1" : "0";
        }

        // Network type 1 maps to "1000", types 2 to 4 to "4000", and any other value to "9999".
        int networktype = PlayerUtil.getNetworkType(context);
        switch (networktype) {
            case 1:
                playVideoInfo.network = "1000";
                break;
            case 2:
            case 3:
            case 4:
                playVideoInfo.network = "4000";
                break;
            default:
                playVideoInfo.network = "9999";
        }
        playVideoInfo.tq = "0";
        // The match ignores case, so "NORMAL_LOAD" still gives "0"; any other loadType, null
        // included, gives "1".
        if (!"normal_load".equalsIgnoreCase(loadType)) {
            playVideoInfo.tq = "1";
        }
        playVideoInfo.brand = Build.getBRAND();
        playVideoInfo.os_ver = playerConfig.getAppKey();
        playVideoInfo.app_ver = playerConfig.getAccessToken();
        playVideoInfo.mac = playerConfig.getCacheDir();
        playVideoInfo.yktk = playerConfig.getUrlTransformer().getValue("yktk");

        playVideoInfo.stoken = playerConfig.getUrlTransformer().getValue("stoken");
        playVideoInfo.ptoken = playerConfig.getUrlTransformer().getValue("ptoken");

        // 加密 R1 与 key_index 随请求一起传给 ups 服务端
        try {
            Logger.d("DrmManager", "播放请求前从安全保镖接口获取加密R1，将encryptR_client和key_index参数传给ups服务端");
            String key_index = DrmManager.getKeyIndex(context);
            String staticSafeEncrypt = DrmManager.encrypt(context, key_index, "");
            String encryptR_client = PlayerUtil.encodeString(staticSafeEncrypt);
            playVideoInfo.encryptR_client = encryptR_client;
            playVideoInfo.key_index = key_index;
            Logger.d("DrmManager", "staticSafeEncrypt:" + staticSafeEncrypt);
            Logger.d("DrmManager", "encryptR_client:" + encryptR_client);
            Logger.d("DrmManager", "key_index:" + key_index);
        } catch (Exception e) {
            Logger.e("OnlineVideoRequest", e);
        }

        // The play mode is sent as its decimal string, for example 2 becomes "2".
        playVideoInfo.drm_type = String.valueOf(sdkVideoInfo.getPlayMode());

        // The Dolby code is added only when the remote value is exactly "1"; the "0" default keeps
        // it off when the key is absent.
        String switchDolby = OrangeConfigProxy.getInstance().getConfig("network_retry_config", "dolby_switch", "0");
        if ("1".equals(switchDolby)) {
            playVideoInfo.d_type = MediaMap.getDolbyCode();
        }
        return playVideoInfo;
    }

    /**
     * get qxd quality value, server not support inner qxd value.
     */
    private String mapQualityCode(int quality) {
        /* yingshi = 5; chaoqing = 2; gaoqing = 1; biaoqing = 0; liuchang = 4;*/

        if (quality == 5) {
            // Maps the player's quality codes onto the server's order: 5 becomes "1", 2 stays "2",
            // 1 becomes "3", 0 becomes "4" and 4 becomes "5".
            return "1";
        } else if (quality == 2) {
            return "2";
        } else if (quality == 1) {
            return "3";
        } else if (quality == 0) {
            return "4";
        } else if (quality == 4) {
            return "5";
        } else {
            // Any other quality yields an empty string, which buildPlayVideoInfo still assigns to
            // qxd.
            return "";
        }
    }
}
