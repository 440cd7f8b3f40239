/*
 * Finds a native framework library and a detection model file, then registers both with MaDecode
 * through AISetupJ and marks the ability initialized. The model is kept in an app-private
 * directory. If it is absent, findMaDetectModelPath starts a background thread that copies it from
 * assets and finishes the setup itself, so the first initInnerAIAbility call can return false
 * while setup completes later. initialized and extracting are atomic flags shared between callers
 * and that thread. unInitInnerAIAbility reverses the setup.
 */
package com.alipay.mobile.mascanengine;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.alipay.ma.MaLogger;
import com.alipay.ma.decode.MaDecode;

import dalvik.system.BaseDexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 内部智能算法管理类
 */
public class InnerAIManager {

    public static final String logTag = "InnerAIManager";

    /**
     * 用来标记是否成功加载了智能算法能力的模型及框架so
     */
    public AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * 智能算法框架So的本地路径
     */
    public String frameworkSoPath;

    /**
     * 智能算法模型的本地路径
     */
    public String maDetectModelPath;

    /**
     * 标记模型文件是否正在后台提取
     */
    private final AtomicBoolean extracting = new AtomicBoolean(false);

    /**
     * NN 算法所需的ProbeCode
     */
    public final String probeCode = "CODEPROBE3";

    /**
     * NN 算法所需的配置
     */
    public final String runtimeConfig = "common:xnnnextgen=1";

    /**
     * 是否支持内部智能算法能力
     */
    public boolean isSupportInnerAI() {
        // Returns true unconditionally, so callers never take the unsupported branch.
        return true;
    }


    /**
     * 初始化内部智能算能力需要的Asset和So
     */
    public boolean initInnerAIAbility(Context context) {
        // Keeps AISetupJ from running again while the ability is already set up.
        if (initialized.get()) {
            return true;
        }
        // Without the framework library, no model lookup or extraction is started at all.
        frameworkSoPath = findNativeLibraryPath("xnn");
        if(TextUtils.isEmpty(frameworkSoPath)) {
            return false;
        }
        maDetectModelPath = findMaDetectModelPath(context);
        MaLogger.d(logTag, "initInnerAIAbility xnnFrameworkSoPath=" + frameworkSoPath + ",xnnMaDetectModelPath=" + maDetectModelPath);
        // A null model path means the file is missing or still being copied; the extraction thread
        // then performs the setup, so false here is not final.
        if (!TextUtils.isEmpty(maDetectModelPath)) {
            MaDecode.AISetupJ(maDetectModelPath,runtimeConfig,frameworkSoPath,"",probeCode);
            initialized.set(true);
            return true;
        }
        return false;
    }

    public final void extractMaDetectModel(Context context,File destFile) {
        // An existing file is never overwritten, and in that case this method does not run the
        // setup.
        if (context == null || destFile == null || destFile.exists()) {
            return;
        }

        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            inputStream = assetManager.open("qr_detect_model");
            fileOutputStream = new FileOutputStream(destFile);
            int count;
            byte[] buffer = new byte[1024];
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            while ((count = inputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, count);
            }
            fileOutputStream.flush();
        } catch (IOException e) {
            MaLogger.e(logTag, "extractMaDetectModel error1:" + e.getMessage());
            // Removes the partial file so a later lookup does not treat a truncated model as
            // present.
            destFile.delete();
            return;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    MaLogger.e(logTag, "extractMaDetectModel error2:" + e.getMessage());
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    MaLogger.e(logTag, "extractMaDetectModel error3:" + e.getMessage());
                }
            }
        }
        // Reached only after a complete copy; the setup reuses the frameworkSoPath that
        // initInnerAIAbility stored before starting the lookup.
        maDetectModelPath = destFile.getAbsolutePath();
        MaDecode.AISetupJ(maDetectModelPath,runtimeConfig,frameworkSoPath,"",probeCode);
        initialized.set(true);
        MaLogger.d(logTag, "extractMaDetectModel async extraSuccess, file path=" + destFile.getAbsolutePath());
    }

    /**
     * 获取智能算法的模型路径
     */
    public final String findMaDetectModelPath(final Context context) {
        if (context == null) {
            return null;
        }
        File modelDir = context.getDir("alipay_scan_sdk",Context.MODE_PRIVATE);
        if(modelDir != null && !modelDir.exists()) {
            modelDir.mkdir();
        }
        if (modelDir == null || !modelDir.isDirectory()) {
            return null;
        }
        final File modelFile = new File(modelDir, "qr_detect_model");
        String qrDetectModelPath = null;
        // An existing file is used only when no copy is running, because during extraction the
        // file exists but is incomplete. The compareAndSet lets just one caller start the thread.
        if (!extracting.get() && modelFile.exists()) {
            MaLogger.d(logTag, "findMaDetectModelPath Success, file path=" + modelFile.getAbsolutePath());
            qrDetectModelPath = modelFile.getAbsolutePath();
        } else if (extracting.compareAndSet(false, true)) {
            //there no files, trigger retrieve file from assets folder
            Thread extraModelThread = new Thread("scanSdk_extraModel") {
                @Override
                public void run() {
                    try {
                        extractMaDetectModel(context,modelFile);
                    } finally {
                        // Cleared even if the copy throws, so a later lookup can retry the
                        // extraction.
                        extracting.set(false);
                    }
                }
            };
            extraModelThread.start();
        }

        // Null while the extraction is pending or has just been started.
        return qrDetectModelPath;
    }

    /**
     * 获取智能算法的本地So路径
     */
    public final String findNativeLibraryPath(String frameworkSoName) {
        if(TextUtils.isEmpty(frameworkSoName)) {
            return null;
        }
        try {
            // findLibrary maps the short name to a platform file name, e.g. "xnn" to libxnn.so,
            // and searches the app's library directories. A non-BaseDexClassLoader fails the cast,
            // which is caught below and yields null.
            String soPath = ((BaseDexClassLoader) InnerAIManager.class.getClassLoader()).findLibrary(frameworkSoName);
            if (!TextUtils.isEmpty(soPath)) {
                if (new File(soPath).exists()) {
                    MaLogger.i(logTag, "so exists:" + soPath);
                } else {
                    MaLogger.i(logTag, "so not exists");
                }
                // The path is returned even when the file is missing on disk; that case is only
                // logged.
                return soPath;
            } else {
                MaLogger.e(logTag, "so not exists");
            }

        } catch (Throwable th) {
            MaLogger.e(logTag, "findNativeLibraryPath error: " + th.getMessage());
        }
        return null;
    }

    /**
     * After the first call, later calls do nothing, and the method returns true in every case.
     */
    public boolean unInitInnerAIAbility() {
        if (initialized.get()) {
            MaDecode.AIUninstallJ();
            initialized.set(false);
            MaLogger.d(logTag, "unInitInnerAIAbility called");
        }
        return true;
    }

}
