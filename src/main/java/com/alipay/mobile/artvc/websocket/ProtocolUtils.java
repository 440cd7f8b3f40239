/*
 * Converts the SDK's request parameter objects into JSON text messages and parses JSON replies
 * back into response objects, using fastjson for both directions. Every request converter writes a
 * fixed numeric "opcmd" plus a fresh "requestId" taken from one shared, lock-guarded counter, so
 * ids stay unique across threads within the process. The create-room and join-room requests also
 * embed a version string that is read once from the application manifest when the class loads.
 * Request converters return null for null input. Some parsers also return null for null text,
 * while the device, room-code, room-info and P2P parsers always return an object, with default
 * field values when there is no input.
 */
package com.alipay.mobile.artvc.websocket;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.artvc.dragonfly.transfer.DeviceHeartbeatReq;
import com.alipay.mobile.artvc.dragonfly.transfer.DeviceHeartbeatResp;
import com.alipay.mobile.artvc.dragonfly.transfer.DeviceRegisterReq;
import com.alipay.mobile.artvc.dragonfly.transfer.DeviceRegisterResp;
import com.alipay.mobile.artvc.dragonfly.transfer.OnlineDevicesReq;
import com.alipay.mobile.artvc.dragonfly.transfer.OnlineDevicesResp;
import com.alipay.mobile.artvc.dragonfly.transfer.RoomCodeReq;
import com.alipay.mobile.artvc.dragonfly.transfer.RoomCodeResp;
import com.alipay.mobile.artvc.dragonfly.transfer.RoomInfoReq;
import com.alipay.mobile.artvc.dragonfly.transfer.RoomInfoResp;
import com.alipay.mobile.artvc.log.Log;
import com.alipay.mobile.artvc.params.AckReqInfo;
import com.alipay.mobile.artvc.params.BaseResponseInfo;
import com.alipay.mobile.artvc.params.BaseStreamResponseInfo;
import com.alipay.mobile.artvc.params.CreateRoomReqInfo;
import com.alipay.mobile.artvc.params.CreateRoomRespInfo;
import com.alipay.mobile.artvc.params.HeartbeatReqInfo;
import com.alipay.mobile.artvc.params.InviteNotifyInfo;
import com.alipay.mobile.artvc.params.InviteReqInfo;
import com.alipay.mobile.artvc.params.JoinRoomReqInfo;
import com.alipay.mobile.artvc.params.JoinRoomRespInfo;
import com.alipay.mobile.artvc.params.LeaveRoomReqInfo;
import com.alipay.mobile.artvc.params.Msg4SendReqInfo;
import com.alipay.mobile.artvc.params.P2PInfo;
import com.alipay.mobile.artvc.params.PublishReqInfo;
import com.alipay.mobile.artvc.params.PublishRespInfo;
import com.alipay.mobile.artvc.params.PublishStreamReqInfo;
import com.alipay.mobile.artvc.params.PublishStreamRespInfo;
import com.alipay.mobile.artvc.params.QualityReportReqInfo;
import com.alipay.mobile.artvc.params.ReplyOfInviteReqInfo;
import com.alipay.mobile.artvc.params.SubscribeReqInfo;
import com.alipay.mobile.artvc.params.SubscribeRespInfo;
import com.alipay.mobile.artvc.params.TimeReportReqInfo;
import com.alipay.mobile.artvc.params.UnpublishReqInfo;
import com.alipay.mobile.artvc.params.UnsubscribeReqInfo;
import com.alipay.mobile.artvc.utilities.AppCommonUtility;
import com.alipay.mobile.artvc.utilities.ContextUtility;

import java.util.Date;

public class ProtocolUtils {
    private static final String TAG = "ProtocolUtils";

    /**
     * Seeded with the current epoch milliseconds, so ids from a new process start far above small
     * integers and move on from there; new Date(x).getTime() simply returns x.
     */
    private static long requestId = new Date(System.currentTimeMillis()).getTime();
    /**
     * The only lock guarding requestId; every read-and-increment goes through getRequestId.
     */
    private static Object mutexObject = new Object();
    /**
     * Static fields initialize in textual order, so this runs after requestId and mutexObject are
     * set. It calls getSdkVersion during class loading, which needs ContextUtility to already hold
     * a context; if it does not, the exception is caught there and the default is kept.
     */
    private static String sdkVersion = getSdkVersion();

