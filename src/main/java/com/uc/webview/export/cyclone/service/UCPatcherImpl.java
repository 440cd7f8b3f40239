/*
 * Provides the UCPatcher service by passing patch work to a native library. Loading the class
 * registers one instance with UCService. patchFile first makes sure the library is loaded and then
 * calls the native patch with the old, new and patch file paths, returning its int result. The
 * load state is static, so the library is loaded only once for the class, and a failed load is
 * remembered.
 */
package com.uc.webview.export.cyclone.service;

import android.content.Context;

import com.taobao.verify.Verifier;
import com.uc.webview.export.cyclone.Constant;
import com.uc.webview.export.cyclone.UCCyclone;
import com.uc.webview.export.cyclone.UCKnownException;
import com.uc.webview.export.cyclone.UCLibrary;
import com.uc.webview.export.cyclone.UCLogger;
import com.uc.webview.export.cyclone.UCService;

/**
 * UCPatcher 的实现类。
 */
@Constant
public class UCPatcherImpl implements UCPatcher {
    static private final String LOG_TAG = "UCPatcherImpl";

    private static boolean mSoIsLoaded = false;
    private static UCKnownException mSoIsLoadedException = null;

    /**
     * 注册服务实现类。
     */
    static {
        // Registration errors are only logged, so loading the class never fails on them.
        try {
            UCService.registerImpl(UCPatcher.class, new UCPatcherImpl());
        } catch (Throwable e) {
            UCLogger logger = UCLogger.create("w", LOG_TAG);
            // The logger can be null, so it is checked before printing.
            if (logger != null)  logger.print("UCPatcherImpl register exception:"+e);
        }
    }

    public UCPatcherImpl() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
    
    @Override
    public int patchFile(Context context, String oldPath, String newPath, String patchPath) {
        // The native method can only run after the library is loaded.
        loadSo(context);
        return patch(oldPath, newPath, patchPath);
    }

    private static synchronized void loadSo(Context context) {
        if (!mSoIsLoaded) {
            // After one failed load, every later call rethrows the same exception without trying
            // again.
            if (mSoIsLoadedException != null) throw mSoIsLoadedException;
            try {
                UCLibrary.load(context,
                        UCCyclone.genFile(context, null, "libdexhook", ".so",
                                24634509L, "97e555d54c59defa9b215b8499e295a7",
                                UCPatcherImplConstant.genCodes()).getAbsolutePath(), null);
            } catch (Throwable e) {
                mSoIsLoadedException = new UCKnownException(e);
                throw mSoIsLoadedException;
            }
            // Set only after the load succeeds, so an exception leaves this false.
            mSoIsLoaded = true;
        }
    }
    
    /**
     * Implemented in the library loaded by loadSo; patchFile returns its result unchanged.
     */
    public static native int patch(String oldSoPath, String newSoPath, String patchFile);

    @Override
    public String toString() {
        // Prints as "UCPatcherImpl.0", because the service version is 0.
        return "UCPatcherImpl."+getServiceVersion();
    }
    
    @Override
    public int getServiceVersion() {
        return 0;
    }

}
