// Stand-in for the security SDK's AOP wrapper of android.content.pm.PackageManager: calls the platform.
package com.alibaba.wireless.security.aopsdk.replace.android.content.pm;

import android.content.pm.PackageInfo;
import java.util.List;

public class PackageManager {
    public static List<PackageInfo> getInstalledPackages(android.content.pm.PackageManager pm, int flags) {
        return pm.getInstalledPackages(flags);
    }
}
