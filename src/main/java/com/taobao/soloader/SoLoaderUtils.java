/*
 * Static helpers behind the loader: stream and file copying, recursive delete, directory creation,
 * MD5 hashing, downloading, and checking and unpacking patch archives. downloadPatchObject drives
 * one path: downloadToFile picks the Downloader library or plain HttpURLConnection, then
 * PatchObjectFileCheck compares the saved file's size and MD5 with the PatchObject.
 * unzipPatchObject extracts an archive beside itself and describes each extracted .so as a new
 * PatchObject. The only shared state is cachedCpuType, filled on the first cpuType call.
 */
package com.taobao.soloader;

import android.text.TextUtils;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;
import com.taobao.soloader.object.PatchObject;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SoLoaderUtils {

    /**
     * Copies in 8192-byte chunks until read returns -1, replacing any existing outFile content. It
     * closes only the output stream, so the caller owns inputStream.
     */
    public static void copyStreamToFile(InputStream inputStream, File outFile) throws Exception {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(outFile);
            byte[] buffer = new byte[8192];
            int n = -1;
            while ((n = inputStream.read(buffer, 0, buffer.length)) != -1) {
                outputStream.write(buffer, 0, n);
            }
        } finally {
            closeIo(outputStream);
        }
    }

    public static void calTime(Runnable runnable) {
        calTime(runnable, null);
    }

    /**
     * Runs the task synchronously on the calling thread and logs the elapsed milliseconds; a null
     * msg becomes an empty prefix.
     */
    public static void calTime(Runnable runnable, String msg) {
        long s = System.currentTimeMillis();
        runnable.run();
        LogUtils.log_test((msg == null ? "" : msg) + " cost : " + (System.currentTimeMillis() - s));
    }

    /**
     * 关闭inputStream或OutPutStream，有异常也会catch住
     */
    public static void closeIo(Closeable stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (Throwable throwable) {
            LogUtils.throwAble(throwable);
        }
    }

    /**
     * Both streams are closed even when the copy throws, and the exception still reaches the
     * caller.
     */
    public static void copyFileWithException(File file, File outFile) throws Exception {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            copyStreamToFile(inputStream, outFile);
        } finally {
            closeIo(inputStream);
        }
    }

    /**
     * Lower-cased ABI name, filled lazily by cpuType; empty or null means not yet computed.
     */
    public static String cachedCpuType;

    /**
     * 获取当前设备的CPUType
     */
    public static String cpuType() {
        // Falls back to armeabi when the lookup throws or returns empty, then lowercases the
        // result before caching it.
        if (TextUtils.isEmpty(cachedCpuType)) {
            try {
                cachedCpuType = Build.getCPU_ABI();
            } catch (Throwable e) {
                LogUtils.throwAble(e);
                cachedCpuType = "armeabi";
            }
            if (TextUtils.isEmpty(cachedCpuType)) {
                cachedCpuType = "armeabi";
            }
            cachedCpuType = cachedCpuType.toLowerCase();
        }
        return cachedCpuType;
    }

    /**
     * Strips a leading lib, then every ".so" occurrence if the name ends with one: "libfoo.so"
     * gives "foo", and "liba.so.b.so" gives "a.b". Empty or null input is returned as is.
     */
    public static String cutSoName(String soName) {
        if (TextUtils.isEmpty(soName)) {
            return soName;
        }
        if (soName.startsWith("lib")) {
            soName = soName.substring(3);
        }
        if (soName.endsWith(".so")) {
            soName = soName.replace(".so", "");
        }
        return soName;
    }

    /**
     * Deletes depth first and stops at the first child that fails, returning false and leaving the
     * rest in place. A null or nonexistent dir counts as success.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.exists()) {
            if (dir.isDirectory()) {
                String[] children = dir.list();
                if (children != null) {
                    for (String child : children) {
                        if (!deleteDir(new File(dir, child))) {
                            return false;
                        }
                    }
                }
            }
            return dir.delete();
        }
        return true;
    }

    /**
     * Needs downloadUrl and patchFilePath, otherwise returns the shared ERROR instance. After a
     * successful download the file must still pass PatchObjectFileCheck, which also requires every
     * field that patchObjectValid checks. Each failure is sent to Monitor under patchVersion
     * before being returned.
     */
    public static SoLoaderConstants.SoLoaderError downloadPatchObject(PatchObject patchObject) throws Exception {
        if (patchObject != null && !TextUtils.isEmpty(patchObject.downloadUrl) && !TextUtils.isEmpty(patchObject.patchFilePath)) {
            File patchOutputFile = new File(patchObject.patchFilePath);
            SoLoaderConstants.SoLoaderError downloadError = downloadToFile(patchObject.downloadUrl, patchOutputFile);
            if (downloadError == SoLoaderConstants.SUCCESS) {
                SoLoaderConstants.SoLoaderError fileCheck = PatchObjectFileCheck(patchObject);
                if (fileCheck != SoLoaderConstants.SUCCESS) {
                    Monitor.CommitUpdateFailed(patchObject.patchVersion, String.valueOf(fileCheck.errorCode), fileCheck.msg);
                }
                return fileCheck;
            } else {
                Monitor.CommitUpdateFailed(patchObject.patchVersion, String.valueOf(downloadError.errorCode), downloadError.msg);
                return downloadError;
            }
        }
        return SoLoaderConstants.ERROR;
    }

    /**
     * Uses the Downloader library when its instance can be obtained, and plain HTTP when
     * getInstance throws or returns null.
     */
    public static SoLoaderConstants.SoLoaderError downloadToFile(String downloadUrl, File saveFile) throws Exception {
        Downloader downloader = null;
        try {
            downloader = Downloader.getInstance();
        } catch (Throwable throwable) {
            LogUtils.throwAble(throwable);
        }
        if (downloader != null) {
            return downloadByDownloader(downloadUrl, saveFile);
        }
        return downloadByHttp(downloadUrl, saveFile);
    }

    /**
     * Only HTTP 200 counts as success; any other code returns a DOWNLOAD_FAILED copy with the code
     * appended, e.g. "ResponseCode is 404". Only a 3-second connect timeout is set, and exceptions
     * from URL parsing or the connection reach the caller.
     */
    public static SoLoaderConstants.SoLoaderError downloadByHttp(String downLoadUrl, File saveFile) throws Exception {
        InputStream holder = null;
        try {
            URL url = new URL(downLoadUrl);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(3000);
            int code = con.getResponseCode();
            if (HttpURLConnection.HTTP_OK == code) {
                holder = con.getInputStream();
                if (holder != null) {
                    copyStreamToFile(holder, saveFile);
                    holder.close();
                    return SoLoaderConstants.SUCCESS;
                } else {
                    SoLoaderConstants.SoLoaderError error = SoLoaderConstants.DOWNLOAD_FAILED.copy();
                    error.msg += "download inputStream is null";
                    return error;
                }
            } else {
                SoLoaderConstants.SoLoaderError error = SoLoaderConstants.DOWNLOAD_FAILED.copy();
                error.msg += "ResponseCode is " + code;
                return error;
            }
        } finally {
            closeIo(holder);
        }
    }

    /**
     * Blocks the calling thread on a latch until the listener's onFinish fires, because the
     * library reports only through callbacks. The result starts as SUCCESS and is replaced on each
     * onDownloadError, so the last error reported before onFinish wins.
     */
    public static SoLoaderConstants.SoLoaderError downloadByDownloader(String url, File file) throws Exception {
        DownloadRequest request = new DownloadRequest();
        Item item = new Item();
        item.url = url;
        item.name = file.getName();
        request.downloadList.add(item);
        request.downloadParam.bizId = "soLoader";
        request.downloadParam.fileStorePath = file.getParent();
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // A one-element array lets the anonymous listener replace the result held by this
        // effectively final local.
        final SoLoaderConstants.SoLoaderError[] error = {SoLoaderConstants.SUCCESS};
        Downloader.getInstance().download(request, new DownloadListener() {
            @Override
            public void onNetworkLimit(int i, Param param, NetworkLimitCallback networkLimitCallback) {
            }

            @Override
            public void onDownloadStateChange(String s, boolean b) {
            }

            @Override
            public void onDownloadError(String itemName, int errorCode, String errorMsg) {
                LogUtils.log_test(itemName + " : " + errorMsg);
                error[0] = SoLoaderConstants.DOWNLOAD_FAILED.copy();
                error[0].msg += errorCode + " msg:" + errorMsg;
            }

            @Override
            public void onDownloadProgress(int i) {
            }

            @Override
            public void onFinish(boolean b) {
                countDownLatch.countDown();
            }

            @Override
            public void onDownloadFinish(String itemName, String filePath) {
                LogUtils.log_test(itemName + " : " + filePath);
            }
        });
        // await has no timeout, so this returns only after onFinish counts the latch down.
        countDownLatch.await();
        return error[0];
    }

    /**
     * Renders printStackTrace output into a string; a null throwable gives an empty string.
     */
    public static String getStackTrace(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = null;
        PrintWriter pw = null;
        try {
            writer = new StringWriter();
            pw = new PrintWriter(writer);
            throwable.printStackTrace(pw);
            pw.flush();
            writer.flush();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (pw != null) {
                pw.close();
            }
        }
        return writer.toString();
    }

    /**
     * Joins stripped names, each followed by ";": ["libfoo.so", "bar", ""] gives "foo;bar;". Null
     * or empty input gives an empty string.
     */
    public static String listToSoNames(List<String> strings) {
        StringBuilder builder = new StringBuilder();
        if (strings == null || strings.isEmpty()) {
            return builder.toString();
        }
        for (String string : strings) {
            String soName = cutSoName(string);
            if (!TextUtils.isEmpty(soName)) {
                builder.append(soName).append(";");
            }
        }
        return builder.toString();
    }

    /**
     * 计算文件的md5
     *
     * @param file source
     * @return md5 的十六进制字符串，失败返回 null
     */
    public static String getFileMD5(File file) {
        if (file == null || !file.exists() || !file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Signum 1 treats the digest as unsigned, and %032x keeps leading zeros, so the result is
        // always 32 lowercase hex digits.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return String.format("%032x", bigInt);
    }

    /**
     * Null or any unparseable text, such as "12x", yields 0.
     */
    public static long getLong(String string) {
        long result = 0;
        try {
            result = Long.parseLong(string);
        } catch (Throwable throwable) {
            // 转换异常，则认为0
        }
        return result;
    }

    /**
     * Returns true if dir already exists; otherwise tries mkdirs twice. If creation throws, it
     * reports whether the directory exists anyway.
     */
    public static boolean mkdirs(File dir) {
        if (dir == null) {
            return false;
        }
        if (dir.exists()) {
            return true;
        }
        try {
            boolean success = dir.mkdirs();
            if (!success) {
                return dir.mkdirs();
            }
            return true;
        } catch (Throwable throwable) {
            return dir.exists();
        }
    }

    /**
     * Without an object or a patchFilePath there is no file to check, so this reports
     * FILE_NOT_FIND.
     */
    public static SoLoaderConstants.SoLoaderError PatchObjectFileCheck(PatchObject object) {
        if (object == null || TextUtils.isEmpty(object.patchFilePath)) {
            return SoLoaderConstants.FILE_NOT_FIND;
        }
        return PatchObjectFileCheck(object, new File(object.patchFilePath));
    }

    /**
     * Checks in order: object fields, file existence, size against file.length() as a decimal
     * string, then MD5 as an exact string match against the lowercase hex from getFileMD5. A size
     * of "1024" against a 1000-byte file gives SO_FILE_SIZE_IS_INVALID. A null MD5 result becomes
     * the text "null" before the comparison.
     */
    public static SoLoaderConstants.SoLoaderError PatchObjectFileCheck(PatchObject patchObject, File file) {
        if (SoLoaderUtils.patchObjectValid(patchObject)) {
            if (file == null || !file.exists()) {
                return SoLoaderConstants.FILE_NOT_FIND;
            }
            if (!TextUtils.isEmpty(patchObject.size) && !TextUtils.equals(patchObject.size, String.valueOf(file.length()))) {
                return SoLoaderConstants.SO_FILE_SIZE_IS_INVALID;
            }
            if (!TextUtils.isEmpty(patchObject.md5) && !TextUtils.equals(patchObject.md5, String.valueOf(SoLoaderUtils.getFileMD5(file)))) {
                return SoLoaderConstants.SO_FILE_MD5_IS_INVALID;
            }
            return SoLoaderConstants.SUCCESS;
        }
        return SoLoaderConstants.SO_OBJECT_IS_INVALID;
    }

    /**
     * True only when baseVersion, downloadUrl, md5, patchVersion and size are all non-empty;
     * patchFilePath is not checked here.
     */
    public static boolean patchObjectValid(PatchObject patchObject) {
        if (patchObject == null) {
            return false;
        }
        do {
            if (TextUtils.isEmpty(patchObject.baseVersion)) {
                break;
            }
            if (TextUtils.isEmpty(patchObject.downloadUrl)) {
                break;
            }
            if (TextUtils.isEmpty(patchObject.md5)) {
                break;
            }
            if (TextUtils.isEmpty(patchObject.patchVersion)) {
                break;
            }
            if (TextUtils.isEmpty(patchObject.size)) {
                break;
            }
            return true;
        } while (false);
        return false;
    }

    /**
     * Trims, then adds a missing lib prefix and .so suffix: "foo" becomes "libfoo.so", and
     * "libfoo.so" is unchanged. soName must be non-null because trim runs first.
     */
    public static String reBuildSoName(String soName) {
        soName = soName.trim();
        if (TextUtils.isEmpty(soName)) {
            return soName;
        }
        if (!soName.startsWith("lib")) {
            soName = "lib" + soName;
        }
        if (!soName.endsWith(".so")) {
            soName = soName + ".so";
        }
        return soName;
    }

    /**
     * Empty input gives a new modifiable ArrayList. Otherwise it returns a fixed-size list from
     * split, which drops trailing empty parts, so "a;b;" gives [a, b].
     */
    public static List<String> soNamesToList(String soNameStr) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(soNameStr)) {
            return list;
        }
        String[] soNames = soNameStr.split(";");
        return Arrays.asList(soNames);
    }

    /**
     * Returns null when the object fails patchObjectValid or its file is missing. Each entry is
     * written under the archive's directory, skipping any whose canonical path lands outside it.
     * Each extracted file ending in .so becomes a PatchObject with its own path, MD5, size and
     * cpuType. An entry "x86/libfoo.so" yields name "foo" and cpuType "x86".
     */
    public static List<PatchObject> unzipPatchObject(PatchObject object) throws Exception {
        if (patchObjectValid(object)) {
            File patchFile = new File(object.patchFilePath);
            if (!patchFile.exists()) {
                return null;
            }
            File parentFile = patchFile.getParentFile();
            List<PatchObject> results = new ArrayList<>();
            ZipFile zipFile = null;
            try {
                zipFile = new ZipFile(patchFile);
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    if (entry == null) {
                        continue;
                    }
                    File outFile = new File(parentFile, entry.getName());
                    // Guards against names like "../x" that would write outside parentFile.
                    if (!isInsideDir(parentFile, outFile)) {
                        LogUtils.e("skip zip entry outside target dir: " + entry.getName());
                        continue;
                    }
                    if (entry.isDirectory()) {
                        if (!outFile.exists()) {
                            SoLoaderUtils.mkdirs(outFile);
                        }
                    } else {
                        File parent = outFile.getParentFile();
                        if (parent != null && !parent.exists()) {
                            SoLoaderUtils.mkdirs(parent);
                        }
                        InputStream inputStream = zipFile.getInputStream(entry);
                        if (inputStream == null) {
                            continue;
                        }
                        copyStreamToFile(inputStream, outFile);
                        String fileName = outFile.getName();
                        if (outFile.exists() && !TextUtils.isEmpty(fileName) && fileName.endsWith(".so")) {
                            PatchObject patchObject = new PatchObject();
                            // Removes every ".so" occurrence, then the lib prefix.
                            String name = fileName.replace(".so", "");
                            if (name.startsWith("lib")) {
                                name = name.substring(3);
                            }
                            patchObject.patchFilePath = outFile.getAbsolutePath();
                            patchObject.name = name;
                            patchObject.md5 = SoLoaderUtils.getFileMD5(outFile);
                            patchObject.size = String.valueOf(outFile.length());
                            // The cpuType is the immediate parent directory's name, so a .so at
                            // the archive root takes the name of the archive's own directory.
                            patchObject.cpuType = outFile.getParentFile().getName().toLowerCase();
                            results.add(patchObject);
                        }
                        SoLoaderUtils.closeIo(inputStream);
                    }
                }
            } finally {
                SoLoaderUtils.closeIo(zipFile);
            }
            return results;
        }
        return null;
    }

    /**
     * Compares canonical paths, which resolve ".." and symlinks, and the trailing separator keeps
     * /a/bc from passing as inside /a/b. A null dir means the current working directory.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = (dir == null ? new File("") : dir).getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

}
