/*
 * Converts between signaling-server JSON text and request and response info objects, using
 * fastjson. The builder methods turn an info object into a JSON string that always carries an
 * opcmd code, a fresh requestId and the SDK version. The convertTo methods parse incoming JSON
 * text into info objects and return null when given null text. Every builder draws ids from one
 * static counter, seeded from the clock when the class loads and advanced under a lock. The SDK
 * version is read once from manifest metadata at class load and reused in every outgoing message.
 */
package com.alipay.mobile.artvccore.biz.websocket;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.artvccore.api.BaseCallInfo;
import com.alipay.mobile.artvccore.api.FunctionBaseInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.AVCallExchangeReqInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.AVCallICESdpCandidateInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.AVCallICEServerInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.AVCallQualityStatisticReportReqInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.AVCallTimeCostStatisticReportReqInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.Cmds;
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
import com.alipay.mobile.artvccore.api.signaltransfer.ReplyInviteToJoinSessionInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.UserExitSessionMessage;
import com.alipay.mobile.artvccore.api.wrapper.log.Log;
import com.alipay.mobile.artvccore.biz.utils.ContextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 消息协议帮助工具类
 * 1、解析服务端返回事件；
 * 2、封装请求消息数据；
 */
public class ProtocolUtils {

    /**
     * Resolved once during static initialization, so a manifest change is only seen after the
     * process restarts; falls back to "unknown" when lookup fails.
     */
    private static String sdkVersion = getSdkVersion();
    private static Object mutexObject = new Object();

    /**
     * Seeded with the current time in milliseconds, so ids from a new process start above those of
     * an earlier run as long as fewer ids than elapsed milliseconds were issued.
     */
    private static long requestId = new Date(System.currentTimeMillis()).getTime();

    /**
     * Returns the current value and then increments it, under the shared lock, so concurrent
     * builders never get the same id; with a seed of 1000, the first call yields 1000 and the next
     * yields 1001.
     */
    private static long getRequestId() {
        synchronized (mutexObject) {
            return requestId++;
        }
    }

    /**
     * 消息发送: 消息确认回包
     *
     * @param uid          用户id
     * @param ackRequestId 被确认消息的requestId
     * @param ackOpcmd     回包对应的指令
     * @param peerId       对端用户id
     * @param extrInfo     拓展字段
     */
    public static String convertAck(String uid, String bizName, String subBiz, String token, String roomId, long ackRequestId, int ackOpcmd, String peerId, String extrInfo) {
        // Unlike most builders there is no null guard, since every value comes in as a plain
        // argument; ackRequestId and ackOpcmd echo the requestId and opcmd of the message being
        // confirmed, so the server can match the ack to it.
        JSONObject jsonReq = new JSONObject();
        jsonReq.put("opcmd", Cmds.MESSAGE_ACK.getCode());
        jsonReq.put("requestId", getRequestId());
        jsonReq.put("bizName", bizName);
        jsonReq.put("subBiz", subBiz);
        jsonReq.put("token", token);
        jsonReq.put("roomId", roomId);
        jsonReq.put("uid", uid);
        jsonReq.put("ackRequestId", ackRequestId);
        jsonReq.put("ackOpcmd", ackOpcmd);
        jsonReq.put("sdkVersion", sdkVersion);
        jsonReq.put("peer", peerId);
        jsonReq.put("extra", extrInfo);
        return jsonReq.toJSONString();
    }

    /**
     * 频道心跳
     */
    public static String convertChannelHeartbeat(BaseCallInfo baseCallInfo) {
        // The channel heartbeat carries only business, user and version fields, with no token,
        // room or session, unlike the per-call heartbeat built by convertHeartbeatReqInfo; a null
        // info yields null instead of a message.
        if (baseCallInfo != null) {
            JSONObject jsonReq = new JSONObject();
            jsonReq.put("opcmd", Cmds.CHANNEL_HEARTBEAT_REQ.getCode());
            jsonReq.put("requestId", getRequestId());
            jsonReq.put("bizName", baseCallInfo.bizName);
            jsonReq.put("subBiz", baseCallInfo.subBiz);
            jsonReq.put("uid", baseCallInfo.localUserId);
            jsonReq.put("sdkVersion", sdkVersion);
            return jsonReq.toJSONString();
        }
        return null;
    }

