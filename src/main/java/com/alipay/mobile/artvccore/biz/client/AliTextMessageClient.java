/*
 * Relays plain text messages between the app and a signalling channel. The constructor registers
 * this object with the shared SignalReceiverManager under the text-message type and points the
 * given SignalSender at that manager, so incoming signals reach recvMessage through the manager.
 * sendTextMessage fills a MessageSendInfo from the session parameters and the message, then hands
 * it to the sender. A failed send reply is reported through MessageEvents, and every other
 * SignalReceiver callback here has an empty body.
 */
package com.alipay.mobile.artvccore.biz.client;

import com.alipay.mobile.artvccore.api.TextMessage;
import com.alipay.mobile.artvccore.api.signaltransfer.AVCallICESdpCandidateInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.AVCallICEServerInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.CreateSessionRespInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.FunctionCallInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.InviteToJoinSessionInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.InviteToJoinSessionReplyInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.JoinSessionRespInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.JoinSessionUser;
import com.alipay.mobile.artvccore.api.signaltransfer.MessageReceiveInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.MessageSendInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.ReplyFunctionCallInfo;
import com.alipay.mobile.artvccore.api.signaltransfer.SignalReceiver;
import com.alipay.mobile.artvccore.api.signaltransfer.SignalSender;
import com.alipay.mobile.artvccore.api.signaltransfer.UserExitSessionMessage;
import com.alipay.mobile.artvccore.api.wrapper.log.Log;
import com.alipay.mobile.artvccore.biz.mgr.SignalReceiverManager;

public class AliTextMessageClient implements SignalReceiver{
	
	/**
	 * Callbacks to the owner: onReceiveMessage gets a TextMessage built from each received signal,
	 * and onMessageSendError fires only when a send reply reports failure.
	 */
	public interface MessageEvents{
		void onReceiveMessage(TextMessage msg);
		void onMessageSendError();
	}
	
	private final String TAG = AliTextMessageClient.class.getSimpleName();
	
	private SessionParameters sessionParams;
	private MessageEvents messageEvents;
	private SignalSender signalSender;
		
	public AliTextMessageClient(SessionParameters sessionParameters, MessageEvents messageEvents, SignalSender signalSender){
		// The fields are assigned before registering, so a callback that arrives right after
		// registration already finds messageEvents and sessionParams set.
		this.messageEvents = messageEvents;
		this.signalSender = signalSender;
		this.sessionParams = sessionParameters;
		
		SignalReceiverManager signalReceiverManager = SignalReceiverManager.getInstance();
		signalReceiverManager.registerReceiver(SignalReceiverManager.BIZTYPE.TypeTextMessage, this);
		// The sender delivers to the manager rather than to this object, so the registration above
		// is what routes text signals to recvMessage.
		signalSender.setSignalReceiver(signalReceiverManager);
	}
	
	@Override
	public void recvMessage(MessageReceiveInfo infoRecv) {
		// Copies each field of the received info into a new TextMessage and passes it on;
		// messageEvents must not be null here.
		Log.D(TAG, "recvMessage, from: " + infoRecv.peerId + ", msg: " +infoRecv.msg);
		TextMessage message = new TextMessage();
		message.message = infoRecv.msg;
		message.peerId = infoRecv.peerId;
		message.type = infoRecv.messageType;
		message.msgId = infoRecv.msgId;
		message.timestamp = infoRecv.timestamp;
		messageEvents.onReceiveMessage(message);
	}

	@Override
	public void recvMessageSendReply(boolean isSuccess) {
		// A successful reply is dropped, and only a failure is passed to the listener.
		if(!isSuccess){
			messageEvents.onMessageSendError();
		}
	}
	
	/**
	 * The text client ignores call, session, invite and report signals, so these callbacks do
	 * nothing.
	 */
	@Override
	public void recvFunctionCallInfo(FunctionCallInfo infoRecv) {}
	@Override
	public void recvReplyFunctionCallReply(boolean isSuccess) {}
	@Override
	public void recvCreateFunctionCallReply(boolean isSuccess) {}
	@Override
	public void recvExitFunctionCallReply(boolean isSuccess) {}
	@Override
	public void recvExitFunctionCallInfo(FunctionCallInfo exitFunctionCallInfo) {}
	@Override
	public void recvFunctionCallReplyInfo(ReplyFunctionCallInfo replyInfo) {}
	@Override
	public void recvExchangeAVCallConnectionInfoReply(boolean isSuccess) {}
	@Override
	public void recvAVCallConnectionInfo(AVCallICESdpCandidateInfo infoRecv) {}
	@Override
	public void recvRecordMediaReplay(boolean isSuccess) {}
	@Override
	public void recvExitSessionReply(boolean isSuccess) {}
	@Override
	public void recvAVCallTimeCostReportReply(boolean isSuccess) {}
	@Override
	public void recvUserExitSessionInfo(UserExitSessionMessage message) {}
	@Override
	public void recvJoinSessionUser(JoinSessionUser user) {}
	@Override
	public void recvAVCallQualityReportReply(boolean isSuccess) {}
	@Override
	public void recvHeartbeatReply(boolean isSuccess) {}
	@Override
	public void recvInviteToJoinSessionInfo(InviteToJoinSessionInfo infoRecv) {}
	@Override
	public void recvReplyInviteToJoinSessionReply(boolean ok) {}
	@Override
	public void recvInviteToJoinSessionReply(boolean ok) {}
	@Override
	public void recvInviteToJoinSessionReplyInfo(InviteToJoinSessionReplyInfo info) {}
	@Override
	public void recvCreateSessionReply(CreateSessionRespInfo infoRecv) {}
	@Override
	public void recvJoinSessionReply(JoinSessionRespInfo infoRecv) {}
	@Override
	public void recvICEServerInfo(AVCallICEServerInfo infoRecv) {}
	
	public void sendTextMessage(TextMessage textMessage){
		// A null message or a missing peerId is dropped silently, with no error callback.
		if(textMessage == null || textMessage.peerId == null)
			return;
		MessageSendInfo infoSend = new MessageSendInfo();
		infoSend.bizName = sessionParams.bizName;
		// The type is always text, whatever textMessage.type holds.
		infoSend.messageType = MessageSendInfo.MessageType.MESSAGE_TEXT.getValue();
		infoSend.msg = textMessage.message;
		infoSend.uid = sessionParams.uid;
		infoSend.subBiz = sessionParams.subBiz;
		infoSend.peerId = textMessage.peerId;
		// roomId and token are read at send time, so values written into sessionParams after
		// construction are used.
		infoSend.roomId = sessionParams.roomId;
		infoSend.token = sessionParams.token;
		infoSend.msgId = textMessage.msgId;
		infoSend.timestamp = textMessage.timestamp;
		signalSender.sendMessage(infoSend);
	}
	
}