    /**
     * Builds the acknowledgement message: the session it belongs to and the ackRequestId being
     * acknowledged, alongside this message's own new requestId.
     */
    public static String convertAckReqInfo(AckReqInfo reqInfo) {
        String content = null;
        if (reqInfo != null) {
            JSONObject json = new JSONObject();
            json.put("opcmd", 1019);
            json.put("requestId", getRequestId());
            json.put("sessionId", reqInfo.sessionId);
            json.put("ackRequestId", reqInfo.ackRequestId);
            content = json.toJSONString();
        }
        return content;
    }

    /**
     * Builds the create-room request: caller identity, biz names, room type and signature, plus an
     * ARTVCUserInfo object describing the device and app. The same user-info block is built by
     * convertJoinRoomReqInfo.
     */
    public static String convertCreateRoomReqInfo(CreateRoomReqInfo reqInfo) {
        String content = null;
        if (reqInfo != null) {
            JSONObject json = new JSONObject();
            json.put("opcmd", 1001);
            json.put("requestId", getRequestId());
            json.put("uid", reqInfo.uid);
            json.put("bizName", reqInfo.bizName);
            json.put("subBiz", reqInfo.subBiz);
            json.put("sdkVersion", sdkVersion);
            json.put("type", reqInfo.roomType);
            json.put("sign", reqInfo.signature);
            // Every value here comes from AppCommonUtility at call time, not from reqInfo;
            // "alipayV" needs the application context from ContextUtility.
            JSONObject userInfoJson = new JSONObject();
            userInfoJson.put("alipayUid", AppCommonUtility.getAlipayUid());
            userInfoJson.put("clientType", AppCommonUtility.getClientType());
            userInfoJson.put("model", AppCommonUtility.getModel());
            userInfoJson.put("os", AppCommonUtility.getOSVersion());
            userInfoJson.put("webrtcV", AppCommonUtility.getWebrtcVersion());
            userInfoJson.put("alipayV", AppCommonUtility.getAppVersion(ContextUtility.getContext()));
            // Writes back into the caller's object: a null extra is replaced with a new JSONObject
            // that stays on reqInfo after this returns.
            if (reqInfo.extra == null) {
                reqInfo.extra = new JSONObject();
            }

            // Overwrites any existing ARTVCUserInfo key, so converting the same reqInfo twice
            // leaves one entry holding the latest device info.
            reqInfo.extra.put("ARTVCUserInfo", userInfoJson);
            json.put("extra", reqInfo.extra);
            content = json.toJSONString();
        }
        return content;
    }

    /**
     * Sends the token obtained at registration, where convertDeviceRegisterReq sends a sign
     * instead; otherwise the two share bizName, subBiz and uid.
     */
    public static String convertDeviceHeartbeatReq(DeviceHeartbeatReq req) {
        String content = null;
        if (req != null) {
            JSONObject json = new JSONObject();
            json.put("opcmd", 1203);
            json.put("requestId", getRequestId());
            json.put("bizName", req.bizName);
            json.put("subBiz", req.subBiz);
            json.put("uid", req.uid);
            json.put("token", req.token);
            content = json.toJSONString();
        }
        return content;
    }

    public static String convertDeviceRegisterReq(DeviceRegisterReq req) {
        String content = null;
        if (req != null) {
            JSONObject json = new JSONObject();
            json.put("opcmd", 1201);
            json.put("requestId", getRequestId());
            json.put("bizName", req.bizName);
            json.put("subBiz", req.subBiz);
            json.put("uid", req.uid);
            json.put("sign", req.sign);
            content = json.toJSONString();
        }
        return content;
    }

    /**
     * Minimal session keep-alive: only the session id besides opcmd and requestId.
     */
    public static String convertHeartbeatReqInfo(HeartbeatReqInfo reqInfo) {
        String content = null;
        if (reqInfo != null) {
            JSONObject json = new JSONObject();
            json.put("opcmd", 1017);
            json.put("requestId", getRequestId());
            json.put("sessionId", reqInfo.sessionId);
            content = json.toJSONString();
        }
        return content;
    }

    /**
     * Builds an invitation to one invitee uid within the caller's session; inviteId carries the
     * caller's invite task id so a reply can refer back to it.
     */
    public static String convertInviteReqInfo(InviteReqInfo reqInfo) {
        String content = null;
        if (reqInfo != null) {
            JSONObject json = new JSONObject();
            json.put("opcmd", 1025);
            json.put("requestId", getRequestId());
            json.put("sessionId", reqInfo.sessionId);
            json.put("invitee", reqInfo.inviteeUid);
            json.put("channelType", reqInfo.channelType);
            json.put("extra", reqInfo.extraInfo);
            json.put("inviteId", reqInfo.inviteTaskId);

            JSONObject inviteInfo = new JSONObject();
            // Flags are encoded as integers here, e.g. audioEnable true and videoEnable false give
            // {"audioEnable":1,"videoEnable":0}, unlike publish and subscribe, which pass the
            // booleans unchanged.
            inviteInfo.put("audioEnable", reqInfo.audioEnable ? 1 : 0);
            inviteInfo.put("videoEnable", reqInfo.videoEnable ? 1 : 0);
            json.put("inviteInfo", inviteInfo);
            content = json.toJSONString();
        }
        return content;
    }

