package com.alipay.mobile.artvccore.api.constants;

/**
 * 部分错误码定义
 *
 */
public class APCallCode {
    /**
     * 操作成功
     */
    public static final int CALL_SUCCESS = 0;

    /**
     * 部分UI参数的更新，如音量更新
     */
    public static final int CALL_EVENT_UPDATE_VIEW = 100;

    /**
     * UI告警参数
     */
    public static final int CALL_EVENT_UI_MESSAGE = 101;

    /**
     * 首帧
     */
    public static final int CALL_EVENT_REMOTE_FIRST_RENDERED = 110;

    /**
     * 未知错误
     */
    public static final int CALL_ERROR_UNKOWN = -101;

    /**
     * 取消操作
     */
    public static final int CALL_ERROR_CANCEL = -102;

    /**
     * 参数错误
     */
    public static final int CALL_ERROR_PARAMS = -103;

    /**
     * 相机权限问题
     */
    public static final int CALL_ERROR_CAMERA_PERMISSION = -104;

    /**
     * 录音权限问题
     */
    public static final int CALL_ERROR_MIC_PERMISSION = -105;

    /**
     * 相机打开失败
     */
    public static final int CALL_ERROR_OPEN_CAMERA = -106;

    /**
     * 录音打开失败
     */
    public static final int CALL_ERROR_OPEN_MIC = -107;

    /**
     * 通话超时
     */
    public static final int CALL_ERROR_TIMEOUT = -108;
    
    /**
     * 协议错误
     */
    public static final int CALL_ERROR_PROTOCOL = -109;
    
    /**
     * 网络不可用
     */
    public static final int CALL_ERROR_NO_NETWORK = -110;
    
    /**
     * sdk内部异常
     */
    public static final int CALL_ERROR_INNER = -113;
    /**
     * 消息发送失败
     */
    public static final int MESSAGE_SEND_ERROR = 400;
    /**
     * 邀请发送失败
     */
    public static final int INVITE_SEND_ERROR = 401;
    /**
     * 邀请回复接收错误
     */
    public static final int INVITE_REPLY_RECV_ERROR = 402;
    /**
     * 会话退出消息发送失败
     */
    public static final int SESSION_EXIT_SEND_ERROR = 403;
    /**
     * 会话退出接收错误
     */
    public static final int SESSION_EXIT_RECV_ERROR = 404;
    /**
     * 新用户加入消息接收错误
     */
    public static final int SESSION_NEW_USER_RECV_ERROR = 405;
    /**
     * 会话已断连
     */
    public static final int SESSION_DISCONNECT = 406;
    /**
     * 通话信息发送失败
     */
    public static final int FUNCTION_CALL_INFO_SEND_ERROR = 407;
    /**
     * 通话回复发送失败
     */
    public static final int FUNCTION_CALL_REPLY_SEND_ERROR = 408;

    /**
     *  通话退出消息发送失败
     */
    public static final int FUNCTION_CALL_EXIT_SEND_ERROR = 409;
    /**
     * 通话信息接收错误
     */
    public static final int FUNCTION_CALL_INFO_RECV_ERROR = 410;
    /**
     * 通话回复接收错误
     */
    public static final int FUNCTION_CALL_REPLY_RECV_ERROR = 411;
    /**
     * 通话退出消息接收错误
     */
    public static final int FUNCTION_CALL_EXIT_RECV_ERROR = 412;
    
    
    /**
     * 正在创建会话
     */
    public static final int SESSION_STATE_CREATING = 200;
    /**
     * 会话已建立
     */
    public static final int SESSION_STATE_CREATED = 201;
    /**
     * 会话已退出
     */
    public static final int SESSION_STATE_EXIT = 202;
    /**
     * 音视频正在建立
     */
    public static final int AV_CALL_STATE_CONNECTING = 203;
    /**
     * 音视频加入已确认
     */
    public static final int AV_CALL_STATE_JOINACK = 204;
    /**
     * 音视频已连通
     */
    public static final int AV_CALL_STATE_CONNECTED = 205;
    /**
     * 音视频连接出错
     */
    public static final int AV_CALL_STATE_ERROR = 206;
    /**
     * 音视频已断开
     */
    public static final int AV_CALL_STATE_DISCONNECTED = 207;
    /**
     * 功能正在建立
     */
    public static final int FUNCTION_CALL_CREATING = 208;
    /**
     * 功能已连通
     */
    public static final int FUNCTION_CALL_CONNECTED = 209;
    /**
     * 本地会话已停止
     */
    public static final int SESSION_EXIT_FINISHED = 120;
    /**
     * 本地音视频已停止
     */
    public static final int AVCALL_EXIT_FINISHED = 122;
    /**
     * 本地用户主动退出客户端 通知SDK上次会话结束
     */
    public static final int USER_EXIT_SESSION_INFO = 121;

}
