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

/**
 * Static converters between the signaling info objects and the tagged PB requests, plus parsers
 * for JSON push payloads. Each outgoing request takes a fresh id from getRequestId() and carries
 * sdkVersion. Each converter returns null when its input is null.
 */
public class ProtocolUtils {
    /**
     * Resolved once, when the class is first loaded. A later change to the app meta-data is not
     * seen until the process restarts.
     */
    private static final String sdkVersion = getSdkVersion();
    // Remembered from the last create/join request and reused for heartbeats
    private static int clientType = 0;
    /**
     * Seeded with the clock so ids from a new process start well above those from an earlier run.
     * If the seed is T, requests are numbered T, T+1, T+2 and so on.
     */
    private static long requestId = new Date(System.currentTimeMillis()).getTime();

    private static Object mutexObject = new Object();

    public static ExitCallReqPB convertToExitCallReqPB(ExitSessionReqInfo exitSessionReqInfo) {
        if (exitSessionReqInfo == null) {
            return null;
        }

        ExitCallReqPB req = new ExitCallReqPB();
        // Tag numbers are per message type. Here the request id is tag 4, while most other
        // requests use tag 1. Keep each tag paired with its field when reordering these calls.
        req.fillTagValue(4, getRequestId());
        req.fillTagValue(3, exitSessionReqInfo.token);
        req.fillTagValue(1, exitSessionReqInfo.roomId);
        req.fillTagValue(6, exitSessionReqInfo.bizName);
        req.fillTagValue(7, exitSessionReqInfo.subBiz);
        req.fillTagValue(2, exitSessionReqInfo.uid);
        req.fillTagValue(5, sdkVersion);

        return req;
    }

    public static InviteReqPB convertToInviteReqPB(InviteToJoinSessionReqInfo inviteToJoinSessionReqInfo) {
        if (inviteToJoinSessionReqInfo == null) {
            return null;
        }

        InviteReqPB req = new InviteReqPB();
        req.fillTagValue(1, getRequestId());
        req.fillTagValue(2, inviteToJoinSessionReqInfo.bizName);
        req.fillTagValue(3, inviteToJoinSessionReqInfo.subBiz);
        req.fillTagValue(4, inviteToJoinSessionReqInfo.uid);
        req.fillTagValue(5, inviteToJoinSessionReqInfo.roomId);
        req.fillTagValue(6, sdkVersion);
        req.fillTagValue(7, inviteToJoinSessionReqInfo.token);
        req.fillTagValue(8, inviteToJoinSessionReqInfo.rtoken);
        req.fillTagValue(9, inviteToJoinSessionReqInfo.peerId);
        req.fillTagValue(10, inviteToJoinSessionReqInfo.defaultFunctions);
        req.fillTagValue(11, inviteToJoinSessionReqInfo.extra);

        return req;
    }

    public static CreateRoomReqPB convertToCreateRoomReqPB(CreateSessionReqInfo createSessionReqInfo) {
        if (createSessionReqInfo == null) {
            return null;
        }

        CreateRoomReqPB req = new CreateRoomReqPB();
        req.fillTagValue(1, getRequestId());
        req.fillTagValue(2, createSessionReqInfo.uid);
        req.fillTagValue(4, createSessionReqInfo.bizName);
        req.fillTagValue(5, createSessionReqInfo.subBiz);
        req.fillTagValue(8, sdkVersion);
        req.fillTagValue(6, createSessionReqInfo.roomType);
        req.fillTagValue(3, createSessionReqInfo.clientType);
        req.fillTagValue(7, createSessionReqInfo.functionIds);
        // Set while the request is being converted, not when the server answers. A create that
        // later fails still changes what heartbeats send.
        clientType = createSessionReqInfo.clientType;

        return req;
    }

    public static JoinRoomReqPB convertToJoinRoomReqPB(JoinSessionReqInfo joinSessionReqInfo) {
        if (joinSessionReqInfo == null) {
            return null;
        }

        JoinRoomReqPB req = new JoinRoomReqPB();
        req.fillTagValue(1, getRequestId());
        req.fillTagValue(4, joinSessionReqInfo.bizName);
        req.fillTagValue(5, joinSessionReqInfo.subBiz);
        req.fillTagValue(6, joinSessionReqInfo.roomId);
        req.fillTagValue(2, joinSessionReqInfo.uid);
        req.fillTagValue(8, sdkVersion);
        req.fillTagValue(7, joinSessionReqInfo.rtoken);
        req.fillTagValue(3, joinSessionReqInfo.clientType);
        // Overwrites any value left by an earlier create, so heartbeats report whichever of create
        // or join ran last.
        clientType = joinSessionReqInfo.clientType;
        return req;
    }