    /**
     * Builds the join-room request for an existing roomId, authorised by rtoken and signature,
     * with the same ARTVCUserInfo block as create-room.
     */
    public static String convertJoinRoomReqInfo(JoinRoomReqInfo reqInfo) {
        String content = null;
        if (reqInfo != null) {
            JSONObject json = new JSONObject();
            json.put("opcmd", 1003);
            json.put("requestId", getRequestId());
            json.put("uid", reqInfo.uid);
            json.put("bizName", reqInfo.bizName);
            json.put("subBiz", reqInfo.subBiz);
            json.put("sdkVersion", sdkVersion);
            json.put("roomId", reqInfo.roomId);
            json.put("rtoken", reqInfo.rtoken);
            json.put("sign", reqInfo.signature);
            JSONObject userInfoJson = new JSONObject();
            userInfoJson.put("alipayUid", AppCommonUtility.getAlipayUid());
            userInfoJson.put("clientType", AppCommonUtility.getClientType());
            userInfoJson.put("model", AppCommonUtility.getModel());
            userInfoJson.put("os", AppCommonUtility.getOSVersion());
            userInfoJson.put("webrtcV", AppCommonUtility.getWebrtcVersion());
            userInfoJson.put("alipayV", AppCommonUtility.getAppVersion(ContextUtility.getContext()));
            // Like create-room, this mutates the caller's extraInfo in place and overwrites its
            // ARTVCUserInfo key.
            if (reqInfo.extraInfo == null) {
                reqInfo.extraInfo = new JSONObject();
            }
            reqInfo.extraInfo.put("ARTVCUserInfo", userInfoJson);
            json.put("extra", reqInfo.extraInfo);

            //engine type
            json.put("engine", reqInfo.envType);
            content = json.toJSONString();
        }
        return content;
    }

    /**
     * Only the session id identifies what is being left.
     */
    public static String convertLeaveRoomReqInfo(LeaveRoomReqInfo reqInfo) {
        String content = null;
        if (reqInfo != null) {
            JSONObject json = new JSONObject();
            json.put("opcmd", 1005);
            json.put("requestId", getRequestId());
            json.put("sessionId", reqInfo.sessionId);
            content = json.toJSONString();
        }
        return content;
    }

    /**
     * Builds a message addressed to a list of peers within the session, carrying the caller's msg,
     * msgId and timestamp unchanged.
     */
    public static String convertMsg4SendReqInfo(Msg4SendReqInfo reqInfo) {
        String content = null;
        if (reqInfo != null) {
            JSONObject json = new JSONObject();
            json.put("opcmd", 1029);
            json.put("requestId", getRequestId());
            json.put("sessionId", reqInfo.sessionId);
            JSONArray peerArray = new JSONArray();
            // users must be non-null; each entry is copied in order, so an empty list produces
            // "peer":[].
            for (String user : reqInfo.users) {
                peerArray.add(user);
            }
            json.put("peer", peerArray);
            json.put("msg", reqInfo.msg);
            json.put("msgId", reqInfo.msgId);
            json.put("timestamp", reqInfo.timestamp);
            content = json.toJSONString();
        }
        return content;
    }

    /**
     * 获取在线设备列表
     */
    public static String convertOnlineDevicesReq(OnlineDevicesReq req) {
        String content = null;
        if (req != null) {
            JSONObject json = new JSONObject();
            // Same field set as the device heartbeat request; only the opcmd differs.
            json.put("opcmd", 1205);
            json.put("requestId", getRequestId());
            json.put("bizName", req.bizName);
            json.put("subBiz", req.subBiz);
            json.put("uid", req.uid);
            json.put("token", req.token);
            content = json.toJSONString();
        }
        return content;
    }

