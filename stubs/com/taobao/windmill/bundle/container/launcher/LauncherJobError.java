// Stand-in for the mini-app launcher's job error (com.taobao.windmill.bundle.container.launcher.LauncherJobError): code and message.
package com.taobao.windmill.bundle.container.launcher;

import java.io.Serializable;

public class LauncherJobError implements Serializable {
    public String errorCode;
    public String errorMsg;

    @Override
    public String toString() {
        return errorCode + ": " + errorMsg;
    }

    // What the failed launch's error page shows, from the server's answer.
    public String errorLogo;
    public String errorInfo;
    public String errorSubInfo;
    public com.taobao.windmill.bundle.container.core.AppInfoModel data;
}
