/*
 * Base source for one library file on disk. Name and path are derived from mTargetSoFile.
 * loadLibrary moves the status from UnPREPARE or PREPARING to PREPARED and then LOADED through
 * System.load. Subclasses set the target, implement prepareSo, and call mPrepareSoCallback when
 * done, which releases a loadLibrary call waiting on a preparation still in progress.
 */
package com.taobao.soloader.impl.sosource;

import com.taobao.soloader.ConfigManager;
import com.taobao.soloader.LogUtils;
import com.taobao.soloader.Monitor;
import com.taobao.soloader.SoLoaderConstants;
import com.taobao.soloader.SoLoaderUtils;
import com.taobao.soloader.SoSource;
import com.taobao.soloader.object.Config;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 从File获取so库
 */
public class FileSoSource extends SoSource {



    public File mTargetSoFile = null;



    public FileSoSource() {
    }

    public FileSoSource( String file ) {
        this.mTargetSoFile = new File(file);
    }

    public FileSoSource( File file ) {
        this.mTargetSoFile = file;
    }

    @Override
    public String soName() {
        // A name is returned only when the file exists; it comes from SoLoaderUtils.cutSoName
        // applied to the file name.
        if(mTargetSoFile != null && mTargetSoFile.exists()){
            return SoLoaderUtils.cutSoName(mTargetSoFile.getName());
        }
        return null;
    }

    @Override
    public void prepareSo() {
        // A missing file leaves the status unchanged instead of marking it FAILED.
        if(mTargetSoFile != null && mTargetSoFile.exists()){
            this.mSoStatus = SoStatus.PREPARED;
        }
    }

    public void setTargetSoFile(File targetSoFile) {
        this.mTargetSoFile = targetSoFile;
    }

    /**
     * Volatile so the callback installed by a waiting thread is seen by the thread that finishes
     * preparation.
     */
    public volatile PrepareSoCallback mPrepareSoCallback ;

    public static interface PrepareSoCallback{
        void finish(boolean result);
    }

    @Override
    public String soPath() {
        if(mTargetSoFile != null){
            return mTargetSoFile.getAbsolutePath();
        }
        return null;
    }
    @Override
    public SoLoaderConstants.SoLoaderError loadLibrary() {
        // An unprepared source is prepared on the calling thread before the load is tried.
        if(this.mSoStatus == SoStatus.UnPREPARE){
            prepareSo();
        }else if(this.mSoStatus == SoStatus.PREPARING){
                {
                    final CountDownLatch lock = new CountDownLatch(1) ;
                    // The new callback is chained rather than replacing the old one. It releases
                    // this latch and then calls the previous callback, so every waiting caller is
                    // released.
                    synchronized (this) {
                        final PrepareSoCallback previous = mPrepareSoCallback;
                        mPrepareSoCallback = new PrepareSoCallback() {
                            @Override
                            public void finish(boolean result) {
                                lock.countDown();
                                if (previous != null) {
                                    previous.finish(result);
                                }
                            }
                        } ;
                    }
                    // Status is checked again after installing the callback. If preparation
                    // finished in between, the callback may never fire, so there is no wait.
                    if(this.mSoStatus == SoStatus.PREPARING){
                        try {
                            Config remoteConfig = ConfigManager.getInstance().getRemoteConfig();
                            // The wait is bounded by the remote config's loadSoWaitTime, or 100 ms
                            // without it. After a timeout the status is still PREPARING, so the
                            // method ends with SO_FILE_NOT_PREPARED.
                            if (!lock.await(remoteConfig != null ? remoteConfig.loadSoWaitTime() : 100, TimeUnit.MILLISECONDS)) {
                                TimeoutException te = new TimeoutException("wait so ready time out");
                                LogUtils.throwAble(te);
                                Monitor.CommitError(SoLoaderConstants.WAIT_SO_READY_TIME_OUT, te);
                            }
                        } catch (InterruptedException e) {
                            // Restores the interrupt flag so callers further up can still see the
                            // interruption.
                            Thread.currentThread().interrupt();
                            lock.countDown();
                            LogUtils.throwAble(e);
                            Monitor.CommitError(SoLoaderConstants.WAIT_SO_READY_TIME_OUT, e);
                        }
                    }
                }
        }
        if(this.mSoStatus == SoStatus.PREPARED){
            try {
                System.load(mTargetSoFile.getAbsolutePath());
            } catch (Throwable e) {
                {
                    // A load error marks the source FAILED and returns a copy of LOAD_SO_FAILED
                    // carrying the stack trace as its message.
                    this.mSoStatus = SoStatus.FAILED;
                    SoLoaderConstants.SoLoaderError errInfo = SoLoaderConstants.LOAD_SO_FAILED.copy();
                    errInfo.msg = SoLoaderUtils.getStackTrace(e);
                    LogUtils.throwAble(e);
                    Monitor.CommitError(errInfo,e);
                    return errInfo;
                }
            }
            this.mSoStatus = SoStatus.LOADED;
        }
        // A repeat call on a loaded source returns SUCCESS without calling System.load again.
        if(this.mSoStatus == SoStatus.LOADED){
            return  SoLoaderConstants.SUCCESS;
        }
        // This is reached for FAILED, for PREPARING after a timeout, and for UnPREPARE when
        // prepareSo did not reach PREPARED.
        SoLoaderConstants.SoLoaderError cc = SoLoaderConstants.SO_FILE_NOT_PREPARED.copy();
        cc.msg ="So file not be prepared";
        return  cc;
    }
    @Override
    public void destroy() {
        super.destroy();
        if(mTargetSoFile != null && mTargetSoFile.exists()){
            // Removes the target file from disk after the base cleanup.
            SoLoaderUtils.deleteDir(mTargetSoFile);
        }
    }

}
