/*
 * Implements the security service behind the pattern lock. It launches PatternLockAuthActivity to
 * set, reset or verify a pattern and to turn fingerprint on, then reports the outcome through two
 * event-bus receivers registered in init. Callers queue one-shot callbacks in verifyCallbacks,
 * which the success or failure event drains, while resultListeners stay registered and hear every
 * outcome. A flag marks a verification in progress, so a repeat request finishes the open lock
 * screens before relaunching. Activities record themselves in an insertion-ordered multimap whose
 * newest entry is treated as the top screen, and init must run first because it supplies the
 * context and storage that launches and flag reads use.
 */
package com.alibaba.aliyun.module.security.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.security.PermissionUtil;
import com.alibaba.aliyun.module.security.R;
import com.alibaba.aliyun.module.security.SecurityBox;
import com.alibaba.aliyun.module.security.SecurityStorage;
import com.alibaba.aliyun.module.security.fingerprint.FingerPrintUtils;
import com.alibaba.aliyun.module.security.patternlock.PatternLockAuthActivity;
import com.alibaba.aliyun.module.security.patternlock.PatternLockSession;
import com.alibaba.aliyun.module.security.service.SecurityService;
import com.alibaba.aliyun.module.security.service.callback.SecurityCallback;
import com.alibaba.aliyun.module.security.service.enums.CheckType;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.utils.app.TrackUtils;
import com.google.common.collect.LinkedHashMultimap;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

@Route(path = "/security/service")
public class SecurityServiceImpl implements SecurityService {
    /**
     * One-shot callbacks waiting for the next success or failure event; the bus receivers call
     * each of them once and then empty the list.
     */
    public List<SecurityCallback> verifyCallbacks = new ArrayList<SecurityCallback>();
    /**
     * Maps an activity's simple class name to weak references of its instances; entries() keeps
     * overall insertion order, so the last entry is the most recently recorded activity. Each put
     * wraps a fresh WeakReference, and WeakReference compares by identity, so recording the same
     * activity twice yields two entries.
     */
    public LinkedHashMultimap<String, WeakReference<Activity>> activityRecords = LinkedHashMultimap.create(16, 3);
    /**
     * Set when a pattern verification is launched or by setVerification, and cleared only through
     * clearVerification; reShowVerification reads it to decide whether open lock screens must be
     * finished first.
     */
    public AtomicBoolean verificationInProgress = new AtomicBoolean(false);
    /**
     * Assigned in init; launching activities, string lookups and fingerprint checks all use it.
     */
    public Context context;
    /**
     * Taken from SecurityBox at the end of init; isAppProtected and setAppProtected read and write
     * through it, so init must have run before they are called.
     */
    public SecurityStorage storage;

    /********************************** 密码锁相关 ******************************************/

    public static final String KEY_IF_CONSOLE_PROTECTED = "fh5jh4gidfgfhjk566jk4";
    /**
     * Long-lived listeners told of every success or failure event; unlike verifyCallbacks they are
     * never cleared by the receivers and stay until removeSecurityResultListener.
     */
    public List<SecurityCallback> resultListeners = new ArrayList<SecurityCallback>();

    /**
     * Verify.
     *
     * @param buId          the bu id
     * @param userName      userName
     * @param checkType     the check type
     * @param forceTryLogin force to start trylogin activity directly if user check fail.
     * @param callback      the callback
     */
    @Override
    public synchronized void verification(String userName, CheckType checkType, String buId, boolean forceTryLogin,
                                          SecurityCallback callback) {
        TrackUtils.count("Security", "VerifyTrigger");
        // The callback is queued here and null is passed on below, so reShowVerification does not
        // queue it a second time.
        verifyCallbacks.add(callback);

        reShowVerification(userName, checkType, buId, forceTryLogin, null);
    }

