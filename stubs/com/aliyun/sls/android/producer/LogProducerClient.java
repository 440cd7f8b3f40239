// Stand-in for the SLS log producer SDK: logs are queued in memory (at most 1000), never sent.
package com.aliyun.sls.android.producer;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class LogProducerClient {
    private static final int MAX_QUEUED = 1000;
    private final LogProducerConfig config;
    private final LogProducerCallback callback;
    private final Deque<Log> queue = new ArrayDeque<>();

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        if (config == null) {
            throw new LogProducerException("config is required");
        }
        this.config = config;
        this.callback = callback;
    }

    public LogProducerClient(LogProducerConfig config) throws LogProducerException {
        this(config, null);
    }

    /** The flush flag is kept by no queue here: the log is queued like any other. */
    public synchronized LogProducerResult addLog(Log log, int flush) {
        return addLog(log);
    }

    public synchronized LogProducerResult addLog(Log log) {
        if (log == null) {
            return LogProducerResult.LOG_PRODUCER_INVALID;
        }
        if (queue.size() >= MAX_QUEUED) {
            queue.pollFirst();
        }
        queue.addLast(log);
        return LogProducerResult.LOG_PRODUCER_OK;
    }

    public synchronized List<Log> getQueuedLogs() {
        return new ArrayList<>(queue);
    }

    public synchronized void destroyLogProducer() {
        queue.clear();
    }
}