    /**
     * Wraps one WebRTC signaling item for a stream; the nested "sdp" object takes a different
     * shape depending on p2pInfo.type.
     */
    public static String convertP2PInfo(P2PInfo p2pInfo) {
        String content = null;
        if (p2pInfo != null) {
            JSONObject json = new JSONObject();
            json.put("opcmd", 1011);
            json.put("requestId", getRequestId());
            json.put("sessionId", p2pInfo.sessionId);
            json.put("streamId", p2pInfo.streamId);
            JSONObject msg = new JSONObject();
            msg.put("type", p2pInfo.type);
            JSONObject sdp = new JSONObject();
            // type must be non-null, since equals is called on it directly.
            if (p2pInfo.type.equals("offer") || p2pInfo.type.equals("answer")) {
                // For offer and answer the type is written twice, once in msg and once inside sdp.
                sdp.put("type", p2pInfo.type);
                sdp.put("sdp", p2pInfo.sdp);
            } else if (p2pInfo.type.equals("candidate")) {
                // Only the first candidate is sent for a "candidate" message; the list must hold
                // at least one element or get(0) throws.
                P2PInfo.Candidate candidate = p2pInfo.candidates.get(0);
                // A null first element leaves sdp as an empty object rather than failing.
                if (candidate != null) {
                    sdp.put("sdpMLineIndex", candidate.label);
                    sdp.put("sdpMid", candidate.id);
                    sdp.put("candidate", candidate.candidate);
                }
            } else if (p2pInfo.type.equals("remove-candidates")) {
                // For "remove-candidates" every candidate is sent, e.g. two candidates give an
                // array of two objects each with sdpMLineIndex, sdpMid and candidate.
                JSONArray array = new JSONArray();
                for (P2PInfo.Candidate candidate : p2pInfo.candidates) {
                    JSONObject j = new JSONObject();
                    j.put("sdpMLineIndex", candidate.label);
                    j.put("sdpMid", candidate.id);
                    j.put("candidate", candidate.candidate);
                    array.add(j);
                }
                sdp.put("candidates", array);
            }
            // Any other type value still produces a message, with "sdp":{}.
            msg.put("sdp", sdp);
            json.put("msg", msg);
            content = json.toJSONString();
        }
        return content;
    }

    /**
     * Builds the publish request with a nested profile: videoProfile holds fps, maxBitrate and
     * resolution, next to the enable flags.
     */
    public static String convertPublishReqInfo(PublishReqInfo reqInfo) {
        String content = null;
        if (reqInfo != null) {
            JSONObject json = new JSONObject();
            json.put("opcmd", 1007);
            json.put("requestId", getRequestId());
            json.put("sessionId", reqInfo.sessionId);
            JSONObject profile = new JSONObject();
            JSONObject videoProfile = new JSONObject();
            videoProfile.put("fps", reqInfo.fps);
            videoProfile.put("maxBitrate", reqInfo.maxBitrate);
            videoProfile.put("resolution", reqInfo.resolution);
            profile.put("videoProfile", videoProfile);
            // Booleans are written as JSON true/false here, not the 1/0 used by invite and reply.
            profile.put("videoEnable", reqInfo.videoEnable);
            profile.put("audioEnable", reqInfo.audioEnable);
            json.put("profile", profile);
            // StreamTag is sent as "tag"; convertToPublishRespInfo reads a "tag" back from the
            // reply.
            json.put("tag", reqInfo.StreamTag);
            content = json.toJSONString();
        }
        return content;
    }

    /**
     * Uses the same opcmd as convertPublishReqInfo but sends only the session id, with no profile
     * or tag.
     */
    public static String convertPublishStreamReqInfo(PublishStreamReqInfo reqInfo) {
        String content = null;
        if (reqInfo != null) {
            JSONObject json = new JSONObject();
            json.put("opcmd", 1007);
            json.put("requestId", getRequestId());
            json.put("sessionId", reqInfo.sessionId);
            content = json.toJSONString();
        }
        return content;
    }

    /**
     * reqInfo.info must be non-null; its session id, stream id and report are copied to the top
     * level.
     */
    public static String convertQualityReportReqInfo(QualityReportReqInfo reqInfo) {
        String content = null;
        if (reqInfo != null) {
            JSONObject json = new JSONObject();
            json.put("opcmd", 1021);
            json.put("requestId", getRequestId());
            json.put("sessionId", reqInfo.info.sessionId);
            json.put("streamId", reqInfo.info.streamId);
            json.put("report", reqInfo.info.report);
            content = json.toJSONString();
        }
        return content;
    }

