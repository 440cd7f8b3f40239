/*
 * Wraps a library file from the test directory. Its target is a file of the same name in the
 * default target directory. prepareSo copies the file there unless remote config is in use, sets
 * the status from whether the target exists, and reports the outcome through mPrepareSoCallback so
 * that a waiting loadLibrary can continue.
 */
package com.taobao.soloader.impl.sosource;

import android.text.TextUtils;

import com.taobao.soloader.ConfigManager;
import com.taobao.soloader.SoLoaderUtils;

import java.io.File;

public class CopyFileSoSource extends FileSoSource {
    public final File srcSoFile ;

    public CopyFileSoSource( File srcSoFile ) {
        this.srcSoFile = srcSoFile;
        if(srcSoFile != null && srcSoFile.exists()){
            // If the source is missing or the target directory is empty, mTargetSoFile stays
            // unset.
            String targetSoDir = ConfigManager.getInstance().getDefaultTargetSoDir();
            if(!TextUtils.isEmpty(targetSoDir)){
               this.setTargetSoFile(new File(targetSoDir,srcSoFile.getName()));
            }
        }
    }

    @Override
    public void prepareSo() {
        // A call made while preparation is in progress returns at once instead of copying twice.
        if(this.mSoStatus == SoStatus.PREPARING){
            return;
        }
        this.mSoStatus = SoStatus.PREPARING;
        if(srcSoFile != null && srcSoFile.exists()){
            //when open remote config,do not copy
            if(!ConfigManager.getInstance().use_remote_config()){
                try {
                    // A copy failure is only printed. The result is decided by whether the target
                    // exists afterwards, so an older copy still counts as prepared.
                    SoLoaderUtils.copyFileWithException(srcSoFile,mTargetSoFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(mTargetSoFile.exists()){
                this.mSoStatus = SoStatus.PREPARED;
                //回调文件准备完毕，通知检查全部文件是否准备OK
                if(mPrepareSoCallback != null)
                    mPrepareSoCallback.finish(true);
            } else {
                this.mSoStatus = SoStatus.FAILED;
                //回调文件准备完毕，通知检查全部文件是否准备OK
                if(mPrepareSoCallback != null)
                    mPrepareSoCallback.finish(false);
            }
        } else {
            this.mSoStatus = SoStatus.FAILED;
            this.mSoStatus.msg = "src so file is not exist" ;
            //回调文件准备完毕，通知检查全部文件是否准备OK
            if(mPrepareSoCallback != null)
                mPrepareSoCallback.finish(false);
        }

    }
}
