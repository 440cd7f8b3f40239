/*
 * Shows a full-screen gesture-pattern lock, optionally preceded by a fingerprint dialog. The lock
 * either records a new pattern, checks the stored one, or checks the old one before recording a
 * replacement. Static launch overloads pack the mode and flags into intent extras. onCreate reads
 * them, may switch the mode depending on whether the user already has a pattern, and sets up texts
 * and the close button. Each finished gesture goes to onComplete, which checks or saves it through
 * PatternLockPresenter and counts failures. Results leave through finishAuth or handleFailedAuth,
 * which post a bus message, call clearVerification on SecurityService and close the screen.
 */
package com.alibaba.aliyun.module.security.patternlock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Size;

import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.security.R;
import com.alibaba.aliyun.module.security.fingerprint.FingerPrintUtils;
import com.alibaba.aliyun.module.security.fingerprint.FingerprintAuthDialog;
import com.alibaba.aliyun.module.security.service.SecurityService;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toast.BigToast;
import com.alibaba.aliyun.uikit.toolkit.StatusBarTool;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.AppTools;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.HashMap;
import java.util.Map;

public class PatternLockAuthActivity extends AliyunBaseActivity implements
        PatternLockView.OnCompleteListener,
        PatternView,
        FingerprintAuthDialog.FingerPrinterListener {

    /**
     * Intent extra keys read back in readIntentExtras; launch writes the same keys, so both sides
     * must change together.
     */
    public static final String KEY_AUTH_TYPE = "347yfsidjf";
    public static final String KEY_USER_ID = "userId";
    /**
     * 强制认证, 认证用户身份, 关闭按钮不可见.
     */
    public static final String KEY_FORCE = "hasfkj34h";

    /**
     * 增加Finger print验证
     */
    public static final String KEY_FP_ONLY = "45h3jksds";

    public static final String KEY_ACTION_INFO = "hgjk345hekj";

    /**
     * Delay passed to markError and clearPassword, so a wrong or accepted pattern stays visible
     * briefly before the view resets.
     */
    public static final int ERROR_DELAY_MS = 800;
    /**
     * Failures allowed in check and change modes; the count comes from the presenter per user, and
     * reaching this value ends the session through handleFailedAuth(false).
     */
    public static final int MAX_FAIL_TIMES = 5;

    /**
     * Shortest first pattern accepted while setting, measured in characters of the string
     * onComplete receives.
     */
    public static final int MIN_LENGTH = 4;

    public PatternLockPresenter presenter;
    public PatternLockView lockView;

    public TextView titleText;
    public ImageView closeButton;

    public TextView hintText;
    public TextView errorText;
    public TextView forgotButton;

    /**
     * One of the PatternAuthType values; readIntentExtras may rewrite it, and onComplete rewrites
     * it again when change mode moves on to setting.
     */
    public int authType;
    public boolean forceAuth;
    public boolean fpOnly;

    public String userId;
    /**
     * Progress in setting mode: 0 waits for the first pattern, 1 waits for the repeat that must
     * equal firstPattern.
     */
    public int step = 0;
    public String firstPattern;

    /**
     * Read by the fingerprint callbacks to decide whether a result enables fingerprint use and how
     * a failure ends the screen.
     */
    public boolean fpEnabled;

    /**
     * Filled by the ARouter Autowired injector; onCreate calls setVerification on it, so injection
     * must have run by then.
     */
    @Autowired
    public SecurityService securityService;
    /**
     * Looked up in onCreate before readIntentExtras, which needs it to fall back to the current
     * user id.
     */
    public AccountService accountService;

    /**
     * Starts the screen for the current user with fingerprint-only mode off.
     */
    public static void launch(Context context, @PatternAuthType int authType, @Size(max = 10) CharSequence actionInfo, boolean forceAuth) {
        launch(context, authType, actionInfo, forceAuth, false);
    }

    /**
     * Lets listeners end the screen; the flag goes straight to finishAuth.
     */
    public static void cancelAuth(PatternLockAuthActivity activity, boolean success) {
        activity.finishAuth(success);
    }

    /**
     * Used by the forgot-pattern dialog; with true it wipes the user's pattern and logs the
     * account out.
     */
    public static void forgotPatternLogout(PatternLockAuthActivity activity, boolean logout) {
        activity.handleFailedAuth(logout);
    }

    public static void launch(Context context, @PatternAuthType int authType, @Size(max = 10) CharSequence actionInfo, boolean forceAuth, boolean fpOnly) {
        launch(context, null, authType, actionInfo, forceAuth, fpOnly);
    }

    /**
     * A null or empty userId is left out of the intent, so readIntentExtras falls back to the
     * current account's uid.
     */
    public static void launch(Context context, String userId, @PatternAuthType int authType, @Size(max = 10) CharSequence actionInfo, boolean forceAuth, boolean fpOnly) {
        Intent intent = new Intent(context, PatternLockAuthActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(KEY_AUTH_TYPE, authType);
        intent.putExtra(KEY_FP_ONLY, fpOnly);
        intent.putExtra(KEY_ACTION_INFO, actionInfo);
        intent.putExtra(KEY_FORCE, forceAuth);
        if (!TextUtils.isEmpty(userId)) {
            intent.putExtra(KEY_USER_ID, userId);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_locus_pattern);
        closeButton = findViewById(R.id.close);
        hintText = findViewById(R.id.toastInfo);
        errorText = findViewById(R.id.errorToast);
        forgotButton = findViewById(R.id.forgotPasswd);
        titleText = findViewById(R.id.title);
        // Forgot pattern first asks for confirmation; only the right button acts, calling
        // handleFailedAuth(true), which clears the pattern, turns off app protection and logs out.
        forgotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialog dialog = CommonDialog.create(PatternLockAuthActivity.this,
                        null,
                        getString(R.string.secutiry_forget_title),
                        getString(R.string.security_forget_content),
                        getString(R.string.security_check_cancel),
                        null,
                        getString(R.string.security_forget_login),
                        new CommonDialog.DialogListener() {
                            @Override
                            public void buttonLClick() {}

                            @Override
                            public void buttonRClick() {
                                forgotPatternLogout(PatternLockAuthActivity.this, true);
                            }
                        });
                dialog.show();
            }
        });

        // Must precede readIntentExtras, which may ask it for the current uid.
        accountService = ARouter.getInstance().navigation(AccountService.class);

        // Runs after the text views and close button are found, since it configures them for the
        // chosen mode.
        readIntentExtras(getIntent());

        presenter = new PatternLockPresenter();
        presenter.attachView(this);

        // Whether the gesture line is drawn is a per-user setting read from the presenter, so the
        // presenter must be attached first.
        lockView = (PatternLockView) findViewById(R.id.locusPatternView);
        lockView.setOnCompleteListener(this)
                .enableTouch(true)
                .setPatternLineAlpha(127)
                .showLocusLine(presenter.isLocusLineShown(userId));

        // Needs the presenter and the resolved userId and authType; in fingerprint-only mode, when
        // isUserSet is false, it closes the screen at once.
        checkAuthPrompt();
        registerLogoutReceiver();
        // Paired with clearVerification in onDestroy and in both exit paths.
        securityService.setVerification();

        StatusBarTool.Companion.initStatusBarStyle(this, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        securityService.clearVerification();
        presenter.detachView();
        firstPattern = null;
        // Removes the logout receiver registered under this class name.
        Bus.getInstance().unregist(this, PatternLockAuthActivity.class.getName());
    }

    private void registerLogoutReceiver() {
        // Closes the screen when the app user logs out elsewhere, without posting any result
        // message.
        Bus.getInstance().regist(this, "logout_app_user", new Receiver(PatternLockAuthActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> stringObjectMap, Bundle extras) {
                finish();
            }
        });
    }

    /**
     * The fingerprint dialog appears when the presenter offers it for this user and mode, or when
     * fpOnly is set. Example: fpOnly true with isUserSet false ends with finishAuth(false), and
     * the pattern is never asked.
     */
    public final void checkAuthPrompt() {
        if (presenter.shouldOfferFingerPrint(userId, authType) || fpOnly) {

            if (FingerPrintUtils.isUserSet(this)) {
                // fpOnly doubles as the dialog's cancelable argument.
                showFingerprintDialog(fpOnly);

            } else if (fpOnly) {
                finishAuth(false);
            }
        }
    }

    public final void readIntentExtras(Intent intent) {
        // A missing mode defaults to checking the existing pattern.
        authType = intent.getIntExtra(KEY_AUTH_TYPE, PatternAuthType.AUTH_IDENTIFY);
        forceAuth = intent.getBooleanExtra(KEY_FORCE, false);
        fpOnly = intent.getBooleanExtra(KEY_FP_ONLY, false);

        userId = intent.getStringExtra(KEY_USER_ID);
        if (TextUtils.isEmpty(userId)) {
            userId = accountService.getCurrentUid();
        }

        CharSequence actionIcon = intent.getCharSequenceExtra(KEY_ACTION_INFO);

        // Corrects the requested mode against stored state. Setting for a user who already has a
        // pattern becomes change, so the old pattern is asked first. Checking a user with no
        // pattern becomes setting, so no check runs against an empty pattern.
        if (authType == PatternAuthType.AUTH_SETTING && PatternLockSession.getInstance().isPatternSet(userId)) {
            authType = PatternAuthType.AUTH_CHANGEAUTH;
        }
        if (authType == PatternAuthType.AUTH_IDENTIFY && !PatternLockSession.getInstance().isPatternSet(userId)) {
            authType = PatternAuthType.AUTH_SETTING;
        }
        
        
        // Check and setting modes hide the close button when forceAuth is set, while change mode
        // always shows it; forgot-pattern is hidden only while setting.
        switch (authType) {
            case PatternAuthType.AUTH_IDENTIFY:                
                if (!TextUtils.isEmpty(actionIcon)) {
                    titleText.setText(actionIcon);
                    titleText.setVisibility(View.VISIBLE);
                }
                if (forceAuth) {
                    closeButton.setVisibility(View.GONE);
                } else {
                    closeButton.setVisibility(View.VISIBLE);
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelAuth(PatternLockAuthActivity.this, false);
                        }
                    });
                }
                hintText.setText(getString(R.string.security_patternlock_hint));
                hintText.setVisibility(View.VISIBLE);
                errorText.setVisibility(View.INVISIBLE);
                forgotButton.setVisibility(View.VISIBLE);
                break;
            case PatternAuthType.AUTH_SETTING:
                TrackUtils.count("Security", "SetGesture_init");

                if (!TextUtils.isEmpty(actionIcon)) {
                    titleText.setText(actionIcon);
                    titleText.setVisibility(View.VISIBLE);
                }
                if (forceAuth) {
                    closeButton.setVisibility(View.GONE);
                } else {
                    closeButton.setVisibility(View.VISIBLE);
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelAuth(PatternLockAuthActivity.this, false);
                        }
                    });
                }
                hintText.setText(getString(R.string.security_patternlock_set_new_first));
                hintText.setVisibility(View.VISIBLE);
                errorText.setVisibility(View.INVISIBLE);
                forgotButton.setVisibility(View.INVISIBLE);
                break;
            case PatternAuthType.AUTH_CHANGEAUTH:
                if (!TextUtils.isEmpty(actionIcon)) {
                    titleText.setText(actionIcon);
                    titleText.setVisibility(View.VISIBLE);
                }
                closeButton.setVisibility(View.VISIBLE);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelAuth(PatternLockAuthActivity.this, false);
                    }
                });
                hintText.setText(getString(R.string.security_patternlock_input_original));
                hintText.setVisibility(View.VISIBLE);
                errorText.setVisibility(View.INVISIBLE);
                forgotButton.setVisibility(View.VISIBLE);
                break;

        }
    }

    @Override
    public void onComplete(String message) {
        // Input is locked while the gesture is handled; every branch that keeps the screen open
        // turns touch back on.
        lockView.enableTouch(false);
        // A null hint and an empty error both hide their text views at the end, so each branch
        // sets only the message it needs.
        String hintInfo = null;
        String errorInfo = "";

        switch (authType) {
            case PatternAuthType.AUTH_SETTING:
                // Example: a 3-character first entry with MIN_LENGTH 4 shows the too-short error
                // and stays at step 0. A 4-character entry is kept as firstPattern, and step moves
                // to 1.
                if (step == 0) {
                    // save the first time pattern
                    if (message.length() < MIN_LENGTH) {
                        errorInfo = getString(R.string.security_patternlock_set_too_short);
                        lockView.markError(ERROR_DELAY_MS);
                    } else {
                        step++;
                        firstPattern = message;
                        hintInfo = getString(R.string.security_patternlock_set_new_second);
                    }
                    lockView.clearPassword(0).enableTouch(true);

                } else {
                    // step == 1
                    if (message.equals(firstPattern)) {
                        // A matching repeat is saved for this user and the screen closes with
                        // finishAuth(true); a mismatch drops firstPattern and restarts from the
                        // first entry.
                        presenter.savePassword(userId, message);
                        finishAuth(true);
                    } else {
                        step = 0;
                        firstPattern = null;
                        lockView.markError(ERROR_DELAY_MS).enableTouch(true);
                        errorInfo = getString(R.string.security_patternlock_set_not_match);
                    }
                }
                break;

            case PatternAuthType.AUTH_CHANGEAUTH:
                // 检查原密码成功，执行set fragment 中
                if (presenter.checkPassword(userId, message)) {
                    // Switching to setting reuses the setting branch for the next gestures; step
                    // is still 0 here, so the next entry is taken as the first new pattern.
                    authType = PatternAuthType.AUTH_SETTING;
                    lockView.clearPassword(ERROR_DELAY_MS).enableTouch(true);
                    hintInfo = getString(R.string.security_patternlock_set_new_first);
                } else {
                    lockView.markError(ERROR_DELAY_MS).enableTouch(true);
                    // Example: the third failure gives failTimes 3, and the message shows 5 - 3 =
                    // 2 tries left; the fifth failure calls handleFailedAuth(false) instead.
                    int failTimes = presenter.incrementErrorNum(userId);
                    if (failTimes < MAX_FAIL_TIMES) {
                        errorInfo = getString(R.string.security_patternlock_validate_fail_times, MAX_FAIL_TIMES - failTimes);
                    } else {
                        handleFailedAuth(false);
                    }
                }
                break;
            case PatternAuthType.AUTH_IDENTIFY:
                if (presenter.checkPassword(userId, message)) {
                    lockView.enableTouch(false);
                    finishAuth(true);

                } else {
                    lockView.markError(ERROR_DELAY_MS).enableTouch(true);
                    // Same counting as change mode; finishAuth resets the counter to 0 when it
                    // runs with true.
                    int failTimes = presenter.incrementErrorNum(userId);
                    if (failTimes < MAX_FAIL_TIMES) {
                        errorInfo = getString(R.string.security_patternlock_validate_fail_times, MAX_FAIL_TIMES - failTimes);
                    } else {
                        handleFailedAuth(false);
                    }
                }
                break;
        }

        // The hint is hidden unless this gesture produced a new one, such as the prompt to repeat
        // the pattern.
        if (TextUtils.isEmpty(hintInfo)) {
            hintText.setVisibility(View.INVISIBLE);
        } else {
            hintText.setText(hintInfo);
            hintText.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(errorInfo)) {
            errorText.setVisibility(View.INVISIBLE);
        } else {
            errorText.setText(errorInfo);
            errorText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts a result on the bus and closes the screen. With true, it sends one message type with
     * null data and resets the user's failure count to 0. With false, it sends the other type
     * carrying code 1001 under the data key. The pattern flows pass true after a match, and false
     * on cancel or back.
     */
    public final void finishAuth(boolean logout) {

        Map<String, Object> data = null;
        String messageType = "";
        if (logout) {
            messageType = "5zs4hdjk3";

        } else {
            messageType = "jfk34nssd";
            data = new HashMap<String, Object>() {
                {
                    put("5hu4gh523defraer", 1001);
                }
            };
        }
        Bus.getInstance().send(this, new Message(messageType, data));

        securityService.clearVerification();
        if (logout) {
            PatternLockSession.getInstance().setLocusErrorNum(userId, 0);
        }
        finish();
    }

    /**
     * Posts code 1002 under the same type that finishAuth(false) uses, then either resets the
     * account or ends the session.
     */
    public final void handleFailedAuth(boolean logout) {


        Bus.getInstance().send(this, new Message("jfk34nssd", new HashMap<String, Object>() {
            {
                put("5hu4gh523defraer", 1002);
            }
        }));

        securityService.clearVerification();
        //logout
        if (logout) {
            // Wipes the stored pattern, turns off app protection for this user and logs the
            // account out.
            PatternLockSession.getInstance().clear(userId, true);
            securityService.setAppProtected(userId, false);
            accountService.logout();
            finish();

        } else {
            // 非当前登录用户的失败退出，仅关Activity不退出App
            if (accountService.getCurrentUid().equals(userId)) {
                AppTools.exitApp("actions_", getString(R.string.security_verify_fail));
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        //按下了后退键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In change mode and unforced check mode, back cancels like the close button and still
            // reaches super. In setting mode and forced check mode it is swallowed, so back cannot
            // leave the screen.
            if (authType == PatternAuthType.AUTH_CHANGEAUTH ||
                    (authType == PatternAuthType.AUTH_IDENTIFY && !forceAuth)) {
                finishAuth(false);
            } else {
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSuccess() {
        // On a fingerprint success in fpEnabled or fpOnly mode, it records that this user uses
        // fingerprint; in every case it then finishes with true.
        if (fpEnabled || fpOnly) {
            BigToast.makeNewText(this, getString(R.string.security_check_fp_enable_success), 1, 0).show();
            PatternLockSession.getInstance().setUseFingerPrint(userId, true);
        }
        finishAuth(true);

    }

    @Override
    public void onFail() {
        // With fpEnabled, a failure still finishes with true after a toast; with fpOnly, it
        // finishes with false. With neither flag set, the pattern screen stays open for a gesture.
        if (fpEnabled) {
            BigToast.makeNewText(this, getString(R.string.security_check_fp_enable_fail), 2, 0).show();
            finishAuth(true);
        }
        if (fpOnly) {
            finishAuth(false);
        }
    }

    /**
     * The cancelable argument travels only in the arguments bundle; setCancelable(false) on the
     * DialogFragment stops back presses and outside taps from dismissing it.
     */
    public final void showFingerprintDialog(boolean cancelable) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("hfkj45hgds", cancelable);
        FingerprintAuthDialog dialog = new FingerprintAuthDialog();
        dialog.setCancelable(false);
        dialog.setArguments(bundle);
        dialog.setFingerPrinterListener(this);
        dialog.show(getSupportFragmentManager(), "fingerprint_dialog");
    }
}
