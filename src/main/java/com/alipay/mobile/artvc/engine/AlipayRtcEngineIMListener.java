/*
 * Receives incoming messages and the send result for each sequence number.
 */
package com.alipay.mobile.artvc.engine;

import com.alipay.mobile.artvc.params.Msg4Receive;

public interface AlipayRtcEngineIMListener {
    void onMsgReceive(Msg4Receive receivedMsg);

    void onMsgSend(int returnCode, String userId, long seq);
}
