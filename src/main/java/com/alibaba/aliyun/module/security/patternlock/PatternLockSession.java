/*
 * Keeps pattern-lock settings in the security storage, keyed per account: each value lives under
 * loginId followed by a fixed key, or under the bare key when loginId is null or empty. The
 * password, the wrong-attempt count and two boolean flags are read, written and cleared through
 * paired methods. One process-wide instance is shared through getInstance. Boolean flags are
 * stored as the strings "true" or "false" and read back by string comparison.
 */
package com.alibaba.aliyun.module.security.patternlock;

import android.text.TextUtils;

import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.security.SecurityBox;
import com.alibaba.aliyun.module.security.SecurityStorage;
import com.alibaba.android.arouter.launcher.ARouter;

public class PatternLockSession {
    /**
     * Both fields are filled when the single instance is built, which happens on the first
     * getInstance call.
     */
    public SecurityStorage storage = SecurityBox.getInstance().getSecurityStorage();
    public AccountService accountService = ARouter.getInstance().navigation(AccountService.class);

    /**
     * Holder idiom: the nested class is initialized only on first access, and class initialization
     * runs once, so one PatternLockSession is created.
     */
    public static class SingletonHolder {
        public static PatternLockSession INSTANCE = new PatternLockSession();
    }

    public static PatternLockSession getInstance() {
        return PatternLockSession.SingletonHolder.INSTANCE;
    }

    /**
     * Per-account keys are these constants prefixed with the loginId, e.g. loginId "abc" gives
     * "abcKEY_PASSWORD"; a null or empty loginId uses the constant alone.
     */
    public static final String PASSWORD_KEY = "KEY_PASSWORD";
    public static final String LOCUS_ERROR_NUM_KEY = "KEY_LOCUS_ERROR_NUM";
    public static final String SHOW_LOCUS_LINE_KEY = "KEY_SHOW_LOCUS_LINE";
    public static final String SHOW_FINGER_PRINT_KEY = "KEY_SHOW_FINGER_PRINT";

    private PatternLockSession() {
    }

    public int getLocusErrorNum(String loginId) {
        // TextUtils.isEmpty is true for both null and "", so either selects the bare key.
        return TextUtils.isEmpty(loginId) ? storage.getInt(LOCUS_ERROR_NUM_KEY) : storage.getInt(loginId + LOCUS_ERROR_NUM_KEY);
    }

    public void setLocusErrorNum(String loginId, int newError) {
        if (TextUtils.isEmpty(loginId)) {
            storage.putInt(LOCUS_ERROR_NUM_KEY, newError);
        } else {
            storage.putInt(loginId + LOCUS_ERROR_NUM_KEY, newError);
        }
    }

    /**
     * Does nothing unless clearPassword is true; then it removes all four entries for that
     * account, or the four bare entries for an empty loginId.
     */
    public void clear(String loginId, boolean clearPassword) {
        if (clearPassword) {
            if (TextUtils.isEmpty(loginId)) {
                storage.removeString(PASSWORD_KEY);
                storage.removeInt(LOCUS_ERROR_NUM_KEY);
                storage.removeString(SHOW_LOCUS_LINE_KEY);
                storage.removeString(SHOW_FINGER_PRINT_KEY);
            } else {
                storage.removeString(loginId + PASSWORD_KEY);
                storage.removeInt(loginId + LOCUS_ERROR_NUM_KEY);
                storage.removeString(loginId + SHOW_LOCUS_LINE_KEY);
                storage.removeString(loginId + SHOW_FINGER_PRINT_KEY);
            }
        }

    }

    /**
     * For a non-empty loginId the per-account password is read first; when that is empty, a
     * password kept under the bare key is used instead and moved to the per-account key.
     */
    public String getPassword(String loginId) {
        if (!TextUtils.isEmpty(loginId)) {
            String string = storage.getString(loginId + PASSWORD_KEY);
            if (TextUtils.isEmpty(string)) {
                string = storage.getString(PASSWORD_KEY);
                if (!TextUtils.isEmpty(string)) {
                    // After the move the bare entry is gone, so only the first account to read it
                    // takes it over; later reads for that account find it under its own key.
                    storage.putString(loginId + PASSWORD_KEY, string);
                    storage.removeString(PASSWORD_KEY);
                }
            }
            return string;
        }

        // An empty loginId always yields null here, even though setPassword writes the bare key in
        // that case.
        return null;
    }

    public boolean isPatternSet(String loginId) {
        // Calling this can move a bare-key password to the account, because getPassword does.
        return !TextUtils.isEmpty(getPassword(loginId));
    }

    public void setPassword(String loginId, String pwd) {
        if (TextUtils.isEmpty(loginId)) {
            storage.putString(PASSWORD_KEY, pwd);
        } else {
            storage.putString(loginId + PASSWORD_KEY, pwd);
        }
    }

    public void setShowLocusLine(String loginId, boolean show) {
        if (TextUtils.isEmpty(loginId)) {
            // The flag is kept as the text "true" or "false", not as a boolean entry.
            storage.putString(SHOW_LOCUS_LINE_KEY, String.valueOf(show));
        } else {
            storage.putString(loginId + SHOW_LOCUS_LINE_KEY, String.valueOf(show));
        }
    }

    public void setUseFingerPrint(String loginId, boolean use) {
        if (TextUtils.isEmpty(loginId)) {
            storage.putString(SHOW_FINGER_PRINT_KEY, String.valueOf(use));
        } else {
            storage.putString(loginId + SHOW_FINGER_PRINT_KEY, String.valueOf(use));
        }
    }


    public boolean shouldShowLocusLine(String loginId) {
        if (TextUtils.isEmpty(loginId)) {
            // Anything other than a case-insensitive "true", including a null value, reads as
            // false.
            return "true".equalsIgnoreCase(storage.getString(SHOW_LOCUS_LINE_KEY));
        } else {
            return "true".equalsIgnoreCase(storage.getString(loginId + SHOW_LOCUS_LINE_KEY));
        }
    }

    public boolean shouldUseFingerPrint(String loginId) {
        if (TextUtils.isEmpty(loginId)) {
            return "true".equalsIgnoreCase(storage.getString(SHOW_FINGER_PRINT_KEY));
        } else {
            return "true".equalsIgnoreCase(storage.getString(loginId + SHOW_FINGER_PRINT_KEY));
        }
    }
}