    public static RoomHeartbeatReqPB convertToRoomHeartbeatReqPB(HeartbeatReqInfo heartbeatReqInfo) {
        if (heartbeatReqInfo == null) {
            return null;
        }

        RoomHeartbeatReqPB req = new RoomHeartbeatReqPB();
        req.fillTagValue(1, getRequestId());
        req.fillTagValue(2, heartbeatReqInfo.token);
        req.fillTagValue(3, heartbeatReqInfo.uid);
        req.fillTagValue(4, heartbeatReqInfo.roomId);
        req.fillTagValue(5, heartbeatReqInfo.bizName);
        req.fillTagValue(6, heartbeatReqInfo.subBiz);
        // This is 0 if no create or join request has been converted in this process.
        req.fillTagValue(8, clientType);
        req.fillTagValue(7, sdkVersion);
        return req;
    }

    public static ReportIceReqPB convertToReportIceReqPB(AVCallExchangeReqInfo avCallExchangeReqInfo) {
        if (avCallExchangeReqInfo == null) {
            return null;
        }

        ReportIceReqPB reportIceReqPB = new ReportIceReqPB();
        // The request id goes in tag 5 here. Tag 3 carries the ICE payload.
        reportIceReqPB.fillTagValue(5, getRequestId());
        reportIceReqPB.fillTagValue(4, avCallExchangeReqInfo.token);
        reportIceReqPB.fillTagValue(1, avCallExchangeReqInfo.roomId);
        reportIceReqPB.fillTagValue(2, avCallExchangeReqInfo.uid);
        reportIceReqPB.fillTagValue(6, sdkVersion);
        reportIceReqPB.fillTagValue(7, avCallExchangeReqInfo.bizName);
        reportIceReqPB.fillTagValue(8, avCallExchangeReqInfo.subBiz);
        reportIceReqPB.fillTagValue(9, avCallExchangeReqInfo.peerId);
        reportIceReqPB.fillTagValue(10, avCallExchangeReqInfo.sessionId);
        reportIceReqPB.fillTagValue(3, avCallExchangeReqInfo.iceMsg);

        return reportIceReqPB;
    }

    public static AVCallICESdpCandidateInfo convertToAVCallICESdpCandidateInfo(String extra) {
        if (extra == null) {
            return null;
        }

        JSONObject object = JSON.parseObject(extra);
        AVCallICESdpCandidateInfo avCallICESdpCandidateInfo = new AVCallICESdpCandidateInfo();
        avCallICESdpCandidateInfo.roomId = object.getString("roomId");
        // The payload's "uid" is the sender, so it becomes peerId on our side.
        avCallICESdpCandidateInfo.peerId = object.getString("uid");
        avCallICESdpCandidateInfo.iceMsg = object.getString("iceMsg");
        avCallICESdpCandidateInfo.sessionId = object.getString("sessionId");
        return avCallICESdpCandidateInfo;
    }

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

    public static JoinSessionUser convertToJoinSessionUser(String extra) {
        if (extra == null) {
            return null;
        }

        // Fields absent from the payload come back as null from getString.
        JSONObject jsonObject = JSONObject.parseObject(extra);
        JoinSessionUser info = new JoinSessionUser();
        info.userId = jsonObject.getString("uid");
        info.roomId = jsonObject.getString("roomId");
        return info;
    }

    public static AVCallICEServerInfo convertToAVCallICEServerInfo(String extra) {
        if (extra == null) {
            return null;
        }

        JSONObject object = JSON.parseObject(extra);
        AVCallICEServerInfo info = new AVCallICEServerInfo();
        info.roomId = object.getString("roomId");
        info.config = object.getString("config");
        // The ICE server list stays as the raw JSON string and is not parsed here.
        info.iceServerInfos = object.getString("iceServers");
        info.sessionId = object.getString("sessionId");
        return info;
    }

