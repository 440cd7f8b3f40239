/*
 * Declares three report-only remote calls that send a call's final result, its quality data and a
 * log of room operations. Each takes one request message, returns the shared BaseRespPB, and
 * carries an OperationType string and a SignCheck marker.
 */
package com.alipay.mobile.artvccore.biz.rpcsync;

import com.alipay.mobile.artvccore.biz.rpcsync.protocol.BaseRespPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.FinalLogReqPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.QualityLogReqPB;
import com.alipay.mobile.artvccore.biz.rpcsync.protocol.RoomCallLogReqPB;
import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.annotation.SignCheck;

public interface StatisticsReportFacade {

    /**
     * 呼叫结果上报
     */
    @OperationType("alipay.artvcroom.reportFinalLog")
    @SignCheck
    BaseRespPB reportFinalLog(FinalLogReqPB request);

    /**
     * 呼叫质量上报
     */
    @OperationType("alipay.artvcroom.reportQualityLog")
    @SignCheck
    BaseRespPB reportQualityLog(QualityLogReqPB request);

    /**
     * 房间操作上报
     */
    @OperationType("alipay.artvcroom.reportRoomCallLog")
    @SignCheck
    BaseRespPB reportRoomCallLog(RoomCallLogReqPB request);

}
