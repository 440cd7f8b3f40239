// Stand-in for the SLS log producer SDK: the result codes of adding or sending a log.
package com.aliyun.sls.android.producer;

/**
 * A fixed set of thirteen results with codes 0 to 12, made as a class rather than an enum. fromInt
 * returns the entry at that index in ALL, so a code outside 0..12, such as 13 or -1, gives
 * LOG_PRODUCER_INVALID.
 */
public final class LogProducerResult {
    public static final LogProducerResult LOG_PRODUCER_OK = new LogProducerResult("LOG_PRODUCER_OK", 0);
    public static final LogProducerResult LOG_PRODUCER_INVALID = new LogProducerResult("LOG_PRODUCER_INVALID", 1);
    public static final LogProducerResult LOG_PRODUCER_WRITE_ERROR = new LogProducerResult("LOG_PRODUCER_WRITE_ERROR", 2);
    public static final LogProducerResult LOG_PRODUCER_DROP_ERROR = new LogProducerResult("LOG_PRODUCER_DROP_ERROR", 3);
    public static final LogProducerResult LOG_PRODUCER_SEND_NETWORK_ERROR = new LogProducerResult("LOG_PRODUCER_SEND_NETWORK_ERROR", 4);
    public static final LogProducerResult LOG_PRODUCER_SEND_QUOTA_ERROR = new LogProducerResult("LOG_PRODUCER_SEND_QUOTA_ERROR", 5);
    public static final LogProducerResult LOG_PRODUCER_SEND_UNAUTHORIZED = new LogProducerResult("LOG_PRODUCER_SEND_UNAUTHORIZED", 6);
    public static final LogProducerResult LOG_PRODUCER_SEND_SERVER_ERROR = new LogProducerResult("LOG_PRODUCER_SEND_SERVER_ERROR", 7);
    public static final LogProducerResult LOG_PRODUCER_SEND_DISCARD_ERROR = new LogProducerResult("LOG_PRODUCER_SEND_DISCARD_ERROR", 8);
    public static final LogProducerResult LOG_PRODUCER_SEND_TIME_ERROR = new LogProducerResult("LOG_PRODUCER_SEND_TIME_ERROR", 9);
    public static final LogProducerResult LOG_PRODUCER_SEND_EXIT_BUFFERED = new LogProducerResult("LOG_PRODUCER_SEND_EXIT_BUFFERED", 10);
    public static final LogProducerResult LOG_PRODUCER_PARAMETERS_INVALID = new LogProducerResult("LOG_PRODUCER_PARAMETERS_INVALID", 11);
    public static final LogProducerResult LOG_PRODUCER_PERSISTENT_ERROR = new LogProducerResult("LOG_PRODUCER_PERSISTENT_ERROR", 12);
    private static final LogProducerResult[] ALL = {LOG_PRODUCER_OK, LOG_PRODUCER_INVALID, LOG_PRODUCER_WRITE_ERROR, LOG_PRODUCER_DROP_ERROR, LOG_PRODUCER_SEND_NETWORK_ERROR, LOG_PRODUCER_SEND_QUOTA_ERROR, LOG_PRODUCER_SEND_UNAUTHORIZED, LOG_PRODUCER_SEND_SERVER_ERROR, LOG_PRODUCER_SEND_DISCARD_ERROR, LOG_PRODUCER_SEND_TIME_ERROR, LOG_PRODUCER_SEND_EXIT_BUFFERED, LOG_PRODUCER_PARAMETERS_INVALID, LOG_PRODUCER_PERSISTENT_ERROR};

    private final String name;
    public final int code;

    private LogProducerResult(String name, int code) {
        this.name = name;
        this.code = code;
    }

    public static LogProducerResult fromInt(int code) {
        return code >= 0 && code < ALL.length ? ALL[code] : LOG_PRODUCER_INVALID;
    }

    public String getName() {
        return name;
    }

    public boolean isLogProducerResultOk() {
        return this == LOG_PRODUCER_OK;
    }

    @Override
    public String toString() {
        return name;
    }
}
