/*
 * Mutable holder of room settings: server address, identity and credential strings, and media
 * options. Its defaults are 360p at 15 fps with the camera on and not muted, and bitrates of -1.
 * toString serializes the whole object to JSON with fastjson.
 */
package com.alipay.mobile.beehive.rtcroom.constants;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * 房间配置类
 */
public class RoomConfig {
    /**
     * Codes for the resolution field; only these three are defined, and the field starts at 0
     * (360p).
     */
    public static final int RESOLUTION_360P = 0;
    public static final int RESOLUTION_540P = 1;
    public static final int RESOLUTION_720P = 2;

    public boolean isEnvAlipay;

    /**
     * 服务器地址
     */
    public String serverUrl;

    /**
     * 房间ID
     */
    public String roomId;

    /**
     * 用户ID
     */
    public String userID;

    /**
     * 签名
     */
    public String signature;

    /**
     * token
     */
    public String token;

    /**
     * 成员类型
     */
    public int memberType = 1;

    /**
     * 是否静音
     */
    public boolean muted = false;

    /**
     * 分辨率
     */
    public int resolution = RESOLUTION_360P;

    /**
     * 帧率
     */
    public int fps = 15;

    /**
     * 是否打开摄像头
     */
    public boolean enableCamera = true;

    public int renderType = 1;

    public int maxPlayerCount = 0;

    public boolean autoPlay = false;

    public boolean debug = false;

    public boolean record = false;

    public int minBitrate = -1;

    public int maxBitrate = -1;

    public Map<String, Object> extraInfo;

    @Override
    public String toString() {
        // fastjson writes every public field, so the output includes signature, token and
        // extraInfo.
        return JSONObject.toJSONString(this);
    }
}
