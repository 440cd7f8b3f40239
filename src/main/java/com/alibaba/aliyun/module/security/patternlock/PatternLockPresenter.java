/*
 * Bridges a pattern-lock screen to the shared PatternLockSession storage: attachView binds the
 * view and fetches the singleton session, and every other method reads or writes per-account
 * values through it. It keeps the wrong-attempt counter, compares entered patterns with the stored
 * one and decides whether fingerprint unlock is offered.
 */
package com.alibaba.aliyun.module.security.patternlock;

import com.alibaba.aliyun.module.security.PermissionUtil;

public class PatternLockPresenter implements RePresenter<PatternView> {
    public PatternView view;

    public PatternLockSession session;

    @Override
    public void attachView(PatternView view) {
        // Every other method uses session, so attachView must run before any of them; detachView
        // clears only the view and leaves session set.
        session = PatternLockSession.getInstance();
        this.view = view;
    }

    /**
     * Reads, adds one, writes back and returns the new count, e.g. a stored 2 becomes 3 and 3 is
     * returned.
     */
    public int incrementErrorNum(String loginId) {
        int currentNum = session.getLocusErrorNum(loginId);
        ++currentNum;
        session.setLocusErrorNum(loginId, currentNum);
        return currentNum;
    }

    public boolean checkPassword(String loginId, String secrets) {
        if (secrets == null) {
            return false;
        }
        // Also false when nothing is stored; for an empty loginId getPassword returns null without
        // reading storage.
        return secrets.equals(session.getPassword(loginId));
    }

    public boolean shouldOfferFingerPrint(String loginId, int currentAction) {
        // Only an action value of 2 can offer fingerprint; it then needs both the stored
        // per-account flag and the granted permission.
        if (currentAction != 2) {
            return false;
        }

        return isFingerPrintEnabled(loginId)
               && PermissionUtil.simpleCheckPermission("android.permission.USE_FINGERPRINT");
    }

    @Override
    public void detachView() {
        view = null;
    }

    public boolean isLocusLineShown(String loginId) {
        return session.shouldShowLocusLine(loginId);
    }

    public boolean isFingerPrintEnabled(String loginId) {
        return session.shouldUseFingerPrint(loginId);
    }

    public void savePassword(String loginId, String currentPassword) {
        session.setPassword(loginId, currentPassword);
        // Saving a pattern also resets the wrong-attempt counter to zero.
        session.setLocusErrorNum(loginId, 0);
    }
}
