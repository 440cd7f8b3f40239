/*
 * Shows a list of one-time-password accounts with their current codes and a shared countdown bar,
 * drawn as rows in a RecyclerView. A TotpCountdownTask reports the time left on each tick, which
 * recolours and refills the bars of rows on screen. At each counter change it regenerates every
 * code into a name-keyed cache and rebinds all rows. Rows read their code from that cache, so
 * refreshPinCode must fill it before codes appear. Drag moves, renames and deletes all edit the
 * same account list the adapter displays.
 */
package com.alibaba.aliyun.module.security.otp;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.module.security.R;
import com.alibaba.aliyun.module.security.service.OtpService;
import com.alibaba.aliyun.module.security.service.callback.MfaSelectCallback;
import com.alibaba.aliyun.module.security.service.entity.OtpAccount;
import com.alibaba.aliyun.module.security.service.exceptions.OtpSourceException;
import com.alibaba.aliyun.module.security.service.otp.TotpClock;
import com.alibaba.aliyun.module.security.service.otp.TotpCounter;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.dialog.CommonInputDialog;
import com.alibaba.aliyun.widget.recyclerview.ItemTouchHelperAdapter;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.text.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OtpListAdapter extends RecyclerView.Adapter<OtpListAdapter.AccountViewHolder> implements ItemTouchHelperAdapter {
    /**
     * Passed to the countdown task as its tick period, so the bars are updated about ten times per
     * second.
     */
    private static final long tickIntervalMillis = 100;

    private TotpCounter totpCounter;
    /**
     * Fraction of the current time step still left, shared by every row's bar; set to 1.0 right
     * after codes are regenerated.
     */
    private double progress;
    private TotpClock totpClock;
    private TotpCountdownTask countdownTask;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Chooses per row between the fill button, which hands the code to selectCallback, and the
     * more button, which offers rename and delete.
     */
    private boolean isSelectMode;
    private RecyclerView recyclerView;
    /**
     * The same list object handed to setAccounts; moves and deletes change it in place, so the
     * caller sees the new order.
     */
    private List<OtpAccount> accounts = new ArrayList<>();
    /**
     * Cache from account name to its latest code; rows read from it at bind time and again when
     * clicked.
     */
    private HashMap<String, String> pinCodes = new HashMap<>();
    private OtpService otpService;
    private OtpSortListener sortListener;
    /**
     * Starts as a no-op, so clicks before a listener is set do nothing.
     */
    private MfaSelectCallback selectCallback = new MfaSelectCallback() {
        @Override
        public void onSelect(String code) {

        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * The service comes from ARouter, and the counter and clock are taken from it so the countdown
     * follows the same time steps the service uses to make codes.
     */
    public OtpListAdapter(Activity context, RecyclerView recyclerView, boolean isSelectMode) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.recyclerView = recyclerView;
        this.otpService = ARouter.getInstance().navigation(OtpService.class);
        this.totpCounter = otpService.getTotpCounter();
        this.totpClock = otpService.getTotpClock();
        this.isSelectMode = isSelectMode;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<OtpAccount> getAccounts() {
        return accounts;
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    public class AccountViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView timeView;
        TextView codeView;
        ProgressBar progressBar;
        ImageView moreButton;
        TextView fillButton;
        View accountView;

        public AccountViewHolder(@NonNull View itemView) {
            super(itemView);
            this.accountView = itemView.findViewById(R.id.account);
            this.nameView = itemView.findViewById(R.id.otpAccount);
            this.timeView = itemView.findViewById(R.id.time);
            this.codeView = itemView.findViewById(R.id.code);
            this.progressBar = itemView.findViewById(R.id.progressbar);
            this.moreButton = itemView.findViewById(R.id.more);
            this.fillButton = itemView.findViewById(R.id.fill);
        }
    }

    /**
     * Codes are generated for the service's own account list rather than the adapter's, then every
     * row is rebound and the bars are reset to full.
     */
    private void refreshAllCodes() {
        refreshPinCode(otpService.getOtpAccount());
        notifyDataSetChanged();
        setProgress(1.0);
    }

    public void startTimer() {
        // Stops any running task first, so a second start never leaves two tasks driving the same
        // bars.
        stopTimer();
        countdownTask = new TotpCountdownTask(totpCounter, totpClock, tickIntervalMillis);
        countdownTask.setListener(new TotpCountdownTask.Listener() {
            @Override
            public void onTotpCountdown(long millisRemaining) {
                updateProgress(millisRemaining);
            }

            @Override
            public void onTotpCounterValueChanged() {
                refreshAllCodes();
            }
        });
        countdownTask.start();
    }

    /**
     * Safe to call when nothing is running; clearing the field lets startTimer tell that no task
     * is active.
     */
    public void stopTimer() {
        if (countdownTask != null) {
            countdownTask.stop();
            countdownTask = null;
        }
    }

    @Override
    public void onItemDismiss(int position) {

    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Removing and then inserting shifts the rows in between: for [A, B, C], moving 0 to 2
        // gives [B, C] and then [B, C, A].
        OtpAccount removeAccount = accounts.remove(fromPosition);
        if (removeAccount != null) {
            accounts.add(toPosition, removeAccount);
        }
        //notify item moved
        notifyItemMoved(fromPosition, toPosition);
        // The listener gets the whole reordered list after every single move step, not only when
        // the drag ends.
        if (sortListener != null) {
            sortListener.sortChange(accounts);
        }
        return true;
    }

    /**
     * Stores the fraction before redrawing, because updateProgressBars reads the field rather than
     * taking a parameter.
     */
    private void setProgress(double progress) {
        this.progress = progress;
        updateProgressBars();
    }

    private void updateProgress(long millisUntilFinished) {
        // Time left divided by the step length: with a step that converts to 30000 ms and 12000 ms
        // left, progress is 0.4.
        double progress = (millisUntilFinished / (double) Utilities.secondsToMillis(totpCounter.getTimeStep()));
        setProgress(progress);
    }

    private void updateProgressBars() {
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            // Only rows currently attached give a holder here; off-screen positions return null
            // and are skipped.
            AccountViewHolder holder = (AccountViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
            if (holder != null && holder.progressBar != null) {
                // Above 0.6 the bar is green, above 0.3 yellow, otherwise orange; 0.4 gives yellow
                // and exactly 0.3 gives orange.
                if (progress > 0.6) {
                    holder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.otp_progress_green));
                } else if (progress > 0.3) {
                    holder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.otp_progress_yello));
                } else {
                    holder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.otp_progress_orange));
                }
                // Scales the fraction by 10000, so 0.4 sets 4000 and a full step sets 10000.
                holder.progressBar.setProgress((int) (progress * 10000.0));
            }

        }
    }

    /**
     * An empty list leaves the cache untouched; names not in the given list keep whatever code
     * they had.
     */
    public void refreshPinCode(List<OtpAccount> otpAccounts) {
        int count = otpAccounts.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                String name = otpAccounts.get(i).accountName;
                try {
                    // Codes are keyed by account name, so two accounts with the same name share
                    // one entry. When generation throws, that name loses its previous code.
                    pinCodes.put(name, otpService.getNextCode(name));
                } catch (OtpSourceException e) {
                    pinCodes.remove(name);
                }
            }
        }
    }

    /**
     * Keeps the reference without copying or notifying, so the caller must refresh the view after
     * replacing the list.
     */
    public void setAccounts(List<OtpAccount> accounts) {
        this.accounts = accounts;
    }

    @Override
    public void onBindViewHolder(@NonNull AccountViewHolder holder, int position) {
        OtpAccount account = accounts.get(position);
        holder.nameView.setText(account.accountName);
        // The date row is shown only for a positive creation time; otherwise it is hidden and
        // cleared so a recycled row does not keep another account's date.
        if (account.time > 0) {
            holder.timeView.setVisibility(View.VISIBLE);
            holder.timeView.setText(context.getResources().getString(R.string.security_optaccount_crate_time_prefix) + DateUtil.formatAsY4m2d2(account.time));
        } else {
            holder.timeView.setVisibility(View.GONE);
            holder.timeView.setText("");
        }

        // An account with no cached code, for example after generation failed, shows no code.
        holder.codeView.setText(pinCodes.get(account.accountName));
        // The code is looked up when the row is clicked, not when it is bound, so a click after a
        // counter change sends the new code.
        holder.accountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectCallback != null) {
                    selectCallback.onSelect(pinCodes.get(account.accountName));
                }
            }
        });
        bindActions(holder, account, position);
    }

    @NonNull
    @Override
    public AccountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_opt_list, parent, false);
        return new AccountViewHolder(view);
    }

    private void bindActions(@NonNull AccountViewHolder holder, OtpAccount account, int position) {
        // In select mode the fill button takes the more button's place, so rename and delete are
        // not offered there.
        if (isSelectMode) {
            holder.moreButton.setVisibility(View.GONE);
            holder.fillButton.setVisibility(View.VISIBLE);
            holder.fillButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCallback.onSelect(pinCodes.get(account.accountName));
                }
            });
        } else {
            holder.fillButton.setVisibility(View.GONE);
            holder.moreButton.setVisibility(View.VISIBLE);
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tags 200 and 201 on these items are what the click listener below switches
                    // on.
                    ArrayList<UIActionSheet.ActionSheetItem> items = new ArrayList<>();
                    UIActionSheet.ActionSheetItem sheetRename = new UIActionSheet.ActionSheetItem(context.getString(R.string.action_rename), UIActionSheet.COLOR_NORMAL_V2, 200);
                    items.add(sheetRename);
                    UIActionSheet.ActionSheetItem sheetDelete = new UIActionSheet.ActionSheetItem(context.getString(R.string.action_delete), UIActionSheet.COLOR_NORMAL_V2, 201);
                    items.add(sheetDelete);
                    // The context is cast to Activity here; the constructor only accepts an
                    // Activity, so the cast holds.
                    UIActionSheet actionSheet = AliyunUI.makeExtendActionSheet((Activity) context, context.getString(R.string.mfa_select_action), items, 1, new UIActionSheet.ExtendMenuItemClickListener() {
                        @Override
                        public void onItemClick(int i, int tag) {
                            // 200: rename, 201: delete
                            switch (tag) {
                                case 200:
                                    CommonInputDialog.create(context, null, context.getString(R.string.input_new_account_name), context.getString(R.string.new_account_name_tip),
                                            account.accountName, "请输入（最多20个字）", context.getString(R.string.action_cancel),
                                            context.getString(R.string.action_edit), new CommonInputDialog.DialogListener() {
                                                @Override
                                                public void buttonRClick(String text) {
                                                    // Each failed check shows a toast and returns before
                                                    // the super.buttonRClick call at the end.
                                                    if (TextUtils.isEmpty(text)) {
                                                        AliyunUI.showToast(context.getString(R.string.rename_empty_name));
                                                        return;
                                                    }

                                                    // Checked before the duplicate test, because the
                                                    // current name is itself in the list and would
                                                    // otherwise be reported as a duplicate.
                                                    if (text.equals(account.accountName)) {
                                                        AliyunUI.showToast(context.getString(R.string.rename_no_change_name));
                                                        return;
                                                    }

                                                    // Exact, case-sensitive match against every name in
                                                    // the shown list.
                                                    if (containsAccountName(text)) {
                                                        AliyunUI.showToast(context.getString(R.string.rename_same_name));
                                                        return;
                                                    }

                                                    try {
                                                        OtpService service = ARouter.getInstance().navigation(OtpService.class);
                                                        if (service != null) {
                                                            boolean hasRename = service.renameOtpAccount(text, account.accountName);
                                                            if (hasRename) {
                                                                AliyunUI.showToast(context.getString(R.string.rename_name_success));
                                                                OtpAccount otpAccount = account;
                                                                if (otpAccount != null) {
                                                                    // The cached code is moved to the new name so the
                                                                    // row keeps showing its code without waiting for the
                                                                    // next counter change; an empty or missing value is
                                                                    // not carried over.
                                                                    String oldValue = pinCodes.get(otpAccount.accountName);
                                                                    if (!TextUtils.isEmpty(oldValue)) {
                                                                        pinCodes.remove(otpAccount.accountName);
                                                                        pinCodes.put(text, oldValue);
                                                                    }
                                                                    // Renames the shown account object in place, so the
                                                                    // list and the cache agree before the rows are
                                                                    // rebound.
                                                                    otpAccount.accountName = text;
                                                                }
                                                                notifyDataSetChanged();
                                                            } else {
                                                                AliyunUI.showToast(context.getString(R.string.rename_name_fail));
                                                            }
                                                        } else {
                                                            AliyunUI.showToast(context.getString(R.string.rename_name_fail));
                                                        }
                                                    } catch (Exception e) {

                                                    }

                                                    // Reached after both successful and failed rename
                                                    // attempts, but not after the three early returns
                                                    // above.
                                                    super.buttonRClick(text);
                                                }
                                            }).show();


                                    break;
                                case 201:
                                    TrackUtils.count("MFA", "Delete");
                                    // The dialog text is built by formatting the account name into
                                    // the delete prompt string.
                                    CommonDialog deleteDialog = CommonDialog.create(context, null, null, String.format(context.getString(R.string.security_delete_tip), account.accountName), context.getString(R.string.action_cancel), null, context.getString(R.string.action_confirm), new CommonDialog.DialogListener() {
                                        @Override
                                        public void buttonLClick() {
                                        }

                                        @Override
                                        public void buttonRClick() {
                                            TrackUtils.count("MFA", "DeleteConfirm");
                                            // Removes the account from the service first, then
                                            // removes the same account from the shown list.
                                            otpService.removeOtpAccount(account.accountName);
                                            // Removes by equals on the bound account object rather
                                            // than by position, so an earlier move does not make
                                            // the position stale.
                                            getAccounts().remove(account);
                                            notifyDataSetChanged();
                                            // Only this host screen gets the empty-state and
                                            // backup-tip calls; any other activity just sees the
                                            // row disappear.
                                            if (context instanceof OtpHomeActivity) {
                                                OtpHomeActivity activity = (OtpHomeActivity) context;
                                                if (getAccounts().isEmpty()) {
                                                    activity.emptyList();
                                                }
                                                activity.addDeleteSuccessBackupTip();
                                            }
                                        }
                                    });
                                    // Colours are set after create and before show, so the buttons
                                    // are drawn with them.
                                    deleteDialog.setBtnLTextColor(context.getColor(R.color.text));
                                    deleteDialog.setBtnRTextColor(context.getColor(R.color.link));
                                    deleteDialog.show();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    actionSheet.showMenu();
                }
            });
        }
    }

    /**
     * Returns false for a null or empty list; null entries are skipped.
     */
    private boolean containsAccountName(String accountName) {
        List<OtpAccount> accounts = getAccounts();
        if (accounts != null && accounts.size() != 0) {
            for (OtpAccount otpAccount : accounts) {
                if (otpAccount != null && otpAccount.accountName.equals(accountName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setSortListener(OtpSortListener sortListener) {
        this.sortListener = sortListener;
    }

    /**
     * Receives the adapter's own list after each drag move, in its new order.
     */
    public interface OtpSortListener {
        void sortChange(List<OtpAccount> source);
    }

    /**
     * A null callback is ignored, so the previous or default no-op callback stays in place.
     */
    public void setSelectListener(MfaSelectCallback callback) {
        if (callback != null) {
            selectCallback = callback;
        }
    }

    /**
     * Sets the same field as setSelectListener, so whichever of the two is called last decides
     * what row and fill clicks do.
     */
    public void setAutoFillListener(MfaSelectCallback callback) {
        if (callback != null) {
            selectCallback = callback;
        }
    }
}