    /**
     * Answers an invitation: identifies the room and the inviter, echoes the inviteId, and carries
     * the reply value unchanged.
     */
    public static String convertReplyOfInviteReqInfo(ReplyOfInviteReqInfo reqInfo) {
        String content = null;
        if (reqInfo != null) {
            JSONObject json = new JSONObject();
            json.put("opcmd", 1027);
            json.put("requestId", getRequestId());
            json.put("bizName", reqInfo.bizName);
            json.put("subBiz", reqInfo.subBiz);
            json.put("uid", reqInfo.uid);
            json.put("roomId", reqInfo.roomId);
            json.put("inviter", reqInfo.inviterUid);
            json.put("reply", reqInfo.reply);
            json.put("inviteId", reqInfo.inviteTaskId);

            JSONObject inviteInfo = new JSONObject();
            // Same 1/0 flag encoding as convertInviteReqInfo.
            inviteInfo.put("audioEnable", reqInfo.audioEnable ? 1 : 0);
            inviteInfo.put("videoEnable", reqInfo.videoEnable ? 1 : 0);
            json.put("inviteInfo", inviteInfo);
            content = json.toJSONString();
        }
        return content;
    }

    /**
     * 获取随机码
     */
    public static String convertRoomCodeReq(RoomCodeReq req) {
        String content = null;
        if (req != null) {
            JSONObject json = new JSONObject();
            json.put("opcmd", 1207);
            json.put("requestId", getRequestId());
            json.put("bizName", req.bizName);
            json.put("subBiz", req.subBiz);
            json.put("uid", req.uid);
            json.put("token", req.token);
            // The roomId is the only field beyond the online-devices request fields.
            json.put("roomId", req.roomId);
            content = json.toJSONString();
        }
        return content;
    }

    /**
     * 根据随机码获信息
     */
    public static String convertRoomInfoReq(RoomInfoReq req) {
        String content = null;
        if (req != null) {
            JSONObject json = new JSONObject();
            json.put("opcmd", 1209);
            json.put("requestId", getRequestId());
            json.put("bizName", req.bizName);
            json.put("subBiz", req.subBiz);
            json.put("uid", req.uid);
            json.put("token", req.token);
            // Sends the roomCode in place of the roomId used by convertRoomCodeReq;
            // convertToRoomInfoResp reads roomId and rtoken back.
            json.put("roomCode", req.roomCode);
            content = json.toJSONString();
        }
        return content;
    }

    /**
     * Builds the subscribe request for a single feed with its audio and video flags.
     */
    public static String convertSubscribeReqInfo(SubscribeReqInfo reqInfo) {
        String content = null;
        if (reqInfo != null) {
            JSONObject json = new JSONObject();
            json.put("opcmd", 1009);
            json.put("requestId", getRequestId());
            json.put("sessionId", reqInfo.sessionId);
            JSONArray feedId = new JSONArray();
            // The single feedId is wrapped in a one-element array; convertToSubscribeRespInfo
            // reads back only index 0 of the reply's array.
            feedId.add(reqInfo.feedId);
            JSONObject feed = new JSONObject();
            feed.put("feedId", feedId);
            // Strategy is always sent as 1; no field of reqInfo affects it.
            feed.put("strategy", 1);
            feed.put("videoEnable", reqInfo.videoEnable);
            feed.put("audioEnable", reqInfo.audioEnable);
            json.put("feed", feed);
            content = json.toJSONString();
        }
        return content;
    }

    /**
     * Same message shape as convertQualityReportReqInfo, with its own opcmd; reqInfo.info must be
     * non-null.
     */
    public static String convertTimeReportReqInfo(TimeReportReqInfo reqInfo) {
        String content = null;
        if (reqInfo != null) {
            JSONObject json = new JSONObject();
            json.put("opcmd", 1023);
            json.put("requestId", getRequestId());
            json.put("sessionId", reqInfo.info.sessionId);
            json.put("streamId", reqInfo.info.streamId);
            json.put("report", reqInfo.info.report);
            content = json.toJSONString();
        }
        return content;
    }

    /**
     * Parses only code and msg. Malformed text makes JSON.parseObject throw, and that is not
     * caught here.
     */
    public static BaseResponseInfo convertToBaseResponseInfo(String content) {
        BaseResponseInfo baseResponseInfo = null;
        if (content != null) {
            JSONObject json = JSON.parseObject(content);
            baseResponseInfo = getBaseResponseInfo(json);
        }
        return baseResponseInfo;
    }

