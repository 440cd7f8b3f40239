// Stand-in for the mobile framework's process facts; this build runs one (main) process.
package com.alipay.mobile.common.logging.api;

public class ProcessInfo {
    public boolean isMainProcess() {
        return true;
    }

    public boolean isPushProcess() {
        return false;
    }

    public boolean isExtProcess() {
        return false;
    }

    public boolean isExtProcessExist() {
        return false;
    }

    public boolean isStartupByAnyActivity() {
        return false;
    }
}