    /**
     * 音视频: 创建连接的Json数据组装
     */
    public static String convertCreateAVCallReqInfo(CreateFunctionCallReqInfo callInfo) {
        // Returns null for a null request; otherwise functionId must be non-null, because its
        // getVal() is called while building the message.
        if (callInfo != null) {
            JSONObject jsonReq = new JSONObject();
            jsonReq.put("requestId", getRequestId());
            jsonReq.put("opcmd", Cmds.FUNCTION_CALL_REQ.getCode());
            jsonReq.put("uid", callInfo.uid);
            jsonReq.put("bizName", callInfo.bizName);
            jsonReq.put("subBiz", callInfo.subBiz);
            jsonReq.put("roomId", callInfo.roomId);
            jsonReq.put("token", callInfo.token);
            jsonReq.put("sessionId", callInfo.sessionId);
            // The remote user goes under "callee" here and in the exit request, but under "caller"
            // in the reply request.
            jsonReq.put("callee", callInfo.peerId);
            jsonReq.put("function", callInfo.functionId.getVal());
            jsonReq.put("sdkVersion", sdkVersion);
            return jsonReq.toJSONString();
        }
        return null;
    }

    /**
     * 音视频: ICE server 消息
     */
    public static AVCallICEServerInfo convertToAVCallICEServerInfo(String jsonText) {
        if (jsonText != null) {
            JSONObject jsonObject = JSON.parseObject(jsonText);
            AVCallICEServerInfo info = new AVCallICEServerInfo();
            info.roomId = jsonObject.getString("roomId");
            info.config = jsonObject.getString("config");
            // The ICE server list is stored as the raw JSON text of the "iceServers" field, not
            // parsed into objects; parsing it is left to whoever consumes the info.
            info.iceServerInfos = jsonObject.getString("iceServers");
            info.sessionId = jsonObject.getString("sessionId");
            return info;
        }
        return null;
    }

    /**
     * 音频:心跳的Json数据组装
     */
    public static String convertHeartbeatReqInfo(HeartbeatReqInfo heartbeatReqInfo) {
        // No null guard: a null heartbeatReqInfo throws when its fields are read, so callers must
        // always pass an instance.
        JSONObject jsonReq = new JSONObject();
        jsonReq.put("opcmd", Cmds.HEARTBEAT_REQ.getCode());
        jsonReq.put("requestId", getRequestId());
        jsonReq.put("uid", heartbeatReqInfo.uid);
        jsonReq.put("token", heartbeatReqInfo.token);
        jsonReq.put("roomId", heartbeatReqInfo.roomId);
        jsonReq.put("bizName", heartbeatReqInfo.bizName);
        jsonReq.put("subBiz", heartbeatReqInfo.subBiz);
        // The client type 4 is a fixed constant, also sent by the create-session and join-session
        // requests.
        jsonReq.put("clientType", 4);
        jsonReq.put("sdkVersion", sdkVersion);
        return jsonReq.toJSONString();
    }

    /**
     * 音视频: 接收创建连接消息
     */
    public static FunctionCallInfo convertToFunctionCallInfo(String jsonText) {
        // JSON.parseObject throws on malformed text, so only a null string is turned into a null
        // result here.
        if (jsonText != null) {
            JSONObject jsonObject = JSON.parseObject(jsonText);
            FunctionCallInfo info = new FunctionCallInfo();
            info.roomId = jsonObject.getString("roomId");
            // The incoming "uid" is the sender of the call, so it is stored as peerId from the
            // local user's point of view.
            info.peerId = jsonObject.getString("uid");
            info.sessionId = jsonObject.getString("sessionId");
            // getIntValue yields 0 when "function" is absent, and that 0 is still passed to
            // fromVal.
            info.functionType = FunctionBaseInfo.FunctionType.fromVal(jsonObject.getIntValue("function"));
            return info;
        }
        return null;
    }

