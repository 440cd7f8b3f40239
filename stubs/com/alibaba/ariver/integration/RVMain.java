// Stand-in for the mini-app kernel's entry: the records of the apps it runs, by start token. No mini-app container
// runs here, so no app has a record.
package com.alibaba.ariver.integration;

import com.alibaba.ariver.integration.ipc.server.RVAppRecord;

public final class RVMain {
    private RVMain() {
    }

    /** The record of the running app started with this token; none runs here. */
    public static RVAppRecord getAppRecord(long startToken) {
        return null;
    }
}
