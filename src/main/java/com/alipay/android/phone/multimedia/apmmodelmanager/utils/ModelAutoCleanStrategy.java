/*
 * Decides when a model directory on external storage may be cleaned, and cleans it by size, using
 * a size limit and check interval read from a remote config key. needIntervalClean gates runs by
 * elapsed minutes. doClean measures each top-level entry, sorts the entries oldest first and
 * deletes from the front until the total drops below the limit. Both methods share
 * mCleanStrategyConfig, which needIntervalClean reloads on every call, so doClean uses whatever
 * that last call loaded.
 */
package com.alipay.android.phone.multimedia.apmmodelmanager.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.xmedia.cache.api.clean.bean.APMAutoCleanParam;
import com.alipay.xmedia.cache.biz.clean.impl.auto.BaseAutoCleanStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ModelAutoCleanStrategy extends BaseAutoCleanStrategy {
    private static final String TAG = "ModelAutoCleanStrategy";
    private static final String XMEDIA_CLEAN_STRATEGY_CONFIG = "XMEDIA_CLEAN_STRATEGY_CONFIG";
    /**
     * Loaded at construction so doClean has values before needIntervalClean first runs; a config
     * parse error here fails construction.
     */
    private CleanStrategyConfig mCleanStrategyConfig = parseCleanStrategyConfig();
    /**
     * Epoch millis of the last check that allowed a clean; it starts at 0, so with any ordinary
     * interval the first call finds the interval elapsed.
     */
    private long mLastCheckTime;

    /**
     * Returns true while the interval has not yet passed, and false once it has, stamping the time
     * only in that case. Elapsed time is truncated to whole minutes before the strict comparison,
     * so with the default 60 a clean is allowed only after 61 full minutes.
     */
    @Override
    public boolean needIntervalClean() {
        this.mCleanStrategyConfig = parseCleanStrategyConfig();
        boolean needInterceptClean = true;
        if (((System.currentTimeMillis() - this.mLastCheckTime) / 1000) / 60 > ((long) this.mCleanStrategyConfig.timeIntervalMins)) {
            this.mLastCheckTime = System.currentTimeMillis();
            needInterceptClean = false;
        }
        Logger.a(TAG, "needIntervalClean: " + needInterceptClean);
        return needInterceptClean;
    }

    /**
     * Returns the number of top-level entries deleted, not bytes freed. It returns 0 when write
     * permission is missing, the SD path is empty, the directory is empty or unlistable, or the
     * limit is negative.
     */
    @Override
    public long doClean(APMAutoCleanParam autoCleanParam) {
        Logger.a(TAG, "doClean!");
        File modelFileRootDir = null;
        if (PermissionHelper.hasPermission(LauncherApplicationAgent.getInstance().getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
            String sdPath = com.alipay.android.phone.mobilesdk.storage.utils.FileUtils.getSDPath();
            if (!TextUtils.isEmpty(sdPath)) {
                modelFileRootDir = new File(sdPath + FileUtils.ALIPAY_SDCARD_PATH + FileUtils.MODEL_FILE_DIR);
            }
        }
        if (modelFileRootDir == null) {
            return 0;
        }
        File[] files = modelFileRootDir.listFiles();
        if (files != null && files.length > 0) {
            List<ItemInfo> itemInfoList = new ArrayList<>();
            long totalSize = 0;
            for (File file : files) {
                ItemInfo itemInfo = new ItemInfo();
                if (file.isDirectory()) {
                    itemInfo.path = file.getAbsolutePath();
                    // A directory's own lastModified drives its sort order; its size covers
                    // everything beneath it.
                    itemInfo.sizeInBytes = getFolderSize(file);
                    itemInfo.lastModified = file.lastModified();
                } else {
                    itemInfo.path = file.getAbsolutePath();
                    itemInfo.sizeInBytes = file.length();
                    itemInfo.lastModified = file.lastModified();
                }
                itemInfoList.add(itemInfo);
                totalSize += itemInfo.sizeInBytes;
            }
            // Oldest entries first, so they are deleted first
            Collections.sort(itemInfoList, new Comparator<ItemInfo>() {
                @Override
                public int compare(ItemInfo o1, ItemInfo o2) {
                    if (o1.lastModified < o2.lastModified) {
                        return -1;
                    }
                    if (o1.lastModified > o2.lastModified) {
                        return 1;
                    }
                    return 0;
                }
            });
            // The cast to long comes before multiplying, so large MB values do not overflow int;
            // the default 20 gives 20971520 bytes.
            long limit = ((long) this.mCleanStrategyConfig.maxSizeInMB) * 1024 * 1024;
            if (limit < 0) {
                Logger.a(TAG, "Configured maxSizeInMB value invalid, not cleaning");
                return 0;
            }
            int numberDeleted = 0;
            long after = totalSize;
            // Deletion starts only when the total exceeds the limit and continues until the
            // remaining total is strictly below it. With a 20 MB limit and entries of 10, 10 and 5
            // MB, oldest first, deleting the first leaves 15 MB and ends the loop.
            if (after > limit) {
                for (ItemInfo itemInfo2 : itemInfoList) {
                    if (after < limit) {
                        break;
                    }
                    Logger.a(TAG, "Deleted model: " + itemInfo2.path + ", size: " + itemInfo2.sizeInBytes);
                    FileUtils.deleteDir(new File(itemInfo2.path), true);
                    numberDeleted++;
                    after -= itemInfo2.sizeInBytes;
                }
            }
            Logger.a(TAG, "Total size: " + totalSize + ", limit: " + limit + ", after: " + after + ", # deleted: " + numberDeleted);
            return (long) numberDeleted;
        }
        return 0;
    }

    /**
     * Sums the lengths of all regular files below dir, descending into anything that is not a
     * regular file; an entry that cannot be listed adds 0.
     */
    private static long getFolderSize(File dir) {
        long size = 0;
        File[] fileList = dir.listFiles();
        if (fileList != null) {
            for (File aFileList : fileList) {
                if (aFileList.isFile()) {
                    size += aFileList.length();
                } else {
                    size += getFolderSize(aFileList);
                }
            }
        }
        return size;
    }

    /**
     * Starts from the defaults (20 MB, 60 minutes) and replaces them only when the config service
     * exists and returns a non-empty string; malformed JSON makes fastjson throw out of this
     * method.
     */
    private static CleanStrategyConfig parseCleanStrategyConfig() {
        CleanStrategyConfig config = new CleanStrategyConfig();
        ConfigService configService = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
        if (configService != null) {
            String configStr = configService.getConfig(XMEDIA_CLEAN_STRATEGY_CONFIG);
            Logger.a(TAG, "config is " + configStr);
            if (!TextUtils.isEmpty(configStr)) {
                config = JSON.parseObject(configStr, CleanStrategyConfig.class);
            }
        }
        Logger.a(TAG, "parsed config is " + JSON.toJSONString(config));
        return config;
    }

    @Override
    public int priority() {
        return 200;
    }

    private static class CleanStrategyConfig {
        public int maxSizeInMB = 20;
        public int timeIntervalMins = 60;
    }

    /**
     * Snapshot of one top-level entry, taken before sorting and deletion.
     */
    private static class ItemInfo {
        long lastModified;
        String path;
        long sizeInBytes;
    }
}