    /**
     * 音视频: 创建连接的开始通话消息
     */
    public static FunctionCallInfo convertToStartFunctionCallInfo(String jsonText) {
        // Reads the same four fields, with the same uid-to-peerId mapping, as
        // convertToFunctionCallInfo; it exists as a separate entry for the start-call message.
        if (jsonText != null) {
            JSONObject jsonObject = JSON.parseObject(jsonText);
            FunctionCallInfo info = new FunctionCallInfo();
            info.roomId = jsonObject.getString("roomId");
            info.peerId = jsonObject.getString("uid");
            info.functionType = FunctionBaseInfo.FunctionType.fromVal(jsonObject.getIntValue("function"));
            info.sessionId = jsonObject.getString("sessionId");
            return info;
        }
        return null;
    }

    /**
     * 音视频: ReplyFunctionCall
     */
    public static String convertReplyAVCallReqInfo(ReplyFunctionCallReqInfo callInfo) {
        // Both functionType and replyType must be non-null, since their getVal() values are
        // written as "function" and "reply".
        if (callInfo != null) {
            JSONObject jsonReq = new JSONObject();
            jsonReq.put("requestId", getRequestId());
            jsonReq.put("opcmd", Cmds.FUNCTION_CALL_REPLY_REQ.getCode());
            jsonReq.put("uid", callInfo.uid);
            jsonReq.put("bizName", callInfo.bizName);
            jsonReq.put("subBiz", callInfo.subBiz);
            jsonReq.put("roomId", callInfo.roomId);
            jsonReq.put("token", callInfo.token);
            jsonReq.put("sessionId", callInfo.sessionId);
            // The peer is written as "caller" because this message answers a call that the peer
            // started.
            jsonReq.put("caller", callInfo.peerId);
            jsonReq.put("function", callInfo.functionType.getVal());
            jsonReq.put("reply", callInfo.replyType.getVal());
            jsonReq.put("sdkVersion", sdkVersion);
            return jsonReq.toJSONString();
        }
        return null;
    }

    /**
     * 音视频: 接收到ReplyFunctionCall消息
     */
    public static ReplyFunctionCallInfo convertToReplyFunctionCallInfo(String jsonText) {
        // The sender's uid becomes peerId, and the numeric "reply" and "function" codes are mapped
        // back to enums; a missing field becomes 0 before mapping.
        if (jsonText != null) {
            JSONObject jsonObject = JSON.parseObject(jsonText);
            ReplyFunctionCallInfo info = new ReplyFunctionCallInfo();
            info.roomId = jsonObject.getString("roomId");
            info.peerId = jsonObject.getString("uid");
            info.sessionId = jsonObject.getString("sessionId");
            // This is the reply that convertReplyAVCallReqInfo builds on the other side, so its
            // reply code is read back through CallReplyType.fromVal.
            info.reply = FunctionBaseInfo.CallReplyType.fromVal(jsonObject.getIntValue("reply"));
            info.functionId = FunctionBaseInfo.FunctionType.fromVal(jsonObject.getIntValue("function"));
            return info;
        }
        return null;
    }

    /**
     * 音视频: RecordMedia
     */
    public static String convertRecordMediaReqInfo(RecordMediaReqInfo recordMediaReqInfo) {
        // Builds the record-media request with the session's server and SDP plus the send and
        // receive key material.
        if (recordMediaReqInfo != null) {
            JSONObject jsonReq = new JSONObject();
            jsonReq.put("opcmd", Cmds.RECORD_MEDIA_REQ.getCode());
            jsonReq.put("requestId", getRequestId());
            jsonReq.put("bizName", recordMediaReqInfo.bizName);
            jsonReq.put("subBiz", recordMediaReqInfo.subBiz);
            jsonReq.put("uid", recordMediaReqInfo.uid);
            jsonReq.put("roomId", recordMediaReqInfo.roomId);
            jsonReq.put("token", recordMediaReqInfo.token);
            jsonReq.put("sdkVersion", sdkVersion);
            jsonReq.put("sessionId", recordMediaReqInfo.sessionId);
            jsonReq.put("server", recordMediaReqInfo.server);
            jsonReq.put("sdp", recordMediaReqInfo.sdp);

            // The key material uses short wire names (smk, ssk, rmk, rsk, cs) that differ from the
            // field names; renaming any of them changes the message format the server reads.
            jsonReq.put("smk", recordMediaReqInfo.sendMasterKey);
            jsonReq.put("ssk", recordMediaReqInfo.sendSaltKey);
            jsonReq.put("rmk", recordMediaReqInfo.recvMasterKey);
            jsonReq.put("rsk", recordMediaReqInfo.recvSaltKey);
            jsonReq.put("cs", recordMediaReqInfo.cipherSuite);
            return jsonReq.toJSONString();
        }
        return null;
    }

