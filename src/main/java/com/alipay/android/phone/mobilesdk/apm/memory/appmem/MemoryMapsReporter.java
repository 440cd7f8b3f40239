/*
 * Samples and uploads a pair of memory maps dumps, current and last, with a summary map, then
 * reports the summary to the monitor logger. mapsFileReport checks its inputs and the configured
 * sample rate, then either reports at once or runs uploadMaps on an RPC task. uploadMaps zips each
 * dump via createZipFile, submits it through uploadFile, waits on a two-count latch for the
 * callbacks, adds the cloud IDs to the summary and reports it.
 */
package com.alipay.android.phone.mobilesdk.apm.memory.appmem;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alipay.android.phone.mobilesdk.apm.resource.common.utils.FileUploaderUtil;
import com.alipay.android.phone.mobilesdk.apm.resource.common.utils.StreamUtil;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.util.NetUtil;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.monitor.util.FileUtils;
import com.alipay.mobile.quinox.utils.ContextHolder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MemoryMapsReporter {

    public static final String CURRENTMAPS = "curMaps";
    public static final String LASTMAPS = "lastMaps";
    /**
     * Limit in kilobytes, checked with integer division: a 2,098,175-byte zip gives 2048 and
     * passes, while 2,098,176 bytes gives 2049 and is rejected.
     */
    public static int MAX_MAP_SIZE = 2048;

    /**
     * Filled by upload callbacks; uploadMaps reads it only after the latch opens or times out, so
     * a missing ID stays null.
     */
    private static class CloudIds {
        String currentId;
        String lastId;
    }

    // upload only when a random number in [0, 100000) does not exceed this value
    private int sampleThreshold = 1;
    /**
     * Used only inside a block synchronized on this, since SimpleDateFormat is not thread-safe.
     */
    private SimpleDateFormat dateFormat;

    private final File reportDir;

    /**
     * Loaded on the first getInstance call, so the shared instance is created lazily.
     */
    private static class SingletonHolder {
        static final MemoryMapsReporter sInstance = new MemoryMapsReporter();
    }

    public MemoryMapsReporter() {
        this.reportDir = new File(ContextHolder.getContext().getExternalFilesDir("Memory"), "memorymaps");
    }

    public static MemoryMapsReporter getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * Returns without any report when either path is empty or ConfigService is missing; exceptions
     * here, such as a non-numeric sample config, are caught and logged.
     */
    public void mapsFileReport(@Nullable final String currentMapsFilePath, @Nullable final String lastMapsFilePath, @NonNull final Map<String, String> summary) {

        try {

            if (TextUtils.isEmpty(currentMapsFilePath) || TextUtils.isEmpty(lastMapsFilePath)) {
                return;
            }

            ConfigService configService = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
            if (configService == null) {
                return;
            }
            String sample = configService.getConfig("memory_check_maps_sample");
            if (!TextUtils.isEmpty(sample)) {
                // The parsed value stays in the field for later calls, even when a later config
                // read is empty.
                sampleThreshold = Integer.valueOf(sample);
            }
            // With the default threshold 1, only draws 0 and 1 upload, 2 chances in 100000; a
            // threshold of 99999 or more uploads every time.
            int random = new Random().nextInt(100000);
            if (random > sampleThreshold) {
                // Unsampled calls still report the summary, only without report IDs.
                LoggerFactory.getMonitorLogger().mtBizReport("APM_TOP_MEMORY_REPORT", "TOP_MEMORY", "1001", summary);
                Log.d("AppMemoryReporter", "upload file return, random is more than " + sampleThreshold);
                return;
            }
            TaskScheduleService taskService = (TaskScheduleService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
            // Runs off the caller's thread because uploadMaps may block up to two minutes.
            taskService.execute(TaskScheduleService.ScheduleType.RPC, new Runnable() {
                @Override
                public void run() {
                    try {
                        uploadMaps(currentMapsFilePath, lastMapsFilePath, summary);
                    } catch (Throwable throwable) {
                        LoggerFactory.getTraceLogger().error("AppMemoryReporter", "mapsFielsReport", throwable);
                    }
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LoggerFactory.getTraceLogger().error("AppMemoryReporter", "creatReportZipFile: ", throwable);
        }

    }

    /**
     * The summary is reported in finally, so it goes out even when zipping or waiting fails, with
     * whatever IDs were set by then.
     */
    private void uploadMaps(@NonNull String currentMapsFilePath, @NonNull String lastMapsFilePath, @NonNull Map<String, String> summary) {

        File currentzipFile = null;
        File lastzipFile = null;
        CountDownLatch uploadControl = null;

        try {
            // One count per file: the upload callback counts down, or the caller does when
            // uploadFile declines the file.
            uploadControl = new CountDownLatch(2);
            CloudIds ids = new CloudIds();
            currentzipFile = createZipFile(CURRENTMAPS, currentMapsFilePath, summary);
            if (!uploadFile(currentzipFile, uploadControl, CURRENTMAPS, ids)) {
                uploadControl.countDown();
            }
            lastzipFile = createZipFile(LASTMAPS, lastMapsFilePath, summary);
            if (!uploadFile(lastzipFile, uploadControl, LASTMAPS, ids)) {
                uploadControl.countDown();
            }
            // If both files were declined the count is already 0 and the wait is skipped.
            if (uploadControl.getCount() > 0) {
                uploadControl.await(2, TimeUnit.MINUTES);
            }
            summary.put("curMapsReportId", ids.currentId);
            summary.put("lastMapsReportId", ids.lastId);
        } catch (Throwable throwable) {
            LoggerFactory.getTraceLogger().error("AppMemoryReporter", "creatReportZipFile: ", throwable);
        } finally {
            // Zips are deleted in every case, including after a timeout.
            if (currentzipFile != null) {
                currentzipFile.delete();
            }
            if (lastzipFile != null) {
                lastzipFile.delete();
            }
            Log.d("AppMemoryReporter", "mapsFileReport: " + summary);
            LoggerFactory.getMonitorLogger().mtBizReport("APM_TOP_MEMORY_REPORT", "TOP_MEMORY", "1001", summary);
        }
    }

    /**
     * 上传生成文件
     */
    private boolean uploadFile(@Nullable File file, final CountDownLatch latch, final String type, final CloudIds cloudIds) {
        // True means the uploader took the file and its callback will count down the latch; false
        // tells the caller to count down itself.
        if (file != null && isWifiNetwork()) {
            LoggerFactory.getTraceLogger().info("AppMemoryReporter", "MemoryMaps zipFile size: " + file.length() + " type: " + type);
            if (file.length() / 1024 > MAX_MAP_SIZE) {
                LoggerFactory.getTraceLogger().error("AppMemoryReporter", "MemoryMapsReporter.MAX_MAP_SIZE error");
                return false;
            }
            FileUploaderUtil.a("APM_MAPS_REPORT", file.getAbsolutePath(), new FileUploaderUtil.UploadCallback() {
                @Override
                public void onFileUpload(boolean success, String cloudId) {
                    try {
                        Log.i("AppMemoryReporter", "Maps upload success ? " + success);
                        if (success) {
                            // Any type other than CURRENTMAPS is stored as the last ID.
                            if (type.equals(CURRENTMAPS)) {
                                cloudIds.currentId = cloudId;
                            } else {
                                cloudIds.lastId = cloudId;
                            }
                            Log.i("AppMemoryReporter", "cloudId: " + cloudId);
                        } else {
                            Log.e("AppMemoryReporter", "upload failed");
                        }
                    } catch (Throwable throwable) {
                        Log.e("AppMemoryReporter", "maps report upload result error!", throwable);
                        LoggerFactory.getTraceLogger().error("AppMemoryReporter", "upload failed", throwable);
                    } finally {
                        // Success, failure and callback errors each release exactly one count.
                        latch.countDown();
                    }
                }
            });
            return true;
        } else {
            LoggerFactory.getTraceLogger().error("AppMemoryReporter", "checkTaskCondition is false");
            return false;
        }
    }

    /**
     * Joins the parts with underscores, so time, appId and curMaps give <time>_<appId>_curMaps;
     * returns null if this throws.
     */
    @Nullable
    private static File generateTargetPath(File parentFilePath, String... filename) {
        try {
            File maps = new File(parentFilePath, TextUtils.join("_", filename));
            Log.d("AppMemoryReporter", "mapsfilepath: " + maps.getPath());
            return maps;
        } catch (Throwable throwable) {
            LoggerFactory.getTraceLogger().error("AppMemoryReporter", "generateTargetPath: ", throwable);
            return null;
        }

    }

    /**
     * Returns null when any step throws, which makes uploadFile decline it. The zip holds
     * result.info, with a header and the summary as JSON, then the maps dump under its own name.
     */
    @Nullable
    private File createZipFile(String type, @NonNull String mapsFilePath, @NonNull Map<String, String> summary) {

        File sourceFile = null;
        ZipOutputStream zipOs = null;
        File archive = null;

        try {
            String time;
            synchronized (this) {
                if (dateFormat == null) {
                    dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
                }
                time = dateFormat.format(new Date());
            }
            String appId;
            // For singlecheck, behaviorinfo is JSON and its appId field is used; otherwise
            // behaviorinfo itself names the file.
            if (summary.get("checkType").equals("singlecheck")) {
                appId = JSON.parseObject(summary.get("behaviorinfo")).getString("appId");
            } else {
                appId = summary.get("behaviorinfo");
            }
            // The type suffix keeps the current and last files apart even when time and appId
            // match.
            sourceFile = generateTargetPath(reportDir, time, appId, type);
            archive = generateTargetPath(reportDir, time, appId, type + ".zip");
            FileUtils.writeFile(sourceFile, mapsFilePath, false);
            zipOs = new ZipOutputStream(new BufferedOutputStream(
                    new FileOutputStream(archive)));
            ZipEntry reportInfoEntry = new ZipEntry("result.info");
            ZipEntry mapsInfoEntry = new ZipEntry(sourceFile.getName());

            zipOs.putNextEntry(reportInfoEntry);
            // Flushed but not closed, since closing the writer would also close zipOs before the
            // maps entry is written.
            PrintWriter pw = new PrintWriter(new OutputStreamWriter(zipOs, Charset.forName("UTF-8")));
            pw.println("# MapsFileAnalysis. THIS FILE IS IMPORTANT FOR THE ANALYZER !!");
            // No report IDs yet: they are added to summary only after both uploads.
            pw.println("reportInfo=" + JSON.toJSONString(summary));
            pw.flush();

            zipOs.closeEntry();

            zipOs.putNextEntry(mapsInfoEntry);
            StreamUtil.a(sourceFile, zipOs);
            zipOs.closeEntry();
            // The unzipped copy is removed once its bytes are in the archive.
            sourceFile.delete();
            LoggerFactory.getTraceLogger().info("AppMemoryReporter", "getMapsZipFile is " + archive.getAbsolutePath());

            return archive;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LoggerFactory.getTraceLogger().error("AppMemoryReporter", "creatReportZipFile: ", throwable);
        } finally {
            StreamUtil.a(zipOs);
        }

        return null;
    }

    private static Boolean isWifiNetwork() {
        String networkType = NetUtil.getNetworkType(LauncherApplicationAgent.getInstance().getApplicationContext());
        // Case-insensitive, so wifi from NetUtil also matches.
        if ("WIFI".equalsIgnoreCase(networkType)) {
            return true;
        }
        return false;
    }
}
