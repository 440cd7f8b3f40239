/*
 * Source for a single .so patch fetched over HTTP. prepareSo reuses soFile when it already passes
 * PatchObjectFileCheck against the patch object. Otherwise it deletes the file, downloads it again
 * and checks it. The path is exposed only while the file still passes that check.
 */
package com.taobao.soloader.impl.sosource;

import android.text.TextUtils;

import com.taobao.soloader.SoLoaderConstants;
import com.taobao.soloader.SoLoaderUtils;
import com.taobao.soloader.object.PatchObject;

import java.io.File;

public class HttpSoSource extends FileSoSource {
    public File soFile = null;
    //保存http请求的对象
    public PatchObject soObject = null;
    public HttpSoSource(PatchObject patchObject) {
        this.soObject = patchObject;
    }

    public File getSoFile() {
        return soFile;
    }

    public PatchObject getSoObject() {
        return soObject;
    }



    @Override
    public void prepareSo() {
        // Without a patch object the status is left unchanged.
        if(soObject == null) return;
        if(this.mSoStatus == SoStatus.PREPARING){
            return;
        }
        this.mSoStatus = SoStatus.PREPARING;
        if(TextUtils.isEmpty(soObject.downloadUrl)) {
            this.mSoStatus = SoStatus.FAILED;
            return;
        }
        // With no local file to download into, preparation fails at once.
        if(soFile == null){
            this.mSoStatus = SoStatus.FAILED;
            this.mSoStatus.msg = "";
            return;
        }

        // The runnable is run directly on the calling thread, so prepareSo blocks for the whole
        // download.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    SoLoaderUtils.downloadToFile(soObject.downloadUrl,soFile);
                    // PREPARED is set only after the downloaded file passes the check against the
                    // patch object; a mismatched download is marked FAILED.
                    if(SoLoaderUtils.PatchObjectFileCheck(soObject,soFile) == SoLoaderConstants.SUCCESS) {
                        HttpSoSource.this.mSoStatus = SoStatus.PREPARED;
                    } else {
                        HttpSoSource.this.mSoStatus = SoStatus.FAILED;
                    }
                } catch (Exception e) {
                    HttpSoSource.this.mSoStatus = SoStatus.FAILED;
                    HttpSoSource.this.mSoStatus.msg = SoLoaderUtils.getStackTrace(e);
                    e.printStackTrace();
                }
            }
        };
        // A file that already passes the check skips the download. An invalid or partial file is
        // deleted first so the download starts clean.
        if(SoLoaderUtils.PatchObjectFileCheck(soObject,soFile) == SoLoaderConstants.SUCCESS){
            HttpSoSource.this.mSoStatus = SoStatus.PREPARED;
        }else{
            SoLoaderUtils.deleteDir(soFile);
            runnable.run();
        }

    }
    @Override
    public String soPath() {
        // The file is checked again on every call, so the path becomes null if the file is later
        // changed or removed.
        if(SoLoaderConstants.SUCCESS == SoLoaderUtils.PatchObjectFileCheck(soObject,soFile)){
           return soFile.getAbsolutePath();
        }
        return null;
    }



 }
