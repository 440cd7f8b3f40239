/*
 * File helpers for fetching, storing and checking model files. download asks the multimedia file
 * service for a cloud id and reports through DownloadCallback, and getLocalPath finds where that
 * service cached the file. getCacheDir picks a per-model directory, internal or on the SD card,
 * and creates it; copyFiles and unZip fill it, unZip only with flat entry names. getCacheFiles
 * lists the directory in name order after a CRC32 check over names and file headers, and clears it
 * when the check fails. Single files are checked by MD5, directories by CRC32.
 */
package com.alipay.android.phone.multimedia.apmmodelmanager.utils;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaFileService;
import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;
import com.alipay.android.phone.mobilecommon.multimedia.file.APFileDownCallback;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileQueryResult;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileReq;
import com.alipay.mobile.common.utils.MD5Util;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils {
  private static final String TAG = "ModelManager";
  public static final String ALIPAY_SDCARD_PATH = File.separator + "alipay";
  public static final String MODEL_FILE_DIR = File.separator + "apmmodel";
  /**
   * isZipFile accepts a file whose first four bytes equal either of these two arrays.
   */
  private static byte[] ZIP_HEADER_1 = new byte[]{0x50, 0x4b, 0x03, 0x04};
  private static byte[] ZIP_HEADER_2 = new byte[]{0x50, 0x4b, 0x05, 0x06};
  private static int BUFFER_LENGTH = 4096;

  /**
   * Gives the path the multimedia service has cached for cloudId, or null when the query fails,
   * the path is empty, or no regular file exists there.
   */
  public static String getLocalPath(String cloudId) {
    MultimediaFileService multimediaFileService = (MultimediaFileService) LauncherApplicationAgent.getInstance()
            .getMicroApplicationContext().findServiceByInterface(MultimediaFileService.class.getName());
    APFileQueryResult cacheFileResult = multimediaFileService.queryCacheFile(cloudId);
    if (cacheFileResult == null || !cacheFileResult.success) {
      return null;
    }
    String path = cacheFileResult.path;
    if (TextUtils.isEmpty(path) || !isFileExists(path)) {
      return null;
    }
    return path;
  }

  /**
   * Copies the file into targetPath under its own name, overwriting any file of that name, then
   * returns whether the copy's MD5 equals fileMd5; an IOException returns false without any check.
   */
  public static boolean copyFiles(String inputFilePath, String targetPath, String fileMd5) {
    File inputFile = new File(inputFilePath);
    File outFile = new File(targetPath + File.separator + inputFile.getName());
    FileInputStream fin = null;
    FileOutputStream fout = null;
    try {
      fin = new FileInputStream(inputFile);
      fout = new FileOutputStream(outFile);
      byte[] bytes = new byte[BUFFER_LENGTH];
      int c;
      while ((c = fin.read(bytes)) > 0) {
        fout.write(bytes, 0, c);
      }
    } catch (IOException e) {
      Logger.error(TAG, e);
      return false;
    } finally {
      try {
        if (fin != null) {
          fin.close();
        }
        if (fout != null) {
          fout.close();
        }
      } catch (IOException e) {
        Logger.error(TAG, e);
      }
    }
    // The MD5 is taken from the copy, not the source, so a short or damaged write also fails here.
    return checkFileMd5(outFile, fileMd5);
  }

  public static boolean isZipFile(String filePath) {
    boolean ret = false;
    FileInputStream fis = null;
    try {
      fis = new FileInputStream(filePath);
      byte[] buffer = new byte[4];
      // A file shorter than four bytes, or one that cannot be opened, counts as not a zip.
      if(fis.read(buffer, 0, 4) == 4) {
        if (Arrays.equals(ZIP_HEADER_1, buffer) || Arrays.equals(ZIP_HEADER_2, buffer)) {
          ret = true;
        }
      }
    } catch (IOException e) {
      Logger.error(TAG, e);
    } finally {
      try {
        if (fis != null) {
          fis.close();
        }
      } catch (IOException e) {
        Logger.error(TAG, e);
      }
    }
    return ret;
  }

  /**
   * Extracts each top-level entry into dstPath, which must already exist, and replaces files of
   * the same name. Entries whose names are empty or contain a slash, backslash, ".." or "%" are
   * skipped, so no subdirectories are ever made. The result is true only when the loop ends
   * without an exception; an exception midway leaves the files already written in place.
   */
  public static boolean unZip(String zipFilePath, String dstPath) {
    long start = System.currentTimeMillis();
    ZipFile zipFile = null;
    BufferedInputStream bufferedInputStream;
    byte[] buf = new byte[BUFFER_LENGTH];
    boolean bSuccess = false;
    try {
      zipFile = new ZipFile(zipFilePath);
      Enumeration<?> emu = zipFile.entries();
      while (emu.hasMoreElements()) {
        ZipEntry zipEntry = (ZipEntry) emu.nextElement();
        //如果是..或../开头的或者目录，则跳过
        String name = zipEntry.getName();
        if (TextUtils.isEmpty(name) || name.contains("/") || name.contains("..") || name.contains("\\") || name.contains("%") || name.equals("../"))
          continue;
        bufferedInputStream = new BufferedInputStream(zipFile.getInputStream(zipEntry));
        // After the filter above, the name has no separators, so the file lands directly in
        // dstPath.
        File file = new File(dstPath + File.separator + zipEntry.getName());
        if (file.exists()) {
          file.delete();
        }
        FileOutputStream fOut = new FileOutputStream(file);
        BufferedOutputStream bufferOut = new BufferedOutputStream(fOut, BUFFER_LENGTH);
        try {
          int readCount = 0;
          while ((readCount = bufferedInputStream.read(buf, 0, BUFFER_LENGTH)) != -1) {
            bufferOut.write(buf, 0, readCount);
          }
          bufferOut.flush();
        } finally {
          bufferOut.close();
        }
        //资源关闭
        bufferedInputStream.close();
      }
      bSuccess = true;
    } catch (Throwable e) {
      Logger.error(TAG, "unZip exception:" + e.getMessage());
    } finally {
      try {
        if (zipFile != null) {
          zipFile.close();
        }
      } catch (IOException e) {
        Logger.error(TAG, "zip close exception:" + e.getMessage());
      }
    }
    Logger.info(TAG, "unZip took " + (System.currentTimeMillis() - start) + "ms," + "zipFilePath=" + zipFilePath + ",dstDir=" + dstPath);
    return bSuccess;
  }

  /**
   * Starts an asynchronous download of cloudId through the multimedia file service. The listener
   * gets onFinished with the requested cloud id, or onError with the response's return code, which
   * is -1 when no response object is given. Progress callbacks do nothing, and a null listener is
   * allowed.
   */
  public static void download(final String businessId, final String cloudId, final String md5, final DownloadCallback listener) {
    final APFileReq request = new APFileReq();
    request.setCloudId(cloudId);
    request.setBusinessId(businessId);
    request.setMd5(md5);
    MultimediaFileService multimediaFileService = (MultimediaFileService) LauncherApplicationAgent.getInstance()
            .getMicroApplicationContext().findServiceByInterface(MultimediaFileService.class.getName());
    multimediaFileService.downLoad(request, new APFileDownCallback() {
      @Override
      public void onDownloadProgress(APMultimediaTaskModel taskModel, int index, long currentSize, long totalSize) {
      }

      @Override
      public void onDownloadStart(APMultimediaTaskModel taskModel) {
        Logger.info(TAG, "onDownloadStart.cloudId=" + (taskModel != null ? taskModel.getCloudId() : ""));
      }

      @Override
      public void onDownloadFinished(APMultimediaTaskModel taskModel, APFileDownloadRsp fileDownloadRsp) {
        // The id comes from the request rather than taskModel, so it matches what the caller asked
        // for even when taskModel is null.
        String cloudId = request.getCloudId();
        Logger.info(TAG, "onDownloadFinished.cloudId=" + cloudId);
        if (listener != null) {
          listener.onFinished(cloudId);
        }
      }

      @Override
      public void onDownloadBatchProgress(APMultimediaTaskModel taskModel, int i, int i2, long l, long l2) {

      }

      @Override
      public void onDownloadError(APMultimediaTaskModel taskModel, APFileDownloadRsp fileDownloadRsp) {
        int code = -1;
        if (fileDownloadRsp != null) {
          code = fileDownloadRsp.getRetCode();
        }
        Logger.info(TAG, "onDownloadError.retCode=" + code);
        if (listener != null) {
          listener.onError(code);
        }
      }
    }, businessId);
  }

  public interface DownloadCallback {
    void onFinished(String cloudId);

    void onError(int code);
  }

  /**
   * Returns the absolute path of modelId's directory, creating it when needed, or null when it
   * cannot be made or would lie outside the base directory. The app's internal files dir plus
   * apmmodel is used when useInternal is set, when the write-external permission is missing, or
   * when no SD path is found; otherwise the SD path plus alipay/apmmodel is used.
   */
  public static String getCacheDir(String modelId, boolean useInternal) {
    Context context = LauncherApplicationAgent.getInstance().getMicroApplicationContext().getApplicationContext();
    File baseDir;
    if (useInternal || !PermissionHelper.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
      baseDir = new File(context.getFilesDir().getAbsolutePath() + MODEL_FILE_DIR);
    } else {
      String sdPath = com.alipay.android.phone.mobilesdk.storage.utils.FileUtils.getSDPath();
      if (!TextUtils.isEmpty(sdPath)) {
        String alipaySdCardPath = sdPath + ALIPAY_SDCARD_PATH + MODEL_FILE_DIR;
        baseDir = new File(alipaySdCardPath);
      } else {
        baseDir = new File(context.getFilesDir().getAbsolutePath() + MODEL_FILE_DIR);
      }
    }
    File fileDir = new File(baseDir.getPath() + File.separator + modelId);
    // A modelId such as "../x" resolves outside baseDir and is rejected here, before any directory
    // is created.
    if (!isInsideDir(baseDir, fileDir)) {
      Logger.info(TAG, "invalid model dir, modelId=" + modelId);
      return null;
    }
    // If a regular file already sits at this path, mkDir is tried, fails, and the result is null.
    boolean bExist = fileDir.exists() && fileDir.isDirectory();
    if (!bExist) {
      bExist = mkDir(fileDir);
    }
    return bExist ? fileDir.getAbsolutePath() : null;
  }

  /**
   * Returns the absolute paths of all entries in dir, sorted by name, or null when dir is missing,
   * empty or fails the checksum; an empty expectedChecksum skips the check.
   */
  public static List<String> getCacheFiles(String dir, String expectedChecksum) {
    File file = new File(dir);
    if (file.exists()) {
      File[] files = file.listFiles();
      if (files == null || files.length == 0) {
        return null;
      }
      // checkFilesCrc32 joins the files in array order, so this sort fixes the order the checksum
      // is computed over. String.compareTo orders by char code, so "B.bin" sorts before "a.bin".
      Arrays.sort(files, new Comparator() {
        @Override
        public int compare(Object lfs, Object rfs) {
          return compareFileNames((File) lfs, (File) rfs);
        }

        public int compareFileNames(File lfs, File rfs) {
          return lfs.getName().compareTo(rfs.getName());
        }
      });
      // 校验文件文件
      if (!checkFilesCrc32(files, expectedChecksum)) {
        Logger.info(TAG, "CRC32 checksum not match, delete dir " + dir);
        // 不通过，删除目录
        deleteDir(file, false);
        return null;
      }
      List<String> resultList = new ArrayList<>();
      for (File childFile : files) {
        resultList.add(childFile.getAbsolutePath());
      }
      return resultList;
    } else {
      return null;
    }
  }

  /**
   * Canonical paths resolve ".." and symbolic links. The added separator stops a sibling such as
   * apmmodel2 from matching apmmodel, and it also rejects baseDir itself: an empty modelId gives
   * "apmmodel/", whose canonical form "apmmodel" does not start with "apmmodel/".
   */
  private static boolean isInsideDir(File baseDir, File file) {
    try {
      String basePath = baseDir.getCanonicalPath() + File.separator;
      return file.getCanonicalPath().startsWith(basePath);
    } catch (IOException e) {
      Logger.error(TAG, e);
      return false;
    }
  }

  /**
   * Creates file and any missing parents by recursion and returns whether file ends up a
   * directory; a failure anywhere up the parent chain makes the result false even when this
   * level's mkdir succeeds.
   */
  private static boolean mkDir(File file) {
    boolean bRet = false;
    if (file.getParentFile().exists()) {
      file.mkdir();
      bRet = file.exists() && file.isDirectory();
    } else {
      bRet = mkDir(file.getParentFile());
      file.mkdir();
      bRet = bRet && file.exists() && file.isDirectory();
    }
    return bRet;
  }

  public static boolean isFileExists(String filePath) {
    if (!TextUtils.isEmpty(filePath)) {
      File file = new File(filePath);
      if (file.exists() && file.isFile()) {
        return true;
      } else {
        return false;
      }
    }
    return false;
  }

  /**
   * Compares the file's MD5 string with md5 exactly, so letter case must match what MD5Util gives.
   * A null md5 makes compareTo throw, which is caught, and every error returns false.
   */
  public static boolean checkFileMd5(File file, String md5) {
    try {
      String fileMd5 = MD5Util.getFileMD5String(file);
      Logger.info(TAG, "fileMd5:" + fileMd5 + ",inputMd5:" + md5);
      if (!TextUtils.isEmpty(fileMd5)) {
        if (fileMd5.compareTo(md5) == 0) {
          return true;
        }
      }
    } catch (Throwable e) {
      Logger.error(TAG, e);
    }
    return false;
  }

  /**
   * Builds one string from each file's name followed by the lowercase hex of its first 16 bytes,
   * lowercases it, and compares the CRC32 of its UTF-8 bytes with expectedChecksum read as a
   * decimal long. A file shorter than 16 bytes, or one that cannot be read, adds only its name.
   * For example, "a.bin" whose first bytes are 0x00 to 0x0f adds
   * "a.bin000102030405060708090a0b0c0d0e0f".
   */
  public static boolean checkFilesCrc32(File[] files, String expectedChecksum) {
    boolean bRet = false;
    long elapsedRealtime = SystemClock.elapsedRealtime();
    if (files == null || files.length <= 0) {
      return false;
    }
    // An empty checksum passes, but only after the list has been found non-empty, so an empty list
    // still fails.
    if (TextUtils.isEmpty(expectedChecksum)) {
      return true;
    }
    StringBuilder allFileInfo = new StringBuilder();
    for (int i = 0; i < files.length; ++i) {
      allFileInfo.append(files[i].getName());
      FileInputStream fis = null;
      try {
        fis = new FileInputStream(files[i]);
        int readLength = 16;
        byte[] bytes = new byte[readLength];
        if (fis.read(bytes, 0, readLength) == readLength) {
          allFileInfo.append(bytesToHexString(bytes));
        }
      } catch (IOException e) {
        Logger.error(TAG, e);
      } finally {
        try {
          if (fis != null) {
            fis.close();
          }
        } catch (IOException e) {
          Logger.error(TAG, e);
        }
      }
    }
    String allFileInfoString = allFileInfo.toString().toLowerCase();
    if (!TextUtils.isEmpty(allFileInfoString)) {
      try {
        CRC32 crc32 = new CRC32();
        crc32.update(allFileInfoString.getBytes(Charset.forName("UTF-8")));
        final long crc32Value = crc32.getValue();
        // A non-numeric expectedChecksum throws NumberFormatException, which is caught below, and
        // the result stays false.
        bRet = (Long.parseLong(expectedChecksum) == crc32Value);
        if (!bRet) {
          Logger.info(TAG, "checkCRC32 not match, expected: " + expectedChecksum + ", actual: " + crc32Value);
        }
        Logger.info(TAG, "checkCRC32 cost " + (SystemClock.elapsedRealtime() - elapsedRealtime));
      } catch (Exception e) {
        Logger.error(TAG, e);
      }
    }
    return bRet;
  }

  /**
   * Writes two lowercase hex digits per byte, zero-padded, so 0x0A becomes "0a"; an empty or null
   * array returns null.
   */
  private static String bytesToHexString(byte[] src) {
    StringBuilder stringBuilder = new StringBuilder("");
    if (src == null || src.length <= 0) {
      return null;
    }
    for (int i = 0; i < src.length; i++) {
      int v = src[i] & 0xFF;
      String hv = Integer.toHexString(v);
      if (hv.length() < 2) {
        stringBuilder.append(0);
      }
      stringBuilder.append(hv);
    }
    return stringBuilder.toString();
  }

  /**
   * Returns true when nothing exists at the path; a directory is removed along with its contents.
   */
  public static boolean deleteFile(File file) {
    if (file.exists()) {
      if (file.isDirectory()) {
        return deleteDir(file, true);
      }
      return file.delete();
    }
    return true;
  }

  /**
   * Deletes children depth-first and stops at the first failure. file itself is deleted only when
   * bReserved is true, so a plain file passed with false is left alone and true is returned. Any
   * Throwable, such as list returning null, gives false.
   */
  public static boolean deleteDir(File file, boolean bReserved) {
    boolean bResult = true;
    try {
      if (file.isDirectory()) {
        String[] children = file.list();
        int childrenCount = children.length;
        for (int i = 0; i < childrenCount; i++) {
          bResult = deleteDir(new File(file, children[i]), true);
          if (!bResult) {
            return false;
          }
        }
      }
      if (bReserved) {
        bResult = file.delete();
      }
    } catch (Throwable e) {
      bResult = false;
    }
    return bResult;
  }
}
