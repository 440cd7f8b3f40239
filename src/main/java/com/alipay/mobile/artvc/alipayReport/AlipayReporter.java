/*
 * Turns ARTVC publish and subscribe summaries into platform behavior events. reportData picks the
 * summary type from both the report code and the runtime class of params. A builder method then
 * copies every summary field into a Behavor as string extension params. doBehavor sends the event
 * to the behavior logger when the static needReport flag allows it, and always writes it as JSON
 * to the ARTVC log. Input that matches neither type is only logged as an error.
 */
package com.alipay.mobile.artvc.alipayReport;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.artvc.log.Log;
import com.alipay.mobile.artvc.report.ReportInterface;
import com.alipay.mobile.artvc.report.params.PublishReportInfo;
import com.alipay.mobile.artvc.report.params.SubscribeReportInfo;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;

/**
 * 提供统计信息在支付宝上报的能力
 */
public class AlipayReporter implements ReportInterface {
    private static final String TAG = "AlipayReporter";
    private static final String EMPTY_VALUE = "";
    private static final String EMPTY_RESULT = "0";
    private static String BIZ_PRO = "ARTVC";
    /**
     * This flag is static, so setNeedReport turns event sending off or on for every instance at
     * once. The local JSON log line is written either way.
     */
    private static boolean needReport = true;

    @Deprecated
    public static void setNeedReport(boolean needReport) {
        AlipayReporter.needReport = needReport;
    }

    // 具体上报：0为推流统计，1为拉流统计
    @Override
    public <T> void reportData(int reportType, T params) {
        // The code and the class must agree: code 0 needs a PublishReportInfo and code 1 needs a
        // SubscribeReportInfo. Code 0 with a SubscribeReportInfo, any other code, or null params
        // (instanceof is false for null) all fall through to logError.
        if(reportType == 0){
            if(params instanceof  PublishReportInfo){
                reportPublishInfo((PublishReportInfo) params);
                return;
            }
        } else if(reportType == 1) {
            if(params instanceof  SubscribeReportInfo){
                reportSubscribeInfo((SubscribeReportInfo) params);
                return;
            }
        }

        // This line is reached only when no branch above returned, so nothing is sent for an
        // unrecognized report.
        logError(reportType);
    }

    // 上报推流统计
    private void reportPublishInfo(PublishReportInfo publishInfo){
        // Each report starts from a new Behavor that already holds the app ID, behaviour product
        // and logger level set in getBehavor.
        Behavor behavor = getBehavor();

        behavor.setUserCaseID("UC-ARTVC-C01");
        behavor.setSeedID("PublishSummary");

        // param1 is fixed to "0" and param2 and param3 are left empty, so the summary data travel
        // only in the extension params below.
        behavor.setParam1(EMPTY_RESULT);
        behavor.setParam2(EMPTY_VALUE);
        behavor.setParam3(EMPTY_VALUE);

        // Keys prefixed r_ describe the room and keys prefixed p_ describe the publish signalling
        // and peer-connection steps. Non-String fields are turned into text with + "", so an fps
        // of 15 becomes "15" and a null reference becomes "null".
        behavor.addExtParam("uid", publishInfo.uid);
        behavor.addExtParam("r_roomId", publishInfo.roomId);
        behavor.addExtParam("r_bizName", publishInfo.bizName);
        behavor.addExtParam("r_subBiz", publishInfo.subBiz);
        behavor.addExtParam("r_type", publishInfo.roomType + "");
        behavor.addExtParam("r_role", publishInfo.roomRole + "");
        behavor.addExtParam("r_engine", publishInfo.roomEngine + "");
        behavor.addExtParam("r_result", publishInfo.roomResult + "");

        behavor.addExtParam("videoEnable", publishInfo.videoEnable + "");
        behavor.addExtParam("audioEnable", publishInfo.audioEnable + "");
        behavor.addExtParam("resolution", publishInfo.resolution);
        behavor.addExtParam("fps", publishInfo.fps + "");
        behavor.addExtParam("maxBitrate", publishInfo.bitrate + "");

        behavor.addExtParam("p_signal_result", publishInfo.signalResult + "");
        behavor.addExtParam("p_pc_result", publishInfo.peerConnectionResult + "");
        behavor.addExtParam("p_feed_id", publishInfo.feedId + "");
        behavor.addExtParam("r_begin_timestamp", publishInfo.beginTimeStamp + "");
        behavor.addExtParam("r_response", publishInfo.createOrJoinResponse + "");
        behavor.addExtParam("publish", publishInfo.publish + "");
        behavor.addExtParam("p_response", publishInfo.publishResponse + "");
        behavor.addExtParam("p_send_offer", publishInfo.sendOffer + "");
        behavor.addExtParam("p_send_candidate", publishInfo.sendCandidate + "");
        behavor.addExtParam("p_recv_answer", publishInfo.recvAnswer + "");
        behavor.addExtParam("p_recv_candidate", publishInfo.recvCandidate + "");
        behavor.addExtParam("p_send_removecandidate", publishInfo.sendRemoveCandidate + "");
        behavor.addExtParam("p_pc_complete", publishInfo.pcConnectComplete + "");
        behavor.addExtParam("p_close", publishInfo.pcClosed + "");
        behavor.addExtParam("p_close_code", publishInfo.pcClosedCode + "");

        doBehavor(behavor);

    }

