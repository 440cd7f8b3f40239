/*
 * An adapter between FingerprintManager and a Callback. authenticate checks availability,
 * initializes the key's cipher and starts listening with a fresh CancellationSignal, and the
 * system's authentication callbacks are mapped onto Callback methods. Help messages are graded
 * ordinary and authentication errors fatal. A cancelled flag set by cancel suppresses the error
 * the system reports after a cancellation. The callback may be null, and each notification checks
 * it.
 */
package com.alibaba.aliyun.module.security.fingerprint;

import android.Manifest;
import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import com.alibaba.aliyun.module.security.PermissionUtil;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintPresenter extends FingerprintManager.AuthenticationCallback {

    /**
     * An ordinary error is shown and then cleared, while authentication keeps running.
     */
    public static final int ERROR_LEVEL_ORDINARY = 0;

    //FATAL错误对应的错误信息是致命错误，例如发生错误已达到操作的最大次数等。
    public static final int ERROR_LEVEL_FATAL = 1;

    public final FingerprintManager fingerprintManager;
    public final Callback callback;
    /**
     * Non-null only between a successful authenticate and the next cancel.
     */
    public CancellationSignal cancellationSignal;
    /**
     * Set in cancel and cleared in authenticate, so only errors following our own cancellation are
     * ignored.
     */
    public boolean cancelled;

    public FingerprintPresenter(FingerprintManager fingerprintManager, Callback callback) {
        this.fingerprintManager = fingerprintManager;
        this.callback = callback;
    }

    public boolean isFingerprintAvailable() {
        // The permission check goes through PermissionUtil, so PermissionUtil.init must already
        // have run. Short-circuiting means hardware and enrollment are queried only after the
        // permission is granted.
        boolean value = PermissionUtil.simpleCheckPermission(Manifest.permission.USE_FINGERPRINT) &&
                fingerprintManager.isHardwareDetected() &&
                fingerprintManager.hasEnrolledFingerprints();
        return value;
    }

    /**
     * 回调不为空时通知错误
     */
    public final void notifyError(CharSequence errorString, int errorLevel) {
        if (callback != null) {
            callback.onError(errorString, errorLevel);
        }
    }


    /**
     * 开始检测指纹信息
     *
     * @param fingerKey 用于检测的密钥
     * @return true：开始检测 false：无法开始检测
     */
    public boolean authenticate(FingerKey fingerKey) {
        // Short-circuit order matters: initCipher runs only when fingerprint is available and the
        // key is non-null. A null key returns false without touching the cipher.
        if (isFingerprintAvailable() && fingerKey != null && fingerKey.initCipher()) {
            cancellationSignal = new CancellationSignal();
            cancelled = false;
            // The key's CryptoObject ties the authentication to the cipher, and this object
            // receives the system callbacks.
            fingerprintManager.authenticate(fingerKey.getCryptoObject(),
                    cancellationSignal, 0, this, null);
            if (callback != null) {
                callback.onStartListening();
            }
            return true;
        }
        return false;
    }

    /**
     * Safe to call repeatedly: the signal is cleared after the first cancel, so later calls do
     * nothing.
     */
    public void cancel() {
        if (cancellationSignal != null) {
            cancelled = true;
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // For example, after onPause calls cancel, the system's cancellation error is ignored here
        // rather than shown as fatal.
        if (!cancelled) {
            notifyError(errString, ERROR_LEVEL_FATAL);
        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        // Help messages are shown as ordinary errors, so authentication continues.
        notifyError(helpString, ERROR_LEVEL_ORDINARY);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        if (callback != null) {
            callback.onAuthenticated();
        }
    }

    @Override
    public void onAuthenticationFailed() {
        // A finger was read but not matched; the callback decides how to show it while listening
        // goes on.
        if (callback != null) {
            callback.onAuthenticationFailed();
        }
    }

    /**
     * 授权回调
     */
    public interface Callback {
        /**
         * 检测失败
         */
        void onAuthenticationFailed();

        /**
         * 开始检测回调
         */
        void onStartListening();

        /**
         * 检测成功后回调
         */
        void onAuthenticated();

        /**
         * 检测错误回调
         * level=ERROR_LEVEL_ORDINARY普通错误
         * level=ERROR_LEVEL_FATAL致命错误
         */
        void onError(CharSequence errorString, int errorLevel);
    }

}
