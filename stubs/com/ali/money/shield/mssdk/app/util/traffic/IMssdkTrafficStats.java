// Stand-in for the device-security SDK's traffic counter contract: bytes an app (by uid) received and sent.
package com.ali.money.shield.mssdk.app.util.traffic;

public interface IMssdkTrafficStats {
    long getUidRxBytes(int uid);

    long getUidTxBytes(int uid);
}