    // 上报拉流统计
    private void reportSubscribeInfo(SubscribeReportInfo subscribeReportInfo){
        // Mirrors reportPublishInfo with its own user case and seed IDs. Keys prefixed s_ carry
        // the subscribe steps, and receiveAudio and receiveVideo take the place of the
        // publish-side media settings.
        Behavor behavor = getBehavor();

        behavor.setUserCaseID("UC-ARTVC-C02");
        behavor.setSeedID("SubscribeSummary");

        behavor.setParam1(EMPTY_RESULT);
        behavor.setParam2(EMPTY_VALUE);
        behavor.setParam3(EMPTY_VALUE);

        behavor.addExtParam("uid", subscribeReportInfo.uid);
        behavor.addExtParam("r_roomId", subscribeReportInfo.roomId);
        behavor.addExtParam("r_bizName", subscribeReportInfo.bizName);
        behavor.addExtParam("r_subBiz", subscribeReportInfo.subBiz);
        behavor.addExtParam("r_type", subscribeReportInfo.roomType + "");
        behavor.addExtParam("r_role", subscribeReportInfo.roomRole + "");
        behavor.addExtParam("r_engine", subscribeReportInfo.roomEngine + "");
        behavor.addExtParam("r_result", subscribeReportInfo.roomResult + "");

        behavor.addExtParam("receiveAudio", subscribeReportInfo.recvAudio + "");
        behavor.addExtParam("receiveVideo", subscribeReportInfo.recvVideo + "");

        behavor.addExtParam("s_signal_result", subscribeReportInfo.signalResult + "");
        behavor.addExtParam("s_pc_result", subscribeReportInfo.peerConnectionResult + "");
        behavor.addExtParam("s_feed_id", subscribeReportInfo.feedId + "");
        behavor.addExtParam("r_begin_timestamp", subscribeReportInfo.beginTimeStamp + "");
        behavor.addExtParam("r_response", subscribeReportInfo.createOrJoinResponse + "");
        behavor.addExtParam("r_recv_feed", subscribeReportInfo.recvFeed + "");
        behavor.addExtParam("subscribe", subscribeReportInfo.subscribe + "");
        behavor.addExtParam("s_response", subscribeReportInfo.subscribeResponse + "");
        behavor.addExtParam("s_recv_offer", subscribeReportInfo.recvOffer + "");
        behavor.addExtParam("s_recv_candidate", subscribeReportInfo.recvCandidate + "");
        behavor.addExtParam("s_send_answer", subscribeReportInfo.sendAnswer + "");
        behavor.addExtParam("s_send_candidate", subscribeReportInfo.sendCandidate + "");
        behavor.addExtParam("s_send_removecandidate", subscribeReportInfo.sendRemoveCandidate + "");
        behavor.addExtParam("s_pc_complete", subscribeReportInfo.pcConnectComplete + "");
        behavor.addExtParam("s_first_frame", subscribeReportInfo.firstFrame + "");
        behavor.addExtParam("s_close", subscribeReportInfo.pcClosed + "");
        behavor.addExtParam("p_close_code", subscribeReportInfo.pcClosedCode + "");

        doBehavor(behavor);
    }

    /**
     * Sets only the fields that both report kinds share; the callers add the case, the seed and
     * the parameters.
     */
    private Behavor getBehavor(){
        Behavor behavor = new Behavor();
        behavor.setAppID(BIZ_PRO);
        behavor.setBehaviourPro("APMultiMedia");
        behavor.setLoggerLevel(2);

        return behavor;

    }

    private void doBehavor(Behavor behavor){
        if(needReport) {
            // Events are sent under the fixed action name "event".
            LoggerFactory.getBehavorLogger().event("event", behavor);
        }

        // Serializing with fastjson lets the full event be checked in the ARTVC log even when
        // needReport is false.
        com.alipay.mobile.artvc.log.Log.I(TAG, JSON.toJSONString(behavor));
    }

    private void logError(int type){
        Log.E(TAG, "log Error with type = " + type);
    }
}
