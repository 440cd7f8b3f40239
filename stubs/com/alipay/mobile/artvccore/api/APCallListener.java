// Stand-in for the RTC SDK's call listener contract (the app side that hears a call's events).
package com.alipay.mobile.artvccore.api;

import android.os.Bundle;

import com.alipay.mobile.artvccore.api.report.APStatsReport;

import java.util.List;

public interface APCallListener {
    void onEvent(int callAction, String msg, Bundle extraInfo);

    void onCallRoomInfo(APRoomInfo roomInfo);

    void onSessionUsers(List<String> userIds);

    void onSessionNewUser(String uid);

    void onSessionInviteReply(String uid, FunctionBaseInfo.CallReplyType replyType);

    void onFunctionCall(FunctionBaseInfo.FunctionType functionType, String peerId);

    void onFunctionCallExit(FunctionBaseInfo.FunctionType functionType, String peerId);

    void onFunctionCallReply(FunctionBaseInfo.FunctionType functionId, FunctionBaseInfo.CallReplyType reply, String peerId);

    void onTextMessageReceive(TextMessage message);

    void onOuterInterrupt(int status);

    void onNetworkChanged(int netState);

    void onStatsReport(APStatsReport[] stats);
}