    public static RoomRepostReqPB convertToRoomRepostReqPB(MessageSendInfo messageSendInfo) {
        if (messageSendInfo == null) {
            return null;
        }

        RoomRepostReqPB roomRepostReqPB = new RoomRepostReqPB();
        roomRepostReqPB.fillTagValue(1, getRequestId());
        roomRepostReqPB.fillTagValue(2, messageSendInfo.uid);
        roomRepostReqPB.fillTagValue(3, messageSendInfo.bizName);
        roomRepostReqPB.fillTagValue(4, messageSendInfo.subBiz);
        // Room id and token use tags 8 and 9, after the message fields 5 to 7. Tags 11 and 12 add
        // message id and timestamp.
        roomRepostReqPB.fillTagValue(8, messageSendInfo.roomId);
        roomRepostReqPB.fillTagValue(9, messageSendInfo.token);
        roomRepostReqPB.fillTagValue(10, sdkVersion);
        roomRepostReqPB.fillTagValue(5, messageSendInfo.peerId);
        roomRepostReqPB.fillTagValue(6, messageSendInfo.msg);
        roomRepostReqPB.fillTagValue(7, messageSendInfo.messageType);
        roomRepostReqPB.fillTagValue(11, messageSendInfo.msgId);
        roomRepostReqPB.fillTagValue(12, messageSendInfo.timestamp);

        return roomRepostReqPB;
    }

    public static MessageReceiveInfo convertToMessageReceiveInfo(String extra) {
        if (extra == null) {
            return null;
        }

        JSONObject jsonObject = JSONObject.parseObject(extra);
        MessageReceiveInfo messageReceiveInfo = new MessageReceiveInfo();
        messageReceiveInfo.msg = jsonObject.getString("msg");
        messageReceiveInfo.peerId = jsonObject.getString("uid");
        // fastjson's getIntValue and getLongValue return 0 for a missing key. A payload without
        // "type" is therefore mapped through fromVal(0), and a missing msgId or timestamp becomes
        // 0.
        messageReceiveInfo.messageType = MessageReceiveInfo.MessageType.fromVal(jsonObject.getIntValue("type"));
        messageReceiveInfo.msgId = jsonObject.getLongValue("msgId");
        messageReceiveInfo.timestamp = jsonObject.getLongValue("timestamp");

        return messageReceiveInfo;
    }

