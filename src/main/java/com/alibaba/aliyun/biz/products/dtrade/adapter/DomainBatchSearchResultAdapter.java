/*
 * Shows the domain names from a batch search in a RecyclerView and checks whether each name is
 * available the first time its row is bound. onBindViewHolder first puts the row into its loading
 * look. It then starts queryDomain for results still at NO_CHECK, or draws the stored outcome once
 * a check has finished. queryDomain sends a CheckDomain request through Mercury and writes the
 * outcome into the shared results list, then calls notifyItemChanged so the row is bound again.
 * The isChecked value on each CheckDomainResult is the state shared by binding and the network
 * callbacks, and the listener is told about finished checks and checkbox changes.
 */
package com.alibaba.aliyun.biz.products.dtrade.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.CheckDomain;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.CheckDomainResult;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.widget.DomainSearchLoading;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.ArrayList;
import java.util.List;

public class DomainBatchSearchResultAdapter extends RecyclerView.Adapter<DomainBatchSearchResultAdapter.VH> {
    private static final String TAG = "DomainBatchSearchResult";
    // Values of CheckDomainResult.isChecked
    private static final int NO_CHECK = 0;
    private static final int CHECKING = 1;
    private static final int CHECKED = 2;
    /**
     * CHECK_FAILED is always set together with avail = -1, which makes updateStatus show the retry
     * view.
     */
    private static final int CHECK_FAILED = -1;
    private Context context;
    /**
     * Never null after construction; the caller's list object is kept, so results.set in
     * queryDomain writes into that same list.
     */
    private List<CheckDomainResult> results;
    private final OnItemClickListener listener;

    public DomainBatchSearchResultAdapter(Context context, List<CheckDomainResult> results, OnItemClickListener listener) {
        this.context = context;
        if (results == null) {
            this.results = new ArrayList<>();
        } else {
            this.results = results;
        }
        this.listener = listener;
    }

    /**
     * Sets CHECKING before the request, so a rebind of the row while the request is in flight
     * leaves the spinner alone and does not start a second query. The position is captured when
     * the call is made and is used later to update and redraw that row.
     */
    private void queryDomain(final CheckDomainResult result, final int position) {
        result.isChecked = CHECKING;
        Mercury.getInstance().fetchData(new CheckDomain(result.domainName),
                Conditions.make(false, false, false), new GenericsCallback<CommonMobileResult<CheckDomainResult>>() {
                    @Override
                    public void onSuccess(CommonMobileResult<CheckDomainResult> checkDomainListCommonMobileResult) {
                        super.onSuccess(checkDomainListCommonMobileResult);
                        // A non-null server result replaces the entry at position, marked CHECKED.
                        // A null result keeps the old entry and marks it failed, the same as an
                        // exception or failure reply.
                        if (checkDomainListCommonMobileResult.result != null) {
                            checkDomainListCommonMobileResult.result.isChecked = CHECKED;
                            results.set(position, checkDomainListCommonMobileResult.result);
                        } else {
                            result.avail = -1;
                            result.isChecked = CHECK_FAILED;
                        }
                        // notifyItemChanged makes onBindViewHolder run again; now isChecked is
                        // CHECKED or CHECK_FAILED, so updateStatus draws the outcome.
                        notifyItemChanged(position);
                        // onItemUpdate is only called on this success path, not from onException
                        // or onFail.
                        if (listener != null) {
                            listener.onItemUpdate();
                        }
                    }

                    @Override
                    public void onException(HandlerException exception) {
                        super.onException(exception);
                        Log.e(TAG, "onException: " + exception.getMessage());
                        result.avail = -1;
                        result.isChecked = CHECK_FAILED;
                        notifyItemChanged(position);
                        // The exception message is both logged and shown to the user as a toast.
                        AliyunUI.showToast(exception.getMessage());
                    }

                    @Override
                    public void onFail(Object obtain) {
                        super.onFail(obtain);
                        Log.e(TAG, "onFail: " + obtain);
                        result.avail = -1;
                        result.isChecked = CHECK_FAILED;
                        notifyItemChanged(position);
                    }
                });
    }

