/*
 * Defines the integer opcodes of the signalling protocol as constants, with no logic. In 1001–1029
 * each request is odd and its response is the request plus one, for example JOIN_ROOM 1003 and
 * JOIN_ROOM_RESPONSE 1004. ACK stands alone. Server-pushed notifications sit in 1222–1244 and are
 * all even. Device and room-lookup requests use 1201–1209 with the same plus-one response rule.
 */
package com.alipay.mobile.artvc.transfer;

public class Opcmds {

    public static final int CREATE_ROOM = 1001;
    public static final int CREATE_ROOM_RESPONSE = 1002;

    public static final int JOIN_ROOM = 1003;
    public static final int JOIN_ROOM_RESPONSE = 1004;

    public static final int LEAVE_ROOM = 1005;
    public static final int LEAVE_ROOM_RESPONSE = 1006;
    /**
     * Notification code for another participant leaving. It belongs to the even 1222–1244
     * notification series, not next to LEAVE_ROOM.
     */
    public static final int LEAVE_ROOM_USER = 1234;

    public static final int PUBLISH_STREAM = 1007;
    public static final int PUBLISH_STREAM_RESPONSE = 1008;

    public static final int SUBSCRIBE_STREAM = 1009;
    public static final int SUBSCRIBE_STREAM_RESPONSE = 1010;

    public static final int TRANSFER_P2P_INFO = 1011;
    public static final int TRANSFER_P2P_INFO_RESPONSE = 1012;

    public static final int UNPUBLISH_STREAM = 1013;
    public static final int UNPUBLISH_STREAM_RESPONSE = 1014;

    public static final int UNSUBSCRIBE_STREAM = 1015;
    public static final int UNSUBSCRIBE_STREAM_RESPONSE = 1016;

    public static final int HEARTBEAT = 1017;
    public static final int HEARTBEAT_RESPONSE = 1018;

    public static final int ACK = 1019;

    public static final int STATISTIC_QUALITY = 1021;
    public static final int STATISTIC_QUALITY_RESPONSE = 1022;
    public static final int STATISTIC_TIME = 1023;
    public static final int STATISTIC_TIME_RESPONSE = 1024;

    public static final int INVITE_TO_JOIN_ROOM = 1025;
    public static final int INVITE_TO_JOIN_ROOM_RESPONSE = 1026;
    /**
     * The invite, reply-of-invite and message notify codes (1238, 1240, 1242) follow the even
     * notification series, not the plus-one response rule.
     */
    public static final int INVITE_TO_JOIN_ROOM_NOTIFY = 1238;

    public static final int REPLY_OF_INVITE = 1027;
    public static final int REPLY_OF_INVITE_RESPONSE = 1028;
    public static final int REPLY_OF_INVITE_NOTIFY = 1240;

    public static final int MSG_SEND = 1029;
    public static final int MSG_SEND_RESPONSE = 1030;
    public static final int MSG_NOTIFY = 1242;

    /**
     * Notifications about other participants and streams. Their names line up with
     * SignalReceiver's notify callbacks, such as NEW_PUBLISHER and recvNewPublisherNotify.
     */
    public final static int OTHER_USERS = 1222;
    public final static int NEW_USER = 1224;
    public final static int NEW_PUBLISHER = 1226;
    public final static int P2P_INFO = 1228;
    public final static int CANCEL_PUBLISH = 1230;
    public final static int NEW_SUBSCRIBER = 1232;
    public final static int CANCEL_SUBSCRIBER = 1236;


    /**
     * Device registration, device heartbeat and room-lookup opcodes. DEVICE_HEARTBEAT_REQ 1203 is
     * distinct from the room HEARTBEAT 1017.
     */
    public final static int DEVICE_REGISTER_REQ = 1201;
    public final static int DEVICE_REGISTER_RESPONSE = 1202;
    public final static int DEVICE_HEARTBEAT_REQ = 1203;
    public final static int DEVICE_HEARTBEAT_RESPONSE = 1204;
    public final static int ONLINE_DEVICES_REQ = 1205;
    public final static int ONLINE_DEVICES_RESPONSE = 1206;
    public final static int ROOM_CODE_REQ = 1207;
    public final static int ROOM_CODE_RESPONSE = 1208;
    public final static int ROOM_INFO_REQ = 1209;
    public final static int ROOM_INFO_RESPONSE = 1210;

    public final static int RECORD_FINISH = 1244;

}
