/*
 * Compresses one log file into a zip archive inside a "tmp" folder under the log path and queues
 * the result with the upload manager under a fixed business code. uploadFile calls zipFile first;
 * when zipping gives null, it uploads the raw file instead and sends a response through the
 * response helper. The returned task object is what removeUploadTask takes to cancel that same
 * upload. zipFile calls clearDir on the tmp folder before each archive is written.
 */
package com.taobao.tao.log.collect;

import android.util.Log;

import com.taobao.tao.log.TLogInitializer;
import com.taobao.tao.log.TLogResponseUtils;
import com.taobao.tao.log.TLogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import mtopsdk.mtop.upload.FileUploadBaseListener;
import mtopsdk.mtop.upload.FileUploadMgr;
import mtopsdk.mtop.upload.domain.UploadFileInfo;

/**
 * 提供日志文件的上传功能，供主动上传以及实时日志上传的封装
 */
public final class LogFileUploader {
    /**
     *
     * @param file need to be uploaded
     * @param listener upload listener
     * @param params upload params
     * @return upload task info
     */
    public static UploadFileInfo uploadFile(String file, FileUploadBaseListener listener, Map<String, String> params){
        UploadFileInfo uploadFile = new UploadFileInfo();
        // zipFile yields null when the log path is unset or an IOException occurs.
        String zipFilePath = zipFile(file);
        if (zipFilePath != null) {
            uploadFile.setFilePath(zipFilePath);
        }else {
            uploadFile.setFilePath(file);
            // The upload still goes ahead with the uncompressed file, and this call only reports
            // that zipping failed.
            TLogResponseUtils.sendResponse(65534, "", "7", params, false, null);
        }
        uploadFile.setBizCode("motu-debug-log");
        Log.i("TLog.LogFileUploader","the file " + uploadFile.getFilePath() + " is addTask to the uploader thread!");

        //上传日志到云端
        FileUploadMgr.getInstance().addTask(uploadFile, listener);
        // Callers keep this object so they can later pass the same task to removeUploadTask.
        return uploadFile;
    }

    /**
     * Using for remove the unfished task!
     * @param uploadFile
     */
    public static void removeUploadTask (UploadFileInfo uploadFile){
        // A null task is ignored, so callers may pass one that was never created.
        if (uploadFile != null) {
            FileUploadMgr.getInstance().removeTask(uploadFile);
        }
    }
    /**
     * Returns the archive's absolute path, or null. The archive file takes the source name plus
     * ".log", and its single entry is named after the source file.
     */
    public static String zipFile(String filePath) {
        File file = new File(filePath);
        BufferedInputStream bis = null;
        ZipOutputStream zos = null;
        FileOutputStream fos = null;
        BufferedOutputStream bos;
        try {
            // With no configured log path, nothing is written and the method falls through to
            // return null.
            if(TLogInitializer.getPath() != null) {
                File tmpFile = new File(TLogInitializer.getPath() + File.separator + "tmp");
                if(!tmpFile.exists())
                    tmpFile.mkdirs();
                TLogUtils.clearDir(tmpFile);
                File zipFile = new File(tmpFile.getAbsolutePath() + File.separator + file.getName() + ".log");
                FileInputStream fis = new FileInputStream(file); //造成两次流，其中FileInputStream是单纯地输入流，而BufferedInputStream是处理流
                bis = new BufferedInputStream(fis);

                byte[] buf = new byte[1024];
                int len;
                fos = new FileOutputStream(zipFile);
                bos = new BufferedOutputStream(fos);
                zos = new ZipOutputStream(bos);

                ZipEntry ze = new ZipEntry(file.getName());
                zos.putNextEntry(ze);
                // Copies in 1 KB chunks; a 2500-byte file is read as 1024, 1024 and 452 bytes,
                // then -1 ends the loop.
                while ((len = bis.read(buf)) != -1) {
                    zos.write(buf, 0, len);
                    zos.flush();

                }
                // Closing here finishes the zip before its path is returned. The finally block
                // closes the streams again, and closeQuietly swallows any error from that.
                bis.close();
                zos.close();
                return zipFile.getAbsolutePath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(bis);
            // zos wraps bos and fos, so closing it closes the whole chain. If an error comes
            // before zos exists, fos is closed directly.
            closeQuietly(zos != null ? zos : fos);
        }
        return null;
    }

    /**
     * Swallows IOException so cleanup in finally cannot replace the method's result with an
     * exception.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

}