    /**
     * 音视频: 断开连接
     */
    public static String convertExitAVCallReqInfo(ExitFunctionCallReqInfo exitFunctionCallReqInfo) {
        // Mirrors convertCreateAVCallReqInfo field for field, with only the opcmd changed, so the
        // server can match the exit to the call by session, callee and function.
        if (exitFunctionCallReqInfo != null) {

            JSONObject jsonReq = new JSONObject();
            jsonReq.put("requestId", getRequestId());
            jsonReq.put("opcmd", Cmds.EXIT_FUNCTION_CALL_REQ.getCode());
            jsonReq.put("uid", exitFunctionCallReqInfo.uid);
            jsonReq.put("bizName", exitFunctionCallReqInfo.bizName);
            jsonReq.put("subBiz", exitFunctionCallReqInfo.subBiz);
            jsonReq.put("roomId", exitFunctionCallReqInfo.roomId);
            jsonReq.put("token", exitFunctionCallReqInfo.token);
            jsonReq.put("sessionId", exitFunctionCallReqInfo.sessionId);
            // functionId must be non-null, as its getVal() is written as "function".
            jsonReq.put("callee", exitFunctionCallReqInfo.peerId);
            jsonReq.put("function", exitFunctionCallReqInfo.functionId.getVal());
            jsonReq.put("sdkVersion", sdkVersion);
            return jsonReq.toJSONString();
        }
        return null;
    }

    /**
     * 音视频: ExchangeICESdpCandidateRequest
     */
    public static String convertAVCallExchangeReqInfo(AVCallExchangeReqInfo exchangeReqInfo) {
        // Although named for exchanging ICE data, this sends the REPORT_ICE_REQ opcmd, with iceMsg
        // passed through as an opaque string.
        if (exchangeReqInfo != null) {

            JSONObject jsonReq = new JSONObject();
            jsonReq.put("opcmd", Cmds.REPORT_ICE_REQ.getCode());
            jsonReq.put("requestId", getRequestId());
            jsonReq.put("bizName", exchangeReqInfo.bizName);
            jsonReq.put("subBiz", exchangeReqInfo.subBiz);
            jsonReq.put("uid", exchangeReqInfo.uid);
            jsonReq.put("token", exchangeReqInfo.token);
            jsonReq.put("roomId", exchangeReqInfo.roomId);
            // iceMsg is sent as-is; the peer receives it as the "iceMsg" field that
            // convertToAVCallICESdpCandidateInfo reads.
            jsonReq.put("iceMsg", exchangeReqInfo.iceMsg);
            jsonReq.put("sdkVersion", sdkVersion);
            jsonReq.put("sessionId", exchangeReqInfo.sessionId);
            jsonReq.put("peer", exchangeReqInfo.peerId);
            return jsonReq.toJSONString();
        }
        return null;
    }

    /**
     * 音视频: 刷新 SdpCandidate 消息
     */
    public static AVCallICESdpCandidateInfo convertToAVCallICESdpCandidateInfo(String jsonText) {
        // Parses the ICE or SDP data relayed from a peer; the text of iceMsg is kept unparsed for
        // the media layer.
        if (jsonText != null) {
            JSONObject jsonObject = JSON.parseObject(jsonText);
            AVCallICESdpCandidateInfo info = new AVCallICESdpCandidateInfo();

            info.roomId = jsonObject.getString("roomId");
            // As in the other call messages, the sender's uid becomes peerId.
            info.peerId = jsonObject.getString("uid");
            info.iceMsg = jsonObject.getString("iceMsg");
            info.sessionId = jsonObject.getString("sessionId");
            return info;
        }
        return null;
    }