    /**
     * ReShowVerification. If a verification is already in progress, all pattern password activities are finished first.
     *
     * @param buId          The business ID
     * @param userName      The user name.
     * @param checkType     Check type
     * @param forceTryLogin Force to start trylogin activity directly if user check fail.
     * @param callback      the callback
     */
    @Override
    public synchronized void reShowVerification(String userName, CheckType checkType, String buId, boolean forceTryLogin,
                                                SecurityCallback callback) {
        if (callback != null) {
            verifyCallbacks.add(callback);
        }
        // With a verification already showing, the open PatternLockAuthActivity screens are
        // finished before a new one is launched, so one lock screen serves all queued callbacks.
        if (verificationInProgress.get()) {
            resetAndShowVerification(userName, checkType, buId, forceTryLogin);
        } else {
            showVerification(userName, checkType, buId, forceTryLogin);
        }
    }

    @Override
    public boolean isVerification() {
        return verificationInProgress.get();
    }

    @Override
    public void setVerification() {
        verificationInProgress.set(true);
    }

    @Override
    public void addSecurityResultListener(SecurityCallback listener) {
        resultListeners.add(listener);
    }

    @Override
    public void removeSecurityResultListener(SecurityCallback listener) {
        resultListeners.remove(listener);
    }

    @Override
    public void addActivityRecord(Activity activity) {
        if (activityRecords == null) {
            activityRecords = LinkedHashMultimap.create(16, 3);
        }
        activityRecords.put(activity.getClass().getSimpleName(), new WeakReference<Activity>(activity));
    }

    @Override
    public Activity getTopActivityRecord() {
        Activity lastElement = null;
        if (activityRecords != null && !activityRecords.isEmpty()) {
            // Only the newest entry decides the result; if its activity has been collected the
            // method returns null rather than falling back to an older record.
            Map.Entry<String, WeakReference<Activity>> entry = lastEntry(activityRecords);
            if (entry.getValue().get() != null) {
                lastElement = entry.getValue().get();
            }
        }
        return lastElement;
    }

    @Override
    public boolean deleteActivityRecord(Activity activity) {
        if (activityRecords == null) {
            return false;
        }
        boolean isDeleted = false;
        // Only instances recorded under the same simple class name are searched, and a match
        // requires the very same activity object.
        Set<WeakReference<Activity>> set = activityRecords.get(activity.getClass().getSimpleName());
        WeakReference<Activity> weakReference = null;
        for (Iterator<WeakReference<Activity>> iterator = set.iterator(); iterator.hasNext(); ) {
            weakReference = iterator.next();
            if (weakReference.get() != null && weakReference.get() == activity) {
                break;
            }
            // Reset on every non-matching pass so that a loop ending without a match leaves null
            // and nothing is removed; records whose activity was collected are skipped and stay in
            // place.
            weakReference = null;
        }
        if (weakReference != null) {
            activityRecords.remove(activity.getClass().getSimpleName(), weakReference);
            isDeleted = true;
        }
        return isDeleted;
    }

    @Override
    public boolean isProtectActivityShow(String userName) {
        if (activityRecords == null || activityRecords.isEmpty()) {
            return false;
        }
        Map.Entry<String, WeakReference<Activity>> lastEntry = lastEntry(activityRecords);
        String activityName = lastEntry.getKey();
        // True only when the most recently recorded activity is a PatternLockAuthActivity,
        // compared by simple class name ignoring case.
        return activityName.equalsIgnoreCase(PatternLockAuthActivity.class.getSimpleName());
    }

    /**
     * @return true if a pattern lock activity is recorded but is not the top record
     */
    public final boolean isAuthActivityBelowTop() {
        if (activityRecords == null || activityRecords.isEmpty()) {
            return false;
        }
        String topName = lastEntry(activityRecords).getKey();
        String authName = PatternLockAuthActivity.class.getSimpleName();
        // Example: records added as Main, PatternLockAuthActivity, Detail give true here because
        // the lock screen is recorded but Detail is newest, while isAuthActivityOnTop gives false
        // for the same records.
        return activityRecords.containsKey(authName) && !topName.equalsIgnoreCase(authName);
    }

    /**
     * @return true if a pattern lock activity is recorded and is the top record
     */
    public final boolean isAuthActivityOnTop() {
        if (activityRecords == null || activityRecords.isEmpty()) {
            return false;
        }
        String topName = lastEntry(activityRecords).getKey();
        String authName = PatternLockAuthActivity.class.getSimpleName();
        return activityRecords.containsKey(authName) && topName.equalsIgnoreCase(authName);
    }