    /**
     * This builder takes plain fields rather than an info object, so there is no null shortcut.
     * Every argument is written as given.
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
        // Type is tag 9 and msgId is tag 8, the reverse of the argument order.
        msgAckReqPB.fillTagValue(9, type);
        msgAckReqPB.fillTagValue(8, msgId);
        msgAckReqPB.fillTagValue(10, location);
        msgAckReqPB.fillTagValue(11, device);

        return msgAckReqPB;
    }

    public static FunctionCallInfo convertToFunctionCallInfo(String extra) {
        if (extra == null) {
            return null;
        }

        JSONObject jsonObject = JSONObject.parseObject(extra);
        FunctionCallInfo info = new FunctionCallInfo();
        info.roomId = jsonObject.getString("roomId");
        info.peerId = jsonObject.getString("uid");
        info.sessionId = jsonObject.getString("sessionId");
        // A missing "function" key yields fromVal(0).
        info.functionType = FunctionBaseInfo.FunctionType.fromVal(jsonObject.getIntValue("function"));

        return info;
    }

    public static FunctionCallReqPB convertToFunctionCallReqPB(CreateFunctionCallReqInfo createFunctionCallReqInfo) {
        if (createFunctionCallReqInfo == null) {
            return null;
        }

        FunctionCallReqPB req = new FunctionCallReqPB();
        req.fillTagValue(1, getRequestId());
        req.fillTagValue(2, createFunctionCallReqInfo.bizName);
        req.fillTagValue(3, createFunctionCallReqInfo.subBiz);
        req.fillTagValue(4, createFunctionCallReqInfo.uid);
        req.fillTagValue(5, createFunctionCallReqInfo.roomId);
        req.fillTagValue(6, sdkVersion);
        req.fillTagValue(7, createFunctionCallReqInfo.token);
        req.fillTagValue(8, createFunctionCallReqInfo.sessionId);
        // functionId must be set. Only the request object itself is null-checked, and getVal() on
        // a null functionId throws.
        req.fillTagValue(9, createFunctionCallReqInfo.functionId.getVal());
        req.fillTagValue(10, createFunctionCallReqInfo.peerId);

        return req;
    }

    public static FunctionReplyReqPB convertToFunctionReplyReqPB(ReplyFunctionCallReqInfo replyFunctionCallReqInfo) {
        if (replyFunctionCallReqInfo == null) {
            return null;
        }

        FunctionReplyReqPB req = new FunctionReplyReqPB();
        req.fillTagValue(1, getRequestId());
        req.fillTagValue(2, replyFunctionCallReqInfo.bizName);
        req.fillTagValue(3, replyFunctionCallReqInfo.subBiz);
        req.fillTagValue(4, replyFunctionCallReqInfo.uid);
        req.fillTagValue(5, replyFunctionCallReqInfo.roomId);
        req.fillTagValue(6, sdkVersion);
        req.fillTagValue(7, replyFunctionCallReqInfo.token);
        req.fillTagValue(8, replyFunctionCallReqInfo.sessionId);
        // functionType and replyType must both be non-null. Reply type is tag 11, while tag 10
        // takes peerId below.
        req.fillTagValue(9, replyFunctionCallReqInfo.functionType.getVal());
        req.fillTagValue(11, replyFunctionCallReqInfo.replyType.getVal());
        req.fillTagValue(10, replyFunctionCallReqInfo.peerId);

        return req;
    }

    /**
     * Reads the same keys as convertToFunctionCallInfo and builds the same type. It differs only
     * in assignment order.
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

    public static FunctionEndReqPB convertToFunctionEndReqPB(ExitFunctionCallReqInfo exitFunctionCallReqInfo) {
        if (exitFunctionCallReqInfo == null) {
            return null;
        }

        FunctionEndReqPB req = new FunctionEndReqPB();
        req.fillTagValue(1, getRequestId());
        req.fillTagValue(2, exitFunctionCallReqInfo.bizName);
        req.fillTagValue(3, exitFunctionCallReqInfo.subBiz);
        req.fillTagValue(4, exitFunctionCallReqInfo.uid);
        req.fillTagValue(5, exitFunctionCallReqInfo.roomId);
        req.fillTagValue(6, sdkVersion);
        req.fillTagValue(7, exitFunctionCallReqInfo.token);
        req.fillTagValue(8, exitFunctionCallReqInfo.sessionId);
        // As with the call request, functionId must be non-null here.
        req.fillTagValue(9, exitFunctionCallReqInfo.functionId.getVal());
        req.fillTagValue(10, exitFunctionCallReqInfo.peerId);

        return req;
    }

    public static ReplyFunctionCallInfo convertToReplyFunctionCallInfo(String extra) {
        if (extra == null) {
            return null;
        }

        JSONObject jsonObject = JSONObject.parseObject(extra);
        ReplyFunctionCallInfo info = new ReplyFunctionCallInfo();
        info.roomId = jsonObject.getString("roomId");
        info.peerId = jsonObject.getString("uid");
        info.sessionId = jsonObject.getString("sessionId");
        // "reply" and "function" default to 0 when absent, and both pass through fromVal.
        info.reply = FunctionBaseInfo.CallReplyType.fromVal(jsonObject.getIntValue("reply"));
        info.functionId = FunctionBaseInfo.FunctionType.fromVal(jsonObject.getIntValue("function"));

        return info;
    }

    public static RecordMediaReqPB convertToRecordMediaReqPB(RecordMediaReqInfo recordMediaReqInfo) {
        if (recordMediaReqInfo == null) {
            return null;
        }

        RecordMediaReqPB req = new RecordMediaReqPB();
        req.fillTagValue(1, getRequestId());
        req.fillTagValue(2, recordMediaReqInfo.bizName);
        req.fillTagValue(3, recordMediaReqInfo.subBiz);
        req.fillTagValue(4, recordMediaReqInfo.uid);
        req.fillTagValue(5, recordMediaReqInfo.roomId);
        req.fillTagValue(6, sdkVersion);
        req.fillTagValue(7, recordMediaReqInfo.token);
        req.fillTagValue(8, recordMediaReqInfo.sessionId);
        req.fillTagValue(9, recordMediaReqInfo.server);
        req.fillTagValue(10, recordMediaReqInfo.sdp);
        // Tags 11 to 15 carry the send and receive key material and the cipher suite. They are
        // passed through exactly as held in the request.
        req.fillTagValue(11, recordMediaReqInfo.sendMasterKey);
        req.fillTagValue(12, recordMediaReqInfo.sendSaltKey);
        req.fillTagValue(13, recordMediaReqInfo.recvMasterKey);
        req.fillTagValue(14, recordMediaReqInfo.recvSaltKey);
        req.fillTagValue(15, recordMediaReqInfo.cipherSuite);

        return req;
    }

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
        List<Integer> list = new ArrayList<>();
        // The payload key is "defaultFunction" in the singular. Each element is collected in array
        // order.
        JSONArray jsonArray = jsonObject.getJSONArray("defaultFunction");
        for (int i = 0; jsonArray != null && i < jsonArray.size(); i++) {
            list.add(jsonArray.getInteger(i));
        }
        info.defaultFunctions = list;

        return info;
    }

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

    public static UserExitSessionMessage convertToUserExitSessionMessage(String extra) {
        if (extra == null) {
            return null;
        }

        JSONObject jsonObject = JSONObject.parseObject(extra);
        UserExitSessionMessage message = new UserExitSessionMessage();
        message.roomId = jsonObject.getString("roomId");
        message.uid = jsonObject.getString("uid");
        // A missing "type" key gives 0.
        message.type = jsonObject.getIntValue("type");

        return message;
    }

    public static QualityLogReqPB convertToQualityLogReqPB(AVCallQualityStatisticReportReqInfo info) {
        if (info != null) {
            QualityLogReqPB pb = new QualityLogReqPB();
            // In the quality log the location fields take the low tags 1, 2, 6 and 7. The request
            // id is tag 8, and bizName and subBiz are tags 9 and 10.
            pb.fillTagValue(8, getRequestId());
            pb.fillTagValue(9, info.bizName);
            pb.fillTagValue(10, info.subBiz);
            pb.fillTagValue(1, info.roomId);
            pb.fillTagValue(2, info.uid);
            pb.fillTagValue(6, info.token);
            pb.fillTagValue(7, sdkVersion);
            pb.fillTagValue(11, info.sessionId);
            pb.fillTagValue(12, info.report);
            return pb;
        }

        return null;
    }

    public static FinalLogReqPB convertToFinalLogReqPB(AVCallTimeCostStatisticReportReqInfo info) {
        if (info != null) {
            FinalLogReqPB pb = new FinalLogReqPB();
            // In the final log the request id is tag 5. Room, user, token and version take tags 1
            // to 4.
            pb.fillTagValue(5, getRequestId());
            pb.fillTagValue(6, info.bizName);
            pb.fillTagValue(7, info.subBiz);
            pb.fillTagValue(1, info.roomId);
            pb.fillTagValue(2, info.uid);
            pb.fillTagValue(3, info.token);
            pb.fillTagValue(4, sdkVersion);
            pb.fillTagValue(8, info.sessionId);
            pb.fillTagValue(9, info.report);
            return pb;
        }
        return null;
    }

    /**
     * The lock makes concurrent converters get distinct ids. The post-increment returns the value
     * before the increment, so the seed itself is the first id issued.
     */
    private static long getRequestId() {
        long currentCallId = 0;
        synchronized (mutexObject) {
            currentCallId = requestId++;
        }

        return currentCallId;
    }


    /**
     * Reads the SDK version from the application's manifest meta-data. It returns "unknown" when
     * the key is absent or empty. It also returns "unknown" when any step throws, including a
     * missing meta-data Bundle, which fails on the getString call before versions is reassigned.
     */
    private static String getSdkVersion() {
        String versions = "unknown";
        try {
            Context context = ContextUtils.getApplicationContext();
            PackageManager packageMgr = context.getPackageManager();
            ApplicationInfo appInfo = packageMgr.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            versions = metaData.getString("multimedia_artvcskd_version");
            if (versions == null || versions.length() <= 0) {
                versions = "unknown";
            }
        } catch (Exception e) {
            // Only a debug log is written, and the caller still gets "unknown". Class loading is
            // never aborted by a lookup failure.
            Log.D("VersionInfo", "Exception", e);
        }
        return versions;
    }
}
