/*
 * Abstract base for a signalling transport: the caller fills a request holder and calls one of
 * fourteen abstract methods, and the subclass packages and sends it. Every send method returns
 * void, so the outcome and any data come back only through the SignalReceiver held in
 * signalReceiver. That receiver must be set with setSignalReceiver before the sender starts.
 */
package com.alipay.mobile.artvccore.api.signaltransfer;

/**
 * 这里的工作模式，
 * sender 传入请求参数，这个模块将参数封装在一起，然后进行发送出去
 */
public abstract class SignalSender {

    /**
     * A plain assignment with no null check; a subclass reading signalReceiver sees whatever was
     * set last, including null.
     */
    public void setSignalReceiver(SignalReceiver signalReceiver) {
        this.signalReceiver = signalReceiver;
    }

    /**
     * 事件接收句柄，要在 sender 启动前设置
     */
    protected SignalReceiver signalReceiver;

    /**
     * 建立房间
     * @param createSessionReqInfo
     */
    public abstract void createSession(CreateSessionReqInfo createSessionReqInfo);

    /**
     * 加入会话
     * @param joinSessionReqInfo
     */
    public abstract void joinSession(JoinSessionReqInfo joinSessionReqInfo);


    /**
     * 发送信令消息
     *
     * @param messageSendInfo
     */
    public abstract void sendMessage(MessageSendInfo messageSendInfo);


    /**
     * 退出房间
     *
     * @param exitSessionReqInfo
     */
    public abstract void exitSession(ExitSessionReqInfo exitSessionReqInfo);


    /** 发送心跳包*/
    public abstract void sendHeartbeat(HeartbeatReqInfo heartbeatReqInfo);


    /**
     * 主动交换candidate 信息
     * @param callIceReqInfo
     */
    public abstract void exchangeAVCallConnectionInfo(AVCallExchangeReqInfo callIceReqInfo);



    /**
     * 上报通话质量统计
     * @param callQualityReportInfo
     */
    public abstract void reportAVCallQualityStatistic(AVCallQualityStatisticReportReqInfo callQualityReportInfo);



    /**
     * Time-cost counterpart of reportAVCallQualityStatistic; its outcome arrives through
     * recvAVCallTimeCostReportReply.
     */
    public abstract void reportAVCallTimeCostStatistics(AVCallTimeCostStatisticReportReqInfo costReportInfo);


    /**
     * 主动邀请加入会话
     * @param inviteToJoinSessionReqInfo
     */
    public abstract void inviteToJoinSession(InviteToJoinSessionReqInfo inviteToJoinSessionReqInfo);

    /**
     * Answers an invite received through recvInviteToJoinSessionInfo; whether the send worked
     * comes back through recvReplyInviteToJoinSessionReply.
     */
    public abstract void replyInviteToJoinSession(ReplyInviteToJoinSessionInfo replyInfo);


    /**
     * The outcome returns only as a boolean, through recvCreateFunctionCallReply.
     */
    public abstract void createFunctionCall(CreateFunctionCallReqInfo createFunctionCallReqInfo);

    /**
     * The outcome returns through recvExitFunctionCallReply.
     */
    public abstract void exitFunctionCall(ExitFunctionCallReqInfo exitFunctionCallReqInfo);


    /**
     * The outcome returns through recvReplyFunctionCallReply.
     */
    public abstract void replyFunctionCall(ReplyFunctionCallReqInfo replyFunctionCallReqInfo);

    /**
     * The outcome returns through recvRecordMediaReplay.
     */
    public abstract void reportRecordMedia(RecordMediaReqInfo recordMediaReqInfo);
}