    /**
     * 音视频质量数据统计上报
     */
    public static String convertAVCallQualityStatisticReportInfo(AVCallQualityStatisticReportReqInfo exchangeReqInfo) {
        // Produces the same fields as the time-cost report; only the opcmd differs, and report is
        // passed through unchanged.
        if (exchangeReqInfo != null) {

            JSONObject jsonReq = new JSONObject();
            jsonReq.put("opcmd", Cmds.REPORT_CALL_QUALITY_REQ.getCode());
            jsonReq.put("requestId", getRequestId());
            jsonReq.put("bizName", exchangeReqInfo.bizName);
            jsonReq.put("subBiz", exchangeReqInfo.subBiz);
            jsonReq.put("uid", exchangeReqInfo.uid);
            jsonReq.put("roomId", exchangeReqInfo.roomId);
            jsonReq.put("token", exchangeReqInfo.token);
            jsonReq.put("sdkVersion", sdkVersion);
            jsonReq.put("sessionId", exchangeReqInfo.sessionId);
            jsonReq.put("report", exchangeReqInfo.report);
            return jsonReq.toJSONString();
        }
        return null;
    }

    /**
     * 音视频耗时数据统计上报
     */
    public static String convertAVCallTimeCostStatisticReportInfo(AVCallTimeCostStatisticReportReqInfo exchangeReqInfo) {
        // Same layout as convertAVCallQualityStatisticReportInfo but with
        // REPORT_CALL_TIME_COST_REQ, so the server tells the two reports apart only by opcmd.
        if (exchangeReqInfo != null) {

            JSONObject jsonReq = new JSONObject();
            jsonReq.put("opcmd", Cmds.REPORT_CALL_TIME_COST_REQ.getCode());
            jsonReq.put("requestId", getRequestId());
            jsonReq.put("bizName", exchangeReqInfo.bizName);
            jsonReq.put("subBiz", exchangeReqInfo.subBiz);
            jsonReq.put("uid", exchangeReqInfo.uid);
            jsonReq.put("roomId", exchangeReqInfo.roomId);
            jsonReq.put("token", exchangeReqInfo.token);
            jsonReq.put("sdkVersion", sdkVersion);
            jsonReq.put("sessionId", exchangeReqInfo.sessionId);
            jsonReq.put("report", exchangeReqInfo.report);
            return jsonReq.toJSONString();
        }
        return null;
    }

    /**
     * 消息发送: 发送消息
     */
    public static String convertMessageSendInfo(MessageSendInfo messageSendInfo) {
        // No null guard: messageSendInfo must be non-null. The messageType value is written as
        // given, without any conversion.
        JSONObject jsonReq = new JSONObject();
        jsonReq.put("opcmd", Cmds.SEND_TEXT_MESSAGE_REQ.getCode());
        jsonReq.put("requestId", getRequestId());
        jsonReq.put("uid", messageSendInfo.uid);
        jsonReq.put("token", messageSendInfo.token);
        jsonReq.put("roomId", messageSendInfo.roomId);
        jsonReq.put("bizName", messageSendInfo.bizName);
        jsonReq.put("subBiz", messageSendInfo.subBiz);
        jsonReq.put("peer", messageSendInfo.peerId);
        jsonReq.put("type", messageSendInfo.messageType);
        jsonReq.put("msg", messageSendInfo.msg);
        jsonReq.put("sdkVersion", sdkVersion);
        // msgId and timestamp are set by the caller and sent back unchanged, so the receiving side
        // can read them again with convertToMessageReceiveInfo.
        jsonReq.put("msgId", messageSendInfo.msgId);
        jsonReq.put("timestamp", messageSendInfo.timestamp);
        return jsonReq.toJSONString();
    }

    /**
     * 消息发送：接收消息
     */
    public static MessageReceiveInfo convertToMessageReceiveInfo(String jsonText) {
        // A text message from a peer; the sender's uid becomes peerId and the numeric "type" is
        // mapped to MessageType.
        if (jsonText != null) {
            JSONObject jsonObject = JSON.parseObject(jsonText);
            MessageReceiveInfo info = new MessageReceiveInfo();
            info.msg = jsonObject.getString("msg");
            info.peerId = jsonObject.getString("uid");
            info.messageType = MessageReceiveInfo.MessageType.fromVal(jsonObject.getIntValue("type"));
            // getLongValue yields 0 when msgId or timestamp is absent, so 0 means missing rather
            // than a real id or time.
            info.msgId = jsonObject.getLongValue("msgId");
            info.timestamp = jsonObject.getLongValue("timestamp");
            return info;
        }
        return null;
    }


