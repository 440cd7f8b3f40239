// Stand-in for the real-person SDK's audit status callback.
package com.alibaba.security.rp.scanface;

public interface AuditResultCallback {
    void onAuditStatus(int auditStatus);
}
