// Stand-in for the device-security SDK's cloud-scan answer parser: one scan record per verdict.
package com.ali.money.shield.mssdk.app.util;

import com.ali.money.shield.mssdk.app.bean.AppVirusScanInfo;
import com.alibaba.wlc.service.a.a.a_2;

import java.util.ArrayList;
import java.util.List;

public class ResultParser {
    /** Null for no answer; otherwise a record per verdict, a virus where the verdict names one. */
    public static List<AppVirusScanInfo> parseToScanResult(List<a_2> verdicts) {
        if (verdicts == null) {
            return null;
        }
        List<AppVirusScanInfo> list = new ArrayList<>();
        for (a_2 v : verdicts) {
            if (v == null || v.e == null) {
                continue;
            }
            AppVirusScanInfo info = new AppVirusScanInfo();
            info.pkgName = v.e;
            info.appName = v.d;
            info.fileMD5String = v.g;
            info.firstInstallTime = v.h;
            info.isCtu = v.a;
            info.virusLevel = v.b;
            info.virusType = v.c;
            info.virusName = v.f;
            info.isVirus = v.f != null && !v.f.isEmpty();
            list.add(info);
        }
        return list;
    }
}
