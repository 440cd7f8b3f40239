// Stand-in for the device-security SDK's device-risk result: the result code, the error message and the short and full JSON reports.
package com.ali.money.shield.mssdk.app.api;

public class AppCheckResult {
    /** 0 done, -1 timed out, -2 failed, -3 no network. */
    public int result;
    public String message;
    /** The report without the per-app list. */
    public String sync;
    /** The full report, with the per-app list under "ext". */
    public String detail;

    public AppCheckResult(int result, String message, String sync, String detail) {
        this.result = result;
        this.message = message;
        this.sync = sync;
        this.detail = detail;
    }
}
