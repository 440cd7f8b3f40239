/*
 * Shows a paged list of the account's vouchers, filtered by a dropdown with three status options.
 * onActivityCreated sets a page size of 8, restyles the empty view, builds the filter and starts a
 * refresh. requestRefreshData loads page 1 for the current voucherStatus, and requestData appends
 * the next page; both go through Mercury.fetchData with the base class's callbacks. Each refresh
 * hands its status to the adapter together with the rows. Item clicks pass the adapter's status on
 * to DetailActivity.
 */
package com.alibaba.aliyun.module.mine.voucher;

import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alibaba.aliyun.module.mine.R;
import com.alibaba.aliyun.module.mine.datasource.entity.VoucherEntity;
import com.alibaba.aliyun.module.mine.datasource.request.VoucherListRequest;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.dropdownfilter.DropdownFilterView;
import com.alibaba.aliyun.uikit.dropdownfilter.ListPopDownDialog;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.ui.UiKitUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class VoucherFragment extends AliyunListFragment<VoucherAdapter> implements DropdownFilterView.OnFilterChangedListener<VoucherFragment.VoucherFilterOption> {

    DropdownFilterView<VoucherFilterOption> mFilterView;
    private VoucherAdapter voucherAdapter;
    private List<VoucherEntity> entities;
    /**
     * Status sent in each request; the filter sets it to 1, 2 or 0, and it starts at 1 to match
     * the default option.
     */
    private long voucherStatus = 1;

    @Override
    public void onActivityCreated(Bundle saveInstanced) {
        super.onActivityCreated(saveInstanced);

        setPageSize(8);
        mFilterView = (DropdownFilterView) mView.findViewById(R.id.voucher_state_selector);
        setNoResultView();
        setNoResultsText(getString(R.string.no_voucher_list));
        listView.setDivider(ContextCompat.getDrawable(mActivity, R.color.body_background));
        initFilterMenu();

        doRefresh();
    }

    private void initFilterMenu() {

        List<VoucherFilterOption> options = new ArrayList<VoucherFilterOption>();
        // Statuses sent for the three options: 1 available, 2 used, 0 overdue; the adapter draws 0
        // through its overdue branch.
        final VoucherFilterOption optionVoucher = new VoucherFilterOption(){
            {
                status = 1;
                display = getString(R.string.available);
            }
        };
        final VoucherFilterOption optionCard = new VoucherFilterOption(){
            {
                status = 2;
                display = getString(R.string.been_used);
            }
        };
        final VoucherFilterOption optionAll = new VoucherFilterOption(){
            {
                status = 0;
                display = getString(R.string.overdue);
            }
        };

        options.add(optionVoucher);
        options.add(optionCard);
        options.add(optionAll);

        mFilterView.setOptions(options);
        // Default index 0 is the status-1 option, the same as voucherStatus's starting value.
        mFilterView.setDefaultSelectedOption(0);
        mFilterView.setOnFilterChangedListener(this);
    }

    @Override
    public void requestRefreshData() {
        // The status is captured when the request starts, so a filter change before the reply does
        // not alter how these rows are drawn.
        long status = voucherStatus;
        final long finalStatus = status;
        // The value returned by fetchData is kept in entities. It is bound at once on first entry,
        // just before initList, and bound again when the request fails.
        entities = Mercury.getInstance().fetchData(new VoucherListRequest(status, 1, getPageSize()),
                new AliyunListFragment<VoucherAdapter>.RefreshCallback<List<VoucherEntity>>() {

                    @Override
                    public void bindAdapterData(List<VoucherEntity> result) {
                        // The status is updated before the list, so the rows drawn for this list
                        // use the status they were fetched with.
                        voucherAdapter.setVoucherStatus(finalStatus);
                        voucherAdapter.setList(result);
                    }

                    @Override
                    public void onException(HandlerException handlerException) {
                        super.onException(handlerException);
                        voucherAdapter.setVoucherStatus(finalStatus);
                        voucherAdapter.setList(entities);
                    }
                });

        if (isFirstIn()) {
            voucherAdapter.setVoucherStatus(finalStatus);
            voucherAdapter.setList(entities);
            initList();
        }
    }

    @Override
    public void requestData() {
        // Asks for the page after the current one with the same page size; the filter status in
        // use is voucherStatus.
        Mercury.getInstance().fetchData(new VoucherListRequest(voucherStatus,
                page.getCurrentPage() + 1, getPageSize()),
                new AliyunListFragment<VoucherAdapter>.GetMoreCallback<List<VoucherEntity>>() {
                    @Override
                    public void bindAdapterData(List<VoucherEntity> result) {
                        // A null or empty page adds nothing to the list.
                        if (CollectionUtils.isNotEmpty(result)) {
                            voucherAdapter.setMoreList(result);
                        }
                    }
                });
    }

    @Override
    public void onContentItemClick(AdapterView<?> parent, View view, int position) {
        VoucherEntity entity = (VoucherEntity) parent.getItemAtPosition(position);
        // The adapter's status is used instead of voucherStatus, so the detail screen gets the
        // status of the rows on screen even if a newer filter has not loaded yet.
        long status = voucherAdapter.getVoucherStatus();
        DetailActivity.launch(
                mActivity, entity, status);
        TrackUtils.count("Voucher", "VoucherDetail");
    }

    @Override
    public VoucherAdapter getAdapter() {
        // Made once and attached to the list view; later calls return the same adapter.
        if(null == voucherAdapter){
            voucherAdapter = new VoucherAdapter(mActivity);
            voucherAdapter.setListView(listView);
        }

        return voucherAdapter;
    }

    @Override
    public void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_voucher;
    }

    @Override
    public void onFilterChanged(int index, VoucherFilterOption filter) {
        // A filter change replaces the status and reloads from page 1.
        voucherStatus = filter.status;
        doRefresh();
        TrackUtils.count("Voucher", "Switch");
    }

    /**
     * Restyles the empty view: the refresh image becomes 200 by 125 dp with a 90 dp top margin,
     * and the text sits 15 dp below it at 15 sp. dp values go through dp2px, so the pixel sizes
     * follow the screen density.
     */
    private void setNoResultView() {
        noResultLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams refreshButtonLayout = (LinearLayout.LayoutParams) refreshButton.getLayoutParams();
        refreshButtonLayout.width = UiKitUtils.dp2px(getActivity(), 200);
        refreshButtonLayout.height = UiKitUtils.dp2px(getActivity(), 125);
        refreshButtonLayout.topMargin = UiKitUtils.dp2px(getActivity(), 90);
        refreshButton.setLayoutParams(refreshButtonLayout);
        refreshButton.setImageResource(R.drawable.no_voucher_bg);

        LinearLayout.LayoutParams footNoticeLayout = (LinearLayout.LayoutParams) noResultsText.getLayoutParams();
        footNoticeLayout.topMargin = UiKitUtils.dp2px(getActivity(), 15);
        noResultsText.setLayoutParams(footNoticeLayout);
        noResultsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        noResultsText.setTextColor(getActivity().getResources().getColor(R.color.color_b0b2b7));
        noResultsText.setText("您还没有代金劵喔~");
    }

    /**
     * Dropdown option that carries the status value sent in voucher list requests.
     */
    public static class VoucherFilterOption extends ListPopDownDialog.FilterOption {
        public long status;
    }
}
