/*
 * Integer error codes, all negative except ERROR_NULL; the values lie between -103 and -116 or
 * between -1002 and -1009.
 */
package com.alipay.mobile.artvc.constants;

public class ErrorCode {
    public static final int ERROR_NULL = 0;
    /**
     * 参数错误, 比如传入的参数为null等情况.
     */
    public static final int ERROR_PARAMETER = -103;

    /**
     * Camera权限没有开
     */
    public static final int ERROR_CAMERA_PERMISSION = -104;

    /**
     * mic权限没有开
     */
    public static final int ERROR_MIC_PERMISSION = -105;

    /**
     * 电话状态权限没有开启
     */
    public static final int ERROR_READ_PHONE_STATE_PERMISSION = -106;

    /**
     * 执行超过承诺时间
     */
    public static final int ERROR_TIMEOUT = -108;

    /**
     * 创建房间错误.
     */
    public static final int ERROR_CREATE_ROOM = -115;

    /**
     * 加入房间错误.
     */
    public static final int ERROR_JOIN_ROOM = -116;

    /**
     * 离开房间时，引擎操作错误.
     */
    public static final int ERROR_LEAVE_ROOM = -1002;

    /**
     * rtc服务器地址不可用.
     */
    public static final int ROOM_SERVER_INVALID = -1005;

    /**
     * 网络问题
     */
     public static final int ERROR_NETWORK = -1004;

     /**
     * 本地打开摄像头错误.
     */
     public static final int ERROR_OPEN_CAMERA = -1007;
     /**
      * Shares the -100x block with the camera and network codes, right after ERROR_OPEN_CAMERA.
      */
     public static final int ERROR_OPEN_MIC = -1008;

     /**
      * 平台不支持.
      */
     public static final int ERROR_NOT_SUPPORT = -1009;

     /**
      * Falls in the lower block with the room errors, between -108 and -115; -117 and -118 are
      * used by the publish and subscribe fail events.
      */
     public static final int ERROR_ROOM_INVALID = -114;
}