    @Override
    public int getItemCount() {
        return results == null ? 0 : results.size();
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        CheckDomainResult result = results.get(position);
        // The old listener is removed before setData calls setChecked. Otherwise a recycled holder
        // would fire the previous row's listener and change the selected flag of the wrong result.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.setData(result);
        // Every bind starts from the loading look, and updateStatus below replaces it unless a
        // check is still pending.
        holder.setRunningStatus();
        holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckChanged(result, buttonView, isChecked));
        holder.retryView.setOnClickListener((v) -> onRetryClick(holder, result, position, v));
        // Choice by state: NO_CHECK starts a query, CHECKING keeps the spinner from
        // setRunningStatus, and CHECKED or CHECK_FAILED draws the stored result.
        if (result.isChecked == NO_CHECK) {
            queryDomain(result, position);
        } else if (result.isChecked != CHECKING) {
            holder.updateStatus(result);
        }
    }

    /**
     * Stores the choice on the model, so setData restores it when the row is bound again.
     */
    private void onCheckChanged(CheckDomainResult result, CompoundButton buttonView, boolean isChecked) {
        result.selected = isChecked;
        if (listener != null) {
            listener.onItemCheckChanged();
        }
    }

    /**
     * Shows the spinner at once, then repeats the same query path used for NO_CHECK rows.
     */
    private void onRetryClick(VH holder, CheckDomainResult result, int position, View v) {
        holder.setRunningStatus();
        queryDomain(result, position);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View batchSearchItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_domain_batch_search_result, parent, false);
        // The adapter's context, not the parent's, is given to the holder and used there for
        // string lookups.
        return new VH(context, batchSearchItemView);
    }

    public static class VH extends RecyclerView.ViewHolder {
        final TextView domainNameView;
        final CheckBox checkBox;
        final TextView regStatusView;
        final TextView retryView;
        final DomainSearchLoading loadingView;
        FrameLayout rightContainer;
        Context context;

        VH(Context context, @NonNull View itemView) {
            super(itemView);
            this.context = context;
            checkBox = itemView.findViewById(R.id.cb);
            domainNameView = itemView.findViewById(R.id.domain_name);
            regStatusView = itemView.findViewById(R.id.regStatus);
            retryView = itemView.findViewById(R.id.retry);
            loadingView = itemView.findViewById(R.id.runningStatus);
            rightContainer = itemView.findViewById(R.id.rightContainer);
        }

        /**
         * Picks the row look from avail. A value of 1 shows "available" with an enabled checkbox.
         * A value of -1 hides the status text and shows retry. Any other value shows
         * "unavailable", disables the checkbox and hides the right container.
         */
        private void updateStatus(CheckDomainResult result) {
            if (result.avail == 1) {
                checkBox.setEnabled(true);
                regStatusView.setText(context.getString(R.string.domain_check_status_available));
                regStatusView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                retryView.setVisibility(View.GONE);
            } else if (result.avail == -1) {
                checkBox.setEnabled(false);
                regStatusView.setText("");
                regStatusView.setVisibility(View.INVISIBLE);
                loadingView.setVisibility(View.GONE);
                retryView.setVisibility(View.VISIBLE);
                rightContainer.setVisibility(View.VISIBLE);
            } else {
                checkBox.setEnabled(false);
                regStatusView.setText(context.getString(R.string.domain_check_status_un_available));
                regStatusView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                rightContainer.setVisibility(View.GONE);
                retryView.setVisibility(View.GONE);
            }
        }

        public void setData(CheckDomainResult result) {
            domainNameView.setText(result.domainName);
            checkBox.setChecked(result.selected);
        }

        /**
         * Loading look: the checkbox is disabled and only the spinner is visible in the right
         * container.
         */
        public void setRunningStatus() {
            checkBox.setEnabled(false);
            rightContainer.setVisibility(View.VISIBLE);
            retryView.setVisibility(View.GONE);
            regStatusView.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * onItemUpdate fires after a successful check, and onItemCheckChanged fires after the user
     * toggles a row's checkbox.
     */
    public interface OnItemClickListener {
        void onItemUpdate();

        void onItemCheckChanged();
    }
}
