// Stand-in for the mini-app kernel's kinds of executor.
package com.alibaba.ariver.kernel.common.service.executor;

public enum ExecutorType {
    UI, URGENT_DISPLAY, URGENT, NORMAL, IO, NETWORK, SYNC, IDLE, IDLE_TASK, SCHEDULED
}
