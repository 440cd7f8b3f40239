/*
 * Translates between the signaling API's info objects and the wire formats used by RPC and sync.
 * Outgoing requests are copied field by field into tag-numbered PB request objects through
 * fillTagValue, and each one is stamped with a fresh id from getRequestId and with the SDK version
 * read once from app meta-data. Incoming notification payloads arrive as JSON strings and are
 * parsed with fastjson into info objects. State shared across calls is the request-id counter,
 * guarded by mutexObject, and clientType, which is written by the create and join converters and
 * read by the heartbeat converter. A heartbeat converted before any create or join therefore
 * reports 0. Each converter that takes one object or one string returns null when given null.
 */
package com.alipay.mobile.artvccore.biz.rpcsync.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.artvccore.biz.utils.ContextUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.artvccore.api.FunctionBaseInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.AVCallExchangeReqInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.AVCallICESdpCandidateInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.AVCallICEServerInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.AVCallQualityStatisticReportReqInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.AVCallTimeCostStatisticReportReqInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.CreateFunctionCallReqInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.CreateSessionReqInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.CreateSessionRespInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.ExitFunctionCallReqInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.ExitSessionReqInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.FunctionCallInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.HeartbeatReqInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.InviteToJoinSessionInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.InviteToJoinSessionReplyInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.InviteToJoinSessionReqInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.JoinSessionReqInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.JoinSessionRespInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.JoinSessionUser;
import com.alipay.mobile.artvccore.api.signaltransfer.MessageReceiveInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.MessageSendInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.RecordMediaReqInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.ReplyFunctionCallInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.ReplyFunctionCallReqInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.UserExitSessionMessage;
import com.alipay.mobile.artvccore.api.wrapper.log.Log;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.CreateRoomReqPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.CreateRoomRespPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.ExitCallReqPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.FinalLogReqPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.FunctionCallReqPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.FunctionEndReqPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.FunctionReplyReqPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.InviteReqPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.JoinRoomReqPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.JoinRoomRespPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.MsgAckReqPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.QualityLogReqPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.RecordMediaReqPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.ReportIceReqPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.RoomHeartbeatReqPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.RoomRepostReqPB;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProtocolUtils {
    /**
     * Initialised once during static class initialisation through getSdkVersion, so the value is
     * fixed for the life of the process. If the application context is not reachable at that
     * moment, the exception is caught and "unknown" is used from then on.
     */
    private static final String sdkVersion = getSdkVersion();
    // Remembered from the last create/join request and reused for heartbeats
    private static int clientType = 0;
    /**
     * Seeded with the wall-clock milliseconds at class load; new Date(x).getTime() yields x
     * unchanged. If loading happens at time T, the first request gets id T, the next T+1, and so
     * on, so ids within one process strictly increase.
     */
    private static long requestId = new Date(System.currentTimeMillis()).getTime();

    /**
     * Lock object used only by getRequestId to make the read-and-increment of requestId a single
     * step.
     */
    private static Object mutexObject = new Object();

    /**
     * Builds the exit-room request from the caller's exit info, adding a new request id and the
     * cached SDK version; every other field is copied as given, nulls included.
     */
    public static ExitCallReqPB convertToExitCallReqPB(ExitSessionReqInfo exitSessionReqInfo) {
        if (exitSessionReqInfo == null) {
            return null;
        }

        ExitCallReqPB req = new ExitCallReqPB();
        req.fillTagValue(ExitCallReqPB.TAG_REQUESTID, getRequestId());
        req.fillTagValue(ExitCallReqPB.TAG_TOKEN, exitSessionReqInfo.token);
        req.fillTagValue(ExitCallReqPB.TAG_ROOMID, exitSessionReqInfo.roomId);
        req.fillTagValue(ExitCallReqPB.TAG_BIZNAME, exitSessionReqInfo.bizName);
        req.fillTagValue(ExitCallReqPB.TAG_SUBBIZ, exitSessionReqInfo.subBiz);
        req.fillTagValue(ExitCallReqPB.TAG_UID, exitSessionReqInfo.uid);
        req.fillTagValue(ExitCallReqPB.TAG_SDKVERSION, sdkVersion);

        return req;
    }

    /**
     * Builds an invite request for a peer to join an existing room; rtoken, defaultFunctions and
     * extra are forwarded unchanged from the caller's info.
     */
    public static InviteReqPB convertToInviteReqPB(InviteToJoinSessionReqInfo inviteToJoinSessionReqInfo) {
        if (inviteToJoinSessionReqInfo == null) {
            return null;
        }

        InviteReqPB req = new InviteReqPB();
        req.fillTagValue(InviteReqPB.TAG_REQUESTID, getRequestId());
        req.fillTagValue(InviteReqPB.TAG_BIZNAME, inviteToJoinSessionReqInfo.bizName);
        req.fillTagValue(InviteReqPB.TAG_SUBBIZ, inviteToJoinSessionReqInfo.subBiz);
        req.fillTagValue(InviteReqPB.TAG_UID, inviteToJoinSessionReqInfo.uid);
        req.fillTagValue(InviteReqPB.TAG_ROOMID, inviteToJoinSessionReqInfo.roomId);
        req.fillTagValue(InviteReqPB.TAG_SDKVERSION, sdkVersion);
        req.fillTagValue(InviteReqPB.TAG_TOKEN, inviteToJoinSessionReqInfo.token);
        req.fillTagValue(InviteReqPB.TAG_RTOKEN, inviteToJoinSessionReqInfo.rtoken);
        // peerId is written under the raw tag number 9, not a named constant, so any renumbering
        // in InviteReqPB has to update this literal as well.
        req.fillTagValue(9, inviteToJoinSessionReqInfo.peerId);
        req.fillTagValue(InviteReqPB.TAG_DEFAULTFUNCTION, inviteToJoinSessionReqInfo.defaultFunctions);
        req.fillTagValue(InviteReqPB.TAG_EXTRA, inviteToJoinSessionReqInfo.extra);

        return req;
    }

    /**
     * Builds a create-room request. As a side effect it stores the request's clientType in the
     * static field, even if the returned request is never sent.
     */
    public static CreateRoomReqPB convertToCreateRoomReqPB(CreateSessionReqInfo createSessionReqInfo) {
        if (createSessionReqInfo == null) {
            return null;
        }

        CreateRoomReqPB req = new CreateRoomReqPB();
        req.fillTagValue(CreateRoomReqPB.TAG_REQUESTID, getRequestId());
        req.fillTagValue(CreateRoomReqPB.TAG_UID, createSessionReqInfo.uid);
        req.fillTagValue(CreateRoomReqPB.TAG_BIZNAME, createSessionReqInfo.bizName);
        req.fillTagValue(CreateRoomReqPB.TAG_SUBBIZ, createSessionReqInfo.subBiz);
        req.fillTagValue(CreateRoomReqPB.TAG_SDKVERSION, sdkVersion);
        req.fillTagValue(CreateRoomReqPB.TAG_TYPE, createSessionReqInfo.roomType);
        req.fillTagValue(CreateRoomReqPB.TAG_CLIENTTYPE, createSessionReqInfo.clientType);
        // functionIds is written under the raw tag number 7; it must stay in step with
        // CreateRoomReqPB's own tag numbering.
        req.fillTagValue(7, createSessionReqInfo.functionIds);
        // Later heartbeat conversions read this value. Converting another create or join request
        // overwrites it, so heartbeats report whichever conversion ran last.
        clientType = createSessionReqInfo.clientType;

        return req;
    }

    /**
     * Builds a join-room request for an existing room using the rtoken from the caller. Like the
     * create converter, it records clientType for later heartbeats.
     */
    public static JoinRoomReqPB convertToJoinRoomReqPB(JoinSessionReqInfo joinSessionReqInfo) {
        if (joinSessionReqInfo == null) {
            return null;
        }

        JoinRoomReqPB req = new JoinRoomReqPB();
        req.fillTagValue(JoinRoomReqPB.TAG_REQUESTID, getRequestId());
        req.fillTagValue(JoinRoomReqPB.TAG_BIZNAME, joinSessionReqInfo.bizName);
        req.fillTagValue(JoinRoomReqPB.TAG_SUBBIZ, joinSessionReqInfo.subBiz);
        req.fillTagValue(JoinRoomReqPB.TAG_ROOMID, joinSessionReqInfo.roomId);
        req.fillTagValue(JoinRoomReqPB.TAG_UID, joinSessionReqInfo.uid);
        req.fillTagValue(JoinRoomReqPB.TAG_SDKVERSION, sdkVersion);
        req.fillTagValue(JoinRoomReqPB.TAG_RTOKEN, joinSessionReqInfo.rtoken);
        req.fillTagValue(JoinRoomReqPB.TAG_CLIENTTYPE, joinSessionReqInfo.clientType);
        clientType = joinSessionReqInfo.clientType;
        return req;
    }

    /**
     * Builds a room heartbeat. Token, uid, room and business names come from the argument, but the
     * client type does not.
     */
    public static RoomHeartbeatReqPB convertToRoomHeartbeatReqPB(HeartbeatReqInfo heartbeatReqInfo) {
        if (heartbeatReqInfo == null) {
            return null;
        }

        RoomHeartbeatReqPB req = new RoomHeartbeatReqPB();
        req.fillTagValue(RoomHeartbeatReqPB.TAG_REQUESTID, getRequestId());
        req.fillTagValue(RoomHeartbeatReqPB.TAG_TOKEN, heartbeatReqInfo.token);
        req.fillTagValue(RoomHeartbeatReqPB.TAG_UID, heartbeatReqInfo.uid);
        req.fillTagValue(RoomHeartbeatReqPB.TAG_ROOMID, heartbeatReqInfo.roomId);
        req.fillTagValue(RoomHeartbeatReqPB.TAG_BIZNAME, heartbeatReqInfo.bizName);
        req.fillTagValue(RoomHeartbeatReqPB.TAG_SUBBIZ, heartbeatReqInfo.subBiz);
        // Taken from the static field, not from heartbeatReqInfo. For example, after a join
        // converted with clientType 2, every heartbeat sends 2 until another create or join is
        // converted.
        req.fillTagValue(RoomHeartbeatReqPB.TAG_CLIENTTYPE, clientType);
        req.fillTagValue(RoomHeartbeatReqPB.TAG_SDKVERSION, sdkVersion);
        return req;
    }

    /**
     * Wraps an outgoing ICE or SDP exchange message in a report request. iceMsg is passed through
     * as an opaque string addressed to peerId within sessionId.
     */
    public static ReportIceReqPB convertToReportIceReqPB(AVCallExchangeReqInfo avCallExchangeReqInfo) {
        if (avCallExchangeReqInfo == null) {
            return null;
        }

        ReportIceReqPB reportIceReqPB = new ReportIceReqPB();
        reportIceReqPB.fillTagValue(ReportIceReqPB.TAG_REQUESTID, getRequestId());
        reportIceReqPB.fillTagValue(ReportIceReqPB.TAG_TOKEN, avCallExchangeReqInfo.token);
        reportIceReqPB.fillTagValue(ReportIceReqPB.TAG_ROOMID, avCallExchangeReqInfo.roomId);
        reportIceReqPB.fillTagValue(ReportIceReqPB.TAG_UID, avCallExchangeReqInfo.uid);
        reportIceReqPB.fillTagValue(ReportIceReqPB.TAG_SDKVERSION, sdkVersion);
        reportIceReqPB.fillTagValue(ReportIceReqPB.TAG_BIZNAME, avCallExchangeReqInfo.bizName);
        reportIceReqPB.fillTagValue(ReportIceReqPB.TAG_SUBBIZ, avCallExchangeReqInfo.subBiz);
        reportIceReqPB.fillTagValue(ReportIceReqPB.TAG_PEER, avCallExchangeReqInfo.peerId);
        reportIceReqPB.fillTagValue(ReportIceReqPB.TAG_SESSIONID, avCallExchangeReqInfo.sessionId);
        reportIceReqPB.fillTagValue(ReportIceReqPB.TAG_ICEMSG, avCallExchangeReqInfo.iceMsg);

        return reportIceReqPB;
    }

    /**
     * Parses an incoming ICE candidate notification. The sender's id is read from the "uid" key
     * and stored as peerId. Keys that are absent leave their fields null, and malformed JSON makes
     * fastjson throw, which is not caught here.
     */
    public static AVCallICESdpCandidateInfo convertToAVCallICESdpCandidateInfo(String extra) {
        if (extra == null) {
            return null;
        }

        JSONObject object = JSON.parseObject(extra);
        AVCallICESdpCandidateInfo avCallICESdpCandidateInfo = new AVCallICESdpCandidateInfo();
        avCallICESdpCandidateInfo.roomId = object.getString("roomId");
        avCallICESdpCandidateInfo.peerId = object.getString("uid");
        avCallICESdpCandidateInfo.iceMsg = object.getString("iceMsg");
        avCallICESdpCandidateInfo.sessionId = object.getString("sessionId");
        return avCallICESdpCandidateInfo;
    }

    /**
     * Copies the fields of a create-room response into the API-side info; no request id or version
     * is involved when reading a response.
     */
    public static CreateSessionRespInfo convertToCreateSessionRespInfo(CreateRoomRespPB createRoomRespPB) {
        if (createRoomRespPB == null) {
            return null;
        }

        CreateSessionRespInfo info = new CreateSessionRespInfo();
        info.roomId = createRoomRespPB.roomId;
        info.token = createRoomRespPB.token;
        info.rtoken = createRoomRespPB.rtoken;
        info.config = createRoomRespPB.config;

        return info;
    }

    /**
     * Maps a join response. The server's roomers list becomes otherIds, the ids already present in
     * the room, and is assigned directly rather than rebuilt.
     */
    public static JoinSessionRespInfo convertToJoinSessionRespInfo(JoinRoomRespPB joinRoomRespPB) {
        if (joinRoomRespPB == null) {
            return null;
        }

        JoinSessionRespInfo info = new JoinSessionRespInfo();
        info.token = joinRoomRespPB.token;
        info.otherIds = joinRoomRespPB.roomers;
        info.config = joinRoomRespPB.config;

        return info;
    }

    /**
     * Parses a "user joined" payload: "uid" becomes userId together with the room id. Other keys
     * in the JSON are ignored.
     */
    public static JoinSessionUser convertToJoinSessionUser(String extra) {
        if (extra == null) {
            return null;
        }

        JSONObject jsonObject = JSONObject.parseObject(extra);
        JoinSessionUser info = new JoinSessionUser();
        info.userId = jsonObject.getString("uid");
        info.roomId = jsonObject.getString("roomId");
        return info;
    }

    /**
     * Parses the ICE server notification. "iceServers" and "config" are kept as raw JSON strings
     * and are not parsed further here.
     */
    public static AVCallICEServerInfo convertToAVCallICEServerInfo(String extra) {
        if (extra == null) {
            return null;
        }

        JSONObject object = JSON.parseObject(extra);
        AVCallICEServerInfo info = new AVCallICEServerInfo();
        info.roomId = object.getString("roomId");
        info.config = object.getString("config");
        info.iceServerInfos = object.getString("iceServers");
        info.sessionId = object.getString("sessionId");
        return info;
    }

    /**
     * Builds a room message-forwarding request. msgId and timestamp come from the sender's info,
     * so they are not regenerated here, while the request id is.
     */
    public static RoomRepostReqPB convertToRoomRepostReqPB(MessageSendInfo messageSendInfo) {
        if (messageSendInfo == null) {
            return null;
        }

        RoomRepostReqPB roomRepostReqPB = new RoomRepostReqPB();
        roomRepostReqPB.fillTagValue(RoomRepostReqPB.TAG_REQUESTID, getRequestId());
        roomRepostReqPB.fillTagValue(RoomRepostReqPB.TAG_UID, messageSendInfo.uid);
        roomRepostReqPB.fillTagValue(RoomRepostReqPB.TAG_BIZNAME, messageSendInfo.bizName);
        roomRepostReqPB.fillTagValue(RoomRepostReqPB.TAG_SUBBIZ, messageSendInfo.subBiz);
        roomRepostReqPB.fillTagValue(RoomRepostReqPB.TAG_ROOMID, messageSendInfo.roomId);
        roomRepostReqPB.fillTagValue(RoomRepostReqPB.TAG_TOKEN, messageSendInfo.token);
        roomRepostReqPB.fillTagValue(RoomRepostReqPB.TAG_SDKVERSION, sdkVersion);
        roomRepostReqPB.fillTagValue(RoomRepostReqPB.TAG_PEER, messageSendInfo.peerId);
        roomRepostReqPB.fillTagValue(RoomRepostReqPB.TAG_MSG, messageSendInfo.msg);
        roomRepostReqPB.fillTagValue(RoomRepostReqPB.TAG_TYPE, messageSendInfo.messageType);
        roomRepostReqPB.fillTagValue(RoomRepostReqPB.TAG_MSGID, messageSendInfo.msgId);
        roomRepostReqPB.fillTagValue(RoomRepostReqPB.TAG_TIMESTAMP, messageSendInfo.timestamp);

        return roomRepostReqPB;
    }

    /**
     * Parses an incoming room message. getIntValue and getLongValue return 0 for absent keys, so a
     * payload without "type" is mapped through MessageType.fromVal(0), and a missing msgId or
     * timestamp becomes 0.
     */
    public static MessageReceiveInfo convertToMessageReceiveInfo(String extra) {
        if (extra == null) {
            return null;
        }

        JSONObject jsonObject = JSONObject.parseObject(extra);
        MessageReceiveInfo messageReceiveInfo = new MessageReceiveInfo();
        messageReceiveInfo.msg = jsonObject.getString("msg");
        messageReceiveInfo.peerId = jsonObject.getString("uid");
        messageReceiveInfo.messageType = MessageReceiveInfo.MessageType.fromVal(jsonObject.getIntValue("type"));
        messageReceiveInfo.msgId = jsonObject.getLongValue("msgId");
        messageReceiveInfo.timestamp = jsonObject.getLongValue("timestamp");

        return messageReceiveInfo;
    }

    /**
     * Builds the acknowledgement for a received message. Unlike the other converters it takes
     * loose parameters and has no null guard, so null strings go straight into fillTagValue. Every
     * tag here is a raw number: 1 request id, 2 business name, 3 sub-business, 4 own id, 5 room, 6
     * token, 7 SDK version, 8 msgId, 9 type, 10 location, 11 device.
     */
    public static MsgAckReqPB convertToMsgAckReqPB(String bizName, String subBizName, String myId, String roomId, String token, int type, long msgId, String location,
                                                   String device) {
        MsgAckReqPB msgAckReqPB = new MsgAckReqPB();
        msgAckReqPB.fillTagValue(1, getRequestId());
        msgAckReqPB.fillTagValue(4, myId);
        msgAckReqPB.fillTagValue(2, bizName);
        msgAckReqPB.fillTagValue(3, subBizName);
        msgAckReqPB.fillTagValue(5, roomId);
        msgAckReqPB.fillTagValue(6, token);
        msgAckReqPB.fillTagValue(7, sdkVersion);
        // type goes under tag 9 and msgId under tag 8. The numbers are not in call order, so a
        // change must follow the numbers, not the sequence of calls.
        msgAckReqPB.fillTagValue(9, type);
        msgAckReqPB.fillTagValue(8, msgId);
        msgAckReqPB.fillTagValue(10, location);
        msgAckReqPB.fillTagValue(11, device);

        return msgAckReqPB;
    }

    /**
     * Parses a function-call notification. It reads the same four keys as
     * convertToStartFunctionCallInfo, so the two give equal results for the same payload. A
     * missing "function" key is passed to FunctionType.fromVal as 0.
     */
    public static FunctionCallInfo convertToFunctionCallInfo(String extra) {
        if (extra == null) {
            return null;
        }

        JSONObject jsonObject = JSONObject.parseObject(extra);
        FunctionCallInfo info = new FunctionCallInfo();
        info.roomId = jsonObject.getString("roomId");
        info.peerId = jsonObject.getString("uid");
        info.sessionId = jsonObject.getString("sessionId");
        info.functionType = FunctionBaseInfo.FunctionType.fromVal(jsonObject.getIntValue("function"));

        return info;
    }

    /**
     * Builds the request that starts a function within a session. functionId must be non-null,
     * because getVal() is called on it and a null would throw NullPointerException before the
     * request is returned.
     */
    public static FunctionCallReqPB convertToFunctionCallReqPB(CreateFunctionCallReqInfo createFunctionCallReqInfo) {
        if (createFunctionCallReqInfo == null) {
            return null;
        }

        FunctionCallReqPB req = new FunctionCallReqPB();
        req.fillTagValue(FunctionCallReqPB.TAG_REQUESTID, getRequestId());
        req.fillTagValue(FunctionCallReqPB.TAG_BIZNAME, createFunctionCallReqInfo.bizName);
        req.fillTagValue(FunctionCallReqPB.TAG_SUBBIZ, createFunctionCallReqInfo.subBiz);
        req.fillTagValue(FunctionCallReqPB.TAG_UID, createFunctionCallReqInfo.uid);
        req.fillTagValue(FunctionCallReqPB.TAG_ROOMID, createFunctionCallReqInfo.roomId);
        req.fillTagValue(FunctionCallReqPB.TAG_SDKVERSION, sdkVersion);
        req.fillTagValue(FunctionCallReqPB.TAG_TOKEN, createFunctionCallReqInfo.token);
        req.fillTagValue(FunctionCallReqPB.TAG_SESSIONID, createFunctionCallReqInfo.sessionId);
        req.fillTagValue(FunctionCallReqPB.TAG_FUNCTION, createFunctionCallReqInfo.functionId.getVal());
        // peerId goes under the raw tag 10, which has to match FunctionCallReqPB's numbering.
        req.fillTagValue(10, createFunctionCallReqInfo.peerId);

        return req;
    }

    /**
     * Builds the reply to a peer's function call. Both functionType and replyType are
     * dereferenced, so either one being null throws instead of returning a partial request.
     */
    public static FunctionReplyReqPB convertToFunctionReplyReqPB(ReplyFunctionCallReqInfo replyFunctionCallReqInfo) {
        if (replyFunctionCallReqInfo == null) {
            return null;
        }

        FunctionReplyReqPB req = new FunctionReplyReqPB();
        req.fillTagValue(FunctionReplyReqPB.TAG_REQUESTID, getRequestId());
        req.fillTagValue(FunctionReplyReqPB.TAG_BIZNAME, replyFunctionCallReqInfo.bizName);
        req.fillTagValue(FunctionReplyReqPB.TAG_SUBBIZ, replyFunctionCallReqInfo.subBiz);
        req.fillTagValue(FunctionReplyReqPB.TAG_UID, replyFunctionCallReqInfo.uid);
        req.fillTagValue(FunctionReplyReqPB.TAG_ROOMID, replyFunctionCallReqInfo.roomId);
        req.fillTagValue(FunctionReplyReqPB.TAG_SDKVERSION, sdkVersion);
        req.fillTagValue(FunctionReplyReqPB.TAG_TOKEN, replyFunctionCallReqInfo.token);
        req.fillTagValue(FunctionReplyReqPB.TAG_SESSIONID, replyFunctionCallReqInfo.sessionId);
        req.fillTagValue(FunctionReplyReqPB.TAG_FUNCTION, replyFunctionCallReqInfo.functionType.getVal());
        req.fillTagValue(FunctionReplyReqPB.TAG_REPLY, replyFunctionCallReqInfo.replyType.getVal());
        // As in the other function requests, peerId uses the raw tag 10.
        req.fillTagValue(10, replyFunctionCallReqInfo.peerId);

        return req;
    }

    /**
     * Parses the start-function notification into a FunctionCallInfo, reading "uid" as peerId and
     * a missing "function" as value 0.
     */
    public static FunctionCallInfo convertToStartFunctionCallInfo(String extra) {
        if (extra == null) {
            return null;
        }

        JSONObject jsonObject = JSONObject.parseObject(extra);
        FunctionCallInfo info = new FunctionCallInfo();
        info.roomId = jsonObject.getString("roomId");
        info.peerId = jsonObject.getString("uid");
        info.functionType = FunctionBaseInfo.FunctionType.fromVal(jsonObject.getIntValue("function"));
        info.sessionId = jsonObject.getString("sessionId");
        return info;
    }

    /**
     * Builds the request that ends a function. functionId must be non-null for the same getVal()
     * reason as in the start request, and peerId again uses raw tag 10.
     */
    public static FunctionEndReqPB convertToFunctionEndReqPB(ExitFunctionCallReqInfo exitFunctionCallReqInfo) {
        if (exitFunctionCallReqInfo == null) {
            return null;
        }

        FunctionEndReqPB req = new FunctionEndReqPB();
        req.fillTagValue(FunctionEndReqPB.TAG_REQUESTID, getRequestId());
        req.fillTagValue(FunctionEndReqPB.TAG_BIZNAME, exitFunctionCallReqInfo.bizName);
        req.fillTagValue(FunctionEndReqPB.TAG_SUBBIZ, exitFunctionCallReqInfo.subBiz);
        req.fillTagValue(FunctionEndReqPB.TAG_UID, exitFunctionCallReqInfo.uid);
        req.fillTagValue(FunctionEndReqPB.TAG_ROOMID, exitFunctionCallReqInfo.roomId);
        req.fillTagValue(FunctionEndReqPB.TAG_SDKVERSION, sdkVersion);
        req.fillTagValue(FunctionEndReqPB.TAG_TOKEN, exitFunctionCallReqInfo.token);
        req.fillTagValue(FunctionEndReqPB.TAG_SESSIONID, exitFunctionCallReqInfo.sessionId);
        req.fillTagValue(FunctionEndReqPB.TAG_FUNCTION, exitFunctionCallReqInfo.functionId.getVal());
        req.fillTagValue(10, exitFunctionCallReqInfo.peerId);

        return req;
    }

    /**
     * Parses a peer's reply to a function call. "reply" and "function" each default to 0 when
     * absent before they are passed to their fromVal lookups.
     */
    public static ReplyFunctionCallInfo convertToReplyFunctionCallInfo(String extra) {
        if (extra == null) {
            return null;
        }

        JSONObject jsonObject = JSONObject.parseObject(extra);
        ReplyFunctionCallInfo info = new ReplyFunctionCallInfo();
        info.roomId = jsonObject.getString("roomId");
        info.peerId = jsonObject.getString("uid");
        info.sessionId = jsonObject.getString("sessionId");
        info.reply = FunctionBaseInfo.CallReplyType.fromVal(jsonObject.getIntValue("reply"));
        info.functionId = FunctionBaseInfo.FunctionType.fromVal(jsonObject.getIntValue("function"));

        return info;
    }

    /**
     * Builds a media-recording request. The SDP, the send and receive master and salt keys, and
     * the cipher suite are copied as given, with no checks or encoding applied here.
     */
    public static RecordMediaReqPB convertToRecordMediaReqPB(RecordMediaReqInfo recordMediaReqInfo) {
        if (recordMediaReqInfo == null) {
            return null;
        }

        RecordMediaReqPB req = new RecordMediaReqPB();
        req.fillTagValue(RecordMediaReqPB.TAG_REQUESTID, getRequestId());
        req.fillTagValue(RecordMediaReqPB.TAG_BIZNAME, recordMediaReqInfo.bizName);
        req.fillTagValue(RecordMediaReqPB.TAG_SUBBIZ, recordMediaReqInfo.subBiz);
        req.fillTagValue(RecordMediaReqPB.TAG_UID, recordMediaReqInfo.uid);
        req.fillTagValue(RecordMediaReqPB.TAG_ROOMID, recordMediaReqInfo.roomId);
        req.fillTagValue(RecordMediaReqPB.TAG_SDKVERSION, sdkVersion);
        req.fillTagValue(RecordMediaReqPB.TAG_TOKEN, recordMediaReqInfo.token);
        req.fillTagValue(RecordMediaReqPB.TAG_SESSIONID, recordMediaReqInfo.sessionId);
        req.fillTagValue(RecordMediaReqPB.TAG_SERVER, recordMediaReqInfo.server);
        req.fillTagValue(RecordMediaReqPB.TAG_SDP, recordMediaReqInfo.sdp);
        req.fillTagValue(RecordMediaReqPB.TAG_SMK, recordMediaReqInfo.sendMasterKey);
        req.fillTagValue(RecordMediaReqPB.TAG_SSK, recordMediaReqInfo.sendSaltKey);
        req.fillTagValue(RecordMediaReqPB.TAG_RMK, recordMediaReqInfo.recvMasterKey);
        req.fillTagValue(RecordMediaReqPB.TAG_RSK, recordMediaReqInfo.recvSaltKey);
        req.fillTagValue(RecordMediaReqPB.TAG_CS, recordMediaReqInfo.cipherSuite);

        return req;
    }

    /**
     * Parses an invitation to join a room, including its rtoken, extra string and list of default
     * function ids.
     */
    public static InviteToJoinSessionInfo convertToInviteToJoinSessionInfo(String extra) {
        if (extra == null) {
            return null;
        }

        JSONObject jsonObject = JSONObject.parseObject(extra);
        InviteToJoinSessionInfo info = new InviteToJoinSessionInfo();
        info.roomId = jsonObject.getString("roomId");
        info.rtoken = jsonObject.getString("rtoken");
        info.peerId = jsonObject.getString("uid");
        info.extra = jsonObject.getString("extra");
        // A fresh list is built even when "defaultFunction" is absent, so defaultFunctions is
        // empty rather than null. For example, [1,3] gives a list holding 1 and 3, and a missing
        // key gives an empty list.
        List<Integer> list = new ArrayList<>();
        JSONArray jsonArray = jsonObject.getJSONArray("defaultFunction");
        // The null check sits in the loop condition so that a missing array skips the loop. Each
        // element is boxed through getInteger, so a JSON null element is added as null.
        for (int i = 0; jsonArray != null && i < jsonArray.size(); i++) {
            list.add(jsonArray.getInteger(i));
        }
        info.defaultFunctions = list;

        return info;
    }

    /**
     * Parses the invitee's answer. "uid" is kept as uid, not peerId, and a missing "reply" is
     * looked up as 0.
     */
    public static InviteToJoinSessionReplyInfo convertToInviteToJoinSessionReplyInfo(String extra) {
        if (extra == null) {
            return null;
        }

        JSONObject jsonObject = JSONObject.parseObject(extra);
        InviteToJoinSessionReplyInfo info = new InviteToJoinSessionReplyInfo();
        info.roomId = jsonObject.getString("roomId");
        info.uid = jsonObject.getString("uid");
        info.replyType = FunctionBaseInfo.CallReplyType.fromVal(jsonObject.getIntValue("reply"));

        return info;
    }

    /**
     * Parses the notice that a user left the room; type stays a plain int, 0 when the key is
     * absent.
     */
    public static UserExitSessionMessage convertToUserExitSessionMessage(String extra) {
        if (extra == null) {
            return null;
        }

        JSONObject jsonObject = JSONObject.parseObject(extra);
        UserExitSessionMessage message = new UserExitSessionMessage();
        message.roomId = jsonObject.getString("roomId");
        message.uid = jsonObject.getString("uid");
        message.type = jsonObject.getIntValue("type");

        return message;
    }

    /**
     * Wraps a quality statistics report. The guard is written as a positive check, but null input
     * still returns null as in the other converters. report is forwarded as given.
     */
    public static QualityLogReqPB convertToQualityLogReqPB(AVCallQualityStatisticReportReqInfo info) {
        if (info != null) {
            QualityLogReqPB pb = new QualityLogReqPB();
            pb.fillTagValue(QualityLogReqPB.TAG_REQUESTID, getRequestId());
            pb.fillTagValue(QualityLogReqPB.TAG_BIZNAME, info.bizName);
            pb.fillTagValue(QualityLogReqPB.TAG_SUBBIZ, info.subBiz);
            pb.fillTagValue(QualityLogReqPB.TAG_ROOMID, info.roomId);
            pb.fillTagValue(QualityLogReqPB.TAG_UID, info.uid);
            pb.fillTagValue(QualityLogReqPB.TAG_TOKEN, info.token);
            pb.fillTagValue(QualityLogReqPB.TAG_SDKVERSION, sdkVersion);
            pb.fillTagValue(QualityLogReqPB.TAG_SESSIONID, info.sessionId);
            pb.fillTagValue(QualityLogReqPB.TAG_REPORT, info.report);
            return pb;
        }

        return null;
    }

    /**
     * Same shape as the quality report, for the time-cost statistics report, mapped onto
     * FinalLogReqPB tags.
     */
    public static FinalLogReqPB convertToFinalLogReqPB(AVCallTimeCostStatisticReportReqInfo info) {
        if (info != null) {
            FinalLogReqPB pb = new FinalLogReqPB();
            pb.fillTagValue(FinalLogReqPB.TAG_REQUESTID, getRequestId());
            pb.fillTagValue(FinalLogReqPB.TAG_BIZNAME, info.bizName);
            pb.fillTagValue(FinalLogReqPB.TAG_SUBBIZ, info.subBiz);
            pb.fillTagValue(FinalLogReqPB.TAG_ROOMID, info.roomId);
            pb.fillTagValue(FinalLogReqPB.TAG_UID, info.uid);
            pb.fillTagValue(FinalLogReqPB.TAG_TOKEN, info.token);
            pb.fillTagValue(FinalLogReqPB.TAG_SDKVERSION, sdkVersion);
            pb.fillTagValue(FinalLogReqPB.TAG_SESSIONID, info.sessionId);
            pb.fillTagValue(FinalLogReqPB.TAG_REPORT, info.report);
            return pb;
        }
        return null;
    }

    /**
     * Hands out a distinct id on each call by taking the counter's value and then incrementing it.
     */
    private static long getRequestId() {
        long currentCallId = 0;
        // requestId++ on a long is a read, an add and a write, not an atomic step. Without the
        // lock, two threads converting at once could both read T and send the same id. Inside the
        // lock, the first caller gets T and the next gets T+1.
        synchronized (mutexObject) {
            currentCallId = requestId++;
        }

        return currentCallId;
    }


    /**
     * Reads the SDK version from the "multimedia_artvcskd_version" meta-data entry of the host
     * app's manifest. It is called only once, through the static field initialiser.
     */
    private static String getSdkVersion() {
        String versions = "unknown";
        try {
            Context context = ContextUtils.getApplicationContext();
            PackageManager packageMgr = context.getPackageManager();
            ApplicationInfo appInfo = packageMgr.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            versions = metaData.getString("multimedia_artvcskd_version");
            // An entry that is absent or empty falls back to "unknown", the same value used when
            // an exception occurs.
            if (versions == null || versions.length() <= 0) {
                versions = "unknown";
            }
        } catch (Exception e) {
            Log.D("VersionInfo", "Exception", e);
        }
        return versions;
    }
}