    /**
     * Combines the base code/msg with the reply's streamId; parse failures propagate to the
     * caller.
     */
    public static BaseStreamResponseInfo convertToBaseStreamResponseInfo(String content) {
        BaseStreamResponseInfo baseStreamResponseInfo = null;
        if (content != null) {
            baseStreamResponseInfo = new BaseStreamResponseInfo();
            JSONObject json = JSON.parseObject(content);
            baseStreamResponseInfo.info = getBaseResponseInfo(json);
            baseStreamResponseInfo.streamId = json.getString("streamId");
        }
        return baseStreamResponseInfo;
    }

    /**
     * Reads the room details assigned by the create reply; config and extra are kept as raw JSON
     * text, not parsed further.
     */
    public static CreateRoomRespInfo convertToCreateRoomRespInfo(String content) {
        CreateRoomRespInfo createRoomInfo = null;
        if (content != null) {
            JSONObject json = JSON.parseObject(content);
            createRoomInfo = new CreateRoomRespInfo();
            createRoomInfo.baseResponseInfo = getBaseResponseInfo(json);
            createRoomInfo.roomId = json.getString("roomId");
            createRoomInfo.sessionId = json.getString("sessionId");
            createRoomInfo.rtoken = json.getString("rtoken");
            createRoomInfo.config = json.getString("config");
            createRoomInfo.extraInfo = json.getString("extra");
        }
        return createRoomInfo;
    }

    /**
     * Returns a non-null object even for null content, leaving its fields at their defaults; a
     * missing "code" reads as 0 through getIntValue.
     */
    public static DeviceHeartbeatResp convertToDeviceHeartbeatResp(String content) {
        DeviceHeartbeatResp resp = new DeviceHeartbeatResp();
        if (content != null) {
            JSONObject json = JSON.parseObject(content);
            resp.code = json.getIntValue("code");
            resp.msg = json.getString("msg");
        }
        return resp;
    }

    /**
     * Returns a non-null response; token and heartbeatInterval come from the register reply.
     */
    public static DeviceRegisterResp convertToDeviceRegisterResp(String content) {
        DeviceRegisterResp resp = new DeviceRegisterResp();
        if (content != null) {
            JSONObject json = JSON.parseObject(content);
            resp.code = json.getIntValue("code");
            resp.msg = json.getString("msg");
            resp.token = json.getString("token");

            JSONObject config = json.getJSONObject("config");
            // Without a "config" object the interval falls back to 15. With config present but no
            // heartbeatInterval key, getIntValue yields 0, e.g. {"config":{}} gives 0, not 15.
            resp.heartbeatInterval = config != null ? config.getIntValue("heartbeatInterval") : 15;
        }
        return resp;
    }

    /**
     * A server notification, not a reply: no code or msg is read, only the room, rtoken, inviter
     * and extra text.
     */
    public static InviteNotifyInfo convertToInviteNotifyInfo(String content) {
        InviteNotifyInfo inviteInfo = null;
        if (content != null) {
            inviteInfo = new InviteNotifyInfo();
            JSONObject json = JSON.parseObject(content);
            inviteInfo.roomId = json.getString("roomId");
            inviteInfo.rtoken = json.getString("rtoken");
            inviteInfo.inviterUid = json.getString("inviter");
            inviteInfo.extraInfo = json.getString("extra");
        }
        return inviteInfo;
    }

    /**
     * Like the create-room parser but without roomId or rtoken, which the joiner already supplied.
     */
    public static JoinRoomRespInfo convertToJoinRoomRespInfo(String content) {
        JoinRoomRespInfo joinRoomInfo = null;
        if (content != null) {
            JSONObject json = JSON.parseObject(content);
            joinRoomInfo = new JoinRoomRespInfo();
            joinRoomInfo.baseResponseInfo = getBaseResponseInfo(json);
            joinRoomInfo.sessionId = json.getString("sessionId");
            joinRoomInfo.config = json.getString("config");
            joinRoomInfo.extraInfo = json.getString("extra");
        }
        return joinRoomInfo;
    }