    @Override
    public void clearVerification() {
        verificationInProgress.set(false);
    }

    @Override
    public boolean isFingerprintEnable(String userName) {
        return PatternLockSession.getInstance().shouldUseFingerPrint(userName);
    }

    @Override
    public void enableFingerprint(String userName, boolean enable, SecurityCallback callback) {
        // Enabling when already enabled succeeds at once; otherwise the callback is queued and the
        // lock screen is launched with its last flag set, so the result arrives later through the
        // bus receivers. Disabling writes the setting and succeeds at once.
        if (enable) {
            if (isFingerprintEnable(userName)) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            } else {
                if (callback != null) {
                    verifyCallbacks.add(callback);
                }
                // launch type 3
                PatternLockAuthActivity.launch(context, userName, 3, null, false, true);
            }
        } else {
            PatternLockSession.getInstance().setUseFingerPrint(userName, false);
            if (callback != null) {
                callback.onSuccess(null);
            }
        }
    }

    @Override
    public boolean isPatternTrackEnable(String userName) {
        return PatternLockSession.getInstance().shouldShowLocusLine(userName);
    }

    @Override
    public void enablePatternTrack(String userName, boolean enable) {
        PatternLockSession.getInstance().setShowLocusLine(userName, enable);
    }

    /**
     * Walks every entry because LinkedHashMultimap gives no direct access to its last one;
     * entries() iterates in the order entries were added, so the loop ends on the newest. Returns
     * null for a null or empty multimap, and the cost grows with the number of records.
     */
    public final <K, V> Map.Entry<K, V> lastEntry(LinkedHashMultimap<K, V> activityRecords) {
        if (activityRecords == null) {
            return null;
        }
        Set<Map.Entry<K, V>> entrySet = activityRecords.entries();
        Map.Entry<K, V> lastEntry = null;
        for (Map.Entry<K, V> entry : entrySet) {
            lastEntry = entry;
        }
        return lastEntry;
    }

    @Override
    public boolean isFingerprintSet(String userId) {
        // Answered by FingerPrintUtils from the context alone.
        return FingerPrintUtils.isUserSet(context);
    }

    @Override
    public boolean isFingerprintSupport() {
        try {
            // Requires hardware support and that SecurityGuard's root detection reports no root;
            // any exception from either check yields false.
            return FingerPrintUtils.isHardWareSupport(context) &&
                    !SecurityGuardManager.getInstance(context).getRootDetectComp().isRoot();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * @param forceTryLogin Force to start trylogin activity directly if user check fail.
     */
    public final void showVerification(String userName, CheckType checkType, String buId, boolean forceTryLogin) {
        // Only PATTERN is handled; any other check type throws a RuntimeException carrying a
        // localized message. The flag is set before the launch so a call arriving while the screen
        // opens already sees a verification in progress.
        switch (checkType) {
            case PATTERN:
                verificationInProgress.set(true);
                // launch type 2: verification
                PatternLockAuthActivity.launch(context, userName, 2, buId, forceTryLogin, false);
                break;
            default:
                throw new RuntimeException(context.getString(R.string.security_no_support));
        }
    }

    public final void resetAndShowVerification(String userName, CheckType checkType, String buId, boolean forceTryLogin) {
        finishAuthActivities();
        showVerification(userName, checkType, buId, forceTryLogin);
    }

    public final void finishAuthActivities() {
        // References whose activity was collected give null, which fails the instanceof test and
        // is skipped; records are not removed here.
        Set<Map.Entry<String, WeakReference<Activity>>> entrySet = activityRecords.entries();
        for (Iterator<Map.Entry<String, WeakReference<Activity>>> iterator = entrySet.iterator(); iterator.hasNext(); ) {
            Activity activity = iterator.next().getValue().get();
            if (activity instanceof PatternLockAuthActivity) {
                // 关闭密码锁验证页面
                activity.finish();
            }
        }
    }

    @Override
    public void init(Context context) {
        // Order matters: storage is read only after SecurityBox has been initialised, and the
        // receivers are registered with the context stored just above.
        this.context = context;
        PermissionUtil.init(context);
        SecurityGuardManager.getInitializer().initialize(context);
        SecurityBox.getInstance().init(context);
        registerBusReceivers();
        this.storage = SecurityBox.getInstance().getSecurityStorage();
    }

    @Override
    public boolean isAppProtected(AccountService accountService) {
        // A missing service or a logged-out account counts as unprotected; otherwise the current
        // uid is used as the user name.
        if (accountService == null || !accountService.isLogin()) {
            return false;
        }
        return isAppProtected(accountService.getCurrentUid());
    }

    @Override
    public boolean isAppProtected(String userName) {
        // The flag lives under the constant key prefixed by the user name, or under the bare key
        // for a null or empty name. Only a stored value equal to "true" ignoring case counts, so a
        // missing entry reads as false; for example user "u1" is looked up under "u1" followed by
        // the key.
        if (TextUtils.isEmpty(userName)) {
            return "true".equalsIgnoreCase(storage.getString(KEY_IF_CONSOLE_PROTECTED));
        } else {
            return "true".equalsIgnoreCase(storage.getString(userName + KEY_IF_CONSOLE_PROTECTED));
        }
    }

    /**
     * @param protect 设置是否启用密码锁功能
     */
    @Override
    public void setAppProtected(String userName, boolean protect) {
        // String.valueOf stores "true" or "false", the form isAppProtected compares against.
        if (TextUtils.isEmpty(userName)) {
            storage.putString(KEY_IF_CONSOLE_PROTECTED, String.valueOf(protect));
        } else {
            storage.putString(userName + KEY_IF_CONSOLE_PROTECTED, String.valueOf(protect));
        }
    }

    @Override
    public void clear(String userName) {
        //清除storage中标志密码状态的字段
        PatternLockSession.getInstance().clear(userName, false);
        // After the pattern session is cleared, the protection flag is written as false under the
        // same key scheme setAppProtected uses.
        setAppProtected(userName, false);
    }

    private void registerBusReceivers() {

        // 通知回调成功，并清空待处理的验证回调
        Bus.getInstance().regist(context, "5zs4hdjk3", new Receiver(this.getClass().getName()) {
            @Override
            public void onReceiver(Map<String, Object> params, Bundle bundle) {
                if (!verifyCallbacks.isEmpty()) {
                    for (SecurityCallback callback : verifyCallbacks) {
                        callback.onSuccess(null);
                    }
                    verifyCallbacks.clear();
                }
                if (!resultListeners.isEmpty()) {
                    for (SecurityCallback listener : resultListeners) {
                        listener.onSuccess(null);
                    }
                }
            }
        });

        // 通知回调失败，并清空待处理的验证回调
        Bus.getInstance().regist(context, "jfk34nssd", new Receiver(this.getClass().getName()) {
            @Override
            public void onReceiver(Map<String, Object> params, Bundle bundle) {
                if (!verifyCallbacks.isEmpty()) {
                    for (SecurityCallback callback : verifyCallbacks) {
                        callback.onFail(params.get("5hu4gh523defraer"));
                    }
                    verifyCallbacks.clear();
                }

                if (!resultListeners.isEmpty()) {
                    for (SecurityCallback listener : resultListeners) {
                        listener.onFail(params.get("5hu4gh523defraer"));
                    }
                }
            }
        });
    }

    @Override
    public boolean isPatternSet(String userName) {
        return PatternLockSession.getInstance().isPatternSet(userName);
    }

    @Override
    public synchronized void setPattern(String userName, SecurityCallback callback) {
        // Queued only when non-null; the outcome is delivered later by the bus receivers
        // registered in init.
        if (callback != null) {
            verifyCallbacks.add(callback);
        }
        // launch type 1: set pattern
        PatternLockAuthActivity.launch(context, userName, 1, null, false, false);
    }

    @Override
    public synchronized void resetPattern(String userName, SecurityCallback callback) {
        // Same queueing as setPattern, but the lock screen is launched with type 3 instead of 1.
        if (callback != null) {
            verifyCallbacks.add(callback);
        }
        // launch type 3
        PatternLockAuthActivity.launch(context, userName, 3, null, false, false);
    }
}
