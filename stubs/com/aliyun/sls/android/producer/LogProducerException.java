// Stand-in for the SLS log producer SDK: a producer that cannot start.
package com.aliyun.sls.android.producer;

public class LogProducerException extends Exception {
    public LogProducerException(String message) {
        super(message);
    }
}