    /**
     * 用户退出session
     */
    public static UserExitSessionMessage convertToUserExitSessionMessage(String jsonText) {
        // Unlike the call messages, uid is kept as uid, and type stays a raw int without an enum
        // mapping.
        if (jsonText != null) {
            JSONObject jsonObject = JSON.parseObject(jsonText);
            UserExitSessionMessage info = new UserExitSessionMessage();
            info.roomId = jsonObject.getString("roomId");
            info.uid = jsonObject.getString("uid");
            // An absent "type" reads as 0.
            info.type = jsonObject.getIntValue("type");
            return info;
        }
        return null;
    }

    /*******************************  创建和加入会话相关start ********************************/
    /**
     * 创建session 回包
     */
    public static CreateSessionRespInfo convertToCreateSessionRespInfo(String jsonText) {
        // The create-session response carries both a token and an rtoken; the join-session and
        // invite requests each send an rtoken field of their own.
        if (null != jsonText) {
            JSONObject jsonObject = JSON.parseObject(jsonText);
            CreateSessionRespInfo info = new CreateSessionRespInfo();
            info.roomId = jsonObject.getString("roomId");
            info.token = jsonObject.getString("token");
            // Both tokens are kept as opaque strings.
            info.rtoken = jsonObject.getString("rtoken");
            info.config = jsonObject.getString("config");
            return info;
        }
        return null;
    }

    /**
     * 加入session 回包
     */
    public static JoinSessionRespInfo convertToJoinSessionRespInfo(String jsonText) {
        // The join response lists the users already in the room under "roomers".
        if (null != jsonText) {
            JSONObject jsonObject = JSON.parseObject(jsonText);
            JoinSessionRespInfo info = new JoinSessionRespInfo();
            info.token = jsonObject.getString("token");
            info.otherIds = new ArrayList<>();
            // The "roomers" array is read without a null check, so the response must contain it.
            JSONArray jsonArray = jsonObject.getJSONArray("roomers");
            for (int i = 0; i < jsonArray.size(); i++) {
                // Each entry is turned into text by string concatenation, so a numeric id such as
                // 1024 becomes "1024" and a string entry stays as it is.
                info.otherIds.add("" + jsonArray.get(i));
            }
            info.config = jsonObject.getString("config");
            return info;
        }
        return null;
    }




    /**
     * Parses a notice that a user joined a room; the uid is stored as userId, not as peerId.
     */
    public static JoinSessionUser convertToJoinSessionUser(String jsonText) {
        if (null != jsonText) {
            JSONObject jsonObject = JSON.parseObject(jsonText);
            JoinSessionUser joinSessionUser = new JoinSessionUser();
            // Only uid and roomId are read; any other fields in the notice are ignored.
            joinSessionUser.userId = jsonObject.getString("uid");
            joinSessionUser.roomId = jsonObject.getString("roomId");
            return joinSessionUser;
        }
        return null;
    }

    /**
     * 创建session
     */
    public static String convertCreateSessionReqInfo(CreateSessionReqInfo sessionInfo) {
        // Creates a new session; "type" carries roomType and "sign" carries the caller's
        // signature.
        if (sessionInfo != null) {
            JSONObject jsonReq = new JSONObject();
            jsonReq.put("opcmd", Cmds.CREATE_SESSION_REQ.getCode());
            jsonReq.put("requestId", getRequestId());
            jsonReq.put("uid", sessionInfo.uid);
            jsonReq.put("bizName", sessionInfo.bizName);
            jsonReq.put("subBiz", sessionInfo.subBiz);
            jsonReq.put("clientType", 4);
            jsonReq.put("type", sessionInfo.roomType);
            jsonReq.put("sign", sessionInfo.signature);

            // When functionIds is null, an empty array is still sent under "defaultFunction"; for
            // example, [1, 2] is written as "defaultFunction":[1,2].
            JSONArray jsonArray = new JSONArray();
            if (sessionInfo.functionIds != null) {
                for (Integer informations : sessionInfo.functionIds) {
                    jsonArray.add(informations);
                }
            }
            // The key is always present, even when the array is empty.
            jsonReq.put("defaultFunction", jsonArray);
            jsonReq.put("sdkVersion", sdkVersion);
            return jsonReq.toJSONString();
        }
        return null;
    }

