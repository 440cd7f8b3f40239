/*
 * Lists the signalling command types, each with a fixed integer code that getCode returns. Each
 * constant whose name ends in _REQ is directly followed by its response, whose code is one higher.
 * For example, JOIN_CALL_REQ is 1 and JOIN_CALL_RSP is 2, and FUNCTION_CALL_REQ is 115 and
 * FUNCTION_CALL_RESP is 116. The codes are not contiguous: there are gaps between 16 and 21, 26
 * and 97, 97 and 101, and 122 and 301. Nothing here maps a code back to its constant, so a caller
 * doing that must search values() itself.
 */
package com.alipay.mobile.artvccore.api.signaltransfer;

public enum Cmds {
    JOIN_CALL_REQ(1),
    JOIN_CALL_RSP(2),
    REPORT_ICE_REQ(3),
    REPORT_ICE_RSP(4),
    EXIT_SESSION_REQ(5),
    EXIT_SESSION_RESP(6),
    HEARTBEAT_REQ(7),
    HEARTBEAT_RSP(8),
    CREATE_CALL_REQ(9),
    CREATE_CALL_RSP(10),
    SYNC_ICE_REQ(11),
    SYNC_ICE_RSP(12),
    EXIT_SESSION_INFO(13),
    SYNC_EXIT_RSP(14),
    SYNC_CALL_REQ(15),
    SYNC_CALL_RSP(16),

    REPORT_INFO_REQ(21),
    REPORT_INFO_RSP(22),
    REPORT_LOG_REQ(23),
    REPORT_LOG_RSP(24),
    REPORT_CALL_QUALITY_REQ(25),
    REPORT_CALL_QUALITY_RSP(26),

    /**
     * Stands alone, with no paired request or response code.
     */
    MESSAGE_ACK(97),

    REPORT_CALL_TIME_COST_REQ(101),
    REPORT_CALL_TIME_COST_RSP(102),
    REPLY_INVITE_JOIN_SESSION_REQ(103),
    REPLY_INVITE_JOIN_SESSION_RESP(104),
    INVITE_JOIN_SESSION_REQ(105),
    INVITE_JOIN_SESSION_RESP(106),



    //mesage related
    SEND_TEXT_MESSAGE_REQ(109),
    SEND_TEXT_MESSAGE_RESP(110),
    // create SESSION related,
    CREATE_SESSION_REQ(111),
    CREATE_SESSION_RESP(112),
    JOIN_SESSION_REQ(113),
    JOIN_SESSION_RESP(114),
    // function call related
    FUNCTION_CALL_REQ(115),
    FUNCTION_CALL_RESP(116),
    FUNCTION_CALL_REPLY_REQ(117),
    FUNCTION_CALL_REPLY_RESP(118),
    EXIT_FUNCTION_CALL_REQ(119),
    EXIT_FUNCTION_CALL_RESP(120),
    RECORD_MEDIA_REQ(121),
    RECORD_MEDIA_RSP(122),

    //keepalive
    CHANNEL_HEARTBEAT_REQ(301),
    CHANNEL_HEARTBEAT_RESP(302),

    /**
     * From 401 upward each constant stands alone with no paired response, and 402 is not assigned.
     */
    INVITE_JOIN_SESSION_INFO(401),
    INVITE_JOIN_SESSION_REPLY(403),
    ICE_SERVER_INFO(404),
    RECV_TEXT_MESSAGE(405),
    SESSION_NEWUSER_INFO(406),
    FUNCTION_CALL_INFO(407),
    FUNCTION_CALL_REPLY_INFO(408),
    EXIT_FUNCTION_CALL_INFO(409),
    PEER_SDP_INFO(410),
    SESSION_EXIT_INFO(411),
    COMMAND_ACK_RECV(412),



    /**
     * The highest code in the enum; no other constant shares it.
     */
    UNKONOWN(1024);

    /**
     * Codes must stay unique, because two constants sharing one value could not be told apart by
     * code.
     */
    private int code;

    Cmds(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