    /**
     * Non-null result; the devices collection is only appended to, never replaced.
     */
    public static OnlineDevicesResp convertToOnlineDevicesResp(String content) {
        OnlineDevicesResp resp = new OnlineDevicesResp();
        if (content != null) {
            JSONObject json = JSON.parseObject(content);
            resp.code = json.getIntValue("code");
            resp.msg = json.getString("msg");

            // A missing "list" leaves devices as constructed; otherwise each entry is added as a
            // string, in order.
            JSONArray array = json.getJSONArray("list");
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    resp.devices.add(array.getString(i));
                }
            }
        }
        return resp;
    }

    /**
     * Takes an already parsed object instead of text and always returns a P2PInfo; a null msgJson
     * gives an empty one.
     */
    public static P2PInfo convertToP2PInfo(JSONObject msgJson) {
        P2PInfo p2pInfo = new P2PInfo();
        if (msgJson != null) {
            p2pInfo.sessionId = msgJson.getString("sessionId");
            p2pInfo.streamId = msgJson.getString("streamId");
            // Any failure inside the nested msg (missing msg or sdp object, null type, missing
            // candidates array) is logged and leaves a partly filled P2PInfo that still carries
            // sessionId and streamId.
            try {
                JSONObject msg = msgJson.getJSONObject("msg");
                p2pInfo.type = msg.getString("type");
                JSONObject sdp = msg.getJSONObject("sdp");
                if (p2pInfo.type.equals("offer") || p2pInfo.type.equals("answer")) {
                    p2pInfo.sdp = sdp.getString("sdp");
                } else if (p2pInfo.type.equals("candidate")) {
                    P2PInfo.Candidate candidate = new P2PInfo.Candidate();
                    candidate.candidate = sdp.getString("candidate");
                    candidate.id = sdp.getString("sdpMid");
                    // A missing sdpMLineIndex reads as 0 via getIntValue, not as an error.
                    candidate.label = sdp.getIntValue("sdpMLineIndex");
                    p2pInfo.candidates.add(candidate);
                } else if (p2pInfo.type.equals("remove-candidates")) {
                    JSONArray candidates = sdp.getJSONArray("candidates");
                    for (int i = 0; i < candidates.size(); i++) {
                        JSONObject json = candidates.getJSONObject(i);
                        P2PInfo.Candidate candidate = new P2PInfo.Candidate();
                        candidate.candidate = json.getString("candidate");
                        candidate.id = json.getString("sdpMid");
                        candidate.label = json.getIntValue("sdpMLineIndex");
                        p2pInfo.candidates.add(candidate);
                    }
                }
            } catch (Exception e) {
                // The exception is only logged, so callers get the partial object and must check
                // its type and fields themselves.
                Log.E(TAG, "convertToP2PInfo failed, " + e.getMessage());
            }
        }
        return p2pInfo;
    }

    /**
     * Keeps iceServers and config as raw JSON strings; tag echoes what the publish request sent.
     */
    public static PublishRespInfo convertToPublishRespInfo(String content) {
        PublishRespInfo publishRespInfo = null;
        if (content != null) {
            publishRespInfo = new PublishRespInfo();
            JSONObject json = JSON.parseObject(content);
            publishRespInfo.baseResponseInfo = getBaseResponseInfo(json);
            publishRespInfo.streamId = json.getString("streamId");
            publishRespInfo.iceServers = json.getString("iceServers");
            publishRespInfo.tag = json.getString("tag");
            String config = json.getString("config");
            publishRespInfo.config = config;
        }
        return publishRespInfo;
    }

    /**
     * Same as the publish parser minus tag and config.
     */
    public static PublishStreamRespInfo convertToPublishStreamRespInfo(String content) {
        PublishStreamRespInfo publishStreamRespInfo = null;
        if (content != null) {
            publishStreamRespInfo = new PublishStreamRespInfo();
            JSONObject json = JSON.parseObject(content);
            publishStreamRespInfo.baseResponseInfo = getBaseResponseInfo(json);
            publishStreamRespInfo.streamId = json.getString("streamId");
            publishStreamRespInfo.iceServers = json.getString("iceServers");
        }
        return publishStreamRespInfo;
    }

    /**
     * Non-null result; roomCode is read from the top level and the expiry from inside config.
     */
    public static RoomCodeResp convertToRoomCodeResp(String content) {
        RoomCodeResp resp = new RoomCodeResp();
        if (content != null) {
            JSONObject json = JSON.parseObject(content);
            resp.code = json.getIntValue("code");
            resp.msg = json.getString("msg");
            resp.roomCode = json.getString("roomCode");

            JSONObject config = json.getJSONObject("config");
            // Without a config object, expired keeps its default; with config but no "expire" key
            // it becomes 0.
            if (config != null) {
                resp.expired = config.getIntValue("expire");
            }
        }
        return resp;
    }

    /**
     * Non-null result holding the room id and rtoken that the room code maps to.
     */
    public static RoomInfoResp convertToRoomInfoResp(String content) {
        RoomInfoResp resp = new RoomInfoResp();
        if (content != null) {
            JSONObject json = JSON.parseObject(content);
            resp.code = json.getIntValue("code");
            resp.msg = json.getString("msg");
            resp.roomId = json.getString("roomId");
            resp.rtoken = json.getString("rtoken");
        }
        return resp;
    }

    /**
     * Parses the subscribe reply and keeps the first feed id it lists.
     */
    public static SubscribeRespInfo convertToSubscribeRespInfo(String content) {
        SubscribeRespInfo subscribeRespInfo = null;
        if (content != null) {
            subscribeRespInfo = new SubscribeRespInfo();
            JSONObject json = JSON.parseObject(content);
            subscribeRespInfo.baseResponseInfo = getBaseResponseInfo(json);
            subscribeRespInfo.streamId = json.getString("streamId");
            subscribeRespInfo.iceServers = json.getString("iceServers");
            subscribeRespInfo.config = json.getString("config");
            JSONObject feedjson = json.getJSONObject("feed");
            // The reply must contain a "feed" object with a "feedId" array; if either is missing,
            // a NullPointerException propagates from here.
            JSONArray feedIds = feedjson.getJSONArray("feedId");
            // An empty feedId array leaves feedId unset instead of failing.
            if (feedIds.size() > 0) {
                subscribeRespInfo.feedId = feedIds.getString(0);
            }
        }
        return subscribeRespInfo;
    }

    /**
     * Identifies the stream by session id and stream id.
     */
    public static String convertUnpublishReqInfo(UnpublishReqInfo reqInfo) {
        String content = null;
        if (reqInfo != null) {
            JSONObject json = new JSONObject();
            json.put("opcmd", 1013);
            json.put("requestId", getRequestId());
            json.put("sessionId", reqInfo.sessionId);
            json.put("streamId", reqInfo.streamId);
            content = json.toJSONString();
        }
        return content;
    }

    /**
     * Same shape as convertUnpublishReqInfo, with its own opcmd.
     */
    public static String convertUnsubscribeReqInfo(UnsubscribeReqInfo reqInfo) {
        String content = null;
        if (reqInfo != null) {
            JSONObject json = new JSONObject();
            json.put("opcmd", 1015);
            json.put("requestId", getRequestId());
            json.put("sessionId", reqInfo.sessionId);
            json.put("streamId", reqInfo.streamId);
            content = json.toJSONString();
        }
        return content;
    }

    /**
     * Shared by the response parsers: null json gives null, otherwise a BaseResponseInfo with code
     * and msg.
     */
    public static BaseResponseInfo getBaseResponseInfo(JSONObject json) {
        BaseResponseInfo baseResponseInfo = null;

        if (json != null) {
            baseResponseInfo = new BaseResponseInfo();

            try {
                // A missing code reads as 0; a code that cannot be converted to int throws and is
                // handled below.
                baseResponseInfo.code = json.getIntValue("code");
                baseResponseInfo.msg = json.getString("msg");
            } catch (Exception ex) {
                // On failure the code is forced to -1 and msg carries the exception text, so
                // callers see an error code instead of an exception.
                baseResponseInfo.code = -1;
                baseResponseInfo.msg = ex.getMessage();
            }
        }
        return baseResponseInfo;
    }

    /**
     * Returns the current counter value and then increments it, e.g. a seed of 1000 yields 1000,
     * then 1001; the lock keeps two threads from receiving the same id.
     */
    private static long getRequestId() {
        long id;
        synchronized (mutexObject) {
            id = requestId++;
        }
        return id;
    }

    // "unknown" only when the manifest meta-data value is missing or empty
    private static String getSdkVersion() {
        // The returned value is either this default or "unknown"; no other value is produced.
        String sdkVersion = "2.0.0";
        try {
            Context context = ContextUtility.getContext();
            PackageManager pm = context.getPackageManager();
            ApplicationInfo aInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Reads the manifest meta-data key. If metaData is null, getString throws, and the
            // catch below keeps the default.
            String s = aInfo.metaData.getString("multimedia_artvcskd_version");
            if (s == null || s.length() <= 0)
                sdkVersion = "unknown";
        } catch (Exception e) {
            // Any failure here, including a missing context or package, is logged at debug level
            // and the default is returned.
            Log.D("VersionInfo", "Exception", e);
        }
        return sdkVersion;
    }

    /**
     * Private mapping of three call kinds to the integers 1, 2 and 3, returned by value().
     */
    private enum CallType {
        DOUBLE(1),
        MULTI(2),
        LIVE(3);

        /**
         * The initial 0 is always replaced by the constructor argument.
         */
        private int value = 0;

        private CallType(int value) {
            this.value = value;
        }

        public int value() {
            return this.value;
        }
    }

}
