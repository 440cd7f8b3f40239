/*
 * A retained DialogFragment that drives fingerprint authentication through FingerprintPresenter
 * and renders its callbacks. onCreate builds the presenter and the FingerKey, and onCreateView
 * wires the buttons and shows the touch prompt. onResume starts authentication and onPause cancels
 * it, so listening runs only while the dialog is resumed. An error shows a warning that
 * ResetHintTask reverts after a second, closing the dialog if the error was fatal. Success shows a
 * success icon, notifies the listener and dismisses after a short delay.
 */
package com.alibaba.aliyun.module.security.fingerprint;

import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alibaba.aliyun.module.security.R;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintAuthDialog extends DialogFragment
        implements FingerprintPresenter.Callback {

    public static final String LOG_TAG = "fp";
    /**
     * How long an error message stays before ResetHintTask restores the touch prompt.
     */
    public static final long ERROR_DELAY_MS = 1000;
    /**
     * Delay between showing the success state and dismissing the dialog.
     */
    public static final long SUCCESS_DELAY_MS = 800;

    /**
     * Argument key for the boolean read in onCreate. Arguments must be set, because onCreate reads
     * them without a null check.
     */
    public static final String KEY_FPONLY = "hfkj45hgds";

    public Button cancelButton;
    public Button secondButton;
    /**
     * Assigned in onCreateView. Both dismissDelayed and showTouchPrompt use it, so they need the
     * view to exist.
     */
    public View container;

    public ImageView iconView;
    public TextView statusText;

    /**
     * Stays null if FingerKey construction failed. presenter.authenticate then returns false, and
     * onResume shows the fatal init error.
     */
    public FingerKey fingerKey;
    public FingerprintPresenter presenter;
    public boolean fingerprintOnly;

    /**
     * May be null; each call site checks it before notifying.
     */
    public FingerPrinterListener listener;

    public interface FingerPrinterListener {
        /**
         * 兼容成功回调
         */
        void onSuccess();

        /**
         * 兼容失败回调
         */
        void onFail();
    }

    public FingerprintAuthDialog setFingerPrinterListener(FingerPrinterListener listener) {
        this.listener = listener;
        // Returns the dialog itself so the setter can be chained after construction.
        return FingerprintAuthDialog.this;
    }

    /**
     * 用延迟取代手动调用来关闭对话框
     *
     * @param delay 延迟的毫秒数
     */
    public final void dismissDelayed(long delay) {
        // Posted on the container's handler. The runnable dismisses only while still attached to
        // an activity, and allows state loss so it can run after state is saved.
        container.postDelayed((new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    dismissAllowingStateLoss();
                }
            }
        }), delay);
    }

    /**
     * One shared instance is used. onError removes any pending run before reposting, so only the
     * latest error's level decides whether the dialog closes. For example, an ordinary error
     * followed within a second by a fatal one runs only the fatal reset, which closes the dialog.
     */
    public class ResetHintTask implements Runnable {

        /**
         * Defaults to ordinary and keeps whatever level onError last set.
         */
        public int errorLevel = FingerprintPresenter.ERROR_LEVEL_ORDINARY;

        public void setErrorLevel(int errorLevel) {
            this.errorLevel = errorLevel;
        }

        @Override
        public void run() {
            statusText.setTextColor(statusText.getResources()
                    .getColor(R.color.text_subtlest, null));
            statusText.setText(R.string.security_patternlock_fingerprint_touch);
            iconView.setImageResource(R.drawable.ic_fingerprint);
            if (this.errorLevel == FingerprintPresenter.ERROR_LEVEL_FATAL) {
                // A fatal error closes the dialog only after its one-second display, so the
                // message stays readable.
                cancelAndFail();
            }

        }
    }

    public ResetHintTask resetHint = new ResetHintTask();


    /**
     * 停止指纹识别并关闭对话框
     */
    public final void cancelAndFail() {
        // Cancelling first sets the presenter's cancelled flag, so the error the system reports
        // for this cancellation is not shown as a new fatal error.
        presenter.cancel();

        //兼容失败回调
        if (listener != null) {
            listener.onFail();
        }
        dismissAllowingStateLoss();
    }

    /**
     * 加载普通提示（提示用户触摸读取器）
     */
    public final void showTouchPrompt() {
        iconView.setImageResource(R.drawable.ic_fingerprint);
        statusText.setText(R.string.security_patternlock_fingerprint_touch);
        cancelButton.setText(R.string.action_cancel);
        secondButton.setText(R.string.security_patternlock_fingerprint_use_password);
        container.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAuthenticated() {
        // Dropping a pending reset keeps it from overwriting the success state or, at fatal level,
        // calling cancelAndFail after success.
        statusText.removeCallbacks(resetHint);
        iconView.setImageResource(R.drawable.ic_success_green_fill);
        statusText.setTextColor(statusText.getResources().getColor(R.color.text_subtlest, null));
        statusText.setText(statusText.getResources().getString(R.string.security_patternlock_fingerprint_success));

        //兼容成功回调
        if (listener != null) {
            listener.onSuccess();
        }

        // The listener is notified immediately, before the delayed dismiss.
        dismissDelayed(SUCCESS_DELAY_MS);
    }

    @Override
    public void onAuthenticationFailed() {
        // An unrecognized finger is an ordinary error: the message shows, the prompt returns, and
        // the dialog stays open.
        onError(statusText.getResources().getString(R.string.security_patternlock_fingerprint_not_recognized), FingerprintPresenter.ERROR_LEVEL_ORDINARY);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // 保持实例在配置更改过程中的存活
        setRetainInstance(true);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);

        FingerprintManager fpManager = getContext().getSystemService(FingerprintManager.class);
        presenter = new FingerprintPresenter(fpManager, this);

        // KEY_FPONLY decides in onCreateView whether the alternative button is hidden.
        fingerprintOnly = getArguments().getBoolean(KEY_FPONLY);

        try {
            // A fixed alias is used, so each dialog's onCreate regenerates the key under the same
            // name.
            fingerKey = new FingerKey("Android_finger_key");
        } catch (FingerKeyException e) {
            // The failure is only logged; onResume then reports the fatal init error.
            Log.e(LOG_TAG, e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().setTitle(getString(R.string.security_patternlock_fingerprint_description));

        View v = inflater.inflate(R.layout.fingerprint_dialog_container, container, false);

        cancelButton = v.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without notifying the listener, unlike the second button.
                dismissAllowingStateLoss();
            }
        });

        iconView = v.findViewById(R.id.fingerprint_icon);

        statusText = v.findViewById(R.id.fingerprint_status);

        secondButton = v.findViewById(R.id.second_dialog_button);
        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops authentication, reports onFail to the listener, then dismisses.
                cancelAndFail();
            }
        });

        if (fingerprintOnly) {
            secondButton.setVisibility(View.GONE);
        }

        this.container = v.findViewById(R.id.fingerprint_container);
        // Must follow the container assignment, since showTouchPrompt makes the container visible.
        showTouchPrompt();
        return v;
    }

    @Override
    public void onError(CharSequence errorString, int errorLevel) {
        iconView.setImageResource(R.drawable.ic_warning_red_fill);
        statusText.setText(errorString);
        statusText.setTextColor(statusText.getResources().getColor(R.color.text_error, null));

        // Clears the pending reset before rescheduling, so each error gets a full second and the
        // latest level wins.
        statusText.removeCallbacks(resetHint);
        resetHint.setErrorLevel(errorLevel);
        statusText.postDelayed(resetHint, ERROR_DELAY_MS);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops listening whenever the dialog is not in the foreground. The cancelled flag keeps
        // the resulting system error from surfacing.
        presenter.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts a fresh authentication. If it cannot start (no permission, hardware,
        // enrolled finger, key or usable cipher), the fatal path shows the init error and then
        // closes the dialog through ResetHintTask.
        if (!presenter.authenticate(fingerKey)) {
            onError(getString(R.string.security_patternlock_fingerprint_init_error),
                    FingerprintPresenter.ERROR_LEVEL_FATAL);
        }
    }

    @Override
    public void onStartListening() {
        // Re-shows the touch prompt whenever the presenter starts listening.
        showTouchPrompt();
    }
}
