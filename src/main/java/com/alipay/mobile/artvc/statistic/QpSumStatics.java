/*
 * Derives the average QP per frame over the interval since the last accepted sample of the
 * cumulative frame and QP counters.
 */
package com.alipay.mobile.artvc.statistic;

public class QpSumStatics {
    private int lastFramesEncoded = 0;
    private int lastQqSum = 0;
    private int lastAvgQp = 0;

    public int calAvgQpSum(int framesEncoded, int qpSum){
        // Only strictly rising counters are accepted. For example, frames 30 to 60 with qpSum 600
        // to 1500 gives 900/30 = 30 by integer division. Otherwise the last average is returned
        // and the baseline stays.
        if ( framesEncoded > lastFramesEncoded && qpSum > lastQqSum ){
            lastAvgQp = (qpSum - lastQqSum) / (framesEncoded - lastFramesEncoded);
            lastFramesEncoded = framesEncoded;
            lastQqSum = qpSum;
        }
        return lastAvgQp;
    }

    public void reset(){
        lastFramesEncoded = 0;
        lastQqSum = 0;
        lastAvgQp = 0;
    }
}
