/*
 * Gathers installed-package data for the virus scan and converts scan records.
 * getInstalledPackages asks the package manager for the list, falls back to the output of the pm
 * list packages shell command, and keeps whichever list is larger. getNeedCheckAppList compares
 * that list with the rows stored by AppVirusDBHelper to choose the non-system apps that need a
 * cloud check, computing signature and file MD5s only for new or changed apps. The other helpers
 * filter virus entries, write records back to the database and map them to AppsRiskInfo.
 */
package com.ali.money.shield.mssdk.app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.ali.money.shield.mssdk.app.api.AppsRiskInfo;
import com.ali.money.shield.mssdk.app.bean.AppVirusScanInfo;
import com.ali.money.shield.mssdk.app.db.AppVirusDBHelper;
import com.ali.money.shield.mssdk.util.Constants;
import com.ali.money.shield.mssdk.util.GlobalConfig;
import com.ali.money.shield.mssdk.util.LogUtil;
import com.ali.money.shield.mssdk.util.MD5Util;
import com.ali.money.shield.mssdk.util.PackagesUtil;
import com.alibaba.wireless.security.aopsdk.replace.android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppUtil {

    /**
     * 获取App安装包信息
     */
    public static List<PackageInfo> getInstalledPackages(Context context) {
        LogUtil.info("MS-SDK", "getInstalledPackages start");

        long start = System.currentTimeMillis();
        long count = 0;

        List<PackageInfo> packages = null;
        try {
            // Any Throwable from this wrapper call switches to the shell-command fallback in the
            // catch block.
            packages = PackageManager.getInstalledPackages(context.getPackageManager(), 0);
            if (packages != null) count = packages.size();
            LogUtil.info("MS-SDK", "PackageManager.getInstalledPackages cost: " + (System.currentTimeMillis() - start) + "ms, count: " + count);
        } catch (Throwable t) {
            BufferedReader reader = null;
            Process p = null;
            try {
                packages = new ArrayList<PackageInfo>();
                android.content.pm.PackageManager pm = context.getPackageManager();
                p = Runtime.getRuntime().exec("pm list packages");
                reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Each output line looks like package:com.example.app; the text after the
                    // first colon is resolved to a PackageInfo, and a lookup failure ends the loop
                    // through the outer catch.
                    String pkgName = line.substring(line.indexOf(":") + 1);
                    if (pkgName == null) continue;
                    PackageInfo info = pm.getPackageInfo(pkgName, 0);
                    if (info == null) continue;
                    packages.add(info);
                }
                // Waits for the command to exit before the reader is closed and the process
                // destroyed in finally.
                p.waitFor();
            } catch (Throwable t2) {
                LogUtil.error("MS-SDK", "getInstalledPackages pm list packages : " + t2.getMessage());
            } finally {
                try {
                    if (reader != null) reader.close();
                } catch (Throwable t2) {
                }
                try {
                    if (p != null) p.destroy();
                } catch (Throwable t2) {
                }
                if (packages != null) count = packages.size();
                LogUtil.info("MS-SDK", "pm list packages cost: " + (System.currentTimeMillis() - start) + "ms, count: " + count);
            }
        } finally {
            LogUtil.info("MS-SDK", "getInstalledPackages end");
            LogUtil.info("MS-SDK", "getInstalledPackages cost: "
                    + (System.currentTimeMillis() - start) + "ms, count: " + count);
        }
        // A second command pass also runs when command mode is set, when no list was obtained, or
        // when fewer than five packages came back; for example, a first list of 3 entries triggers
        // it.
        if (Constants.isUsingCmd || packages == null || packages.size() < 5) {
            List<PackageInfo> list = new ArrayList<PackageInfo>();
            BufferedReader reader = null;
            Process p = null;
            try {
                android.content.pm.PackageManager pm = context.getPackageManager();
                p = Runtime.getRuntime().exec("pm list packages");
                reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    String pkgName = line.substring(line.indexOf(":") + 1);
                    if (pkgName == null) continue;
                    PackageInfo info = pm.getPackageInfo(pkgName, 0);
                    if (info == null) continue;
                    list.add(info);
                }
                p.waitFor();
            } catch (Throwable t2) {
                LogUtil.info("MS-SDK", "using command get package list : " + t2.getMessage());
            } finally {
                try {
                    if (reader != null) reader.close();
                } catch (Throwable t3) {
                }
                try {
                    if (p != null) p.destroy();
                } catch (Throwable t3) {
                }
                // The command result replaces the first list only if it has more entries, so a
                // 3-entry list gives way to a 120-entry one but not the reverse.
                if (packages == null || packages.size() < list.size()) {
                    packages = list;
                }
                count = packages.size();
                LogUtil.info("MS-SDK", "pm list packages cost: " + (System.currentTimeMillis() - start) + "ms, count: " + count);
                LogUtil.info("MS-SDK", "getInstalledPackages end");
            }
        }

        return packages;
    }

    /**
     * Returns a map keyed by package name of records needing a check, null if no package list
     * could be read, or the entries gathered so far after an error. Being static synchronized,
     * calls run one at a time on the class lock.
     */
    public static synchronized Map<String, AppVirusScanInfo> getNeedCheckAppList(Context mCtx) {
        LogUtil.info("MS-SDK", "getInstalledAppList start");
        long start = System.currentTimeMillis();
        Map<String, AppVirusScanInfo> pkgMd5Map = new HashMap<String, AppVirusScanInfo>();
        List<PackageInfo> apps = null;
        List<AppVirusScanInfo> scanedResultList = null;
        try {
            android.content.pm.PackageManager pm = mCtx.getPackageManager();
            apps = getInstalledPackages(mCtx);
            if (apps == null) return null;
            scanedResultList = AppVirusDBHelper.getInstance(mCtx).getAllInstalledApps();
            final long curTime = System.currentTimeMillis();
            for (int i = 0; i < apps.size(); i++) {
                final PackageInfo info = apps.get(i);

                // 检查系统应用
                final int mask = ApplicationInfo.FLAG_SYSTEM;
                // System apps are never scanned.
                if ((info.applicationInfo.flags & mask) != 0)
                    continue;
                // 检查当前App是否已被扫描过
                AppVirusScanInfo scanedInfo = null;
                if (scanedResultList != null) {
                    // A matched stored row is removed from the working list so later packages
                    // search fewer rows. scanedInfo is reset after each non-match, so it stays
                    // null when nothing matches.
                    for (int j = 0; j < scanedResultList.size(); j++) {
                        scanedInfo = scanedResultList.get(j);
                        if (scanedInfo == null) continue;
                        if (scanedInfo.pkgName.equals(info.packageName)) {
                            scanedResultList.remove(j);
                            break;
                        }
                        scanedInfo = null;
                    }
                }
                String curSourceDir = info.applicationInfo.sourceDir;
                // 当前App已扫描(已安装)
                if (scanedInfo != null &&
                        scanedInfo.verCode == info.versionCode &&
                        scanedInfo.latestUpdateTime == info.lastUpdateTime && scanedInfo.sourceDir.equals(curSourceDir)) {
                    // Reached only when version code, last update time and source path all equal
                    // the stored row, meaning the APK is unchanged; the uid is taken from the live
                    // package info.
                    scanedInfo.uid = info.applicationInfo.uid;
                    // fsi defaults to 604800000 ms, or 7 days. A row checked 8 days ago is queued
                    // for a fresh check. A row checked 2 days ago is queued only if it is flagged
                    // as a virus; otherwise it stays out of the map with needUpdate false.
                    final long fsi = GlobalConfig.getKGBConfigLong(mCtx, "fsi", 7 * 24 * 60 * 60 * 1000);
                    if ((curTime - scanedInfo.checkTime) > fsi) {
                        scanedInfo.needUpdate = true;
                        pkgMd5Map.put(info.packageName, scanedInfo);
                    } else{
                        if(scanedInfo.isVirus){
                            pkgMd5Map.put(info.packageName, scanedInfo);
                            scanedInfo.needUpdate = true;
                        }else{
                            scanedInfo.needUpdate = false;
                        }
                    }
                    continue;
                }

                LogUtil.info("MS-SDK", info.packageName);
                // 获取App的签名
                String sigMD5String = null;
                String apkFileMD5String = "";
                File fApk = new File(curSourceDir);
                long fsize = fApk.length();
                LogUtil.info("MS-SDK", "size: " + fsize / 1024 / 1024 + "MB");
                sigMD5String = PackagesUtil.getSignatureMD5ForInstalled(mCtx, info.packageName);
                // Apps whose signature MD5 cannot be read are skipped.
                if (sigMD5String == null || sigMD5String.equals("")) {
                    continue;
                }
                // 超过100MB的安装包不计算md5
                if (fsize < 100 * 1024 * 1024) {
                    // 获取App的md5
                    apkFileMD5String = MD5Util.getFileMD5String(fApk);
                    // Only APKs under 100 MB (104857600 bytes) reach this check, and they must
                    // yield a non-empty MD5 or are skipped; larger APKs keep an empty file MD5 and
                    // are still added.
                    if (apkFileMD5String == null) {
                        continue;
                    } else if (apkFileMD5String.equals("")) {
                        continue;
                    }
                }

                AppVirusScanInfo srcInfo = new AppVirusScanInfo();
                srcInfo.verName = info.versionName;
                srcInfo.pkgName = info.packageName;
                srcInfo.appName = info.applicationInfo.loadLabel(pm).toString();
                srcInfo.sourceDir = curSourceDir;
                srcInfo.fileMD5String = apkFileMD5String;
                srcInfo.sigMD5String = sigMD5String;
                srcInfo.fileSize = fsize;
                srcInfo.verCode = info.versionCode;
                srcInfo.firstInstallTime = info.firstInstallTime;
                srcInfo.latestUpdateTime = info.lastUpdateTime;
                // checkTime 0 marks the new record as never checked, and needUpdate true queues it
                // for the cloud check.
                srcInfo.checkTime = 0;

                srcInfo.needUpdate= true;
                srcInfo.uid = info.applicationInfo.uid;
                pkgMd5Map.put(info.packageName, srcInfo);
            }
            // The working lists are cleared after use; the finally block clears them again, which
            // also covers the error path.
            apps.clear();
            if (scanedResultList != null)
                scanedResultList.clear();
        } catch (Throwable e) {
            LogUtil.error("MS-SDK", e.getLocalizedMessage());
        } finally {
            if (apps != null)
                apps.clear();
            if (scanedResultList != null)
                scanedResultList.clear();
        }
        LogUtil.info("MS-SDK", "getInstalledAppList end");
        LogUtil.info("MS-SDK", "getInstalledAppList cost: " + (System.currentTimeMillis() - start) + "ms, count: " + pkgMd5Map.size());
        return pkgMd5Map;
    }

   /**
    * Returns the entries flagged as virus, an empty list if there are none, and null for a null or
    * empty map.
    */
   public static List<AppVirusScanInfo> getVirus(Map<String, AppVirusScanInfo> resultMap){
       if (resultMap != null && !resultMap.isEmpty()) {
            List<AppVirusScanInfo> virusReportList = new ArrayList<AppVirusScanInfo>();
            for (Map.Entry<String, AppVirusScanInfo> entry : resultMap.entrySet()) {
                AppVirusScanInfo info = entry.getValue();
                if (info.isVirus) {
                    virusReportList.add(info);
                    LogUtil.info("MS-SDK", "Skip " + info.pkgName + " check, info: " + info.toString());
                }
            }
            return virusReportList;
        }

        return null;
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            android.content.pm.PackageManager pManager = context.getPackageManager();
            // Any lookup failure, such as NameNotFoundException for an absent package, makes this
            // return false.
            PackageInfo localPackageInfo = pManager.getPackageInfo(packageName, 0);
            PackageInfo newPackageInfo = pManager.getPackageInfo(packageName,
                    0);
            return newPackageInfo != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 更新应用表
     */
    public static long updateAppToDB(Context context, AppVirusScanInfo scanInfo) {
        // Returns the value from insertScanInfo, or -1 for a null record.
        if (scanInfo != null) {
            return AppVirusDBHelper.getInstance(context).insertScanInfo(scanInfo);
        }
        return -1;
    }

    /**
     * 批量更新应用表
    */
    public static void updateAppsToDB(Context context, Map<String, AppVirusScanInfo> scanInfo) {
        // A null or empty map is ignored.
        if (scanInfo != null && scanInfo.size() > 0) {
            AppVirusDBHelper.getInstance(context).bulkInsertScanInfo(scanInfo);
        }
    }

    /**
     * Copies the display and virus fields of each record; a null or empty input returns null
     * rather than an empty list.
     */
    public static List<AppsRiskInfo> virusInfo2RiskInfo(List<AppVirusScanInfo> infoList){
        List<AppsRiskInfo> riskList = new ArrayList<AppsRiskInfo>();
        if (null != infoList && infoList.size() > 0) {
            for (AppVirusScanInfo appVirusScanInfo : infoList) {
                AppsRiskInfo info = new AppsRiskInfo();
                info.appName = appVirusScanInfo.appName;
                info.pkgName = appVirusScanInfo.pkgName;
                info.virusName = appVirusScanInfo.virusName;
                info.virusType = appVirusScanInfo.virusType;
                info.genuinePkgName = appVirusScanInfo.genuinePkgName;
                info.virusDesc = appVirusScanInfo.virusDesc;
                info.virusLevel = appVirusScanInfo.virusLevel;
                info.isCTU = appVirusScanInfo.isCtu;
                riskList.add(info);
            }
            return riskList;
        }
        return null;
    }
}