    /**
     * 加入session
     */
    public static String convertJoinSessionReqInfo(JoinSessionReqInfo sessionInfo) {
        // A join request is identified by roomId and rtoken, not by token, with the same client
        // type 4 used by create-session.
        if (sessionInfo != null) {
            JSONObject jsonReq = new JSONObject();
            jsonReq.put("opcmd", Cmds.JOIN_SESSION_REQ.getCode());
            jsonReq.put("requestId", getRequestId());
            jsonReq.put("uid", sessionInfo.uid);
            jsonReq.put("bizName", sessionInfo.bizName);
            jsonReq.put("subBiz", sessionInfo.subBiz);
            jsonReq.put("clientType", 4);
            jsonReq.put("roomId", sessionInfo.roomId);
            // The rtoken passed here is the one stored in JoinSessionReqInfo by the caller.
            jsonReq.put("rtoken", sessionInfo.rtoken);
            jsonReq.put("sdkVersion", sdkVersion);
            return jsonReq.toJSONString();
        }
        return null;
    }

    /**
     * 邀请加入session
     */
    public static String convertInviteToJoinSessionReqInfo(InviteToJoinSessionReqInfo sessionInfo) {
        // Invites a peer (sent as "invitee") into the room, passing both token and rtoken plus an
        // opaque extra string.
        if (sessionInfo != null) {
            JSONObject jsonReq = new JSONObject();
            jsonReq.put("opcmd", Cmds.INVITE_JOIN_SESSION_REQ.getCode());
            jsonReq.put("requestId", getRequestId());
            jsonReq.put("bizName", sessionInfo.bizName);
            jsonReq.put("subBiz", sessionInfo.subBiz);
            jsonReq.put("uid", sessionInfo.uid);
            jsonReq.put("roomId", sessionInfo.roomId);
            jsonReq.put("token", sessionInfo.token);
            jsonReq.put("rtoken", sessionInfo.rtoken);
            jsonReq.put("invitee", sessionInfo.peerId);
            jsonReq.put("extra", sessionInfo.extra);
            JSONArray jsonArray = new JSONArray();
            // defaultFunctions must be non-null here, because it is iterated with no guard, unlike
            // functionIds in convertCreateSessionReqInfo.
            for (Integer i : sessionInfo.defaultFunctions) {
                jsonArray.add(i);
            }
            jsonReq.put("defaultFunction", jsonArray);
            jsonReq.put("sdkVersion", sdkVersion);
            return jsonReq.toJSONString();
        }
        return null;
    }

    /**
     * 被邀请人是否同意session
     */
    public static String convertReplyInviteToJoinSessionInfo(ReplyInviteToJoinSessionInfo joinSessionInfo) {
        // The answer to an invite names the inviter and the reply code; it carries no token.
        if (joinSessionInfo != null) {

            JSONObject jsonReq = new JSONObject();
            jsonReq.put("opcmd", Cmds.REPLY_INVITE_JOIN_SESSION_REQ.getCode());
            jsonReq.put("requestId", getRequestId());
            jsonReq.put("bizName", joinSessionInfo.bizName);
            jsonReq.put("subBiz", joinSessionInfo.subBiz);
            jsonReq.put("uid", joinSessionInfo.uid);
            jsonReq.put("roomId", joinSessionInfo.roomId);
            // The peer is sent as "inviter", as it started the invite that is being answered.
            jsonReq.put("inviter", joinSessionInfo.peerId);
            jsonReq.put("reply", joinSessionInfo.replyType.getVal());
            jsonReq.put("sdkVersion", sdkVersion);
            return jsonReq.toJSONString();
        }
        return null;
    }

