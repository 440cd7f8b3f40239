// Stand-in for the beehive RTC room's view contract (what the page-side embed views ask of a room view).
package com.alipay.mobile.beehive.rtcroom.views;

import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.beehive.rtcroom.config.LayoutConfig;
import com.alipay.mobile.beehive.rtcroom.constants.RoomConfig;
import com.alipay.mobile.beehive.rtcroom.utils.InviteUserListener;
import com.alipay.mobile.beehive.rtcroom.utils.MessageSendResultListener;
import com.alipay.mobile.beehive.rtcroom.utils.SnapShotListener;
import com.alipay.mobile.h5container.api.H5BridgeContext;

import java.util.List;

public interface IRtcRoomView {
    void configRoom(RoomConfig roomConfig, LayoutConfig layoutConfig);

    void setMessageReceiver(INativeMessageReceiver receiver);

    void setAppInfo(String appId, String appVersion, String appName);

    void enableDebug();

    void start();

    void stop();

    void destroy();

    void mute(boolean mute);

    void setAudioMode(int audioMode);

    void switchCamera();

    void switchMainWindow(String uid, H5BridgeContext bridgeContext);

    void setPusherWrapper(ViewGroup pusherWrapper);

    ViewGroup getPlayerWrapper(String uid);

    Object getViewTag();

    void setViewTag(Object tag);

    void snapshot(String uid, String feedId, SnapShotListener listener);

    void sendMessage(List<String> users, String message, MessageSendResultListener listener);

    void inviteUser(String inviteeUid, String content, int inviteType, int roomType, String url, JSONObject params,
                    InviteUserListener listener);
}
