/*
 * Binds OTP accounts to list rows that show the name, an optional creation date and the current
 * code, plus a shared countdown bar. Codes live in the pinCodes map keyed by account name and are
 * filled by refreshPinCode, which callers run for a list before showing it. The constructor starts
 * a TotpCountdownTask whose callbacks drive the progress updates and, when the counter value
 * changes, recompute all codes and redraw. Row taps pass the mapped code to the select callback.
 */
package com.alibaba.aliyun.module.security.otp;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.aliyun.module.security.R;
import com.alibaba.aliyun.module.security.service.OtpService;
import com.alibaba.aliyun.module.security.service.callback.MfaSelectCallback;
import com.alibaba.aliyun.module.security.service.entity.OtpAccount;
import com.alibaba.aliyun.module.security.service.exceptions.OtpSourceException;
import com.alibaba.aliyun.module.security.service.otp.TotpClock;
import com.alibaba.aliyun.module.security.service.otp.TotpCounter;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.text.DateUtil;

import java.util.HashMap;
import java.util.List;

public class MfaSearchAdapter extends AliyunArrayListAdapter<OtpAccount> {

    /**
     * Tick interval in milliseconds passed to TotpCountdownTask.
     */
    public static final long refreshIntervalMs = 100L;
    public final OtpService otpService;
    /**
     * Keyed by accountName, so two accounts that share a name share one code entry.
     */
    public HashMap<String, String> pinCodes = new HashMap<>();
    public final LayoutInflater inflater;
    public final Context context;
    public TotpClock totpClock;
    public TotpCounter totpCounter;
    public TotpCountdownTask countdownTask;
    public MfaSelectCallback selectCallback;
    /**
     * "0" hides each row's fill view; any other value shows it.
     */
    public String fillMode;
    public ListView listView;
    /**
     * Last value given to setProgress; refreshAll resets it to 1.
     */
    public double progress;

    public MfaSearchAdapter(Activity activity, ListView listView) {
        this(activity, listView, "0");
    }

    public MfaSearchAdapter(Activity activity, ListView listView, String fillMode) {
        super(activity);
        selectCallback = new MfaSelectCallback() {
            @Override
            public void onSelect(String pinCode) {

            }
            @Override
            public void onCancel() {

            }
        };

        this.fillMode = fillMode;
        this.context = activity;
        this.inflater = LayoutInflater.from(activity);
        this.otpService = ARouter.getInstance().navigation(OtpService.class);
        this.totpClock = otpService.getTotpClock();
        this.totpCounter = otpService.getTotpCounter();
        this.listView = listView;
        // The countdown runs from construction on, until stopTimer is called.
        startTimer();
    }

    public final void refreshAll() {
        // Recomputes codes for the current list, redraws the rows and resets the bars to full (1).
        refreshPinCode(getList());
        notifyDataSetChanged();
        setProgress(1);
    }

    public final void setProgress(double progress) {
        this.progress = progress;
        updateProgressBars();
    }

    public final void updateProgressFromMillis(long millis) {
        double timeStepMillis = Utilities.secondsToMillis(totpCounter.getTimeStep());
        // Worked example: if the converted time step is 30000 ms and 15000 ms are passed in,
        // progress becomes 0.5.
        setProgress(millis / timeStepMillis);
    }

    public class ViewHolder {
        public View rowView;
        public TextView nameView;
        public TextView codeView;
        public TextView timeView;
        public TextView fillView;
        public ProgressBar progressBar;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder view;
        if (convertView == null) {
            // Views are inflated only when no recycled row is given; recycled rows reuse the
            // ViewHolder stored as their tag.
            convertView = inflater.inflate(R.layout.adapter_mfa_list, null);
            view = new ViewHolder();
            view.rowView = convertView.findViewById(R.id.account);
            view.nameView = (TextView) convertView.findViewById(R.id.otpAccount);
            view.timeView = (TextView) convertView.findViewById(R.id.time);
            view.codeView = (TextView) convertView.findViewById(R.id.code);
            view.fillView = (TextView) convertView.findViewById(R.id.fill);
            // Fill visibility depends only on the fixed fillMode, so setting it once per inflated
            // row is enough.
            if ("0".equals(fillMode)){
                view.fillView.setVisibility(View.GONE);
            } else {
                view.fillView.setVisibility(View.VISIBLE);
            }
            convertView.setTag(view);
        } else {
            view = (ViewHolder) convertView.getTag();
        }

        final OtpAccount account = getList().get(position);
        view.nameView.setText(account.accountName);

        // A recycled row may carry an old date, so the view is hidden and its text cleared when
        // time is 0 or less.
        if (account.time > 0) { // set create time
            view.timeView.setVisibility(View.VISIBLE);
            view.timeView.setText(getActivity().getResources().getString(R.string.security_optaccount_crate_time_prefix)
                    + DateUtil.formatAsY4m2d2(account.time));
        } else {
            view.timeView.setVisibility(View.GONE);
            view.timeView.setText("");
        }

        // Shows the last code generated for this name. If generation failed, no code is shown.
        view.codeView.setText(pinCodes.get(account.accountName));

        // A new listener is set on every bind so that it captures this position's account and not
        // the one the row showed before; the code is looked up at tap time, so it is the latest
        // one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCallback.onSelect(pinCodes.get(account.accountName));
            }
        });

        return convertView;
    }

    /**
     * Accounts whose code cannot be generated are skipped and lose any earlier entry in the map.
     */
    public void refreshPinCode(List<OtpAccount> accounts) {
        int accountSize = accounts.size();
        if (accountSize > 0) {
            for (int i = 0; i < accountSize; i++) {
                OtpAccount otpAccount = accounts.get(i);
                String name = otpAccount.accountName;
                try {
                    pinCodes.put(name, otpService.getNextCode(name));
                } catch (OtpSourceException ignored) {
                    pinCodes.remove(name);
                }
            }
        }
    }

    public final void updateProgressBars() {
        // Walks only the rows currently attached to the ListView.
        int childCount = listView.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View child = listView.getChildAt(i);
            ProgressBar progressBar = (ProgressBar) child.findViewById(R.id.progressbar);
            if (progressBar == null) continue;
            // Colour by fraction: above 0.6 is green, above 0.3 up to 0.6 is yellow, and 0.3 or
            // below is orange; for example, 0.5 selects yellow and sets the progress to 5000.
            if (progress > 0.6) {
                progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.otp_progress_green));
            } else if (progress > 0.3) {
                progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.otp_progress_yello));
            } else {
                progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.otp_progress_orange));
            }
            progressBar.setProgress((int) (progress * 10000.0));

        }
    }

    public void setSelectListener(MfaSelectCallback callback) {
        // A null callback is ignored, which keeps the default no-op callback from the constructor.
        if (callback != null) {
            selectCallback = callback;
        }
    }

    public void startTimer() {
        // Stopping first ensures that a repeated call leaves only one task running from this
        // adapter.
        stopTimer();
        countdownTask = new TotpCountdownTask(totpCounter, totpClock, refreshIntervalMs);
        countdownTask.setListener(new TotpCountdownTask.Listener() {
            @Override
            public void onTotpCountdown(long millisRemaining) {
                updateProgressFromMillis(millisRemaining);
            }

            @Override
            public void onTotpCounterValueChanged() {
                refreshAll();
            }
        });
        countdownTask.start();
    }

    public void stopTimer() {
        if (countdownTask != null) {
            countdownTask.stop();
            countdownTask = null;
        }
    }
}