    /**
     * 收到邀请加入session消息
     */
    public static InviteToJoinSessionInfo convertToInviteToJoinSessionInfo(String jsonText) {
        // Parses an incoming invite; the inviter's uid becomes peerId, and the rtoken is kept so a
        // later join can use it.
        if (jsonText != null) {
            JSONObject jsonObject = JSON.parseObject(jsonText);
            InviteToJoinSessionInfo info = new InviteToJoinSessionInfo();
            info.roomId = jsonObject.getString("roomId");
            info.rtoken = jsonObject.getString("rtoken");
            info.peerId = jsonObject.getString("uid");
            info.extra = jsonObject.getString("extra");
            List<Integer> defaultFunctionList = new ArrayList<>();
            // "defaultFunction" is optional here.
            JSONArray jsonArray = jsonObject.getJSONArray("defaultFunction");
            // The null check is part of the loop condition, so a missing array yields an empty
            // list instead of an exception.
            for (int i = 0; jsonArray != null && i < jsonArray.size(); i++) {
                defaultFunctionList.add(jsonArray.getInteger(i));
            }
            info.defaultFunctions = defaultFunctionList;
            return info;
        }
        return null;
    }

    /**
     * 收到被邀请人是否同意session 回包
     */
    public static InviteToJoinSessionReplyInfo convertToInviteToJoinSessionReplyInfo(String jsonText) {
        // The invitee's uid is kept as uid, and the numeric reply code is mapped through
        // CallReplyType.fromVal; an absent reply reads as 0.
        if (jsonText != null) {
            JSONObject jsonObject = JSON.parseObject(jsonText);
            InviteToJoinSessionReplyInfo info = new InviteToJoinSessionReplyInfo();
            info.roomId = jsonObject.getString("roomId");
            // This uid belongs to the user who answered the invite.
            info.uid = jsonObject.getString("uid");
            info.replyType = FunctionBaseInfo.CallReplyType.fromVal(jsonObject.getIntValue("reply"));
            return info;
        }
        return null;
    }


    /**
     * 退出session
     */
    public static String convertExitSessionReqInfo(ExitSessionReqInfo exitSessionReqInfoInfo) {
        // Leaves a whole session by room and token, unlike convertExitAVCallReqInfo, which ends a
        // single call within it.
        if (exitSessionReqInfoInfo != null) {

            JSONObject jsonReq = new JSONObject();
            jsonReq.put("opcmd", Cmds.EXIT_SESSION_REQ.getCode());
            jsonReq.put("requestId", getRequestId());
            jsonReq.put("uid", exitSessionReqInfoInfo.uid);
            jsonReq.put("bizName", exitSessionReqInfoInfo.bizName);
            jsonReq.put("subBiz", exitSessionReqInfoInfo.subBiz);
            jsonReq.put("roomId", exitSessionReqInfoInfo.roomId);
            jsonReq.put("token", exitSessionReqInfoInfo.token);
            jsonReq.put("sdkVersion", sdkVersion);
            return jsonReq.toJSONString();
        }
        return null;
    }
    /*******************************  创建和加入会话相关end ********************************/


    private enum CallType {
        /**
         * Each constant holds a fixed int code, read through value().
         */
        DOUBLE(1),
        MULTI(2),
        LIVE(3);

        private int value = 0;

        private CallType(int value) {
            this.value = value;
        }

        public int value() {
            return this.value;
        }
    }

    /**
     * Reads the version from the application's manifest metadata and catches any failure, so class
     * loading never fails because of a missing context or missing metadata.
     */
    private static String getSdkVersion() {
        // Returned when anything below fails or the metadata value is empty.
        String sdkVersion = "unknown";
        String libraryVersion = "unknown";
        try {
            Context context = ContextUtils.getApplicationContext();
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = app.metaData;
            // metaData may be null when the manifest has no meta-data, and the resulting exception
            // falls into the catch below.
            libraryVersion = metaData.getString("multimedia_artvcskd_version");
            // An empty or missing entry leaves sdkVersion as "unknown".
            if (libraryVersion != null && libraryVersion.length() > 0) {
                sdkVersion = libraryVersion;
            }
        } catch (Exception e) {
            // A failed lookup is only logged at debug level, and the fallback value is kept.
            Log.D("VersionInfo", "Exception", e);
        }

        return sdkVersion;
    }
}
