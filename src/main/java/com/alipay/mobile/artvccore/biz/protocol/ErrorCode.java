package com.alipay.mobile.artvccore.biz.protocol;

/**
 * Result codes for call operations. CALL_SUCCESS is 0 and every failure is a negative value from
 * -601 to -614. The block comment on each constant records its code, name and message.
 * SEND_MESSAGE_ERROR, AVCALL_ERROR and AVCALL_REPLY_ERROR use the same range even though they lack
 * the CALL_ERROR_ prefix. Keep each value unique, because the codes are plain ints and two equal
 * constants could not be told apart.
 */
public class ErrorCode {

    /**
     * {
     * "code":"0",
     * "name":"成功",
     * "msg":"成功",
     * }
     */
    public static final int CALL_SUCCESS                 = 0;
    /**
     * 创建通话 RPC接口失败
     * {
     * "code":"-601",
     * "name":"CREATECALL_RPC",
     * "msg":"创建通话 RPC接口失败",
     * },
     */
    public static final int CALL_ERROR_CREATECALL_RPC              = -601;
    /**
     * 加入通话 RPC接口失败
     * {
     * "code":"-602",
     * "name":"JOIN_RPC",
     * "msg":"加入通话 RPC接口失败",
     * },
     */
    public static final int CALL_ERROR_JOIN_RPC                    = -602;
    /**
     * 呼叫 RPC接口失败
     * {
     * "code":"-603",
     * "name":"CALL_RPC",
     * "msg":"呼叫 RPC接口失败",
     * },
     */
    public static final int CALL_ERROR_CALL_RPC                    = -603;
    /**
     * 上报 RPC接口失败
     * {
     * "code":"-604",
     * "name":"ICEREPORT_RPC",
     * "msg":"上报 RPC接口失败",
     * },
     */
    public static final int CALL_ERROR_ICEREPORT_RPC               = -604;
    /**
     * 应答 RPC接口失败
     * {
     * "code":"-605",
     * "name":"REPLYCALL_RPC",
     * "msg":"应答 RPC接口失败",
     * },
     */
    public static final int CALL_ERROR_REPLYCALL_RPC               = -605;
    /**
     * 接听 RPC接口失败
     * {
     * "code":"-606",
     * "name":"ACKCALL_RPC",
     * "msg":"接听 RPC接口失败",
     * },
     */
    public static final int CALL_ERROR_ACKCALL_RPC                 = -606;
    /**
     * 退出通话 RPC接口失败
     * {
     * "code":"-607",
     * "name":"EXITCALL_RPC",
     * "msg":"退出通话 RPC接口失败",
     * },
     */
    public static final int CALL_ERROR_EXITCALL_RPC                = -607;
    /**
     * SDP构建失败
     * {
     * "code":"-608",
     * "name":"CREATE_SDP",
     * "msg":"SDP构建失败",
     * }
     */
    public static final int CALL_ERROR_CREATE_SDP                  = -608;
    /**
     * SDP连接对端 failed
     * {
     * "code":"-609",
     * "name":"CONNECT_TO_PEER",
     * "msg":"SDP连接对端 failed",
     * }
     */
    public static final int CALL_ERROR_CONNECT_TO_PEER            = -609;
    /**
     * ICE接口返回为空
     * {
     * "code":"-610",
     * "name":"ICE_SERVERS_EMPTY",
     * "msg":"ICE接口返回为空",
     * }
     */
    public static final int CALL_ERROR_ICE_SERVERS_EMPTY          = -610;
    /**
     * 同步接口调用异常
     * {
     * "code":"-611",
     * "name":"SYNC_",
     * "msg":"同步接口调用异常",
     * },
     */
    public static final int CALL_ERROR_SYNC                        = -611;
    /**
     * 消息发送失败
     * {
     * "code":"-612",
     * "name":"SEND_MESSAGE",
     * "msg":"消息发送失败",
     * },
     */
    public static final int SEND_MESSAGE_ERROR                     = -612;
    /**
     * RTC内部错误
     * {
     * "code":"-613",
     * "name":"AVCALL_ERROR",
     * "msg":"RTC内部错误",
     * },
     */
    public static final int AVCALL_ERROR                           = -613;
    /**
     * 被呼叫端未响应
     * {
     * "code":"-614",
     * "name":"AVCALL_REPLY_ERROR",
     * "msg":"被呼叫端未响应",
     * },
     */
    public static final int AVCALL_REPLY_ERROR                     = -614;
}
