/*
 * Paged list screen for stored-value cards, filtered by a dropdown with three states.
 * onActivityCreated sets up the empty-state view and the filter, then doRefresh calls
 * requestRefreshData for page 1, and requestData later appends each following page. Choosing a
 * filter stores its status in cashCardStatus and refreshes. Each callback passes the status its
 * request used to the adapter together with the list, and item clicks open DetailActivity with
 * that adapter status.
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
import com.alibaba.aliyun.module.mine.datasource.entity.CashCardEntity;
import com.alibaba.aliyun.module.mine.datasource.request.CashCardListRequest;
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

public class CashCardFragment extends AliyunListFragment<CashCardAdapter>
        implements DropdownFilterView.OnFilterChangedListener<CashCardFragment.CardFilterOption> {
    private CashCardAdapter mCashCardAdapter;
    /**
     * Status sent with every request: 1 available, 2 used, 0 overdue. It starts at 1 to match the
     * filter's default option at index 0.
     */
    private long cashCardStatus = 1L;
    DropdownFilterView<CardFilterOption> mFilterView;
    /**
     * Holds the value fetchData returns at refresh time; the first load and the error path both
     * bind it to the adapter.
     */
    private List<CashCardEntity> entities;

    @Override
    public void onActivityCreated(Bundle saveInstanced) {
        super.onActivityCreated(saveInstanced);
        // Must run before doRefresh below, since both request methods read getPageSize.
        setPageSize(8);
        mFilterView = (DropdownFilterView) mView.findViewById(R.id.voucher_state_selector);
        setNoResultView();
        setNoResultsText(getString(R.string.no_cashcard_list));
        listView.setDivider(ContextCompat.getDrawable(mActivity, R.color.body_background));

        initFilterMenu();
        doRefresh();
    }

    private void initFilterMenu() {
        List<CardFilterOption> options = new ArrayList<>();
        // Each option is an anonymous subclass whose instance initializer sets status and display;
        // list order is menu order, so index 0 is the available option.
        options.add(new CardFilterOption() {
            {
                status = 1L;
                display = getString(R.string.available);
            }
        });
        options.add(new CardFilterOption() {
            {
                status = 2L;
                display = getString(R.string.been_used);
            }
        });
        options.add(new CardFilterOption() {
            {
                status = 0L;
                display = getString(R.string.overdue);
            }
        });
        mFilterView.setOptions(options);
        // Index 0 is status 1, which matches the initial cashCardStatus, so the first refresh
        // agrees with the filter shown.
        mFilterView.setDefaultSelectedOption(0);
        mFilterView.setOnFilterChangedListener(this);
    }

    private CashCardEntity buildTestEntity() {
        CashCardEntity testEntity = new CashCardEntity();
        testEntity.couponNo = "B8738E302";
        testEntity.balanceAmount = "100";
        testEntity.totalAmount = "400";
        testEntity.product = "云服务ECS(包年包月)";
        testEntity.scene = "阿里云新购";
        testEntity.templateDesc = "阿里云（云产品），限订购时长不超过3个月使用";
        testEntity.effectiveTime = System.currentTimeMillis() - 180L * 24 * 60 * 60 * 1000;
        testEntity.expiredTime = System.currentTimeMillis() + 180L * 24 * 60 * 60 * 1000;


        return testEntity;
    }

    @Override
    public void requestRefreshData() {
        // The status is captured now, so the callbacks bind the status this request used even if
        // the filter changes before the response arrives.
        final long status = cashCardStatus;
        entities = Mercury.getInstance().fetchData(new CashCardListRequest(cashCardStatus, 1, getPageSize()),
                new RefreshCallback<List<CashCardEntity>>() {

                    @Override
                    public void bindAdapterData(List<CashCardEntity> entities) {
                        mCashCardAdapter.setStatus(status);
                        mCashCardAdapter.setList(entities);
                    }

                    @Override
                    public void onException(HandlerException exception) {

                        super.onException(exception);
                        // fall back to the cached list
                        mCashCardAdapter.setStatus(status);
                        mCashCardAdapter.setList(entities);


                    }
                });
        // On the first load the returned list is bound at once and the list view set up, without
        // waiting for the callback.
        if (isFirstIn()) {
            mCashCardAdapter.setStatus(status);
            mCashCardAdapter.setList(entities);
            initList();
        }
    }


    @Override
    public void requestData() {
        // Asks for the page after the current one, for example page 2 after page 1; an empty or
        // null result leaves the list unchanged.
        Mercury.getInstance().fetchData(
                new CashCardListRequest(cashCardStatus, page.getCurrentPage() + 1, getPageSize()),
                new GetMoreCallback<List<CashCardEntity>>() {
                    @Override
                    public void bindAdapterData(List<CashCardEntity> entities) {
                        if (CollectionUtils.isNotEmpty(entities)) {
                            mCashCardAdapter.setMoreList(entities);
                        }
                    }
                });
    }

    @Override
    public void onContentItemClick(AdapterView<?> adapterView, View view, int position) {
        final CashCardEntity entity = (CashCardEntity) adapterView.getItemAtPosition(position);
        // Uses the adapter's status rather than cashCardStatus, so the detail page matches the
        // list on screen even while a refresh for another filter is pending.
        final long status = mCashCardAdapter.getStatus();
        DetailActivity.launch(mActivity, entity, status);
        TrackUtils.count("Voucher", "CardDetail");
    }

    @Override
    public CashCardAdapter getAdapter() {
        // Created once and reused; the request callbacks use this same field, so it must exist
        // before any data arrives.
        if (null == mCashCardAdapter) {
            mCashCardAdapter = new CashCardAdapter(mActivity);
            mCashCardAdapter.setListView(listView);
        }
        return mCashCardAdapter;
    }

    @Override
    public void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_voucher;
    }

    @Override
    public void onFilterChanged(int position, CardFilterOption currentOption) {
        // The new status takes effect on the next request; the adapter's status changes only when
        // that refresh binds its data.
        cashCardStatus = currentOption.status;
        doRefresh();
        TrackUtils.count("Voucher", "Switch_Card");
    }

    /**
     * Reshapes the base class's empty-state views: an image of 200 by 125 dp with a 90 dp top
     * margin, and text 15 dp below it at 15 sp. dp2px converts each size to pixels for the current
     * screen density.
     */
    private void setNoResultView() {
        noResultLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) refreshButton.getLayoutParams();
        lp.width = UiKitUtils.dp2px(getActivity(), 200);
        lp.height = UiKitUtils.dp2px(getActivity(), 125);
        lp.setMargins(0, UiKitUtils.dp2px(getActivity(), 90), 0, 0);
        refreshButton.setLayoutParams(lp);
        refreshButton.setImageResource(R.drawable.no_cashcard_bg);

        lp = (LinearLayout.LayoutParams) noResultsText.getLayoutParams();
        lp.topMargin = UiKitUtils.dp2px(getActivity(), 15);
        noResultsText.setLayoutParams(lp);
        noResultsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        noResultsText.setTextColor(getActivity().getResources().getColor(R.color.color_b0b2b7));
        noResultsText.setText("您还没有储蓄卡喔~");
    }

    /**
     * Filter entry that carries the status value sent to the request and the adapter; the display
     * text field comes from the parent class.
     */
    public static class CardFilterOption extends ListPopDownDialog.FilterOption {
        public long status;

    }
}
