/*
 * Maps a URL to the name of the process expected to handle it, and falls back to the main process
 * (the bare package name) when the answer is unknown or any step throws. For Triver URLs whose app
 * already has a start token, the name comes from the activity class in the app record. Other
 * Triver URLs that carry an app id are left to ContainerLauncher's prediction of the next process.
 */
package com.alibaba.triver.kit.alibaba.prefetch;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.ariver.integration.RVMain;
import com.alibaba.ariver.integration.ipc.server.RVAppRecord;
import com.alibaba.triver.container.ContainerLauncher;
import com.alibaba.triver.container.TriverSubActivity;
import com.alibaba.triver.kit.api.utils.BridgeUtils;
import com.taobao.android.tscheduleprotocol.MultiProcessScheduleProtocol;

public class ProcessPredictor implements MultiProcessScheduleProtocol {
    @Override
    public String getTargetProcessNameByUrl(Context context, String url) {
        String processName = context.getPackageName(); // 默认为主进程
        try {
            if (TextUtils.isEmpty(url)) {
                return processName;
            }
            Uri uri = Uri.parse(url);
            boolean isTriverUrl = BridgeUtils.isTriverUrl(uri);
            // Non-Triver URLs skip this block and keep the main-process name.
            if (isTriverUrl) {
                String appId = BridgeUtils.getAppId(uri);
                if (!TextUtils.isEmpty(appId)) {
                    // A positive start token leads to the app record. If the token is not
                    // positive, or the record or its activity class is missing, control falls
                    // through to predictNextProcess below.
                    long startToken = ContainerLauncher.getInstance().getStartToken(appId);
                    if (startToken > 0) {
                        RVAppRecord appRecord = RVMain.getAppRecord(startToken);
                        if (appRecord != null && appRecord.getActivityClz() != null) {
                            Class activityClz = appRecord.getActivityClz();
                            // Each numbered sub-activity maps to the matching ":wmlN" suffix, so
                            // TriverSubActivity3 on package "com.example" gives
                            // "com.example:wml3". Any other activity class means the main process.
                            if (activityClz == TriverSubActivity.TriverSubActivity1.class) {
                                processName = context.getPackageName() + ":wml1";
                            } else if (activityClz == TriverSubActivity.TriverSubActivity2.class) {
                                processName = context.getPackageName() + ":wml2";
                            } else if (activityClz == TriverSubActivity.TriverSubActivity3.class) {
                                processName = context.getPackageName() + ":wml3";
                            } else if (activityClz == TriverSubActivity.TriverSubActivity4.class) {
                                processName = context.getPackageName() + ":wml4";
                            } else if (activityClz == TriverSubActivity.TriverSubActivity5.class) {
                                processName = context.getPackageName() + ":wml5";
                            } else {
                                processName = context.getPackageName();
                            }
                            return processName;
                        }
                    }
                } else {
                    return processName;
                }
                processName = ContainerLauncher.getInstance().predictNextProcess();
                // An empty prediction, or the literal "unknown process" in any letter case, falls
                // back to the main process.
                if (!TextUtils.isEmpty(processName) && !processName.equalsIgnoreCase("unknown process")) {
                    return processName;
                } else {
                    processName = context.getPackageName();
                }
            }
        } catch (Throwable throwable) {
            processName = context.getPackageName();
        }
        return processName;
    }
}
